/*
 * Evolves a population of N trees with integer link lengths so that each tree's leaf-to-leaf
 * distances approach a target distance matrix. The matrix is either targetMatrix itself, when
 * inputMatrix is set, or one derived from a randomly grown target tree. Trees are strings in which
 * upper-case leaf letters and lower-case inner-node letters may each carry a ":length" suffix. The
 * static arrays lengthsLeaves and lengthsInnerLinks hold the lengths of one tree at a time, so
 * decoderLengths must run before a matrix is built from that tree. Each generation runs
 * selectiveCloning, mutation, recombination, assessFitnesses and scaleFitnesses in that order,
 * keeping the best tree at index 0. At the end the nested DrawBiTree16 panel draws the best tree,
 * next to the target tree when there is one.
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
 * All working state is static and shared by every method; the one instance, newContentPane, is
 * needed only as the outer object for creating the inner DrawBiTree16 class from static code.
 */
public class EvoFull5 extends JPanel {
  
	private static final long serialVersionUID = 1L;
        //number of generations evolved
  private static int numberOfGenerations = 1000000;  
  /**
   * evolution turns print7 on only in generations divisible by lapse, so with 1000 reports appear
   * at generations 1000, 2000 and so on; print7 also gates the best-tree report in
   * assessFitnesses.
   */
  private static int lapse = 1000;        
  //lapse: frequency of printing title generations
  private static int nAdditionalLeaves = 5;
  //nAdditionalLeaves: BEWARE: the number can grow ad infinitum 
  //unless it is limited here
  private static int N = 50;
  // N is number of individuals in the population
  
  private static long generation = 0;
  /**
   * Probability that mutationOfTop undoes the most recently grown leaves in reverse order;
   * nextDouble returns values in [0,1), so at 0 that branch is never taken and random deletion is
   * always used.
   */
  private static double pReverseSynth = 0.;
  /**
   * mutateTree mutates the lengths in both branches; this probability only decides whether the
   * topology is also rebuilt by mutationOfTop.
   */
  private static double pMutateOnlyLengths = 0.5;
  // pMutateOnlyLengths - probability of mutating only the lengths of a tree
  private static double m = 0.5;
  // m is mutation rate of lengths
  private static boolean inputMatrix = false;

 //your input
   private static  double [][] targetMatrix =   
     { {0,    8.,    3.,      14.,      10.,      12.},
       {8.,   0,     9.,      10.,      6.,       8.},
       {3.,   9.,    0,       15.,      11.,      13.},
       {14.,  10.,   15.,     0,        10.,      8.},
       {10.,  6.,    11.,     10.,      0,        8.},
       {12.,  8.,    13.,     8.,       8.,       0}
     };  
  //-------- 
  // leaves
 
  private static int numberOfLeaves ;
  /**
   * A leaf or bracketed subtree is followed by the letter of the inner node it links to, so here
   * A, B and C all attach to node a; generateTopology grows every topology from this string.
   */
  private static String seed = "((Aa,Ba),Ca)";
  // seed tree is the initial configuration of size 3.
  private static int distance0 ;
  
  // leaves  from which a new tree may be generated 
   private static String leaves  = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; 
  //innerNodes are numbered by letters
   private static String internalNodes  = "abcdefghijklmnopqrstuvwxyz"; 
  //note that "a" is the inner node of the starting seed
   private static int nextLeafIndex = 2;
   /**
    * Both indices point at the last letter taken from leaves and internalNodes; generateChild
    * increments them before reading, so starting at 2 and 0 the first added leaf is D and the
    * first added node is b.
    */
   private static int nextIntNodeIndex = 0;
   //indices to mark  leaves and internal nodes to be used
   private static int maxNumberOfLeaves = EvoFull5.leaves.length();
   
   //nUndoRedo = number of steps which a tree grows or shrinks in a single iteration
   private static int nUndoRedo = 0;
   
   //basicLeaves are the ones in seed
   private static String  basicLeaves = "ABC";
   
   //presentLeaves are the ones that are leaves of the growing tree
   private static String presentLeaves = basicLeaves;
    
   //allLeaves are all leaves
   private static String  allLeaves;
   
   //presentNodes are the nodes of the growing tree
   private static String presentNodes = "a";
   
   //deletable leaves
   private static String  deletableLeaves = "";
   //leaves that can be reinserted after deletion  
   private static String  reinsertingLeaves = "";
   // nodes that can be reinserted after undo
   private static String  reinsertingNodes = "";
      //original saves a copy of a tree
   private static String original = "";
   
   //Record is the description of the tree in quasi-argumentation notation
   private static String[] Record = new String[20*N];
   
   //parameters concerning the population
   
   private static int indexOfTopologies;
   //topologies of the population
   private static String[] topologies = new String [N];
   // trees with lengths.
    private static String[] trees = new String [N];
   //new trees are copies of chosen ones mutated and recombined
    private static String[] newTrees = new String [N];
   //bestTreeOfTopology are the best ones for each topology
   private static String[] bestTreeOfTopology = new String [N];
    
   //the position up to which Record is occupied.
   private static int lastUsedPosition;
   
   /**
    * Indexed by a leaf's position in leaves (A is 0); generateLengths, makeLengths, decoderLengths
    * and mutateLengths write it, and insertLengths and matrixBuilder read whatever was stored
    * last.
    */
   private static int [] lengthsLeaves = new int [EvoFull5.maxNumberOfLeaves]; // for leaves
   /**
    * Indexed by an inner node's position in internalNodes (a is 0); insertLengths writes the same
    * value after every occurrence of that node letter.
    */
   private static int [] lengthsInnerLinks = new int [EvoFull5.maxNumberOfLeaves]; //for internal nodes

   /**
    * One unseeded generator serves every random choice, so results vary from one run to the next.
    */
   private static Random r = new Random();   
   
   /**
    * generateLengths and makeLengths draw 1 to maxLength-1 (1 to 9 here), while mutateLengths
    * draws 0 to maxLength-1, so a mutated link can have length 0; isMatrixDistanceMatrix resets
    * this bound.
    */
   private static int maxLength =10;
   // maxLength is the bound of the lengths of links
   // length is below maxLength
   
   // Arrays with paths leaf to a
   private static String[] Paths = new String[EvoFull5.maxNumberOfLeaves];
   
   // the target tree studied and the best tree found so far
    private static String targetTree;
    /**
     * Target written without node letters or lengths; assessFitnesses compares it character by
     * character with the best tree's reduced form.
     */
    private static String targetTopology;
    /**
     * Set once, after the generation loop, from bestTree for the final summary.
     */
    private static String bestTopology;
    //distance and fitness of the population
    private static double[] distance = new double [N];
    /**
     * Filled by scaleFitnesses with 1 for the lowest distance and 0 for the highest;
     * selectiveCloning uses each value as an acceptance probability.
     */
    private static double[] fitness = new double [N];
    //position of best
    private static int best;
    //best distance and best tree. 
    private static String bestTree = "";
    /**
     * Lowest entry of distance from the latest assessFitnesses; ties keep the lowest index.
     */
    private static double bestDistance;
    /**
     * Cleared by assessFitnesses when any tree reaches distance 0, which ends the generation loop
     * before the next generation.
     */
    private static boolean workDone = true;
    
    /**
     * Each flag gates the diagnostic output of one stage; evolution rewrites print7 every
     * generation and assessFitnesses may switch print5 off.
     */
    private static boolean print = false;
    private static boolean print1 = false;
    private static boolean print2 = false;
    private static boolean print3 = false;
    private static boolean print4 = false;
    private static boolean print5 = false;
    private static boolean print6 = true;
    private static boolean print7 = true;
        
    //used in drawing
    private static String titleFrame = "";
    /**
     * Set at the end of evolution and read by the DrawBiTree16 constructor as label text, so they
     * must be set before the panel is built.
     */
    private static String title1 = "";
    private static String title2 = "";
    private static String title3 = "";

    
    /**
     * Used only as the enclosing instance in newContentPane.new DrawBiTree16(), which static code
     * needs to create the inner class.
     */
    private static EvoFull5 newContentPane = new EvoFull5();
    /**
     * Created after evolution; its location is copied by createAndShowGUI into the result window.
     */
    private static DrawBiTree16 draw;
    /**
     * Count of entries stored by the latest subtopologies call; recombinationMaster reads it right
     * after each call, before the next call overwrites it.
     */
    private static int counterSubtop;
    
    //--------------------------------------------
    public static void main(String[] args) {
    //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
 
    	SwingUtilities.invokeLater(
        new Runnable() {
            // Everything, including the whole evolution loop, runs on the event-dispatch thread,
            // so the result window appears only after evolution returns.
            @Override
            public void run() {
            	
            	// With a supplied matrix there is no target tree: the matrix is validated, its
            	// size sets the leaf count, and targetTree and targetTopology hold explanatory
            	// text instead.
            	if (inputMatrix) {
            		//inputMatrix=true
            		printMatrix(targetMatrix, "Input Matrix");
            		boolean isD = isMatrixDistanceMatrix(targetMatrix);
            		if (isD) {
            			System.out.println("\nMatrix is a distance matrix");
            		}
            		else {
            			System.out.println("Matrix is NOT a distance matrix");
            			// Any failed check ends the program before a population is built.
            			System.exit(0);
            		}
            		numberOfLeaves = targetMatrix.length;
            		// Every topology grows from the three seed leaves, so a 6x6 matrix needs 3
            		// added leaves.
            		nAdditionalLeaves = numberOfLeaves - 3;
            		// The first numberOfLeaves letters name the matrix rows, A to F for a 6x6
            		// matrix, matching the labels printMatrix uses.
            		allLeaves = leaves.substring(0, numberOfLeaves);
            		targetTopology = "No target topology";
            		targetTree = "No target tree";
            		 }
            	else {
                  // Without an input matrix a random target is grown from the 3 seed leaves plus
                  // nAdditionalLeaves, so 8 leaves, A to H, with the default 5.
                  numberOfLeaves = 3 + nAdditionalLeaves;
                  String topology = generateTopology();
                  //
                  allLeaves = leaves.substring(0, 3 + nAdditionalLeaves);
                  if (print5) {
                	  System.out.println("\nAll leaves = " + allLeaves);
                  }
                  //
                  targetTopology = simplify(topology);
                  // Lengths must be drawn before insertLengths reads the arrays; targetTree keeps
                  // its node letters, which the matrix code needs.
                  generateLengths(); //for topology
                  targetTree = insertLengths(topology); //targetTree with lengths
                  System.out.println("Target tree: each link has its own length = \n" + targetTree );
                  //
                  targetMatrix = new double [numberOfLeaves][numberOfLeaves];
                  // associatedMatrix returns a fresh array, replacing the one allocated above, and
                  // also fills Record.
                  targetMatrix = associatedMatrix(targetTree); 
                  printMatrix(targetMatrix, "Target Matrix");
          		  // The distance of a matrix to itself is 0 whenever its entries are finite.
          		  double d = absDistance(numberOfLeaves, targetMatrix, targetMatrix);
        		  System.out.println("\nDistance from target matrix to target = " + d);
        		   //
        		  }
                  System.out.println("\nDefinition: " +
                    "\nDistance to target =  Absolute distance between target matrix "
                    + " and " +
                    "\nthe distance matrix associated to the tree with lengths of links that "+
                    "\nis the best fitting  of the topology.\n"+
                    "Perfect fitting: distance = 0 \n");
                    
                 
                  System.out.println("\nNumber of Generations = " 
                    + numberOfGenerations);
                  //
                  if (print7) {
                	  System.out.println("Number of leaves = " + numberOfLeaves 
                            +"\nMutation rate = "+ m
                            +"\nPopulation size = "+N );
                  } 
               
                  // initialization must come first: it fills trees, distance and fitness and sets
                  // best, which selectiveCloning reads in generation 1.
                  initialization (); //
                  
                  evolution();
                  
            }
        });

    } //main
    
    /**
     * Checks, in order, a zero diagonal, symmetry, strictly positive off-diagonal entries and the
     * triangle inequality over every triple, which takes l cubed comparisons, and returns false at
     * the first failure. The negated comparisons also reject NaN entries. On success it sets
     * maxLength to the largest entry, truncated, plus one, so the default 6x6 matrix, whose
     * largest entry is 15, gives 16.
     */
    private static boolean isMatrixDistanceMatrix(double [][]M) {
    	int l = M.length;
    	boolean isD = true;
    	 
    	for (int u=0; u<l; u++) {
    		if (M[u][u] != 0) {
    			isD = false;
    			return isD;
    		}
    	}
    	for (int u=0; u<l; u++) {
    		for (int v=u+1; v<l; v++) {
        		if (M[u][v] != M[v][u]) {
        			isD = false;
        			return isD;
        		}
        	}
    	}
    	for (int u=0; u<l; u++) {
    		for (int v=u+1; v<l; v++) {
        		if (!(M[u][v] > 0)) {
        			isD = false;
        			return isD;
        		}
        	}
    	}
    	for (int u=0; u<l; u++) {
    		for (int v=0; v<l; v++) {
    			for (int w=0; w<l; w++) {
    				if (!(M[u][v]<= M[u][w] + M[w][v])) {
    					isD = false;
    					return isD;
    				}
    			}
    		}
    	}
    	//
    	//compute max length
    	double m = 0; 
    	for (int u=0; u<l; u++) {
    		for(int v=u+1; v<l; v++) {
    			if(M[u][v]>m) {
    				m = M[u][v];
    			}
    		}
    	}
    	maxLength = (int)m +1;
    	return true;
    }
    
