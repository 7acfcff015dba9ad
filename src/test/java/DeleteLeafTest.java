/*
 * Runs DeleteLeaf and DeleteLeaf2 through fresh class loaders many times, takes each tree from the
 * left side of the lines holding " -> ", and checks that the printed result equals the tree just
 * before the newest insertion. DeleteLeaf's first test also counts the runs without "Anfni", so
 * that the second rule must show up at least once in 60 runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** DeleteLeaf and DeleteLeaf2: deleting the newest leaf gives back the tree from before its insertion. */
public class DeleteLeafTest {

	/** The trees of the "Parent tree" list, seed first. */
	static List<String> parentTrees(String out) {
		List<String> trees = new ArrayList<>();
		// Splits on any line break, so the parsing does not depend on platform line endings.
		for (String line : out.split("\\R"))
			if (line.contains(" -> ")) trees.add(line.substring(0, line.indexOf(" -> ")));
		return trees;
	}

	@Test
	public void deleteLeafGivesBackTheTreeBeforeTheLastInsertionByEitherRule() throws Exception {
		int rule2 = 0;
		for (int run = 0; run < 60; run++) {
			String out = Programs.run(Programs.fresh("DeleteLeaf"));
			List<String> trees = parentTrees(out);
			assertEquals(3, trees.size());
			assertEquals(trees.get(1), Programs.lineAfter(out, "Output tree ="));
			if (!out.contains("Anfni")) rule2++;
		}
		assertTrue(rule2 > 0);
	}

	@Test
	public void deleteLeaf2GivesBackTheTreeBeforeTheLastInsertion() throws Exception {
		for (int run = 0; run < 30; run++) {
			String out = Programs.run(Programs.fresh("DeleteLeaf2"));
			List<String> trees = parentTrees(out);
			assertEquals(14, trees.size());
			String[] answers = out.substring(out.indexOf("Expected and actual answer =")).split("\\R");
			// Of the 14 trees, the seed is at 0 and the newest insertion at 13, so index 12 is the
			// tree before it; answers[1] and answers[2] are the expected and actual lines under
			// the heading.
			assertEquals(trees.get(12), answers[1]);
			assertEquals(trees.get(12), answers[2]);
			assertTrue(out.contains("Answer is correct."));
		}
	}
}
