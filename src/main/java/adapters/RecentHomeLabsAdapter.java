/*
 * Lists recent home lab entries, with one row showing the entry's title and the date of its first
 * data item. Tapping a row opens RecentHomeLabsResultsActivity and passes the entry three ways: as
 * an object extra, as Gson JSON and as its id. The overflow menu offers edit, which is handed to
 * the optional OnItemClickListener, and delete, which asks for confirmation. A confirmed delete
 * posts the entry on the EventBus and removes it from the shared list.
 */
package adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import models.objectModel.RecentHomelabsData;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.RecentHomeLabsResultsActivity;

import utils.OnItemClickListener;

public class RecentHomeLabsAdapter extends RecyclerView.Adapter<RecentHomeLabsAdapter.ViewHolder> {

    /**
     * Shared by reference with the caller; a confirmed delete removes from this same list.
     */
    private List<RecentHomelabsData> list;
    private OnItemClickListener onItemClickListener;

    public RecentHomeLabsAdapter(List<RecentHomelabsData> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_recent_home_laps, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        RecentHomelabsData recentHomelabsData = list.get(i);
        Log.e("adapter", "Result is " + new Gson().toJson(recentHomelabsData));
        viewHolder.tvLine1.setText(recentHomelabsData.getTitle());
        viewHolder.tvLine2.setText("");
        try {
            if (recentHomelabsData.getData() != null) {
                // The "" + prefix turns the date value into a String whatever type getDate()
                // returns.
                viewHolder.tvLine2.setText("" + recentHomelabsData.getData().get(0).getDate());
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLine1;
        TextView tvLine2;
        View bg;
        View btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLine1 = itemView.findViewById(R.id.line1);
            tvLine2 = itemView.findViewById(R.id.line2);
            bg = itemView.findViewById(R.id.bg);
            btnMore = itemView.findViewById(R.id.imageButton);
            // Set once per holder. getAdapterPosition() picks the entry at click time, so clicks
            // follow the row's current position rather than the one it had when first bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    RecentHomelabsData recentHomelabsData = list.get(getAdapterPosition());
                    Log.e("adapter on click", "Result is " + new Gson().toJson(recentHomelabsData));
                    String id = recentHomelabsData.getId();
                    Log.d("chkids", "popo" + id);
                    Intent intent = new Intent(v.getContext(), RecentHomeLabsResultsActivity.class);
                    intent.putExtra("test_details", recentHomelabsData);
                    // The same entry is also sent as Gson JSON alongside the object extra, so the
                    // receiving screen can read either form.
                    intent.putExtra("json", new Gson().toJson(recentHomelabsData));
                    intent.putExtra("testId", id);
                    v.getContext().startActivity(intent);
                }
            });
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(v.getContext(), v, position);
                }
            });
        }
    }

    /**
     * Inflates a menu with edit and delete. Edit goes to onItemClickListener.onEdit only when a
     * listener was supplied; with null, choosing edit does nothing.
     */
    private void showPopUpMenu(final Context context, View btn, final int position) {
        PopupMenu popup = new PopupMenu(context, btn);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_edit_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete: {
                        showConfirmation(context, list.get(position));
                    }
                    break;
                    case R.id.action_edit: {
                        if (onItemClickListener != null) {
                            onItemClickListener.onEdit(list.get(position));
                        }
                    }
                    break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The message fills the delete_confirmation1 format with the entry's title. On confirm, the
     * entry is posted first, while it is still in the list, and then removed. list.remove(Object)
     * drops the first element equal to it. notifyDataSetChanged rebinds every row, not just the
     * removed one.
     */
    private void showConfirmation(final Context context, final RecentHomelabsData recentVitalModel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), recentVitalModel.getTitle()));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(recentVitalModel);
                list.remove(recentVitalModel);
                notifyDataSetChanged();
            }
        });
        builder.show();
    }

}
