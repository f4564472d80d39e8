// Stand-in for CraftBukkit 1.8's scheduler: tasks run on the main thread when tick() is called; tasks may be scheduled from any thread.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {
    private final Queue<Task> pending = new ConcurrentLinkedQueue<>();
    private final List<Task> tasks = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1);
    private volatile long currentTick;

    private final class Task implements BukkitTask {
        final int id = ids.getAndIncrement();
        final Plugin plugin;
        final Runnable runnable;
        final long period;
        long nextRun;
        volatile boolean cancelled;

        Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(1, delay);
        }

        public int getTaskId() {
            return id;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        // A task for a disabled plug-in is accepted here and then dropped at the next tick, where
        // CraftBukkit throws IllegalPluginAccessException at scheduling.
        if (plugin == null || runnable == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        Task task = new Task(plugin, runnable, delay, period);
        pending.add(task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period == 0 ? 1 : period);
    }

    public void cancelTask(int taskId) {
        cancelIf(t -> t.id == taskId);
    }

    // Cancels the plug-in's tasks, or every task when plugin is null.
    public void cancelTasks(Plugin plugin) {
        cancelIf(t -> plugin == null || t.plugin == plugin);
    }

    private void cancelIf(Predicate<Task> which) {
        for (Task t : pending) {
            if (which.test(t)) {
                t.cancel();
            }
        }
        synchronized (tasks) {
            for (Task t : tasks) {
                if (which.test(t)) {
                    t.cancel();
                }
            }
        }
    }

    // One tick: every task that is due runs, in the order it was scheduled.
    public void tick() {
        currentTick++;
        List<Task> due;
        synchronized (tasks) {
            for (Task t; (t = pending.poll()) != null; ) {
                tasks.add(t);
            }
            tasks.removeIf(t -> t.cancelled || !t.plugin.isEnabled());
            due = new ArrayList<>();
            for (Task t : tasks) {
                if (t.nextRun <= currentTick) {
                    due.add(t);
                }
            }
        }
        for (Task t : due) {
            if (t.cancelled) {
                continue;
            }
            try {
                t.runnable.run();
            } catch (Throwable e) {
                Logger.getLogger("").log(Level.WARNING, "Task #" + t.id + " for " + t.plugin + " generated an exception", e);
            }
            if (t.period > 0) {
                t.nextRun = currentTick + t.period;
            } else {
                t.cancelled = true;
            }
        }
        synchronized (tasks) {
            tasks.removeIf(t -> t.cancelled);
        }
    }
}
