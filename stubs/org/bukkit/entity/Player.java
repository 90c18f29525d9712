// Bukkit API stand-in (see README).
package org.bukkit.entity;

public interface Player extends HumanEntity {
	boolean isSneaking();
}
