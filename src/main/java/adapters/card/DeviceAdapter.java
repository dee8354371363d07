/*
 * Lists saved devices in a RecyclerView, showing the name, a category label looked up from a
 * string array, the description, a status message coloured by status, and a thumbnail loaded with
 * Picasso. Tapping a row hands its DeviceModel to the item click listener when one is set. The
 * more button goes straight to a delete confirmation. Confirming posts the model on the default
 * EventBus without touching the list, so a subscriber has to remove the item and notify the
 * adapter.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import models.objectModel.DeviceModel;
import models.objectModel.DeviceStatusModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

import utils.OnItemClickListener;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    List<DeviceStatusModel> statusModels;
    private List<DeviceModel> list;

    private OnItemClickListener onItemClickListener;

    /**
     * Keeps the caller's list by reference; rows reflect changes to it only after a notify call.
     */
    public DeviceAdapter(List<DeviceModel> list) {
        this.list = list;
    }

    @Override
    public DeviceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_savedevice, parent, false);
        return new DeviceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceAdapter.ViewHolder holder, int position) {

        Context context = holder.btnMore.getContext();
        DeviceModel deviceModel = list.get(position);
        // The category is a one-based code: "3" parses to 3 and selects index 2, the third entry
        // of device_category_list. A non-numeric code throws NumberFormatException, and "0" or a
        // code past the array's length throws ArrayIndexOutOfBoundsException, so binding needs a
        // valid code.
        String category = context.getResources().getStringArray(R.array.device_category_list)[Integer.parseInt(deviceModel.getCategory()) - 1];
        holder.tvDeviceName.setText(deviceModel.getDeviceName());
        holder.tvDeviceCategory.setText(category);
        holder.tvDEviceDEscription.setText(deviceModel.getDescription());
        holder.tvStatus.setText(deviceModel.getStatusMessage());
        // Only the exact string "1" gives green, and any other value gives red. The colour is set
        // in both branches because a recycled holder would otherwise keep the previous row's
        // colour.
        if (deviceModel.getStatus().equals("1")) {
            holder.tvStatus.setTextColor(ContextCompat.getColor(Cache.getContext(), R.color.green_light));
        } else {
            holder.tvStatus.setTextColor(ContextCompat.getColor(Cache.getContext(), R.color.red_err));
        }


        // Backslash-slash pairs are removed from the URL as in the other adapters. A null
        // thumbnail shows the placeholder image.
        if (deviceModel.getImageThumb() != null) {
            Picasso.with(Cache.getContext())
                    .load(deviceModel.getImageThumb().replace("\\/", ""))
                    .placeholder(R.drawable.userimg)
                    .error(R.drawable.userimg)
                    .into(holder.ivDeviceImage);
        } else {
            // Stops any load still pending for this recycled image view before showing the
            // placeholder, so an older request cannot replace it.
            Picasso.with(Cache.getContext()).cancelRequest(holder.ivDeviceImage);
            holder.ivDeviceImage.setImageResource(R.drawable.userimg);
        }

    }

    /**
     * Same logic as the clinic adapter's helper: for two plain Dates exactly one of after, before
     * or equal is returned, and the matching line is printed to standard output.
     */
    public static String compareDates(Date d1, Date d2) {
        String t = "";
        if (d1.after(d2)) {
            System.out.println("Date1 is after Date2");
            t = "after";
        }

        if (d1.before(d2)) {
            System.out.println("Date1 is before Date2");
            t = "before";
        }

        if (d1.equals(d2)) {
            System.out.println("Date1 is equal Date2");
            t = "equal";
        }
        System.out.println();
        return t;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceName;
        TextView tvDeviceCategory;
        TextView tvDEviceDEscription;
        TextView deviceExpired;
        TextView tvStatus;
        ImageView ivDeviceImage;

        View btnMore;

        public ViewHolder(View itemView) {
            super(itemView);

            btnMore = itemView.findViewById(R.id.imageButton);
            ivDeviceImage = (ImageView) itemView.findViewById(R.id.iv_deviceImage);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_devicelName);
            tvDeviceCategory = (TextView) itemView.findViewById(R.id.tv_deviceCategory);
            tvDEviceDEscription = (TextView) itemView.findViewById(R.id.tv_deviceDescription);
            deviceExpired = (TextView) itemView.findViewById(R.id.deviceExpired);
            tvStatus = (TextView) itemView.findViewById(R.id.tv_deviceStatus);


            // The position is read when the tap happens and checked against NO_POSITION, so a row
            // that is being removed sends nothing. A null listener also makes the tap do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(list.get(getAdapterPosition()));
                    }
                }
            });

            // Goes directly to the confirmation dialog, without the popup menu, using the item at
            // the current position.
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showConfirmation(view.getContext(), list.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Unlike the clinic adapter, this reads the item from the list only when delete is picked,
     * using the position captured when the menu opened. If the list changed in between, whatever
     * item now sits at that index is the one confirmed.
     */
    private void showPopUpMenu(final Context context, View v, final int position) {
        final PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_delete) {
                    showConfirmation(context, list.get(position));
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The message is delete_confirmation1 filled with the device name. Cancel only dismisses the
     * dialog, and delete posts the model on EventBus.
     */
    private void showConfirmation(Context context, final DeviceModel deviceModel) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), deviceModel.getDeviceName()));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(deviceModel);
            }
        });
        builder.show();
    }
}
