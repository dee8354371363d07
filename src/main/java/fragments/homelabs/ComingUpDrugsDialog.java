/*
 * Shows a dismissible list dialog with a divider-decorated RecyclerView in one of two modes: drug
 * records passed in the arguments under "drugData", or schedules handed in through setArrayList.
 * onViewCreated wires the views through initView first and then picks the mode, and the arguments
 * win when both are present. Drug rows open a details screen or an edit screen, both with request
 * code 1212.
 */
package fragments.homelabs;

import adapters.drugs.UpComingDrugsDBAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.BaseDialog;

import java.util.List;

import models.objectModel.DrugDbModel;
import models.objectModel.ScheduleModel;

import rc.lifebee.AddMedicinePage1;
import rc.lifebee.DrugDetailsActivity;
import rc.lifebee.R;

import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class ComingUpDrugsDialog extends BaseDialog{


    /**
     * Set only through setArrayList and read only once, in onViewCreated, so a list given after
     * the view exists is never shown.
     */
    List<ScheduleModel> upComingSchedules;
    protected RecyclerView recyclerView;
    protected TextView headerTextView;
    protected ImageView btnClose;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.coming_up_drugs_dialog,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // With no arguments and no schedule list, no adapter is set and the list stays empty.
        if(getArguments()!=null){
            setListView(getArguments().getParcelableArrayList("drugData"));
        }
        else{
            if(upComingSchedules!=null){
                Log.d("hjgg", "onViewCreated: "+upComingSchedules.size());
                setListViewForSchedule(upComingSchedules);
            }
        }

        btnClose.setOnClickListener(v-> dismiss());
    }

    /**
     * Schedule mode replaces the layout's header text; drug mode keeps it.
     */
    private void setListViewForSchedule(List<ScheduleModel> drugList) {

        headerTextView.setText("Upcoming Schedules");
        // Both list setters bail out here when the view lookup found no RecyclerView.
        if (recyclerView == null) return;
        UpComingDrugsDBAdapter adapter =
        new UpComingDrugsDBAdapter(drugList,"");
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {

            }

            @Override
            public void onEdit(Object object) {

            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Keeps the caller's list reference. It must be called before the dialog's view is created to
     * take effect.
     */
    public void setArrayList(List<ScheduleModel> upComingSchedules){
        this.upComingSchedules=upComingSchedules;
    }

    private void setListView(List<DrugDbModel> drugList) {

        if (recyclerView == null) return;
        UpComingDrugsDBAdapter adapter = new UpComingDrugsDBAdapter(drugList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                // The cast relies on the adapter built from a DrugDbModel list handing back its
                // row objects.
                DrugDbModel drugDbModel = (DrugDbModel) object;
                Intent intent = new Intent(getContext(), DrugDetailsActivity.class);
                intent.putExtra("data", drugDbModel);
                // Started from the fragment, so the result goes to this fragment's
                // onActivityResult with the same code, 1212, as the edit path.
                startActivityForResult(intent, 1212);
            }

            @Override
            public void onEdit(Object object) {
                DrugDbModel drugDbModel = (DrugDbModel) object;
                Intent intent = new Intent(getContext(), AddMedicinePage1.class);
                intent.putExtra("data", drugDbModel);
                // The edit screen gets the same record as the details screen, plus an update flag
                // of true and an empty type.
                intent.putExtra("update", true);
                intent.putExtra("type", "");
                startActivityForResult(intent, 1212);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Must run before either list setter, because they use recyclerView and headerTextView, which
     * are looked up here.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        headerTextView =view.findViewById(R.id.textView13);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration divider = new DividerItemDecoration(
                ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(divider);

        btnClose=view.findViewById(R.id.btnClose);
    }




}
