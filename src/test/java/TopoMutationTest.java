/*
 * JUnit tests that run several tree-mutation programs through the Programs helper, read the lines
 * their output prints after fixed labels, and check those lines. Each test loads a fresh class and
 * repeats the run 20 or 100 times. Each run checks that every expected leaf letter appears once.
 * Depending on the program, it also checks that leaf lengths agree, that the printed topologies
 * match their trees, or that the verdict text agrees with whether the two printed strings are
 * equal.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** TopoMutation to TopoMutation7: a mutant keeps the leaves of its original, each once. */
public class TopoMutationTest {

	/** Checks that every letter of a tree has one length wherever it stands. */
	static void assertOneLengthPerLetter(String tree) {
		Map<String, String> lengthOf = new HashMap<>();
		// Each match pairs a letter with the number after its colon, for example "A:0.5" gives A
		// and 0.5.
		Matcher m = Pattern.compile("([A-Za-z]):([0-9.]+)").matcher(tree);
		while (m.find()) assertEquals(tree, m.group(2), lengthOf.merge(m.group(1), m.group(2), (a, b) -> a));
		// Fails when any letter is not followed by a colon, so "(A,B:1)" fails because A has no
		// length.
		assertTrue(tree, !Pattern.compile("[A-Za-z](?!:)").matcher(tree).find());
	}

	/** A verdict line that says whether the two strings are equal. */
	static void assertVerdict(String out, String[] pair, String same, String different) {
		assertTrue(out, out.contains(pair[0].equals(pair[1]) ? same : different));
		// Also requires the opposite phrase to be absent, so output that prints both verdicts
		// fails.
		assertTrue(out, !out.contains(pair[0].equals(pair[1]) ? different : same));
	}

	@Test
	public void topoMutationReinsertsTheDeletedLeaves() throws Exception {
		for (int run = 0; run < 20; run++) {
			String out = Programs.run(Programs.fresh("TopoMutation"));
			String[] p = Programs.twoLinesAfter(out, "Original and mutant topologies =");
			Programs.assertLeavesOnce(p[0], "ABCDEFGHIJKLM");
			Programs.assertLeavesOnce(p[1], "ABCDEFGHIJKLM");
			assertVerdict(out, p, "coincide", "different");
		}
	}

	@Test
	public void topoMutation2MutatesATreeWithLengths() throws Exception {
		for (int run = 0; run < 20; run++) {
			String out = Programs.run(Programs.fresh("TopoMutation2"));
			String[] p = Programs.twoLinesAfter(out, "Original and mutant trees =");
			for (String tree : p) {
				Programs.assertLeavesOnce(tree, "ABCD");
				assertOneLengthPerLetter(tree);
			}
			assertVerdict(out, p, "coincide", "different");
		}
	}

	@Test
	public void topoMutation3KeepsThePermutedLeaves() throws Exception {
		for (int run = 0; run < 20; run++) {
			Class<?> c = Programs.fresh("TopoMutation3");
			String out = Programs.run(c);
			// Only the first space-separated token of the seed line is read for its leaves.
			String seedLeaves = Programs.leafSequence(Programs.lineAfter(out, "seed topology =").split(" ")[0]);
			String[] p = Programs.twoLinesAfter(out, "Original and mutant topologies =");
			String leaves = ((String) Programs.get(c, "leaves")).substring(0, 6);
			// The seed topology must use the first three of these six leaves, in the same order.
			assertEquals(leaves.substring(0, 3), seedLeaves);
			Programs.assertLeavesOnce(p[0], leaves);
			Programs.assertLeavesOnce(p[1], leaves);
			assertVerdict(out, p, "Mutation made nothing", "Mutation worked");
		}
	}

	@Test
	public void topoMutation4MutantTreeMatchesItsTopology() throws Exception {
		for (int run = 0; run < 20; run++) {
			String out = Programs.run(Programs.fresh("TopoMutation4"));
			String original = Programs.lineAfter(out, "Original topology =");
			String mutant = Programs.lineAfter(out, "Mutant topology =");
			String originalTree = Programs.lineAfter(out, "Original tree =");
			String mutantTree = Programs.lineAfter(out, "Mutant tree =");
			// Each printed topology must equal what Programs.topology derives from the matching
			// tree.
			assertEquals(original, Programs.topology(originalTree));
			assertEquals(mutant, Programs.topology(mutantTree));
			for (String tree : new String[] { originalTree, mutantTree }) {
				Programs.assertLeavesOnce(tree, "ABCDEFGHIJK");
				assertOneLengthPerLetter(tree);
			}
		}
	}

	@Test
	public void topoMutation7MutatesTwiceKeepingEveryLeafOnce() throws Exception {
		for (int run = 0; run < 100; run++) {
			String out = Programs.run(Programs.fresh("TopoMutation7"));
			String tree = Programs.lineAfter(out, "Tree =");
			String mutant = Programs.lineAfter(out, "Mutant tree =");
			Programs.assertLeavesOnce(Programs.lineAfter(out, "Original topology ="), "ABCDEFGHI");
			Programs.assertLeavesOnce(tree, "ABCDEFGHI");
			Programs.assertLeavesOnce(mutant, "ABCDEFGHI");
			// The regex rejects any ":0.0" substring, so a length such as 0.0 or 0.05 fails.
			assertTrue(tree, !tree.matches(".*:0\\.0.*"));
			assertOneLengthPerLetter(tree);
			assertOneLengthPerLetter(mutant);
		}
	}
}
