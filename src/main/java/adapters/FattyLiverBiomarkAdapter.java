/*
 * Lists fatty-liver imaging records as rows, each showing the record's creation date and offering
 * two actions. Tapping the date opens FattyLiverImagingDetailsPage with the record's result texts
 * and image values copied into thirteen string extras. The overflow button opens a menu whose
 * delete item asks for confirmation and then posts the record on the default EventBus. The adapter
 * itself never changes its list, so whatever receives that event is left to act on it.
 */
package adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.responseModel.ConfigDataFattyLiverBioMarkImaging;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;
import rc.lifebee.activeandroid.util.Log;
import rc.lifebee.vaccinefragment.FattyLiverImagingDetailsPage;

public class FattyLiverBiomarkAdapter extends RecyclerView.Adapter<FattyLiverBiomarkAdapter.ViewHolder> {
   private List<ConfigDataFattyLiverBioMarkImaging.Datum> list;
  Activity activity;
  LinearLayout remote_pdf_root;
   /**
    * Only this constructor sets the list that getItemCount and onBindViewHolder read. Row actions
    * use the view's context or Cache's context, not the stored activity.
    */
   public FattyLiverBiomarkAdapter(List<ConfigDataFattyLiverBioMarkImaging.Datum> list, Activity activity){
      this.list=list;
      this.activity=activity;

   }
   /**
    * Leaves the list null. getItemCount needs a list, so an adapter built this way cannot be shown
    * as is.
    */
   public  FattyLiverBiomarkAdapter(){

   }

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.fattyliver_imaging_biomark_date, parent, false);
      return new ViewHolder(itemView);
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, int position) {

      // Because the context is taken from the bound view, resource strings follow that view's
      // configuration.
      Context context=holder.btnMore.getContext();
      ConfigDataFattyLiverBioMarkImaging.Datum investigationModel=list.get(position);

      Log.d("printlist","list print"+investigationModel);


      // createdOn must be non-null. Its toString follows the localized date label, as "<label> :
      // <value>".
      String spanned_str = investigationModel.getCreatedOn().toString();
      holder.tvHelpName.setText(
              context.getString(R.string.date) + " : "+spanned_str);
      Log.d("createdon","datacreate"+investigationModel.getCreatedOn());


      // The listener captures the model bound here, so the extras describe that record. The fields
      // are read when the date is tapped, not when the row is bound.
      holder.tvHelpName.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            String ultraSound=investigationModel.getUltrasoundDetails();
            String shearWaveResult=investigationModel.getShearWaveElastographyDetails();
            String ctMrResult=investigationModel.getCtMraBasedVatSatTatDetails();
            String mrFatResult=investigationModel.getMrFatQuantificationDetails();
            String tatResult=investigationModel.getTatTotalFatArea();
            String vatResult=investigationModel.getVatVisceralFatArea();
            String satResult=investigationModel.getSatSubcutanousFatArea();
            String ultraSoundImage=investigationModel.getUltrasoundImage();
            String shearWaveImage=investigationModel.getShearWaveElastographyImage();
            String ctMrImage=investigationModel.getCtMraBasedVatSatTatImage();
            String mrFatImage=investigationModel.getMrFatQuantificationImage();
            String electroResult=investigationModel.getMrElastographyDetails();
            String electroImg=investigationModel.getMrElastographyImage();
            Log.d("checkimage","urlcheck"+electroResult);

            // Cache's context is used rather than the row's. Since it need not be an Activity, the
            // NEW_TASK flag set below is what allows the launch.
            Intent intent = new Intent(Cache.getContext(), FattyLiverImagingDetailsPage.class);
            // These keys are the contract with the details page, and renaming one on either side
            // makes that value arrive as null. Some keys differ from their getters: electroResult
            // carries the MR elastography details and electroImg its image.
            intent.putExtra("ultraSound", ultraSound);
            intent.putExtra("shearWaveResult",shearWaveResult);
            intent.putExtra("ctMrResult",ctMrResult);
            intent.putExtra("mrFatResult",mrFatResult);
            intent.putExtra("ultraSoundImage",ultraSoundImage);
            intent.putExtra("shearWaveImage",shearWaveImage);
            intent.putExtra("ctMrImage",ctMrImage);
            intent.putExtra("mrFatImage",mrFatImage);

            intent.putExtra("tatResult",tatResult);
            intent.putExtra("vatResult",vatResult);
            intent.putExtra("satResult",satResult);
            intent.putExtra("electroResult",electroResult);
            intent.putExtra("electroImg",electroImg);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Cache.getContext().startActivity(intent);
         }
      });
   }

   @Override
   public int getItemCount() {
      return list.size();
   }

   class ViewHolder extends RecyclerView.ViewHolder{
      TextView tvHelpName;
      View btnMore;

      public ViewHolder(View itemView) {
         super(itemView);

         btnMore = itemView.findViewById(R.id.imageButton);
         tvHelpName=itemView.findViewById(R.id.tvHelpName);
         // Set once per holder in the constructor rather than on every bind, so recycling never
         // stacks listeners.
         btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The position is read when the button is clicked, not when the row is bound, so it
               // follows moved rows. It can be NO_POSITION if the row is being removed; such a
               // click is ignored.
               int position = getAdapterPosition();
               if (position == RecyclerView.NO_POSITION) return;
               showPopUpMenu(view.getContext(), view, position);
            }
         });
      }
   }
   /**
    * Shows the delete menu anchored on the tapped button. The position is the adapter position
    * read at click time.
    */
   private void showPopUpMenu(final Context context, View v, final int position) {
      PopupMenu popupMenu = new PopupMenu(context, v);
      popupMenu.getMenuInflater().inflate(R.menu.menu_delete, popupMenu.getMenu());

      //registering popup with OnMenuItemClickListener
      popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
         @SuppressLint("NonConstantResourceId")
         @Override
         public boolean onMenuItemClick(MenuItem item) {
            // Only action_delete does anything. Any other item is still reported as handled
            // because true is returned for all.
            switch (item.getItemId()) {
               case R.id.action_delete:
                  // The record is looked up when the menu item is chosen, so it is whatever sits
                  // at that position at that moment.
                  showConfirmation( context, list.get(position));
                  break;

            }
            return true;
         }
      });

      popupMenu.show();
   }

   private void showConfirmation( final Context context, final  ConfigDataFattyLiverBioMarkImaging.Datum insuranceModel) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(context.getString(R.string.delete));
      builder.setMessage("Are you sure you want to delete this record ?");
      // A null listener makes Cancel simply dismiss the dialog.
      builder.setNegativeButton(context.getString(R.string.cancel), null);
      builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            // The record object itself is the event, so a subscriber on the default bus must
            // accept this Datum type. Nothing here changes the list or notifies the adapter.
            EventBus.getDefault().post(insuranceModel);
         }
      });

      builder.show();
   }
}
