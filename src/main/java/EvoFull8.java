/*
 * Searches by a genetic algorithm for a tree with integer link lengths whose leaf-to-leaf path
 * lengths reproduce a target distance matrix. The target is either the fixed targetMatrix or the
 * matrix of a randomly grown target tree. Trees are strings in which each uppercase leaf letter
 * and each lowercase node letter carries a ':d.0' length. decoderLengths copies those lengths into
 * the shared lengthsLeaves and lengthsInnerLinks arrays, and toQuasiBinaryInner, cleanTree,
 * findPaths, grammar and matrixBuilder turn the string plus those arrays into a matrix. Each
 * generation runs selectiveCloning, mutation and recombination over trees and newTrees, then
 * scores every tree by absolute matrix distance and rescales the scores to fitness. When the loop
 * ends, the inner Swing panel draws the target and best trees from the Record array that
 * makeInputInner fills.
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

public class EvoFull8 extends JPanel {

	private static final long serialVersionUID = 1L;

	// Aim: direct construction of phylogenies: tree reconstruction

	// TREE RECONSTRUCTION

	private static int numberOfGenerations=1000000; // number of generations
	/**
	 * evolution turns print7 on only in generations whose number is divisible by lapse, so a value
	 * of 1 prints the best tree and distance every generation.
	 */
	private static int lapse=1; // generations between progress reports
	
	//number of forced additional leaves
	private static int nAdditionalLeaves= 2;
	
	/**
	 * Fixes the sizes of trees, newTrees, topologies, bestTreeOfTopology, distance and fitness;
	 * Record is sized from it as 20*N entries.
	 */
	private static int N=10; // population size
	
	/**
	 * Per-character probability in mutateTree that a position is overwritten by a random symbol.
	 * On a five-leaf tree of 72 characters, about 14.4 positions are redrawn per attempt. Several
	 * methods declare a local m that hides this field.
	 */
	private static double m=0.2; // mutation rate
	
	/**
	 * Set by evolution at the start of each generation. While it is still 0, during the scoring
	 * done by initialization, assessFitnesses records distance0.
	 */
	private static long generation=0; //included for convenience
	/**
	 * When true, the search fits the fixed targetMatrix and there is no target tree to compare or
	 * draw. When false, main replaces targetMatrix with the matrix of a randomly generated target
	 * tree.
	 */
	private static boolean inputMatrix=false;
	
	/**
	 * Rows and columns follow the leaf letters A, B, C and so on; absDistance reads only the part
	 * above the diagonal.
	 */
	private static double[][] targetMatrix=
		{{0,8,3,14,10,12},
		{8,0,9,10,6,8},
		{3,9,0,15,11,13},
		{14,10,15,0,10,8},
		{10,6,11,10,0,8},
		{12,8,13,8,8,0}};
	
	/**
	 * Either 3 plus nAdditionalLeaves for a generated target, or the matrix order for an input
	 * matrix. It bounds the leaf loops in findPaths, matrixBuilder, generateLengths and
	 * makeLengths.
	 */
	private static   int    numberOfLeaves;
	 
	/**
	 * Three-leaf starting topology in which each leaf letter is followed by the node letter of its
	 * link, here 'a' for all three. That is why isTree requires 'a' three times and every later
	 * node letter twice.
	 */
	private static     String seed="((Aa,Ba),Ca)"; // topology in the links' language
	
	/**
	 * Best distance at initialization, truncated to an int for the reports.
	 */
	private static int    distance0; // distance to target of best tree at initialization
	/**
	 * A character counts as a leaf only if it is in this string. Its index is the leaf's row and
	 * column in every matrix and its slot in lengthsLeaves and Paths.
	 */
	private static   String  leaves="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Lowercase letters mark internal nodes; a letter's index here is its slot in
	 * lengthsInnerLinks, so 'a' uses slot 0.
	 */
	private static String  internalNodes="abcdefghijklmnopqrstuvwxyz";
	/**
	 * generateTopology resets this to 2 before growing the seed, so generateChild adds 'D' first,
	 * then 'E' and so on.
	 */
	private static int nextLeafIndex=2;
	/**
	 * Reset to 0 together with nextLeafIndex, so the first node letter generateChild adds is 'b'.
	 */
	private static int nextIntNodeIndex=0;
	/**
	 * 26, the size of the leaf alphabet; it sizes lengthsLeaves, lengthsInnerLinks and Paths.
	 */
	private static int maxNumberOfLeaves=leaves.length();
	/**
	 * The three leaf letters of seed; presentLeaves restarts from this value before each topology
	 * is grown.
	 */
	private static String basicLeaves="ABC";
	/**
	 * Leaf letters of the most recently grown topology, one appended per generateChild call.
	 * isTree and mutateTree use its current value, which after initialization holds the letters of
	 * the last topology grown there.
	 */
	private static String presentLeaves=basicLeaves;
    /**
     * Set only when the target is generated, to the first numberOfLeaves letters.
     */
    private static   String allLeaves;
	/**
	 * Node letters of the most recently grown topology; generateTopology resets it to "a" and
	 * generateChild extends it.
	 */
	private static String presentNodes="a";
	/**
	 * Holds an address at each even index and the matching label at the next odd one.
	 * makeInputInner or makeInput writes it, and the drawing panel reads it up to
	 * lastUsedPosition.
	 */
	private static  String[] Record=new String[20*N]; 
	/**
	 * Number of leading entries of bestTreeOfTopology that findTheBest searches.
	 */
	private static int indexOfTopologies; 
	/**
	 * Length-free topology of each individual as generated in initialization.
	 */
	private static   String  topologies[]=new String[N];
	/**
	 * Current population of trees with lengths. After selectiveCloning and mutation, index 0 holds
	 * the elite copy, which mutation and recombination leave unchanged.
	 */
	private static   String [] trees=new String [N]; 
	/**
	 * Buffer for the next population. Mutation and recombination fill it and copy it back into
	 * trees; selectiveCloning's output is copied in at the start of mutation.
	 */
	private static   String []  newTrees=new String [N]; 
	/**
	 * Trees searched by findTheBest, compared after their node letters are removed.
	 */
	private static   String []  bestTreeOfTopology=new String [N]; 
	/**
	 * Count of filled Record entries; it is even, because entries are written in pairs.
	 */
	private static int lastUsedPosition;
	/**
	 * Length of each leaf's link, by leaf index. generateLengths, makeLengths and decoderLengths
	 * overwrite it and matrixBuilder reads it, so a tree's lengths must be loaded here before its
	 * matrix is built.
	 */
	private static   int []    lengthsLeaves=new int[maxNumberOfLeaves];
	/**
	 * Length of each internal node's link, by node letter index, shared and overwritten like
	 * lengthsLeaves. One value serves every occurrence of a letter.
	 */
	private static  int [] lengthsInnerLinks=new int[maxNumberOfLeaves];
	/**
	 * Single source of randomness for topologies, lengths, selection, mutation and recombination;
	 * it is unseeded, so runs differ.
	 */
	private static   Random r = new Random();
	/**
	 * Random lengths are drawn as 1 + nextInt(maxLength-1), that is 1 to maxLength-1, so the value
	 * must be at least 2. Above 10, two-digit lengths would appear, and isTree accepts only one
	 * digit.
	 */
	private static   int maxLength=10;
	/**
	 * Path string of each leaf, by leaf index; findPaths writes it and matrixBuilder joins the
	 * entries in pairs.
	 */
	private static   String []  Paths=new String[maxNumberOfLeaves];
	/**
	 * targetTree and targetTopology hold explanatory text instead of a tree when inputMatrix is
	 * true; bestTopology is filled once the search ends.
	 */
	private static   String  targetTree, targetTopology, bestTopology;
	/**
	 * Absolute matrix distance of each individual to the target, written by assessFitnesses.
	 */
	private static   double [] distance=new double[N];
	/**
	 * Distance rescaled by scaleFitnesses to 1 for the closest tree and 0 for the farthest;
	 * selectiveCloning uses it as an acceptance probability.
	 */
	private static   double [] fitness=new double[N];
	/**
	 * Index of the lowest distance in the last assessment; selectiveCloning copies that tree into
	 * slot 0.
	 */
	private static   int best;
	private static   String bestTree="";
	private static   double bestDistance;
	/**
	 * Keeps the evolution loop running; assessFitnesses clears it as soon as any tree reaches
	 * distance 0.
	 */
	private static   boolean  workDone=true;
	/**
	 * Count of ')' in trees[0], taken once in initialization. Every topology grown from the seed
	 * with the same leaf count has numberOfLeaves-1 pairs of parentheses, so isTree requires
	 * exactly this many of both '(' and ')'.
	 */
	private static   int   nRightParentheses=0;
	
	/**
	 * Gates traces of the drawing-address code; off by default.
	 */
	private static boolean print;
	/**
	 * print1 to print5 gate debug traces, while print6 and print7 gate the regular progress
	 * output; evolution rewrites print7 every generation from lapse.
	 */
	private static boolean print1=false;
	private static boolean print2=false;
	private static boolean print3=false;
	private static boolean print4=false;
	private static boolean print5=false;
	private static boolean print6=true;
	private static boolean print7=true;

	// DRAW Option
	private static String titleFrame="";
	/**
	 * title1 to title3 are set at the end of evolution and copied into labels when a DrawBiTree19
	 * is constructed, so they must be set before the panel is built.
	 */
	private static String title1="";
	private static String title2="";
	private static String title3="";
	/**
	 * Enclosing instance needed to create the inner DrawBiTree19 from static code.
	 */
	private static EvoFull8 newContentPane = new EvoFull8();

	private static DrawBiTree19 draw;
	/**
	 * Number of subtrees found by the last subtopologies call; recombinationMaster reads it right
	 * away, before the next call overwrites it.
	 */
	private static int counterSubtop;

/**
 * The whole search runs inside this task on the Swing event thread, so the result window built at
 * the end of evolution appears only after every generation has run.
 */
