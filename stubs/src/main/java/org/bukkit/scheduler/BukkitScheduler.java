// Stand-in for the Bukkit API: tasks run on the tick they are due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long tick;
    private int ids;

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        // Scheduling the same Runnable again replaces its pending run; Bukkit would run it twice.
        tasks.put(task, tick + delay);
        return ++ids;
    }

    /** Moves to the next tick and runs the tasks due by then. */
    public void tick() {
        tick++;
        List<Runnable> due = new ArrayList<>();
        tasks.entrySet().removeIf(task -> task.getValue() <= tick && due.add(task.getKey()));
        due.forEach(Runnable::run);
    }
}
