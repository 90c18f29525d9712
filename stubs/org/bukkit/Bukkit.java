// Bukkit API stand-in (see README); its main is the stand-in Minecraft server, which turns typed actions into events.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {
	/** Each entry is a listener and one of its handler methods. */
	private static final List<Object[]> handlers = new ArrayList<Object[]>();
	/** Each entry is the tick a task is due and the task, in the order they were scheduled. */
	private static final List<Object[]> tasks = new ArrayList<Object[]>();
	private static final Map<String, Human> players = new HashMap<String, Human>();
	private static long tick;

	private static final World world = new World() {
		// Prints the drop instead of spawning an item entity, and the Item it returns has no
		// methods, unlike Bukkit's.
		public Item dropItemNaturally(Location location, ItemStack item) {
			System.out.println("dropped " + item + " at " + location);
			return new Item() {
			};
		}
	};

	private static final PluginManager pluginManager = new PluginManager() {
		public void registerEvents(Listener listener, Plugin plugin) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class)) {
					handlers.add(new Object[] { listener, method });
				}
			}
		}
	};

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static void schedule(Runnable task, long delay) {
		tasks.add(new Object[] { tick + delay, task });
	}

	/**
	 * A handler's exception ends the server process here, whereas Bukkit logs it and goes on to
	 * the other handlers; ignoreCancelled is never read.
	 */
	private static void fire(Object event) {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0] == event.getClass()) {
				try {
					method.invoke(handler[0], event);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	private static final class Grid implements Inventory {
		private final InventoryType type;
		/**
		 * Every inventory type gets 10 slots here, unlike Bukkit, where a CRAFTING grid holds 5.
		 */
		private final ItemStack[] slots = new ItemStack[10];

		Grid(InventoryType type) {
			this.type = type;
		}

		public InventoryType getType() {
			return type;
		}

		public ItemStack getItem(int index) {
			return slots[index];
		}

		public void setItem(int index, ItemStack item) {
			slots[index] = item;
		}

		public ItemStack[] getContents() {
			return slots.clone();
		}

		public void clear() {
			Arrays.fill(slots, null);
		}
	}

	private static final class Human implements Player {
		private final InventoryView own = new InventoryView(this, new Grid(InventoryType.CRAFTING));
		private InventoryView view = own;
		private final Grid inventory = new Grid(InventoryType.PLAYER);
		private boolean sneaking;

		public boolean isSneaking() {
			return sneaking;
		}

		public InventoryView getOpenInventory() {
			return view;
		}

		public void closeInventory() {
			if (view != own) {
				fire(new InventoryCloseEvent(view));
				view = own;
			}
		}
	}

	private static Human player(String name) {
		return players.computeIfAbsent(name, key -> new Human());
	}

	private static Block block(final Material type, String[] words, int from) {
		final Location location = new Location(world, Integer.parseInt(words[from]),
				Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
		return new Block() {
			public Material getType() {
				return type;
			}

			public Location getLocation() {
				return location;
			}
		};
	}

	private static void act(String[] words) {
		switch (words[0]) {
		case "open":
		case "sneak":
			Human opener = player(words[1]);
			// sneaking with ITEM in hand uses the item on the table, so no view opens
			opener.sneaking = words[0].equals("sneak");
			ItemStack item = opener.sneaking ? new ItemStack(Material.valueOf(words[5]), 1) : null;
			Block block = block(words.length > 5 && item == null ? Material.valueOf(words[5]) : Material.WORKBENCH, words, 2);
			fire(new PlayerInteractEvent(opener, Action.RIGHT_CLICK_BLOCK, block, item));
			if (block.getType() == Material.WORKBENCH && item == null) {
				opener.view = new InventoryView(opener, new Grid(InventoryType.WORKBENCH));
			}
			break;
		case "click":
		case "drag":
		case "shift":
			Human clicker = player(words[1]);
			int slot = Integer.parseInt(words[2]);
			boolean shift = words[0].equals("shift"); // a shift-click in the player's own inventory
			fire(words[0].equals("drag") ? new InventoryDragEvent(clicker.view) : new InventoryClickEvent(clicker.view,
					shift ? clicker.inventory : clicker.view.getTopInventory(), slot, shift));
			Material type = Material.valueOf(words[3]);
			int amount = words.length > 4 ? Integer.parseInt(words[4]) : 1;
			clicker.view.getTopInventory().setItem(slot, type == Material.AIR ? null : new ItemStack(type, amount));
			break;
		case "close":
			player(words[1]).closeInventory();
			break;
		case "kick":
			fire(new PlayerKickEvent(player(words[1])));
			// the kicked player then leaves as with quit
		case "quit":
			fire(new PlayerQuitEvent(player(words[1])));
			players.remove(words[1]);
			break;
		case "break":
			fire(new BlockBreakEvent(block(Material.WORKBENCH, words, 1)));
			break;
		case "show":
			Inventory top = player(words[1]).view.getTopInventory();
			StringBuilder line = new StringBuilder(words[1] + " " + top.getType());
			for (int i = 0; i < 10; i++) {
				if (top.getItem(i) != null) {
					line.append(" " + i + "=" + top.getItem(i));
				}
			}
			System.out.println(line);
			break;
		default:
			System.err.println("unknown action: " + words[0]);
		}
	}

	public static void main(String[] args) throws Exception {
		Properties description = new Properties();
		// plugin.yml is read as Java properties and only its main key is used, unlike Bukkit,
		// which parses it as YAML.
		description.load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getProperty("main")).newInstance();
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// the actions on one line, split by ';', happen in the same tick
			for (String action : line.split(";")) {
				if (!action.trim().isEmpty()) {
					act(action.trim().split("\\s+"));
				}
			}
			// Ticks pass only here, after each typed line, and advance until no task is left,
			// unlike Bukkit, where ticks pass continuously.
			while (!tasks.isEmpty()) {
				tick++;
				for (Object[] task : new ArrayList<Object[]>(tasks)) {
					if ((Long) task[0] <= tick) {
						tasks.remove(task);
						((Runnable) task[1]).run();
					}
				}
			}
		}
		plugin.onDisable();
	}
}
