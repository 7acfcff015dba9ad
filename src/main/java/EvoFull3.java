/*
 * Evolves rooted trees, with upper-case leaf letters and lower-case node letters, so that the
 * matrix of leaf-to-leaf path lengths comes close to a target distance matrix, then draws the best
 * tree in a Swing window. A tree is a string in which each leaf letter is followed by a node
 * letter, and after insertLengths every letter carries ':length' for its link. New leaves are
 * grown from a three-leaf seed by generateChild and removed again, newest first, by
 * deleteLastLeaf. A population of N strings passes through fitness-proportional cloning, mutation
 * of lengths and topology, and recombination by swapping subtrees with identical leaf and node
 * sets; each tree is scored by absDistance from its matrix to the target. Almost all state is
 * static: the lengths of the tree being handled live in lengthsLeaves and lengthsInnerLinks, so
 * decoderLengths must load a tree before its matrix is built or its lengths are reinserted, and
 * the letter counters must match the trees being edited.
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

public class EvoFull3 extends JPanel {

private static final long serialVersionUID = 1L;
/**
 * When true, the hard-coded targetMatrix is checked and used as the target; when false, a random
 * target tree is grown and its own matrix replaces targetMatrix.
 */
private static boolean inputMatrix = false;
/**
 * Row and column i belong to leaf letter i (A, B, ...), so when inputMatrix is true the size of
 * this matrix fixes numberOfLeaves.
 */
private static double[][] targetMatrix = {{0,8,3,14,10,12},
		                                  {8,0,9,10,6,8},
		                                  {3,9,0,15,11,13},
		                                  {14,10,15,0,10,8},
		                                  {10,6,11,10,0,8},
		                                  {12,8,13,8,8,0}} ;
private static int numberOfLeaves ;
/**
 * Every tree starts from this shape: leaves A, B and C, each followed by node letter a, so all
 * trees share the leaf letters A up to leaves[nextLeafIndex].
 */
private static String seed = "((Aa,Ba),Ca)" ;
private static int distance0 ;
private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" ;
private static String internalNodes = "abcdefghijklmnopqrstuvwxyz" ;
/**
 * nextLeafIndex is the index of the newest leaf letter and nextIntNodeIndex that of the newest
 * node letter; the seed uses A..C and a, hence 2 and 0. generateChild raises both and
 * deleteLastLeaf lowers both.
 */
private static int nextLeafIndex = 2 ;
private static int nextIntNodeIndex = 0 ;
private static int maxNumberOfLeaves = leaves.length() ;
private static int nUndoRedo = 0 ;
private static boolean print1 = false ;
private static String original = "" ;
/**
 * Number of leaves grown on top of the seed's three; numberOfLeaves is 3 plus this, and it bounds
 * how many leaves one mutation removes and regrows.
 */
private static int nAdditionalLeaves = 1 ;
private static int N = 50 ;// number of individuals
private static int numberOfGenerations = 2001 ;
private static long generation = 0 ;
/**
 * Applied separately to each leaf length and each node length in mutateLengths.
 */
private static double m = 0.50 ;// mutation probability
/**
 * evolution prints a generation summary only when the generation number is a multiple of this.
 */
private static int lapse = 1000 ;// lapse for detailed print info
/**
 * Alternating entries: an address made of '+' and '-' signs, then the letter, with its length
 * text, that the address leads to; filled by makeInputInner or makeInput and read by the drawing
 * pane. At N 50 it holds 1000 entries.
 */
private static String[] Record = new String[20 * N];
private static int indexOfTopologies ;
private static String[] topologies = new String[N] ;
private static String[] trees = new String[N] ;
private static String[] newTrees = new String[N] ;
private static String[] bestTreeOfTopology = new String[N] ;
/**
 * Count of filled Record entries, twice the number of address and letter pairs; the drawing loops
 * stop there.
 */
private static int lastUsedPosition ;// not zero-based index
private static String selectedTree = "" ;
/**
 * Indexed by letter position: lengthsLeaves[k] belongs to leaf letter k and lengthsInnerLinks[k]
 * to node letter k. They hold the lengths of one tree at a time, so each user must load or
 * reinsert them before another tree overwrites them.
 */
private static int[] lengthsLeaves = new int[maxNumberOfLeaves] ;
private static int[] lengthsInnerLinks = new int[maxNumberOfLeaves] ;
private static Random r = new Random() ;
/**
 * Generated lengths run from 1 to maxLength-1 and mutated ones from 0 to maxLength-1;
 * isMatrixDistanceMatrix resets it from the input matrix.
 */
private static int maxLength = 10 ;// maximum length of links
/**
 * Paths[k] is the route from leaf k up to node a, written by findPaths and combined in pairs by
 * matrixBuilder.
 */
private static String[] Paths = new String[maxNumberOfLeaves];
private static String targetTree ;
private static String targetTopology ;
private static String bestTopology ;
private static double[] distance = new double[N] ;// distances of trees to target
private static double[] fitness = new double[N] ;// fitness ranges from 0 (the worst) to 1 (the best)
private static int best ;// position of the tree with best fitness
private static String bestTree = "" ;
private static double bestDistance ;
/**
 * Cleared by assessFitnesses when a tree matches the target exactly; the evolution loop tests it
 * before each generation.
 */
private static boolean continueWork = true ;
private static boolean print = false ;// for debugging
private static boolean print2 = false ;// for debugging
private static boolean print3 = false ;// for debugging
private static boolean print4 = false ;// for debugging
private static boolean print5 = false ;// for debugging
private static boolean print6 = false ;// for debugging
private static boolean print7 = true ;// prints summary at desired levels
private static String titleFrame = "" ;
/**
 * The result panel's labels read these two strings when it is constructed, so evolution sets them
 * first.
 */
private static String title1 = "";
private static String title2 = "";
/**
 * Outer instance needed to create the non-static inner class DrawBiTree14.
 */
private static EvoFull3 newContentPane = new EvoFull3() ;
private static DrawBiTree14 a ;
/**
 * Set by subtopologies to the number of bracketed subtrees it found; recombinationMaster reads it
 * right after each call.
 */
private static int counterSubtop ;// counter for subtopologies

/**
 * Target setup, initialization and every generation run inside invokeLater on the event dispatch
 * thread, and the result window opens at the end of evolution.
 */
public static void main(String[] args) {
SwingUtilities.invokeLater(new Runnable() {
	public void run() {
		if(inputMatrix) {
			EvoFull3.printMatrix(targetMatrix, "Input Matrix");
			// An input matrix that fails any distance-matrix check ends the program here.
			boolean isD = EvoFull3.isMatrixDistanceMatrix(targetMatrix);
			if(isD) System.out.println("\nMatrix is a distance matrix");
			else {
				System.out.println("Matrix is NOT a distance matrix");
				System.exit(0);
			}
			// The matrix size fixes the leaf count, and nAdditionalLeaves is what remains beyond
			// the seed's three leaves: 3 for the 6x6 default.
			numberOfLeaves = targetMatrix.length ;
			nAdditionalLeaves = numberOfLeaves-3 ;
		} else { 
		numberOfLeaves = 3 + nAdditionalLeaves ;
		String topology = randomTopology();// random topology
	    targetTopology = simplify(topology) ;
		// generateLengths must run before insertLengths, which reads the global length arrays to
		// write the target's lengths.
		generateLengths();// random lengths for links of target tree
        targetTree = insertLengths(topology);// input tree
		
		System.out.println("Target tree: each link has its own length = \n" + targetTree);
		targetMatrix = new double[numberOfLeaves][numberOfLeaves] ;
		// associatedMatrix reads the lengths still held in the global arrays from generateLengths,
		// which are the ones written into targetTree.
		targetMatrix = associatedMatrix(targetTree);// distance matrix associated to target
		
		printMatrix(targetMatrix, "Target Matrix");
		// Always 0, since a matrix compared with itself has no differences.
		double d= absDistance(numberOfLeaves,targetMatrix,targetMatrix) ;
		System.out.println("\nDistance from target matrix to target = " + d);
		}
		System.out.println("\nDefinition: \nDistance to target =  Absolute distance between target matrix  and \n" +
						   "the distance matrix associated to the tree with lengths of links that \n" +
						   "is the best fitting  of the topology.\n" +
						   "Perfect fitting: distance = 0 \n");
		// The distance matrix associated to the best tree must be close to the input matrix
		System.out.println("\nNumber of Generations = " + numberOfGenerations );
		if(print7)System.out.println("Number of leaves = " + numberOfLeaves + "\n" +
									 "Mutation rate = " + m + "\n" + 
									 "Population size = "+ N);
		// initialization must come first: it fills trees, distance, fitness and best, which the
		// first generation's selectiveCloning reads.
		initialization();// generates random set of rooted trees
		evolution();
		}
}
);

}
/**
 * Checks, in order, a zero diagonal, symmetry, strictly positive off-diagonal entries and the
 * triangle inequality over every ordered triple, and returns false at the first failure. On
 * success it also sets maxLength to the largest off-diagonal entry, cut to an int, plus one; a
 * largest entry of 15 gives 16, so generated lengths run from 1 to 15.
 */
