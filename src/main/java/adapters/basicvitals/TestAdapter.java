/*
 * Shows each TestMasterModel as a table. The first row holds the test date and time, followed by
 * one row per test result with its name and its value and unit. The menu button offers only
 * delete. A confirmed delete passes the item to the listener's onItemClick, removes it from the
 * shared list and redraws.
 */
package adapters.basicvitals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.TestMasterModel;
import models.objectModel.TestsModel;

import rc.lifebee.R;

import utils.LbTableRow;
import utils.OnItemClickListener;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
    private List<TestMasterModel> list;
    private OnItemClickListener onItemClickListener;

    public TestAdapter(List<TestMasterModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TestMasterModel test = list.get(position);
        Context context = holder.btnMore.getContext();
        // Recycled holders still carry the previous item's rows, so the table is cleared before
        // rebuilding.
        holder.tableLayout.removeAllViews();
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.test_date_and_time), test.getTestDate()), 0);
        // Result i goes to row i + 1, after the date row at 0. Two results fill rows 1 and 2, and
        // an empty result list leaves only the date row.
        for (int i = 0; i < test.getTestResults().size(); i++) {
            TestsModel testsModel = test.getTestResults().get(i);
            // Value and unit are joined with no separator, so value 5 with unit "mg" shows "5mg";
            // a null unit adds nothing.
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(testsModel.getName(), testsModel.getValue() + "" + (testsModel.getUnit() == null ? "" : testsModel.getUnit())), i + 1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TableLayout tableLayout;
        LbTableRow lbTableRow;
        View btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tableLayout = itemView.findViewById(R.id.tableLayout);
            lbTableRow = new LbTableRow(itemView.getContext());
            btnMore = itemView.findViewById(R.id.imageButton);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time; a click on an unbound item (-1) is
                    // ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(view.getContext(), view, position);
                }
            });
        }
    }


    /**
     * The position captured when the button was clicked picks the item once a menu entry is
     * chosen.
     */
    private void showPopUpMenu(final Context context, View view, final int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        // This menu has only a delete entry. Any other id matches no case but is still reported as
        // handled.
        inflater.inflate(R.menu.menu_delete, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        showConfirmation(context, list.get(position));
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(Context context, TestMasterModel testModel) {
        // The title falls back to "data" when the model or its test name is null.
        String title = testModel == null ? "data" : (testModel.getTestName() != null ? testModel.getTestName() : "data");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), title));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reporting, removal and redraw all happen only when a listener is set; otherwise
                // confirming does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(testModel);
                    list.remove(testModel);
                    notifyDataSetChanged();
                }
            }
        });
        builder.show();
    }

}
