/*
 * Lists IdCardsModel items as rows with a name and a Picasso-loaded thumbnail, each with a delete
 * icon. A tap on that icon goes straight to a confirmation dialog, with no popup menu, and
 * confirming posts the model on the default EventBus. Every bind either starts an image load or
 * cancels a pending one, so a recycled row is not left showing an earlier card's picture.
 */
package adapters.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import models.objectModel.IdCardsModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

import utils.OnItemClickListener;

public class IdCardsAdapter extends RecyclerView.Adapter<IdCardsAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    private List<IdCardsModel> list;

    public IdCardsAdapter(List<IdCardsModel> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_id_cards, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The context is used only by the confirmation dialog path; binding itself needs just
        // Picasso and the text view.
        Context context = holder.btnMore.getContext();

        final IdCardsModel ImagingItem = list.get(position);
        holder.tvIdCardType.setText(ImagingItem.getName());

        // A null thumbnail shows the placeholder image.
        if (ImagingItem.getImageThumb() != null) {
            // replace is literal, not a regex: each two-character sequence of backslash then slash
            // is removed, e.g. "a\/b" becomes "ab".
            Picasso.with(Cache.getContext())
                    .load(ImagingItem.getImageThumb().replace("\\/", ""))
                    .placeholder(R.drawable.userimg)
                    .error(R.drawable.userimg)
                    .into(holder.ivCardImage);
        } else {
            // Cancelling matters because a load started for this view's previous item could still
            // finish and overwrite the placeholder.
            Picasso.with(Cache.getContext()).cancelRequest(holder.ivCardImage);
            holder.ivCardImage.setImageResource(R.drawable.userimg);
        }


    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        View btnMore;
        ImageView ivCardImage;
        TextView tvIdCardType, tvDeviceCategory, tvDEviceDEscription;

        public ViewHolder(View itemView) {
            super(itemView);
            // The ivDelete view acts as the delete button for the row.
            btnMore = itemView.findViewById(R.id.ivDelete);
            ivCardImage = (ImageView) itemView.findViewById(R.id.ivIdCard);
            tvIdCardType = (TextView) itemView.findViewById(R.id.tvvIdCardType);

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time; during a pending layout it is -1 and
                    // the tap is ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // The model is fetched at tap time from the current position, so it matches
                    // the row the user actually touched.
                    showConfirmation(v.getContext(), list.get(position));
                }
            });
        }
    }

    private void showConfirmation(final Context context, final IdCardsModel idCardsModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        // The card's name fills the format argument of the confirmation text.
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), idCardsModel.getName()));
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmed card is handed to default-bus subscribers; list is not changed
                // here.
                EventBus.getDefault().post(idCardsModel);
            }
        });
        builder.show();
    }
}
