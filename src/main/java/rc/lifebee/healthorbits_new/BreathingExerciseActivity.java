/*
 * Runs the exercise on a main-thread Handler that reposts the tick runnable once a second. start
 * resets cycle, phase and secondsLeft, starts the first circle animation and schedules the first
 * tick. Each tick counts secondsLeft down, moves to the next phase at zero, and after the third
 * phase wraps phase to 0 and advances cycle. stop clears pending ticks and resets the circle and
 * labels; the button, finishExercise and onPause all call it.
 */
package rc.lifebee.healthorbits_new;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import rc.lifebee.BaseActivity;
import rc.lifebee.R;

/**
 * Relax-breathing exercise of the health orbits: CYCLES rounds of breathing in for 4 seconds,
 * holding for 7 and breathing out for 8 (4-7-8 breathing). The screen names the phase, counts its
 * seconds down and grows the circle while breathing in and shrinks it while breathing out. Start
 * begins the rounds, Stop (or leaving the screen) ends them.
 */
public class BreathingExerciseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * PHASE_SECONDS and PHASE_NAMES are read with the same phase index, so both must keep the same
     * length and order.
     */
    static final int[] PHASE_SECONDS = {4, 7, 8};
    static final int[] PHASE_NAMES = {R.string.breathe_in, R.string.hold_breath, R.string.breathe_out};
    static final int CYCLES = 4;

    protected TextView tvBreathPhase, tvBreathSeconds, tvBreathCycle;
    protected View breathCircle;
    protected Button btnStartBreathing;

    /**
     * Bound to the main looper, so ticks run on the UI thread and can touch the views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private int cycle, phase, secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            // A phase ends when its count reaches zero, so 0 is never shown: breathing in shows 4,
            // 3, 2, 1, and on the fourth tick the screen switches to the hold with 7.
            if (secondsLeft == 0) {
                phase++;
                if (phase == PHASE_SECONDS.length) {
                    phase = 0;
                    cycle++;
                    // cycle starts at 1 and is compared with >, so the exercise ends when round
                    // four's breathing out ends, after CYCLES full rounds of 19 seconds each.
                    if (cycle > CYCLES) {
                        finishExercise();
                        return;
                    }
                }
                secondsLeft = PHASE_SECONDS[phase];
                // The circle animation starts only on a phase change and lasts the whole phase.
                animateCircle();
            }
            show();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_breathing_exercise);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.breathing_exercise));
        tvBreathPhase = findViewById(R.id.tvBreathPhase);
        tvBreathSeconds = findViewById(R.id.tvBreathSeconds);
        tvBreathCycle = findViewById(R.id.tvBreathCycle);
        breathCircle = findViewById(R.id.breathCircle);
        btnStartBreathing = findViewById(R.id.btnStartBreathing);
        btnStartBreathing.setOnClickListener(this);
        tvBreathPhase.setText(R.string.breathing_intro);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnStartBreathing) {
            if (running) {
                stop();
                tvBreathPhase.setText(R.string.breathing_intro);
            } else {
                start();
            }
        }
    }

    private void start() {
        running = true;
        cycle = 1;
        phase = 0;
        secondsLeft = PHASE_SECONDS[0];
        btnStartBreathing.setText(R.string.stop);
        animateCircle();
        show();
        handler.postDelayed(tick, 1000);
    }

    private void stop() {
        running = false;
        // Removing the pending tick is what ends the loop; without it the runnable would keep
        // reposting itself.
        handler.removeCallbacks(tick);
        breathCircle.animate().cancel();
        breathCircle.setScaleX(1f);
        breathCircle.setScaleY(1f);
        btnStartBreathing.setText(R.string.start);
        tvBreathSeconds.setText("");
        tvBreathCycle.setText("");
    }

    private void finishExercise() {
        stop();
        tvBreathPhase.setText(R.string.breathing_done);
    }

    private void show() {
        tvBreathPhase.setText(PHASE_NAMES[phase]);
        tvBreathSeconds.setText(String.valueOf(secondsLeft));
        tvBreathCycle.setText(getString(R.string.breathing_cycle, cycle, CYCLES));
    }

    private void animateCircle() {
        // Scale 1.6 is used for both breathing in and holding, so the hold keeps the circle at its
        // grown size; breathing out animates it back to 1 over 8 seconds.
        float scale = phase == 0 ? 1.6f : phase == 1 ? 1.6f : 1f;
        breathCircle.animate().scaleX(scale).scaleY(scale).setDuration(PHASE_SECONDS[phase] * 1000L).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels a running exercise, so it starts over from round one when the
        // user returns.
        if (running) {
            stop();
            tvBreathPhase.setText(R.string.breathing_intro);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTimeSet(long from, long to) {
    }
}