public static void main(String[] args) {
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {

			// An input matrix must pass isMatrixDistanceMatrix, which also lowers maxLength for
			// small entries; otherwise the program exits.
			if (inputMatrix) {
				printMatrix(targetMatrix,"Input Matrix");
				boolean isD=isMatrixDistanceMatrix( targetMatrix);
				if (isD) {
				   System.out.println("\nMatrix is a distance matrix");
				} else {
					System.out.println("Matrix is NOT a distance matrix");
					System.exit(0);
				}
				
				numberOfLeaves=targetMatrix.length;
				// The seed already has three leaves, so a 6x6 matrix needs three generateChild
				// steps.
				nAdditionalLeaves=numberOfLeaves-3;    
				targetTopology="No target topology";
				targetTree="No target tree";
			
			} else {
				
			    // The random target tree is grown the same way as the individuals, so both use the
			    // same leaf and node letters.
			    numberOfLeaves=3 + nAdditionalLeaves;
			    // Leaves presentLeaves and presentNodes holding the target's letters.
			    String topology=generateTopology(); // target topology presentLeaves=allLeaves, presentNodes
			    allLeaves=leaves.substring(0,3+nAdditionalLeaves);
			    if (print6) System.out.println("\nAll leaves = "+allLeaves);
			    
			    // Keeps only letters and parentheses; assessFitnesses compares the best topology
			    // with it as a string.
			    targetTopology=simplify(topology);
			    // associatedMatrix reads the length arrays filled here, so the target needs no
			    // decoderLengths call.
			    generateLengths();
			    targetTree=insertLengths(topology);
			    System.out.println("Target tree: each link has its own length = \n"+targetTree);
			    targetMatrix=new double[numberOfLeaves][numberOfLeaves];
			    
			    targetMatrix=associatedMatrix (targetTree);
			    printMatrix(targetMatrix,"Target Matrix");
			
			    // Comparing the target with itself checks that absDistance returns 0.
			    double d=absDistance(numberOfLeaves,targetMatrix, targetMatrix); 
			    System.out.println("\nDistance from target matrix to target = "+d);
			}
		   
			
			System.out.println("\nDefinition: \n" +
					"Distance to target =  Absolute distance between target matrix  and \n" +
					"the distance matrix associated to the tree with lengths of links that \n" +
					"is the best fitting  of the topology.\n" +
					   "Perfect fitting: distance = 0 \n");    
			
			System.out.println("\nNumber of Generations = "+numberOfGenerations);
			if (print7) {System.out.println(
					"Number of leaves = "+numberOfLeaves+
					"\nMutation rate = "+m+
					"\nPopulation size = "+N);}
			
			// initialization must run before evolution, because selectiveCloning reads fitness and
			// best from the latest assessment.
			initialization();//random initialization
			
			evolution(); //selection,recombination and mutation
		}});
}

// *************  ASSESSING MATRIX

private static boolean isMatrixDistanceMatrix (double[][] M) {
	
	// The checks run in order and the first failing one returns false; maxLength changes only when
	// all four hold.
	int l=M.length;
	boolean isD=true;
	
	for (int u=0; u<l; u++) { // first condition (zeroes on diagonal)
        if (M[u][u] !=0.0) {isD=false; return isD;}
	}
	for (int u=0; u<l; u++) { // second condition (symmetric)
		for (int v=u+1; v<l; v++) {
		 if (M[u][v] !=M[v][u]) {isD=false; return isD;}
	    }
	}
	for (int u=0; u<l; u++) { // third condition (positive elements)
		for (int v=u+1; v<l; v++) {
		  // Written as !(x > 0) so that a NaN entry also fails.
		  if (!(M[u][v] >0.0)) {isD=false; return isD;}
	    }
	}
	
	for (int u=0; u<l; u++) { // fourth condition (triangle)
		for (int v=0; v<l; v++) {
			for (int w=0; w<l; w++) {
		      // Tests every ordered triple, l cubed comparisons, including triples with repeated
		      // indices.
		      if (!(M[u][v] <= M[u][w]+M[w][v] )) {isD=false; return isD;}
			}
	    }
	}	
	
    // rescale matrix
   	double m=0.0;
    for (int u=0; u<l; u++) {
		for (int v=u+1; v<l; v++) {
		  if (M[u][v]>m) m=M[u][v];
	    }
	}
    
    // maxLength becomes the largest entry plus one, at most 10, so that random lengths keep the
    // one digit isTree reads. For the matrix above, 15 gives 10, so lengths range over 1..9.
    maxLength=Math.min((int)m+1,10);
    
	return true;
}

// ============ TOOLS for converting topologies in the links language to Newick's

   private static String linkToNewick (String newTree) {
	   // input is tree as topology in the language of links
	   String tree="";
	   // Drops every lowercase node letter and keeps everything else, so the seed "((Aa,Ba),Ca)"
	   // becomes "((A,B),C)"; any lengths stay in place.
	   int l=  newTree.length();
	   for (int i=0; i<l; i++) { // examine each char in newTree
		   char c=newTree.charAt(i);
		   if (! charIsInternalNode(c)) tree=tree+c;
	   }
	   return tree;
   }

//Initialization
private static   String generateTopology() {
	// Resets the leaf and node counters and presentNodes but not presentLeaves; initialization
	// restores that before each call, and main relies on its starting value. With
	// nAdditionalLeaves at 2, the seed gains leaves D and E and node letters b and c.
	nextLeafIndex=2;
	nextIntNodeIndex=0;
	String topology=seed;
	presentNodes="a";
	for (int i=0; i<nAdditionalLeaves; i++) topology=generateChild (topology);
	return topology;  
}

/**
 * Draws a new length from 1 to maxLength-1 for the first numberOfLeaves leaf and node slots. A
 * tree with n leaves uses n-2 node letters, so those slots are covered.
 */
private static void makeLengths () {
	for (int i=0; i<numberOfLeaves; i++) { // note, this should be changed for any target topology

		lengthsLeaves[i]= 1+r.nextInt(maxLength-1);
		lengthsInnerLinks[i]= 1+r.nextInt(maxLength-1);
}
}
	
private static void initialization (){
    
	System.out.println("\n====INITIALIZATION : ");
	 	
	
	if (print5) System.out.println("\nSeed = "+seed+" -> "+linkToNewick(seed));
	if (print7) System.out.println(N+" random topologies "+ 
			     "and their trees are generated \n");
	
	// LEAVES KEEP THE SAME NAME because the RECOMBINATION algorithm is based on that.
	// However, there is no relevance of the leaves names.
	
	for (int i=0; i<N; i++) {
		// generateChild appends to presentLeaves, so it is reset for each individual.
		presentLeaves=basicLeaves;
		String topo1=generateTopology();	
		String topology= topo1;
		topologies[i]=topo1;
		String tree1  =insertLengths(topology);
		// Gives each individual its own random lengths, which insertLengths then writes into the
		// string.
		makeLengths();
	
		tree1=insertLengths(topology);
		trees[i]=tree1;
		if (print5) System.out.println("\n"+i+"   "+topo1+" -> "+linkToNewick(topo1) );
		if (print5)System.out.println("Tree1 = "+tree1);
	}
	
	// WARNING
	// It is important have the same NUMBER of )  on each topos[i], even if they
	// are constructed in distinct ways. This is the basis of the 
	// recombination and mutation procedures.
	// Method 'generateTopology' ensures this property.
	String rightPar=")";
	// Counting on trees[0] is enough because every individual has the same leaf count and so the
	// same number of parentheses.
	for (int i=0; i<trees[0].length(); i++) { 
		String c=""+trees[0].charAt(i);
		if (c.contentEquals(rightPar)) nRightParentheses++;
	}
	
	// The initial population is scored before the first generation so that fitness and best are
	// ready for selectiveCloning.
	assessFitnesses();
	scaleFitnesses();
	//Fitness is rescaled: 0(the worst) and 1(the best)
	
}

private static   double assessFitnesses(){
	 
	if(print6) System.out.println("\n=====Method assessFitnesses");
	
	String tree="";
	double d=0;
	
	// decoderLengths must run before distanceMatrix, because the matrix is built from the shared
	// length arrays, not from the string.
	for (int i=0; i<N; i++) {  	
		tree=trees[i];
		if (print5) System.out.println("\nTree = \n"+tree);
		decoderLengths(tree);
		double[][] M=distanceMatrix(tree);
		d=   absDistance(numberOfLeaves,targetMatrix, M);
		
		distance[i]=d;
		
		if (print6) {
			
			System.out.println("\nTree is viable = \n"+trees[i]);
		    System.out.println("\nDistance to target = "+d);
		    
			}
		if (print5) {
			printMatrix(M,"Distance matrix associated to tree");
			printMatrix(targetMatrix,"Target matrix");
		}
		// A perfect fit clears workDone, which ends the evolution loop after this generation; the
		// remaining trees are still scored.
		if (d==0) {System.out.println("\n BestTree  = \n"+tree
				                   +"\nDistance = "+d
				                   +"\ntarget tree = \n"+targetTree
				                   +"\nInitial distance = "+distance0);
		           workDone=false;}
	}	
	// Find the bestDistance among distance's
	  bestDistance=distance[0];
	  best=0;
		// The strict comparison keeps the lowest index among equal distances.
		for (int i=1; i<N; i++) {  	 		
		  if (distance[i]<bestDistance) {bestDistance=distance[i];
		                                 best=i;}
		}
	
	 bestTree=trees[best];
	 if (generation==0) distance0=(int) bestDistance;
	
	if (print7) {
	System.out.println("\n BestTree  = \n"+bestTree
			                   +"\nDistance = "+bestDistance
			                   +"\ntarget tree = \n"+targetTree
			                   +"\nInitial distance = "+distance0);
	String topo=deleteLengths(bestTree);
	
	// Lengths are removed first and node letters second, leaving the form used for targetTopology.
	topo=simplify(topo);
	System.out.println("\nBest topology  = \n"+topo+
			       "\nTarget Topology = \n"+targetTopology);
	// Only an identical string counts, so the same tree written with its children in another order
	// is not reported.
	if (!inputMatrix && targetTopology.contentEquals(topo)) {System.out.println("\n \n"+
			  "TOPOLOGY HAS BEEN FOUND! \n");
						if (print5) {print5=false;};
	                   }
	}
	
	return bestDistance;
}

private static   void scaleFitnesses(){
	 
	if(print5) System.out.println("\n====Fitnesses are rescaled: 0(the worst) and 1(the best)");
	double maxD=distance[0];
	double minD=distance[0];
	double a=-1.0;
	double b=1.0;
	for (int i=1; i<N; i++) {  	
		if (distance[i]>maxD) maxD=distance[i];
		if (distance[i]<minD) minD=distance[i];
	}
	
	// If every distance is equal, every tree gets fitness 1 and selection becomes uniform.
	if (minD==maxD) {for (int i=0; i<N; i++) {  fitness[i]=1.0;}}
	else {for (int i=0; i<N; i++) { 
        b=1.0;
        // b = 1/(minD-maxD) and a = -b*maxD give fitness (d-maxD)/(minD-maxD). With minD 10 and
        // maxD 30, a distance of 20 gets 0.5.
        b=b/(minD-maxD);
        a=-b*maxD;
        fitness[i]=a+b*distance[i];
	}}

	if(print5) for (int i=0; i<N; i++) { 
	System.out.println("Individual = "+i+" has distance "+distance[i]+" and fitness "+fitness[i]);}
	
}

