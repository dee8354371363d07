/*
 * Shows the time-in-range results saved on the server for test id "1" as a list, and lets the user
 * add or delete entries. getResults fetches the result groups, flattens them into triRangeList and
 * attaches a new TriRangeAdapter when the response arrives. The add menu item opens
 * TriRangeActivity and closes this screen; after a save that screen starts a fresh list, which
 * fetches again. A delete goes from the adapter's onDeleted callback to onDelete and then to a
 * server request. Its response removes the row at deletedPosition, which onDeleted stored before
 * the request was sent.
 */
package rc.lifebee;

import adapters.TriRangeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.responseModel.BaseResponse;
import models.responseModel.DatumTimeRange;
import models.responseModel.GetTimeInRangeTestResultsList;
import models.responseModel.TimeRangeDataList;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.activeandroid.Cache;
import rc.lifebee.activeandroid.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.views.DividerItemDecoration;

public class TimeRangeActivityList extends BaseActivity implements TriRangeAdapter.DeleteListener
{
    /**
     * Row position recorded by onDeleted before the delete request starts and read only in that
     * request's response. A second delete made before the first response arrives overwrites it.
     */
    int deletedPosition;

    protected RecyclerView    recyclerView;
    TriRangeAdapter         latestAdapter;

    /**
     * Flattened rows from every result group. getResults only appends to this list; nothing in
     * this class clears it.
     */
    List<TimeRangeDataList> triRangeList                    = new ArrayList<>();
    String rangeId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_range_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Time In Range");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // With reverseLayout, item 0 sits at the bottom and later entries of triRangeList are
        // drawn above earlier ones. stackFromEnd anchors the reversed list to the top of the view.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        String test = getIntent().getStringExtra("newDate");


        RecyclerView.ItemDecoration itemDecor = new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecor);

        // The fetch is asynchronous, so the RecyclerView has no adapter until a successful
        // response arrives. Offline it never gets one.
        getResults();
    }

    @Override
    public void onTimeSet(long hours, long minutes) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_investigation, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_add:
                addTriRange();
                break;
        }
        // Every item id, including ones not matched above, is reported as handled.
        return true;
    }
      /**
       * Returns silently when offline. Otherwise it sends the auth key, an empty search and
       * test_id "1". Each DatumTimeRange in the reply carries its own list, and these lists are
       * concatenated in order: groups of 2 and 3 rows give 5 rows.
       */
      public void getResults()
      {

          if(!NetWorkUtils.getInstance(TimeRangeActivityList.this).isNetworkAvailable())
          {
              return;
          }
          HashMap<String, Object> hashMap = new HashMap<>();
          hashMap.put("auth_key", AppPrefs.getInstance(this).getAuthKey());
          hashMap.put("search", "");
          hashMap.put("test_id", String.valueOf(1));
          Api.getInstance().getApiMethods().getTimeInRangeTestResults(hashMap).enqueue(new Callback<GetTimeInRangeTestResultsList>() {
              @Override
              public void onResponse(Call<GetTimeInRangeTestResultsList> call, Response<GetTimeInRangeTestResultsList> response) {
                  Log.e("labTestList", "labTestList size " + String.valueOf(response.body()));
                  if (response.isSuccessful())
                  {

                      // The body is used without a null check once isSuccessful is true.
                      List<DatumTimeRange> getList = response.body().getData();

                      for (int i = 0; i < getList.size(); i++)
                      {
                          triRangeList.addAll(getList.get(i).getData());
                      }


                      latestAdapter = new TriRangeAdapter(TimeRangeActivityList.this, triRangeList,TimeRangeActivityList.this);
                      recyclerView.setAdapter(latestAdapter);
                  }

              }

              @Override
              public void onFailure(Call<GetTimeInRangeTestResultsList> call, Throwable t) {
                  t.printStackTrace();
              }
          });
      }
    private void addTriRange()
    {
        Intent intent = new Intent(this, TriRangeActivity.class);
        startActivity(intent);
        // Finishing here means returning from TriRangeActivity leads to a new list instance that
        // fetches again, rather than to this one.
        finish();
    }
    /**
     * Runs both as an EventBus subscriber for TimeRangeDataList events and as a direct call from
     * onDeleted. The id sent is the tri-range user id stored in AppPrefs, not a value read from
     * msg.
     */
    @Subscribe
    public void onDelete(TimeRangeDataList msg){
        String authKey = AppPrefs.getInstance(Cache.getContext()).getAuthKey();
        showProgressDialog(getString(R.string.please_wait));
        HashMap<String, Object> map = new HashMap<>();
       String triRangeId= String.valueOf(AppPrefs.getInstance(getApplicationContext()).getTriRangeUserId());
        map.put("auth_key", authKey);
        map.put("id",triRangeId);
        map.put("test_id",String.valueOf(1));
        Log.d("testcheck", "popo"+triRangeId);

        Api.getInstance().getApiMethods().deleteTimeInRangeTestResults(map).enqueue(new Callback<BaseResponse>()
        {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                dismissProgressDialog();
                // A successful delete with a success flag tells the adapter to drop the row at
                // deletedPosition. A server message equal to the inactive-profile string is
                // instead broadcast as "inactiveUser".
                if (response.isSuccessful()  && response.body().isSuccess())
                {
                    Log.d("testcheck", "popo"+triRangeId);
                    latestAdapter.updateList(deletedPosition);
                }
                else if (response.body() != null && getString(R.string.inactive_profile).equals(response.body().getMessage()))
                {
                    RxBus.publish("inactiveUser");
                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                dismissProgressDialog();
                toast(getString(R.string.no_data_connection));
            }
        });
    }
    @Override
    public void onDeleted(TimeRangeDataList triRangeModel,int position,String triRange) {
        // Must be set before onDelete runs, because the response callback reads deletedPosition.
        deletedPosition = position;
        onDelete(triRangeModel);
        rangeId=triRange;
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

}