    /**
     * Keeps every character except inner-node letters, so "((Aa,Ba),Ca)" becomes "((A,B),C)";
     * lengths, if present, stay.
     */
    private static String linkToNewick (String newTree) {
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
    //------------------
   //generateTopology makes a topology for all the leaves in the tree
    private static String generateTopology() {
  	  // initialize
  	  nextLeafIndex = 2;
        // Resetting both indices restarts every call from the seed letters, so all topologies use
        // the same leaf and node letters and differ only in where each one was attached.
        nextIntNodeIndex = 0;
  	  String topology = seed;
        // Each generateChild call adds one leaf and one inner node, so the result has 3 +
        // nAdditionalLeaves leaves and nAdditionalLeaves + 1 node letters.
        for (int i = 0; i < EvoFull5.nAdditionalLeaves; i++) {
      	  topology =  generateChild(topology);
        }
        return topology;
    } // generateTopology
    
    //--------------------  
    //makeLengths sets random lengths for the links of leaves and of inner nodes
    private static void makeLengths() {
    	// Each of the first numberOfLeaves entries of both arrays gets an integer from 1 to
    	// maxLength-1.
    	for (int i = 0; i < numberOfLeaves; i++) {  		
    		lengthsLeaves[i] = 1 + r.nextInt(maxLength-1);
    		lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1);
    	}    	 
    }
    /**
     * Builds N random topologies, gives each its own random lengths, then scores and rescales the
     * population so that distance, fitness, best and bestTree are ready for the first generation.
     */
    private static void initialization () {
      System.out.println("\n====INITIALIZATION : ");
      if (print5) {
  	    System.out.println("\nSeed = "+seed + " -> " + linkToNewick(seed));
      }
      if (print7) {
    	  System.out.println(N +" random topologies "
  		  + "and their trees are generated \n"); //N trees
      }
      for (int i=0; i<N; i++) { //N samples
    	// generateChild appends every added leaf to presentLeaves, so it is reset before each new
    	// topology.
    	presentLeaves = basicLeaves;
    	String topo1 = generateTopology(); //topo1 is one new topology
    	topologies[i] = topo1;
        String tree = insertLengths(topo1);
    	// Fresh lengths are drawn for each individual, so trees that share a topology still differ
    	// in their lengths.
    	makeLengths(); //all lengths are used 
    	tree = insertLengths(topo1);
    	trees[i] = tree; //insertLengths input is the topology
    	if (print5) {
    		System.out.println("\n" + i + "   " + topo1 +" -> "+ linkToNewick(topo1));
    		System.out.println("Tree1 = " + tree);
    	}    	
      } //for
      // scaleFitnesses rescales the distance array that assessFitnesses has just filled, so the
      // order matters.
      assessFitnesses();
      scaleFitnesses();
  } // initialization
  
 //--------------------------------------  
  private static double assessFitnesses() {
  	// For each tree, decoderLengths loads its lengths into the shared arrays before distanceMatrix
  	// reads them; its distance is the sum of absolute differences from targetMatrix over the upper
  	// triangle.
  	if (print5) {
  		System.out.println("\n=====Fitnesses are assessed");
  	}
  	String tree = "";
 	double d = 0;
  	for (int i=0; i< N; i++) {
  	    tree = trees[i]; //tree has links with lengths
  	    
  	    decoderLengths(tree); //tree into lengths  	    
  	    
  	    double [][] M = distanceMatrix(tree);
		d = absDistance(numberOfLeaves, targetMatrix, M);
		distance[i] = d;
		if (print5) {
  	        System.out.println("\nTree = \n"+trees[i]);
  	        System.out.println("\nDistance to target = "+d);
  	        }
		if (print5) {
  	      printMatrix(M, "Distance matrix associated to tree");
  	      printMatrix(targetMatrix, "Target matrix");
  	      }
  	    // A perfect fit clears workDone, which stops evolution at its next loop test; the
  	    // remaining trees are still scored.
  	    if (d == 0) {
  		    System.out.println("\n BestTree  = \n" + tree 
  	    	+"\nDistance = " + d 
  	    	+ "\ntarget tree = \n" + targetTree
  	        + "\nInitial distance = " + distance0);
  	    	workDone = false;
  	    }
  	} //N 	
  	// find best
  	bestDistance = distance[0];
  	best = 0;
  	// Strict < keeps the first of equal distances, so best is the lowest index among ties.
  	for (int i=1; i<N; i++) {
  		if (distance[i]<bestDistance) {
  			bestDistance = distance[i];
  			best = i;
  		}
  	} //for
  	bestTree = trees[best];
  	// generation is 0 only during initialization, so distance0 keeps the best initial distance,
  	// truncated to an int, for the reports.
  	if (generation ==0) {
  	    distance0 = (int)bestDistance;
      }
      if (print7) {
    	  System.out.println("\n BestTree  = \n" + bestTree 
  	    	+"\nDistance = " + bestDistance 
  	    	+ "\ntarget tree = \n" + targetTree
	        + "\nInitial distance = " + distance0);
    	  // Removing the lengths and then the node letters gives the same form as targetTopology,
    	  // so the two can be compared as strings.
    	  String topo = deleteLengths(bestTree);
    	  topo = simplify(topo);  	    	
    	  System.out.println("\nBest topology  = \n" + topo
    	    	+"\nTarget Topology = \n" + targetTopology);
    	    		  	    	  
    	  // With an input matrix there is no target topology to compare.
    	  if (!inputMatrix && targetTopology.contentEquals(topo))
    	    {
    	    		System.out.println("\n \nTOPOLOGY HAS BEEN FOUND! \n");
    	    			// After the first match the verbose print5 output stays off for the rest
    	    			// of the run.
    	    			if (print5) {
    	    			print5 = false;
    	    			}
    	    }  	    
      }
  	return bestDistance;
  } //assessFitnesses
  //--------------------
  
  private static void scaleFitnesses() {
	  // Maps each distance linearly so that the largest becomes 0 and the smallest 1, fitness = (d
	  // - maxD) / (minD - maxD); with minD 10 and maxD 30, distances 10, 20 and 30 give 1, 0.5 and
	  // 0.
	  if (print5) {
	      System.out.println("\n====Fitnesses are rescaled: 0(the worst) and 1(the best)");
	      }
	  double maxD = distance[0]; //the worst has fitness 0
	  double minD = distance[0]; //the best has fitness 1
	  double b = 1;
	  for (int i=1; i<N; i++) {
		  if (distance[i]> maxD) {
			  maxD = distance[i];
		  }
		  if (distance[i]< minD) {
			  minD = distance[i];
		  }
	  }
	  // Equal distances would make the divisor zero, so every individual gets fitness 1 instead.
	  if (minD == maxD) {
		  for (int i=0;i <N; i++) {
			  fitness[i]=1; //
		  }
	  }
	  else {
		  for (int i=0;i<N; i++) {
			  b=1;
			  b = b/(minD-maxD);
			  double a = -b*maxD;
			  fitness[i] = a+b*distance[i];
	  	  } //for
		}
	  if (print5) {
	      for (int i=0; i<N; i++) {
	    	  System.out.println("Individual = "+i+" has distance " + distance[i]
			  +" and fitness "+ fitness[i]);
    		  }
	      }
  } //scaleFitnesses
  
  /**
   * newTrees[0] always receives the best tree. Each other slot draws a random index k and accepts
   * it when a uniform draw falls below fitness[k], retrying until it does. The best tree has
   * fitness 1 and is accepted whenever drawn, so each slot is filled with probability 1; a tree
   * with fitness 0 is never accepted because nextDouble is never below 0.
   */
  private static void selectiveCloning () {
	  if (print5) {
	      System.out.println("\n====Selective cloning");
	      }  
	   newTrees[0] = trees[best]; //newTrees saves all tree before mutation and reco
	   if (print5) {
		   System.out.println("Individual = "+best+" with fitness "+ fitness[best]
		   +"-> new individual "+ 0 + " = " + newTrees[0]);
	   }
	   for (int i=1; i<N; i++) {
		   boolean go = true;
		   while (go) {
		       int k = r.nextInt(N);
		       double q = r.nextDouble();
		       if (q<fitness[k]) {
		    	   newTrees[i] = trees[k];  
		    	   if (print5) {
		    		   System.out.println("Individual = "+k+" with fitness "+ fitness[k]
		    		   +"-> new individual "+ i + " = " + newTrees[i]);
		    	   }
		           go = false;
		            }
		        }
		   }
		}

