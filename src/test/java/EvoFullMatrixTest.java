import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * EvoFull3 to EvoFull6: the summary's matrices belong to its trees, its distance to those matrices,
 * and the window is drawn, with a random target tree or the user's matrix. Each runs in a child JVM.
 */
public class EvoFullMatrixTest {

	static final String MATRIX = "0,6,12,5,7;6,0,12,7,3;12,12,0,13,13;5,7,13,0,8;7,3,13,8,0";

	/** The matrix printed under a heading as a table with a row of leaf letters first. */
	static double[][] matrixAfter(String out, String heading) {
		String[] lines = out.substring(out.lastIndexOf(heading)).split("\\R");
		int n = lines[1].trim().split("\t").length;
		double[][] m = new double[n][n];
		for (int i = 0; i < n; i++) {
			String[] cells = lines[2 + i].trim().split("\t");
			for (int j = 0; j < n; j++) m[i][j] = Double.parseDouble(cells[j + 1]);
		}
		return m;
	}

	/** Runs a program to its end and checks its summary and window; target is the user's matrix or null. */
	static void checkRun(String program, double[][] target, String... fields) throws Exception {
		checkSummary(Programs.runChild("Programs", program, fields), target);
	}

	/** Checks a run's window and its summary's trees, matrices and distance against one another. */
	static void checkSummary(String out, double[][] target) {
		assertTrue(out.contains("SHOWING FRAME") && out.contains("PROGRAM ENDED"));
		String bestTree = Programs.lineAfter(out, "Best tree =");
		double[][] best = matrixAfter(out, "Distance matrix associated to best tree");
		double[][] targetMatrix = target != null ? target : matrixAfter(out, "Target Matrix");
		if (target == null)
			assertArrayEquals(Programs.pathMatrix(Programs.lineAfter(out, "Target tree   =")), targetMatrix);
		if (out.contains("Distance matrix associated to target tree"))
			assertArrayEquals(targetMatrix, matrixAfter(out, "Distance matrix associated to target tree"));
		assertArrayEquals(Programs.pathMatrix(bestTree), best);
		assertEquals(EvoFullTest.distance(best, targetMatrix),
				Double.parseDouble(Programs.lineAfter(out, "Distance to target =")), 0);
	}

	static void checkInputRun(String program) throws Exception {
		checkRun(program, (double[][]) Programs.parse(double[][].class, MATRIX), "numberOfGenerations=5",
				"inputMatrix=true", "targetMatrix=" + MATRIX);
	}

	@Test
	public void evoFull3DrawsTheBestTreeOfItsSummary() throws Exception {
		checkRun("EvoFull3", null, "numberOfGenerations=5");
	}

	@Test
	public void evoFull4DrawsTargetAndBestTree() throws Exception {
		checkRun("EvoFull4", null, "numberOfGenerations=5");
	}

	@Test
	public void evoFull5DrawsTargetAndBestTree() throws Exception {
		checkRun("EvoFull5", null, "numberOfGenerations=5");
	}

	@Test
	public void evoFull6DrawsTargetAndBestTree() throws Exception {
		checkRun("EvoFull6", null, "numberOfGenerations=5");
	}

	@Test
	public void evoFull4FitsAnInputMatrix() throws Exception {
		checkInputRun("EvoFull4");
	}

	@Test
	public void evoFull5FitsAnInputMatrix() throws Exception {
		checkInputRun("EvoFull5");
	}

	@Test
	public void evoFull6FitsAnInputMatrix() throws Exception {
		checkInputRun("EvoFull6");
	}

	@Test
	public void evoFull4RefusesAMatrixThatIsNotADistanceMatrix() throws Exception {
		String out = Programs.runChild("Programs", "EvoFull4", "inputMatrix=true", "targetMatrix=0,3,5;3,0,9;5,9,0");
		assertTrue(out.contains("Matrix is NOT a distance matrix"));
		assertTrue(!out.contains("PROGRAM ENDED"));
	}
}
