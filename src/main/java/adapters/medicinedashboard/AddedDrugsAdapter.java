/*
 * Shows a list of added drugs, each row with a comment line and a close icon, backed by four
 * parallel string lists from the caller: names, comments, drug ids and generic ids. Each row binds
 * the name and comment found at its position. Tapping the close icon removes that index from all
 * four lists, which keeps them aligned, and then tells the RecyclerView which rows moved. The
 * getters return the same list objects the adapter edits, so a caller that reads them after
 * removals sees the trimmed lists.
 */
package adapters.medicinedashboard;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DrugDbModel;

import rc.lifebee.R;

public class AddedDrugsAdapter extends RecyclerView.Adapter<AddedDrugsAdapter.ViewHolder> {
    ArrayList<String> newAddedComments;
protected View rootView;
    List<DrugDbModel> list;
    Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list, so the row count always
     * follows the list that was passed in.
     */
    ArrayList<String> newAddedDrugs = new ArrayList<>();
    ArrayList<String> newAddedGenericID;
    ArrayList<String> newAddedDrugsId;


    /**
     * The four lists must be index-aligned and of equal length: row i shows list[i] and code[i],
     * and a removal drops index i from every list.
     */
    public AddedDrugsAdapter(Context mContext, ArrayList<String> list, ArrayList<String> code, ArrayList<String> did, ArrayList<String> genericId) {
        Log.d("asdkhufdsaku", "AddedDrugsAdapter: ");
        this.mContext = mContext;
        this.newAddedDrugs = list;
        this.newAddedComments = code;
        this.newAddedGenericID = genericId;
        this.newAddedDrugsId = did;

    }

    public ArrayList<String> getNewAddedDrugsId() {
        return newAddedDrugsId;
    }

    @Override
    public AddedDrugsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_added_drug_adapter, parent, false);
        return new AddedDrugsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AddedDrugsAdapter.ViewHolder holder, final int position) {

        holder.addedDrugName.setText(newAddedDrugs.get(position));
        holder.drugComments.setText(newAddedComments.get(position));
        holder.ivCloseAddeDrug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same index is removed from all four lists so that, for example, the id at
                // index 2 still belongs to the name at index 2 afterwards.
                newAddedDrugs.remove(position);
                newAddedComments.remove(position);
                newAddedGenericID.remove(position);
                newAddedDrugsId.remove(position);

                // notifyItemRemoved animates the row away. notifyItemRangeChanged then rebinds the
                // rows from this index onward, so each row that shifted up gets a close listener
                // holding its new index.
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, newAddedDrugs.size());



            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the names list alone, which relies on the other three lists having
        // the same length.
        return newAddedDrugs.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        protected TextView addedDrugName;
        protected TextView drugComments;
        protected ImageView ivCloseAddeDrug;
        protected View rootView;


        public ViewHolder(View itemView) {
            super(itemView);

            this.addedDrugName = (TextView) itemView.findViewById(R.id.addedDrugName);
            this.drugComments = (TextView) itemView.findViewById(R.id.addedDrugComment);
            this.ivCloseAddeDrug = (ImageView) itemView.findViewById(R.id.ivCloseAddeDrug);
        }
    }

    /**
     * Returns the live names list, including any removals made through the close icon.
     */
    public ArrayList<String> getSelectedList() {
        return newAddedDrugs;
    }

    public ArrayList<String> getSelectedCommentList() {
        return newAddedComments;
    }

    public ArrayList<String> getNewAddedGenericID() {
        return newAddedGenericID;
    }


}
