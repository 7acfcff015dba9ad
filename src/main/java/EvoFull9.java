/*
 * Runs a genetic search for a tree whose leaf-to-leaf path lengths match a target distance matrix,
 * which is either the built-in one or one derived from a random target tree. Trees are strings
 * such as "((A:5.0a:3.0,B:2.0a:3.0),C:4.0a:3.0)": uppercase leaves and lowercase internal nodes,
 * each label followed by its one-digit link length. Each generation runs selectiveCloning,
 * mutation and recombination through the trees/newTrees buffers, then assessFitnesses and
 * scaleFitnesses, with the best tree held in slot 0. Scoring decodes a tree into the shared
 * lengthsLeaves/lengthsInnerLinks arrays, rewrites the string with +/- branch addresses, derives
 * each leaf's path to the root and sums link lengths. Finally the target and best trees are drawn
 * in a Swing window.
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

/**
 * Evolves a population of phylogenetic trees (strings with leaves, inner nodes and link lengths)
 * by selective cloning, mutation and recombination, towards a target distance matrix.
 */
public class EvoFull9 extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Upper bound of the generation loop in evolution, which runs i from 1 while i <
	 * numberOfGenerations, so at most 999999 generations.
	 */
	private static int numberOfGenerations = 1000000;
	/**
	 * evolution switches print7 on only in generations that are a multiple of lapse, so progress
	 * is printed once every 1000 generations.
	 */
	private static int lapse = 1000;
	/**
	 * Leaves added to the three-leaf seed, so 5 gives 8 leaves (A..H). In matrix-input mode main
	 * overwrites it with the matrix size minus 3.
	 */
	private static int nAdditionalLeaves = 5;
	/**
	 * Population size. trees, newTrees, distance and fitness all have N slots, and slot 0 is
	 * reserved for the best tree of the previous scoring.
	 */
	private static int N = 50;
	/**
	 * Per-character chance that mutateTree redraws a position in one attempt. Several methods
	 * declare a local m that hides this field inside their bodies.
	 */
	private static double m = 0.02;
	/**
	 * Current generation number. It is 0 only while initialization scores the first population,
	 * which is when assessFitnesses records distance0.
	 */
	private static long generation = 0;
	
	//target tree:
		
		private static boolean inputMatrix = false; //if TRUE, input of DISTANCE MATRIX
				
		/**
		 * Row and column i belong to the i-th letter of leaves (A, B, ...), as printMatrix labels
		 * them. This literal is used only when inputMatrix is true. Otherwise main replaces it
		 * with the matrix of a random target tree.
		 */
		private static double[][] targetMatrix = {
				{0,8,3,14,10,12},
				{8,0,9,10,6,8},
				{3,9,0,15,11,13},
				{14,10,15,0,10,8},
				{10,6,11,10,0,8},
				{12,8,13,8,8,0}}; 
		
		/**
		 * Set once in main. It fixes the matrix size and the number of leaf letters that
		 * generateLengths, findPaths and matrixBuilder visit.
		 */
		private static int numberOfLeaves;
		
		//seed tree
		private static String seed = "((Aa,Ba),Ca)";
		/**
		 * Best distance of the initial population, truncated to int and printed as the starting
		 * point of the search.
		 */
		private static int distance0;
		
		/**
		 * A leaf's index in this string is also its index in lengthsLeaves and Paths, and its row
		 * in every matrix.
		 */
		private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		/**
		 * A node's index here indexes lengthsInnerLinks. Every parser in this class tells nodes
		 * from leaves by membership in this string.
		 */
		private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
		
		/**
		 * Index of the last leaf in use. generateChild pre-increments it, so starting from 2 (C)
		 * the first added leaf is D.
		 */
		private static int nextLeafIndex = 2;
		/**
		 * Index of the last node in use. 0 is a, the seed's node, so the first node added by
		 * generateChild is b.
		 */
		private static int nextIntNodeIndex = 0;
		
		/**
		 * 26, which sizes the per-letter arrays lengthsLeaves, lengthsInnerLinks and Paths.
		 */
		private static int maxNumberOfLeaves = leaves.length();
		
		/**
		 * Seed leaves. presentLeaves restarts from this value before each random topology is
		 * grown.
		 */
		private static String basicLeaves = "ABC";
		/**
		 * Leaves of the tree being grown, in the order added. isTree compares a candidate's sorted
		 * distinct leaves with it as a string, which works because ABC extended by D, E, ... is
		 * already in alphabet order.
		 */
		private static String presentLeaves = basicLeaves;
		private static String allLeaves;
			
		/**
		 * Nodes in use. generateTopology resets it to a and generateChild extends it. After
		 * initialization it holds nodes a..f for 8 leaves, a set every grown tree shares.
		 */
		private static String presentNodes = "a";
		
		/**
		 * Filled by makeInputInner with an address at each even slot and a label at the following
		 * odd slot; the drawing loops read it up to lastUsedPosition. 20*N gives 1000 slots.
		 */
		private static String[] Record = new String[20*N];//address and label pairs for drawing
		/**
		 * Number of filled entries of bestTreeOfTopology that findTheBest searches.
		 */
		private static int indexOfTopologies;
			
		/**
		 * Current population. After selectiveCloning, slot 0 holds the best tree, and mutation and
		 * recombination copy that slot through unchanged.
		 */
		private static String[] trees = new String[N];//population - trees
		/**
		 * Each step writes its output here and then copies it back into trees, so a step reads
		 * only the previous population.
		 */
		private static String[] newTrees = new String[N];//next generation
		private static String[] bestTreeOfTopology = new String[N];
		
		/**
		 * Number of Record slots used, two per label, set by makeInputInner or makeInput. The
		 * drawing loops stop there.
		 */
		private static int lastUsedPosition;
		
		//lengths of links
		private static int[] lengthsLeaves = new int[maxNumberOfLeaves];//lengths of links to leaves
		/**
		 * Link length above each internal node, indexed by node letter. Both length arrays are
		 * shared scratch space: generateLengths or decoderLengths must fill them right before
		 * insertLengths or a matrix build, because each tree overwrites them.
		 */
		private static int[] lengthsInnerLinks = new int[maxNumberOfLeaves];
		
		private static Random r = new Random();
		/**
		 * Lengths are drawn from 1..maxLength-1, so the default 10 gives the one-digit lengths
		 * 1..9, the only width isTree accepts.
		 */
		private static int maxLength = 10;
		
		/**
		 * Paths[k] is leaf k's path toward the root, written by findPaths and read pairwise by
		 * matrixBuilder.
		 */
		private static String[] Paths = new String[maxNumberOfLeaves];
		
		//target tree and topology
		private static String targetTree;		
		private static String targetTopology;
		/**
		 * Bare shape of the final best tree, set after the generation loop ends.
		 */
		private static String bestTopology;
		
		//Array of distances and associated fitnesses
		
		private static double[] distance = new double[N]; 
		/**
		 * Scaled fitness in [0,1]: 1 for the smallest distance in the population and 0 for the
		 * largest.
		 */
		private static double[] fitness = new double[N];
		/**
		 * Index of the first tree with the smallest distance in the latest assessment.
		 */
		private static int best;
		private static String bestTree = "";
		private static double bestDistance;

		/**
		 * True while the search continues. assessFitnesses clears it when any tree reaches
		 * distance 0, which ends evolution's loop after that generation.
		 */
		private static boolean workDone = true;
		
		/**
		 * Number of ')' in trees[0], counted once in initialization. isTree requires both '(' and
		 * ')' counts to equal it. A grown tree with L leaves has L-1 pairs, so this is 7 for 8
		 * leaves.
		 */
		private static int nRightParentheses = 0;
		
		//print parameters
		private static boolean print = false;
		private static boolean print1 = false;
		private static boolean print2 = false;
		private static boolean print3 = false;
		private static boolean print4 = false;
		private static boolean print5 = false;//if false - less info about strategies
		private static boolean print6 = true;
		private static boolean print7 = true;//if true input populations are displayed
		
		//Output for the drawing window
		private static String titleFrame = "";
		private static String title1 = "";
		private static String title2 = "";
		private static String title3 = "";
		/**
		 * Static enclosing instance, needed because DrawBiTree19 is an inner, non-static class.
		 */
		private static EvoFull9 newContentPane = new EvoFull9();
	
		private static DrawBiTree19 draw;
		/**
		 * Number of subtrees the latest subtopologies call found. Callers read it immediately
		 * after each call.
		 */
		private static int  counterSubtop;
//==================================================================================================
		
	public static void main(String[] args) {
		
		//Schedule a job for the event-dispatching thread:
		//creating and showing this application's GUI.
		
		SwingUtilities.invokeLater(new Runnable() {
			// The whole run, search included, executes inside this one event-dispatch task, so the
			// drawing window opens only after evolution returns.
			public void run() {
								
				// Matrix-input mode: the given matrix is validated and used directly as the
				// target, and no target tree or topology exists to compare against.
				if (inputMatrix) {
					printMatrix(targetMatrix, "Input Matrix");
					// check input for distance matrix
					boolean isD = isMatrixDistanceMatrix(targetMatrix);
					if (isD) {
						System.out.println("\nMatrix is a distance matrix");
					} else {
						System.out.println("Matrix is NOT a distance matrix");
						System.exit(0);
					}

					numberOfLeaves = targetMatrix.length;
					// The seed already has three leaves, so the built-in 6x6 matrix leads to 3
					// added leaves.
					nAdditionalLeaves = numberOfLeaves - 3;
					targetTopology = "No target topology";
					targetTree = "No target tree";

				} else {

					// With the default 5 added leaves this gives 8 leaves. presentLeaves still
					// equals basicLeaves here, so the generateChild calls extend ABC with D, E,
					// ... .
					numberOfLeaves = 3 + nAdditionalLeaves;
					// computing a random topology
					String randomTopology = generateTopology();
					allLeaves = leaves.substring(0, 3 + nAdditionalLeaves);
					if (print6)
						System.out.println("\nAll leaves = " + allLeaves);

					// Removing node letters leaves the bare shape, e.g. "((A,B),C)", which is the
					// form the best topology is compared with. Lengths are drawn next, and
					// insertLengths copies them after each label by letter.
					targetTopology = simplify(randomTopology);
					// generating leaves and nodes lengths
					generateLengths();
					
					// new target/phylo tree
					targetTree = insertLengths(randomTopology);//output: each link gets its length
					System.out.println("Target tree: each link has its own length = \n" + targetTree);

					// converting target tree to distance (target) matrix:
					targetMatrix = new double[numberOfLeaves][numberOfLeaves];
					// associatedMatrix reads the length arrays, which still hold the target's
					// lengths, and also fills Record. Its result replaces the array allocated on
					// the previous line.
					targetMatrix = associatedMatrix(targetTree);
					printMatrix(targetMatrix, "Target Matrix");

					// Self-check: a matrix compared with itself must give 0.
					double d = absDistance(numberOfLeaves, targetMatrix, targetMatrix);
					System.out.println("\nDistance from target matrix to target = " + d);
				}
					
					System.out.println("\nDefinition: \nDistance to target =  Absolute distance between target matrix "
							+ " and \nthe distance matrix associated to the tree with lengths of links that "
							+ "\nis the best fitting  of the topology.\nPerfect fitting: distance = 0 \n");
				
					System.out.println("\nNumber of Generations = " + numberOfGenerations);
					if (print7) {
						System.out.println("Number of leaves = " + numberOfLeaves);
						System.out.println("Mutation rate = " + m);
						System.out.println("Population size = " + N);
					}
					// start
					initialization();
					// initialization has to run first. It builds trees, sets nRightParentheses and
					// the presentNodes that isTree checks, and fills the distance and fitness
					// arrays that selectiveCloning reads.
					evolution();
				}   			
		});
	}       		