  //------------- start of mutation	
  public static String delete(String s, String mother) {
  	// Removes the one character at the first index where s occurs in mother; s must be a single
  	// character that is present, since index -1 makes substring throw.
  	String output="";
  	int l= mother.indexOf(s);
  	output = mother.substring(0,l)+mother.substring(l+1);	
  	return output;
  }

//--------------- reverse order is tested   
  public static String reverse (String leaves) {
	// Besides returning the letters reversed, it sets seed to "((Za,Ya),Xa)" and basicLeaves and
	// presentLeaves to "ZYX", so later topologies grow from Z, Y and X.
	String reversed = "";
	int l = leaves.length();
	for (int i=l-1; i>=0; i--) {
		String c = new StringBuilder().append(leaves.charAt(i)).toString();
		reversed = reversed + c;
	}
	if (print1){
	System.out.println("Reverse order = " + reversed);
	}
	seed = "((Za,Ya),Xa)";
	if (print1){
		System.out.println("seed = " + seed);
		}
	//
	basicLeaves =  "ZYX";
	presentLeaves = basicLeaves;
	//
	return reversed;
 }
//---------------- 
 public static String permuteOrder(String leaves) {
 	// Builds a random permutation by repeatedly taking one of the m remaining letters and deleting
 	// it from the input. The first three letters of the result become the new seed leaves, all
 	// attached to node a, and the new basicLeaves, so "CADB" gives the seed "((Ca,Aa),Da)". The
 	// input needs at least three letters.
 	if (print1) { 		
 	System.out.println("original and permuted order = \n" + leaves);
 	}
 	String permuted = "";
 	int l = leaves.length();
 	int m = l;
 	for (int i = 0; i< l;i++) {
 	    int d = r.nextInt(m);
 		String c = new StringBuilder().append(leaves.charAt(d)).toString();
 		leaves = delete (c, leaves);
 		m = m-1;
 		permuted = permuted + c ;
 	} //for
 	if (print1) {
 	System.out.println(permuted);
 	}
 	//set new seed
 	String first = new StringBuilder().append(permuted.charAt(0)).toString(); 
 	String second = new StringBuilder().append(permuted.charAt(1)).toString(); 
 	String third = new StringBuilder().append(permuted.charAt(2)).toString(); 
 	seed = "((" + first + "a,"+second + "a),"+ third + "a)";
 	if (print1) {
 	System.out.println("seed = " + seed);
 	}
 	//
	basicLeaves =  first + second + third ;
	presentLeaves = basicLeaves;
 	
 	return permuted;
 }
   /**
    * True for every lower-case letter a to z, the alphabet used for inner nodes.
    */
   private static boolean charIsInternalNode (char c) {
	  String s = new StringBuilder().append(c).toString();
	  
      if (internalNodes.contains(s)) {
     	 return true;
      }
      return false;
  }
   //simplify removes the internal nodes from a topology
   private static String simplify(String newTree) {
			// Only node letters are dropped, so lengths survive; callers wanting a bare topology
			// run deleteLengths first.
			String tree = "";
			int l = newTree.length();
			for (int i = 0; i < l; i++) {
				char c = newTree.charAt(i);
				if (!charIsInternalNode(c)) {
					tree = tree + c;
				}  
			} //for
			return tree;
		}
	//---------------------
   private static String useRule2(String seedTree, int i, char F, char N) {
	  String newTree = "";
	  
	  char I = seedTree.charAt(i);
	  if (print1) {
		  System.out.println("i = "+i + " I = " + I);
	  }
	  String S = "";
	  int counter = 0;
	  String pl = "(";
	  String pr = ")";
	  int position = i;
	  boolean go = true;
	  while(go) {
	     position = position - 1;
	     String a = new StringBuilder().append(seedTree.charAt(position)).toString();
	     if (print1) {
	    	 System.out.println("a = "+a+" p = "+pr);
	     }
	     if (a.equals(pr)) {
	    	counter = counter + 1;	
	    	S = a + S;	    	
	     }
	     else {go = false;}
	  }
	  if (print1) {
		  System.out.println("counter = "+counter);  
	  }
      while(counter > 0) {
    	  String a = new StringBuilder().append(seedTree.charAt(position)).toString();
    	  if (a.equals(pr)) {
    		  counter = counter+1;
    	  }
    	  if (a.equals(pl)) {
    		  counter = counter-1;
    	  }
     	  S = a + S;
     	  if (print1) {
     		  System.out.println("Subtree = "+S);  
     	  }
     	  position = position - 1;
      }
      //
      String SnFni = S+I ;
      String replacement = "("+S+N+","+F+N+")"+I;
      newTree =  seedTree.replace(SnFni, replacement);
      return newTree;  
  }
   //--------------------
   // generateChild adds the next leaf and inner node at a random inner node
    private static String generateChild(String seedTree) {
    	// Takes the next unused leaf and node letters and picks one occurrence of any node letter
    	// uniformly at random. Occurrences are counted, not distinct nodes, so 'a' in the seed,
    	// written three times, is three times as likely as a letter written once. Both new letters
    	// are appended to presentLeaves and presentNodes.
    	nextLeafIndex++;
    	char nextLeaf = EvoFull5.leaves.charAt(nextLeafIndex);
    	presentLeaves = presentLeaves + nextLeaf;
    	if (print5) {
          System.out.println("Method generateChild \n"
      		+ " Present leaves = " + presentLeaves);
    	}
    	nextIntNodeIndex++;
        char nextIntNode = EvoFull5.internalNodes.charAt(nextIntNodeIndex);
        presentNodes = presentNodes + nextIntNode;
        String link = "";
      	String replacement = "";
      	String newTree = "";
      	int l = seedTree.length();
      	//select one of the inner nodes	
      	int counter = 0;
      	for (int i = 0; i < l; i++) {
      		char I = seedTree.charAt(i);
      		if (charIsInternalNode(I)) {
      			counter = counter+1;
      		}
      	}
      	// counter has number of internal nodes
      	int k = r.nextInt(counter);
      	// select k-th internal node
      	counter = 0;
      	for (int i = 0; i < l; i++) {
      		char I = seedTree.charAt(i);
      		if (charIsInternalNode(I)) {
      			if (counter == k) {
      				// The character before the chosen occurrence decides the rule: ')' means a
      				// subtree links to the node and useRule2 applies; otherwise it is a leaf
      				// letter.
      				char a = seedTree.charAt(i-1);
      				if (a == ')') {
      					newTree = useRule2(seedTree, i, nextLeaf, nextIntNode);
      				}
      				else {
      				    link = ""+ a + I ; //a is usually "(";
      				    // Rule 1 wraps the leaf: with new node b and leaf D, "Aa" becomes
      				    // "(Ab,Db)a", so A and D are siblings under b, which links to a.
      				    replacement = "("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I ;
      				    newTree = seedTree.replace(link, replacement);
      				}
      				if (print1) {
      	   				System.out.println(newTree + " -> " + simplify(newTree));
        				}
      				//a new leaf and a new node has been added 
      				//no need to continue 
      				i = l; 
      			}
      			// continue looking for inner node 
      			counter = counter +1;
      		}
      	}  
      	return newTree;
     } // generateChild    
    //---------------------  
    private static String reinsertLeaf(String seedTree) {
    	// The same growth step as generateChild, but the leaf and node letters come in order from
    	// reinsertingLeaves and reinsertingNodes, so letters removed by deleteRandomLeaf return at
    	// new random places. The caller sets both indices to -1 first so the first call reads
    	// index 0.
    	nextLeafIndex++;
    	char nextLeaf = reinsertingLeaves.charAt(nextLeafIndex);
    	presentLeaves = presentLeaves + nextLeaf;
    	if (print5) {
          System.out.println("Method reinsertLeaf \n"
      		+ " Present leaves = " + presentLeaves);
    	}
    	nextIntNodeIndex++;
        char nextIntNode = reinsertingNodes.charAt(nextIntNodeIndex);
        presentNodes = presentNodes + nextIntNode;
        String link = "";
      	String replacement = "";
      	String newTree = "";
      	int l = seedTree.length();
      	//select one of the inner nodes	
      	int counter = 0;
      	for (int i = 0; i < l; i++) {
      		char I = seedTree.charAt(i);
      		if (charIsInternalNode(I)) {
      			counter = counter+1;
      		}
      	}
      	// counter has number of internal nodes
      	int k = r.nextInt(counter);
      	// select k-th internal node
      	counter = 0;
      	for (int i = 0; i < l; i++) {
      		char I = seedTree.charAt(i);
      		if (charIsInternalNode(I)) {
      			if (counter == k) {
      				char a = seedTree.charAt(i-1);
      				if (a == ')') {
      					newTree = useRule2(seedTree, i, nextLeaf, nextIntNode);
      				}
      				else {
      				    link = ""+ a + I ; //a is usually "(";
      				    replacement = "("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I ;
      				    newTree = seedTree.replace(link, replacement);
      				}
      				if (print1) {
      	   				System.out.println(newTree + " -> " + simplify(newTree));
        				}
      				//a new leaf and a new node has been added 
      				//no need to continue 
      				i = l; 
      			}
      			// continue looking for inner node 
      			counter = counter +1;
      		}
      	}  
      	return newTree;
     } // reinsertLeaf    
    //---------------------
    //Functions that undo the growth rules of the tree
    private static String antiRule1(String tree, int positionLeaf, int positionNode) {
    	if (print1) {
    		System.out.println("AntiRule1");
    	}
    	// Undoes rule 1 for a leaf F written second in "(An,Fn)i": positionLeaf - 4 is the opening
    	// parenthesis and positionNode + 3 ends the span just after i, where positionNode is the n
    	// after F. The span is replaced by A and i, so in "(((Ab,Db)a,Ba),Ca)" deleting D gives
    	// "((Aa,Ba),Ca)".
    	int beginIndex = positionLeaf - 4  ;
    	int endIndex = positionNode + 3  ;    	
    	String AnFni = tree.substring(beginIndex, endIndex);
    	if (print1) {
    	System.out.println("Anfni = "+AnFni);
    	}
    	String Ai = ""+tree.charAt(beginIndex+1) + tree.charAt(endIndex-1);
    	if (print1) {
    	System.out.println("Ai = "+Ai);	
    	}
    	tree = tree.replace(AnFni, Ai);
    	if (print1) {
    	System.out.println("Output tree = \n"+ tree);
    	}
    	return tree;
    }
    //--------- 
    private static String antiRule2(String tree, int positionLeaf, int positionNode) {
    	if (print1) {
    		System.out.println("AntiRule2");
    	}
    	// Undoes rule 2: the subtree S before the node's first occurrence is recovered by the same
    	// backward parenthesis walk as useRule2. Then "(" + S + n + "," + leaf + n + ")" + i is
    	// replaced by S + i, where i is the character two places after the n that follows the
    	// leaf. In "(((Ab,Db)c,Ec)a,Ba)" deleting E gives "((Ab,Db)a,Ba)".
    	String leaf = new StringBuilder().append(tree.charAt(positionLeaf)).toString();
    	if (print1) {
    		System.out.println("\nDeletion = " + leaf);
    	}
    	String innerNode = new StringBuilder().append(tree.charAt(positionNode)).toString();
    	int firstPosition = tree.indexOf(innerNode);
    	
    	String newTree = "";
    	String i ="";
    	// When the node sits at the end of the string, i stays empty and the matched pattern ends
    	// at the closing parenthesis.
    	if (positionNode+2 < tree.length()) {
    	   i = new StringBuilder().append(tree.charAt(positionNode+2)).toString();
    	}
    	if (print1) {
    		System.out.println("FirstPosition = "+firstPosition + " i = " + i);
    	}
    	String S = "";
	    	int counter = 0;
	    	String pl = "(";
	    	String pr = ")";
	    	int position = firstPosition;
	    	boolean go = true;
	    	while(go) {
	    	     position = position - 1;
	    	     String a = new StringBuilder().append(tree.charAt(position)).toString();
	    	     if (print1) {
	    	     System.out.println("a = "+a+" p = "+pr);
	    	     }
	    	     if (a.equals(pr)) {
	    	    	counter = counter + 1;	
	    	    	S = a + S;	    	
	    	     }
	    	     else {go = false;}
	    	}
	    	if (print1) {
	    	System.out.println("counter = "+counter);  
	    	}
	        while(counter > 0) {
	      	  String a = new StringBuilder().append(tree.charAt(position)).toString();
	      	  if (a.equals(pr)) {
	      		  counter = counter+1;
	      	  }
	      	  if (a.equals(pl)) {
	      		  counter = counter-1;
	      	  }
	       	  S = a + S;
	       	  if (print1) {
	       	  System.out.println("Subtree = "+S);  
	       	  }
	       	  position = position - 1;
	        } 	   
        String n = innerNode;       
        String SnFni = "(" + S + n + "," + leaf + n + ")" + i;
        String Si = S + i;
        if (print1) {
            System.out.println("\nSnFni = " + SnFni + "\n Si = " + Si);
        }
        //cut SnFni and paste Si
        newTree = tree.replace(SnFni, Si);
        if (print1) {
            System.out.println("Output tree = \n"+ newTree);
        }
      	return newTree;
    }
    //--------  
    private static String antiRule3(String topo, int positionLeaf, int positionNode) {
    	if (print1) {
    		System.out.println("AntiRule3\nInput topology = \n"+topo);
    	}
    	// Undoes a pair whose first child is the deleted leaf F and whose second child is a single
    	// leaf A: "(Fn,An)i" runs from positionLeaf - 1 to positionNode + 5 and is replaced by A
    	// and i, so "(Dc,Ec)b" becomes "Eb".
    	int beginIndex = (positionLeaf - 1) ;
    	int endIndex =   (positionNode + 6) ;   	
    	String FnAni = topo.substring(beginIndex, endIndex);
    	if (print1) {
    	System.out.println("FnAni = "+FnAni);
    	}
    	String Ai = ""+topo.charAt(beginIndex+4) + topo.charAt(endIndex-1);
    	if (print1) {
    	System.out.println("Ai = "+Ai);	
    	}
    	topo = topo.replace(FnAni, Ai);
    	if (print1) {
    	System.out.println("Output topology = \n"+topo);	
    	}
    	return topo;
    }
    //--------- *** 
    private static String antiRule4(String tree, int positionLeaf, int positionNode) {
    	// Undoes a pair whose first child is the deleted leaf and whose second child is a subtree
    	// S. The second occurrence of node n, searched after positionNode, marks where S ends, and
    	// "(Fn,Sn)" plus the following character i is replaced by S plus i. In "(Dc,(Eb,Fb)c)a",
    	// deleting D gives "(Eb,Fb)a".
    	String leaf = new StringBuilder().append(tree.charAt(positionLeaf)).toString();
    	String innerNode = new StringBuilder().append(tree.charAt(positionNode)).toString();
    	if (print5) {
    		System.out.println("\nAntiRule4\nLeaf to be deleted = " + leaf + " at position "+positionLeaf+
    		               "\nAccompanying node = " + innerNode + " at first position "+positionNode);
    	}
    	// Find second position of the inner node.
    	int positionNode2 = 0;
    	int l = tree.length();
    	boolean go = true;
    	for (int i = positionNode+1; i<l; i++) {
    		String c = new StringBuilder().append(tree.charAt(i)).toString();
    		if (go && c.equals(innerNode)) {
    			positionNode2 = i;
    			go = false;
        		if (print5) {
            		System.out.println("Second position of accompanying node = " + positionNode2 + " i = "+i);
            	}    			
    		}
    	}
     	// Depending on whether i = ')' or i = ',' 
    	//  different words will be deleted .
    	
        int beginIndex = positionLeaf-1;
        int endIndex = positionNode2 + 2 ;
        String i = "";
        if (endIndex<tree.length()){
          i = new StringBuilder().append(tree.charAt(endIndex)).toString();
        }
        if (print5)    {        	
          System.out.println("EndIndex = "+endIndex+ " i = "+i);        	
        }
        //word deleted
        String FnSni = tree.substring(beginIndex, endIndex);
        FnSni = FnSni +i;
        if (print5) {
            System.out.println("FnSni = " + FnSni);
        }
        //word 
        String S = tree.substring(beginIndex+4, endIndex-2);
        if (print5) {
            System.out.println("S = " + S);
        }
        //replace FnSni by Si
        String Si = S+i;
        if (print5) {
            System.out.println("Si = " + Si);
        }
        String newTree = tree.replace(FnSni, Si);
        if (print5) {
            System.out.println("Output tree = \n"+ newTree);
        }
        return newTree;
    } // antiRule4
  //-----------------------  
    private static String deleteLastLeaf(String tree) {
    	 // Removes the most recently grown leaf and node, named by nextLeafIndex and
    	 // nextIntNodeIndex, then steps both indices back. positionLeaf and positionNode end as
    	 // the last occurrences of those letters. The character before the node's first occurrence
    	 // picks antiRule2 for ')' and antiRule1 otherwise.
    	 String leaf = new StringBuilder().append(EvoFull5.leaves.charAt(nextLeafIndex)).toString();
    	 if (print1) {
    	 System.out.println("\nLeaf to be deleted = " + leaf);
    	 }
    	 String innerNode = new StringBuilder().append(EvoFull5.internalNodes.charAt(nextIntNodeIndex)).toString();
    	 if (print1) {
    	 System.out.println("Accompanying inner  node = " + innerNode);
    	 }
    	 String newTree = "";
    	 int l = tree.length();
    	 int positionLeaf = -1;
    	 int positionNode = -1;
    	 for (int i = 0; i<l; i++) {
    		 String c = new StringBuilder().append(tree.charAt(i)).toString();
    		 if (c.equals(leaf)){ 
    			 positionLeaf = i;
    		 }
    		 if (c.equals(innerNode)){ 
    			 positionNode = i;
    		 }    		 
    	 }
    	 if (print1) {
    		 System.out.println("Position of "+leaf+" = "+positionLeaf);
    	 }
    	 if (print1) {
    		 System.out.println("Position of "+innerNode+" = "+positionNode);
        }    	 
    	 // Depending on the symbol before the first occurrence of the inner node
    	 // rule 1 or rule 2 is undone
    	             
    	 int firstPosition = tree.indexOf(innerNode);
    	 char a = tree.charAt(firstPosition-1);
    	 
         if (a == ')') {
         //apply rule 2 of argumentation 	
        	newTree = antiRule2(tree, positionLeaf, positionNode);
         }
         else {
        //apply rule 1
            newTree = antiRule1(tree, positionLeaf, positionNode);
         }
         // the leaf is deleted
         nextLeafIndex--;
         nextIntNodeIndex--;
         //
         return newTree;
    } // deleteLastLeaf
    //--------------------- ***
    private static String deleteRandomLeaf(String tree) {
	   //Select a deletable leaf.*** 
	   if (print5) {
	   System.out.println("\nMethod deleteRandomLeaf\n" + 
	   "tree = " + tree + "\n" +
	   "deletableLeaves = "+ deletableLeaves);
	   } 
	   // Picks a random deletable leaf and takes the letter right after it as its node. It moves
	   // both into the reinserting lists and removes the leaf from deletableLeaves and
	   // presentLeaves. A ',' before the leaf marks it as second child, handled by antiRule2 or
	   // antiRule1 as in deleteLastLeaf. Otherwise it is first child, and the character two places
	   // after the node chooses antiRule4 for '(' and antiRule3 otherwise. deletableLeaves must
	   // not be empty, since nextInt(0) throws.
	   int l = deletableLeaves.length();
	   int position = r.nextInt(l);
       String leaf = new StringBuilder().append(deletableLeaves.charAt(position)).toString();
       int NodeIndex = 1 + tree.indexOf(leaf);
       String innerNode = new StringBuilder().append(tree.charAt(NodeIndex)).toString();
       //add to  leaves and nodes that can be reinserted
       deletableLeaves = delete (leaf, deletableLeaves);
       presentLeaves = delete(leaf, presentLeaves);
       reinsertingLeaves = reinsertingLeaves + leaf ;             
       reinsertingNodes = reinsertingNodes + innerNode ;
       if (print5) {
       System.out.println("\nLeaf to be deleted = " + leaf  + 
       "\nReinserting leaves = " + reinsertingLeaves  + 
       "\nAccompanying inner  node = " + innerNode + 
       "\nReinserting nodes = " + reinsertingNodes ); 
       }
       String newTree = "";
       l = tree.length();
       int positionLeaf = tree.indexOf(leaf) ;
       int positionNode = 1+positionLeaf ;
       if (print5) {
   		 System.out.println("Position of "+leaf+" = "+positionLeaf +
   		 		 "\nPosition of "+innerNode+" = "+positionNode);
       }   		 
    	// Depending on whether previous symbol is   
    	// ',' rules 1 and 2 should be applied,              
    	//  otherwise rules 3 and 4 should be applied
    	//
       String previousChar = new StringBuilder().append(tree.charAt(positionLeaf-1)).toString();
       if (previousChar.equals(",")){
    	   //apply rules 1 and 2
    	   if (print5) {
    	      System.out.println("Apply antiRules 1 and 2");
    	    	}
           int firstPosition = tree.indexOf(innerNode);
      	   char a = tree.charAt(firstPosition-1);
    	 
           if (a == ')') {
         //apply rule 2 of argumentation 	
          	newTree = antiRule2(tree, positionLeaf, positionNode);
           }
           else {
          //apply rule 1
           newTree = antiRule1(tree, positionLeaf, positionNode);
           }
         // the leaf is deleted
           nextLeafIndex--;
           nextIntNodeIndex--;              
	    }
	    else {
	    	//apply rules 3 and 4
	    	if (print5) {
		      System.out.println("Apply antiRules 3 and 4");
		        }	    	
	        int firstPosition = tree.indexOf(innerNode);
            char a = tree.charAt(firstPosition+2);
	    	 
            if (a=='(') {
	      //apply rule 4
	        	newTree = antiRule4(tree, positionLeaf, positionNode);
	       }
	       else {
	       //apply rule 3
	        	newTree = antiRule3(tree, positionLeaf, positionNode);
	        }
	      // the leaf is deleted
	        nextLeafIndex--;
	        nextIntNodeIndex--;
	    }
	    if (print5) {
	    	System.out.println("Tree after deletion"+newTree);
	    }
	    return newTree;
    } // deleteRandomLeaf
   // ---------------------
   public static String mutationRandomDeletion(String topo, int nAdditionalLeaves) {
	    //reinsertingLeaves saves leaves that were deleted
	    //delete nUndoRedo leaves
	    reinsertingLeaves = "";
	    reinsertingNodes = "";
	    if (print1) {
	    System.out.println("Some leaves are deleted AT RANDOM");
	    }
	    // Deletes nUndoRedo random leaves, the count mutationOfTop chose, each moving its letters
	    // into the reinserting lists cleared above.
	    for (int i=0; i<nUndoRedo; i++) {
	    	topo = deleteRandomLeaf (topo);
	    }
	    // -1 because reinsertLeaf increments before reading, so the replay starts at index 0 and
	    // restores leaves in deletion order.
	    nextLeafIndex = -1;
	    nextIntNodeIndex = -1;
	    //deleted leaves are reinserted
	    if (print1) {
	    System.out.println("Deleted leaves are reinserted");
	    }
	    // Each removed leaf returns at a random node with its original node letter, so the leaf
	    // set is the same as before deletion.
	    for (int i=0; i<nUndoRedo; i++ ) {
	  	   topo = reinsertLeaf(topo);
	    } 	   	
	    return topo;	    
    }
    //---------------------------
	//mutationOfTop deletes some leaves of the topology and reinserts them
	   public static String mutationOfTop(String topology, int nAdditionalLeaves) {  
	 	  // original keeps the input only for the comparison printed at the end.
	 	  original = topology;
	 	  if (print5) {
	 		  System.out.println("\nMethod mutationOfTop\n"
	 	        +"PresentLeaves =  "+presentLeaves);
	 	  }
	 	  // The first three present leaves are never offered for deletion; mutateTree sets
	 	  // presentLeaves to allLeaves, so with 8 leaves, D to H are deletable.
	 	  deletableLeaves = presentLeaves.substring(3);
	 	  // nUndoRedo is the number of leaves which are undone
	 	  if (nAdditionalLeaves == 1) {
	 		  nUndoRedo = 1;
	 	  }
	 	  else {
	 	  // Deletes between 1 and nAdditionalLeaves-1 leaves: with 5 added leaves, nextInt(4) + 1
	 	  // gives 1 to 4.
	 	  nUndoRedo = r.nextInt(nAdditionalLeaves-1) + 1;
	 	  }
	 	  if (print1) {
	 		 System.out.println("\nNumber of leaves to delete =  " + nUndoRedo);
	 	  }
	 	  //random tree surgery 
	 	  double s = r.nextDouble();
	 	 
	 	  // This branch relies on nextLeafIndex and nextIntNodeIndex still naming the last leaf
	 	  // and node added to this topology.
	 	  if (s < pReverseSynth) {
	 	  //Delete one by one nUndoRedo leaves starting from the last one created
		      if (print1) {
		        System.out.println( "Leaves are deleted in reverse order");
		      }
	 		  for (int i = 0; i< nUndoRedo; i++) {
	 		      topology = deleteLastLeaf (topology);
	 		      System.out.println(topology);
	 		  }//for
	 		//deleted leaves are reinserted
	 		  if (print1) {
	 	         System.out.println("\nDeleted leaves are reinserted");
	 		  }
	 		  // generateChild regrows as many leaves as were removed, reusing the letters the
	 		  // decremented indices now point past.
	 		  for (int i = 0; i<nUndoRedo; i++ ) {
	 	      	    topology = generateChild(topology);
	 		  } 	   	
	 		} //if
	 	  else {
	 	      topology = mutationRandomDeletion (topology, nUndoRedo);
	 	      }
	 	   String mutant = topology;
	 	   if (print5) {
	 		  System.out.println("\nOriginal and mutant topologies = \n" + original
	 			         +"\n"+mutant);
	 			         }
	 	   if (print1) {
	 		   if (original.equals(mutant)) {
	 		  System.out.println("Mutation made nothing");
	 		  }
	 		  else {
	 	      System.out.println("\nMutation worked");
	 		      }
	 	   }
	 	 return mutant;
    }
    //----------------------
	   public static void generateLengths () {
		   // Same draw as makeLengths: each of the first numberOfLeaves entries of both arrays
		   // gets an integer from 1 to maxLength-1.
		   for (int i = 0; i < numberOfLeaves; i++) {
			   lengthsLeaves[i] = 1 + r.nextInt(maxLength - 1);
			   lengthsInnerLinks[i] = 1 + r.nextInt(maxLength - 1);
		   }
	   }
	// insertLength inserts lengths of links into topologies
	   
