/*
 * Shows each NewLabsTestData as a six-row table of label and value, with a menu button that offers
 * edit and delete. Edit passes the item to the listener's onEdit. Delete first asks for
 * confirmation, then passes the item to onItemClick, removes it from the list and redraws. The
 * list is held by reference, so the removal also changes the caller's list.
 */
package adapters.basicvitals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.NewLabsTestData;

import rc.lifebee.R;

import utils.LbTableRow;
import utils.OnItemClickListener;

public class LabsNewTestAdapter extends RecyclerView.Adapter<LabsNewTestAdapter.ViewHolder> {
	private List<NewLabsTestData> list;
	private OnItemClickListener onItemClickListener;

	public LabsNewTestAdapter(List<NewLabsTestData> list) {
		this.list = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_table, parent, false);
		return new LabsNewTestAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		NewLabsTestData test = list.get(position);
		Context context=holder.btnMore.getContext();
		// Holders are recycled, so the rows of the previous item must be cleared before new ones
		// are added, or they would stack up.
		holder.tableLayout.removeAllViews();
		// The explicit indexes 0 to 5 fix the row order: name, values, details, minimum, maximum,
		// date.
		holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.test_name), test.getTestName()), 0);
		holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.test_values), test.getResultValue()), 1);
		holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.test_details), test.getTestDetails()), 2);
		holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.test_min_values), test.getMinValue()), 3);
		holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.test_max_values), test.getMaxValue()), 4);
		holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.date), test.getTestDate()), 5);
	}

	/**
	 * The listener may stay unset. Edit is then skipped, and confirming a delete does nothing.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TableLayout tableLayout;
		LbTableRow lbTableRow;
		View btnMore;

		public ViewHolder(View itemView) {
			super(itemView);
			tableLayout = itemView.findViewById(R.id.tableLayout);
			lbTableRow = new LbTableRow(itemView.getContext());
			btnMore = itemView.findViewById(R.id.imageButton);
			btnMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is read at click time; it is -1 when the item is no longer
					// bound, and such a click is ignored.
					int position = getAdapterPosition();
					if (position == RecyclerView.NO_POSITION) return;
					showPopUpMenu(view.getContext(), view, position);
				}
			});
		}
	}

	/**
	 * The position is the one captured when the button was clicked; the menu uses it later to pick
	 * the item.
	 */
	private void showPopUpMenu(final Context context, View view, final int position) {
		PopupMenu popup = new PopupMenu(context, view);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu_edit_delete, popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.action_delete:
						showConfirmation(context, list.get(position));
						break;
					case R.id.action_edit:
						if (onItemClickListener != null)
							onItemClickListener.onEdit(list.get(position));
						break;
				}
				// True is returned for every menu id, so each click counts as handled, even one
				// for an id with no case.
				return true;
			}
		});
		popup.show();
	}

	private void showConfirmation(Context context, NewLabsTestData testModel) {
		// The title falls back to "data" when the model or its test name is null.
		String title = testModel == null ? "data" : (testModel.getTestName() != null ? testModel.getTestName() : "data");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.delete));
		builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), title));
		builder.setNegativeButton(context.getString(R.string.cancel), null);
		builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Without a listener the positive button neither reports the item nor removes it.
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(testModel);
					// remove(Object) drops the first element equal to the model, and the full
					// redraw re-binds every row.
					list.remove(testModel);
					notifyDataSetChanged();
				}
			}
		});
		builder.show();
	}

}