private static boolean isMatrixDistanceMatrix(double [][] M) {
	int l = M.length;
	boolean isD = true;
	for(int u=0; u<l; u++) {
		if(M[u][u]!=0) {
			isD = false;
			return isD;
		}
	}
	for(int u=0; u<l; u++) {
		for(int v=u+1; v<l; v++) {
			if(M[u][v]!=M[v][u]) {
				isD = false;
				return isD;
			}
		}
	}
	for(int u=0; u<l; u++) {
		for(int v=u+1; v<l; v++) {
			if(!(M[u][v]>0)) {
				isD = false;
				return isD;
			}
		}
	}
	for(int u=0; u<l; u++) {
		for(int v=0; v<l; v++) {
			for(int w=0; w<l; w++) {
				if(!(M[u][v]<=(M[u][w]+M[w][v]))) {
					isD = false;
					return isD;
				}
			}
		}
	}
	double m = 0;
	for(int u=0; u<l; u++) {
		for(int v=u+1; v<l; v++) {
			if(M[u][v]>m) m=M[u][v];
		}
	}
	maxLength = (int)m + 1;
	return true;
	}
/**
 * Drops every node letter and keeps leaves, brackets, commas and any length text; '((Aa,Ba),Ca)'
 * becomes '((A,B),C)'.
 */
private static String linkToNewick(String newTree) {
	String tree = "" ;
	int l = newTree.length() ;
	for(int i = 0; i < l; i++) {
		char c = newTree.charAt(i) ;
		if(!(charIsInternalNode(c))) {
			tree = tree+c ;
	}
	}
	return tree ;
	}
/**
 * Resets both letter counters before growing, so every topology built here gains exactly
 * nAdditionalLeaves new leaves D, E, ... and leaves the counters at the full-tree values that
 * later deletions start from.
 */
private static String generateTopology() {
	nextLeafIndex = 2 ;
	nextIntNodeIndex = 0 ;
		String topology = seed ;
		for(int i=0; i < nAdditionalLeaves; i++) {
	topology=generateChild(topology);
		}
		return topology ;
	}
/**
 * Draws a fresh length from 1 to maxLength-1 for each of the first numberOfLeaves leaf slots and
 * node slots; with maxLength 10 that is 1 to 9.
 */
private static void  makeLengths() {
	for (int i=0;i<numberOfLeaves;i++) {
		lengthsLeaves[i] = 1 + r.nextInt(maxLength-1);// random lengths ranging from 1 to maxLength-1
		lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1);// random lengths ranging from 1 to maxLength-1
	}
}

private static void initialization() {
	System.out.println("\n====INITIALIZATION : ");
	if (print5)System.out.println("\nSeed = " + seed + " -> " + linkToNewick(seed));
	if (print7)System.out.println(N + " random topologies " +
			                      "and their trees are generated \n");
		for(int i=0; i < N; i++) {
			String topo1 = generateTopology() ;
			topologies[i]=topo1;
				String tree = insertLengths(topo1);
				// makeLengths must run before insertLengths, which reads the global arrays, so
				// trees[i] carries the lengths drawn for this individual.
				makeLengths();
				tree = insertLengths(topo1);// with random lengths
			trees[i] = tree;
			if (print6) {
				System.out.println("\n" + i + "   " + topo1 + " -> " + linkToNewick(topo1));
				System.out.println("Tree1 = " + tree);
				}
		}
		// Scores and rescales the starting population so that the first generation's cloning has
		// fitness values and a best index.
		assessFitnesses() ;
		scaleFitnesses() ;
	}
/**
 * For each tree it loads the lengths into the global arrays, builds the tree's leaf distance
 * matrix and records absDistance to the target; decoderLengths must come before distanceMatrix
 * because matrixBuilder reads those arrays. The best index is the first tree with the smallest
 * distance, since a later tie does not replace it. Returns that smallest distance.
 */
private static double assessFitnesses() {
	if (print6) System.out.println("\n=====Fitnesses are assessed" );
		String tree ="" ;
		double d = 0;
		for(int i = 0; i < N; i++) {
			tree = trees[i];
	        decoderLengths(tree);
			double[][] M = distanceMatrix(tree);
			d = absDistance(numberOfLeaves,targetMatrix,M);
			distance[i] = d;
		if(print6) {
			System.out.println("\nTree = \n" + trees[i]);
			System.out.println("\nDistance to target = " + d );}
		if (print5) {
			printMatrix(M,"Distance matrix associated to tree");
			printMatrix(targetMatrix,"Target matrix");      
			}
			// An exact match stops evolution after the current generation, because the loop tests
			// continueWork before each iteration.
			if (d==0) {
				System.out.println("\n BestTree  = \n" + tree + "\nDistance = " + d +
						           "\ntarget tree = \n" + targetTree +   
								   "\nInitial distance = " + distance0);
				continueWork = false;
			}
			}
		bestDistance = distance[0] ;
		best = 0 ;
		for(int i = 1; i < N; i++) {
			if(distance[i]<bestDistance) {
			bestDistance = distance[i] ;  
			best = i ;       
		}}
		bestTree = trees[best];

			 // Only the initial scoring, at generation 0, records distance0 (truncated to an int)
			 // as the baseline printed in summaries.
			 if(generation==0) distance0 = (int)bestDistance;
			 if(print7)System.out.println("\n BestTree  = \n" + bestTree + "\nDistance = " + bestDistance + 
					                      "\ntarget tree = \n" + targetTree +
			 		                      "\nInitial distance = " + distance0);
		return bestDistance ;
		}
/**
 * Maps distances linearly so the largest becomes fitness 0 and the smallest 1, that is fitness =
 * (maxD - d) / (maxD - minD). With minD 10, maxD 30 and d 20: b = -0.05, a = 1.5 and fitness =
 * 0.5.
 */
private static void scaleFitnesses() {
	if (print6)System.out.println("\n====Fitnesses are rescaled: 0(the worst) and 1(the best)");
			double maxD = distance[0] ;
			double minD = distance[0] ;
			double b = 1 ;
			double a ;
		for(int i = 1; i < N; i++) {
			if (distance[i] > maxD) maxD = distance[i];
			if (distance[i] < minD) minD = distance[i];
		         }
		// This case also keeps b from dividing by zero.
		if(minD==maxD) {// all individuals have the same fitness=1
			for (int i=0; i<N; i++) fitness[i] = 1 ;
                   }
		else {
			for(int i=0; i < N; i++) {
			 b = 1 ;
			 b/=(minD - maxD);
			 a = -b*maxD;
			 fitness[i] = a + b*distance[i] ;
	    	                }}
		if(print6) {for(int i=0; i < N; i++)
			        System.out.println("Individual = " + i + " has distance " + distance[i] + " and fitness " + fitness[i]) ;
					}
        }
/**
 * Slot 0 always receives the current best tree. Each other slot repeatedly picks a random index
 * and accepts it with probability equal to its fitness, so a tree's chance grows with fitness and
 * the worst tree, at fitness 0, is never copied. The loop ends because the best tree has fitness
 * 1.
 */
private static void selectiveCloning() {
	if (print6)System.out.println("\n====Selective cloning");
		newTrees[0] = trees[best] ;
	if(print6) System.out.println("Individual = " + best + " with fitness " + fitness[best] + "-> new individual " + 0 + " = " + newTrees[0]);
		for(int i = 1; i < N; i++) {
			boolean go = true ;
		while (go){
			int k = r.nextInt(N) ;
			double q = r.nextDouble() ;
			if(q < fitness[k]) {
				newTrees[i] = trees[k] ;
				if(print6) System.out.println("Individual = " + k + " with fitness " + fitness[k] + "-> new individual " + i + " = " + newTrees[i]);
				go = false ; 
			}
		}
		}
	}
    
	
 

/**
 * True when the character is one of the lower-case letters used as node names.
 */
private static boolean charIsInternalNode(char c) {
	String s = ""+c ;
	if(internalNodes.contains(s)) return true ;
	return false ;
}
/**
 * Gives the leaf-only shape used to print and compare topologies; '(((Ab,Db)a,Ba),Ca)' becomes
 * '(((A,D),B),C)'.
 */
private static String simplify(String newTopo) {// returns pseudo-Newick's notation of topology
	String topo = "" ;
	int l = newTopo.length() ;
	for(int i = 0; i < l; i++) {
		char c = newTopo.charAt(i) ;
		if(!(charIsInternalNode(c))) {
			topo = topo+c ;
	}
	}
						
	return topo ;
	
	}
private static String useRule2(String parentTopo, int i, char F, char N) {// insert leaf at middle of a link
	String newTopo = "" ;
	char I = parentTopo.charAt(i) ;// inner node
	if(print1)System.out.println("i = " + i + " I = " + I) ;
	String S = "" ;// subtopology
	int counter = 0 ;
	String pl="(" ;
	String pr=")" ;
	int position = i ;
	boolean go = true ;
	while (go) {
		position-- ;
		String a = "" + parentTopo.charAt(position) ;
		if(print1)System.out.println("a = " +a + " p = " + pr) ;
		if (a.equals(pr)) {
			counter++ ;
			S = "" + a + S ;
			
		}		
		else go = false ;
	}
   if(print1)System.out.println("counter = " + counter) ;
	while (counter>0) {
		String a = "" + parentTopo.charAt(position) ;
		if(a.equals(pr)) counter++ ;
		if(a.equals(pl)) counter-- ;
		S = a + S ;
		if(print1)System.out.println("Subtopo = " + S) ;
		position-- ;
	}
	String SnFni = S + I ;
	String replacement = "(" + S + N + "," + F + N + ")" + I ;
	newTopo = parentTopo.replace(SnFni, replacement) ;
	return newTopo ;
}
/**
 * Adds the next leaf letter and the next node letter. It counts node-letter occurrences, picks one
 * at random, and applies Rule1 when the character before it is a leaf, splitting that leaf's link,
 * or Rule2 when it is ')'. Both counters advance once per call, which deleteLastLeaf undoes. From
 * the seed with the first 'a' chosen, 'Aa' becomes '(Ab,Db)a', giving '(((Ab,Db)a,Ba),Ca)'.
 */
