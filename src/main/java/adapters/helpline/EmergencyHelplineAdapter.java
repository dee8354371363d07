/*
 * Shows a list of helpline entries, each with a name and phone number, and opens the phone dialer
 * with an entry's number when its call area is tapped. onCreateViewHolder inflates a row, and the
 * ViewHolder wires that row's tap handler once. onBindViewHolder only refreshes the two texts, so
 * the handler looks up its entry in the shared helplineModels list at click time.
 */
package adapters.helpline;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.EmergencyHelplineModel;

import rc.lifebee.R;

public class EmergencyHelplineAdapter extends RecyclerView.Adapter<EmergencyHelplineAdapter.ViewHolder> {

   /**
    * Used to start the dial activity from the row click handler; it may be any Context, not only
    * an Activity.
    */
   Context context;
    protected View rootView;
    List<EmergencyHelplineModel> helplineModels;

    public EmergencyHelplineAdapter(Context context, List<EmergencyHelplineModel> helplineModels) {
        this.context = context;
        this.helplineModels = helplineModels;
    }


    @Override
    public EmergencyHelplineAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emergency_helpline, parent, false);
        return new EmergencyHelplineAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(EmergencyHelplineAdapter.ViewHolder holder, int position) {
        // Rows are recycled, so both texts are overwritten on every bind.
        EmergencyHelplineModel emergencyHelplineModel = helplineModels.get(position);
        holder.tvHelpName.setText(emergencyHelplineModel.getName());
        holder.tvHelpNumber.setText(emergencyHelplineModel.getPhoneNumber());
    }


    @Override
    public int getItemCount() {
        return helplineModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;
        protected TextView tvHelpName;
        protected TextView tvHelpNumber;
        protected LinearLayout callContainer;

        public ViewHolder(View view) {
            super(view);
            tvHelpName = (TextView) view.findViewById(R.id.tvHelpName);
            tvHelpNumber = (TextView) view.findViewById(R.id.tvHelpNumber);
            callContainer = (LinearLayout) view.findViewById(R.id.callContainer);

            callContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved at tap time rather than captured at bind time, so
                    // it follows rows that have moved since binding.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    EmergencyHelplineModel helpLine = helplineModels.get(position);

                    String mobile = helpLine.getPhoneNumber();
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Starting an activity from a Context that is not an Activity needs this flag,
                    // and the stored context may be such a Context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + mobile));

                    // When the number is empty the URI would be a bare "tel:", so no dialer is
                    // opened.
                    if (!mobile.isEmpty()) {
                        context.startActivity(intent);
                    }
                }
            });
        }

    }
}
