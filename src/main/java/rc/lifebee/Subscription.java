/*
 * Shows SubscriptionHomeFragment in the containerHome frame. onCreate sets the layout, then
 * initView replaces whatever is in that container with a new fragment.
 */
package rc.lifebee;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fragments.subscription.SubscriptionHomeFragment;

public class Subscription extends AppCompatActivity {

    FragmentManager fragmentManager;
    Fragment fragment;
    protected FrameLayout containerHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription2);

        initView();
    }

    private void initView() {
        containerHome = findViewById(R.id.containerHome);


        fragmentManager = getSupportFragmentManager();
        fragment = new SubscriptionHomeFragment();
        fragmentManager.beginTransaction().replace(R.id
                .containerHome, fragment).commit();
    }
}
