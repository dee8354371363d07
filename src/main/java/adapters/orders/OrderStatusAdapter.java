/*
 * Lists orders, one row per OrderListData, showing the order's date, id, status title and type.
 * Each row has a view-more link that opens DrugOrderDetailsActivity for that order. The adapter
 * keeps the caller's list; addAll appends more entries to it and refreshes every row, so later
 * batches extend the same list. The detail screen receives the whole order under "data" and its
 * items separately under "items".
 */
package adapters.orders;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.OrderListData;

import rc.lifebee.DrugOrderDetailsActivity;
import rc.lifebee.R;

public class OrderStatusAdapter extends RecyclerView.Adapter<OrderStatusAdapter.ViewHolder> {
    Context context;
    List<OrderListData> orderListData;


    public OrderStatusAdapter(Context context, List<OrderListData> orderListData) {
        this.context = context;
        this.orderListData = orderListData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_order_status, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The entry is read once and reused for all four fields of the row.
        final OrderListData data = orderListData.get(position);

        holder.tvDate.setText(data.getOrderedDate());
        holder.tvOrderId.setText(data.getOrderId());
        holder.btnStatus.setText(data.getStatusTitle());
        holder.tvType.setText(data.getType());

        // A new listener is built on each bind with the current position, so a recycled holder
        // opens the order it now shows.
        holder.tvViewMore.setOnClickListener(viewDetails(position));

        Log.d("fdkhkg", "onBindViewHolder: "+data.getOrderId());
        Log.d("fdkhkg", "onBindViewHolder: "+data.getType());
        Log.d("fdkhkg", "onBindViewHolder: "+data.getOrderedDate());
        Log.d("fdkhkg", "onBindViewHolder: "+data.getPrescriptions());
        Log.d("fdkhkg", "onBindViewHolder: "+data.getStatus());
        Log.d("fdkhkg", "onBindViewHolder: "+data.getStatusTitle());

    }

    @Override
    public int getItemCount() {
        return orderListData.size();
    }

    /**
     * Appends to the caller's list in place. For example, 10 rows plus a batch of 5 gives 15, and
     * notifyDataSetChanged rebinds all of them, not only the new ones.
     */
    public void addAll(List<OrderListData> data) {
        orderListData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Only the position is captured; the order is looked up in the list at click time, so the
     * click uses whatever entry sits at that index then.
     */
    private View.OnClickListener viewDetails(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, DrugOrderDetailsActivity.class);
                intent.putExtra("data",orderListData.get(position));
                // getItems must return an ArrayList of Parcelable entries for this call, and the
                // items travel in the intent alongside the order.
                intent.putParcelableArrayListExtra("items",orderListData.get(position).getItems());
                context.startActivity(intent);
            }
        };
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        protected Button btnStatus;
        protected TextView tvOrderId,tvViewMore, tvDate, tvType;

        protected View rootView;


        public ViewHolder(View itemView) {
            super(itemView);

            this.tvDate =  itemView.findViewById(R.id.tvDate);
            this.tvType =  itemView.findViewById(R.id.tvType);
            this.tvOrderId =  itemView.findViewById(R.id.tvOrderId);
            this.tvViewMore =  itemView.findViewById(R.id.tvViewMore);
            this.btnStatus =  itemView.findViewById(R.id.btnStatus);
        }


    }
}
