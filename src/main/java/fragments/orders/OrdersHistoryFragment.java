/*
 * Shows the user's past orders in a paged list, using the same flow as the active-orders screen
 * but sending is_active "no". onViewCreated loads offset 0, pull-to-refresh clears statusAdapter
 * and reloads from 0, and the scroll listener requests further pages using the number of items
 * already loaded. Each successful response reaches setList, which builds a new adapter when
 * statusAdapter is null and appends otherwise. The no-data label is updated only from a
 * successful response; the refresh spinner is stopped after any reply or failure.
 */
package fragments.orders;

import adapters.orders.OrderStatusAdapter;

import android.content.Intent;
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

public class OrdersHistoryFragment extends BaseFragment {

    protected RecyclerView listOrderHistory;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected TextView tvNoData;
    protected View rootView;
    /**
     * Null until the first page arrives and again after a refresh; that null is what makes setList
     * replace the list rather than extend it.
     */
    OrderStatusAdapter statusAdapter;
    /**
     * Created in initView and handed to the scroll listener in onViewCreated, which reads item
     * counts from it.
     */
    LinearLayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_orders_history, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getOrderHistory(0);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the adapter before reloading offset 0 stops the fresh first page from
                // being appended after the old rows.
                statusAdapter = null;
                getOrderHistory(0);
            }
        });

        listOrderHistory.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Offset equals the item count, e.g. 15 orders on screen gives offset 15 for the
                // next request.
                getOrderHistory(totalItemsCount);
            }
        });
    }

    private void initView(View rootView) {
        listOrderHistory = rootView.findViewById(R.id.listOrderHistory);
        mLayoutManager = new LinearLayoutManager(getContext());
        listOrderHistory.setLayoutManager(mLayoutManager);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_4dp));
        listOrderHistory.addItemDecoration(itemDecorator);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        tvNoData = rootView.findViewById(R.id.tvNoData);
    }

    private void getOrderHistory(int offset) {

        String authKey = AppPrefs.getInstance(getContext()).getAuthKey();
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", authKey);
        map.put("limit", "0");
        map.put("offset", String.valueOf(offset));
        // is_active "no" selects past orders; limit and auth_key are sent the same way as on the
        // active screen.
        map.put("is_active", "no");


        // getOrdersList(map).request() here builds a separate call only to print its request; the
        // call actually sent is the one created below.
        Log.d("adgksahd", "getOrderHistory: " + Api.getInstance().getApiMethods().getOrdersList(map).request());
        Log.d("adgksahd", "offset: " + offset);
        Log.d("adgksahd", "offset: " + offset);
        Api.getInstance().getApiMethods().getOrdersList(map).enqueue(new Callback<DrugOrderListResponse>() {


            @Override
            public void onResponse(Call<DrugOrderListResponse> call, Response<DrugOrderListResponse> response) {
                if (response != null && response.isSuccessful()) {
                    // dismissProgressDialog is reached on every branch, successful or not, so the
                    // dialog never stays open after a reply.
                    if (response.body().isSuccess()) {
                        dismissProgressDialog();
                        List<OrderListData> list = response.body().getData().getOrders();
                        if (statusAdapter == null && (list == null || list.isEmpty()))
                            tvNoData.setVisibility(View.VISIBLE);
                        else tvNoData.setVisibility(View.GONE);
                        // A null page is skipped; the adapter is never given null.
                        if (list != null) setList(list);
                        if (swipeRefreshLayout.isRefreshing())
                            swipeRefreshLayout.setRefreshing(false);

                    } else {
                        dismissProgressDialog();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                } else {
                    dismissProgressDialog();
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Call<DrugOrderListResponse> call, Throwable t) {
                // Failure logs, closes the dialog and stops any refresh spinner; the current list
                // is left untouched.
                t.printStackTrace();
                dismissProgressDialog();
                swipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    /**
     * First or refreshed page: new adapter attached to the list; later pages: added to the
     * existing adapter.
     */
    private void setList(List<OrderListData> list) {
        if (statusAdapter == null) {
            statusAdapter = new OrderStatusAdapter(getContext(), list);
            listOrderHistory.setAdapter(statusAdapter);
        } else {
            statusAdapter.addAll(list);
        }
    }

    /**
     * Only passes the result to the superclass; this screen does nothing with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
