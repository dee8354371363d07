/*
 * Shows either drug records or upcoming schedule entries as label/value rows in a TableLayout,
 * depending on which constructor built it. A null upComingSchedules selects drug mode. In drug
 * mode each bind writes name, category, dosage and time rows built from comma-separated strings.
 * In schedule mode it writes doctor name, purpose and date-time. Row taps reach the
 * OnItemClickListener only in drug mode. The more button's popup offers edit and delete; delete
 * confirms, posts the record on the default EventBus, removes it from the list and refreshes.
 */
package adapters.drugs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DrugDbModel;
import models.objectModel.ScheduleModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import utils.LbTableRow;
import utils.OnItemClickListener;

public class UpComingDrugsDBAdapter extends RecyclerView.Adapter<UpComingDrugsDBAdapter.ViewHolder> {
    private List<DrugDbModel> list;
    /**
     * Null unless the two-argument constructor is used; being non-null switches bind, item count
     * and row clicks into schedule mode.
     */
    List<ScheduleModel> upComingSchedules;
    List<String> units = new ArrayList<>();
    List<String> doses = new ArrayList<>();
    List<String> completeDosage = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public UpComingDrugsDBAdapter(List<DrugDbModel> list) {
        // Logs list.size(), so a null list fails in this constructor.
        Log.d("usifjdnw", "onBindViewHolder: "+list.size());
        this.list = list;
    }

    /**
     * Selects schedule mode; list stays null, so only getItemCount and the schedule branch of the
     * bind may touch the data.
     */
    public UpComingDrugsDBAdapter(List<ScheduleModel> upComingSchedules, String h) {
        this.upComingSchedules = upComingSchedules;
    }

    @Override
    public UpComingDrugsDBAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(UpComingDrugsDBAdapter.ViewHolder holder, final int position) {

        if(upComingSchedules==null) {
            // Context comes from btnMore, which is part of the row and present even though it is
            // hidden.
            Context context = holder.btnMore.getContext();
            DrugDbModel model = list.get(position);

            // A recycled holder still contains the previous row's table rows, so they are cleared
            // before new ones are added.
            holder.tableLayout.removeAllViews();
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.name), model.getGenericName()));
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.category), model.getCategory()));

            // Uses the single getDosageUnit as a 1-based index; a non-numeric or out-of-range
            // value is skipped silently. The builder filled after this is never displayed.
            try {
            final String unit = context.getResources().getStringArray(R.array.array_dosage)[Integer.parseInt(model.getDosageUnit()) - 1];
            Log.d("usifjdnw", "onBindViewHolder: "+model.getForm());
            Log.d("usifjdnw", "onBindViewHolder: "+model.getTimeString());
            StringBuilder builder = new StringBuilder();
            String[] str2 = model.getDosageString().split(",");
            for (String aStr2 : str2) {
                builder.append(aStr2.trim().concat(unit + ","));
            }
            int length1 = builder.toString().lastIndexOf(",");
            builder.replace(length1, length1 + 1, "");
            } catch (Exception e) {
            }

            // Same pairing as below: dose i goes with unit code i, a 1-based index into
            // array_dosage. For dosage "5, 10" and units "2, 2", both doses get array element 1
            // and are joined as "a, b". Bad or missing codes drop that pair.
            for (String aStr : model.getUnitString().split(",")) {
                units.add(aStr.trim());
            }
            // get doses
            for (String aStr : model.getDosageString().split(",")) {
                doses.add(aStr.trim());
            }
            for (int i = 0; i < doses.size(); i++) {
                try {
                    String unit1 = context.getResources().getStringArray(R.array.array_dosage)[Integer.parseInt(units.get(i)) - 1];

                    if (unit1.equals("FD")) {
                        completeDosage.add((unit1));
                    } else {
                        completeDosage.add(doses.get(i) + context.getResources().getStringArray(R.array.array_dosage)[Integer.parseInt(units.get(i)) - 1]);
                    }
                } catch (Exception e) {
                }
            }
            String commaSepratedDosages = completeDosage.toString().replace("[", "").replace("]", "");
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.dosage), commaSepratedDosages));
            doses.clear();
            units.clear();
            completeDosage.clear();


            // Each time is cut to its first five characters and followed by a comma. For example,
            // "08:30:00, 20:00:00" becomes "08:30,20:00," before the trailing comma is removed.
            StringBuilder builder1 = new StringBuilder();
            String[] str3 = model.getTimeString().split(",");
            for (String aStr : str3) {
                String trimmed = aStr.trim();
                builder1.append(trimmed.substring(0, Math.min(5, trimmed.length())).concat(","));
            }
            // split always returns at least one element, so at least one comma is appended and
            // lastIndexOf always finds one to remove.
            int length = builder1.toString().lastIndexOf(",");
            builder1.replace(length, length + 1, "");
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.time), builder1.toString()));
        }else {
            // Schedule mode shows the stored date-time string as it is, without the five-character
            // cut used for drug times.
            ScheduleModel model = upComingSchedules.get(position);
            Context context = holder.btnMore.getContext();
            holder.tableLayout.removeAllViews();
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.doctors_name), model.getDoctorName()));
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.purpose), model.getPurpose()));
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.time), model.getDateTime()));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Counts whichever list the mode uses.
        if(upComingSchedules==null)
            return list.size();
        else
        return upComingSchedules.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TableLayout tableLayout;
        View btnMore;
        /**
         * Each holder has its own LbTableRow, built from the row's context and used to make the
         * label/value rows.
         */
        LbTableRow lbTableRow;
        public ViewHolder(View itemView) {
            super(itemView);
            lbTableRow = new LbTableRow(itemView.getContext());
            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            // The button is hidden in every row, so its popup menu does not open from a normal
            // tap.
            btnMore.setVisibility(View.INVISIBLE);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(view.getContext(), view, position);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The list check makes row taps do nothing in schedule mode, where list is
                    // null.
                    if (onItemClickListener != null && list != null) {
                        onItemClickListener.onItemClick(list.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * The position is fixed when the menu opens and read from the list when an item is chosen. The
     * method returns true for any item, so every click counts as handled.
     */
    private void showPopUpMenu(final Context context, View view, final int position) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.menu_edit_delete, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_edit:
                        if (onItemClickListener != null) {
                            onItemClickListener.onEdit(list.get(position));
                        }
                        break;
                    case R.id.action_delete:
                        showConfirmation(context, list.get(position));
                        break;
                }

                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Unlike the temporary-drug adapter, it sends no server request and makes no network check.
     * Confirming only notifies EventBus subscribers, removes the first equal record from the list
     * and rebinds all rows.
     */
    private void showConfirmation(Context context, final DrugDbModel drugDbModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1),
                drugDbModel.getBrandName()));

        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(drugDbModel);
                list.remove(drugDbModel);
                notifyDataSetChanged();
            }
        });
        builder.show();
    }


    private void edit() {

    }


}
