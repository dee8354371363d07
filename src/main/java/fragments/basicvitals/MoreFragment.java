/*
 * Shows the server's list of further lab tests in a RecyclerView with dividers, and a no-data
 * label appears in place of the list when it is empty. On view creation the current list, empty at
 * first, is drawn at once, then getTests fetches it; a successful reply replaces both the list and
 * the adapter. The sync item in the options menu runs the same fetch again, and both paths end in
 * setListView.
 */
package fragments.basicvitals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapters.basicvitals.MoreTestAdapter;
import api.Api;
import fragments.BaseFragment;
import models.objectModel.MoreTestModel;
import models.responseModel.MoreTestResponse;
import rc.lifebee.R;
import rc.lifebee.RxBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

/**
 * The "More" lab-report section: the list of further tests the server offers (getmoretest). A
 * tap on a test opens MoreTestActivity with that test, where its results are listed and added.
 */
public class MoreFragment extends BaseFragment {

    RecyclerView recyclerView;
    TextView tvNoData;
    /**
     * Starts empty so that setListView can run before any reply; each successful fetch replaces it
     * rather than adding to it.
     */
    List<MoreTestModel> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the sync item.
        setHasOptionsMenu(true);
        recyclerView = view.findViewById(R.id.recyclerView);
        tvNoData = view.findViewById(R.id.tvNoData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider)));
        // Drawn before fetching, so the empty state shows while loading and while offline.
        setListView(list);
        getTests();
    }

    /**
     * Fetches the list of more tests; offline the list stays as it is.
     */
    public void getTests() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getApiMethods().getMoreTest(map).enqueue(new Callback<MoreTestResponse>() {
            @Override
            public void onResponse(Call<MoreTestResponse> call, Response<MoreTestResponse> response) {
                // The reply can arrive after the fragment is detached, when getString and the
                // views can no longer be used, so it is dropped.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    // A null data field counts as an empty list, which shows the no-data label
                    // instead of failing in setListView.
                    list = response.body().getData() == null ? new ArrayList<MoreTestModel>() : response.body().getData();
                    setListView(list);
                } else if (response.body() != null && getString(R.string.inactive_profile).equals(response.body().getMessage())) {
                    RxBus.publish("inactiveUser");
                }
            }

            @Override
            public void onFailure(Call<MoreTestResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void setListView(List<MoreTestModel> data) {
        // A new adapter is made on each call instead of updating the old one; the label follows
        // whether the same list is empty.
        recyclerView.setAdapter(new MoreTestAdapter(data));
        tvNoData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_sync, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_sync) {
            // Offline, only the toast shows; getTests then returns at once without sending a
            // request.
            if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
                toast(getString(R.string.no_data_connection));
            }
            getTests();
        }
        return super.onOptionsItemSelected(item);
    }
}
