/*
 * Binds each VaccineCampaigns entry to a row of four text views, with no click handling. The
 * period line is built from the campaign_period string resource.
 */
package adapters.vaccine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.VaccineCampaigns;

import rc.lifebee.R;

/**
 * Vaccination campaigns: title, description, venue and period. A null list shows no rows.
 */
public class VaccineCampaignsAdapter extends RecyclerView.Adapter<VaccineCampaignsAdapter.ViewHolder> {

    private final Context context;
    private final List<VaccineCampaigns> list;

    public VaccineCampaignsAdapter(Context context, List<VaccineCampaigns> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vaccine_campaign, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VaccineCampaigns campaign = list.get(position);
        holder.tvTitle.setText(campaign.getTitle());
        holder.tvDescription.setText(campaign.getDescription());
        holder.tvVenue.setText(campaign.getVenue());
        // The start and end dates fill the resource's first and second format arguments, in that
        // order.
        holder.tvPeriod.setText(context.getString(R.string.campaign_period, campaign.getStartDate(), campaign.getEndDate()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called on it.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per holder, so each bind only sets text.
         */
        TextView tvTitle, tvDescription, tvVenue, tvPeriod;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvVenue = itemView.findViewById(R.id.tvVenue);
            tvPeriod = itemView.findViewById(R.id.tvPeriod);
        }
    }
}
