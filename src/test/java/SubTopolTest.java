/*
 * Runs SubTopol to SubTopol6 in this JVM, through fresh class loaders where a run is repeated, and
 * parses what they print. grown reads the trees from the " -> " lines, tables splits each
 * subtopology table into rows, and checkTable compares a table with Programs.subtrees and the
 * letters of the tree it describes. expectedComparison rebuilds the leaf-set and inner-node-set
 * comparison lines from two tables. The SubTopol4 to SubTopol6 tests use it to check the printed
 * comparison and, for the swapping programs, the chosen subtrees and the recombinant trees.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** SubTopol to SubTopol6: the subtopologies they print are those of the topology they grew. */
public class SubTopolTest {

	/** The left sides of the "topology -> Newick" lines. */
	static List<String> grown(String out) {
		List<String> list = new ArrayList<>();
		for (String line : out.split("\\R"))
			if (line.contains(" -> ")) list.add(line.substring(0, line.indexOf(" -> ")).trim());
		return list;
	}

	/** The rows of each "Subtopologies, Leaves, Inner nodes" table, split into columns. */
	static List<List<String[]>> tables(String out) {
		List<List<String[]>> tables = new ArrayList<>();
		// The split accepts either heading; block 0 is the text before the first table and is
		// dropped below.
		for (String block : out.split("Subtopologies, Leaves, Inner nodes\\R|Subtrees, subtopologies, Leaves, Inner nodes\\R")) {
			List<String[]> rows = new ArrayList<>();
			for (String line : block.split("\\R")) {
				// A row starts with its number and three spaces; the first other line ends the
				// table.
				if (!line.matches("\\d+   .*")) break;
				// row[0] is the number, row[1] the subtree, and the last two cells are the leaves
				// and inner nodes; a five-column row also has a topology at index 2.
				rows.add(line.split("   "));
			}
			tables.add(rows);
		}
		tables.remove(0);
		return tables;
	}

	/** Checks one table against the tree it was made from: every subtree once, its leaves and nodes. */
	static void checkTable(String tree, List<String[]> rows) {
		Set<String> printed = new HashSet<>();
		for (String[] row : rows) {
			String sub = row[1];
			printed.add(sub);
			assertEquals(Programs.letters(sub, true), row[row.length - 2]);
			assertEquals(Programs.letters(sub, false), row[row.length - 1]);
			if (row.length == 5) assertEquals(Programs.topology(sub), row[2]);
		}
		assertEquals(new HashSet<>(Programs.subtrees(tree)), printed);
		// The set equality allows duplicates, so equal sizes are also needed to show each subtree
		// is printed once.
		assertEquals(rows.size(), printed.size());
	}

	@Test
	public void subTopolPrintsEverySubtopologyOfItsTopology() throws Exception {
		String out = Programs.run(SubTopol.class);
		List<String> grown = grown(out);
		// Every line after the heading, to the end of the output, counts as one listed
		// subtopology.
		String[] listed = out.substring(out.indexOf("Subtopologies are found")).split("\\R");
		Set<String> printed = new HashSet<>();
		for (int i = 1; i < listed.length; i++) printed.add(listed[i].trim());
		assertEquals(7, grown.size());
		// The seventh grown tree, at index 6, is the full topology whose subtrees are listed.
		assertEquals(new HashSet<>(Programs.subtrees(grown.get(6))), printed);
		assertEquals(8, listed.length - 1);
	}

	@Test
	public void subTopol2NumbersEverySubtopology() throws Exception {
		String out = Programs.run(SubTopol2.class);
		String topology = grown(out).get(0);
		List<String> numbered = new ArrayList<>();
		for (String line : out.split("\\R"))
			if (line.matches("\\d+ \\(.*")) numbered.add(line.substring(line.indexOf(' ') + 1));
		// List equality also fixes the order: outermost first, as subtrees returns them.
		assertEquals(Programs.subtrees(topology), numbered);
		Programs.assertLeavesOnce(topology, "ABCDEFGHI");
	}

	@Test
	public void subTopol3TablesHoldEachSubtreeWithItsLeavesAndNodes() throws Exception {
		String out = Programs.run(SubTopol3.class);
		List<String> trees = grown(out);
		List<List<String[]>> tables = tables(out);
		assertEquals(2, tables.size());
		for (int t = 0; t < 2; t++) {
			Programs.assertLeavesOnce(trees.get(t), "ABCDEFGH");
			checkTable(trees.get(t), tables.get(t));
		}
	}

	@Test
	public void subTopol4ComparesEveryPairOfEqualLeafSets() throws Exception {
		String out = Programs.run(SubTopol4.class);
		List<String> trees = grown(out);
		List<List<String[]>> tables = tables(out);
		for (int t = 0; t < 2; t++) {
			Programs.assertLeavesOnce(trees.get(t), "ABCDEFGHIJKLMNOPQRSTUVW");
			checkTable(trees.get(t), tables.get(t));
		}
		assertEquals(expectedComparison(tables, 0), comparison(out));
	}

