/*
 * Builds random bracketed trees the same way and breaks each into per-subtree lists.
 * generateTopology resets the letter counters and grows the three-leaf parent by five insertions,
 * so every tree uses leaves A to H and node letters a to f, in a random shape. subtopologies lists
 * the bracketed subtrees, and leaves and inner take that array with its length and return parallel
 * arrays holding each subtree's leaf letters and distinct node letters in alphabetical order. main
 * runs this pipeline on two trees and prints one row per subtree; recombineTrees only prints a
 * message.
 */
import java.util.Random;

public class SubTopol3 {

	private static String parent = "((Aa,Ba),Ca)";
	private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
	private static int nextLeafIndex = 2;
	private static int nextIntNodeIndex = 0;
	private static String presentLeaves = "ABC";
	private static String presentNodes = "a";
	/**
	 * Length of the first tree string, also used as the size of every array built for it.
	 */
	private static int m1 = 0;
	private static int m2 = 0;
	private static Random r = new Random();
	private static boolean print1 = false;
	private static boolean print2 = false;


	private static boolean charIsInternalNode(char c) {   // Check whether char is an internal node
		String s = ""+c;
		if(internalNodes.contains(s)) {
			return true;
		}
		return false;
	}
	

	private static String simplify(String newTree) {   //Remove internal nodes
		String tree = "";
		int l = newTree.length();
		for(int i=0; i<l; i++) {
			char c = newTree.charAt(i);
			if(!charIsInternalNode(c)) {
				tree = tree + c;
			}
		}
		return (tree);
	}
	

