/*
 * Keeps one subscription per string key, so a screen can cancel a request by its name.
 */
package network.retrofit;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class SubscriberCenter {

    private final Map<String, Subscription> subscriptions = new HashMap<>();

    public void unSubscribe(String key) {
        Subscription old = subscriptions.remove(key);
        if (old != null) {
            old.unsubscribe();
        }
    }

    public void saveSubscription(String key, Subscription subscription) {
        // Putting a subscription under a key that is already in use drops the old entry without
        // unsubscribing it, so call unSubscribe first to cancel the old one.
        subscriptions.put(key, subscription);
    }
}
