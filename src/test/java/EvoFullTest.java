/*
 * Checks EvoFull and EvoFull2 by running this class's main in a child JVM, which runs the program
 * in process and then reads its static fields by reflection. It finds the JTree and JButton in the
 * first frame. Each recorded topology must appear exactly once as a child of the tree root, and
 * its recorded fitting must equal the distance from the target to its best tree's path matrix.
 * Visualize is then pressed on the root, which must print a refusal and open nothing, and on a
 * random child, which must print that child's tree and distance and open a second frame. The JUnit
 * tests look only for the child's closing marker.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/**
 * EvoFull and EvoFull2: the window lists the topologies met, and Visualize draws the best tree of the
 * selected one. The programs may call System.exit, so each runs in a child JVM through this class's main.
 */
public class EvoFullTest {

	/** Sum of absolute differences above the diagonal, as the programs measure distance to target. */
	static double distance(double[][] a, double[][] b) {
		// Counts each unordered leaf pair once, above the diagonal; for example a = {{0,2},{2,0}}
		// and b = {{0,5},{5,0}} give 3.
		double d = 0;
		for (int i = 0; i < a.length; i++)
			for (int j = i + 1; j < a.length; j++) d += Math.abs(a[i][j] - b[i][j]);
		return d;
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			// Depth first in component order, so the first match found is returned; null means no
			// component of that type exists below c.
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Selects a node, presses Visualize and returns what the program printed. */
	static String visualize(JTree tree, JButton button, DefaultMutableTreeNode node) throws Exception {
		java.io.PrintStream old = System.out;
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// The program prints its answer on System.out during the click, so the stream is swapped
		// out to capture it and restored afterwards.
		System.setOut(new java.io.PrintStream(out, true));
		SwingUtilities.invokeAndWait(() -> {
			tree.setSelectionPath(new TreePath(node.getPath()));
			button.doClick();
		});
		// A second empty task runs only after any events that the click itself queued.
		SwingUtilities.invokeAndWait(() -> { });
		System.setOut(old);
		System.out.print(out);
		return out.toString();
	}

	/** Child JVM: runs the program, then checks the recorded topologies and the Visualize button. */
	public static void main(String[] args) throws Exception {
		// Any failed assertion or other uncaught exception ends the child with status 1 before the
		// marker is printed.
		Programs.exitOnError();
		Class<?> c = Class.forName(args[0]);
		Programs.run(c, Arrays.copyOfRange(args, 1, args.length));
		int recorded = (int) Programs.get(c, "indexOfTopologies");
		String[] best = (String[]) Programs.get(c, "bestTreeOfTopology");
		double[] fitting = (double[]) Programs.get(c, "bestFitting");
		double[][] target = (double[][]) Programs.get(c, "targetMatrix");
		Frame window = Frame.getFrames()[0];
		JTree tree = find(window, JTree.class);
		JButton button = find(window, JButton.class);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
		assertTrue(recorded > 0);
		assertEquals(recorded, root.getChildCount());
		HashSet<String> topologies = new HashSet<>();
		for (int i = 0; i < recorded; i++) {
			// A tree label is the best tree with its ":number" lengths removed; the node letters
			// stay.
			assertEquals(best[i].replaceAll(":[0-9.]+", ""), root.getChildAt(i).toString());
			// add returns false on a repeat, so two entries with the same topology fail here.
			assertTrue(topologies.add(Programs.topology(best[i])));
			assertEquals(distance(target, Programs.pathMatrix(best[i])), fitting[i], 1e-9);
		}
		String said = visualize(tree, button, root);
		assertTrue(said.contains("No tree has been recorded"));
		// Selecting the root must open no new frame: only the program's own window is showing.
		assertEquals(1, Programs.showingFrames().size());
		int k = new Random().nextInt(recorded);
		said = visualize(tree, button, (DefaultMutableTreeNode) root.getChildAt(k));
		assertEquals(best[k], Programs.lineAfter(said, "Best fitting ="));
		assertEquals(fitting[k], Double.parseDouble(Programs.lineAfter(said, "Best distance =")), 0);
		// A child selection opens exactly one more frame.
		assertEquals(2, Programs.showingFrames().size());
		System.out.println("VISUALIZE CHECKED");
		System.exit(0);
	}

	@Test
	public void evoFullVisualizesTheBestTreeOfARecordedTopology() throws Exception {
		assertTrue(Programs.runChild("EvoFullTest", "EvoFull", "numberOfGenerations=30").contains("VISUALIZE CHECKED"));
	}

	@Test
	public void evoFull2VisualizesTheBestTreeOfARecordedTopology() throws Exception {
		assertTrue(Programs.runChild("EvoFullTest", "EvoFull2", "numberOfGenerations=30").contains("VISUALIZE CHECKED"));
	}

	@Test
	public void evoFull2FitsAnInputMatrix() throws Exception {
		String out = Programs.runChild("EvoFullTest", "EvoFull2", "numberOfGenerations=30", "inputMatrix=true",
				"targetMatrix=0,6,12,5,7;6,0,12,7,3;12,12,0,13,13;5,7,13,0,8;7,3,13,8,0");
		assertTrue(out.contains("Matrix is a distance matrix"));
		assertTrue(out.contains("VISUALIZE CHECKED"));
	}

	@Test
	public void evoFull2EndsOnTheAssessedTreeWithTheTargetTopology() throws Exception {
		String out = Programs.runChild("Programs", "EvoFull2", "numberOfGenerations=30", "nAdditionalLeaves=1");
		// Absence of PROGRAM ENDED shows the program stopped the JVM itself before the launcher
		// finished.
		assertTrue(out.contains("TOPOLOGY HAS BEEN FOUND: \nat generation 0"));
		assertEquals(Programs.lineAfter(out, "Target Topology ="), Programs.lineAfter(out, "Found topology  ="));
		assertTrue(!out.contains("PROGRAM ENDED"));
	}
}
