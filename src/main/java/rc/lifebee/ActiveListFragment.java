package rc.lifebee;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adapters.ActiveListAdapter;
import models.responseModel.LabListApiResponse;

/**
 * Lab cart tab listing lab test requests (the active ones; OrderListFragment reuses it for the
 * history). setListData replaces the rows in place, so a caller holding activeListAdapter only
 * needs to notify it.
 */
public class ActiveListFragment extends Fragment {

    /**
     * The list the adapter shows; setListData refills this same list.
     */
    protected final ArrayList<LabListApiResponse.LabOrderResponse> listData = new ArrayList<>();
    public ActiveListAdapter activeListAdapter;
    RecyclerView recyclerView;
    TextView tvNoData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lab_request_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvNoData = view.findViewById(R.id.tvNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        activeListAdapter = new ActiveListAdapter(listData, getContext());
        recyclerView.setAdapter(activeListAdapter);
        showEmptyText();
    }

    public void setListData(ArrayList<LabListApiResponse.LabOrderResponse> data) {
        listData.clear();
        if (data != null) listData.addAll(data);
        if (activeListAdapter == null) activeListAdapter = new ActiveListAdapter(listData, getContext());
        showEmptyText();
    }

    private void showEmptyText() {
        if (tvNoData != null) tvNoData.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
