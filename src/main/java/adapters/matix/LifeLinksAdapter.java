/*
 * Shows a list of named links, each row with a title, a background alternating between two greens
 * by position, and a button that opens the row's link. A tap builds an ACTION_VIEW intent from the
 * link string and starts it with the context given to the constructor, so whatever app handles
 * that URI opens it.
 */
package adapters.matix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.objectModel.LifeLinksModel;

import rc.lifebee.R;

public class LifeLinksAdapter extends RecyclerView.Adapter<LifeLinksAdapter.ViewHolder>{

    /**
     * Kept as the caller's list rather than a copy, and read on every bind and every tap.
     */
    ArrayList <LifeLinksModel> lifeLinksModels;
    Context context;
    int pos;
    protected View rootView;

    public LifeLinksAdapter(Context context, ArrayList<LifeLinksModel>lifeLinksModels){
        this.lifeLinksModels = lifeLinksModels;
        this.context = context;

    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View viewRow = inflater.inflate(R.layout.item_lifelinks,parent,false);
        return new ViewHolder(viewRow);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int pos) {

        holder.tvLifeLinks.setText(lifeLinksModels.get(pos).getName());

        // Even positions get the first shade and odd positions the second, so rows 0, 1, 2
        // alternate first, second, first.
        if(pos%2==0){
            holder.containerWebsite.setBackgroundColor(Color.parseColor("#59a51a"));
        }else {
            holder.containerWebsite.setBackgroundColor(Color.parseColor("#4fb299"));
        }

        // The listener captures the position passed to this bind and looks up the link only when
        // tapped.
        holder.btnVIewLifeLinks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = lifeLinksModels.get(pos).getLink();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
                // such as an application context, which would otherwise throw.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(link));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lifeLinksModels.size();
    }

    /**
     * Looks up the row's views once at creation; containerWebsite is the view that takes the
     * alternating background.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        protected TextView tvLifeLinks;
        protected TextView btnVIewLifeLinks;
        protected LinearLayout containerItem,containerWebsite;
        protected View rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLifeLinks = itemView.findViewById(R.id.tvLifeLinks);
            btnVIewLifeLinks = itemView.findViewById(R.id.btnVIewLifeLinks);
            containerItem = itemView.findViewById(R.id.containerItem);
            containerWebsite = itemView.findViewById(R.id.containerWebsite);

        }
    }
}
