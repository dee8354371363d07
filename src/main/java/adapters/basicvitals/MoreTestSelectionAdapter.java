/*
 * Lists MoreTestModel names, each with a checkbox. Each check change is written back into the
 * model's selected flag, so the list itself holds the selections for whoever shares it.
 */
package adapters.basicvitals;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.MoreTestModel;

import rc.lifebee.R;
import rc.lifebee.activeandroid.util.Log;

public class MoreTestSelectionAdapter extends RecyclerView.Adapter<MoreTestSelectionAdapter.ViewHolder> {
    private List<MoreTestModel> list;

    public MoreTestSelectionAdapter(List<MoreTestModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_single_line_with_check, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvLine1.setText(list.get(position).getTestName());
        Log.d("jhhhhhj", "jjkjkj"+holder.tvLine1);
        // The box is restored from the model on each bind, so every row shows its own item's
        // state.
        holder.checkBox.setChecked(list.get(position).isSelected());
        // Marking the holder not recyclable stops it from being reused for another item, so the
        // checkbox listener never writes into the wrong model.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLine1;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLine1 = itemView.findViewById(R.id.line1);
            checkBox = itemView.findViewById(R.id.checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the position at change time; a change while the item is unbound (-1)
                    // is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The new state is read from the button and stored in the model at the current
                    // adapter position.
                    list.get(getAdapterPosition()).setSelected(buttonView.isChecked());
                }
            });
        }
    }
}
