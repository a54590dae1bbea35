/*
 * Holds one value fixed at construction; a null value matches no listener type, so it is never
 * delivered.
 */
package event;

/**
 * An event carrying one value; EventBus delivers it by the class of that value.
 */
public class Event<T> {
    private final T data;

    public Event(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
