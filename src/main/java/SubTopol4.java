/*
 * Builds random rooted binary trees as bracketed strings, where uppercase letters are leaves and
 * each lowercase letter labels the leaf or bracket group just before it. It then cuts two such
 * trees into clades and compares them. generateTopology starts from a fixed three-leaf seed and
 * calls generateChild repeatedly; each call picks a random lowercase label and grafts a new leaf
 * there, using useRule2 when that label follows a closing bracket. subtopologies cuts out every
 * balanced bracket group, leaves and inner turn each group into sorted letter sets, and comparison
 * pairs groups with equal leaf sets. The counters and the subtopology count are shared static
 * state, so calls must run in the order main uses.
 */
import java.util.Random;

public class SubTopol4 {

	private static String parent = "((Aa,Ba),Ca)";
	/**
	 * Leaf alphabet; its order also fixes the sorted order of leaf sets. Leaves run from index 3
	 * (D) upward, so more than 23 insertions would make charAt throw.
	 */
	private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
	/**
	 * Index of the last leaf already in use; 2 means A, B and C are taken by the seed tree.
	 */
	private static int nextLeafIndex = 2;
	private static int nextIntNodeIndex = 0;
	private static int nLeavesToBeInserted = 20;
	/**
	 * Set by subtopologies to the number of groups it stored; main reads it right after each call,
	 * before the next call overwrites it.
	 */
	private static int counterSubtop;
	private static int m1 = 0;
	private static int m2 = 0;
	private static String presentLeaves = "ABC";
	private static String presentNodes = "a";
	private static Random r = new Random();
	private static boolean print1 = false;
	private static boolean print2 = false;

	/**
	 * Returns true only for a lowercase letter; brackets, commas and leaves give false.
	 */
	private static boolean charIsInternalNode(char c) {
		String s = c + "";
		if (internalNodes.contains(s)) {
			return true;
		}
		return false;
	}

	/**
	 * Removes every lowercase label and leaves the plain bracket shape, e.g. "((Aa,Ba),Ca)"
	 * becomes "((A,B),C)".
	 */
	private static String simplify(String newTree) {
		String tree = "";
		int l = newTree.length();
		for (int i = 0; i < l; i++) {
			char c = newTree.charAt(i);
			if (!charIsInternalNode(c)) {
				tree = tree + c;
			}
		}
		return tree;
	}

	private static String useRule2(String parentTree, int i, char F, char N) {
		String newTree = "";
		char I = parentTree.charAt(i);
		if (print1) {
			System.out.println("i = " + i + " I = " + I);
		}
		String S = "";
		int counter = 0;
		String pl = "(";
		String pr = ")";
		int position = i;
		boolean go = true;

		// Consumes the run of ')' directly before I, counting nesting depth; it stops on the first
		// other character, which is not yet added to S.
		while (go) {
			position--;
			String a = parentTree.charAt(position) + "";
			if (print1) {
				System.out.println("a = " + a + " p = " + pr);
			}
			if (a.equals(pr)) {
				counter++;
				S = a + S;
				continue;
			} else {
				go = false;
			}
		}
		if (print1) {
			System.out.println("counter = " + counter);
		}
		// Continues leftward from that character, adding to S and keeping the bracket balance,
		// until the '(' that opens the group brings the count to zero.
		while (counter > 0) {
			String a = parentTree.charAt(position) + "";
			if (a.equals(pr)) {
				counter++;
			}
			if (a.equals(pl)) {
				counter--;
			}
			S = a + S;
			if (print1) {
				System.out.println("Subtree = " + S);
			}
			position--;
		}
		String SnFni = S + I;
		String ncphi = "(" + S + N + "," + F + N + ")" + I;
		newTree = parentTree.replace(SnFni, ncphi);
		return newTree;
	}

