/*
 * Shows pain entries in a RecyclerView, each row a label/value table on a background that
 * alternates by position. onBindViewHolder empties the recycled holder's table and adds three
 * rows. Severity is shown as the model returns it. The relief method is looked up from a one-based
 * id in a string array. The date comes last. Tapping a row opens PainDetailsActivity with the
 * model at the current position as the "data" extra.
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

import models.objectModel.PainModel;

import rc.lifebee.R;
import rc.lifebee.lifestreams.PainDetailsActivity;

import utils.LbTableRow;

public class PainListAdapter extends RecyclerView.Adapter<PainListAdapter.ViewHolder> {

    /**
     * Kept by reference; the item count and tap handler always read the caller's current list.
     */
    private ArrayList<PainModel> list;
    /**
     * Overwritten on every bind, so it reflects only the most recently bound entry.
     */
    PainModel painModel;
    Context context;
    protected View rootView;

    /**
     * This context is used by the tap handler to start the details activity.
     */
    public PainListAdapter(Context context, ArrayList<PainModel> milkList) {
        this.context = context;
        this.list = milkList;
    }

    @Override
    public PainListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_table_diseases, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get the data model based on position
        painModel = list.get(position);
        View view = viewHolder.btnMore;

        // Shadows the context field; binding takes strings from the view's own context.
        Context context = view.getContext();
        // Recycled holders keep old rows, so they are cleared before the new ones are added.
        viewHolder.tableLayout.removeAllViews();

        // Parity of the position picks one of two colours, so adjacent rows always differ.
        if (position % 2 == 0) {
            viewHolder.tableBg.setBackgroundColor(Color.parseColor("#b8cd04"));
        } else {
            viewHolder.tableBg.setBackgroundColor(Color.parseColor("#80c6b6"));
        }


        // Severity needs no lookup; the stored text goes straight into the cell.
        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.severity), painModel.getSeverity()));
        // One-based lookup: a relief id of "1" gives index 0, the first entry of pain_reliefby. A
        // non-numeric id throws NumberFormatException, and 0 or a value beyond the array throws
        // ArrayIndexOutOfBoundsException.
        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.relief_by), context.getResources().getStringArray(R.array.pain_reliefby)[Integer.parseInt(painModel.getReliefId()) - 1]));

        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.date), painModel.getDate()));


    }



    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * An inner class, so the listeners can reach the adapter's list and context.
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

            // One row factory per holder, created from the item view's context.
            lbTableRow = new LbTableRow(itemView.getContext());

            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            tableBg = (RelativeLayout) itemView.findViewById(R.id.table_bg);

            btnMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                }
            });

            // The position is read on tap, so it matches the item's current place in the list.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PainDetailsActivity.class);
                    // getAdapterPosition() may be -1 during removal or before layout; such taps
                    // are ignored. The cast requires the model to be Parcelable.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    intent.putExtra("data", (Parcelable) list.get(getAdapterPosition()));
                    // Allows the launch to work even when the stored context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);


                }
            });


        }


    }


}
