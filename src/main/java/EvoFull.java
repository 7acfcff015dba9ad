import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The class is both the content panel holding the Visualize button and the holder of all static
 * state for the search; nearly every method reads or writes the static fields below, so a method
 * only works after the methods that fill those fields have run.
 */
public class EvoFull  extends JPanel implements  ActionListener {	
	private static final long serialVersionUID = 1L;
	
	/**
	 * When true, main checks targetMatrix and uses it as given; when false, targetMatrix is
	 * replaced by the matrix of a random tree with 3 + nAdditionalLeaves leaves.
	 */
	private  static boolean  inputMatrix = false;	
	
	/**
	 * Rows and columns follow the leaf letters, so entry [0][1] is the target distance between
	 * leaves A and B.
	 */
	private  static double[][] targetMatrix  = {
			   {0,8,3,14,10,12},
			   {8,0,9,10,6,8},
			   {3,9,0,15,11,13},
			   {14,10,15,0,10,8},
			   {10,6,11,10,0,8},
			   {12,8,13,8,8,0}
	};      
	
	private static int numberOfLeaves;
	/**
	 * Every generated topology starts from this seed: leaves A, B and C, each followed by internal
	 * node a. In this link notation each leaf, and each closing parenthesis of a subtree, is
	 * followed by the lowercase letter of the internal node its link leads to.
	 */
	private static String seed="((Aa,Ba),Ca)";
	private static int distance0;    	/* initial distance to target */
	
	/**
	 * A letter's position in these two strings is its index into lengthsLeaves, lengthsInnerLinks,
	 * Paths and the matrix rows, so 'C' and 'c' both map to index 2.
	 */
	private static String leaves =        "ABCDEFGHIJKLMNOPQRSTUVWXYZ";	
	private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
	/**
	 * Index of the most recently added leaf, with nextIntNodeIndex for its node. generateChild
	 * increments both before using them and deleteLastLeaf reads and then decrements them, so
	 * between calls they must name the last leaf and node added to the full topology. Starting at
	 * 2 and 0 makes the first added leaf D with node b.
	 */
	private static int nextLeafIndex=2;
	private static int nextIntNodeIndex=0;
	private static int maxNumberOfLeaves = leaves.length();
	private static int nUndoRedo = 0;
	
	private static boolean print1 = false;
	private static String original = "";
	
	/**
	 * numberOfLeaves is derived as 3 plus this value, and mutation draws its undo count from it,
	 * so it must be at least 1.
	 */
	private static int nAdditionalLeaves = 3;
		
	/**
	 * Population size; it also sizes the arrays that record topologies, so at most N distinct
	 * topologies are ever recorded and listed.
	 */
	private static int N = 50;
	/**
	 * evolution counts generations from 1 up to this value minus one.
	 */
	private static int numberOfGenerations = 50000001;
	private static long generation= 0;
	/**
	 * Probability, per link, that mutateLengths redraws that link's length.
	 */
	private static double m = .5;    	/* mutation rate    */
	/**
	 * Progress is printed once every lapse generations.
	 */
	private static int lapse = 1000;

		
	/**
	 * makeInputInner fills this with alternating entries, an address of '+' and '-' signs and then
	 * a letter label with its length, and the drawing pane reads it up to lastUsedPosition.
	 */
	private static String[] Record = new String[20*N];
	private static int indexOfTopologies;
	private static String[] topologies = new String[N];   /* set of topologies */
	private static String[] trees = new String[N];
	private static String[] newTrees = new String[N];
	
	/**
	 * bestFitting[k] and bestTreeOfTopology[k] describe the k-th recorded topology;
	 * indexOfTopologies counts the slots in use.
	 */
	private static double[] bestFitting = new double[N];
	private static String[] bestTreeOfTopology = new String[N];   /* set of trees of different topologies */	
	private static int lastUsedPosition;
	
	private static String selectedTree = "";	
	private static DynamicTree15 treePanel;
	private static String VISUALIZE_COMMAND = "Visualize";
	
	/**
	 * Length of the link from each leaf to its node and from each internal node to its parent,
	 * indexed by letter position; insertLengths writes these into trees, decoderLengths reads them
	 * back and matrixBuilder sums them.
	 */
	private static int[] lengthsLeaves =      new int[maxNumberOfLeaves];  /* lengths of the leaf links */
	private static int[] lengthsInnerLinks =  new int[maxNumberOfLeaves];  /* lengths of the inner links */
	private static Random r = new Random(); 
	/**
	 * Freshly drawn lengths lie in 1 to maxLength-1 and mutated lengths in 0 to maxLength-1;
	 * isMatrixDistanceMatrix resets this from an input matrix.
	 */
	private static int maxLength = 10;
	
	/**
	 * Paths[k] is the path string that findPaths builds for leaf k and matrixBuilder combines.
	 */
	private static String[] Paths = new String[maxNumberOfLeaves];
	private static String targetTree;     /* Tree with link lenghts */
	private static double[] distance = new double[N];  
	private static double[] fitness = new double[N];
	private static int best;
	private static String bestTree = "";
	
	private static boolean print = false;
	private static boolean print2 = false;
	private static boolean print3 = false;
	private static boolean print4 = false;
	private static boolean print5 = false;
	private static boolean print6 = false;
	private static boolean print7 = true;
	
	private static String titleFrame = "";
	private static String title1 = ""; 
	private static String title2 = "";
	/**
	 * Created during class initialisation, so the constructor runs before main and may only rely
	 * on static fields declared above this line; it also assigns treePanel. DrawBiTree12 objects
	 * are created through this instance, since that class is an inner class.
	 */
	private static EvoFull  newContentPane = new EvoFull();
	/**
	 * Number of parenthesised substrings found by the most recent subtopologies call.
	 */
	private static int counterSubtop;
	
    public  EvoFull() {      
    	super(new BorderLayout());
    	// The instruction label and the button share the bottom panel, while the topology list
    	// fills the centre.
    	JPanel instructionPanel = new JPanel(new GridLayout(0, 1));
    	
    	JLabel instructions1 = new JLabel("Select  a tree and click the Visualize button.");
   		instructionPanel.setFocusable(true); 
   		instructionPanel.add(instructions1); 
   		add(instructionPanel, BorderLayout.PAGE_END);
		
		JButton visualizeButton = new JButton("Visualize"); 
		visualizeButton.setActionCommand(VISUALIZE_COMMAND); 
		visualizeButton.addActionListener(this);
		
		// treePanel is static, so the panel created here is the one that assessFitnesses adds
		// topologies to.
		treePanel = new DynamicTree15(); 		
		treePanel.setPreferredSize(new Dimension(700, 800)); 
		
		instructionPanel.add(visualizeButton);
		add(treePanel, BorderLayout.CENTER);
		
	}
    
    public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();		
		if (VISUALIZE_COMMAND.equals(command)){
				// Returns the string held by the selected JTree node, which assessFitnesses stored
				// as a best tree with its lengths removed, or the seed when the root or nothing is
				// selected; a node text edited in the tree is returned as edited.
				selectedTree = treePanel.unveilTree();	
				System.out.println("\nSelected topology in Link notation  after unveilTree() = \n" + selectedTree);  
				
				/* Find the tree of the selected topology with best fitting */					
				int i = findTheBest(selectedTree);
				// findTheBest compares shapes after removing lengths and node letters, so
				// selecting the root returns -1 unless the seed's shape was itself recorded.
				if (i == -1) { System.out.println("No tree has been recorded for this topology."); return; }
				selectedTree = bestTreeOfTopology[i];
				double d = bestFitting[i];
				
				System.out.println(" Best fitting = \n "+ selectedTree);
				System.out.println(" Best distance = \n "+ d);
				
				/* draw the associated tree */						
				decoderLengths(selectedTree);   
                // The decoderLengths call above must come first, because associatedMatrix sums the
                // global length arrays rather than the numbers in the string; associatedMatrix
                // also refills Record, which the drawing window reads.
                double[][] M = associatedMatrix(selectedTree); 
				printMatrix(M, "distance matrix associated to the best tree for this topology");	
								
				// The titles are static fields that the DrawBiTree12 constructor reads, so they
				// must be set before the drawer is created.
				title1 = "Best tree for the topology = "+simplify(selectedTree);
				title2 = "Distance to target = "+Double.toString(d);
			
				// This drawer only serves to call createAndShowGUI, which builds another
				// DrawBiTree12 as the window's content.
				DrawBiTree12 drawer = newContentPane.new DrawBiTree12(); 
				drawer.createAndShowGUI();
	  
		}					
	}

    
	public static void main(String[] args) {
		
/******************************************************************************************************************
 * 
 *   MAIN 
 *     
 ********************************************************************************************************* */

		SwingUtilities.invokeLater(new Runnable() {				
			// Setup, the main window and the whole evolution loop all run inside this Runnable, on
			// the Swing event thread that invokeLater hands it to.
			public void run() {		
				
/* Target tree: quasi-binary tree with random lengths or 
 *                                            the input matrix   */ 
				if (inputMatrix){
					printMatrix(targetMatrix, "Input Matrix");
					// A matrix that fails the check ends the program; one that passes also resets
					// maxLength to just above its largest entry.
					boolean isD =  isMatrixDistanceMatrix(targetMatrix);	
						if(isD) System.out.println("\nMatrix is a distance matrix");
						else  { System.out.println("Matrix is NOT a distance matrix");	System.exit(0); }
					
					numberOfLeaves = targetMatrix.length;
					// Keeps numberOfLeaves equal to 3 plus nAdditionalLeaves; the shown 6x6 matrix
					// gives 3 additional leaves, so the letters run from A to F.
					nAdditionalLeaves = numberOfLeaves -3;
				}			
			    else  {				    	
			    	// With the default of 3 additional leaves the target has 6 leaves, A to F.
			    	numberOfLeaves = 3 + nAdditionalLeaves;
			    	
				    /* Generate target topology and insert lengths */				    	
				    String tree = randomTopology();
										
					/* insert lengths in target tree */
					generateLengths();     
                    
					// Every occurrence of the same internal node letter gets the same length,
					// because insertLengths looks lengths up by letter.
					targetTree = insertLengths(tree);     /* target tree has its lengths   */
					System.out.println("Target tree: each link has its own length = \n" + targetTree + "");  
					
				   	/* Calculate matrix from the target tree */
				    targetMatrix = new double[numberOfLeaves][numberOfLeaves];
				   	targetMatrix = associatedMatrix(targetTree);
				   	printMatrix(targetMatrix, "Target Matrix");				
				    
					/* Check distance between targetMatrix and target tree */	
					double d = absDistance(numberOfLeaves, targetMatrix, targetMatrix);
					System.out.println("\nDistance from target matrix to target = "+d);			
			    }
				    					    
			    createAndShowGUI();
			    System.out.println("\nDefinition: \nDistance to target =  Absolute distance between target matrix  and \nthe distance matrix associated to the tree with lengths of links that \nis the best fitting  of the topology.\nPerfect fitting: distance = 0 \n");			
			    System.out.println("\nNumber of Generations = " +numberOfGenerations);
			    if (print7){			  
			                System.out.println("Number of leaves = "+numberOfLeaves+
               		                           "\nMutation rate = "+m+
                       		                   "\nPopulation size = "+N);
			    }

        		// initialization builds and scores the population at generation 0; evolution then
        		// loops until numberOfGenerations, unless a tree fits exactly, which exits the
        		// program.
        		initialization();
        		evolution();				
		  }	        		
		});
	}