private static   void selectiveCloning(){
	 
	if(print5) System.out.println("\n====Selective cloning");
	// Slot 0 always receives the best tree of the last assessment, and mutation and recombination
	// then keep it unchanged.
	newTrees[0]=trees[best]; //best individual goes unharmed to the next generation (elitism)  
	if(print5) System.out.println("Individual = "+best+" with fitness "+fitness[best]+
			           "-> new individual "+0+" = "+newTrees[0]);
	for (int i=1; i<N; i++) { 
		boolean go=true;
		// Rejection sampling: a uniformly drawn individual is kept with probability equal to its
		// fitness. The farthest tree, with fitness 0, is never copied. The best, with fitness 1,
		// is always accepted when drawn, so each loop ends.
		while (go) {
			int k=r.nextInt(N);
		    double q=r.nextDouble();
		    if (q<fitness[k]) {
		    	newTrees[i]=trees[k];
		    	if(print5) System.out.println("Individual = "+k+" with fitness "+fitness[k]+
				                              "-> new individual "+i+" = "+newTrees[i]);
		    			    go=false;}    
		}
	
	}
}

// **********   RECOMBINATION

public static String delete(String s, String mother) {
	// Returns mother from which s is deleted.
	// We assume ONE occurrence of s in input
	String output="";
	// Removes the single character at the first index of s, so s is expected to be one character;
	// if s is absent the index is -1 and substring throws.
	int l=mother.indexOf(s);
	output=mother.substring(0, l)+mother.substring(l+1);
	return  output;
}

/**
 * Besides returning its argument reversed, it replaces seed, basicLeaves and presentLeaves with a
 * Z, Y, X seed, whatever the argument. Later topologies grow from that seed.
 */
public static String reverse (String leaves) {
	// reverses the leaves string
	String reversed="";
	int l=leaves.length();	
	for (int i=l-1; i>=0; i--) {
		String c=""+leaves.charAt(i);
		reversed=reversed+c;
	}

	if (print1) System.out.println("Reverse order = "+reversed);
	
	seed="((Za,Ya),Xa)";
	if (print1) System.out.println("seed = "+seed);
	basicLeaves="ZYX";
	presentLeaves=basicLeaves;
	
	return  reversed;
	
}

/**
 * Returns a uniformly random permutation and rebuilds seed, basicLeaves and presentLeaves from its
 * first three letters, so the input needs at least three characters.
 */
public static String permuteOrder (String leaves) {
	// returns a random permutation of leaves string
	if (print1) System.out.println("original and permuted order = \n"+leaves);
	String permuted="";
	int l=leaves.length();	
	int m=l;
	for (int i=0; i<l; i++) {
		// Picks one of the m letters still unused and removes it, so no letter repeats.
		int d= r.nextInt(m);
		String c=""+leaves.charAt(d);
		leaves=delete(c, leaves); 
		m=m-1;
        permuted=permuted+c;
	}
	 
	if (print1) System.out.println(permuted);
	
	String first=""+permuted.charAt(0);
	String second=""+permuted.charAt(1);
	String third=""+permuted.charAt(2);
	
	seed="(("+first+"a,"+second+"a),"+third+"a)";
	if (print1) System.out.println("seed = "+seed);
	basicLeaves=first+second+third;
	presentLeaves=basicLeaves;
	
	return  permuted;
	
}

   private static boolean charIsInternalNode (char c) {
	 String s=""+c;
	 if(internalNodes.contains(s))
	  {return true;}
	 else
	  return false;
   }
   
   /**
    * Same filter as linkToNewick: it removes the node letters.
    */
   private static  String simplify (String newTree) { // delete the internal nodes
	   // input is tree as topology in the language of links
	   String tree="";
	   int l=  newTree.length();
	   for (int i=0; i<l; i++) { // examine each char in newTree
		   char c=newTree.charAt(i);
		   if (! charIsInternalNode(c)) tree=tree+c;
	   }
	   return tree;
   } 
   

	private static  String useRule2 (String seedTree,int i, char F,char N) {
		// seedTree is a string of form X(Y(ZF)N)I
		//     where X, Y and Z are subtrees.  
		//     I=topos.charAt(i), F is
		//     a free leaf. N a new inner node          

		// implements the Rule.
		String newTree="";
		
		// Step 1:
		// i is the position of link I

	    char I= seedTree.charAt(i);
	    if (print1) System.out.println("i = "+i+" I = "+I);
 
	    String S="";
	    int counter=0;
	    String pl="(";
	    String pr=")";
	    
	    // Step 2:
	    int position=i;
	    boolean go=true;
	    // Walks left over the run of ')' just before I; counter is their number, and position
	    // stops on the first other character.
	    while (go) { //implements step 2
	      position=position-1;
	      String a=""+seedTree.charAt(position);
	      if (print1) System.out.println("a = "+a+" p = "+pr);
	      if (a.equals(pr)) {counter=counter+1;
	                         S=a+S;}
	      else { go=false;}
	    }
	  
	    // Step 3:
	    if (print1) System.out.println("counter = "+counter);
	    // Continues left from that character, adding one for each ')' and subtracting one for each
	    // '(', until every ')' in the run is matched; S then spans the complete subtree.
	    while (counter>0){
	    	String a=""+seedTree.charAt(position);
	    	if (a.equals(pr)) counter=counter+1;
	    	if (a.equals(pl)) counter=counter-1;        
	    	S=a+S;
	        if (print1) System.out.println("Subtree = "+S);
	    	position=position-1;
	    }
	    // Step 4, 5:
	    
	    String SnFni=S+I;
	    String replacement="("+S+N+","+F+N+")"+I;
	    	    	
	    newTree=seedTree.replace(SnFni, replacement);
    	    		        
		return newTree;
		
	}
	   
	
	/**
	 * Adds one leaf by picking one node-letter occurrence uniformly and splitting the link that
	 * ends at it. A leaf before the letter uses the inline rule, so in the seed, picking the 'a'
	 * after A turns "Aa" into "(Ab,Db)a"; a ')' before it uses useRule2. Either way the tree gains
	 * one leaf, one pair of parentheses, one comma and two occurrences of the new node letter.
	 */
	private static   String generateChild (String seedTree){
		
		nextLeafIndex=nextLeafIndex+1;
	    char nextLeaf=leaves.charAt(nextLeafIndex);  
	   
	    presentLeaves=presentLeaves+nextLeaf;
	    if (print5) System.out.println("Method generateChild "
	    		+ "\n Present leaves = "+presentLeaves);
	    
	    nextIntNodeIndex=nextIntNodeIndex+1;
	    char nextIntNode=internalNodes.charAt(nextIntNodeIndex);
	     
	    presentNodes=presentNodes+nextIntNode;
		
		String link="";
		String replacement="";
		String newTree="";
		
        //count the internal links in seedTree : counter
		int l=seedTree.length();
		int counter=0;
		for (int i=0; i<l; i++) { // examine each char in seedTree
			   char I=seedTree.charAt(i);
			   if (charIsInternalNode(I)) counter=counter+1;
			}
		// The seed already has three node letters, so counter is positive and nextInt accepts it.
		int k=r.nextInt(counter); // choose the link position
		counter=0;
		for (int i=0; i<l; i++) { // examine each char in seedTree
		   char I=seedTree.charAt(i);
		   if (charIsInternalNode(I)) {
			   if (counter==k) { //is current link the selected link?
			        char a=seedTree.charAt(i-1);
			        if (a==')') 
			        newTree=useRule2 (seedTree, i, nextLeaf, nextIntNode);
			   
			     else {
				    link=""+a+I; // select the link
				    replacement="("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I;
				    newTree=seedTree.replace(link, replacement);
			        }  
				    if (print1) System.out.println(newTree+" -> "+simplify(newTree));
				    // Setting i to l stops the scan after the chosen occurrence.
				    i=l; // force ending of loop 
			   }
			   counter=counter+1;
		   }
		}
		
	    
			
		return newTree;
				
	}
	
	/**
	 * Same draw as makeLengths; main uses it for the target tree.
	 */
	public static void generateLengths () {
			for (int i=0; i<numberOfLeaves; i++) {
			 	lengthsLeaves[i]= 1+r.nextInt(maxLength-1);
				lengthsInnerLinks[i]= 1+r.nextInt(maxLength-1);
		}
		
	}

	/**
	 * After each leaf and node letter it appends ':' and the length held for that letter. Lengths
	 * are doubles, so 3 prints as "3.0". With lengthsLeaves for A at 3 and lengthsInnerLinks for a
	 * at 5, "Aa" becomes "A:3.0a:5.0". Every occurrence of a node letter gets the same value.
	 */
	public static String insertLengths (String treeLinkN) {
		//produce tree
		//treeLinkN is in the  links' language
			String thisChar="";
			String newTree="";
			int m=treeLinkN.length();
			
			for (int i=0; i<m; i++) {
				thisChar =""+treeLinkN.charAt(i);
				newTree=newTree+thisChar;
				if (print1) System.out.println(newTree.length()+" "+newTree);
				if (leaves.contains(thisChar)) {
					int k=leaves.indexOf(thisChar);
					double j=lengthsLeaves[k];
					newTree=newTree+":"+j;
				}
			    if (internalNodes.contains(thisChar)) {
			    	int k=internalNodes.indexOf(thisChar);
			    	double j=lengthsInnerLinks[k];
					newTree=newTree+":"+j;
			   }
				
			}
			
		return newTree;
	}
	
	/**
	 * Removes ':', '.' and every digit, so "A:3.0a:5.0" becomes "Aa".
	 */
	private static String deleteLengths (String newTree) {
		// input is expected as the tree with lengths
		 
	       // (1) delete the lengths
		   String tree="";
		   String numeric=".:0123456789";
		   int l=  newTree.length();
		   for (int i=0; i<l; i++) { // examine each char in newTree
			   char c=newTree.charAt(i);
			   String s=""+c;
			   if (!numeric.contains(s)) tree=tree+c;
		   }

		 return tree;
	   }
	   
// ============Tools for TRANSLATE
	
	private static void decoderLengths (String tree) {
		
		if (print1) System.out.println("Input tree at decoderLengths = \n "+tree);
		// used  to restore lengths in distance matrix of output tree 
		
		tree=tree.replaceAll(":",""); //delete colon
		if (print1) System.out.println("Input tree without : = \n "+tree);
		int n=tree.length();
		String thisChar= "";
		String nextChar="";
		String numbers=".0123456789";
		boolean leaf=false;
		boolean node=false;
		String Leaf="";
		String numberLeaf="";
		String numberNode="";
		String Node="";
		
		// With the colons gone, digits after a leaf are collected until a node letter follows, and
		// digits after a node letter until a non-digit follows. "A3.0b4.0," sets A's length to 3
		// and b's to 4. A node letter that occurs more than once keeps the value of its last
		// occurrence. Each letter must be followed by a number, as isTree demands, or new Double
		// fails on an empty string.
		for (int i=0; i<n; i++) {
			thisChar =""+tree.charAt(i);
		    if (i<n-1) nextChar =""+tree.charAt(i+1);
		    if (leaves.contains(thisChar)) {leaf=true; Leaf=""+thisChar;}
		    if (internalNodes.contains(thisChar)) {node=true; Node=""+thisChar;}
		    if (leaf  & numbers.contains (thisChar)) numberLeaf=numberLeaf+thisChar;
		    if (node  & numbers.contains (thisChar)) numberNode=numberNode+thisChar;
		    if (leaf  & internalNodes.contains (nextChar)) {  // value of branch reads
		          leaf=false;
		          int j=leaves.indexOf(Leaf);
		          if (print1) System.out.println("Leaf = "+Leaf+" numberLeaf = "+numberLeaf);
		          double f=new Double(numberLeaf);
		          // Lengths are floored to ints, since the arrays hold ints.
		          lengthsLeaves[j]=(int) Math.floor(f);
		          numberLeaf="";
		    }
		    if (node  & !numbers.contains (nextChar)) {  // value of branch reads 
		          node=false;
		          int j=internalNodes.indexOf(Node);
		          if (print1) System.out.println("Node = "+Node);
		          double f=new Double(numberNode);
		          lengthsInnerLinks[j]=(int) Math.floor(f);
		          numberNode="";
		    }
		
		}
       
		
	}
	
	
