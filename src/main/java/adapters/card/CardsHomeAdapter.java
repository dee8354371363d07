/*
 * Shows images in a RecyclerView, one row per entry of an int array used as drawable resource ids,
 * and forwards row taps to an optional listener. The listener is set after construction with
 * setClickListener; taps before that, or after it is set to null, are ignored.
 */
package adapters.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import rc.lifebee.R;

public class CardsHomeAdapter extends RecyclerView.Adapter<CardsHomeAdapter.ViewHolder> {

    /**
     * The empty default is replaced by the constructor's array, stored by reference; getItemCount
     * returns its length.
     */
    private int[] mData = new int[0];
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public CardsHomeAdapter(Context context, int[] data) {
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card_home, parent, false);
        return new ViewHolder(view);
    }

    // binds the image resource to the ImageView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The array value at this position, not the position, is what setImageResource receives.
        int dataPosition = mData[position];
        holder.ivCards.setImageResource(dataPosition);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.length;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView ivCards;

        public ViewHolder(View itemView) {
            super(itemView);
            ivCards = itemView.findViewById(R.id.iv_cardhome_images);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the tapped row view and the adapter position reported at tap time.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }


    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives row click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