//==================================================================================================  
	//BLOCKS
	
	private static boolean isMatrixDistanceMatrix(double[][] M) {

		// Accepts only a zero diagonal, symmetry, strictly positive off-diagonal entries and the
		// triangle inequality; the first failed rule returns false. On success it also sets
		// maxLength, at most 10 for the one-digit lengths isTree reads; for the built-in
		// targetMatrix the largest entry is 15, giving 10.
		int l = M.length;
		boolean isD = true;

		// Rule 1: every diagonal entry is zero.
		for (int u = 0; u < l; u++) {
			if (M[u][u] != 0) {
				isD = false;
				return isD;
			}
		}

		// Rule 2: symmetry. Only the upper triangle is scanned, because each test already compares
		// both entries of a pair.
		for (int u = 0; u < l; u++) {
			for (int v = u + 1; v < l; v++) {
				if (M[u][v] != M[v][u]) {
					isD = false;
					return isD;
				}
			}
		}

		// Rule 3: distinct leaves lie at a positive distance. The negated comparison also rejects
		// NaN entries.
		for (int u = 0; u < l; u++) {
			for (int v = u + 1; v < l; v++) {
				if (!(M[u][v] > 0)) {
					isD = false;
					return isD;
				}
			}
		}

		// Rule 4: the triangle inequality over every triple, repeats included. For the built-in
		// matrix, M[0][3] = 14 <= M[0][2] + M[2][3] = 3 + 15.
		for (int u = 0; u < l; u++) {
			for (int v = 0; v < l; v++) {
				for (int w = 0; w < l; w++) {
					if (!(M[u][v] <= M[u][w] + M[w][v])) {
						isD = false;
						return isD;
					}
				}
			}
		}

		// maxLength is max-distance + 1, to avoid lengths 0
		double m = 0;
		for (int u = 0; u < l; u++) {
			for (int v = u + 1; v < l; v++) {
				if (M[u][v] > m) {
					m = M[u][v];
				}
			}
		}
		
		maxLength = Math.min((int) m + 1, 10);
		return true;
	}
	
	/**
	 * Drops internal node letters and keeps leaves, parentheses, commas and any lengths, giving
	 * the same result as simplify.
	 */
	private static String linkToNewick(String newTree) {
		String tree = "";
		
		int l = newTree.length();
		
		for (int i = 0; i < l; i++) {
			char c = newTree.charAt(i);     		
			if (!charIsInternalNode(c)) {
				tree += c;
			}
		}		
		return tree;
	}
	
	private static String generateTopology() {  //every topology is created ab ovo
		// Resetting the indices and presentNodes makes every call grow from the seed again.
		// presentLeaves is not reset here, so callers reset it first.
		nextLeafIndex = 2;//C is the last leaf of the seed
		nextIntNodeIndex = 0;//a
		String topology = seed;//Aa-Ba-Ca
		presentNodes = "a";

		// Each generateChild call adds one leaf, one node and one parenthesis pair. For example, 5
		// calls turn the 3-leaf seed into 8 leaves with nodes a..f.
		for (int i = 0; i < nAdditionalLeaves; i++) {//nAdditionalLeaves is 2 for 5 leaves
			topology = generateChild(topology);
		}
		return topology;
	}
	
	private static void initialization() {
				
		System.out.println("\n====INITIALIZATION : ");//trees[] is updated
		
			if (print7)
				System.out.println("N random trees are generated \n");
		// Each individual gets its own random topology and fresh link lengths from 1..maxLength-1.
		for (int i = 0; i < N; i++) {	
			// generateTopology appends to presentLeaves, so it starts again from the seed's leaves.
			presentLeaves = basicLeaves;
			String topology = generateTopology();
			generateLengths();
			trees[i] = insertLengths(topology);
				
				if (print7)
					System.out.println("\n" + i + "   " + trees[i]);
		}
		
		//counting right parentheses of the trees
		String rightPar = ")";
		
		// All grown trees have the same parenthesis count, so trees[0] sets the value isTree
		// demands. The counter is never reset, so this code must run only once.
		for(int i = 0; i < trees[0].length(); i++) {
			String c = trees[0].charAt(i)+"";
			if(c.contentEquals(rightPar))
				nRightParentheses++;
		}
		// Scores must exist before the first selectiveCloning reads fitness.
		assessFitnesses();
		scaleFitnesses();
	}
	
	//================================================================================================
	
	private static double assessFitnesses() {//find distances of trees
		//in current population and updates fitnesses
		if(print6)
			System.out.println("\n=====Method assessFitnesses");
		
		String tree = ""; 
		double d = 0;
		
		// Every tree is scored, even after one has already reached distance 0.
		for (int i = 0; i < N; i++) {	
			
			tree = trees[i];
			
			if (print5)
				System.out.println("\nTree = \n" + tree);
			
			// assessing the fitness of the topology of the new tree:
			// it means generating a distance matrix and compare it with
			// the target matrix
			decoderLengths(tree);//link lengths are read from the tree
					
			// decoderLengths on the previous line is required, because distanceMatrix takes only
			// the shape from the string and every length from the shared arrays. A node letter
			// that occurs twice contributes the length of its later occurrence, since each read
			// overwrites the same slot.
			double[][] M = distanceMatrix(tree);			
			
			// Sum of |target - tree| over pairs i<j. For example, target 8 against tree 5 for the
			// pair A-B adds 3.
			d = absDistance(numberOfLeaves, targetMatrix, M);

			distance[i] = d;
			
			if(print6) {
				System.out.println("\nTree is viable = \n" + trees[i]);
				System.out.println("\nDistance to target = " + d);
			}
			if (print5) {
				printMatrix(M, "Distance matrix associated to tree");
				printMatrix(targetMatrix, "Target matrix");
			}
			// A perfect fit ends the generation loop once this assessment and the following
			// scaling are done.
			if(d == 0) {
				System.out.println("\n BestTree  = \n" + tree + "\nDistance = " + d
						+ "\ntarget tree = \n" + targetTree +"\nInitial distance = " + distance0);
				workDone = false;

			}
		}
		// what is the best value of d ?
		bestDistance = distance[0];
		best = 0;

		// Ties keep the lowest index, because the scan replaces the best only on a strictly
		// smaller distance.
		for (int i = 1; i < N; i++) {
			if (distance[i] < bestDistance) {
				bestDistance = distance[i];
				best = i;
			}
		}

		bestTree = trees[best];

		// generation is still 0 only during initialization, so distance0 records the starting
		// best.
		if (generation == 0)
			distance0 = (int) bestDistance;
		
		if (print7) {		
			System.out.println("\n BestTree  = \n" + bestTree + "\nDistance = " + bestDistance
					+ "\ntarget tree = \n" + targetTree +"\nInitial distance = " + distance0);
			
			String topo = deleteLengths(bestTree);
			topo = simplify(topo);
			System.out.println("\nBest topology  = \n" + topo + "\nTarget Topology = \n"
					+ targetTopology);

			// The two bare shapes are compared as strings. In matrix-input mode there is no target
			// topology, so the test is skipped.
			if (!inputMatrix && targetTopology.contentEquals(topo)) {
				System.out.println("\n \nTOPOLOGY HAS BEEN FOUND! \n");
				if (print5)
					print5 = false;

			}
		}
		
		// The shown callers ignore this return value and read distance, best, bestTree and
		// bestDistance instead.
		return bestDistance;
	}
	//================================================================================================

	private static void scaleFitnesses() {
		if (print5)
			System.out.println("\n====Fitnesses are rescaled: 0(the worst) and 1(the best)");
		//  		fitnesses  0 -> 1
		//  		distances   max -> min
		
		double maxD = distance[0];
		double minD = distance[0];
		
		double b = 1;
		
		for (int i = 1; i < N; i++) {
			if (distance[i] > maxD)
				{maxD = distance[i];}
			if (distance[i] < minD)
				{minD = distance[i];}
		}	
		
		// When all distances are equal every tree gets fitness 1. This avoids a division by zero
		// and makes cloning uniform.
		if (minD == maxD) {
			for (int i = 0; i < N; i++) {
				fitness[i] = 1;	
			}		
		}
		else {
			for (int i = 0; i < N; i++) {
					// fitness = (d - maxD) / (minD - maxD). For example, with minD 10 and maxD 30,
					// d = 20 gives 0.5, d = 10 gives 1 and d = 30 gives 0.
					b = 1;
					b /= (minD - maxD);
					//linear map: maxD -> 0, minD -> 1
					double a = -b*maxD;
					fitness[i] = a + b*distance[i];				
			}
		}
		if (print5) {
			for (int i = 0; i < N; i++) {
				System.out.println("Individual = " + i + " has distance " + distance[i] + " and fitness " + fitness[i]);
			}			
		}
	}
	//================================================================================================
	private static void selectiveCloning() {
		if(print5)System.out.println("\n====Selective cloning");
		//the best trees are the most reproductive
		//the best tree is always kept at position 0
		newTrees[0] = trees[best];
		
		if(print5)System.out.println("Individual = " + best + " with fitness " + fitness[best] + "-> new individual "
				+ 0 + " = " + newTrees[0]);
		// Rejection sampling: a uniformly chosen tree k is accepted with probability fitness[k].
		// The worst tree, with fitness 0, is therefore never copied, and each slot takes on
		// average N divided by the sum of fitnesses draws.
		for (int i = 1; i < N; i++) {
			
			boolean go = true;
			while(go) {
				int k = r.nextInt(N);
				double q = r.nextDouble();//0<=q<1
				if(q<fitness[k]) {
					newTrees[i] = trees[k];
					if(print5)System.out.println("Individual = " + k + " with fitness " + fitness[k] + "-> new individual "
					+ i + " = " + newTrees[i]);
					go = false;
				}
			}
		}	
	}		
	
	/**
	 * Precondition: s occurs in mother, otherwise indexOf returns -1 and substring throws. Exactly
	 * one character is cut, at the first match, so delete("B", "ABCB") gives "ACB".
	 */
	public static String delete(String s, String mother) {//deletes the first 's' in mother
		String output = "";
		
		int l = mother.indexOf(s);
		
			output = mother.substring(0, l) + mother.substring(l+1);
		
		return output;		
	}
	
	/**
	 * Besides returning the reversed string, this resets seed to a Z, Y, X tree and
	 * basicLeaves/presentLeaves to match, which affects every later generateTopology call.
	 */
	public static String reverse(String leaves) {
		String reversed = "";
		int l = leaves.length();
		
		for(int i = l-1; i>= 0; i--) {
			String c = leaves.charAt(i) + "";
			reversed += c;			
		}
		if(print1)System.out.println("Reverse order = " + reversed);		
		seed = "((Za,Ya),Xa)";
		if(print1)System.out.println("seed = " + seed);
		basicLeaves = "ZYX";
		presentLeaves = basicLeaves;//reinitialized
		
		return reversed;
	}
	
	public static String permuteOrder(String leaves) {
			//every random permutation produces a different order	
		if(print1)System.out.println("original and permuted order = \n" + leaves);
		
		String permuted = "";
		int d;
		
		int l = leaves.length();
		int m = l;//number of still useful leaves
		
		// Each step draws from the m letters still left and removes the drawn one, so every
		// permutation is equally likely.
		for (int i = 0; i < l; i++) {
			//find a random position between 0 and m-1
			d = r.nextInt(m);
			String c = leaves.charAt(d) + "";
			leaves = delete(c,leaves);
			m--;			
			permuted += c;
		}
		if(print1)System.out.println(permuted);
		
		// Needs at least three letters. The first three become the seed's leaves, all on node a,
		// and the new basic leaves.
		String first = permuted.charAt(0) + "";
		String second = permuted.charAt(1) + "";
		String third= permuted.charAt(2) + "";
		seed = "((" + first + "a," + second + "a)," + third + "a)";
		if(print1)System.out.println("seed = " + seed);//new Aa defined by new order
		basicLeaves = first + second + third;
		presentLeaves = basicLeaves;//reinitialized
		
		return permuted;
	}
	
	/**
	 * Lowercase letters count as internal nodes. Leaves, digits and punctuation do not.
	 */
	private static boolean charIsInternalNode(char c) {
		
		String s = c + "";
		
		if (internalNodes.contains(s))
			return true;
		else
			return false;
	}
	
	//removes internal nodes from the tree
	private static String simplify(String newTree) {
		// For example, "((Aa,Ba),Ca)" becomes "((A,B),C)". With lengths present, "A:5.0a:3.0"
		// becomes "A:5.0:3.0".
		String tree = "";     	
		int l = newTree.length();
		
		for (int i = 0; i < l; i++) {
			char c = newTree.charAt(i);     		
			if (!charIsInternalNode(c)) {
				tree += c;
			}
		}		
		return tree;
	}//simplify
	
	//rule2
	private static String useRule2(String seedTree, int i, char F, char N) {
		//F- new created leave
		//N- new double node
		String newTree = "";
		char I = seedTree.charAt(i);//I is present node
		if(print1)System.out.println("i = " + i + " I = " + I);		
		
		// the subtree closed by ")" before the node is collected
		String S = "";
		int counter = 0;
		String pl = "(";
		String pr = ")";
		
		int position = i;//initialized at node
		
		boolean go = true;		
		
		// Walks left from the node over the run of ')' directly before it, counting them. position
		// stops on the first other character, which belongs to the subtree.
		while(go) {//counting rPar
			position--;
			String a = seedTree.charAt(position) + "";
			if(print1)System.out.println("a = " + a + " p = " + pr);
			if (a.equals(pr)) {
				counter++;
				S = a + S;
			}
			else {
				go = false;
			}			
		}
		
		if(print1)System.out.println("counter = " + counter);	
		
		// Continues left, collecting characters until as many '(' as ')' have been met, so S is
		// exactly the parenthesized subtree the node follows. In "(((Ab,Db)a,Ba),Ca)", choosing
		// the a at index 9 gives S = "(Ab,Db)".
		while(counter > 0)	{ 
				String a = seedTree.charAt(position) + "";			
							
				if (a.equals(pr)) {
					counter++;
				}
				if (a.equals(pl)) {
					counter--;
				}
				S =  a + S;
				if(print1)System.out.println("Subtree = " + S);     			
				position--;  			
			}
			
			//(S N, F N) replaces S
						
			String SnFni = S + I;
					
			String replacement = "(" + S + N + "," + F + N + ")" + I;
			
			newTree = seedTree.replace(SnFni,replacement);
  			  		
  		return newTree;
  	}
	
	private static String generateChild(String seedTree) {   
				
		nextLeafIndex++;//first leave after C 
		char nextLeaf = leaves.charAt(nextLeafIndex);
		
		presentLeaves += nextLeaf;
		if(print5)System.out.println("Method generateChild \n Present leaves = " + presentLeaves);
    		
    	nextIntNodeIndex++;
    	char nextIntNode = internalNodes.charAt(nextIntNodeIndex);//node-label=nodecounter index    	
    	   	    		
    	presentNodes += nextIntNode;	
    	
    	String link = "";
    	String replacement = "";
    	String newTree = "";
    		
    	int l = seedTree.length();
    	
		int counter = 0;  					
		
		// Counts node-letter occurrences, not distinct nodes. The seed has three a's, so each of
		// its three leaf links is equally likely to be split.
		for (int i = 0; i < l; i++) {
			
			char I = seedTree.charAt(i);
			
			if (charIsInternalNode(I)) {
				counter++; //bifurcations
			}
		}
		
		//choosing the bifurcation
		
		int k = r.nextInt(counter);						
				
		counter = 0;					

  		// Finds the k-th node occurrence. If a leaf precedes it, rule 1 turns e.g. "Aa" into
  		// "(Ab,Db)a". If a ')' precedes it, useRule2 is applied. Setting i to l ends the scan
  		// after this one change.
  		for (int i = 0; i < l; i++) {

  			char I = seedTree.charAt(i);  
  			
  			if (charIsInternalNode(I)) {  				
  				if(counter == k) {
  					char a =seedTree.charAt(i-1);
  					
  					if(a == ')') {//rule 2
  						newTree = useRule2(seedTree,i,nextLeaf,nextIntNode);
  					}//rule2
  					else {//a leaf precedes the node

  						link = a + "" + I;  						

  						replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode +
  								")" + I;     			    				

  						// The leaf letter is unique, so link occurs once in the tree.
  						newTree = seedTree.replace(link,replacement);     			    			
  					}//not rule2

  					if(print1)System.out.println(newTree  + " -> " + simplify(newTree));     			    		
  					i = l;//END THE LOOP   					
  				}//counter 
  				counter++;   				
  			}// ifCharIsInternalNode   			
  		}//for    		
    	return newTree;    		
    }

	/**
	 * Fills only the first numberOfLeaves slots. A tree with L leaves uses L-2 node letters, so
	 * the node slots are covered as well. Each length is 1 + nextInt(maxLength - 1), which is 1..9
	 * for maxLength 10.
	 */
	public static void generateLengths() {

		for (int i = 0; i < numberOfLeaves; i++) {
			lengthsLeaves[i] = 1 + r.nextInt((maxLength - 1));
			lengthsInnerLinks[i] = 1 + r.nextInt((maxLength - 1));
		}
	}
	
	public static String insertLengths(String treeLinkN) {

		String thisChar = "";
		String newTree = "";
		double j;

		int m = treeLinkN.length();

		for (int i = 0; i < m; i++) {
			thisChar = treeLinkN.charAt(i) + "";
			newTree += thisChar;

			if (print1)
				System.out.println(newTree.length() + " " + newTree);

			// Lengths are doubles, so a stored 7 is written as "7.0". With one-digit lengths each
			// label therefore gains exactly four characters, e.g. "a" becomes "a:7.0". Parentheses
			// and commas pass through unchanged.
			if (leaves.contains(thisChar)) {
				int k = leaves.indexOf(thisChar);
				j = lengthsLeaves[k];
				newTree += (":" + j);
			}

			if (internalNodes.contains(thisChar)) {
				int k = internalNodes.indexOf(thisChar);
				j = lengthsInnerLinks[k];
				newTree += (":" + j);
			}
		}

		return newTree;
	}
	
	private static String deleteLengths(String newTree) {
		//eliminates length numbers
		String tree = "";
		// For example, "A:5.0a:3.0" becomes "Aa", leaving leaves, nodes and punctuation.
		String numeric = ".:0123456789";
		int l = newTree.length();
		
		for (int i = 0; i < l; i++) {
			char c = newTree.charAt(i);     		
			String s = c + "";
			if (!numeric.contains(s)) {
				tree += c;				
			}
		}		
		return tree;
	}
	
	private static void decoderLengths(String tree) {

		//populating lengthsLeaves[] and lengthsInnerLinks[]
		if (print1)
			System.out.println("Input tree at decoderLengths = \n " + tree);

		// Without ':' each label is followed directly by its number, e.g. "A5.0a3.0,".
		tree = tree.replaceAll(":", "");
		
		if (print1)
			System.out.println("Input tree without : = \n " + tree);

		int n = tree.length();

		String thisChar = "";
		String nextChar = "";
		String numbers = ".0123456789";
		boolean leaf = false;
		boolean node = false;
		String Leaf = "";
		String numberLeaf = "";
		String numberNode = "";
		String Node = "";

		for (int i = 0; i < n; i++) {// XXa:1.0

			thisChar = tree.charAt(i) + "";
			if (i < n - 1)
				nextChar = tree.charAt(i + 1) + "";

			// A leaf starts a leaf number. Digits and '.' are collected until the next character
			// is a node letter, then the value is floored into lengthsLeaves at the leaf's
			// alphabet index.
			if (leaves.contains(thisChar)) {
				leaf = true;
				Leaf = thisChar + "";
			}

			if (internalNodes.contains(thisChar)) {
				node = true;
				Node = thisChar + "";
			}

			if (leaf & numbers.contains(thisChar)) {
				numberLeaf = numberLeaf + thisChar;
			}

			if (node & numbers.contains(thisChar)) {
				numberNode = numberNode + thisChar;
			}

			// if next Char is an internal node
			if (leaf & internalNodes.contains(nextChar)) {

				leaf = false;

				int j = leaves.indexOf(Leaf);// index of the leaf in the alphabet

				if (print1)
					System.out.println("Leaf = " + Leaf
							+ " numberLeaf = " + numberLeaf);

				double f = new Double(numberLeaf).doubleValue();
				lengthsLeaves[j] = (int) Math.floor(f);
				numberLeaf = "";// re-flag
			}// if next is internal node

			// A node number ends at the first non-numeric character after it, so "a3.0," stores 3
			// in lengthsInnerLinks. An empty number would make new Double throw
			// NumberFormatException, so every label must be followed by a number.
			if (node & !numbers.contains(nextChar)) {
				node = false;

				int j = internalNodes.indexOf(Node);// index of the node in the alphabet

				if (print1)
					System.out.println("Node = " + Node);

				double f = new Double(numberNode).doubleValue();
				lengthsInnerLinks[j] = (int) Math.floor(f);
				numberNode = "";// re-flag
			}// if next is not numeric
		}// for i
	}// decoderLengths
	
	//========================================================================================================
	
	private static String reorder(String s, String alphabet) {

		// Returns the distinct letters of s in alphabet order and drops letters the alphabet
		// lacks. For example, "CACB" checked against leaves gives "ABC".
		String myLeaves = "";
		int j;
		String c;
		
		int n = alphabet.length();
				
			for(j = 0; j < n; j++) {
				c = alphabet.charAt(j) +"";
				if(s.contains(c))
					myLeaves += c;
			}
			if(print5)System.out.println("Reorder " + s + " " + myLeaves);
		return myLeaves;
	}
	
	private static boolean isTree(String s) {
		
		if(print5)System.out.println("String s = \n" + s);
		
		boolean isTree = true;
		
		String numbers = "0123456789";
		
		String actualLeaves = "";
		String actualNodes = "";
		String leftParenthesis = "(";
		String rightParenthesis = ")";
		int counterParLeft = 0;
		int counterParRight = 0;
		
		int l = s.length();
		
		String c = "";
		
		// First pass: counts both parenthesis kinds and collects every leaf and node letter,
		// repeats included.
		for(int i = 0;i < l; i++) {
			c = s.charAt(i)+"";
			if(leaves.contains(c))
				actualLeaves+=c;
			if(internalNodes.contains(c))
				actualNodes+=c;
			if(leftParenthesis.contains(c))
				counterParLeft++;
			if(rightParenthesis.contains(c))
				counterParRight++;
		}
			
		if(print5) {
			System.out.println("Before reordering");
			System.out.println("presentLeaves length = " + presentLeaves.length());
			System.out.println("actualLeaves  length = " + actualLeaves.length());
			System.out.println("presentNodes  length  = " + presentNodes.length());
			System.out.println("actualNodes  length  = " + actualNodes.length());
						
			System.out.println("presentLeaves         = " + presentLeaves);
			System.out.println("actualLeaves with Rep = " + actualLeaves);
			
			System.out.println("presentNodes         = " + presentNodes);
			System.out.println("actualNodes with Rep = " + actualNodes);
			
			System.out.println("counterParLeft    = " + counterParLeft);
			System.out.println("counterParRight   = " + counterParRight);
			System.out.println("nRightParentheses = " + nRightParentheses);
			
		}
		
		//check formal accuracy of string			
			
			//need reordering
			actualLeaves = reorder (actualLeaves,leaves);			
			actualNodes = reorder (actualNodes, internalNodes);
			
			// The sorted distinct leaves must match presentLeaves in count and, below, as a
			// string. A mutation that duplicates one leaf letter over another therefore fails.
			if(presentLeaves.length() != actualLeaves.length())
				isTree = false;
			
			if(print5) System.out.println("isTree a = " + isTree);
			
			if(presentNodes.length() != actualNodes.length())
				isTree = false;
			
			if(print5) System.out.println("isTree b = " + isTree);
						
			if(print5) {				
				System.out.println("After reordering");
				System.out.println("presentLeaves length = " + presentLeaves.length());
				System.out.println("actualLeaves  length = " + actualLeaves.length());
				System.out.println("presentNodes  length  = " + presentNodes.length());
				System.out.println("actualNodes  length  = " + actualNodes.length());
											
				System.out.println("presentLeaves = " + presentLeaves);
				System.out.println("actualLeaves = " + actualLeaves);
				
				System.out.println("presentNodes = " + presentNodes);
				System.out.println("actualNodes = " + actualNodes);
				
				System.out.println("counterParLeft = " + counterParLeft);
				System.out.println("counterParRight = " + counterParRight);
				
				System.out.println("nRightParentheses = " + nRightParentheses);
				
			}
			
			if(!actualLeaves.contentEquals(presentLeaves))
				isTree = false;
			
			if(print5)System.out.println("isTree 1 = " + isTree);
			
			// After the equal-count test above, containment of presentNodes in the sorted distinct
			// nodes amounts to equality.
			if(!actualNodes.contains(presentNodes))
				isTree = false;
			
			if(print5) System.out.println("isTree 2 = " + isTree);
			
			// Both parenthesis counts must equal the count every grown tree has.
			if(counterParRight != nRightParentheses)
				isTree = false;
			
			if(print5) System.out.println("isTree 3 = " + isTree);
			
			if(counterParLeft != nRightParentheses)
				isTree = false;
			
			if(print5)System.out.println("isTree 4 = " + isTree);
			
			
			String colon = ":", dot = ".", beforeLeaf = "(,";
			// A valid tree starts with '(', never with a label.
			if(presentLeaves.contains(s.charAt(0)+""))
				isTree = false;//first char cannot be a leaf
			
			//rules for leaves
			//every leaf is preceded only by a "(" or a ","
			//every leaf is followed by a colon, a digit, a dot, a "0" and a node
			//no leaf or node stands in the last five characters, which leave no room for its length
			for(int i = Math.max(l - 5, 0); i < l; i++) {
				if((presentLeaves + presentNodes).contains(s.charAt(i)+""))
					isTree = false;
			}
			
			// Each leaf must sit in "(X:d.0n" or ",X:d.0n", with a one-digit length and a present
			// node. For example, "(A:5.0a" passes and "(A:15.0a" fails at the '.' position.
			for(int i = 1; i < (l - 5); i++) {
							
				if(presentLeaves.contains(s.charAt(i)+"")) {
					if(!beforeLeaf.contains(s.charAt(i-1)+""))
						isTree = false;
					if(!colon.contentEquals(s.charAt(i+1)+""))
						isTree = false;
					if(!numbers.contains(s.charAt(i+2)+""))
						isTree = false;
					if(!dot.contentEquals(s.charAt(i+3)+""))
						isTree = false;
					if(!"0".contentEquals(s.charAt(i+4)+""))
						isTree = false;
					if(!presentNodes.contains(s.charAt(i+5)+""))
						isTree = false;
					
					String node = s.charAt(i+5)+"";
					
					if(print5) System.out.println("leaf = " + s.charAt(i) + "  " +s.substring(i,i+6) + " node = " + node + "\n isTree 5 = " + isTree);
				}
			}//for  Leaves
			
			String beforeNode = "0)";
			
			if(presentNodes.contains(s.charAt(0)+""))
				isTree = false;
			
			//rules for nodes
			//every node is preceded only by a "0" or a ")"
			//every node is followed by a colon, a digit, a dot, a "0" and a comma or a ")"

					for(int i = 1; i < (l - 5); i++) {
								
						// Each node must follow the '0' ending a leaf length or a ')', and carry
						// its own one-digit length followed by ',' or ')'.
						if(presentNodes.contains(s.charAt(i)+"")) {
							if(!beforeNode.contains(s.charAt(i-1)+""))
								isTree = false;
							if(!colon.contentEquals(s.charAt(i+1)+""))
								isTree = false;
							if(!numbers.contains(s.charAt(i+2)+""))
								isTree = false;
							if(!dot.contentEquals(s.charAt(i+3)+""))
								isTree = false;
							if(!"0".contentEquals(s.charAt(i+4)+""))
								isTree = false;
							if(!",)".contains(s.charAt(i+5)+""))
								isTree = false;						
							}
						}//for i  Nodes
					
					if(print5)System.out.println("isTree 6 = " + isTree);
					
					String target = "),(";
					String thisChar;
					String thatChar;
					String u;
			
					//a ")" followed two chars later by a "(" must be "),("
					for(int i = 0; i < (l - 3); i++) {
						
						// Between two sibling subtrees only a comma may stand, so ")a(" fails
						// while "),(" passes.
						thisChar = s.charAt(i)+"";
						thatChar = s.charAt(i+2)+"";
						u = s.substring(i,i+3);
						
						if(thisChar.contentEquals(")") & thatChar.contentEquals("(")) {
							
							if(!target.contentEquals(u))
								isTree = false;
							
								if(print5) System.out.println("u = " + u);
							}
						}										
					
					//a "(" stands first or follows a "(" or a ","
					for(int i = 1; i < l; i++) {
						// A '(' after a letter or digit would open a subtree in the middle of a
						// label.
						if(leftParenthesis.contentEquals(s.charAt(i)+"") && !beforeLeaf.contains(s.charAt(i-1)+""))
							isTree = false;
					}
					
					if(print5)System.out.println("isTree 7 = " + isTree);
				
					String node;
					
					//node "a" occurs 3 times, every other node twice
					for(int j = 0; j < presentNodes.length(); j++) {
						
						// In grown trees a always labels three links, and every later node labels
						// the two children of its pair. A split keeps the split node's count and
						// adds the new node letter twice.
						node = presentNodes.charAt(j)+"";
						
						int counter = 0;
						
						for(int i = 0; i < l; i++) {
							if(node.contentEquals(s.charAt(i)+""))
								counter++;
						}
						
						int mustHave;
						
						if(node.contentEquals("a"))
							mustHave = 3;
						else
							mustHave = 2;
						
						if(counter != mustHave)
							isTree = false;
						
						if(print5) System.out.println(" node = " + node + "\n counter = " + counter + "\n mustHave = " + mustHave);
					}					
					
					if(print5)System.out.println("isTree 8 = " + isTree);
					
					//both children of a node hang from it: the letter before a "," is the letter
					//before the ")" that closes the pair; the root's first child ends with ")"
					for(int i = 5; i < l; i++) {
						// For a comma after a length, i-5 is the node letter of the left child
						// ("n:d.0,"), and j-5 at the matching ')' is the node letter of the right
						// child. "(A:5.0b:2.0,D:1.0b:4.0)" passes, while a b and c pair fails.
						if(s.charAt(i) == ',' && s.charAt(i-1) != ')') {
							int depth = 0;
							int j = i + 1;
							while(j < l && (depth > 0 || s.charAt(j) != ')')) {
								if(s.charAt(j) == '(')
									depth++;
								if(s.charAt(j) == ')')
									depth--;
								j++;
							}
							// Reaching the end with no closing ')' at depth 0 means the text after
							// the comma is unbalanced.
							if(j == l || s.charAt(i-5) != s.charAt(j-5))
								isTree = false;
						}
					}
					
					return isTree;
	}//isTree
	
	//-------------------------------------------------------------------------------------------------------------
	//----------------------------MUTATION------------------------------------		
	
	private static String replace(String tree, int place, String newChar) {
	
		// Swaps exactly one character, so the string length is kept, which single-point
		// recombination depends on.
		return (tree.substring(0,place)+ newChar + tree.substring(place+1));
	}
	
	/**
	 * Each position is redrawn with probability m from the present leaves, nodes, digits and
	 * "():,". Whole attempts repeat, with no limit, until the result passes isTree and differs
	 * from the input, so a tree is never returned unchanged. With m = 0.5, a 60-char tree gets
	 * about 30 positions redrawn per attempt, and hardly ever a tree; with m = 0.02, one or two.
	 */
	private static String mutateTree(String tree) {
		
		String mutantTree = tree;
		int numberOfAborts = 0;	
		boolean inviable = true;
		String newChar;
		int l = tree.length();
		// '.' is not in this alphabet, so a redrawn '.' always breaks the ":d.0" pattern and a dot
		// is never created. A length digit may become any digit, 0 included, which isTree accepts.
		String completeAlphabet = presentLeaves + presentNodes + "0123456789" + "():,";
		int n = completeAlphabet.length();
		int i = 0;
		
		while(inviable) {
			// Each attempt restarts from the original, so failed attempts do not accumulate
			// changes.
			mutantTree = tree;
			// An 8-leaf tree has 126 characters, so m = 0.02 redraws about 2.5 positions per
			// attempt. A redraw can also pick the same character.
			for(int place = 0;place<l;place++) {
				i = r.nextInt(n);
				newChar = completeAlphabet.charAt(i) + "";
				double t = r.nextDouble();//[0,1)
				if(t<m) {
					mutantTree = replace(mutantTree,place,newChar);
				}				
			}
			if(print6)System.out.println(" Original tree = \n" + tree + "\nMutantTree = \n" + mutantTree);	
			
			if(isTree(mutantTree)&!mutantTree.contentEquals(tree)) {
				inviable = false;
				if(print6)System.out.println("A VIABLE MUTANT HAS BEEN FOUND \n Original tree = \n" + tree + "\nMutantTree = \n" + mutantTree);	
			}
			else {
				numberOfAborts++;
			}
		}//while	
		if(print6)System.out.println("Number of aborts = " + numberOfAborts);
		return mutantTree;
	}//mutateTree
				
	private static void mutation() {//no rigorous control over probability of mutations
		if(print6)System.out.println("Method mutation");		
		if(print5) {
			System.out.println("PresentLeaves = " + presentLeaves);
			System.out.println("PresentNodes = " + presentNodes);
		}
		
			if(print5) {
				System.out.println("\n====Mutation \n");		
				System.out.println("Trees to be mutated");
			}
			// Loads the cloned population, in which slot 0 holds the best tree from
			// selectiveCloning.
			for (int i = 0; i < N; i++) {
				trees[i] = newTrees[i];
				if(print5)System.out.println(trees[i]);
			}
			
			newTrees[0] = trees[0];//the best tree is not mutated
						
			// Every slot from 1 to N-1 changes, because mutateTree never returns its input
			// unchanged.
			for (int i = 1; i < N; i++) {
				newTrees[i] = mutateTree(trees[i]);
			}
			
			if(print5)System.out.println("Mutant trees");
			
			for (int i = 0; i < N; i++) {
				trees[i] = newTrees[i];
				if(print5)System.out.println(trees[i]);
			}
	}


