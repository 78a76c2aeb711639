package event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own id-based message bus. A listener registers for an int id; post(id, data) hands an
 * Event with that id and data to every listener registered for it, on the main thread (listeners
 * touch views; an event posted from a worker thread is handed over there).
 */
public class EventBus {

    private static volatile EventBus instance;

    private final Map<Integer, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void register(int id, EventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            List<EventListener> list = listeners.get(id);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(id, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregister(int id, EventListener listener) {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(id);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    listeners.remove(id);
                }
            }
        }
    }

    public void post(int id, Object data) {
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> post(id, data));
            return;
        }
        List<EventListener> targets;
        synchronized (listeners) {
            List<EventListener> list = listeners.get(id);
            if (list == null || list.isEmpty()) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        Event event = new Event(id, data);
        for (EventListener listener : targets) {
            listener.onEvent(event);
        }
    }
}
