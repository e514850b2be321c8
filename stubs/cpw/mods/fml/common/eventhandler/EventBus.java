/*
 * Stand-in for FML's cpw.mods.fml.common.eventhandler.EventBus: register finds an object's
 * @SubscribeEvent methods; post calls those whose parameter type fits the event, from HIGHEST to
 * LOWEST priority, skipping cancelled events for handlers that do not receive them.
 */
package cpw.mods.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in for FML's event bus. */
public class EventBus {

    private record Listener(Object target, Method method, SubscribeEvent info) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    /** Registers every @SubscribeEvent method of the object. */
    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent info = method.getAnnotation(SubscribeEvent.class);
            if (info != null && method.getParameterCount() == 1) {
                listeners.add(new Listener(target, method, info));
            }
        }
        // A stable sort keeps registration order within one priority.
        listeners.sort(Comparator.comparing(listener -> listener.info().priority()));
    }

    /** Calls the fitting handlers in priority order; returns whether the event ended cancelled. */
    public boolean post(Event event) {
        for (Listener listener : listeners) {
            if (!listener.method().getParameterTypes()[0].isInstance(event)
                    || event.isCanceled() && !listener.info().receiveCanceled()) {
                continue;
            }
            try {
                listener.method().invoke(listener.target(), event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        return event.isCanceled();
    }
}
