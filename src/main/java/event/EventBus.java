/*
 * One shared instance maps each listener to the data class it wants. post hands the event to the
 * main looper, and delivery then collects the matching listeners under the lock and calls them
 * outside it, in registration order.
 */
package event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events on the main thread to the EventListeners registered for the class of
 * the event's data.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    /**
     * Registering a listener again replaces its type but keeps its place, since LinkedHashMap
     * keeps the first insertion order.
     */
    private final Map<Object, Class<?>> listeners = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object listener, Class<?> type) {
        listeners.put(listener, type);
    }

    public synchronized void unregister(Object listener) {
        listeners.remove(listener);
    }

    /**
     * Delivery always waits for a later turn of the main loop, even when posting from the main
     * thread, so post returns before any listener runs.
     */
    public void post(final Event<?> event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(Event<?> event) {
        List<Object> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, Class<?>> entry : listeners.entrySet()) {
                // isInstance also matches subclasses, so a listener for Object.class gets every
                // non-null event; objects that are not EventListeners are skipped.
                if (entry.getValue().isInstance(event.getData()) && entry.getKey() instanceof EventListener) {
                    targets.add(entry.getKey());
                }
            }
        }
        // Calling outside the lock lets a listener register or unregister during delivery; a
        // listener removed mid-delivery still gets this event.
        for (Object target : targets) {
            ((EventListener) target).onEvent(event);
        }
    }
}