	   public static String insertLengths(String treeLinkN) {
		   // Copies the topology and appends ":" and the stored length after every letter, looking
		   // leaves up in lengthsLeaves and nodes in lengthsInnerLinks by alphabet position. The
		   // value is a double, so 3 is written "3.0": with A=3, b=5, D=2 and a=7, "(Ab,Db)a"
		   // becomes "(A:3.0b:5.0,D:2.0b:5.0)a:7.0".
		   String thisChar = "";
		   String newTree = "";
		   int m = treeLinkN.length();
		   for (int i = 0; i < m; i++) {
			   thisChar = new StringBuilder().append(treeLinkN.charAt(i)).toString();
			   newTree = newTree + thisChar;
			   if (print1) {
				   System.out.println(newTree.length() + " " + newTree);
			   }
			   if (leaves.contains(thisChar) ) {
				   int k = leaves.indexOf(thisChar);
				   double j = lengthsLeaves[k];
				   newTree = newTree + ":" + j;
			   }
			   if (internalNodes.contains(thisChar)) {
				   int k = internalNodes.indexOf(thisChar);
				   double j = lengthsInnerLinks[k];
				   newTree = newTree + ":" + j;
			   }   
		   }
		   return newTree;
	   }
	   
	   private static String deleteLengths(String newTree) {
			String tree = "";
			// Strips colons, dots and digits, leaving letters, parentheses and commas, which
			// undoes insertLengths.
			String numeric = ".:0123456789";
			int l = newTree.length();
			for (int i = 0; i < l; i++) {
				char c = newTree.charAt(i);
				String s = new StringBuilder().append(c).toString();
				if (!numeric.contains(s)){
					tree = tree + c;
				}
			} //for
			return tree;
	   }
	   //----------------- *** Decodes lengths of tree from a tree with lengths
	   private static void decoderLengths(String tree) {
		   // Reads lengths back into the shared arrays after the colons are removed: the digits
		   // and dots following a letter accumulate, so values such as "10.0" are read whole. Each
		   // value is truncated with Math.floor, so "A:3.0b:5.0" sets A to 3 and b to 5. A node
		   // letter written twice is stored twice, and the later value wins.
		   if (print1) {
	           System.out.println("Input tree at decoderLengths = \n "+tree);
	       }
		   tree = tree.replaceAll(":", "");
		   if (print1) {
	           System.out.println("Input tree without : = \n "+tree);
	       }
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
		   //
		   for (int i = 0; i < n; i++) {
			   thisChar = new StringBuilder().append(tree.charAt(i)).toString();
			   if (i < n-1) {
			       nextChar = new StringBuilder().append(tree.charAt(i+1)).toString();
			   }
			   if (leaves.contains(thisChar)) {
				   leaf = true;
				   Leaf = new StringBuilder().append(thisChar).toString();
			   }
			   
			   if (internalNodes.contains(thisChar)) {
				   node = true;
				   Node = new StringBuilder().append(thisChar).toString();
			   }
			   // Digits and dots are added to the number of whichever letter is currently open.
			   if( leaf & numbers.contains(thisChar)) {
				   numberLeaf = numberLeaf + thisChar;
			   }
			   if( node & numbers.contains(thisChar)) {
				   numberNode = numberNode + thisChar;
			   }
			   // A leaf's number ends where its node letter starts, as insertLengths always writes
			   // a leaf before its node.
			   if (leaf & internalNodes.contains(nextChar)) {
				    //set number of leaf and reset
				    leaf = false;
				    int j = leaves.indexOf(Leaf);
				    if (print1) {
				    System.out.println("Leaf = "+Leaf+" numberLeaf = "+numberLeaf);
				    }
				    // An empty number here throws NumberFormatException, so every leaf must carry
				    // a length.
				    double f = new Double (numberLeaf);
				    lengthsLeaves[j] = (int)Math.floor(f);				    
				    numberLeaf = "";
			   }
			   
			   if (node & !numbers.contains(nextChar)) {
				    //set number of internal node and reset
				    node = false;
				    int j = internalNodes.indexOf(Node);
				    if (print1) {
				      System.out.println("Node = "+Node );
				    }
				    double f = new Double (numberNode);
				    lengthsInnerLinks[j] = (int)Math.floor(f);				    
				    numberNode = "";
			   }
		   } //for
	   }
	   
