/*
 * Stand-in for the mcxiaoke event bus (com.mcxiaoke.bus): register(Object) finds the object's
 * @BusReceiver methods (its own and inherited ones, each taking one parameter); post(Object)
 * hands the event to every registered method whose parameter type accepts it. Posted on the main
 * thread the event is delivered at once; posted from another thread it is delivered on the main
 * looper (to the receivers still registered by then).
 */
package com.mcxiaoke.bus;

import android.os.Handler;
import android.os.Looper;

import com.mcxiaoke.bus.annotation.BusReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Bus {

    private static volatile Bus sDefault;

    private final Map<Object, List<Method>> receivers = new LinkedHashMap<>();
    private Handler mainHandler;

    public static Bus getDefault() {
        if (sDefault == null) {
            synchronized (Bus.class) {
                if (sDefault == null) {
                    sDefault = new Bus();
                }
            }
        }
        return sDefault;
    }

    public void register(Object target) {
        if (target == null) {
            return;
        }
        List<Method> methods = findReceivers(target.getClass());
        synchronized (receivers) {
            receivers.putIfAbsent(new Identity(target), methods);
        }
    }

    public void unregister(Object target) {
        if (target == null) {
            return;
        }
        synchronized (receivers) {
            receivers.remove(new Identity(target));
        }
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Object[]> calls = new ArrayList<>();
        synchronized (receivers) {
            for (Map.Entry<Object, List<Method>> entry : receivers.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (method.getParameterTypes()[0].isInstance(event)) {
                        calls.add(new Object[]{entry.getKey(), method});
                    }
                }
            }
        }
        for (Object[] call : calls) {
            Identity identity = (Identity) call[0];
            synchronized (receivers) {
                if (!receivers.containsKey(identity)) {
                    continue;
                }
            }
            try {
                ((Method) call[1]).invoke(identity.target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static List<Method> findReceivers(Class<?> clazz) {
        List<Method> methods = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(BusReceiver.class) || method.getParameterTypes().length != 1
                        || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                // an overriding method in a subclass replaces the one it overrides
                String signature = method.getName() + "(" + method.getParameterTypes()[0].getName() + ")";
                if (seen.add(signature)) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        return methods;
    }

    /**
     * Registered objects are told apart by identity, not by equals().
     */
    private static final class Identity {
        final Object target;

        Identity(Object target) {
            this.target = target;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Identity && ((Identity) o).target == target;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(target);
        }
    }
}
