package rc.lifebee.testing;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import lifebee.stub.StubServer;

/**
 * A reply that comes after the user has left: the API stand-in holds the request that send makes
 * until leave has run, then answer replies, and the app has a moment (the main looper's clock
 * moving on) to take the reply and the work it posts. The endpoint's own handler is put back.
 */
public final class LateReply {
    private LateReply() {
    }

    public static void afterLeaving(String endpoint, StubServer.Handler answer, Runnable send, Runnable leave) {
        StubServer server = StubServer.shared();
        StubServer.Handler usual = server.route(endpoint);
        AtomicBoolean asked = new AtomicBoolean();
        CountDownLatch left = new CountDownLatch(1);
        server.on(endpoint, r -> {
            asked.set(true);
            left.await(10, TimeUnit.SECONDS);
            return answer.handle(r);
        });
        try {
            send.run();
            Wait.until(asked::get);
            leave.run();
            left.countDown();
            long end = System.currentTimeMillis() + 1500;
            Wait.until(() -> System.currentTimeMillis() > end, Duration.ofMillis(50));
        } finally {
            server.on(endpoint, usual);
        }
    }
}
