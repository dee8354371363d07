/*
 * Shows the latest lab test results in a RecyclerView, one row per TestLatestTest item, with its
 * name, result, date, normal range and unit. The item's Metroscan result id picks the source of
 * the range and unit. When the id is set, they come from the Metroscan fields; otherwise they come
 * from the item's own normal range and unit.
 */
package adapters.Labs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.TestLatestTest;

import rc.lifebee.R;

public class LabLatestAdapter extends RecyclerView.Adapter<LabLatestAdapter.ViewHolder> {
	/**
	 * The constructor replaces this empty list with the caller's list and keeps it by reference,
	 * so the caller's later changes show up after a notify call.
	 */
	List<TestLatestTest> labTestList = new ArrayList<>();
	Context context;
	public LabLatestAdapter(Context context, List<TestLatestTest> labTestList) {
		this.context = context;
		this.labTestList = labTestList;

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder viewHolder;
		if (null != parent && parent.getTag() instanceof LabSearchAdapter.ViewHolder) {
			viewHolder = (ViewHolder) parent.getTag();
		} else {
			// Inflating with a null parent means the layout params of the row's XML root are not
			// applied to the row.
			View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.latest_lab_report_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.caption.setText(labTestList.get(position).getTestName());
		holder.result.setText("Result : "+labTestList.get(position).getValue());
		// Only the text before the first space of the test date is shown. A value of the form "day
		// time" shows just the day part, and a value with no space shows whole.
		holder.date.setText(""+labTestList.get(position).getTestDate().split(" ")[0]);
		// A null Metroscan id selects the item's own range and unit; any non-null id switches both
		// rows to the Metroscan values.
		if (labTestList.get(position).getMetroscanTestResultId()==null){
			holder.default_value.setText("Normal Range: "+labTestList.get(position).getNormalRange());
			holder.unit.setText("Unit : "+labTestList.get(position).getunit());
		}else{
			holder.default_value.setText("Normal Range: "+labTestList.get(position).getMetroscanTestResultNormalValue());
			holder.unit.setText("Unit : "+labTestList.get(position).getMetroscanTestResultUnit());
		}

	}

	@Override
	public int getItemCount() {
		return labTestList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView caption,result,date,unit;
		TextView default_value ;
		public ViewHolder(View itemView) {
			super(itemView);
			caption = itemView.findViewById(R.id.value);
			result = itemView.findViewById(R.id.result);
			unit = itemView.findViewById(R.id.unit);
			date = itemView.findViewById(R.id.date);
			default_value = itemView.findViewById(R.id.default_value);
		}
	}
}