//ISTREE

 private static String reorder(String s, String alphabet) {// returns s ordered by alphabet
	
	// Keeps each alphabet letter that occurs in s, once and in alphabet order, so "DAB" over the
	// leaf alphabet becomes "ABD".
	String myLeaves="";
	int n=alphabet.length();
	for (int j=0; j< n; j++) {
		String c=""+alphabet.charAt(j);
		if (s.contains(c)) {
			myLeaves=myLeaves+c;
	    }
	}
	
	if (print5)System.out.println("Reorder "+s+" "+myLeaves);
	return   myLeaves;
}

/**
 * Accepts a string only if it has the shape of a tree grown from the seed. It checks for the
 * present leaf and node letters, the expected parenthesis counts and a ':d.0' length after every
 * letter. It also checks legal neighbours for letters and parentheses, the required count of each
 * node letter, and matching node letters for the two children of each pair. Each test only clears
 * isTree, so all of them run even after a failure.
 */
private static boolean isTree (String s) {
	//examines if s is a tree.
	if (print5)System.out.println("String s = \n"+s);
	boolean isTree=true;
	String numbers="0123456789";
	String actualLeaves="";
	String actualNodes="";
	String leftParenthesis="(";
	String rightParenthesis=")";
	int counterParLeft=0;
	int counterParRight=0;
	int l=s.length();
	String c= "";
	// Collects leaf and node letters in order of appearance, repeats included, and counts both
	// kinds of parenthesis.
	for (int i=0; i<l; i++) {
		c=""+s.charAt(i);
		if (leaves.contains(c))
		    {actualLeaves=actualLeaves+c;}
		if (internalNodes.contains(c))
		    {actualNodes=actualNodes+c;}
		if (leftParenthesis.contains(c)) counterParLeft=counterParLeft+1;
		if (rightParenthesis.contains(c)) counterParRight=counterParRight+1;
	}
    	
	if (print5) { 
		System.out.println("Before reordering");
	System.out.println("presentLeaves length = "+presentLeaves.length());
	System.out.println("actualLeaves  length = "+actualLeaves.length());
	System.out.println("presentNodes  length  = "+presentNodes.length());
	System.out.println("actualNodes  length  = "+actualNodes.length());
	System.out.println("presentLeaves         = "+presentLeaves);
	System.out.println("actualLeaves with Rep = "+actualLeaves);
	System.out.println("presentNodes         = "+presentNodes); 
    System.out.println("actualNodes with Rep = "+actualNodes);
    System.out.println("counterParLeft    = "+counterParLeft); 
	System.out.println("counterParRight   = "+counterParRight); 
	System.out.println("nRightParentheses = "+nRightParentheses);
	
    }
	
	// reorder drops repeats, so the length tests below compare sets of distinct letters.
	actualLeaves= reorder(actualLeaves, leaves);
	actualNodes=  reorder(actualNodes,  internalNodes);
	
    // exclude repetitions
	
	
   if (presentLeaves.length()!=actualLeaves.length())
   {isTree=false;}
   if (print5)System.out.println("isTree a = "+isTree);
	
   if (presentNodes.length()!=actualNodes.length())
   {isTree=false;}
   if (print5)System.out.println("isTree b = "+isTree);
   
    if (print5) {  System.out.println("After reordering");
    System.out.println("presentLeaves length = "+presentLeaves.length());
	System.out.println("actualLeaves  length = "+actualLeaves.length());
	System.out.println("presentNodes  length  = "+presentNodes.length());
	System.out.println("actualNodes  length  = "+actualNodes.length());
    System.out.println("presentLeaves = "+presentLeaves);
    System.out.println("actualLeaves = "+actualLeaves);
    System.out.println("presentNodes = "+presentNodes); 
    System.out.println("actualNodes = "+actualNodes);
    System.out.println("counterParLeft = "+counterParLeft); 
	System.out.println("counterParRight = "+counterParRight); 
	System.out.println("nRightParentheses = "+nRightParentheses);
	
    }
	
	 if (!actualLeaves.contentEquals(presentLeaves)) {isTree=false;}
	 if (print5)System.out.println("isTree 1 = "+isTree);
		
	 if (!actualNodes.contains(presentNodes)) {isTree=false;}
	 if (print5)System.out.println("isTree 2 = "+isTree);

	 // A five-leaf tree has 4 of each parenthesis.
	 if (counterParRight!=nRightParentheses) {isTree=false;}
	 if (print5)System.out.println("isTree 3 = "+isTree);
	
	 if (counterParLeft!=nRightParentheses) {isTree=false;}
	 if (print5)System.out.println("isTree 4 = "+isTree);
	 
	 String colon=":";
	 String dot=".";
	 String beforeLeaf="(,";
	 if (presentLeaves.contains(""+s.charAt(0))) {isTree=false;}
	 // Each leaf must follow "(" or "," and be followed by ":", one digit, ".", "0" and a present
	 // node. Only single-digit lengths pass. The bound l-5 keeps i+5 inside the string; a letter in
	 // the last five characters has no room for its length.
	 for (int i=Math.max(l-5, 0); i< l; i++) {
		 if ((presentLeaves+presentNodes).contains(""+s.charAt(i))) {isTree=false;}
	 }
	 for (int i=1; i< l-5; i++) {
		//a leaf needs parenthesis before and : after
		 if (presentLeaves.contains(""+s.charAt(i))) {
              if (!beforeLeaf.contains(""+s.charAt(i-1))) {isTree=false;}      
              if (!colon.contentEquals(""+s.charAt(i+1))) {isTree=false;}
              if (!numbers.contains(""+s.charAt(i+2))) {isTree=false;}
              if (!dot.contentEquals(""+s.charAt(i+3))) {isTree=false;}
              if (!"0".contentEquals(""+s.charAt(i+4))) {isTree=false;}
              if (!presentNodes.contains(""+s.charAt(i+5))) {isTree=false;}
            
              String node=""+s.charAt(i+5);
              if (print5) System.out.println("leaf = "+s.charAt(i)+"  "+s.substring(i, i+6)+" node = "+node+"\n isTree 5 = "+isTree);
	 }}
	 
	 //a node needs an end parenthesis or a length before and : after
	 String beforeNode="0)";
	 if (presentNodes.contains(""+s.charAt(0))) {isTree=false;}
	 // Each node must follow a length's final "0" or a ")", carry a ":d.0" length, and be followed
	 // by "," or ")".
	 for (int i=1; i< l-5; i++) {
		 if (presentNodes.contains(""+s.charAt(i))) {
              if (!beforeNode.contains(""+s.charAt(i-1))) {isTree=false;}      
              if (!colon.contentEquals(""+s.charAt(i+1))) {isTree=false;}
              if (!numbers.contains(""+s.charAt(i+2))) {isTree=false;}
              if (!dot.contentEquals(""+s.charAt(i+3))) {isTree=false;}
              if (!"0".contentEquals(""+s.charAt(i+4))) {isTree=false;}
              if (!",)".contains(""+s.charAt(i+5))) {isTree=false;}     
	 }}
	 if (print5)System.out.println("isTree 6 = "+isTree);
	 
	 String target="),(";
	 // A ')' two places before a '(' must be separated from it by a comma, as in "),(".
	 for (int i=0; i< l-3; i++) {
	     String thisChar=""+s.charAt(i);
	     String thatChar=""+s.charAt(i+2);
	     String u=s.substring(i,i+3);
		 if (   thisChar.contentEquals(")")   & thatChar.contentEquals("(")) {
	         if (!target.contentEquals(u)) {isTree=false;}
	         if (print5)System.out.println("u = "+u);}
         }
	 // A "(" stands first or follows "(" or ",".
	 for (int i=1; i< l; i++) {
		 if (s.charAt(i)=='(' && !beforeLeaf.contains(""+s.charAt(i-1))) {isTree=false;}
	 }
	
	 if (print5)System.out.println("isTree 7 = "+isTree);

	 // now, internal nodes except for 'a'  
     // must occur twice and 'a' must occur three times

	 for (int j=0; j< presentNodes.length(); j++) {
	    String node=""+presentNodes.charAt(j);
	    int counter=0;
		for (int i=0; i< l; i++) {
		    if (node.contentEquals(""+s.charAt(i))) {counter=counter+1;}
	 }
		int mustHave;
		 if (node.contentEquals("a")) {mustHave=3;} else {mustHave=2;}
		 if (counter!=mustHave) {isTree=false;}
		 if (print5) System.out.println(" node = "+node+"\n counter = "+counter+"\n mustHave = "+mustHave);;
	}
	 
	 if (print5)System.out.println("isTree 8 = "+isTree);
	 
	 // Both children of a node hang from it: the letter before a "," is the letter before the ")"
	 // that closes the pair. The root's first child ends with ")" and has none.
	 for (int i=5; i< l; i++) {
		 if (s.charAt(i)==',' && s.charAt(i-1)!=')') {
			 int depth=0;
			 int j=i+1;
			 while (j<l && (depth>0 || s.charAt(j)!=')')) {
				 if (s.charAt(j)=='(') {depth++;}
				 if (s.charAt(j)==')') {depth--;}
				 j++;
			 }
			 if (j==l || s.charAt(i-5)!=s.charAt(j-5)) {isTree=false;}
	 }}
	
		return isTree;	
	}