//==================tree Selector-dependent============================================
	
	//Variables
    private static int m1 = 0;
    /**
     * Subtree lists of the two parents, set by recombinationMaster. comparison reads them, so it
     * must run after both are set.
     */
    private static String[] subtrees1;
    private static String[] subtrees2; 
    private static String subTree1;
    private static String subTree2;    
    private static String treeRec1;
	private static String treeRec2; 
	/**
	 * Candidate swap pairs keyed 0, 1, 2, ... . comparison clears and refills it, and
	 * recombinationTrees draws one key.
	 */
	private static Hashtable<Integer, String[]> hashtable = new Hashtable<Integer, String[]>();
    
     	
  	private static String[] subtopologies(String topology) {
  		//finds every parenthesized subtree
  		if(print1)System.out.println("\nSubtrees are found");
  		
  		int counter = 0;
  		counterSubtop = 0;
  		String pl = "(";
  		String pr = ")";

  		int m = topology.length();

  		String a, b, Sub;
  		int position;

  		
  		String[] subtopologies = new String[m];
  		
  		// Each '(' starts a subtree that is collected up to its matching ')', so entries come in
  		// order of opening parenthesis and entry 0 is the whole tree. For "((Aa,Ba),Ca)" the
  		// result is "((Aa,Ba),Ca)" and "(Aa,Ba)", and the remaining slots stay null.
  		for (int i = 0; i < m; i++) {

  			Sub = "";
  			a = topology.charAt(i) + "";
  			position = i + 1;

  			// subtree starts
  			if (a.equals(pl)) {

  				counter++;
  				Sub += a;

  				while (counter > 0) {
  					b = topology.charAt(position) + "";

  					if (b.equals(pl)) {
  						counter++;
  					}

  					if (b.equals(pr)) {
  						counter--;
  					}

  					Sub += b;

  					position++;
  				}// while

  				if(print2)System.out.println(Sub);

  				subtopologies[counterSubtop] = Sub;

  				counterSubtop++;

  			}// if a = "("
  		}// for

  		return subtopologies;
  		
  	}// topology

  	private static String[] leaves(int m, String[] subtop) {
  		
  		//collects the leaves of every subtopology in alphabetical order
  		if(print1)System.out.println("Leaves are found");
  		
  		int n;

  		String s;
  		String c;
  		String[] myLeaves = new String[m];
  		
		// First pass keeps each non-null subtree's leaf letters in text order. The second pass
		// rewrites them in alphabet order, so "(B,A)" and "(A,B)" both give "AB".
		for (int i = 0; i < m; i++) {
			
			s = subtop[i];
			
			if(s != null) {
				
				myLeaves[i] = "";

				n = s.length();

				for (int j = 0; j < n; j++) {
					c = subtop[i].charAt(j) + "";
					if (leaves.contains(c))
						myLeaves[i] += c;
				}
				if(print1)System.out.println(subtop[i] + " " + myLeaves[i]);
			}
		}
		if(print1)System.out.println("Leaves are listed orderly");
		for (int i = 0; i < m; i++) {
			s = subtop[i];
			
			if(s != null) {
				s = myLeaves[i];
				
				myLeaves[i] = "";

				n = leaves.length();

				for (int j = 0; j < n; j++) {
					c = leaves.charAt(j) + "";
					if (s.contains(c))
						myLeaves[i] += c;
				}
				if(print1)System.out.println(subtop[i] + " " + myLeaves[i]);
			}
		}
		return myLeaves;
  	}//leaves
  	  
  	private static String[] inner(int m, String[] subtop) {
  		
  		//collects the inner nodes of every subtree in alphabetical order
  		if(print1)System.out.println("\nInternal nodes are found");
  		
  		int n;

  		String s;
  		String c;
  		String[] myNodes = new String[m];
  		
		// Same two passes with node letters. Repeats collapse, so "(Ab,Db)" gives "b".
		for (int i = 0; i < m; i++) {
			
			s = subtop[i];
			
			if(s != null) {
				
				myNodes[i] = "";

				n = s.length();

				for (int j = 0; j < n; j++) {
					c = subtop[i].charAt(j) + "";
					if (internalNodes.contains(c))
						myNodes[i] += c;
				}
				if(print1)System.out.println(subtop[i] + " " + myNodes[i]);
			}
		}
		if(print1)System.out.println("Inner nodes are listed orderly");
		for (int i = 0; i < m; i++) {
			s = subtop[i];
			
			if(s != null) {
				s = myNodes[i];
				
				myNodes[i] = "";

				n = internalNodes.length();

				for (int j = 0; j < n; j++) {
					c = internalNodes.charAt(j) + "";
					if (s.contains(c))
						myNodes[i] += c;
				}
				if(print1)System.out.println(subtop[i] + " " + myNodes[i]);
			}
		}
		return myNodes;
  	}//inner   	
   
  	
  	private static boolean comparison(String[] Leaves1, String[] Leaves2, String[] Inner1, String[] Inner2) {
  		//pairs of subtrees with the same set of leaves and of inner nodes are stored in the hashtable
  		if(print5)System.out.println("\nComparison of leaves and nodes");
  		Boolean recAllowed = false;
  		int m = Leaves1.length;
  		int n = Leaves2.length;
  		
  		Integer counter = 0;
  		hashtable.clear();
  		
  		// Index 0, the whole tree, is skipped on both sides, so whole trees are never swapped. A
  		// pair qualifies when both the sorted leaf set and the sorted node set agree, and every
  		// qualifying pair is stored with keys in the order found.
  		for(int i = 1; i < m; i++) {//subtree#0 = tree
  			for(int j = 1; j < n; j++) {
  				if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j])) {
  					subTree1 = subtrees1[i];
  					subTree2 = subtrees2[j];
  					recAllowed = true;
  					if(print5)System.out.println("Sets of leaves are EQUAL " + i + "  " + Leaves1[i] + "  " + j + "  " + Leaves2[j]);
  					String val[]= {subTree1,subTree2};
  					hashtable.put(counter, val);
  					counter++;
					
  					if(Inner1[i].equals(Inner2[j])) {
  						if(print5)System.out.println("Sets of inner nodes are EQUAL " + i + "  " + Inner1[i] + "  " + j + "  " + Inner2[j]);
  					}//ifInner
  					else {
  						if(print5)System.out.println("Sets of inner nodes are DIFFERENT " + i + "  " + Inner1[i] + "  " + j + "  " + Inner2[j]);
  					}//else
				}//ifLeaves
  				else {
  					if(print5)System.out.println("Sets of leaves are DIFFERENT " + i + "  " + Leaves1[i] + "  " + j + "  " + Leaves2[j]);
  				}//else
  			}//forj
  		}// fori
  		
  		return recAllowed;
  	}//comparison 
  	
  	private static String recombinationTrees(String tree1, String tree2) {
				
  		// The enumeration only counts the entries. Keys run from 0 to counter-1, so a random int
  		// in that range names a stored pair. counter is positive because the only shown call comes
  		// after comparison found a pair.
  		Enumeration<Integer> enumKey = hashtable.keys();
  		int counter = 0;

  		// Iterating hashtable
  		while (enumKey.hasMoreElements()) {
  			Integer key = enumKey.nextElement();
  			String[] val = hashtable.get(key);
  			
  			if(print3)System.out.println("Hasthtable " + key + "\n" + val[0] + "\n" + val[1]);
  			
  			counter++;
  		}
  		
  		Integer election = r.nextInt(counter);
  		
  		if(print5)System.out.println("Selected pair = " +  election);
  		
  		String val[] = hashtable.get(election);
  		
  		subTree1 = val[0];
  		subTree2 = val[1]; 
  		
  		if(print5)System.out.println("Recombinant subtrees " + "\n" + subTree1 + "\n" + subTree2);
  		
  		// String.replace swaps every occurrence, but a subtree containing a leaf letter occurs
  		// once.
  		treeRec1 = tree1.replace(subTree1,subTree2);
		treeRec2 = tree2.replace(subTree2,subTree1);  		
		
		if(print5)System.out.println("\nRecombination is allowed:"	+ "\nOriginal trees "
				+ "\n" + tree1 + "\n" + tree2 + "\nSwapping subtrees "
				+ "\n" + subTree1 + "\n" + subTree2 + 
				"\nRecombinant trees "
				+ "\n" + treeRec1 + "\n" + treeRec2);	
	
		// Only the first recombinant is returned. The second remains in treeRec2.
		return treeRec1;
  	}
    
    public static String recombinationMaster(String tree1,String tree2) {
    	// no crossovers at ROOT!
     			    		
    	String topo1 = deleteLengths(tree1);
		
		if (print5) {
			System.out.println(topo1 + " -> " + linkToNewick(topo1));
			System.out.println("\n Tree1 = " + tree1 + "\n Topo1 = " + topo1);
		}
      					
			// topo1's length only sizes an array that subtopologies' result replaces. m1 then
			// becomes the true subtree count.
			m1 = topo1.length();

			subtrees1 = new String[m1];
			subtrees1 = subtopologies(tree1);
			
			m1 = counterSubtop;
			
			String[] subtopologies1 = new String[m1];
			
			for(int i = 0; i < m1; i++) {		
				// simplify drops node letters but keeps lengths. leaves() reads only uppercase
				// letters, so lengths do not affect the comparison.
				subtopologies1[i] = simplify(subtrees1[i]);			
			}			
			
			if(print5)System.out.println();
			
			String Leaves1[] = new String[m1];
			Leaves1 = leaves(m1, subtopologies1);
			
			
			String Inner1[] = new String[m1];
			Inner1 = inner(m1,subtrees1);
							
			if(print5){
				System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");				
				for(int i = 0; i < m1; i++) {		
					if(subtopologies1[i] !=null) {
						
						if(print5)System.out.println(i + "   " +  subtrees1[i] + "   " + subtopologies1[i] + "   "
							+ Leaves1[i] + "   " + Inner1[i]);
					}
				}
			}
					
			if(print5)System.out.println();
					
			String topo2 = deleteLengths(tree2);
			
			if(print5) {
				System.out.println(topo2 + " -> " + linkToNewick(topo2));
				System.out.println("\n Tree2 = " + tree2 + "\n Topo2 = " + topo2);
			}
			
			int m2 = topo2.length();

			subtrees2 = new String[m2];
			subtrees2 = subtopologies(tree2);
			m2 = counterSubtop;
			String[] subtopologies2 = new String[m2];
			
			for(int i = 0; i < m2; i++) {		
				subtopologies2[i] = simplify(subtrees2[i]);			
			}//subtopologies 
			
			
			if(print5)System.out.println();
			
			String Leaves2[] = new String[m2];
			Leaves2 = leaves(m2,subtopologies2); 			
			
			String Inner2[] = new String[m2];
			Inner2 = inner(m2,subtrees2);
			if(print5) {
				System.out.println("\nSubtopologies, Leaves, Inner nodes");			
				for(int i = 0; i < m2; i++) {		
					if(subtopologies2[i] !=null) {
						if(print5)System.out.println(i + "   " + subtrees2[i] + "   " + subtopologies2[i] + "   "
							+ Leaves2[i] + "   " + Inner2[i]);
					}
				}
			}
			//comparison
			boolean recAllowed = comparison(Leaves1,Leaves2,Inner1,Inner2);
			
			String recombinant = "";
			
			if(recAllowed) {
				recombinant = recombinationTrees(tree1,tree2);
				if(print5)System.out.println("Recombinant tree = " + recombinant);
			}
			else {
				// Without a matching subtree pair, tree1 is returned unchanged.
				recombinant = tree1;
				if(print5)System.out.println("Recombination is not allowed");
			}		
		return recombinant;
    }//recombinationMaster 
 			
    /**
     * Rebuilds each tree from decoded lengths: every length is floored and rewritten as "d.0", and
     * each node letter gets one value, the one decoded last. Slot 0 is left as it is.
     */
    public static void correction() {
    	
    	//correction on recombinant tree
    	
    	for(int i = 1;i<N;i++) {
    		decoderLengths(newTrees[i]);//arrays
    		String topo=deleteLengths(newTrees[i]);//strings
    		newTrees[i] = insertLengths(topo);//string
    	}
    }
    
    //single-point crossover; s is kept when the result is not a tree
    private static String rec(String s, String t) {
    	
    	String t2 = "";
    	String s1 = s;
    	
    	String recombinant = "";
    	
    	int m = s.length();
    	
    	// The cut lies in 1..m-1, so each parent gives at least one character. With m = 36 and cut
    	// 12, characters 0..11 come from s and 12..35 from t. All trees share one length, 18 per
    	// leaf minus 18, so t.substring stays in range.
    	if(m > 2) {
    		int m1 = r.nextInt(m-1)+ 1;//recombination position
    		s1 = s.substring(0,m1);
    		t2 = t.substring(m1);    		
    	}    	
    	recombinant = s1.concat(t2);
    	
    	if(isTree(recombinant)) {
    		if(print6)System.out.println("\nRECOMBINATION was possible \n");
			return recombinant;
		}
    	if(print6)System.out.println("\nRECOMBINATION was NOT possible \n");
    	return s;
    }
    
    public static void recombination() {
    	if(print6)System.out.println("\n====RECOMBINATION \n");
    	
    	newTrees[0] = trees[0];//best tree is never recombined
    	    	
    	for(int i = 1;i<N;i++) {
    		int j = i;
    		String t1 = "";
    		String t2 = "";
    		// The partner is redrawn until it differs from i.
    		while(i==j) {
    			j = r.nextInt(N);
    		}
    		
    		if(print5)System.out.println("\n==RECOMBINATION OF INDIVIDUALS "+ i + " and " + j);
    		
    		// Partners are read from trees, which is not updated until every slot is done, so each
    		// crossover uses pre-recombination parents.
    		t1  = trees[i];
    		t2 = trees[j];    	    				    				
    		newTrees[i] = rec(t1,t2);  		
    	}
    	
    	if(print5)System.out.println("Recombination output");
    	for (int i = 0; i < N; i++) {
			trees[i] = newTrees[i];
			if(print5)System.out.println(trees[i]);
		}
    }
    
    private static void evolution ()
    {
    	// Runs generations 1..numberOfGenerations-1 and stops early after a generation that
    	// produced distance 0.
    	for (int i = 1; (i < numberOfGenerations) & workDone; i++) { //generation= 1->max
       				
			generation = i;   
			
			if (i%lapse == 0)
				print7 = true;
			else
				print7 = false;
					
			if (print7)
				System.out.println("\n===GENERATION  = " + i);
			
			// Order per generation: clone by fitness, mutate, recombine, then rescore. The new
			// scores feed the next generation's cloning.
			selectiveCloning();
			mutation();
			recombination();

			assessFitnesses();
			scaleFitnesses();
		}// forGeneration
    	//output
    	
		bestTopology = simplify(deleteLengths(bestTree));
		
		//titles of the drawing window
		title1 = "Target tree = " + targetTree;
		title2 = "Best     tree = " + bestTree;
		title3 = "Distance to target = " + bestDistance;	
		
		// bestTree's lengths must be loaded before associatedMatrix, which also leaves Record
		// holding the best tree.
		decoderLengths(bestTree);							
		double[][] M = associatedMatrix(bestTree);//lengthsLeaves and lengthsInnerLinks
		
		// The DrawBiTree19 constructor copies title1..title3 into labels, so the titles must be
		// set before this line. The inner class needs the enclosing instance newContentPane.
		draw = newContentPane.new DrawBiTree19();
		draw.setLocation(500,100);
		draw.createAndShowGUI();
		
		if(!workDone)System.out.println("\n \nSOLUTION HAS BEEN FOUND: \nat generation " + generation);
		
		System.out.println("\nSummary at  generation " + generation + 
				"\nTarget tree   = \n"
				+ targetTree + " \nBest tree = \n" + bestTree + " \nDistance to target = " + bestDistance
				+ " \nBest distance at initialization = " + distance0
				+ "\nTarget topology = \n" +
				targetTopology + "\nBest topology = \n" + bestTopology);
		
		printMatrix(M, "Distance matrix associated to best tree");
		printMatrix(targetMatrix, "Distance matrix associated to target tree");
    }
    
	/**
	 * Compares strings with node letters removed but lengths kept. Returns the first matching
	 * index, or -1 if none matches.
	 */
	public static int findTheBest(String tree) {
    	//finds the best tree for a topology
    	
    	String selectedTopology = simplify(tree);
    	String thisTopology = "";
    	String thisTree = "";
    	
    	int bestPosition = -1;
    	
    	for(int i = 0; i < indexOfTopologies;i++) {
    		thisTree = bestTreeOfTopology[i];
    		thisTopology = simplify(thisTree);
    		
    		if(selectedTopology.equals(thisTopology)) {
    			bestPosition = i;
    			return bestPosition;
    		}
    	}
    	
    	return bestPosition;
    }
    
	public static void makeInput(String bTree) {
		// we make an Input for drawing subroutines
		if (print)
			System.out.println("bTree at makeInput ////// " + bTree);
		int counter = 0;
		int l = bTree.length();
		String thisChar = "";
		String address = "";
		String binNumbers = "01";

		// Collects '0' and '1' as branch digits. Each leaf records the digits seen since the
		// previous leaf and then its letter, and length digits 0 and 1 are read as branch digits
		// too.
		for (int i = 0; i < l; i++) {

			thisChar = bTree.charAt(i) + "";

			if (binNumbers.contains(thisChar))
				address += thisChar;

			if (leaves.contains(thisChar)) {
				Record[counter] = address;
				
			counter++;
			Record[counter] = thisChar;
			counter++;

			address = "";
			}
		}// for

			if (print) {
				for (int i = 0; i < counter; i += 2) {

					System.out.println(Record[i] + " bbbb " + Record[i + 1]);
				}
			}

		lastUsedPosition = counter;

		if (print) {
			System.out.println("lastUsedPosition ==== " + lastUsedPosition);
		}
	}

	private static String reverser(String word) {
		return new StringBuilder(word).reverse().toString();
	}

	private static String cleanTree(String tree) {
		
		if (print2)
			System.out.println("Input tree at cleanTree = \n " + tree);

		String treeClean = "";
		String numeric = ".:0123456789";
		String plusMinus = "+-";

		String thisChar = "";

		boolean leaf = false;

		int l = tree.length();

		// Pass 1 drops lengths. Pass 2 drops the +/- run between a leaf and its node, so "+-B+a"
		// becomes "+-Ba". Leaves keep their address, and only nodes that follow a ')' keep one.
		for (int i = 0; i < l; i++) {

			thisChar = tree.charAt(i) + "";

			if (!numeric.contains(thisChar))
				treeClean += thisChar;
		}// 1st for

		if (print2)
			System.out.println("Tree without numerics = \n" + treeClean);

		l = treeClean.length();
		String treeOut = "";

		for (int i = 0; i < l; i++) {

			thisChar = treeClean.charAt(i) + "";

			if (leaves.contains(thisChar))
				leaf = true;

			// plus/minus chars between a leaf and its node are dropped
			if (!(leaf & (plusMinus.contains(thisChar))))
				treeOut += thisChar;

			if (internalNodes.contains(thisChar))
				leaf = false;
		}// 2st for

		if (print2)
			System.out.println("Tree at output of cleanTree = \n" + treeOut);

		return treeOut;
	}// cleanTree

	private static void findPaths(String tree) {
		if (print2)
			System.out.println("Input tree at findPaths = \n" + tree);

		int l = tree.length();

		String plusMinus = "+-";

		// temporal variables
		String path = "";
		int level = 0;

		String address, leaf;

		// fills Paths[] with the path from every leaf up to the root node "a"

		String treeReversed = reverser(tree);
		
		if (print2) {
			System.out.println("Reversed tree = " + treeReversed);
		}

		int position;
		String branch;
		int newLevel;

		// For the seed, "((++Aa,+-Ba),-Ca)" gives the paths "Aa+", "Ba+" and "Ca-": the leaf, its
		// node, any higher nodes up to a, and finally the root side taken from the first address
		// character.
		for (int k = 0; k < numberOfLeaves; k++) {

			leaf = leaves.charAt(k) + "";
			// Searching the reversed string means the characters right after the leaf are its
			// address read backwards. Prepending them below restores the order.
			position = treeReversed.indexOf(leaf);
			
			if (position > -1) {//leaf found
				
				if (print2)
					System.out.println("\nLeaf = " + leaf);					
				
				address = "";					
				
				boolean go = true;
				
				for (int i = position + 1; i < l & go; i++) {
					
					String thisChar = treeReversed.charAt(i) + "";

					if (plusMinus.contains(thisChar)) {
						address = thisChar + address;
					} else {
						go = false;
					}
				}

				level = address.length();

				if (print2)
					System.out.println("LeafAddressLevel  = " + leaf + address + level);

				branch = address.charAt(0) + "";
				position = tree.indexOf(leaf);

				String nextChar = tree.charAt(position + 1) + "";

				path = leaf + nextChar;

				go = true;

				if (nextChar.contentEquals("a")) {
					path += branch;

					if (print)
						System.out.println("Path short = " + path);
				}

				else {
					String iChar = "";

					// Scans right of the leaf for nodes that close enclosing subtrees. A node is
					// added when its address is shorter than the last one added, meaning it sits
					// higher, until a is reached.
					for (int i = position + 2; i < l & go; i++) {

						iChar = tree.charAt(i) + "";

						newLevel = 0;

						if (internalNodes.contains(iChar)) {

							if (iChar.contentEquals("a")) {

								path += iChar;// Path has been found

								go = false;
							}

							else {// internal node not a

								if (print)
									System.out.println("Internal node not a) = " + iChar);

								// rP is the node's index in the reversed string, so rP+1 is the
								// character before it in the original. Only nodes preceded by an
								// address, those after a ')', are candidates.
								int rP = l - i - 1;

								String nextNewChar = treeReversed.charAt(rP + 1) + "";

								if (plusMinus.contains(nextNewChar)) {

									if (print)
										System.out.println("next candidate = " + iChar);

									String addressNew = "";
									String thatChar = "";

									boolean go2 = true;

									for (int j = rP + 1; j < l & go2; j++) {

										thatChar = treeReversed.charAt(j) + "";

										if (plusMinus.contains(thatChar)) {
											addressNew = thatChar + addressNew;
										} else {
											go2 = false;
										}
									}

									if (print)
										System.out.println("AddressNew " + iChar + addressNew);

									newLevel = addressNew.length();

									// the node is on the path only if it lies at a lower level
									if ((newLevel < level) & !nextChar.contentEquals(iChar)) {

										path += iChar;

										level = newLevel;

										if (print)
											System.out.println("Path newLevel= " + path);
									}
								}
							}// else not a

						}// if internal node
					}// for iChar

					// at last the branch of leaf is added to the path
					path += branch;

				}// else nextChar is not a
			}// if position
			if (print2)
				System.out.println("Path completed  = " + path);
			
			Paths[k] = path;

		}// for leaves
	}// findPaths
	
	private static void pathFinder(String tree) {
		
		String tree2 = cleanTree(tree);
		findPaths(tree2);
	}
	
	private static String grammar(String path) {
		
		int n = path.length();
		String thisChar = "";
		String nextChar = "";
		String oldPath = path;

		// after having concatenated the paths 
		// we eliminate every duplication from the string, and
		// plus-minus = minus-plus = "a"

		String plusMinus = "a+-a";// plus-minus = a
		String minusPlus = "a-+a";// minus-plus = a

		String two = "";

		int N = path.length();
		
		// Each pass removes equal adjacent pairs after the first character, every copy of them at
		// once. A removal can create a new pair, so up to N-1 passes run. For example, "Aa++aB"
		// loses "++" and then "aa", giving "AB".
		for (int j = 1; j < N; j++) {

			int i = 1;

			while (i < n - 1) {

				thisChar = path.charAt(i) + "";
				nextChar = path.charAt(i + 1) + "";

				two = thisChar + nextChar;

				// deleting aa (aa-aa)
				if (thisChar.contentEquals(nextChar)) {

					i+=2;
					path = path.replace(two,"");	
					}
				else
					i++;				
				
				n = path.length();
				}
		}
		
		// Paths on opposite sides of the root meet as "a+-a" or "a-+a". Collapsing that to one a
		// keeps a's link length in the sum, so A to C in the seed becomes "AaC".
		if (path.contains(plusMinus))
			path = path.replace(plusMinus, "a");
		if (path.contains(minusPlus))
			path = path.replace(minusPlus, "a");

		if (print2)
			System.out.println("input = " + oldPath + " output = " + path);

		return path;
	}//grammar
	
	private static double[][] matrixBuilder() {

		// distance between two leaves = sum of the lengths of the links on the path between them
		double[][] M = new double[numberOfLeaves][numberOfLeaves];

		String pathLeafToa = "";
		String pathaToLeaf = "";
		String pathLeafiToLeafj = "";
		String leaf = "";
		String innerNode = "";

		int p;

		int n;

		for (int i = 0; i < numberOfLeaves; i++) {
			for (int j = 0; j < numberOfLeaves; j++) {

				pathLeafToa = Paths[i];// path from leaf-i to the root
				pathaToLeaf = reverser(Paths[j]);

				// Leaf i's path followed by leaf j's reversed path, with the shared part cancelled
				// by grammar, leaves leaf i, the nodes between them, and leaf j.
				pathLeafiToLeafj = pathLeafToa + pathaToLeaf;
				
				pathLeafiToLeafj = grammar(pathLeafiToLeafj);

				// Distance = both leaf links plus the link length of every node in between. For
				// "AaC" with A 5, a 3 and C 4, the result is 12.
				if (i != j) {
					// 1st
					leaf = pathLeafiToLeafj.charAt(0) + "";
					p = leaves.indexOf(leaf);
					
					double distance = lengthsLeaves[p];
					// 2nd
					n = pathLeafiToLeafj.length();

					for (int k = 1; k < n - 1; k++) {
						innerNode = pathLeafiToLeafj.charAt(k) + "";
						p = internalNodes.indexOf(innerNode);

						distance += lengthsInnerLinks[p];
					}// for k
					// last

					leaf = pathLeafiToLeafj.charAt(n - 1) + "";
					p = leaves.indexOf(leaf);
					
					distance += lengthsLeaves[p];

					M[i][j] = distance;
				}// if not i==j
				else {
					M[i][j] = 0;
				}
			}// for j
		}
		return M;
	}// matrixBuilder
		
	private static String toQuasiBinaryInner(String tree) {

		// insert +-elements inside tree
		if (print2)
			System.out.println("Input tree at toQuasiBinaryInner = \n" + tree);

		String treeToBi = "";
		String numeric = ".:0123456789";

		String address = "";
		
		String content = "";
		String thisChar = "";
		String nextChar = "";
		String previousChar = "";

		int l = tree.length();
		
		for (int i = 0; i < l; i++) {

			thisChar = tree.charAt(i) + "";

			if (i < l - 1)
				nextChar = tree.charAt(i + 1) + "";
			else
				nextChar = "end";

			if (i > 0)
				previousChar = tree.charAt(i - 1) + "";
			else
				previousChar = "start";
			
			// Tracks a branch address: '(' appends +, a ',' after a length appends -, a ')' before
			// ',' turns the last step into -, and a node drops the last step, with empty becoming
			// +. The seed tree gives "((++A:5.0+a:3.0,+-B:2.0+a:3.0),-C:4.0+a:3.0)".
			if (thisChar.contentEquals("(")) {

				content += thisChar;
				address += '+';
				if (print)
					System.out.println("Address = " + address);
			}
			
			if (leaves.contains(thisChar)) {
				treeToBi = treeToBi + content + address + thisChar;
				content = "";
			}

			if (numeric.contains(thisChar))
				treeToBi += thisChar;
			
			if (internalNodes.contains(thisChar)) {
				
				int m = address.length();
				
				if (m > 0)
					address = address.substring(0, m - 1);

				if (address.contentEquals(""))
					address = "+";

				treeToBi += address + thisChar;
			}
			
			if (thisChar.contentEquals(",")) {
				
				treeToBi += thisChar;

				if (print)
					System.out.println("Address at ,1   = " + address);

				if (numeric.contains(previousChar)) {
					address += '-';
				}

				if (print)
					System.out.println("Address at ,2   = " + address);

			}// ","
			
			if (thisChar.contentEquals(")")) {
				
				treeToBi += thisChar;

				if (nextChar.contentEquals(",")) {

					int m = address.length();
					if (m > 0)
						address = address.substring(0, m - 1) + "-";
				}// )?
			}// ")"
		}//for i

		return treeToBi;
	}// toQuasiBinaryInner
	
	public static void makeInputInner(String bTree) {
		 
		int counter = 0;
		int l = bTree.length();
		String thisChar = "";
		String address = "";
		String binNumbers = "+-";	
		String numeric = ".:0123456789";

		for (int i = 0; i < l; i++) {

			thisChar = bTree.charAt(i) + "";

			if (binNumbers.contains(thisChar))
				address += thisChar;

			// Each leaf or node occurrence adds an (address, label) pair to Record, such as ("++",
			// "A") and then ("+", "a").
			if (leaves.contains(thisChar) || internalNodes.contains(thisChar)) {
				Record[counter] = address;
				counter++;
				Record[counter] = thisChar;
				counter++;

				address = "";
			}

			if (numeric.contains(thisChar)) {
				// Digits, ':' and '.' join the label just recorded, giving e.g. "A:5.0". A numeric
				// character before any label would index slot -1.
				Record[counter - 1] += thisChar;
			}//the length is appended to the last label

		}// for

		if (print) {
			for (int i = 0; i < counter; i += 2) {

				System.out.println(Record[i] + " bbbb " + Record[i + 1]);
			}
		}//for

		lastUsedPosition = counter;

		if (print) {
			System.out.println("lastUsedPosition ==== " + lastUsedPosition);
		}
	}//makeInputInner

	/**
	 * Rows and columns are labelled with leaf letters through leaves.charAt, which limits the
	 * matrix to 26 rows.
	 */
	private static void printMatrix(double[][] Matrix, String title) {
		System.out.println("\n" + title);
		int j;
		// datas
		int m = Matrix.length;

		System.out.print("\t");

		for (j = 0; j < m; j++) {
			System.out.print(leaves.charAt(j) + "\t");
		}
		System.out.println();

		for (int i = 0; i < m; i++) {
			System.out.print(leaves.charAt(i) + "\t");
			for (j = 0; j < m; j++) {
				System.out.print(Matrix[i][j] + "\t");
			}
			System.out.println();
		}
	}// printMatrix
	
	public static double[][] associatedMatrix(String tree) {

		// Like distanceMatrix, but it also fills Record for drawing. Both take the lengths from
		// the shared arrays, not from the string.
		String bTree = toQuasiBinaryInner(tree);

		if (print2) {
			System.out.println("Input tree  at translate = " + tree);
			System.out.println("Selected tree in pseudo-Newick's notation = \n" + simplify(tree));

			System.out.println("Tree in quasi-binary notation: \n" + bTree);
		}
		
		makeInputInner(bTree);
		pathFinder(bTree);
		
		double[][] M = matrixBuilder();

		return M;
	}// distance matrix from tree (as newick string)  

	private static double absDistance(int n, double[][] M1, double[][] M2) {

		double abs = 0;

			// Only pairs with i<j are summed, because symmetric matrices repeat the lower half.
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					abs += (Math.abs(M1[i][j] - M2[i][j]));
				}
			}
			return abs;
	}
	
	/**
	 * Scoring variant of associatedMatrix that leaves Record untouched.
	 */
	private static double[][] distanceMatrix(String tree) {
		
		String s = toQuasiBinaryInner(tree);
		
		if (print4)
			System.out.println("\n Tree = " + s);

			pathFinder(s);
			double[][] M = matrixBuilder();

		return M;
	}
