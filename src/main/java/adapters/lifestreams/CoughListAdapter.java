/*
 * Shows cough entries in a RecyclerView. Each row is a small label/value table listing cough type,
 * severity and date, on a background colour that alternates by position. onCreateViewHolder
 * inflates the row layout, and the ViewHolder looks up its views once. Each time a holder is
 * reused, onBindViewHolder empties its table and fills it again. Type and severity are stored as
 * one-based numeric id strings and turned into text through string-array resources; tapping a row
 * opens CoughDetailsActivity with the tapped model as the "data" extra.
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

import models.objectModel.CoughModel;

import rc.lifebee.R;
import rc.lifebee.lifestreams.CoughDetailsActivity;

import utils.LbTableRow;

public class CoughListAdapter extends RecyclerView.Adapter<CoughListAdapter.ViewHolder> {

    /**
     * The caller's list is stored by reference, so getItemCount and the click handler both see
     * later changes the caller makes to it.
     */
    private ArrayList<CoughModel> list;
    /**
     * Overwritten on every bind, so it holds only the most recently bound item, not necessarily
     * the one any given row shows.
     */
    CoughModel coughModel;
    Context context;
    protected View rootView;

    /**
     * The context stored here is the one the click handler uses to start the details activity;
     * binding uses each view's own context instead.
     */
    public CoughListAdapter(Context context, ArrayList<CoughModel> milkList) {
        this.context = context;
        this.list = milkList;
    }

    @Override
    public CoughListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_table_diseases, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get the data model based on position
        coughModel = list.get(position);
        // The button is used only to reach a Context; the local variable below shadows the
        // adapter's context field for the rest of this method.
        View view = viewHolder.btnMore;

        Context context = view.getContext();
        // Holders are recycled, so rows added by an earlier bind must be removed first or the
        // table would keep growing.
        viewHolder.tableLayout.removeAllViews();

        // Even positions get the first colour and odd positions the second, so rows 0 and 2 match
        // and row 1 differs.
        if (position % 2 == 0) {
            viewHolder.tableBg.setBackgroundColor(Color.parseColor("#b8cd04"));
        } else {
            viewHolder.tableBg.setBackgroundColor(Color.parseColor("#80c6b6"));
        }

        // Ids are one-based: a type id of "2" gives index 1, the second entry of the cough_type
        // array. A non-numeric id throws NumberFormatException, and an id of 0 or one past the
        // array end throws ArrayIndexOutOfBoundsException.
        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.cough_type), context.getResources().getStringArray(R.array.cough_type)[Integer.parseInt(coughModel.getTypeId()) - 1]));
        // Same one-based lookup, against the severity array.
        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.severity), context.getResources().getStringArray(R.array.cough_severity)[Integer.parseInt(coughModel.getSeverityId()) - 1]));
        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.date), coughModel.getDate()));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Declared as a non-static inner class, so its click handler can read the adapter's list and
     * context fields.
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

            // Each holder builds its own row factory from the item view's context and reuses it on
            // every bind.
            lbTableRow = new LbTableRow(itemView.getContext());

            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            tableBg = (RelativeLayout) itemView.findViewById(R.id.table_bg);

            btnMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                }
            });

            // The position is read when the row is tapped, not captured at bind time, so it still
            // matches the item if the list shifts.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CoughDetailsActivity.class);
                    // getAdapterPosition() returns NO_POSITION (-1) while the item is being
                    // removed or not yet laid out; such taps are ignored. The element must
                    // implement Parcelable or the cast fails.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    intent.putExtra("data", (Parcelable) list.get(getAdapterPosition()));
                    // Starting an activity from a context that is not an Activity needs this flag;
                    // with it, the launch works whatever context the adapter was given.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });

        }

    }


}
