/*
 * Shows a history list of stored drugs, picked with a two-item spinner: DELETED lists rows with
 * status "0", and COMPLETED lists rows with activeStatus "0" and status "1". The spinner listener
 * sets drugDeleted and spinrPos together; drugDeleted picks the adapter mode in setListView, and
 * spinrPos picks which query onDashResponse reruns when a DrugDbResponse arrives. Row taps and
 * edits open the detail or edit screen under request code 1212, and an OK result asks
 * WorkerService.getMedicineDashBoard for new data. onViewCreated must call initView before
 * setSpinner, because setSpinner fills the spinner and loads a list at once.
 */
package fragments.medicine;

import adapters.drugs.DrugsDBAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DrugDbModel;
import models.responseModel.DrugDbResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.AddMedicinePage1;
import rc.lifebee.DrugDetailsActivity;
import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.query.Select;

import utils.OnItemClickListener;
import utils.WorkerService;
import utils.views.DividerItemDecoration;

public class HistoryMedicineFragment extends BaseFragment {


    protected RecyclerView recyclerView;
    protected ProgressBar progressBar;
    protected View rootView;
    List<DrugDbModel> deletedList;
    protected Spinner spnrStatusChooser;
    protected TextView tvNodataFound;
    List<DrugDbModel> list;
    ArrayList<String> list_item = new ArrayList<>();
    /**
     * True binds adapter mode 2 and false binds mode 0. It starts true, so the COMPLETED rows that
     * setSpinner loads first are bound in mode 2 until a selection callback reloads them.
     */
    boolean drugDeleted = true;
    /**
     * Mirrors the spinner position, 0 or 1, so onDashResponse can reload the same list the user
     * chose.
     */
    int spinrPos = 0;

    public HistoryMedicineFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragments_drug_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        // setSpinner already loads the COMPLETED list. The selection is then set to 0 before the
        // listener is attached, and the listener decides what is shown afterwards.
        setSpinner();
        spnrStatusChooser.setSelection(0);
        spnrStatusChooser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Position 0 ("DELETED") loads rows with status "0", using mode 2 (restore).
                // Position 1 ("COMPLETED") loads rows with activeStatus "0" and status "1", using
                // mode 0.
                if (pos == 0) {
                    drugDeleted = true;
                    spinrPos = 0;
                    loadDeletedList();
                } else if (pos == 1) {
                    drugDeleted = false;
                    spinrPos = 1;
                    loadDashList();
                }
            }

            // With nothing selected, the spinner falls back to DELETED, which triggers a reload
            // through onItemSelected.
            public void onNothingSelected(AdapterView<?> parent) {
                spnrStatusChooser.setSelection(0);
            }

        });
    }


    /**
     * Loads the COMPLETED rows (activeStatus "0", status "1") and binds them with whatever mode
     * drugDeleted currently holds.
     */
    public void loadDashList() {

        progressBar.setVisibility(View.VISIBLE);

        list = new Select()
                .from(DrugDbModel.class)
                .where("activeStatus = ?", "0")
                .where("status = ?", "1")
                .execute();

        setListView(list);

    }

    /**
     * Loads the DELETED rows, filtered only on status "0", so activeStatus is ignored.
     */
    public void loadDeletedList() {

        progressBar.setVisibility(View.VISIBLE);

        list = new Select()
                .from(DrugDbModel.class)
                .where("status = ?", "0")
                .execute();
        setListView(list);

    }
    /**
     * Binds the rows with activeStatus "1" and status "0" from the second query, using the current
     * drugDeleted mode.
     */
    public void loadAll() {

        progressBar.setVisibility(View.VISIBLE);

        new Select()
                .from(DrugDbModel.class)
                .where("activeStatus = ?", "0")
                .execute();
        list = new Select()
                .from(DrugDbModel.class)
                .where("activeStatus = ?", "1")
                .where("status = ?", "0")
                .execute();

        setListView(list);

    }


    @Subscribe
    public void onDashResponse(DrugDbResponse event) {

        // If the server message equals the inactive-profile string, "inactiveUser" is published on
        // RxBus before the list is reloaded.
        if(event.getMessage().equals(getString(R.string.inactive_profile))){
            RxBus.publish("inactiveUser");
        }
        // Only the list for the current spinner choice is reloaded, using the mode set with it.
        if (spinrPos == 1) {
            loadDashList();
        } else {
            loadDeletedList();
        }
    }

    /**
     * The size log calls list.size(), so the list must not be null. Each call builds a new
     * adapter, choosing mode 2 for DELETED and mode 0 for COMPLETED.
     */
    private void setListView(List<DrugDbModel> list) {

        Log.e("setListView", "" + list.size());
        if (recyclerView != null) {
            DrugsDBAdapter adapter = null;
            if (drugDeleted) {
                adapter = new DrugsDBAdapter(list, 2);
            } else {
                adapter = new DrugsDBAdapter(list, 0);
            }
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(Object object) {
                    DrugDbModel drugDbModel = (DrugDbModel) object;
                    Intent intent = new Intent(getContext(), DrugDetailsActivity.class);
                    intent.putExtra("data", drugDbModel);
                    startActivityForResult(intent, 1212);
                }

                @Override
                public void onEdit(Object object) {
                    DrugDbModel drugDbModel = (DrugDbModel) object;
                    Intent intent = new Intent(getContext(), AddMedicinePage1.class);
                    intent.putExtra("data", drugDbModel);
                    intent.putExtra("update", true);
                    // The edit screen gets the row, update set to true and an empty type, with no
                    // generic-name extra.
                    intent.putExtra("type", "");
                    startActivityForResult(intent, 1212);
                }
            });
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for 1212 triggers a new dashboard request.
        if (resultCode == Activity.RESULT_OK && requestCode == 1212) {

            WorkerService.getMedicineDashBoard(getContext());
        }
    }


    /**
     * Also looks up the spinner that setSpinner and onViewCreated configure next.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        progressBar = view.findViewById(R.id.progressBar);
        spnrStatusChooser = view.findViewById(R.id.spnrStatusChooser);
        tvNodataFound = view.findViewById(R.id.tvNodataFound);


    }


    /**
     * The order of the two labels sets the positions that onItemSelected maps: 0 is DELETED and 1
     * is COMPLETED. After the adapter is set, the COMPLETED list is loaded straight away.
     */
    private void setSpinner() {
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("DELETED");
        spinnerArray.add("COMPLETED");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(), android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrStatusChooser.setAdapter(adapter);
        loadDashList();


    }


}
