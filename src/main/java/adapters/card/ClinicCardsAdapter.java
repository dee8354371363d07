/*
 * Shows clinic cards in a RecyclerView: each row gets the clinic name, card number, expiry date,
 * an expired badge and a thumbnail loaded with Picasso. The row's more button opens a popup menu
 * whose delete item leads to a confirmation dialog. Confirming posts the card model on the default
 * EventBus. The adapter never changes its list itself, so a subscriber to that event has to remove
 * the card and notify the adapter. compareDates is a static helper that labels two dates as after,
 * before or equal.
 */
package adapters.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.objectModel.ClinicCardModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

import utils.OnItemClickListener;

public class ClinicCardsAdapter extends RecyclerView.Adapter<ClinicCardsAdapter.ViewHolder> {

    /**
     * Held by reference as passed in, so the item count and binding always read the caller's
     * current list. After changing that list the caller has to call a notify method for the rows
     * to match.
     */
    private List<ClinicCardModel> list;

    private OnItemClickListener onItemClickListener;
    HashMap<String, Object> map = new HashMap<>();

    public ClinicCardsAdapter(List<ClinicCardModel> list) {
        this.list = list;
    }

    /**
     * Inflates one row without attaching it to the parent, since RecyclerView attaches it itself.
     * View lookups and the click listener are set up once in the ViewHolder and reused on every
     * bind.
     */
    @Override
    public ClinicCardsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hospitalcard, parent, false);
        return new ClinicCardsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClinicCardsAdapter.ViewHolder holder, int position) {

        Context context = holder.btnMore.getContext();
        ClinicCardModel clinicCardModel = list.get(position);
        holder.tvHospitalName.setText(clinicCardModel.getClinicName());
        holder.tvHospitalcardnum.setText(clinicCardModel.getCardNumber());
        holder.tvHopitalCardExpdate.setText(clinicCardModel.getExpiryDate());
        // Both branches set the badge visibility because holders are recycled: without the GONE
        // branch, a row that once showed an expired card would keep its badge for a valid one.
        if (clinicCardModel.getIs_expired()) {
            holder.expired.setVisibility(View.VISIBLE);

            Log.e("Value is ","Date is Not Expired");

        } else {
            holder.expired.setVisibility(View.GONE);

            Log.d("Return", "getMyTime is Expired ");
        }
        // Every backslash-slash pair is removed from the thumbnail URL, so "a\/b" becomes "ab".
        // A null thumbnail shows the placeholder image.
        if (clinicCardModel.getImageThumb() != null) {
            Picasso.with(Cache.getContext())
                    .load(clinicCardModel.getImageThumb().replace("\\/", ""))
                    .placeholder(R.drawable.userimg)
                    .error(R.drawable.userimg)
                    .into(holder.ivHospCradImage);
        } else {
            // Cancelling matters for a recycled holder whose earlier load may still be running;
            // that load would otherwise finish later and replace the placeholder with another
            // clinic's image.
            Picasso.with(Cache.getContext()).cancelRequest(holder.ivHospCradImage);
            holder.ivHospCradImage.setImageResource(R.drawable.userimg);
        }

    }

    /**
     * Not static, so its click listener can call the adapter's showPopUpMenu, which reads the
     * adapter's list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvHospitalcardnum;
        TextView tvHopitalCardExpdate;
        TextView tvHospitalName;
        TextView expired;
        ImageView ivHospCradImage;

        View btnMore;

        RelativeLayout containerhospitalcard;
        RelativeLayout tableBg;

        public ViewHolder(View itemView) {
            super(itemView);

            btnMore = itemView.findViewById(R.id.imageButton);
            ivHospCradImage = (ImageView) itemView.findViewById(R.id.iv_hospCradImage);
            tvHospitalName = (TextView) itemView.findViewById(R.id.tv_hospitalName);
            expired = (TextView) itemView.findViewById(R.id.expired);
            tvHospitalcardnum = (TextView) itemView.findViewById(R.id.tv_hospitalcardnum);
            tvHopitalCardExpdate = (TextView) itemView.findViewById(R.id.tv_hopitalCardExpdate);
            containerhospitalcard = (RelativeLayout) itemView.findViewById(R.id.containerhospitalcard);
            tableBg = (RelativeLayout) itemView.findViewById(R.id.table_bg);

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it follows inserts and removals made
                    // after binding. Taps while it is NO_POSITION (-1), as the row is being
                    // removed, are ignored.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(view.getContext(), view, position);
                }
            });
        }
    }

    /**
     * All three checks compare millisecond times, so for two plain Dates exactly one of them sets
     * the result: d1 at 1000 ms and d2 at 2000 ms gives "before". Each match prints a line to
     * standard output, followed by a blank line. A null d1 or d2 throws NullPointerException.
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

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The item is looked up in the list when the menu opens, so delete acts on that item even if
     * the list changes in between.
     */
    private void showPopUpMenu(final Context context, View v, final int position) {
        final PopupMenu popup = new PopupMenu(context, v);
        final ClinicCardModel clinicCardModel = list.get(position);
        MenuInflater inflater = popup.getMenuInflater();
        // The listener returns true for every item, so any click counts as consumed, but only
        // action_delete leads anywhere.
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_delete) {
                    showConfirmation(context, clinicCardModel);
                    Log.e("clicniccard", "" + clinicCardModel.getcId());
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * The message is the delete_confirmation1 format string filled with the clinic name. Cancel
     * has no listener and only dismisses the dialog; the delete button posts the model and leaves
     * the list as it is.
     */
    private void showConfirmation(Context context, final ClinicCardModel clinicCardModel) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), clinicCardModel.getClinicName()));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(clinicCardModel);
            }
        });
        builder.show();
    }
}