/*******************************************************************************************************	
 * 
 * 		MAIN   END  
 * 
 ********************************************************************************************************/
 


    
    
    

/*******************************************************************************************************	
 * 
 *                FUNCTIONS
 * 
 *******************************************************************************************************/

    
	private static boolean isMatrixDistanceMatrix(double[][] M){
		// The four checks run in order and the first failure returns false at once; only a matrix
		// that passes all of them changes maxLength.
		int l = M.length;
		boolean isD = true;
	/* the diagonal must be zero */
		for(int u = 0; u<l; u++){
			if(M[u][u] != 0) {
				isD = false;
				return isD;
			}		
		}
	/* it must be symmetric: equal for rows and colums*/
		for(int u = 0; u<l; u++){
			for(int v = u+1; v<l; v++){
				if(M[u][v]!=M[v][u]){
					isD = false;
					return isD;
				}
			}	
		}
	/* off-diagonal entries must be positive */
		for(int u = 0; u<l; u++){
			for(int v = u+1; v<l; v++){
				if(!(M[u][v]>0)){
					isD = false;
					return isD;
				}
			}	
		}
	/* it must hold the triangle inequality */
		for(int u = 0; u<l; u++){
			for(int v = 0; v<l; v++){
				for(int w = 0; w<l; w++){
					if(!(M[u][v]<=M[u][w]+M[w][v])){ 
						isD = false;
						return isD;
					}
				}
			}	
		}
		
	/* max link length */
		double m = 0;
		for(int u = 0; u<l; u++){
			for(int v = u+1; v<l; v++){
				if(M[u][v]>m) m = M[u][v];
			}	
		}		
		// For the shown targetMatrix the largest entry is 15, so maxLength becomes 16 and random
		// lengths then fall between 1 and 15.
		maxLength = (int)m+1;	
		
		return true;
	}
	
	
	
	
	/**
	 * Keeps everything but internal node letters, so "((Ab,Db)a,Ba)" becomes "((A,D),B)" and any
	 * lengths survive; simplify does the same.
	 */
	private static String linkToNewick(String newTree){
		String tree = "";
		int l = newTree.length();
		
	    for(int i = 0; i<l; i++){
		   char c = newTree.charAt(i);		
		   if(!charIsInternalNode(c)) tree = tree +c;
	    }		
	   return tree;									 
	}
	 

	
	/* Generate random topology of size Number of branches */
	private static String generateTopology(){	   
		   // Resetting the counters makes every topology reuse the letters D, E, ... in the same
		   // order, so all trees share one alphabet; after the loop the counters name the last
		   // leaf and node added, which deleteLastLeaf depends on.
		   nextLeafIndex=2;
		   nextIntNodeIndex=0;
		   String topology = seed;
		   
	  	   for(int i =0; i<nAdditionalLeaves; i++){
		    topology = generateChild(topology);
	  	   }     
	  	   return topology;
	}

	
		
 	/* Generate random lengths for leaves and inner links */
	private static void makeLengths(){		
		
	  	   for(int i =0; i<numberOfLeaves; i++){
	  	    // r.nextInt(maxLength-1) gives 0 to maxLength-2, so with maxLength 10 each length is 1
	  	    // to 9. Indices below numberOfLeaves cover node a through the last added node, which
	  	    // sits at numberOfLeaves-3.
	  	    lengthsLeaves[i] = 1+r.nextInt(maxLength-1);
	  	    lengthsInnerLinks[i] = 1+r.nextInt(maxLength-1);	   
	  	   }  
		}
	
	
	
	
/*******************************************************************************************************	
 * 
 * 		EVOLUTIVE FUNCTIONS
 * 
 *******************************************************************************************************/

	private static void initialization(){		
	   System.out.println("\n====INITIALIZATION : ");
	   if (print5) System.out.println("\nSeed = " +seed+" -> "+linkToNewick(seed));
	   
	   if (print7) System.out.println(N+" random topologies "+
	   		            "and their trees are generated \n");
	   
	   // Each individual gets its own random topology and, through makeLengths, its own lengths,
	   // so two trees with the same shape still differ in lengths.
	   for(int i=0; i<N; i++){
	    String topo1 = generateTopology();
	    topologies[i] = topo1;
		String tree = insertLengths(topo1);	    
	    makeLengths();                          /* generate random lengths matruix */	
	    tree = insertLengths(topo1);            /* assign lengths to links of the tree */ 
	    trees[i] = tree;
	    
	    if (print6){
	    	System.out.println("\n"+i+"   "+topo1+" -> "+linkToNewick(topo1));
	    	System.out.println("Tree1 = "+tree);  
	    }
	   }
		    
	   // Besides filling distance, assessFitnesses records the best topology of generation 0 and
	   // sets distance0, which scaleFitnesses does not change.
	   assessFitnesses();                       /* evaluate each tree in a population, returns the least distance */ 
	   scaleFitnesses();                        /* get fitness between 0 (the worst) and 1 (the fittest) */	   
	   
	}
			
	
	/**
	 * For each tree it loads that tree's lengths into the global arrays and only then builds the
	 * tree's matrix, so decoderLengths must stay before distanceMatrix. The smallest distance sets
	 * best and bestTree, which selectiveCloning copies into slot 0 of the next generation.
	 */
	private static  double assessFitnesses(){    /* assess the fitness of population */
		if (print6) System.out.println("\n=====Fitnesses are assessed");
			   
		String tree = "";
		double d = 0;
	   
	   	for(int i =0; i<N; i++){	 		
			tree = trees[i];
			decoderLengths(tree);            	
	  	    double[][] M = distanceMatrix(tree);                           	  	  
      	    // Sums absolute differences over the pairs i<j; a perfect fit gives 0.
      	    d = absDistance(numberOfLeaves, targetMatrix, M);	  	  
	  	  
		    distance[i] = d;
		    
	    if (print6){
	      	System.out.println("\nTree = \n"+ trees[i]);
	      	System.out.println("\nDistance to target = "+d);
		}		
	    if (print5){
		    printMatrix(M, "Distance matrix associated to tree");
		    printMatrix(targetMatrix, "Target matrix");
	    } 
				
	/* Check if perfect the fitting */	    
		    if (d == 0) { 
		    	// An exact match ends the program from inside the loop, so any trees after it are
		    	// never scored.
		    	System.out.println("\n \nSOLUTION HAS BEEN FOUND: \n" + "at generation " + 
		    	generation);
		    	System.out.println(" Distance to target = " +d+" \n" +
		    	"Solution tree = "+tree+" \nTarget tree   = "+targetTree+" \n" +
		    	"Initial distance = "+distance0 );	    		    	
		    	printMatrix(M, "Distance matrix associated to tree");
		    	printMatrix(targetMatrix, "Target matrix");
		    	if (d==0)System.exit(0);
		    	if (print5)print5 = false;		    	
		    }
 		}	  
	   

	/* set parameters */ 
		double min = distance[0];
		// Ties keep the lowest index, because only a strictly smaller distance replaces min.
		best = 0;                          /* most similar to target (least distance) */
		
			for(int i =1; i<N; i++){
				if (distance[i]<min){
					min = distance[i];
					best = i;
				}				
			}					
			bestTree = trees[best];	   
			
			/* record the best tree of its topology; a new topology is added to the tree of topologies */
			int k = findTheBest(bestTree);
			// A topology not seen before takes the next slot and is added under the JTree root as
			// the tree with its lengths removed; once all N slots are in use, new topologies are
			// neither recorded nor listed.
			if (k == -1 && indexOfTopologies < bestTreeOfTopology.length) {
				k = indexOfTopologies++;
				bestFitting[k] = min;
				treePanel.addObject(null, deleteLengths(bestTree), true);
			}
			// For a topology already recorded, the stored tree is replaced when the new best is no
			// worse, so a tie keeps the later tree.
			if (k >= 0 && min <= bestFitting[k]) { bestFitting[k] = min; bestTreeOfTopology[k] = bestTree; }
		   
		    // distance0 is the integer part of the generation-0 best distance and is only printed.
		    if (generation==0) distance0=(int)min;
		   
		    if (print7) System.out.println("\n BestTree  = \n" + bestTree+ 
		    		"\nDistance = " + min + "\n" + "target tree = \n" + targetTree+ 
		    		"\n" + "Initial distance = "+ distance0);

		 return (min); 
	}

	
	/* Get fitness between 0 (the worst) and 1 (the best) */
	private static void scaleFitnesses(){		
		// Maps distances linearly so that the smallest distance gets fitness 1 and the largest 0;
		// if all distances are equal every fitness is 1, which avoids dividing by zero. With minD
		// 10 and maxD 30, b = 1/(10-30) = -0.05 and a = 1.5, so a distance of 20 gives 1.5 - 1.0 =
		// 0.5.
		if (print6) System.out.println("\n====Fitnesses are rescaled: 0(the worst) and 1(the best)");
	/*          Find min and max distances */		
      	  double maxD = distance[0];
		  double minD = distance[0];
		
		  for(int i =1; i<N; i++){
			   if (distance[i]> maxD) maxD = distance[i];
			 	if (distance[i]< minD) minD = distance[i];			 	
			}  
		  /* Fitnesses        */	
		  if(minD == maxD)  {for(int i =0; i<N; i++) fitness[i] = 1;}  /* all trees are equally good  */
		  
		  else{		    	 
		    	 double a, b = 1;
		    	 for(int i =0; i<N; i++){
		    		b = 1; b = b/(minD-maxD);a = -b*maxD;   
		    		fitness[i] = a +b*distance[i];
		    	 }  
		    }				
		  
		  if (print6){
		    for(int i =0; i<N; i++){
		      System.out.println("Individual = "+i+" has distance " + 
		      distance[i]+" and fitness "+fitness[i]);
		    }	
		  }
	}
	 
		
	/**
	 * Slot 0 takes the current best tree, so the best tree survives into the next generation.
	 * Every other slot uses rejection sampling: a random individual k is accepted with probability
	 * fitness[k].
	 */
	private static void selectiveCloning(){                  /* Selective cloning */	
       if (print6) System.out.println("\n====Selective cloning");   	  

    	newTrees[0] = trees[best];
	    if (print6) System.out.println("Individual = "+best+" with fitness "+
	    		fitness[best]+"-> new individual "+0+" = "+newTrees[0]);	
	    
	    for(int i=1; i<N; i++){   	    	
	      boolean go = true;
	      // The loop ends with probability 1, since the individual with the smallest distance has
	      // fitness at or near 1, while an individual with fitness 0 is never copied unless all
	      // fitnesses are 1.
	      while(go){
	    	
	        int k = r.nextInt(N);
	        double q = r.nextDouble();
	        
	        if (q<fitness[k]) {
	          newTrees[i] = trees[k];
	          if(print6)System.out.println("Individual = "+k+" with fitness "+
	        		  fitness[k]+"-> new individual "+i+" = "+newTrees[i]);	
	          go=false;
	        }	          
	       }	    
		}	
	}

	
	private static boolean charIsInternalNode(char c){
		String s = ""+c;
	 	if(internalNodes.contains(s)) return true;
	 	else return false;
	}


	/**
	 * Removes only internal node letters, so lengths and ':' survive if present; findTheBest
	 * removes lengths first, so topologies compare by shape and leaf placement alone, whatever
	 * their node letters.
	 */
	private static String simplify(String newTopo){
		
		String topo = "";
		int l = newTopo.length();
	
	    for(int i = 0; i<l; i++){
		   char c = newTopo.charAt(i);		
		   if(!charIsInternalNode(c)) topo = topo +c;
	    }		
	   return topo;									 
	}
	

	
	/* Rule 2 */	 
	private static String useRule2(String parentTopo, int i,char F, char N) {		
		   String newTopo = "";
		   char I = parentTopo.charAt(i);		
		   if (print1) System.out.println("i = "+i+" I = "+I);
		   String S="";    
     	   int counter=0;
		   String pl="(";
		   String pr=")";   
		   int position = i;
		   boolean go = true;
		   // The first loop counts the run of ')' directly left of i; it stops one character
		   // further left, which the second loop then includes as it continues until the
		   // parentheses balance.
		   while(go){
		    position--;
		    String a =""+parentTopo.charAt(position);
		    if (print1) System.out.println("a = "+a+" p = "+pr);
		    if (a.equals(pr)) {counter++; S=a+S;}
		    else  go=false;
		   }    
		   if (print1) System.out.println("counter = "+counter);
		   // For "(((Ab,Db)a,Ba),Ca)" with i at the a after ')', S becomes "(Ab,Db)", and with F =
		   // E and N = c the result is "((((Ab,Db)c,Ec)a,Ba),Ca)".
		   while(counter > 0){    // take literal substring between  left and right paretheses
		    String a =""+parentTopo.charAt(position);
		    if (a.equals(pr)) counter++;
		    if (a.equals(pl)) counter--;
		    S=a+S;
		    if (print1) System.out.println("Subtopo = "+S); 
		    position--;
		   }
		   
		   String SnFni = S+I;		   
		   String  replacement = "("+S+N+","+F+N+")"+I; 
		   // S contains leaf letters that occur once in the topology, so the pattern matches in
		   // one place only.
		   newTopo = parentTopo.replace(SnFni, replacement);

		   return newTopo;
	}	    

				
