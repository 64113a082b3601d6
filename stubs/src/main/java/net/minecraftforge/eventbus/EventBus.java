// Stand-in of Forge for the superman mod: the event bus implementation (host class).
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The one {@link IEventBus}: a list of listeners kept in priority order (registration order within a
 * priority). A listener receives an event when the event is an instance of the listener's type, so a
 * listener for a supertype also receives every subtype.
 */
public class EventBus implements IEventBus {
    /** One subscribed listener; {@code type} is null for a lambda whose event type is not known. */
    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    /** Host: a fresh bus with no listeners. */
    public EventBus() {
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        Object receiver = statics ? null : target;
        for (Method method : owner.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            // A class subscribes its static listeners, an instance its instance listeners, as in Forge.
            if (annotation == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            add(new Listener(annotation.priority(), annotation.receiveCanceled(), parameters[0],
                    event -> invoke(method, receiver, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        add(new Listener(EventPriority.NORMAL, false, declaredType(consumer), event -> ((Consumer<Event>) consumer).accept(event)));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
            Consumer<T> consumer) {
        add(new Listener(priority, receiveCanceled, eventType, event -> ((Consumer<Event>) consumer).accept(event)));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type() != null && !listener.type().isInstance(event)) {
                continue;
            }
            if (event.isCanceled() && !listener.receiveCanceled()) {
                continue;
            }
            if (listener.type() != null) {
                listener.call().accept(event);
            } else {
                callUntyped(listener, event);
            }
        }
        return event.isCanceled();
    }

    private void add(Listener listener) {
        listeners.add(listener);
        // A stable sort keeps registration order within one priority.
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    /**
     * A lambda or method reference ({@code this::onCommonSetup}) keeps its event type only in the cast
     * its generated class makes, so the event is offered to it and a failing cast at that very entry
     * point (not inside the listener's own code) means the event is of another type.
     */
    private static void callUntyped(Listener listener, Event event) {
        try {
            listener.call().accept(event);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            boolean atEntry = trace.length == 0
                    || trace[0].getClassName().equals(EventBus.class.getName())
                    || trace[0].getClassName().contains("$$Lambda");
            if (!atEntry) {
                throw e;
            }
        }
    }

    /** The event type of a listener class that names it (an anonymous Consumer class), else null. */
    private static Class<?> declaredType(Consumer<?> consumer) {
        for (Type type : consumer.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType parameterized && parameterized.getRawType() == Consumer.class
                    && parameterized.getActualTypeArguments()[0] instanceof Class<?> eventType) {
                return eventType;
            }
        }
        return null;
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            // The listener's own exception goes to the poster unchanged.
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