// MUTATION

	private static String replace(String tree, int place, String newChar) {
		// Overwrites the one character at place, so the mutant has the same length as tree.
		String mutant=tree.substring(0, place)+newChar+tree.substring(place+1);
		return mutant;
	}
	
	private static String  mutateTree(String tree) {
		
		String mutantTree=tree;
		int numberOfAborts=0;
		boolean inviable=true;
		int l=tree.length();
		// Candidate symbols are the present letters, the digits and the tree punctuation, so a
		// mutant uses no letter foreign to the population.
		String  completeAlphabet=presentLeaves+presentNodes+"0123456789"+"():,";
		int n=completeAlphabet.length();
		int i=0;
		
		// Draws whole new mutants until one passes isTree and differs from tree. There is no limit
		// on attempts, and numberOfAborts counts the rejected ones.
		while (inviable) { 
		mutantTree=tree;
		for (int place=0; place<l; place++) { 
		   i=r.nextInt(n); // here it chooses the new char
		   String newChar=""+completeAlphabet.charAt(i);	 
		   double t=r.nextDouble();
		   // Each position changes with probability m. The drawn symbol can equal the old one,
		   // which is why the mutant is checked for a difference.
		   if (t<m) {
		      mutantTree=replace(mutantTree, place, newChar);
		   }
		}
			if (print5) System.out.println(" Original tree = \n"+tree+
				                           "\nMutantTree = \n"+mutantTree);
			if (isTree(mutantTree)&!mutantTree.contentEquals(tree)) inviable=false;
			if (inviable) numberOfAborts=numberOfAborts+1;
			else {if (print6) System.out.println("A VIABLE MUTANT HAS BEEN FOUND \n Original tree = \n"+tree+
					                            "\nMutantTree = \n"+mutantTree);}
		}
		
		if (print6) System.out.println("Number of aborts = "+numberOfAborts);
		
		return mutantTree;
	}

	private static   void mutation(){
		
		if (print6) System.out.println("Method mutation"); 
		if (print5) System.out.println("PresentLeaves = "+presentLeaves);
		if (print5) System.out.println("PresentNodes = "+presentNodes);
		
		if (print5) System.out.println("\n====Mutation \n");
		if (print5) System.out.println("Trees to be mutated");
		// selectiveCloning left the new population in newTrees, so it is copied into trees before
		// mutating.
		for (int i=0; i<N; i++) {trees[i]=newTrees[i];
		   if (print5) System.out.println(trees[i]);
		}
		
		// The elite in slot 0 is not mutated.
		newTrees[0]=trees[0];
		
		for (int i=1; i<N; i++) {
	
			 newTrees[i]=mutateTree(trees[i]);
			
		}
      
		if (print5) System.out.println("Mutant trees");
        for (int i=0; i<N; i++) {trees[i]=newTrees[i];
           if (print5) System.out.println(trees[i]);
        }
		
		
	}
	
// ===============MAIN ALGORITHM FOR RECOMBINATION

	private static int m1=0;
	/**
	 * subtrees1 and subtrees2 hold the subtree strings, with lengths, of the two parents in
	 * recombinationMaster; comparison reads them through these shared fields.
	 */
	private static String[] subtrees1;
	private static String[] subtrees2;
	/**
	 * The subtree pair chosen for the swap.
	 */
	private static String subTree1;
	private static String subTree2;
	/**
	 * The recombinant trees; only treeRec1 is returned.
	 */
	private static String treeRec1;
	private static String treeRec2;
	/**
	 * Matching subtree pairs from comparison, stored under keys 0, 1, 2 and so on;
	 * recombinationTrees relies on this when it draws a key.
	 */
	private static Hashtable<Integer, String[]> hashtable = new Hashtable<Integer, String[]>();

	private static    String  [] subtopologies (String topology) {

if (print1) System.out.println("\nSubtrees are found");
int counter=0;
counterSubtop=0;
String pl="(";
String pr=")";
 
int m=topology.length();
String Sub;
String [] subtopologies=new String [m];
	// For each '(' it copies the balanced substring that starts there, in order of the opening
	// parentheses. "((Aa,Ba),Ca)" yields "((Aa,Ba),Ca)" and "(Aa,Ba)" and sets counterSubtop to 2.
	// The rest of the array, which is sized to the input length, stays null.
	for (int i=0; i<m; i++) {
		Sub="";
		String a=""+topology.charAt(i);
		int position=i+1;
		if(a.equals(pl)) { counter=counter+1;
		         Sub=Sub+a;
		         while (counter>0) {
		             String b=""+topology.charAt(position);	 
		             if (b.equals(pl)) counter=counter+1;
		             if (b.equals(pr)) counter=counter-1;
		             Sub=Sub+b;
		             position=position+1;
		         }
		         if (print2)System.out.println((Sub));
		         subtopologies[counterSubtop]=Sub;
		         counterSubtop=counterSubtop+1;
		};
	}
	
	return subtopologies;
}
	
    /**
     * For each non-null subtopology, collects its leaf letters and rewrites them in alphabet
     * order, so subtrees with the same leaves give equal strings.
     */
    private static   String []  leaves (int m, String[] subtop) { 
       if (print1) System.out.println("Leaves are found");
       String  [] myLeaves=new String[m];
	   for (int i=0; i<m; i++) {
		   String s=subtop[i];
		   if (s!=null){
		    myLeaves[i]="";
			int n=s.length();
			for (int j=0; j< n; j++) {
				String c=""+subtop[i].charAt(j);
				if (leaves.contains(c)) {
					myLeaves[i]=myLeaves[i]+c;
			    }
			}
		    if (print1)System.out.println(subtop[i]+" "+myLeaves[i]);
		}}

       if (print1) System.out.println("Leaves are listed orderly");
       for (int i=0; i<m; i++) {
		   String s=subtop[i];
		   if (s!=null){
		    s=myLeaves[i];
		    myLeaves[i]="";
		    int n=leaves.length();
		    for (int j=0; j< n; j++) {
			    String c=""+leaves.charAt(j);
			    if (s.contains(c)) {
			   	myLeaves[i]=myLeaves[i]+c;
		    }
		 }
	     if (print1)System.out.println(subtop[i]+" "+myLeaves[i]);
		}}
		
		
		return  myLeaves;
	}
    
    /**
     * Same as leaves, but for node letters.
     */
    private static   String []   inner (int m, String[] subtop) { 
        if (print1) System.out.println("\nInternal nodes are found");
        String  [] myNodes=new String[m];
        
 	   for (int i=0; i<m; i++) {
		   String s=subtop[i];
		   if (s!=null){
		    myNodes[i]="";
			int n=s.length();
			for (int j=0; j< n; j++) {
				String c=""+subtop[i].charAt(j);
				if (internalNodes.contains(c)) {
					myNodes[i]=myNodes[i]+c;
			    }
			}
		    if (print1)System.out.println(subtop[i]+" "+myNodes[i]);
		}}
	
       if (print1) System.out.println("Inner nodes are listed orderly");
       for (int i=0; i<m; i++) {
	    String s=subtop[i];
	    if (s!=null){
		    s=myNodes[i];
		    myNodes[i]="";
		    int n=internalNodes.length();
		    for (int j=0; j< n; j++) {
			   String c=""+internalNodes.charAt(j);
		    if (s.contains(c)) {	
		    	myNodes[i]=myNodes[i]+c;
		    	}
		    
		    }
		    if (print1)System.out.println(subtop[i]+" "+myNodes[i]);
		}}
	
       return  myNodes;
        	    
}
	
    private static boolean comparison(String[] Leaves1, String[] Leaves2, String[] Inner1, String[] Inner2){
    	// returns true if some subtree of tree1 and some subtree of tree2 have equal leaf and inner node sets;
    	// every such pair of subtrees is stored in hashtable
    	if (print5) System.out.println("\nComparison of leaves and nodes");
	    Boolean recAllowed=false;
    	int m=Leaves1.length;
    	int n=Leaves2.length;
    	Integer counter=0;
    	hashtable.clear();
    	// Both loops start at 1, skipping index 0, the subtree opened by the first '(' (the whole
    	// tree when the string starts with '('). A pair counts only if both its leaf set and its
    	// node set match.
    	for (int i=1; i<m; i++) {
    		for (int j=1; j<n; j++) {
                if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j])) {                          
                      subTree1=subtrees1[i];
                      subTree2=subtrees2[j];
                      recAllowed=true;
                      
    	        if (print5)System.out.println("Sets of leaves are EQUAL "+i+"  "+Leaves1[i]+"  "+j+"  "+Leaves2[j]);                       
                String [] val = {subTree1, subTree2};
                hashtable.put(counter, val); 
                counter=counter+1;  
                    if (Inner1[i].equals(Inner2[j])) {if (print5)System.out.println("Sets of inner nodes are EQUAL "+i+"  "+Inner1[i]
                    		                +"  "+j+"  "+Inner2[j]);}
                    else {if (print5)System.out.println("Sets of inner nodes are DIFFERENT "+i+"  "+Inner1[i]
                             +"  "+j+"  "+Inner2[j]);}
    	         }
                else {if (print5)System.out.println("Sets of leaves are DIFFERENT "+i+"  "+Leaves1[i]+"  "+j+"  "+Leaves2[j]);}
                } 	
    	}
    	
		return recAllowed;
  
    }



   // OUTPUT

    private static String recombinationTrees(String tree1, String tree2) {
    	// construct and return the recombinant trees
    	
    	Enumeration<Integer> enumKey = hashtable.keys();
    	// Counts the stored pairs. comparison has stored at least one, so nextInt(counter) below
    	// gets a positive bound.
    	int counter=0;
    	while(enumKey.hasMoreElements()) {
    	    Integer key = enumKey.nextElement();
    	    String[] val = hashtable.get(key);
    	    if (print3) System.out.println("Hasthtable "+key+"\n"+val[0]+"\n"+val[1]);
    	    counter=counter+1;
    	}
    	
    	// Keys run from 0 to counter-1, so the drawn number is always a stored key.
    	Integer election=r.nextInt(counter);
    	if (print5) System.out.println("Selected pair = "+election);
    	String [] val=hashtable.get(election);
    	subTree1=val[0];
    	subTree2=val[1];
    	
    	
    	if (print5) System.out.println("Recombinant subtrees \n"+subTree1+"\n"+subTree2);
    	// Each parent receives the other's subtree; the two subtrees have the same leaf and node
    	// letters.
    	treeRec1=tree1.replace(subTree1, subTree2);  
	    treeRec2=tree2.replace(subTree2, subTree1);  
	    
	    if (print5)System.out.println("\nRecombination is allowed:" +
			    "\nOriginal trees \n"+tree1+"\n"+tree2 +
			    "\nSwapping subtrees \n"+subTree1+"\n"+subTree2+
			    "\nRecombinant trees \n"+treeRec1+"\n"+treeRec2);
	    
		return treeRec1;
	}
	
	/**
	 * Subtree crossover: lists every subtree of both parents with its sorted leaf and node
	 * letters. If some pair matches, it returns tree1 with one such subtree swapped for its
	 * partner; otherwise it returns tree1 unchanged.
	 */
	public static String recombinationMaster (String tree1, String tree2) {
		
		    String topo1=deleteLengths(tree1);
		    if (print5) System.out.println(topo1+" -> "+linkToNewick(topo1) );
		
		if (print5) System.out.println("\n Tree1 = "+tree1+"\n Topo1 = "+topo1);  
		    m1=topo1.length();
		
		    subtrees1=new String[m1];
	 		// Subtrees are taken from tree1 with its lengths, so the strings can be replaced in
	 		// the tree directly; only the leaf sets come from the simplified copies.
	 		subtrees1=subtopologies(tree1);
	 		// counterSubtop is read now, before the call for tree2 overwrites it.
	 		m1=counterSubtop;
	 		String [] subtopologies1= new String [m1];
	 		for (int i=0; i<m1; i++) subtopologies1[i]=simplify(subtrees1[i]);
	 	    if (print5) System.out.println();
	 		String [] Leaves1=new String [m1];
	 		Leaves1=leaves(m1,subtopologies1);
	 		String [] Inner1=new String [m1];
	 		Inner1=inner(m1,subtrees1);
	        if (print5) System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");
	 		for (int i=0; i<m1; i++) {
	 			if (subtopologies1[i]!=null) {if (print5) System.out.println(i+"   "+subtrees1[i]+"   "
	 					                                  +subtopologies1[i]+"   "+Leaves1[i]+"   "
	 					                                  +Inner1[i]);}
	 		}
	 		
	 		if (print5) System.out.println();
		    String topo2=deleteLengths(tree2);  
		    if (print5) System.out.println(topo2+" -> "+linkToNewick(topo2) );
		   
		if (print5) System.out.println("\n Tree2 = "+tree2+"\n Topo2 = "+topo2); 
		    int m2=topo2.length();
		 	
		    subtrees2=new String[m2];
			subtrees2=subtopologies(tree2);
			m2=counterSubtop;
			
			String [] subtopologies2= new String [m2];
			for (int i=0; i<m2; i++) subtopologies2[i]=simplify(subtrees2[i]);
		    if (print5) System.out.println();
			String [] Leaves2=new String [m2];
			Leaves2=leaves(m2,subtopologies2);
			
			String [] Inner2=new String [m2];
			Inner2=inner(m2,subtrees2);
			if (print5) System.out.println("\nSubtopologies, Leaves, Inner nodes");
			for (int i=0; i<m2; i++) {
				if (subtopologies2[i]!=null) {
					if (print5) System.out.println(i+"   "+subtrees2[i]+"   "
	                                                                  +subtopologies2[i]+"   "+Leaves2[i]+"   "
	                                                                  +Inner2[i]);}
			}
	       
	         boolean recAllowed=comparison(Leaves1,Leaves2, Inner1, Inner2); //just finds subtrees1/2  
	         //with similar leaves
	         String recombinant="";
	         if (recAllowed){
	        	 recombinant=recombinationTrees(tree1,tree2);
	        	 if (print5)System.out.println("Recombinant tree = "+recombinant);
	        	 
	         } else {	
	        	recombinant=tree1;
	            if (print5)System.out.println("Recombination is not allowed");
	         }
	         return recombinant;
			
	}
	