/* Generate a new topology, a child of the parent topology */	
    private static String generateChild(String parentTopo){	  
	  // Picks one internal node letter occurrence uniformly at random; each occurrence ends a
	  // link, and the new leaf and new node split that link. The counters advance first, so the
	  // new letters follow the last ones used, and going past Z or z makes charAt throw.
	  nextLeafIndex++;	 
      char nextLeaf = leaves.charAt(nextLeafIndex);    
	  nextIntNodeIndex++;	
	  char nextIntNode = internalNodes.charAt(nextIntNodeIndex);		   
		   
	  String link = ""; 
	  String replacement = "";
	  String newTopo = "";    
	  int l = parentTopo.length();
	   
	  int counter=0;
	  for(int i = 0; i<l; i++){
	    char I = parentTopo.charAt(i);	 	  
		if(charIsInternalNode(I)) counter++;				 				
	  }		   
	  // nextInt throws when the topology holds no internal node letter; the seed holds three.
	  int k = r.nextInt(counter);
		  
	  counter = 0;
	  for(int i = 0; i<l; i++){	 
        char I = parentTopo.charAt(i);	 	
		if(charIsInternalNode(I)){         	    
	      if (counter == k){
	    	char a = parentTopo.charAt(i-1);
	    	
	    	// A ')' before the letter means the link comes from a subtree, handled by rule 2;
	    	// otherwise it comes from a leaf, handled by rule 1.
	    	if(a == ')') newTopo = useRule2(parentTopo, i, nextLeaf, nextIntNode);	    	
            else{	    	
	    	  link = ""+ a + I;       		      
              // Rule 1 example: in the seed, choosing the first a gives link "Aa" and replacement
              // "(Ab,Db)a", so the result is "(((Ab,Db)a,Ba),Ca)".
              replacement = "("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I;
              newTopo = parentTopo.replace(link, replacement);
	        }       			       
		    if(print2) System.out.println(newTopo+" -> "+simplify(newTopo));			    
		    // Setting i to l ends the scan after the chosen occurrence.
		    i = l;			    
		  }
		  counter++;		  
	    }		
      }		 
	  return  newTopo;
     }

	    
    /* Delete last leaf duplication */
	private static String antiRule1(String topo, int positionLeaf, int positionNode){
	
	    if(print2) System.out.println("AntiRule1");
	    // Undoes rule 1: positionLeaf is the newest leaf F and positionNode the last copy of its
	    // node n, so the 8 characters from F-4 through n+2 read "(Xn,Fn)i" and become X followed
	    // by i. For "(((Ab,Db)a,Ba),Ca)", D is at 6 and b at 7, substring(2, 10) is "(Ab,Db)a" and
	    // it becomes "Aa". The fixed offsets assume the layout rule 1 writes, with the newest leaf
	    // second, and a topology without lengths.
	    int beginIndex = positionLeaf-4;       /*i (Ai  */
	   	int endIndex = positionNode+3;         /*)i */
	   	String AnFni = topo.substring(beginIndex, endIndex);
	    if(print2)System.out.println("Anfni = "+AnFni);					    
	    String Ai = ""+topo.charAt(beginIndex+1) + topo.charAt(endIndex-1);
	    if(print2)System.out.println("Ai = "+Ai);
	    topo = topo.replace(AnFni, Ai);					    
        return topo;	    
	}
	    
    /* Delete last leaf branching */
	private static String antiRule2(String topo, int positionLeaf, int positionNode){
	   // Undoes rule 2: it copies the subtree S that ends just before the first copy of the newest
	   // node n, with the same backward parenthesis scan as useRule2, and replaces "(" S n "," F n
	   // ")" i with S followed by i, where i is the character two places after the last copy of n.
	   if(print2) System.out.println("AntiRule2");
	   String leaf = (""+leaves.charAt(nextLeafIndex));
	   if(print2) System.out.println("\nLeaf to be deleted = "+leaf);
	   	  
	   String innerNode = (""+internalNodes.charAt(nextIntNodeIndex));
				   
	   // n is the newest node, so it occurs only in the two copies rule 2 wrote, and the first of
	   // them directly follows S.
	   int firstPosition = topo.indexOf(innerNode);
	   String newTopo = "";
	   char i = topo.charAt(positionNode+2);
	   if(print2) System.out.println("FirstPosition = "+firstPosition+
	    		                           " i = "+i);    
	
	   String S="";
	   
	   int counter=0;
	   String pl="(";
	   String pr=")";
	   
	   int position = firstPosition; 
	   boolean go = true;
	   while(go){
	    position--;
        String as =""+topo.charAt(position);
	     if(print2) System.out.println("a = "+as+" p = "+pr);
	     if (as.equals(pr)) {counter++; S=as+S; }
	     else  go=false;	   
	    }   
	    if(print2) System.out.println("counter = "+counter);    
	    while(counter>0){
	     String as =""+topo.charAt(position);
	     if (as.equals(pr)) counter++;
	     if (as.equals(pl)) counter--;
	     S=as+S;
	     if(print2) System.out.println("Subtopo = "+S);
	     position--;
	    } 	  
	  
	   String n = innerNode;   
	   String SnFni = "("+S+n+","+leaf+n+")"+i;  
	   String Si = S+i;
	   if(print2) System.out.println("\nSnFni = "+SnFni+
	                               "\n Si = "+Si);
	   newTopo = topo.replace(SnFni, Si);
	   return newTopo;  
	}
	    

	
	/**
	 * Removes the newest leaf (the letter at nextLeafIndex) with its node, picking the inverse
	 * rule from the character before the node's first copy, then steps both counters back so that
	 * a further call removes the leaf added before it. Repeated calls thus peel leaves in reverse
	 * order of addition, and generateChild later reuses the same letters.
	 */
	private static String deleteLastLeaf(String topology){  
	 	    			   
		/* Next leaf */
        String leaf = (""+leaves.charAt(nextLeafIndex));
	 	if(print2) System.out.println("\nLeaf to be deleted = "+leaf);	 	
	 
	 	String innerNode = (""+internalNodes.charAt(nextIntNodeIndex));	
	 	if(print2) System.out.println("Accompanying inner  node = "+innerNode);
		   
        String newtopology = "";     
	    int l = topology.length();
        int positionLeaf=-1;
        int positionNode=-1;
        String c;
      
        // The loop keeps the last position of each letter; for the node that is its second copy,
        // the one right after the leaf.
        for(int i = 0; i<l; i++){
	     c = ""+ topology.charAt(i);
	 	  
	 	 if (c.equals(leaf)) positionLeaf=i;	    
	 	 if (c.equals(innerNode)) positionNode=i;	    
	 	}	
	   if(print2) System.out.println("Position of "+leaf+" = "+positionLeaf);		   
	   if(print2) System.out.println("Position of "+innerNode+" = "+positionNode);;		   
		   
	    /* check rule 2*/
	    int firstPosition = topology.indexOf(innerNode);
	    
	    char a = topology.charAt(firstPosition-1);		   
	    if(a==')') newtopology = antiRule2(topology, positionLeaf, positionNode);		   
	    else  newtopology = antiRule1(topology, positionLeaf, positionNode);		
	    	    
	    nextLeafIndex--;	    
	    nextIntNodeIndex--;
        
	    return newtopology;
	}
	

		/**
		 * Removes digits, '.' and ':' but keeps node letters, so "(A:3.0a:5.0,B:2.0a:5.0)" becomes
		 * "(Aa,Ba)".
		 */
		private static String deleteLengths(String newTree){
			
			String tree = "";
			String numeric = ".:0123456789";
			int l = newTree.length();
			
		    for(int i = 0; i<l; i++){
			   char c = newTree.charAt(i);
			   String s = ""+c;
			   if(!numeric.contains(s)) tree = tree +c;
		    }		
		   return tree;									 
		}
	
	
	
	
