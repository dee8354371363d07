/*
 * Lists past home lab results. Each result is drawn as a table: the first row shows when the test
 * was done, and each following row shows one measured value with its unit. The rows are rebuilt on
 * every bind because the table view is recycled. Each card's overflow button opens a popup menu.
 * Choosing delete shows a confirmation dialog, and confirming posts the result on the default
 * EventBus, removes it from the shared list and redraws every row.
 */
package adapters.homelabs;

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

import models.objectModel.HomeLabResultModel;
import models.objectModel.HomeLabTestResultModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

public class HomeLabsResultsAdapter extends RecyclerView.Adapter<HomeLabsResultsAdapter.ViewHolder> {
    /**
     * Shared with the caller; entries are removed from it directly when a delete is confirmed.
     */
    private List<HomeLabResultModel> list;


    public HomeLabsResultsAdapter(List<HomeLabResultModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_with_table, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeLabResultModel model = list.get(position);

        //Add values for test date and time
        Context context = holder.tableLayout.getContext();
        // Without this clearing, a recycled table would keep the previous result's rows, and the
        // new rows would be appended after them.
        holder.tableLayout.removeAllViews();

        TableRow tr_head = new TableRow(context);
        TextView lable = new TextView(context);
        TextView value = new TextView(context);
        TextView spaceView = new TextView(context);
        spaceView.setTypeface(null, Typeface.BOLD);

        // In this row, value holds the separator and spaceView holds the bold date. The result
        // rows below use the reverse arrangement.
        lable.setText(context.getString(R.string.test_date_and_time));
        value.setText("  :  ");
        spaceView.setText(model.getCreatedOn());
        tr_head.addView(lable);
        tr_head.addView(value);
        tr_head.addView(spaceView);
        // Index 0 keeps the date row first; result rows then go at indexes 1, 2 and so on.
        holder.tableLayout.addView(tr_head, 0);

        //Add test results

        for (int i = 0; i < model.getTestResults().size(); i++) {
            HomeLabTestResultModel homeLabTestResultModel = model.getTestResults().get(i);
            TableRow tr_head1 = new TableRow(context);
            TextView lable1 = new TextView(context);
            TextView value1 = new TextView(context);
            TextView spaceView1 = new TextView(context);
            value1.setTypeface(null, Typeface.BOLD);

            lable1.setText(homeLabTestResultModel.getName().trim());
            spaceView1.setText("  :  ");
            // The unit is appended after a space when present. For example, value 5.4 with unit
            // mmol/L shows "5.4 mmol/L", while a null unit leaves "5.4 " with a trailing space.
            value1.setText(homeLabTestResultModel.getValue() + " " + (homeLabTestResultModel.getUnit() != null ? homeLabTestResultModel.getUnit() : ""));

            tr_head1.addView(lable1);
            tr_head1.addView(spaceView1);
            tr_head1.addView(value1);
            holder.tableLayout.addView(tr_head1, i + 1);

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLine1, tvLine2;
        TableLayout tableLayout;
        View bg;
        View btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLine1 = (TextView) itemView.findViewById(R.id.line1);
            tvLine2 = (TextView) itemView.findViewById(R.id.line2);
            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            bg = itemView.findViewById(R.id.bg);
            btnMore = itemView.findViewById(R.id.imageButton);

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time and passed along. It is only used to fetch
                    // the item if delete is chosen. A tap while the row is unbound (-1) is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(btnMore.getContext(), v, position);
                }
            });
        }
    }

    /**
     * This method used to show a popup menu
     */
    private void showPopUpMenu(Context context, View v, int position) {
        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_delete) {
                    // list.get runs when the menu item is clicked, using the position captured
                    // when the menu was opened.
                    showConfirmation(context, list.get(position));
                }
                // Reports the click as handled for every menu item.
                return true;
            }
        });

        popup.show();//showing popup menu
    }

    /**
     * Show confirmation dialog to delete the test
     *
     * @param context
     * @param homeLabModel
     */
    private void showConfirmation(Context context, final HomeLabResultModel homeLabModel) {
        AlertDialog.Builder editBuilder = new AlertDialog.Builder(context);
        editBuilder.setTitle(context.getString(R.string.delete));
        // The confirmation text fills its format placeholder with the word "Test".
        editBuilder.setMessage(String.format(context.getString(R.string.delete_confirmation1), "Test"));
        // A null listener makes cancel simply dismiss the dialog.
        editBuilder.setNegativeButton(context.getString(R.string.cancel), null);
        editBuilder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Subscribers receive the model itself as the event. The adapter then removes that
                // model from the list by object match and rebinds all rows.
                EventBus.getDefault().post(homeLabModel);
                list.remove(homeLabModel);
                notifyDataSetChanged();
            }
        });
        editBuilder.show();
    }
}
