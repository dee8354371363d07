/*
 * Shows the user's active orders in a paged list that loads more pages as the user scrolls.
 * onCreateView inflates the layout and wires the RecyclerView, then onViewCreated fetches the
 * first page from offset 0. Pull-to-refresh clears statusAdapter and fetches from 0 again, and the
 * endless scroll listener asks for more using the current item count as the offset. Every
 * successful response goes through setList, where a null statusAdapter means "start a new list"
 * and a non-null one means "append".
 */
package fragments.orders;

import adapters.orders.OrderStatusAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.Api;

import fragments.BaseFragment;

import java.util.HashMap;
import java.util.List;

import models.objectModel.OrderListData;
import models.responseModel.DrugOrderListResponse;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.EndlessRecyclerViewScrollListener;
import utils.views.DividerItemDecoration;

public class ActiveOrdersFragment extends BaseFragment {

    protected RecyclerView listActiveOrders;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected TextView tvNoData;
    protected View rootView;
    /**
     * Null until the first successful page arrives; onRefresh sets it back to null so the next
     * response replaces the list instead of appending to it.
     */
    OrderStatusAdapter statusAdapter;
    /**
     * Shared with EndlessRecyclerViewScrollListener, which uses it to count loaded items; initView
     * creates it, so it must run before onViewCreated registers the listener.
     */
    LinearLayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_active_orders, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First load: offset 0 with statusAdapter still null, so the response creates the adapter.
        getActiveList(0);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the adapter makes setList install a new one with the fresh page, so
                // orders loaded before are not kept.
                statusAdapter = null;
                getActiveList(0);
            }
        });

        // The next offset is the number of items already shown: after 20 orders the request asks
        // for offset 20 and setList appends what comes back.
        listActiveOrders.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                getActiveList(totalItemsCount);
            }
        });
    }

    private void initView(View rootView) {
        listActiveOrders = rootView.findViewById(R.id.listActiveOrders);
        mLayoutManager = new LinearLayoutManager(getContext());
        listActiveOrders.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_4dp));
        listActiveOrders.addItemDecoration(itemDecorator);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        tvNoData = rootView.findViewById(R.id.tvNoData);
    }

    /**
     * used to get activeOrderList
     */
    private void getActiveList(int offset) {

        // Parameters go out as a string map; is_active "yes" is the only difference from the
        // history screen's request.
        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", authKey);
        map.put("limit", "0");
        map.put("offset", String.valueOf(offset));
        map.put("is_active", "yes");

        Api.getInstance().getApiMethods().getOrdersList(map).enqueue(new Callback<DrugOrderListResponse>() {

            @Override
            public void onResponse(Call<DrugOrderListResponse> call, Response<DrugOrderListResponse> response) {

                // The progress dialog is dismissed and the refresh spinner is stopped on every
                // outcome.
                swipeRefreshLayout.setRefreshing(false);
                if (response != null && response.isSuccessful()) {
                    dismissProgressDialog();
                    if (response.body().isSuccess()) {
                        List<OrderListData> list = response.body().getData().getOrders();
                        if ((list == null || list.isEmpty())
                                && (statusAdapter == null || statusAdapter.getItemCount() == 0))
                            tvNoData.setVisibility(View.VISIBLE);
                        else tvNoData.setVisibility(View.GONE);
                        Log.d("cwewew", "onResponse: " + (list == null ? 0 : list.size()));
                        // A null page is skipped; the adapter is never given null.
                        if (list != null) setList(list);
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);
                    } else dismissProgressDialog();

                } else dismissProgressDialog();

            }

            @Override
            public void onFailure(Call<DrugOrderListResponse> call, Throwable t) {
                // Failure logs, dismisses the dialog and stops any running refresh spinner; the
                // list stays as it was.
                t.printStackTrace();
                dismissProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Creates and attaches the adapter for a first or refreshed page, otherwise adds the new
     * orders to the end of the existing one.
     */
    private void setList(List<OrderListData> list) {
        if (statusAdapter == null) {
            statusAdapter = new OrderStatusAdapter(getContext(), list);
            listActiveOrders.setAdapter(statusAdapter);
        } else {
            statusAdapter.addAll(list);
        }
    }
}
