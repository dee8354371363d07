/*
 * Feeds an auto-complete list of States from a list given once to the constructor. The adapter
 * keeps that full list untouched and shows a second, filtered list. The Filter does a
 * case-insensitive prefix match against the full list, then publishResults replaces the shown
 * list's contents and notifies the view. getCount, getItem and getView all read only the filtered
 * list, and rows reuse a tagged ViewHolder.
 */
package adapters.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.States;

import rc.lifebee.R;

public class StatesAdapter extends ArrayAdapter {
    /**
     * statesOriginal is the source for every filter pass. statesSuggestion starts as a copy so all
     * entries show before any text is typed, and it is the list that getItem and getCount read.
     */
    private List<States> statesOriginal, statesSuggestion;

    public StatesAdapter(Context context, List<States> categoriesOriginal) {
        // A layout resource of 0 is workable here because getView inflates its own row and never
        // uses the base class layout.
        super(context, 0);
        this.statesOriginal = categoriesOriginal;
        this.statesSuggestion = new ArrayList<States>(categoriesOriginal);
    }

    @Override
    public States getItem(int position) {
        return statesSuggestion.get(position);
    }

    @Override
    public int getCount() {
        return statesSuggestion.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions index the filtered list, so an item's id changes whenever a new filter result
        // is published.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is reused only when its tag holds a ViewHolder. Otherwise a fresh row is
        // inflated and a new holder attached, so later binds skip findViewById.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = ((ViewHolder) convertView.getTag());
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_auto_suggestion, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        States auto = getItem(position);
        if (auto != null) {
            holder.line1.setText(auto.getName());
        }

        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    List<States> suggestion = new ArrayList<States>();
                    for (States states : statesOriginal) {
                        // Only the start of the name is compared, ignoring case: with "ma",
                        // "Maine" matches but "Alabama" does not.
                        if (states.getName().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                            suggestion.add(states);
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestion;
                    filterResults.count = suggestion.size();
                    return filterResults;
                } else {
                    // Returning null here means publishResults gets null results, clears the shown
                    // list and adds nothing back.
                    return null;
                }
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list is cleared first, so a result with count zero or a null result leaves
                // no suggestions shown.
                statesSuggestion.clear();
                if (filterResults != null && filterResults.count > 0) {
                    // Only States entries are copied, because values is typed as Object and is
                    // cast to a raw list.
                    for (Object result : (List<?>) filterResults.values) {
                        if (result instanceof States) {
                            statesSuggestion.add((States) result);
                        }
                    }
                } else if (charSequence == null) {
                    statesSuggestion.addAll(new ArrayList<States>());
                }
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder {
        protected TextView line1;

        ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            line1 = view.findViewById(R.id.line1);
        }
    }
}