private static String generateChild(String parentTopo) {// mutation is to generate a child
	nextLeafIndex++ ;// next leaf to be added
	char nextLeaf = leaves.charAt(nextLeafIndex) ;
	nextIntNodeIndex++ ;// next internal node
	char nextIntNode = internalNodes.charAt(nextIntNodeIndex) ;
	String link="" ;
	String replacement="" ;
	String newTopo ="" ;
	int l = parentTopo.length() ;
	int counter = 0 ;
	for(int i=0; i < l; i++) {
	char I = parentTopo.charAt(i) ;
		if(charIsInternalNode(I)) {
		counter++ ;
	}}
	// nextInt needs a positive count; the seed has three node letters and growth only adds more.
	int k = r.nextInt(counter) ;// selects random inner node to be extended
	counter = 0 ;
	for(int i=0; i < l; i++) {
		char I = parentTopo.charAt(i) ;
			if(charIsInternalNode(I)) {
			if(counter==k) {
				char a = parentTopo.charAt(i-1);// character to be replaced
				if(a==')') {
					// tricky: see Rule2
					newTopo = useRule2(parentTopo,i,nextLeaf,nextIntNode);
					}
				else {
					link = "" + a + I ;//Rule1
					replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")"+ I ;
					newTopo = parentTopo.replace(link, replacement) ;            
			}
				if(print2) System.out.println(newTopo + " -> " + simplify(newTopo));
			// Setting i to l ends the scan once the chosen node has been handled.
			i=l ;
		}
		counter++ ;
	}}
	return newTopo ;
	}

/**
 * Undoes Rule1 on a topology without lengths. The new leaf sits four characters after the '(' of
 * '(Xn,Fn)', and the last n sits two characters before the outer node letter I, so that stretch is
 * replaced by X followed by I. In '(((Ab,Db)a,Ba),Ca)' with leaf D at index 6 and last b at 7, the
 * substring from 2 to 9, '(Ab,Db)a', becomes 'Aa'.
 */
private static String antiRule1(String topo, int positionLeaf, int positionNode) {
	if (print2)System.out.println("AntiRule1");
	int beginIndex = positionLeaf  - 4 ;
	int endIndex = positionNode + 3 ;
	String AnFni = topo.substring(beginIndex,endIndex);
	if(print2)System.out.println("Anfni = " +AnFni);
	String Ai = topo.charAt(beginIndex+1) + "" + topo.charAt(endIndex-1) ;
	if(print2)System.out.println("Ai = " +Ai);
	topo = topo.replace(AnFni, Ai) ;// deletion of subtopology Fn, and Ini
	return topo ;
	}
/**
 * Undoes Rule2 for the newest leaf and node n named by the counters. Starting from the first n,
 * which follows the ')' of subtree S, it rebuilds S with the same bracket walk as useRule2 and
 * takes the outer node letter two places after the last n. It then replaces '(' S n ',' leaf n ')'
 * i with S i, so '((Ab,Db)c,Ec)a' becomes '(Ab,Db)a'.
 */
private static String antiRule2(String topo, int positionLeaf, int positionNode) {
	if(print2) System.out.println("AntiRule2");
	 String leaf = "" + leaves.charAt(nextLeafIndex) ;// last leaf inserted
	 if(print2)System.out.println("\nLeaf to be deleted = "+leaf);
	 String innerNode = "" + internalNodes.charAt(nextIntNodeIndex) ;// accompanying inner node
	 int firstPosition = topo.indexOf(innerNode) ;// first occurrence of inner node insertion
	 String newTopo = "" ;
	 char i = topo.charAt(positionNode+2)  ;// inner node situated to the right of previous topology
	 if(print2)System.out.println("FirstPosition = "+firstPosition + " i = " + i);
	 String S = "" ;// subtopology
		int counter = 0 ;
		String pl="(" ;
		String pr=")" ;
		int position = firstPosition ;
		boolean go = true ;
		while (go) {
			position-- ;
			String a = "" + topo.charAt(position) ;
			if(print2)System.out.println("a = " +a + " p = " + pr) ;
			if (a.equals(pr)) {
				counter++ ;
				S = "" + a + S ;
				
			}		
			else go = false ;
		}
	   if(print2)System.out.println("counter = " + counter) ;
		while (counter>0) {
			String a = "" + topo.charAt(position) ;
			if(a.equals(pr)) counter++ ;
			if(a.equals(pl)) counter-- ;
			S = a + S ;
			if(print2)System.out.println("Subtopo = " + S) ;
			position-- ;
		}	

	String n = innerNode
;	String SnFni = "(" + S + n + "," + leaf + n + ")" + i ;
	String Si = "" + S + i ;
	if(print2)System.out.println("\nSnFni = " + SnFni + "\n Si = " + Si);
	newTopo = topo.replace(SnFni, Si) ;// deletion of subtopology Fn, and Ini
	return newTopo ;
}
/**
 * Removes the leaf and node named by the counters, the ones added most recently, and lowers both
 * counters so generateChild adds the same letters again. The first occurrence of the node letter
 * shows which rule made it: after ')' it was Rule2, otherwise Rule1. The scan keeps the last index
 * of each letter, which the inverse rules use.
 */
private static String deleteLastLeaf(String topology) {
	String leaf = "" + leaves.charAt(nextLeafIndex) ;// last leaf to be deleted
	if(print2)System.out.println("\nLeaf to be deleted = "+leaf);
	String innerNode = internalNodes.charAt(nextIntNodeIndex) + "" ;// accompanying inner node
	if(print2)System.out.println("Accompanying inner  node = "+innerNode);
	String newtopology = "" ;
	int l = topology.length() ;
	int positionLeaf = -1 ;
	int positionNode = -1 ;
	for(int i=0;i<l;i++) {
		String c = "" + topology.charAt(i);
		if(c.equals(leaf)) positionLeaf = i; 
		if(c.equals(innerNode))	positionNode = i;
	}
	if(print2)System.out.println("Position of " + leaf + " = " + positionLeaf) ; 
	if(print2)System.out.println("Position of " + innerNode + " = " + positionNode) ;
	int firstPosition = topology.indexOf(innerNode) ;// first occurrence of inner node insertion
	char a = topology.charAt(firstPosition-1) ;// character located at left of inner node insertion
	if(a==')') {// antirule2 applies
	newtopology = antiRule2(topology,positionLeaf,positionNode);
		
}
else {newtopology = antiRule1(topology,positionLeaf,positionNode);
	};
	nextLeafIndex-- ;// next leaf to be reinserted
	nextIntNodeIndex-- ;

	return newtopology ;
}
/**
 * Strips ':', '.' and digits, turning a tree back into its topology with node letters;
 * 'A:3.0a:5.0' gives 'Aa'.
 */
private static String deleteLengths(String newTree) {
	String tree = "" ;
	String numeric = ".:0123456789";
	int l = newTree.length() ;
	for(int i = 0; i < l; i++) {
		char c = newTree.charAt(i) ;
		String s = ""+c ;
		if(!(numeric.contains(s))) {
			tree = tree+c ;
	}
	}
	return tree ;
	
}
	/**
	 * Removes the newest leaves, between 1 and nAdditionalLeaves-1 of them (exactly 1 when only
	 * one leaf was added), and grows the same number back at random places; with 3 added leaves, 1
	 * or 2 are redone. Deletions never reach the seed's leaves, and the counters end where they
	 * started, so every tree keeps the same letters. The mutant can equal its input.
	 */
	public static String mutation(String topology,int nAdditionalLeaves) {
		if (nAdditionalLeaves == 1) nUndoRedo = 1 ;
		else nUndoRedo = (r.nextInt(nAdditionalLeaves-1)+1);
		if(print2)System.out.println("Number of leaves to be deleted and then reinserted = " + nUndoRedo);
		
		// deletion of leaves
		if(print1)System.out.println("Some leaves are deleted");
		for (int i = 0; i < nUndoRedo; i++) {
			topology = deleteLastLeaf(topology);
			if(print1)System.out.println(topology);
		}
		if(print1)System.out.println("Deleted leaves are reinserted");
		for (int i = 0; i < nUndoRedo; i++) {
			topology = generateChild(topology);
		}
		String mutant = topology;
		if(print1)System.out.println("\nOriginal and mutant topologies = \n" + original + "\n" + mutant);
		if(print1) {if (original.equals(mutant)) {
			System.out.println("Mutation made nothing");
		}
		else {System.out.println("\nMutation worked");};}
		
		return mutant ;// with mutation
	}
	/**
	 * Same undo-and-regrow step as the two-argument form, but it reads nAdditionalLeaves from the
	 * field and stores the input in original.
	 */
	public static String mutation(String topology) {
		original = topology;
		String mutantTopology = topology;
		if(print2)System.out.println("\nOriginal   topology = \n" + original);
		if (nAdditionalLeaves == 1) nUndoRedo = 1 ;
		else nUndoRedo = (r.nextInt(nAdditionalLeaves-1)+1);
		if(print2)System.out.println("Number of leaves to be deleted and then reinserted = " + nUndoRedo);
		// deletion of leaves
		if(print2)System.out.println("Some leaves are deleted");
		for (int i = 0; i < nUndoRedo; i++) {
			mutantTopology = deleteLastLeaf(mutantTopology);
			if(print2)System.out.println(mutantTopology);
		}
		if(print2)System.out.println("Deleted leaves are reinserted");
		for (int i = 0; i < nUndoRedo; i++) {
			mutantTopology = generateChild(mutantTopology);
		}
		return mutantTopology;// with mutation
}
	/**
	 * Copies the topology and, after each leaf or node letter, appends ':' and that letter's
	 * current length from the global arrays as a double; 'Aa' with leaf A at 3 and node a at 5
	 * becomes 'A:3.0a:5.0'. Every occurrence of a node letter gets the same value.
	 */
	public static String insertLengths(String treeLinkN) {// lengthsLeaves are appended to leaves
		String thisChar = "" ;// using ":"
		String newTree = ""	;
		
		int m = treeLinkN.length() ;
			for(int i=0; i < m; i++) {
		       thisChar = ""+treeLinkN.charAt(i);
			   newTree = newTree + thisChar ;
			   if(print1)System.out.println(newTree.length() + " " + newTree) ;
			 if(leaves.contains(thisChar)) {
			     int k = leaves.indexOf(thisChar);
				 double j = lengthsLeaves[k] ;
			     newTree = newTree + ":" + j ;
			 }
			 	if(internalNodes.contains(thisChar)) {
			 		int k = internalNodes.indexOf(thisChar);
					 double j = lengthsInnerLinks[k];
			 			newTree = newTree + ":" + j ;
		 }
		}
		return newTree ;

	}
