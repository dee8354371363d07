/*
 * Binds exercise video entries to rows with a title, a description and a thumbnail loaded by
 * Glide. A tap turns the row's URL into an ACTION_VIEW intent and starts it through the stored
 * context. If no installed app handles it, a short toast is shown instead of a crash. A null list
 * becomes an empty one at construction.
 */
package adapters.healthorbits;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import models.objectModel.ExercisesVideoData;

import rc.lifebee.R;

/**
 * Exercise videos with their title and thumbnail; tapping one plays it in the video app or browser
 * that handles its address. A null list (a reply without data) shows no rows.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ExercisesVideoData> videos;

    public VideoListAdapter(Context context, ArrayList<ExercisesVideoData> videos) {
        this.context = context;
        // A null list becomes a new empty list here, so getItemCount and binding never touch null.
        this.videos = videos != null ? videos : new ArrayList<ExercisesVideoData>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exercise_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ExercisesVideoData video = videos.get(position);
        holder.tvVideoTitle.setText(video.getTitle());
        holder.tvVideoDescription.setText(video.getDescription());
        // Only the thumbnail is loaded here. The video itself is left to whichever app opens the
        // URL.
        Glide.with(holder.itemView.getContext()).load(video.getThumbnail()).into(holder.ivThumbnail);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        TextView tvVideoTitle, tvVideoDescription;

        ViewHolder(View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.ivThumbnail);
            tvVideoTitle = itemView.findViewById(R.id.tvVideoTitle);
            tvVideoDescription = itemView.findViewById(R.id.tvVideoDescription);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A tap on a holder with no position (-1) is ignored, since videos.get(-1) would
                // throw.
                if (position == RecyclerView.NO_POSITION) return;
                // Android picks the app from the URL's scheme and host; the NEW_TASK flag lets
                // startActivity run from a context that is not an Activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videos.get(position).getUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // startActivity throws ActivityNotFoundException when nothing can open the URL;
                // catching it turns that into a toast.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, R.string.no_app_to_play_video, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
