/*
 * Shows lab groups as expandable headers, with each group's sub-tests as checkbox rows, and tracks
 * which sub-tests are ticked. Tick state lives in mChildCheckStates, which holds one boolean array
 * per group position. An array is created the first time any child of that group is bound and is
 * then updated by the checkbox listener. getCheckedTests walks that map against list to collect
 * the ticked SubTest objects. Because arrays appear only after binding, a group whose children
 * were never shown contributes nothing to getCheckedTests, even when its sub-tests are marked
 * taken.
 */
package adapters.homelabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.HomeLabModel;
import models.objectModel.SubTest;

import rc.lifebee.R;

public class ExpListViewAdapterWithCheckbox extends BaseExpandableListAdapter {
    /**
     * The key is the group position. The value holds one flag per sub-test in that group, indexed
     * by child position, and is sized from the child count when the group is first bound.
     */
    private HashMap<Integer, boolean[]> mChildCheckStates;
    private Context mContext;
    private List<HomeLabModel> list;

    private final class ChildViewHolder {
        CheckBox mCheckBox;
    }

    private final class GroupViewHolder {
        TextView mGroupText;
    }

    public ExpListViewAdapterWithCheckbox(Context context, List<HomeLabModel> list) {
        mContext = context;
        this.list = list;
        mChildCheckStates = new HashMap();
    }

    @Override
    public int getChildrenCount(int mGroupPosition) {
        return this.list.get(mGroupPosition).getSubTests().size();
    }

    @Override
    public SubTest getChild(int mGroupPosition, int mChildPosition) {
        return list.get(mGroupPosition).getSubTests().get(mChildPosition);
    }

    @Override
    public long getChildId(int mGroupPosition, int mChildPosition) {
        // Ids are plain positions, and hasStableIds returns false, so ids are not expected to
        // survive data changes.
        return (long) mChildPosition;
    }

    @Override
    public View getChildView(final int mGroupPosition, final int mChildPosition, boolean z, View mView,
                             ViewGroup viewGroup) {
        SubTest child = getChild(mGroupPosition, mChildPosition);
        ChildViewHolder mChildViewHolder;
        if (mView == null) {
            mView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.child_item, null);
            mChildViewHolder = new ChildViewHolder();
            mChildViewHolder.mCheckBox = (CheckBox) mView.findViewById(R.id.checkBoxTaken);
            // Stored under a keyed tag, the layout id; group rows use the plain tag instead.
            mView.setTag(R.layout.child_item, mChildViewHolder);
        } else {
            mChildViewHolder = (ChildViewHolder) mView.getTag(R.layout.child_item);
        }
        mChildViewHolder.mCheckBox.setText(child.getTestname());
        // Detaches the listener left over from this row's previous use, so the setChecked calls
        // below restore state without writing into another child's flag.
        mChildViewHolder.mCheckBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        if (this.mChildCheckStates.containsKey(Integer.valueOf(mGroupPosition))) {
            mChildViewHolder.mCheckBox.setChecked(this.mChildCheckStates.get(Integer.valueOf(mGroupPosition))[mChildPosition]);
        } else {
            // The first bind of any child in this group creates the whole group's array, all
            // false; for example, a group of 4 sub-tests gets four false flags.
            boolean[] checkStates = new boolean[getChildrenCount(mGroupPosition)];
            this.mChildCheckStates.put(Integer.valueOf(mGroupPosition), checkStates);
            mChildViewHolder.mCheckBox.setChecked(false);
        }
        mChildViewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton mCompoundButton, boolean isChecked) {
                // Both branches do the same thing: store isChecked at this child's index. The put
                // writes back the same array that is already in the map.
                if (isChecked) {
                    boolean[] checkStates = mChildCheckStates.get(mGroupPosition);
                    checkStates[mChildPosition] = isChecked;
                    mChildCheckStates.put(Integer.valueOf(mGroupPosition), checkStates);
                    return;
                }
                boolean[] uncheckStates = mChildCheckStates.get(mGroupPosition);
                uncheckStates[mChildPosition] = isChecked;
                mChildCheckStates.put(Integer.valueOf(mGroupPosition), uncheckStates);
            }
        });
        // This runs after the listener is attached, so checking a taken sub-test also sets its
        // flag in mChildCheckStates to true. A taken sub-test is shown checked on every bind.
        if (child.isTaken()) {
            mChildViewHolder.mCheckBox.setChecked(child.isTaken());
        }
        return mView;
    }

    @Override
    public int getGroupCount() {
        return this.list.size();
    }

    @Override
    public HomeLabModel getGroup(int groupPosition) {
        return this.list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        HomeLabModel group = getGroup(groupPosition);
        if (convertView == null) {
            convertView = ((LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.group_item, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mGroupText = (TextView) convertView.findViewById(R.id.laptop);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.mGroupText.setText(group.getName());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report as not selectable, so ticking happens through the checkbox itself
        // rather than through the list's child selection.
        return false;
    }

    /**
     * Returns ticked sub-tests in group order, then child order, and skips groups missing from the
     * map. For example, with flags {0: [true, false, true]} and group 1 never bound, the result is
     * sub-tests 0 and 2 of group 0.
     */
    public ArrayList<SubTest> getCheckedTests() {
        ArrayList<SubTest> checkedTests = new ArrayList<>();
        for (int j = 0; j < this.list.size(); j++) {
            if (this.mChildCheckStates.containsKey(Integer.valueOf(j))) {
                HomeLabModel homeLabModel = this.list.get(j);
                boolean[] checkStates = this.mChildCheckStates.get(Integer.valueOf(j));
                for (int i = 0; i < checkStates.length; i++) {
                    if (checkStates[i]) {
                        checkedTests.add(homeLabModel.getSubTests().get(i));
                    }
                }
            }
        }
        return checkedTests;
    }
}
