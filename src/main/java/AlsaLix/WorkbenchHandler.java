/*
 * Shares one crafting grid among all players who open the same crafting table block. workbenchList
 * records who is viewing each table, and workbenchInventory keeps a table's grid while nobody
 * views it. A right-click adds the player as a viewer and, two ticks later, copies another
 * viewer's live grid or the saved grid into the new view. Clicks and drags are copied from the
 * acting player to every other viewer two ticks later. Closing, quitting or being kicked removes
 * the viewer; the last one out saves and clears the grid, which breaking the block or disabling
 * the plugin later drops as items.
 */
package AlsaLix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class WorkbenchHandler implements Listener {

	
	/**
	 * Viewers of each table in the order they opened it. An entry keeps an empty list after its
	 * last viewer leaves, so a later opener takes the containsKey branch and receives the saved
	 * grid.
	 */
	private static Map<Location, List<Player>> workbenchList = new HashMap<Location, List<Player>>();
	/**
	 * Ten-slot contents (result slot 0, grid slots 1 to 9) of a table with no viewers, keyed like
	 * workbenchList.
	 */
	private static Map<Location, ItemStack[]> workbenchInventory = new HashMap<Location, ItemStack[]>();
	
	
	@EventHandler(ignoreCancelled = true)
	public void clickWorkbench(PlayerInteractEvent e) {
		
		final Player player = e.getPlayer();
		// Closing any open view first makes the workbench view opened by this click the only top
		// inventory the player has. A sneaking player with an item in hand opens no view.
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock().getType() == Material.WORKBENCH && !(player.isSneaking() && e.getItem() != null)) {
			
			if(player.getOpenInventory() != null) {
				player.getOpenInventory().close();
			}
			
			// Both maps are keyed by block location, so clicks on the same table meet in one entry
			// through Location equality.
			final Location location = e.getClickedBlock().getLocation();			
			if(workbenchList.containsKey(location)) {
				
				// The delay lets the server open the new workbench view first; each write checks
				// that the player's top inventory is still a workbench.
				new BukkitRunnable() {
					public void run() {
						Inventory inventory = null;
						ItemStack[] items = null;
						// The list does not yet include this player, so a size of one means nobody
						// else is viewing and the saved grid is taken; otherwise the first viewer's
						// live grid is copied.
						if(workbenchList.get(location).size() <= 1) {
							items = workbenchInventory.remove(location);
						} else {
							Player firstViewer = workbenchList.get(location).get(0);
							inventory = firstViewer.getOpenInventory().getTopInventory();
						}
						
						// A live grid was copied, so any saved grid for this table is discarded.
						if(inventory != null && inventory.getType() == InventoryType.WORKBENCH) {
							workbenchInventory.remove(location);
						}
						
						// Indexes 0 to 9 cover all ten slots, the result slot included.
						for(int i = 0; i <= 9; i++) {							
							if(inventory != null) {
								if(player.getOpenInventory() != null && player.getOpenInventory().getTopInventory() != null) {
									if(player.getOpenInventory().getTopInventory().getType() == InventoryType.WORKBENCH) {
										player.getOpenInventory().getTopInventory().setItem(i, inventory.getItem(i));
									}
								}
							} else {
								if(items != null && items.length > i) {
									if(items[i] != null) {
										if(player.getOpenInventory() != null && player.getOpenInventory().getTopInventory() != null) {
											if(player.getOpenInventory().getTopInventory().getType() == InventoryType.WORKBENCH) {
												player.getOpenInventory().getTopInventory().setItem(i, items[i]);
											}
										}
									}
								}
							}
						}
					}
				}.runTaskLater(Main.getInstance(), 2);
				
				// The player is added after scheduling, so the task already sees them in the list
				// when it runs.
				workbenchList.get(location).add(player);
			} else {
				// First opener of an untracked table: there is nothing to copy, so only the list
				// is created.
				workbenchList.put(location, new ArrayList<Player>());
				workbenchList.get(location).add(player);
			}
		}
	}
	
	@EventHandler
	public void breakWorkbench(BlockBreakEvent e) {
		Location location = e.getBlock().getLocation();
		// dropItems runs before the maps are cleared because it reads the saved grid; a table that
		// was never opened is ignored.
		if(workbenchList.containsKey(location)) {
			dropItems(location);
			workbenchInventory.remove(location);
			workbenchList.remove(location);
		}
	}
	
	@EventHandler
	public void clickWorkbench(InventoryClickEvent e) {
		
		// Clicks outside the window report no clicked inventory and are ignored.
		if(e.getClickedInventory() == null) {
			return;
		}
		
		if(e.getInventory() == null) {
			return;
		}
		
		
		// Clicks in the crafting table's own slots trigger mirroring, and so do shift-clicks in the
		// player's inventory, which move items into the grid.
		if(e.getClickedInventory().getType() == InventoryType.WORKBENCH && e.getSlot() >= 0 && e.getSlot() <= 9
				|| e.getInventory().getType() == InventoryType.WORKBENCH && e.isShiftClick()) {
			final Player player = (Player) e.getWhoClicked();
			Location location = null;
			// The location is found by matching the table's grid against each viewer's open
			// top inventory; if several match, the last one found wins.
			for(Map.Entry<Location, List<Player>> entry : workbenchList.entrySet()) {
				for(Player otherPlayer : entry.getValue()) {
					if(otherPlayer.getOpenInventory().getTopInventory().equals(e.getInventory())) {
						location = entry.getKey();
					}
				}
			}
			// Null when no tracked viewer has this grid open; then nothing is copied.
			if(location != null) {
				// Each viewer gets its own task; the task for the acting player writes nothing
				// because of the identity check.
				for(final Player otherPlayer : workbenchList.get(location)) {
					
					// Copying runs two ticks later so the source grid already holds the result of
					// the click; players who closed the table meanwhile are skipped.
					new BukkitRunnable() {
						public void run() {
							for(int i = 0; i <= 9; i++) {
								if(otherPlayer != player && otherPlayer.getOpenInventory().getTopInventory().getType() == InventoryType.WORKBENCH && player.getOpenInventory().getTopInventory().getType() == InventoryType.WORKBENCH) {
									otherPlayer.getOpenInventory().getTopInventory().setItem(i, player.getOpenInventory().getTopInventory().getItem(i));
								}
							}
						}
					}.runTaskLater(Main.getInstance(), 2);	
				}
			}
		}
	}
	
	@EventHandler
	public void dragEvent(InventoryDragEvent e) {
		
		if(e.getInventory() == null) {
			return;
		}
		
		
		// Drags are found and copied the same way as clicks, but any drag in a window whose top
		// inventory is a workbench qualifies, since no single slot is checked.
		if(e.getInventory().getType() == InventoryType.WORKBENCH) {
			final Player player = (Player) e.getWhoClicked();
			Location location = null;
			for(Map.Entry<Location, List<Player>> entry : workbenchList.entrySet()) {
				for(Player otherPlayer : entry.getValue()) {
					if(otherPlayer.getOpenInventory().getTopInventory().equals(e.getInventory())) {
						location = entry.getKey();
					}
				}
			}
			if(location != null) {
				for(final Player otherPlayer : workbenchList.get(location)) {
					
					new BukkitRunnable() {
						public void run() {
							for(int i = 0; i <= 9; i++) {
								if(otherPlayer != player && otherPlayer.getOpenInventory().getTopInventory().getType() == InventoryType.WORKBENCH && player.getOpenInventory().getTopInventory().getType() == InventoryType.WORKBENCH) {
									otherPlayer.getOpenInventory().getTopInventory().setItem(i, player.getOpenInventory().getTopInventory().getItem(i));
								}
							}
						}
					}.runTaskLater(Main.getInstance(), 2);
				}
			}
		}
	} 
	
	@EventHandler
	public void closeWorkbench(InventoryCloseEvent e) {
		
		Location location = null;
		// Matching on inventory equality means closing an unrelated inventory finds no location
		// and changes nothing.
		for(Map.Entry<Location, List<Player>> entry : workbenchList.entrySet()) {
			for(Player otherPlayer : entry.getValue()) {
				if(otherPlayer.getOpenInventory().getTopInventory().equals(e.getInventory())) {
					location = entry.getKey();
				}
			}
		}
		if(location != null) {
			Player player = (Player) e.getPlayer();
			workbenchList.get(location).remove(player);
			
			// For the last viewer the grid is saved for the next opener and then cleared; with
			// viewers left it is only cleared, so the items remain in the other viewers' copies.
			if(workbenchList.get(location).size() == 0) {
				if(e.getInventory().getType() == InventoryType.WORKBENCH) {
					workbenchInventory.put(location, e.getInventory().getContents());
					e.getInventory().clear();
				}
			} else {
				e.getInventory().clear();
			}
		}
	}
	
	@EventHandler
	public void quitWorkbench(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		Location location = null;
		// Quit and kick carry no inventory, so the viewer lists are searched for the player
		// instead.
		for(Map.Entry<Location, List<Player>> entry : workbenchList.entrySet()) {
			for(Player otherPlayer : entry.getValue()) {
				if(otherPlayer.equals(player)) {
					location = entry.getKey();
				}
			}
		}
		if(location != null) {
			workbenchList.get(location).remove(player);
			
			// As on close, the last viewer's grid is saved and cleared; while others still view
			// the table, nothing is saved.
			if(workbenchList.get(location).size() == 0) {
				if(player.getOpenInventory() != null && player.getOpenInventory().getTopInventory() != null) {
					if(player.getOpenInventory().getTopInventory().getType() == InventoryType.WORKBENCH) {
						workbenchInventory.put(location, player.getOpenInventory().getTopInventory().getContents());
						player.getOpenInventory().getTopInventory().clear();
					}
				}
			}
		}
	}
	@EventHandler
	public void kickWorkbench(PlayerKickEvent e) {
		Player player = e.getPlayer();
		Location location = null;
		// Same steps as the quit handler.
		for(Map.Entry<Location, List<Player>> entry : workbenchList.entrySet()) {
			for(Player otherPlayer : entry.getValue()) {
				if(otherPlayer.equals(player)) {
					location = entry.getKey();
				}
			}
		}
		if(location != null) {
			workbenchList.get(location).remove(player);
			
			if(workbenchList.get(location).size() == 0) {
				if(player.getOpenInventory() != null && player.getOpenInventory().getTopInventory() != null) {
					if(player.getOpenInventory().getTopInventory().getType() == InventoryType.WORKBENCH) {
						workbenchInventory.put(location, player.getOpenInventory().getTopInventory().getContents());
						player.getOpenInventory().getTopInventory().clear();
					}
				}
			}
		}
	}
	
	public static void dropItems(Location loc) {
		// slot 0 is the crafting result and is never dropped
		if(loc != null) {
			// A location with no saved grid drops nothing, so a table that still has viewers loses
			// only what was saved earlier.
			if(workbenchInventory.containsKey(loc)) {
				// id is the slot index, so id > 0 skips the result slot.
				int id = 0;
				for(ItemStack item : workbenchInventory.get(loc)) {
					if(item != null && item.getType() != Material.AIR && id > 0) {
						loc.getWorld().dropItemNaturally(loc, item);
					}
					id++;
				}
			}
		} else {
			// With no location, every tracked table is emptied: open workbench views are closed
			// first so their grids are saved, then every saved grid drops at its own block.
			for(Map.Entry<Location, List<Player>> entry : workbenchList.entrySet()) {
				// closing fires the close handler, which removes the player from this list
				for(Player player : new ArrayList<Player>(entry.getValue())) {
					if(player.getOpenInventory() != null && player.getOpenInventory().getTopInventory() != null) {
						if(player.getOpenInventory().getTopInventory().getType() == InventoryType.WORKBENCH) {
							player.closeInventory();
						}
					}
				}
			}
			for(Map.Entry<Location, ItemStack[]> entry : workbenchInventory.entrySet()) {
				Location location = entry.getKey();
				int id = 0;
				for(ItemStack item : entry.getValue()) {
					if(item != null && item.getType() != Material.AIR && id > 0) {
						location.getWorld().dropItemNaturally(location, item);
					}
					id++;
				}
			}
		}
	}
}