/**
 * Inverse of insertLengths. After ':' is removed, it collects the digits and dots that follow a
 * leaf until a node letter comes next, and those that follow a node letter until a non-number
 * comes next, then stores the floor of each number. A node letter that occurs several times keeps
 * the value of its last occurrence, and slots for letters absent from the tree keep earlier
 * values.
 */
private static void decoderLengths(String tree) {// translates lengths from string into lengths of links at lengthsLeaves and lengthsInnerLinks
	if (print2)System.out.println("Input tree at decoverLengths = \n " + tree);
	tree = tree.replaceAll(":", "");
	if (print2)System.out.println("Input tree without : = \n " + tree);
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
	for (int i = 0; i < n; i++) {
		thisChar = "" + tree.charAt(i);
		if (i < n - 1)
			nextChar = "" + tree.charAt(i + 1);
		if (leaves.contains(thisChar)) {
			leaf = true;
			Leaf = "" + thisChar;
		}
		if (internalNodes.contains(thisChar)) {
			node = true;
			Node = "" + thisChar;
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
			if (print1) System.out.println("Leaf = " + Leaf + " numberLeaf = " + numberLeaf);
			double f = (new Double(numberLeaf));
			lengthsLeaves[j] = (int) (Math.floor(f));
			numberLeaf = "";
		}
		if (node & !numbers.contains(nextChar)) {
			node = false;
			int j = internalNodes.indexOf(Node);
			if (print1)System.out.println("Node = " + Node);
			double f = (new Double(numberNode));
			lengthsInnerLinks[j] = (int) (Math.floor(f));
			numberNode = "";
		}
	}
}
/**
 * Draws the target's lengths, from 1 to maxLength-1, for each of the first numberOfLeaves leaf
 * slots and node slots.
 */
public static void generateLengths() {
	for (int i=0;i<numberOfLeaves;i++) {// random lengths for target tree and initialization
		lengthsLeaves[i] = 1 + r.nextInt(maxLength-1);// random lengths ranging from 1 to maxLength-1
		lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1);// random lengths ranging from 1 to maxLength-1
	    }
}
/**
 * Replaces each leaf length with probability m, and likewise each of the numberOfLeaves-2 node
 * lengths (node letters a up to the last one grown), with a value from 0 to maxLength-1, so a
 * mutated link can have length 0.
 */
private static void mutateLengths() {
	for (int k=0;k<numberOfLeaves;k++) {
		double q = r.nextDouble() ;// each length mutates with probability m
		if(q < m) lengthsLeaves[k] = r.nextInt(maxLength);// new length ranging from 0 to maxLength-1
	            }
   for (int k=0;k<numberOfLeaves-2;k++) {
	   double q = r.nextDouble() ;
		 if(q<m) lengthsInnerLinks[k] = r.nextInt(maxLength);
                      }
         }
private static String mutateTree(String tree) {
	String topology = deleteLengths(tree) ;
	// The tree's lengths must be loaded before mutateLengths changes them in the global arrays.
	decoderLengths(tree) ;
	mutateLengths();
	String mutantTree = "" ;
	double s=r.nextDouble();
	if (s<0) {
		if(print1) System.out.println("\n====Mutation of lengths");
		mutantTree = insertLengths(topology) ;
		if(print1) {System.out.println("Input tree =  " + tree);
		            System.out.println("Topology =  " + topology) ;
		            System.out.println("Output tree= " + mutantTree) ;}
	}
	else {
		if(print1) System.out.println("\n====Mutation of topology");
		// Undoing and regrowing keeps the same leaf and node letters, so insertLengths can attach
		// the mutated lengths to the new shape.
		String mutantTopology = mutation(topology,nAdditionalLeaves) ;
		mutantTree = insertLengths(mutantTopology);
		}
		return mutantTree ;
	}
/**
 * Makes the clones the current population, keeps slot 0 (the best tree placed there by
 * selectiveCloning) unmutated, and replaces every other slot with its mutant.
 */
private static void mutation() {
	 if (print6) {System.out.println("\n====Mutation \n");
		 System.out.println("Trees to be mutated") ;}
	for (int i=0;i<N;i++) {
		trees[i]=newTrees[i];// child trees will become adult trees
		 if (print6) System.out.println(trees[i]) ;}
	newTrees[0] = trees[0] ; // best tree survives unmutated
	for (int i = 1; i < N; i++) {
		newTrees[i]=mutateTree(trees[i]);}
	 if (print6) System.out.println("Mutant trees") ;
	for (int i=0;i<N;i++) {
		trees[i]=newTrees[i] ;// mutant trees become adults
		 if (print6) System.out.println(trees[i]) ;}
	}
private static int m1 = 0 ;
/**
 * subtrees1 and subtrees2 hold the bracketed substrings of the two parents for the current
 * recombination; comparison reads them and stores matching pairs.
 */
private static String[] subtrees1 ;
private static String[] subtrees2 ;
private static String subTree1 ;
private static String subTree2 ;
private static String treeRec1 ;// recombinant trees
private static String treeRec2 ;
/**
 * Matching subtree pairs under keys 0, 1, 2 and so on; comparison clears and refills it and
 * recombinationTrees then reads it, so they must run in that order.
 */
private static Hashtable<Integer,String[]> hashtable = new Hashtable<Integer,String[]>();
/**
 * For every '(' it reads forward to the matching ')' and stores that substring, in order of the
 * opening bracket, so entry 0 is the whole tree. The node letter after a closing bracket is not
 * included. The array is sized to the string length, and only the first counterSubtop entries are
 * filled.
 */
private static String[] subtopologies(String topology) {
	if (print1)System.out.println("\nSubtrees are found") ;
	int counter = 0 ;
	counterSubtop = 0 ;// counts the final number of subtopologies
	String Sub ;
	String pl="(" ;
	String pr=")" ;
	int m = topology.length();
	String[] subtopologies = new String[m] ;
	for(int i=0;i<m;i++) {
		Sub = "" ;
		String a = ""+topology.charAt(i) ;
		int position = i+1;
		if (a.equals(pl)) {
			counter++ ;
			Sub = "" + Sub + a;
			while (counter>0) {
				String b = topology.charAt(position)+"" ;
				if(b.equals(pl)) counter++ ;
				if(b.equals(pr)) counter-- ;
				Sub = Sub + b ;
				position++ ;
			}
			if(print2)System.out.println(Sub);
			subtopologies[counterSubtop]=Sub;
			counterSubtop++ ;
		}
	}
	return subtopologies ;
}
/**
 * For each non-null entry it returns its leaf letters rearranged into alphabet order, so '(D,A)'
 * yields 'AD' and two subtrees with the same leaves compare equal whatever their order.
 */
private static String[] leaves(int m, String[] subtop) {
	if (print1)System.out.println("Leaves are found") ;
	String[] myLeaves = new String[m] ;
	for(int i=0;i<m;i++) {
		String s=subtop[i] ;
		if(s!=null) {
		myLeaves[i]="" ;
		int n = s.length();
		for(int j=0;j<n;j++) {
			String c = ""+subtop[i].charAt(j) ;		
			if(leaves.contains(c)) myLeaves[i] = myLeaves[i] + c ;
			}
		if (print1)System.out.println(subtop[i] + " " + myLeaves[i]);
		}
	}
	if (print1)System.out.println("Leaves are listed orderly") ;
	for(int i=0;i<m;i++) {
		String s=subtop[i] ;
		if(s!=null) {
		s=myLeaves[i];
		myLeaves[i]="" ;
		int n = leaves.length() ;
			for(int j=0;j<n;j++) {// find orderly pattern of the set
				String c = ""+leaves.charAt(j) ;		
				if(s.contains(c)) myLeaves[i] = myLeaves[i] + c ;
		}
		if (print1)System.out.println(subtop[i] + " " + myLeaves[i]);
	}
}
	return myLeaves ;
}
/**
 * Same as leaves but for node letters; the alphabet pass keeps each letter at most once, so
 * '(Ab,Db)' yields 'b'.
 */
