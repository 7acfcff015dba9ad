/*
 * Evolves a population of N tree strings toward a target leaf-to-leaf distance matrix, then shows
 * the best tree next to the target tree in a Swing window. In each string, every leaf letter and
 * every internal-node letter is followed by the length of the link it names. generateChild grows
 * topologies from the seed, and deleteLastLeaf removes the newest leaf. Each generation runs
 * selectiveCloning, mutation, recombination, assessFitnesses and scaleFitnesses in that order, and
 * slot 0 carries the best tree through unchanged. A tree is scored by loading its lengths into the
 * shared arrays with decoderLengths, then running toQuasiBinaryInner, pathFinder and
 * matrixBuilder, so the evolution state is static and these calls must stay in this order.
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

public class EvoFull4 extends JPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * When true, main checks targetMatrix and uses it as the target; when false, a random target
	 * tree is grown and targetMatrix is replaced by that tree's distance matrix.
	 */
	private static boolean inputMatrix = false;
	/**
	 * Six rows, so input mode gives numberOfLeaves 6 and nAdditionalLeaves 3, and printMatrix
	 * labels the rows and columns A to F.
	 */
	private static double[][] targetMatrix =
	{{0,8,3,14,10,12},
	 {8,0,9,10,6,8},
	 {3,9,0,15,11,13},
	 {14,10,15,0,10,8},
	 {10,6,11,10,0,8},
	 {12,8,13,8,8,0}};
	private static int numberOfLeaves; // set in main
	/**
	 * Three leaves, each followed by the letter of the link it hangs on; the outer brackets carry
	 * no letter, so every grown topology starts with '(' and ends with ')', and the whole tree is
	 * the first subtopology found.
	 */
	private static String        seed  = "((Aa,Ba),Ca)";// needed to initialize
	private static int           distance0; // initial distance at time 0
	
	/**
	 * A letter's position here is its index into lengthsLeaves, Paths and the matrix rows, and
	 * membership in this string is how every parser tells leaves apart from digits, brackets and
	 * node letters.
	 */
	private static String 		leaves 		      = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // observable leaves of the tree
	/**
	 * A letter's position here is its index into lengthsInnerLinks; 'a' belongs to the seed.
	 */
	private static String 		internalNodes     = "abcdefghijklmnopqrstuvwxyz"; // hidden internal links 
	/**
	 * generateChild increments this before reading it, so starting from 2 the first added leaf is
	 * 'D'; after a topology is grown it holds the newest leaf, which deleteLastLeaf removes first.
	 */
	private static int 			nextLeafIndex     = 2; // index of a leaf added to the seed to complete a triplet
	/**
	 * Incremented before use as well, so the first added node letter is 'b'.
	 */
	private static int 			nextIntNodeIndex  = 0; 
	/**
	 * Equals 26 and sizes the per-letter length arrays and Paths.
	 */
	private static int 			maxNumberOfLeaves = leaves.length();
	private static int 			nUndoRedo         = 0; //number of leaves to be deleted and then reinserted in the mutation algorithm
		
	private static boolean 	 print1        = false; // print in algorithms used to code and decode topologies
	private static String    original 	   = "";	// copy khept during mutation
	
	/**
	 * With 1, mutation always removes and regrows exactly one leaf; with a larger value it regrows
	 * between 1 and this value minus 1.
	 */
	private static int 	 nAdditionalLeaves =   1; // specifies size of target tree (numberOfLeaves - 3)
	private static int 	 N                 =  50; // number of individuals in the population
	private static int 	 numberOfGenerations  = 101; // number of generations
	private static long     generation 	       = 0; // generation
	private static double m     	       = 0.5; // mutation rate of lengths
	/**
	 * evolution prints a generation only when its number is a multiple of this; with 101
	 * generations the loop runs 1 to 100, so only generation 100 is printed.
	 */
	private static int 		lapse        		
			                   = 100;
	
	/**
	 * Filled as pairs by makeInput and makeInputInner: an address at each even index and its
	 * letter (with length text in makeInputInner) at the next odd index; 20*N with N = 50 gives
	 * 1000 slots.
	 */
	private static String[]	Record 	          = new String[20*N]; // used to temporarily store addresses and corresponding leaves
	private static int    indexOfTopologies; // index of rows of topologies
	private static String[] topologies  	     = new String[N]; 
	private static String[] trees         	     = new String[N]; 
	private static String[] newTrees      	     = new String[N]; 
	private static String[] bestTreeOfTopology   = new String[N]; 
	
	/**
	 * Number of Record slots filled by the latest makeInput or makeInputInner call; the drawing
	 * loops read Record up to this bound.
	 */
	private static int    lastUsedPosition; //used to temporarily store pseudo-Newick's strings

	/**
	 * Indexed by leaf letter position and written by decoderLengths, generateLengths, makeLengths
	 * and mutateLengths, then read by insertLengths and matrixBuilder, so it holds the lengths of
	 * the tree most recently decoded or generated.
	 */
	private static int[] lengthsLeaves     = new int[maxNumberOfLeaves]; //length of leaf links
	/**
	 * Indexed by node letter position, one length per letter; insertLengths writes that single
	 * value at every occurrence of the letter.
	 */
	private static int[] lengthsInnerLinks = new int[maxNumberOfLeaves]; //lengths of the inner links
	private static Random r = new Random(); //random number generator

	/**
	 * Exclusive bound for random lengths: generateLengths and makeLengths draw from 1 to
	 * maxLength-1, while mutateLengths draws from 0 to maxLength-1; isMatrixDistanceMatrix resets
	 * it from the input matrix.
	 */
	private static int    maxLength = 10; //maximal length for links of initial population
	/**
	 * Paths[k] is the path from leaf k to node 'a' built by findPaths; matrixBuilder joins these
	 * in pairs.
	 */
	private static String[] Paths   = new String[maxNumberOfLeaves]; // paths from leaf to root

	private static String  targetTree;	
	private static String  targetTopology;
	private static String  bestTopology;
	/**
	 * distance[i] is the absolute distance of trees[i] to the target; lower is better.
	 */
	private static double[] distance  = new double[N];
	/**
	 * fitness[i] rescales distance[i] so the best tree gets 1 and the worst gets 0;
	 * selectiveCloning uses it as an acceptance probability.
	 */
	private static double[] fitness   = new double[N];
	/**
	 * Index of the lowest distance found by assessFitnesses; ties go to the lowest index.
	 */
	private static int      best;
	private static String   bestTree     = "";
	private static double   bestDistance; 
	/**
	 * Set to false by assessFitnesses when some tree matches the target exactly; evolution checks
	 * it before each generation.
	 */
	private static boolean  workDone     = true; 
	
	// When 'workDone' is assigned value 'false' the generations stops.
	
	private static boolean print    = false; // prints in String to tree decoder(simplest)
	private static boolean print2   = false; // prints details for mutation, crossover and leaf insertion
	private static boolean print3   = false; // prints details concerning hashtable in crossover
	private static boolean print4   = false; // prints details at the end
	private static boolean print5   = false;
	private static boolean print6   = false; // used to show up details of evolution in sequence in initialization
	private static boolean print7   = true;  // used to show up details of evolution in sequence in evolution
	
	private static String titleFrame = "";  // title of drawing
	private static String title1 = "";    
	private static String title2 = "";    
	private static String title3 = "";     
	
	/**
	 * DrawBiTree15 is an inner class and needs an outer instance, which this object supplies when
	 * evolution creates it.
	 */
	private static EvoFull4 newContentPane = new EvoFull4(); // drawings
	private static DrawBiTree15  a;
	/**
	 * Count of groups found by the latest subtopologies call; recombinationMaster reads it right
	 * after each call, because the next call overwrites it.
	 */
	private static int counterSubtop;


	/**
	 * Runs everything inside invokeLater, so setup, every generation and the window creation
	 * happen on the event dispatch thread, and the window appears only after evolution ends.
	 */
	public static void main(String[] args)
	{
		//Schedule a job for the event-dispatching thread:
		//creating and showing this application's GUI.

		SwingUtilities.invokeLater(new Runnable()
		{		
			@Override
			public void run() 
			{
				// Input mode: the matrix must pass isMatrixDistanceMatrix, which also raises
				// maxLength, before the leaf count is taken from its size; no target tree exists
				// here.
				if(inputMatrix)
				{
					printMatrix(targetMatrix, "Input Matrix");
					boolean isD = isMatrixDistanceMatrix(targetMatrix);
					if(isD)
					System.out.println("\nMatrix is a distance matrix");
					else 
					{System.out.println("Matrix is NOT a distance matrix"); System.exit(0);}
					numberOfLeaves = targetMatrix.length;
					nAdditionalLeaves = numberOfLeaves -3;
					targetTopology = "No target topology";
					targetTree = "No target tree";
				}
				else
				{
					// Random mode: generateLengths fills the shared arrays before insertLengths
					// reads them, so the target tree and its matrix agree; initialization later
					// overwrites those arrays.
					numberOfLeaves = 3 + nAdditionalLeaves;
					//generate the target tree randomly
					String topology = randomTopology();
					targetTopology = simplify(topology);
					generateLengths();
					targetTree  = insertLengths(topology);
					System.out.println("Target tree: each link has its own length = \n"+targetTree);
					// associatedMatrix reads the lengths already in the shared arrays, so no
					// decoderLengths call is needed first.
					targetMatrix = new double[numberOfLeaves][numberOfLeaves];
					targetMatrix = associatedMatrix(targetTree);
					printMatrix(targetMatrix, "Target Matrix");
					double d = absDistance(numberOfLeaves, targetMatrix, targetMatrix);
					System.out.println("\nDistance from target matrix to target = "+d);
				}
				System.out.println("\nDefinition: \nDistance to target =  Absolute distance between target matrix "+ 
													" and \nthe distance matrix associated to the tree "+
													"with lengths of links that \nis the best fitting "+
													" of the topology.\nPerfect fitting: distance = 0 \n");
				System.out.println("\nNumber of Generations = "+numberOfGenerations);
				if(print7)
				System.out.println("Number of leaves = "+numberOfLeaves +
								   "\nMutation rate = "+m+
								   "\nPopulation size = " + N);    				
    			//initialization of the populations of (topology,tree) : (these specific topologies have to be                                                                       
    			//                                                     found and are unknown)
    			initialization();     
    			//start of evolution
    			evolution();    		   
    		} // end of method run
    	}); // end of method SwingUtilities.invokeLater
    } // end of main




	// Methods



	// Matrices are used in inputMatrix mode



	private static boolean isMatrixDistanceMatrix(double[][] M)
	{
		// Checks, in order, a zero diagonal, symmetry, strictly positive off-diagonal entries and
		// the triangle inequality for every triple, returning false at the first failure. Only on
		// success does it set maxLength to the truncated largest entry plus one: for targetMatrix
		// the largest entry is 15, so maxLength becomes 16 and random lengths run from 1 to 15.
		int l = M.length;
		boolean isD = true;
		//Check Diagonal
		for(int u = 0; u < l; u++)
			if(!(M[u][u] == 0))
			{
				isD = false;
				return isD;
			}
		//Check Symmetry
		for(int u = 0; u < l; u++)
			for(int v = u+1; v < l; v++)
				if(!(M[u][v] == M[v][u]))
				{
					isD = false;
					return isD;
				}
			//Check Positivity
		for(int u = 0; u < l; u++)
			for(int v = u+1; v < l; v++)
				if(!(M[u][v] > 0))
				{
					// Reached when two distinct leaves have a distance of zero or less.
					isD = false;
					return isD;
				}
			//Check Triangle Inequality
		for(int u = 0; u < l; u++)
			for(int v = 0; v < l; v++)
				for(int w = 0; w < l; w++)
					if(!(M[u][v] <= M[u][w]+M[w][v]))
					{
						// w ranges over all leaves, including u and v, where the test holds
						// trivially because the diagonal is zero.
						isD = false;
						return isD;
					}
			
			//update maxLength = max of distances
		
		double m = 0;
		
		for(int u = 0; u < l; u++)
		{
			for(int v = u+1; v < l; v++)
			{
				if(M[u][v] > m)
				  m = M[u][v];
			}
		}
		maxLength = (int)m + 1;
		return true;
	}



	// link format

	private static String linkToNewick(String newTree)
	{
		// Keeps leaves, brackets, commas and any length text and drops node letters, so the seed
		// gives ((A,B),C); the result is the same as simplify.
		String tree = "";
		int l = newTree.length();

		for(int i = 0; i < l; i++)
		{
			char c = newTree.charAt(i);
			if(!charIsInternalNode(c))
			  tree = tree + c;
		}
		return tree;
	}



	// Topology of tree

	private static String generateTopology()
	{
		// Resets both letter counters, so every individual uses the same letters (D, E, ... and b,
		// c, ...). Crossover depends on this when it matches subtrees by leaf and node sets, and
		// mutation depends on it when it removes the newest letters.
		nextLeafIndex    = 2;  //index of first leaf added to  the seed 
		nextIntNodeIndex = 0;
		String topology  = seed;
		for(int i = 0; i < nAdditionalLeaves; i++)
		{ 
			topology = generateChild(topology);
		}
		return topology;
	}



	// Lengths of links


	private static void makeLengths()
	{
		// Draws numberOfLeaves leaf lengths and as many node lengths, each from 1 to maxLength-1;
		// a topology uses only numberOfLeaves-2 node letters, the seed's 'a' plus one for each
		// added leaf.
		for(int i = 0; i < numberOfLeaves; i++)
		{
			lengthsLeaves     [i] = 1+r.nextInt(maxLength-1);
			lengthsInnerLinks [i] = 1+r.nextInt(maxLength-1);
		}
	}



	// Evolution : process


	private static void initialization()
	{
		// Builds N independent random topologies and their trees, then scores and rescales them,
		// so that selectiveCloning in generation 1 has fitness values to use.
		System.out.println("\n====INITIALIZATION : ");
		if(print5)
		System.out.println("\nSeed = " +seed+" -> "+linkToNewick(seed));
		if(print7)
		System.out.println(N+ " random topologies "
					     +"and their trees are generated \n");

		for(int i = 0; i < N; i++)
		{
			String topo1 = generateTopology();
			topologies[i] = topo1;
			String tree = insertLengths(topo1);
			// Fresh lengths are drawn for each individual, and the tree kept is the one written
			// after this draw.
			makeLengths();
			tree = insertLengths(topo1);
			trees[i] = tree;
			if(print6)
			{
			System.out.println("\n"+i+"   "+topo1+" -> "+linkToNewick(topo1));
			System.out.println("Tree1 = "        +tree);
			}
		}
		// scaleFitnesses reads distance, so assessFitnesses must run first.
		assessFitnesses();
		scaleFitnesses();
	}


	  
	/**
	 * decoderLengths loads each tree's lengths into the shared arrays before distanceMatrix runs;
	 * the order matters because the matrix takes the lengths from those arrays, not from the
	 * string.
	 */
	private static double assessFitnesses()  //assesses and printsall the individuals at one time.
	{
		if(print6)
		System.out.println("\n=====Fitnesses are assessed");
		String tree = "";
		double d    = 0.0;
		
		for(int i = 0; i < N; i++)
		{
			tree = trees[i];
			decoderLengths(tree);
			double[][] M = distanceMatrix(tree);
			d  = absDistance(numberOfLeaves,targetMatrix, M);
			distance[i] = d;
			if(print6)
			{
			System.out.println("\nTree = \n"+trees[i]);
			System.out.println("\nDistance to target = "+d);
			}
			if(print5)
			{
				printMatrix(M, "Distance matrix associated to tree");
				printMatrix(targetMatrix,"Target matrix");
			}
			// An exact match clears workDone; the rest of the population is still scored, and
			// evolution stops before its next generation.
			if(d == 0)
			{ //solution found
				System.out.println("\n BestTree  = \n"+tree+"\nDistance = "+d+
					"\ntarget tree = \n"+targetTree+
					"\nInitial distance = "+distance0);
				workDone = false; 
				} //workDone is assigned value 'false' and the
				  //generations stop.
		}  
		// The strict comparison keeps the first index among equal distances.
		bestDistance = distance[0]; // search best
		best = 0;
		for(int i = 1; i < N; i++)
		{
			if(distance[i] < bestDistance)
			{
				bestDistance = distance[i];
				best         = i;
			}
		} 
		bestTree = trees[best];
		// Only generation 0 records distance0, truncated to an int, as the baseline printed in
		// later summaries.
		if(generation == 0) 		
			  distance0=(int)bestDistance; //distance at generation 0
		if(print7) 
		System.out.println("\n BestTree  = \n"+bestTree+"\nDistance = "+bestDistance+
			               "\ntarget tree = \n"+targetTree+
			               "\nInitial distance = "+distance0);
		return bestDistance;
	}  //end of assessFitnesses methods


	   

	/**
	 * Maps each distance linearly so that maxD goes to 0 and minD goes to 1, using fitness = (d -
	 * maxD)/(minD - maxD). With distances 10, 20 and 30, b = -1/20 and a = 1.5, which gives
	 * fitnesses 1, 0.5 and 0.
	 */
	private static void scaleFitnesses()
	{
		if(print6)
		System.out.println("\n====Fitnesses are rescaled: 0(the worst) and 1(the best)");
		double maxD = distance[0]; // the maxD can be achieved at generation zero
		double minD = distance[0];// the minmD can be achieved at other generations
		double a    = 1.0;
		double b    = 1.0;
		for(int i = 1; i < N; i++)
		{
			if(distance[i] > maxD) // maxD = worst
			  maxD = distance[i];
			if(distance[i] < minD) // minD = best
			  minD = distance[i];
		}
		// When all distances are equal the formula would divide by zero, so every individual gets
		// fitness 1 and cloning accepts any pick.
		if(minD == maxD) for(int i = 0; i < N; i++) fitness[i] = 1;
		else
		for(int i = 0; i < N; i++)
		{
			b = 1; b = b/(minD - maxD);
			a = - b*maxD;
			fitness[i] = a + b*distance[i];
		} 
		if(print6)
		{
			for(int i = 0; i < N; i++)
			System.out.println("Individual = "+i+
					" has distance "+distance[i]+
					" and fitness "+fitness[i]);						
		}
	}
	// end of scaleFitnesses


		

	private static void selectiveCloning()
	{
		// Slot 0 always receives the current best tree, and mutation and recombination leave that
		// slot untouched. The other slots use rejection sampling: pick k uniformly and accept it
		// with probability fitness[k]. The worst tree, with fitness 0, is never copied unless all
		// distances are equal, and because the best tree has fitness 1 each slot is filled with
		// probability 1.
		if(print6)
		System.out.println("\n====Selective cloning");
		newTrees[0] = trees[best];
		if(print6)
		System.out.println("Individual = "+best+
                       " with fitness "+fitness[best]+
                       "-> new individual "+0+
                       " = "+newTrees[0]);
		for(int i = 1; i < N; i++)
		{
			boolean go = true;
			while(go)
			{
			int k = r.nextInt(N);
			double q = r.nextDouble();
			if(q < fitness[k])
			{
				newTrees[i] = trees[k]; 
				if(print6)
				System.out.println("Individual = "+k+
	                       " with fitness "+fitness[k]+
	                       "-> new individual "+i+
	                       " = "+newTrees[i]);	
				go=false;
			}
			}
		}
	}


	// Rules for evolution of target tree



	private static boolean charIsInternalNode(char c)
	{
		// Membership in the lowercase alphabet string, so a length digit, ':' or a bracket returns
		// false.
		String s =""+c;
		if(internalNodes.contains(s))
		return true;
		return false;
	}


	/**
	 * Strips node letters only and keeps leaves, brackets, commas and length text;
	 * (((Ab,Db)a,Ba),Ca) becomes (((A,D),B),C).
	 */
	private static String simplify(String newTopo)
	{
		String topo = ""; int l = newTopo.length();
		for(int i = 0; i < l; i++)
		{
			char c = newTopo.charAt(i);
			if(!charIsInternalNode(c))
			  topo = topo+c;
		}
		return topo;
	}


	private static String useRule2(String parentTopo, int i, char F, char N)
	{
		String newTopo = "";
		char I         = parentTopo.charAt(i);
		if(print1)
		System.out.println("i = "+i+" I = "+I);
		//look forward for all the subtopology ending in I
		//use counter to count parenthesis
		//initial
		String S = ""; int counter = 0; String pl = "("; String pr = ")";
		int position = i; boolean go = true;
		while(go)
		{
			// The first loop collects the run of ')' just before I; position then rests on the
			// first other character, which the balancing loop adds first.
			position--;
			String a = ""+parentTopo.charAt(position);
			if(print1)
				System.out.println("a = "+a+" p = "+pr);
				if(a.equals(pr))
				{
					counter++; S = a+S;
				}
				else
				go = false; 
		}
		if(print1)
		System.out.println("counter = "+counter);
	    // Adds characters from right to left until the brackets balance, so S starts at its own
	    // opening '('.
	    while(counter > 0)
	    { 
	    	String a = ""+parentTopo.charAt(position); 
	    	if(a.equals(pr)) counter++;
	    	if(a.equals(pl)) counter--;
	    	S = a+S;
	    	if(print1)
	    	System.out.println("Subtopo = "+S);
	    	position--;
	    }
	    String SnFni  =      S+I;
		String replacement  = 
		"("+S+N+","+F+N+")"+I; 
		newTopo = parentTopo.replace(SnFni, replacement);
		return newTopo;
	} // end of useRule2




	/**
	 * Grows a topology by one leaf, taking the next leaf and node letters from the shared counters
	 * and splitting one randomly chosen link. If the chosen letter follows a leaf, rule 1
	 * replaces, for example, Aa with (Ab,Db)a; if it follows ')', useRule2 splits above that
	 * subtopology. From the seed, choosing the first 'a' gives (((Ab,Db)a,Ba),Ca).
	 */
	private static String generateChild(String parentTopo)
	{ // generate one child : insert nextLeaf and nextIntNode in the topology
		nextLeafIndex++;
		char nextLeaf = leaves.charAt(nextLeafIndex);
		nextIntNodeIndex++;
		char nextIntNode = internalNodes.charAt(nextIntNodeIndex);
			String link = ""; String replacement = ""; String newTopo = ""; 
			
			int l = parentTopo.length();
			
			int counter = 0; 
			for(int i = 0; i < l; i++)
			{
				char I = parentTopo.charAt(i);
				if(charIsInternalNode(I)) counter++;
			}
			
			// k counts letter occurrences: the seed has three, and each added leaf adds two. Each
			// occurrence names the link above the leaf or group just before it, so every link is
			// equally likely to be split.
			int k = r.nextInt(counter); //pick an internal node to insert leaf and inner node bifurcation
			
			counter = 0;			
			for(int i = 0; i < l; i++)
			{
				char I = parentTopo.charAt(i);
				if(charIsInternalNode(I)) 
				{
					if(counter == k)
					{
						// i-1 is always valid because a topology starts with '(' and never with a
						// letter.
						char a = parentTopo.charAt(i-1);
						if(a == ')')
						{ 
							newTopo = useRule2(parentTopo, i, nextLeaf, nextIntNode);
						}
						else
						{
							link        = a+""+I;
							replacement = "("+a+nextIntNode+","+
							              nextLeaf+nextIntNode+")"+""+I;
							newTopo = parentTopo.replace(link, replacement);
						}
						if(print2)
						System.out.println(newTopo+" -> "+simplify(newTopo));
						// Setting i to l ends the scan after the chosen occurrence.
						i = l;
					}
					counter++; 
				}  
			} // end of for i 
		return newTopo;
	} // end of generateChild


	
	/**
	 * Reverses rule 1 on a topology without lengths. The newest leaf F sits inside (XN,FN)I, so
	 * the eight characters from positionLeaf-4 through positionNode+2 form that group and are
	 * replaced by XI. In (((Ab,Db)a,Ba),Ca), D is at 6 and the last b is at 7, so (Ab,Db)a becomes
	 * Aa. deleteLastLeaf calls this only when X is a single leaf.
	 */
	private static String antiRule1(String topo, int positionLeaf, int positionNode)
	{
		if(print2)
		System.out.println("AntiRule1");
	    int beginIndex = positionLeaf-4; 
	    int endIndex   = positionNode+3;
	    String AnFni = topo.substring(beginIndex, endIndex);
	    if(print2)
	    System.out.println("Anfni = "+AnFni);
	    String Ai = ""+topo.charAt(beginIndex+1) + topo.charAt(endIndex-1);
	    if(print2)
	    System.out.println("Ai = "+Ai);
	    topo=topo.replace(AnFni,Ai);
	    return topo;
	} // end antiRule1


	/**
	 * Reverses useRule2. Starting at the first occurrence of the newest node letter n, it walks
	 * left with bracket balancing to recover S, reads the link letter i two places after the last
	 * n, and replaces (S n,F n)i with S i. With F = 'E' and n = 'c', ((((Ab,Db)c,Ec)a,Ba),Ca)
	 * returns to (((Ab,Db)a,Ba),Ca).
	 */
	private static String antiRule2(String topo, int positionLeaf, int positionNode)
	{
		if(print2)
		System.out.println("AntiRule2");
		String leaf = ""+leaves.charAt(nextLeafIndex);
		if(print2)
		System.out.println("\nLeaf to be deleted = "+leaf);
		String innerNode = ""+internalNodes.charAt(nextIntNodeIndex);
		int firstPosition = topo.indexOf(innerNode);
		String newTopo = ""; 
		char i=topo.charAt(positionNode+2);
		if(print2)
		System.out.println("FirstPosition = "+firstPosition+ " i = "+i);
		//look forward from firstPosition for all the subtopology ending in I
		//use counter to count parenthesis
		//initial
		String S = ""; int counter = 0; String pl = "("; String pr = ")";
		int position = firstPosition; boolean go = true;
		while(go)
		{
			position--;
			String a = ""+topo.charAt(position);
			if(print2)
			System.out.println("a = "+a+" p = "+pr);
			if(a.equals(pr))
			{counter++; S = a+S;}
			else
			go = false; 
		}
		if(print2)
		System.out.println("counter = "+counter);
	    while(counter > 0)
	    { 
	    	String a = ""+topo.charAt(position); 
	    	if(a.equals(pr)) counter++;
	    	if(a.equals(pl)) counter--;
	    	S = a+S;
	    	if(print2)
	    	System.out.println("Subtopo = "+S);
	    	position--;
	    }
	    String n = innerNode;
	    String SnFni = "("+S+n+","+leaf+n+")"+i;
	    String	Si = S+i;
	    if(print2)
	    System.out.println("\nSnFni = "+SnFni+"\n Si = "+Si);	    
	    newTopo = topo.replace(SnFni, Si);
	    return newTopo;
	} // end antiRule2



	/**
	 * Removes the leaf and node letters added most recently, as named by the shared counters, from
	 * a topology without lengths. It expects the group those letters formed to still be in place;
	 * mutation removes the newest leaves first, so any later insertion is already gone by then.
	 */
	private static String deleteLastLeaf(String topology)
	{
		String leaf = ""+leaves.charAt(nextLeafIndex);
		if(print2)
		System.out.println("\nLeaf to be deleted = "+leaf);
		String innerNode = ""+internalNodes.charAt(nextIntNodeIndex);
		if(print2)
		System.out.println("Accompanying inner  node = "+innerNode);
		String newtopology = "";
		int l = topology.length();
		//scan the topology and find leaf and node
		int positionLeaf = -1; int positionNode = -1;
		for(int i = 0; i < l; i++)
		{
			String c = ""+topology.charAt(i);
			if(c.equals(leaf)) positionLeaf = i;
			if(c.equals(innerNode)) positionNode = i;
		}
		if(print2)
		{
		System.out.println("Position of "+leaf+" = "+positionLeaf);
		System.out.println("Position of "+innerNode+" = "+positionNode);
		}
		//choose Rule 1 or Rule2
	    int firstPosition = topology.indexOf(innerNode);
		// firstPosition-1 is valid because a topology starts with '('. A leaf before the first
		// occurrence means rule 1 created the group; a ')' means rule 2 did.
		char a = topology.charAt(firstPosition-1);
		if(a == ')') // rule 2 used
		{
			newtopology = antiRule2(topology, positionLeaf, positionNode);
		}
		else
		{
			newtopology = antiRule1(topology, positionLeaf, positionNode);			
		}
		// Decrementing keeps the counters on the newest remaining letters, so repeated calls
		// remove insertions in reverse order and generateChild later reuses the same letters.
		nextLeafIndex--; nextIntNodeIndex--;
		return newtopology;
	} // end deleteLastLeaf


	//delete the length part from a tree
	private static String deleteLengths(String newTree)
	{
		// Removes digits, ':' and '.', so A:3.0b:5.0 becomes Ab; brackets, commas and all letters
		// remain, leaving a topology with node letters.
		String tree = "";
		String numeric = ".:0123456789";
		int l = newTree.length();
		for(int i = 0; i < l; i++)
		{
			char c = newTree.charAt(i);
			String s = ""+c;
			if(!numeric.contains(s))
			  tree = tree+c;
		}
		return tree;
	}



	
	/**
	 * Mutates a topology by removing the nUndoRedo newest leaves and then regrowing the same
	 * number at random links. The counters return to their starting values, so the same letters
	 * come back in new places. With 4 added leaves nUndoRedo is 1, 2 or 3, and the seed leaves A,
	 * B and C are never removed.
	 */
	public static String mutation(String topology, int nAdditionalLeaves)
	{// mutate within topologies  
		if(nAdditionalLeaves == 1)
		nUndoRedo = 1;
		else
		nUndoRedo = r.nextInt(nAdditionalLeaves - 1) + 1;
		if(print2)
		System.out.println(
		"Number of leaves to be deleted and then reinserted = "+nUndoRedo);
		if(print1)
		System.out.println("Some leaves are deleted");
		// All removals must finish before regrowth, because each removal reads the counters that
		// generateChild would advance.
		for(int i = 0; i< nUndoRedo; i++)
		{ 
			topology = deleteLastLeaf(topology);
			if(print1)
			System.out.println(topology);
		}
		if(print1)
		System.out.println("Deleted leaves are reinserted");
		for(int i = 0; i< nUndoRedo; i++)	{ 
			topology=generateChild(topology);
		}
		String mutant = topology;
		//print original and mutant topologies
		if(print1)
		System.out.println("\nOriginal and mutant topologies = \n"+
							original+"\n"+mutant);
		if(print1)
		{
		if(original.equals(mutant))
		    System.out.println("Mutation made nothing");
		else
		    System.out.println("\nMutation worked");
		}
				return mutant;
	} 


	/**
	 * Performs the same remove-and-regrow as the two-argument form, but reads the
	 * nAdditionalLeaves field, stores the input in original, and prints under print2.
	 */
	public static String mutation(String topology)
	{// mutate within topologies  
		original = topology;
		String mutantTopology = topology;
		if(print2)
		System.out.println("\nOriginal   topology = \n"+original);
		if(nAdditionalLeaves == 1)
		nUndoRedo = 1;
		else
		nUndoRedo = r.nextInt(nAdditionalLeaves - 1) + 1;
		if(print2)
		System.out.println(
		"Number of leaves to be deleted and then reinserted = "+nUndoRedo);
		if(print2)
		System.out.println("Some leaves are deleted");
		for(int i = 0; i< nUndoRedo; i++)
		{ 
			mutantTopology = deleteLastLeaf(mutantTopology);
			if(print2)
			System.out.println(mutantTopology);
		}
		if(print2)
		System.out.println("Deleted leaves are reinserted");
		for(int i = 0; i< nUndoRedo; i++)	{ 
			mutantTopology=generateChild(mutantTopology);
		}		
		return mutantTopology;
	} 




	/**
	 * Copies the string and appends ':' plus the current shared length after each leaf letter and
	 * each node letter. Ab with lengthsLeaves[0] = 3 and lengthsInnerLinks[1] = 5 becomes
	 * A:3.0b:5.0, with the .0 because the lengths are held as doubles. Every occurrence of a node
	 * letter gets the same value.
	 */
	public static String insertLengths(String treeLinkN)
	{
		String thisChar ="";
		String newTree = "";
		int m = treeLinkN.length();
		for(int i = 0; i< m;i++)
		{
			thisChar = ""+treeLinkN.charAt(i);
			newTree = newTree+thisChar;
			if(print1)
			System.out.println(""+newTree.length()+" "+newTree);
			if(leaves.contains(thisChar))
			{
				int k = leaves.indexOf(thisChar);
				double j = lengthsLeaves[k];
				newTree=newTree+":"+j;
			}
			if(internalNodes.contains(thisChar))
			{
				int k = internalNodes.indexOf(thisChar);
				double j = lengthsInnerLinks[k];
				newTree = newTree+":"+j;
			}
		}
		return newTree;
	}



	/**
	 * Reverses insertLengths. After removing every ':', it notes whether the digits being read
	 * follow a leaf letter or a node letter, accumulates them, and stores the floor of the number
	 * when the next character ends it: a node letter ends a leaf number, and any non-numeric
	 * character ends a node number. A:3.0b:5.0 sets lengthsLeaves[0] = 3 and lengthsInnerLinks[1]
	 * = 5; for a node letter seen more than once, the later value wins.
	 */
	private static void decoderLengths(String tree)
	{
		if(print2)
		System.out.println("Input tree at decoverLengths = \n "+tree);
		String character = ":";
		tree = tree.replaceAll(character, ""); //delete all :
		if(print2)
		System.out.println("Input tree without : = \n "+tree);
		int n = tree.length();
		String thisChar = ""; String nextChar = "";
		String numbers = ".0123456789"; 
		boolean leaf = false; boolean node = false;
		String Leaf = ""; String numberLeaf = ""; String numberNode = ""; String Node = "";
		for(int i = 0; i< n; i++)
		{
			thisChar = ""+tree.charAt(i);
			// At the last index nextChar keeps its previous value; tree strings end with ')', so
			// no number is pending there.
			if(i < n-1)
			nextChar = ""+tree.charAt(i+1);
			if(leaves.contains(thisChar))
			{
				leaf = true;
				Leaf = ""+thisChar;
			}
			if(internalNodes.contains(thisChar))
			{
				node = true;
				Node = ""+thisChar;
			}
			
			if(leaf & numbers.contains(thisChar))
			{
				numberLeaf = numberLeaf + thisChar;
			}
			
			if(node & numbers.contains(thisChar))
			{
				numberNode = numberNode + thisChar;
			}
			
			// A leaf's digits end where its node letter begins, since insertLengths writes a node
			// letter right after each leaf's length.
			if(leaf & internalNodes.contains(nextChar))
			{
				leaf = false;
				int j = leaves.indexOf(Leaf);
				if(print1)
				System.out.println("Leaf = "+Leaf+" numberLeaf = "+numberLeaf);
				double f = new Double(numberLeaf);
				lengthsLeaves[j] = (int)Math.floor(f);
				numberLeaf = "";
			}
			if(node & !numbers.contains(nextChar))
			{
				node = false;
				int j = internalNodes.indexOf(Node);
				if(print1)
				System.out.println("Node = "+Node);
				double f = new Double(numberNode);
				lengthsInnerLinks[j] = (int)Math.floor(f);
				numberNode = "";
			}
		}
	}


