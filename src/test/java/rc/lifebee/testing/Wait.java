package rc.lifebee.testing;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * Waits for asynchronous work in Robolectric tests (Retrofit replies from the API stand-in arrive
 * on OkHttp's threads and are posted to the main looper): runs the main looper's due tasks until
 * the condition holds, failing after a timeout.
 */
public final class Wait {
    private Wait() {
    }

    /** Idles the main looper until condition holds; fails after 5 s. */
    public static void until(BooleanSupplier condition) {
        until(condition, 5000);
    }

    public static void until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted while waiting");
            }
        }
    }
}
