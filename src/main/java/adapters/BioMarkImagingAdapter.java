/*
 * Lists investigation records as date rows. Tapping a row's date text opens SerumDetailPage and
 * passes the record, its result and several score strings as extras, along with a fixed language
 * and option. A row's more button opens a popup menu whose delete item asks for confirmation and
 * then posts the record on the default EventBus. The adapter never removes the item itself, so
 * taking it out of the list is up to whichever subscriber receives that event.
 */
package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import models.responseModel.ImagingCategoryItem;
import models.responseModel.ImagingItem;
import models.responseModel.InvestigationDetailsResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.SerumDetailPage;
import rc.lifebee.activeandroid.Cache;

public class BioMarkImagingAdapter extends RecyclerView.Adapter<BioMarkImagingAdapter.ViewHolder> {

    Activity activity;
    LinearLayout remote_pdf_root;
    /**
     * Kept by reference from the constructor; getItemCount, binding and the popup read it
     * directly.
     */
    private List<InvestigationDetailsResponse.InvestigationDetails> list;

    public BioMarkImagingAdapter(List<InvestigationDetailsResponse.InvestigationDetails> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    public BioMarkImagingAdapter(List<ImagingItem> imagingItems, List<ImagingCategoryItem> imagingCategoryItems) {


    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investigation_date, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The context comes from the row's own view and is used only for the string resource
        // below.
        Context context = holder.btnMore.getContext();
        final InvestigationDetailsResponse.InvestigationDetails investigationModel = list.get(position);
        InvestigationDetailsResponse.Result result = investigationModel.getResult();

        // Example: with R.string.date as "Date", a row shows "Date : " followed by getCreatedOn().
        holder.tvHelpName.setText(context.getString(R.string.date) + " : " + investigationModel.getCreatedOn());

        holder.tvHelpName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These values are read when the click happens, from the record captured for this
                // bind.
                String fib4 = investigationModel.getFib4Result();
                String astPlateletResult = investigationModel.getAstPlateletResult();
                String flIndexResult = investigationModel.getFlIndexResult();
                String nafldResult = investigationModel.getNafldResult();
                String mafld_result = investigationModel.getMafldResult();

                String homeHrResult = investigationModel.gethomoHr();

                Log.d("adssadsa", "onClick: "+new Gson().toJson(investigationModel));

                Log.d("adssadsa", "Fib4: " + fib4);
                Log.d("adssadsa", "astPlateletResult: " + astPlateletResult);
                Log.d("adssadsa", "flIndexResult: " + flIndexResult);
                Log.d("adssadsa", "nafldResult: " + nafldResult);
                Log.d("adssadsa", "nafldResult: " + mafld_result);
                // The activity is started through Cache.getContext() rather than the stored
                // activity.
                Intent intent = new Intent(Cache.getContext(), SerumDetailPage.class);
                // Both result and investigationModel go in as extras, so their types must be ones
                // putExtra accepts.
                intent.putExtra("data", result);
                intent.putExtra("fib4Result", fib4);
                intent.putExtra("astPlateletResult", astPlateletResult);
                intent.putExtra("flIndexResult", flIndexResult);
                intent.putExtra("nafldResult", nafldResult);
                intent.putExtra("mafldResult", mafld_result);
                intent.putExtra("investigationModel", investigationModel);
                intent.putExtra("homeHrResult", homeHrResult);
                // Every row sends the same language "Eng" and option "0".
                intent.putExtra("Lang", "Eng");
                intent.putExtra("SelectedOption", "0");
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context such as the one above.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Cache.getContext().startActivity(intent);
            }

        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The record is read when the menu opens, so delete acts on it even if the list changes
     * before the user picks delete.
     */
    private void showPopUpMenu(Context context, View view, final int position) {
        PopupMenu popup = new PopupMenu(context, view);
        final InvestigationDetailsResponse.InvestigationDetails model = list.get(position);
        popup.getMenuInflater().inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Only action_delete leads on to the confirmation; every item returns true,
                // marking the click as handled.
                if (id == R.id.action_delete)
                    showConfirmation(context, model);
                return true;
            }

        });
        popup.show();
    }

    private void showConfirmation(Context context, final InvestigationDetailsResponse.InvestigationDetails insuranceModel) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getString(R.string.delete));
        alertDialogBuilder.setMessage("Are you sure you want to delete this record ?");
        // Cancel has a null listener, so it only closes the dialog.
        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel), null).
                setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The record object itself is posted, so subscribers that take
                        // InvestigationDetails receive it and decide what deleting means.
                        EventBus.getDefault().post(insuranceModel);

                    }
                }).show();
    }

    /**
     * A non-static inner class, so the button listener can call the adapter's showPopUpMenu.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View btnMore;
        TextView tvHelpName;

        public ViewHolder(View itemView) {
            super(itemView);
            btnMore = itemView.findViewById(R.id.imageButton);
            tvHelpName = (TextView) itemView.findViewById(R.id.tvHelpName);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time; NO_POSITION, which occurs while the item
                    // is being removed or laid out, is ignored so list.get is never called with
                    // -1.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION)
                        showPopUpMenu(view.getContext(), view, position);
                }
            });
        }
    }
}
