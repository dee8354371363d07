/*
 * Shows a list of eGFR readings, one row per model, each with its date and its value plus unit.
 * The value is parsed as a number so that PersonalInfoFragment.getRangeColor can pick the text
 * colour for that reading, and the same string is then shown as the label.
 */
package adapters.egfr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fragments.card.PersonalInfoFragment;

import java.util.List;

import models.objectModel.EgfrModel;

import rc.lifebee.R;

public class EgfrHistoryAdapter extends RecyclerView.Adapter<EgfrHistoryAdapter.ViewHolder> {
Context context;
    List<EgfrModel> egfrModels;
    public EgfrHistoryAdapter(Context context, List<EgfrModel> egfrModels) {
        this.context = context;
        this.egfrModels = egfrModels;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_egfr_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvDate.setText(egfrModels.get(position).getDate());
        // getEgfr() is parsed with Double.parseDouble, so a non-numeric or null value throws while
        // binding; the returned boxed number is narrowed with intValue() to a colour int.
        holder.tvegfrValue.setTextColor(PersonalInfoFragment.getRangeColor(context,Double.parseDouble(egfrModels.get(position).getEgfr()),false).intValue());
        // The unit is appended with no space, so "60" is shown as "60mL/min/1.73m²" (the escape is
        // a superscript two).
        holder.tvegfrValue.setText(egfrModels.get(position).getEgfr()+"mL/min/1.73m\u00B2");
    }


    @Override
    public int getItemCount() {
        return egfrModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvDate,tvegfrValue;


        protected View rootView;

        public ViewHolder(View view) {
            super(view);
            tvDate=view.findViewById(R.id.tvDate);
            tvegfrValue=view.findViewById(R.id.tvegfrValue);
        }
    }
}
