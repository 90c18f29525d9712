// Bukkit API stand-in (see README).
package org.bukkit.entity;

import org.bukkit.inventory.InventoryView;

public interface HumanEntity {
	InventoryView getOpenInventory();

	void closeInventory();
}
