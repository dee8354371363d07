/*
 * Adapts a list of field strength models for an adapter view, showing each model's value text in a
 * row_status_strength row, and maps an fId back to its position.
 */
package adapters.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import models.objectModel.FieldStrengthModel;

import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

public class DeviceStrengthAdapter extends BaseAdapter {

    List<FieldStrengthModel> strengthModels;

    public DeviceStrengthAdapter(List<FieldStrengthModel> categoryModels) {
        this.strengthModels = categoryModels;
    }

    @Override
    public int getCount() {
        return strengthModels.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return strengthModels.size();
    }

    /**
     * Scans in order and returns the first index whose fId equals the argument. With three items
     * and no match it returns 3, one past the last index.
     */
    public int selectCategoryOfCurrent(String fId) {
        for (int i = 0; i < strengthModels.size(); i++) {
            if (strengthModels.get(i).getfId().equals(fId)) {
                return i;
            }
        }
        return strengthModels.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Reuses the row when one is given and only rebinds its text.
        if (view == null) {
            view = LayoutInflater.from(Cache.getContext()).inflate(R.layout.row_status_strength, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.tvData)).setText(strengthModels.get(position).getValue());
        return view;
    }
}