/***************************************************************************
 * 
 *  ADD AND DELETE LEAVES, UNDO/REDO OR MUTATE TOPOLOGY
 *
 *    RETURNS THE TREE WITHOUT LENGTHS
 *    
 *    - Select a random number K = [1, nAdditionalLeaves-1]
 *    - Select K leaves to be undone and redone
 *    - Delete them 
 *    - Generate K  new leaves
 *       
 ***************************************************************************/ 


    public static String mutation(String topology, int nAdditionalLeaves){

    	// The undo count lies in 1 to nAdditionalLeaves-1 when at least 2 leaves were added, so it
    	// is 1 or 2 for 3; with one added leaf it is 1, and with none nextInt(-1) would throw.
    	// Removing that many newest leaves and regrowing them with generateChild reattaches them
    	// at random places.
    	if(nAdditionalLeaves == 1)  nUndoRedo = 1;
    	else{
    	 nUndoRedo = r.nextInt(nAdditionalLeaves-1)+1; 				
    	}   		
    	if (print2) System.out.println("Number of leaves to be deleted and then reinserted = " 
    								+nUndoRedo);
    		
    	if (print1) System.out.println("Some leaves are deleted");

    	// All deletions happen before any reinsertion, so the counters drop by nUndoRedo and climb
    	// back to where they started.
    	for(int i = 0; i<nUndoRedo; i++) {
   			topology = deleteLastLeaf(topology); 
   			if (print1) System.out.println(topology);
   			}

   			if (print1) System.out.println("Deleted leaves are reinserted");
   			for(int i = 0; i<nUndoRedo; i++) topology = generateChild(topology); 
   			String mutant = topology;

   			if (print1) System.out.println("\nOriginal and mutant topologies = \n"
   					+ original + "\n" + mutant);
   			if (print1) { 
   				if(original.equals(mutant)) System.out.println("Mutation made nothing");
   				else System.out.println("\nMutation worked");	
   			}    		
   			return mutant;
    }
	
    
    
    /**
     * Same undo-and-regrow step using the field nAdditionalLeaves; it also keeps the input in
     * original for the debug output.
     */
    public static String mutation(String topology){
    	original = topology;	
    	String mutantTopology = topology;
    	if (print2) System.out.println("\nOriginal   topology = \n" + original);		
    	if(nAdditionalLeaves == 1)  nUndoRedo = 1;
    	else{
    	 nUndoRedo = r.nextInt(nAdditionalLeaves-1)+1; 				
    	}   		
    	if (print2) System.out.println("Number of leaves to be deleted and then reinserted = " 
				+nUndoRedo);
		
		if (print2) System.out.println("Some leaves are deleted");
		for(int i = 0; i<nUndoRedo; i++) {
			mutantTopology = deleteLastLeaf(mutantTopology); 
			if (print2) System.out.println(mutantTopology);
			}

			if (print2) System.out.println("Deleted leaves are reinserted");
			for(int i = 0; i<nUndoRedo; i++) mutantTopology = generateChild(mutantTopology);

			return mutantTopology;
    }
     
    
    
    
/******************************************************************************
 * 
 *
 * INSERT AND DECODE LENGTHS 
 *
 ******************************************************************************/
    
	/* Insert length to each link */
	public static String insertLengths(String treeLinkN){	
/* String treeLinkN - tree in Link notation */
/* lengthsLeaves are taken as input */
		
		String thisChar = "";
		// Copies the topology and, after each leaf or node letter, appends ':' and the length
		// stored for that letter, printed as a double, so "Aa" with lengths 3 and 5 becomes
		// "A:3.0a:5.0". The input should hold no lengths, since any digits in it would be copied
		// as well.
		String newTree = "";
		int i,k;
		double j;
		   
		// This local m hides the mutation-rate field.
		int m = treeLinkN.length();
		   
		  for(i=0; i< m; i++){
			   thisChar = ""+treeLinkN.charAt(i);
			   newTree = newTree + thisChar;
		      if (print1) System.out.println(newTree.length()+" "+newTree);
		       /* if leaf add a : followed by its length */
		      if (leaves.contains(thisChar)){		    	  
		          k = leaves.indexOf( thisChar);
		          j = lengthsLeaves[k];
		          newTree = newTree + ":"+j;
		      }
		/* if inner node add a : followed by its length */
		      if (internalNodes.contains(thisChar)){		    	  
		         k = internalNodes.indexOf( thisChar);
		         j = lengthsInnerLinks[k];		         
		         newTree = newTree + ":"+j;		    	  
		      }	   
		   }		   
		return newTree;	
	}
	
	
	private static void decoderLengths(String tree){		
/* Input a tree in link notation and it assigns the lengths to the links and
   returns them in the arrays of leaf branches and inner branches */

		if (print2) System.out.println("Input tree at decoverLengths = \n "+tree);		
		/* Delete separators */ 
		tree = tree.replaceAll(":", "");		
		if (print2) System.out.println("Input tree without : = \n "+tree);
							
        // Inverse of insertLengths: after ':' is removed, the digits after a leaf are gathered
        // until the next character is a node letter, and the digits after a node until the next
        // character is not numeric; the floor of each value is stored by letter. "A:3.0a:5.0"
        // becomes "A3.0a5.0" and sets A to 3 and a to 5. A node letter appearing several times
        // keeps the value of its last copy, and a letter with no digits makes new Double throw on
        // the empty string.
        int n = tree.length();		
        String thisChar="";
        String nextChar="";
        String numbers = ".0123456789";
        boolean leaf = false;
        boolean node = false;
        String Leaf = "";
        String numberLeaf = "";
        String numberNode = "";
        String Node = "";
        int j;
        
        for(int i = 0; i<n; i++){		
        	  thisChar = ""+tree.charAt(i);		
		      if(i<n-1) nextChar = ""+tree.charAt(i+1);
			   
		      if (leaves.contains(thisChar)){
		        leaf = true;
		        Leaf = ""+thisChar;		    	  
		      }		
					
		      if (internalNodes.contains(thisChar)){
		        node = true;
		    	Node = ""+thisChar;
		      } 
					
		      if (leaf & numbers.contains(thisChar)){
		        numberLeaf = numberLeaf+ thisChar;
		      }		
			   
		      if (node & numbers.contains(thisChar)){
		        numberNode = numberNode + thisChar;
		      }
			   		
		      if(leaf & (internalNodes.contains(nextChar))){
		        leaf = false;
		      j = leaves.indexOf(Leaf);
		      if(print1) System.out.println("Leaf = " + Leaf+" numberLeaf = "+numberLeaf);
		      double f = new Double(numberLeaf);
		      lengthsLeaves[j] =(int)Math.floor(f);
		      numberLeaf = "";
		    }
		      
		 	    
		     if(node & !(numbers.contains(nextChar))){
			  node = false;
			  j = internalNodes.indexOf(Node);
		      if(print1) System.out.println("Node = "+Node);
		      double f = new Double(numberNode);
		      lengthsInnerLinks[j] =(int)Math.floor(f);
		      
			  numberNode = "";
		    }
		}				
	}



	/* Distribution of the link lengths of a tree gotten randomly */
	public static void generateLengths(){	
	   // Same draws as makeLengths, 1 to maxLength-1 per link, used for the target tree.
	   int i, j;
	   for(i =0; i<numberOfLeaves; i++){
	  	   j = 1+r.nextInt(maxLength-1);
	  	   lengthsLeaves[i] = j;
	  	   lengthsInnerLinks[i] = 1+r.nextInt(maxLength-1);	   
	   }
	}
	

	
    private static void mutateLengths(){
    	/* mutates lenghts of a tree, not the associated topology */
    	  
    	   for(int k =0; k<numberOfLeaves; k++){   		   
    		  // Each leaf length and each inner length is redrawn with probability m from 0 to
    		  // maxLength-1, so a mutated link can have length 0.
    		  double q = r.nextDouble();
    		  if (q<m) lengthsLeaves[k] = r.nextInt(maxLength); 
    	   }
    	   
    	   // Inner indices stop below numberOfLeaves-2, which with 6 leaves covers a to d, the
    	   // nodes that exist.
    	   for(int k =0; k<(numberOfLeaves-2); k++){   		   
     		  double q = r.nextDouble();
     		  if (q<m)lengthsInnerLinks[k] = r.nextInt(maxLength); 
     	   }   	   
    }
    
    
    
    private static String mutateTree(String tree){
    	// The tree's lengths are loaded and mutated before its topology changes; insertLengths
    	// then looks them up by letter, so a reattached leaf keeps its own, possibly mutated,
    	// length.
    	String topology = deleteLengths(tree);
    	decoderLengths(tree);
    	mutateLengths();    	
    	String mutantTree = "";   	

       /*  choose to mutate tree topology or lengths */         
    	double s = r.nextDouble();
    		
    	if (s<0) {
    		 if (print1)  System.out.println("\n====Mutation of lengths");     	   	
    	     mutantTree = insertLengths(topology);    		
    		 
    	    if (print1)  System.out.println("Input tree =  "+tree);
    	    if (print1)  System.out.println("Topology =  "+topology);
    	    if (print1)  System.out.println("Output tree= "+mutantTree);  
    		} 
    	
    	else {
    		 if (print1)  System.out.println("\n====Mutation of topology");
    		
    	     // The regrown topology is filled with the lengths that mutateLengths left in the
    	     // global arrays.
    	     String mutantTopology = mutation(topology, nAdditionalLeaves);
    	     mutantTree = insertLengths(mutantTopology);    		  
    	}

	return mutantTree;
    }
    
    
    
    private static void mutation(){
    	if (print6) {
    		System.out.println("\n====Mutation \n");
    		System.out.println("Trees to be mutated");
    	} 	
    	
    		// Copies the cloned population into trees, keeps slot 0 as the elite, mutates every
    		// other tree and copies the mutants back, so recombination reads them from trees.
    		for(int i = 0; i<N; i++) {
    			trees[i] = newTrees[i];
    			if (print6) System.out.println(trees[i]);
    		}
    		
    		newTrees[0] = trees[0];
    		for(int i = 1; i<N; i++) {
    			newTrees[i] = mutateTree(trees[i]);
    		}
    		
    		if (print6) System.out.println("Mutant trees");
		    for(int i = 0; i<N; i++) {
				trees[i] = newTrees[i];
				if (print6) {
					System.out.println(trees[i]);
				}
		    }
	}
    
    
  
    /**
     * m1 serves first as a string length and then as the subtree count in recombinationMaster.
     */
    private static int m1 = 0; 
    /**
     * subtrees1 and subtrees2 hold the parenthesised substrings of the two parents, with lengths,
     * in the order of their opening parentheses.
     */
    private static String[] subtrees1;
    private static String[] subtrees2;
    private static String  subTree1;
    private static String  subTree2;
    private static String  treeRec1;
    private static String  treeRec2;
    /**
     * Keys 0, 1, 2 ... map to the matching subtree pairs found by the last comparison;
     * recombinationTrees relies on the keys running consecutively from 0.
     */
    private static Hashtable<Integer, String[]> hashtable = 
    		             new Hashtable<Integer, String[]>(); 
    
    
