package adapters.orders;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import rc.lifebee.R;

/**
 * Lists the attachments of an order (prescription pictures or a lab report), one link per row,
 * with the picture loaded from the link. Tapping a row opens the link in a viewer app. A null list
 * shows no rows.
 */
public class AttachmentsAdapter extends RecyclerView.Adapter<AttachmentsAdapter.ViewHolder> {

    Context context;
    List<String> attachments;

    public AttachmentsAdapter(Context context, ArrayList<String> attachments) {
        this.context = context;
        this.attachments = attachments != null ? attachments : new ArrayList<String>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attachment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String link = attachments.get(position);
        String name = Uri.parse(link).getLastPathSegment();
        holder.tvAttachmentName.setText(name != null ? name : link);
        Glide.with(context).load(link).into(holder.ivAttachment);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // The adapter is given the application context, which has no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivAttachment;
        protected TextView tvAttachmentName;

        ViewHolder(View itemView) {
            super(itemView);
            ivAttachment = itemView.findViewById(R.id.ivAttachment);
            tvAttachmentName = itemView.findViewById(R.id.tvAttachmentName);
        }
    }
}