	private static String useRule2(String parentTree, int i, char F, char N) {
		String newTree = "";
		char I = parentTree.charAt(i);

		if(print1) {
			System.out.println("i = " + i + " I = " + I);
		}

		String a = "";
		String S = "";
		int counter = 0;
		String pl = "(";
		String pr = ")";
		int position = i;

		boolean go = true;
		// Stops on the first character left of the ')' run; counter then holds how many ')' were
		// skipped and S holds them.
		while(go) {												// Go back to find ')'
			position--;
			a = ""+parentTree.charAt(position);
			if(print1) {
				System.out.println("a = " + a + " p = " + pr);
			}
			if(a.equals(pr)) {
				counter++;
				S = a + S;
			}else {
				go = false;
			}
		}
		
		if(print1) {
			System.out.println("counter = " + counter);
		}
	
		// counter = 1 in the case of ")Ia...". In this case, for
		// "((((Ce)Ae)Ba)Da)IaI" we do not want go + S = ")Ia...".
		while(counter > 0) {      // At the end: counter  = 0
			a = ""+parentTree.charAt(position);
			if(a.equals(pr)) {
				counter++;
			}
			if(a.equals(pl)) {
				counter--;
			}
			S = a + S;
			if(print1) {
				System.out.println("Subtree = " + S);
			}
			position--;
		}
		// The subtree followed by its node letter is the exact text rewritten below.
		String SnFni = S + I;
		String replacement = "(" + S + N + "," + F + N + ")" + I;
		newTree = parentTree.replace(SnFni, replacement);
		return (newTree);
	}
	
	
	/**
	 * Both new letters are taken before the random choice, so every call consumes one leaf and one
	 * node letter whichever rule applies.
	 */
	private static String generateChild(String parentTree) {
		
		nextLeafIndex ++;
		char nextLeaf = leaves.charAt(nextLeafIndex);
		presentLeaves = presentLeaves + nextLeaf;
		
		nextIntNodeIndex ++;
		char nextIntNode = internalNodes.charAt(nextIntNodeIndex);
		presentNodes = presentNodes + nextIntNode;
		
		String newTree = "";
		String I = "", link = "", replacement = "";
		int l = parentTree.length();
		int counter = 0;
		for(int i=0; i<l; i++) {												// Count internal nodes
			I = ""+parentTree.charAt(i);
			if(charIsInternalNode(I.charAt(0))) {
				counter ++;
			}
		}
		
		// k counts occurrences, not distinct letters, so a letter written several times, like 'a'
		// in parent, is picked in proportion to how often it appears.
		int k = r.nextInt(counter);												// k is a random number in [0 counter)
		counter = 0;
		
		for(int i=0; i<l; i++) {												// Locate k-th internal node
			I = ""+parentTree.charAt(i);
			if(charIsInternalNode(I.charAt(0))) {														
				if(counter == k) {												// The counter-th internal node is found.
					char a = parentTree.charAt(i-1);								// char before internal node
					if(a == ')') {
						newTree = useRule2(parentTree, i, nextLeaf, nextIntNode);
					}else {
						link = ""+a + I;											// string (a+I)
						replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")" + I; 
						// Rule 1 example: for link "Ba" with new letters D and b, the text becomes
						// "(Bb,Db)a", adding six characters.
						newTree = parentTree.replace(link, replacement);		// Use Rule 1
					}
					if(print1) {
						System.out.println(newTree + " -> " + simplify(newTree));
					}
					i = l;
				}
				counter ++;
			}
		}
		return(newTree);
	}
	
	
	/**
	 * Output slot j holds the text from the j-th '(' (left to right) up to its matching ')'; slots
	 * after the last '(' stay null.
	 */
	public static String[] subtopologies(String topology) {
		if(print1) {
			System.out.println("\nSubtopologies are found");
		}
		String Sub = "", a = "", b = "";
		int counter = 0;
		int counterSubtop = 0;
		String pl = "(";
		String pr = ")";
		int m = topology.length();
		String subtopologies[] = new String[m];
		
		for(int i=0; i<m; i++) {											// Locate i-th "("
			Sub = "";
			a = "" + topology.charAt(i);
			int position = i+1;
			if(a.equals(pl)) {
				counter ++;
				Sub = Sub + a;
				// counter rises from 1 and falls to 0 at the matching ')', so it is back at 0 for
				// the next '('.
				while(counter > 0) {
					b = ""+topology.charAt(position);
					if(b.equals(pl)) {    									// position advances as long as counter >0.
						counter ++;
					}
					if(b.equals(pr)) {
						counter --;
					}
					Sub = Sub + b;
					position ++;
				}
				if(print2) {
					System.out.println(Sub);
				}
				subtopologies[counterSubtop] = Sub;
				counterSubtop ++;
			}
		}
			
		return(subtopologies);
	}
	
	
	/**
	 * Each insertion adds six characters and one '(', so every tree returned has length 12 + 5*6 =
	 * 42 and 7 non-null subtopologies.
	 */
	public static String generateTopology() {
		System.out.println("A random topology is generated");
		if(print1) {
			System.out.println("\n" + parent + " -> " + simplify(parent));
		}
		// Resetting makes each call restart at leaf D and node b, so successive trees share
		// letters and differ only in shape.
		nextLeafIndex = 2;
		nextIntNodeIndex = 0;
		String topology = parent;
		int nLeavesToBeInserted = 5;
		for(int i=0; i < nLeavesToBeInserted; i++) {
			topology = generateChild(topology);
		}
		return(topology);
	}
	
	
	/**
	 * m must not exceed subtop.length; slots where subtop is null stay null. Inside, leaves refers
	 * to the static alphabet string, not this method. Example: "((Ab,Db)c,Ec)" first gathers "ADE"
	 * in order of appearance, and the alphabet pass keeps it as "ADE".
	 */
	public static String[] leaves(int m, String[] subtop) {
		if(print1) {
			System.out.println("Leaves are found");
		}
		String myLeaves[] = new String[m];
		for(int i=0; i<m; i++) {
			String s = subtop[i];
			if(s != null) {
				myLeaves[i] = "";
				int n = s.length();
				for(int j=0; j<n; j++) {
					String c = "" + subtop[i].charAt(j);
					if(leaves.contains(c)) {
						myLeaves[i] = myLeaves[i] + c;
					}
				}
				if(print1) {
					System.out.println(subtop[i] + " " + myLeaves[i]);
				}
			}
		}	
				
		if(print1) {
			System.out.println("Leaves are listed orderly");
		}
		for(int i=0; i<m; i++) {
			String s = subtop[i];
			if(s != null) {
				// s is reused to keep the gathered letters before myLeaves[i] is cleared for the
				// rebuild.
				s = myLeaves[i];
				myLeaves[i] = "";
				// Rebuild the leaves present in alphabetical order
				int n = leaves.length();
				for(int j=0; j<n; j++) {
					String c = "" + leaves.charAt(j);
					if(s.contains(c)) {
						myLeaves[i] = myLeaves[i] + c;
					}
				}
				if(print1) {
					System.out.println(subtop[i] + " " + myLeaves[i]);
				}
			}
		}
				
		return(myLeaves);
	}
	

