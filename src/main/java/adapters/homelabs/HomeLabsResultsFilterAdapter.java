/*
 * Renders HomeLabResultModel entries as single-line text rows that all share one unit string, with
 * backgrounds alternating by position. clearAll lets the owner empty the rows.
 */
package adapters.homelabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import models.objectModel.HomeLabResultModel;
import rc.lifebee.R;

/**
 * Results of one sub-test over the chosen period (home lab filter dialogs): one striped row per
 * result, "date : value unit".
 */
public class HomeLabsResultsFilterAdapter extends RecyclerView.Adapter<HomeLabsResultsFilterAdapter.ViewHolder> {

    /**
     * Kept by reference, so clearAll also empties the list the caller passed in.
     */
    private final List<HomeLabResultModel> list;
    private final String unit;

    public HomeLabsResultsFilterAdapter(List<HomeLabResultModel> list, String unit) {
        this.list = list;
        this.unit = unit;
    }

    /**
     * Empties the list shown (a failed filter shows nothing rather than stale results).
     */
    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_lab_filter_results, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeLabResultModel model = list.get(position);
        // A null value prints as empty text, and a null or empty unit adds no suffix. For example,
        // value "5.6" with unit "mg/dL" gives the created-on text followed by "  :  5.6 mg/dL",
        // while with no unit it gives just "  :  5.6".
        String value = model.getValue() == null ? "" : model.getValue();
        holder.tvLine1.setText(model.getCreatedOn() + "  :  " + value + (unit == null || unit.isEmpty() ? "" : " " + unit));
        // The colour is set on every bind, so a recycled view never keeps the stripe from its old
        // position. Positions 0, 2 and 4 get the light gray, and 1, 3 and 5 get white.
        holder.bg.setBackgroundColor(ContextCompat.getColor(holder.bg.getContext(), position % 2 == 0 ? R.color.gray_light_bg : R.color.white));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLine1;
        View bg;

        ViewHolder(View itemView) {
            super(itemView);
            tvLine1 = itemView.findViewById(R.id.line1);
            bg = itemView.findViewById(R.id.bg);
        }
    }
}