	/** The "Sets of ... are EQUAL/DIFFERENT i X j Y" lines that the tables call for, from row start on. */
	static List<String> expectedComparison(List<List<String[]>> tables, int start) {
		List<String> lines = new ArrayList<>();
		for (String[] a : tables.get(0).subList(start, tables.get(0).size()))
			for (String[] b : tables.get(1).subList(start, tables.get(1).size()))
				if (a[a.length - 2].equals(b[b.length - 2])) {
					lines.add("Sets of leaves are EQUAL " + a[0] + "  " + a[a.length - 2] + "  " + b[0] + "  " + b[b.length - 2]);
					lines.add("Sets of inner nodes are " + (a[a.length - 1].equals(b[b.length - 1]) ? "EQUAL " : "DIFFERENT ")
							+ a[0] + "  " + a[a.length - 1] + "  " + b[0] + "  " + b[b.length - 1]);
				}
		return lines;
	}

	static List<String> comparison(String out) {
		List<String> lines = new ArrayList<>();
		for (String line : out.split("\\R"))
			if (line.startsWith("Sets of")) lines.add(line);
		return lines;
	}

	@Test
	public void subTopol5SwapsTheLastPairWithEqualLeavesOrRefuses() throws Exception {
		for (int run = 0; run < 20; run++) {
			Class<?> c = Programs.fresh("SubTopol5");
			String out = Programs.run(c);
			List<List<String[]>> tables = tables(out);
			String[] trees = { (String) Programs.get(c, "tree1"), (String) Programs.get(c, "tree2") };
			for (int t = 0; t < 2; t++) {
				assertEquals(Programs.topology(grown(out).get(t)), Programs.topology(trees[t]));
				checkTable(trees[t], tables.get(t));
			}
			// Start 1 skips row 0 of each table, the whole tree.
			List<String> expected = expectedComparison(tables, 1);
			assertEquals(expected, comparison(out));
			if (expected.isEmpty()) {
				assertTrue(out.contains("Recombination is not allowed"));
				continue;
			}
			// The line before last is the leaf line of the last pair; split on two spaces, [0]
			// ends in the first row number and [2] is the second.
			String[] last = expected.get(expected.size() - 2).split("  ");
			// Stripping the non-digits leaves the row number, which is also the row's position in
			// the parsed table.
			String sub1 = tables.get(0).get(Integer.parseInt(last[0].replaceAll("\\D", "")))[1];
			String sub2 = tables.get(1).get(Integer.parseInt(last[2]))[1];
			assertEquals(List.of(sub1, sub2), List.of(Programs.twoLinesAfter(out, "Swapping subtrees")));
			// replace changes every occurrence, so this expects each swapped subtree to match only
			// where it was chosen.
			assertEquals(List.of(trees[0].replace(sub1, sub2), trees[1].replace(sub2, sub1)),
					List.of(Programs.twoLinesAfter(out, "Recombinant trees")));
		}
	}

	@Test
	public void subTopol6SwapsTheChosenPairAndGivesEachLetterOneLength() throws Exception {
		for (int run = 0; run < 20; run++) {
			Class<?> c = Programs.fresh("SubTopol6");
			String out = Programs.run(c);
			List<List<String[]>> tables = tables(out);
			String[] trees = { (String) Programs.get(c, "tree1"), (String) Programs.get(c, "tree2") };
			for (int t = 0; t < 2; t++) checkTable(trees[t], tables.get(t));
			List<String> expected = expectedComparison(tables, 1);
			assertEquals(expected, comparison(out));
			if (expected.isEmpty()) {
				assertTrue(out.contains("Recombination is not allowed"));
				continue;
			}
			// The greedy leading .* makes the capture the number after the last "Selected pair =
			// "; pair k's leaf line sits at 2k in expected.
			int pair = Integer.parseInt(out.replaceAll("(?s).*Selected pair = (\\d+).*", "$1"));
			String[] chosen = expected.get(2 * pair).split("  ");
			String sub1 = tables.get(0).get(Integer.parseInt(chosen[0].replaceAll("\\D", "")))[1];
			String sub2 = tables.get(1).get(Integer.parseInt(chosen[2]))[1];
			assertEquals(List.of(sub1, sub2), List.of(Programs.twoLinesAfter(out, "Recombinant subtrees")));
			String[] swapped = { trees[0].replace(sub1, sub2), trees[1].replace(sub2, sub1) };
			String[] recombinant = Programs.twoLinesAfter(out, "Recombinant trees");
			for (int t = 0; t < 2; t++) {
				assertEquals(Programs.topology(swapped[t]), Programs.topology(recombinant[t]));
				// With inner-node letters and their lengths removed, the trees must match, so only
				// node lengths may differ from a plain swap.
				assertEquals(swapped[t].replaceAll("[a-z]:[0-9.]+", ""), recombinant[t].replaceAll("[a-z]:[0-9.]+", ""));
				Matcher m = Pattern.compile("([a-z]):([0-9.]+)").matcher(recombinant[t]);
				java.util.Map<String, String> lengthOf = new java.util.HashMap<>();
				while (m.find()) assertEquals(m.group(), m.group(2), lengthOf.merge(m.group(1), m.group(2), (a, b) -> a));
			}
		}
	}
}
