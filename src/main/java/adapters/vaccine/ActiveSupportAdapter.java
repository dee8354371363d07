/*
 * Binds each ActiveSupport contact's five text fields into a row_active_support view, one TextView
 * per getter, with no formatting and no click handling.
 */
package adapters.vaccine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.ActiveSupport;

import rc.lifebee.R;

/**
 * Vaccination support contacts: name, description, phone, e-mail and address. A null list shows
 * no rows.
 */
public class ActiveSupportAdapter extends RecyclerView.Adapter<ActiveSupportAdapter.ViewHolder> {

    private final Context context;
    private final List<ActiveSupport> list;

    public ActiveSupportAdapter(Context context, List<ActiveSupport> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_active_support, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Called only for positions below getItemCount, so with a null list this is never reached
        // because the count is then zero.
        ActiveSupport support = list.get(position);
        holder.tvName.setText(support.getName());
        holder.tvDescription.setText(support.getDescription());
        holder.tvPhone.setText(support.getPhone());
        holder.tvEmail.setText(support.getEmail());
        holder.tvAddress.setText(support.getAddress());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing, so the adapter can be attached with no
        // data.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder in the constructor, so each bind only sets text and does no
         * view searches.
         */
        TextView tvName, tvDescription, tvPhone, tvEmail, tvAddress;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvEmail = itemView.findViewById(R.id.tvEmail);
            tvAddress = itemView.findViewById(R.id.tvAddress);
        }
    }
}
