/*
 * Plugin entry point: registers the shared crafting-table listener on enable, exposes the running
 * instance for scheduling, and drops saved grids on disable.
 */
package AlsaLix;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	private static Main instance;
	
	public void onEnable() {
		instance = this;
		Bukkit.getPluginManager().registerEvents(new WorkbenchHandler(), this);
	}
	
	public void onDisable() {
		WorkbenchHandler.dropItems(null);
	}
	
	public static Main getInstance() {
		return instance;
	}

}
