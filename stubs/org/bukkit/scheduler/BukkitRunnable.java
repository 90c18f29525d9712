// Bukkit API stand-in (see README).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	/**
	 * Ignores the plugin, and the returned task cannot be cancelled, unlike Bukkit's.
	 */
	public BukkitTask runTaskLater(Plugin plugin, long delay) {
		Bukkit.schedule(this, delay);
		return new BukkitTask() {
		};
	}
}