//xxxxxxxxxxxxxxxxxxx  drawing stuff   xxxxxxxxxxxxxxxxxxxxxxxxx       	
	
    class DrawBiTree19 extends JPanel {    	
	private static final long serialVersionUID = 1L;
	
	private JPanel drawingPane39;
	JScrollPane scroller;
	
	int verticalSize;
	int horizontalSize;
	int scale = 1;
	int horizontalLength  = 30;
	int verticalLength = 10;
	String NwTree = "";    	
	boolean print = false;	
	int[] yCoordinate = new int[1000];
	int maxValueOfY = 0;  	
  	int minValueOfY = 100000;
	
	JLabel instruct1;
	JLabel instruct2;
	JLabel instruct3;
		
	/**
	 * Three labels at the bottom show the titles, and the tree pane scrolls in the centre at
	 * 500x900.
	 */
	public DrawBiTree19() {
		super(new BorderLayout());
		
		JPanel instructionPanel = new JPanel(new GridLayout(0, 1));
		
		instruct1 = new JLabel(title1);
		instruct2 = new JLabel(title2);
		instruct3 = new JLabel(title3);
			
			instructionPanel.setFocusable(true);
			instructionPanel.add(instruct1);
			instructionPanel.add(instruct2);
			instructionPanel.add(instruct3);
			
			drawingPane39 = new drawingPane39();
			drawingPane39.setBackground(Color.white);
						
			JScrollPane scroller = new JScrollPane(drawingPane39);
		    scroller.setPreferredSize(new Dimension(500, 900));
		    scroller.revalidate();
			
			add(instructionPanel, BorderLayout.PAGE_END);
			add(scroller, BorderLayout.CENTER);
			
		}

  	//inner class
  	class drawingPane39 extends JPanel {
			private static final long serialVersionUID = 1L;
		
			
			int centerX = 1;
			int centerY = 1;
			
			
			
			Dimension center = new Dimension(centerX,centerY);
			
			int x00, y00, x11, y11, H, V;
					
			String path = "";
			char direction;   		   		
			
			int xMax = 0;
			boolean first = true;   						
  	
			private void sizeOfTree(Graphics2D g2d) {
      						
				  				
				Font font = g2d.getFont();
				FontMetrics metrics = g2d.getFontMetrics(font);
				int lengthText = metrics.stringWidth("Aa") + 2;
				int hgt = metrics.getHeight() + 8;
				
				if(print)System.out.println("height of letters = " + hgt);
						
				// Each level moves H = 30 pixels right. verticalLength becomes twice the
				// text-based height, so the first vertical step spans 2 * verticalSize and each
				// deeper step half the previous one.
				H = scale * horizontalLength;   				
		        V = scale * verticalLength;
		     
		        horizontalSize = lengthText + H * numberOfLeaves;
		        verticalSize = hgt * numberOfLeaves;
		        
		        //real size of tree
		        Dimension area = new Dimension(horizontalSize, 20*verticalSize);
		        
		        drawingPane39.setPreferredSize(area);
		        drawingPane39.revalidate();
		        
				// y00 starts 600 pixels below verticalSize; the drawing code flips y as
				// verticalSize - y, so larger y values appear higher on screen.
				verticalLength = 2*verticalSize;
				x00 = scale*centerX;
		        y00 = scale*centerY + verticalSize - 600;
		        
		        x11 = x00 + scale * horizontalLength;
		        y11 = y00;
  				
  			}//sizeOfTree
  			
  			private void DrawTree3(Graphics2D g2d, Dimension center) {  				
  				
  				if(print) {
  					System.out.println("LastUsedPosition at DrawTree3=  " + lastUsedPosition);
  				}
  				
  				for(int i = 0;i<lastUsedPosition;i+=2) {
  					
  					path = Record[i];
  					
					if(print) System.out.println(i + " Path = " + path);
					
					Dimension newCenter = new Dimension(center.width, center.height);
					V = scale*verticalLength;
   					
					// Follows a label's address from the centre: + draws a segment up, - draws one
					// down, then a segment H to the right, and V halves each step. V = 160 gives
					// vertical steps of 160, 80 and 40.
					for(int j = 0;j<path.length();j++) {
						
						direction = path.charAt(j);
						int x0 = newCenter.width;
						int y0 = newCenter.height;

						int x1 = x0;
						int y1;
					
						if(direction == '+') {
							y1 = y0 + V;
							newCenter.height += V;
						}
						else {
							y1 = y0 - V;
							newCenter.height -= V;
						}
					
						g2d.drawLine(x0, verticalSize - y0, x1, verticalSize - y1);
						
						g2d.drawLine(x1, verticalSize - y1, x1 + H, verticalSize - y1);
						
						if(verticalSize - y1 > maxValueOfY) {
							maxValueOfY = verticalSize - y1;
						} 						
						if(verticalSize - y1 < minValueOfY) {
  							minValueOfY = verticalSize - y1;
						}   							
						
						newCenter.width += H;
					
						V /= 2;
						
						// While the target tree is drawn, xMax tracks its right edge, so the best
						// tree starts 30 pixels beyond it.
						if(first & xMax < (x1 + H)) {
							xMax = x1 + H;
						}							
					} //for j
  				} // for i
  				
  			} // DrawTree3
  			
  			private void drawStrings(Graphics2D g2d, Dimension center) {
				int counter = 0;
				yCoordinate[counter] = verticalSize - y00;				
					
				for(int i = 0; i < lastUsedPosition; i+=2) {
												
					path = Record[i];
					String s = Record[i+1]; 
			        						
					Dimension target = new Dimension(center.width, center.height);
					V = scale*verticalLength;
		
				// Walks the same address from a centre one H left of DrawTree3's, so each label is
				// written just above the left end of its last horizontal segment.
				for(int j = 0;j<path.length();j++) {
					
					direction = path.charAt(j);					
					
					if(direction == '+') {
						target.height += V;
					}
					else {					
						target.height -= V;
					}  										
					target.width += H;					
					V /= 2;					
				} // for j
				
				// The label includes its length, e.g. "a:3.0".
				g2d.drawString(s, target.width + 1, verticalSize - target.height - 1);
				
				yCoordinate[counter] = verticalSize - target.height - 4;
				counter++;   				
  			} // for i
  				
  		} // drawStrings

  		private void drawBasic(Graphics2D g2d) {
  			
  			g2d.setColor(Color.red);
  			
  			sizeOfTree(g2d);
  			
  			if (inputMatrix) xMax = 0;//only the best tree is drawn
  			else {
  			// Painting reloads the shared lengths and Record for each drawn tree, so every repaint
  			// overwrites lengthsLeaves, lengthsInnerLinks, Record and Paths.
  			decoderLengths(targetTree);
  			associatedMatrix(targetTree);//fills Record for the target tree
  			
  			center = new Dimension(x11, y11);  				
  			DrawTree3(g2d, center);  	  			
  			
  			center = new Dimension(x00, y00); 
  			drawStrings(g2d, center);         			
  			}

  			// Clearing first after the target is drawn freezes xMax for the best tree and for
  			// later repaints.
  			first = false;
  			
  			decoderLengths(bestTree);  			  			
  	  		associatedMatrix(bestTree);//fills Record for the best tree
  	  		
  	  		center = new Dimension(xMax + 30, y11);        			
  			DrawTree3(g2d, center);  			
  			  			
  			center = new Dimension(xMax - scale * horizontalLength + 30, y00);         			
  			drawStrings(g2d, center);
  		}       		
  		
  		protected void paintComponent(Graphics g) {
  			super.paintComponent(g);
  			Graphics2D g2d = (Graphics2D)g;
  			Font font = new Font("Arial", Font.PLAIN, 12);
  			g2d.setFont(font);
  	  		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
  	    	drawBasic(g2d);
  		 }
  	}//drawingPane39
       	    	
  	/**
  	 * A fresh DrawBiTree19 becomes the content pane. This instance only supplies the location
  	 * evolution set, (500, 100). Closing the frame disposes it rather than calling System.exit.
  	 */
  	void createAndShowGUI() {
  		
  		 //Create and set up the window.
  		 JFrame frame = new JFrame(titleFrame);
  		 frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
  		 
  		 //Add content to the window.
  		 JComponent newContentPane39 = new DrawBiTree19();
  		 
  		 
  		 newContentPane39.setOpaque(true); //content panes must be opaque
  		 
  		 frame.setContentPane(newContentPane39);
   		 
  		 //Display the window.
  		 frame.pack();  		 
  		 frame.setLocation(getLocation()); // where the caller placed this panel
  		 frame.setVisible(true);
  	}//createAndShowGUI
                
    }//DrawBiTree19
}//class
