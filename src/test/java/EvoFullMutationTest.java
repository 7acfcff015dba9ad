/*
 * Runs EvoFull7 to EvoFull9 in a child JVM and checks that the summary names the generation where
 * the run stopped. It also checks that the summary's matrices and distance agree, and that every
 * best tree printed during the run holds the summary's leaves once and yields a path matrix. It
 * further calls isTree directly through reflection on hand-written trees, after first setting the
 * static fields that isTree reads.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * EvoFull7 to EvoFull9: single-character mutations kept only when isTree accepts them run through
 * their generations to the summary and the window. Each run is in a child JVM.
 */
public class EvoFullMutationTest {

	/** Checks the summary and window, and that every best tree printed holds each leaf once. */
	static void checkRun(String program, String... fields) throws Exception {
		String out = Programs.runChild("Programs", program, fields);
		// a perfect fit ends the run at its generation, otherwise it ends at generation 19
		String last = out.contains("SOLUTION HAS BEEN FOUND") ? Programs.lineAfter(out, "SOLUTION HAS BEEN FOUND:") : "at generation 19";
		// Either branch leaves a text of the form "at generation N"; that prefix is cut off so
		// that N can be matched in the summary heading.
		assertTrue(out.contains("Summary at  generation " + last.substring("at generation ".length())));
		EvoFullMatrixTest.checkSummary(out, null);
		String leaves = Programs.letters(Programs.lineAfter(out, "Best tree ="), true);
		// Each " BestTree  = " heading has its tree on the next line; parts[0] is the text before
		// the first heading, so the loop starts at 1.
		String[] parts = out.split(" BestTree  = \\R");
		assertTrue(parts.length > 1);
		for (int i = 1; i < parts.length; i++) {
			String tree = parts[i].split("\\R")[0];
			Programs.assertLeavesOnce(tree, leaves);
			// The result is dropped; the call fails if any letter in the tree lacks a length,
			// because that length's lookup gives null.
			Programs.pathMatrix(tree);
		}
	}

	@Test
	public void evoFull7EvolvesToItsSummaryAndWindow() throws Exception {
		checkRun("EvoFull7", "numberOfGenerations=20", "m=0.02");
	}

	@Test
	public void evoFull8EvolvesToItsSummaryAndWindow() throws Exception {
		checkRun("EvoFull8", "numberOfGenerations=20", "m=0.02");
	}

	@Test
	public void evoFull9EvolvesToItsSummaryAndWindow() throws Exception {
		checkRun("EvoFull9", "numberOfGenerations=20", "m=0.02");
	}

	@Test
	public void evoFull9RunsAtItsDefaultMutationRate() throws Exception {
		EvoFullMatrixTest.checkRun("EvoFull9", null, "numberOfGenerations=3");
	}

	@Test
	public void evoFull8FitsAnInputMatrix() throws Exception {
		String matrix = "0,3,5,4;3,0,6,5;5,6,0,3;4,5,3,0";
		EvoFullMatrixTest.checkRun("EvoFull8", (double[][]) Programs.parse(double[][].class, matrix),
				"numberOfGenerations=20", "m=0.02", "inputMatrix=true", "targetMatrix=" + matrix);
	}

	@Test
	public void evoFull7To9FitTheirSampleMatrixWithOneDigitLengths() throws Exception {
		for (String program : new String[] { "EvoFull7", "EvoFull8", "EvoFull9" })
			EvoFullMatrixTest.checkRun(program, (double[][]) Programs.get(Class.forName(program), "targetMatrix"),
					"numberOfGenerations=5", "m=0.02", "inputMatrix=true");
	}

	@Test
	public void isTreeRefusesLettersWithoutTheirLengthOrParent() throws Exception {
		String tree = "((A:3.0a:5.0,B:5.0a:5.0),(C:2.0b:3.0,D:4.0b:3.0)a:5.0)";
		// Each refused tree is the accepted one with a letter moved off its length, two leaves
		// given swapped parent letters, or a stray digit with the brackets split into two groups.
		String[] refused = { tree.replace("a:5.0)", "5:50a)"), tree.replace(")a:5.0)", "):5a.0)"),
				tree.replace("B:5.0a", "B:5.0b").replace("C:2.0b", "C:2.0a"),
				"(5(A:3.0b:5.0,B:5.0b:5.0)a:2.0,C:4.0a:2.0)(D:1.0a:2.0)" };
		String leafLast = "(((A:3.0b:5.0,B:5.0b:5.0)a:2.0,C:4.0a:2.0),D:1.0a:2.0)";
		for (String program : new String[] { "EvoFull7", "EvoFull8", "EvoFull9" }) {
			Class<?> c = Class.forName(program);
			// These fields must match both accepted trees: leaves ABCD, inner nodes ab, and three
			// closing brackets in each.
			Programs.set(c, "presentLeaves=ABCD", "presentNodes=ab", "nRightParentheses=3");
			Class<?>[] string = { String.class };
			for (String s : new String[] { tree, leafLast })
				assertTrue(program + " " + s, (Boolean) Programs.call(c, "isTree", string, s));
			for (String s : refused)
				assertTrue(program + " " + s, !(Boolean) Programs.call(c, "isTree", string, s));
		}
	}
}
