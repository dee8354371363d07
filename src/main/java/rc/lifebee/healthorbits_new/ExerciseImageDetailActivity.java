/*
 * Shows the exercise image detail layout and does nothing beyond inflating it.
 */
package rc.lifebee.healthorbits_new;

import android.app.Activity;
import android.os.Bundle;

import rc.lifebee.R;

public class ExerciseImageDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_image_detail);
    }

}
