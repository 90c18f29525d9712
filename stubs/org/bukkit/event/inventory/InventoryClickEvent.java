// Bukkit API stand-in (see README).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Has no cancel flag, unlike Bukkit's click event, which can be cancelled.
 */
public class InventoryClickEvent extends InventoryEvent {
	private final Inventory clicked;
	private final int slot;
	private final boolean shift;

	public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, boolean shift) {
		super(view);
		this.clicked = clicked;
		this.slot = slot;
		this.shift = shift;
	}

	public Inventory getClickedInventory() {
		return clicked;
	}

	public int getSlot() {
		return slot;
	}

	public boolean isShiftClick() {
		return shift;
	}

	public HumanEntity getWhoClicked() {
		return getView().getPlayer();
	}
}
