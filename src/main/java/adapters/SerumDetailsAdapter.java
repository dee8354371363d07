/*
 * Binds a list of investigation details to rows labelled by date, and its holders wire two clicks
 * that look up the entry by current adapter position. Tapping the date builds an Intent for
 * SerumDetailPage that carries the whole details object plus the result and each computed score as
 * separate extras. Tapping the overflow button opens a one-item popup; choosing delete shows a
 * confirmation dialog, and only its positive button posts the entry to the default EventBus.
 * Nothing here removes the entry from the list or refreshes the rows.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.responseModel.InvestigationDetailsResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.SerumDetailPage;

/**
 * Serum biomarker results, one row per saved result labelled by its date. Tapping the date opens
 * SerumDetailPage with the entered values and the scores the server computed (NAFLD fibrosis
 * score, fatty liver index, FIB-4, APRI, MAFLD, HOMA-IR). The overflow button offers delete, which
 * after confirmation posts the result on the EventBus for SerumBiomarkersActivity.onDelete.
 */
public class SerumDetailsAdapter extends RecyclerView.Adapter<SerumDetailsAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero rows, so no bind or click ever reads it.
     */
    private final List<InvestigationDetailsResponse.InvestigationDetails> list;
    /**
     * Used both for the date label string and as the context that starts SerumDetailPage.
     */
    private final Activity activity;

    public SerumDetailsAdapter(List<InvestigationDetailsResponse.InvestigationDetails> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investigation_date, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InvestigationDetailsResponse.InvestigationDetails details = list.get(position);
        // The label is the date string resource, then " : ", then createdOn exactly as the server
        // sent it.
        holder.tvHelpName.setText(activity.getString(R.string.date) + " : " + details.getCreatedOn());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than causing a NullPointerException.
        return list == null ? 0 : list.size();
    }

    private void openDetails(InvestigationDetailsResponse.InvestigationDetails details) {
        Intent intent = new Intent(activity, SerumDetailPage.class);
        // SerumDetailPage can only read these values under these exact keys, so renaming a key
        // here needs the same change where they are read.
        intent.putExtra("data", details.getResult());
        // putExtra only accepts this object if its type is Serializable or Parcelable, so the
        // details class must stay one of them.
        intent.putExtra("investigationModel", details);
        intent.putExtra("fib4Result", details.getFib4Result());
        intent.putExtra("astPlateletResult", details.getAstPlateletResult());
        intent.putExtra("flIndexResult", details.getFlIndexResult());
        intent.putExtra("nafldResult", details.getNafldResult());
        intent.putExtra("mafldResult", details.getMafldResult());
        intent.putExtra("homoHrResult", details.gethomoHr());
        // These two extras are fixed strings from this screen, the same for every row.
        intent.putExtra("Lang", "Eng");
        intent.putExtra("SelectedOption", "0");
        activity.startActivity(intent);
    }

    /**
     * position is fixed when the menu opens and used again only when delete is tapped, so it still
     * points at the entry the user chose as long as the list has not changed in between.
     */
    private void showPopUpMenu(final Context context, View anchor, final int position) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenuInflater().inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_delete) {
                    showConfirmation(context, list.get(position));
                }
                // Returning true for every item marks each menu click as handled.
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(Context context, final InvestigationDetailsResponse.InvestigationDetails details) {
        // The negative button has no listener, so Cancel only dismisses the dialog and nothing is
        // posted.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.delete))
                .setMessage(context.getString(R.string.delete_record_confirmation))
                .setNegativeButton(context.getString(R.string.cancel), null)
                .setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The details object itself is posted; EventBus delivers it to subscribers
                        // whose method takes an InvestigationDetails.
                        EventBus.getDefault().post(details);
                    }
                })
                .show();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View btnMore;
        TextView tvHelpName;

        ViewHolder(View itemView) {
            super(itemView);
            btnMore = itemView.findViewById(R.id.imageButton);
            tvHelpName = itemView.findViewById(R.id.tvHelpName);
            tvHelpName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Skips taps that arrive while the holder has no position, which would make
                    // list.get throw.
                    if (position != RecyclerView.NO_POSITION) openDetails(list.get(position));
                }
            });
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The popup is anchored to the tapped button and built with that button's
                    // context.
                    if (position != RecyclerView.NO_POSITION) showPopUpMenu(v.getContext(), v, position);
                }
            });
        }
    }
}
