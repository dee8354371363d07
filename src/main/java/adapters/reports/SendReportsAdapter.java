/*
 * Renders each ReportsModel as a four-row table built through LbTableRow, rebuilding the table on
 * every bind. Each row gets an overflow menu whose edit and delete entries pass the model at the
 * tapped position to one OnItemClickListener. The list is held by reference, so the caller changes
 * it and notifies the adapter. The listener may be set or replaced at any time, because it is read
 * only when a menu item is picked.
 */
package adapters.reports;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.ReportsModel;
import rc.lifebee.R;
import utils.LbTableRow;
import utils.OnItemClickListener;

/**
 * Lists the auto-send report settings as small tables (name, e-mail, frequency, state). A row's
 * menu hands the setting to the listener: edit to onEdit, delete to onItemClick.
 */
public class SendReportsAdapter extends RecyclerView.Adapter<SendReportsAdapter.ViewHolder> {

    /**
     * Held by reference; getItemCount, binding and the menu callbacks all read this same list.
     */
    private final List<ReportsModel> list;
    private OnItemClickListener onItemClickListener;

    public SendReportsAdapter(List<ReportsModel> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ReportsModel model = list.get(position);
        Context context = holder.tableLayout.getContext();
        // Holders are recycled, so the previous item's rows must be cleared first; otherwise each
        // bind would append four more rows.
        holder.tableLayout.removeAllViews();
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.name), model.getCandidateName()));
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.email), model.getEmailId()));
        // Any send type whose upper-cased text contains "MON" reads as monthly, every other value
        // as weekly; e.g. "monthly" becomes "MONTHLY" and matches, "weekly" does not.
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.frequency),
                model.getSendType().toUpperCase().contains("MON") ? context.getString(R.string.monthly) : context.getString(R.string.weekly)));
        // Only the exact string "1" counts as active; "0", null or any other value shows inactive.
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.status),
                "1".equals(model.getUserStatus()) ? context.getString(R.string.active) : context.getString(R.string.inactive)));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TableLayout tableLayout;
        LbTableRow lbTableRow;

        ViewHolder(View itemView) {
            super(itemView);
            tableLayout = itemView.findViewById(R.id.tableLayout);
            // One LbTableRow per holder, reused for every later bind of that holder.
            lbTableRow = new LbTableRow(itemView.getContext());
            itemView.findViewById(R.id.imageButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time rather than bind time, so it follows insertions and
                    // removals; a negative value means the holder is no longer bound and the tap
                    // is ignored.
                    final int position = getAdapterPosition();
                    if (position < 0) return;
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    popup.getMenuInflater().inflate(R.menu.menu_edit_delete, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Returns true even without a listener, so the menu click counts as
                            // handled and nothing else reacts to it.
                            if (onItemClickListener == null) return true;
                            if (item.getItemId() == R.id.action_edit) onItemClickListener.onEdit(list.get(position));
                            if (item.getItemId() == R.id.action_delete) onItemClickListener.onItemClick(list.get(position));
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }
    }
}
