import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * EvolFull10 and EvolFull11: structural mutations and tiny length steps run to the summary and the
 * window, with a random target or the user's matrix (runs in a child JVM, as a bad matrix exits).
 */
public class EvolFullTest {

	static final String MATRIX = "0,5,9,9;5,0,10,10;9,10,0,8;9,10,8,0";

	/** The length of each letter of a tree, the last one written where a letter repeats. */
	static Map<Character, Integer> lengths(String tree) {
		Map<Character, Integer> lengths = new HashMap<>();
		Matcher m = Pattern.compile("([A-Za-z]):(\\d+)\\.0").matcher(tree);
		while (m.find()) lengths.put(m.group(1).charAt(0), Integer.parseInt(m.group(2)));
		return lengths;
	}

	@Test
	public void evolFull10EvolvesToItsSummaryAndWindow() throws Exception {
		EvoFullMatrixTest.checkRun("EvolFull10", null, "numberOfGenerations=30", "nAdditionalLeaves=1");
	}

	@Test
	public void evolFull11EvolvesToItsSummaryAndWindow() throws Exception {
		EvoFullMatrixTest.checkRun("EvolFull11", null, "numberOfGenerations=30", "nAdditionalLeaves=2");
	}

	@Test
	public void evolFull11FitsAFourLeafInputMatrix() throws Exception {
		EvoFullMatrixTest.checkRun("EvolFull11", (double[][]) Programs.parse(double[][].class, MATRIX),
				"numberOfGenerations=30", "inputMatrix=true", "targetMatrix=" + MATRIX);
	}

	@Test
	public void tinyLengthMutationsKeepTheTreesOwnLengths() throws Exception {
		for (String program : new String[] { "EvolFull10", "EvolFull11" }) {
			Class<?> c = Class.forName(program);
			Programs.run(c, "numberOfGenerations=1", "nAdditionalLeaves=3");
			Programs.set(c, "pTinyMutations=1");
			String[] trees = (String[]) Programs.get(c, "trees");
			String[] newTrees = (String[]) Programs.get(c, "newTrees");
			for (int i = 0; i < newTrees.length; i++) {
				Matcher m = Pattern.compile(":(\\d)\\.0").matcher(trees[i]);
				StringBuffer other = new StringBuffer();
				while (m.find()) m.appendReplacement(other, ":" + (Integer.parseInt(m.group(1)) + 5) % 10 + ".0");
				newTrees[i] = m.appendTail(other).toString();
			}
			for (int run = 0; run < 50; run++) {
				String tree = trees[1 + run % (trees.length - 1)];
				String mutant = mutateTree(c, tree);
				Map<Character, Integer> before = lengths(tree);
				// tiny2Mutations and tinyMutations each move a length by at most one
				for (Map.Entry<Character, Integer> e : lengths(mutant).entrySet())
					assertTrue(program + " " + tree + " -> " + mutant, Math.abs(e.getValue() - before.get(e.getKey())) <= 2);
			}
		}
	}

	/** mutateTree on the Swing thread, where the window's painting also loads lengths. */
	static String mutateTree(Class<?> c, String tree) throws Exception {
		String[] mutant = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				mutant[0] = (String) Programs.call(c, "mutateTree", new Class<?>[] { String.class }, tree);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return mutant[0];
	}

	@Test
	public void tinyLengthStepMovesOneUnitBetweenALeafAndItsNode() throws Exception {
		for (String program : new String[] { "EvolFull10", "EvolFull11" }) {
			Class<?> c = Programs.fresh(program);
			Programs.run(c, "numberOfGenerations=1", "nAdditionalLeaves=3");
			Programs.set(c, "pTinyMutations=1", "pMutateOnlyLengths=1", "m=0");
			String[] trees = (String[]) Programs.get(c, "trees");
			int moved = 0;
			for (int run = 0; run < 50; run++) {
				String tree = trees[run % trees.length], mutant = mutateTree(c, tree);
				Map<Character, Integer> before = lengths(tree), after = lengths(mutant);
				String changed = "";
				for (char letter : before.keySet())
					if (!before.get(letter).equals(after.get(letter))) {
						assertTrue(tree + " -> " + mutant, Math.abs(before.get(letter) - after.get(letter)) == 1);
						changed += letter;
					}
				String leaf = Programs.letters(changed, true), node = Programs.letters(changed, false);
				assertTrue(tree + " -> " + mutant, leaf.length() <= 1 && node.length() <= 1);
				if (changed.isEmpty()) continue;
				moved++;
				if (leaf.isEmpty()) continue;
				// the leaf's node moves the other way, unless it stands at a bound, 0 or 9
				char l = leaf.charAt(0), nodeOfLeaf = tree.charAt(tree.indexOf(l) + 5);
				if (node.isEmpty()) assertTrue(tree + " -> " + mutant, before.get(nodeOfLeaf) % 9 == 0);
				else assertTrue(tree + " -> " + mutant, node.charAt(0) == nodeOfLeaf
						&& after.get(l) - before.get(l) == before.get(nodeOfLeaf) - after.get(nodeOfLeaf));
			}
			assertTrue(program, moved > 0);
		}
	}
}
