// Bukkit API stand-in (see README).
package org.bukkit;

public class Location {
	private final World world;
	private final int x, y, z;

	public Location(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * Ignores the world, unlike Bukkit, which also compares world, yaw and pitch.
	 */
	public boolean equals(Object other) {
		return other instanceof Location && other.toString().equals(toString());
	}

	public int hashCode() {
		return toString().hashCode();
	}

	public String toString() {
		return x + " " + y + " " + z;
	}
}