private static String[] inner(int m, String[] subtop) {
	if (print1)System.out.println("\nInternal nodes are found") ;
	String[] myNodes = new String[m] ;
	for(int i=0;i<m;i++) {
		String s=subtop[i] ;
		if(s!=null) {
		myNodes[i]="" ;
		int n = s.length();
			for(int j=0;j<n;j++) {
				String c = ""+subtop[i].charAt(j) ;		
				if(internalNodes.contains(c)) myNodes[i] = myNodes[i] + c ;
			}
			if (print1)System.out.println(subtop[i] + " " + myNodes[i]);
		}
		}
	if (print1)System.out.println("Inner nodes are listed orderly") ;
	for(int i=0;i<m;i++) {
		String s=subtop[i] ;
		if(s!=null) {
		s=myNodes[i] ;
		myNodes[i]="" ;
		int n = internalNodes.length() ;
			for(int j=0;j<n;j++) {// find orderly pattern of the set
				String c = ""+internalNodes.charAt(j) ;		
				if(s.contains(c)) myNodes[i] = myNodes[i] + c ;
			}
			if (print1)System.out.println(subtop[i] + " " + myNodes[i]);
		}
}
	return myNodes ;
}
/**
 * Both loops start at 1, so the whole-tree entry is never paired. Pairs with equal leaf and inner-node
 * sets are stored under keys 0, 1, 2 and so on, so a swap keeps each node letter on one node.
 */
private static boolean comparison(String[] Leaves1,String[] Leaves2,String[] Inner1,String[] Inner2) {
	// pairs of subtrees with equal sets of leaves and inner nodes are stored in the hashtable
	if (print6)System.out.println("\nComparison of leaves and nodes") ;
    Boolean recAllowed = false ;
    int m = Leaves1.length;
    int n = Leaves2.length ;
    Integer counter = 0 ;
    hashtable.clear() ;
    for(int i=1; i<m; i++) {
    	for(int j=1;j<n;j++) {
    		if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j])) {
    			subTree1 = subtrees1[i] ;
    			subTree2 = subtrees2[j] ;
    			recAllowed = true ;
    			if(print6)System.out.println("Sets of leaves are EQUAL " + i + "  " + Leaves1[i]+ "  " + j + "  " + Leaves2[j]);
    			String[] val ={subTree1,subTree2};
    			// Every matching pair is stored, not just the first, so recombinationTrees can
    			// choose among them.
    			hashtable.put(counter, val) ;
    			counter = counter+1 ;
    			if (Inner1[i].equals(Inner2[j])) {
        				if(print6)System.out.println("Sets of inner nodes are EQUAL " + i + "  " + Inner1[i]+ "  " + j + "  " + Inner2[j]);
        			}
    			else {
    				if(print6)System.out.println("Sets of inner nodes are DIFFERENT " + i + "  " + Inner1[i]+ "  " + j + "  " + Inner2[j]);
    			}
    		
    	} else {
    		if(print6)System.out.println("Sets of leaves are DIFFERENT " + i + "  " + Leaves1[i]+ "  " + j + "  " + Leaves2[j]);
    }
    }
}	
return recAllowed ;
}
/**
 * Counts the stored pairs and picks one key uniformly; the keys run from 0 without gaps, so the
 * lookup always finds a pair. It then swaps that subtree text, lengths included, into each parent
 * with String.replace. The caller receives treeRec1, which is tree1 with the partner's subtree in
 * place of its own, and needs at least one stored pair.
 */
private static String recombinationTrees(String tree1, String tree2) {
	// this procedure uses a hashtable containing all valid pairs of subtrees
	Enumeration<Integer> enumKey = hashtable.keys();
    int counter = 0 ;
    while(enumKey.hasMoreElements()) {
    	Integer key = enumKey.nextElement();
    	String[] val = hashtable.get(key);
    	if(print3)System.out.println("Hasthtable " + key + "\n" + val[0] + "\n" + val[1]);
    	counter++ ;
    }
    Integer election = r.nextInt(counter) ;
    if (print6)System.out.println("Selected pair = " + election) ;
    String[] val = hashtable.get(election);
    subTree1 = val[0] ;
    subTree2 = val[1] ;
    if(print6)System.out.println("Recombinant subtrees \n" + subTree1 + "\n" + subTree2) ;
	treeRec1 = tree1.replace(subTree1, subTree2) ;// swap of subtrees is done
	treeRec2 = tree2.replace(subTree2, subTree1) ;// swap of subtrees is done
	if(print6)System.out.println("\nRecombination is allowed:" +
			                   "\nOriginal trees \n" + tree1 + "\n" + tree2 +
					           "\nSwapping subtrees \n" + subTree1 + "\n" + subTree2 +
			                   "\nRecombinant trees \n" + treeRec1 + "\n" + treeRec2);
return treeRec1 ;
}
/**
 * Builds one child of tree1 and tree2. For each parent it lists the bracketed subtrees and their
 * sorted leaf and node letter sets; comparison then pairs subtrees of the two parents with
 * identical sets. If any pair exists one is swapped, otherwise tree1 is returned unchanged.
 * Because swapped subtrees hold the same letters, the child still has each leaf once.
 */
public static String recombinationMaster(String tree1, String tree2) {
// Feature 1: get topology of first tree
// Feature 2: classify all subtrees
	String topo1 = deleteLengths(tree1);// from tree1 topology obtained
	if (print6)System.out.println(topo1 + " -> " + linkToNewick(topo1));// 1) pseudo-Newick and 2) Newick
	if (print6)System.out.println("\n Tree1 = " + tree1 + "\n Topo1 = " + topo1);	
	m1 = topo1.length(); // m1 >= 1
	subtrees1 = new String[m1] ;// topology1 starts and ends with "(", ")"
	// subtopologies is given the tree with its lengths, so the stored subtrees, and the text later
	// swapped, carry lengths; m1 is then reset to the real subtree count.
	subtrees1 = subtopologies(tree1);// classification of subtopologies
	m1 = counterSubtop ;
	String[] subtopologies1 = new String[m1] ;// topologies without inner nodes
	for(int i=0;i<m1;i++) {
		// Node letters are removed before the leaf sets are read, and node sets are taken from the
		// full subtrees below.
		subtopologies1[i] = simplify(subtrees1[i]);} 
	if (print6)System.out.println() ;
	String[] Leaves1 = new String[m1] ;
	Leaves1 = leaves(m1,subtopologies1)	;
	String[] Inner1 = new String[m1] ;
	Inner1 = inner(m1,subtrees1)	;
	if (print5)System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes") ;
    for(int i=0; i<m1; i++)
        if(subtopologies1[i]!=null) {
            if(print5)System.out.println(i + "   " + subtrees1[i] + "   " + subtopologies1[i] + "   " + Leaves1[i] + "   " + Inner1[i]);
    }
// Feature 3: the same classification for the second tree
// Feature 4: subtopologies of both trees are compared
// and a hash table is filled with pairs of subtrees1 and subtrees2
// which have equal leaf and inner node sets; recombination proceeds
	String topo2 = deleteLengths(tree2);
	if (print6)System.out.println(topo1 + " -> " + linkToNewick(topo2));// 1) pseudo-Newick and 2) Newick
	if (print6)System.out.println("\n Tree2 = " + tree2 + "\n Topo2 = " + topo2);	
	m1 = topo2.length(); // m1 >= 1
	subtrees2 = new String[m1] ;// topology starts and ends with "(", ")"
	subtrees2 = subtopologies(tree2);
	m1 = counterSubtop ;
	String[] subtopologies2 = new String[m1] ;
	for(int i=0;i<m1;i++) {
		subtopologies2[i] = simplify(subtrees2[i]);} 
	if (print6)System.out.println() ;
	String[] Leaves2 = new String[m1] ;
	Leaves2 = leaves(m1,subtopologies2)	;
	String[] Inner2 = new String[m1] ;
	Inner2 = inner(m1,subtrees2 ) ;
	if (print5)System.out.println("\nSubtopologies, Leaves, Inner nodes") ;
 for(int i=0; i<m1; i++)
     if(subtopologies2[i]!=null) {
	   if(print5)System.out.println(i + "   " + subtrees2[i] + "   " + subtopologies2[i] + "   " + Leaves2[i] + "   " + Inner2[i]);
	}

boolean recAllowed = comparison(Leaves1,Leaves2,Inner1,Inner2) ;
String recombinant = "";
if(recAllowed) {
	recombinant = recombinationTrees(tree1, tree2) ;
}else {
	  recombinant = tree1;
	  if (print6)System.out.println("Recombination is not allowed");
 }

return recombinant ;

}
/**
 * Decodes and rewrites slots 1 to N-1 of newTrees. Because decoderLengths keeps the last value
 * seen for a repeated letter and insertLengths writes one value per letter, every link labelled
 * with the same node letter ends up with one length, even after a swapped subtree brought a
 * different one.
 */
public static void correction() {
	for(int i=1; i<N; i++) {
		decoderLengths(newTrees[i]);// decodes lengths
		String topo = deleteLengths(newTrees[i]);// topology is obtained
		newTrees[i]=insertLengths(topo);// lengths are inserted again
	}
	
}
/**
 * Slot 0 is copied unchanged. Each other slot pairs tree i with a random different index js and
 * keeps the child of tree i. Partners are read from trees, which this loop does not change, so
 * every child comes from the population before recombination.
 */
