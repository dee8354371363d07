/*
 * Binds allergy records to RecyclerView rows, filling a table with the allergy name and a category
 * name found by matching the record's category id in the category list. A more button on each row
 * opens a popup whose delete action leads to a confirmation dialog that names the allergy. On
 * confirmation the record itself is posted on the default EventBus. Nothing here removes the
 * record from list or notifies the RecyclerView, so the displayed rows stay as they are until
 * outside code changes them.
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

public class AllergyAdapterModerate extends RecyclerView.Adapter<AllergyAdapterModerate.ViewHolder> {

    /**
     * Holds the same list object the caller passed, with no copy made, so outside changes show
     * after a notify.
     */
    private List<AllergyModel> list;
    List<AllergeyCategoryData> allergeyCategoryData;

    public AllergyAdapterModerate(List<AllergyModel> list, List<AllergeyCategoryData> allergeyCategoryData) {
        this.list = list;
        this.allergeyCategoryData = allergeyCategoryData;
    }

    @NonNull
    @Override
    public AllergyAdapterModerate.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
        return new AllergyAdapterModerate.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllergyAdapterModerate.ViewHolder holder, int position) {
        Context context = holder.btnMore.getContext();
        AllergyModel p = list.get(position);

        // The loop walks the whole category list and overwrites the index on each id match, so the
        // last match wins; no match leaves 0. Example: ids [p, q, p] and category p yield 2, and
        // category r yields 0.
        int categoryListPos = 0;
        if (allergeyCategoryData.size() > 0) {
            for (int i = 0; i < allergeyCategoryData.size(); i++) {
                if (allergeyCategoryData.get(i).getId().equals(p.getCategory())) {
                    categoryListPos = i;
                }
            }
        }
        String category = allergeyCategoryData.get(categoryListPos).getName();

        // Without clearing, a recycled holder would add two more rows to those left by its
        // previous item.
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
                    // getAdapterPosition returns NO_POSITION when the holder's item is gone or
                    // layout is pending, and list.get would fail on that value, so the tap is
                    // dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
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
                        // The record was taken from the list at the position passed in when the
                        // popup was shown.
                        showConfirmation(context, allergyModel);
                        break;
                    default:
                        break;
                }
                // Returns true even for ids that fall to default, consuming every menu click.
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(Context context, final AllergyModel allergyModel) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.delete));
        // String.format fills the delete_confirmation1 resource with the record's allergy name,
        // the only argument given.
        alertDialog.setMessage(String.format(context.getString(R.string.delete_confirmation1), allergyModel.getAllergieName()));
        // No listener is attached, so Cancel just closes the dialog.
        alertDialog.setNegativeButton(context.getString(R.string.cancel), null);
        alertDialog.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sends the record object captured before the dialog opened, so later changes to
                // list positions do not affect which record goes out.
                EventBus.getDefault().post(allergyModel);
            }
        });
        alertDialog.show();
    }
}
