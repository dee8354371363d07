/*
 * Binds a caller-owned list of HomeLabModel tests to rows and sends row actions outward. Tapping a
 * row launches AddHomeLabsResultActivity with the test and then notifies the listener. The
 * overflow button builds a popup whose choices add a result, open the results dialog, pass the
 * test to the listener for editing, or ask to confirm deletion. Deleting posts the model on the
 * default EventBus and then removes it from the list the adapter shares with its caller. Click
 * handlers read the position when the click happens, not when the row was bound, so rows that
 * moved since binding still resolve to their current item.
 */
package adapters.homelabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import fragments.homelabs.HomeLabsFilterDialog;
import models.objectModel.HomeLabModel;
import models.objectModel.SubTest;
import rc.lifebee.AddHomeLabsResultActivity;
import rc.lifebee.R;
import utils.OnItemClickListener;

/**
 * The user's home lab tests: name and sub-tests per row. Tapping a row opens
 * AddHomeLabsResultActivity to record results for the test. The row menu shows its results
 * (HomeLabsFilterDialog), edits it (listener's onEdit) or, after confirmation, deletes it: the
 * test is posted on the EventBus and removed from the list.
 */
public class HomeLabsAdapter extends RecyclerView.Adapter<HomeLabsAdapter.ViewHolder> {

    /**
     * Held by reference, not copied. The delete path changes this same list, and any change made
     * elsewhere shows only after a notify call.
     */
    private final List<HomeLabModel> list;
    /**
     * May be null, and each use is guarded. It receives onItemClick on a row tap and onEdit from
     * the menu.
     */
    private final OnItemClickListener onItemClickListener;

    public HomeLabsAdapter(List<HomeLabModel> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_recent_home_laps, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeLabModel model = list.get(position);
        holder.tvLine1.setText(model.getUserTestName());
        // The comma-space separator is added only once something is already appended, so sub-tests
        // A, B and C give "A, B, C" with no trailing comma. A null sub-test list leaves the second
        // line empty, which also clears text left over from a recycled row.
        StringBuilder names = new StringBuilder();
        if (model.getSubTests() != null) {
            for (SubTest subTest : model.getSubTests()) {
                if (names.length() > 0) names.append(", ");
                names.append(subTest.getTestname());
            }
        }
        holder.tvLine2.setText(names.toString());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLine1, tvLine2;
        View btnMore;

        ViewHolder(View itemView) {
            super(itemView);
            tvLine1 = itemView.findViewById(R.id.line1);
            tvLine2 = itemView.findViewById(R.id.line2);
            btnMore = itemView.findViewById(R.id.imageButton);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition is negative (NO_POSITION) while the holder is unbound or
                    // a layout pass is pending, and returning here keeps list.get from receiving
                    // -1.
                    if (position < 0) return;
                    // The add-result screen is launched first, and the same test is then still
                    // handed to the listener.
                    addResults(v.getContext(), list.get(position));
                    if (onItemClickListener != null) onItemClickListener.onItemClick(list.get(position));
                }
            });
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position >= 0) showPopUpMenu(v.getContext(), v, list.get(position));
                }
            });
        }
    }

    /**
     * Static because it needs nothing from the adapter. The test travels under the "test_details"
     * key, the same key the results dialog reads its Parcelable from.
     */
    private static void addResults(Context context, HomeLabModel model) {
        Intent intent = new Intent(context, AddHomeLabsResultActivity.class);
        intent.putExtra("from", "home");
        intent.putExtra("test_details", model);
        context.startActivity(intent);
    }

    private void showPopUpMenu(final Context context, View view, final HomeLabModel model) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_home_lab, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_add_result) {
                    addResults(context, model);
                } else if (id == R.id.action_results) {
                    // The dialog needs a support FragmentManager, so with any other kind of
                    // Context the results choice does nothing.
                    if (context instanceof FragmentActivity) {
                        HomeLabsFilterDialog dialog = new HomeLabsFilterDialog();
                        Bundle args = new Bundle();
                        args.putParcelable("test_details", model);
                        dialog.setArguments(args);
                        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "HomeLabsFilterDialog");
                    }
                } else if (id == R.id.action_edit) {
                    if (onItemClickListener != null) onItemClickListener.onEdit(model);
                } else if (id == R.id.action_delete) {
                    showConfirmation(context, model);
                }
                // Returning true marks the click as consumed for every item, including an id that
                // no branch matches.
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(Context context, final HomeLabModel model) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.delete))
                .setMessage(String.format(context.getString(R.string.delete_confirmation1), model.getUserTestName()))
                .setNegativeButton(context.getString(R.string.cancel), null)
                .setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The model is posted while it is still in the list, so subscribers see it
                        // before the row goes away.
                        EventBus.getDefault().post(model);
                        // List.remove(Object) matches with equals and drops only the first equal
                        // entry.
                        list.remove(model);
                        // The whole list is rebound because the index of the removed entry is not
                        // known here.
                        notifyDataSetChanged();
                    }
                })
                .show();
    }
}
