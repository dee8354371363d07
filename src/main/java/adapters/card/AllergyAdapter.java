/*
 * Shows allergy records in a RecyclerView, each row a two-line table of allergy name and category
 * name, and lets the user ask to delete one. Binding turns each record's category id into a name
 * taken from the category list. The row's more button opens a popup, then a confirmation dialog.
 * Confirming posts the record on the default EventBus, and the adapter itself never removes items
 * from list or calls a notify method.
 */
package adapters.card;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.AllergeyCategoryData;
import models.objectModel.AllergyModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import utils.LbTableRow;

public class AllergyAdapter extends RecyclerView.Adapter<AllergyAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, not copied, so edits to it appear once the adapter
     * is notified.
     */
    private List<AllergyModel> list;
    List<AllergeyCategoryData> allergeyCategoryData;

    public AllergyAdapter(List<AllergyModel> list, List<AllergeyCategoryData> allergeyCategoryData) {
        this.list = list;
        this.allergeyCategoryData = allergeyCategoryData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.btnMore.getContext();
        AllergyModel p = list.get(position);

        // Scans every category and keeps the last one whose id equals the record's category.
        // Example: ids [a, b, a] with category a give index 2; category c matches nothing, so
        // index 0 stays and the first category's name is shown.
        int categoryListPos = 0;
        if (allergeyCategoryData.size() > 0) {
            for (int i = 0; i < allergeyCategoryData.size(); i++) {
                if (allergeyCategoryData.get(i).getId().equals(p.getCategory())) {
                    categoryListPos = i;
                }
            }
        }
        String category = allergeyCategoryData.get(categoryListPos).getName();

        // Recycled holders keep the rows of their previous binding, so clearing first keeps each
        // row at exactly two table entries.
        holder.tableLayout.removeAllViews();
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.allergy_name), p.getAllergieName()));
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.category), category));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View btnMore;
        TableLayout tableLayout;
        LbTableRow lbTableRow;

        public ViewHolder(View itemView) {
            super(itemView);
            lbTableRow = new LbTableRow(itemView.getContext());
            tableLayout = itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The position is NO_POSITION while an item is being removed or the layout
                    // awaits an update; returning then avoids calling list.get with -1.
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(v.getContext(), v, position);
                }
            });
        }
    }

    private void showPopUpMenu(final Context context, View view, final int position) {
        PopupMenu popup = new PopupMenu(context, view);
        final AllergyModel allergyModel = list.get(position);
        MenuInflater inflater = popup.getMenuInflater();

        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_delete:
                        // The record was looked up when the menu opened.
                        showConfirmation(context, allergyModel);
                        break;
                    default:
                        break;
                }
                // Returning true reports every menu item as handled, including ids the switch
                // ignores.
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(Context context, final AllergyModel allergyModel) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.delete));
        alertDialog.setMessage("Are you sure you want to delete this record ?");
        // With a null listener, Cancel only dismisses the dialog and posts nothing.
        alertDialog.setNegativeButton(context.getString(R.string.cancel), null);
        alertDialog.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Posts the instance captured when the menu opened, so a shift in positions while
                // the dialog is up does not change which record is sent.
                EventBus.getDefault().post(allergyModel);
            }
        });
        alertDialog.show();
    }

}
