/*
 * Renders one of four kinds of row in a single layout, depending on which constructor built the
 * adapter: order items, admin comments, scan tests or lab tests. Each constructor sets exactly one
 * list and sets the other three to null. Both binding and counting check the lists in a fixed
 * order (items, admin comments, scan list, lab list) and use the first one that is non-null. Only
 * lab rows can show the view-more button, which opens DrugOrderDetailsActivity with that lab entry
 * passed as the "data" extra.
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

import java.util.ArrayList;
import java.util.List;

import models.objectModel.OrderItemsModel;
import models.responseModel.LabListApiResponse;

import rc.lifebee.DrugOrderDetailsActivity;
import rc.lifebee.R;

public class OrderItemsAdapter extends RecyclerView.Adapter<OrderItemsAdapter.ViewHolder> {
    Context context;
    List<OrderItemsModel> items;
    ArrayList<LabListApiResponse.LabListResponse> labListResponseArrayList;
    ArrayList<LabListApiResponse.Admin_comments> admin_comments;
    ArrayList<LabListApiResponse.ScanList> scanListArrayList;
    protected View rootView;



    public OrderItemsAdapter(Context context, List<OrderItemsModel> items) {
        this.context = context;
        this.items = items;
        this.labListResponseArrayList = null;
        this.admin_comments =null;
        this.scanListArrayList =null;
    }
    public OrderItemsAdapter(Context context, ArrayList<LabListApiResponse.LabListResponse> labListResponseArrayList) {
        this.context = context;
        this.labListResponseArrayList = labListResponseArrayList;
        this.items = null;
        this.admin_comments =null;
        this.scanListArrayList =null;
    }

    /**
     * Taking the list first and the context second sets this overload apart from the lab-list one.
     * With generics erased, both parameter lists would otherwise be (Context, ArrayList).
     */
    public OrderItemsAdapter(ArrayList<LabListApiResponse.Admin_comments> admin_comments, Context context) {
        this.context = context;
        this.admin_comments = admin_comments;
        this.items = null;
        this.labListResponseArrayList = null;
        this.scanListArrayList =null;
    }

    /**
     * The boolean gives this overload a signature distinct from (Context, ArrayList), which the
     * lab-list constructor already takes once generics are erased.
     */
    public OrderItemsAdapter(Context context, ArrayList<LabListApiResponse.ScanList> scanList, boolean b) {
        this.context = context;
        this.admin_comments = null;
        this.items = null;
        this.labListResponseArrayList = null;
        this.scanListArrayList = scanList;
    }

    @Override
    public OrderItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_order_items, parent, false);
        return new OrderItemsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OrderItemsAdapter.ViewHolder holder, final int position) {
        // The button is hidden first because holders are recycled, and a holder last bound as a
        // named lab row may still have it visible.
        holder.viewMoreButton.setVisibility(View.GONE);
        if (items != null) {
            holder.tvItemName.setText(items.get(position).getName());
            holder.tvComments.setText(items.get(position).getQuantity());
        }else if (admin_comments != null){
            // Admin comments show only the comment text; the second line is cleared and hidden.
            holder.tvItemName.setText(admin_comments.get(position).getComment());
            holder.tvComments.setText("");
            holder.tvComments.setVisibility(View.GONE);
        }else if (scanListArrayList !=null){
            // The test name is used when it is non-null and non-empty; otherwise getuTestName is
            // shown. For example, a test name of "" falls through to getuTestName.
            if(scanListArrayList.get(position).getTestName()!=null){
                if(scanListArrayList.get(position).getTestName().length()>0){
                    holder.tvItemName.setText(scanListArrayList.get(position).getTestName());
                }else {
                    holder.tvItemName.setText(scanListArrayList.get(position).getuTestName());
                }
            }else {
                holder.tvItemName.setText(scanListArrayList.get(position).getuTestName());
            }
            holder.tvComments.setText("");
            holder.tvComments.setVisibility(View.GONE);
        }
         else {
            // This branch is reached only when the other three lists are null, which happens after
            // the lab-list constructor.
            holder.viewMoreButton.setVisibility(View.VISIBLE);
            // A lab entry without a test name shows getU_test_name and no button, so only named
            // tests offer the details screen.
            if(labListResponseArrayList.get(position).getTest_name() == null){
                holder.tvItemName.setText(labListResponseArrayList.get(position).getU_test_name());
                holder.viewMoreButton.setVisibility(View.GONE);
            }else {
                holder.tvItemName.setText(labListResponseArrayList.get(position).getTest_name());
                holder.viewMoreButton.setVisibility(View.VISIBLE);
            }
            holder.tvComments.setText("");
            holder.viewMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity.
                    // Passing the entry through putExtra requires LabListResponse to be Parcelable
                    // or Serializable.
                    Intent intent = new Intent(context, DrugOrderDetailsActivity.class);
                    intent.putExtra("data",labListResponseArrayList.get(position));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }


    }

    @Override
    public int getItemCount() {
        Log.d("asdsadsad", "onBindViewHolder: admin_comments "+ admin_comments);
        Log.d("asdsadsad", "onBindViewHolder: scanListArrayList "+ scanListArrayList);
        Log.d("asdsadsad", "onBindViewHolder: labListResponseArrayList "+ labListResponseArrayList);
        // The checks run in the same order as in onBindViewHolder, so the count always matches the
        // list being bound.
        if(items!=null){
            return items.size();
        }else if(admin_comments!= null){
            return admin_comments.size();
        }
        else if(scanListArrayList!= null){
            return scanListArrayList.size();
        }else {
            return labListResponseArrayList.size();
        }


    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvItemName,tvComments;
        Button viewMoreButton;
        protected View parentView;


        public ViewHolder(View itemView) {
            super(itemView);

            this.tvItemName =  itemView.findViewById(R.id.tvItemName);
            this.tvComments =  itemView.findViewById(R.id.tvComments);
            this.viewMoreButton =  itemView.findViewById(R.id.order_status_txt);
            this.parentView =  itemView;

        }


    }

}
