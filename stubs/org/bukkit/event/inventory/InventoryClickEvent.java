// Bukkit API stand-in (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryEvent {
	private final int slot;

	public InventoryClickEvent(InventoryView view, int slot) {
		super(view);
		this.slot = slot;
	}

	public Inventory getClickedInventory() {
		return getInventory();
	}

	public int getSlot() {
		return slot;
	}

	public HumanEntity getWhoClicked() {
		return getView().getPlayer();
	}
}
