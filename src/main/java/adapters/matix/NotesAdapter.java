/*
 * Binds NotesModel entries to rows of title and description. The listener, set after construction,
 * gets onItemClick on a row tap and onEdit from the popup. Deletion goes through a confirmation
 * dialog that only posts the note on the default EventBus. Nothing here removes the row or
 * refreshes the list, so that is left to whoever handles the event.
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

import models.objectModel.NotesModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import utils.OnItemClickListener;

/**
 * The life-tools notes: title and text per row. The row's menu edits a note (the listener's
 * onEdit, which opens AddNotesDialog on it) or deletes it after a confirmation by posting it on the
 * EventBus, where NotesFragment.onDelete removes it on the server.
 */
public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {

    /**
     * Shared with the caller and only read here.
     */
    private final List<NotesModel> list;
    /**
     * May be null. Row taps are then dropped and the edit choice does nothing.
     */
    private OnItemClickListener onItemClickListener;

    public NotesAdapter(List<NotesModel> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_matrix_note, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotesModel model = list.get(position);
        // The note's name fills the title view and is also the name shown in the delete prompt.
        holder.tvTitle.setText(model.getName());
        holder.tvDescription.setText(model.getDescription());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDescription;
        View btnMore;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            btnMore = itemView.findViewById(R.id.btnMore);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved at click time, and NO_POSITION during removal or a
                    // pending layout skips the callback.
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

    private void showPopUpMenu(final View anchor, final NotesModel model) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        // menu_edit_delete supplies the two choices handled below.
        menu.getMenuInflater().inflate(R.menu.menu_edit_delete, menu.getMenu());
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_delete) {
                    showConfirmation(anchor.getContext(), model);
                } else if (item.getItemId() == R.id.action_edit && onItemClickListener != null) {
                    onItemClickListener.onEdit(model);
                }
                // Returning true consumes the click for any item, matched or not.
                return true;
            }
        });
        menu.show();
    }

    /**
     * The confirmation text formats delete_confirmation1 with the note's name, and Cancel only
     * dismisses. Delete posts the model without touching the list or calling notify.
     */
    private void showConfirmation(Context context, final NotesModel model) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(String.format(context.getString(R.string.delete_confirmation1), model.getName()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, (dialog, which) -> EventBus.getDefault().post(model))
                .show();
    }
}
