/*
 * Binds exercise image entries to rows showing a picture, a title and a description, with the
 * picture loaded by Glide from the entry's URL. The list is fixed at construction, and a null list
 * is swapped for an empty one so counting and binding never meet null. Each row's click starts
 * ExerciseImageDetailActivity through the stored context.
 */
package adapters.healthorbits;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import models.responseModel.ImageData;

import rc.lifebee.R;
import rc.lifebee.healthorbits_new.ExerciseImageDetailActivity;

/**
 * Exercise pictures with their title and how-to text; tapping one opens the exercise image detail
 * screen. A null list (a reply without data) shows no rows.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ImageData> images;

    public ImageListAdapter(Context context, ArrayList<ImageData> images) {
        this.context = context;
        // With null the adapter holds an empty list of its own, so getItemCount returns 0 instead
        // of throwing.
        this.images = images != null ? images : new ArrayList<ImageData>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exercise_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageData image = images.get(position);
        holder.tvExerciseTitle.setText(image.getTitle());
        holder.tvExerciseDescription.setText(image.getDescription());
        // Glide loads the image off the main thread. Calling into on a recycled ImageView replaces
        // any load still pending there, so an old picture does not land in a reused row.
        Glide.with(holder.itemView.getContext()).load(image.getUrl()).into(holder.ivExercise);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivExercise;
        TextView tvExerciseTitle, tvExerciseDescription;

        ViewHolder(View itemView) {
            super(itemView);
            ivExercise = itemView.findViewById(R.id.ivExercise);
            tvExerciseTitle = itemView.findViewById(R.id.tvExerciseTitle);
            tvExerciseDescription = itemView.findViewById(R.id.tvExerciseDescription);
            // Every row starts the same screen; the NEW_TASK flag is what lets startActivity run
            // from a context that is not an Activity.
            itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, ExerciseImageDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
        }
    }
}
