package testsupport;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/** Records the EventBus messages posted (the bus calls a public onEvent of a public class). */
public class Events {

    public final List<Message> got = new ArrayList<>();

    public void onEvent(Object event) {
        got.add((Message) event);
    }

    public List<Integer> whats() {
        List<Integer> whats = new ArrayList<>();
        for (Message message : got) {
            whats.add(message.what);
        }
        return whats;
    }
}
