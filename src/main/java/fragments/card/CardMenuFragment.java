/*
 * Shows a two-column grid built from eight card icons and opens CardsDetailActivity for the tapped
 * item, passing the adapter's click position.
 */
package fragments.card;

import adapters.card.CardsHomeAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.BaseFragment;

import rc.lifebee.CardsDetailActivity;
import rc.lifebee.R;

public class CardMenuFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_menu, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // These drawable ids are the only data handed to the adapter; their order here is the
        // order given to CardsHomeAdapter.
        int[] keys = {R.drawable.allergies, R.drawable.devices, R.drawable.health,
                R.drawable.health_insurance, R.drawable.hospital, R.drawable.id_card_icon , R.drawable.allergy_card, R.drawable.donor_card};

        CardsHomeAdapter adapter = new CardsHomeAdapter(getContext(), keys);
        adapter.setClickListener(new CardsHomeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getContext(), CardsDetailActivity.class);
                // The detail screen receives the click position under the extra key "cardMenu".
                intent.putExtra("cardMenu", position);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