// lengths of links
	
    public static void generateLengths()
	{
		// Same draw as makeLengths: the first numberOfLeaves entries of both arrays each get 1 +
		// nextInt(maxLength - 1).
		for(int i = 0; i < numberOfLeaves; i++)
		{
			lengthsLeaves     [i] = 1+r.nextInt(maxLength-1);
			lengthsInnerLinks [i] = 1+r.nextInt(maxLength-1);
		}
	}

   /**
    * Redraws each leaf length, and each of the numberOfLeaves-2 node lengths a topology uses, with
    * probability m, choosing from 0 to maxLength-1; unlike the initial draw, this range includes
    * 0.
    */
   private static void mutateLengths()
	{
		for(int k = 0; k < numberOfLeaves; k++)
		{
			double q = r.nextDouble();
			if(q < m)
			lengthsLeaves     [k] = r.nextInt(maxLength);
		}
		// A topology holds numberOfLeaves-2 node letters, at indices 0 through numberOfLeaves-3.
		for(int k = 0; k < numberOfLeaves -2; k++)
		{
			double q = r.nextDouble();
			if(q < m)
			lengthsInnerLinks [k] = r.nextInt(maxLength);
		}
	}
   private static String mutateTree(String tree)
   {
	   String topology = deleteLengths(tree);
	   // decoderLengths must run before mutateLengths, so the mutation starts from this tree's
	   // lengths rather than those of the tree decoded before it.
	   decoderLengths(tree);
	   mutateLengths();
	   String mutantTree = "";
	   double s = r.nextDouble();
	   if(s < 0.0) //mutation of lengths of links 
	   {
		   if(print1)
		   System.out.println("\n====Mutation of lengths");
		   mutantTree = insertLengths(topology);
		   if(print1)
		   {
		   System.out.println("Input tree =  "+tree);
		   System.out.println("Topology =  "+topology);
		   System.out.println("Output tree= "+mutantTree);
		   }
	   }
	   else
	   {
		   if(print1)
		   System.out.println("\n====Mutation of topology");		   
		   // The mutated lengths stay in the shared arrays while the topology changes, because
		   // deleteLastLeaf and generateChild do not touch them, and each letter's length follows
		   // the letter to its new position.
		   String mutantTopology = mutation(topology, nAdditionalLeaves);
		   mutantTree = insertLengths(mutantTopology);
	   }
	   return mutantTree;
   }//end mutateTree


   /**
    * Moves the cloned population from newTrees into trees, then mutates every slot except 0, which
    * keeps the best tree; the results end up in both arrays for recombination.
    */
   private static void mutation()
   {
	    if(print6)
		{System.out.println("\n====Mutation \n");
	     System.out.println("Trees to be mutated");
		}
	    for(int i = 0; i < N; i++)
	    {trees[i] = newTrees[i];
	    if(print6)
	    System.out.println(trees[i]);}
	    newTrees[0] = trees[0];
	    for(int i = 1; i < N; i++)
	    {
	    	newTrees[i] = mutateTree(trees[i]);
	    }
	    if(print6)
		System.out.println("Mutant trees");
	    for(int i = 0; i < N; i++)
	    {trees[i] = newTrees[i]; 
	    if(print6)
	    System.out.println(trees[i]);}
   }



	// crossover

   private static int m1=0;
   /**
    * subtrees1 and subtrees2 hold the groups found in each parent, with lengths; comparison stores
    * entries from them by index.
    */
   private static String[] subtrees1;
   private static String[] subtrees2;
   private static String subTree1; // there are two because recursion
   private static String subTree2;
   private static String    treeRec1;
   private static String    treeRec2;
   /**
    * Keys are the integers 0 to count-1, assigned in order by comparison; recombinationTrees
    * depends on that when it draws a random key.
    */
   private static Hashtable<Integer, String[]> hashtable = new Hashtable<Integer, String[]>();
  
 // Find subtrees of topology : but there are repetitions 
   private static String[] subtopologies(String topology)
   { // at the output: subtopologies ordered from left to right 
	 // repetitions are allowed
	 // find leaves of subtopologies
	 // nmax = maximal number of subtopologies 
	if(print1)
	System.out.println("\nSubtrees are found");
	// For each '(' in the string, bracket-balances forward to extract the group it opens, so entry
	// 0 is the whole tree and the other entries follow their opening brackets from left to right.
	// For the seed it finds ((Aa,Ba),Ca) and (Aa,Ba). The array has one slot per character; only
	// the first counterSubtop slots are filled, and the rest stay null.
	int counter = 0; counterSubtop = 0;
	String pl  = "("; String pr = ")";
	int m =  topology.length();
	String[] subtopologies = new String[m];
	//connect adjacent stubs
	for(int i = 0; i < m; i++)
	{
		String Sub = ""; 
		String a = ""+topology.charAt(i);
		int position = i + 1; 
		if(a.equals(pl)) 
		{
			counter++; Sub = Sub+a;
			while(counter > 0)
			{
		    String b = ""+topology.charAt(position); 
		    if(b.equals(pl)) counter++;
		    if(b.equals(pr)) counter--;
		    Sub = Sub+b;
		    position++;
			}
		    if(print2)
		    System.out.println(Sub);
		    subtopologies[counterSubtop] = Sub;
		    counterSubtop++;
		
		}// end if
	}// end for i
	return subtopologies;
}// end private static String[] subtopologies

   // Find leaves of subtrees : but there are repetitions
   private static String[] leaves(int m, String[] subtop)
   {// ordered from left to right
	 // leaves of subtopologies
	 // repetitions are allowed  	
	if(print1)
	System.out.println("Leaves are found");
	//connect adjacent stubs
	String[] myLeaves = new String[m];
	// First collects each group's leaf letters, then rewrites each list in alphabetical order by
	// scanning the alphabet, so groups with the same leaves produce equal strings: (B,A) and (A,B)
	// both give AB. Null entries are skipped and stay null.
	for(int i = 0; i < m; i++)
	{
		String s = subtop[i];
		if(s != null)
		{
		myLeaves[i] = "";
		int n= s.length();
	    for(int j = 0; j < n; j++) 
	    {
	    	String c = ""+subtop[i].charAt(j);
	    	if(leaves.contains(c))
		    myLeaves[i] = myLeaves[i]+c;
	    }
	    if(print1)
	    System.out.println(subtop[i]+" "+myLeaves[i]); 
		}
	}
	//order the leaves of myLeaves
	if(print1)
	System.out.println("Leaves are listed orderly");
	for(int i = 0; i < m; i++)
	{
		String s = subtop[i]; 
		if(s != null)
		{
			s = myLeaves[i];  myLeaves[i]=""; 
	        int n= leaves.length();
		    for(int j = 0; j < n; j++) 
		    {
			  String c = ""+leaves.charAt(j);
			  if(s.contains(c))
			  myLeaves[i] = myLeaves[i]+c;
		    }
		    if(print1)
		    System.out.println(subtop[i]+" "+myLeaves[i]); 
		}
	}      	
	return myLeaves;
    }
   // Find inner nodes of subtopologies : but there are repetitions
   private static String[] inner(int m, String[] subtop)
   { // m = number of subtopologies
	 // subtop = array of subtopologies
	 // ordered from left to right
	 // inner nodes of subtopologies
	 // repetitions are allowed  	
	if(print1)
	System.out.println("\nInternal nodes are found");
	//connect adjacent stubs
	String[] myNodes = new String[m];
	// Same two passes for node letters; the contains test in the second pass also collapses
	// repeated letters, so (Ab,Db) gives b, not bb.
	for(int i = 0; i < m; i++)
	{
	String s = subtop[i];
	if(s != null)
	{
	myNodes[i] = "";
	int n= s.length();
    for(int j = 0; j < n; j++) 
    {
    	String c = ""+subtop[i].charAt(j);
    	if(internalNodes.contains(c))
    		myNodes[i] = myNodes[i]+c;
    }
	if(print1)
    System.out.println(subtop[i]+" "+myNodes[i]); 
	}
	}
	//order the inner nodes of myNodes
	if(print1)
	System.out.println("Inner nodes are listed orderly");
	for(int i = 0; i < m; i++)
	{
		String s = subtop[i]; 
		if(s != null)
		{
		s = myNodes[i];  myNodes[i]="";
        int n= internalNodes.length();
	    for(int j = 0; j < n; j++) 
	    {
		  String c = ""+internalNodes.charAt(j);
		  if(s.contains(c))
		  myNodes[i] = myNodes[i]+c;
	    }
	    if(print1)
	    System.out.println(subtop[i]+" "+myNodes[i]); 
		}
	}      	
	return myNodes;
}


	//compare lists of leaves 
   private static boolean comparison(String[] Leaves1, String[] Leaves2, String[] Inner1, String[] Inner2)
   { // Leaves1 and Leaves2 => check if two sets of leaves (and of inner nodes) are EQUAL: 
	 //                        store the corresponding subtopologies and accompanying leaves 
	 //                        in hashtable
	 //                        if they exist
	 //                        if all the leaves and inner nodes are pairwise different =
	 //                                   => RECOMBINATION IS NOT ALLOWED
	 //                        if different:
	 //                        find the pair of subrtopologies swapped by  crossover, 
	 
	if(print6)
	System.out.println("\nComparison of leaves and nodes");
	// Clears the table, then checks every pair of groups, skipping index 0 (each whole tree). A
	// pair is stored under the next integer key when both the sorted leaf sets and the sorted node
	// sets are equal, so swapping it leaves the set of letters in tree1 unchanged. Returns true if
	// at least one pair was stored.
	Boolean recAllowed = false; //initialization
	int m = Leaves1.length; int n = Leaves2.length;
	Integer counter = 0;
	hashtable.clear();
	for(int i = 1; i < m; i++)
	{
		for(int j = 1; j < n; j++)
		{
		if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j]))
		{	
		  subTree1 = subtrees1[i];
		  subTree2 = subtrees2[j];
		  recAllowed = true;
		  if(print6)
		  System.out.println("Sets of leaves are EQUAL "+i+"  "+
		   				  Leaves1[i]+"  "+j+"  "+Leaves2[j]);
		  String[] val  = {subTree1,subTree2};
		  hashtable.put(counter, val);
		  counter++;
		  if(Inner1[i].equals(Inner2[j])) // test for decision
		  {
			  if(print6)
			  System.out.println("Sets of inner nodes are EQUAL "+i+"  "+
						          Inner1[i]+"  "+j+"  "+Inner2[j]);
		  }			  
		  else
		  { 
			  if(print6)
			  System.out.println("Sets of inner nodes are DIFFERENT "+i+"  "+
					  Inner1[i]+"  "+j+"  "+Inner2[j]);
		  }
		} 
		else
		{if(print6) System.out.println("Sets of leaves are DIFFERENT "+i+"  "+
				   Leaves1[i]+"  "+j+"  "+Leaves2[j]);}
	}// end for j
	}// end for i
	return recAllowed;
}



   /**
    * Draws one stored pair uniformly; since the keys are consecutive from 0 and at least one pair
    * exists whenever this is called, the drawn key is always present.
    */
   private static String recombinationTrees(String tree1, String tree2)
   {
	   // get subtrees that match and are swappable 
	   Enumeration<Integer> enumKey = hashtable.keys();
	   int counter = 0;
	   while(enumKey.hasMoreElements())
	   {
		   Integer key = enumKey.nextElement();
		   String[] val = hashtable.get(key);
		   if(print3)
		   System.out.println("Hasthtable "+key+"\n"+val[0]+"\n"+val[1]);
		   counter++;
	   }
	   Integer election = r.nextInt(counter);
	   if(print6)
	   System.out.println("Selected pair = "+election);
	   String[]  val = hashtable.get(election);
	   subTree1        = val[0];
	   subTree2        = val[1];
	   if(print6)
	   System.out.println("Recombinant subtrees \n"+subTree1+"\n"+subTree2);
	   
	   // The swapped text includes lengths, so tree1 takes on both the shape and the lengths of
	   // the partner subtree; replace matches one place because the subtree contains leaves that
	   // occur only once.
	   treeRec1 = tree1.replace(subTree1, subTree2);
	   treeRec2 = tree2.replace(subTree2, subTree1);
	   if(print6)
	   System.out.println("\nRecombination is allowed:\nOriginal trees \n"+
			                   tree1+"\n"+tree2+	   
			               "\nSwapping subtrees \n"+subTree1+"\n"+subTree2+
			               "\nRecombinant trees \n"+treeRec1+"\n"+treeRec2);
	   
	   return treeRec1; // only parent survives
   }// end recombination
   
   
   
   /**
    * Builds, for each parent, its groups with lengths, their leaf sets and their node sets, then
    * lets comparison find swappable pairs. m1 is used first as the string length and then as the
    * group count from counterSubtop, which the second subtopologies call overwrites. When no pair
    * matches, tree1 is returned unchanged.
    */
   public static String recombinationMaster(String tree1, String tree2)
   {
	   String topo1 = deleteLengths(tree1);
	   if(print6)
	   System.out.println(topo1+" -> "+linkToNewick(topo1));	   
	   if(print6)
	   {System.out.println("\n Tree1 = "+tree1+"\n Topo1 = "+topo1);}
	   // subtrees with repetitions
	   m1 = topo1.length();
	   subtrees1 = new String [m1]; 
	   // The tree with lengths is passed in, so the stored groups carry their lengths into the
	   // swap.
	   subtrees1  = subtopologies(tree1);
	   m1 = counterSubtop;
	   String[] subtopologies1 = new String[m1];
	   for(int i =0; i < m1; i++)
	   {
		   // simplify removes node letters but keeps length text; leaves ignores the digits, so
		   // only leaf letters count.
		   subtopologies1[i] = simplify(subtrees1[i]);
	   }
	   if(print6)
	   System.out.println();
	   String[] Leaves1        = new String [m1];
	   Leaves1                 = leaves     (m1, subtopologies1);
	  
	   String[] Inner1 = new String[m1];
	   // Node sets come from the full groups, because subtopologies1 no longer contains node
	   // letters.
	   Inner1 = inner(m1, subtrees1);
	   if(print5)
	   System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");
	   for(int i = 0; i< m1; i++)
	   {
		  if(subtopologies1[i] != null)
		   if(print5)
		   System.out.println(i+"   "+subtrees1[i]+"   "+subtopologies1[i]+"   "+
				              Leaves1[i]+"   "+Inner1[i]);
	   }
	   if(print6)
	   System.out.println();
	   String topo2 = deleteLengths(tree2);
	   if(print6)
	   System.out.println(topo1+" -> "+linkToNewick(topo2));	   
	   if(print6)
	   {System.out.println("\n Tree2 = "+tree2+"\n Topo2 = "+topo2);}
	   m1 = topo2.length();
	   subtrees2 = new String [m1]; 
	   subtrees2  = subtopologies(tree2);
	   m1 = counterSubtop;
	   String[] subtopologies2 = new String[m1];
	   for(int i =0; i < m1; i++)
	   {
		   subtopologies2[i] = simplify(subtrees2[i]);
	   }
	   if(print6)
	   System.out.println();
	   String[] Leaves2        = new String [m1];
	   Leaves2                 = leaves     (m1, subtopologies2);
	   
	   String[] Inner2 = new String[m1];
	   Inner2 = inner(m1, subtrees2);
	   if(print5)
	   System.out.println("\nSubtopologies, Leaves, Inner nodes");
	   for(int i = 0; i< m1; i++)
	   {
		  if(subtopologies2[i] != null)
		   if(print5)
		   System.out.println(i+"   "+subtrees2[i]+"   "+subtopologies2[i]+"   "+
                   Leaves2[i]+"   "+Inner2[i]);
	   }	   
	   // Both parents' lists must be complete before comparison runs, because it fills the shared
	   // hashtable that recombinationTrees reads next.
	   boolean recAllowed = comparison(Leaves1, Leaves2, Inner1, Inner2);
	   String recombinant = "";
	   if(recAllowed)
	   {
		   recombinant = recombinationTrees(tree1, tree2);
	   }
	   else
	   {
		   recombinant = tree1; 
		   if(print6)
		   System.out.println("Recombination is not allowed");
	   }
	    return recombinant;
	}
	   
	//check lengths
    public static void correction()
	{
		// Makes every occurrence of a node letter carry one length. decoderLengths keeps the last
		// value read for each letter, and insertLengths writes that value at every occurrence.
		// After a swap, the same letter can hold a:5.0 inside the swapped group and a:7.0 outside
		// it; whichever appears last in the string becomes the length everywhere.
		for(int i = 1; i < N; i++)
		{
			decoderLengths(newTrees[i]);
			String topo = deleteLengths(newTrees[i]);
			newTrees[i] = insertLengths(topo);
		}
	}

	   
	/**
	 * Slot 0 keeps the best tree. Each other slot i is recombined with a partner j different from
	 * i, both read from trees, so partners come from the mutated population as it was before this
	 * generation's recombination.
	 */
	public static void recombination()
	{
		if(print6)
		System.out.println("\n====RECOMBINATION \n");
		newTrees[0] = trees[0];
		for(int i=1; i < N; i++)
		{
			int j = i; String t1 = ""; String t2= "";
			do
			{
			// The loop needs N of at least 2 to find j, which holds whenever this body runs,
			// because i starts at 1.
			j = r.nextInt(N);
			}
			while (i ==j);
			if(print6)
			System.out.println("\n==RECOMBINATION OF INDIVIDUALS "+i+" and "+j);
			t1 = trees[i]; t2 = trees[j];
			newTrees[i] = recombinationMaster(t1, t2); //recombine population at random
		    // Runs after each slot and normalises slots 1 to N-1 every time.
		    correction();			
		}
		if(print6)
		System.out.println("Recombination output");
		for(int i = 0; i < N; i++)
		{trees[i] = newTrees[i];
		 if(print6)		
		 System.out.println(trees[i]);}
	} //end of recombination



	//  iterations of evolution terminated by the recovery of the target tree


	private static void evolution()
	{
		// Generations 1 to numberOfGenerations-1 run while workDone stays true; each step depends
		// on the one before it through newTrees, trees, distance and fitness.
		for(int i = 1; i < numberOfGenerations & workDone; i++)
		{
			generation = i;
			if(i%lapse == 0)
			  print7 = true;
			else 
			  print7 = false;
			if(print7)
			System.out.println("\n===GENERATION  = "+i);
			// Reads fitness and best from the previous scoring, which is initialization's scoring
			// in generation 1.
			selectiveCloning();
			mutation();   //mutation
			recombination();    //recombination of the population at random
			assessFitnesses();  //assessFitnesses
			scaleFitnesses(); //rescaling of the fitnesses
		}
		// Runs after the loop, so bestTree is the best tree from the last scored generation.
		bestTopology = simplify(deleteLengths(bestTree));
		title1 = "Target tree = "+targetTree;
		title2 = "Best     tree = "+bestTree;
		title3 = "Distance to target = "+bestDistance;
		// Loads the best tree's lengths so that associatedMatrix measures that tree; painting
		// later decodes it again.
		decoderLengths(bestTree);
		double[][] M = associatedMatrix(bestTree);
		//draw the best tree
		        a = (newContentPane).new DrawBiTree15();
				// createAndShowGUI builds its own panel and copies this panel's location to the
				// frame, so the window appears at 500, 100.
				a.setLocation(500, 100);
				a.createAndShowGUI();
				
		if(!workDone) 
		System.out.println("\n \nSOLUTION HAS BEEN FOUND: \nat generation "+generation);
		System.out.println("\nSummary at  generation "+generation+ 
				       "\nTarget tree   = \n"+targetTree+
				       " \nBest tree = \n"+bestTree+
				       " \nDistance to target = "+bestDistance+
				       " \nBest distance at initialization = "+distance0+
				       "\nTarget topology = \n"+targetTopology+
				       "\nBest topology = \n"+bestTopology);
		printMatrix(M, "Distance matrix associated to best tree");
		printMatrix(targetMatrix, "Distance matrix associated to target tree");
		
		}





	/**
	 * Grows the target without resetting the letter counters, so it relies on their initial values
	 * of 2 and 0 and leaves them on the newest letters; generateTopology resets them afterwards.
	 */
	public static String randomTopology()
	{
		if(print2)
		System.out.println("Parent tree = \n"+seed+" -> "+simplify(seed));
		String tree = seed;
		int limit = numberOfLeaves - 3; //limit = number of leaves to be added
		for(int i = 0; i < limit; i++) tree = generateChild(tree);
		System.out.println("Target topology = \n"+tree);
		return tree;
	}



	/**
	 * Returns the first index among the first indexOfTopologies entries of bestTreeOfTopology
	 * whose node-free form equals that of tree, or -1 if none matches.
	 */
	public static int findTheBest(String tree)
	{
		String selectedTopology = simplify(tree);
		String thisTopology = "";
		String thisTree     = "";
		int bestPosition = -1;
		for(int i = 0; i <indexOfTopologies; i++)
		{
			thisTree     = bestTreeOfTopology[i];
			thisTopology = simplify(thisTree);
			if(selectedTopology.equals(thisTopology))
			{
				bestPosition = i;
				return bestPosition;
			}
		}
		return bestPosition;
	}




	//degugging directly in pseudo-Newick's notation
	public static void makeInput(String bTree)
	{  
		// Reads a tree whose addresses are written with '0' and '1': the digits accumulate until a
		// leaf letter, then the address and the leaf are stored in Record as a pair and the
		// address restarts; node letters are ignored.
		if(print)
		System.out.println("bTree at makeInput ////// "+bTree);	
		int counter = 0; 
		int l = bTree.length();
		String thisChar = ""; String address = ""; 
		String binNumbers = "01";
		for(int i = 0; i < l; i++)
		{
		    thisChar = ""+bTree.charAt(i);
			if(binNumbers.contains(thisChar))
			  address = address+thisChar;
			if(leaves.contains(thisChar))
			{
			  Record[counter] = address;	//address
			  counter++;  
			  Record[counter] = thisChar; //corresponding leaf
			  counter++;  
			  address = "";
			}  
		}
		if(print)
		{
		for(int i = 0; i < counter; i = i+2)
		 System.out.println(""+Record[i]+" bbbb "+Record[i+1]);
		}
		lastUsedPosition = counter; // last position used
		if(print)
		System.out.println("lastUsedPosition ==== "+lastUsedPosition);
	}	  // end of makeInput



	private static String reverser(String word)
	{
	    return new StringBuilder(word).reverse().toString();
	}

	/**
	 * Prepares a quasi-binary string for findPaths. The first pass removes all length text; the
	 * second drops the address characters between a leaf and its node letter, keeping those before
	 * leaves and those after ')'. ((++A:3.0+a:2.0,+-B:4.0+a:2.0),-C:5.0+a:2.0) becomes
	 * ((++Aa,+-Ba),-Ca).
	 */
	private static String cleanTree(String tree)
	{
		if(print2)
		System.out.println("Input tree at cleanTree = \n "+tree);		
		String treeClean = "";
		String numeric   = ".:0123456789";
		String plusMinus = "+-";
		String thisChar  = ""; 
		boolean leaf     = false;//leaf contains -2 +2 ...
		int l = tree.length();
		for(int i = 0; i < l; i++)
		{
			thisChar = ""+tree.charAt(i);
			if(!numeric.contains(thisChar))
			 treeClean = treeClean+thisChar;
		}
		if(print2)
		System.out.println("Tree without numerics = \n"+treeClean);
		l = treeClean.length();
		String treeOut = "";
		for(int i = 0; i < l; i++)
		{
			thisChar = ""+treeClean.charAt(i);
			if(leaves.contains(thisChar))
			  leaf = true;
			if(!(leaf & plusMinus.contains(thisChar)))
				 treeOut = treeOut+thisChar;
			if(internalNodes.contains(thisChar))
			  leaf = false;
		}
		if(print2)
		System.out.println("Tree at output of cleanTree = \n"+treeOut);
		return treeOut;
	}

	// based on reversed tree
	//in the quasi-binary format
	private static void findPaths(String tree)
	{ // firstLeaf = nextLeaf = leaf to be found next 
	  // Reverse tree	
		if(print2)
		System.out.println("Input tree at findPaths = \n"+tree);
		// For each leaf in alphabetical order, reads its address from the '+' and '-' run before
		// it by scanning the reversed string. It then builds a path: the leaf, the node letter
		// after it, any later node letter whose own address is shorter than the current level,
		// then 'a', and last the first address character. On ((++Aa,+-Ba),-Ca) the paths are Aa+,
		// Ba+ and Ca-.
		int i; int position; String leaf; 
		int l = tree.length();
		String plusMinus = "+-";
		String path = "";
		int level = 0;
		String treeReversed = reverser(tree);
		if(print2)
		System.out.println("Reversed tree = "+treeReversed);
		for(int k = 0; k < numberOfLeaves; k++ )//in order of appearance in the reversed tree
		{
			leaf = ""+leaves.charAt(k);
			position = treeReversed.indexOf(leaf);
			if(position > -1)
			{
				if(print2)
				System.out.println("\nLeaf = "+leaf);
				String address = ""; 
				boolean go = true;
				for(i = position + 1; i < l & go; i++)
				{
					String thisChar = ""+treeReversed.charAt(i);
					if(plusMinus.contains(thisChar))
					  address = thisChar + address;
					else
					go = false;	
				}
				level = address.length();
				if(print2)
				System.out.println("LeafAddressLevel  = "+leaf+address+level);
				String branch = ""+address.charAt(0);
				position = tree.indexOf(leaf);
				String thisChar = ""+tree.charAt(position);
				String nextChar = ""+tree.charAt(position+1); 
				path = leaf + nextChar;
				go = true;
				// A leaf that hangs directly on 'a' needs no intermediate nodes, only its first
				// address character.
				if(nextChar.contentEquals("a")) 
				{
					path = path+branch;
					if(print)
					System.out.println("Path short = "+path);
				}
				else
				{
					String iChar = "";
					for(i = position + 2; i < l & go; i++)
					{
						iChar = ""+tree.charAt(i);
						int newLevel = 0;
						if(internalNodes.contains(iChar))
						{	
							if(iChar.contentEquals("a")) 
							{
								path = path+iChar;
								go = false;
							}	
						else
						{
							if(print)							
							System.out.println("Internal node not a) = "+iChar);							
							// rP is the index of the same character in the reversed string, so
							// reading from rP+1 onward gives the address written before this node
							// letter in tree.
							int rP = l - i - 1;
							String nextNewChar = ""+treeReversed.charAt(rP+1);
							if(plusMinus.contains(nextNewChar))
							{
								if(print)
								System.out.println("next candidate = "+iChar);
								//find the epression for  +-, +- etc
								String addressNew = ""; String thatChar = "";  boolean go2 = true;
								for(int j = rP + 1; j < l & go2; j++)
								{
									thatChar = ""+treeReversed.charAt(j);
									if(plusMinus.contains(thatChar))
									  addressNew = thatChar + addressNew;
									else
									go2 = false;	
								}
								if(print)
								System.out.println("AddressNew "+iChar+addressNew);
								newLevel =  addressNew.length();
							    // Only a node with a strictly shorter address extends the path,
							    // and the leaf's own node letter is not added a second time.
							    if(newLevel < level & !(nextChar.contentEquals(iChar)))
							    {
							    	path = path + iChar; level = newLevel;
							    	if(print)
							    	System.out.println("Path newLevel= "+path);
							    } 
							}
						}
						}
					} // end for
					path = path+branch; 
				}	
			}
			if(print2)
			System.out.println("Path completed  = "+path);
			Paths[k] = path;
		}
	} 


	private static void pathFinder(String tree)
	// call cleanTree and then findPaths
	{
		// cleanTree must run first, because findPaths expects no length text and no addresses
		// between a leaf and its node letter.
		String tree2 = cleanTree(tree);
		findPaths(tree2);
	}

	
	/**
	 * Shortens a joined leaf-to-leaf path by repeatedly deleting pairs of equal neighbours, then
	 * merging a+-a or a-+a into a. Aa+ joined with the reverse of Ba+ gives Aa++aB, which shrinks
	 * to AaaB and then to AB; Aa+ with the reverse of Ca- gives Aa+-aC, which becomes AaC.
	 */
	private static String grammar(String path)
	{
		  int n        = path.length();
		  String thisChar = ""; 
		  String nextChar = "";
		  String oldPath = path;
		  String plusMinus = "a+-a";
		  String minusPlus = "a-+a";
		  String two = "";
		  int N = path.length();
		  for(int j = 1; j < N; j++)
		  {
		  // The update clause recomputes n from the shrinking path while the body moves i. replace
		  // removes every copy of the pair, and the outer loop rescans once per original
		  // character, so pairs exposed by a deletion are also removed.
		  for(int i = 1; i < n-1; n = path.length())
		  {
			  thisChar = ""+path.charAt(i); 
			  nextChar = ""+path.charAt(i+1);
			  two = thisChar+nextChar;
			  if(thisChar.contentEquals(nextChar))
			  {
				  i = i + 2;
				  path = path.replace(two, "");
			  }
			  else
				  i++;
		  }
		  }
		  if(path.contains(plusMinus))
		  path = path.replace(plusMinus, "a");
		  if(path.contains(minusPlus))
		  path = path.replace(minusPlus, "a");
		  if(print2)
		  System.out.println("input = "       +oldPath+  
		  		             " output = "     +path);
		  return path;
	} 


	/**
	 * Entry (i,j) joins leaf i's path with leaf j's reversed path, reduces it with grammar, and
	 * adds the first leaf's length, the node length of each middle letter, and the last leaf's
	 * length. For the reduced path AaC this is lengthsLeaves[0] + lengthsInnerLinks[0] +
	 * lengthsLeaves[2]. The lengths come from the shared arrays, so the tree must be decoded
	 * first.
	 */
	private static double[][] matrixBuilder()
	{
	      double[][] M  = new double[numberOfLeaves][numberOfLeaves];
	      String pathLeafToa   = "";
	      String pathaToLeaf   = "";
	      String pathLeafiToLeafj   = "";
	      String innerNode     = "";
		  for(int i = 0;  i < numberOfLeaves; i++)
		  {
			  for(int j = 0;  j < numberOfLeaves; j++)
			  {
			    pathLeafToa   = Paths[i];
			    pathaToLeaf   = reverser(Paths[j]);
			    pathLeafiToLeafj   = pathLeafToa+pathaToLeaf;
			    //grammar
			    pathLeafiToLeafj = grammar(pathLeafiToLeafj);
			    if(i != j)
			    {
			    String leaf    = ""+pathLeafiToLeafj.charAt(0);
			    int p          = leaves.indexOf(leaf);
			    double distance  = lengthsLeaves[p];
			    int n = pathLeafiToLeafj.length(); 
			    for(int k = 1; k < n-1; k++)
			    { 
				    innerNode     = ""+pathLeafiToLeafj.charAt(k); 
					p = internalNodes.indexOf(innerNode);
					distance += lengthsInnerLinks[p];
			    }			    
			    leaf           = ""+pathLeafiToLeafj.charAt(n-1);
			    p              = leaves.indexOf(leaf);
			    distance      += lengthsLeaves[p];
			    M[i][j]        = distance;
			    }
			    else
			    M[i][j] = 0;			  
			  } 
		  }
	  return M;
	}









	//translating to quasi-bibary

	private static String toQuasiBinaryInner(String tree)
	{
		// Writes each leaf and node letter with an address in front. '(' pushes '+'; a comma after
		// length text adds '-'; a ')' followed by a comma turns the last character into '-'; and a
		// node letter drops one character, becoming '+' if that leaves it empty.
		// ((A:3.0a:2.0,B:4.0a:2.0),C:5.0a:2.0) becomes
		// ((++A:3.0+a:2.0,+-B:4.0+a:2.0),-C:5.0+a:2.0). The comma rule needs length text before
		// each comma, so the input must carry lengths.
		if(print2)
		System.out.println("Input tree at toQuasiBinaryInner = \n"+tree);		
		String treeToBi = "";
		String numeric  = ".:0123456789";
		String address  = ""; String content = "";
		String thisChar = ""; String nextChar = ""; String previousChar = "";
		int l = tree.length();
		for(int i = 0; i < l; i++)
		{
			thisChar = ""+tree.charAt(i);
			if(i < l-1) nextChar = ""+tree.charAt(i+1); else nextChar = "end";
			if(i > 0) previousChar = ""+tree.charAt(i-1); else previousChar = "start";
			if(thisChar.contentEquals("(")) 
			{
				content = content +thisChar;
				address = address+'+';
				if(print)
				System.out.println("Address = "+address);
			}
			if(leaves.contains(thisChar)) {
				treeToBi = treeToBi+content+address+thisChar;
				content = "";
			}
			if(numeric.contains(thisChar)) 
				treeToBi = treeToBi+thisChar;
			if(internalNodes.contains(thisChar))
			{
			   int m = address.length(); 
			   if(m > 0) address = address.substring(0, m-1);
			   if(address.contentEquals("")) address = "+"; 
			   treeToBi = treeToBi+address+thisChar;
			}
			if(thisChar.contentEquals(","))
			{
				treeToBi = treeToBi+thisChar;
				if(print)
				System.out.println("Address at ,1   = "+address);
				if(numeric.contains(previousChar)) address = address+'-';
				if(print)
				System.out.println("Address at ,2   = "+address);
			}
			if(thisChar.contentEquals(")"))
			{
				treeToBi = treeToBi+thisChar;
				if(nextChar.contentEquals(",")) 
				{//rework addresses
					int m = address.length();
					if(m > 0) address = address.substring(0, m-1) +"-";
				}
			}	
		}   
		return treeToBi;
	}


	//read string of quasi-binary 
	public static void makeInputInner(String bTree)
	{  
		// Splits a quasi-binary string into Record pairs: each leaf or node letter gets the '+'
		// and '-' run before it as its address, and the length text after it is appended to the
		// letter entry, so +-B:4.0 gives the pair +- and B:4.0.
		int counter = 0; 
		int l = bTree.length();
		String thisChar = ""; String address = ""; 
		String binNumbers = "+-"; String numeric = ".:0123456789";
		for(int i = 0; i < l; i++)
		{
		    thisChar = ""+bTree.charAt(i);
			if(binNumbers.contains(thisChar))
			  address = address+thisChar;
			if(leaves.contains(thisChar) || internalNodes.contains(thisChar))
			{
			  Record[counter] = address;	//address
			  counter++;  
			  Record[counter] = thisChar; //corresponding leaf
			  counter++;  
			  address = "";
			}  
			// Length text always follows a letter, so counter-1 points at that letter's entry.
			if(numeric.contains(thisChar))
			Record[counter-1] = Record[counter-1]+thisChar; //lengths of links
		}
		if(print)
		{
		for(int i = 0; i < counter; i = i+2)
		 System.out.println(""+Record[i]+" bbbb "+Record[i+1]);
		}
		lastUsedPosition = counter; // last position used
		if(print)
		System.out.println("lastUsedPosition ==== "+lastUsedPosition);
	}	  // end of makeInputInner







	 /**
	  * Labels rows and columns with leaf letters, so it handles at most 26 rows; entries are
	  * printed as doubles separated by tabs.
	  */
	 private static void printMatrix(double[][] Matrix, String title) 
	 {
		System.out.println("\n"+title);
		int m = Matrix.length;
		System.out.print("\t");
		for(int j = 0; j < m; j++)
			System.out.print(""+leaves.charAt(j) + "\t");
		System.out.println();
			
		for(int i = 0; i < m; i++) {
			System.out.print(""+leaves.charAt(i) + "\t");
			for(int j = 0; j < m; j++)
				System.out.print(Matrix[i][j]+"\t");
			System.out.println();
		}
	 }


	 /**
	  * Returns the same matrix as distanceMatrix, and also fills Record through makeInputInner,
	  * which the drawing reads.
	  */
	 public static double[][] associatedMatrix(String tree)
	 {//tree is given at non printed format 
		  double[][] M;
		  String bTree  = toQuasiBinaryInner(tree);
		  if(print2)
		  {
		  System.out.println("Input tree  at translate = "+tree);
		  System.out.println("Selected tree in pseudo-Newick's notation = \n"+simplify(tree));
		  System.out.println("Tree in quasi-binary notation: \n"+bTree);
		  }
		  makeInputInner(bTree); //printed mode
		  pathFinder(bTree);//new format
		  M = matrixBuilder();
		  return M;
	 }

	 /**
	  * Sums |M1 - M2| over the upper triangle only (i < j), so each leaf pair counts once and the
	  * diagonal is ignored; differences of 2 at (A,B) and 3 at (B,C) give 5.
	  */
	 private static double absDistance(int n, double[][] M1, double[][] M2)
	 {
		 double abs = 0.0;
		 for(int i = 0; i < n; i++)
			 for(int j = i+1; j< n; j++)
			   abs = abs + Math.abs(M1[i][j] - M2[i][j]);
		 return abs;
	 }


	 /**
	  * Unlike associatedMatrix, this does not touch Record, although it still rewrites Paths.
	  */
	 private static double[][]  distanceMatrix(String tree)
		//it is used to calculate the distance matrix associated to a tree
		//the tree here is printed input notation for the algorithmm
		 {
			 double[][] M;
			 String s   = toQuasiBinaryInner (tree);
			 if(print4)
			 System.out.println("\n Tree = "+s);
			 pathFinder              (s);
			 M          = matrixBuilder();
			 return M;
		 }

   
	   /**
	    * Builds the window content: three labels at the bottom with the target, the best tree and
	    * the distance, and a scrollable drawing in the centre. Its painting reads the static trees
	    * and rewrites Record and the shared lengths.
	    */
	   class DrawBiTree15 extends JPanel {
		   private static final long serialVersionUID = 1L;
		  //used to form window
		  private JPanel drawingPane35;
		  JScrollPane scroller;
		  /**
		   * scale multiplies every step size; sizeOfTree sets verticalSize and horizontalSize on
		   * each paint.
		   */
		  int verticalSize; int horizontalSize; int scale = 1;
		  int horizontalLength = 30;
		  /**
		   * sizeOfTree rewrites this to twice verticalSize on every paint; it is the first
		   * vertical step of each address.
		   */
		  int verticalLength   = 10;
		  String  NwTree   = "";
		  boolean print    = false; 
		  int[] yCoordinate = new int[1000];
		  JLabel instruct1;
		  JLabel instruct2;
		  JLabel instruct3;

		  /**
		   * The labels take the title strings at construction, so the panel must be built after
		   * evolution sets them.
		   */
		  public DrawBiTree15() {
			  
			  super(new BorderLayout()); 
			  
			  JPanel instructionPanel = new JPanel(new GridLayout(0, 1));
			 
			  instruct1 = new JLabel(title1);
			  instruct2 = new JLabel(title2);
			  instruct3 = new JLabel(title3);
			 			  
			  instructionPanel.setFocusable(true);
			  instructionPanel.add(instruct1);
			  instructionPanel.add(instruct2);
			  instructionPanel.add(instruct3);			  

			  drawingPane35 = new drawingPane35(); //drawing
			  drawingPane35.setBackground(Color.white); 
			  //put drawing in the middle			  
			  JScrollPane scroller = new JScrollPane(drawingPane35);
			  scroller.setPreferredSize(new Dimension(500, 900));
			  scroller.revalidate();			  

			  add(instructionPanel, BorderLayout.PAGE_END);
			  add(scroller, BorderLayout.CENTER);			  
		  }

		  /**
		   * Draws both trees; xMax records the rightmost x reached while drawing the target, and
		   * first stays true until the target is finished.
		   */
		  class drawingPane35 extends JPanel
		  {
				
			private static final long serialVersionUID = 1L;
			int centerX = 1; int centerY = 1;
			Dimension center = new Dimension(centerX, centerY);
			int x00; int y00;
			int x11; int y11;
			int H; int V;
			String path = ""; char direction;
			int xMax = 0;
			boolean first = true;
			
			
			/**
			 * Derives the step sizes and preferred area from the font and the leaf count: H = 30 *
			 * scale and verticalSize = (font height + 8) * numberOfLeaves. With a font height of
			 * 16 and 4 leaves, verticalSize is 96 and the first vertical step becomes 192.
			 */
			private void sizeOfTree(Graphics2D g2d)
			{//determined by number of leaves and height of letters
				Font font = g2d.getFont();
				//height of letters
				FontMetrics metrics      = g2d.getFontMetrics(font);
			    int lengthText = metrics.stringWidth("Aa")+2; 
				int hgt = metrics.getHeight()+8;
				 if(print)
		          System.out.println("height of letters = "+hgt); 
				H               = scale*horizontalLength; 
				V               = scale*verticalLength;
				horizontalSize  = lengthText  + H*numberOfLeaves;
				verticalSize    = hgt*numberOfLeaves; 
				//set  preferred size
				Dimension area  = new Dimension(horizontalSize, 13*verticalSize);
				drawingPane35.setPreferredSize(area);
				drawingPane35.revalidate();
			    verticalLength = 2*verticalSize;
				x00=scale*centerX; 	y00 = scale*centerY + verticalSize - 600;
				x11= x00 + scale*horizontalLength; y11 = y00;
			} //end of sizeOfTree
			
			
			/**
			 * Walks every address in Record, stepping through the even slots, from center. Each
			 * '+' or '-' draws a vertical segment up or down by V, then a horizontal segment of
			 * length H, and V halves after each step. With V = 192, the address +- goes up 192,
			 * right 30, down 96, right 30.
			 */
			private void DrawTree3(Graphics2D g2d, Dimension center)
			{
				if(print)
				System.out.println("LastUsedPosition at DrawTree3=  "+lastUsedPosition);
				
				for(int i = 0; i < lastUsedPosition; i = i + 2)
				{
				path       = Record[i];			
				if(print)
				System.out.println(i+" Path = "+path);
				Dimension newCenter = new Dimension(center.width,center.height);
				V = scale*verticalLength;
				for(int j = 0; j < path.length(); j++)
				{
					direction = path.charAt(j);
					//decide if going up or down
					int x0 =newCenter.width; int y0 = newCenter.height;
					int x1 = x0;             int y1;	
					if(direction == '+')
					{
							y1               = y0+V;
							newCenter.height = newCenter.height+V;
					}
					else
					{
							y1               = y0-V;
							newCenter.height = newCenter.height-V;  
					}
					//going up or down
					g2d.drawLine(x0,      verticalSize - y0, 
								 x1,      verticalSize - y1);				
					g2d.drawLine(x1,      verticalSize - y1,
								 x1 + H,  verticalSize - y1); 
					newCenter.width  =       newCenter.width +H;
					// Halving makes each deeper split half as tall, so sibling branches at deeper
					// levels sit closer together.
					V=V/2;
					if(first)
					 if(xMax < x1 + H) 					  
					xMax = x1 + H;
				}
				}//end for i
			}// end to DrawTree3
			
			
			
			/**
			 * Walks each address the same way without drawing and writes the Record label, the
			 * letter with its length text, at the end point.
			 */
			private void drawStrings(Graphics2D g2d, Dimension center)			
			{
				int counter = 0;
				yCoordinate[counter] = verticalSize - y00;
				for(int i = 0; i < lastUsedPosition; i = i + 2)
				{
					path       = Record[i];
					String s   = Record[i+1];					
					Dimension target = new Dimension(center.width,center.height);
					V = scale*verticalLength;
					for(int j = 0; j < path.length(); j++)
					{
						direction = path.charAt(j);
						if(direction == '+')
						{
							target.height = target.height+V;	
						}
						else
						{
							target.height = target.height-V;			
						}
						target.width =  target.width+H;							
						V = V/2;
					} 
					g2d.drawString(s, target.width+1, verticalSize - target.height-1);
					yCoordinate[counter] = verticalSize - target.height-4;
					counter++;
				} // end for i
			} // end drawStrings

			
			/**
			 * associatedMatrix is called here to refill Record. Painting rewrites the shared
			 * lengths, Paths and Record. The best tree is drawn at xMax+30, right of the target;
			 * with an input matrix only the best tree is drawn.
			 */
			private void drawBasic(Graphics2D g2d)
			{		
				g2d.setColor         (Color.red);				   
				sizeOfTree(g2d);
				if (inputMatrix) xMax = 0;
				else {
				//target tree
				decoderLengths         (targetTree);
				double[][] M           = associatedMatrix(targetTree);
				center                 = new Dimension(x11, y11);
				DrawTree3       (g2d, center);
				center                 = new Dimension(x00, y00);
				drawStrings          (g2d, center);
				}
			    //best tree
			    first = false;
			    // first is now false, so drawing the best tree leaves xMax at the target's right
			    // edge, and the best tree is placed 30 pixels beyond it.
			    decoderLengths       (bestTree);			    
				associatedMatrix       (bestTree);
				center      = new Dimension(xMax+30, y11);
				DrawTree3 (g2d, center);
				center             = new Dimension(xMax-scale*horizontalLength+30, y00);
				drawStrings     (g2d, center);
			}
				
		/**
		 * Each repaint reruns drawBasic, which decodes both trees and rebuilds Record, so the
		 * picture reflects the static state at paint time.
		 */
		@Override
		protected void paintComponent(Graphics g)
		{
				super.paintComponent(g);		
				Graphics2D g2d = (Graphics2D)g;
				Font font = new Font("Arial", Font.PLAIN, 12);
				g2d.setFont(font);	 
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);			
				drawBasic(g2d);				
		}
		} //end of drawingPane35
		
		/** Create the GUI and show it.
		 *  For thread safety, this method should be invoked from the event 
		 *  dispatch thread. */
		
		void createAndShowGUI() 		
		{
		    JFrame frame = new JFrame(titleFrame);
		    // Closing disposes only this frame; nothing here calls System.exit.
		    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			//Create and set up the content pane.
			JComponent newContentPane = new DrawBiTree15();
		    
		    newContentPane.setOpaque			 (true); //content panes must be opaque
			frame.setContentPane(newContentPane);
		    
			//Display the window.
		    frame.pack		 (); 
		    frame.setLocation(getLocation()); // where the caller placed this panel
		    frame.setVisible (true);	
		}// end createAndShowGUI		
	}// end DrawBiTree15
   
}// end of EvoFull4
