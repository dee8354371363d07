/*
 * Lists child vaccine members and also hosts VaccineUserRows, the helper both member adapters in
 * this package use to fill a row and to confirm a delete. A row tap starts VaccineListActivity
 * with the member and the programme type given to the constructor. The delete button opens a
 * confirmation dialog whose positive button posts the member on the default EventBus, so the
 * subscriber does the deletion and the refresh. Nothing in this adapter changes the list itself.
 */
package adapters.vaccine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.VaccineUserModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.VaccineListActivity;

/**
 * Child vaccine members of the vaccine card (NIP or IAP programme). A row opens the member's
 * vaccine schedule (VaccineListActivity); the delete button asks for confirmation and then posts
 * the member on the EventBus, where VaccineCardActivity.onDelete removes it on the server.
 */
public class VaccineUserAdapterNew extends RecyclerView.Adapter<VaccineUserAdapterNew.ViewHolder> {

    private final List<VaccineUserModel> list;
    /**
     * Passed on unchanged as the "vaccine" extra, even when null.
     */
    private final String vaccineType;

    public VaccineUserAdapterNew(List<VaccineUserModel> list, String vaccineType) {
        this.list = list;
        this.vaccineType = vaccineType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vaccine_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VaccineUserModel model = list.get(position);
        VaccineUserRows.bind(holder.itemView.getContext(), model, holder.tvName, holder.tvDob, holder.tvGender);
    }

    @Override
    public int getItemCount() {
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
                    // Read at tap time so the member matches the row shown now; NO_POSITION means
                    // the holder was unbound, and the tap is dropped.
                    if (position == RecyclerView.NO_POSITION) return;
                    Intent intent = new Intent(v.getContext(), VaccineListActivity.class);
                    intent.putExtra("vaccineUser", list.get(position));
                    intent.putExtra("vaccine", vaccineType);
                    v.getContext().startActivity(intent);
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    VaccineUserRows.confirmDelete(v.getContext(), list.get(position));
                }
            });
        }
    }

    /**
     * Row binding and delete confirmation shared by the two member adapters.
     */
    static final class VaccineUserRows {
        private VaccineUserRows() {
        }

        /**
         * Package-private and static, so VaccineAdultUserAdapter can call it with its own holder's
         * views.
         */
        static void bind(Context context, VaccineUserModel model, TextView tvName, TextView tvDob, TextView tvGender) {
            tvName.setText(model.getName());
            // The date of birth is shown exactly as the model holds it, after the localised label
            // and " : ".
            tvDob.setText(context.getString(R.string.date_of_birth) + " : " + model.getDob());
            String gender = model.getGender();
            // Matched case-insensitively, so "m" and "M" pick the first gender_type entry and "f"
            // or "F" the second; any other value, such as a full word, is shown as it is.
            if ("M".equalsIgnoreCase(gender)) {
                tvGender.setText(context.getResources().getStringArray(R.array.gender_type)[0]);
            } else if ("F".equalsIgnoreCase(gender)) {
                tvGender.setText(context.getResources().getStringArray(R.array.gender_type)[1]);
            } else {
                tvGender.setText(gender);
            }
        }

        static void confirmDelete(Context context, final VaccineUserModel model) {
            // The confirmation message takes the member's name as its argument; the cancel button
            // has no listener, so it only closes the dialog.
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.delete))
                    .setMessage(context.getString(R.string.delete_member_confirmation, model.getName()))
                    .setNegativeButton(context.getString(R.string.cancel), null)
                    .setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The model object itself is posted, so every subscriber for
                            // VaccineUserModel receives it; nothing else here deletes the member.
                            EventBus.getDefault().post(model);
                        }
                    })
                    .show();
        }
    }
}
