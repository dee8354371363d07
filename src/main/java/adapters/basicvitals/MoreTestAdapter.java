/*
 * Lists MoreTestModel names with alternating row backgrounds. Tapping a row opens MoreTestActivity
 * and passes the tapped model as the "test_details" extra.
 */
package adapters.basicvitals;

import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.MoreTestModel;

import rc.lifebee.MoreTestActivity;
import rc.lifebee.R;

public class MoreTestAdapter extends RecyclerView.Adapter<MoreTestAdapter.ViewHolder> {

	private List<MoreTestModel> list;


	public MoreTestAdapter(List<MoreTestModel> list) {
		this.list = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_lab_filter_results, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.tvLine1.setText(list.get(position).getTestName());
		// Even positions get light gray and odd positions white, so position 0 is gray and
		// position 1 is white. The color is set on every bind because a recycled view keeps the
		// color from its last bind.
		holder.bg.setBackgroundColor(ContextCompat.getColor(holder.bg.getContext(), position % 2 == 0 ? R.color.gray_light_bg : R.color.white));
	}



	@Override
	public int getItemCount() {
		return list.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvLine1;
		View bg;


		public ViewHolder(View itemView) {
			super(itemView);
			tvLine1 = itemView.findViewById(R.id.line1);
			bg = itemView.findViewById(R.id.bg);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The intent is built before the position check, but it is only started when
					// the row is still bound.
					Intent intent = new Intent(view.getContext(), MoreTestActivity.class);
					// The cast needs each model to be Parcelable or it throws at click time; the
					// position is read at click time, and a tap without one is ignored.
					if (getAdapterPosition() == RecyclerView.NO_POSITION) {
						return;
					}
					intent.putExtra("test_details", (Parcelable) list.get(getAdapterPosition()));
					view.getContext().startActivity(intent);
				}
			});
		}
	}
}