	/**
	 * Same two passes as leaves over lowercase letters; the alphabet pass also collapses repeats,
	 * so "((Aa,Ba),Ca)" gathers "aaa" and ends as "a".
	 */
	public static String[] inner(int m, String[] subtop) {
		if(print1) {
			System.out.println("\nInternal nodes are found");
		}
		String myNodes[] = new String[m];
		for(int i=0; i<m; i++) {
			String s = subtop[i];
			if(s != null) {
				myNodes[i] = "";
				int n = s.length();
				for(int j=0; j<n; j++) {
					String c = "" + subtop[i].charAt(j);
					if(internalNodes.contains(c)) {
						myNodes[i] = myNodes[i] + c;
					}
				}
				if(print1) {
					System.out.println(subtop[i] + " " + myNodes[i]);
				}
			}
		}
		
		if(print1) {
			System.out.println("Inner nodes are listed orderly");
		}
		for(int i=0; i<m; i++) {
			String s = subtop[i];
			if(s != null) {
				s = myNodes[i];
				myNodes[i] = "";
				// Scanning the alphabet, not s, gives alphabetical order and one copy per letter.
				int n = internalNodes.length();
				for(int j=0; j<n; j++) {
					String c = "" + internalNodes.charAt(j);
					if(s.contains(c)) {
						myNodes[i] = myNodes[i] + c;
					}
				}
				if(print1) {
					System.out.println(subtop[i] + " " + myNodes[i]);
				}
				
			}
		}
		return(myNodes);
	}
	
	
	public static void recombineTrees() {
		System.out.println("Two trees are recombined");
	}
	
	
	public static void main(String[] args) {
		
		String topo1 = generateTopology();
		System.out.println(topo1 + " -> " + simplify(topo1));
		// m1 is 42 here, by the length count in generateTopology.
		m1 = topo1.length();
		String subtopologies1[] = new String[m1];
		subtopologies1 = subtopologies(topo1);
		
		System.out.println();
		String Leaves1[] = new String[m1];
		Leaves1 = leaves(m1, subtopologies1);

		String Inner1[] = new String[m1];
		Inner1 = inner(m1, subtopologies1);

		System.out.println("\nSubtopologies, Leaves, Inner nodes");
		for(int i=0; i<m1; i++) {
			if(subtopologies1[i] != null) {
				System.out.println(i + "   " + subtopologies1[i] + "   " + Leaves1[i] + "   " + Inner1[i]);
			}
		}

		System.out.println();

		// The counters reset, so topo2 gets the same leaf and node letters as topo1 in a new
		// random arrangement.
		String topo2 = generateTopology();
		System.out.println(topo2 + " -> " + simplify(topo2));
		m2 = topo2.length();
		String subtopologies2[] = new String[m2];
		subtopologies2 = subtopologies(topo2);

		System.out.println();
		String Leaves2[] = new String[m2];
		Leaves2 = leaves(m2, subtopologies2);

		String Inner2[] = new String[m2];
		Inner2 = inner(m2, subtopologies2);

		System.out.println("\nSubtopologies, Leaves, Inner nodes");
		for(int i=0; i<m2; i++) {
			if(subtopologies1[i] != null) {
				System.out.println(i + "   " + subtopologies2[i] + "   " + Leaves2[i] + "   " + Inner2[i]);
			}
		}
		
		
	}

}
