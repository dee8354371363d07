/*
 * Binds LifeLinkData categories to rows that show each name beside its number of links. Taps go to
 * an optional listener set after construction. The list is read but never changed here.
 */
package adapters.matix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.LifeLinkData;

import rc.lifebee.R;

import utils.OnItemClickListener;

/**
 * The life-link categories by name with their number of links; tapping one hands the category to
 * the item-click callback.
 */
public class LifeLinksCategoryAdapter extends RecyclerView.Adapter<LifeLinksCategoryAdapter.ViewHolder> {

    private final List<LifeLinkData> categories;
    /**
     * May stay null, and taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public LifeLinksCategoryAdapter(List<LifeLinkData> categories) {
        this.categories = categories;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_life_link_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LifeLinkData category = categories.get(position);
        holder.tvCategory.setText(category.getName());
        // A null links list counts as zero, so a category whose links never loaded shows "0"
        // instead of throwing. A category with three links shows "3".
        holder.tvCount.setText(String.valueOf(category.getLinks() == null ? 0 : category.getLinks().size()));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCategory, tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            tvCategory = itemView.findViewById(R.id.tvCategory);
            tvCount = itemView.findViewById(R.id.tvCount);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is resolved at click time. NO_POSITION, which occurs during
                    // removal or while a layout is pending, skips the callback.
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION)
                        onItemClickListener.onItemClick(categories.get(position));
                }
            });
        }
    }
}