// RECOMBINATION
	
	
public static void correction () {
		
		// Decodes each tree's lengths, strips them and writes them back, so all occurrences of a
		// node letter end up with the same length, the last one read. If b carries 3.0 and later
		// 7.0, both become 7.0. Slot 0 is skipped.
		for (int i=1; i<N; i++) {  
			decoderLengths(newTrees[i]);
			String topo=deleteLengths(newTrees[i]);
			newTrees[i]= insertLengths(topo);
		}
	
	}

	
/**
 * One-point crossover: the first m1 characters of s are joined to the rest of t from the same cut.
 * With the default maxLength every tree has the same length, since each leaf or link is one letter
 * plus ":d.0" and the parentheses and commas are fixed by the leaf count. That keeps
 * t.substring(m1) in range. A child that fails isTree is dropped and s is returned unchanged, so
 * the population holds only strings that isTree accepts.
 */
private static String rec(String s, String t) {
	String t2="";
	String s1=s;
	String recombinant="";
	int m=s.length();
	// With two characters or fewer no cut is made, t2 stays empty and the result is s.
	if (m>2) {
	   int m1=r.nextInt(m-1)+1; //[1,m-1]
	   s1=s.substring(0, m1);
	   t2=t.substring(m1);
	   }
	recombinant=s1.concat(t2);
	if (isTree(recombinant))  {
		if (print6) System.out.println("\nRECOMBINATION was possible \n");
		return  recombinant;
	}
	if (print6) System.out.println("\nRECOMBINATION was NOT possible \n");
	return s; 
}

public static void recombination() {
	if (print6) System.out.println("\n====RECOMBINATION \n");
	//best tree goes unharmed to the next generation (elitism)    
	
	newTrees[0]=trees[0];
	for (int i=1; i<N; i++) {
		int j=i;
		String t1="";
		String t2="";
		// Partner j is drawn uniformly among the other individuals. This line runs only when N is
		// at least 2, so the loop ends.
		while (i==j) {j=r.nextInt(N);}	
		if (print5) System.out.println("\n==RECOMBINATION OF INDIVIDUALS "+i+" and "+j);
		t1=trees[i];
		t2=trees[j];
	       
	      // Partners are read from trees, so every crossover in this generation uses the mutated,
	      // not yet recombined strings.
	      newTrees[i]=rec (t1,t2);
	}
	if(print5) System.out.println("Recombination output");
	for (int i=0; i<N; i++) {trees[i]=newTrees[i];
	   if (print5) System.out.println(trees[i]);
	}
	
}
		
// *****************************************************************************************

private static   void evolution(){	
	// Each generation runs selection, mutation, recombination and scoring in that order, and the
	// loop stops early once workDone is cleared. Numbering starts at 1, so at most
	// numberOfGenerations-1 generations run.
	for (int i=1; i<numberOfGenerations & workDone; i++) {
        generation=i;
		
        if (i%lapse==0) print7=true; else print7=false;
        if (print7) System.out.println("\n===GENERATION  = "+i);
		selectiveCloning();
		mutation();
		recombination();
		
		assessFitnesses();
		scaleFitnesses();
	 	}
	
	 // Lengths are removed before node letters, giving the same form as targetTopology.
	 bestTopology=simplify(deleteLengths(bestTree));
	 
	 title1="Target tree = "+targetTree;
	 title2="Best     tree = "+bestTree;
	 title3="Distance to target = "+bestDistance;
	       
	 // Loads bestTree's lengths into the shared arrays, since associatedMatrix reads them from
	 // there.
	 decoderLengths(bestTree);
	 double[][] M=associatedMatrix (bestTree);

	 // This panel only supplies the window position; createAndShowGUI builds another DrawBiTree19
	 // as the frame's content.
	 draw = newContentPane.new DrawBiTree19();	
     draw.setLocation(500, 100);
     draw.createAndShowGUI();
	   
	 if (!workDone) {
			 System.out.println("\n \nSOLUTION HAS BEEN FOUND: \nat generation "+generation);}
	 System.out.println("\nSummary at  generation "+generation+
			              "\nTarget tree   = \n"+targetTree+
			              " \nBest tree = \n"+bestTree+
			              " \nDistance to target = "+bestDistance+
			              " \nBest distance at initialization = "+distance0+
			              "\nTarget topology = \n"+targetTopology+
			              "\nBest topology = \n"+bestTopology+
			              "");			 	 
	printMatrix(M,"Distance matrix associated to best tree");
	printMatrix(targetMatrix,"Distance matrix associated to target tree");

}

// **************   ASSESSING THE RIGHT TOPOLOGY

public static int  findTheBest(String tree) {
	// Returns the first index whose stored tree equals tree once node letters are removed from
	// both, or -1 if none of the first indexOfTopologies entries matches.
	String selectedTopology=simplify(tree);
	String  thisTopology="";
	String thisTree="";
	int bestPosition=-1;
	
	for (int i=0; i<indexOfTopologies; i++){
		thisTree= bestTreeOfTopology[i];
		thisTopology=simplify(thisTree);
		if (selectedTopology.equals(thisTopology)) {
		         bestPosition=i; 
		         return bestPosition;
	    }
	}
	return bestPosition;
}

// ***************   Drawing tree
	
public static void makeInput (String bTree) {
    // construct Record, the associations between addresses and strings
	
	if (print) System.out.println("bTree at makeInput ////// "+bTree);
	// Collects '0' and '1' characters into an address and, at each leaf, stores the address and
	// the leaf in consecutive Record slots. "01A1B" gives "01", "A", "1", "B" and a
	// lastUsedPosition of 4.
	int counter=0;
	int l=bTree.length();
	String thisChar="";
	String address="";
	String binNumbers="01"; //01 are the only binary numbers
		
	for (int i=0; i<l; i++) {
		thisChar = ""+bTree.charAt(i);
	    if (binNumbers.contains(thisChar)) address=address+thisChar;	
	    if (leaves.contains(thisChar)) {
	    	                            Record[counter]=address;
	    	                            counter++;
				                        Record[counter]=thisChar; 
				                        counter++;
				                        address="";
				                        }
	}
	if(print) {for (int i=0; i<counter; i=i+2) {
	   System.out.println(Record[i]+" bbbb "+Record[i+1]);
	   }}
	
	lastUsedPosition=counter;
	if (print) System.out.println("lastUsedPosition ==== "+lastUsedPosition);
		
}

private static String reverser (String word) {
	return new StringBuilder(word).reverse().toString();
}

private static String cleanTree(String tree) { 
// (1) delete the lengths	
// (2) delete the repetitive + signs after leaves 
	if (print2) System.out.println("Input tree at cleanTree = \n "+tree);
	// Example: "((++A:3.0+a:5.0,+-B:2.0+a:5.0),-C:4.0+a:5.0)" loses its lengths and then the signs
	// between each leaf and its node letter, giving "((++Aa,+-Ba),-Ca)".
	String treeClean="";
   
    String numeric=".:0123456789";
    String plusMinus="+-";
    String thisChar="";
    boolean leaf=false;
    
       // (1) delete the lengths
       int l=  tree.length();
       for (int i=0; i<l; i++) { // examine each char in tree
		 thisChar = ""+tree.charAt(i);
		 if (!numeric.contains(thisChar)) treeClean=treeClean+thisChar;
	   }
       if (print2) System.out.println("Tree without numerics = \n"+treeClean);
       l=treeClean.length();
	   
       // (2) delete the repetitive + signs after leaves 
       String treeOut="";
       for (int i=0; i<l; i++) {
		  thisChar = ""+treeClean.charAt(i);
          if (leaves.contains(thisChar)) leaf=true;
          if (leaf & plusMinus.contains(thisChar));
          else treeOut=treeOut+thisChar;
          // The flag lasts from a leaf to the next node letter, so signs before a node letter that
          // follows ')' are kept; findPaths reads them as that node's address.
          if (internalNodes.contains(thisChar)) leaf=false;
	   }
       if (print2) System.out.println("Tree at output of cleanTree = \n"+treeOut); 
       
	   return treeOut;
	
}
      
