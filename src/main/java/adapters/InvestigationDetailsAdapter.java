/*
 * Lists investigation records, with one row per record labelled by its creation date. Tapping the
 * date opens InvestigationListDetailPage and passes the record's result along. The overflow button
 * opens a menu with only a delete item, and confirming the delete posts the whole record on the
 * default EventBus. The adapter does not remove the record from its own list, so the subscriber
 * must update the list and notify the adapter.
 */
package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import models.responseModel.InvestigationDetailsResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.InvestigationListDetailPage;
import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

public class InvestigationDetailsAdapter extends RecyclerView.Adapter<InvestigationDetailsAdapter.ViewHolder> {

    /**
     * Shared by reference with the caller; the delete flow leaves it unchanged.
     */
    private List<InvestigationDetailsResponse.InvestigationDetails> list;
    LinearLayout remote_pdf_root;
    Activity activity;

    public InvestigationDetailsAdapter(List<InvestigationDetailsResponse.InvestigationDetails> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_investigation_date, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // The context is taken from a bound view so that string resources resolve against the
        // row's own context.
        Context context = viewHolder.btnMore.getContext();
        final InvestigationDetailsResponse.InvestigationDetails investigationModel = list.get(i);
        final InvestigationDetailsResponse.Result result = investigationModel.getResult();
        // Shows the localized "date" label, a " : " separator and the record's createdOn value
        // exactly as received.
        viewHolder.tvHelpName.setText(context.getString(R.string.date) + " : " + investigationModel.getCreatedOn());

        viewHolder.tvHelpName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (investigationModel != null) {


                    Log.d("adssadsa", "onClick: " + new Gson().toJson(result));
                    // Launches through Cache.getContext() instead of the row's context, which is
                    // why NEW_TASK is set below. The result object travels as the "data" extra,
                    // and the Lang and SelectedOption extras carry the same fixed values on every
                    // launch.
                    Intent intent = new Intent(Cache.getContext(), InvestigationListDetailPage.class);
                    intent.putExtra("data", result);
                    intent.putExtra("Lang", "Eng");
                    intent.putExtra("SelectedOption", "0");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Cache.getContext().startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View btnMore;
        TextView tvHelpName;

        public ViewHolder(View itemView) {
            super(itemView);
            btnMore = itemView.findViewById(R.id.imageButton);
            tvHelpName = itemView.findViewById(R.id.tvHelpName);
            // Set once per holder, not on every bind. getAdapterPosition() is read at click time,
            // so the menu acts on the row's current position even after items above it have moved.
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
     * Inflates a menu holding only delete. The record is looked up by position only when delete is
     * chosen, then handed to the confirmation dialog.
     */
    private void showPopUpMenu(final Context context, View btn, final int position) {
        PopupMenu popup = new PopupMenu(context, btn);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete: {
                        showConfirmation(context, list.get(position));
                    }
                    break;
                }
                // Returning true marks every menu click as handled, including ids the switch does
                // not match.
                return true;
            }
        });
        popup.show();
    }

    /**
     * The cancel button has a null listener, so it only dismisses the dialog. Only the delete
     * button posts the record, which is sent as a
     * InvestigationDetailsResponse.InvestigationDetails event.
     */
    private void showConfirmation(final Context context, final InvestigationDetailsResponse.InvestigationDetails insuranceModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage("Are you sure you want to delete this record ?");
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(insuranceModel);
            }
        });
        builder.show();
    }
}