	   //---------------
	   private static void mutateLengths() {
		   // Each leaf length, and each of the first numberOfLeaves-2 inner lengths, one per inner
		   // node of a full tree, is independently redrawn with probability m as an integer from 0
		   // to maxLength-1. With m 0.5 and 8 leaves, about 4 leaf and 3 inner lengths change per
		   // call on average.
		   for (int k = 0; k < numberOfLeaves; k++) {
			   double q = r.nextDouble();
			   if (q < m) {
					 lengthsLeaves[k] = r.nextInt(maxLength); 
				}
		   }
		   for (int k = 0; k < numberOfLeaves-2; k++) {
			   double q = r.nextDouble();
			   if (q < m) {
					 lengthsInnerLinks[k] = r.nextInt(maxLength);
				}
		   }
	   }
	   //---------
	   private static String mutateTree(String tree) {		   
		   // presentLeaves is reset so mutationOfTop offers every non-seed leaf for deletion.
		   presentLeaves = allLeaves;
		   String topo = deleteLengths(tree);
		   // The lengths are decoded and mutated before the branch, so both outcomes carry the
		   // mutated lengths; insertLengths writes them into either the old or the new topology.
		   decoderLengths(tree);
		   mutateLengths(); //lengths are re-set
		   String mutantTree = "";
		   double s = r.nextDouble();
		   if (s < pMutateOnlyLengths) {
			   if (print1) {
					System.out.println("\n====Mutation of lengths");
			   }
			//----			
			   mutantTree = insertLengths(topo);
			   if (print1) {
					   System.out.println("Input tree =  "+tree);
					   System.out.println("Topology =  "+topo);	
					   System.out.println( "Output tree= " + mutantTree);
			   }
		   }
		   else {
				if (print1) {
					System.out.println("\n====Mutation of topology");
				}
				// Deletion and reinsertion keep the node letters, so the decoded lengths still
				// match the letters of the new topology.
				String mutantTopology = mutationOfTop(topo,nAdditionalLeaves);	
				//
				mutantTree = insertLengths(mutantTopology);			
		   }
		   return mutantTree;		
	   }
	   
	   /**
	    * Index 0 holds the clone of the best tree and is copied unchanged; every other tree is
	    * replaced by a mutant. trees and newTrees are made equal at both ends, so afterwards both
	    * hold the mutated population.
	    */
	   private static void mutation()  {	      
			if (print5) {
				System.out.println("\n====Mutation \n");
				System.out.println("Trees to be mutated");
			}
			for (int i=0; i<N; i++) {
				trees[i] = newTrees[i];
			
			if (print5) {
				System.out.println(trees[i]);
			}
			}
			newTrees[0] = trees[0]; //newTrees[0] saves the best tree
			//mutation at random
		  for (int i=1; i<N; i++) {
			   // Each mutateTree call overwrites the shared length arrays and presentLeaves, so
			   // mutants are built one at a time in index order.
			   newTrees[i] = mutateTree(trees[i]);
		  } //for i		  
		  if (print5) {
				System.out.println("Mutant trees");
			}
		  //mutation finished
			for (int i=0; i<N; i++) {
				trees[i] = newTrees[i];
			if (print5) {
				System.out.println(trees[i]);
			}
			}	
	   } // mutation
	   //------------------------------------
	   private static int m1 =0;
	   /**
	    * subtrees1 and subtrees2 hold the bracketed subtrees, with lengths, of the two parents in
	    * the current recombinationMaster call; comparison reads them by index.
	    */
	   private static String[] subtrees1;
	   private static String[] subtrees2;
	   private static String subTree1;
	   private static String subTree2;
	   private static String treeRec1;
	   private static String treeRec2;
	   /**
	    * Maps keys 0, 1, 2 and so on to each swappable pair {subtree of parent 1, subtree of
	    * parent 2}; comparison clears it on each call.
	    */
	   private static Hashtable <Integer, String[]> hashtable = new Hashtable <Integer, String[]>();
	   
	   //-----------------------
	   private  static String[] subtopologies(String topology) {
		   if (print1) {
			  System.out.println("\nSubtopologies are found");
		   }
	       // For every '(' it scans forward to the matching ')' and stores the enclosed text, in
	       // order of opening parentheses, so entry 0 is the whole tree when the tree starts with
	       // '('. For "((Ab,Db)a,Ba)" the entries are the whole string and "(Ab,Db)". The array
	       // has one slot per character, and slots at or past counterSubtop stay null.
	       int counter = 0; //depth of open parentheses
		   counterSubtop = 0;
		   String pl = "(";
		   String pr = ")";
		   //array of subtopologies
		   int l = topology.length();
		   String[] subtopologies = new String[l];
		   for (int i=0; i<l-1; i++) {
		     String Sub = ""; 
			 String a = new StringBuilder().append(topology.charAt(i)).toString();
		     int position = i+1;
		     if (a.equals(pl)) {
		    	counter = counter+1;	
		    	Sub = Sub + a ;
		    	
		    	while(counter > 0) {
		      	  String b = new StringBuilder().append(topology.charAt(position)).toString();
		      	  if (b.equals(pl)) {
		      		  counter = counter+1;
		      	  }
		      	  if (b.equals(pr)) {
		      		  counter = counter-1;
                    }
		     	  Sub = Sub + b ;
		       	  position = position+1;
		      	} 
		    	//
				if (print2) {
		    			System.out.println(Sub);
		    	}
		    	subtopologies[counterSubtop]= Sub;
		    	counterSubtop = counterSubtop+1;
		    }
		  
		} //for
		return subtopologies;
	   }//subtopologies
	    
