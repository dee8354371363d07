/*
 * Shows each lab result set as a table built in code. The first row holds the test date, followed
 * by one row per result in the form name : value unit. Every bind clears the table and rebuilds
 * its rows, because holders are reused for different items. The overflow button offers delete;
 * after confirmation the item is posted on the EventBus, removed from the shared list, and the
 * list is redrawn.
 */
package adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.RecentHomelabsDataData;
import models.objectModel.RecentHomelabsDataResult;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

public class RecentHomeLabsResultAdapter extends RecyclerView.Adapter<RecentHomeLabsResultAdapter.ViewHolder> {

    /**
     * Shared by reference with the caller; a confirmed delete removes from this same list.
     */
    private List<RecentHomelabsDataData> list;

    public RecentHomeLabsResultAdapter(List<RecentHomelabsDataData> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_with_table, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecentHomelabsDataData recentHomelabsData = list.get(position);
        Context context = holder.tableLayout.getContext();
        TableRow row;
        TextView col1, col2;
        // Clearing is required because holders are recycled: without it, rows from the item this
        // view showed before would stay and new rows would pile up after them.
        holder.tableLayout.removeAllViews();

        // The header row has three columns, like every result row: the label, a "  :  " separator
        // and a bold value. This keeps the table's columns aligned across all rows.
        row = new TableRow(context);
        col1 = new TextView(context);
        col2 = new TextView(context);
        TextView col1b = new TextView(context);
        col2.setTypeface(null, Typeface.BOLD);


        col1.setText(context.getString(R.string.test_date_and_time));

        RecentHomelabsDataResult recentHomelabsDataResult;

        col1b.setText("  :  ");
        col2.setText(recentHomelabsData.getDate());

        row.addView(col1);
        row.addView(col1b);
        row.addView(col2);

        // The date row is placed at index 0 and each result at index i + 1, so the order is the
        // date first and then the results in list order. For example, three results fill indices
        // 1, 2 and 3 below the date.
        holder.tableLayout.addView(row, 0);
        for (int i = 0; i < recentHomelabsData.getRecentHomelabsDataResults().size(); i++) {
            recentHomelabsDataResult = recentHomelabsData.getRecentHomelabsDataResults().get(i);
            row = new TableRow(context);
            col1 = new TextView(context);
            TextView col1a = new TextView(context);
            col2 = new TextView(context);
            // trim() requires a non-null name, and it removes stray spaces so the name column
            // lines up.
            col1.setText(recentHomelabsDataResult.getName().trim());
            col2.setTypeface(null, Typeface.BOLD);

            col1a.setText("  :  ");
            // Appends the unit only when it is present. Value "5.6" with unit "mmol/L" shows "5.6
            // mmol/L"; with a null unit it shows "5.6 " followed by a space.
            col2.setText(recentHomelabsDataResult.getValue() + " " + (recentHomelabsDataResult.getUnit() != null ? recentHomelabsDataResult.getUnit() : ""));

            row.addView(col1);
            row.addView(col1a);
            row.addView(col2);

            holder.tableLayout.addView(row, i + 1);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLine1;
        TextView tvLine2;
        TableLayout tableLayout;
        View bg;
        View btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLine1 = itemView.findViewById(R.id.line1);
            tvLine2 = itemView.findViewById(R.id.line2);
            tableLayout = itemView.findViewById(R.id.tableLayout);
            bg = itemView.findViewById(R.id.bg);
            btnMore = itemView.findViewById(R.id.imageButton);
            // Set once per holder. getAdapterPosition() gives the row's position at click time;
            // btnMore's context is the same context as v's.
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(btnMore.getContext(), v, position);
                }
            });
        }
    }

    /**
     * Inflates a menu holding only delete. The item is looked up by position only when delete is
     * chosen.
     */
    private void showPopUpMenu(final Context context, View btn, final int position) {
        PopupMenu popup = new PopupMenu(context, btn);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete: {
                        showConfirmation(context, list.get(position));
                    }
                    break;
                }
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(final Context context, final RecentHomelabsDataData recentVitalModel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        // Fills the format with the fixed word "Test", so the message is the same for every row.
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), "Test"));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item is posted before it is removed, so subscribers receive it while it is
                // still in the list. notifyDataSetChanged then rebinds every remaining table.
                EventBus.getDefault().post(recentVitalModel);
                list.remove(recentVitalModel);
                notifyDataSetChanged();
            }
        });
        builder.show();
    }
}
