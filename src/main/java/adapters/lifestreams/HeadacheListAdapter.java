/*
 * Shows headache entries in a RecyclerView as small label/value tables on backgrounds that
 * alternate by position. On each bind, the recycled holder's table is emptied and refilled. A type
 * label is chosen from a numeric type id, a symptom label from a numeric symptom id, and a date
 * row is appended. Type and symptom ids outside their known ranges add no row, so a row holds one
 * to three lines. Tapping a row opens HeadacheDetailsActivity with the tapped model as the "data"
 * extra.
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

import models.objectModel.HeadacheModel;

import rc.lifebee.R;
import rc.lifebee.lifestreams.HeadacheDetailsActivity;

import utils.LbTableRow;

public class HeadacheListAdapter extends RecyclerView.Adapter<HeadacheListAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference; it backs both getItemCount and the tap handler.
     */
    private ArrayList<HeadacheModel> list;
    /**
     * Set at the start of each bind and read by the rest of that bind; afterwards it holds only
     * the last item bound.
     */
    HeadacheModel headacheModel;
    Context context;
    protected View rootView;

    /**
     * The context passed in here is the one used to launch the details activity on tap.
     */
    public HeadacheListAdapter(Context context, ArrayList<HeadacheModel> milkList) {
        this.context = context;
        this.list = milkList;
    }

    @Override
    public HeadacheListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_table_diseases, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get the data model based on position
        headacheModel = list.get(position);
        // The button supplies the Context used below for strings; it shadows the field of the same
        // name.
        View view = viewHolder.btnMore;

        Context context = view.getContext();
        // A reused holder still carries the previous item's rows, so the table must be emptied
        // before new rows are added.
        viewHolder.tableLayout.removeAllViews();

        // Position parity picks the background: 0, 2, 4 share one colour and 1, 3, 5 the other.
        if (position % 2 == 0) {
            viewHolder.tableBg.setBackgroundColor(Color.parseColor("#b8cd04"));
        } else {
            viewHolder.tableBg.setBackgroundColor(Color.parseColor("#80c6b6"));
        }

        // Type ids 1 to 6 each pick one label. Any other number adds no type row, and a
        // non-numeric id throws NumberFormatException.
        switch (Integer.parseInt(headacheModel.getTypeId())) {

            case 1:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.headache_type), context.getString(R.string.migraine)));
                break;

            case 2:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.headache_type), context.getString(R.string.tension)));
                break;
            case 3:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.headache_type), context.getString(R.string.cluster)));
                break;
            case 4:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.headache_type), context.getString(R.string.sinus)));
                break;
            case 5:
                // Unlike the other cases, this label is a literal rather than a resource, and its
                // newline splits the cell across two lines.
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.headache_type), "Mixed Tension\n-Migraine"));
                break;
            case 6:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.headache_type), context.getString(R.string.others)));
                break;

        }

        // Symptom ids 1 to 4 pick a label; other numbers add no symptom row, so, for example, type
        // 7 with symptom 5 leaves only the date row.
        switch (Integer.parseInt(headacheModel.getSymptomId())) {

            case 1:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.symptoms), context.getString(R.string.nausea)));
                break;
            case 2:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.symptoms), context.getString(R.string.vomiting)));
                break;
            case 3:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.symptoms), context.getString(R.string.blurring)));
                break;
            case 4:
                viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.symptoms), context.getString(R.string.others)));
                break;

        }



        // The date row is added whatever the ids were, so every bound row shows at least this
        // line.
        viewHolder.tableLayout.addView(viewHolder.lbTableRow.getTableRow(context.getString(R.string.date), headacheModel.getDate()));

    }




    /**
     * Reads the shared list directly, so the count reflects the caller's current contents.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static, so the listeners below can use the adapter's list and context fields.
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

            // Built once per holder from the item view's context and reused on every bind.
            lbTableRow = new LbTableRow(itemView.getContext());

            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            tableBg = (RelativeLayout) itemView.findViewById(R.id.table_bg);

            btnMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                }
            });

            // The tapped item is looked up by its position at click time, which stays correct
            // after the list shifts.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HeadacheDetailsActivity.class);
                    // getAdapterPosition() returns -1 while the item is being removed or not yet
                    // laid out; such taps are ignored. The element must be Parcelable.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    intent.putExtra("data", (Parcelable) list.get(getAdapterPosition()));
                    // Needed because the stored context may not be an Activity; without it such a
                    // launch fails.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                }
            });


        }


    }


}
