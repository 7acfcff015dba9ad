/*
 * Runs a genetic search for a tree whose leaf-to-leaf path lengths match a target distance matrix.
 * The matrix is either given or computed from a randomly grown target tree. Trees are strings in
 * which uppercase leaves and lowercase node letters sit inside brackets, and after insertLengths
 * every letter carries ':' and a length. Each generation clones trees by fitness, mutates lengths
 * and sometimes the topology by deleting and regrowing leaves, swaps matching subtrees, and scores
 * every tree by the summed absolute difference between its matrix and the target. Methods share
 * static state: lengthsLeaves and lengthsInnerLinks must be decoded from a tree before its matrix
 * is built or its lengths are written back, and each matrix call rebuilds Paths, and sometimes
 * Record. When the loop ends, a Swing window draws the target tree and the best tree.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class EvoFull6 extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Upper bound of the generation loop in evolution; the loop starts at 1, so at most
	 * numberOfGenerations-1 generations run, and fewer if a tree reaches distance 0.
	 */
	private static int numberOfGenerations = 1000000;
	/**
	 * evolution turns print7 on only in generations divisible by this value, so progress is
	 * printed every 1000 generations.
	 */
	private static int lapse = 1000;
	/**
	 * Each generateChild call adds one leaf and one node letter to the three-leaf seed, and
	 * mutationOfTop receives this value as the bound on how many leaves it removes.
	 */
	private static int nAdditionalLeaves = 5; /// = numberOfLeaves -3
	private static int N = 50; // size of the population
	/**
	 * evolution sets this to the current loop index; while it is still 0, during initialization,
	 * assessFitnesses records distance0.
	 */
	private static long generation = 0;
	/***** Parameters for mutation
	 * pReverseSynth: probability of reverse synthesis
	 * pMutateOnlyLengths: probability of mutation of just lengths of links 
	 * pTinyMutations: probability that mutation only produces small changes
	 * m: probability of mutation operated on the level of individual leaves or inner links 
	 * of lengths of links*/	
	private static double pReverseSynth = 0;
	/**
	 * mutateTree keeps the topology and changes only the lengths when a uniform draw falls below
	 * this, so with 0.5 about half of all mutations also rebuild the topology.
	 */
	private static double pMutateOnlyLengths = 0.5;
	/**
	 * mutateLengths uses the plus-or-minus-one tinyMutations with this probability; otherwise it
	 * redraws the selected lengths from 0 to maxLength-1.
	 */
	private static double pTinyMutations = 0.5;
	/**
	 * Chance that each single length is touched in tinyMutations and mutateLengths; tinyMutations
	 * also uses it as the chance that a change is +1 rather than -1.
	 */
	private static double m = 0.5;
	/**
	 * When true, main takes targetMatrix as given and checks it; when false, main replaces
	 * targetMatrix with the matrix of a random target tree.
	 */
	private static boolean inputMatrix = false;

	/**
	 * Rows and columns follow the leaf letters A, B, C and so on by index, and absDistance reads
	 * only the upper triangle.
	 */
	private static double targetMatrix[][] = 
		{ {0,8,3,14,10,12},{8,0,9,10,6,8},{3,9,0,15,11,13},{14,10,15,0,10,8},{10,6,11,10,0,8},{12,8,13,8,8,0}};

	private static int numberOfLeaves;
	/**
	 * Three-leaf start of every grown topology, with each leaf followed by node letter a;
	 * permuteOrder and reverse overwrite it.
	 */
	private static String seed = "((Aa,Ba),Ca)";
	private static int distance0;
	//**MAX leaves = 26.
	private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
	/**
	 * generateChild increments this before reading it, so starting from 2 the first added leaf is
	 * D; reinsertLeaf reads it as an index into reinsertingLeaves instead.
	 */
	private static int nextLeafIndex = 2; // number of the FIRST leaf = 0 or its INDEX in leaves
	/**
	 * Pre-incremented like nextLeafIndex, so after the seed's a the first new node is b;
	 * deleteLastLeaf reads both counters to find the newest leaf and node.
	 */
	private static int nextIntNodeIndex = 0; // number of the FIRST internal node = 0or=INDEX in internalNodes
	private static int maxNumberOfLeaves = leaves.length();
	/**
	 * Chosen in mutationOfTop for each topology mutation: exactly 1 when there is one extra leaf,
	 * otherwise between 1 and nAdditionalLeaves-1.
	 */
	private static int nUndoRedo = 0; // random number of leaves to be deleted/reinserted
	private static String basicLeaves = "ABC";
	/**
	 * Grows in generateChild and reinsertLeaf and shrinks in deleteRandomLeaf; mutationOfTop
	 * treats every letter after the first three as deletable.
	 */
	private static String presentLeaves = basicLeaves;
	// all leaves of the target tree
	private static String allLeaves;
	private static String presentNodes = "a";
	/**
	 * Non-seed leaves still eligible in the current mutation; deleteRandomLeaf removes each letter
	 * it picks, so no leaf is deleted twice in one mutation.
	 */
	private static String deletableLeaves = "";
	// leaves and inner nodes that are REMOVED during random deletion
	private static String reinsertingLeaves = "";
	private static String reinsertingNodes = "";
	private static String original = "";
	// Record is used in drawing
	private static String[] Record = new String[20 * N];
	private static int indexOfTopologies;
	private static String[] topologies = new String[N];
	private static String[] trees = new String[N];
	private static String[] newTrees = new String[N];
	private static String[] bestTreeOfTopology = new String[N];
	private static int lastUsedPosition;
	/**
	 * Indexed by a leaf's position in leaves; matrixBuilder reads these arrays and not the numbers
	 * in a tree string, so decoderLengths or generateLengths must fill them first.
	 */
	private static int[] lengthsLeaves = new int[maxNumberOfLeaves];
	/**
	 * Indexed by a node letter's position in internalNodes; every occurrence of one node letter
	 * shares this single length.
	 */
	private static int[] lengthsInnerLinks = new int[maxNumberOfLeaves];
	private static Random r = new Random();
	/**
	 * Generated lengths run from 1 to maxLength-1 and redrawn ones from 0 to maxLength-1;
	 * isMatrixDistanceMatrix resets this value from an input matrix.
	 */
	private static int maxLength = 10;
	/**
	 * Per leaf, findPaths stores the leaf letter, the node letters climbed towards a, and a final
	 * branch sign; matrixBuilder joins two of these.
	 */
	private static String[] Paths = new String[maxNumberOfLeaves];
	private static String targetTree; // newick notation, includes lengths
	private static String targetTopology; // pseudo-newick, no lengths
	private static String bestTopology; // pseudo-newick, no lengths
	/**
	 * Distance of each individual to the target, indexed like trees; scaleFitnesses turns these
	 * values into fitness.
	 */
	private static double[] distance = new double[N];
	private static double[] fitness = new double[N];
	/**
	 * The lowest distance wins and ties keep the lower index; selectiveCloning copies this tree
	 * into slot 0.
	 */
	private static int best; // index of fittest individual
	private static String bestTree = "";
	private static double bestDistance;
	/**
	 * assessFitnesses clears this when any tree reaches distance 0, which ends the evolution loop
	 * after that generation.
	 */
	private static boolean workDone = true; // do work while true
	// set print TRUE in method to be tested
	private static boolean print = false;
	private static boolean print1 = false;
	private static boolean print2 = false;
	private static boolean print3 = false;
	private static boolean print4 = false;
	private static boolean print5 = false; // selectiveCloning/mutation/
	private static boolean print6 = false; // deleteRandomLeaf, antiRules 3;4
	private static boolean print7 = true; // results in intervals
	private static String titleFrame = "";
	private static String title1 = "";
	private static String title2 = "";
	private static String title3 = "";
	/**
	 * Enclosing instance that static evolution needs in order to create the inner class
	 * DrawBiTree17.
	 */
	private static EvoFull6 newContentPane = new EvoFull6();
	private static DrawBiTree17 draw;
	/**
	 * Set by subtopologies to the number of filled entries in the array it returns; the remaining
	 * entries stay null.
	 */
	private static int counterSubtop;

	public static void main(String[] args) {
		// All work, including the whole evolution loop, runs inside this Runnable on the Swing
		// event thread, so the drawing window appears only after evolution returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// In matrix mode the leaf count comes from the matrix size and no target tree
				// exists, so assessFitnesses skips its topology check.
				if (inputMatrix) {
					// GENERATION 0 FROM INPUT MATRIX
					printMatrix(targetMatrix,"Input Matrix");
					boolean isD=isMatrixDistanceMatrix(targetMatrix);
					if (isD){System.out.println("\nMatrix is a distance matrix");}
					else{ System.out.println("Matrix is NOT a distance matrix"); System.exit(0);}
					numberOfLeaves = targetMatrix.length;
					nAdditionalLeaves = numberOfLeaves-3;
					allLeaves = leaves.substring(0,numberOfLeaves);
					targetTopology = "No target topology";
					targetTree = "No target tree";
				}

				else { // MATRIX FROM RANDOM NEWICK INPUT
					// GENERATION RANDOM MATRIX
					numberOfLeaves = 3 + nAdditionalLeaves;
					// Growing the target from the seed also leaves presentLeaves holding every
					// leaf letter of the target.
					String topology =generateTopology();
					allLeaves = leaves.substring(0,3+nAdditionalLeaves);
					if (print6){System.out.println("\nAll leaves = "+allLeaves);}
					// The target topology keeps only leaves, brackets and commas, which is the
					// form assessFitnesses compares the best tree against.
					targetTopology = simplify(topology);
					// Lengths must be drawn before insertLengths writes them into the string and
					// before associatedMatrix reads them from the arrays.
					generateLengths();
					targetTree = insertLengths(topology);
					System.out.println("Target tree: each link has its own length = \n" + targetTree);
					targetMatrix = new double[numberOfLeaves][numberOfLeaves];
					targetMatrix = associatedMatrix(targetTree);
					printMatrix(targetMatrix, "Target Matrix");
					// Check that comparing a matrix with itself gives 0.
					double d = absDistance(numberOfLeaves, targetMatrix, targetMatrix);
					System.out.println("\nDistance from target matrix to target = " + d);
				}
				System.out.println("\nDefinition: \n" + "Distance to target = "
						+ " Absolute distance between target matrix "
						+ " and \nthe distance matrix associated to the tree with lengths of links that \n"
						+ "is the best fitting  of the topology.\n" + "Perfect fitting: distance = 0 \n");
				System.out.println("\nNumber of Generations = " + numberOfGenerations);
				if (print7) {
					System.out.println("Number of leaves = " + numberOfLeaves + "\nMutation rate = " + m
							+ "\nPopulation size = " + N);
				}
				// initialization scores the random population first, so best and fitness are ready
				// before selectiveCloning runs in generation 1.
				initialization();
				evolution();

			}
		});
	}
	/**
	 * Checks for a zero diagonal, symmetry, strictly positive off-diagonal entries and the
	 * triangle inequality over every triple, and returns false at the first failure. On success it
	 * also sets maxLength to the integer part of the largest entry plus 1; with the built-in
	 * targetMatrix the largest entry is 15, so maxLength becomes 16.
	 */
	private static boolean isMatrixDistanceMatrix(double[][] M){
		// Check if input matrix is a DISTANCE MATRIX
		// uses triangle inequality M_{uv}<= M_{uw}+M_{wv}
		int l = M.length;
		boolean isD=true;
		for (int u=0; u<l; u=u+1){if (M[u][u]!=0){isD=false; return isD;}}
		for (int u=0; u<l; u=u+1){for (int v=u+1; v<l; v=v+1){
				if(!(M[u][v]==M[v][u])){isD=false; return isD;}
				}
			}
		for (int u=0; u<l; u=u+1){for (int v=u+1; v<l; v=v+1){
			if(!(M[u][v]>0)){isD=false; return isD;}
			}
	}
		for (int u=0; u<l; u=u+1){for (int v=0; v<l; v=v+1){ 
			for (int w=0; w<l; w=w+1){		
				if(!(M[u][v]<=M[u][w]+M[w][v])){isD=false; return isD;}
			}
			}
		}
		// given matrix a DISTANCE MATRIX, we find maxLength
		double m=0;
		for (int u=0; u<l; u=u+1){
			for (int v=u+1; v<l; v=v+1){
				if(M[u][v]>m){m=M[u][v];}
				}
			}
		maxLength=(int)m+1;
		return isD;
		}
	/**
	 * Drops every node letter and keeps brackets, commas, leaves and any digits, so ((Aa,Ba),Ca)
	 * becomes ((A,B),C).
	 */
	private static String linkToNewick(String newTree){
		String tree = ""; // output Newick tree (no numbers)
		int l = newTree.length();
		for (int i = 0; i < l; i++) {
			char c = newTree.charAt(i);
			if (charIsInternalNode(c)==false) { tree = tree + c;}
		}
		return tree; // Newick
	}

	/**
	 * Resets both counters so each call grows a fresh tree from seed, adding one leaf per round;
	 * presentLeaves is not reset here, so callers reset it first when they need it.
	 */
	private static String generateTopology() {
		nextLeafIndex = 2; // number of FIRST leaf = 0 and letters 0 1 are used
		nextIntNodeIndex = 0;
		String topology=seed; // without lengths
		presentNodes="a";
		for (int i=0; i<nAdditionalLeaves; i=i+1){
		topology= generateChild(topology);
		}
		return topology;
	}
	/**
	 * nextInt(maxLength-1) gives 0 to maxLength-2, so each length lies between 1 and 9 when
	 * maxLength is 10; filling numberOfLeaves slots covers the numberOfLeaves-2 node letters as
	 * well.
	 */
	private static void makeLengths() {
		for (int i = 0; i < numberOfLeaves; i++) {
			lengthsLeaves[i] = 1 + r.nextInt(maxLength-1); 
			// no lengths equal ZERO
			lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1); 
		}
	}

	private static void initialization() {
		System.out.println("\n====INITIALIZATION : ");
		if (print5){System.out.println("\nSeed = " + seed + " -> " + linkToNewick(seed));}
		if (print7){System.out.println(N + " random topologies " + "and their trees are generated \n");}
		for (int i = 0; i < N; i++) {
			// generateChild appends to presentLeaves, so it is reset to the seed leaves before
			// each random topology is grown.
			presentLeaves = basicLeaves;
			String topo1 =generateTopology();
			topologies[i] = topo1;
			String tree = insertLengths(topo1); // topology without lengths needed
			// Fresh random lengths for this individual; the next insertLengths writes them into
			// the string, so each tree carries its own lengths.
			makeLengths();
			tree = insertLengths(topo1); 
			trees[i] = tree;
			if (print5) {
				System.out.println("\n" + i + "   " + topo1 + " -> " + linkToNewick(topo1));
				System.out.println("Tree1 = "+tree);
			}
			
		}
		// Scoring fills distance, and rescaling then fills fitness from distance, so the two calls
		// must stay in this order.
		assessFitnesses();
		// distances have been stored in "distance"
		scaleFitnesses();
		// scaled fitnesses have been stored in "fitness"
	}

	/**
	 * For each tree, decodes its lengths into the shared arrays, builds its matrix and sums the
	 * absolute differences from the target. It then picks the lowest distance, the first index on
	 * ties, as best and returns that distance.
	 */
	private static double assessFitnesses() {
		if (print5) {
			System.out.println("\n=====Fitnesses are assessed");
		}
		String tree = "";
		double d = 0;
		for (int i = 0; i < N; i++) {
			tree = trees[i];
			decoderLengths(tree);
			double M[][] = distanceMatrix(tree);
			d = absDistance(numberOfLeaves, targetMatrix, M);
			distance[i] = d;
			if (print5) {
				System.out.println("\nTree = \n" + trees[i]);
				System.out.println("\nDistance to target = " + d);
			}
			if (print5) {
				printMatrix(M, "Distance matrix associated to tree");
				printMatrix(targetMatrix, "Target matrix");
			}
			
			// A perfect match stops evolution, but the loop still scores the rest of the
			// population so best is chosen normally.
			if (d == 0) {
				System.out.println("\n BestTree  = \n" + tree +"\nDistance = "+d+ 
						"\ntarget tree = \n" + targetTree + "\nInitial distance = " + distance0);
				workDone = false;
			} // end if
		} // end of for in i < N
		bestDistance = distance[0];
		best = 0;
		for (int i = 1; i < N; i++) {
			if (distance[i] < bestDistance) {
				bestDistance = distance[i];
				best = i;
			}
		}
		bestTree = trees[best];
		
		if (generation == 0) {
			// Only the call made during initialization records the starting best distance,
			// truncated to an int.
			distance0 = (int) bestDistance;
		}
		if (print7) {
			
			System.out.println("\n BestTree  = \n" + bestTree + "\nDistance = "+bestDistance+  
					"\ntarget tree = \n" + targetTree + "\nInitial distance = " + distance0);
			String topo = deleteLengths(bestTree);
			topo = simplify(topo);
			System.out.println("\nBest topology  = \n" + topo + "\nTarget Topology = \n" + targetTopology);
			// Node letters and lengths are removed before comparing, and contentEquals demands
			// identical text, so the same tree written with its children in another order does not
			// count as found.
			if (!inputMatrix && targetTopology.contentEquals(topo)) {
				System.out.println("\n \nTOPOLOGY HAS BEEN FOUND! \n");
				if (print5) {
					print5 = false;
				}
			}
		}
		return bestDistance;
	} // end assessFitnesses

	/**
	 * Linear map that sends the largest distance to 0 and the smallest to 1, with b =
	 * 1/(minD-maxD) and a = -b*maxD. For distances from 4 to 12, b is -0.125 and a is 1.5, so a
	 * tree at distance 8 gets fitness 0.5.
	 */
	private static void scaleFitnesses() {
		if (print5) {
			System.out.println("\n====Fitnesses are rescaled: 0(the worst) and 1(the best)");
		}
		double maxD = distance[0];
		double minD = distance[0];
		double a = 0;
		double b = 1;
		for (int i = 1; i < N; i++) {
			if (distance[i] > maxD) {
				maxD = distance[i];
			}
			if (distance[i] < minD) {
				minD = distance[i];
			}
		}
		// When all distances are equal the map would divide by zero, so every individual gets
		// fitness 1 instead.
		if (minD == maxD) {
			for (int i = 0; i < N; i++) {
				fitness[i] = 1; // all fitnesses are equal
			}
		} else {
			for (int i = 0; i < N; i++) {
				b = 1;
				b = b / (minD - maxD);
				a = -b * maxD;
				fitness[i] = a + b * distance[i];
			}
		}
		if (print5) {
			for (int i = 0; i < N; i++) {
				System.out.println("Individual = " + i + " has distance " + distance[i] + " and fitness " + fitness[i]);
			}
		}
	}

	/**
	 * Slot 0 always gets the best tree. Every other slot is filled by rejection sampling: a
	 * uniform index is drawn and kept with probability equal to its fitness. The worst tree has
	 * fitness exactly 0 and is never drawn, while the best scores about 1, so few tries are needed
	 * per slot.
	 */
	private static void selectiveCloning() {
		if (print5) {
			System.out.println("\n====Selective cloning");
		}
		newTrees[0] = trees[best];
		if (print5) {
			System.out.println("Individual = " + best + " with fitness " + fitness[best] + "-> new individual " + 0
					+ " = " + newTrees[0]);
		}
		for (int i = 1; i < N; i++) {
			boolean go = true;
			while (go) {
				int k = r.nextInt(N);
				double q = r.nextDouble();
				if (q < fitness[k]) {
					newTrees[i] = trees[k];
					if (print5) {
						System.out.println("Individual = " + k + " with fitness " + fitness[k] + "-> new individual " + i
								+ " = " + newTrees[i]);
					}
					go = false;
				}
			}
		}
	}

	/**
	 * Removes one character at the first place s occurs in mother, so it is meant for one-letter
	 * s: delete("C", "ABCD") gives "ABD". s must occur in mother, because an index of -1 makes
	 * substring throw.
	 */
	public static String delete(String s, String mother) {
		String output = "";
		int l = mother.indexOf(s);
		output = mother.substring(0, l) + mother.substring(l + 1);
		return output;
	}

	/**
	 * Besides returning the letters in reverse order, it overwrites seed, basicLeaves and
	 * presentLeaves with a fixed start built from Z, Y and X, whatever its argument is.
	 */
	public static String reverse(String leaves) {
		String thisLeaf;
		String reversed = "";
		int l = leaves.length();
		for (int i = l - 1; i >= 0; i--) {
			thisLeaf = "" + leaves.charAt(i);
			reversed = reversed + thisLeaf;
		}
		if (print1) {
			System.out.println("Reverse order = " + reversed);
		}
		
			seed = 
			"((Za,Ya),Xa)";
		
		
		if (print1) {
			System.out.println("seed = " + seed);
		}
		basicLeaves = "ZYX";
		presentLeaves = basicLeaves;
		
		return reversed;
	}

	/**
	 * Draws letters without replacement, so the output is a random ordering of the input. Its
	 * first three letters become the new seed, basicLeaves and presentLeaves, so the input needs
	 * at least three letters.
	 */
	public static String permuteOrder(String leaves) {
		if (print1) {
			System.out.println("original and permuted order = \n" + leaves);
		}
		String thisLeaf;
		String permuted = "";
		int l = leaves.length();
		int m = l;
		int d;
		for (int i = 0; i < l; i++) {
			// m counts the letters still left, so each draw indexes within the shrinking string.
			d = r.nextInt(m);
			thisLeaf = "" + leaves.charAt(d);
			leaves = delete(thisLeaf, leaves);
			m--;
			permuted = permuted + thisLeaf;
		}
		if (print1) {
			System.out.println(permuted);
		}
		String first= "" + permuted.charAt(0); 
		String second= "" + permuted.charAt(1);
		String third= "" +permuted.charAt(2);
		seed = "((" + first + "a,"+second+"a),"+third+"a)";
		if (print1) {
			System.out.println("seed = " + seed);
		}
		basicLeaves = first+second+third;
		presentLeaves = basicLeaves;
		return permuted;
	}
	/**
	 * Node letters are exactly the lowercase letters a to z held in internalNodes.
	 */
	private static boolean charIsInternalNode(char c){
		String s = ""+c;
		if(internalNodes.contains(s)){return true;}
		return false;
	}
	/**
	 * Same filtering as linkToNewick; lengths are kept, so callers remove them first with
	 * deleteLengths when they want a bare topology.
	 */
	private static String simplify(String newTree){
		String tree = ""; // output tree (no internal nodes)
		int l = newTree.length();
		for (int i = 0; i < l; i++) {
			char c = newTree.charAt(i);
			if (!charIsInternalNode(c)) {
				tree = tree + c;
			}
		}
		return tree;
	}

	private static String useRule2(String seedTree, int i, char F, char N) {
		String newTree = "";
		char I = seedTree.charAt(i);
		if (print1) {
			System.out.println("i = " + i + " I = " + I);
		}
		String S = "";
		int counter = 0;
		String pl = "(";
		String pr = ")";
		int position = i;
		String a = "";
		// string S is upstream from inner node Ii
		boolean go = true;
		// The first loop counts the closing brackets directly left of I; position then rests on
		// the first other character, which the second loop includes.
		while (go) {
			position--;
			a = "" + seedTree.charAt(position);
			if (print1) {
				System.out.println("a = " + a + " p = " + pr);
			}
			if (a.equals(pr)) {
				counter++;
				S = a + S;
			} else {
				go = false;
			}
		}
		if (print1) {
			System.out.println("counter = " + counter);
		}
		// The counter rises at each ')' and falls at each '(', so the loop stops right after the
		// matching opening bracket has been prepended.
		while (counter > 0) {
			a = "" + seedTree.charAt(position);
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
		String replacement = "(" + S + N + "," + F + N + ")" + I;
		newTree = seedTree.replace(SnFni, replacement);
		return newTree;
	}

	private static String generateChild(String seedTree) {
		nextLeafIndex++;
		char nextLeaf = leaves.charAt(nextLeafIndex);
		presentLeaves = presentLeaves + nextLeaf;
		if (print5) {
			System.out.println("Method generateChild \n Present leaves = " + presentLeaves);
		}
		nextIntNodeIndex++;
		char nextIntNode = internalNodes.charAt(nextIntNodeIndex);
		presentNodes = presentNodes + nextIntNode;
		String link = "";
		String replacement = "";
		String newTree = "";
		int l = seedTree.length();
		int counter = 0;
		char I;
		for (int i = 0; i < l; i++) {
			I = seedTree.charAt(i);
			if (charIsInternalNode(I)) {
				counter++;
			}
		}
		// k ranges over all node-letter occurrences, so a letter that occurs more often is chosen
		// for insertion more often.
		int k = r.nextInt(counter);
		counter = 0;
		for (int i = 0; i < l; i++) {
			I = seedTree.charAt(i);
			if (charIsInternalNode(I)) {
				if (counter == k) {
					char a = seedTree.charAt(i - 1);
					if (a == ')') { // useRule2
						newTree = useRule2(seedTree, i, nextLeaf, nextIntNode);
					} else { // useRule1
						link = "" + a + I;
						replacement = "(" + a + nextIntNode + "," + nextLeaf
								+ nextIntNode + ")" + I;
						newTree = seedTree.replace(link, replacement);
					}
					// Setting i to l ends the scan after the single insertion.
					i = l;
					if (print1) {
						System.out.println(newTree + " -> "+simplify(newTree));
					}
				}
				counter++;
			}

		}
		return newTree;
	}

	/**
	 * Same insertion as generateChild, but the leaf and node letters are the next pair from
	 * reinsertingLeaves and reinsertingNodes, so mutationRandomDeletion must set both counters to
	 * -1 first. Each deleted leaf comes back at a new random place under its old node letter.
	 */
	private static String reinsertLeaf(String seedTree) {
		nextLeafIndex++;
		char nextLeaf = reinsertingLeaves.charAt(nextLeafIndex);
		presentLeaves = presentLeaves + nextLeaf;
		// SIDE EFFECT on present leaves and nodes NOTE
		if (print6) {
			System.out.println("Method reinsertLeaf \n Present leaves = " + presentLeaves);
		}
		nextIntNodeIndex++;
		char nextIntNode = reinsertingNodes.charAt(nextIntNodeIndex);
		presentNodes = presentNodes + nextIntNode;
		String link = "";
		String replacement = "";
		String newTree = "";
		int l = seedTree.length();
		int counter = 0;
		char I;
		for (int i = 0; i < l; i++) {
			I = seedTree.charAt(i);
			if (charIsInternalNode(I)) {
				counter++;
			}
		}
		int k = r.nextInt(counter);
		counter = 0;
		for (int i = 0; i < l; i++) {
			I = seedTree.charAt(i);
			if (charIsInternalNode(I)) {
				if (counter == k) {
					char a = seedTree.charAt(i - 1);
					if (a == ')') { // useRule2
						newTree = useRule2(seedTree, i, nextLeaf, nextIntNode);
					} else { // useRule1
						link = "" + a + I;
						replacement = "(" + a + nextIntNode + "," + nextLeaf
								+ nextIntNode + ")" + I;
						newTree = seedTree.replace(link, replacement);
					}
					i = l; // leave the for loop
					if (print1) {
						System.out.println(newTree + " -> "+simplify(newTree));
					}
				}
				counter++;
			}

		}
		return newTree;
	}

	/** All the following antiRules use the shorthands
	 * FnAni = Fn,Ani
	 * SnFni = Sn,Fn,ni
	 * Ai = A+i
	 * Si = S+i
	 */
	
		private static String antiRule1(String tree, int positionLeaf, int positionNode) {
		// Find last stretch Afni: it corresponds to last leaf and acc internal node
		
		if (print1){System.out.println("AntiRule1");}
		int beginIndex = positionLeaf-4;
		int endIndex = positionNode+3;
		String AnFni = tree.substring(beginIndex,endIndex);
		if (print1){System.out.println("Anfni = " +AnFni);}
			// Fi = F + i ; F leaf, i int node
		String Ai = "" + tree.charAt(beginIndex+1)+tree.charAt(endIndex-1);
		if (print1){System.out.println("Ai = "+Ai);}
		tree = tree.replace(AnFni, Ai);
		if (print1){System.out.println("Output tree = \n"+tree);}
			return tree;
		}

	/**
	 * Undoes rule 2 when the deleted leaf is the second child and its sibling is a bracketed
	 * subtree S. S is gathered leftwards from the first occurrence of the node letter, as in
	 * useRule2, and (S n,F n)i becomes S i. i is the character two after positionNode, past the
	 * ')', and stays empty when the tree ends there. Deleting E from ((((Ab,Db)c,Ec)a,Ba),Ca)
	 * gives (((Ab,Db)a,Ba),Ca).
	 */
	private static String antiRule2(String tree, int positionLeaf, int positionNode) {
		//deleted leaf: it appears after positionLeaf
		// and belongs to segment with internal node
		// whose FIRST position is positionNode
		if (print1) {
			System.out.println("AntiRule2");
		}
		String leaf = "" + tree.charAt(positionLeaf);
		if (print1) {
			System.out.println("\nDeletion = " + leaf);
		}
		 String innerNode = ""+tree.charAt(positionNode);
		int firstPosition = tree.indexOf(innerNode);
		String newTree = "";
		String i = "";
		if (positionNode+2 < tree.length()){
		i = "" + tree.charAt(positionNode+2);
		}
		if (print1) {
			System.out.println("FirstPosition = " + 
		firstPosition + " i = " + i);
		}
		String S = "";
		int counter = 0;
		String pl = "(";
		String pr = ")";
		String a = "";
		int position = firstPosition;
		// string S is upstream from inner node Ii
		boolean go = true;
		while (go) {
			position--;
			a = "" + tree.charAt(position);
			if (print1) {System.out.println("a = " + a + " p = " + pr);}
			if (a.equals(pr)) {
				counter++;
				S = a + S;
			} else {
				go = false;
			}
		} // end of while
		if (print1) {System.out.println("counter = " + counter);}
		while (counter > 0) {
			a = "" + tree.charAt(position);
			if (a.equals(pr)) {
				counter++;
			}
			if (a.equals(pl)) {
				counter--;
			}
			S = a + S;
			if (print1) {System.out.println("Subtree = " + S);}
			position--;
		}
		// if last node is terminal, it doesn't appear
		String n = innerNode;
		String SnFni = "(" + S + n + "," + leaf + n + ")" +i;
		String Si = S + i; 
		if (print1) {
			System.out.println("\nSnFni = " + SnFni + "\n Si = " + Si );
		}
		newTree = tree.replace(SnFni, Si);
		if (print1) {
			System.out.println("Output tree = \n"+newTree);
		}
		return newTree;
	}

	private static String antiRule3(String topo, int positionLeaf, int positionNode) {
		if (print1){System.out.println("AntiRule3\nInput topology = \n"+topo);}
		int beginIndex = positionLeaf-1;
		int endIndex = positionNode+6;
		String FnAni = topo.substring(beginIndex,endIndex);
		if (print1){System.out.println("FnAni = " +FnAni);}
			// Fi = F + i ; F leaf, i int node
		String Ai = "" + topo.charAt(beginIndex+4)+topo.charAt(endIndex-1);
		if (print1){System.out.println("Ai = "+Ai);}
		topo = topo.replace(FnAni, Ai);
		if (print1){System.out.println("Output topology = \n"+topo);}
			return topo;
		}

	/**
	 * Undoes the case where the deleted leaf F is the first child and its sibling is a bracketed
	 * subtree S. The next occurrence of the node letter after positionNode marks the end of S, the
	 * character two past it is i, and (Fn,Sn)i becomes Si. Deleting E from ((Eb,(Ac,Dc)b)a,Ba)
	 * leaves ((Ac,Dc)a,Ba).
	 */
	private static String antiRule4(String tree, int positionLeaf, int positionNode) {
		//deleted leaf: it appears after positionLeaf
		//and belongs to segment with internal node
		//whose FIRST position is positionNode
		String leaf = "" + tree.charAt(positionLeaf);
		String innerNode = ""+tree.charAt(positionNode);
		if (print6) {
			System.out.println("\nAntiRule4\nLeaf to be deleted = " + leaf +" at position " + 
		positionLeaf+ "\nAccompanying node = " + innerNode+" at first position " + positionNode);
		}
		int positionNode2=0;
		int l = tree.length();
		boolean go = true;
		// The go flag keeps only the first later occurrence of the node letter, which is the one
		// that closes S.
		for (int i=positionNode+1; i< l; i++){
			String c = "" + tree.charAt(i);
			if (go&&c.equals(innerNode)){
				positionNode2 = i; go=false;
			if (print6) {System.out.println("Second position of accompanying node = " + positionNode2+
					" i = "+i);}
		}}
		int beginIndex = positionLeaf-1;
		int endIndex = positionNode2+2;
		String i="";
		if (endIndex < tree.length()){
		i = ""+ tree.charAt(endIndex);
		}
		if (print6){System.out.println("EndIndex = "+endIndex+" i = "+i);}
		String FnSni = tree.substring(beginIndex,endIndex)+i;
		if (print6){System.out.println("FnSni = "+FnSni);}
		String S = tree.substring(beginIndex+4, endIndex-2);
		if (print6){System.out.println("S = "+S);}
		String Si = S + i;
		if (print6){System.out.println("Si = "+Si);}
		String newTree = tree.replace(FnSni, Si);
		if (print6){System.out.println("Output tree = \n"+newTree);}
		return newTree;
	}
	
	
	/**
	 * Removes the leaf and node most recently added by generateChild, found through the current
	 * counters, with antiRule1 or antiRule2 chosen by the character before the node letter's first
	 * occurrence. It then steps both counters back, so repeated calls remove leaves in reverse
	 * order of growth.
	 */
	private static String deleteLastLeaf(String tree) {
		String leaf = "" + leaves.charAt(nextLeafIndex);
		if (print1) {
			System.out.println("\nLeaf to be deleted = " + leaf);
		}
		String innerNode = ""+internalNodes.charAt(nextIntNodeIndex);
		if (print1) {
			System.out.println("Accompanying inner  node = " + innerNode);
		}
		String newTree = "";
		int l = tree.length();
		int positionLeaf = -1;
		int positionNode = -1;
		// The loop keeps the last occurrence of each letter, so positionNode points at the node
		// letter after the leaf and not the one after its sibling.
		for (int i=0; i<l;i++){
			String c = "" + tree.charAt(i);
			if (c.equals(leaf)){
				positionLeaf = i;
			}
			if (c.equals(innerNode)){
				positionNode = i;
			}
		}
		if (print1) {
			System.out.println("Position of " + leaf+ " = " + positionLeaf);
		}
		if (print1) {
			System.out.println("Position of " + innerNode+ " = " + positionNode);
		}
		int firstPosition=tree.indexOf(innerNode);
		char a = tree.charAt(firstPosition - 1);
		if (a == ')') { // useAntiRule2
			newTree = antiRule2(tree, positionLeaf, positionNode);
		} else { // useAntiRule1
			newTree = antiRule1(tree, positionLeaf, positionNode);
		}
		nextLeafIndex--;
		nextIntNodeIndex--;
		return newTree;
	}

	/**
	 * Picks one still-deletable leaf, removes it and the node letter right after it from the tree,
	 * and records both for reinsertion. A comma before the leaf marks a second child, which goes
	 * to antiRule1 or antiRule2 depending on whether its sibling ends in ')'. Otherwise the leaf
	 * is a first child, and antiRule3 or antiRule4 applies depending on whether its sibling opens
	 * with '('.
	 */
	private static String deleteRandomLeaf(String tree){
		if (print6) {
			System.out.println("\nMethod deleteRandomLeaf\ntree = "+tree+"\ndeletableLeaves = "
		+deletableLeaves);
		}
		int l = deletableLeaves.length();
		int position = r.nextInt(l);
		String leaf = ""+deletableLeaves.charAt(position);
		int nodeIndex = tree.indexOf(leaf)+1;
		String innerNode = ""+tree.charAt(nodeIndex);
		deletableLeaves = delete(leaf, deletableLeaves);
		presentLeaves = delete(leaf, presentLeaves);
		reinsertingLeaves = reinsertingLeaves + leaf; 
		reinsertingNodes = reinsertingNodes + innerNode;
		if (print6) {
			System.out.println("\nLeaf to be deleted = "+leaf+"\nReinserting leaves = "
		+reinsertingLeaves+"\nAccompanying inner  node = "+innerNode+
		"\nReinserting nodes = "+reinsertingNodes);
		}		
		String newTree = "";
		l = tree.length();
		int positionLeaf = tree.indexOf(leaf);
		int positionNode = positionLeaf+1; // accompanying node must follow
		if (print6) {
			System.out.println("Position of " + leaf+ " = " + positionLeaf+
					"\nPosition of "+innerNode+" = "+positionNode);
		}
		String previousChar= ""+tree.charAt(positionLeaf-1);

		if (previousChar.equals(",")){// Terminal leaf: apply antiRule 1 and 2
			if (print6){System.out.println("Apply antiRules 1 and 2");}
		int firstPosition = tree.indexOf(innerNode); 
		// if deletedLeaf is terminal it appears TWICE
		char a = tree.charAt(firstPosition-1);  // left first deletedLeaf
		if (a == ')') { // useAntiRule2
		newTree = antiRule2(tree,positionLeaf, positionNode);
		}
		else{ // antiRule1
		newTree = antiRule1(tree,positionLeaf, positionNode);
		}
		nextLeafIndex--;
		nextIntNodeIndex--;
	}

		else { // Nonterminal leaf: apply antiRules 3 and 4
			if (print6){System.out.println("Apply antiRules 3 and 4");}
			int firstPosition = tree.indexOf(innerNode);
			// For a first child the first occurrence of the node letter directly follows the leaf,
			// so the character two further on begins the sibling.
			char a = tree.charAt(firstPosition+2);
			if (a == '(') { // useAntiRule4
			newTree = antiRule4(tree,positionLeaf, positionNode);
			}
	else{
		newTree = antiRule3(tree,positionLeaf, positionNode);
		}
	nextLeafIndex--;
	nextIntNodeIndex--;
	}
		if (print6){System.out.println("Tree after deletion"+newTree);}
		return newTree;}

	/**
	 * Deletes nUndoRedo random leaves, then reinserts the same leaves in deletion order at random
	 * places, so the topology can come back unchanged. Setting the counters to -1 makes
	 * reinsertLeaf's pre-increment start at index 0 of the reinsertion lists.
	 */
	public static String mutationRandomDeletion(String topo, int nAdditionalLeaves ){
	// Cleared so the reinsertion lists hold only the deletions of this mutation.
	reinsertingLeaves ="";
	reinsertingNodes ="";
  	if (print1){System.out.println("Some leaves are deleted AT RANDOM");}
	for (int i =0; i < nUndoRedo; i = i + 1){
  	topo=deleteRandomLeaf(topo);
  	}// end for
  	nextLeafIndex = -1;
	nextIntNodeIndex = -1;  
	if (print1){System.out.println("Deleted leaves are reinserted");}
	for (int i =0; i < nUndoRedo; i = i + 1){     
  	topo=reinsertLeaf(topo);   
  	}
  	return topo;
	}
	
	/**
	 * Chooses how many non-seed leaves to remove and regrow, then uses either reverse-order
	 * deletion followed by generateChild, or random deletion followed by reinsertion; with
	 * pReverseSynth at 0 only the random path runs. With 5 extra leaves, nextInt(4)+1 removes
	 * between 1 and 4 of them.
	 */
	public static String mutationOfTop(String topology, int nAdditionalLeaves ){
		// returns mutant topology
		original = topology;
		if (print6){System.out.println("\nMethod mutationOfTop\nPresentLeaves =  "+presentLeaves);}
		// The first three letters of presentLeaves are the seed leaves and are never deleted, so
		// every topology keeps at least three leaves.
		deletableLeaves = presentLeaves.substring(3);
		// ABC not deletable
		if (nAdditionalLeaves==1){nUndoRedo = 1;}
		else{nUndoRedo = r.nextInt(nAdditionalLeaves-1)+1;}
		if (print1){System.out.println("\nNumber of leaves to delete =  "+nUndoRedo);}
		// nUndoRedo = ONE (1), if the number of additional leaves is ONE
		// otherwise 1 <= nUndoRedo <= nAdditionalLeaves - 1
		double s=r.nextDouble();
		if (s<pReverseSynth){
			if (print1){System.out.println("Leaves are deleted in reverse order");}
			for (int i =0; i < nUndoRedo; i = i + 1){
			topology=deleteLastLeaf(topology); // Antireverse synthesis
			System.out.println(topology);
		}
			if (print1){System.out.println("\nDeleted leaves are reinserted");}
			for (int i =0; i < nUndoRedo; i = i + 1){     
		  	topology=generateChild(topology);   
		  	}
			}
	else{topology = mutationRandomDeletion( topology, nUndoRedo);}
	String mutant = topology;
	if (print6){System.out.println("\nOriginal and mutant topologies = \n"+
	original+"\n"+mutant);}
	if (print1){if(original.equals(mutant)){System.out.println("Mutation made nothing");}
	else{System.out.println("\nMutation worked");}}
	return mutant; /*NB mutant does not always differ from original*/
}

// Methods for lengths of links
	public static void generateLengths(){
		// Same draw as makeLengths, so every generated leaf and node length lies between 1 and
		// maxLength-1 and is never 0.
		for (int i = 0; i < numberOfLeaves; i++) {
			lengthsLeaves[i] = 1 + r.nextInt(maxLength-1); 
			// no lengths equal ZERO
			lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1); 
		}	
		}

	/**
	 * Copies each character and, after every leaf or node letter, appends ':' and that letter's
	 * length from the arrays as a double. With A at 3 and b at 5, Ab becomes A:3.0b:5.0, and every
	 * occurrence of b gets the same 5.0.
	 */
	public static String insertLengths(String treeLinkN){
	// inputs treeLinkN link notation, without numbers
	// and returns a tree in Newick notation, with lengths
	// uses lengthsLeaves and lengthsInnerLinks
		String thisChar ="";
		String newTree="";
		int m = treeLinkN.length();
		for (int i = 0; i < m ; i++) {
			thisChar = "" + treeLinkN.charAt(i);
			newTree=newTree+thisChar;
			if(print1){System.out.println(newTree.length()+" "+newTree);}
			if (leaves.contains(thisChar)){
				int k = leaves.indexOf(thisChar);
				double j = lengthsLeaves[k]; 
				newTree = newTree+":"+j; 
			}
			if (internalNodes.contains(thisChar)){
				int k = internalNodes.indexOf(thisChar); 
				double j = lengthsInnerLinks[k]; 
				newTree = newTree+":"+j;
			}
		}
	return newTree;
	}
