/*
 * Shows one card per insurance agent with the agent's policy names, contact name, multi-line
 * address, email and phone. Tapping the phone area opens the dialer with that number already
 * filled in. The request-callback button sends the agent's id and the stored auth key to the
 * server without blocking the screen. The server's reply is not returned to a caller but posted on
 * the default EventBus, so whatever screen subscribes to BaseResponse decides what to show.
 */
package adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import java.util.ArrayList;
import java.util.HashMap;

import models.objectModel.InsuranceAgentDetailsModel;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;

public class InsuranceAgentAdapter extends RecyclerView.Adapter<InsuranceAgentAdapter.ViewHolder> {
    Context context;
    protected View rootView;
    protected LinearLayout containerMob;
    ProgressDialog progressDialog;

    /**
     * Held by reference, not copied, so the caller and this adapter share one list; getItemCount
     * reads its current size, so a caller that changes the list must also call one of the notify
     * methods.
     */
    ArrayList<InsuranceAgentDetailsModel> agents;

    public InsuranceAgentAdapter(Context context, ArrayList<InsuranceAgentDetailsModel> agentServicesModels) {
        this.context = context;
        this.agents = agentServicesModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_insurance_agents, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Joins four address fields with line breaks, so the address view always shows four lines.
        // For example, address "12 Main St", place "Central", city "Pune" and zipcode "411001"
        // give four stacked lines in that order.
        String address = agents.get(position).getAddress() + "\n"
                + agents.get(position).getPlace()
                + "\n" + agents.get(position).getCity() + "\n" + agents.get(position).getZipcode();

        holder.tvCompanyName.setText(agents.get(position).getPolicyNames());
        holder.tvAgentName.setText(agents.get(position).getContactName());
        holder.tvAgentAddress.setText(address);
        holder.tvAgentEmail.setText(agents.get(position).getEmail());
        holder.tvAgentMob.setText(agents.get(position).getPhone());
        // getEmail() must not be null here, because isEmpty() is called on it. INVISIBLE keeps the
        // icon's space, so the row layout does not shift. Both branches are needed because holders
        // are recycled: without the else, a row reused after an agent with no email would keep its
        // icon hidden.
        if (agents.get(position).getEmail().isEmpty()) {
            holder.ivEmailIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.ivEmailIcon.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind and capture the position given to this bind; the
        // agent is read from the list at click time, using that index.
        holder.containerMob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobNum = agents.get(position).getPhone();
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is involved. NEW_TASK is set because the stored context may not be an
                // Activity, and starting an activity from a non-Activity context requires that
                // flag.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + mobNum));
                context.startActivity(intent);
            }
        });

        holder.btnReqCallBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCallBack(agents.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return agents.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        protected TextView tvCompanyName;
        protected TextView tvAgentName;
        protected TextView tvAgentAddress;
        protected TextView tvAgentEmail;
        protected LinearLayout containerDetails;
        protected TextView tvAgentMob;
        protected LinearLayout containerMob;
        protected Button btnReqCallBack;
        protected ImageView ivEmailIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompanyName = itemView.findViewById(R.id.tvCompanyName);
            tvAgentName = itemView.findViewById(R.id.tvAgentName);
            tvAgentAddress = itemView.findViewById(R.id.tvAgentAddress);
            tvAgentEmail = itemView.findViewById(R.id.tvAgentEmail);
            containerDetails = itemView.findViewById(R.id.containerDetails);
            tvAgentMob = itemView.findViewById(R.id.tvAgentMob);
            containerMob = itemView.findViewById(R.id.containerMob);
            btnReqCallBack = itemView.findViewById(R.id.btnReqCallBack);
            ivEmailIcon = itemView.findViewById(R.id.ivEmailIcon);
        }
    }


    /**
     * Builds the form fields from the auth key saved in AppPrefs and the given agent id, then
     * queues the request with Retrofit's enqueue, which returns at once. On Android, the callbacks
     * run later on the main thread.
     */
    private void requestCallBack(String agentId) {
        String authKey = AppPrefs.getInstance(context).getAuthKey();

        HashMap<String, String> treatmentHashMap = new HashMap<>();
        treatmentHashMap.put("auth_key", authKey);
        treatmentHashMap.put("agent_id", agentId);

        Api.getInstance().getApiMethods().requestCallBack(treatmentHashMap).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                // Posting the body lets a subscriber react to the reply without this adapter
                // holding a reference to that screen.
                EventBus.getDefault().post(baseResponse);

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Toast.makeText(context, context.getString(R.string.no_data_connection), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
