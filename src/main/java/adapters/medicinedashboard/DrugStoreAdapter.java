/*
 * Lists DrugDbModel entries. Each row shows the entry's generic name, an editable comment field
 * and a close icon that drops the entry. When a row's field loses focus, the typed text is written
 * back into the model at that row's index. The adapter keeps the caller's list by reference, so
 * getSelectedList hands back that same list with every edit and removal applied.
 */
package adapters.medicinedashboard;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.DrugDbModel;

import rc.lifebee.R;

public class DrugStoreAdapter extends RecyclerView.Adapter<DrugStoreAdapter.ViewHolder> {
    private static final String TAG = "Comments";
    protected View rootView;
    DrugDbModel drugDbModel = new DrugDbModel();
    /**
     * Scratch holder for the text read in any row's focus handler; all rows share it and it holds
     * only the last value read.
     */
    String comments;
    List<DrugDbModel> list;
    Context mContext;

    public DrugStoreAdapter(Context mContext, List<DrugDbModel> list) {
        Log.d("asdkhufdsaku", "DrugStoreAdapter: "+list.size());
        this.mContext = mContext;
        // The list is kept by reference, so removals and comment edits made here change the
        // caller's list.
        this.list = list;
    }

    public DrugStoreAdapter(Context mContext, DrugDbModel data, int position) {
        this.mContext = mContext;
    }

    @Override
    public DrugStoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drugstore, parent, false);
        return new DrugStoreAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DrugStoreAdapter.ViewHolder holder, final int position) {


        holder.drugName.setText(list.get(position).getGenericName());
        // The field is filled from the model's comments, so text saved when focus was lost shows
        // again when the row is rebound.
        holder.etDrugQuantity.setText(list.get(position).getComments());
        holder.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("asdsdsa12321", "111 onClick: "+list.size());
                // The entry leaves the caller's list right away. The notify calls that follow ask
                // the RecyclerView to rebind, and the final notifyDataSetChanged rebinds every
                // row.
                list.remove(position);
                Log.d("asdsdsa12321", "222 onClick: "+list.size());

                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
                notifyDataSetChanged();
            }

        });
        holder.etDrugQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // pos is copied when the listener is made; each rebind creates a new listener that
            // holds the row's current position.
            int pos = position;
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // store the typed comment once the field loses focus
                if (!hasFocus && !list.isEmpty()) {
                    try {
                        // Example: with two rows, if row 1 is removed while its field still has
                        // focus, pos 1 points past a list of size 1, so get throws and the typed
                        // text is dropped.
                        comments = holder.etDrugQuantity.getText().toString();
                        list.get(pos).setComments(comments);
                    } catch (IndexOutOfBoundsException e) {
                        // item was removed in the meantime
                    }
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<DrugDbModel> getSelectedList() {
        return list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        protected TextView drugName;
        protected ImageView ivClose;
        protected EditText etDrugQuantity;

        protected View rootView;


        public ViewHolder(View itemView) {
            super(itemView);

            this.ivClose = (ImageView) itemView.findViewById(R.id.ivCloseDrug);
            this.drugName = (TextView) itemView.findViewById(R.id.drugName);
            this.etDrugQuantity = (EditText) itemView.findViewById(R.id.etDrugQuantity);
        }


    }

}
