/*
 * Evolves a population of weighted trees, written as strings, towards a target distance matrix
 * with a genetic algorithm, then draws the target and best trees in a Swing window. Leaves are
 * upper-case letters and inner nodes lower-case letters, each followed by ':' and a length, as in
 * "((A:1.0a:2.0,B:3.0a:2.0),C:4.0a:2.0)"; the lengths live in two shared arrays indexed by letter,
 * filled by decoderLengths and written back by insertLengths. main builds or validates the target,
 * initialization creates N random trees, and evolution repeats cloning, mutation, recombination
 * and scoring. Scores come from a path-based distance matrix compared with the target by
 * absDistance. Nearly all state is static and shared, so decode-before-use and call order matter
 * throughout.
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
 * Extends JPanel so that an instance can enclose the drawing class DrawBiTree18; the algorithm
 * itself runs in static methods over static fields.
 */
public class EvolFull10 extends JPanel{

	private static final long serialVersionUID = 1L;

	//constants 	
	 private static boolean inputMatrix = false;                        //input distance matrix is given if true
	 /**
	  * The generation loop starts at 1 and stops before this value, so with 5000 at most 4999
	  * generations run.
	  */
	 private static int numberOfGenerations = 5000;
	 /**
	  * Every generation whose number is a multiple of this value prints the best tree, by
	  * switching print8 on.
	  */
	 private static int lapse = 1000;
	 /**
	  * Leaves beyond the three seed leaves A, B and C; main overwrites it with numberOfLeaves-3
	  * when a matrix is given.
	  */
	 private static int nAdditionalLeaves = 2;
	 /**
	  * The population arrays below are sized from this value when the class loads; changing it
	  * afterwards leaves their lengths unchanged.
	  */
	 private static int N = 50; 				//population size  50

	 /**
	  * Zero during initialization; assessFitnesses records distance0 only then.
	  */
	 private static long generation = 0;
	 /**
	  * Compared with nextDouble in mutationOfTop; at 0 the reverse-deletion branch is never taken,
	  * because nextDouble is never negative.
	  */
	 private static double pReverseSynth = 0;                   // probability of reverse deletion     	 
	 private static double pMutateOnlyLengths = 0.5;       // probability of mutation of only lengths
	 private static double pTinyMutations = 0.5;           // probability of tinyMutations of lengths	 
	 /**
	  * Used both as the per-length chance of change and, in tinyMutations, as the chance that a
	  * chosen length rises rather than falls.
	  */
	 private static double m = 0.5;                        // mutation rate of lengths	
  	 /**
  	  * Right-parenthesis count of the topology last passed to topComplementReestructuring; isTree
  	  * expects both parenthesis counts of a tree to equal it.
  	  */
  	 private static int nRightParentheses = 0;	
  	 
   	 /**
   	  * Default 6x6 target used only when inputMatrix is true; row and column i belong to leaf
   	  * letter i, so A to F.
   	  */
   	 private static double[][] targetMatrix = { {0, 8, 3, 14, 10, 12}, {8, 0, 9, 10, 6, 8}, {3, 9, 0, 15, 11, 13},  
			 {14, 10, 15, 0, 10, 8}, {10, 6, 11, 10, 0, 8}, {12, 8, 13, 8, 8, 0} };                  		
   	 private static int numberOfLeaves; 
   	 /**
   	  * Starting topology: leaves A, B and C all hang on the root node a, which therefore occurs
   	  * three times; generateTopology grows every tree from it.
   	  */
   	 private static String seed = "((Aa,Ba),Ca)"; 
     /**
      * Integer part of the best distance found at generation 0, kept for the printed summaries.
      */
     private static int distance0; 
	 /**
	  * A leaf's position in this alphabet is its index in lengthsLeaves, in Paths and in the
	  * matrix rows and columns.
	  */
	 private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	 /**
	  * A node's position here is its index in lengthsInnerLinks; a is the root.
	  */
	 private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";  
	 /**
	  * Index of the last leaf letter used; generateChild increments before reading, so starting at
	  * 2 the first added leaf is D.
	  */
	 private static int nextLeafIndex = 2; 
	 /**
	  * Same scheme for node letters: from 0 the first added node is b.
	  */
	 private static int nextIntNodeIndex = 0;
	 private static int maxNumberOfLeaves = leaves.length();
	 /**
	  * How many leaves one topology mutation removes and then puts back.
	  */
	 private static int nUndoRedo = 0;
	 private static String basicLeaves = "ABC"; 
	 
	 /**
	  * Leaves of the topology last built or mutated; generateChild, deleteRandomLeaf, swapLeaves
	  * and isTree all rewrite it, so it describes only the tree last worked on.
	  */
	 private static String presentLeaves = basicLeaves;
	 /**
	  * Full leaf set of a complete tree; mutateTree restores presentLeaves from it before each
	  * mutation.
	  */
	 private static String leavesOfTopol;  
	 private static String presentNodes = "a";             
 	 /**
 	  * Leaves from D on that deleteRandomLeaf may remove; A, B and C are excluded.
 	  */
 	 private static String deletableLeaves = "";               
	 /**
	  * Leaves removed by deleteRandomLeaf, in removal order, read back by reinsertLeaf through
	  * nextLeafIndex.
	  */
	 private static String reinsertingLeaves = "";
	 /**
	  * Node letters that accompanied those leaves, in the same order, read through
	  * nextIntNodeIndex.
	  */
	 private static String reinsertingNodes = "";
 	 private static String original = "";

 	 /**
 	  * Alternating entries: even slots hold an address of + and - signs, odd slots the leaf or
 	  * node label that follows it; the drawing code reads pairs up to lastUsedPosition. With N =
 	  * 50 there are 1000 slots.
 	  */
 	 private static String [] Record = new String [20*N];   //topology is converted to sequences of pairs: path+leaf [+node]
	 /**
	  * Number of entries in bestTreeOfTopology that findTheBest searches.
	  */
	 private static int indexOfTopologies; 	 	
	 private static String [] topologies = new String [N];  //topology is always in simplified form: ((?a,?a),?a)     	
	 private static String [] trees = new String [N];       //Newick's format of actual trees 	
	 /**
	  * Buffer for the next generation; selectiveCloning, mutation and recombination fill it and
	  * copy it back into trees.
	  */
	 private static String [] newTrees = new String [N]; 	
	 private static String [] bestTreeOfTopology = new String [N];
	 /**
	  * Count of Record slots filled by the last makeInput or makeInputInner call.
	  */
	 private static int lastUsedPosition;
	 /**
	  * Scratch lengths of leaf links, indexed by leaf letter; they hold the lengths of whichever
	  * tree was decoded last, so a tree must be decoded before its matrix is built or its lengths
	  * are mutated.
	  */
	 private static int[] lengthsLeaves = new int [maxNumberOfLeaves];
	 /**
	  * Scratch lengths of inner links, indexed by node letter and shared in the same way; every
	  * occurrence of a node letter uses this one value.
	  */
	 private static int[]lengthsInnerLinks = new int [maxNumberOfLeaves];
	 private static Random r = new Random();	 	    
	 /**
	  * Random lengths are drawn from 1 to maxLength-1, so 1 to 9 at 10; isMatrixDistanceMatrix
	  * raises it to the largest matrix entry plus one.
	  */
	 private static int maxLength = 10;                     // maximal length accepted, no greater than 9
  	 /**
  	  * One root-ward path per leaf index, built by findPaths and combined pairwise by
  	  * matrixBuilder.
  	  */
  	 private static String [] Paths = new String [maxNumberOfLeaves];  
	 private static String targetTree;      	 
	 private static String targetTopology;  	 
	 private static String bestTopology;
 	 /**
 	  * Absolute distance of each individual's matrix to the target; lower is better.
 	  */
 	 private static double[] distance = new double [N];
 	 /**
 	  * Distances rescaled by scaleFitnesses so the best individual gets 1 and the worst 0;
 	  * selectiveCloning uses them as acceptance chances.
 	  */
 	 private static double[] fitness = new double[N];
 	 /**
 	  * Index of the lowest distance; the first one found wins ties.
 	  */
 	 private static int best;
 	 private static String bestTree = ""; 	 
 	 private static double bestDistance; 	 
 	 /**
 	  * Cleared by assessFitnesses when some tree fits exactly, which ends the generation loop.
 	  */
 	 private static boolean workDone = true;  	 
 	 
	 //----------------Flags for options of printing 	 
	 private static boolean print = false;
	 /**
	  * Debug switches for groups of methods; print8 starts true and evolution resets it every
	  * generation.
	  */
	 private static boolean print1 = false; 
	 //findPaths 
	 private static boolean print2 = false;
	 private static boolean print3 = false;
	 private static boolean print4 = false;
	 //evolution
	 private static boolean print5 = false;	
	 private static boolean print6 = false;	
	 private static boolean print7 = false;

	 private static boolean print8 = true;	

	 private static String titleFrame = "";                  //for title of window
	 private static String title1 = "";                     //for title of displayed target tree
	 private static String title2 = "";                     //for title of displayed tree  
	 private static String title3 = "";                     //for title of displayed tree
	 	 
	 /**
	  * Outer instance needed to create the inner, non-static class DrawBiTree18.
	  */
	 private static EvolFull10 newContentPane = new EvolFull10();
	 private static DrawBiTree18 draw;        //auxiliary local objects for displaying tree graph

	 /**
	  * Number of subtrees found by the last subtopologies call; callers read it right after that
	  * call, before another call overwrites it.
	  */
	 private static int counterSubtop;  	
	 
