/*
 * Runs org.bukkit.Bukkit's main in a child JVM on the test classpath, types a script of actions
 * into it and compares every printed line with an expected list. Show actions print a player's top
 * inventory type and its filled slots as index=amount material, and drops print amount, material
 * and coordinates. Drops listed after the last show come from onDisable, which runs once stdin
 * closes.
 */
package AlsaLix;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class WorkbenchHandlerTest {

	/** Starts the stand-in server as the README does, types the actions and returns the lines it prints. */
	private static List<String> run(String... actions) throws Exception {
		// Merging stderr puts any unknown action message or stack trace among the compared lines,
		// so a bad script fails the equality check.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "org.bukkit.Bukkit").redirectErrorStream(true).start();
		OutputStream in = server.getOutputStream();
		in.write(String.join("\n", actions).getBytes());
		// Closing the pipe ends the server's read loop so onDisable runs; otherwise readLine
		// blocks and waitFor never returns.
		in.close();
		List<String> lines = new BufferedReader(new InputStreamReader(server.getInputStream())).lines()
				.collect(Collectors.toList());
		// An exception escaping the server's main, such as one thrown by a handler, gives a
		// non-zero exit code here.
		assertEquals(0, server.waitFor());
		return lines;
	}

	@Test
	public void secondOpenerGetsTheLiveGrid() throws Exception {
		// Two players opened the table, yet only one drop of 2 DIAMOND is expected at the end.
		assertEquals(Arrays.asList("p2 WORKBENCH 1=2 DIAMOND", "dropped 2 DIAMOND at 0 64 0"),
				run("open p1 0 64 0", "click p1 1 DIAMOND 2", "open p2 0 64 0", "show p2"));
	}

	/** p2 puts 3 STICK into slot 2 by the action, and p1 sees it; what is copied skips whoever closes in that tick. */
	private static void assertMirrored(String action) throws Exception {
		// p1's WOOD in slot 1 is set in the tick p1 closes, so p2's show and the final drop hold
		// only the 3 STICK.
		assertEquals(Arrays.asList("p1 WORKBENCH 2=3 STICK", "p3 CRAFTING", "p2 WORKBENCH 2=3 STICK",
				"dropped 3 STICK at 0 64 0"),
				run("open p1 0 64 0", "open p2 0 64 0", "open p3 0 64 0", action + " p2 2 STICK 3; close p3", "show p1",
						"show p3", action + " p1 1 WOOD; close p1", "show p2"));
	}

	@Test
	public void clickIsMirrored() throws Exception {
		assertMirrored("click");
		// shift reports a click in the player's own inventory, but act still writes the item into
		// the top grid, so the same lines are expected.
		assertMirrored("shift");
	}

	@Test
	public void dragIsMirrored() throws Exception {
		assertMirrored("drag");
	}

	@Test
	public void lastViewerClosingKeepsTheGridForTheNextOpener() throws Exception {
		assertEquals(Arrays.asList("p1 CRAFTING", "p2 WORKBENCH 1=2 DIAMOND", "p3 WORKBENCH 1=2 DIAMOND",
				"dropped 2 DIAMOND at 0 64 0"),
				run("open p1 0 64 0", "open p2 0 64 0", "click p1 1 DIAMOND 2", "close p1", "show p1", "show p2",
						"close p2", "open p3 0 64 0", "show p3"));
	}

	@Test
	public void quitAndKickKeepTheGrid() throws Exception {
		assertEquals(Arrays.asList("p2 WORKBENCH 1=2 DIAMOND", "p3 WORKBENCH 1=2 DIAMOND 2=1 WOOD",
				"dropped 2 DIAMOND at 0 64 0", "dropped 1 WOOD at 0 64 0"),
				run("open p1 0 64 0", "click p1 1 DIAMOND 2", "quit p1", "open p2 0 64 0", "show p2",
						"click p2 2 WOOD", "kick p2", "open p3 0 64 0", "show p3"));
	}

	@Test
	public void breakDropsTheIngredientsAndForgetsTheTable() throws Exception {
		// Only the 2 DIAMOND drops, at the first break; neither the 4 STICK in slot 0 nor the WOOD
		// ever appears as a drop, even after the second break or at the end.
		assertEquals(Arrays.asList("dropped 2 DIAMOND at 0 64 0", "p2 WORKBENCH", "p3 WORKBENCH 1=1 WOOD"),
				run("open p1 0 64 0", "click p1 0 STICK 4", "click p1 1 DIAMOND 2", "close p1", "break 0 64 0",
						"open p2 0 64 0", "show p2", "click p2 1 WOOD", "close p2", "open p3 0 64 0", "break 0 64 0",
						"show p3"));
	}

	@Test
	public void disableClosesOpenTablesAndDropsEveryGrid() throws Exception {
		List<String> drops = run("open p1 0 64 0", "click p1 1 DIAMOND 2", "open p2 0 64 0", "open p3 5 64 5",
				"click p3 1 WOOD 3", "open p4 9 64 9", "click p4 1 STICK", "close p4");
		// Sorting removes any dependence on the order in which the three grids are dropped.
		Collections.sort(drops);
		assertEquals(Arrays.asList("dropped 1 STICK at 9 64 9", "dropped 2 DIAMOND at 0 64 0",
				"dropped 3 WOOD at 5 64 5"), drops);
	}

	@Test
	public void chestOwnGridAndOtherBlocksAreLeftAlone() throws Exception {
		// p1 clicks its own CRAFTING grid and opens a CHEST at the same spot, p4 sneaks holding
		// STONE, and the break is one block higher, yet p2 must still find the grid empty.
		assertEquals(Arrays.asList("p2 WORKBENCH", "p3 WORKBENCH 1=1 DIAMOND", "p4 CRAFTING", "dropped 1 DIAMOND at 0 64 0"),
				run("click p1 1 STICK", "open p1 0 64 0 CHEST", "open p2 0 64 0", "sneak p4 0 64 0 STONE", "show p2",
						"click p2 1 DIAMOND", "close p2", "break 0 65 0", "open p3 0 64 0", "show p3", "show p4"));
	}
}
