/*
 * Lists allergy records in a RecyclerView, each row a small table holding the allergy name and the
 * name of its category, and offers deletion per row. At bind time the record's category id is
 * matched against the category list to find that name. The row's more button opens a one-action
 * popup; its delete action opens a confirmation dialog naming the allergy. Confirming posts the
 * record on the default EventBus; this class never edits list or calls notify itself.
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

public class AllergyAdapterMild extends RecyclerView.Adapter<AllergyAdapterMild.ViewHolder> {

    /**
     * Stored as the caller's own list, not a copy; getItemCount and every bind read it live.
     */
    private List<AllergyModel> list;
    List<AllergeyCategoryData> allergeyCategoryData;

    public AllergyAdapterMild(List<AllergyModel> list, List<AllergeyCategoryData> allergeyCategoryData) {
        this.list = list;
        this.allergeyCategoryData = allergeyCategoryData;
    }

    @NonNull
    @Override
    public AllergyAdapterMild.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
        return new AllergyAdapterMild.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AllergyAdapterMild.ViewHolder holder, int position) {
        Context context = holder.btnMore.getContext();
        AllergyModel p = list.get(position);

        // Every category is checked and the index of the last id match is kept; with no match the
        // index stays 0. Example: ids [x, y] and category y give index 1, while category z gives 0
        // and shows the name of the first category.
        int categoryListPos = 0;
        if (allergeyCategoryData.size() > 0) {
            for (int i = 0; i < allergeyCategoryData.size(); i++) {
                if (allergeyCategoryData.get(i).getId().equals(p.getCategory())) {
                    categoryListPos = i;
                }
            }
        }
        String category = allergeyCategoryData.get(categoryListPos).getName();

        // A reused holder still has the two rows from its earlier binding; removing them first
        // stops rows from piling up.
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
                    // NO_POSITION means the holder is no longer tied to an item in the data set,
                    // for example during removal, so no popup is built for it.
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
                        // The record was fetched from the list when the menu opened.
                        showConfirmation(context, allergyModel);
                        break;
                    default:
                        break;
                }
                // True is returned for any item, so every click counts as handled.
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(Context context, final AllergyModel allergyModel) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.delete));
        // The message comes from formatting the delete_confirmation1 string with the record's
        // allergy name as the one argument.
        alertDialog.setMessage(String.format(context.getString(R.string.delete_confirmation1), allergyModel.getAllergieName()));
        alertDialog.setNegativeButton(context.getString(R.string.cancel), null);
        alertDialog.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The posted object is the one read when the popup opened, not a fresh lookup by
                // position.
                EventBus.getDefault().post(allergyModel);
            }
        });
        alertDialog.show();
    }
}
