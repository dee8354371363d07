/*
 * Shows a checklist of the tests stored locally in the MenuTestsModel table and reports which ones
 * are ticked. onViewCreated sets up the RecyclerView and calls loadCommonTest. That method fills
 * list from the stored rows once per instance, pre-ticks ids found in the "reportsModel"
 * argument's vital tests, and attaches a MoreTestSelectionAdapter over list. getSelectedTests
 * later reads the ticked ids back from that same list.
 */
package fragments.sendreports;

import adapters.basicvitals.MoreTestSelectionAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.MenuTestsModel;
import models.objectModel.MoreTestModel;
import models.objectModel.ReportsModel;

import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;
import rc.lifebee.activeandroid.util.Log;

import utils.views.DividerItemDecoration;

public class CommonTestFragment extends BaseFragment {


    RecyclerView recyclerView;
    /**
     * The loader, the adapter and getSelectedTests all work on this list, so it is the single
     * source of the selection state.
     */
    List<MoreTestModel> list = new ArrayList<>();
    /**
     * Never reset, and setList does not clear it, so a view recreated on the same instance reuses
     * list instead of appending every stored test a second time.
     */
    private boolean testsLoaded;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        // Must run after recyclerView is assigned above, because loadCommonTest ends by calling
        // setAdapter on it.
        loadCommonTest();
    }

    /**
     * The first call appends the stored tests to list and ticks those saved in the "reportsModel"
     * argument; later calls on the same instance only attach the existing list to a new adapter.
     */
    private void loadCommonTest() {
        if (!testsLoaded) {
        List<MenuTestsModel> testList = new Select().from(MenuTestsModel.class)
                .execute();
        Log.d("popo","kjjk"+testList);
        // Each stored row becomes one unselected entry carrying its name and id, in query order.
        for (MenuTestsModel menuTestModel : testList) {
            MoreTestModel moreTestModel = new MoreTestModel();
            moreTestModel.setTestName(menuTestModel.getName());
            moreTestModel.setTestId(menuTestModel.gettId());

            list.add(moreTestModel);
        }
        if (getArguments() != null) {
            ReportsModel reportsModel = getArguments().getParcelable("reportsModel");
            if (reportsModel != null) {
                for (MoreTestModel test : list) {
                    // Matching is by test id, e.g. vital tests ["3","7"] tick only the entries
                    // whose id is 3 or 7; saved ids with no stored row are ignored.
                    if (reportsModel.getVitalTests().contains(test.getTestId())) test.setSelected(true);
                }
            }
        }
        testsLoaded = true;
        }
        MoreTestSelectionAdapter moreTestSelectionAdapter = new MoreTestSelectionAdapter( list);
        recyclerView.setAdapter(moreTestSelectionAdapter);
        Log.d("gtgsgh","jhjshjs",list);

    }

    /**
     * Returns the ids of ticked entries in list order, or an empty list if nothing is ticked or
     * nothing has been loaded yet.
     */
    public ArrayList<String> getSelectedTests()
    {
        ArrayList<String> arrayList = new ArrayList<>();

        for (MoreTestModel testItem:list) {
            if(testItem.isSelected())
                arrayList.add(testItem.getTestId());
        }

        return  arrayList;
    }
    /**
     * If called before the first load, the stored tests are appended to the supplied list; after
     * that, the adapter already on screen is not rebuilt here, so only getSelectedTests sees the
     * new list until loadCommonTest runs again.
     */
    public void setList(List<MoreTestModel> list) {
        this.list = list;
    }

}
