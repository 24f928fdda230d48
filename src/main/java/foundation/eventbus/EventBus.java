/*
 * In-process publish/subscribe. Objects register, post delivers each event synchronously to every
 * registered object's public onEvent(Object) by reflection, and unregister removes them.
 */
package foundation.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class EventBus {

    private static final EventBus sDefault = new EventBus();
    private final List<Object> mSubscribers = new ArrayList<>();

    public static EventBus getDefault() {
        return sDefault;
    }

    public boolean isregister(Object subscriber) {
        return mSubscribers.contains(subscriber);
    }

    public void register(Object subscriber) {
        // contains compares with equals, so registering the same object twice keeps a single entry
        // and a single delivery.
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event) {
        // Iterates over a copy, so a subscriber may register or unregister from inside onEvent.
        for (Object subscriber : new ArrayList<>(mSubscribers)) {
            try {
                // A subscriber lacking a public onEvent(Object) fails here, and the thrown
                // exception stops delivery to the subscribers after it.
                subscriber.getClass().getMethod("onEvent", Object.class).invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                // Wraps the subscriber's own exception rather than the reflection wrapper.
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
