/*
 * Shows ovulation records, one row per model. Rows whose status is "1" are drawn as fertile days
 * in pink with the detail table hidden. All other rows are drawn as non-fertile days in the accent
 * and primary colours, with the table showing temperature and mucus type. A missing temperature or
 * mucus type is shown as "-".
 */
package adapters.fertility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.OvulationModel;

import rc.lifebee.R;

public class OvulationAdapter extends RecyclerView.Adapter<OvulationAdapter.ViewHolder> {
    protected View rootView;
    /**
     * The constructor's context is used for every colour, string and array lookup during binding.
     */
    Context context;
    List<OvulationModel> ovulationModels;

    public OvulationAdapter(Context context, List<OvulationModel> ovulationModels) {
        this.context = context;
        this.ovulationModels = ovulationModels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ovulation_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        OvulationModel ovulationModel = ovulationModels.get(position);

       // Status is compared as the string "1", so it must be non-null; both branches set
       // visibility, both backgrounds and the status text and colour, so a recycled row never
       // keeps the previous record's look.
       if (ovulationModel.getOvulationStatus().equals("1")) {
           holder.tableContainer.setVisibility(View.GONE);
           holder.listMainContainer.setBackgroundColor(context.getResources().getColor(R.color.pink));
           holder.listSubContainer.setBackgroundColor(context.getResources().getColor(R.color.pink));
           holder.tvStatus.setText(context.getString(R.string.fertile_day));
           holder.tvStatus.setTextColor(context.getResources().getColor(R.color.pink));

       } else  {
           holder.tableContainer.setVisibility(View.VISIBLE);
           holder.listMainContainer.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
           holder.listSubContainer.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
           holder.tvStatus.setTextColor(context.getResources().getColor(R.color.colorPrimary));
           holder.tvStatus.setText(context.getString(R.string.non_fertile_day));

       }
        holder.tvDate.setText(ovulationModel.getDate());
        holder.tvTime.setText(ovulationModel.getTime());

        // A null or empty temperature shows "-"; otherwise " °F" is appended, so "98.6" becomes
        // "98.6 °F".
        if (ovulationModel.getTemperature() != null && !ovulationModel.getTemperature().isEmpty())
            holder.tvTemperature.setText(ovulationModel.getTemperature() + " °F");
        else
            holder.tvTemperature.setText("-");


        if (ovulationModel.getMucousTypeId() != null && !ovulationModel.getMucousTypeId().isEmpty()) {
            // The mucus type id is one-based: id "1" selects index 0 of the mucus_type array and
            // id "3" selects index 2. A non-numeric id throws NumberFormatException, and an id
            // outside 1 to the array length throws ArrayIndexOutOfBoundsException.
            holder.tvMucousType.setText(context.getResources().getStringArray(R.array.mucus_type)[Integer.parseInt(ovulationModel.getMucousTypeId()) - 1]);
        }
        else
            holder.tvMucousType.setText("-");

    }


    @Override
    public int getItemCount() {
        return ovulationModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvDate,tvTime,tvTemperature,tvMucousType,tvStatus;
        protected LinearLayout listSubContainer,listMainContainer;
        protected TableLayout tableContainer;
        protected TextView tvBbt,tvColun1,tvMucous,tvColun2;

        public ViewHolder(View view) {
            super(view);
            tvDate=view.findViewById(R.id.tvDate);
            tvTime=view.findViewById(R.id.tvTime);
            tvTemperature=view.findViewById(R.id.tvTemperature);
            tvMucousType=view.findViewById(R.id.tvMucousType);
            tvStatus=view.findViewById(R.id.tvStatus);

            listSubContainer=view.findViewById(R.id.listSubContainer);
            listMainContainer=view.findViewById(R.id.listMainContainer);

            tableContainer=view.findViewById(R.id.tableContainer);
            tvBbt=view.findViewById(R.id.tvBbt);
            tvColun1=view.findViewById(R.id.tvColun1);
            tvMucous=view.findViewById(R.id.tvMucous);
            tvColun2=view.findViewById(R.id.tvColun2);

        }
    }

    private void initView(View view) {
    }

}