private static void findPaths(String tree) {
	// Paths will be rectified to ensure that they are not false paths

	   if (print2) System.out.println("Input tree at findPaths = \n"+tree);
	  
	   // Reversing puts the signs that precede a leaf after it, so a rightward scan collects them,
	   // and prepending restores their original order.
	   int l=tree.length();
	   String plusMinus="+-";
	   String nextChar;
	   String path="";
	   int level=0;
	   // REVERSER for the tree will simplify the algorithm	
	   String treeReversed=reverser(tree);
	   if (print2) System.out.println("Reversed tree = "+treeReversed);
	   
	      
	   for (int k=0; k<numberOfLeaves; k++) {
		String leaf=""+leaves.charAt(k);
		int position=treeReversed.indexOf(leaf);
		
		if (position>-1) { //means that leaf exists in tree
		
		if (print2) System.out.println("\nLeaf = "+leaf);
		String address="";
		boolean go=true;
	
		for (int i=position+1; i<l&go; i++) {//goes upright
		nextChar=""+treeReversed.charAt(i);
		if (plusMinus.contains(nextChar)) address=nextChar+address;
		else go=false;
	    }
		// level is the leaf's depth in signs. In "((++Aa,+-Ba),-Ca)", A gets "++", B "+-" and C
		// "-", at levels 2, 2 and 1.
		level=address.length();
		if (print2)System.out.println("LeafAddressLevel  = "+leaf+address+level);
			 
		// The first sign tells on which side of the root the leaf lies, and it ends every path.
		String branch=""+address.charAt(0);
		
		position=tree.indexOf(leaf); // the reversal has affected the position
		
	    String  c=""+tree.charAt(position);
	    String thatChar=""+tree.charAt(position+1);
	    
	    path=leaf+thatChar;
	    go=true;
	    
	    // A leaf hanging directly from 'a' gets the short path; in the example, A gives "Aa+" and
	    // C gives "Ca-".
	    if (thatChar.contentEquals("a")) { path=path+branch;
	                                       if (print) System.out.println("Path short = "+path);}
	    else {	
	    String iChar="";
	    // Otherwise the scan moves right from the leaf's node letter and appends each later node
	    // letter whose address is shorter than the current level, until 'a' closes the path.
	    for (int i=position+2; i<l&go; i++) {
		iChar=""+tree.charAt(i);	   
		int newLevel=0;
		if (internalNodes.contains(iChar)) {
			  if   (iChar.contentEquals("a"))     {  // path ends
			                                path=path+iChar;go=false;
			  }
			  else {
				  if (print) System.out.println("Internal node not a) = "+iChar);
				  // rP is this character's index in the reversed string, so rP+1 is the character
				  // just before it in tree. Only node letters that kept a sign there, those that
				  // follow ')', are ancestor candidates.
				  int rP=l-i-1;
				  String nextNewChar=""+treeReversed.charAt(rP+1);
					 if (plusMinus.contains(nextNewChar)) {
						 if (print) System.out.println("next candidate = "+iChar);
						 String addressNew="";
						 String thatNext="";
						 boolean go2=true;
						 for (int j=rP+1; j<l&go2; j++) {//goes upright;
							 thatNext=""+treeReversed.charAt(j);
							 if (plusMinus.contains(thatNext)) addressNew=thatNext+addressNew;
							 else go2=false;
						 }
						 
						if (print) System.out.println("AddressNew "+iChar+addressNew);
						newLevel=addressNew.length();
						
						// A shorter address means nearer the root. The leaf's own parent letter is
						// excluded because it is already on the path.
						if ((newLevel<level) & (! thatChar.contentEquals(iChar))) {
							   path=path+iChar;
						       level=newLevel;
						       if (print) System.out.println("Path newLevel= "+path);
					    }
					 }   
			  }
			  		    }
	          }
		  path=path+branch;   
		    }
	    	}
		if(print2) System.out.println("Path completed  = "+path);	
		Paths[k]=path;   
	}
} 


// This creates the matrix only provided there is no error in tree

private static void pathFinder(String tree) {
	   //Receives a tree string and stores the path of each leaf in the array called Paths
	        
	        String tree2=cleanTree(tree);
	        findPaths(tree2);        
	   }

// ******************* QUASI-binary


private static String grammar(String path){
	// outputs path deleting the redundancies (repeated pairs, a+-a and a-+a) in the input
	int n=path.length();
	// Repeatedly deletes pairs of equal adjacent characters, then turns "a+-a" or "a-+a" into "a".
	// "Aa++aB" loses "++" and then "aa", leaving "AB", while "Aa+-aC" becomes "AaC".
	String thisChar="";
	String nextChar="";
	String oldPath=path;
	String plusMinus="a+-a";
	String minusPlus="a-+a";
	String two="";
    int N=path.length();
    // N-1 passes give nested pairs exposed by earlier deletions their turn.
    for (int j=1; j<N; j++) {
		for (int i=1; i<n-1; ) {
	      thisChar =""+path.charAt(i); 
	      nextChar =""+path.charAt(i+1);
	      two=thisChar+nextChar;
	      if (thisChar.contentEquals(nextChar)) {
	    	  i=i+2;
	    	  // replace removes every occurrence of the pair, not only the one at i.
	    	  path=path.replace(two, "");
	    	  }
	      else i=i+1;
	      n=path.length();
	    }
	}
	if(path.contains(plusMinus)) path=path.replace(plusMinus, "a");
	if(path.contains(minusPlus)) path=path.replace(minusPlus, "a");
	
	if (print2) System.out.println("input = "+oldPath+" output = "+path);
	return path;
}



private static   double [][] matrixBuilder(){
	// At this stage, paths have been obtained: Paths
    // For each pair x and y, the path from x to 'a' is joined with the path from 'a' to y,
	// and the redundancies are removed by grammar.
	// The lengths of the links along the resulting path are summed up
    
	
	double[][] M=new double[numberOfLeaves][numberOfLeaves];
	String pathLeafToa="";
	String pathaToLeaf="";
	String pathLeafiToLeafj="";
	String innerNode="";
	// For each pair, Paths[i] is joined with Paths[j] reversed and reduced by grammar. The
	// distance is the two end leaves' lengths plus the node lengths in between. With A 3, B 2, C 4
	// and a 5, "AB" gives 5 and "AaC" gives 12.
	for (int i=0; i<numberOfLeaves; i++) { 	
		for (int j=0; j<numberOfLeaves; j++) {
			pathLeafToa=Paths[i];
			pathaToLeaf=reverser(Paths[j]);
		    pathLeafiToLeafj=pathLeafToa+pathaToLeaf;
		    pathLeafiToLeafj=grammar(pathLeafiToLeafj);
		    if (i!=j)    {
		    	String leaf=""+pathLeafiToLeafj.charAt(0);
		        int p=leaves.indexOf(leaf);
		        double distance=lengthsLeaves[p];
				int n=pathLeafiToLeafj.length();	
				for (int k=1; k<n-1; k++) {
		           innerNode=""+pathLeafiToLeafj.charAt(k);
				   p=internalNodes.indexOf(innerNode);
				   distance=distance+lengthsInnerLinks[p];
				}
				leaf=""+pathLeafiToLeafj.charAt(n-1);
				p=leaves.indexOf(leaf);				
		        distance=distance+lengthsLeaves[p];
		        M[i][j]=distance;
	         } 
		     else   M[i][j]=0;
		 }
	}

    return M;
}

private static String toQuasiBinaryInner(String tree) {
	
	// translates from a pseudo-Newick's notation into a quasi-binary tree notation
	
	if (print2) System.out.println("Input tree at toQuasiBinaryInner = \n"+tree);
	String treeToBi="";
	
	String numeric=".:0123456789";
	String address="";
	String content="";
	
	String thisChar="";
	String nextChar="";
	String previousChar="";
	
	int l=  tree.length();
     
	// Gives each leaf and node letter a sign address. '(' pushes '+', a node letter pops one sign
	// (using "+" if none is left), a comma after a length pushes '-', and a ')' before a comma
	// turns the last sign into '-'. "((A:3.0a:5.0,B:2.0a:5.0),C:4.0a:5.0)" becomes
	// "((++A:3.0+a:5.0,+-B:2.0+a:5.0),-C:4.0+a:5.0)".
	for (int i=0; i<l; i++) { // examine each char of the tree in Newick's notation
	 
	  thisChar = ""+tree.charAt(i);
	  if (i<l-1) nextChar=""+tree.charAt(i+1);
	  else nextChar="end";
	  if (i>0) previousChar=""+tree.charAt(i-1);
	  else previousChar="start";
		    
	  if (thisChar.contentEquals("(")) {content=content+thisChar; address=address+'+';
	                                    if (print) System.out.println("Address = "+address);};
	  
	  // Pending '(' characters are written ahead of the address and the leaf.
	  if  (leaves.contains(thisChar)) { treeToBi=treeToBi+content+address+thisChar; 			     
		                               content="";
		                                  // don't increment address. If address is at a leaf, then one
		                               // is at a new brand of the invoked branch point
		                                }
	  
	  if  (numeric.contains(thisChar)) treeToBi= treeToBi+thisChar;
	  
	  if (internalNodes.contains(thisChar) ) {int m=address.length();
		 if (m>0) {address= address.substring(0,m-1);}// decrement address if you are at an internal node
		 if (address.contentEquals("")) address="+"; 
		 treeToBi=treeToBi+address+thisChar;} // correct address for ancestor)
	  
	  if (thisChar.contentEquals(",")) 
		  {treeToBi=treeToBi+thisChar; 
		   if (print) System.out.println("Address at ,1   = "+address);	 
		   if (numeric.contains(previousChar)) address=address+'-';
		   if (print) System.out.println("Address at ,2   = "+address);
		  }
	  
	  if (thisChar.contentEquals(")")) 
	        {treeToBi=treeToBi+thisChar; 
	        if (nextChar.contentEquals(",")) {
	  		     int m=address.length();
	  		     if (m>0) address= address.substring(0,m-1)+'-'; 
	        	 }
	        }
	  
	}
	
	return treeToBi;
}

public static void makeInputInner (String bTree) {
    // construct Record, the associations between addresses and strings
	
	 int counter=0;
	 
	 int l=bTree.length();
	 String thisChar="";
	 String address="";
	 String binNumbers="+-"; //+- are the only binary numbers
	 String numeric=".:0123456789";
	
	
	// For the example above, Record gets "++" "A:3.0", "+" "a:5.0", "+-" "B:2.0" and so on; each
	// run of signs is an address and each letter starts a label.
	for (int i=0; i<l; i++) {
		thisChar = ""+bTree.charAt(i);
		
	    if (binNumbers.contains(thisChar)) address=address+thisChar;	
	    if (leaves.contains(thisChar)||internalNodes.contains(thisChar)) { 				                                
	    	                            Record[counter]=address;
	                                        counter++;
				                        Record[counter]=thisChar; 
				                        counter++;
				                        address="";
				                        }
	    // ':' and '.' are in numeric, so the whole length string joins the label just written.
	    if (numeric.contains(thisChar)) { //append the number
	    	                            Record[counter-1]=Record[counter-1]+thisChar;
	    		
	    	                            }
	    
	}
	
	if(print) {for (int i=0; i<counter; i=i+2) {
	   System.out.println(Record[i]+" bbbb "+Record[i+1]);
	   }}
	
	//	the number of used positions is needed to draw the tree
	lastUsedPosition=counter;
	if (print) System.out.println("lastUsedPosition ==== "+lastUsedPosition);
		
}

