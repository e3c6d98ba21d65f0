// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<JavaPlugin> plugins;
    private final List<Handler> handlers = new ArrayList<>();

    private static final class Handler {
        final JavaPlugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler info;

        Handler(JavaPlugin plugin, Listener listener, Method method) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.info = method.getAnnotation(EventHandler.class);
        }
    }

    public PluginManager(List<JavaPlugin> plugins) {
        this.plugins = plugins;
    }

    /** The enabled plugin of that name, or null. */
    public JavaPlugin getPlugin(String name) {
        for (JavaPlugin p : plugins) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** Each method marked @EventHandler that takes one event. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are scanned here, while Bukkit also picks up the listener class's
        // own non-public handlers; a wrong signature is skipped silently rather than logged.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                m.setAccessible(true);
                handlers.add(new Handler(plugin, listener, m));
            }
        }
    }

    public void unregister(JavaPlugin plugin) {
        handlers.removeIf(h -> h.plugin == plugin);
    }

    /** Runs the handlers by priority, in the order they were registered. */
    public void callEvent(Event event) {
        List<Handler> list = new ArrayList<>();
        for (Handler h : handlers) {
            if (h.method.getParameterTypes()[0].isInstance(event)) {
                list.add(h);
            }
        }
        list.sort(Comparator.comparing(h -> h.info.priority()));
        for (Handler h : list) {
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + h.plugin.getName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
