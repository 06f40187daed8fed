// Stand-in for Forge's event bus: not the real thing; a small working bus with priorities,
// cancellation, receiveCanceled and listeners matching an event class and its subclasses.
package net.minecraftforge.eventbus;

import java.io.Serializable;
import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private interface Call { void run(Event event) throws Throwable; }

    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Call call, long seq) {}

    private static final Comparator<Listener> ORDER =
            Comparator.comparing(Listener::priority).thenComparingLong(Listener::seq);

    private volatile List<Listener> listeners = List.of();
    private final Set<Object> registered = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    private long nextSeq;

    @Override
    public synchronized void register(Object target) {
        // Registering the same class or object twice is ignored, as in Forge.
        if (!registered.add(target)) return;
        boolean isClass = target instanceof Class<?>;
        Class<?> owner = isClass ? (Class<?>) target : target.getClass();
        for (Method m : subscriberMethods(owner, isClass)) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            boolean isStatic = Modifier.isStatic(m.getModifiers());
            if (isClass && !isStatic)
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must be static: register() got a class");
            if (!isClass && isStatic)
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must not be static: register() got an object");
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            m.setAccessible(true);
            Object receiver = isClass ? null : target;
            add(sub.priority(), sub.receiveCanceled(), params[0], event -> {
                try {
                    m.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
        }
    }

    // Static methods declared by the class itself, or instance methods up the class chain
    // (an overriding method hides the one it overrides); sorted by name for a stable order.
    private static List<Method> subscriberMethods(Class<?> owner, boolean isClass) {
        List<Method> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = owner; c != null && c != Object.class; c = isClass ? null : c.getSuperclass()) {
            Method[] declared = c.getDeclaredMethods();
            Arrays.sort(declared, Comparator.comparing(Method::getName).thenComparing(Method::toString));
            for (Method m : declared) {
                if (m.isSynthetic() || !m.isAnnotationPresent(SubscribeEvent.class)) continue;
                if (seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) found.add(m);
            }
        }
        return found;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, consumer);
    }

    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Consumer<T> consumer) {
        Class<?> type = eventTypeOf(consumer);
        if (type != null) {
            addTyped(priority, receiveCanceled, type, consumer);
            return;
        }
        // The type cannot be read from a plain (non-serializable) lambda: offer every event and
        // learn per event class whether the lambda's own cast rejects it.
        Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();
        @SuppressWarnings("unchecked") Consumer<Event> raw = (Consumer<Event>) consumer;
        add(priority, receiveCanceled, Event.class, event -> {
            Boolean known = accepts.get(event.getClass());
            if (Boolean.FALSE.equals(known)) return;
            try {
                raw.accept(event);
                accepts.putIfAbsent(event.getClass(), Boolean.TRUE);
            } catch (ClassCastException e) {
                if (known == null && isEntryCast(e, event, consumer)) {
                    accepts.put(event.getClass(), Boolean.FALSE);
                    return;
                }
                throw e;
            }
        });
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        addTyped(priority, receiveCanceled, eventType, consumer);
    }

    @SuppressWarnings("unchecked")
    private void addTyped(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<?> consumer) {
        if (!Event.class.isAssignableFrom(type)) throw new IllegalArgumentException(type + " is not an Event");
        Consumer<Event> raw = (Consumer<Event>) consumer;
        add(priority, receiveCanceled, type, raw::accept);
    }

    private synchronized void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Call call) {
        List<Listener> next = new ArrayList<>(listeners);
        next.add(new Listener(priority, receiveCanceled, type, call, nextSeq++));
        next.sort(ORDER);
        listeners = List.copyOf(next);
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.type().isInstance(event)) continue;
            // Once cancelled, only listeners asking for cancelled events still run.
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            try {
                l.call().run(event);
            } catch (RuntimeException | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new RuntimeException("event listener failed on " + event.getClass().getName(), t);
            }
        }
        return event.isCanceled();
    }

    // The consumer's event type: from a serializable lambda's signature, or from a plain class's
    // own accept(X) method; null when it cannot be told.
    private static Class<?> eventTypeOf(Consumer<?> consumer) {
        Class<?> c = consumer.getClass();
        try {
            if (consumer instanceof Serializable) {
                Method replace = c.getDeclaredMethod("writeReplace");
                replace.setAccessible(true);
                if (replace.invoke(consumer) instanceof SerializedLambda lambda) {
                    String sig = lambda.getInstantiatedMethodType();
                    String name = sig.substring(sig.indexOf("(L") + 2, sig.indexOf(';')).replace('/', '.');
                    return Class.forName(name, false, c.getClassLoader());
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // fall through to the other ways
        }
        if (!c.isSynthetic() && !c.isHidden()) {
            for (Method m : c.getMethods()) {
                if (m.getName().equals("accept") && !m.isBridge() && m.getParameterCount() == 1
                        && Event.class.isAssignableFrom(m.getParameterTypes()[0])) return m.getParameterTypes()[0];
            }
        }
        return null;
    }

    // True when the ClassCastException is the lambda's own cast of its argument (the event is not
    // its type), not one thrown from inside the listener's body. Lambda frames are hidden, so
    // that cast shows up with this bus (or the lambda class) as the top frame.
    private static boolean isEntryCast(ClassCastException e, Event event, Object consumer) {
        String msg = String.valueOf(e.getMessage());
        if (!msg.contains(event.getClass().getName())) return false;
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length == 0) return true;
        String top = trace[0].getClassName();
        return top.equals(EventBus.class.getName()) || top.equals(consumer.getClass().getName())
                || top.startsWith(consumer.getClass().getName().split("/")[0]);
    }
}
