/*
 * Shows women's health entries in a RecyclerView, each row a label/value table on a background
 * that alternates by position. Each bind empties the recycled holder's table and adds three rows:
 * pain severity and bleeding severity, both shown as the model returns them, then the date. No id
 * lookups are done here, so binding cannot fail on id parsing. Tapping a row opens
 * Women2DetailsActivity with the model at the current position as the "data" extra.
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

import models.objectModel.WomenModel;

import rc.lifebee.R;
import rc.lifebee.lifestreams.Women2DetailsActivity;

import utils.LbTableRow;

public class WomenListAdapter extends RecyclerView.Adapter<WomenListAdapter.ViewHolder> {

    /**
     * Stored by reference from the constructor; the item count and tap handler read this same
     * list.
     */
    private ArrayList<WomenModel> list;
    /**
     * Assigned on each bind and read by the rows below; it ends up holding the last entry bound.
     */
    WomenModel womenModel;
    Context context;
    protected View rootView;

    /**
     * This context is used only to start the details activity when a row is tapped.
     */
    public WomenListAdapter(Context context, ArrayList<WomenModel> milkList) {
        this.context = context;
        this.list = milkList;
    }

    @Override
    public WomenListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_table_diseases, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get the data model based on position
        womenModel = list.get(position);
        View view = viewHolder.btnMore;

        // Shadows the adapter's context field; strings for the labels come from the bound view's
        // context.
        Context context = view.getContext();
        // Removes rows from the item this holder showed before being recycled, so only the three
        // new rows remain.
        viewHolder.tableLayout.removeAllViews();

        // Even positions take the first colour and odd positions the second; position 3, for
        // example, takes the second.
        if (position % 2 == 0) {
            viewHolder.tableBg.setBackgroundColor(Color.parseColor("#b8cd04"));
        } else {
            viewHolder.tableBg.setBackgroundColor(Color.parseColor("#80c6b6"));
        }



        // Both severity values are displayed exactly as stored, with no mapping to resource text.
        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.pain_severity), womenModel.getPain()));
        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.bleeding_severity), womenModel.getBleeding()));


        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.date), womenModel.getDate()));

    }

    /**
     * Always reflects the current size of the shared list.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * A non-static inner class, so the tap handler can use the adapter's list and context.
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

            // Each holder creates its own row factory once, from the item view's context.
            lbTableRow = new LbTableRow(itemView.getContext());

            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            tableBg = (RelativeLayout) itemView.findViewById(R.id.table_bg);

            btnMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                }
            });

            // Looks up the tapped item by its position at click time rather than at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, Women2DetailsActivity.class);
                    // getAdapterPosition() returns -1 when the item is being removed or not laid
                    // out; such taps are ignored. The model must be Parcelable for the extra to
                    // be set.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    intent.putExtra("data", (Parcelable) list.get(getAdapterPosition()));
                    // Lets the activity start even when the adapter was built with a context that
                    // is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);


                }
            });


        }


    }


}
