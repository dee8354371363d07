/*
 * Lists DonorModel cards in a RecyclerView, each row showing the card name and the card's image,
 * which Picasso fetches from the server's uploads/documents folder. The delete icon opens a
 * confirmation dialog, and confirming posts the DonorModel on the default EventBus. The adapter
 * leaves its list unchanged, so a subscriber has to remove the card and notify the adapter.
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

import api.Api;
import api.ApiEndPoints;

import models.objectModel.DonorModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

import utils.OnItemClickListener;

public class DonorCardsAdapter extends RecyclerView.Adapter<DonorCardsAdapter.ViewHolder> {

    private List<DonorModel> list;

    private OnItemClickListener onItemClickListener;

    /**
     * Stores the caller's list by reference, so rows follow changes to it only after notify calls.
     */
    public DonorCardsAdapter(List<DonorModel> list) {
        this.list = list;
    }

    @Override
    public DonorCardsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_id_cards, parent, false);
        return new DonorCardsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DonorCardsAdapter.ViewHolder holder, int position) {

        Context context = holder.btnMore.getContext();
        DonorModel donorModel = list.get(position);

        // The card name is set on every bind, so a recycled row always shows the current item's
        // name.
        holder.tvIdCardType.setText(donorModel.getCardName());

        // The null check is on getFileName(), which the URL is built from. Backslash-slash pairs
        // are removed.
        if (donorModel.getFileName() != null) {
            // The URL is Api.serverUrl applied to BASE_SERVER plus "uploads/documents/", with the
            // cleaned file name appended. A file name of "x\/card.jpg" becomes "xcard.jpg" at the
            // end of that base.
            Picasso.with(Cache.getContext())
                    .load(Api.serverUrl(ApiEndPoints.BASE_SERVER + "uploads/documents/") + donorModel.getFileName().replace("\\/", ""))
                    .placeholder(R.drawable.userimg)
                    .error(R.drawable.userimg)
                    .into(holder.ivCardImage);
        } else {
            // Cancels any load still pending from this holder's previous item, so it cannot
            // overwrite the placeholder.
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
        TextView tvDeviceCategory;
        TextView tvDEviceDEscription;
        ImageView ivCardImage;
        TextView tvIdCardType;

        View btnMore;

        public ViewHolder(View itemView) {
            super(itemView);

            // The delete icon is found as ivDelete and kept in btnMore; it is the only view the
            // holder gives a click listener.
            btnMore = itemView.findViewById(R.id.ivDelete);
            ivCardImage = (ImageView) itemView.findViewById(R.id.ivIdCard);
            tvIdCardType = (TextView) itemView.findViewById(R.id.tvvIdCardType);

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time; NO_POSITION, which occurs while the row is
                    // being removed, makes the tap do nothing.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showConfirmation(view.getContext(), list.get(position));
                }
            });
        }
    }

    /**
     * The message is delete_confirmation1 filled with the card name. Cancel only dismisses the
     * dialog, and delete posts the model.
     */
    private void showConfirmation(Context context, final DonorModel DonorModel) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), DonorModel.getCardName()));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(DonorModel);
            }
        });
        builder.show();
    }
}