/**********************************************************************************************	
 * 
 *         RECOMBINATION
 * 
 **********************************************************************************************/ 
    
    private static String[] subtopologies(String topology){
/* input: topology without lengths 
   output: string of subtopologies*/   	
    if (print1) System.out.println("\nSubtrees are found");	
  	
    // For each '(' it scans forward, balancing parentheses, and copies the substring up to the
    // matching ')', so entry 0 is the whole tree when the tree starts with '('. For "((Aa,Ba),Ca)"
    // the entries are "((Aa,Ba),Ca)" and "(Aa,Ba)" and counterSubtop becomes 2; the node letter
    // after a ')' is not part of the copy, and unused entries stay null.
    int counter = 0;
    counterSubtop = 0;
    String pl="(";
    String pr=")";    
    
    int m = topology.length();
    String[] subtopologies = new String[m];
    
    for(int i=0; i<m; i++){
    	String Sub="";
    	String a =""+topology.charAt(i);
    	int position = i+1;
     
    	if (a.equals(pl)){
          counter++;
          Sub=Sub+a;
          while(counter>0){
            String b =""+topology.charAt(position);
            if (b.equals(pl)) counter++;
            if (b.equals(pr)) counter--;
            Sub=Sub+b;
            position++;
          } 
          if(print2) System.out.println(Sub);
          subtopologies[counterSubtop] = Sub;
	      counterSubtop++;
    	}	  
	}
    return subtopologies;
}
    
    
    private static String[] leaves(int m, String[] subtop){  /* m is also size of subtop */
    if (print1) System.out.println("Leaves are found");	
    
    // For each non-null entry it gathers the leaf letters and then rewrites them in alphabetical
    // order without repeats, so "(D:1.0b:2.0,A:3.0b:2.0)" gives "AD" and leaf sets can be compared
    // with equals.
    String[] myLeaves = new String[m];
    String c;
    
    for(int i=0; i<m; i++){
        String s = subtop[i];
        if (s != null){
            myLeaves[i] = "";
        	int n = s.length();
        	 for(int j=0; j<n; j++){
               c =""+subtop[i].charAt(j);
               if (leaves.contains(c)) myLeaves[i]=myLeaves[i]+c;
        	 } 
        	 if(print1) System.out.println(subtop[i]+" "+myLeaves[i]);	  
	    }
	}
    
    if(print1) System.out.println("Leaves are listed orderly");
    for(int i=0; i<m; i++){
        String s = subtop[i];
        if (s != null){
          s = myLeaves[i];
          myLeaves[i] = "";
          int n = leaves.length();
          for(int j=0; j<n; j++){
                c =""+leaves.charAt(j);
                if (s.contains(c)) myLeaves[i]=myLeaves[i]+c;
          } 
          if(print1) System.out.println(subtop[i]+" "+myLeaves[i]);	  
        }
	}     
     return myLeaves;
}
    
    
private static String[] inner(int m, String[] subtop){  /* m is also size of subtop */
    if (print1) System.out.println("\nInternal nodes are found");	
   
    // Same two passes for internal node letters, so both copies of b in a subtree give "b" once.
    String[] myNodes = new String[m];
    String c;

    for(int i=0; i<m; i++){
        String s = subtop[i];
        if (s != null){
        	myNodes[i] = "";
        	int n = s.length();
        	 for(int j=0; j<n; j++){
               c =""+subtop[i].charAt(j);
               if (internalNodes.contains(c)) myNodes[i]=myNodes[i]+c;
        	 } 
        	 if(print1) System.out.println(subtop[i]+" "+myNodes[i]);	  
        }
	}
    
    if(print1) System.out.println("Inner nodes are listed orderly");
    for(int i=0; i<m; i++){
        String s = subtop[i];
        if (s != null){
           s = myNodes[i];
           myNodes[i] = "";
           int n = internalNodes.length();
           for(int j=0; j<n; j++){
                c =""+internalNodes.charAt(j);
                if (s.contains(c)) myNodes[i]=myNodes[i]+c;
           } 
           if(print1) System.out.println(subtop[i]+" "+myNodes[i]);	  
        }
	}       
     return myNodes;
}  
    
       
    /**
     * The loops start at 1 to skip entry 0, the whole tree. Each pair of subtrees with equal leaf
     * and inner-node sets is stored under keys 0, 1, 2… and allows recombination, so a swap keeps
     * each node letter on one node.
     */
    private static boolean comparison(String[] Leaves1, String[] Leaves2, 
    	                  String[] Inner1, String[] Inner2){   
    	if(print6) System.out.println("\nComparison of leaves and nodes");
    	Boolean recAllowed = false;
    	int m = Leaves1.length;
    	int n = Leaves2.length;   	

     	Integer counter = 0;
     	// Clearing first leaves only the pairs from this pair of parents in the table.
     	hashtable.clear();
    	for(int i=1; i<m; i++){
           for(int j=1; j<n; j++){
        	   if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j])){
        		 subTree1 =  subtrees1[i];
        		 subTree2 =  subtrees2[j];
        		 
        	     recAllowed = true; 
        	     
        		 if(print6) System.out.println("Sets of leaves are EQUAL "+ i+"  "
        				 +Leaves1[i]+"  "+j+"  "+Leaves2[j]);		   
        		 
        		 String[] val = {subTree1, subTree2};
        	     hashtable.put(counter, val); 
        	     
        	     counter++;
        	     
        		 if(Inner1[i].equals(Inner2[j])) {
        			if(print6)System.out.println("Sets of inner nodes are EQUAL "
					 +i+"  "+Inner1[i]+"  "+j+"  "+Inner2[j]);					 
				   } 
				else if(print6)System.out.println("Sets of inner nodes are DIFFERENT "
						 +i+"  "+Inner1[i]+"  "+j+"  "+Inner2[j]);	   
        	} 
        	else if (print6) System.out.println("Sets of leaves are DIFFERENT "
        		 +i+"  "+Leaves1[i]+"  "+j+"  "+Leaves2[j]);	 	   	   
       }
    }   	
    return recAllowed; 
  }
    	
    
    private static String recombinationTrees(String tree1, String tree2){
	
        	/*Enumerating through hashtable*/
    	Enumeration<Integer> enumKey = hashtable.keys();
    	// Counts the stored pairs, picks a key uniformly from 0 to count-1 and replaces the first
    	// parent's subtree with its partner, lengths included. If tree1 holds
    	// "(A:3.0b:2.0,D:1.0b:2.0)" and tree2 holds "(D:4.0b:1.0,A:2.0b:1.0)", the child gets
    	// tree2's version; equal leaf and node sets keep each letter on one node, though b's
    	// length may now differ from its copies elsewhere.
    	int counter = 0;
    	while(enumKey.hasMoreElements()) {
    	   Integer key = enumKey.nextElement();
    	   String[] val = hashtable.get(key);
    	   if(print3) System.out.println("Hasthtable "+key + "\n" +val[0] + "\n" +val[1]);
    	counter++;
    	}   	
    	
    	// nextInt would throw with a count of 0; this method is only reached after comparison has
    	// stored at least one pair.
    	Integer election = r.nextInt(counter);
	    if(print6) System.out.println("Selected pair = "+election);	  
        String[] val = hashtable.get(election);
	   
	    subTree1 =val[0];
	    subTree2 =val[1];
	    if(print6) System.out.println("Recombinant subtrees \n"+subTree1 + "\n" +subTree2);	   
        
	    		
	    // String.replace swaps every occurrence of subTree1 in the first parent.
	    treeRec1 = tree1.replace(subTree1, subTree2);
        treeRec2 = tree2.replace(subTree2, subTree1);
       
       if(print6) System.out.println("\nRecombination is allowed:\n"+
       		  "Original trees \n"+tree1+"\n"+tree2+"\nSwapping subtrees \n"+
       		  subTree1+"\n"+subTree2+"\nRecombinant trees \n"+treeRec1+"\n"+treeRec2);
       
       return treeRec1;
    }   
     
 
    public static String recombinationMaster(String tree1, String tree2){
    	// Splits both parents into subtrees, reduces each subtree to its sorted leaf set (read
    	// from the copy without node letters) and node set, and recombines when some pair matches;
    	// otherwise the first parent is returned unchanged.
    	String topo1 = deleteLengths(tree1);
       	String recombinant = "";
       	if (print6) {
    	 System.out.println(topo1+" -> "+linkToNewick(topo1));    
    	 System.out.println("\n Tree1 = "+tree1+"\n Topo1 = "+topo1);
    	}   
    	
    	m1 = topo1.length();
		subtrees1 = new String[m1];
		subtrees1 = subtopologies(tree1);
		// counterSubtop must be read right after each subtopologies call, since the next call
		// resets it.
		m1 = counterSubtop;
    	
		String[] subtopologies1 = new String[m1];
 		for(int i = 0; i<m1; i++) subtopologies1[i] = simplify(subtrees1[i]); 		
    	if(print6)System.out.println();  	
    	
	    String[] Leaves1 = new String[m1];
	    Leaves1 = leaves(m1, subtopologies1);	   
	    
	    String[] Inner1 = new String[m1];
	    Inner1 = inner(m1, subtrees1);  
	   	    
	    if (print5) System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes"); 
	    for(int i=0; i<m1; i++) 
	    	if (subtopologies1[i] != null && print5) System.out.println(i+"   "+subtrees1[i]+
	    			"   "+subtopologies1[i]+"   "+Leaves1[i]+"   "+Inner1[i]);	   
	    if(print6) System.out.println(); 
	    
	    String topo2 = deleteLengths(tree2);
	    
	    if (print6) {
	    	System.out.println(topo1+" -> "+linkToNewick(topo2));
	    	System.out.println("\n Tree2 = "+tree2+"\n Topo2 = "+topo2);
	    } 
	    
	    m1 = topo2.length();

	    subtrees2 = new String[m1];
	    subtrees2 = subtopologies(tree2);	    
	    m1 = counterSubtop;
	    
	    String[] subtopologies2 = new String[m1];
	    for(int i = 0; i<m1; i++) subtopologies2[i] = simplify(subtrees2[i]); 	
	    if(print6) System.out.println(); 
	    
	    String[] Leaves2 = new String[m1];
	    Leaves2 = leaves(m1, subtopologies2);
	    
	    String[] Inner2 = new String[m1];
	    Inner2 = inner(m1, subtrees2);	    
	    if (print5) System.out.println("\nSubtopologies, Leaves, Inner nodes");
	    for(int i=0; i<m1; i++) if (subtopologies2[i] != null && print5) 
	    	System.out.println(i+"   "+subtrees2[i]+"   "+
	                                subtopologies2[i]+"   "+Leaves2[i]+"   "+Inner2[i]);
	    
	    boolean recAllowed = comparison(Leaves1, Leaves2, Inner1, Inner2);    
	    if (recAllowed) recombinant = recombinationTrees(tree1, tree2);   	
	    
	    else {
	    	recombinant = tree1;
	    	if(print6) System.out.println("Recombination is not allowed");
	    }  
	    
	    return recombinant;
	}    
    
    
    public static void correction(){    
    	// Decoding and reinserting lengths gives every copy of a node letter one length, the one
    	// read from its last copy, which removes any disagreement a subtree swap left behind; slot
    	// 0 is not touched.
    	for(int i =1; i<N; i++) {
    		decoderLengths(newTrees[i]);
    		String topo = deleteLengths(newTrees[i]);
    		newTrees[i] = insertLengths(topo);
    	}   		
    }
	

    public static void recombination(){
    	if(print6) System.out.println("\n====RECOMBINATION \n");    	
    		
    	// Each non-elite individual i is crossed with a random other individual j; the child goes
    	// into newTrees while trees keeps the parents, so later pairs still read unchanged
    	// parents. The loop that picks j needs N of at least 2 to end.
    	newTrees[0] = trees[0];
		for(int i =1; i<N; i++){
			int j = i;
			String t1= "", t2 = "";             			
			while (i==j) j = r.nextInt(N);
			
    		if (print6) System.out.println("\n==RECOMBINATION OF INDIVIDUALS "+i+" and "+j);

        	t1 = trees[i];
        	t2 = trees[j];
        	newTrees[i] = recombinationMaster(t1, t2);
        	correction();
		}
		
		if (print6) System.out.println("Recombination output");
		for(int i =0; i<N; i++) {
			trees[i] = newTrees[i];
			if (print6) System.out.println(trees[i]);
		}
    }
    
    
    /* Runs the generations: cloning, mutation, recombination and assessment */
    private static void evolution(){
    	// The order matters: cloning fills newTrees from trees and best, mutation and
    	// recombination each move the population through newTrees back into trees, and assessment
    	// then sets best and the fitnesses that the next generation's cloning reads.
    	for(int i = 1; i<numberOfGenerations; i++){
    		generation = i;
    		// print7 is true every lapse-th generation, e.g. 1000, 2000, and so on.
    		if (i%lapse == 0) print7 = true;
    		else print7 = false;
    		
    		if (print7) System.out.println("\n===GENERATION  = "+i);
    		
    		selectiveCloning();
    		mutation();
    		recombination();
    		assessFitnesses();
    		scaleFitnesses();
    	}
    }
   