/**
 * Removes colons, dots and digits, undoing insertLengths while keeping the node letters.
 */
private static String deleteLengths(String newTree){
	// inputs tree with lengths and outputs tree without lengths
		String tree = ""; // output Newick tree (no numbers)
		String numeric = ".:0123456789";
		int l = newTree.length();
		for (int i = 0; i < l; i++) {
			char c = newTree.charAt(i);
			String s = ""+c;
			if (numeric.contains(s)==false) { tree = tree + c;}
		}
		return tree; // Newick
	}
	
	/**
	 * After removing the colons, reads each letter's number: a leaf's digits end where a node
	 * letter follows, and a node's digits end at the first character that is not part of a number.
	 * Values are floored to ints and stored by letter index, so A3.0b5.0 sets lengthsLeaves[0] to
	 * 3 and lengthsInnerLinks[1] to 5. A node letter seen twice keeps the last value read.
	 */
	private static void decoderLengths(String tree) {
		// populates lengthsLeaves and lengthsInnerLinks
		if (print1) {
			System.out.println("Input tree at decoderLengths = \n "+tree);
		}
		tree = tree.replaceAll(":", ""); // remove the colons
		if (print1) {
			System.out.println("Input tree without : = \n "+tree);
		}
		int n = tree.length(); // original string
		String thisChar = "";
		String nextChar = "";
		String numbers = ".0123456789";
		boolean leaf = false;
		boolean node = false;
		String Leaf = "";
		String numberLeaf = "";
		String numberNode = "";
		String Node = "";
		for (int i = 0; i < n; i++) {
			thisChar = "" + tree.charAt(i);
			if (i < n-1){nextChar = "" + tree.charAt(i + 1);}
			// If number has ended, the next character is not a digit
			if (leaves.contains(thisChar)) {
				leaf = true; Leaf = ""+thisChar;
			}
			if (internalNodes.contains(thisChar)) {
				node = true; Node = ""+thisChar;
			}
			if (leaf & numbers.contains(thisChar)) {
				numberLeaf = numberLeaf + thisChar;
			}
			if (node & numbers.contains(thisChar)) {
				numberNode = numberNode + thisChar;
			}

			if (leaf & internalNodes.contains(nextChar)) {
				leaf = false;
				int j = leaves.indexOf(Leaf); 
				if (print1) {System.out.println("Leaf = " + Leaf + " numberLeaf = "+ numberLeaf);}
				double f = new Double(numberLeaf);
				lengthsLeaves[j] = (int)Math.floor(f); 
				numberLeaf = "";
			}
			if (node & !numbers.contains(nextChar)) {
				node = false;
				int j = internalNodes.indexOf(Node); 
				if (print1) {System.out.println("Node = " + Node);}
				double f = new Double(numberNode);
				lengthsInnerLinks[j] = (int)Math.floor(f); 
				numberNode = "";
			}
		} // end for in i
	}

	/**
	 * Changes each leaf length, and each of the numberOfLeaves-2 node lengths from a onward, with
	 * probability m: by +1 when a second draw is below m, otherwise by -1, then clamps the result
	 * to 0 to 9. With 6 leaves the node loop covers the four letters a to d.
	 */
	private static void tinyMutations() {
		// random changes of lengths plus or minus ONE
		// m = probability of action on single component
		for (int k = 0; k < numberOfLeaves ; k=k+1) {
		double q = r.nextDouble();
		if (q < m){
			double f = r.nextDouble();
			if (f < m){
			lengthsLeaves[k] = lengthsLeaves[k] + 1;	
			}
			else{ lengthsLeaves[k] = lengthsLeaves[k] - 1;}
			if (lengthsLeaves[k]>9){
				lengthsLeaves[k]=9;
			}
			if (lengthsLeaves[k]<0){
				lengthsLeaves[k]=0;
			}
		}
	}
		for (int k = 0; k < numberOfLeaves-2; k=k+1) {
		double q = r.nextDouble();
		if (q < m){
			double f = r.nextDouble();
			if (f < m){
			lengthsInnerLinks[k] = lengthsInnerLinks[k] + 1;	
			}
			else{ lengthsInnerLinks[k] = lengthsInnerLinks[k] - 1;}
			if (lengthsInnerLinks[k]>9){
				lengthsInnerLinks[k]=9;
			}
			if (lengthsInnerLinks[k]<0){
				lengthsInnerLinks[k]=0;
			}
		}
	}
	}
	private static void mutateLengths() {
		// changes lengthsLeaves and lengthsInnerLinks
		// with prob pTinyMutations, they change by plus or minus ONE
		// or, with prob 1 - pTinyMutations, they change to any
        // value 0..maxLength-1
		double f=r.nextDouble();
		if (f<pTinyMutations){
			tinyMutations();
		}
		else {for (int k = 0; k < numberOfLeaves ; k=k+1) {
			double q = r.nextDouble();
			if (q < m){
				lengthsLeaves[k] = r.nextInt(maxLength);	
			}
		}
			// Node letters run from a up to index numberOfLeaves-3, so this bound reaches every
			// node length.
			for (int k = 0; k < numberOfLeaves-2; k=k+1) {
			double q = r.nextDouble();
			if (q < m){
				lengthsInnerLinks[k] = r.nextInt(maxLength);	
			}
		}  
		}
	}

	private static String mutateTree(String tree) {
		// tree includes lengths of links
		// returns mutant tree with lengths of links
		// lengths of links are always mutated,
		// topology only with prob 1 - pMutateOnlyLengths
		presentLeaves=allLeaves;
		String topology=deleteLengths(tree);
		// Lengths must be decoded from this tree before mutateLengths changes them and
		// insertLengths writes them back.
		decoderLengths(tree);
		mutateLengths();
		//now attach lengths to topology
		String mutantTree ="";
		double s=r.nextDouble();
		if (s<pMutateOnlyLengths){
			if(print1){System.out.println("\n====Mutation of lengths");}
			mutantTree = insertLengths(topology);
			if(print1){ 
				System.out.println("Input tree =  "+tree);
				System.out.println("Topology =  "+topology);
				System.out.println("Output tree= "+mutantTree);
			}
		}
		else {if(print1){System.out.println("\n====Mutation of topology");}
			// Random deletion brings back the same leaf and node letters, so the mutated lengths
			// held in the arrays still apply to the new topology.
			String mutantTopology = mutationOfTop(topology, nAdditionalLeaves);			
			mutantTree = insertLengths(mutantTopology);
			}
		return mutantTree;
	}
	
	/**
	 * Takes the cloned trees as the current population, keeps slot 0 unchanged, replaces every
	 * other tree with a mutant, and copies the result back into trees for recombination.
	 */
	private static void mutation() {
		if (print5) {
			System.out.println("\n====Mutation \n");
			System.out.println("Trees to be mutated");
		}
		for (int i = 0; i < N; i++) {
			trees[i] = newTrees[i];
			if (print5) {
				System.out.println(trees[i]);
			}
		}
		newTrees[0] = trees[0]; // elite member keeps identical -> index = 0
		for (int i = 1; i < N; i++) {
			newTrees[i] = mutateTree(trees[i]);
		}
		if (print5) {
			System.out.println("Mutant trees");
		}
		for (int i = 0; i < N; i++) {
			trees[i] = newTrees[i];
			if (print5) {
				System.out.println(trees[i]);
			}
		}
	}

	/**
	 * Subtree count of the first parent in recombinationMaster.
	 */
	private static int m1 = 0;
	/**
	 * Subtree strings, lengths included, of the first and second parent, indexed like the leaf and
	 * node lists passed to comparison.
	 */
	private static String[] subtrees1;
	private static String[] subtrees2;
	private static String subTree1;
	private static String subTree2;
	private static String treeRec1;
	private static String treeRec2;
	/**
	 * Candidate swap pairs from comparison, keyed 0 to count-1 so recombinationTrees can look up a
	 * random key directly; it is cleared at every comparison.
	 */
	private static Hashtable<Integer, String[]> hashtable = new Hashtable<Integer, String[]>();

	/**
	 * Starts a bracket-balanced scan at every '(' and stores the text up to the matching ')' in
	 * order of the opening brackets, so index 0 is the whole bracketed tree. For ((Aa,Ba),Ca) it
	 * yields ((Aa,Ba),Ca) and (Aa,Ba); a node letter after a closing bracket is not included. The
	 * array is sized by string length, and only the first counterSubtop entries are filled.
	 */
	private static String[] subtopologies(String topology) {
		// subtree count gets stored in counterSubtop
		if (print5) {
			System.out.println("\nSubtopologies are found");
		}
		if (print5) {
			System.out.println("\nTopology = " + topology);
		}
		int counter = 0;
		counterSubtop = 0;
		String pl = "(";
		String pr = ")";
		String a = "";
		String b = "";
		int l = topology.length();
		String[] subtopologies = new String[l];
		for (int i = 0; i < l; i++) {
			String Sub = "";
			a = "" + topology.charAt(i);
			int position = i + 1;
			if (a.equals(pl)) {
				counter++;
				Sub = Sub + a;
				while (counter > 0) {
					b = "" + topology.charAt(position);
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

	/**
	 * Collects the leaf letters of each non-null subtree, then rebuilds each list by walking the
	 * alphabet, so the list comes out sorted with duplicates dropped: (Db,Ab) gives AD. Sorted
	 * lists let comparison test leaf sets with equals.
	 */
	private static String[] leaves(int m, String subtop[]) {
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
					String c = "" + subtop[i].charAt(j);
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
					String c = "" + leaves.charAt(j);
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
	 * Works like the leaf version for node letters: (Ab,(Dc,Ec)b) gives bc, with each letter once
	 * and in alphabetical order.
	 */
	private static String[] inner(int m, String subtop[]) {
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
					String c = "" + subtop[i].charAt(j);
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
					String c = "" + internalNodes.charAt(j);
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
	 * Every pair of proper subtrees, one from each tree, with the same leaf set and the same
	 * inner nodes is put in hashtable under keys counted from 0, so a swap keeps each node letter
	 * on one node. The result says whether at least one such pair was found.
	 */
	private static boolean comparison(String[] Leaves1, String[] Leaves2, String[] Inner1, String[] Inner2) {
		if (print5) {
			System.out.println("\nComparison of leaves and nodes");
		}
		Boolean recAllowed = false;
		int m = Leaves1.length;
		int n = Leaves2.length;
		Integer counter = 0;
		hashtable.clear();
		// m and n are the subtree counts, so every compared entry is filled and never null.
		for (int i = 1; i < m; i++) {
			for (int j = 1; j < n; j++) {
				// index 0, the whole tree, is excluded
				if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j])) {
					subTree1 = subtrees1[i];
					subTree2 = subtrees2[j];
					recAllowed = true;
					if (print5) {
						System.out.println("Sets of leaves are EQUAL " + i + "  " + Leaves1[i] + "  " + j + "  "
								+ Leaves2[j]);
					}
					String val[] = { subTree1, subTree2 };
					// counter is the next free key, which keeps the keys contiguous from 0.
					hashtable.put(counter, val);
					counter++;
					if (Inner1[i].equals(Inner2[j])) {
						if (print5) {System.out
							.println("Sets of inner nodes are EQUAL " + i + "  " + Inner1[i] + "  " + j + "  "	+ Inner2[j]);
					}
					}
					else{
						if (print5) {System.out.println("Sets of inner nodes are DIFFERENT " + i + "  " + Inner1[i] + "  " + j + "  "	+ Inner2[j]);
				}
					}
				}
				else{
					if (print5){System.out.println("Sets of leaves are DIFFERENT " + i + "  " + Leaves1[i] + "  " + j + "  " + Leaves2[j]);}
				}
			}
		}
		return recAllowed;
	}

	/**
	 * Counts the stored pairs, picks one uniformly, and in tree1 replaces its first subtree with
	 * the second. The two subtrees share their leaf and node letters, so each leaf still appears
	 * once; the swapped-in text brings tree2's lengths, which correction later makes consistent.
	 */
	private static String recombinationTrees(String tree1, String tree2) {
		Enumeration<Integer> enumKey = hashtable.keys();
		int counter = 0;
		while (enumKey.hasMoreElements()) {
			Integer key = enumKey.nextElement();
			String val[] = hashtable.get(key);
			if (print3) {
				System.out
						.println("Hasthtable " + key + "\n" + val[0] + "\n" + val[1]);
			}
			counter++;
		}
		// election of pair of trees to exchange
		Integer election = r.nextInt(counter);
		if (print5) {
			System.out.println("Selected pair = " + election);
		}
		String[] val = hashtable.get(election);
		subTree1 = val[0];
		subTree2 = val[1];
		if (print5) {
			System.out.println("Recombinant subtrees \n" + subTree1 + "\n" + subTree2);
		}
		treeRec1 = tree1.replace(subTree1, subTree2);
		treeRec2 = tree2.replace(subTree2, subTree1);
		if (print5) {
			System.out.println("\nRecombination is allowed:\n" 
						+ "Original trees \n" + tree1 + "\n" + tree2
						+ "\nSwapping subtrees \n" + subTree1 + "\n" + subTree2 
						+ "\nRecombinant trees \n" + treeRec1 + "\n" + treeRec2);
		}
		return treeRec1;
	}

	/**
	 * Lists every bracketed subtree of both parents with its sorted leaf and node letters, then
	 * returns tree1 with one matching subtree swapped in from tree2, or tree1 unchanged when no
	 * proper subtrees match.
	 */
	public static String recombinationMaster(String tree1, String tree2) {
		// obtain list of subtrees, of their leaves and of inner nodes
		// compare both trees
		String topo1 = deleteLengths(tree1);
		if (print5) {
			System.out.println(topo1+" -> "+linkToNewick(topo1));
			System.out.println("\n Tree1 = " + 
		tree1 + "\n Topo1 = " + topo1 );
		}
		m1 = topo1.length();
		subtrees1 = new String[m1];
		subtrees1 = subtopologies(tree1); // subtrees with their lengths
		// subtopologies resets counterSubtop on every call, so it has to be read right after each
		// one.
		m1 = counterSubtop; // number of subtrees
		String[] subtopologies1 = new String[m1];
		for (int i = 0; i < m1; i++) {
			subtopologies1[i] = simplify(subtrees1[i]); 
		}
		if (print5) {
			System.out.println();
		}
		String[] Leaves1 = new String[m1];
		// Leaf lists come from the node-free subtopologies and node lists from the subtrees with
		// lengths; lengths contain no letters, so both give pure letter lists.
		Leaves1 = leaves(m1, subtopologies1);// leaves with NO lengths added
		String[] Inner1 = new String[m1];
		Inner1 = inner(m1, subtrees1);
		if (print5) {
			System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");
		}
		for (int i = 0; i < m1; i++) {
			if (subtopologies1[i] != null){
			if (print5){System.out.println(i + "   " + subtrees1[i] + "   " + subtopologies1[i] + "   " + Leaves1[i] + "   "
					+ Inner1[i]);}
		} }
		if (print5) { System.out.println();}
		
		String topo2 = deleteLengths(tree2);
		if (print5) {
			System.out.println(topo2+" -> "+linkToNewick(topo2));
			System.out.println("\n Tree2 = " + tree2 + "\n Topo2 = " + topo2);
		}
		int m2 = topo2.length();
		subtrees2 = new String[m2];
		subtrees2 = subtopologies(tree2); // subtrees with their lengths
		m2 = counterSubtop; // number of subtrees
		String[] subtopologies2 = new String[m2];
		for (int i = 0; i < m2; i++) {
			subtopologies2[i] = simplify(subtrees2[i]); // remove inner nodes
		}
		if (print5) {
			System.out.println();
		}
		String[] Leaves2 = new String[m2];
		Leaves2 = leaves(m2, subtopologies2);// array of leaves
		String[] Inner2 = new String[m2];
		Inner2 = inner(m2, subtrees2);
		if (print5) {
			System.out.println("\nSubtopologies, Leaves, Inner nodes");
		}
		for (int i = 0; i < m2; i++) {
			 if (subtopologies2[i] != null){
			if (print5) {System.out.println(i + "   " + subtrees2[i] + "   " + subtopologies2[i] + "   " + Leaves2[i] + "   " + Inner2[i]);
			}
		} }
		boolean recAllowed = comparison(Leaves1, Leaves2, Inner1, Inner2);
		String recombinant = "";
		if (recAllowed) {
			recombinant = recombinationTrees(tree1, tree2);
			if (print5) {System.out.println("Recombinant tree = " + recombinant);}
		}
		else {
			// Without a matching pair the first parent passes through unchanged.
			recombinant = tree1;
			if (print5) {System.out.println("Recombination is not allowed");}
			}
		return recombinant;
	}

	/**
	 * Decoding and then reinserting makes every occurrence of a node letter carry one length, the
	 * last one decoded: b:5.0 earlier and b:7.0 later both become b:7.0. Slot 0 is left untouched.
	 */
	public static void correction(){
		for(int i =1 ; i <N ; i++){
		decoderLengths(newTrees[i]);
		String topo = deleteLengths(newTrees[i]);
		newTrees[i] = insertLengths(topo);
		}
	}

	/**
	 * Slot 0 is copied unchanged. Each other tree is paired with a uniformly chosen different
	 * index, which may be the elite, and replaced by itself with one subtree taken from that
	 * partner, or kept as it was.
	 */
	public static void recombination() {
		if (print5) {
			System.out.println("\n====RECOMBINATION \n");
		}
		newTrees[0] = trees[0]; //elite member remains as it is -> i=0
		for (int i = 1; i < N; i = i + 1) {
			int j = i;
			String t1 = "";
			String t2 = "";
			// Redraws until j differs from i, so a tree is never recombined with itself.
			do {
				j = r.nextInt(N);
			} while (i == j); // arguments must be different
			if (print5) {
				System.out.println("\n==RECOMBINATION OF INDIVIDUALS " + i + " and " + j);
			}
			t1 = trees[i];
			t2 = trees[j];
			newTrees[i] = recombinationMaster(t1, t2);
			correction();
		}
		if (print5) {
			System.out.println("Recombination output");
		}
		for (int i = 0; i < N; i++) {
			trees[i] = newTrees[i];
			if (print5) {
				System.out.println(trees[i]);
			}
		}
	}

	/**
	 * Runs generations while the counter is below numberOfGenerations and no tree has reached
	 * distance 0, each generation as clone, mutate, recombine, score and rescale. Afterwards it
	 * decodes the best tree's lengths before building its matrix, since associatedMatrix reads the
	 * shared arrays, and opens the drawing window.
	 */
	private static void evolution() {
		for (int i = 1; i < numberOfGenerations & workDone; i++) {
			generation = i;
			// print7 is recomputed every generation, so all interval output comes from generations
			// divisible by lapse.
			if ((i % lapse) == 0) {
				print7 = true;
			} else {
				print7 = false;
			}
			if (print7) { System.out.println("\n===GENERATION  = "+i);}
				// print7  prints in intervals = lapse generations
			selectiveCloning();
			mutation();
			recombination();
			assessFitnesses();
			scaleFitnesses();
		}
		// bestTree comes from the last assessFitnesses call; removing its lengths and node letters
		// gives the bare topology printed in the summary.
		bestTopology = simplify(deleteLengths(bestTree));
		
		title1 ="Target tree = "+targetTree;
		title2 ="Best     tree = "+ bestTree;
		title3 ="Distance to target = "+bestDistance;
		decoderLengths(bestTree);
		double M[][] = associatedMatrix(bestTree);
		// open a new window showing target and best trees
		draw = newContentPane.new DrawBiTree17();
		// createAndShowGUI places its frame at this location.
		draw.setLocation(500,100);
		draw.createAndShowGUI();

		if (workDone == false){
			System.out.println("\n \nSOLUTION HAS BEEN FOUND: \nat generation "
		+ generation);}
		System.out.println("\nSummary at  generation "+generation+
				"\nTarget tree   = \n"+targetTree+" \nBest tree = \n"+bestTree+ 
				" \nDistance to target = "+bestDistance+ " \nBest distance at initialization = " + distance0
		+ "\nTarget topology = \n" + targetTopology + "\nBest topology = \n" + 
		bestTopology);
		printMatrix(M, "Distance matrix associated to best tree");
		printMatrix(targetMatrix, "Distance matrix associated to target tree");
	}
	
/**
 * Returns the first index below indexOfTopologies whose stored tree has the same node-free text as
 * tree, or -1 when none matches; simplify keeps lengths, so lengths must match as well.
 */
public static int findTheBest(String tree){
		String selectedTopology = simplify(tree);
		String thisTopology = "";
		String thisTree = "";
		int bestPosition = -1;
		for (int i = 0; i < indexOfTopologies ; i++){
			thisTree = bestTreeOfTopology[i];
			thisTopology = simplify(thisTree);
			if (selectedTopology.equals(thisTopology)){
				bestPosition = i;
				return bestPosition;
			}
		}
		return bestPosition;
	}

	
	/**
	 * For each leaf, stores the run of 0 and 1 characters seen since the previous leaf, followed
	 * by the leaf itself, as two consecutive Record entries, and skips all other characters. For
	 * 0A1B, Record gets 0, A, 1 and B, and lastUsedPosition becomes 4.
	 */
	public static void makeInput (String bTree){
	// input bTree, pseudo-Newick
	// output populates Record = {... ,address,leaf, ...} -- sequence encoded
	// lastUsedPosition has number of used positions in Record
		if (print){
			System.out.println("bTree at makeInput ////// "+bTree);
			}
		int counter = 0;
		int l = bTree.length();
		String thisChar = "";
		String address = "";
		String binNumbers = "01";
		for (int i = 0; i < l ; i++) {
			thisChar = ""+bTree.charAt(i);
			if (binNumbers.contains(thisChar)){address = address+thisChar;}
			if (leaves.contains(thisChar)){		
				 Record[counter] = address; 
				 counter++; 
				 Record[counter] = thisChar; 
				 counter++; 
				 address ="";
			}
			}
		if (print){
			for (int i = 0; i < counter ; i=i+2) {
				System.out.println(Record[i]+" bbbb "+Record[i + 1]);
				}
		}
		lastUsedPosition = counter;
		if(print){System.out.println("lastUsedPosition ==== "+ lastUsedPosition);}
		}

	private static String reverser(String word)
	/*
	 * Reverses the given String "word". 
	 * Example: Input String: reverseString
	 * Output String: gnirtSesrever
	 */
	{
		// Using StringBuilder to reverse a String
		StringBuilder inputString = new StringBuilder(word);
		String output = inputString.reverse().toString();   
	    return output;
	}
	/**
	 * First strips colons, dots and digits, then drops each + or - that comes after a leaf and
	 * before the next node letter, so only leaf addresses and the addresses of nodes that follow
	 * ')' remain. ((++A:3.0+a:1.0,+-B:2.0+a:1.0),-C:4.0+a:1.0) becomes ((++Aa,+-Ba),-Ca).
	 */
	private static String cleanTree(String tree){
	// takes a phylogenetic tree in Newick notation with lengths
	// returns tree with numbers taken out
	// that is ((A:4,C:1)a:3,B:2)a:5 -> ((A,C)a,B)a
		
		if (print2){ System.out.println("Input tree at cleanTree = \n "+tree);}
		String treeClean = "";
		String numeric = ".:0123456789";
		String plusMinus = "+-";
		String thisChar = "";
		boolean leaf =false;
		int l = tree.length();
		for (int i = 0; i < l; i++) {
			thisChar= ""+tree.charAt(i);
			if (numeric.contains(thisChar)==false) { treeClean = treeClean + thisChar;}
		}
		if (print2){System.out.println("Tree without numerics = \n"+treeClean);}
		l = treeClean.length();
		String treeOut="";
		for (int i = 0; i < l; i++) {
			thisChar = ""+treeClean.charAt(i);
			// last leaf is Zi at the end
			if (leaves.contains(thisChar)){leaf = true;}
			if (!(leaf&plusMinus.contains(thisChar))){ treeOut = treeOut + thisChar;}
			if (internalNodes.contains(thisChar)){leaf=false;} 
		}
		if (print2){System.out.println("Tree at output of cleanTree = \n"+treeOut);}
		return treeOut;
	
	}
/**
 * For each leaf present in the cleaned tree, reads the signs before it as its address and builds a
 * path: the leaf, its node letter, then each later node letter whose own address is shorter than
 * the last level and which differs from the leaf's node, stopping at a, and finally the first sign
 * of the leaf's address. In ((++Aa,+-Ba),-Ca), A gets Aa+, B gets Ba+ and C gets Ca-.
 */
private static void findPaths(String tree) {
	if (print2){System.out.println("Input tree at findPaths = \n"+tree);}
	int l = tree.length();
	String leaf = "";
	String thisChar = "";
	String plusMinus = "+-";
	String address = "";
	String path = "";
	char branch='-';
	int level = 0;
	int newLevel = 0;
	// Scanning the reversed string right after a letter reads the signs that precede it in the
	// original, and prepending them restores their order.
	String treeReversed = reverser(tree);
	if (print2){System.out.println("Reversed tree = " + treeReversed);}
	int position = 0;
	for (int k = 0; k < numberOfLeaves; k=k+1) {
		leaf = "" + leaves.charAt(k);
		position = treeReversed.indexOf(leaf);
		
		if (position >-1) {
			if (print2){System.out.println("\nLeaf = "+leaf);}
		address = "";
		// find address = string +|- 
		boolean go = true;
		for (int i = position + 1; (i < l) & go; i = i + 1) {
			thisChar = "" + treeReversed.charAt(i);
			if (plusMinus.contains(thisChar)){address=thisChar+address;}
			else{go = false;}
			}
		level = address.length();
				
		if (print2){System.out.println("LeafAddressLevel  = "+leaf + address+level);}
		branch = address.charAt(0);
		position = tree.indexOf(leaf);
		thisChar = "" + tree.charAt(position);
		String nextChar = "" + tree.charAt(position + 1);
		path = leaf + nextChar;
		go = true;
		
		// A leaf whose node letter is already a needs no climb, only its branch sign.
		if (nextChar.contentEquals("a")){path = path + branch;
		if (print){System.out.println("Path short = "+ path);}
		}
		else{ String iChar = "";
		for (int i = position + 2; (i < l) & go; i = i + 1) {
			iChar = "" + tree.charAt(i);
			newLevel = 0;
			if (internalNodes.contains(iChar)){
				
				if (iChar.contentEquals("a")){
					path = path + iChar ;
					go = false;
				}
				else{if (print){System.out.println("Internal node not a) = "+ iChar);}
					// rP is the node's position in the reversed string, so rP+1 is the character
					// just before the node in the original tree.
					int rP = (l-i-1);// reversed position
				String nextNewChar = "" + treeReversed.charAt(rP+1);
				
				
				if (plusMinus.contains(nextNewChar)){
					if (print){System.out.println("next candidate = "+ iChar);}
					String addressNew="";
					String thatChar = "";
					boolean go2 = true;
						
					for (int j=rP + 1; (j<l)&go2;j=j+1){
						thatChar = "" + treeReversed.charAt(j);
						if (plusMinus.contains(thatChar)){
							addressNew=thatChar+addressNew;
						}
							else{
								go2 = false;
							}
						} // end for 
					
					if (print){System.out.println("AddressNew "+ iChar+addressNew);}
					newLevel = addressNew.length();
					if (newLevel < level & !nextChar.contentEquals(iChar)){path = path + iChar; 
					level = newLevel;
					if (print){System.out.println("Path newLevel= "+ path);}
					}
				}
				}
			}
		}
		path = path + branch;
		}
		}
		if (print2){System.out.println("Path completed  = "+ path);}
		Paths[k] = path;
	}
}


/**
 * cleanTree has to run first because findPaths expects only leaf addresses and the addresses of
 * nodes after ')' to remain.
 */
private static void pathFinder(String tree) {
	String tree2 = cleanTree(tree);
	findPaths(tree2);
}

/**
 * Simplifies a joined path by repeatedly deleting pairs of equal adjacent characters, which
 * cancels the steps shared by both halves, then collapses a+-a and a-+a into a. Aa++aB loses ++
 * and then aa, leaving AB, while Aa+-aC has no equal pair and collapses to AaC.
 */
private static String grammar(String path) {
	int n = path.length();
	String thisChar = "";
	String nextChar = "";
	String oldPath = path;
	String plusMinus  = "a+-a";
	String minusPlus  = "a-+a"; 
	String two = "";
	
	int N = path.length();
	// Each outer pass restarts the scan, since a removal can bring two new equal characters
	// together; once a pass removes nothing, later passes change nothing either.
	for (int j = 1; j < N; j++){ // path.length() decreases during execution
		// The scan starts at index 1, so the leading leaf letter is never cancelled.
		for (int i = 1; i < n - 1; ) {
			thisChar = "" + path.charAt(i);
			// thisChar+nextChar = Ai|i+1 . Case Ai = Ai+1 is annihilated
			nextChar = "" + path.charAt(i + 1);
			two = thisChar + nextChar;
			if (thisChar.contentEquals(nextChar)) {
				i=i+2;
				path = path.replace(two, "");
				n = path.length();
			} else {
				i = i + 1;
			}
		}
	}


	
	if (path.contains(plusMinus)){path = path.replace(plusMinus, "a");}
	if (path.contains(minusPlus)){ path = path.replace(minusPlus, "a");}
	
	if(print2){System.out.println("input = "+oldPath+" output = "+path);}
	return path;
}

	/**
	 * For each ordered pair of different leaves, joins leaf i's path with leaf j's reversed path,
	 * reduces the result with grammar, and adds the first leaf's length, each node length in
	 * between, and the last leaf's length. For ((Aa,Ba),Ca) with A 3, B 2, C 4 and a 1, A to B
	 * reduces to AB and gives 3+2 = 5, and A to C reduces to AaC and gives 3+1+4 = 8.
	 */
	private static double[][] matrixBuilder(){
		double M[][] = new double[numberOfLeaves][numberOfLeaves];
		String pathLeafToa ="";
		String pathaToLeaf ="";
		String pathLeafiToLeafj ="";
		String leaf = "";
		String innerNode = "";
		for (int i = 0; i < numberOfLeaves; i = i + 1) {
			for (int j = 0; j < numberOfLeaves; j = j + 1){
				pathLeafToa = Paths[i];
				pathaToLeaf = reverser(Paths[j]);
				pathLeafiToLeafj = pathLeafToa+pathaToLeaf;
				pathLeafiToLeafj = grammar(pathLeafiToLeafj);
				if (i != j){
				leaf = ""+pathLeafiToLeafj.charAt(0); // first char is one leaf
				int p = leaves.indexOf(leaf);
				double distance = lengthsLeaves[p];
				int n = pathLeafiToLeafj.length();
				for (int k = 1; k < n-1; k++){ // Internal Nodes
					innerNode = ""+pathLeafiToLeafj.charAt(k);
					p = internalNodes.indexOf(innerNode);
					distance= distance+lengthsInnerLinks[p];
				}
				leaf = ""+pathLeafiToLeafj.charAt(n-1); // Last char is other leaf
				p = leaves.indexOf(leaf);
				distance= distance+lengthsLeaves[p];
				M[i][j] = distance;
			}
			else {M[i][j]=0;}
		}
		}
		return M;
	}
	
	/**
	 * Puts before each leaf and node letter a string of + and - signs as its address. Each '('
	 * pushes a +, a node letter pops one sign and restores + if none is left, a comma after a
	 * length adds -, and a ')' before a comma turns the last sign into -.
	 * ((A:3.0a:1.0,B:2.0a:1.0),C:4.0a:1.0) becomes ((++A:3.0+a:1.0,+-B:2.0+a:1.0),-C:4.0+a:1.0).
	 */
	private static String toQuasiBinaryInner(String tree) {
		// Return quasi-binary notation
		if (print2) {System.out.println("Input tree at toQuasiBinaryInner = \n" + tree);}
		String treeToBi = "";
		String numeric = ".:0123456789";
		String address = "";
		String content = "";
		String thisChar = "";
		String nextChar = "";
		String previousChar = "";
		int l = tree.length(); // original string
		int m;

		for (int i = 0; i < l; i++) {
			thisChar = "" + tree.charAt(i);
			if (i < l-1){nextChar = "" + tree.charAt(i + 1);} else{nextChar = "end";}
			if (i > 0){previousChar = "" + tree.charAt(i - 1);} else{previousChar = "start";}
			if (thisChar.contentEquals("(")) {			
				content = content + thisChar;
				address = address+'+';
				if (print){System.out.println("Address = "+ address);}
			}
			if (leaves.contains(thisChar)) {
				treeToBi = treeToBi + content + address+thisChar;
				
				content = "";
			}
			if (numeric.contains(thisChar)) {
				treeToBi = treeToBi + thisChar;			
			}
			if (internalNodes.contains(thisChar)) {
				m=address.length();
				if(m>0){address = address.substring(0,m-1);}
				if(address.contentEquals("")){address ="+";}
				treeToBi =treeToBi+address+thisChar;
			}
			if (thisChar.contentEquals(",")) {
				treeToBi = treeToBi + thisChar;
				if (print){System.out.println("Address at ,1   = "+ address);}

				if (numeric.contains(previousChar)){address = address+'-';}
				if (print){System.out.println("Address at ,2   = "+ address);}
			}
			if (thisChar.contentEquals(")")) {
				treeToBi = treeToBi + thisChar;
				if (nextChar.contentEquals(",")){
					m=address.length();
					if(m>0){address = address.substring(0,m-1)+"-";}
				}
			}
		} // end for in i
		return treeToBi;
	}
	/**
	 * Stores each leaf or node letter with its sign address as two Record entries and appends the
	 * following length characters to the letter entry, so ++A:3.0 gives the entries ++ and A:3.0,
	 * which drawStrings prints as labels.
	 */
	public static void makeInputInner(String bTree) {
		// uses Record. For Phylo-Newick in QuasiBinary form.
		int counter = 0;
		int l = bTree.length();
		String thisChar = "";
		String address = "";
		String binNumbers = "+-";
		String numeric = ".:0123456789";
		for (int i = 0; i < l; i++) {
			thisChar = "" + bTree.charAt(i);
			if (binNumbers.contains(thisChar)) {address = address + thisChar;}
			if (leaves.contains(thisChar)||internalNodes.contains(thisChar)) {
				Record[counter] = address;
				counter++;
				Record[counter] = thisChar;
				counter++;
				address = "";
			}
			if (numeric.contains(thisChar)) {
				Record[counter-1] = Record[counter-1] + thisChar;
			}
		}
		if (print) {
			for (int i = 0; i < counter; i = i + 2) {System.out.println
				(Record[i] + " bbbb " + Record[i + 1]);
			}
		}
		lastUsedPosition = counter;
		if (print) {System.out.println("lastUsedPosition ==== " + lastUsedPosition);
		}
	}

	/**
	 * Labels rows and columns with leaf letters by index, which fits the at most 26 letters of
	 * leaves.
	 */
	private static void printMatrix(double[][] Matrix, String title) {
		System.out.println("\n" + title);
		int m = Matrix.length;
		System.out.print("\t");
		for (int j = 0; j < m; j++) {
			System.out.print(leaves.charAt(j) + "\t");
		}
		System.out.println();
		for (int i = 0; i < m; i++) {
			System.out.print(leaves.charAt(i) + "\t");
			for (int j = 0; j < m; j++) {
				System.out.print(Matrix[i][j] + "\t");
			}
			System.out.println();
		}
	}

	/**
	 * Builds the matrix the same way as distanceMatrix but also refills Record for drawing; both
	 * read lengths from the shared arrays rather than from the string, so those must be decoded or
	 * generated first.
	 */
	public static double[][] associatedMatrix(String tree){
		// returns the matrix associated to the tree
		String bTree = toQuasiBinaryInner(tree);
		if (print2){System.out.println("Input tree  at translate = "+tree);
		System.out.println("Selected tree in pseudo-Newick's notation = \n"
		+ simplify(tree));
		System.out.println("Tree in quasi-binary notation: \n" + bTree);
		}
		makeInputInner(bTree);
		
		pathFinder(bTree);
		double[][] M =  matrixBuilder();
		return M;
	}
	

	/**
	 * Sums the absolute differences over the upper triangle only, once per unordered leaf pair:
	 * two matrices that differ by 2 only at A-C, in both symmetric cells, give 2.
	 */
	private static double absDistance(int n, double[][] M1, double[][] M2){
	double abs=0;
	for (int i=0; i<n; i++){
		for (int j=i+1; j<n; j++){
	abs +=	Math.abs(M1[i][j] - M2[i][j]);
		}}
return abs;
	}
	/**
	 * Unlike associatedMatrix it leaves Record as it was, so scoring does not change the drawing
	 * data.
	 */
	private static double[][] distanceMatrix(String tree){
		// returns the matrix associated to the tree
		String s  = toQuasiBinaryInner(tree);
		if (print4){System.out.println("\n Tree = " + s);}	
		pathFinder(s);
		double[][] M =  matrixBuilder();
		return M;
	}
	
	/**
	 * Swing panel that shows the three titles as labels under a scrollable drawing pane; as an
	 * inner class it reads the outer class's static trees, Record and lengths.
	 */
	class DrawBiTree17 extends JPanel {
		private static final long serialVersionUID = 1L;
		private JPanel drawingPane37;
		JScrollPane scroller;
		int verticalSize;
		int horizontalSize;
		int scale = 1; // scale of bar length representing one unit
		/**
		 * Width in pixels of each horizontal step; sizeOfTree multiplies it by scale to get H.
		 */
		int horizontalLength = 30;
		/**
		 * Starting vertical step, which sizeOfTree overwrites with twice verticalSize on every
		 * paint.
		 */
		int verticalLength = 10;
		String NwTree = "";
		boolean print = false;
		int[] yCoordinate = new int[1000];
		int maxValueOfY = 0;
		int minValueOfY = 100000;
		JLabel instruct1;
		JLabel instruct2;	
		JLabel instruct3;
		
		public DrawBiTree17() {
			super(new BorderLayout()); // method super() calls constructor of superClass
		
			JPanel instructionPanel = new JPanel(new GridLayout(0,1)); // 0,1 auto add rows
	        instruct1 = new JLabel(title1);
	        instruct2 = new JLabel(title2);
	        instruct3 = new JLabel(title3);
	        instructionPanel.setFocusable(true);
	        instructionPanel.add(instruct1); 
	        instructionPanel.add(instruct2);	
	        instructionPanel.add(instruct3);
			drawingPane37 = new drawingPane37();
			drawingPane37.setBackground(Color.white);
			JScrollPane scroller = new JScrollPane(drawingPane37);
			scroller.setPreferredSize(new Dimension(500, 900));
			scroller.revalidate(); // Tells scrollpane 'this' to honor new size
			add(instructionPanel, BorderLayout.PAGE_END); // Places It AT THE END
			add(scroller,BorderLayout.CENTER); 
		}
		// class drawingPane paints graphic INSIDE drawingPane

		class drawingPane37 extends JPanel {
			private static final long serialVersionUID = 1L;

			int centerX = 1;
			int centerY = 1;
			Dimension center = new Dimension(centerX, centerY);
			int x00, y00, x11, y11, H, V;
			String path = "";
			char direction;
			int xMax = 0; // x-coordinate of right-most initiator line
			/**
			 * True only while the target tree is drawn, so xMax measures the target alone and the
			 * best tree can be placed to its right.
			 */
			boolean first = true;

			/**
			 * Derives bar sizes and the pane's preferred size from the font and the leaf count: H
			 * is scale times horizontalLength, each leaf gets the font height plus 8, and the area
			 * is 20 times that stack high. It also resets verticalLength and the start points x00,
			 * y00, x11 and y11 that drawBasic uses.
			 */
			private void sizeOfTree(Graphics2D g2d) {
				
				Font font = g2d.getFont();
				FontMetrics metrics = g2d.getFontMetrics(font); 
		        int lengthText = metrics.stringWidth("Aa") + 2; // width of (String Aa) in current graphics context
		        int hgt = metrics.getHeight() + 8;
		        if (print){System.out.println("height of letters = "+hgt);}
				H = scale * (horizontalLength);    // Horizontal bars
				 V = scale * (verticalLength);    // Vertical bars
				 horizontalSize = lengthText + H * numberOfLeaves;
				 verticalSize = hgt * numberOfLeaves;
				Dimension area = new Dimension(horizontalSize, 20 * verticalSize);
				drawingPane37.setPreferredSize(area);
				drawingPane37.revalidate();
				verticalLength=2*verticalSize; // next V 
				 x00 = scale * (centerX); // initial values of first x and y
				 y00 = scale * (centerY) + verticalSize - 600;
				 x11 = x00 + scale * horizontalLength;
				 y11 = y00;
			}


			/**
			 * For each Record pair, follows the address from center: each + moves up and each -
			 * moves down by V, which halves at every step, drawing a vertical segment and then a
			 * horizontal one of length H. Subtracting from verticalSize flips y, because screen y
			 * grows downward. With V at 40, the address +- goes up 40 and then down 20.
			 */
			private void DrawTree3(Graphics2D g2d, Dimension center) {
				if (print) System.out.println("LastUsedPosition at DrawTree3=  " + lastUsedPosition);
				for (int i = 0; i < lastUsedPosition; i = i + 2) {
					path = Record[i];
					if (print) {System.out.println(i+" Path = " + path);}
					Dimension newCenter = new Dimension(center.width,center.height);
					// Dimension a Class with fields with width and height
					V = scale * verticalLength; // changes at every new path				
					for (int j = 0; j < path.length(); j++) {
						direction = path.charAt(j);
						int x0 = newCenter.width;
						int y0 = newCenter.height;
						int x1 = x0;
						int y1;
						if (direction == '+') {
							y1 = y0 + V;
							newCenter.height = newCenter.height + V;
						} 
							else {
							y1 = y0 - V;
							newCenter.height = newCenter.height - V;
						}
						g2d.drawLine(x0, verticalSize - y0, x1,
								verticalSize - y1);
						g2d.drawLine(x1, verticalSize - y1,x1 + H, verticalSize - y1);		
						if (verticalSize - y1 > maxValueOfY){maxValueOfY =verticalSize - y1;}
						if (verticalSize - y1 < minValueOfY){minValueOfY =verticalSize - y1;}		
						newCenter.width = newCenter.width + H;
						V = V / 2; // changes with level
						if (first&&xMax<x1+H){xMax=x1+H;}
					}// end internal for
				} // end external for
			}

			/**
			 * Walks each address the same way as DrawTree3 without drawing lines and prints the
			 * Record label, such as A:3.0, at the end point; because it is given a center one H to
			 * the left of the tree's, the label lands where the last horizontal bar begins.
			 */
			private void drawStrings(Graphics2D g2d, Dimension center) {
				int counter = 0;
				yCoordinate[counter] = verticalSize - y00;
				for (int i = 0; i < lastUsedPosition; i = i + 2) {
					path = Record[i];
					String s = Record[i + 1];		
					Dimension target = new Dimension(center.width,center.height);
					V = scale * verticalLength;			
					for (int j = 0; j < path.length(); j++) {
						direction = path.charAt(j);
						if (direction == '+') {
							target.height = target.height + V;
						} else {target.height = target.height - V;}
						target.width = target.width + H;
						V = V / 2;
						
					}	
				g2d.drawString(s, target.width + 1, verticalSize
							- target.height - 1); // appended - one
					yCoordinate[counter] = verticalSize - target.height - 4;
					counter++;	
				}		
			}	
	
	/**
	 * associatedMatrix refills Record from the tree it is given, so each drawing must follow its
	 * own call. This runs on every repaint. With an input matrix only the best tree is drawn.
	 */
	private void drawBasic(Graphics2D g2d){
		g2d.setColor(Color.red);
		sizeOfTree(g2d);
		// With no target tree, xMax is 0 and the best tree starts 30 pixels from the left edge.
		if (inputMatrix) xMax = 0;
		else {
		decoderLengths(targetTree);
		associatedMatrix(targetTree);
		center = new Dimension(x11, y11);
		DrawTree3(g2d, center);	
		center = new Dimension(x00, y00);
		drawStrings(g2d, center);
		}
		// Stops xMax from growing, so the best tree's own width does not change where it is
		// placed.
		first = false;
		decoderLengths(bestTree);
		associatedMatrix(bestTree);
		center = new Dimension(xMax+30, y11);
		DrawTree3(g2d, center);	
		// The labels start one bar to the left of the tree, matching the offset between x00 and
		// x11 used for the target.
		center = new Dimension(xMax -scale * horizontalLength+30, y00);
		drawStrings(g2d, center);	
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The superclass call clears the background first, so the previous drawing does not remain
		// under the new one.
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		Font font = new Font("Arial", Font.PLAIN, 12);
		g2d.setFont(font);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		drawBasic(g2d);
	}
} // end class drawingPane

	/**
	 * Builds a separate DrawBiTree17 as the frame's content instead of showing this panel, and
	 * places the frame at this panel's location, which evolution set; closing the window disposes
	 * only that frame.
	 */
	void createAndShowGUI() {
		// Create and show the GUI
		JFrame frame = new JFrame(titleFrame);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		JComponent newContentPane = new DrawBiTree17();
		newContentPane.setOpaque(true); // content panes must be opaque
		frame.setContentPane(newContentPane);
		frame.pack(); // Causes frame to be sized to preferred Size
		frame.setLocation(getLocation()); // where the caller placed this panel
		frame.setVisible(true); // needed to show the drawing
	}
	}
	} // end class EvoFull6
