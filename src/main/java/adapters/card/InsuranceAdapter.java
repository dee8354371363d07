/*
 * Shows InsuranceModel policies as cards with a table of policy fields, an expired badge and a
 * thumbnail. Each bind also sizes the image by the stored file's extension and installs an image
 * click handler. For a PDF, that handler downloads the file to a fixed local name, records the
 * name in AppPrefs and opens PDFDocumentViewActivity once the download succeeds. Deletion goes
 * through a popup menu and a confirmation dialog, and confirming posts the model on the default
 * EventBus for outside code to handle, since the list is never changed here.
 */
package adapters.card;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import api.Api;
import api.ApiEndPoints;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import models.objectModel.InsuranceModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.PDFDocumentViewActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

import utils.AppPrefs;
import utils.FileDownload;
import utils.LbTableRow;

public class InsuranceAdapter extends RecyclerView.Adapter<InsuranceAdapter.ViewHolder> {

    /**
     * Read by position on every bind and click; the adapter never modifies it.
     */
    private List<InsuranceModel> list;
    Activity activity;
    LinearLayout remote_pdf_root;

    public InsuranceAdapter(List<InsuranceModel> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_insurance, parent, false);
        return new ViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Resources for labels and the category array come from the row view's context.
        Context context = holder.btnMore.getContext();
        final InsuranceModel insuranceModel = list.get(position);
        // getCategory() must parse as an integer within policy_category_list, or the bind throws,
        // NumberFormatException for non-numeric text and ArrayIndexOutOfBoundsException for an
        // index past the end.
        String category = context.getResources().getStringArray(R.array.policy_category_list)[Integer.parseInt(insuranceModel.getCategory())];
        // Rows from the holder's previous item are cleared first, or rebinding would stack tables.
        holder.tableLayout.removeAllViews();
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.policy_name), insuranceModel.getPolicyName()));
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.policy_number), insuranceModel.getPolicyNumber()));

        // Expired policies get no expiry-date row; only active ones show the date.
        if (insuranceModel.getIs_expired())
            holder.tableLayout.setVisibility(View.VISIBLE);
        else
            holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.policy_expiry_date), insuranceModel.getExpiryDate()));

        // The category row always comes last, after the optional expiry row.
        holder.tableLayout.addView(holder.lbTableRow.getTableRow(context.getString(R.string.category), category));
        // Both branches set the badge so a recycled view never keeps the previous policy's state.
        if (insuranceModel.getIs_expired())
            holder.is_expired.setVisibility(View.VISIBLE);
        else
            holder.is_expired.setVisibility(View.GONE);

        // replace is literal: each backslash-slash pair is removed, e.g. "a\/b" turns into "ab".
        if (insuranceModel.getImageThumb() != null) {
            Picasso.with(Cache.getContext())
                    .load(insuranceModel
                            .getImageThumb()
                            .replace("\\/", "")
                    )
                    .placeholder(R.drawable.userimg)
                    .error(R.drawable.userimg)
                    .into(holder.iv_cadImage);
        } else {
            // Stops any load still pending from this view's earlier item so it cannot replace the
            // placeholder.
            Picasso.with(Cache.getContext()).cancelRequest(holder.iv_cadImage);
            holder.iv_cadImage.setImageResource(R.drawable.userimg);
        }

        // PDF cards get a full-width image with vertical margins
        String filePath = Api.serverUrl(ApiEndPoints.BASE_URL_FILE) + insuranceModel.getImage();
        // Throws StringIndexOutOfBoundsException when there is no "." anywhere in the URL, since
        // lastIndexOf returns -1. The dots in the server address mean this only happens if
        // getImage() is null, because that concatenates to "null". Example: "x.pdf" gives ".pdf".
        String extension = filePath.substring(filePath.lastIndexOf("."));
        // The comparison is case-sensitive, so ".PDF" takes the non-PDF branch.
        if (extension.equals(".pdf")) {
            String[] logs = filePath.split("\\.");
            Log.d("sdferer", "onReportSent: " + filePath);
            // A fresh params object each time leaves the saved defaultParams object unchanged by
            // these margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in pixels. Non-PDF rows restore the holder's original params.
            params.setMargins(0, 100, 0, 100);
            holder.iv_cadImage.setLayoutParams(params);
        } else {
            // Restores the params captured when the holder was created, undoing PDF margins from
            // an earlier bind.
            holder.iv_cadImage.setLayoutParams(holder.defaultParams);
        }

        // The listener is replaced on every bind and captures this bind's model, so a tap acts on
        // the policy currently shown.
        holder.iv_cadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("sdferer", "onReportSent: " + insuranceModel.getImage());
                // A null or empty getImage() is ignored.
                if (insuranceModel.getImage() != null && insuranceModel.getImage().length() > 0) {
                    // Recomputed at tap time from the same model, so it gives the same URL as the
                    // bind-time value.
                    String filePath = Api.serverUrl(ApiEndPoints.BASE_URL_FILE) + insuranceModel.getImage();
                    String extension = filePath.substring(filePath.lastIndexOf("."));
                    // Non-PDF files do nothing on tap.
                    if (extension.equals(".pdf")) {
                        String[] logs = filePath.split("\\.");
                        Log.d("sdferer", "onReportSent: " + filePath);
                        Log.e("sdferer", "onReportSent: " + logs[logs.length - 1]);
                        // The local name is ".Insurance" plus the text after the last dot, e.g.
                        // "a.pdf" gives ".Insurancepdf". Every PDF shares this one file, so the old
                        // copy is deleted first and the check below only finds this download.
                        String localPath = ".Insurance" + logs[logs.length - 1];
                        // The local name is saved before the download starts; the delete and the
                        // download both use this same name.
                        AppPrefs.getInstance(Cache.getContext()).setREPORT_DOWNLOAD(localPath);
                        new File(AppPrefs.filePath, localPath).delete();
                        // Open the viewer once the download has finished; a failed one (error
                        // text, not null) is told instead.
                        new FileDownload(new File(AppPrefs.filePath, localPath), filePath, null) {
                            @Override
                            protected void onPostExecute(String error) {
                                // Success needs both a null error and the file on disk, so a
                                // download that returns no error but writes nothing still shows
                                // the toast.
                                if (error == null && new File(AppPrefs.filePath, localPath).exists()) {
                                    // The intent carries no extras; the only record of which file
                                    // was fetched is the name saved through setREPORT_DOWNLOAD.
                                    Intent intent = new Intent(Cache.getContext(), PDFDocumentViewActivity.class);
                                    // Android requires this flag when an activity is started from
                                    // a context that is not an Activity.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Cache.getContext().startActivity(intent);
                                } else {
                                    Toast.makeText(Cache.getContext(), "File Not available", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();

                    }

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
        LbTableRow lbTableRow;
        TableLayout tableLayout;
        ImageView iv_cadImage;
        TextView is_expired;
        /**
         * Captured once from the inflated layout, before any bind has changed the image's params.
         */
        ViewGroup.LayoutParams defaultParams;

        public ViewHolder(View itemView) {
            super(itemView);
            lbTableRow = new LbTableRow(itemView.getContext());
            tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
            btnMore = itemView.findViewById(R.id.imageButton);
            iv_cadImage = (ImageView) itemView.findViewById(R.id.iv_cadImage);
            defaultParams = iv_cadImage.getLayoutParams();
            is_expired = (TextView) itemView.findViewById(R.id.is_expired);

            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is checked against NO_POSITION (-1), the value during an adapter
                    // update, before it is used as a list index.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        showPopUpMenu(v.getContext(), v, getAdapterPosition());
                }
            });
        }
    }

    private void showPopUpMenu(final Context context, View v, final int position) {
        PopupMenu popup = new PopupMenu(context, v);
        // The policy is read when the menu opens, so a later list change does not alter which
        // record the delete refers to.
        final InsuranceModel insuranceModel = list.get(position);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.action_delete) {
                    // Uses the model taken from the list when the menu opened.
                    showConfirmation(context, insuranceModel);
                }
                // Every menu click counts as handled, delete or not.
                return true;
            }
        });
        popup.show();
    }

    private void showConfirmation(final Context context, final InsuranceModel insuranceModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        // The policy name fills the format argument of the confirmation text.
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), insuranceModel.getPolicyName()));
        // With no listener, Cancel only dismisses the dialog.
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Subscribers for InsuranceModel on the default bus receive this object; list and
                // the views are left as they are.
                EventBus.getDefault().post(insuranceModel);
            }
        });
        builder.show();
    }
}