public static void recombination() {
	if (print6)System.out.println("\n====RECOMBINATION \n");
	
	newTrees[0] = trees[0] ;// best survives but is not recombinated
	for(int i=1; i<N; i++) {// recombinate at random
		int j = r.nextInt(N);
		int js = j ;
		// Redraws until the partner differs from i, which needs N of at least 2.
		while(i==js) {
			js = r.nextInt(N);
		}
		if (print6)System.out.println("\n==RECOMBINATION OF INDIVIDUALS " + i + " and " + js );
		String t1 = "" ;
		String t2 = "" ;
		t1 = trees[i] ;
		t2 = trees[js] ;
		newTrees[i]=recombinationMaster(t1,t2);
		correction() ;
	}
	if (print6)System.out.println("Recombination output");
		for(int i=0; i<N; i++) {
			trees[i]=newTrees[i] ;// child recombinant trees become adults
			if (print6)System.out.println(trees[i]) ;
	}
	}
/**
 * Runs generations 1 to numberOfGenerations-1 until an exact match clears continueWork: cloning by
 * fitness, mutation, recombination and rescoring. Slot 0 carries the best tree through all three
 * steps unchanged, so the best distance never rises from one generation to the next. Afterwards it
 * loads the best tree's lengths, builds its matrix, which also fills Record for drawing, and opens
 * the window.
 */
private static void evolution() {
	for(int i=1; i<numberOfGenerations&continueWork; i++) {
		generation=i;
		if((i%lapse)==0) {print7 = true;}
		else {print7 = false;}
		if (print7) System.out.println("\n===GENERATION  = " + i);
		selectiveCloning() ;
		mutation();
		recombination();
		assessFitnesses() ;
		scaleFitnesses() ;
	}
	selectedTree = bestTree;
	bestTopology = simplify(deleteLengths(bestTree));
	title1 = "Best tree = " + selectedTree ;
	// decoderLengths must come before associatedMatrix, whose matrixBuilder reads the global
	// lengths; associatedMatrix also runs makeInputInner, so Record now describes the best tree.
	decoderLengths(selectedTree);
	double[][] M = associatedMatrix(selectedTree);

	title2 = "Distance to target = " + bestDistance ;
		// The panel is created through the outer instance because DrawBiTree14 is an inner class;
		// its location is copied to the frame in createAndShowGUI.
		a = newContentPane.new DrawBiTree14();
		a.setLocation(500,100);
		a.createAndShowGUI();
	if(!continueWork) {System.out.println("\n \nSOLUTION HAS BEEN FOUND: \n"
			 + "at generation " + generation);}
	System.out.println( 
			"\nSummary at  generation " + generation +
			"\nTarget tree   = \n" + targetTree +
			" \nBest tree = \n" + bestTree +
			" \nDistance to target = " + bestDistance +
			" \nBest distance at initialization = " + distance0 +
	        "\nTarget topology = \n" + targetTopology +
	        "\nBest topology = \n" + bestTopology);
	printMatrix(M,"Distance matrix associated to best tree");
	printMatrix(targetMatrix,"Distance matrix associated to target tree");
}

/**
 * Grows the target from the seed with numberOfLeaves-3 random children. It does not reset the
 * letter counters: it runs before initialization, while they still hold the seed values, and
 * generateTopology resets them afterwards.
 */
public static String randomTopology () {
	if(print2)System.out.println("Parent tree = \n" + seed +" -> " + simplify(seed));
	String tree = seed ;
	int limit = numberOfLeaves-3 ;
	for(int i=0; i<limit; i++) {
		tree = generateChild(tree);
		}
	System.out.println("Target topology = \n" +  tree);
	return tree ;
}
/**
 * Returns the first index below indexOfTopologies whose stored tree has the same leaf-only shape
 * as the given tree, or -1 when none does.
 */
public static int findTheBest(String tree) {// it positions one tree in one of the topologies found
	String selectedTopology = simplify(tree) ;
	String thisTopology = "" ;
	String thisTree = "" ;
	int bestPosition = -1 ;
    for(int i = 0; i < indexOfTopologies; i++) {
    	thisTree = bestTreeOfTopology[i] ;
    	thisTopology = simplify(thisTree);
	if(selectedTopology.equals(thisTopology)) {
		bestPosition = i ;
	    return bestPosition ;
		}
    }
  return bestPosition ;
}
/**
 * Splits a tree written with '0' and '1' addresses into Record pairs: the digits seen since the
 * last leaf become the address, followed by the leaf letter. Only leaves get entries.
 */
public static void makeInput(String bTree) {// Note that Record is static
	if(print) System.out.println("bTree at makeInput ////// " + bTree);
		int counter = 0 ;
		int l= bTree.length() ;
		String thisChar = "";
	 	String address = "" ;
	 	String binNumbers ="01" ;
		for(int i=0; i<l; i++) {
			thisChar= bTree.charAt(i) +"" ;
			 if(binNumbers.contains(thisChar)) {
				 address=address+thisChar;
			 }	   
			 if(leaves.contains(thisChar)) {
				Record[counter] = address ;
				counter++ ;
				Record[counter] = thisChar ;
				counter++ ;
				address="" ;
	}
}
		if(print) {for(int i=0; i<counter; i = i+2) System.out.println(Record[i] + " bbbb " + Record[i+1]);}
		lastUsedPosition = counter ;
		if(print) System.out.println("lastUsedPosition ==== " + lastUsedPosition);
		}
private static String reverser(String word) {
	return new StringBuilder(word).reverse().toString();
 
}

/**
 * Prepares a quasi-binary tree for findPaths. It drops lengths, then drops the signs lying between
 * a leaf and its following node letter, so leaves keep their addresses and a node keeps one only
 * when it follows ')'. '((++A:3.0+a:5.0,+-B:2.0+a:5.0),-C:4.0+a:5.0)' becomes '((++Aa,+-Ba),-Ca)'.
 */
private static String cleanTree(String tree) {
	if(print2)System.out.println("Input tree at cleanTree = \n " + tree);
	String treeClean = "" ;
	String numeric = ".:0123456789";
	String plusMinus = "+-" ;
	String thisChar = "" ;
	boolean leaf = false ;
	int l = tree.length() ;
	for(int i=0; i<l; i++) {
		thisChar = ""+tree.charAt(i) ;
		if(!(numeric.contains(thisChar))) {
		      treeClean=treeClean+thisChar ;
		}
	      }
    if(print2)System.out.println("Tree without numerics = \n" + treeClean);// tree without : leaf-numbers inner-node-numbers
    l = treeClean.length();
    String treeOut = "" ;
    for(int i = 0; i<l; i++) {
    	thisChar = ""+treeClean.charAt(i)  ;
    	 if(leaves.contains(thisChar)) leaf = true;
    	 if(!(leaf&plusMinus.contains(thisChar)))
    	       treeOut = treeOut+thisChar;
    	 if(internalNodes.contains(thisChar)) leaf = false;
    }
    if(print2)System.out.println("Tree at output of cleanTree = \n" + treeOut);
 
    return treeOut ;
}
/**
 * For each leaf k it builds Paths[k]: the leaf, the node letter right after it, then node letters
 * further right whose address is shorter than the best level so far, up to and including the root
 * node a. A final sign, the first of the leaf's address, tells on which side of a the leaf lies.
 * Levels are address lengths. In '((++Aa,+-Ba),-Ca)' the paths are 'Aa+', 'Ba+' and 'Ca-'.
 */
private static void findPaths(String tree) {
	if(print2)System.out.println("Input tree at findPaths = \n" + tree);
	int l = tree.length() ;
	 // tree is without lengths
	// search is from leaves to root
	String plusMinus = "+-" ;
	 String path = "" ;
	 int level = 0 ;
    String treeReversed = reverser(tree) ;
    if(print2)System.out.println("Reversed tree = " + treeReversed);
	 for (int k = 0; k < numberOfLeaves; k++) {
		   //start at leaf k, follow the path to the root
		    String leaf = "" + leaves.charAt(k) ;
		    
			// Searching the reversed string lets the loop read the signs written before the leaf
			// by moving forward; each is prepended, so the address keeps its original order.
			int position = treeReversed.indexOf(leaf);
		    if(position>-1) {
			    if(print2)System.out.println("\nLeaf = "+leaf);
		    String address = "" ;    
			boolean go = true ;
			for(int i = position+1; (i<l)&go; i++) {
				 String thisChar ="" + treeReversed.charAt(i) ;
				  if(plusMinus.contains(thisChar))
					  address = thisChar + address ;
					  else go = false;
			         }	
			level = address.length() ;
			if(print2) System.out.println("LeafAddressLevel  = " + leaf + address + level);
			// charAt(0) needs a leaf address with at least one sign.
			String branch = address.charAt(0)+"";// branch + means going to the leaf
			
			// get the path between two leaves
			position = tree.indexOf(leaf);
			String thisChar = ""+tree.charAt(position) ;
			String nextChar = ""+tree.charAt(position+1) ;
			path = leaf+nextChar ;
			// modify at will the internal nodes until the root
			go = true ;
			// When the leaf hangs directly from a, the path is complete apart from its side sign.
			if(nextChar.contentEquals("a")) {// alternative internal node is difficult
				path = path + branch ;
				if(print) System.out.println("Path short = " + path);
			}
			else 
			{   
				String iChar="";
			for(int i = position+2; (i<l)&go; i++) {
				
				iChar=""+tree.charAt(i);
				int newLevel = 0 ;
			
			if(internalNodes.contains(iChar)) {
				if(iChar.contentEquals("a")) {// the root  is terminal in the path?
					path = path + iChar ;
					go = false ;
			}
				else {// candidate to be new answer
			    if(print) System.out.println("Internal node not a) = " + iChar);
			    // rP is the same character's index in the reversed string, so rP+1 is the
			    // character just before it in tree.
			    int rP = l-i-1 ;
			    String nextNewChar = ""+treeReversed.charAt(rP+1) ;
			    // iChar is surrounded by nextChar, and nextNewChar
				if(plusMinus.contains(nextNewChar)) { 
					if(print) System.out.println("next candidate = " + iChar);
				// get level
					String addressNew = "" ;
					String thatChar ="" ;
					boolean go2 = true ;
					for(int j = rP+1; (j<l)&go2; j++) {
						thatChar = "" + treeReversed.charAt(j) ;
						 if(plusMinus.contains(thatChar))
							  addressNew = thatChar + addressNew ;
					     else go2 = false ;
					}	
					if(print) System.out.println("AddressNew "+ iChar + addressNew);
					newLevel =addressNew.length() ;
				// A node is added only when it sits closer to the root than the last one kept and
				// is not the leaf's own node.
				if((newLevel<level) & !(nextChar.contentEquals(iChar))) {
					path= path + iChar ;
					level = newLevel ;
					if(print) System.out.println("Path newLevel= " + path);
				}
			}
			}}
		} 
			// Every path ends with the sign of its branch from the root, which grammar cancels or
			// collapses when two paths are joined.
			path = path + branch ;
	    } 
	}
	if(print2)System.out.println("Path completed  = " + path); 
	Paths[k]=path ;
	
}
}
private static void pathFinder(String tree) {
	String tree2 = cleanTree(tree);
	findPaths(tree2) ;
	}