		//--------------------
	   private static String[] leaves(int m, String[] subtop) {
		   	if (print1) {
		   		System.out.println("Leaves are found");
		   	}
		   
		   	// For each non-null entry it collects the leaf letters, then rebuilds them in alphabet
		   	// order by walking leaves, so "(D,A)" yields "AD"; sorted strings let comparison test
		   	// leaf sets by equality. Null entries stay null.
		   	String[] myLeaves = new String [m];
		   	//notice that the subtopologies could be different in each lap
		   
		   	for (int i=0; i<m; i++) {
		   		String s = subtop[i];
		   		if (s !=null) {
		   		myLeaves[i] = "";
		   		int n = s.length();
		   		for (int j=0;  j<n; j++) {
		   		    String c = new StringBuilder().append(subtop[i].charAt(j)).toString();	
		   		    
		   		    if (leaves.contains(c)) {
		   		    	myLeaves[i] = myLeaves[i] + c;
		   		    			   			
		   		    }
		   		}
		   		if (print1) {
		   		 System.out.println(subtop[i] +" "+ myLeaves[i]);
		   		}
		   		}
		   	}
		    //
		   	if (print1) {
		   		System.out.println("Leaves are listed orderly");
		   	}
		   	//order leaves
		   	for (int i=0; i<m; i++) {
		   		String s = subtop[i];
		   		if (s !=null) {
                    s = myLeaves[i];
		   		myLeaves[i] = "";
		   		int n = leaves.length();
		   		for (int j=0;  j<n; j++) {
		   		    String c = new StringBuilder().append(leaves.charAt(j)).toString();		    		   				   		   		    
		   		    if (s.contains(c)) {
		   		    	myLeaves[i] = myLeaves[i] + c;		    		   				   			
		   		    }
		   		}
		   		if (print1) {
			   		 System.out.println(subtop[i] +" "+ myLeaves[i]);
			   	}
		   		}
		   	}
			return myLeaves;
		}
	     //--------------------
		private static String[] inner(int m, String[] subtop) {
		   	if (print1) {
			   	System.out.println("\nInternal nodes are found");
		   	}
		   	// Same two steps as leaves, with inner-node letters: each entry's node letters are
		   	// collected, then reordered alphabetically.
		   	String[] myNodes = new String [m];
		    //notice that the subtopologies could be different in each lap
		    for (int i=0; i<m; i++) {
		    	String s = subtop[i];
		    	if (s !=null) {
		    	myNodes[i] = "";
		    	int n = s.length();
		    	for (int j=0;  j<n; j++) {
		    		String c = new StringBuilder().append(subtop[i].charAt(j)).toString();	
		    		    
		    		if (internalNodes.contains(c)) {
		    			myNodes[i] = myNodes[i] + c;
			    		   			
		    		}
		    	}		   		
		    	if (print1) {
			    	System.out.println(subtop[i] +" "+ myNodes[i]);
			    }
		    	}
		    }
		    //
		    if (print1) {
		    	System.out.println("Inner nodes are listed orderly");
		    }
		    	//order inner nodes
		    for (int i=0; i<m; i++) {
		    		String s = subtop[i];
		    		if (s !=null) {
	                    s = myNodes[i];
			    		myNodes[i] = "";
			    		int n = internalNodes.length();
			    		for (int j=0;  j<n; j++) {
			    		    String c = new StringBuilder().append(internalNodes.charAt(j)).toString();		    		   				   		   		    
			    		    if (s.contains(c)) {
			    		    	myNodes[i] = myNodes[i] + c;		    		   				   			
			    		    }
			    		}
			    		if (print1) {
						System.out.println(subtop[i] +" "+ myNodes[i]);
					}
		    	    }
		    	}
		    return myNodes;
		}
		//--------------------subtrees are stored
		private static boolean comparison(String[] Leaves1, String[] Leaves2,
				String[] Inner1, String[] Inner2) {
			if (print5) {
				System.out.println("\nComparison of leaves and nodes");
			}
			// Every pair (i, j), both starting at 1 so the whole trees at index 0 are skipped,
			// whose sorted leaf letters and sorted node letters match is stored in hashtable;
			// subTree1 and subTree2 end as the last such pair. Returns whether any pair was found.
			Boolean recAllowed = false;
			int m = Leaves1.length;
			int n = Leaves2.length;
			Integer counter = 0;
			hashtable.clear();
			
			for (int i=1; i<m; i++) {
				for (int j=1; j<n; j++) {
					if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j])) {
						subTree1 = subtrees1[i];
						subTree2 = subtrees2[j];
						recAllowed = true;
						if (print5) {
							System.out.println("Sets of leaves are EQUAL "+i+"  "
						+Leaves1[i]+"  "+j+"  "+Leaves2[j]);
						}
					// Keys come from a running count, so they run 0, 1, 2 and so on without gaps.
					String[] val = {subTree1, subTree2};
					hashtable.put(counter, val);	
					counter = counter + 1;
					if (Inner1[i].equals(Inner2[j])) {
						if (print5) {
						System.out.println("Sets of inner nodes are EQUAL "+i+"  "
						+Inner1[i]+"  "+j+"  "+Inner2[j]);
							}
						   }
						else {
							if (print5) {
						System.out.println("Sets of inner nodes are DIFFERENT "+i+"  "
								+Inner1[i]+"  "+j+"  "+Inner2[j]);
							}
						   }
						}
					else {
						if (print5) {
						System.out.println("Sets of leaves are DIFFERENT "+i+"  "
						+Leaves1[i]+"  "+j+"  "+Leaves2[j]);
						}
						}
					  }
				}
			return recAllowed;
		}
		//-----------------------
		//--------------------
		private static String recombinationTrees(String tree1, String tree2) {
			// Counts the stored pairs, picks one key uniformly and swaps the two subtrees by text
			// replacement in both parents; only treeRec1, tree1 carrying parent 2's subtree, is
			// returned. recombinationMaster calls this only after comparison found a pair, which
			// keeps the nextInt bound above 0.
			Enumeration<Integer> enumKey = hashtable.keys();
			int counter = 0;
			 while(enumKey.hasMoreElements()) {
			    Integer key = enumKey.nextElement();
			    String val[] = hashtable.get(key);
			    if (print3) {
			      System.out.println("Hasthtable " + key + "\n" + val[0] + "\n" + val[1]);
			    }
			      counter++;
			 }
			 // Keys are consecutive from 0, so any drawn value names a stored pair.
			 Integer election = r.nextInt(counter);
			 if (print5) {
			     System.out.println("Selected pair = " + election);
			  }
			  String[] val = hashtable.get(election);
			  subTree1 = val[0];
			  subTree2 = val[1];
			  if (print5) {
			     System.out.println("Recombinant subtrees \n"+subTree1 + "\n" + subTree2);
			  }
			  // String.replace changes every occurrence of subTree1's text in tree1.
			  treeRec1 = tree1.replace(subTree1, subTree2);
			  treeRec2 = tree2.replace(subTree2, subTree1);
			  if (print5) {
			  System.out.println("\nRecombination is allowed:\n" +
			  		"Original trees \n" + tree1+"\n" + tree2 +
			  		"\nSwapping subtrees \n" + subTree1+"\n" + subTree2 +
			  		"\nRecombinant trees \n" + treeRec1+"\n" + treeRec2);
			    }
			    return treeRec1;
		}
		//---------------------------------
		public static String recombinationMaster(String tree1, String tree2) {
			// Splits both parents into subtrees, reduces each to sorted leaf and node letters, and
			// lets comparison find pairs with identical letter sets. Swapping such a pair leaves
			// the child's set of leaf and node letters unchanged. Without a pair, tree1 is
			// returned as it is.
			String topo1 = deleteLengths(tree1);
			if (print5) {
				System.out.println(topo1 + " -> " + linkToNewick(topo1));
				System.out.println("\n Tree1 = "+tree1 + "\n Topo1 = "+topo1);
			}
			m1 = topo1.length();
			subtrees1 = new String [m1];
			subtrees1=subtopologies(tree1);      
			// counterSubtop must be read right away, before subtopologies runs on tree2.
			m1 = counterSubtop;
			String[] subtopologies1 = new String [m1];
			for (int i=0;i<m1;i++) {
		        // simplify removes only node letters, so these entries still hold lengths; leaves
		        // ignores everything but leaf letters.
		        subtopologies1[i] = simplify(subtrees1[i]);
			}
			if (print5) {
				System.out.println();
			}
			String [] Leaves1 = new String  [m1];
			Leaves1 = leaves(m1, subtopologies1);
			String [] Inner1 = new String  [m1];
			Inner1 = inner(m1, subtrees1);
	        if (print5) {
	        	System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");
	        }
	        for (int i=0; i<m1; i++) {
	 		   if (subtopologies1[i] !=null) {
	 		      if (print5) {
	 			     System.out.println(i + "   " + subtrees1[i] +"   "+subtopologies1[i]
	 	                           + "   " + Leaves1[i] + "   " + Inner1[i]);
	 			      }
	 		     	}
	 		   }
	 		  if (print5) {
	 		    System.out.println();
	 		   }
	 		   //
			String topo2 = deleteLengths(tree2);
			if (print5) {
				System.out.println(topo2 + " -> " + linkToNewick(topo2));
				System.out.println("\n Tree2 = "+tree2 + "\n Topo2 = "+topo2);
			}
			int m2 = topo2.length();
			subtrees2 = new String [m2];
			subtrees2 = subtopologies(tree2);
			m2 = counterSubtop;
			String[] subtopologies2 = new String [m2];
			for (int i=0;i<m2; i++) {
				subtopologies2[i] = simplify(subtrees2[i]);
			}
			if (print5) {
				System.out.println();
			}
			String[] Leaves2 = new String[m2];
			Leaves2 = leaves(m2, subtopologies2);
			String[] Inner2 = new String[m2];
			Inner2 = inner(m2, subtrees2);
			  if (print5) {
				 System.out.println("\nSubtopologies, Leaves, Inner nodes");
			  }
			  for (int i=0; i < m2; i++) {
				  if (subtopologies2[i] != null) {
					  if (print5) {
						System.out.println(i+"   "+subtrees2[i] +"   "+subtopologies2[i]
			                + "   " + Leaves2[i] + "   " + Inner2[i]);
					  }
					}
			   }		  
			boolean recAllowed = comparison(Leaves1, Leaves2, Inner1, Inner2);
			String recombinant = "";
			if (recAllowed == true) {
				recombinant = recombinationTrees(tree1, tree2);
				if (print5) {
				System.out.println("Recombinant tree = " + recombinant);
				}
			}
			else {
				recombinant = tree1;
				if (print5) {
				System.out.println("Recombination is not allowed");
				}
			}
			return recombinant;	
		}
		//-------------------------
		//correction rewrites the lengths of the new trees
		public static void correction() {
			// Every tree except index 0 has its lengths read into the shared arrays and written
			// back with insertLengths. Afterwards every occurrence of a letter carries the value
			// read last for it, in whole-number "n.0" form.
			for (int i=1; i<N; i++) {
				decoderLengths(newTrees[i]);
				String topo = deleteLengths(newTrees[i]);
				newTrees[i] = insertLengths(topo);
			}
		}

		//---------------------------------------
		public static void recombination() {
			if (print5) {
				System.out.println("\n====RECOMBINATION \n");
			}
			// Index 0 keeps the best tree; every other tree is recombined with a random partner
			// from trees, which is not updated until the loop ends, so all partners come from the
			// population before this step.
			newTrees[0] = trees[0];	//newTrees[0] is the best performing tree
			for (int i=1; i<N; i++) {
				int j = i;
				String t1 ="";
				String t2 ="";
				// Redraws until j differs from i; with N = 50 this almost always takes one draw.
				while (i==j) {
				    j = r.nextInt(N);
				}
				if (print5) {
					System.out.println("\n==RECOMBINATION OF INDIVIDUALS " + i + " and " + j);
				}
				t1 = trees[i];
				t2 = trees[j];
				// The child depends only on trees[i] and trees[j]; the static subtree fields and
				// hashtable are rebuilt inside each call.
				newTrees[i] = recombinationMaster(t1, t2);
				// correction rewrites all of newTrees[1..N-1] after each recombination, including
				// slots not yet recombined in this pass.
				correction();			
			} //for i
			if (print5) {
				System.out.println("Recombination output");
			}
			for (int i=0; i<N; i++) {
				trees[i] = newTrees[i];
				if (print5) {
					System.out.println(trees[i]);
				}
				
			}
		}
				//-------------------------------------  
		private static void evolution() {
			// Runs generations 1 up to numberOfGenerations - 1 and stops early once
			// assessFitnesses clears workDone.
			for (int i = 1; i<numberOfGenerations & workDone; i++) {
				generation = i;
				// print7 is on only in every lapse-th generation, which prints the header and
				// enables the reports inside assessFitnesses.
				if (i%lapse == 0) { 
					print7 = true;
				}
				else {
					print7 = false;
				}
				if (print7) {
				        System.out.println("\n===GENERATION  = "+i);
				        }
				//
				selectiveCloning();
				//
				mutation();
			    // The order matters: selectiveCloning puts the best at index 0, mutation and
			    // recombination leave index 0 as it is, and assessFitnesses then scaleFitnesses
			    // refresh the scores the next selectiveCloning reads.
			    recombination();
				//fitness is assessed
				assessFitnesses();
				//fitness is rescaled 0 to 1
				scaleFitnesses();				
		} //for	generation
			// Both lengths and node letters are removed, so bestTopology has the same form as
			// targetTopology.
			bestTopology = simplify(deleteLengths(bestTree)); 
			//
		    title1 = "Target tree = " + targetTree;
		    title2 = "Best     tree = " + bestTree;
   	    	title3 = "Distance to target = " + bestDistance;
   	    	//
   	    	decoderLengths(bestTree);
		    // The preceding decoderLengths call loads bestTree's lengths, which associatedMatrix
		    // reads; it also fills Record.
		    double[][] M = associatedMatrix(bestTree);
		    //display tree
	      draw = newContentPane. new DrawBiTree16();
	      // createAndShowGUI places its window at this panel's location, so the window opens at
	      // (500, 100).
	      draw.setLocation(500,100);
	      draw .createAndShowGUI();
		   //
		   if(!workDone) {
			 System.out.println("\n \nSOLUTION HAS BEEN FOUND: \nat generation " + generation);
			}
		    System.out.println("\nSummary at  generation " + generation +
				"\nTarget tree   = \n" + targetTree +
				" \nBest tree = \n" + bestTree +
				" \nDistance to target = " + bestDistance +
				" \nBest distance at initialization = " + distance0 +
				"\nTarget topology = \n" + targetTopology +
				"\nBest topology = \n" + bestTopology);
		    printMatrix(M, "Distance matrix associated to best tree");
			printMatrix(targetMatrix, "Distance matrix associated to target tree");
		  }
	  //-------------------------------
	    public static int findTheBest(String tree) {
	    	// Returns the first index below indexOfTopologies whose stored tree matches tree once
	    	// both lose their node letters, or -1 when none does.
	    	String selectedTopology = simplify(tree);
	    	String thisTopology = "";
	    	String thisTree = "";
	    	int bestPosition = -1;
	    	for (int i = 0; i<indexOfTopologies; i++) {
	    		thisTree = bestTreeOfTopology[i];
	    		thisTopology = simplify (thisTree);
	    		if (selectedTopology.equals (thisTopology)) {
	    			bestPosition = i;
	    			return bestPosition;
	    		} //if
	    	} //for i
	    	return bestPosition;
	    } //findTheBest  
	    //---------------------------
	    //makeInput creates Leaf array in quasi-argumentation notation
	    public static void makeInput (String bTree) {
	    	if (print) {
	    		System.out.println("bTree at makeInput ////// "+ bTree );
	    	}
	    	//bTree must begin with a (
	    	int counter = 0;
	    	// The '0' and '1' characters met since the previous leaf form that leaf's address,
	    	// stored with the leaf in two consecutive Record slots; lastUsedPosition ends as twice
	    	// the leaf count, and "(0A,1B)" gives "0", "A", "1", "B".
	    	int l = bTree.length();
	    	String thisChar = "";
	    	String address = "";
	    	//binNumbers are the numbers that can occur
	    	String binNumbers = "01";
	    	for (int i = 0; i < l; i++) {
	    		thisChar = new StringBuilder().append(bTree.charAt(i)).toString();
	    		if (binNumbers.contains(thisChar)) {
	    			address = address + thisChar;
	    		}
	    		if (leaves.contains(thisChar)) {
	    			Record[counter] = address;
	    			counter++;
	    			Record[counter] = thisChar;
	    			counter++;
	    			address = "";
	    		}
	    	}
	    	if (print) {
	    		for (int i=0; i<counter; i+=2) {
	    			System.out.println(Record[i] + " bbbb " + Record[i+1]);
	    		}
	    	}
	    	lastUsedPosition = counter;
	    	if (print) {
	    	  System.out.println("lastUsedPosition ==== " + lastUsedPosition);
	    	}
	    } //makeInput
	    //---------------------
		private static String reverser (String word) {
		  // Returns the characters of word in reverse order.
		  return new StringBuilder(word).reverse().toString();	
		}
		//-------------------     
	    private static String cleanTree(String tree) {
		    if (print2) {
	          System.out.println("Input tree at cleanTree = \n "+tree);
	      }
	    	// Two passes: the first drops lengths and colons; the second drops '+' and '-' signs
	    	// met after a leaf and before the next node letter, the sign run toQuasiBinaryInner
	    	// wrote in front of a leaf's own node. "((++A+a,+-B+a),-C+a)" becomes
	    	// "((++Aa,+-Ba),-Ca)".
	    	String treeClean = "";
	    	String numeric=".:0123456789";
	    	String plusMinus = "+-";
	    	String thisChar = "";
	    	boolean leaf = false;
	    	int l = tree.length();
	    	for (int i = 0; i<l; i++) {
	    		thisChar = new StringBuilder().append(tree.charAt(i)).toString();
	    		if (!numeric.contains(thisChar)){
					treeClean = treeClean + thisChar;
				}
	    	} //for
	    	if (print2) {
			    System.out.println("Tree without numerics = \n" + treeClean);
			}
	    	l = treeClean.length();
	    	String treeOut = "";
	    	for (int i = 0; i<l; i++) {
	    		thisChar = new StringBuilder().append(treeClean.charAt(i)).toString();
	    		if (leaves.contains(thisChar)) {
	    			leaf = true;
	    		}
	    		if(!(leaf & plusMinus.contains(thisChar))) {
	    			treeOut = treeOut + thisChar;
	    		}
	    		if(internalNodes.contains(thisChar)) {
	    			leaf = false;
	    		}
	    	} //for
	    	if (print2) {
	    		System.out.println("Tree at output of cleanTree = \n" + treeOut);
	    	}
	    	return treeOut;
	    }
	     //------------------
	     private static void  findPaths (String tree)  {
	    	if (print2) {
	    		System.out.println("Input tree at findPaths = \n" + tree);
	    	}
		   	// For each leaf, the sign run in front of it, read from a reversed copy, is its
		   	// address: its first sign, branch, gives the leaf's side of node a, and its length is
		   	// the level. The path starts with the leaf and its own node, then walks right, taking
		   	// a node only when its sign run is shorter than the current level, until it reaches
		   	// 'a'; branch is appended last. In "((++Aa,+-Ba),-Ca)" the paths are "Aa+", "Ba+" and
		   	// "Ca-".
		   	int l = tree.length(); //n = length
		   	String plusMinus = "+-";
		   	String path = "";
		   	int level = 0;
		   	//
		   	String treeReversed = reverser(tree);
		   	if (print2) {
		   		System.out.println("Reversed tree = "+ treeReversed);
		   		}	   		   
		   	for (int k=0; k<numberOfLeaves; k++) {
		   		String leaf = new StringBuilder().append(leaves.charAt(k)).toString();
		   		//locate k-th leaf
		   		int position = treeReversed.indexOf(leaf);
		   		if (position >-1) {
		   			if (print2) {
		   				System.out.println("\nLeaf = "+leaf);
		   			}
		   			//Obtain its LeafAddressLevel
		   			String address = "";
		   			boolean go = true;
		   			for (int i = position+1; (i<l)&go; i++) {		   			
		   				String thisChar = new StringBuilder().append(treeReversed.charAt(i)).toString();
		   				if (plusMinus.contains(thisChar)){
		   					address = thisChar + address ;
		   				}
		   				else {
		   					go = false;
		   				}
		   			}
		   			level = address.length();
		   			if (print2) {
		   				System.out.println("LeafAddressLevel  = " + leaf + address + level);
		   			}
		   			String branch = new StringBuilder().append(address.charAt(0)).toString();
		   			position = tree.indexOf(leaf);
		   			String thisChar = new StringBuilder().append(tree.charAt(position)).toString();
		   			String nextChar = new StringBuilder().append(tree.charAt(position+1)).toString();
		   			//Path direction to "a"
		   			path = leaf+nextChar;
		   			go = true;
		   			// A leaf whose own node is a needs only that node and its side.
		   			if (nextChar.contentEquals("a")) {
		   				path = path + branch;
		   				if (print) {
		   					System.out.println("Path short = "+path);
		   				}
		   			}
		   			else {
		   				//
		   				String iChar = "";
		   			    for (int i = position+2; (i<l) & go; i++){
		   				   iChar = new StringBuilder().append(tree.charAt(i)).toString();
		   				   int newLevel = 0;
		   				   if (internalNodes.contains(iChar)) {
		   					  if (iChar.contentEquals("a")) {
		   						  path = path+iChar;
		   						  go = false;
		   					      }
		   					  else {
		   					      //it is a node
		   						  if (print){
		   							  System.out.println("Internal node not a) = "+iChar);
		   						  }
		   						  String addressNew = "";
		   						  // rP is the index in treeReversed of the character at index i,
		   						  // so rP + 1 is the character just before it in tree.
		   						  int rP = l-i-1;  //reverse position
		   						  String nextNewChar = new StringBuilder().append(treeReversed.charAt(rP+1)).toString();
		   						  if (plusMinus.contains(nextNewChar)) {
		   							  //find new tentative level
		   							  //iChar is a candidate for new char
		   							  if (print){
		   							  	System.out.println("next candidate = "+iChar);
		   							  }
		   							  String thatChar = "";
		   							  boolean go2 = true;
		   							  for (int j = rP+1; (j<l)&go2; j++) {		   								
		   								  thatChar = new StringBuilder().append(treeReversed.charAt(j)).toString();
		   								  if (plusMinus.contains(thatChar)) {
		   									addressNew = thatChar + addressNew;
		   								    }
		   								  else {
		   									go2 = false;
		   								    }
		   							  }//for
		   							  if (print){
		   							  	System.out.println("AddressNew "+ iChar + addressNew);
		   							  }
		   							  newLevel = addressNew.length(); 
		   							  // An accepted node lowers the level to its own run length;
		   							  // the leaf's own node is excluded.
		   							  if(newLevel<level & !nextChar.contentEquals(iChar)) {
			   							  //accept new char
		   								path = path+iChar; 
		   								level = newLevel;
		   								if (print) {
		   								    System.out.println("Path newLevel= "+ path);
							   		    }
		   							  }
		   						  } //+-
		   					   } //internalNode
		   				   } //if internal node
		   		        } //for finding successor
		   				path = path + branch;
		   		    }
		   		}
		   		if (print2) {
		   			System.out.println("Path completed  = "+path);
		   		}
		  	    //store paths in an array
		   		Paths[k] = path;
		   		
		   	} //for k leaves
	      }
	   //------------------
	   private static void pathFinder(String tree) {	
		  String tree2 = cleanTree(tree); 	   
		  findPaths(tree2);
		}
		   	//----------------
		 private static String grammar(String path) {  
			// Reduces a leaf-to-leaf path built as the path of leaf i followed by the reversed
			// path of leaf j. Up to N-1 passes cancel any two equal neighbouring characters from
			// index 1 on, removing steps both halves share. Then "a+-a" or "a-+a", a crossing
			// between the two sides of a, collapses to one "a". "Aa++aB" becomes "AB" and "Aa+-aC"
			// becomes "AaC".
			int n = path.length();
			String thisChar = "";
			String nextChar = "";
			String oldPath = path;
			String plusMinus = "a+-a";
			String minusPlus = "a-+a";
			String two = "";
			int N = path.length();
			for (int j=1; j<N; j++) {
			  int i = 1;
			  while( i< n-1)  {
			    thisChar = new StringBuilder().append(path.charAt(i)).toString();
			    nextChar = new StringBuilder().append(path.charAt(i+1)).toString();
			    two = thisChar + nextChar;
			    if (thisChar.contentEquals( nextChar)) {
				  i=i+2;
				  // replace removes every occurrence of the pair, not only the one at i.
				  path = path.replace(two,"");
				  n = path.length();
				}
			    else {
				  i++;
				}
			  }
			}
			if (path.contains(plusMinus)) {
				path = path.replace(plusMinus, "a");
			}
			if (path.contains(minusPlus)) {
				path = path.replace(minusPlus, "a");
			}
			if (print2) {
			System.out.println("input = " + oldPath + " output = "+path);
			}
			return  path;
		}
		 
	//---------------------------------------
	private static double[][] matrixBuilder() {
	  	 // Needs Paths from findPaths and the same tree's lengths in the shared arrays. For each
	  	 // ordered pair i ≠ j, the reduced path is scored as the first leaf's length plus the
	  	 // lengths of the nodes between plus the last leaf's length. With A=3, a=7 and C=4, "AaC"
	  	 // gives 14, while "AB" gives the two leaf lengths only. The diagonal is 0.
	  	 double[][] M = new double [numberOfLeaves][numberOfLeaves];
	  	 String pathLeafToa = "";
	  	 String pathaToLeaf = "";
	  	 String pathLeafiToLeafj = "";
	  	 String leaf = "";
	  	 String innerNode = "";
	  	 for (int i=0; i<numberOfLeaves; i++) {
	  		 for (int j=0; j<numberOfLeaves; j++) {
	  			 pathLeafToa = Paths[i];
	  			 pathaToLeaf = reverser(Paths[j]);
	  			 pathLeafiToLeafj = pathLeafToa + pathaToLeaf;
	  			 pathLeafiToLeafj = grammar (pathLeafiToLeafj);
	  			 //Calculate distance from i to j using
	  			 //lengths and moving along pathLeaf
	  			 if (i != j) {
	  			    leaf = new StringBuilder().append(pathLeafiToLeafj.charAt(0)).toString();
	  			   int p = leaves.indexOf(leaf);
 				   double distance = lengthsLeaves[p];
	  			   int n = pathLeafiToLeafj.length();
	  			   for (int k = 1; k < n-1; k++) {
	  			       innerNode = new StringBuilder().append(pathLeafiToLeafj.charAt(k)).toString(); 
	  			       p = internalNodes.indexOf(innerNode);
 				      distance = distance + lengthsInnerLinks[p];
	  			   }
	  			     leaf = new StringBuilder().append(pathLeafiToLeafj.charAt(n-1)).toString(); 
	  			     p = leaves.indexOf(leaf);
	  			     distance = distance + lengthsLeaves[p];
 				     M[i][j] = distance;
	  			 }
	  			 else {
	  				 M[i][j] = 0;
	  			 }
	  		 } 
	  	 }	  	 
	  	 return M;
	   }
	
	  //--------------------------------------------------
	  private static String toQuasiBinaryInner(String tree) {
			   if (print2) {
		          System.out.println("Input tree at toQuasiBinaryInner = \n"+tree);
		       }
		       // Puts a run of signs before each leaf and node letter: '(' pushes '+' and a node
		       // letter pops one, an emptied run becoming "+". A ',' after a length appends '-',
		       // and a ')' followed by ',' replaces the last sign with '-'. Lengths are copied
		       // unchanged, so "((A:3.0a:5.0,B:2.0a:5.0),C:4.0a:5.0)" becomes
		       // "((++A:3.0+a:5.0,+-B:2.0+a:5.0),-C:4.0+a:5.0)".
		       String treeToBi = "";
		       String numeric=".:0123456789";
		       String address = "";
		       String content = "";
		       String thisChar = "";
		       String nextChar = "";
		       String previousChar = "";
		       int m;
		       
		       int l = tree.length();
		       //
		       for (int i = 0; i < l; i++) {
			         thisChar = new StringBuilder().append(tree.charAt(i)).toString();
			         if (i < l-1) {
			            nextChar = new StringBuilder().append(tree.charAt(i+1)).toString();
			         }
			         else {
				        nextChar = "end";
			         }
			         if (i > 0) {
			            previousChar = new StringBuilder().append(tree.charAt(i-1)).toString();
			         }
			         else {
				        previousChar = "start";
			         }
			         if (thisChar.contentEquals("(")) {
				        content = content + thisChar;
				        address = address+'+';
				        if (print) {
				           System.out.println("Address = " + address);
				        }
				     }	    			   
				     if (leaves.contains(thisChar)) {
					    treeToBi = treeToBi + content+ address + thisChar ;
					    content = "";
				     }
				     if (numeric.contains(thisChar)) {
						treeToBi = treeToBi + thisChar;	 
				     }
				     if (internalNodes.contains(thisChar)) {
					    m = address.length();
					    if (m>0) {
					       address = address.substring(0, m - 1);
					     }
					    if (address.contentEquals("")){
				    	   address = "+";
				        }
					    treeToBi = treeToBi + address+thisChar ;
					 }
					
					if (thisChar.contentEquals(",")) {
						treeToBi = treeToBi + thisChar;
						if (print) {
						   System.out.println("Address at ,1   = " + address);
						}
						if (numeric.contains(previousChar)) {	
							address = address+'-';
						}
						if (print) {
							System.out.println("Address at ,2   = " + address);
						}
					}
					if (thisChar.contentEquals(")")){
						treeToBi = treeToBi + thisChar;
		             if (nextChar.contentEquals(",")) {
		        	    m = address.length();
		        	    if (m>0) {
	 	                   address = address.substring(0, m-1);
	 	                   address = address+"-";
	 	                } 
					}
				}		    		
			} //for
		return treeToBi;
		}
	  //-------------------
	  public static void makeInputInner (String bTree) {
	    	//bTree must begin with a (
	    	int counter = 0;
	    	// Fills Record with pairs: the signs met since the previous letter, then the letter
	    	// with its length characters appended, so "++A:3.0+a:5.0" yields "++", "A:3.0", "+",
	    	// "a:5.0". lastUsedPosition is the number of slots used, and DrawBiTree16 reads these
	    	// pairs. Record's 20*N slots bound the letters a tree may have.
	    	int l = bTree.length();
	    	String thisChar = "";
	    	String address = "";
	    	//binNumbers are the symbols of the addresses
	    	String binNumbers = "+-";
	    	String numeric = ".:0123456789";
	    	for (int i = 0; i < l; i++) {
	    		thisChar = new StringBuilder().append(bTree.charAt(i)).toString();
	    		if (binNumbers.contains(thisChar)) {
	    			address = address + thisChar;
	    		}
	    		if (leaves.contains(thisChar) || internalNodes.contains(thisChar)) {
	    			Record[counter] = address;
	    			counter++;
	    			Record[counter] = thisChar;
	    			counter++;
    			address = "";
	    		}
	    		if (numeric.contains(thisChar)) {
	    			//add
	    			Record[counter-1] = Record[counter-1]+ thisChar;
	    		}
	    	}
	    	if (print) {
	    		for (int i=0; i<counter; i+=2) {
	    			System.out.println(Record[i] + " bbbb " + Record[i+1]);
	    		}
	    	}
	    	lastUsedPosition = counter;
	    	if (print) {
	    	  System.out.println("lastUsedPosition ==== " + lastUsedPosition);
	    	}
	    	
	  }
		//---------------------------------------------
	    private static void printMatrix(double[][]Matrix, String title) {
	    	// Prints the title, a header row of leaf letters, then each row preceded by its
	    	// letter, with tab-separated entries.
	    	System.out.println("\n"+ title);
			int m = Matrix.length;
			System.out.print("\t");
			for (int j=0; j<m; j++) {
				System.out.print(leaves.charAt(j) + "\t");
			}
			System.out.println();
			for (int i = 0; i < m; i++) {
				System.out.print(leaves.charAt(i) + "\t");
				for (int j = 0; j < m; j++) {
					System.out.print(Matrix[i][j]+"\t");
				}
				System.out.println();
			}
			//
		}
	    //-------------
	    //find points to be represented 
	   public static double[][] associatedMatrix(String tree) {
	     // Needs the tree's lengths already in the shared arrays. Besides returning the matrix, it
	     // rebuilds Record and lastUsedPosition through makeInputInner, which is why the drawing
	     // code calls it before drawing each tree.
	     String bTree = toQuasiBinaryInner(tree);
	     if (print2) {
		       System.out.println("Input tree  at translate = "+ tree);
		       System.out.println("Selected tree in pseudo-Newick's notation = \n"+ 
	           simplify(tree));
		       System.out.println("Tree in quasi-binary notation: " + "\n" +
		       bTree);
		       }
	     // Analyze the tree
		    // This forms Record[]
	     makeInputInner(bTree);
	     //find the paths leaf to a 
	     pathFinder(bTree);	     
	     double[][] M = matrixBuilder();	     	    
	     return M;
	  }
	   
	   /**
	    * Sums the absolute differences above the diagonal of the first n rows, so each unordered
	    * pair counts once: matrices differing by 2 at (0,1) and (1,0) are at distance 2.
	    */
	   private static double absDistance (int n, double[][] M1, double[][] M2) {
			double abs = 0.;
			for (int i=0; i<n; i++) {
				//diagonal term is nil
				for (int j=i+1; j<n; j++) {
				  abs += Math.abs(M1[i][j]-M2[i][j]);
				}
			}
			return abs;			
		}
		
		/**
		 * Same steps as associatedMatrix except that Record is left as it is; used when scoring
		 * trees, with the tree's lengths already decoded.
		 */
		private static double[][] distanceMatrix(String tree) {
			String s = EvoFull5. toQuasiBinaryInner(tree);
			if (print4) {
			System.out.println("\n Tree = "+ s);
			}
			pathFinder (s);
			double[][]M =matrixBuilder();
			return M;
		}	    
   		//---------------------------------------------------------
   		//---------------------------------------------------------
	    
	//define class to draw bifurcated tree
	    
