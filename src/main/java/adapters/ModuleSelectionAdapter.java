/*
 * Serves a spinner in which every row, both the closed view and the drop-down rows, shows a module
 * title with a checkbox. Each box starts from the model's isSelected value. Toggling a box does
 * not change the model here; it posts the row's position as an Integer on the default EventBus,
 * and the subscriber applies the change. Row 0 never shows a checkbox.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import models.SpinnerModuleModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

public class ModuleSelectionAdapter extends ArrayAdapter<SpinnerModuleModel> {

    private Context mContext;
    private ArrayList<SpinnerModuleModel> listState;
    private ModuleSelectionAdapter myAdapter;
    private boolean isFromView = false;
    int getPosition;

    public ModuleSelectionAdapter(Context context, int resource, List<SpinnerModuleModel> objects) {
        super(context, resource, objects);
        this.mContext = context;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException at construction.
        this.listState = (ArrayList<SpinnerModuleModel>) objects;
        this.myAdapter = this;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates only when there is no recycled view. The holder is stored as the view's tag so
        // that later calls skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater layoutInflator = LayoutInflater.from(mContext);
            convertView = layoutInflator.inflate(R.layout.item_spinner_module_selection, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView
                    .findViewById(R.id.tvModuleName);
            holder.mCheckBox = (CheckBox) convertView.
                    findViewById(R.id.modCheckbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTextView.setText(listState.get(position).getTitle());

        isFromView = true;
        holder.mCheckBox.setChecked(listState.get(position).isSelected());
        isFromView = false;
        // Both branches are needed because a recycled view from row 0 arrives with its box
        // invisible and must be shown again for other rows.
        if (position == 0) {
            holder.mCheckBox.setVisibility(View.INVISIBLE);

        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
        }
        // The tag is rewritten on every bind, so the listener reads the position of the row
        // currently shown in this view, not the position at inflation.
        holder.mCheckBox.setTag(position);
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A box set while binding a row is not a user's toggle.
                if (isFromView) return;

                // Posted as a boxed Integer, so only subscribers that accept Integer events
                // receive it.
                getPosition = (Integer) compoundButton.getTag();
                EventBus.getDefault().post(getPosition);

            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView mTextView;
        private CheckBox mCheckBox;

    }
}