/**
 * Shortens a leaf-to-leaf route made of Paths[i] followed by the reversed Paths[j]. Equal
 * neighbours are removed in pairs, over path-length-minus-one passes, so the shared side sign and
 * then each shared node letter cancel; for leaves on opposite sides, 'a+-a' or 'a-+a' collapses to
 * a single a. 'Aa++aB' gives 'AaaB' and then 'AB', while 'Aa+-aC' gives 'AaC'. N here is the path
 * length, not the population size.
 */
private static String grammar(String path) {
			
// here the grammar is applied
			int n = path.length() ;
			String thisChar = "" ;
			String nextChar = "" ;
			String oldPath = path ;
			String plusMinus = "a+-a";
			String minusPlus = "a-+a";
			String two = "" ;
			// use a for loop to apply the grammar several time
			int N = path.length() ;
	      for(int j = 1; j < N; j++) {
			    for(int i = 1; i < n-1; ){
					thisChar = ""+path.charAt(i) ;
					nextChar = ""+path.charAt(i+1) ;
					two = thisChar + nextChar ;
					if(thisChar.contentEquals(nextChar)) {
						i=i+2;
						path = path.replace(two, "") ;
					}else {
						i++; 
					}
					n = path.length() ;
			}
				
			}
			
			if(path.contains(plusMinus)) path = path.replace(plusMinus, "a") ;
			
			if(path.contains(minusPlus)) path = path.replace(minusPlus, "a") ;
			
			if(print2)System.out.println("input = " + oldPath + " output = " + path) ;
			
			return path ;
			
}
/**
 * For each ordered leaf pair it sums the lengths of the two end leaves and the length of every
 * node letter left between them after grammar; the diagonal is 0. On the seed with A 3, B 2, C 4
 * and a 5, A to B is 5 and A to C is 3+5+4 = 12. Paths and the global length arrays must describe
 * the same tree.
 */
private static double[][] matrixBuilder() {
	double [][] M = new double[numberOfLeaves][numberOfLeaves] ;
	String pathLeafToa="";
	String pathaToLeaf="";
	String pathLeafiToLeafj = "";
	String innerNode = "";
	for (int i = 0; i < numberOfLeaves; i++) {
		for (int j = 0; j < numberOfLeaves; j++) {
			pathLeafToa = Paths[i];
			pathaToLeaf = reverser(Paths[j]);
			pathLeafiToLeafj = pathLeafToa + pathaToLeaf;
			pathLeafiToLeafj = grammar(pathLeafiToLeafj);// pathLeafiToLeafj is minimal here
			// construction of Matrix
			double distance;
			if(i!=j) {
			// add lengths to the distance	
			String leaf = "" + pathLeafiToLeafj.charAt(0) ;// beginning leaf
			int p = leaves.indexOf(leaf);
			distance = lengthsLeaves[p];
			    int n = pathLeafiToLeafj.length() ;
			    // After grammar, the characters between the two end leaves are node letters, and
			    // each adds its node's link length.
			    for (int k=1; k<n-1; k++) {
				innerNode = "" + pathLeafiToLeafj.charAt(k);// intermediated internal node
				p = internalNodes.indexOf(innerNode);
				distance = distance + lengthsInnerLinks[p] ;
		    }
		    leaf = "" + pathLeafiToLeafj.charAt(n-1) ;
		    p = leaves.indexOf(leaf);
		    distance = distance + lengthsLeaves[p];
		    M[i][j] = distance ;
		    	    }
			else M[i][j] = 0 ;

	}	
}
	return M ;
}

/**
 * Rewrites a tree with lengths so that each leaf and node letter is preceded by a '+'/'-' address:
 * '(' appends '+', a node letter drops the last sign (using '+' if none is left), a ',' after a
 * number appends '-', and ')' before ',' turns the last sign into '-'. Length text is copied
 * unchanged, so '((A:3.0a:5.0,B:2.0a:5.0),C:4.0a:5.0)' becomes
 * '((++A:3.0+a:5.0,+-B:2.0+a:5.0),-C:4.0+a:5.0)'.
 */
private static String toQuasiBinaryInner(String tree) {// translation from Newick-like notation to quasi-binary notation
	if(print2)System.out.println("Input tree at toQuasiBinaryInner = \n" + tree);
	String treeToBi = "" ;
	String numeric = ".:0123456789";
	String address = "" ;// quasi-binary path 
	String content = "" ;// accumulative content between "(" and ","
	String thisChar = "" ;
	String nextChar = "" ;
	String previousChar = "" ;
	int l = tree.length() ;
	for(int i=0; i<l; i++) {
		thisChar = ""+tree.charAt(i) ;
		if(i<l-1) {
		 nextChar = ""+tree.charAt(i+1)  ;
		}else {nextChar="end" ;}
		if(i>0) {
			 previousChar = ""+tree.charAt(i-1)  ;
			}else {previousChar="start" ;}
			if(thisChar.contentEquals("(")) {// thisChar = "("
				      content = content+thisChar ;
					  address = address +'+' ;
					  if(print)System.out.println("Address = " + address);
				}
			 if(leaves.contains(thisChar)) {
				 treeToBi = treeToBi+content+address+thisChar;
				 // content gathers the opening brackets seen since the last leaf, so they are
				 // written before that leaf's address.
				 content = "" ;// future addresses will re-read content
			}
			if(numeric.contains(thisChar)) {// thisChar = digit or "."
				treeToBi = treeToBi+thisChar;
			}
			if(internalNodes.contains(thisChar)) {
				int m = address.length() ;
			    if(m>0)address = address.substring(0, m-1) ;// down one level
			    if(address.contentEquals("")) address = "+" ;// a=+
			    treeToBi = treeToBi+address+thisChar;
			}
			if(thisChar.contentEquals(",")) {
			      treeToBi = treeToBi+thisChar ;
				if(print) System.out.println("Address at ,1   = " + address);
				              if(numeric.contains(previousChar)) address = address +'-' ;
				 if(print) System.out.println("Address at ,2   = " + address);
			}
			if(thisChar.contentEquals(")")) {
				treeToBi = treeToBi+thisChar ;
				if(nextChar.contentEquals(",")) {
				int m = address.length() ;
			    if(m>0)address = address.substring(0, m-1) +"-"; // last character replaced by "-"
				}			
			}
      
	}

return treeToBi ;
}
/**
 * Splits a quasi-binary tree into Record pairs for the drawing: the signs since the previous
 * letter form the address, then the leaf or node letter follows, with its length text appended to
 * that entry. For the toQuasiBinaryInner example the first pairs are '++' with 'A:3.0' and '+'
 * with 'a:5.0'; brackets and commas are skipped.
 */
public static void makeInputInner(String bTree) {// Note that Record is static
	int counter = 0 ;
	int l= bTree.length() ;
	String thisChar = "";
 	String address = "" ;// quasi-binary address
 	String binNumbers ="+-" ;
 	String numeric = ".:0123456789";
	for(int i=0; i<l; i++) {
		thisChar= bTree.charAt(i) +"" ;
		 if(binNumbers.contains(thisChar)) {// fill address until
			 address=address+thisChar;// internal node or leaf are found
		 }	   
		 if(leaves.contains(thisChar)||internalNodes.contains(thisChar)) {// fill record
			Record[counter] = address ;
			counter++ ;
			Record[counter] = thisChar ;
			counter++ ;
			address="" ;// one link recorded
}
		 if(numeric.contains(thisChar)) {// add numeric to last Record
				Record[counter-1]=Record[counter-1]+thisChar ;
	}
}
		if(print) {for(int i=0; i<counter; i = i+2) System.out.println(Record[i] + " bbbb " + Record[i+1]);}
		lastUsedPosition = counter ;
		if(print) System.out.println("lastUsedPosition ==== " + lastUsedPosition);
}
/**
 * Rows and columns are labelled with leaf letters in index order, so the matrix can have at most
 * 26 rows.
 */
