package rc.lifebee;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus on RxJava: whatever is published reaches every current subscriber.
 */
public final class RxBus {

    private static final Subject<Object> BUS = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public static void publish(Object event) {
        BUS.onNext(event);
    }

    public static Disposable subscribe(Consumer<Object> action) {
        return BUS.subscribe(action);
    }
}
