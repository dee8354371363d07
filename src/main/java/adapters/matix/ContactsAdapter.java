/*
 * Shows ContactsModel entries as rows of name and number. A row tap forwards the contact to an
 * optional listener, and the overflow button opens a popup whose delete choice leads to a
 * confirmation dialog. Confirming only posts the contact on the default EventBus and leaves the
 * list untouched. Removing the row and refreshing therefore falls to whoever receives the event
 * and owns the list.
 */
package adapters.matix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.ContactsModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import utils.OnItemClickListener;

/**
 * The life-tools contacts of one category: name and number per row. Tapping a row hands the
 * contact to the item-click callback (ContactsFragment dials it); the row's menu deletes it after a
 * confirmation by posting the contact on the EventBus, where ContactsFragment.onDelete removes it
 * on the server.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    /**
     * Shared with the caller and never modified here.
     */
    private final List<ContactsModel> list;
    /**
     * Set after construction and may stay null, in which case row taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public ContactsAdapter(List<ContactsModel> list) {
        this.list = list;
    }

    /**
     * Taps read this field when they happen, so a later call also takes effect for rows that are
     * already bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_matrix_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContactsModel model = list.get(position);
        holder.tvName.setText(model.getName());
        holder.tvNumber.setText(model.getPhoneNumber());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvNumber;
        View btnMore;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            btnMore = itemView.findViewById(R.id.btnMore);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION arises while a row is being removed or is not yet laid out, and
                    // the check keeps list.get from receiving -1.
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION)
                        onItemClickListener.onItemClick(list.get(position));
                }
            });
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) showPopUpMenu(v, list.get(position));
                }
            });
        }
    }

    /**
     * The popup is anchored to the overflow button, and the button's context is reused for the
     * confirmation dialog.
     */
    private void showPopUpMenu(final View anchor, final ContactsModel model) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        menu.getMenuInflater().inflate(R.menu.menu_delete, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any other menu id is ignored but still reported as handled.
                if (item.getItemId() == R.id.action_delete) showConfirmation(anchor.getContext(), model);
                return true;
            }
        });
        menu.show();
    }

    private void showConfirmation(Context context, final ContactsModel model) {
        // The message uses delete_confirmation1 as a format string with the contact's name as its
        // argument. Cancel has a null listener, so it only dismisses. Delete posts the model as it
        // is and calls no notify method, so the row stays until the list owner removes it and
        // refreshes.
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(String.format(context.getString(R.string.delete_confirmation1), model.getName()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> EventBus.getDefault().post(model))
                .show();
    }
}
