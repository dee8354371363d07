/*
 * Shows picked images in a list, each with a cancel icon, in one of two modes chosen by the
 * constructor. One mode uses a list of Uris with a matching list of file paths; the other uses
 * ImagePrescriptionModel entries for LabCartRequestActivity. Whether the model list is null
 * decides the mode for binding, counting and removal. Images load into each row through Glide. In
 * model mode, cancelling an image turns the activity's attachment button back on, and addImagePres
 * appends new models.
 */
package adapters.medicinedashboard;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import models.objectModel.ImagePrescriptionModel;

import rc.lifebee.LabCartRequestActivity;
import rc.lifebee.R;

public class DrugstoreImageAdapter extends RecyclerView.Adapter<DrugstoreImageAdapter.ViewHolder> {
    private static final String TAG = "Comments";
    ArrayList<Uri> uris;
    Context mContext;
    protected View rootView;
    ArrayList<String> imageFiles;
    ArrayList<ImagePrescriptionModel> imagePrescriptionModelsArrayList;
    LabCartRequestActivity labCartRequestActivity;

    /**
     * Uri mode: uri and picturePath must be index-aligned, because cancelling removes the same
     * index from both. The model list stays null, which selects this mode.
     */
    public DrugstoreImageAdapter(Context mContext, ArrayList<Uri> uri, ArrayList<String> picturePath) {
        this.mContext = mContext;
        this.uris = uri;
        this.imageFiles = picturePath;
    }

    /**
     * Model mode: the activity serves as the Glide context and also receives the attachment-button
     * call when an image is cancelled.
     */
    public DrugstoreImageAdapter(ArrayList<ImagePrescriptionModel> imagePrescriptionModelsArrayList, LabCartRequestActivity labCartRequestActivity) {
        this.mContext = labCartRequestActivity;
        this.labCartRequestActivity = labCartRequestActivity;
        this.imagePrescriptionModelsArrayList = imagePrescriptionModelsArrayList;
    }

    @Override
    public DrugstoreImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_drugstore_image, parent, false);
        return new DrugstoreImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DrugstoreImageAdapter.ViewHolder holder, final int position) {
        Uri image;
        if (imagePrescriptionModelsArrayList == null)
            image = uris.get(position);
        else image = imagePrescriptionModelsArrayList.get(position).getUri();
        // Glide loads the Uri asynchronously and sets the image on the view once it has loaded.
        Glide.with(mContext)
                .load(image)
                .into(holder.ivUploadedImg);

        holder.ivImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (imagePrescriptionModelsArrayList == null) {
                    uris.remove(position);
                    imageFiles.remove(position);
                } else {
                    //if activity is lab cart
                    labCartRequestActivity.setAttachmentButtonEnabled(true);
                    // List.remove(Object) drops the first element that equals the one at this
                    // position, not the element by index.
                    imagePrescriptionModelsArrayList.remove(imagePrescriptionModelsArrayList.get(position));
                }
                // A full refresh rebinds every row, so each cancel listener picks up the position
                // of the item now under it.
                notifyDataSetChanged();

            }
        });
    }

    public ArrayList<ImagePrescriptionModel> getImagePrescriptionModels() {
        return imagePrescriptionModelsArrayList;
    }

    @Override
    public int getItemCount() {
        // Uses the same null check as binding, so the count always comes from the list that the
        // current mode displays.
        if (imagePrescriptionModelsArrayList == null)
            return uris.size();
        else return imagePrescriptionModelsArrayList.size();

    }

    class ViewHolder extends RecyclerView.ViewHolder {


        protected ImageView ivUploadedImg;
        protected ImageView ivImageCancel;


        public ViewHolder(View itemView) {
            super(itemView);

            this.ivUploadedImg = (ImageView) itemView.findViewById(R.id.ivUploadedImg);
            this.ivImageCancel = (ImageView) itemView.findViewById(R.id.ivImageCancel);
        }


    }

    /**
     * Appends to the model list without notifying, so the caller must refresh the adapter for the
     * new row to appear. This needs the model-mode constructor, because the list is otherwise
     * null.
     */
    public void addImagePres(ImagePrescriptionModel imagePrescriptionModel) {
        imagePrescriptionModelsArrayList.add(imagePrescriptionModel);
    }

}
