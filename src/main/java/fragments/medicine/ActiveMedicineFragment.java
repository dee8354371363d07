/*
 * Shows the locally stored drugs that have activeStatus "1" and status "1" in a RecyclerView and
 * rebuilds that list each time a DrugDbResponse reaches the subscriber method. onResume asks
 * WorkerService.getMedicineDashBoard for dashboard data; onDashResponse then calls loadDashList,
 * which queries the local table and passes the rows to setListView to bind a fresh adapter.
 * Tapping a row opens DrugDetailsActivity and editing opens AddMedicinePage1, both under request
 * code 1212, and an OK result for that code asks WorkerService again. initView has to run before
 * any load, because loadDashList uses progressBar without a null check.
 */
package fragments.medicine;

import adapters.drugs.DrugsDBAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.BaseFragment;

import java.util.List;

import models.objectModel.DrugDbModel;
import models.responseModel.DrugDbResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.AddMedicinePage1;
import rc.lifebee.DrugDetailsActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;

import utils.OnItemClickListener;
import utils.WorkerService;
import utils.views.DividerItemDecoration;

public class ActiveMedicineFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    protected ProgressBar progressBar;
    protected View rootView;
    /**
     * Rows from the latest query; each call to loadDashList replaces it.
     */
    List<DrugDbModel> list;

    public ActiveMedicineFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drugs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * Shows the progress bar, reads the rows filtered on activeStatus "1" and status "1", and
     * hands them to setListView, which hides the bar again once the adapter is set.
     */
    public void loadDashList(String type) {

        progressBar.setVisibility(View.VISIBLE);
        list = new Select()
                .from(DrugDbModel.class)
                .where("activeStatus = ?", "1")
                .where("status = ?", "1")
                .execute();

        setListView(list);
    }


    @Subscribe
    public void onDashResponse(DrugDbResponse event) {
        // The event's contents are not read; every delivery simply reloads from the local table.
        Log.e("onDashResponse", "onDashResponse");
        progressBar.setVisibility(View.INVISIBLE);

        loadDashList("dashresponse");
    }


    /**
     * Builds a new DrugsDBAdapter in mode 1 on every call instead of updating the old one. Nothing
     * happens before initView has assigned recyclerView.
     */
    private void setListView(List<DrugDbModel> list) {

        if (recyclerView != null) {

            DrugsDBAdapter adapter = new DrugsDBAdapter(list, 1);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(Object object) {
                    DrugDbModel drugDbModel = (DrugDbModel) object;
                    Intent intent = new Intent(getContext(), DrugDetailsActivity.class);
                    intent.putExtra("data", drugDbModel);
                    // Request code 1212 is the one onActivityResult checks before refreshing.
                    startActivityForResult(intent, 1212);
                }

                @Override
                public void onEdit(Object object) {
                    DrugDbModel drugDbModel = (DrugDbModel) object;
                    Intent intent = new Intent(getContext(), AddMedicinePage1.class);
                    intent.putExtra("data", drugDbModel);
                    // Editing passes the row, an update flag of true and the row's generic name.
                    intent.putExtra("update", true);
                    intent.putExtra("getGenericName", drugDbModel.getGenericName());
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

        // Both checks must pass; other results only reach the super call.
        if (resultCode == Activity.RESULT_OK && requestCode == 1212) {

            WorkerService.getMedicineDashBoard(getContext());
        }
    }



    /**
     * Sets up a vertical list with the divider drawable and looks up the progress bar that the
     * load methods toggle.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        progressBar = view.findViewById(R.id.progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen asks for fresh dashboard data.
        WorkerService.getMedicineDashBoard(getActivity());
    }



}
