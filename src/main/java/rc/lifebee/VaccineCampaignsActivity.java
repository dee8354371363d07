/*
 * Loads the vaccine campaign list once, when the screen is created, and shows it as a
 * single-column list with a no-data message when it is empty. A progress dialog opens before the
 * request and is closed on every response and failure path.
 */
package rc.lifebee;

import adapters.vaccine.VaccineCampaignsAdapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import java.util.HashMap;
import java.util.List;

import models.objectModel.VaccineCampaigns;
import models.responseModel.VaccineCampaignsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.views.DividerItemDecoration;

public class VaccineCampaignsActivity extends BaseActivity
{
	protected Toolbar			toolbar;

	protected RecyclerView listCampaigns;
	protected TextView tvNoData;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.activity_vaccine_campaigns);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.vaccine_campaigns));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		listCampaigns = (RecyclerView) findViewById(R.id.listCampaigns);
		tvNoData = (TextView) findViewById(R.id.tvNoData);

		LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
		listCampaigns.setLayoutManager(manager);
		DividerItemDecoration decoration = new DividerItemDecoration(ContextCompat.getDrawable(getApplicationContext(), R.drawable.divider));
		listCampaigns.addItemDecoration(decoration);

		getVaccineCampaigns();
	}

	/**
	 * Only the auth key is sent, and there is no network check first, so an offline call ends in
	 * onFailure.
	 */
	private void getVaccineCampaigns()
	{
		showProgressDialog("please wait...");
		String authKey = AppPrefs.getInstance(getApplicationContext()).getAuthKey();

		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("auth_key", authKey);

		Api.getInstance().getApiMethods().getCampaigns(hashMap).enqueue(new Callback<VaccineCampaignsResponse>()
		{
			@Override
			public void onResponse(Call<VaccineCampaignsResponse> call, Response<VaccineCampaignsResponse> response)
			{
				// Each branch below dismisses the progress dialog on its own, so any new branch
				// must do the same or the dialog stays open.
				if (response != null && response.isSuccessful())
				{
					if (response.body().isSuccess())
					{
						dismissProgressDialog();


						List<VaccineCampaigns> vaccineCampaigns = response.body().getData();
						// The adapter is set even for a null or empty list, with the no-data text
						// shown, and it receives the list exactly as returned, null included.
						if (vaccineCampaigns == null || vaccineCampaigns.isEmpty())
						{
							tvNoData.setVisibility(View.VISIBLE);
						} else
						{
							tvNoData.setVisibility(View.GONE);
						}

						VaccineCampaignsAdapter campaignsAdapter = new VaccineCampaignsAdapter(getApplicationContext(), vaccineCampaigns);
						listCampaigns.setAdapter(campaignsAdapter);
					} else
					{
						dismissProgressDialog();
						// An unsuccessful body whose message equals inactive_profile publishes
						// inactiveUser on RxBus; other messages are not shown.
						if (response.body().getMessage().equals(getString(R.string.inactive_profile)))
						{
							RxBus.publish("inactiveUser");
						}
					}
				} else
				{
					dismissProgressDialog();
				}
			}

			@Override
			public void onFailure(Call<VaccineCampaignsResponse> call, Throwable t)
			{
				// Failures are only logged, so the user sees the dialog close with no list filled.
				t.printStackTrace();
				dismissProgressDialog();
			}
		});
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		int itemId = item.getItemId();
		switch (itemId)
		{
			// Up navigation behaves like the back button; other items go to the superclass.
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Empty override of the BaseActivity time callback, since this screen uses no time range.
	 */
	@Override
	public void onTimeSet(final long from, final long to)
	{

	}
}
