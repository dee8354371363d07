/*
 * Binds ImagingItem records to rows showing name, type, description and a document image fetched
 * from the server with Picasso. A tap on the whole row is passed to an optional
 * OnItemClickListener with the item at that position. A tap on the more button opens a
 * confirmation dialog, and confirming posts the item on the default EventBus. The adapter reads
 * its list but never changes it, so removing a confirmed item happens outside this class.
 */
package adapters.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import api.Api;
import api.ApiEndPoints;

import com.squareup.picasso.Picasso;

import java.util.List;

import models.objectModel.DeviceStatusModel;
import models.responseModel.ImagingCategoryItem;
import models.responseModel.ImagingItem;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

import utils.OnItemClickListener;

public class ImagingAdapter extends RecyclerView.Adapter<ImagingAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    private List<ImagingItem> list;
    List<DeviceStatusModel> statusModels;
    List<ImagingCategoryItem> listCategory;

    public ImagingAdapter(List<ImagingItem> list, List<ImagingCategoryItem> listCategory) {
        this.list = list;
        this.listCategory = listCategory;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_imaging_item, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row's status text is always hidden and its category text is set inside a guard.
        final ImagingItem ImagingItem = list.get(position);
        String imagingType = ImagingItem.getImagingType();
        holder.tvDeviceName.setText(ImagingItem.getImagingName());
        holder.tvDEviceDEscription.setText(ImagingItem.getDescription());
        // Hidden on every bind, so a recycled view never shows a status from earlier use.
        holder.tvStatus.setVisibility(View.GONE);
        // Any exception thrown while reading or setting the type name is swallowed, so the rest of
        // the row still binds.
        try {
            holder.tvDeviceCategory.setText(ImagingItem.getImagingTypeName());

        } catch (Exception e) {
        }


        // The null check is on getFileName(), which the URL is built from.
        // A null name skips the load and shows the placeholder instead of the recycled image.
        if (ImagingItem.getFileName() != null) {

            // The file name is appended after the value returned by Api.serverUrl for the
            // uploads/documents/ path. The placeholder shows while loading and the same drawable
            // on error.
            Picasso.with(Cache.getContext())
                    .load(Api.serverUrl(ApiEndPoints.BASE_SERVER + "uploads/documents/") + ImagingItem.getFileName())
                    .placeholder(R.drawable.userimg)
                    .error(R.drawable.userimg)
                    .into(holder.ivDeviceImage);
        } else {
            // Cancels any load still pending from this view's previous item so it cannot overwrite
            // the placeholder.
            Picasso.with(Cache.getContext()).cancelRequest(holder.ivDeviceImage);
            holder.ivDeviceImage.setImageResource(R.drawable.userimg);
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
        ImageView ivDeviceImage;
        TextView tvDeviceName, tvDeviceCategory, tvDEviceDEscription, deviceExpired, tvStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            btnMore = itemView.findViewById(R.id.imageButton);
            ivDeviceImage = (ImageView) itemView.findViewById(R.id.iv_deviceImage);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_devicelName);
            tvDeviceCategory = (TextView) itemView.findViewById(R.id.tv_deviceCategory);
            tvDEviceDEscription = (TextView) itemView.findViewById(R.id.tv_deviceDescription);
            deviceExpired = (TextView) itemView.findViewById(R.id.deviceExpired);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_deviceStatus);
            // Row taps go to onItemClickListener with the item at the current position; nothing
            // happens when no listener has been set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again on the next line; both reads happen in the same
                    // click, so they return the same value.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(list.get(getAdapterPosition()));
                    }
                }
            });

            // The more button goes straight to the confirmation dialog without the popup menu.
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION (-1) occurs while the adapter is mid-update; the tap is dropped
                    // rather than indexing list with -1.
                    if (position == RecyclerView.NO_POSITION) return;
                    showConfirmation(v.getContext(), list.get(position));
                }
            });
        }
    }

    private void showPopUpMenu(final Context context, View v, final int position) {
        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_delete) {
                    showConfirmation(context, list.get(position));
                }
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(final Context context, final ImagingItem deviceModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        // The message is a fixed English string, unlike the other adapters, which format a
        // resource with the record's name.
        builder.setMessage("Are you sure you want to delete this record ?");
        // A null listener makes Cancel simply dismiss the dialog.
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Subscribers for ImagingItem on the default bus receive the item; this adapter
                // neither removes it nor refreshes.
                EventBus.getDefault().post(deviceModel);
            }
        });
        builder.show();
    }
}
