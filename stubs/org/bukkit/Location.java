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

	public boolean equals(Object other) {
		if (!(other instanceof Location)) {
			return false;
		}
		Location location = (Location) other;
		return location.world == world && location.x == x && location.y == y && location.z == z;
	}

	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}

	public String toString() {
		return x + " " + y + " " + z;
	}
}
