import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The evolution programs' recombination: two trees of a run swap a pair of their own subtrees with
 * equal leaves and inner nodes, lengths included. Each program runs in a child JVM through this
 * class's main.
 */
public class RecombinationTest {

	/** Child JVM: runs the program, then recombines every pair of its trees and checks each swap. */
	public static void main(String[] args) throws Exception {
		Programs.exitOnError();
		Class<?> c = Class.forName(args[0]);
		Programs.run(c, Arrays.copyOfRange(args, 1, args.length));
		String[] trees = ((String[]) Programs.get(c, "trees")).clone();
		Class<?>[] types = { String.class, String.class };
		int changed = 0;
		for (String t1 : trees)
			for (String t2 : trees) {
				String r = (String) Programs.call(c, "recombinationMaster", types, t1, t2);
				if (r.equals(t1)) continue;
				String sub1 = (String) Programs.get(c, "subTree1"), sub2 = (String) Programs.get(c, "subTree2");
				String pair = t1 + " " + t2 + " -> " + r;
				assertTrue(pair, Programs.subtrees(t1).contains(sub1) && Programs.subtrees(t2).contains(sub2));
				assertTrue(pair, Programs.letters(sub1, true).equals(Programs.letters(sub2, true)));
				assertTrue(pair, Programs.letters(sub1, false).equals(Programs.letters(sub2, false)));
				assertTrue(pair, r.equals(t1.replace(sub1, sub2)));
				changed++;
			}
		assertTrue(changed > 0);
		System.out.println("RECOMBINATION CHECKED");
		System.exit(0);
	}

	@Test
	public void recombinationSwapsSubtreesOfThePairItRecombines() throws Exception {
		String[][] runs = { { "EvoFull" }, { "EvoFull2" }, { "EvoFull3" }, { "EvoFull4" }, { "EvoFull5" }, { "EvoFull6" },
				{ "EvoFull7", "m=0.02" }, { "EvoFull8", "m=0.02" }, { "EvoFull9", "m=0.02" }, { "EvolFull10" }, { "EvolFull11" } };
		for (String[] run : runs) {
			String[] fields = Arrays.copyOfRange(run, 1, run.length + 1);
			fields[run.length - 1] = "numberOfGenerations=2";
			String out = Programs.runChild("RecombinationTest", run[0], fields);
			assertTrue(run[0], out.contains("RECOMBINATION CHECKED"));
		}
	}
}
