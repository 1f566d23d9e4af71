// Stand-in for the Bukkit API: keeps the plug-ins and hands events to their listeners' @EventHandler methods.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Set<Plugin> enabled = new HashSet<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

    /** Adds a plug-in as enabled. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
        enabled.add(plugin);
    }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public boolean isPluginEnabled(Plugin plugin) { return enabled.contains(plugin); }

    public void disablePlugin(Plugin plugin) {
        enabled.remove(plugin);
        listeners.values().removeIf(plugin::equals);
    }

    public void registerEvents(Listener listener, Plugin plugin) { listeners.put(listener, plugin); }

    /** Calls the matching handlers from the lowest priority up; a cancelled event skips those that ignore it. */
    public void callEvent(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener listener : new ArrayList<>(listeners.keySet())) {
                // Only public methods are found, where Bukkit also finds the listener's non-public
                // declared handlers.
                for (Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if (handler == null || handler.priority() != priority || !method.getParameterTypes()[0].isInstance(event)
                            || handler.ignoreCancelled() && event.isCancelled()) {
                        continue;
                    }
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        // Throws out of callEvent, so later handlers do not run, where Bukkit logs
                        // a handler's exception and goes on.
                        throw new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to " + listener, e.getCause());
                    }
                }
            }
        }
    }
}
