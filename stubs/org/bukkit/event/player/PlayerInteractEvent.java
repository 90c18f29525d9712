// Bukkit API stand-in (see README).
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/**
 * Has no cancel flag, unlike Bukkit, where cancelling stops the block use.
 */
public class PlayerInteractEvent extends PlayerEvent {
	private final Action action;
	private final Block block;
	private final ItemStack item;

	public PlayerInteractEvent(Player player, Action action, Block block, ItemStack item) {
		super(player);
		this.action = action;
		this.block = block;
		this.item = item;
	}

	public Action getAction() {
		return action;
	}

	public Block getClickedBlock() {
		return block;
	}

	public ItemStack getItem() {
		return item;
	}
}