class DrawBiTree16 extends JPanel {
	
	private static final long serialVersionUID = 1L;	
	/**
	 * The pane built in the constructor; sizeOfTree sets its preferred size so the scroll pane can
	 * reach the whole drawing.
	 */
	private JPanel drawingPane36;
	JScrollPane scroller;
	int verticalSize;           // size of the vertical axis for the tree
	int horizontalSize;            // size of the horizontal axis for the tree
	/**
	 * Multiplies every step size and the origin; at 1 the drawing uses raw pixel values.
	 */
	int scale = 1;
	int horizontalLength = 30;  // how many pixels for length of each horizontal 
	                            //segment of the tree
    int verticalLength = 10;   //length of each vertical segment  
	String NwTree="";
	boolean print = false;
	/**
	 * drawStrings stores one screen y per Record pair; at N = 50 Record holds at most 500 pairs.
	 */
	int[] yCoordinate = new int [1000];
	/**
	 * Track the lowest and highest screen y of the horizontal segments drawn so far, across
	 * repaints.
	 */
	int maxValueOfY = 0;
	int minValueOfY = 100000;
	JLabel instruct1;
	JLabel instruct2;
	JLabel instruct3;
 
	/**
	 * Places the three title labels in one column at the bottom and the drawing pane, inside a 500
	 * by 900 scroll pane, in the centre.
	 */
	public DrawBiTree16() {
	    	
	   super(new BorderLayout()); 
       JPanel instructionPanel = new JPanel (new GridLayout(0,1));
	   instruct1 = new JLabel(title1);
	   instruct2 = new JLabel(title2);
	   instruct3 = new JLabel(title3);
	   instructionPanel.setFocusable(true);
	   instructionPanel.add(instruct1);
	   instructionPanel.add(instruct2);
	   instructionPanel.add(instruct3);
	     
	   //
	   drawingPane36 = new drawingPane36(); 
	   drawingPane36.setBackground(Color.white);	     		  		   	   		  
	   JScrollPane scroller = new JScrollPane(drawingPane36);  
	   scroller.setPreferredSize(new Dimension ( 500, 900));
	   scroller.revalidate();
	   // 
       add (instructionPanel, BorderLayout.PAGE_END);
       add (scroller, BorderLayout.CENTER); 
	}
	     //-------------------------------------------
     class drawingPane36 extends JPanel    {
       private static final long serialVersionUID = 1L;		     
	     /**
	      * centerX and centerY are the origin offsets that sizeOfTree scales into x00 and y00.
	      */
	     int centerX = 1;  
	     int centerY = 1;
	     //
	     Dimension center = new Dimension (centerX,centerY);
	     //
	     int x00;
	     int y00;
	     int x11;
	     int y11;
	     /**
	      * H and V are the scaled horizontal and vertical step sizes; V halves at each step of a
	      * path.
	      */
	     int H;
         int V;
         //
     	 String path = "";
	     char direction;		     
	     //
	     int xMax = 0;
	     /**
	      * While first is true, DrawTree3 records in xMax the rightmost x reached by the target
	      * tree, so the best tree can be placed to its right.
	      */
	     boolean first = true;

