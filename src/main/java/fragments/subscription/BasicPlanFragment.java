/*
 * Inflates the basic-plan layout and prepares its RecyclerView with a vertical LinearLayoutManager
 * and a divider decoration. No adapter is attached in this class, so the list shows no rows until
 * something sets one.
 */
package fragments.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import rc.lifebee.R;

import utils.views.DividerItemDecoration;

public class BasicPlanFragment extends Fragment {
    /**
     * Null until onCreateView has run initView; it is protected, so subclasses can fill it.
     */
    protected RecyclerView listModule1;
    protected View rootView;

    public BasicPlanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_basic_plan, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        listModule1 = (RecyclerView) view.findViewById(R.id.listModule1);


        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        listModule1.setLayoutManager(linearLayoutManager);
        listModule1.addItemDecoration(itemDecoration);
    }
}