/***********************************************************************************************	
 * 
 *            GENERATE A BASED RANDOM TOPOLOGY
 *        
 *********************************************************************************************/    
  public static String randomTopology(){  
    if (print2) 
      System.out.println("Parent tree = \n"+seed+" -> "+ simplify(seed));    
	// Grows numberOfLeaves-3 leaves onto the seed without resetting the counters, so it yields
	// leaves D, E, ... only when it runs before generateTopology, as main arranges.
	String tree = seed;     
	int limit = numberOfLeaves-3;
     for(int i =0; i<limit; i++){
       tree = generateChild(tree);
     }     
     System.out.println("Target topology = \n" + tree);
     return tree;
   }
     
    
 
 /***********************************************************************************	
 * 
 *            FIND BEST TREE WITHIN A TOPOLOGY
 *        
 ********************************************************************************/     
  public static int findTheBest(String tree){
	/* returns the position of the best tree of the given topology, or -1 */ 	   

	  String selectedTopology = simplify(deleteLengths(tree));	    
	  String thisTopology = "";		    
	  String thisTree = "";
	  // The comparison ignores lengths and node letters; the first matching slot is returned.
	  int bestPosition = -1;
	  for(int i=0; i<indexOfTopologies; i++){
				
		  thisTree = bestTreeOfTopology[i];			    
		  thisTopology = simplify(deleteLengths(thisTree));		 	
	      if (selectedTopology.equals(thisTopology)){
	    	 bestPosition = i;
	    	 return  bestPosition;
	      }
	  }
	  return bestPosition;
	}
     
  
  
    public   void report() {
		  // Prints statistics of the JTree root, whose children are the recorded topologies.
		  System.out.println("The root has "+ treePanel.rootNode.getChildCount() + " children");
		  System.out.println("The tree's depth is "+ treePanel.rootNode.getDepth());
		  System.out.println("The tree has " + treePanel.rootNode.getLeafCount() + " leaves");
		  System.out.println("\'Root\' is really a root? " + treePanel.rootNode.isRoot());
	      System.out.println("Root's userObject: " + treePanel.rootNode.toString());  
	}

    
	private static void createAndShowGUI() {		
		JFrame frame = new JFrame("Tree of tree topologies.");	
		// EXIT_ON_CLOSE means closing this window ends the program, while drawing windows are only
		// disposed.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	
		 
	    //Create and set up the content pane.	   
		 newContentPane.setOpaque(true); //content panes must be opaque
	     frame.setContentPane(newContentPane);	   
		 //Display the window.
	     frame.pack();	     
		 frame.setVisible(true);		
	}

	      					   		
	    
 /* Make an  input from the branch address of selected tree  */
	  public static void  makeInput(String bTree){		   
	      if (print)System.out.println("bTree at makeInput ////// " + bTree); 
		  // Collects '0' and '1' characters as the address of the next leaf and stores address and
		  // leaf pairs in Record, like makeInputInner but with leaves only and no lengths.
		  int counter = 0;
		  int l = bTree.length();		  
		  String thisChar = "";		  
		  String address="";
		  String binNumbers = "01";		 		 		  
		  for(int i =0; i<l;i++){
            thisChar =""+ bTree.charAt(i); 			
			if (binNumbers.contains(thisChar)) address = address+ thisChar;		
			if (leaves.contains(thisChar)){		
				Record[counter] = address;			  
			    counter++; 
			    Record[counter] = thisChar;			  
			    counter++;
			    address="";
			    }		    
		   }	 
		   if (print) for(int i =0; i<counter ;i+=2) 
				   System.out.println(Record[i]+" bbbb "+Record[i+1]);			
		   lastUsedPosition = counter;
		   if (print) System.out.println("lastUsedPosition ==== "+lastUsedPosition);
		}
	    
	 /*************************************************************************************	
	 * 
	 *   DRAW TREE IN BINARY  FORMAT 
	 *   
	 ************************************************************************************/

	  
	  
 /*
  * Finds word's reverse  
  */
  private static String reverser(String word){
 	  return new StringBuilder(word).reverse().toString();  
 }


 /*
  * Clean selected tree: delete lengths and set leaf passport alone
  * RETURNS TREE CLEAN
  */
 private static String cleanTree(String tree){		
	 // First removes lengths, then removes the signs between a leaf and its node, keeping each
	 // leaf's own address and the address of a node written after ')'.
	 // "((++A:3+a:5,+-B:2+a:5),-C:4+a:5)" becomes "((++Aa,+-Ba),-Ca)".
	 if (print2) System.out.println("Input tree at cleanTree = \n "+tree);	 
	 String treeClean = "";
	 String numeric = ".:0123456789";
	 String plusMinus = "+-";
	 String thisChar = "";
	 boolean leaf = false;
	 
	 /* Delete leaf passports and lengths */
	 int l = tree.length();
	    
	 for(int i = 0; i<l; i++){
		thisChar = ""+tree.charAt(i);
		if(!(numeric.contains(thisChar)))   treeClean = treeClean +thisChar;
	 }
	 
	 if (print2) System.out.println("Tree without numerics = \n" + treeClean);	 

	 /* Delete alone leaf passports */
	 l = treeClean.length();
	 String treeOut = "";
	 
	 for(int i = 0; i<l; i++){
		thisChar = ""+treeClean.charAt(i);

		if (leaves.contains(thisChar)) leaf = true;	
		// leaf stays true from a leaf letter until the next node letter, so only the signs between
		// them are dropped.
		if(!(leaf & plusMinus.contains(thisChar)))   treeOut = treeOut +thisChar;
	
		if (internalNodes.contains(thisChar)) leaf = false;
	 }
    
   if (print2) System.out.println("Tree at output of cleanTree = \n" + treeOut);	 		
		 
   return treeOut;				
}
 
 /* 
  * Finds the path of each leaf and stores it in Paths
  */
 private static  void findPaths(String tree){	
 	 // For each leaf it reads the signs just before the leaf and builds a path: the leaf, the node
 	 // after it, the ancestor nodes met further right whose addresses are shorter than the current
 	 // level, node a, and finally the first sign of the leaf's address, telling which side of the
 	 // root the leaf is on. "(((+++Ab,++-Db)+a,+-Ba),-Ca)" gives "Aba+", "Dba+", "Ba+" and "Ca-".
 	 if (print2) System.out.println("Input tree at findPaths = \n" +tree);	
 	
	 int l = tree.length();
	 String plusMinus = "+-";
	 String address = "";
	 String path="";
	 int level =0;
	 
	 /* Reverse tree */
	 String treeReversed = reverser(tree);
	 if (print2) System.out.println("Reversed tree = "+treeReversed);
	   
	 /* Identify leaf's address in reversed tree */
	
	    /* For each leaf ..*/	 
		for(int k = 0; k<numberOfLeaves; k++){			   
	    	String leaf = ""+leaves.charAt(k);
	    	int position = treeReversed.indexOf(leaf);
	
		   if (position > -1){	
			 if (print2) System.out.println("\nLeaf = "+leaf);  
		     address = "";
		     boolean go =true;
		     /* for first digit of passport number */
		     for(int i =position+1; i<l  &  go; i++){	
		       String thisChar = ""+treeReversed.charAt(i);		    	  
		       if (plusMinus.contains(thisChar)) address = thisChar+address;
		       else  go = false;
		     }
		 
			  level = address.length();
			  if (print2) System.out.println("LeafAddressLevel  = "+leaf+address+level);
			  
			  String branch = ""+address.charAt(0);
			  
			  /* Find corresponding inner node */
			  position = tree.indexOf(leaf);
			  String nextChar = ""+tree.charAt(position+1);
			 
			  path = leaf+nextChar;
			  
			  /* Inner node level == 0 */
			  go = true;
			  // A leaf hanging directly on node a gets the path leaf, a, side, e.g. "Ba+".
			  if(nextChar.contentEquals("a")){
				  path = path+branch;
			      if(print)System.out.println("Path short = "+path); 
			  }
			  else{			  
				    String iChar = "";
			  	    for(int i = position+2; i<l  &  go; i++){			  		  
			  		   iChar = ""+tree.charAt(i);
			  		   int newLevel = 0;
					
				       if (internalNodes.contains(iChar)) {	
					      if(iChar.contentEquals("a")){
					    	path = path+iChar;
					    	go = false;
				    	  }
					      else {
					    	
					        if (print) System.out.println("Internal node not a) = "+ iChar);
					    	
					        /* if next ")..)" the sequence add number of signs + */
						    int rP = l-i-1;
						    String nextNewChar = ""+treeReversed.charAt(rP+1);
						    if (plusMinus.contains(nextNewChar)){
							
					    	    if (print) System.out.println("next candidate = "+iChar);							
							
							    String addressNew = "";
				    	        String thatChar ="";
						        boolean go2 = true;					    	       				    	     
						        for(int j =rP+1; j<l  &  go2; j++){						    	  
						          thatChar = ""+treeReversed.charAt(j);
						          if (plusMinus.contains(thatChar)) addressNew = thatChar+addressNew;
						          else  go2 = false;
						        }	
						    
							    if (print) System.out.println("AddressNew "+iChar+addressNew);
							    newLevel = addressNew.length();
							
							    // An ancestor must sit at a shallower address than the last node
							    // added and must not be the leaf's own node, already in the path;
							    // level then drops to its depth, so any higher ancestor must be
							    // shallower still.
							    if (newLevel<level & !nextChar.contentEquals(iChar)){
								    path = path+iChar;
								    level=newLevel;
								    if(print) System.out.println("Path newLevel= "+path); 
							    } 
					        }
			  		      }			  			   
				       }  
			  	    }
				    path = path+branch; 		  	
			  }
		   }
		   if (print2) System.out.println("Path completed  = "+path);
		   Paths[k] = path;		
	}			
	
}



 /*
  * Cleans the tree and finds the path of each leaf
  */

 private static void pathFinder(String tree){
/* calls cleanTree and findPaths    */
	 String tree2 =cleanTree(tree);   
	 findPaths(tree2);  	
}	
 
 

