/*
 * Binds lab orders to order cards, showing each order's time, code, a status tag from
 * Api.LabTestRequestStatus and a test-count line with an assistant-name suffix. Tapping a card
 * opens DrugOrderDetailsActivity with the order as the "data" extra. The order list and context
 * come only from the two-argument constructor, so getItemCount, binding and clicks depend on that
 * constructor having been used.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import java.util.ArrayList;

import models.responseModel.LabListApiResponse;

import rc.lifebee.DrugOrderDetailsActivity;
import rc.lifebee.LabCartRequestActivity;
import rc.lifebee.R;

public class ActiveListAdapter extends RecyclerView.Adapter<ActiveListAdapter.ViewHolder> {

    /**
     * Kept by reference rather than copied, so edits by the owner appear after a notify call.
     */
    private ArrayList<LabListApiResponse.LabOrderResponse> labStatus_arrayList;
    /**
     * Starts the details activity; no FLAG_ACTIVITY_NEW_TASK is set, so this should be an Activity
     * context.
     */
    Context context;

    public ActiveListAdapter(ArrayList<LabListApiResponse.LabOrderResponse> labListApiResponseroot, Context context) {
        this.labStatus_arrayList = labListApiResponseroot;
        this.context=context;
    }

    public ActiveListAdapter() {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_active_order, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LabListApiResponse.LabOrderResponse labStatus = labStatus_arrayList.get(position);
        // This view shows only a fixed label; the order code itself goes into labNameTextView
        // further down.
        holder.date_time_txt.setText("Order Code :");

        // getAssistance must parse as an int that is a valid index into assistantName; a bad value
        // throws here, outside the try below, and the bind fails.
        String assistant = LabCartRequestActivity.assistantName[Integer.parseInt(labStatus.getAssistance())];
        // A non-empty name is wrapped and appended to the count text, e.g. "A" becomes " (A)".
        if (assistant.length()>0){
            assistant = " ("+assistant+")" ;
        }

        holder.view.setEnabled(true);
        holder.view.setAlpha(1f);
        try {
            if(labStatus.getLabListResponses()!=null) {
                if (labStatus.getScanListArrayList() != null) {
                    // Example: 2 lab tests and 1 scan give "No of tests :3 (A)".
                    holder.testNameTextView.setText("No of tests :" + (labStatus.getLabListResponses().size() + labStatus.getScanListArrayList().size()) + assistant);
                } else {
                    holder.testNameTextView.setText("No of Lab test :" + labStatus.getLabListResponses().size() + assistant);

                }
                // Rows are recycled, so enabled and alpha are reset before the try; an order with
                // an empty lab list keeps that enabled, full-alpha state.
                if(labStatus.getLabListResponses().size()>0) {
                    // When the first lab entry has test_id "0" and a null u_test_name, the row
                    // shows only the assistant suffix and is dimmed and disabled.
                    if (labStatus.getLabListResponses().get(0).getTest_id().equals("0") && labStatus.getLabListResponses().get(0).getU_test_name() == null) {
                        holder.testNameTextView.setText(assistant);
                        holder.view.setEnabled(false);
                        holder.view.setAlpha(0.7f);
                    } else {
                        holder.view.setEnabled(true);
                        holder.view.setAlpha(1f);
                    }
                }
            }else{
                if(labStatus.getScanListArrayList()!=null){
                    holder.testNameTextView.setText("No of Scan test :" + labStatus.getScanListArrayList().size() + assistant);
                }
            }
        }catch (Exception e){
            // Any exception from the counting or the first-entry check, such as a null test_id,
            // replaces the text and dims and disables the row.
            e.printStackTrace();
            holder.testNameTextView.setText("Details Not available ");
            holder.view.setEnabled(false);
            holder.view.setAlpha(0.7f);
        }
        holder.order_id_txt.setText("" + labStatus.getOrder_time());
        holder.status_Button.setText("" + Api.LabTestRequestStatus.getStatusTag(labStatus.getStatus()));
        holder.labNameTextView.setText("" + labStatus.getOrder_code());
        // The listener captures labStatus, so a click sends the order bound to this row at bind
        // time.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DrugOrderDetailsActivity.class);
                // The order goes in as an intent extra, so its type must be one that putExtra
                // accepts.
                intent.putExtra("data", labStatus);
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return labStatus_arrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date_time_txt, order_id_txt, testNameTextView, labNameTextView;
        private Button status_Button;
        private View view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            date_time_txt = itemView.findViewById(R.id.date_time_txt);
            // The count text goes to R.id.medicine_name_txt and the order code to R.id.labname.
            testNameTextView = itemView.findViewById(R.id.medicine_name_txt);
            order_id_txt = itemView.findViewById(R.id.order_id_txt);
            status_Button = itemView.findViewById(R.id.order_status_txt);
            labNameTextView = itemView.findViewById(R.id.labname);
            view = itemView;
        }
    }
}