private static void printMatrix (double [][] Matrix, String title) {
	System.out.println("\n"+title);
    int m=Matrix.length;
    System.out.print("\t");
    // Rows and columns are labelled with leaf letters, so the matrix can have at most 26 rows.
    for (int j=0; j<m; j++){
   	   System.out.print(leaves.charAt(j)+"\t");
	}
    
    System.out.println();
	
	for (int i=0; i<m; i++) {
	      System.out.print(leaves.charAt(i)+"\t");
		for (int j=0; j<m; j++){
		   System.out.print(Matrix[i][j]+"\t");
		}
		System.out.println();
	}
		
}

/**
 * Builds the distance matrix from the tree's structure and the current length arrays, not from the
 * lengths in the string, so generateLengths or decoderLengths must have loaded them. It also
 * refills Record and lastUsedPosition, which the drawing panel uses.
 */
public static double[][] associatedMatrix (String tree) {
		
		// Here translate is reduced to finding the Matrix associated to a tree.

		// (1) Conversion into quasi-binary tree form

		String bTree=toQuasiBinaryInner(tree);

		
		if (print2) {System.out.println("Input tree  at translate = "+tree);
		             System.out.println("Selected tree in pseudo-Newick's notation = \n"+
		                            simplify(tree));
		             System.out.println("Tree in quasi-binary notation: \n"+bTree);}
	
		// (2) Construction of Record

		makeInputInner(bTree);

		// (3) findPaths

		pathFinder(bTree);

		// (4) Compute distances from paths

		double [][]  M=matrixBuilder();
		return M;
	}

private static   double absDistance( int n, double[][] M1, double[][] M2){

 double abs=0.0;	
 //  d12+d13+.....	+d(n-1)n + d23+d24+...+d2n + d34+...

	for (int i=0; i<n; i++) {
		// Each unordered pair is counted once: upper entries 5, 12, 12 against 6, 12, 10 give 1 +
		// 0 + 2 = 3.
		for (int j=i+1; j<n; j++){
   	       abs=abs+Math.abs(M1[i][j]-M2[i][j]);
	    }
	}
	
	return abs;
}

private static   double [][]  distanceMatrix(String tree){
	
	// Same steps as associatedMatrix, without filling Record.
	String s=toQuasiBinaryInner(tree);
	if (print4) System.out.println("\n Tree = "+s);

	// (1) findPaths
	
	pathFinder(s);

	// (2) Compute distances from paths

	double [][]  M= matrixBuilder();

	return M;
}

 /**
  * Window content: a grid of three title labels below a scrolling drawingPane39 that draws the
  * target and best trees.
  */
 class DrawBiTree19 extends JPanel  {
	
	private static final long serialVersionUID = 1L;
	private JPanel drawingPane39;
	JScrollPane scroller;
	
    int verticalSize;
    int horizontalSize;
    /**
     * Multiplies every drawing distance.
     */
    int scale=1; // scale of tree
    int horizontalLength=30; // proportionate to internal node gap
    int verticalLength=10; // proportionate to branch gap and branch length
    String NwTree="";
    boolean print=false;
    int [] yCoordinate=new int[1000];
    int maxValueOfY=0;
    int minValueOfY=100000;
    JLabel instruct1, instruct2, instruct3; 

	/**
	 * The titles are copied when the panel is built, so later changes to title1 to title3 do not
	 * reach it.
	 */
	public DrawBiTree19() {
		super(new BorderLayout());
		
  		 	   
  		JPanel instructionPanel = new JPanel(new GridLayout(0,1)); 
  			   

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

 // *********  PANEL

class drawingPane39 extends JPanel   {
	
	 private static final long serialVersionUID = 1L;
     int centerX=1;
	 int centerY=1; //included so that letters appear within the the window
	 Dimension center=new Dimension(centerX,centerY);
	 /**
	  * x00, y00 and x11, y11 are start points computed by sizeOfTree; H is the horizontal step and
	  * V the current vertical step.
	  */
	 int x00, y00, x11, y11, H, V;
	 String  path="";
	 char direction; //-,+
	 int xMax=0;
	 /**
	  * True only while the target is drawn for the first time, when xMax is measured.
	  */
	 boolean first=true;

    /**
     * Sizes the pane from font metrics and the leaf count and sets the steps and start points used
     * by the drawing methods.
     */
    private void sizeOfTree(Graphics2D g2d) {
   		 
	     Font font=g2d.getFont();
		 FontMetrics metrics = g2d.getFontMetrics(font);
         int lengthText =metrics.stringWidth("Aa")+2;
		 int hgt = metrics.getHeight()+8;
		 if (print)  System.out.println("height of letters = "+hgt);
   
	   // drawing pane
   	    	  	H=scale*horizontalLength;
   			    V=scale*verticalLength;
   			 
   	    	// Width grows by H per leaf and height by one text line plus 8 pixels per leaf; the
   	    	// pane is made 20 times that tall.
   	    	horizontalSize=lengthText + H* numberOfLeaves;
   	    	verticalSize=hgt* numberOfLeaves;
   	     	Dimension area= new Dimension(horizontalSize, 20*verticalSize); //20 is arbitrary
   	    	drawingPane39.setPreferredSize(area);
   	    	drawingPane39.revalidate();
   	    	
   			// From here on, DrawTree3 and drawStrings start with a vertical step of twice
   			// verticalSize.
   			verticalLength=2*verticalSize;

	
	   // starting point
	   x00=scale*centerX;
	   y00=scale*centerY+verticalSize-600;
       x11=x00+scale*horizontalLength;
	   y11=y00;

     }
        
    
    /**
     * Draws one tree from Record. Each address starts at center, and each sign draws a vertical
     * segment of V, up for '+' and down for '-', then a horizontal one of H, halving V at every
     * level. The address "+-" goes up V, right H, down V/2, right H.
     */
    private void DrawTree3(Graphics2D g2d, Dimension center){
    	if (print)  System.out.println("LastUsedPosition at DrawTree3=  "+lastUsedPosition);
    	for (int i=0; i<lastUsedPosition; i=i+2) {
        	//get first path into path string
    		path=Record[i];
    		if(print)  System.out.println(i+" Path = "+path);
			Dimension newCenter=new Dimension(center.width,center.height);
			V=scale*verticalLength;
		    for (int j=0; j<path.length(); j++) {
		      // get direction
		       direction=path.charAt(j);
		       int x0 = newCenter.width;
		       int y0=newCenter.height;
		       int x1=x0;
		       int y1;
     	    	if(direction=='+') {y1=y0+V;
     	    	                newCenter.height+=V;}
     	    	else { y1=y0-V; newCenter.height-=V;}
		    	
		    	// y is flipped against verticalSize so that '+' points up on screen.
		    	g2d.drawLine(x0,verticalSize-y0, x1, verticalSize-y1);
		    	g2d.drawLine(x1,verticalSize-y1, x1+H, verticalSize-y1);
		    	
		    	//keep track of the tree limits on the y axis
		    	if (verticalSize-y1>maxValueOfY) {maxValueOfY=verticalSize-y1;
		    	                                   }
		    	if (verticalSize-y1<minValueOfY) {minValueOfY=verticalSize-y1;
		    	                                   }
		    	newCenter.width+=H;
		    	V=V/2;
		    	// Only the first tree drawn sets xMax, the right edge used to place the second
		    	// tree.
		    	if (first) {if (xMax<x1+H) xMax=x1+H;}
        }		        
    	}
    }
    
	/**
	 * Follows each address the same way as DrawTree3, without drawing, and writes the label at its
	 * end.
	 */
	private void drawStrings(Graphics2D g2d, Dimension center){  	
int counter=0;
    
yCoordinate[counter]= verticalSize-y00;
    	for (int i=0; i<lastUsedPosition; i=i+2) {
			path=Record[i];
			String s=Record[i+1];
			Dimension target=new Dimension(center.width,center.height);
			V=scale*verticalLength;
		    for (int j=0; j<path.length(); j++) {
		       // get direction and go to target point
		       direction=path.charAt(j);
		       
     	    	if(direction=='+'){target.height+=V;}
     	    	else { target.height-=V;}   	    	
     	    	target.width+=H;
     	    	V=V/2;
        }
		    g2d.drawString(s, target.width+1, verticalSize-target.height-1);
		    yCoordinate[counter]=verticalSize-target.height-4;
		    counter++;
		}		
	
	}
	
	
	/**
	 * Draws the target tree on the left unless inputMatrix is true, then the best tree to the
	 * right of xMax.
	 */
	private void drawBasic(Graphics2D g2d)	{
		
		   
		g2d.setColor(Color.red);

		sizeOfTree( g2d);
        // drawing each of the targetTree and bestTree, or only bestTree with an input matrix
		if (inputMatrix) xMax=0;
		else {
		// associatedMatrix is called for its side effect of refilling Record with this tree's
		// addresses, and decoderLengths first loads the lengths it reads. Both overwrite the
		// shared arrays on every repaint.
		decoderLengths(targetTree);
		associatedMatrix (targetTree);
     
		center=new Dimension(x11,y11);
		DrawTree3(g2d, center);
		center=new Dimension(x00,y00);
		drawStrings(g2d, center);
		}
		
		// Later repaints keep the xMax measured on the first one.
		first=false;
		
		decoderLengths(bestTree);
		associatedMatrix (bestTree);
     
		// The best tree starts 30 pixels right of the target's right edge.
		center=new Dimension(xMax+30,y11);
		DrawTree3(g2d, center);
		center=new Dimension(xMax-scale*horizontalLength+30,y00);
		drawStrings(g2d, center);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d=(Graphics2D) g;
        Font font=new Font("Arial", Font.PLAIN, 12);
        g2d.setFont(font);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		drawBasic(g2d);
		
	}
	
	 
	}

    // RECEIVES the Record and draws the whole tree
    // Note this assumes that the tree is correct (has no glitches)
	
     void createAndShowGUI() {
   		  //Create a JFrame in which to display the component.
   		JFrame frame = new JFrame(titleFrame);
        // Closing the window disposes only this frame.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        //Create and set up the content pane
        JComponent newContentPane = new DrawBiTree19();
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);

        //Arrange the components
        frame.pack();
        frame.setLocation(getLocation()); // where the caller placed this panel
        frame.setVisible(true);
        
        }
}

}