private static String grammar(String golden){  

	// Reduces the joined path leaf-to-root plus root-to-leaf to the nodes on the route between the
	// two leaves. Deleting adjacent equal characters removes the shared part: "Aba+" with "+abD"
	// gives "Aba++abD", then "AbaabD", "AbbD" and "AD". Leaves on opposite sides leave "a+-a" or
	// "a-+a", which collapse to "a", so "Aa+" with "-aC" becomes "AaC".
	int n = golden.length();
    String thisChar = "";
    String nextChar = "";
	String oldPath = golden;
    String plusMinus = "a+-a";
	String minusPlus = "a-+a";
    String two = "";
	int i;
  
    /* removes pairs of equal symbols next to each other */
    int N = golden.length();
    for(int j=1; j<N; j++){
	  // Starting at 1 keeps the first leaf letter from being paired.
	  i = 1; /* skip first position */    
      while (i<n-1){      	 
	      thisChar = ""+golden.charAt(i);
	      nextChar = ""+golden.charAt(i+1);
		  two = thisChar+nextChar;
	      /* check two positions next to each other */
          if (thisChar.contentEquals(nextChar)) {
              i = i+2;   /* next position */
              // replace removes every copy of the pair in the string, not only the one at i.
              golden = golden.replace(two, ""); 
          }
          else i++; 
          n = golden.length();
      }      
    }
    /* simplifies paths having two oposite addresses next to each other */
    if (golden.contains(plusMinus)) golden = golden.replace(plusMinus, "a");
    if (golden.contains(minusPlus)) golden = golden.replace(minusPlus, "a");
    
       
	/* print if grammar makes something */
	if(print2) System.out.println("input = "+oldPath+" output = "+golden);  
	return golden;	
}
 
 
   
 /*
  * Builds the distance matrix from the leaf paths and the link lengths
  */
 private static double[][] matrixBuilder(){
 	  
      // For each ordered pair it joins Paths[i] with reversed Paths[j], reduces the result with
      // grammar and adds the first leaf's length, the inner length of each node left between and
      // the last leaf's length; the diagonal is 0. In "(((Ab,Db)a,Ba),Ca)", A to D is A + D, A to
      // B is A + b + B and A to C is A + b + a + C, so the length stored for a counts only between
      // leaves on opposite sides of the root.
      double[][] M = new double[numberOfLeaves][numberOfLeaves];
 	  String pathLeafToa = "" ;
	  String pathaToLeaf = "";
	  String pathLeafiToLeafj = "";	  
	  String innerNode = "";
	  
	  for(int i =0; i<numberOfLeaves; i++){	
	     for(int j =0; j<numberOfLeaves; j++){	    	
	    	 pathLeafToa = Paths[i];
	    	 pathaToLeaf = reverser(Paths[j]);	    	 
	    	 pathLeafiToLeafj = pathLeafToa+pathaToLeaf;	    	  
	    	 pathLeafiToLeafj = grammar(pathLeafiToLeafj);
	  	  
	    /* when i and j are not the same leaf */
	    	 if (i!=j){
	    		 String leaf = ""+pathLeafiToLeafj.charAt(0);
	    		 int p = leaves.indexOf(leaf);
	    		 double distance =lengthsLeaves[p];
	    		 
	    		 int n = pathLeafiToLeafj.length();	    		
	    		 for(int k = 1; k<(n-1); k++){
	    			 innerNode = ""+pathLeafiToLeafj.charAt(k);
	    			 p = internalNodes.indexOf(innerNode);	    			
	    			 distance=distance+ lengthsInnerLinks[p];
	    		 }  
	    		 	    		 
	    		 leaf = ""+pathLeafiToLeafj.charAt(n-1);
	    		 p = leaves.indexOf(leaf);
	    		 distance=distance+lengthsLeaves[p];
   		    
	    		M[i][j] = distance; 
	    	 }
	    	 else M[i][j] = 0;	    		
	     }	    	 
	  }  
	  return M;  
  }
  
    
/*
 * Converts a tree in link notation into quasi-binary notation with +/- branch addresses
 */
  
  
  private static String toQuasiBinaryInner(String tree){
	  // Writes a binary address before each leaf and node letter: '(' pushes '+', a comma after a
	  // length or a ')' followed by ',' turns the last sign into '-', and a node letter pops one
	  // sign, writing '+' when none are left; lengths are copied. "((A:3a:5,B:2a:5),C:4a:5)"
	  // becomes "((++A:3+a:5,+-B:2+a:5),-C:4+a:5)".
	  if (print2) System.out.println("Input tree at toQuasiBinaryInner = \n"+ tree);	
	  
	  String treeToBi = "";
	    
	  String numeric = ".:0123456789";
	  String address = "";
	  String content="";
	  String thisChar = ""; 
	  String nextChar = "";
	  String previousChar = "";
	  
	  int l = tree.length();	 
	  for(int i = 0; i<l; i++){	 
	        thisChar = tree.charAt(i) +"";
	        if (i<l-1)  nextChar = tree.charAt(i+1) +"";
	        else nextChar = "end";
	        if (i>0)  previousChar = tree.charAt(i-1) +"";
	        else previousChar = "start";
	
	        if (thisChar.contentEquals("(")) {
	           content = content+thisChar;
	           address = address+'+';
	           if(print) System.out.println("Address = "+address);	
	        }	        
	      
	        if (leaves.contains(thisChar)) {
	          // content holds the '(' characters seen since the last leaf, so they are written
	          // before the leaf's address.
	          treeToBi = treeToBi+content+address+thisChar;
	          content = "";	        
	        }	        
	        if (numeric.contains(thisChar)) {
	          treeToBi = treeToBi+thisChar;		 	        
	        }
	        
	        if (internalNodes.contains(thisChar)) {	        
	         int m = address.length();	
	         if (m>0) address = address.substring(0,m-1);	
	         if (address.contentEquals("")) address = "+";	
	         treeToBi = treeToBi+address+thisChar;	        
	        } 	     
	        
	        if (thisChar.contentEquals(",")) { 
	          treeToBi = treeToBi+thisChar;
	          
	          if(print) System.out.println("Address at ,1   = "+address);	
	          // The '-' is added only when a length precedes the comma, so a tree without lengths
	          // would get no '-' here; a comma after ')' relies on the change already made at that
	          // ')'.
	          if (numeric.contains(previousChar)){
	        	address = address+'-';
	          }	       
	          if(print) System.out.println("Address at ,2   = "+address);	
	       }

	       if (thisChar.contentEquals(")")) {	        
	         treeToBi = treeToBi+thisChar;	     
	         
	         if (nextChar.contentEquals(",")) {	        	 
	           int  m = address.length();	
	           if (m>0) address = address.substring(0,m-1)+"-";
	         }        	 
	       }        
	   }
	  return treeToBi;		 
	 
  }


/*
 *  Records the address and label of each leaf and inner node of a tree
 *  in quasi-binary notation, with lengths appended to the labels
 */
   public static void makeInputInner(String bTree){		   
	
	  // Splits the quasi-binary string into address and label pairs in Record: signs collect into
	  // the address, each leaf or node letter closes a pair, and length characters are appended to
	  // the label just stored. "((++A:3+a:5" gives "++", "A:3", "+", "a:5", and lastUsedPosition
	  // ends as twice the number of letters.
	  int counter = 0;
	  int l = bTree.length();		  
	  String thisChar = "";		  
	  String address="";
	  String binNumbers = "+-";	
	  String numeric = ".:0123456789";	 			 		  
	  for(int i =0; i<l;i++){
	     
		thisChar =""+ bTree.charAt(i); 
					
		if (binNumbers.contains(thisChar)) address = address+ thisChar;		
		if (leaves.contains(thisChar) || internalNodes.contains(thisChar)){		
			Record[counter] = address;			  
			counter++; 
			Record[counter] = thisChar;			  
			counter++;
			address="";
		}
		/* Add time digit */		 
		if (numeric.contains(thisChar)){		
			// A numeric character before any letter would index -1; in these strings lengths
			// always follow a letter.
			Record[counter-1] = Record[counter-1]+ thisChar;			  

		    }		    
		   }	 
		   if (print) for(int i =0; i<counter ;i+=2) 
				   System.out.println(Record[i]+" bbbb "+Record[i+1]);			
		   lastUsedPosition = counter;
		   if (print) System.out.println("lastUsedPosition ==== "+lastUsedPosition);
		}



  
 /*
 * Print function for debug
 */


private static void printMatrix(double[][] Matrix, String title){
  // Rows and columns are labelled with leaf letters in index order.
  System.out.println("\n"+title);
  int i, j;
  
  int m = Matrix.length;
  
  System.out.print("\t");
  for(j =0; j< m;j++){
    System.out.print(leaves.charAt(j) +"\t");	  
  }
  System.out.println();
  
  for(i =0; i< m;i++){
    System.out.print(leaves.charAt(i) +"\t");
	for(j =0; j< m;j++){	 
      System.out.print(Matrix[i][j]+"\t");
	}	    	 
    System.out.println();
  }  
}


/******************************************************
 * 
 * ASSOCIATED MATRIX GIVEN A TREE
 * 	
 ******************************************************/
