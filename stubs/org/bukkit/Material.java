// Bukkit API stand-in (see README).
package org.bukkit;

public enum Material {
	AIR, WORKBENCH, CHEST, STONE, WOOD, STICK, DIAMOND
}
