/*
 * Shows fever entries in a RecyclerView, each row a label/value table on a background that
 * alternates by position. onBindViewHolder empties the recycled holder's table and adds up to
 * three rows. The first is the measurement method, chosen from a numeric id. The second is the
 * temperature, with a unit suffix chosen from a second numeric id. The third is the date. Tapping
 * a row opens FeverDetailsActivity with the model at the current position as the "data" extra.
 */
package adapters.lifestreams;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.objectModel.FeverModel;

import rc.lifebee.R;
import rc.lifebee.lifestreams.FeverDetailsActivity;

import utils.LbTableRow;

public class FeverListAdapter extends RecyclerView.Adapter<FeverListAdapter.ViewHolder> {

    /**
     * Stored by reference, not copied; the item count and the tap handler both read this same
     * list.
     */
    private ArrayList<FeverModel> list;
    /**
     * Assigned on each bind, but the rest of onBindViewHolder reads the item again through
     * list.get(position).
     */
    FeverModel feverModel;
    Context context;
    protected View rootView;

    /**
     * This context is used only by the tap handler to launch the details screen.
     */
    public FeverListAdapter(Context context, ArrayList<FeverModel> milkList) {
        this.context = context;
        this.list = milkList;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public FeverListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_table_diseases, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get the data model based on position
        feverModel = list.get(position);
        View view = viewHolder.btnMore;

        // Shadows the adapter's context field; resource strings here come from the bound view's
        // context.
        Context context = view.getContext();
        // Clears rows left over from the previous item this recycled holder showed.
        viewHolder.tableLayout.removeAllViews();

        // Alternates the colour by position parity: position 4 gets the first colour and position
        // 5 the second.
        if (position % 2 == 0) {
            viewHolder.tableBg.setBackgroundColor(Color.parseColor("#b8cd04"));
        } else {
            viewHolder.tableBg.setBackgroundColor(Color.parseColor("#80c6b6"));
        }


        // Method ids 1 to 5 each map to one label. Any other number matches no case and adds no
        // method row, and a non-numeric id throws NumberFormatException.
        switch (Integer.parseInt(list.get(position).getTempMeasurementId())) {
            case 1:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.fever_type), context.getString(R.string.oral)));
                break;

            case 2:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.fever_type), context.getString(R.string.axiliary_or_forefead)));
                break;

            case 3:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.fever_type), context.getString(R.string.rectal)));
                break;

            case 4:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.fever_type), context.getString(R.string.ear)));
                break;


            case 5:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.fever_type), context.getString(R.string.others)));
                break;
        }
        // Unit id 1 selects "F" and unit id 2 selects "C".
        String unit = null;
        switch (Integer.parseInt(list.get(position).getUnitId())) {

            case 1:
                unit = "F";
                break;

            case 2:
                unit = "C";
                break;

        }
        // The cell text is the value, a degree sign and the unit letter: a value of "101.2" with
        // unit id 1 reads 101.2°F.
        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.temperature), list.get(position).getValue() + "°" + unit));

        // The date row is always added, and always last.
        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.date), list.get(position).getDate()));

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * As an inner class it reaches the adapter's list and context without holding its own copies.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TableLayout tableLayout;

        View btnMore;

        LbTableRow lbTableRow;

        RelativeLayout tableBg;

        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            // Each holder gets its own row factory, built once from the item view's context.
            lbTableRow = new LbTableRow(itemView.getContext());

            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            tableBg = (RelativeLayout) itemView.findViewById(R.id.table_bg);

            btnMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                }
            });

            // The tapped position is looked up at click time, so it follows the item after inserts
            // or removals.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FeverDetailsActivity.class);
                    // getAdapterPosition() can be -1 during removal or before layout; such taps
                    // are ignored. The item must be Parcelable for the cast to succeed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    intent.putExtra("data", (Parcelable) list.get(getAdapterPosition()));
                    // Lets startActivity succeed even when the stored context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });
        }


    }

}