public static double[][] associatedMatrix(String tree){    
    // Unlike distanceMatrix it also fills Record for drawing; both need the tree's lengths loaded
    // by decoderLengths beforehand, because pathFinder drops the numbers and matrixBuilder reads
    // the global arrays.
    String bTree = toQuasiBinaryInner(tree);
    if (print2) System.out.println("Input tree  at translate = "+tree);
    if (print2) System.out.println("Selected tree in pseudo-Newick's notation = \n"+ simplify(tree)); 
    if (print2) System.out.println("Tree in quasi-binary notation: \n"+ bTree);  
      
    makeInputInner(bTree);
    pathFinder(bTree);

    double[][] M = matrixBuilder();
    return M;
    }


	/* Absolute distance between two matrices */
	private static double absDistance(int n, double[][] M1, double[][] M2){		   
		   // Counts each pair once, over i<j: matrices that differ by 2 at (A,B) and by 1 at (B,C)
		   // are 3 apart.
		   double abs = 0;
		   for(int i = 0; i<n; i++){  
			   for(int j =i+1; j<n; j++){
				      abs = abs + Math.abs(M1[i][j] - M2[i][j]);	  
		      }
		   }
		   return abs;
	}
	
	/* Auxiliary method     */
	private static double[][] distanceMatrix(String tree){  	
		// Same steps as associatedMatrix without filling Record; assessFitnesses calls this for
		// every tree.
		String s= toQuasiBinaryInner(tree);							      
        if (print4) System.out.println("\n Tree = "+s);							    
        
        pathFinder(s);                      /*     construct path */	         
		double[][] M = matrixBuilder();     /*     subroutine to construct the matrix   */	         			 
       
	   return M;	 			 
	}

		
 	
/**
 * Panel with a JTree whose root holds the seed; assessFitnesses appends one child per newly
 * recorded topology and unveilTree reads the selection.
 */
class DynamicTree15   extends JPanel  {
	private static final long serialVersionUID = 1L;
	protected   DefaultMutableTreeNode rootNode;
	protected   DefaultTreeModel treeModel;
	protected   JTree tree;		
	char nextLeaf = leaves.charAt(3);
	char nextIntNode = internalNodes.charAt(1);			
    int counterGen = 0;
	
     
    public   DynamicTree15() {  
   
        super(new GridLayout(1, 0));
		
		rootNode = new DefaultMutableTreeNode(seed);		
		treeModel = new DefaultTreeModel(rootNode);
				
        tree = new JTree(treeModel); 
        // Editing is on, so a user can change a node's text, and unveilTree then returns the
        // edited text.
        tree.setEditable(true);       
		tree.getSelectionModel()
				.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
        JScrollPane scrollPane = new JScrollPane(tree);
        add(scrollPane);
    }
    
	 
	   	   
    /** Unveil tree */
    public   String unveilTree(){		  
/* Input selected tree  and short tree */
	String tree = "";
	DefaultMutableTreeNode selectedNode = null;
	TreePath selectedPath = this.tree.getSelectionPath();

	// With nothing selected the root, holding the seed string, is used.
	if (selectedPath == null) selectedNode = rootNode; 
	else selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();	
	tree = selectedNode.toString();
	
	if (print)System.out.println("\nSelected tree at unveilTree() = "+tree);
return tree;    
}
     

    
    /** Add child to the given node, or to the root when it is null. */
    public   DefaultMutableTreeNode addObject(DefaultMutableTreeNode seed, Object child, boolean shouldBeVisible) {
        // A null parent means the root; the child is appended after the existing children, and
        // scrollPathToVisible expands the tree to show it.
        DefaultMutableTreeNode childNode =  new DefaultMutableTreeNode(child);              

        if (seed == null) seed = rootNode;	
		treeModel.insertNodeInto(childNode, seed, seed.getChildCount());        
        //Make sure the user can see the lovely new node.
        if (shouldBeVisible)    tree.scrollPathToVisible(new TreePath(childNode.getPath()));	
        
        return childNode;
    }
 
    
 /** Reports edits made to tree nodes
  *  */
    class MyTreeModelListener implements TreeModelListener {
        public void treeNodesChanged(TreeModelEvent e) {
            DefaultMutableTreeNode node;
            // Reads the first changed child index from the event and prints that child's new
            // value.
            node = (DefaultMutableTreeNode)(e.getTreePath().getLastPathComponent());    
            //If the event lists children, then the changed node is the child of the node we have already gotten.  Otherwise, the changed node and the specified node are the same.
            int index = e.getChildIndices()[0];
            node = (DefaultMutableTreeNode)(node.getChildAt(index));
            System.out.println("The user has finished editing the node.");
            System.out.println("New value: " + node.getUserObject());
        }
    public void treeNodesInserted(TreeModelEvent e) {}
    public void treeNodesRemoved(TreeModelEvent e) {}
    public void treeStructureChanged(TreeModelEvent e) {}
}

}
 
 
/************************************************************************************	
 * 
 * DRAW BI-TREE
 *
 ************************************************************************************/


class DrawBiTree12 extends JPanel  {

	/**
	 * Window content that draws the tree stored in Record: the constructor reads title1 and title2
	 * for its labels, and the inner pane redraws from Record and lastUsedPosition on every paint.
	 */
	private static final long serialVersionUID = 1L;
	private   JPanel drawingPane32;
	JScrollPane scroller;
	
    int verticalSize;
    int horizontalSize; 
    int scale = 1;
    int horizontalLength = 30;
    int verticalLength = 10;     
    String NwTree = "";
    boolean print = false;
    /**
     * yCoordinate stores the height of each drawn label, up to 1000 entries.
     */
    int[] yCoordinate = new int[1000];
    JLabel instruct1;
    JLabel instruct2;
    
    public  DrawBiTree12(){	
	super(new BorderLayout());  
   
    
    JPanel instructionPanel = new JPanel(new GridLayout(0, 1));  
    
    instruct1 = new JLabel(title1);
    instruct2 = new JLabel(title2);
	       		 
	instructionPanel.setFocusable(true); 				
	instructionPanel.add(instruct1); 
	instructionPanel.add(instruct2); 	
		
    drawingPane32 = new drawingPane32();
    drawingPane32.setBackground(Color.white);
    
    JScrollPane scroller = new JScrollPane(drawingPane32);
    scroller.setPreferredSize(new Dimension(500, 900));	    
    scroller.revalidate();
    add(instructionPanel, BorderLayout.PAGE_END);
    add(scroller, BorderLayout.CENTER);
       
	}	 
	   	
	
	class drawingPane32 extends JPanel {

		private static final long serialVersionUID = 1L;
		int centerX = 1;
		int centerY = 1;
		int x00, y00, x11, y11, H, V;
		String path = "";
		char direction;
		private void sizeOfTree(Graphics2D g2d){   

			// Sets the step sizes and the preferred area from the font and numberOfLeaves and
			// places the origin; it also sets verticalLength to twice verticalSize, so the drawing
			// passes start with that vertical step. With 6 leaves and a font height plus 8 of 24,
			// verticalSize is 144, H is 30 and the first vertical step becomes 288.
			Font  font = g2d.getFont();
			FontMetrics metrics = g2d.getFontMetrics(font);
			int lengthText = metrics.stringWidth("Aa")+2;
			int hgt = metrics.getHeight()+8;
			if(print)System.out.println("height of letters = "+ hgt);
			
			H = scale*horizontalLength;
			V = scale*verticalLength;
			horizontalSize = lengthText+H* numberOfLeaves;
			
			verticalSize =  hgt * numberOfLeaves;		
			Dimension area = new Dimension(horizontalSize,12*verticalSize);      	
			drawingPane32.setPreferredSize(area);
			drawingPane32.revalidate();			
			                    
			verticalLength = 2*verticalSize;
        	x00 = scale*centerX;
        	// y values grow upward and are flipped when drawn as verticalSize - y.
        	y00 = scale*centerY+verticalSize-600;
        	
			x11 = x00+scale*horizontalLength;
        	y11 = y00;
		}


		private void DrawTree3(Graphics2D g2d){				
			// For each address in Record, starting from (x11, y11), a '+' draws a vertical step up
			// and a '-' a step down, each followed by a horizontal step of H, and the vertical
			// step halves each time, so deeper siblings sit closer together. With a first step of
			// 288, "+-" draws up 288, right 30, down 144, right 30.
			if (print)System.out.println("LastUsedPositoon at DrawTree3=  "+lastUsedPosition);
		 for(int i = 0;i<lastUsedPosition; i+=2){	
          path = Record[i];
          if(print)System.out.println(i+" Path = "+path);
          
          Dimension center = new Dimension(x11,y11);
          V = scale*verticalLength;
          
	      for(int j=0; j<path.length(); j++){   /* while length       */
	       direction=path.charAt(j);	         
	       int x0 = center.width;
	    	 int y0 = center.height;

	       int y1;     
		   int x1 = x0;
		   
		   if (direction == '+'){
		      y1 = y0 +V;
		      center.height +=V;
	       }else{
		    y1 = y0 -V;
		    center.height -=V;
		   }

	       g2d.drawLine(x0, verticalSize-y0, x1,verticalSize-y1);
	      
	       g2d.drawLine(x1,verticalSize-y1,x1 +H, verticalSize-y1);
		      
	       center.width +=H; 	     
	       V=V/2;
	     }
	  }  
	}
	    


		private void drawStrings(Graphics2D g2d){
			 // Walks the same steps from (x00, y00), one H left of where the lines start, so each
			 // label is written just above the last horizontal segment of its path, at its left
			 // end; target and center are the same object.
			 int counter =0;
		     yCoordinate[counter] =  verticalSize-y00;
			 for(int i = 0;i<lastUsedPosition; i+=2){	 
			  path = Record[i];
			  String s =  Record[i+1];
			  

		      Dimension center = new Dimension(x00,y00);		
		      Dimension target = center;	 
		      V = scale*verticalLength; 
		    
		      for(int j=0; j<path.length(); j++){   
		       direction=path.charAt(j);		         		   
		       if (direction=='+')  target.height +=V;
		       else target.height -=V; 
               target.width +=H; 	     
		       V=V/2;
		      }

		       g2d.drawString(s, target.width+1,verticalSize - target.height-1);		  			       
		       yCoordinate[counter] =  verticalSize - target.height-4;
		       counter++;
			 }  
		}
	
		
		private void drawBasic(Graphics2D g2d){			
	       // The red line is drawn before sizeOfTree recomputes the coordinates, so it uses the
	       // values from the previous paint; sizeOfTree must run before the two passes, which read
	       // H, V, x00, y00 and verticalSize.
	       g2d.setColor(Color.red);
	  	   g2d.drawLine(x00,verticalSize-y00,x11, verticalSize-y11);
	  	   
	       sizeOfTree(g2d);
	       DrawTree3(g2d);
	       drawStrings(g2d);	                         
		}   
	
			
		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
		   	Graphics2D g2d = (Graphics2D) g;

			Font  font = new Font("Arial", Font.PLAIN, 12);
			g2d.setFont(font);
		  	  // Turn on anti-aliasing
	      	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	      	drawBasic(g2d);
		}
	}	
    
	void createAndShowGUI() {		
		// Builds a fresh DrawBiTree12 as the frame's content; DISPOSE_ON_CLOSE closes only this
		// frame and leaves the main window and the search running.
		JFrame frame = new JFrame(titleFrame);	
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);	
		 
	    //Create and set up the content pane.
		 JComponent newContentPane = new DrawBiTree12();
		 newContentPane.setOpaque(true); //content panes must be opaque
	     frame.setContentPane(newContentPane);	   
		 //Display the window.
	     frame.pack();	     
		 frame.setVisible(true);		
	}

  }




}
