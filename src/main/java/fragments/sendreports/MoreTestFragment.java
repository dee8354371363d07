/*
 * Fetches the extra tests from the server and shows them as a checklist whose ticked ids can be
 * read back. onViewCreated sets up the RecyclerView and calls loadMoreTest, which sends the
 * request with the stored auth key unless the network is down. The reply arrives as a
 * MoreTestResponse event at onTestsReturned, which replaces list, pre-ticks ids saved in the
 * "reportsModel" argument and attaches the adapter. getSelectedTests reads the selection from
 * whatever list holds at that moment.
 */
package fragments.sendreports;

import adapters.basicvitals.MoreTestSelectionAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.MoreTestModel;
import models.objectModel.ReportsModel;
import models.responseModel.MoreTestResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class MoreTestFragment extends BaseFragment {
    RecyclerView recyclerView;
    /**
     * Stays empty until a successful response arrives, so getSelectedTests returns an empty list
     * before then or when offline.
     */
    List<MoreTestModel> list=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        loadMoreTest();
    }

    private void loadMoreTest() {
        // With no connection the request is skipped after the toast, leaving recyclerView without
        // an adapter.
        if(!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()){
            toast(getString(R.string.no_data_connection));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        // No result is returned here; the reply comes back through the @Subscribe method below.
        Api.getInstance().getMoreTest(params);
    }
    @Subscribe
    public void onTestsReturned(MoreTestResponse moreTestResponse) {
        // A failed response changes nothing, so any earlier list and adapter stay in place.
        if (moreTestResponse.isSuccess()) {
            // The server data replaces list outright rather than being merged with it.
            list = moreTestResponse.getData();
            if(getArguments()!=null) {
                ReportsModel reportsModel = getArguments().getParcelable("reportsModel");
                if(reportsModel!=null)
                {
                    String[] tests = reportsModel.getSelectedMoreTestsArr();
                    // For each saved id the whole list is scanned, e.g. saved ["4","9"] ticks
                    // every entry whose id equals "4" or "9"; ids the server did not return tick
                    // nothing.
                    for (String tid  : tests ) {
                        for (MoreTestModel testModel: list ) {
                            if(testModel.getTestId().equals(tid))
                                testModel.setSelected(true);
                        }
                    }

                }
            }
            MoreTestSelectionAdapter moreTestSelectionAdapter = new MoreTestSelectionAdapter( list);
            recyclerView.setAdapter(moreTestSelectionAdapter);
        }
    }
    /**
     * Collects the ids of ticked entries in list order from the latest server list.
     */
    public ArrayList<String> getSelectedTests()
    {
        ArrayList<String> arrayList = new ArrayList<>();

        for (MoreTestModel testItem:list) {
            if(testItem.isSelected())
                arrayList.add(testItem.getTestId());
        }

        return  arrayList;
    }

}