	/**
	 * Runs the whole program inside one Runnable on the Swing event thread, so the evolution
	 * finishes before the result window is built and shown.
	 */
	public static void main(String[] args){

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// A given matrix must pass isMatrixDistanceMatrix, which also sets maxLength, or
				// the program exits.
				if(inputMatrix){
                 printMatrix(targetMatrix, "Input target Matrix");
                 boolean isD = isMatrixDistanceMatrix(targetMatrix);
                   if(isD){
                	   System.out.println("\nMatrix is a distance matrix");
                           }
                   else{
                	   System.out.println("Matrix is NOT a distance matrix"); 
                	     System.exit(0);
                       }	        

				// The leaf count comes from the matrix size: 6 for the default matrix, giving
				// leaves A to F and three added leaves.
				numberOfLeaves = targetMatrix.length;
				// Three seed leaves plus n-3 added ones. mutationOfTop needs at least one added
				// leaf, and two to swap leaves; there are only 26 letters.
				nAdditionalLeaves = numberOfLeaves - 3;
				presentLeaves = leaves.substring(0, numberOfLeaves); 				
		        targetTopology = "No target topology";                  //if no simulation
		        targetTree = "No target tree";
		    	leavesOfTopol = leaves.substring(0, 3+nAdditionalLeaves); 						
				}				
			  else {				           					
				// Simulated target: a random topology with random lengths is built first and its
				// own matrix becomes the target, so a perfect fit of distance 0 is reachable.
				numberOfLeaves = 3+nAdditionalLeaves;                    // n = 3+n'
            	String topology = generateTopology();
				leavesOfTopol = leaves.substring(0, 3+nAdditionalLeaves);
				if(print6){
					System.out.println("\nAll leaves = " + leavesOfTopol);}
				// The target topology is kept without node letters so assessFitnesses can compare
				// it with the best topology.
				targetTopology = simplify(topology);
				// Random lengths must exist before insertLengths and associatedMatrix read them.
				generateLengths();
			    targetTree = insertLengths(topology);
				System.out.println("Target tree: each link has its own length = \n" + targetTree);
				targetMatrix = new double [numberOfLeaves][numberOfLeaves]; 
				targetMatrix = associatedMatrix(targetTree);
				printMatrix(targetMatrix, "Target Matrix");				
				// Self-distance check: absDistance of a matrix with itself is 0.
				double d = absDistance(numberOfLeaves, targetMatrix, targetMatrix);
				System.out.println("\nDistance from target matrix to target = "+ d);
				}				
				    System.out.println("\nDefinition: \nDistance to target =  Absolute distance between target matrix  and \nthe distance matrix associated to the best fitting tree.\nPerfect fitting: distance = 0 \n");

				System.out.println("\nNumber of Generations = " + numberOfGenerations); 
				if(print7){                    
                System.out.println("Number of leaves = "+ numberOfLeaves +"\nMutation rate = " +m+ "\nPopulation size = "+ N);
               }               	
                // initialization scores the first population; evolution starts from the fitness
                // values and best index it leaves.
                initialization();              
                evolution();                               

		}	});
	}
	
	// end of main
	
	private static boolean isMatrixDistanceMatrix(double[][] M){
		// Checks the metric rules in order and returns at the first failure: zero diagonal,
		// symmetry, positive off-diagonal entries and the triangle inequality over every triple.
		// Only on success does it set maxLength from the largest entry; for the default matrix
		// that entry is 15, so maxLength becomes 16 and random lengths run from 1 to 15.
		int l = M.length;
		boolean isD = true;
		for(int u=0; u<l; u++){
			if(M[u][u] != 0){
				isD = false;
				return isD;
			}
		}
		for(int u=0; u<l; u++){
			for(int v=u+1; v<l; v++){
				if(M[u][v] != M[v][u]){
					isD = false;
					return isD;
				}
			}
		}
		for(int u=0; u<l; u++){
			for(int v=u+1; v<l; v++){
				if(M[u][v] <= 0){
					isD = false;
					return isD;
				}
			}
		}
		// Every ordered triple is tried, including w equal to u or v, where the check holds given
		// the zero diagonal already confirmed.
		for(int u=0; u<l; u++){
			for(int v=0; v<l; v++){
				for(int w=0; w<l; w++){
					if(M[u][v] > M[u][w] + M[w][v]){
						isD = false;
						return isD;
					}
				}
			}
		}		
		double m = 0;
		for(int u=0; u<l; u++){
			for(int v=u+1; v<l; v++){
				if(M[u][v] > m){m = M[u][v];}
			}
		}
		maxLength = (int)m +1;
		return isD;
	}

	/**
	 * Drops every lower-case node letter, leaving plain Newick: "((Aa,Ba),Ca)" becomes
	 * "((A,B),C)".
	 */
	private static String linkToNewick(String newTree){

		String tree = ""; 		
		int l = newTree.length(); 
		for(int i=0; i<l; i++){
			char c = newTree.charAt(i);
			if( !charIsInternalNode(c)){
				tree = tree + c;
			}
		}
		return tree;
	}
	
	/**
	 * Builds a random topology with 3+nAdditionalLeaves leaves by growing the seed one leaf at a
	 * time with generateChild. It resets both letter counters and presentNodes but not
	 * presentLeaves; initialization resets presentLeaves before each call. With two added leaves
	 * the result holds leaves A to E and nodes a to c.
	 */
	private static String generateTopology(){
		nextLeafIndex = 2;                //new trees always starts at (Aa,Ba) 3 present leaves ABC, 1 node a
	    nextIntNodeIndex = 0;                    
		String topology = seed;
		presentNodes = "a";
		for(int i=0; i<nAdditionalLeaves; i++){
			topology = generateChild(topology);
				}
	    return topology;
				}

	/**
	 * Draws a fresh length for every leaf link and inner-link slot, from 1 to maxLength-1, so no
	 * length starts at 0.
	 */
	private static void makeLengths(){
        for(int i=0; i<numberOfLeaves; i++){
		    lengthsLeaves[i] = 1 + r.nextInt(maxLength-1);          //length should be positive
		    lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1);
												}
                                     }

	/**
	 * Fills the population with N independent random topologies, each with its own random lengths,
	 * and then scores and rescales them so the first selectiveCloning has fitness values and a
	 * best index to use.
	 */
	private static void initialization(){

		System.out.println("\n====INITIALIZATION : ");
		if(print5){
			System.out.println("\nSeed = " + seed +" -> " +linkToNewick(seed));
		               }
		if(print7){
			System.out.println(N+" random topologies " + "and their trees are generated " + "\n");
		               }
		for(int i=0; i<N; i++){
			presentLeaves = basicLeaves;
			String topo1 = generateTopology();
			topologies[i] = topo1;
			String tree = insertLengths(topo1);
			// Lengths are drawn per individual, so the insertLengths that builds the stored tree
			// must follow this call.
			makeLengths(); 
			tree = insertLengths(topo1);
			trees[i] = tree; 			
			if(print7){
			System.out.println("\n" + i +"   " + topo1  + " -> " + linkToNewick(topo1));
			System.out.println("Tree1 = "+ tree ); 
		                }
                                    }
		assessFitnesses();
		scaleFitnesses();
									}

	/**
	 * Tests whether a tree string is a complete, well-formed tree over the first numberOfLeaves
	 * leaves and numberOfLeaves-2 nodes, returning false if any rule fails. Leaf entries must read
	 * like "A:6.0a" and node entries like "a:7.0" followed by a comma or ')', so every length must
	 * be a single digit. a must occur three times and every other node twice.
	 */
	private static boolean isTree(String s){	
	if(print7){
		System.out.println("Method isTree(String). String s = \n" + s);
	         }
		boolean isTree = true;		     
	    String numbers = "0123456789";

		// Side effect on shared state: presentLeaves and presentNodes become the full sets, and
		// later code reads them that way.
		presentLeaves = leaves.substring(0, numberOfLeaves); 							
		presentNodes = internalNodes.substring(0, numberOfLeaves-2);
		String actualLeaves = ""; 
		String actualNodes = "";
		String leftParenthesis = "(";
		String rightParenthesis = ")";
		int counterParLeft = 0;
		int counterParRight = 0;		
		int l = s.length();
    	String c = "";				
		for (int i=0; i<l; i++){
			c = "" + s.charAt(i);
			if(leaves.contains(c)){
				actualLeaves = actualLeaves + c;					 
						}            
			if(internalNodes.contains(c)){
				actualNodes = actualNodes + c;
						}
			if(leftParenthesis.contains(c)){	
				counterParLeft++;
						}
			if(rightParenthesis.contains(c)){	
				counterParRight++;
			}    			
					}
		if(print6){
			System.out.println("BEFORE REORDERING");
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
		// reorder sorts letters and drops repeats before the length checks: "CAB" and "ABCA" both
		// become "ABC".
		actualLeaves = reorder(actualLeaves, leaves);
		actualNodes = reorder(actualNodes, internalNodes);
		if(print7){
			System.out.println("AFTER REORDERING");	
	          }					
		if( presentLeaves.length() != actualLeaves.length() ){
			isTree=false;                                              //counts number of leaves
		}
		if(print7){
		System.out.println("isTree npresentLeaves = "+ isTree);                   		
        }
					
		if( presentNodes.length() != actualNodes.length()){
			isTree=false;                                            //counts number of inner nodes
			}
		if(print7){
		System.out.println("isTree npresentNodes = "+ isTree);                   		
        }

		if(print7){
			System.out.println("presentLeaves length = " + presentLeaves.length());
			System.out.println("actualLeaves  length = " + actualLeaves.length());
			System.out.println("presentNodes  length  = " + presentNodes.length());
			System.out.println("actualNodes  length  = " + actualNodes.length());
			System.out.println("presentLeaves = " + presentLeaves);
			System.out.println("actualLeaves  = " + actualLeaves);
			System.out.println("presentNodes = " + presentNodes); 
			System.out.println("actualNodes  = " + actualNodes);
			System.out.println("counterParLeft    = " + counterParLeft);
			System.out.println("counterParRight   = " + counterParRight);
			System.out.println("nRightParentheses = " + nRightParentheses);
	          }		
		if( !actualLeaves.contentEquals(presentLeaves)){
			isTree=false;        //checks presence and absence of leaves
		}
		if(print7){
		System.out.println("isTree leavesS = "+ isTree);                   		   			
        }	
		if(!actualNodes.contains(presentNodes)){
			isTree=false;                          // checks presence of nodes
			}
		if(print7){
		System.out.println("isTree nodesS = "+ isTree);       		
        }    			
		// Both parenthesis counts are compared with nRightParentheses from the last
		// topComplementReestructuring call, not with a count derived from numberOfLeaves.
		if(counterParRight != nRightParentheses){
			isTree=false;             //correct set of right parentheses (at least)
	    }
        if(print7){
		System.out.println("isTree nRightPar = "+ isTree);            		
         }	
		if(counterParLeft != nRightParentheses ){
			isTree=false;                   //correct set of left parentheses (at least)
		}
		if(print7){			
		System.out.println("isTree nleftPar = "+ isTree);            		
        }    			
		String colon    = ":";
		String dot      = ".";   
		String beforeLeaf = "(,";                                //Before a leaf there is either ( or ,
		// A tree string cannot start with a leaf letter.
		if(presentLeaves.contains("" + s.charAt(0)) ){                   // first place
			isTree=false;
			}	
					
		// Each leaf in the scanned range must follow ( or , and be followed by a colon, one digit,
		// ".0" and a present node letter.
		for(int i=1; i < l-6; i++){                      //pattern:  A:6.0a  for leaves
			if(presentLeaves.contains( "" + s.charAt(i) )){          
			if(!beforeLeaf.contains(""+s.charAt(i-1))){
				isTree=false;}						
			if(!colon.contentEquals("" + s.charAt(i+1))){
				isTree=false;}			
			if(!numbers.contains("" + s.charAt(i+2))){
				isTree=false;}		
			if(!dot.contentEquals("" + s.charAt(i+3))){
				isTree=false;}		
			if(!"0".contentEquals("" +s.charAt(i+4))){
				isTree=false;}		
			if(!presentNodes.contains("" + s.charAt(i+5)) ){
				isTree=false;}
			String node = "" + s.charAt(i+5); 		
			if(print7){			
			System.out.println("leaf = "+s.charAt(i) +"  "+s.substring(i,i+6) + 
			" node = "+ node +
			"\n isTree (pattern  A:6.0a) = "+ isTree);                   		
	         }	
					}
				}
		String beforeNode = "0)";                        //node:  a:7.0, b:4.0,a, etc.	
		if(presentNodes.contains("" + s.charAt(0)) ){          // first place
			isTree=false;
	}	
		// Each node letter must follow the 0 of a length or a ')' and be followed by ":d.0" and
		// then a comma or ')'.
		for(int i=1; i < l-5; i++){
			if(presentNodes.contains( "" + s.charAt(i) )){				
				if(!beforeNode.contains("" + s.charAt(i-1))){
					isTree=false;}					
				if(!colon.contentEquals( "" + s.charAt(i+1))){
					isTree=false;}
				if(!numbers.contains("" + s.charAt(i+2))){
					isTree=false;}
				if(!dot.contentEquals("" + s.charAt(i+3))){
					isTree=false;}
				if(!"0".contentEquals("" + s.charAt(i+4))){
					isTree=false;}
				if(!",)".contains("" +s.charAt(i+5))){
					isTree=false;        //length value ends at ) or ,
				   }
				}
				}
		if(print7){
		System.out.println("isTree  (pattern a:7.0) = "+ isTree);   		
                   }	
		// Wherever a ')' has a '(' two characters later, the three characters must be "),(": a
		// letter between them fails.
		String target = "),(";                                 //also leaf, leaf is impossible
		for(int i=0; i<l-3; i++){
			String thisChar = ""+s.charAt(i); 
			String thatChar = ""+s.charAt(i+2);		
			String u = s.substring(i, i+3);
			if(thisChar.contentEquals(")") &  thatChar.contentEquals("(") ){
				if(!target.contentEquals(u)){
					isTree=false;        
			}  
			if(print7){			
			System.out.println("u = " + u);  
			}
			}					      
				}		
		if(print7){			
		System.out.println("isTree )a( = "+ isTree);   		
             }	
		// Counts every occurrence of each node: a must occur three times and each other node
		// twice; any other count fails.
		for(int j=0; j<presentNodes.length();j++){           //counts nodes
			String node = "" + presentNodes.charAt(j);
			int counter = 0; 
			for(int i=0; i<l; i++){
			    if(node.contentEquals(""+s.charAt(i))){
				    counter++;
				}
			}   
			int mustHave;
			if(node.contentEquals("a")){
				mustHave = 3;}
			else{
				mustHave = 2;}
			if(counter != mustHave){
				isTree=false;
			}
			if(print7){	
				System.out.println(" node = "+ node 
			+ 	"\n counter = "+ counter + "\n mustHave = "+mustHave );
			}			
		}	
		if(print7){			
			System.out.println("isTree final = "+ isTree);
		          }			
		return isTree;
	}  // end of isTree


	/**
	 * Scores every individual: decodes its lengths into the shared arrays, builds its matrix with
	 * distanceMatrix and sums absolute differences to targetMatrix. Decoding comes first because
	 * matrixBuilder reads those arrays. It then records the lowest distance, its first index as
	 * best and bestTree, and at generation 0 fixes distance0. A distance of exactly 0 clears
	 * workDone, so the loop ends after this generation.
	 */
	private static double assessFitnesses(){

		if(print5){
		System.out.println("\n=====Fitnesses are assessed"); 			
				}
		String tree = "";        
 		double d = 0.;                    // for distance from target matrix
 		for(int i=0; i<N; i++){
			tree = trees[i];
			decoderLengths(tree);
			double [][] M = distanceMatrix(tree); 
 			d = absDistance(numberOfLeaves, targetMatrix, M);
 			
			distance[i] = d;  
			if(print5){
			System.out.println("\nTree = \n"+ trees[i]);
			System.out.println("\nDistance to target = "+ d);      
	            }
			if(print5){
 			printMatrix(M, "Distance matrix associated to tree");				
			printMatrix(targetMatrix, "Target matrix");
					} 			
			if(d == 0){     // perfect fitting
				System.out.println("\n BestTree  = \n" + tree +   
				"\nDistance = " +d   +
			    "\ntarget tree = \n" +targetTree + 
				"\nInitial distance = "+distance0);			 
				workDone = false;
			}
					}		
		// Strict < keeps the first of equal minima: distances 7, 5, 5 give best index 1.
		bestDistance = distance[0];
		best = 0;
		for(int i=1;i<N;i++){
			if(distance[i] < bestDistance){
				bestDistance = distance[i];
				best = i;
			}
		}		
 		bestTree = trees[best];
		if(generation == 0){
		distance0 = (int) bestDistance; }

 		if(print8) {
 		System.out.println("\n BestTree  = \n" + bestTree +   
			"\nDistance = " +bestDistance   +
		    "\ntarget tree = \n" +targetTree + 
			"\nInitial distance = "+distance0);
 		
		// Lengths and then node letters are stripped so the best topology has the same form as
		// targetTopology.
		String topo = deleteLengths(bestTree);
		topo = simplify(topo); 		
		System.out.println("\nBest topology  = \n" + topo + 
				"\nTarget Topology = \n" + targetTopology); 
		
		// A given matrix has no target topology, so the comparison is skipped then.
		if( !inputMatrix && targetTopology.contentEquals(topo)){
			 System.out.println("\n\nTOPOLOGY HAS BEEN FOUND!\n");
		                                      }
	   }		
		
		return bestDistance;
		}

	/**
	 * Maps distances linearly so the smallest gets fitness 1 and the largest 0, that is fitness =
	 * (d - maxD)/(minD - maxD). With minD 10 and maxD 30, distance 20 gives 0.5. When all
	 * distances are equal every fitness is set to 1, which avoids dividing by zero.
	 */
	private static void scaleFitnesses(){
		
		if(print5){
		System.out.println("\n====Fitnesses are rescaled: 0(the worst) and 1(the best)"); 			
				}
		double maxD =distance[0];
		double minD =distance[0];	
		double b = 1;
		double a;	
		for(int i=1; i<N; i++){
			if(distance[i] > maxD ){ maxD = distance[i];}
			if(distance[i] < minD ){ minD = distance[i];}		
	                  }
		if(minD == maxD){
			for(int i=0; i<N; i++){			    
				fitness[i] = 1.;
			          }
		             }
		else                                           //a and b are scaling parameters
		{	for(int i=0; i<N; i++){
			// b is negative because minD < maxD in this branch, so larger distances get lower
			// fitness; a = -b*maxD puts maxD at 0.
			b = 1; b = b/(minD-maxD);
			a = -b*maxD;
			fitness[i] = a + b*distance[i];
		}
		}
		if(print5){
		for(int i=0; i<N; i++){
			System.out.println("Individual = "+i+ " has distance "+ distance[i] 
	+" and fitness "+ fitness[i] );	
		}		              
		   }
	}

	/**
	 * Builds the next generation in newTrees. Slot 0 receives the current best tree; every other
	 * slot repeatedly picks a uniform random individual and accepts it with probability equal to
	 * its fitness. The loop ends because the best individual has fitness 1 and is accepted
	 * whenever drawn; an individual with fitness 0 is never accepted.
	 */
	private static void selectiveCloning(){
		
		if(print5){
		System.out.println("\n====Selective cloning");
				}
		newTrees[0] = trees[best];
		if(print5){
		System.out.println("Individual = "+best+ " with fitness "+ fitness[best] 
				+"-> new individual "+0+" = " + newTrees[0] );	
			}
		for(int i=1;i<N;i++){
			boolean go = true;
			while(go){
				int k = r.nextInt(N);      
				double q = r.nextDouble(); 
				if(q < fitness[k]){
					newTrees[i] = trees[k];
					if(print5){
					System.out.println("Individual = "+k+ " with fitness "+ fitness[k] 
						+"-> new individual "+i+" = " + newTrees[i] );	
					             }
					go = false;
					                }
							}
				        }
	}

	/**
	 * Removes the single character of mother at the first index of s; s is meant to be one letter
	 * present in mother: delete("B", "ABC") gives "AC". An absent s gives index -1 and substring
	 * throws.
	 */
	public static String delete(String s, String mother)
	{
		String output = ""; 
		int l = mother.indexOf(s);
		output = mother.substring(0,l) + mother.substring(l+1);
		return output;
	}
	
    /**
     * Returns the letters in reverse order and, as a side effect, renames the seed to use Z, Y and
     * X as its basic leaves and resets presentLeaves to them.
     */
    public static String reverse(String leaves){

	 	String reversed = "";
		int l = leaves.length();
		for(int i=l-1;i>=0;i--){
			String c = "" + leaves.charAt(i);
			reversed = reversed + c;
		}
		if(print1){			
		System.out.println("Reverse order = " + reversed);
		          }					
		// renamed for reverse names
		seed = "((Za,Ya),Xa)";
		if(print1){			
		System.out.println("seed = " + seed);
		                }                         		
		basicLeaves = "ZYX";          
		presentLeaves = basicLeaves;  
		
		return reversed;
	}
    
 /**
  * Draws letters one at a time without replacement to form a random permutation, then rebuilds
  * seed, basicLeaves and presentLeaves from its first three letters. Example: "ABCD" permuted to
  * "CADB" gives seed "((Ca,Aa),Da)" and basicLeaves "CAD". At least three letters are needed.
  */
 public static String permuteOrder(String leaves){
 			if(print1){			
			System.out.println("original and permuted order = \n"+leaves);
			           }
			String permuted =""; 
 			int l = leaves.length();
 			// m counts the letters still left, so nextInt(m) chooses among the remaining ones
 			// only.
 			int m = l;
			for (int i=0; i<l; i++){
				int d = r.nextInt(m);
				String c = ""+leaves.charAt(d);
				leaves = delete(c, leaves);
				m--;
				permuted = permuted+c;
			   }
			if(print1){						
			System.out.println(permuted);
			 }	
			String first = ""+permuted.charAt(0);
			String second = ""+permuted.charAt(1);
			String third = ""+permuted.charAt(2);
			seed = "(("+first+"a,"+second+"a),"+third+"a)" ;
			if(print1){						
			System.out.println("seed = "+seed);
			                }
			basicLeaves = first+second+third;          
			presentLeaves = basicLeaves;            
			return permuted;
 	
                                   }

	/**
	 * True for any lower-case letter, the characters that name inner nodes.
	 */
	private static boolean charIsInternalNode(char c){
  
	String s = "" + c;
	if(internalNodes.contains(s)){ 
			return true;      
	       }
	return false;
	}

	/**
	 * Removes node letters only; lengths, if present, stay. Callers strip lengths first with
	 * deleteLengths to get a bare topology such as "((A,B),C)".
	 */
	private static String simplify(String newTree){  //deletes all inner nodes
       
		String tree = ""; 		
		int l = newTree.length(); 
		for(int i=0; i<l; i++){
			char c = newTree.charAt(i);
			if( !charIsInternalNode(c)){        
				tree = tree + c; 
			}
		}
		return tree;
	}

	// rule 2: subtree S followed by node I is replaced by (S N, F N) I

	private static String useRule2(String seedTree, int i, String F, String N){
		String newTree = "";       
		char I = seedTree.charAt(i); 
		if(print1){
		System.out.println("i = "+ i +" I = "+ I);                                                                          	
				}
		String S = ""; 
		int counter = 0;
		String pl = "(";
		String pr = ")";
		int position = i;
		boolean go = true;			
		// First pass: counts the run of ')' directly before I; the first other character ends the
		// run and is where the second pass starts.
		while(go){
			position--;
			String a = "" + seedTree.charAt(position);
			if(print1){
			System.out.println("a = "+ a +" p = "+ pr);                                                                          	
					}			
			if(a.equals(pr)){
				counter++;
				S = a + S;
			}
			else{
				go = false;
				}					
		}
		if(print1){
			System.out.println("counter = "+ counter);                                                                          	
					}			  
		// Second pass: keeps adding characters leftwards, raising the count at ')' and lowering it
		// at '(', until the '(' that balances the run.
		while(counter > 0){           // creates subtree S 
			String a = "" + seedTree.charAt(position);
			if(a.equals(pr)){
				counter++;
				}				               
			if(a.equals(pl)){
				counter--;
				}				               
			S = a + S;				  
		    if(print1){
		    System.out.println("Subtree = "+ S);                                                                          	
				     }
		    position--;  		    
		}		
		String SnFni = S + I;
		String replacement = "("+S+N+","+F+N+")"+I;
		// replace changes every occurrence of S+I, not only the one at i.
		newTree = seedTree.replace(SnFni, replacement);		
		return newTree;
	}           //end of method useRule2

/**
 * Same as the String version, with the new leaf and node given as characters; generateChild and
 * reinsertLeaf use it.
 */
private static String useRule2(String seedTree, int i, char F, char N){
		
		String newTree = "";       
		char I = seedTree.charAt(i); 
		if(print1){
		System.out.println("i = "+ i +" I = "+ I);                                                                          	
				}		
		String S = ""; 
		int counter = 0;
		String pl = "(";
		String pr = ")";
		int position = i;
		boolean go = true;			
		while(go){
			position--;
			String a = "" + seedTree.charAt(position);
			if(print1){
			System.out.println("a = "+ a +" p = "+ pr);                                                                          	
					}			
			if(a.equals(pr)){
				counter++; 
				S = a + S;
			}
			else{
				go = false;
				}					
		}		
		if(print1){
			System.out.println("counter = "+ counter);                                                                          	
					}			  		
		while(counter > 0){           // creates subtree S  
			String a = "" + seedTree.charAt(position);
			if(a.equals(pr)){
				counter++;
				}				               
			if(a.equals(pl)){
				counter--;
				}				               
			S = a + S;				  
		    if(print1){
		    System.out.println("Subtree = "+ S);                                                                          	
				     }
		    position--;  		    
		}		
		String SnFni = S + I;
		String replacement = "("+S+N+","+F+N+")"+I;
		newTree = seedTree.replace(SnFni, replacement);		
		return newTree;
	}           //end of method useRule2
	
	/**
	 * Adds the next leaf and node letters at a random place and appends them to presentLeaves and
	 * presentNodes. Each occurrence of a node letter is one candidate, so a, with three
	 * occurrences, is picked more often than a node with two. After a leaf, rule 1 puts the new
	 * node on that leaf's link: choosing the seed's first a turns "Aa" into "(Ab,Db)a", giving
	 * "(((Ab,Db)a,Ba),Ca)". After ')', useRule2 does the same above a subtree.
	 */
	private static String generateChild(String seedTree){		
               
            nextLeafIndex++; 
	        char nextLeaf = leaves.charAt(nextLeafIndex);             
	        String presentLeaves = EvolFull10.presentLeaves; // reinforces static
	        EvolFull10.presentLeaves = presentLeaves + nextLeaf; 
			if(print5){
					System.out.println("Method generateChild \n Present leaves = " 
			              + EvolFull10.presentLeaves);
				       }
			nextIntNodeIndex++;
			char nextIntNode = internalNodes.charAt(nextIntNodeIndex); 		
	        String presentNodes = EvolFull10.presentNodes;
	        EvolFull10.presentNodes = presentNodes+ nextIntNode; 
			String link = "";
			String replacement = "";
			String newTree = ""; 
			int l = seedTree.length();
			int counter = 0;      //counts inner links and nodes
			for (int i=0; i<l; i++){
			   char I = seedTree.charAt(i);			            
				if( ( charIsInternalNode(I) ) ){                                                            	
					counter++;					
					}						
		                 }
			// k is uniform over all node-letter occurrences counted above; nextInt needs a
			// positive count, so seedTree must contain a node letter.
			int k = r.nextInt(counter);         //to select one internal link at random
			counter = 0;
		    for (int i=0; i<l; i++){
			   char I = seedTree.charAt(i);			            
				if(charIsInternalNode(I)){
					if(counter == k) {
						char a = seedTree.charAt(i-1);	
						if(a == ')'){    //rule 2
							newTree = useRule2(seedTree, i, nextLeaf, nextIntNode);                               
							    }
						else{             //rule 1
					     link = a + "" + I ; 
					     replacement = "("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I;
					     newTree = seedTree.replace(link, replacement);
					         }  					
						if(print1){
					    System.out.println(newTree+ " -> "+ simplify(newTree));       								
							         }
						// Setting i to l ends the loop after the first match.
						i = l;                   // forces internal for
				        }  
					counter++;  					
				}
			         }		
		    return newTree; 			
		}                                          //end of method generateChild

/**
 * Same insertion as generateChild, but the letters come from reinsertingLeaves and
 * reinsertingNodes at the pre-incremented indexes, so mutationRandomDeletion sets both indexes to
 * -1 first and the letters return in deletion order.
 */
private static String reinsertLeaf(String seedTree){		
	
    nextLeafIndex++; 
    char nextLeaf = reinsertingLeaves.charAt(nextLeafIndex);             
    String presentLeaves = EvolFull10.presentLeaves; // reinforces static
    EvolFull10.presentLeaves = presentLeaves + nextLeaf; 
	if(print6){
			System.out.println("Method reinsertLeaf \n Present leaves = " 
	              + EvolFull10.presentLeaves);
		       }
	nextIntNodeIndex++;
	char nextIntNode = reinsertingNodes.charAt(nextIntNodeIndex); 		
    String presentNodes = EvolFull10.presentNodes;
    EvolFull10.presentNodes = presentNodes+ nextIntNode; 
	String link = "";
	String replacement = "";
	String newTree = ""; 	
	int l = seedTree.length();
	int counter = 0;      //counts inner links and nodes
	for (int i=0; i<l; i++){
	   char I = seedTree.charAt(i);			            
		if( ( charIsInternalNode(I) ) ){                                                            	
			counter++;				
			}	}					
	int k = r.nextInt(counter); // to select one internal link at random
	counter = 0;
    for (int i=0; i<l; i++){
	   char I = seedTree.charAt(i);			            
		if(charIsInternalNode(I)){
			if(counter == k) {
				char a = seedTree.charAt(i-1);	
				if(a == ')'){    //rule 2
					newTree = useRule2(seedTree, i, nextLeaf, nextIntNode);  
					    }
				else{             //rule 1
			     link = a + "" + I ; 
			     replacement = "("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I;
			     newTree = seedTree.replace(link, replacement);
			         }  					
				if(print1){
			    System.out.println(newTree+ " -> "+ simplify(newTree));       								
					         }
				i = l;                   // forces internal for
		        }  
			counter++;  					}
	         }		
    return newTree; 			
}                                          //end of method reinsertLeaf

      	/**
      	 * Undoes rule 1 for a leaf after a comma: in "(Xn,Yn)i", with leaf Y at positionLeaf and n
      	 * at positionNode, the span from positionLeaf-4 to positionNode+2 is replaced by "Xi".
      	 * When that span would reach the end of the string, antiRule2a is used instead.
      	 */
      	private static String antiRule1(String topology, int positionLeaf, int positionNode){
	// antiRule 1: undoes rule 1

    		if(print7){
    		System.out.println("AntiRule1:  input topology = \n" + topology);
    	            }                                
      		String newTopology = "";
      		int beginIndex = positionLeaf-4;
      		int endIndex = positionNode+3;    
      		int l = topology.length();
      		if(endIndex < l){
      		String AnFni = topology.substring(beginIndex, endIndex);
    		if(print7){
    		System.out.println("Anfni = " + AnFni);        //Anfni is preceded directly by (    
    	            } 
      		
      		String Ai = ""+topology.charAt(beginIndex+1)+topology.charAt(endIndex-1);
    		String detector = ""+Ai.charAt(1);
    		// When the span's last character is a comma, the node letter at positionNode is put
    		// before that comma in the replacement.
    		if(detector.contentEquals(",")){
    			Ai = ""+Ai.charAt(0)+topology.charAt(positionNode)+detector;            // inserts missing node        
    	                                   }
    		
    		if(print7){
    		System.out.println("Ai = " + Ai);
    	            } 
      			  newTopology = topology.replace(AnFni, Ai);
      			  if(print7){
      	    	  System.out.println("Output topology = \n" + newTopology);
      	             }
      	}
      		else {
        		String leaf = ""+topology.charAt(positionLeaf);
        		String innerNode = ""+topology.charAt(positionNode);
    			newTopology = antiRule2a(topology,leaf,innerNode);     //delete is (a(A)a)
    	}
      return newTopology;
      }


	/**
	 * Drops the first character and the last four; the result depends only on the string's length:
	 * "((Aa,Ba),Ca)" becomes "(Aa,Ba)".
	 */
	private static String antiRule2a(String topology,String leaf,  String node){
		
		int l = topology.length();
		String newTopology = topology.substring(1, l-4);
        if(print7){
        System.out.println("AntiRule2a newTree = \n" + newTopology);
       }
		return newTopology;
      }
		                                                         //antiRule 2: undoes rule 2
   	private static String antiRule2(String topology, int positionLeaf, int positionNode){
		
		// Undoes rule 2 for leaf F whose node n is at positionNode: finds the balanced subtree S
		// before the first occurrence of n and replaces "(" S n "," F n ")" i with S i, where i is
		// two characters after positionNode. Example: "((((Ab,Db)c,Ec)a,Ba),Ca)" with leaf E and
		// node c gives back "(((Ab,Db)a,Ba),Ca)". When positionNode is the last index, antiRule2a
		// is used.
		String newTopology = "";		                           	
		if(print1){
			System.out.println("AntiRule2");
			}				
	    String leaf = ""+topology.charAt(positionLeaf);
	    if(print1){                                             //example C  
		System.out.println("\nDeletion = " + leaf);
				}
	    String innerNode = ""+topology.charAt(positionNode);
	    //included the case of deleting last leaf 
	    int m = topology.length();
	    int p = m-1;
	    if(p != positionNode){	    	
        int firstPosition = topology.indexOf(innerNode);
        String i = "";
        if( positionNode+2 < topology.length() ){
            i = "" + topology.charAt(positionNode+2);
              }
        if(print1){                                     //example b   innerNode C
		System.out.println("FirstPosition = " + firstPosition 
				+" i = " + i );
				}
		String S = ""; 
        int counter = 0;
		String pl = "(";
		String pr = ")";	
		int position = firstPosition;
    	boolean go = true;			
    		while(go){
    			position--;
    			String a = "" + topology.charAt(position);
    			if(print1){
    			System.out.println("a = "+ a +" p = "+ pr);                                                                          	
    					}			
    			if(a.equals(pr)){
    				counter++;
    				S = a + S;
    			}
    			else{
    				go = false;
    				}					
    		}
    
    		if(print7){
    			System.out.println("counter = "+ counter);                                                                          	
    					}			  	    		
    		while(counter > 0){           // creates subtree S        		
    			String a = ""+topology.charAt(position);
    			if(a.equals(pr)){
    				counter++;
    				}				               
    			if(a.equals(pl)){
    				counter--;
    				}				               
    			S = "" + a + S;	                                                     // S is subtopology of F
    		    if(print7){
    		    System.out.println("Subtopology = "+ S);  
    				     }
    		    position--;  		    
    		}    	
    		String n = innerNode; 
    		String SnFni = "("+S+n+","+leaf+n+")"+i;
    		String Si = S + i;                               //Ai
    	    if(print7){
    		    System.out.println("\nSnFni = "+ SnFni + "\n Si = " + Si);  
    				     }    		
    	    newTopology = topology.replace(SnFni, Si);
    	    if(print7){
    	    System.out.println("Output topology = \n" + newTopology);
    	    }
    	    return newTopology;
            }
	    //end of deletion of last leaf 
	    newTopology = antiRule2a(topology,leaf,innerNode);     //delete is (a(A)a)
	    return newTopology;
	    }

   	/**
   	 * Undoes an insertion where leaf F is first in its pair and its sibling is a single leaf X:
   	 * "(Fn,Xn)i", spanning positionLeaf-1 to positionNode+5, is replaced by "Xi". Example:
   	 * deleting D from "((Aa,Ba),(Db,Cb)a)" gives "((Aa,Ba),Ca)".
   	 */
   	private static String antiRule3(String topo, int positionLeaf, int positionNode){
    
		if(print7){
		System.out.println("AntiRule3" + "\nInput topology = \n" + topo);
		          }
		String node = ""+ topo.charAt(positionNode);			
		int beginIndex = positionLeaf-1;
	    int endIndex = positionNode+6;
	    String FnAni = topo.substring(beginIndex, endIndex);
		if(print7){
 		System.out.println("FnAni = " + FnAni);
		          }
		String Ai = "" +topo.charAt(beginIndex+4)+ topo.charAt(endIndex-1);          // inner node has lost second link
		if(print7){
	 		System.out.println("Ai = " + Ai);
			          }
		String lastChar = ""+Ai.charAt(1);
		if(lastChar.contains(",")){
			Ai = Ai.charAt(0) + node + lastChar;
	                           }      //corrects link
		topo = topo.replace(FnAni, Ai);        
		if(print7){
 		System.out.println("Output topology = \n" + topo);
		          }
		return topo;
	}          

   	/**
   	 * Undoes an insertion where leaf F is first in its pair and its sibling is a subtree: the
   	 * second occurrence of F's node n after positionNode closes that subtree, and "(Fn," S "n)" i
   	 * is replaced by S i. Example: "(Fn,(Xm,Ym)n)i" becomes "(Xm,Ym)i".
   	 */
   	private static String antiRule4(String topology, int positionLeaf, int positionNode){
		
		String leaf = ""+topology.charAt(positionLeaf);
		String innerNode = ""+topology.charAt(positionNode);
		if(print7){
		System.out.println("\nAntiRule4\nLeaf to be deleted = " + leaf + " at position "
				+ positionLeaf + "\nAccompanying node = "+ innerNode + " at first position "+ positionNode);
		          }
		int positionNode2 = 0;
		int l = topology.length();
		boolean go = true;
		// The first match after positionNode is kept; go stops later matches from overwriting it.
		for(int i=positionNode + 1; i<l; i++){
			String c = "" + topology.charAt(i);
			if( go && c.equals(innerNode)){
				positionNode2 = i;
				go = false;
				if(print7){
				System.out.println("Second position of accompanying node = " 
			+ positionNode2 + " i = "+i);
				}
			    }
		   }
		int beginIndex = positionLeaf - 1;
		int endIndex = positionNode2 + 2;
		String i = "";
		// At the end of the string no letter follows, so i stays empty.
		if( endIndex < topology.length() ){
			i = "" + topology.charAt(endIndex);
		}
		if(print7){
			System.out.println("EndIndex = " + endIndex +" i = " + i);
				}		
	    String FnSni = topology.substring(beginIndex, endIndex) + i;
     		if(print7){
     		System.out.println("FnSni = " + FnSni);                     //example A:3.0(C:3.0f,D:3.0j)a)a) 
     		          } 
     		String S = topology.substring(beginIndex+4, endIndex-2);    // example (C:3.0f,D:3.0j)
     	    if(print7){
     		System.out.println("S = " + S);
     	              } 		
     	    String Si = S + i;
     		if(print7){
     		System.out.println("Si = " + Si);
     		          } 		
     		String newTopology = topology.replace(FnSni, Si);
     			if(print7){
     	    	  System.out.println("Output topology = \n" + newTopology);
     		             }
     	return newTopology;
   		}

   		/**
   		 * Removes the most recently added leaf and node, those at nextLeafIndex and
   		 * nextIntNodeIndex, using the last occurrence of each letter, then moves both indexes back
   		 * by one so generateChild would reuse them. antiRule2 is chosen when the node's first
   		 * occurrence follows ')', antiRule1 otherwise.
   		 */
   		private static String deleteLastLeaf(String topology){    //deletes just once
   			String leaf = ""+ leaves.charAt(nextLeafIndex);
    		if(print1){                                                                          
            System.out.println("\nLeaf to be deleted = " + leaf);
         		}
    		String innerNode = ""+ internalNodes.charAt(nextIntNodeIndex);
    		if(print1){                                                                          
            System.out.println("Accompanying inner  node = " + innerNode);
                	}        	
        	String newTopology = "";		
        	int l = topology.length();
        	int positionLeaf = -1;
        	int positionNode = -1;        	
     	for(int i=0; i<l; i++){
      		String c = "" + topology.charAt(i);
      		if(c.equals(leaf)){
     			positionLeaf = i;
     		}
      		if(c.equals(innerNode)){
     			positionNode = i;
     			}     		
     	      }
		if(print1){ 
		System.out.println("Position of " + leaf +" = " + positionLeaf);
	          }	        		
		if(print1){ 
		System.out.println("Position of " + innerNode +" = " + positionNode);
	          }	        		
		int firstPosition = topology.indexOf(innerNode);
        char a = topology.charAt(firstPosition - 1);        
		if(a==')'){
		newTopology = antiRule2(topology, positionLeaf, positionNode);
		          }
		else{
	    newTopology = antiRule1(topology, positionLeaf, positionNode);
	        }
	      nextLeafIndex--;
	      nextIntNodeIndex--;
	      return newTopology;
	      }

   		/**
   		 * Removes one random leaf from deletableLeaves, drops it from presentLeaves and queues it
   		 * and its node letter for reinsertion, then undoes its insertion with one of the four
   		 * anti-rules and moves both letter indexes back by one. The topology is bare: node letters
   		 * but no lengths.
   		 */
   		private static String deleteRandomLeaf(String topology){

   			if(print7){
   			System.out.println("\nMthd deleteRandomLeaf: topology = \n" 
   			+ topology + "\ndeletableLeaves = "+deletableLeaves);   			
   	        }
   			int l = deletableLeaves.length();
   			int position = r.nextInt(l);                  // to randomly select a leaf to be deleted
   			String leaf = ""+deletableLeaves.charAt(position);
   			// In a bare topology each leaf is directly followed by its node letter, so the node
   			// sits at the leaf's index plus one.
   			int nodeIndex = topology.indexOf(leaf)+1;
   			String innerNode = ""+ topology.charAt(nodeIndex);
   			deletableLeaves = delete(leaf, deletableLeaves);
   			presentLeaves = delete(leaf, presentLeaves);
   			String reinsertingLeaves = EvolFull10.reinsertingLeaves + leaf;   //stored to be reinserted later
   			EvolFull10.reinsertingLeaves = reinsertingLeaves;          // reinforces static
   			String reinsertingNodes = EvolFull10.reinsertingNodes + innerNode;
   			EvolFull10.reinsertingNodes = reinsertingNodes;                                       //  to be reinserted later
   		    if(print7){                                                                          
   		    System.out.println("\nLeaf to be deleted = " + leaf +
   		    "\nReinserting leaves = "+ EvolFull10.reinsertingLeaves + "\nAccompanying inner  node = " 
      				+ innerNode + "\nReinserting nodes = "+EvolFull10.reinsertingNodes);
      		       }		    		    		    
   		    String newTopology = "";		
   		    l = topology.length();
   		    int positionLeaf = topology.indexOf(leaf);        // first occurrence  	        		
    		int positionNode = positionLeaf+1; 
    		if(print7){ 
    		System.out.println("Position of " + leaf +" = " + positionLeaf+
    		 		"\nPosition of " + innerNode +" = " + positionNode);
    	    }    		
    		// A comma before the leaf means it was the second member of its pair (antiRule1 or 2);
    		// otherwise it was the first (antiRule3 or 4).
    		String previousChar = ""+topology.charAt(positionLeaf -1);

    		if(previousChar.equals(",")){	// antiRules 1 and 2
    		int firstPosition = topology.indexOf(innerNode);
    		char a = topology.charAt(firstPosition - 1);        
    		if(a==')'){
    			if(print7){
    				System.out.println("Apply antiRule 2");}    			
    		newTopology = antiRule2(topology, positionLeaf, positionNode);
    		          }
    		else{
    			if(print7){
    			    System.out.println("Apply antiRule 1");}    			
    		    newTopology = antiRule1(topology, positionLeaf, positionNode);
    	                                    }
    	      nextLeafIndex--;
    	      nextIntNodeIndex--;
    	    }     
    		                     // antiRules 3 and 4
    		else{
    		int firstPosition = topology.indexOf(innerNode);
    		// Two characters after the node's first occurrence is the sibling's first character;
    		// '(' there means the sibling is a subtree.
    		char a = topology.charAt(firstPosition + 2);        
    		if(a=='('){    			
    		    if(print7){
	    			System.out.println("Apply antiRule 4");}    			
    			newTopology = antiRule4(topology, positionLeaf, positionNode);
    		          }
    		else{    
    			if(print7){
    			    System.out.println("Apply antiRule 3");}    			
    		    newTopology = antiRule3(topology, positionLeaf, positionNode);
    	                                    }
    	      nextLeafIndex--;
    	      nextIntNodeIndex--;    	    
    		}
    		if(print7){                                                                          
    			System.out.println("topology after deletion \n"+ newTopology);
         		}    			
    	      return newTopology;
      }           

//randomly deleted leaves are reinserted by enumeration

      public static String mutationRandomDeletion(String topo, int nAdditionalLeaves){
    
    	  // Deletes nUndoRedo random leaves, then reinserts them at random places in removal
    	  // order, so the leaf set is kept while the shape can change. The queues are cleared
    	  // first so only this call's letters are reinserted.
    	  reinsertingLeaves = "";
    	  reinsertingNodes = "";    	  
    	  if(print7){
    	  System.out.println("Some leaves are deleted AT RANDOM");
               }
          for(int i=0; i<nUndoRedo; i++){
        	  topo = deleteRandomLeaf(topo);                // stored to be reinserted later
          }           
          // reinsertLeaf increments before reading, so -1 makes the first reinsertion use index 0
          // of each queue.
          nextLeafIndex = -1;
          nextIntNodeIndex = -1;
	      if(print7){
    	  System.out.println("Actual topology = "+ topo + "\nReinserting leaves = "+ 
    			  reinsertingLeaves + "\nReinserting nodes = " + reinsertingNodes);
               }
          int howManya = 0; 
	      String c = "";
	      for(int j=0; j<topo.length(); j++){
			c = ""+topo.charAt(j);
			if(c.contentEquals("a")){
				howManya++;
			}
			}				
		  // If a still occurs three times, any a queued for reinsertion is replaced by the node
		  // letter at index presentNodes.length(), so reinsertion brings in another letter rather
		  // than a fourth a; with presentNodes "abcd" that letter is e.
		  if(howManya == 3){
			  int t = presentNodes.length();
			  reinsertingNodes = reinsertingNodes.replace("a", ""+internalNodes.charAt(t));
			  if(print7){
	    	  System.out.println("New Reinserting nodes = "+ reinsertingNodes );
	               }			  
				}
          for(int i=0; i<nUndoRedo; i++){
        	  topo = reinsertLeaf(topo);            
          }           
	      if(print7){
	    	  System.out.println("Topology after del+reinsertion  = \n"+ topo );
	               }          
          return topo;
          }
      
      /**
       * Exchanges two distinct leaves after C. It needs at least two such leaves; with one, j can
       * never differ from i, so mutationOfTop does not call it then. presentLeaves is left without
       * A, B and C.
       */
      public static String swapLeaves(String topology){

    	presentLeaves = reorder(presentLeaves, leaves);      	
 		presentLeaves = presentLeaves.substring(3);      //start at D      
        int n = presentLeaves.length(); 
  		int i = r.nextInt(n);
  		String s1 = "" + presentLeaves.charAt(i);
  		int j = i;
  		String s2 = "";
  		// j is redrawn until it differs from i, so two distinct leaves are swapped.
  		while(j == i){
  			j = r.nextInt(n);
  			s2 = "" + presentLeaves.charAt(j);
  		}
  		// Three replaces with = as placeholder swap the letters: swapping D and F in "(Db,Fb)"
  		// gives "(=b,Fb)", then "(=b,Db)", then "(Fb,Db)".
  		String output = topology.replace(s1,"=");         // to make the swapping of leaves
  		output = output.replace(s2,s1);
  		output = output.replace("=", s2);
  		if(print6){
        System.out.println("s1 = "+ s1 +" s2 = "+ s2);
        System.out.println("\nMethod swapLeaves \nInput topology =   "+ topology + 
        		"\nOutput topology =  "+output);
                }
  		return output;  		
      }
 	  
 	  /**
 	   * Keeps the letters of alphabet that occur in s, in alphabet order and once each:
 	   * reorder("DBAB", leaves) gives "ABD".
 	   */
 	  private static String reorder(String s, String alphabet){     
		  String myLeaves = "";
		  int n = alphabet.length();
		for (int j=0; j<n; j++){
			String c = ""+alphabet.charAt(j);
			if(s.contains(c)){
				myLeaves = myLeaves + c;
			}
		}
		if(print5){	
		System.out.println("Reorder " + s +" "+ myLeaves);
		 }
		return myLeaves;
	} 
 	   	
	/**
	 * Same random insertion as generateChild for a caller-given leaf and node, without touching
	 * presentLeaves, presentNodes or the letter indexes; topComplementReestructuring grows its
	 * template with it. The topology must contain a node letter.
	 */
	private static String insertLink(String oldtopology, String nextLeaf, String nextIntNode){
		
		if(print7){
		System.out.println("Method insertLink \nleaf = "+ nextLeaf + "\nNode = "+nextIntNode);
			}
		String link = "";
		String replacement = "";
		String newTopology = ""; 
		int l = oldtopology.length();
		int counter = 0;      //counts inner links and nodes
		for (int i=0; i<l; i++){
		   char node = oldtopology.charAt(i);			            
			if((charIsInternalNode(node))){                                                            	
				counter++;				
				}
			      }						
		int k = r.nextInt(counter);         //to select one internal link at random uniform
		counter = 0;
		for (int i=0; i<l; i++){
		   char I = oldtopology.charAt(i);			            
			if(charIsInternalNode(I)){
				if(counter == k) {
					char a = oldtopology.charAt(i-1);	
					if(a == ')'){    //rule 2
						newTopology = useRule2(oldtopology, i, nextLeaf, nextIntNode);   
						    }
					else{             //rule 1		
				     link = a + "" + I ; 
				     replacement = "("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I;
				     newTopology = oldtopology.replace(link, replacement);                   //inserts new inner link
				         }  					
					if(print1){
				    System.out.println(newTopology+ " -> "+ simplify(newTopology));       								
						        }
					i = l;                   // forces internal for
			        }  
				counter++;  					
				}
			  }						
		return newTopology;
		}    	
	
	/**
	 * Keeps one subtree intact and rebuilds the rest of the topology around it at random. It picks
	 * a small template with a ? slot according to which of A, B and C the subtree holds and how
	 * many a letters it has, inserts every other lacking leaf with a lacking node via insertLink,
	 * and finally puts the subtree in place of ?. When fewer than two leaves or no node letters
	 * lie outside the subtree, the topology is returned unchanged. It also records
	 * nRightParentheses for isTree.
	 */
	public static String topComplementReestructuring(String topology){
		if(print7){
			System.out.println("\nMMethod subtopReestructuring\nTopology = \n"+topology);
		         }	
	    int lTop = topology.length();	    
    	String leavesOfTopol = ""; 	
    	String nodesOfTopol = "";
    	String c = "";
    	nRightParentheses = 0;
       	String rightPar = ")";
    	for(int j=0; j<lTop; j++){
  			c = ""+topology.charAt(j);
 			if(leaves.contains(c)){
 				leavesOfTopol = leavesOfTopol + c;
 			}
  			if(internalNodes.contains(c)){
 				nodesOfTopol = nodesOfTopol + c;
 			}
  			if(c.contentEquals(rightPar)){
 				nRightParentheses++;
 			}
 		}	    
    	String newTopology = ""; 		
		String [] subtop = new String [counterSubtop];
		subtop = subtopologies(topology);
		int i = 0;                       //nSubtopologies +1 includes topology = (subtop1,subtop2)
		if(counterSubtop > 1){
		i = r.nextInt(counterSubtop-1) + 1;}                   
		// The random pick above is overridden, so subtree 1, the one opened by the second '(', is
		// the one used.
		i = 1;
		String subTop = subtop[i];             
    	if(print7){
    	System.out.println("\nChosen subtopology = " +"\n" + subTop);
            }
    	int l = subTop.length(); 
		String leavesOfSubTop = "";
		String nodesOfSubTop = "";
	    boolean hasA = false;                                //whether subTop contains leaves A, B, C
    	boolean hasB = false;
     	boolean hasC = false;   	
    	for(int j=0; j<l; j++){
 			c = ""+subTop.charAt(j);
			if(leaves.contains(c)){
				leavesOfSubTop = leavesOfSubTop + c;
			}
 			if(internalNodes.contains(c)){
				nodesOfSubTop = nodesOfSubTop + c;
			}
 			if(c.contentEquals("A")){
	 			hasA = true;
			}
 			if(c.contentEquals("B")){
	 			hasB = true;
			}
 			if(c.contentEquals("C")){
	 			hasC = true;
			}
		}			
    	int howManya = 0;
    	for(int j=0; j<nodesOfSubTop.length(); j++){
 			c = ""+nodesOfSubTop.charAt(j);
			if(c.contentEquals("a")){
				howManya++;
			}
     	}		
        int nleavesOfSubTop = leavesOfSubTop.length();  
        if(nleavesOfSubTop > 3){ nleavesOfSubTop = 4;}
    	if(print7){
    	System.out.println("\nnleavesOfSubTop = " + nleavesOfSubTop);
            }
    	String newSubTop = "";                  

    	// Lacking leaves and nodes are those of the whole topology absent from the subtree, sorted
    	// so insertion order is fixed.
    	String lackingLeaves = leavesOfTopol;  
    	l = leavesOfTopol.length();
		for(int j=0; j<l; j++){
 			c = ""+leavesOfTopol.charAt(j);
 			if(subTop.contains(c)){
				lackingLeaves = lackingLeaves.replace(c,"");
			                   }
		            }
		String lackingNodes = nodesOfTopol;                           
		l = nodesOfTopol.length();
		for(int j=0; j<l; j++){
 			c = ""+nodesOfTopol.charAt(j);
 			if(subTop.contains(c)){
 				lackingNodes = lackingNodes.replace(c,"");
			                   }
		            }
		lackingLeaves = reorder(lackingLeaves, leaves);                      
		lackingNodes = reorder(lackingNodes, internalNodes);
    	if(print7){
    	   System.out.println("Case large subTop\n" + "leavesOfSubTop  = "+ leavesOfSubTop + 
   		  "\nnodesOfSubTop = "+nodesOfSubTop + "\nleavesOfTopol = " +leavesOfTopol+
   		  "\nlacking leaves in order = "+lackingLeaves +
   		  "\nlacking nodes in order= "+ lackingNodes);
   	       }     
	    if(lackingLeaves.length() < 2 || lackingNodes.length() < 1){
		    newSubTop = subTop; 
		    newTopology = topology;}
      	else{
        	
        	// Templates: A alone with no a gives "((?a,Ba),Ca)", with one a "((?, Ba),Ca)"; A and
        	// B without C give "(?,Ca)"; B alone or C alone take the matching slot in the same two
        	// ways. The ? marks where the subtree goes.
        	String basicTopology = "";
    		if(hasA){
    			if(hasA & !hasB & !hasC){
               	   if(howManya ==0){
           				basicTopology = "((?a,Ba),Ca)";
                            }
           		   if(howManya ==1){
           				basicTopology = "((?, Ba),Ca)";                              
                            }
               	}      		
        		if(hasB & !hasC){
    				basicTopology = "(?,Ca)";                        	   
                   }
    	    }
                                        // Ba
    		if(hasB & !hasA & !hasC){
    			if(howManya ==0){
    				basicTopology = "((Aa,?a),Ca)";
                        }
    			if(howManya ==1){
        			basicTopology = "((Aa,?),Ca)";
                             }    		
    		}
                              //Ca
    		if(hasC & !hasA & !hasB){
    			if(howManya ==0){
    				basicTopology = "((Aa,Ba),?a)";
                        }
    			if(howManya ==1){
        			basicTopology = "((Aa,Ba),?)";
                             }    		
    		}
    		                
    		if( !hasC & !hasA & !hasB){
   				lackingLeaves = lackingLeaves + "?";
    		}
		   
			// A, B, C and a are already in the template, so only the other lacking letters are
			// inserted, one leaf paired with one node per round.
			lackingLeaves = lackingLeaves.replace("A","");
			lackingLeaves = lackingLeaves.replace("B","");
			lackingLeaves = lackingLeaves.replace("C","");
	    	lackingNodes = lackingNodes.replace("a","");		    		    		
	        newSubTop = basicTopology;              
			while(!lackingLeaves.contentEquals("")){   
				if(print7){
				System.out.println("\nnewSubTop e = "+ newSubTop	+ 
		     	"\nlacking leaves  = "+lackingLeaves+ "\nlacking nodes = "+lackingNodes );
				}
		    	String leaf = ""+lackingLeaves.charAt(0);
		    	String node = ""+lackingNodes.charAt(0);
		    	newSubTop = insertLink(newSubTop,leaf,node);
		    	lackingLeaves = lackingLeaves.substring(1);
		    	lackingNodes = lackingNodes.substring(1);		    		
			}
				// Every ? is replaced by the kept subtree.
				newTopology = newSubTop.replace("?", subTop);
		    	if(print7){
			    	System.out.println("\nnewSubTop f = "+ newSubTop);
			        }
	          }
 	
    	if(print7){
    	System.out.println("\n Topology = "+ topology + " " +
    	"\nCounter of SubTops = "+ counterSubtop+
    	" \ni = " + i +
    	"\nChosen subtopology  =  " + subTop +
    	"\nleavesOfSubTop = "+ leavesOfSubTop +
       	"\nnodesOfSubTop = "+ nodesOfSubTop +    	
   		"\n NewSubTopology = " + newSubTop + "\n New topology = " + newTopology );
   	       }
        return newTopology;
    	          }

	/**
	 * Changes a bare topology in up to three steps: deletes and reinserts nUndoRedo leaves, in
	 * reverse order of addition when the pReverseSynth draw succeeds and at random otherwise;
	 * then, with chance 0.5 and more than one added leaf, swaps two non-basic leaves; then, with
	 * chance 0.5, rebuilds the part outside one subtree. presentLeaves must list the full leaf set
	 * alphabetically on entry, as mutateTree arranges, because its first three letters are
	 * excluded from deletion.
	 */
	public static String mutationOfTop(String topology, int nAdditionalLeaves){
    	  
    	  original = topology;	   
    	  if(print7){
    	  System.out.println("\nMethod mutationOfTop\nTopology = " + topology +
    		"\nNumber of right par = " + nRightParentheses + 
    		"\nPresentLeaves =  "+presentLeaves);      
          }
    	  deletableLeaves = presentLeaves.substring(3);     //should not start in A
  		  if(nAdditionalLeaves == 1){
  			 nUndoRedo = 1;                          // all-deletion is not allowed
  		  }
 		  else{                    
  		  // For 4 added leaves this gives 1, 2 or 3 deletions, so at least one added leaf stays.
  		  nUndoRedo = r.nextInt(nAdditionalLeaves-1)+1;       // range: [1, nAdditionalLeaves-1]
  		  }
  		  if(print1){
  	      System.out.println("\nNumber of leaves to delete =  " + nUndoRedo);
              }
  		  double s = r.nextDouble();                        // choice of type of mutation
  		  if(s < pReverseSynth){   // deletes and reinserts in reverse order	
     		  if(print1){
     	      System.out.println("Leaves are deleted in reverse order");
                  }
    	    	for(int i=0; i<nUndoRedo; i++){
    	    		topology = deleteLastLeaf(topology);	    	    		
    	    		System.out.println(topology);
                                            }
    	    	if(print1){
    		    System.out.println("\nDeleted leaves are reinserted");
    		                 } 
    		    for(int i=0; i<nUndoRedo; i++){
    		   	topology = generateChild(topology);			    			    		
    		                                         }	    	    	
     		                     }  
 		  else{
     		  topology = mutationRandomDeletion(topology, nUndoRedo);           
     	       }
  		  String mutant = topology;
      	  if(print6){
			System.out.println("\nOriginal and mutant topologies = \n"+ original +
				"\n" + mutant  );
				          }
          if(print1){
        	  if(original.equals(mutant)){
        	      System.out.println("Mutation made nothing");
        	        }
        	   else{
        		  System.out.println("\nMutation worked");
        	     }
          }
  		  double d = r.nextDouble(); 
  		  if(nAdditionalLeaves > 1 && d < 0.5){
  			// swapLeaves works on the result of the deletion step and its output replaces mutant.
  			mutant = swapLeaves(topology);  			  
  		  }
  		  d = r.nextDouble();
  		  if(d < 0.5){
  	  			mutant = topComplementReestructuring(mutant);  			  
  	  		  }
  	return mutant;
}

	/**
	 * Same drawing as makeLengths, every length from 1 to maxLength-1; main calls it before
	 * building the target tree.
	 */
	public static void generateLengths(){
        for(int i=0; i<numberOfLeaves; i++){
		    lengthsLeaves[i] = 1 + r.nextInt(maxLength-1);          //length should be positive
		    lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1); 
										}		    
	           }
	                                                        //from pseudoNewkick to Newick
	public static String insertLengths(String topologyLinkN){
		
		// Copies the topology and writes ':' and the stored length after every leaf and node
		// letter, by alphabet position. Lengths are ints shown as doubles, so "(Aa,Ba)" with A =
		// 6, B = 4 and a = 3 gives "(A:6.0a:3.0,B:4.0a:3.0)". Every occurrence of a node letter
		// gets the same length.
		String thisChar = "";
		String newTopology = "";
		int m = topologyLinkN.length();
		for(int i=0; i<m; i++){
			thisChar = "" + topologyLinkN.charAt(i);
			newTopology = newTopology + thisChar;
			if(print1){
            System.out.println(newTopology.length()+ " "+ newTopology);
            }			
			if(leaves.contains(thisChar)){
				int k = leaves.indexOf(thisChar);
			    double j = lengthsLeaves[k];
				newTopology = newTopology +":" +j;
			}
			if(internalNodes.contains(thisChar)){
				int k = internalNodes.indexOf(thisChar);
			    double j = lengthsInnerLinks[k];
				newTopology = newTopology +":" +j;
			}

		}
		return newTopology;
				}

	/**
	 * Removes colons, dots and digits, leaving letters and punctuation: "A:6.0a:3.0" becomes "Aa".
	 */
	private static String deleteLengths(String newTree){         //gets topology from tree with lengths
		String tree = ""; 
		String numeric = ".:0123456789"; 		
		int l = newTree.length(); 
		for(int i=0; i<l; i++){
			char c = newTree.charAt(i);
			String s = ""+c;
			if( !numeric.contains(s)){        
				tree = tree + c; 
			}
		}
		return tree;
	}                              

 //decodes its lengths into lengthsLeaves and lengthsInnerLinks     
	   	 private static void decoderLengths(String tree){
	    	
			// Reads a tree's lengths back into lengthsLeaves and lengthsInnerLinks, reversing
			// insertLengths. After colons are removed, digits after a leaf are collected until the
			// next character is a node letter, and digits after a node until the next character is
			// neither digit nor dot; each number is floored to an int. For "(A6.0a3.0," it stores
			// 6 for A and 3 for a. A node letter seen several times is stored each time, so its
			// last occurrence wins.
			if(print7){
				System.out.println("Input tree at decoderLengths = \n "+ tree);
		          }
	    	tree = tree.replaceAll(":",""); 
	    	if(print7){
				System.out.println("Input tree without : = \n "+ tree);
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
	   		
	     	for(int i=0; i<n; i++){
	    		thisChar = "" + tree.charAt(i);	
	    		if(i<n-1){
	        		nextChar = "" +tree.charAt(i+1);
	    		}	
	    		if(leaves.contains(thisChar)){
	    		   leaf = true;	
	    		   Leaf = ""+ thisChar;
	    	   }
	    		
	    		if(internalNodes.contains(thisChar)){
		    		    node = true;	
	        		    Node = ""+ thisChar;
		    	   }
	    		if( leaf & numbers.contains(thisChar)){                //to catch the number  
	    			numberLeaf = numberLeaf + thisChar;
		    	   }
	    		
	    		if( node & numbers.contains(thisChar)){
	    			numberNode = numberNode + thisChar;
	    	   }	    		
	    		
	        	if( leaf & internalNodes.contains(nextChar)){                  //inserts data
	        		leaf = false;	
	        		int j = leaves.indexOf(Leaf);
	        		if(print1){System.out.println("Leaf = "+Leaf + 
	        				" numberLeaf = "+ numberLeaf);                               
		   	                }
	        		double f = new Double(numberLeaf);
	        		lengthsLeaves[j] = (int)Math.floor(f);
	        		numberLeaf = "";
	        	}	    		
	        	
	        	if( node & !numbers.contains(nextChar)){                  //inserts data
	        		node = false;	
	        		int j = internalNodes.indexOf(Node);		
	        		if(print1){System.out.println("Node = "+Node);
			   	               }	        		
	        		double f = new Double(numberNode);
	        		lengthsInnerLinks[j] = (int)Math.floor(f);
	        		numberNode = "";
	        	}
	        }	
	    }

	 	/**
	 	 * Nudges lengths by one: each leaf length, with chance m, rises with chance m and falls
	 	 * otherwise, then is clamped to 0..9. The first numberOfLeaves-2 inner links, one per node
	 	 * letter from a, are treated the same way; a length of 9 pushed up is clamped back to 9.
	 	 */
	 	private static void tinyMutations(){

	 		for(int k=0; k<numberOfLeaves; k++){
	 			double q = r.nextDouble(); 
	 			if(q < m){
	 				double f = r.nextDouble();
	 				if(f < m){
	 					lengthsLeaves[k] = lengthsLeaves[k] + 1;
	 				}
	 				else{
	 					lengthsLeaves[k] = lengthsLeaves[k] - 1;
	 				}
	 				if(lengthsLeaves[k] > 9){
	 					lengthsLeaves[k] = 9;
	 				}
	 				if(lengthsLeaves[k] < 0){
	 					lengthsLeaves[k] = 0;
	 				}	
	 			}
	 		} 
	 		for(int k=0; k<numberOfLeaves-2; k++){
	 			double q = r.nextDouble();
	 			if(q < m){
	 				double f = r.nextDouble();
	 				if(f < m){
	 					lengthsInnerLinks[k] = lengthsInnerLinks[k] + 1;                      //increases length
	 				}
	 				else{
	 					lengthsInnerLinks[k] = lengthsInnerLinks[k] - 1;
	 				}
	 				if(lengthsInnerLinks[k] > 9){
	 					lengthsInnerLinks[k] = 9;
	 				}
	 				if(lengthsInnerLinks[k] < 0){
	 					lengthsInnerLinks[k] = 0;
	 				}		 								
	 			}
	 		}	 		
	 	}                   //end of tinyMutations
	 //preserves total sum of all lengths, and between 0 and 9        
	 	private static String tiny2Mutations(String tree){ 
	 		//finds leaf
	   	    int n = presentLeaves.length();
	   		// Moves one unit between a random leaf's length and its node's length. It assumes the
	   		// layout "A:6.0a:3.0": ten characters from the leaf, leaf digit at offset 2, node
	   		// letter at 5 and node digit at 7, so lengths must be single digits. With chance 0.5
	   		// "A:6.0a:3.0" becomes "A:7.0a:2.0", otherwise "A:5.0a:4.0"; a value already at 9 or 0
	   		// stays while the other still moves.
	   		int i = r.nextInt(n);    
	   		String leaf = ""+presentLeaves.charAt(i);
	   		int j = tree.indexOf(leaf);
	   		String oldString = tree.substring(j, j+10);
	   		String node = "" + tree.charAt(j+5); 
	   		char t1 = tree.charAt(j+2);
	   		char t2 = tree.charAt(j+7);
	   	    Integer k1 = Character.getNumericValue(t1);
	   	    Integer k2 = Character.getNumericValue(t2);
	   	    double g = r.nextDouble();
	   	    if(g < 0.5){
		   	     if(k1 < 9){k1++ ;}
		   	     if(k2 > 0){k2-- ;}
	   	    	
	        }
	   	    else {
	   	 	   if(k2 < 9){k2++ ;}
	   	 	   if(k1 > 0){k1-- ;}	   	    	
	   	    }	   	    
	   	    // The string is rebuilt in the same ten-character layout. Each leaf letter occurs
	   	    // once, so the first replace changes exactly one place; the second gives the node's
	   	    // other occurrences its new length, as decoderLengths reads the last one.
	   	    String newString = leaf+":"+k1.toString()+".0"+node+":"+k2.toString()+".0";	   	    
	   	    String output = tree.replace(oldString, newString).replace(node+":"+t2+".0", node+":"+k2+".0");
	   	    if(print1){
	   	    System.out.println(
	   	    "Tree   = "+tree	+	   	    
  	   		"\nOldString = " + oldString + " leaf = "+leaf+" node = "
	 		+node+" t1 = "+t1+" t2 = "+t2+" k1 = "+k1+" k2 = "+k2+
	 		" newString = "+newString+"\nOutput = " +output );
	   	    }
	    	return output;
	   	}
	 	
	 	/**
	 	 * Changes the lengths held in the shared arrays, so the tree must already be decoded, as
	 	 * mutateTree arranges. With chance pTinyMutations it applies tiny2Mutations, decoding its
	 	 * output back into the arrays, then tinyMutations; otherwise each length, with chance m,
	 	 * is redrawn from 0 to maxLength-1, so 0 can appear here.
	 	 */
	 	private static void mutateLengths(String tree){
	 		 		
	 		double f = r.nextDouble();
	 		if(f < pTinyMutations){
	 			// tiny2Mutations reads one-digit lengths, which an input matrix above 9 can exceed
	 			if(maxLength <= 10) decoderLengths(tiny2Mutations(tree));
	 			tinyMutations(); 
	 		}
	 		else{
	 		for(int k=0; k<numberOfLeaves; k++){
	 			double q = r.nextDouble(); 
	 			if(q < m) {
	 	 				lengthsLeaves[k] = r.nextInt(maxLength);	
	 				}
	 		                     }
	 		for(int k=0; k<numberOfLeaves-2; k++){
	 			double q = r.nextDouble();
	 			if(q < m) {
	 				lengthsInnerLinks[k] = r.nextInt(maxLength); 								
	 				}
	 		}	 		 				 		
	 	}	 	                          // end of mutateLengths
	 	}

	 	/**
	 	 * Returns a mutant of one tree. presentLeaves is reset to the full set, the tree's lengths
	 	 * are decoded and mutated, and then, with chance pMutateOnlyLengths, the new lengths are
	 	 * written into the same topology; otherwise mutationOfTop changes the topology first. Both
	 	 * paths end with insertLengths, so the lengths must be mutated before either.
	 	 */
	 	private static String mutateTree(String tree){
	
			presentLeaves = leavesOfTopol;
	 		String topology = deleteLengths(tree);
	 		decoderLengths(tree); 
	 		mutateLengths(tree);		
	 		String mutantTree = "";
	  		double s = r.nextDouble();            // probability splits 50 : 50
	  		if(s < pMutateOnlyLengths){
		 		if(print1){
			 		System.out.println("\n====Mutation of lengths");}
		 		mutantTree = insertLengths(topology);
		      if(print1){
				System.out.println("Input tree =  " + tree);
				System.out.println("Topology =  " + topology);
				System.out.println("Output tree= " +mutantTree);
	                   }
	    	}
	  		else{
		 		if(print1){
	 				System.out.println("\n====Mutation of topology");}
	  	  		                                       
		  		String mutantTopology = mutationOfTop(topology, nAdditionalLeaves);	    		
		  		mutantTree = insertLengths(mutantTopology);
		      // isTree runs for its debug output and its side effect of resetting presentLeaves
		      // and presentNodes; its result does not change mutantTree.
		      if(isTree(mutantTree)){}
			}	 	
	  		return mutantTree;
	  	}

	 	/**
	 	 * Copies the cloned generation into trees, keeps slot 0 (the best tree from
	 	 * selectiveCloning) as it is, replaces every other slot with mutateTree of it, and copies
	 	 * the mutants back into trees for recombination.
	 	 */
	 	private static void mutation(){		

	 		if(print5){
			System.out.println("\n====Mutation \n");
			System.out.println("Trees to be mutated");}
			for(int i=0;i<N;i++){  
	 			trees[i] = newTrees[i];  
	    		if(print5){
	    		System.out.println(trees[i]);}
	    	}
	 		newTrees[0] = trees[0]; 
	 		for(int i=1;i<N;i++){
	 			newTrees[i] = mutateTree(trees[i]);			
	 		}
	 		if(print5){
	 		System.out.println("Mutant trees");}
			for(int i=0;i<N;i++){  
	 			trees[i] = newTrees[i];
	    		if(print5){
	 			System.out.println(trees[i]);}
	    	}
		}
	                        	                 
	/**
	 * Subtree count of the first tree in recombinationMaster.
	 */
	private static int m1 = 0;
	/**
	 * Subtrees, with lengths, of the two trees being recombined; comparison reads them by the
	 * index pairs it matches.
	 */
	private static String[] subtrees1;
	private static String[] subtrees2;
	/**
	 * The matching subtree pair last stored by comparison or chosen by recombinationTrees.
	 */
	private static String subTree1;
	private static String subTree2;
	/**
	 * Results of recombinationTrees; it returns treeRec1.
	 */
	private static String treeRec1;
	private static String treeRec2;
	/**
	 * Matching subtree pairs keyed 0, 1, 2, ... in the order comparison finds them; cleared at
	 * each comparison.
	 */
	private static Hashtable<Integer, String[]> hashtable = new Hashtable<Integer, String[]>();
	
	/**
	 * For each '(' before the last character, lists the balanced substring from it to its matching
	 * ')', in order of position, and sets counterSubtop to their number. Index 0 is the whole
	 * string when it starts with '('. Example: "((Aa,Ba),Ca)" gives "((Aa,Ba),Ca)" and "(Aa,Ba)"
	 * with counterSubtop 2. Lengths inside are copied along; the array has one slot per character
	 * and unused slots stay null.
	 */
	private static String[] subtopologies ( String topology){
		
        if(print5){
	    System.out.println("\nMethod subtopologies(string)");
           }
		
		if(print5){
    	System.out.println("\nTopology = " + topology);                              /* example ((Aa,Ba)a,(Zna,Fn)n)0)     
                                                                                Subtopology example (Aa,Ba)i                    */
         }
		
   		int counter = 0;
   		counterSubtop = 0;
   		String pl = "(";
		String pr = ")";
		int l = topology.length();
		String [] subtopologies = new String[l];
		for(int i=0; i<l-1; i++){
			String Sub = "";
			String a = ""+ topology.charAt(i);
			int position = i +1;
			if(a.equals(pl)){				
				counter++;
				Sub += a;
				while(counter > 0){       		
        			String b = ""+topology.charAt(position);
         			if(b.equals(pl)){
        				counter++;
         				}				               
         			if(b.equals(pr)){
         				counter--;
         				}				               
        			Sub += b ;
	     		position++;
	     		}
			if(print5){
			System.out.println(Sub);}
		    subtopologies[counterSubtop] = Sub;
		    counterSubtop++;
		}
		}
	    return subtopologies;	
		}	
	
	/**
	 * For the first m subtrees, lists their leaf letters sorted alphabetically, so subtrees
	 * holding the same leaves in different orders get equal strings; null entries stay null.
	 */
	private static String[] leaves( int m, String [] subtop){

		if(print1){
		System.out.println("Leaves are found");}
		String [] myLeaves = new String [m];      //leaves appearance does not mimic the topology
		for(int i=0;i<m; i++){          
			String s = subtop[i];
			if(s != null){
				myLeaves[i] = "";
				int n = s.length();
				for (int j=0; j<n; j++){
					String c = "" + subtop[i].charAt(j);
					if(leaves.contains(c)){
						myLeaves[i] = myLeaves[i] +c;
					}
				}
				if(print1){
				System.out.println(subtop[i] +" "+ myLeaves[i]);}
				}
		}
		if(print1){
			System.out.println("Leaves are listed orderly");}
		for(int i=0;i<m; i++){    //reorders leaves alphabetically        
			String s = subtop[i];
			if(s != null){
				s = myLeaves[i];
				myLeaves[i] = "";
				int n = leaves.length();
				for (int j=0; j<n; j++){
					String c = ""+leaves.charAt(j);
					if(s.contains(c)){
						myLeaves[i] = myLeaves[i] +c;
					}
				}
		if(print1){
		System.out.println(subtop[i] +" "+ myLeaves[i]);}
	           }
	}
		return myLeaves; 
}
	
/**
 * Same as leaves for node letters, root a included; the sorting pass also keeps each repeated
 * letter once.
 */
private static String[] inner( int m, String [] subtop){

		if(print1){
		System.out.println("\nInternal nodes are found");}
		String [] myNodes = new String [m];
		for(int i=0;i<m; i++){
			String s = subtop[i];
			if(s != null){
				myNodes[i] = "";
				int n = s.length();
				for (int j=0; j<n; j++){
					String c = "" + subtop[i].charAt(j);
					if(internalNodes.contains(c)){
						myNodes[i] = myNodes[i] +c;
					}
				}
				if(print1){
				System.out.println(subtop[i] +" "+ myNodes[i]);}
		}			
		}
		if(print1){
		System.out.println("Inner nodes are listed orderly");}
		for(int i=0;i<m; i++){   //reorders nodes alphabetically	
			String s = subtop[i];
			if(s != null){
				s = myNodes[i];
				myNodes[i] = "";
				int n = internalNodes.length();
				for (int j=0; j<n; j++){
					String c = ""+internalNodes.charAt(j);
					if(s.contains(c)){
						myNodes[i] = myNodes[i] +c;
					}
				}
				if(print1){
			System.out.println(subtop[i] +" "+ myNodes[i]);}
	             }	
		    }
		return myNodes; 
	}

	/**
	 * Both loops start at 1, so the whole topologies at index 0 are never paired. Every pair with
	 * equal leaf and inner-node sets is stored.
	 */
	private static boolean comparison (String[] Leaves1, String[] Leaves2,
			String[] Inner1, String[]Inner2){
		
		if(print5){
		System.out.println("\nComparison of leaves and nodes");}
		Boolean recAllowed = false;		
		int m = Leaves1.length;
		int n = Leaves2.length;
		Integer counter = 0;
		hashtable.clear();
		for(int i=1;i<m; i++){
			
			for (int j=1; j<n; j++){
				// A pair counts only when both sorted letter strings match, so the two subtrees
				// cover the same leaves and nodes.
				if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j])){
					subTree1 = subtrees1[i];
					subTree2 = subtrees2[j];
					recAllowed = true;
					if(print5){     
					System.out.println("Sets of leaves are EQUAL "
					+i+"  "+Leaves1[i] +"  "+j+"  "+Leaves2[j] );
					                 }		 					
					String [] val = {subTree1,subTree2}; 					
					// Keys run 0, 1, 2, ..., which recombinationTrees relies on when it draws a
					// key below the count.
					hashtable.put(counter, val); 
					counter++;					
					if(Inner1[i].equals(Inner2[j])){		
						if(print5){
							System.out.println("Sets of inner nodes are EQUAL "
							+i+"  "+Inner1[i] +"  "+j+"  "+Inner2[j]);
							             }
					}
					else{
						if(print5){
					System.out.println("Sets of inner nodes are DIFFERENT "
					+i+"  "+Inner1[i] +"  "+j+"  "+Inner2[j]);}
					}			
				                      }		          

				else{		
					if(print5){					
					System.out.println("Sets of leaves are DIFFERENT "
					+i+"  "+Leaves1[i] +"  "+j+"  "+Leaves2[j]);}
					}				
					}
		}                                // all compatible sets of subtrees are stored
		return recAllowed;
		}
                                             
		/**
		 * Counts the stored pairs, draws one key uniformly and swaps that pair textually: every
		 * occurrence of subTree1 in tree1 becomes subTree2, and the reverse in tree2. The subtrees
		 * carry their lengths, so lengths move with them. comparison must have stored a pair,
		 * since nextInt needs a positive count.
		 */
		private static String recombinationTrees(String tree1, String tree2){
		
		Enumeration<Integer>enumKey = hashtable.keys(); 
		int counter = 0;
		while(enumKey.hasMoreElements()) { 
			Integer key = enumKey.nextElement(); 									
			String[] val = hashtable.get(key); 
			if(print3){ 
			System.out.println("Hasthtable " + key +"\n" + val[0] +"\n"+val[1]);}	
			counter++;
		}
		
		Integer election = r.nextInt(counter);
		if(print5){ 		
		System.out.println("Selected pair = " + election);}
		String[] val = hashtable.get(election);
		subTree1 = val[0];
		subTree2 = val[1];		
		if(print5){ 
		System.out.println("Recombinant subtrees \n" + subTree1 +"\n"+subTree2);}
		treeRec1 = tree1.replace(subTree1, subTree2);
		treeRec2 = tree2.replace(subTree2, subTree1);		
		if(print5){
		System.out.println(	"\nRecombination is allowed:" 					
		+ "\nOriginal trees \n" +tree1 +"\n"+ tree2 
		+ "\nSwapping subtrees \n" +subTree1 +"\n"+subTree2 
		+ "\nRecombinant trees \n" +treeRec1 +"\n"+treeRec2);
		}
		return treeRec1;
	}
                            
		/**
		 * Returns tree1 unchanged when no subtree of one tree has the same leaf and inner-node sets
		 * as a subtree of the other.
		 */
		public static String recombinationMaster(String tree1, String tree2){	
                                             // trees with lengths
			String topo1 = deleteLengths(tree1);//gets tree1 without lengths
			if(print5){
	    	System.out.println(topo1 + " -> "+ linkToNewick(topo1));	
	    	System.out.println( "\n Tree1 = "+ tree1 +"\n Topo1 = "+ topo1);
		           }
			// subtopologies overwrites counterSubtop on every call, so m1 is read right after the
			// call for tree1 and m2 right after the one for tree2.
			m1 = topo1.length();			
		    subtrees1 = new String[m1];
		    subtrees1 = subtopologies(tree1);
		    m1 = counterSubtop;
		    String[] subtopologies1 = new String[m1];        
		    for(int i=0; i<m1; i++){
		    // simplify removes node letters before leaves reads them; inner is given the
		    // unsimplified subtrees.
		    subtopologies1[i] = simplify(subtrees1[i]);	              // simplify deletes inner letters	
		    }
			if(print5){
			System.out.println();
		           }
			String[] Leaves1 = new String[m1];
		  	Leaves1 = leaves(m1, subtopologies1);                //reorders leaves alphabetically
			String[] Inner1 = new String[m1];
			Inner1 = inner(m1, subtrees1);		
			if(print5){
			System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");
			}	
			for(int i=0; i<m1; i++){
				if(subtopologies1[i] != null){
					if(print5){
					System.out.println(i+"   "+ subtrees1[i]+"   "+subtopologies1[i]
					+"   "+ Leaves1[i]+"   "+Inner1[i]);
			}					
		  	}				
		}
			if(print5){
			System.out.println();
		}
			String topo2 = deleteLengths(tree2);  
			if(print5){
    	System.out.println(topo2 + " -> "+ linkToNewick(topo2));	
    	System.out.println( "\n Tree2 = "+ tree2 +"\n Topo2 = "+ topo2);
           }
			int m2 = topo2.length();			
	        subtrees2 = new String[m2];                               
	        subtrees2 = subtopologies(tree2);
	        m2 = counterSubtop;
	        String[] subtopologies2 = new String[m2];        
	        for(int i=0; i<m2; i++){
	        subtopologies2[i] = simplify(subtrees2[i]);	
	        }
		    if(print5){
		    System.out.println();
		           }	      
		    String[] Leaves2 = new String[m2];
			Leaves2 = leaves(m2, subtopologies2);
			String[] Inner2 = new String[m2];
			Inner2 = inner(m2, subtrees2);			
			if(print5){
			System.out.println("\nSubtopologies, Leaves, Inner nodes");
		              }
			for(int i=0; i<m2; i++){
					if(subtopologies2[i] != null){
						if(print5){
						System.out.println(i+"   "+ subtrees2[i]+"   "+subtopologies2[i]
						+"   "+ Leaves2[i]+"   "+Inner2[i]);
				                          }
				     }			
			       }
			boolean recAllowed = comparison(Leaves1, Leaves2, Inner1, Inner2);
			String recombinant = "";
			if(recAllowed){				
                recombinant = recombinationTrees(tree1, tree2);
                if(print5){
        	    System.out.println(
	    	    "Recombinant tree = " + recombinant);
	                       }				
                   }
			else{
			    recombinant = tree1;
				if(print5){
			    System.out.println("Recombination is not allowed");
		                 }				
		            }
			return recombinant;
	 	}  				
			
			/**
			 * Gives every node letter in trees 1 to N-1 a single length again: decoderLengths
			 * keeps the last length read for each letter and insertLengths writes it to all
			 * occurrences. After a subtree swap a node letter can carry different lengths; with
			 * "b:4.0" early and "b:2.0" later in the string, both become b:2.0.
			 */
			public static void correction(){
			
				for(int i=1;i<N;i++){  
				decoderLengths(newTrees[i]);         //gets data of newTrees[i]    
				String topo = deleteLengths(newTrees[i]);	//separates its topology                  
				newTrees[i] = insertLengths(topo);
								}
					}                              // end of correction
		
			/**
			 * Slot 0 is kept; each other individual i is paired with a different random j and
			 * replaced by recombinationMaster of their trees, which returns tree i unchanged when
			 * no subtree pair matches. Partners are read from trees, so already-recombined slots
			 * do not feed later pairs. correction runs over all slots after every pair.
			 */
			public static void recombination(){
				
				if(print5){
				System.out.println("\n====RECOMBINATION \n");			
						}
					
				newTrees[0] = trees[0]; 
				for(int i=1;i<N;i++){  
					int j = i;
					String t1 = ""; String t2 = "";
					// j starts equal to i, so at least one draw happens and the loop ends only on
					// a different index; N must be at least 2.
					while(i == j ){
					  j = r.nextInt(N);}
						if(print5){
					System.out.println("\n==RECOMBINATION OF INDIVIDUALS "+ i + " and "+j);}
					t1 = trees[i]; t2 = trees[j];					
					newTrees[i] = recombinationMaster(t1, t2);					
					correction(); 					
				}   
	    		if(print5){	    				    		
	    		System.out.println("Recombination output");}
				for(int i=0;i<N;i++){  
					trees[i] = newTrees[i];
		    		if(print5){
		 			System.out.println(trees[i]);}
		    	}		
			}                                 // end of recombination								

            /**
             * Runs the generation loop, then reports. Each generation keeps this order:
             * selectiveCloning reads the fitness and best index left by the previous scoring,
             * mutation and recombination pass the population through newTrees and trees, and
             * assessFitnesses and scaleFitnesses score it for the next round. The loop stops after
             * numberOfGenerations-1 generations or once a perfect fit clears workDone.
             */
            private static void evolution(){
            	
				for(int i=1; i<numberOfGenerations & workDone; i++){    //workDone is initially true
					generation = i;
					if(i %lapse == 0){
						print8 = true;                 // prints best tree every (lapse)generations
					}
					else{
						print8 = false;
						}
	 				if(print8) {
	 				System.out.println("\n===GENERATION  = "+i);
	 					}
				selectiveCloning();
				mutation();                         // offspring is mutated
				recombination();                   
				assessFitnesses();  
				scaleFitnesses();
				}
							
	        bestTopology = simplify(deleteLengths(bestTree));
           	        title1 = "Target tree = "+targetTree ;
                 	title2 = "Best     tree = "+bestTree;
                 	title3 = "Error = Distance from matrix of best fitting tree to "+
                 	" target matrix = "+bestDistance;                 	
                 	// associatedMatrix reads the shared length arrays, so the best tree is decoded
                 	// first.
                 	decoderLengths(bestTree);
                    double [][] M = associatedMatrix(bestTree);
                    // DrawBiTree18 is an inner class, so it is created through the outer instance.
                    draw = newContentPane.new DrawBiTree18(); 
     				draw.setLocation(500, 100);
                    draw.createAndShowGUI();

			 			if(!workDone){
			 			System.out.println("\n \nSOLUTION HAS BEEN FOUND: "+
			 			"\nat generation "+ generation);}
			 			
  	                	System.out.println("\nSummary at "+
	                	" generation "+ generation+
  	                	"\nTarget tree   = " +"\n"+targetTree + 
                     	" \nBest tree = " +"\n"+bestTree+
                    " \nDistance to target = "+bestDistance+
                    " \nBest distance at initialization = "+ distance0+
                  	"\nTarget topology = "+"\n"+targetTopology +
                    "\nBest topology = " +"\n"+bestTopology);                 	
         			printMatrix(M, "Distance matrix associated to best tree");				
        			printMatrix(targetMatrix, "Target distance matrix");
      			}  // end of evolution

               //each topology has best tree in bestTreeOfTopology 
            public static int findTheBest(String tree){

            	// Returns the first index below indexOfTopologies whose stored tree has the same
            	// node-free form as tree, or -1 when none matches.
            	String selectedTopology = simplify(tree);
            	String thisTopology = "";
            	String thisTree = "";
            	int bestPosition = -1;
         		for(int i=0; i<indexOfTopologies; i++){
         			thisTree = bestTreeOfTopology[i];
         			thisTopology = simplify(thisTree);
         			if(selectedTopology.equals(thisTopology)){
         				bestPosition = i;
         				return bestPosition;
         			}         					
    		    } 
     			return bestPosition;                                   // bestTree not found
            	}

  
    /**
     * Turns a string with binary addresses into Record pairs: the 0 and 1 digits seen since the
     * last leaf become the address stored before that leaf. Example: "0A1B" gives "0", "A", "1",
     * "B" and lastUsedPosition 4.
     */
    public static void makeInput(String bTree){

    	if(print){
        	System.out.println("bTree at makeInput ////// "+bTree);
        }
    	int counter = 0;
       	int l = bTree.length();
       	String thisChar = "";        		
               	String address = "";
       	String binNumbers = "01";
       	for(int i=0; i<l ; i++){                                     // creates pairs [address+leaf]
       		thisChar = ""+bTree.charAt(i);
       		if(binNumbers.contains(thisChar)){
           			address = address + thisChar;                                            
                              	 }
       		if(leaves.contains(thisChar))  {
       			Record[counter] =  address;
       			counter++;
       			Record[counter] = thisChar;
       			counter++;
       			address = ""; 
       		}
       	}
       	if(print){
       		for(int i=0; i<counter ; i=i+2){
           		System.out.println(Record[i]+" bbbb "+ Record[i+1]);
           	} 
       	}
       	lastUsedPosition = counter;
       		if(print){
       		System.out.println("lastUsedPosition ==== "+lastUsedPosition);
       	}
    }	

    // reverses a string    
    private static String reverser(String word) { 
               // findPaths uses it to scan leftwards from a leaf, and matrixBuilder to turn a
               // leaf-to-root path into a root-to-leaf path.
               return new StringBuilder(word).reverse().toString();}

    /**
     * Prepares a quasi-binary tree for findPaths: removes lengths, then drops every + or - lying
     * between a leaf and the next node letter, keeping the signs that precede each leaf. Example:
     * "((++A:1.0+a:2.0,+-B" becomes "((++Aa,+-B".
     */
    private static String cleanTree (String 	tree){
    	
    	if(print2){
			System.out.println("Input tree at cleanTree = \n "+ tree);
	          }    	
    	String treeClean = "";    	    		   		
       	String numeric = ".:0123456789";
       	String plusMinus = "+-";
   		String thisChar = "";
   		boolean leaf = false;
   		int l = tree.length();
     	for(int i=0; i<l; i++){
    		thisChar = ""+tree.charAt(i);	    		
    		if(!numeric.contains(thisChar)){
    			treeClean = treeClean + thisChar;
    	   }
        }
     	if(print2){
			System.out.println("Tree without numerics = \n"+ treeClean);
	          }
    	l = treeClean.length();
      	String treeOut = "";
     	for(int i=0; i<l; i++){
    		thisChar = ""+treeClean.charAt(i);	    		
    		if(leaves.contains(thisChar)){
    		   leaf = true;	
    	   }    		
    		if( !(leaf & plusMinus.contains(thisChar)) ){
    			treeOut = treeOut + thisChar;
    		}
    		if(internalNodes.contains(thisChar)){
    			leaf = false;
    		}
     	}	
     	if(print2){
			System.out.println("Tree at output of cleanTree = \n"+ treeOut);
	          }    	     	
    	return treeOut;
    }                          //end of cleanTree
                   
    /**
     * For each leaf in the tree, sets Paths[k] to the leaf, its node letter, further node letters
     * toward root a, and the first sign of the leaf's address. The address is the run of + and -
     * just before the leaf, read from the reversed string; its length is the leaf's level. If the
     * leaf's node is not a, the scan goes right, adding each node whose own address is shorter
     * than the current level, until a. "((++Aa,+-Ba),-Ca)" gives "Aa+", "Ba+" and "Ca-". Absent
     * leaves keep their old entry.
     */
    private static void findPaths(String tree){  //follows path backwards
       	if(print2){                                                                          
			System.out.println("Input tree at findPaths = \n"+ tree); 
    	}       	                          
       	int l = tree.length();
       	String plusMinus = "+-";                       
       	String path = "";
       	int level = 0;    	                                                                          
    	String treeReversed = reverser(tree);  //starting at leaf, search to left and up
       	if(print2){                                                                          
		System.out.println("Reversed tree = " +treeReversed); 
	      }	
       	for(int k=0;k<numberOfLeaves;k++){
       		String leaf = ""+leaves.charAt(k);	    		
    		int position = treeReversed.indexOf(leaf);    		
    		if(position> -1){
             	if(print2){                                                                          
    			System.out.println("\nLeaf = " + leaf);
                }	
      			String address = "";
    			boolean go = true;
    			for(int i=position+1; i<l & go; i++){                          
        	   		String thisChar = ""+treeReversed.charAt(i); 
	        		if(plusMinus.contains(thisChar)){		           			
	            		address = thisChar + address;	            	       		    
        	   		    }		
        	   		else{ go = false;}
        	   		}	
    			level = address.length();
			 	if(print2){                                                                          
    			System.out.println("LeafAddressLevel  = " + leaf+address+level);                                                                
				}
			 	String branch = ""+address.charAt(0);  //to find location of node
			 	position = tree.indexOf(leaf);
			 	String previousChar = ""+tree.charAt(position);
			 	String nextChar = ""+tree.charAt(position+1);				 			 		
				path = leaf + nextChar;                   //leaf + its node as first element                   					
			 	go = true;
				if(nextChar.contentEquals("a")){
    	            path = path + branch;
					if(print){                                                                          
    	            System.out.println("Path short = " + path);
    	              } 					
				        }
    		   else{
    			  String iChar = "";
    			  for(int i=position+2; i<l & go; i++){
						iChar = ""+tree.charAt(i);
						int newLevel = 0;			
						if(internalNodes.contains(iChar)){   //level is investigated to deal with shortest paths 			           				   
							if(iChar.contentEquals("a")){
								path = path + iChar;
								go = false;}                 // path finishes at a  
							else{
	                         if(print){                                                                          
	        		    	System.out.println("Internal node not a) = " + iChar);
	                            }					
								// rP is the index of the same character in the reversed string, so
								// signs read from rP+1 onward are those just before this node in
								// the tree.
								int rP = l - i - 1;              // REVERSED POSITION
								String nextNewChar = ""+ treeReversed.charAt(rP+1);	
								if(plusMinus.contains(nextNewChar)){
	    	                        if(print){                                                                          
	    		                    System.out.println("next candidate = " + iChar);
	    	                             }							
									String addressNew = "";
									String thatChar = "";                              
									boolean go2 = true;                      
									for(int j=rP+1; j<l & go2; j++){                          
	    		           	            thatChar = ""+ treeReversed.charAt(j);	    		    
								        if(plusMinus.contains(thatChar)){		           			
	    	                                addressNew = thatChar + addressNew;	            	       		    
	    	                    	           }		
        	   		                    else{ go2 = false;}
								        } 
		                            if(print){                                                                          
						    	    System.out.println("AddressNew " + iChar + addressNew);                                                                
							         }		
		                            newLevel = addressNew.length();
		                            if(	(newLevel < level) & 
						         	 !nextChar.contentEquals(iChar)){
		                            	path = path + iChar;	
		                            	level = newLevel;
			                            if(print){                                                                          
					    	            System.out.println("Path newLevel= " + path);
								        }	
	             				 }
		       					}
	        		          }							
                 	  }                      
                   	  		}
	   		      path = path + branch;                     //end at leaf of path 		
			   }
		  if(print2){                                                                          
           		System.out.println("Path completed  = " + path);
		           }        		       		
	      Paths[k] = path;	
	   }
	 }
	}
  
    /**
     * Removes lengths and the signs after leaves, then fills Paths; matrixBuilder must run after
     * it.
     */
    private static void pathFinder( String tree){    		
	    String tree2 = cleanTree(tree);
	    findPaths(tree2);        //assigns paths to objects.   
	}

    /**
     * Simplifies the joined path of two leaves by repeatedly deleting pairs of equal adjacent
     * characters, which cancels the part the two root-ward paths share, then collapses "a+-a" or
     * "a-+a" to a. Example: "Aa++aB" loses "++" and then "aa", leaving "AB"; "Aa+-aC" has no equal
     * pair and becomes "AaC".
     */
    private static String grammar( String path){
    	    	    		
          int n = path.length();
           String thisChar = "";
           String nextChar = "";
    	   String oldPath = path;
    	   String plusMinus = "a+-a";
    	   String minusPlus = "a-+a";
    	   String two = "";
    	   int N = path.length();
    	   	   
    	   // As many passes run as the original length, each scanning from the second character;
    	   // the inner loop re-reads the length after each step because deletions shorten the
    	   // path.
    	   for(int j=1; j<N; j++){
    	   for(int i=1; i<n-1;n=path.length()){             //length varies
     		thisChar = ""+path.charAt(i);
			nextChar = ""+path.charAt(i+1);
			two = thisChar+nextChar;	        				
			if(thisChar.contentEquals(nextChar)){
			    i+=2;
				path = path.replace(two,"");   // deletes 2 contiguous equal links
			}
			else{ i++;}
			}               //end of internal loop
		}    	   
    	  if(path.contains(plusMinus)){
    		  path = path.replace(plusMinus,"a");                       // collapses a+-a to a
    	  }
    	  if(path.contains(minusPlus)){
    		  path = path.replace(minusPlus,"a");                       // collapses a-+a to a
    	  }
          if(print2){                                                                          
    	  System.out.println("input = "+oldPath +" output = "+ path);
              }
		  return path;
    	                                   }

    /**
     * Builds the leaf-by-leaf matrix from Paths and the shared lengths: for leaves i and j it
     * joins the path of i with the reversed path of j, simplifies it with grammar, and sums the
     * first leaf's length, the length of every node letter between and the last leaf's length.
     * With A = 1, B = 3, C = 4 and a = 2 on "((Aa,Ba),Ca)", A to B gives "AB", distance 4, and A
     * to C gives "AaC", distance 7. The diagonal is 0.
     */
    private static double[][] matrixBuilder(){	    	
	    	double[][] M = new double [numberOfLeaves][numberOfLeaves]; 
	    	String pathLeafToa = "";
	    	String pathaToLeaf = "";
	   	    String pathLeafiToLeafj = "";
            String innerNode = "";
	    	for(int i=0; i<numberOfLeaves; i++){
	    		for(int j=0; j<numberOfLeaves; j++){
	    			
	        		pathLeafToa = Paths[i];                         //obtains leaf-to-a path 
	    			pathaToLeaf = reverser(Paths[j]) ;               //a-to-leaf path
	   	    	    pathLeafiToLeafj = pathLeafToa + pathaToLeaf;    //path from leaf i to leaf j
	    	    	
	    	    	pathLeafiToLeafj = grammar(pathLeafiToLeafj);      //grammar simplifies redundancies
	      	    	if(i != j){ 
 	    	    	String leaf = ""+pathLeafiToLeafj.charAt(0);
	  	    		int p = leaves.indexOf(leaf);
	   	    		double distance = lengthsLeaves[p];
	   	    		int n = pathLeafiToLeafj.length();
	   	    		for(int k=1; k<n-1; k++){
		   	    		innerNode = "" + pathLeafiToLeafj.charAt(k);
		   	    		p =   internalNodes.indexOf( innerNode );
		   	    		distance +=  lengthsInnerLinks[p];
	   	    		}	  	    		
	   	    		leaf = "" + pathLeafiToLeafj.charAt(n-1);
	   	    		p =  leaves.indexOf(leaf);	    		
  	    	    	distance += lengthsLeaves[p];
	    	    	M[i][j] = distance;
	    	    	}
	    	    	else { M[i][j] = 0; }
	    		}
	    	}
			return M;
	    }
    
    /**
     * Rewrites a tree with lengths so each leaf and node letter is preceded by a sign address:
     * each '(' appends +, a comma after a length appends -, a ')' before a comma turns the last
     * sign into -, and a node letter drops the last sign, using + when none is left. Lengths are
     * copied. Example: "((A:1.0a:2.0,B:3.0a:2.0),C:4.0a:2.0)" becomes
     * "((++A:1.0+a:2.0,+-B:3.0+a:2.0),-C:4.0+a:2.0)".
     */
    private static String toQuasiBinaryInner(String tree){
	    	if(print2){                                                                          
	    	System.out.println("Input tree at toQuasiBinaryInner = \n"+ tree);
	               }
	    	
	    	String treeToBi = "";
	    	String numeric = ".:0123456789";  
	        String address = ""; 
	        String content = "";
	        String thisChar = ""; 
	        String nextChar = ""; 
	        String previousChar = ""; 
	        int l = tree.length();             
	        for(int i=0; i<l; i++){
	        	thisChar = ""+tree.charAt(i);
	        	if(i < l-1){
	        		nextChar = ""+tree.charAt(i+1);
	        	}
	        	else{nextChar = "end";}
	        	if(i > 0){
	        		previousChar = ""+tree.charAt(i-1);
	        	}
	        	else{previousChar = "start";}
	        	if(thisChar.contentEquals("(") ){	        		
	        		content = content + thisChar;
	        	    address = address + '+';  // ( is marked with + always
				    if(print){                                                                          
	                System.out.println("Address = " + address);                                                                
					         }	        		
	        		}	        		
	        	if(leaves.contains(thisChar)){
	        		treeToBi = treeToBi + content+ address + thisChar;
	        		content = ""; 
	        	}
		        if(numeric.contains(thisChar)){	
		        		treeToBi = treeToBi + thisChar;
			        }
		        if(internalNodes.contains(thisChar)){	
		        	int m = address.length();
		        	if(m > 0){
        	    		address = address.substring(0, m-1);               // deletes last sign
		        	}
		        	if(address.contentEquals("")){
		        		address = "+";  
		        		}
		        		treeToBi = treeToBi + address + thisChar;
		                }
	        	if(thisChar.contentEquals(",") ){	        		
	        		treeToBi = treeToBi + thisChar;
					if(print){                                                                          
		        	System.out.println("Address at ,1   = " +address);                                                                
					}	        		
	        	    if(numeric.contains(previousChar)){
	        		   address = address + '-';  // binary , is marked with -
			        }					
   					if(print){                                                                          
		            System.out.println("Address at ,2   = " +address);                                                                
						 }		        		
	        	}		        		
	        	if(thisChar.contentEquals(")") ){	        		
	        		treeToBi = treeToBi + thisChar;
	        		if(nextChar.contentEquals(",")){
	        			int m = address.length();
	        			if(m > 0){
	        				address = address.substring(0, m-1) + "-"; 
	        			}
	        		}
	        	}	        					
	        }
        return treeToBi;
	}
	

    //makeInputInner for pseudo-Newick notation (which allows leaves depending on leaves)
	    public static void makeInputInner(String bTree){
	                                                     
	    	// Splits a quasi-binary tree into Record pairs for drawing: the signs since the last
	    	// letter form the address, followed by the leaf or node letter with its length
	    	// appended. Example: "((++A:1.0+a:2.0," gives "++", "A:1.0", "+", "a:2.0".
	    	int counter = 0;
	       	int l = bTree.length();
	       	String thisChar = "";        		
	               	String address = "";
	       	String binNumbers = "+-";
	       	String numeric = ".:0123456789";
	       	for(int i=0; i<l ; i++){                                     // creates pairs [address+leaf or node]
	       		thisChar = ""+bTree.charAt(i);
	       		if(binNumbers.contains(thisChar)){
	           			address = address + thisChar;                                            
	                              	 }
	       		if(leaves.contains(thisChar))  {
	       			Record[counter] =  address;
	       			counter++;
	       			Record[counter] = thisChar;
	       			counter++;
	       			address = ""; 
	       		}
	       		if(internalNodes.contains(thisChar))  {
	       			Record[counter] =  address;
	       			counter++;
	       			Record[counter] = thisChar;
	       			counter++;
	       			address = ""; 
	       		}
	       		if(numeric.contains(thisChar)){
	       			Record[counter-1] += thisChar;	       				                // Record displays numbers
	       		}	       		
	       	}
	       	if(print){
	       		for(int i=0; i<counter ; i=i+2){
	           		System.out.println(Record[i]+" bbbb "+ Record[i+1]);
	           	} 
	       	}
	       	lastUsedPosition = counter;
	       		if(print){
	       		System.out.println("lastUsedPosition ==== "+lastUsedPosition);
	       	}
	    }
	
    /**
     * Prints the matrix with leaf letters as row and column headers, so it needs at most 26 rows.
     */
    private static void printMatrix(double[][] Matrix, String title){
	    	
			System.out.println("\n"+title);
			int m = Matrix.length;	    		
			System.out.print("\t");
			for(int j=0; j < m; j++){	    	
				System.out.print(leaves.charAt(j) + "\t");
				}
				System.out.println();
			for(int i=0; i < m; i++){	    	
				System.out.print(leaves.charAt(i) + "\t");
		    	for(int j=0; j<m; j++){
					System.out.print(Matrix[i][j] + "\t");
	            }
	     	   System.out.println();
			}		 	
	    }
   		
	    /**
	     * Builds a tree's distance matrix and also refills Record for drawing: quasi-binary
	     * addresses, Record pairs, paths, then matrixBuilder. It reads the current shared lengths,
	     * so the tree's lengths must be decoded or generated first.
	     */
	    public static double[][] associatedMatrix(String tree){     //tree = ((Ma,Na)u,Oa)0                 
			
			String bTree = toQuasiBinaryInner(tree);                                 		
							
			if(print2){                                                                          
			System.out.println("Input tree  at translate = "+ tree); 
			System.out.println("Selected tree in pseudo-Newick's notation = \n" 
			 + simplify(tree));                                     //tree with letters of inner nodes
			System.out.println("Tree in quasi-binary notation: \n"+ bTree );
	    	                         }           		
			makeInputInner(bTree);
			pathFinder(bTree);  						
			double[][] M = matrixBuilder();
			
			return M;
	    }
	    
	    /**
	     * Sums absolute differences over the upper triangle of the first n rows and columns, so
	     * each leaf pair counts once: matrices differing by 2 at (A,B) and 1 at (B,C) give 3.
	     */
	    private static double absDistance(int n, double[][] M1, double[][] M2){
	    	
	    	double abs = 0;
	    	for(int i=0;i<n;i++){
	    		for(int j=i+1;j<n;j++){
	    			abs+= Math.abs(M1[i][j] - M2[i][j]); 	    					    			
	    		}    //j
	    	}	    //i
	    	return abs;
	    }     //absDistance
	    
		/**
		 * Same steps as associatedMatrix without filling Record; assessFitnesses scores every
		 * individual with it.
		 */
		private static double[][] distanceMatrix(String tree){
		
			String s = toQuasiBinaryInner(tree);
            if(print4){
				System.out.println( "\n Tree = " + s);                            
		            }
			pathFinder(s);                                               //assigns paths to objects. 
			double[][] M = matrixBuilder();
			return M;
			
		}
	
	    /**
	     * Panel showing the target tree, unless a matrix was given, and the best tree, with three
	     * title lines underneath; it reads the finished static results, so evolution builds it
	     * after the loop.
	     */
	    class DrawBiTree18 extends JPanel {
				
		    private static final long serialVersionUID = 1L;

        	private JPanel drawingPane38;
     
	    	JScrollPane scroller;
	    	int verticalSize;
			int horizontalSize;
			int scale = 1;
			int horizontalLength = 30;
			int verticalLength = 10;
			String NwTree = "";             
		    boolean print = false;
	    	int [] yCoordinate = new int[1000] ;
	    	int maxValueOfY = 0;
	    	int minValueOfY = 100000;	    	
            JLabel instruct1, instruct2, instruct3;            
	    	
			/**
			 * The labels read title1 to title3 when the panel is constructed, so those titles must
			 * be set beforehand.
			 */
			public DrawBiTree18() {
				super(new BorderLayout());
			    JPanel instructionPanel = new JPanel(new GridLayout(0, 1)); 
                instruct1 = new JLabel(title1);
                instruct2 = new JLabel(title2);
                instruct3 = new JLabel(title3);                
  				instructionPanel.setFocusable(true);
  				instructionPanel.add(instruct1);
  				instructionPanel.add(instruct2);
  				instructionPanel.add(instruct3);
                drawingPane38 = new drawingPane38();
                drawingPane38.setBackground(Color.white);
                JScrollPane scroller = new JScrollPane(drawingPane38);
                scroller.setPreferredSize(new Dimension(500, 900));
  				scroller.revalidate();                       // make scroller's pane recompute its layout 			            
  				add(instructionPanel, BorderLayout.PAGE_END);
                add(scroller, BorderLayout.CENTER);		
			    }
			                     								
						/**
						 * Draws each tree from Record as step lines: every address sign moves the
						 * pen up or down and one step right, halving the vertical step each time,
						 * so deeper entries end closer together.
						 */
						class drawingPane38 extends JPanel { 
			
							private static final long serialVersionUID = 1L;
	
							int centerX = 1;             //defines the origin 
							int centerY = 1;  
							Dimension center = new Dimension(centerX,centerY);                           
							int x00;
                            int y00;
                            int x11;
                            int y11;
                            int H;                        //"horizontal" and "vertical" inside method
                            int V;
                            String path = "";                          
                            char direction;
	   						int xMax = 0;
	   						/**
	   						 * While true, DrawTree3 records the right edge of the first tree
	   						 * drawn, so the second tree can be placed to its right.
	   						 */
	   						boolean first = true;
	    
							/**
							 * Derives step sizes and canvas size from the font and leaf count,
							 * sets the preferred size so the scroller can cover the drawing, and
							 * places the origins x00,y00 and x11,y11 one horizontal step apart. It
							 * also sets verticalLength to twice verticalSize, which later V values
							 * are computed from.
							 */
							private void sizeOfTree(Graphics2D g2d){
								
								Font font = g2d.getFont();
								FontMetrics metrics = g2d.getFontMetrics(font);
								int lengthText = metrics.stringWidth("Aa") + 2;
								int hgt = metrics.getHeight() + 8;                      
							
								if(print){
								System.out.println("height of letters = "+hgt);
								}								
								H = scale * horizontalLength;
								V = scale * verticalLength;
								horizontalSize = lengthText + H * numberOfLeaves;
								verticalSize = hgt * numberOfLeaves ;
																
								Dimension area = new Dimension(horizontalSize, 20*verticalSize);                            // to stretch area if needed
								drawingPane38.setPreferredSize(area);
								drawingPane38.revalidate();                                            // to recompute layout for scroller  
								verticalLength = 2 * verticalSize;                                       // change to stretch
								 
								x00 = scale * centerX;
								y00 = scale * centerY + (verticalSize - 600);
							 
								x11 = x00 +  scale * horizontalLength;
								y11 = y00;
																						
								}          //method end
                            
							/**
							 * For each Record pair, follows the address from center: + moves up by
							 * V and - down, a vertical then a horizontal segment of width H is
							 * drawn, and V halves after each sign. y values are flipped against
							 * verticalSize because screen y grows downwards. With V = 40 the
							 * address "+-" rises 40 and then falls 20.
							 */
							private void DrawTree3(Graphics2D g2d, Dimension center){
								
	     						if(print){
	    						System.out.println("LastUsedPosition at DrawTree3=  "+ lastUsedPosition);
	   							}
		                        int i, j; 		        	
								for(i=0; i<lastUsedPosition; i=i+2){
							    	path = Record[i];                         //pairs path+leaf    
							        if(print){ 
								    System.out.println(i + " Path = " + path);
								     }	   
					                	    	
   								    Dimension newCenter = new Dimension(center.width,center.height);                                        
   								    V = scale * verticalLength;
                               
								    for(j=0; j<path.length(); j++){    
								    direction = path.charAt(j);

								    	int x0 = newCenter.width;
								    	int y0 = newCenter.height;
								        int x1 = x0;                                             //only vertical segments
								        int y1;
								        if(direction == '+'){ 
								        	y1 = y0 + V;
								        	newCenter.height += V; }
								        else{
									        y1 = y0 - V;
									        newCenter.height -= V;
								        	}	
								        g2d.drawLine(x0, verticalSize - y0, x1, verticalSize - y1);   // uses reverse position (+ for cartesian)					       
								        g2d.drawLine(x1, verticalSize - y1, x1 + H, verticalSize - y1);     //draws horizontal lines                           
								        if(verticalSize - y1 > maxValueOfY){	maxValueOfY = verticalSize - y1; }
								        if(verticalSize - y1 < minValueOfY){	minValueOfY = verticalSize - y1; }								        
								        newCenter.width += H;
								        V = V/2;
								        if(first){
								        if(xMax < x1 + H){ xMax = x1 + H;}
								             }
								         }                       
								}	 
							}
	
							/**
							 * Walks each address as DrawTree3 does but without drawing lines, then
							 * writes the label, such as "A:1.0", just past the end point.
							 */
							private void drawStrings(Graphics2D g2d, Dimension center){
							int counter = 0;                  
							yCoordinate[counter] = verticalSize - y00;      
	      					for(int i=0; i<lastUsedPosition; i=i+2){ 
							   path = Record[i];                         //pairs path+ string
							   String s = Record[i+1];   
								
								Dimension target = new Dimension(center.width,center.height);                                              
								V = scale * verticalLength;
								
								for(int j=0; j<path.length(); j++) {
									direction = path.charAt(j);								
									if(direction == '+'){ 
										target.height += V; }
								    else{ target.height -= V; }								 
									target.width += H;                                          
								    V = V/2;								   
									}
								g2d.drawString(s, target.width+1, verticalSize - target.height-1);
								yCoordinate[counter] = verticalSize - target.height -4;
								counter++;								
								}
							}
	
							/**
							 * Draws the target tree and then the best tree to its right, or only
							 * the best tree when a matrix was given. Before each drawing the
							 * tree's lengths are decoded and associatedMatrix is called so Record
							 * holds that tree's entries, because Record and the length arrays hold
							 * one tree at a time.
							 */
							private void drawBasic(Graphics2D g2d){
							g2d.setColor(Color.red); 
						    sizeOfTree(g2d);                 // sets the width of the tree
						    
						    if (inputMatrix){
						    xMax = 0;                      // only best tree is drawn
						    	               }
						    else{
						    decoderLengths(targetTree);       // decodes lengths of the tree
						    associatedMatrix(targetTree);
						    center = new Dimension(x11,y11);
						    DrawTree3(g2d, center);                 	    	
						    center = new Dimension(x00,y00);

						    drawStrings(g2d, center);
						    first = false;
								             }
						    
						    if (inputMatrix){
							    decoderLengths(bestTree);       // decodes lengths of the tree
							    associatedMatrix(bestTree);
							    center = new Dimension(x11,y11);
							    DrawTree3(g2d, center);                 	    	
							    center = new Dimension(x00,y00);
							    drawStrings(g2d, center);
									             }
							else{
							    decoderLengths(bestTree);       // decodes lengths of the tree
							    associatedMatrix(bestTree);
							    // xMax, set while the target was drawn, shifts the best tree to
							    // its right.
							    center = new Dimension(xMax + 30,y11);
							    DrawTree3(g2d, center);                 	    	
							    center = new Dimension(xMax - scale * horizontalLength + 30 ,y00);
							    drawStrings(g2d, center);
								        }							            
						    }

							@Override
							protected void paintComponent(Graphics g) {
								super.paintComponent(g);
								Graphics2D g2d = (Graphics2D) g;
								Font font = new Font("Arial", Font.PLAIN, 12);
								g2d.setFont(font);
								g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
								RenderingHints.VALUE_ANTIALIAS_ON);
	
							drawBasic(g2d);
							
							}
							}
	
				/**
				 * Shows a new DrawBiTree18, not this instance, in a frame placed where evolution
				 * placed this panel (500, 100); closing the frame disposes only that window.
				 */
				void createAndShowGUI() {
				
				JFrame frame = new JFrame(titleFrame);
			
				 frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				
				JComponent newContentPane = new DrawBiTree18();
				
				newContentPane.setOpaque(true); 						
				
				frame.setContentPane(newContentPane);
				
				frame.pack();
				
				frame.setLocation(getLocation()); // where the caller placed this panel
				frame.setVisible(true);
								
				} 
	
	}  // end of DrawBiTree18
            
	}          // end of EvolFull10
