/*
 * Shows a list of test models as rows, each with a name and a checkbox. Every checkbox change is
 * written back into the model's selected flag. The adapter keeps the caller's list by reference,
 * so after the user edits, the caller reads the choices straight from that list.
 */
package rc.lifebee;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.MoreTestModel;

import rc.lifebee.activeandroid.util.Log;

public class CommonTestAdapter extends RecyclerView.Adapter<CommonTestAdapter.ViewHolder> {

  private List<MoreTestModel> list;


  public CommonTestAdapter(List<MoreTestModel> list) {
    this.list = list;

  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_single_line_with_check
        , parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {

    holder.tvLine1.setText(list.get(position).getTestName());
    Log.d("jhhhhhj", "jjkjkj" + holder.tvLine1);
    holder.checkBox.setChecked(list.get(position).isSelected());

    // Marks the holder non-recyclable, so a row view is not reused for a different position while
    // it is on screen.
    holder.setIsRecyclable(false);
  }

  @Override
  public int getItemCount() {

    return this.list.size();
  }

  /**
   * Non-static, so the listener can reach the adapter's list.
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    CheckBox checkBox;
    TextView tvLine1;

    public ViewHolder(View itemView) {
      super(itemView);

      tvLine1 = itemView.findViewById(R.id.line1);
      checkBox = itemView.findViewById(R.id.checkBox);
      // Installed once per holder. On each change it looks up the model by the holder's current
      // adapter position. It also fires from setChecked in onBindViewHolder, where it writes back
      // the same value.
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          MoreTestModel element = list.get(getAdapterPosition());
          element.setSelected(buttonView.isChecked());
        }
      });
    }
  }
}
