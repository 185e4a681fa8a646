package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Paper's scheduler: the stand-in server has one thread, so a task runs at once. */
public final class BukkitScheduler {

    public void runTask(JavaPlugin plugin, Runnable task) {
        // Runs at once on the caller's thread, where Paper defers it to a later tick on the main
        // thread.
        task.run();
    }
}