	     //----------------
	     //find size and position of the tree
	     
	     private void sizeOfTree(Graphics2D g2d) {
	         // Sizes the drawing from the font: the text allowance is the width of "Aa" plus 2,
	         // and verticalSize is the line height plus 8, times numberOfLeaves. The pane's
	         // preferred size is that width by 20 times verticalSize. verticalLength becomes twice
	         // verticalSize, so each path's first step is 2*verticalSize long and every later step
	         // half of the one before.
	         Font font = g2d.getFont();
	         FontMetrics metrics = g2d.getFontMetrics(font);
	         int lengthText = metrics.stringWidth("Aa") + 2;
	         //two characters
	         // Height of string
	         int hgt = metrics.getHeight() + 8 ; //add a safety margin =8
             if (print) {
	         System.out.println("height of letters = "+hgt);
             }
	         //
	         H = scale*horizontalLength;
		     V = scale*verticalLength;
		     // adds the length of a short horizontal segment
		     horizontalSize = lengthText + H * numberOfLeaves ;
		     
			verticalSize = hgt*numberOfLeaves;
		     //
		     Dimension area = new Dimension(horizontalSize, 20*verticalSize);
		     drawingPane36.setPreferredSize(area );
		     drawingPane36.revalidate();
				
		     verticalLength = 2 * verticalSize;
				    				
			 x00 = scale * centerX  ;
			 // In the y-up system flipped by verticalSize - y, this starting height puts the root
			 // at screen y 599 whatever the font.
			 y00 = scale * centerY + verticalSize - 600;   
			 // Lines start one horizontal step right of the label origin at x00.
			 x11 = x00 +  scale*horizontalLength;
			 y11 = y00;
	     }
	     
		  //---------------------------------
	    
	     private void DrawTree3 (Graphics2D g2d, Dimension center) {
	     // This uses Record and lastUsedPosition
		     if (print) {
		     System.out.println("LastUsedPosition at DrawTree3=  " + EvoFull5.lastUsedPosition);
		     }
		     // Each even Record slot is a sign string. Starting from center, every sign draws a
		     // vertical segment of length V, up for '+' and down for '-', then a horizontal
		     // segment of length H, moves right by H and halves V. With V = 80, the path "+-"
		     // rises 80, steps right, then drops 40.
		     for (int i = 0; i<EvoFull5.lastUsedPosition; i+=2) {
		    	 path = EvoFull5.Record[i];
		    	 if (print) {
		    	 System.out.println(i+ " Path = "+path);		    	 
		    	 }
		    	 Dimension newCenter = new Dimension (center.width, center.height);
		    	 V = scale*verticalLength;
		    	 for (int j = 0; j<path.length(); j++) {
		    	   direction =  path.charAt(j);
		    	   int x0 = newCenter.width;
		    	   int y0 = newCenter.height;
		    	   int x1 = x0;
		    	   int y1;
		    	   if (direction == '+') {
					   y1 = y0+V;
					   newCenter.height += V;
					   }
				   else  {
					   y1 = y0 - V;
					   newCenter.height -= V;
					   }
		    	   // Heights are kept with y growing upward and flipped here with verticalSize -
		    	   // y.
		    	   g2d.drawLine(x0, verticalSize - (y0), x1, verticalSize - (y1));
		    	   g2d.drawLine(x1, verticalSize - (y1), x1+H, verticalSize - (y1));
		    	 if(verticalSize - (y1) > maxValueOfY) {maxValueOfY = verticalSize - (y1);}
		    	   if(verticalSize - (y1) < minValueOfY) {minValueOfY = verticalSize - (y1);}
				   newCenter.width += H;		    		   	 
				   V = V/2;
				   if (first && xMax<x1+H) {
					   xMax = x1+H; 
					  }		    	
		    	}
		    }
	    }
	     
	     /**
	      * Replays each Record path from center without drawing and writes the odd slot, the
	      * letter with its length, 1 pixel right of and above the end point. Callers pass a center
	      * one H left of the one given to DrawTree3, so each label sits at the left end of its
	      * path's last horizontal segment. The label's screen y minus 4 goes into yCoordinate.
	      */
	     private void drawStrings(Graphics2D g2d, Dimension center) {
	    	  int counter = 0;
	    	  yCoordinate[counter] = verticalSize - y00;
	    	  for (int i = 0; i<EvoFull5.lastUsedPosition; i+=2) {
			    	 path = EvoFull5.Record[i];
			    	 String s = EvoFull5.Record[i+1];
			    	 
			    	 Dimension target = new Dimension (center.width, center.height);
			    	 V = scale*verticalLength;
			    	 //step to end of sequence
			    	 for (int j = 0; j<path.length(); j++) {
			    	   direction =  path.charAt(j);
			    	   if (direction == '+') {
						   target.height += V;
						   }
					   else  {
						   target.height -= V;
						   }
					   target.width += H;
					   V = V/2;
			    	 
					} 
			    	 g2d.drawString(s, target.width + 1, verticalSize - (target.height) -1);
			    	 yCoordinate[counter] = verticalSize - (target.height)-4;
			    	 counter++;
		    	}
	     }
	     
	     //    
	    private void drawBasic (Graphics2D g2d) {
		
		// Draws the target tree, unless a matrix was supplied, and then the best tree. Before each
		// tree its lengths are decoded and associatedMatrix rebuilds Record, so every repaint
		// rewrites the shared length arrays and Record. The best tree starts 30 pixels right of
		// xMax, the right edge recorded while drawing the target; with an input matrix xMax is 0.
		g2d.setColor(Color.red);
		
		sizeOfTree(g2d);
		
		//with an input matrix only the best tree is drawn
		if (inputMatrix) xMax = 0;
		else {
		//Set Record and lastUsedPosition
		EvoFull5.decoderLengths(targetTree);
		
		EvoFull5.associatedMatrix(targetTree);
		
		//
	    center = new Dimension(x11, y11);
		DrawTree3(g2d, center);
		//draw text
		center = new Dimension(x00, y00); 
		drawStrings(g2d, center);
		}
		//TARGET TREE IS OVER
		//BEST TREE STARTS
		first = false;  	   		
		EvoFull5.decoderLengths(bestTree);
		EvoFull5.associatedMatrix(bestTree); 
		//
		//the best tree is drawn to the right of the target tree
		center = new Dimension(xMax+30, y11); 
		DrawTree3(g2d, center);
		//draw text
		center = new Dimension(xMax - scale*horizontalLength+30, y00); 
		drawStrings(g2d, center);
		}
 
	    //paintComponent
	    @Override
	    protected void paintComponent(Graphics g) {
	        // The superclass call paints the white background first; the font is then fixed at
	        // 12-point Arial before sizeOfTree measures it.
	        super.paintComponent(g);                   //clear the background
	        Graphics2D g2d = (Graphics2D) g;
		    Font font = new Font("Arial", Font.PLAIN, 12);
		    g2d.setFont(font);
		    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
            drawBasic(g2d);
	      }	       
	    }// drawingPane36
        
	    /**
	     * Builds a fresh DrawBiTree16 as the window's content, sizes the window with pack from the
	     * scroll pane's preferred size plus the labels, and shows it at this panel's location.
	     */
	    void createAndShowGUI () {
        //create and set up the window
        JFrame frame = new JFrame(titleFrame);
        //closing disposes only this window
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        
        //Create and set up the content pane.
        JComponent newContentPane = new DrawBiTree16();
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);
        
        //Display the window
        frame.pack();
        //
        
        frame.setLocation(getLocation()); // where the caller placed this panel
        frame.setVisible(true);        
    } //createAndShowGUI        
	    
}//DrawBiTree16     
	    
  
} // class EvoFull5
