/*
 * Feeds device name suggestions to an autocomplete field from a server search. The filter's
 * performFiltering makes a blocking Retrofit call with the auth key and the typed text, which
 * works because Android's Filter runs that method on a worker thread. publishResults then replaces
 * the adapter's own list on the UI thread and redraws. Failed searches post the string "noResults"
 * on the default EventBus, and searches of two or more characters also report the resulting list
 * to AddDeviceDialog.
 */
package adapters.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import api.Api;

import fragments.card.dialogs.AddDeviceDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.DeviceAutoCompleteModel;
import models.responseModel.DeviceSearchResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import retrofit2.Call;

import utils.AppPrefs;

public class DeviceSearchAdapter extends ArrayAdapter<DeviceAutoCompleteModel> {

    /**
     * The adapter's only data. The base ArrayAdapter storage stays empty, which is why getCount
     * and getItem are overridden to read this list.
     */
    private List<DeviceAutoCompleteModel> mDevice = new ArrayList<>();

    public DeviceSearchAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public int getCount() {
        return mDevice.size();
    }

    @Override
    public DeviceAutoCompleteModel getItem(int position) {
        return mDevice.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled view is reused only if its tag is this ViewHolder; otherwise a fresh row is
        // inflated and given a new holder.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_auto_suggestion, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceAutoCompleteModel deviceAutoCompleteModel = getItem(position);
        if (deviceAutoCompleteModel != null) {
            holder.line1.setText(deviceAutoCompleteModel.getName());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                return ((DeviceAutoCompleteModel) resultValue).getName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint, as when the text is cleared, skips the request and returns
                // empty results with a count of 0.
                if (constraint != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
                    map.put("search", constraint.toString());
                    Call<DeviceSearchResponse> callData = Api.getInstance().getApiMethods().searchDevices(map);

                    try {
                        DeviceSearchResponse response = callData.execute().body();
                        FilterResults filterResults = new FilterResults();
                        // When the response reports failure, the results stay empty with a count
                        // of 0, and "noResults" is posted for subscribers to that String event.
                        if (response.isSuccess()) {
                            filterResults.values = response.getData().getDevices();
                            filterResults.count = response.getData().getDevices().size();
                        } else {
                            EventBus.getDefault().post("noResults");
                        }
                        return filterResults;
                    } catch (IOException e) {
                        EventBus.getDefault().post("noResults");
                        e.printStackTrace();
                        return null;
                    }
                }
                return new FilterResults();
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Cleared first so that each publish replaces the earlier suggestions; with no
                // results the list ends empty.
                mDevice.clear();

                if (results != null && results.count > 0) {
                    for (Object object : (List<?>) results.values) {
                        if (object instanceof DeviceAutoCompleteModel) {
                            mDevice.add((DeviceAutoCompleteModel) object);
                        }
                    }
                } else if (constraint == null) {
                    mDevice.addAll(new ArrayList<DeviceAutoCompleteModel>());
                }
                notifyDataSetChanged();
                // Fires only for two or more characters, so "ab" reports and "a" does not. The
                // dialog gets this same list object, which the next publish clears and refills.
                if (constraint != null && constraint.length() >= 2)
                    AddDeviceDialog.noDeviceFoundResponse(mDevice);
            }
        };
    }

    /**
     * Holder for our items in the suggestion list
     */
    static class ViewHolder {
        protected TextView line1;

        ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            line1 = (TextView) view.findViewById(R.id.line1);
        }
    }
}
