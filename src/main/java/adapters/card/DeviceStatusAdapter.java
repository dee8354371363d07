package adapters.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import models.objectModel.DeviceStatusModel;

import rc.lifebee.R;
import rc.lifebee.activeandroid.Cache;

/**
 * Lists device status entries by their name (the status spinner of the device and imaging forms).
 */
public class DeviceStatusAdapter extends BaseAdapter {

    List<DeviceStatusModel> statusModels;

    public DeviceStatusAdapter(List<DeviceStatusModel> statusModels) {
        this.statusModels = statusModels;
    }

    @Override
    public int getCount() {
        return statusModels.size();
    }

    @Override
    public Object getItem(int i) {
        return statusModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns the index of the first status whose id equals sId, or size() when none matches (one
     * past the last valid position, as in DeviceStrengthAdapter).
     */
    public int selectCategoryOfCurrent(String sId) {
        for (int i = 0; i < statusModels.size(); i++) {
            if (statusModels.get(i).getsId() != null && statusModels.get(i).getsId().equals(sId)) {
                return i;
            }
        }
        return statusModels.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(Cache.getContext()).inflate(R.layout.row_status_strength, viewGroup, false);
        }
        ((TextView) view.findViewById(R.id.tvData)).setText(statusModels.get(position).getName());
        return view;
    }
}
