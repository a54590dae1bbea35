/*
 * Receives events whose data matches the class given when it registered with EventBus.
 */
package event;

public interface EventListener<T> {

    void onEvent(Event<T> event);
}