	/**
	 * Each call takes the next unused leaf F and the next unused label N. This makes the tree six
	 * characters longer and adds exactly one '(', so 20 insertions turn the 12-character seed into
	 * 132 characters with 22 groups.
	 */
	private static String generateChild(String parentTree) {

		/**
		 * Child is generated
		 * **/
		nextLeafIndex++;
		char nextLeaf = leaves.charAt(nextLeafIndex);
		presentLeaves += nextLeaf;
		nextIntNodeIndex++;
		char nextIntNode = internalNodes.charAt(nextIntNodeIndex);
		presentNodes += nextIntNode;

		String link = "";
		String replacement = "";
		String newTree = "";

		/**
		 * New child is going to be attached on a random place Number of inner nodes
		 * **/
		int l = parentTree.length();
		int counter = 0;
		for (int i = 0; i < l; i++) {
			char I = parentTree.charAt(i);
			if (charIsInternalNode(I)) {
				counter++;
			}
		}
		// Chooses the k-th label uniformly; the seed has 3 labels, so k is 0, 1 or 2.
		int k = r.nextInt(counter);
		counter = 0;

		for (int i = 0; i < l; i++) {
			char I = parentTree.charAt(i);
			if (charIsInternalNode(I)) {

				if (counter == k) {
					char a = parentTree.charAt(i - 1);
					if (a == ')') { // rule 2 is used
						newTree = useRule2(parentTree, i, nextLeaf, nextIntNode);
					} else {
						link = a + "" + I + "";
						replacement = "(" + a + "" + nextIntNode + "," + nextLeaf + "" + nextIntNode + ")" + I + "";
						newTree = parentTree.replace(link, replacement);
					}
					if (print1) {
						System.out.println(newTree + " -> " + simplify(newTree));
					}
					// Ends the scan so only one graft happens per call.
					i = l;
				}
				counter++;
			}
		}
		return newTree;
	}

	/**
	 * For every '(' it copies characters up to the matching ')' into the next free slot. The array
	 * is sized to the string length, so the slots after counterSubtop stay null. "((Aa,Ba),Ca)"
	 * yields "((Aa,Ba),Ca)" and "(Aa,Ba)".
	 */
	public static String[] subtopologies(String topology) {
		if (print1) {
			System.out.println("\nSubtopologies are found");
		}
		int counter = 0;
		counterSubtop = 0;
		String pl = "(";
		String pr = ")";
		int m = topology.length();
		String[] subtopologies = new String[m];
		for (int i = 0; i < m; i++) {
			String Sub = "";
			String a = topology.charAt(i) + "";
			int position = i + 1;
			if (a.equals(pl)) {
				counter++;
				Sub = Sub + a;
				while (counter > 0) {
					String b = topology.charAt(position) + "";
					if (b.equals(pl)) {
						counter++;
					}
					if (b.equals(pr)) {
						counter--;
					}
					Sub = Sub + b;
					position++;
				}
				if (print2) {
					System.out.println(Sub);
				}
				subtopologies[counterSubtop] = Sub;
				counterSubtop++;
			}
		}
		return subtopologies;
	}

	
	public static String generateTopology() {
		System.out.println("A random topology is generated");
		if (print1) {
			System.out.println("\n" + parent + " -> " + simplify(parent));
		}
		// Resetting both indices makes every generated tree use the same leaves A..W and labels
		// a..u, so sets from two trees can be compared letter by letter.
		nextLeafIndex = 2;
		nextIntNodeIndex = 0;
		String topology = parent;
		for (int i = 0; i < nLeavesToBeInserted; i++) {
			topology = generateChild(topology);
		}
		return topology;
	}

	/**
	 * The first pass collects the uppercase letters of each group in order of appearance. The
	 * second pass rebuilds them in alphabet order, so "DAE" becomes "ADE" and equal sets become
	 * equal strings.
	 */
	public static String[] leaves(int m, String[] subtop) {

		if (print1) {
			System.out.println("Leaves are found");
		}

		String[] myLeaves = new String[m];

		for (int i = 0; i < m; i++) {
			String s = subtop[i];
			if (s != null) {
				myLeaves[i] = "";
				int n = s.length();
				for (int j = 0; j < n; j++) {
					String c = subtop[i].charAt(j) + "";
					if (leaves.contains(c)) {
						myLeaves[i] = myLeaves[i] + c;
					}
				}
				if (print1) {
					System.out.println(subtop[i] + " " + myLeaves[i]);
				}
			}
		}

		if (print1) {
			System.out.println("Leaves are listed orderly");
		}

		for (int i = 0; i < m; i++) {
			String s = subtop[i];
			if (s != null) {
				s = myLeaves[i];
				myLeaves[i] = "";
				int n = leaves.length();
				for (int j = 0; j < n; j++) {
					String c = leaves.charAt(j) + "";
					if (s.contains(c)) {
						myLeaves[i] = myLeaves[i] + c;
					}
				}
				if (print1) {
					System.out.println(subtop[i] + " " + myLeaves[i]);
				}
			}
		}
		return myLeaves;
	}

