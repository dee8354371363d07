package rc.lifebee;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.testing.Wait;

/**
 * Records what is posted on the app's EventBus (where api.Api hands its replies to the screens),
 * so a test can wait for a reply of a given type to have been delivered.
 */
public final class EventLog {
    private final List<Object> events = new ArrayList<>();

    public static EventLog start() {
        EventLog log = new EventLog();
        EventBus.getDefault().register(log);
        return log;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    /** Waits until count events of exactly this class have been posted. */
    public void await(Class<?> type, int count) {
        Wait.until(() -> count(type) >= count);
    }

    public int count(Class<?> type) {
        int n = 0;
        for (Object e : events) if (e.getClass() == type) n++;
        return n;
    }
}
