/*
 * Backs a suggestion list in one of two modes, fixed by the constructor: lab tests or scan list
 * entries. Each mode keeps a shown list and a full copy. The filter searches the full copy for a
 * case-insensitive substring and publishes the matches as the new shown list, which getCount,
 * getItem and getView read. The unused mode's lists stay null, so the adapter's methods tell the
 * modes apart by which list is null.
 */
package adapters.Labs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.LabTestWithLabsResponse;
import models.responseModel.ScanListResponse;

import rc.lifebee.LabCartRequestActivity;
import rc.lifebee.R;

public class LabSearchAdapter extends ArrayAdapter<Object> {
	private static final String TAG="LabSearchAdapter";
	private List<LabTestWithLabsResponse.LabTest> labTestList;
	List<ScanListResponse.ScanListData> scanListData;


	/**
	 * Full copies taken at construction and used only as the filter's source; the shown lists are
	 * replaced on each publish.
	 */
	private List<LabTestWithLabsResponse.LabTest> dataListAllItems;
	List<ScanListResponse.ScanListData> scanListDataAllItems;
	boolean isLabDetails=false;

	private ListFilter listFilter = new ListFilter();

	/**
	 * Resource id 0 is passed because getView inflates its own row layout. The full copy is a
	 * snapshot, so later additions to the caller's list never reach the filter.
	 */
	public LabSearchAdapter(Context context, List<LabTestWithLabsResponse.LabTest> labTestList) {
		super(context, 0);
		this.labTestList = labTestList;
		this.scanListData=null;
		this.dataListAllItems =  new ArrayList<>();
		this.dataListAllItems.addAll(labTestList);
		isLabDetails=true;
	}

	public LabSearchAdapter(LabCartRequestActivity context, List<ScanListResponse.ScanListData> modelCaryParent) {
		super(context, 0);
		this.labTestList =null;
		this.scanListData=modelCaryParent;
		this.dataListAllItems =  null;
		this.scanListDataAllItems =  new ArrayList<>();
		this.scanListDataAllItems.addAll(modelCaryParent);
		isLabDetails=false;
	}

	@Override
	public int getCount() {
		// A null labTestList means scan mode; in lab mode scanListData is never set, so the order
		// of this test matters.
		return labTestList==null?scanListData.size():labTestList.size();
	}

	@Override
	public Object getItem(int position) {
		return labTestList==null?scanListData.get(position):labTestList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null != convertView && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_auto_suggestion, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		try {
			// Every item is first cast as a lab test. In scan mode that cast throws a
			// ClassCastException, and the catch renders the scan entry instead.
			LabTestWithLabsResponse.LabTest s = (LabTestWithLabsResponse.LabTest)getItem(position);
			viewHolder.line1.setText(""+s.getTestName());
		}catch (Exception e){
			e.printStackTrace();
			ScanListResponse.ScanListData s = (ScanListResponse.ScanListData)getItem(position);
			// A non-empty category is appended in parentheses: name "X" with category "Y" shows as
			// "X( Y )".
			if(s.testCategory.length()>0) {
				viewHolder.line1.setText(s.testName + "( " + s.testCategory + " )");
			}else{
				viewHolder.line1.setText(""+s.testName);
			}
		}
		return convertView;
	}

	class ViewHolder {
		protected TextView line1;

		ViewHolder(View view) {
			initView(view);
		}

		private void initView(View view) {
			line1 = (TextView) view.findViewById(R.id.line1);
		}
	}

	@Override
	public Filter getFilter() {
		return listFilter;
	}

	public class ListFilter extends Filter {
		/**
		 * The lock is held only while the empty-prefix branch picks the full copy.
		 */
		private Object lock = new Object();

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// A null or empty prefix restores the whole full copy of whichever mode has one.
			if (prefix == null || prefix.length() == 0) {
				synchronized (lock) {
					if (dataListAllItems != null) {
						results.values = dataListAllItems;
						results.count = dataListAllItems.size();
					}else{
						results.values = scanListDataAllItems;
						results.count = scanListDataAllItems.size();
					}
				}
			} else {
				// search the prefix in all items, then creates a list of matched item
				String searchStrLowerCase = prefix.toString().toLowerCase();

				// The mode is chosen by which full copy is non-null. Matching is by substring, not
				// prefix, so "glu" matches "Blood Glucose".
				if (dataListAllItems != null) {
					ArrayList<LabTestWithLabsResponse.LabTest> matchValues = new ArrayList<>();

					for (LabTestWithLabsResponse.LabTest dataItem : dataListAllItems) {
						if (dataItem.getTestName().toLowerCase().contains(searchStrLowerCase)) {
							matchValues.add(dataItem);
						}
					}

					results.values = matchValues;
					results.count = matchValues.size();
				}else{
					ArrayList<ScanListResponse.ScanListData> matchValues = new ArrayList<>();

					for (ScanListResponse.ScanListData dataItem : scanListDataAllItems) {
						if (dataItem.testName.toLowerCase().contains(searchStrLowerCase)) {
							matchValues.add(dataItem);
						}
					}

					results.values = matchValues;
					results.count = matchValues.size();
				}
			}
			return results;
		}


		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Results go into the list of the mode set at construction, so the shown list keeps
			// the element type getView expects.
			if(isLabDetails) {
				if (results.values != null) {
					labTestList = (ArrayList<LabTestWithLabsResponse.LabTest>) results.values;
				} else {
					labTestList = null;
				}
			}else{
				if (results.values != null) {
					scanListData = (ArrayList<ScanListResponse.ScanListData>) results.values;
				} else {
					scanListData = null;
				}
			}

			Log.d(TAG, "publishResults: " + results.count);
			// An empty result invalidates the list rather than reporting a change.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