	/**
	 * Does the same for the lowercase labels inside each group. The label written after a group's
	 * closing ')' falls outside the group string and is not counted.
	 */
	public static String[] inner(int m, String[] subtop) {

		if (print1) {
			System.out.println("\nInternal nodes are found");
		}

		String[] myNodes = new String[m];

		for (int i = 0; i < m; i++) {
			String s = subtop[i];
			if (s != null) {
				myNodes[i] = "";
				int n = s.length();
				for (int j = 0; j < n; j++) {
					String c = subtop[i].charAt(j) + "";
					if (internalNodes.contains(c)) {
						myNodes[i] = myNodes[i] + c;
					}
				}
				if (print1) {
					System.out.println(subtop[i] + " " + myNodes[i]);
				}
			}
		}

		if (print1) {
			System.out.println("Inner nodes are listed orderly");
		}

		for (int i = 0; i < m; i++) {
			String s = subtop[i];
			if (s != null) {
				s = myNodes[i];
				myNodes[i] = "";
				int n = internalNodes.length();
				for (int j = 0; j < n; j++) {
					String c = internalNodes.charAt(j) + "";
					if (s.contains(c)) {
						myNodes[i] = myNodes[i] + c;
					}
				}
				if (print1) {
					System.out.println(subtop[i] + " " + myNodes[i]);
				}
			}
		}
		return myNodes;
	}

	/**
	 * Tests every pair of groups across the two trees; Inner1 and Inner2 must be index-aligned
	 * with Leaves1 and Leaves2. Unequal leaf sets are printed only when printAll is set.
	 */
	public static void comparison(String[] Leaves1, String[] Leaves2, String[] Inner1, String[] Inner2) {
		System.out.println("\nComparison of leaves and nodes");
		Boolean printAll = false;
		int m = Leaves1.length;
		int n = Leaves2.length;
		for (int i = 0; i < m; i++) {
			for (int j = 0; j < n; j++) {
				if (Leaves1[i].equals(Leaves2[j])) {
					System.out.println(
							"Sets of leaves are EQUAL " + i + "  " + Leaves1[i] + "  " + j + "  " + Leaves2[j]);
					if (Inner1[i].equals(Inner2[j])) {
						System.out.println("Sets of inner nodes are EQUAL " + i + "  " + Inner1[i] + "  " + j + "  "
								+ Inner2[j]);
					} else {
						System.out.println("Sets of inner nodes are DIFFERENT " + i + "  " + Inner1[i] + "  " + j + "  "
								+ Inner2[j]);
					}
				} else {
					if (printAll) {
						System.out.println(
								"Sets of leaves are DIFFERENT " + i + "  " + Leaves1[i] + "  " + j + "  " + Leaves2[j]);
					}
				}
			}
		}
	}

	public static void main(String[] args) {

		/**
		 * Generates a topology
		 **/
		String topo1 = generateTopology();
		System.out.println(topo1 + " -> " + simplify(topo1));

		/**
		 * Finds subtopologies of the topology
		 **/
		m1 = topo1.length();
		String[] subtopologies1 = new String[m1];
		subtopologies1 = subtopologies(topo1);
		// Narrows the count to the stored groups, so leaves and inner skip the null tail.
		m1 = counterSubtop;

		/**
		 * Finds set of leaves of subtopologies
		 **/
		System.out.println();
		String[] Leaves1 = new String[m1];
		Leaves1 = leaves(m1, subtopologies1);

		/**
		 * Finds set of inner nodes of subtopologies
		 **/
		String[] Inner1 = new String[m1];
		Inner1 = inner(m1, subtopologies1);

		/**
		 * Displays subtopologies, leaves and inner nodes
		 **/
		System.out.println("\nSubtopologies, Leaves, Inner nodes");
		for (int i = 0; i < m1; i++) {
			if (subtopologies1[i] != null) {
				System.out.println(i + "   " + subtopologies1[i] + "   " + Leaves1[i] + "   " + Inner1[i]);
			}
		}

		/**
		 * Generates a topology
		 **/
		System.out.println();
		String topo2 = generateTopology();
		System.out.println(topo2 + " -> " + simplify(topo2));

		/**
		 * Finds subtopologies of the topology
		 **/
		m2 = topo2.length();
		String[] subtopologies2 = new String[m2];
		subtopologies2 = subtopologies(topo2);
		m2 = counterSubtop;

		/**
		 * Finds set of leaves of subtopologies
		 **/
		System.out.println();
		String[] Leaves2 = new String[m2];
		Leaves2 = leaves(m2, subtopologies2);

		/**
		 * Finds set of inner nodes of subtopologies
		 **/
		String[] Inner2 = new String[m2];
		Inner2 = inner(m2, subtopologies2);

		/**
		 * Displays subtopologies, leaves and inner nodes
		 **/
		System.out.println("\nSubtopologies, Leaves, Inner nodes");
		for (int i = 0; i < m2; i++) {
			if (subtopologies1[i] != null) {
				System.out.println(i + "   " + subtopologies2[i] + "   " + Leaves2[i] + "   " + Inner2[i]);
			}
		}

		/**
		 * Finds and displays which leave sets are same and compare their participant
		 * inner node sets
		 **/
		comparison(Leaves1, Leaves2, Inner1, Inner2);
	}
}