private static void printMatrix(double[][] Matrix, String title) {
System.out.println("\n"+title);
int m = Matrix.length ;
System.out.print("\t");
for(int j=0;j<m;j++) System.out.print(leaves.charAt(j)+"\t");
System.out.println();
for(int i=0; i<m; i++) {
	System.out.print(leaves.charAt(i)+"\t");
	for(int j=0;j<m;j++) {
		System.out.print(Matrix[i][j]+"\t");
	}
System.out.println();		
}
}
/**
 * Unlike distanceMatrix, it also fills Record through makeInputInner, which the drawing reads.
 * Lengths come from the global arrays, so the caller must have loaded this tree's lengths first.
 */
public static double[][] associatedMatrix(String tree) {// this matrix is symmetric if tree is valid
	String bTree =  toQuasiBinaryInner(tree);// lengths are included
	if(print2) {System.out.println("Input tree  at translate = " + tree);
	            System.out.println("Selected tree in pseudo-Newick's notation = \n" + simplify(tree));
	            System.out.println("Tree in quasi-binary notation: \n" + bTree);}
    makeInputInner(bTree);
	pathFinder(bTree);
	double[][]M = matrixBuilder();
	return M ;
}
/**
 * Adds |M1 - M2| over the first n rows above the diagonal only, so each leaf pair counts once; if
 * only A to C differs, 12 against 10, the result is 2.
 */
private static double absDistance(int n, double[][] M1,double[][] M2) {
	// just add the differences above the diagonal
	double abs = 0 ;
	for (int i = 0; i < n; i++) {
		for (int j = i+1; j < n; j++) {
			abs=abs + Math.abs(M1[i][j]-M2[i][j]) ;	
		}
	}
	return abs ;
}
/**
 * Same matrix as associatedMatrix without touching Record; the lengths still come from the global
 * arrays.
 */
private static double[][] distanceMatrix (String tree) {// find distance matrix of selected TREE

	String s = toQuasiBinaryInner(tree);
	if(print4)System.out.println("\n Tree = "+ s) ;
	pathFinder(s);// here Paths is calculated
	double[][] M = matrixBuilder() ;	
	return M ;
}
/**
 * Result panel holding the tree drawing in a scroll pane with the two title labels beneath it; as
 * an inner class it reads title1, title2, Record and numberOfLeaves from the outer statics.
 */
class DrawBiTree14 extends JPanel{
private static final long serialVersionUID = 1L;
private JPanel drawingPane34;
JScrollPane scroller ;
int verticalSize ;// size of rectangle that encloses tree
int horizontalSize ;
/**
 * scale multiplies all link sizes; horizontalLength is the width of one link, and verticalLength
 * is the first vertical step, which sizeOfTree overwrites.
 */
int scale = 1 ;
int horizontalLength = 30;
int verticalLength = 10 ;
String NwTree = "";
boolean print = false ;// for debugging
int[] yCoordinate = new int[1000];
JLabel instruct1;
JLabel instruct2;
	
/**
 * The labels copy the titles at construction, so later changes to title1 or title2 do not show
 * here.
 */
public DrawBiTree14() {
	super(new BorderLayout());
			JPanel radioPanel = new JPanel(new GridLayout(0,1));
			instruct1 = new JLabel(EvoFull3.title1);
			instruct2 = new JLabel(EvoFull3.title2);
			radioPanel.setFocusable(true);
			radioPanel.add(instruct1);
			radioPanel.add(instruct2);

		drawingPane34 = new drawingPane34();
	    drawingPane34.setBackground(Color.white);
	    JScrollPane scroller = new JScrollPane(drawingPane34);
	    scroller.setPreferredSize(new Dimension(500,900));
        scroller.revalidate();
        
	    add(radioPanel,BorderLayout.PAGE_END);
	    add(scroller,BorderLayout.CENTER);
 }


/**
 * Draws each Record address as a chain of links from the root: '+' goes up, '-' goes down, and
 * each step halves the vertical offset so that deeper branches stay closer together.
 */
class drawingPane34 extends JPanel{
private static final long serialVersionUID = 1L;
int centerX = 1 ; int centerY = 1 ; // centers at top-leftmost point of stem 
int x00 ; int y00 ;// 0,0 point(x00,y00);
int x11 ; int y11 ;// 1,1 point
int H , V ;// sizes of links
String path = "" ;
char direction ;

/**
 * Derives the sizes from the current font: the width is the text width of 'Aa' plus one link width
 * per leaf, and the height is line height plus 8 per leaf. verticalLength becomes twice that
 * height, the root's first vertical step. With a line height of 20 plus 8 and 6 leaves,
 * verticalSize is 168 and the first step 336.
 */
private void sizeOfTree(Graphics2D g2d) {//provides dimensions of window where tree will be placed
Font font = g2d.getFont();
FontMetrics metrics = g2d.getFontMetrics(font) ;
int lengthText = metrics.stringWidth("Aa")+2;
int hgt = metrics.getHeight()+8 ;
if(print) System.out.println("height of letters = " + hgt);

H = scale*horizontalLength ;
V = scale*verticalLength ; 
horizontalSize = lengthText + H * numberOfLeaves ;
verticalSize = hgt * numberOfLeaves ;// number of leaves is number of links on left
Dimension area = new Dimension(horizontalSize, 12*verticalSize);// just twelve times the vertical size
drawingPane34.setPreferredSize(area);
drawingPane34.revalidate();
verticalLength = 2 * verticalSize ;// position of root
x00 = scale*centerX ; y00 = scale*centerY+verticalSize-600 ;// starting point of root link
x11 = x00 + scale*horizontalLength ;
y11 = y00 ;


}
/**
 * For each Record address it starts at the end of the root link and, for each sign, draws a
 * vertical segment of V up or down and then a horizontal link of width H, halving V after each
 * step. Screen y is verticalSize minus the model y. With verticalLength 240, address '+-' moves up
 * 240, across, down 120, across.
 */
private void DrawTree3(Graphics2D g2d) {// use information contained in Record

if(print) System.out.println("LastUsedPositoon at DrawTree3=  "+lastUsedPosition);
for(int i=0; i<lastUsedPosition; i = i+2) {
path = Record[i] ;
 if(print) System.out.println(i + " Path = " + path);// path points to leaf

Dimension center = new Dimension(x11, y11);// starting point of root link
int x0, x1, y0, y1;
V = scale * verticalLength ;
	for (int j = 0; j <path.length(); j++){
		// follows path, draws vertical links, diminishes vertical size, assigns center values
	direction = path.charAt(j) ;
	// draws link
	 x0 = center.width; y0 = center.height;
	 x1 = x0 ;
	 if(direction == '+') {
		 y1 = y0+V ;
		 center.height = center.height + V ;
	 } else {
		 y1 = y0-V ;
		 center.height = center.height-V ; }
		g2d.drawLine(x0, verticalSize-y0, x1, verticalSize-y1) ;
		g2d.drawLine(x1, verticalSize-y1,x1+H,verticalSize-y1) ;

		int xST = center.width; int yST = center.height;
		center.width = xST + H; center.height = yST;
		V = V/2 ;

	}
	
	}
}


/**
 * Repeats the walk from the start of the root link, one link width left of where DrawTree3 starts,
 * so each label lands at the x of its last vertical segment, 1 pixel above its last horizontal
 * link.
 */
private void drawStrings(Graphics2D g2d) {
int counter = 0 ;
yCoordinate[counter] = verticalSize-y00 ;// first yCoordinate
for(int i=0; i<lastUsedPosition; i = i+2) {
path = Record[i] ;
String s = Record[i+1];
Dimension center = new Dimension(x00, y00);
Dimension target = center;
V = scale * verticalLength ;
	for (int j = 0; j <path.length(); j++){
	direction = path.charAt(j) ;
	 if(direction == '+') target.height = target.height + V ;
	 else  target.height = target.height - V ;
	target.width = target.width+H ;	
	V = V/2 ;
	}
g2d.drawString(s, target.width+1, verticalSize-target.height-1);
yCoordinate[counter]= verticalSize-target.height-4 ;
counter++ ;
}
	
}

/**
 * sizeOfTree sets H, verticalLength and the root coordinates that DrawTree3 and drawStrings read,
 * so it must run before them.
 */
private void drawBasic(Graphics2D g2d){//draws root link, tree and labels

g2d.setColor(Color.red) ;
g2d.drawLine(x00, verticalSize-y00, x11, verticalSize-y11);
sizeOfTree(g2d);

DrawTree3(g2d) ;
drawStrings(g2d) ;


}
/**
 * The font is set before drawing because sizeOfTree measures text with the current font.
 */
protected void paintComponent(Graphics g){
super.paintComponent(g);
Graphics2D g2d = (Graphics2D) g ; 
Font font = new Font("Arial",Font.PLAIN,12) ;
g2d.setFont(font);
g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
RenderingHints.VALUE_ANTIALIAS_ON);
drawBasic(g2d) ;
	
}
}
/**
 * Opens a frame showing a new DrawBiTree14 at this panel's location; closing it disposes only that
 * frame.
 */
void createAndShowGUI(){
JFrame frame = new JFrame(titleFrame);
frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
JComponent newContentPane = new DrawBiTree14() ;
newContentPane.setOpaque(true);
frame.setContentPane(newContentPane);
frame.pack();
frame.setLocation(getLocation()); // where the caller placed this panel
frame.setVisible(true);
}


 }                                               
}
