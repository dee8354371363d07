/*
 * Lists adult vaccine members using the row binding and delete confirmation of
 * VaccineUserAdapterNew.VaccineUserRows, so both member lists look and delete alike. A row tap
 * first tells the optional listener, then starts VaccineFillterDashboard with the member and a
 * programme type. Positions are read at tap time, and taps on unbound holders are ignored.
 */
package adapters.vaccine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.VaccineUserModel;

import rc.lifebee.R;
import rc.lifebee.VaccineFillterDashboard;

import utils.OnItemClickListener;

/**
 * Adult vaccine members. A row opens the member's dashboard (VaccineFillterDashboard) with the
 * programme type, and is also reported to the click listener; the delete button confirms and
 * posts the member on the EventBus for VaccineAdultUserList.onDelete.
 */
public class VaccineAdultUserAdapter extends RecyclerView.Adapter<VaccineAdultUserAdapter.ViewHolder> {

    private final List<VaccineUserModel> list;
    private final Context context;
    private final String vaccineType;
    /**
     * Optional; when null, a row tap only opens the dashboard.
     */
    private OnItemClickListener<VaccineUserModel> onItemClickListener;

    public VaccineAdultUserAdapter(List<VaccineUserModel> list, Context context, String vaccineType) {
        this.list = list;
        this.context = context;
        this.vaccineType = vaccineType;
    }

    public void setOnItemClickListener(OnItemClickListener<VaccineUserModel> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vaccine_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Same binding as the child member list: name, labelled date of birth and gender text.
        VaccineUserAdapterNew.VaccineUserRows.bind(holder.itemView.getContext(), list.get(position),
                holder.tvName, holder.tvDob, holder.tvGender);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDob, tvGender;
        View btnDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDob = itemView.findViewById(R.id.tvDob);
            tvGender = itemView.findViewById(R.id.tvGender);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    VaccineUserModel model = list.get(position);
                    // The listener runs before the activity starts and gets the same model
                    // instance that goes into the intent.
                    if (onItemClickListener != null) onItemClickListener.onItemClick(model);
                    Intent intent = new Intent(v.getContext(), VaccineFillterDashboard.class);
                    // The extra keys "vaccineUser" and "vaccine" must match what the started
                    // activity reads.
                    intent.putExtra("vaccineUser", model);
                    // A null programme type is sent as "ADULT", so the dashboard always receives a
                    // value.
                    intent.putExtra("vaccine", vaccineType == null ? "ADULT" : vaccineType);
                    v.getContext().startActivity(intent);
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // The member is deleted only after the user confirms; this adapter never
                    // removes the row from its list itself.
                    VaccineUserAdapterNew.VaccineUserRows.confirmDelete(v.getContext(), list.get(position));
                }
            });
        }
    }
}
