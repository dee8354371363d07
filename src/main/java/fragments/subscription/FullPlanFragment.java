/*
 * Shows the full-plan layout as a plain fragment with no state or listeners of its own.
 */
package fragments.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import rc.lifebee.R;

public class FullPlanFragment extends Fragment {
    public FullPlanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.fragment_full_plan, container, false);
    }
}
