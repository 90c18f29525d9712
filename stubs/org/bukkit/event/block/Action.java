// Bukkit API stand-in (see README).
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
