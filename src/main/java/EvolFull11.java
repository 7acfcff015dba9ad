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

public class EvolFull11 extends JPanel{

	private static final long serialVersionUID = 1L;
	
	private static int numberOfGenerations = 1000000;
	private static int lapse = 1000;
	private static int nAdditionalLeaves = 20; // leaves added to the seed to build the target topology
	private static int N = 50; // number of individuals  
	private static long generation = 0; // generation number
	private static double pReverseSynth = 0.0; // probability of reverse synthesis
	private static double pMutateOnlyLengths = 0.5;
	private static double pTinyMutations = 0.5; // probability of tiny mutations
	private static double m = 0.5; 	// mutation rate
	private static int nRightParentheses = 0; // number of right parentheses
	private static boolean inputMatrix = false;
	private static double[][] targetMatrix = {
			{0,8,3,14,10,12},
			{8,0,9,10,6,8},
			{3,9,0,15,11,13},		
			{14,10,15,0,10,8},
			{10,6,11,10,0,8},
			{12,8,13,8,8,0}};
	private static int numberOfLeaves;
	private static String seed = "((Aa,Ba),Ca)";
	private static int distance0; // distance to target at first generation
	private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
	private static int nextLeafIndex = 2;
	private static int nextIntNodeIndex = 0;
	private static int maxNumberOfLeaves = leaves.length(); // to dimension arrays
	private static int nUndoRedo = 0; // number of undoRedo operations 
	private static String basicLeaves = "ABC";
	private static String presentLeaves = basicLeaves; // leaves currently present in the topology
	private static String leavesOfTopol;
	private static String presentNodes = "a" ; // nodes added to the seed
	// deletableLeaves: target leaves for deletion; each will be reinserted after deletion
	private static String deletableLeaves = "";
	// the order of reinsertingLeaves & reinsertingNodes is imposed by deletion 
	private static String reinsertingLeaves = ""; // leaves used for reinsertion
	private static String reinsertingNodes = ""; // nodes used for reinsertion
	private static String original = ""; // backup of original topology
	/**
	 * makeInputInner uses two slots per letter occurrence.
	 */
	private static String[] Record = new String[20*N];
	private static int indexOfTopologies;
	private static String[] topologies = new String[N];
	private static String[] trees = new String[N]; // trees = topologies + lengths
	private static String[] newTrees = new String[N];
	private static String[] bestTreeOfTopology = new String[N];
	private static int lastUsedPosition;
	//----------------- lengths ------------------------
	private static int[] lengthsLeaves = new int[maxNumberOfLeaves]; // length of links 
	/**
	 * Both arrays are indexed by a letter's place in its alphabet, with 'A' and 'a' at 0.
	 */
	private static int[] lengthsInnerLinks = new int[maxNumberOfLeaves];// length of internal links
	private static Random r = new Random(); // random numbers
	private static int maxLength = 10;
	/**
	 * Indexed by leaf, filled by findPaths.
	 */
	private static String[] Paths = new String[maxNumberOfLeaves];
	private static String targetTree;
	private static String targetTopology;
	private static String bestTopology;
	//  fitnesses
	private static double[] distance = new double[N]; // distance between trees and target
	private static double[] fitness = new double[N]; // measure of fitness
	private static int best; // position of best individual in population 
	private static String bestTree = ""; // tree in pseudo-Newick´s notation
	private static double bestDistance; // distance corresponding to bestTree 
	private static boolean workDone = true; // false once a perfect fit is found
	// Tests of methods
	private static boolean print = false;
	private static boolean print1 = false;
	private static boolean print2 = false; // make matrix
	private static boolean print3 = false; // show hash table
	private static boolean print4 = false; // compares distance matrices
	private static boolean print5 = false;
	private static boolean print6 = false;
	private static boolean print7 = false;
	private static boolean print8 = true; // periodic result
	private static String titleFrame = "";
	private static String title1 = "";
	private static String title2="";
	private static String title3="";
	private static EvolFull11 newContentPane = new EvolFull11();
	private static DrawBiTree19 draw;
	private static int counterSubtop; // number of subtopologies found by subtopologies(String)
		
	// -----------------------Main
	public static void main(String[] args) {
		  // The whole run, evolution included, executes on the event dispatch thread, so no Swing
		  // event is handled until it returns.
		  SwingUtilities.invokeLater(new Runnable() {
		      public void run() {	 
				// With an explicit matrix, the leaf count is its size, and isMatrixDistanceMatrix
				// derives maxLength from its largest entry.
				if(inputMatrix){ // A matrix has been defined explicitly
					printMatrix(targetMatrix,"Input Matrix");		
					boolean isD = isMatrixDistanceMatrix(targetMatrix);
					if(isD){
						System.out.println("\nMatrix is a distance matrix");}
					else{
						System.out.println("Matrix is NOT a distance matrix");
						System.exit(0);}
					numberOfLeaves =targetMatrix.length;
					nAdditionalLeaves = numberOfLeaves - 3;
					presentLeaves = leaves.substring(0, numberOfLeaves);
					targetTopology = "No target topology";
					targetTree = "No target tree";
					leavesOfTopol = leaves.substring(0, 3 + nAdditionalLeaves);
									
				}
				else{// generation of a random tree and a distance matrix		
					// Otherwise a random target is built: 3 + 20 = 23 leaves by default, A to W.
					// The leaves string limits this to 26.
					numberOfLeaves = 3 + nAdditionalLeaves; // number of leaves
					String topology = generateTopology(); // generates a topol with nAdditionalLeaves + 3
					leavesOfTopol = leaves.substring(0, 3 + nAdditionalLeaves);
					if(print6){System.out.println("\nAll leaves = " + leavesOfTopol);}				
					targetTopology = simplify(topology);
					//++++++ generate lengths for links
					generateLengths();
					//++++++ Construct tree with lengths
					targetTree = insertLengths(topology);
					System.out.println("Target tree: each link has its own length = \n" + targetTree);					
					targetMatrix = new double[numberOfLeaves][numberOfLeaves]; // associated matrix
					targetMatrix = associatedMatrix(targetTree);
					printMatrix(targetMatrix,"Target Matrix"); 
					// A matrix compared with itself must give 0, which checks absDistance.
					double d = absDistance(numberOfLeaves, targetMatrix, targetMatrix);
					System.out.println("\nDistance from target matrix to target = " + d);
				}	
				System.out.println("\nDefinition: \nDistance to target =  Absolute distance between target matrix " +
						" and \nthe distance matrix associated to the tree with lengths of links that \nis the best fitting " + 
						" of the topology.\nPerfect fitting: distance = 0 \n");
				System.out.println("\nNumber of Generations = " + numberOfGenerations);
				if(print7){
					System.out.println("Number of leaves = " + numberOfLeaves + "\nMutation rate = " + m +
				"\nPopulation size = " + N);}	
				initialization();
				evolution();
			   }
		  }
		  );
		}// ---------------main-------------------
	// -----isMatrixDistanceMatrix------------
	// it checks (1) null diagonal; (2) symmetry; 
	// (3) positive off-diagonal elements; (4) triangle inequality.
	// It also sets maxLength from the largest element.
	private static boolean isMatrixDistanceMatrix(double M[][]){
	  // Returns false at the first failed test, leaving maxLength unchanged. The triangle test
	  // runs over all ordered triples, 216 for a 6 x 6 matrix.
	  int l = M.length; // number of leaves
	  boolean isD = true;// isD =  Is It A Distance Matrix
	  for(int u = 0; u < l;  u++){
	  	if(M[u][u] != 0){isD = false;return isD;}
	  	}
	  for(int u = 0; u < l;  u++){
		  	for(int v = u+1; v <  l; v++){
		    	if(M[u][v] != M[v][u]){isD = false;return isD;}		    	
			    }		    
		    }
	  for(int u = 0; u < l;  u++){
			  for(int v = u+1; v <  l; v++){
			    	if(!(M[u][v] > 0)){isD = false;return isD;}
			    	}
			  }  
  for(int u = 0; u < l;  u++){
	  for(int v = 0; v <  l; v++){
		for(int w = 0;  w <  l; w++){
			if(!(M[u][v] <= M[u][w] + M[w][v])){isD = false;return isD;}
		    }
	    }
		}
 double m = 0; // maximum value above diagonal
  for(int u = 0; u < l;  u++){
	    for(int v = u+1; v <  l; v++){
	    	if(M[u][v] > m){m = M[u][v];}	    		
	        }
          }
  // The cast drops the fraction. A largest entry of 15 gives maxLength 16, so makeLengths then
  // draws 1 to 15.
  maxLength =  ((int) m ) + 1; 	   
return true;
}
	//------------------Simplified  output string
	private static String linkToNewick(String newTree ){
	// Same result as simplify: ((Aa,Ba),Ca) gives ((A,B),C).
	String tree = "";
	int l = newTree.length(); 
	for(int i = 0; i < l; i++ ){
		char c = newTree.charAt(i);		
		if(!charIsInternalNode(c)){
			tree += c;
		}
	 }
	return tree;	
	}
	// Generate new random topology----------
	 private static String generateTopology(){
		// The indexes point at the last pair used, C (index 2) and a (index 0), so the first added
		// pair is D with b. With n added leaves the result has 3 + n leaves and 1 + n node
		// letters: a three times, the others twice.
		nextLeafIndex = 2; //resetPointers
		nextIntNodeIndex = 0;
		String topology = seed;
		// presentNodes restarts with a alone, since generateChild appends every new node.
		presentNodes = "a";		
		for(int i =0; i < nAdditionalLeaves; i++){
			topology = generateChild(topology);
		}		
	 	return topology;
	 }
	// ---------------------------
	// Depends on maxLength
	private static void makeLengths(){
		// nextInt needs a positive bound, so maxLength must be at least 2. With the default 10,
		// lengths are 1 to 9.
		for(int i =0; i < numberOfLeaves; i++){
			lengthsLeaves[i] = 1 +  r.nextInt(maxLength - 1); // integers between 1 and  maxLength - 1
			lengthsInnerLinks[i] = 1 +  r.nextInt(maxLength - 1);// integers between 1 and  maxLength - 1
		}
	}// -----------------------------------------------------------------------
	// initialization----------------------------
	// Depends on N 
	private static void initialization(){	
		System.out.println("\n====INITIALIZATION : ");
		if(print5){System.out.println("\nSeed = " + seed + " -> " + linkToNewick(seed));}
		if(print7){System.out.println(N + " random topologies "+
		"and their trees are generated \n");}
		for(int i = 0;  i  < N;  i++){	
			// presentLeaves restarts from the three seed leaves for each individual, since
			// generateChild appends to it.
			presentLeaves = basicLeaves;
			String topo1 = generateTopology();
			topologies[i] =  topo1;
			String tree = insertLengths(topo1);
			// Fresh lengths for each individual; the tree kept is the one built after this call.
			makeLengths();// new random values of lengths
			tree = insertLengths(topo1);
			trees[i] = tree;
			if(print7){
				System.out.println("\n" + i  + "   " + topo1 + " -> " + linkToNewick(topo1));
				System.out.println("Tree1 = " +  tree);}	
			
		}
		// Fitnesses must exist before the first selectiveCloning in evolution.
		assessFitnesses();
		scaleFitnesses();
}  //----------------------------------------------- 
	//--------------------- isTree ----------------------------
	// returns a boolean value to ensure that String s is a tree in pseudo-Newick´s notation	
	private static boolean isTree(String s){
		// Besides testing, this overwrites presentLeaves and presentNodes with the full sets for
		// numberOfLeaves. It expects each length as one digit then ".0", as in A:6.0b. It reads
		// nRightParentheses as topComplementReestructuring left it. Node a must occur three times
		// and every other node twice.
		if(print7){
			System.out.println("Method isTree(String). String s = \n" + s);
		}
		boolean isTree  = true;
		String numbers = "0123456789";		
		// With 23 leaves this is A to W, with 21 node letters a to u: n leaves need n - 2 node
		// letters.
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
		for(int i = 0; i < l;i++){
			c = "" + s.charAt(i);
			if(leaves.contains(c)){
				actualLeaves += c;
			}
			if(internalNodes.contains(c)){
				actualNodes += c;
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
			System.out.println("counterParLeft    = "  + counterParLeft);
			System.out.println("counterParRight   = "  + counterParRight);
			System.out.println("nRightParentheses = "  + nRightParentheses);
		}
		actualLeaves = reorder(actualLeaves,leaves);// reorder letters and drop repetitions
		actualNodes = reorder(actualNodes,internalNodes);
		if(print7){
		System.out.println("AFTER REORDERING");
		}
		//----------------- first level tests
		// are the leaves correct?
		if(presentLeaves.length() != actualLeaves.length()){ isTree = false;}
		if(print7){System.out.println("isTree npresentLeaves = " + isTree);}
		// are the inner nodes correct?
		if(presentNodes.length() != actualNodes.length()){ isTree = false;}
		if(print7){System.out.println("isTree npresentNodes = " + isTree);}
		if(print7){
			System.out.println("presentLeaves length = " + presentLeaves.length());
			System.out.println("actualLeaves  length = " + actualLeaves.length());
			System.out.println("presentNodes  length  = " + presentNodes.length());
			System.out.println("actualNodes  length  = " + actualNodes.length());
			System.out.println("presentLeaves = " + presentLeaves);
			System.out.println("actualLeaves  = " + actualLeaves);
			System.out.println("presentNodes = " + presentNodes);
			System.out.println("actualNodes  = " + actualNodes);
			System.out.println("counterParLeft    = "  + counterParLeft);
			System.out.println("counterParRight   = "  + counterParRight);
			System.out.println("nRightParentheses = "  + nRightParentheses);
		}
		//-----------
		if(!actualLeaves.contentEquals(presentLeaves)){ isTree = false;}
		if(print7){System.out.println("isTree leavesS = " + isTree);}
		//----------------------
		if(!actualNodes.contains(presentNodes)){ isTree = false;}
		if(print7){System.out.println("isTree nodesS = " + isTree);}
		//----------------------
		if(counterParRight != nRightParentheses){ isTree = false;}
		if(print7){System.out.println("isTree nRightPar = " + isTree);}
		//----------------------
		if(counterParLeft != nRightParentheses){ isTree = false;}		
		if(print7){System.out.println("isTree nleftPar = " + isTree);}
		//-------------------- lengths and numbers after leaves
		String colon = ":";
		String dot = ".";
		String beforeLeaf= "(,";
		if(presentLeaves.contains("" + s.charAt(0))){isTree = false;}
		// The scan stops six before the end so that i + 5 stays in range.
		for(int i = 1; i < l - 6;i++){
			if(presentLeaves.contains("" + s.charAt(i) )){// leaf
				if(!beforeLeaf.contains(""+ s.charAt(i - 1))) {isTree = false;}
				if(!colon.contentEquals("" + s.charAt(i+1))) {isTree = false;}
				if(!numbers.contains("" + s.charAt(i+2))) {isTree = false;}
				if(!dot.contentEquals("" + s.charAt(i+3))) {isTree = false;}
				if(!"0".contentEquals("" + s.charAt(i+4))) {isTree = false;}
				if(!presentNodes.contains("" + s.charAt(i+5))){isTree = false;}
				String node =  "" + s.charAt(i+5);
				if(print7){System.out.println("leaf = " + s.charAt(i) + "  " + s.substring(i, i + 6)  +
							" node = " + node + "\n isTree (pattern  A:6.0a) = " + isTree);}
				}
		}// for
		//---------------------------
		String beforeNode= "0)";
		if(presentNodes.contains("" + s.charAt(0))){isTree = false;}
		for(int i = 1; i < l - 5;i++){
			if(presentNodes.contains("" + s.charAt(i) )){// node
				if(!beforeNode.contains(""+ s.charAt(i - 1))) {isTree = false;}
				if(!colon.contentEquals("" + s.charAt(i+1))) {isTree = false;}
				if(!numbers.contains("" + s.charAt(i+2))) {isTree = false;}
				if(!dot.contentEquals("" + s.charAt(i+3))) {isTree = false;}
				if(!"0".contentEquals("" + s.charAt(i+4))) {isTree = false;}
				if(!",)".contains("" + s.charAt(i+5))){isTree = false;}
			}
		}// for
		if(print7){System.out.println("isTree  (pattern a:7.0) = " + isTree);}
		//------------------
		// a right parenthesis followed two places later by a left one must be "),("
		String target = "),(";
		for(int i = 0; i < l - 3;i++){
			String thisChar = "" + s.charAt(i );
			String thatChar =  "" + s.charAt(i  + 2);
			String u =  s.substring(i,i + 3);
			if(thisChar.contentEquals(")")&thatChar.contentEquals("(")){
				if(!target.contentEquals(u)){isTree =  false;}
				if(print7){System.out.println("u = " + u);}
			}
		}
		if(print7){System.out.println("isTree )a( = " + isTree);}
		//----------Number of occurrences of every internal node
		for(int j = 0;j < presentNodes.length();j++){
			String node = "" + presentNodes.charAt(j);
			int counter = 0;
			for(int i = 0;i < l;i++){
				if(node.contentEquals("" + s.charAt(i))) counter++;
			}
			int mustHave;
			if(node.contentEquals("a")){
				mustHave = 3;} else{mustHave = 2;}
			if(counter != mustHave){ isTree =  false;}
			if(print7){	System.out.println(" node = " + node);
						System.out.println(" counter = " + counter);
						System.out.println(" mustHave = " + mustHave);}
		}
		if(print7){System.out.println("isTree final = " + isTree);}
		return isTree;// if true it is a tree 
	} // isTree ---------------------
//assessFitnesses
// Distances range from 0 (best) to maximum (worst); the best tree is recorded
private static double assessFitnesses(){
	// Each tree's lengths are loaded into the shared arrays before its matrix is built, since
	// matrixBuilder reads them. The smallest distance wins, and ties keep the lowest index.
	// distance0 is the best distance at generation 0, truncated to int.
	if(print5){
	System.out.println("\n=====Fitnesses are assessed");}
	String tree = "";
	double d = 0;
	String topo;
	for(int i = 0; i < N; i++){ 
		tree = trees[i];
		decoderLengths(tree); // lengths of the tree are loaded into the length arrays
		double[][] M = distanceMatrix(tree);
		d = absDistance( numberOfLeaves, targetMatrix, M) ;
		distance[i] = d;
		if(print5){
			System.out.println("\nTree = \n" + trees[i]);
        	System.out.println("\nDistance to target = " + d );}
		if(print5){
				printMatrix(M,"Distance matrix associated to tree");
				printMatrix(targetMatrix,"Target matrix");}
		// A distance of 0 is a perfect fit. Clearing workDone ends the loop in evolution after
		// this generation.
		if(d == 0){
        	System.out.println("\n BestTree  = \n" + tree + "\nDistance = " + d +
        	"\ntarget tree = \n" + targetTree + "\nInitial distance = " + distance0);
        	workDone = false;}
	}
	// Find best tree
	bestDistance = distance[0];
	best = 0;
	for(int i=1;i<N;i++){
		if(distance[i] < bestDistance){ bestDistance = distance[i]; best = i;}
	}
	bestTree = trees[best];
	if(generation == 0){ distance0 = (int) bestDistance;}
	if(print8){
			System.out.println("\n BestTree  = \n" + bestTree + "\nDistance = " + bestDistance +
	        	"\ntarget tree = \n" + targetTree + "\nInitial distance = " + distance0);
			topo = deleteLengths(bestTree);
        	topo = simplify(topo);
       	System.out.println("\nBest topology  = \n" + topo + "\nTarget Topology = \n" + targetTopology);
        	if(!inputMatrix && targetTopology.contentEquals(topo)){ System.out.println("\n\nTOPOLOGY HAS BEEN FOUND!\n");
        											if(print5){print5 = false;}}   	
	}
	return bestDistance;
}
// scaleFitnesses
// fitness = 0 for the largest distance and 1 for the smallest one
private static void scaleFitnesses(){
	// Linear map fitness = (distance - maxD) / (minD - maxD). Example: minD 10 and maxD 30 give b
	// = -0.05 and a = 1.5, so distances 10, 20 and 30 score 1, 0.5 and 0.
	if(print5){
	System.out.println("\n====Fitnesses are rescaled:" +
			" 0(the worst) and 1(the best)");}
	double maxD = distance[0];
	double minD = distance[0];
	double b = 1;
	for(int i = 1; i < N; i++){
		if(distance[i] > maxD){maxD = distance[i];}
		if(distance[i] < minD){minD = distance[i];}		
	}
	// Equal distances would make the map divide by zero. Every individual then scores 1, and
	// selection accepts any draw.
	if(minD == maxD){ 
		for(int i = 0; i < N; i++){ fitness[i] = 1;}}
	else{
		for(int i = 0; i < N; i++){
			b = 1;
			b /= minD - maxD; 
			double a = - b * maxD;
			fitness[i] = a + b * distance[i];	
		}
	}		
	if(print5){
		for(int i = 0; i < N; i++){
			System.out.println("Individual = " + i +" has distance " + 
			distance[i]+ " and fitness " + fitness[i]);}
	}
}//----------------------------------------------------------
//---------------------selectiveCloning
private static void selectiveCloning(){
	// Rejection sampling: a uniform index k is accepted with probability fitness[k]. The worst
	// individual, with fitness 0, is never drawn, since nextDouble() is never negative. The best,
	// with fitness at or near 1, is almost always accepted, so the loop ends.
	if(print5){
	System.out.println("\n====Selective cloning");}
	// Best is always cloned, others are selected based on their fitness  
	newTrees[0] = trees[best];
	if(print5){System.out.println("Individual = " + best + " with fitness " + 
			fitness[best] + "-> new individual " + 0 + " = " + newTrees[0]);}
	for(int i = 1; i <  N; i++){		
		boolean go = true;
		while(go){
			int k = r.nextInt(N);  
			double q = r.nextDouble();
			if(q < fitness[k]){
				newTrees[i] = trees[k];
				if(print5){System.out.println("Individual = " + k + " with fitness " + 
						fitness[k] + "-> new individual " + i + " = " + newTrees[i]);}
				go = false;
			}
		}
	}
 }// ----------------------------------------------------
// delete(String s, String mother) returns a string	
public static String delete(String s, String mother){
		// It deletes the first occurrence of s within mother
		String output = "";
		// s must be one character found in mother. Only the character at the first match is cut,
		// and a missing s gives index -1, which substring rejects.
		int l = mother.indexOf(s); // position of s in mother
		output = mother.substring(0, l) + mother.substring(l + 1); // output
		return output;
}
// ---------------------------------------------------
// reverse(String leaves) returns a string with the leaves in reverse order
// and resets the seed to the leaves Z, Y and X
public static String reverse(String leaves){
	String reversed = "";
	int l = leaves.length(); // number of leaves
	for(int i = l - 1; i >= 0; i--){
		String c =  "" + leaves.charAt(i);
		reversed = reversed + c;
	}//--------------
	if(print1){System.out.println("Reverse order = " + reversed);}
	seed = "((" + "Za,"+"Ya),"+"Xa)";
	if(print1){System.out.println("seed = " + seed);}
	basicLeaves = "ZYX" ;
	presentLeaves = basicLeaves;
	return reversed;
}
// ---------------------------------------------------
// This method permutes the order of leaves of a string 
// and builds a new seed with the first three permuted leaves
public static String permuteOrder(String leaves){
	if(print1){System.out.println("original and permuted order = \n" + leaves);}
	String permuted = "";
	int l = leaves.length(); // original number of leaves
	int m = l;
	// Draws without replacement, each pick removed, so all l letters appear once. At least three
	// are needed for the seed.
	for(int i = 0; i < l; i++){
		int d = r.nextInt(m);
		String c =  "" + leaves.charAt(d);
		leaves = delete(c,leaves);
		m--;
		permuted = permuted + c;
	}
	if(print1){System.out.println(permuted);}
	String first = "" + permuted.charAt(0);
	String second = "" + permuted.charAt(1);
	String third = "" + permuted.charAt(2); 
	seed =  "((" + first + "a,"+ second +"a),"+ third +"a)";
	if(print1){System.out.println("seed = " + seed);}
	basicLeaves = new StringBuilder().append(first).append(second).append(third).toString(); 
	presentLeaves = basicLeaves;
	return permuted;
}
//---------------------------------------------------------
// charIsInternalNode(char c) 
	private static boolean charIsInternalNode(char c){
		String s =  new StringBuilder().append(c).toString();
		if(internalNodes.contains(s)){
			return true;
		}
		return false; 
	}
// -------------------simplify(String newTree)
	// removes the inner nodes
	private static String simplify(String newTree){		
		// Example: ((Aa,Ba),Ca) gives ((A,B),C).
		String tree = "";
		int l =  newTree.length(); 
		for(int i = 0; i < l; i++ ){
			char c = newTree.charAt(i);
			if(!charIsInternalNode(c)){
				tree += c;
			}
		}
		return tree;	
	}
// ---------------------------------------------------------
// useRule2(String seedTree,int i,String F,String N) returns a String
// seedTree is the full topology, i is the sprouting point 
// or the position of inner node, F is the letter of the free-living leaf
// and N is the lower case letter of the inner (second) node
// useRule2(String seedTree,int i, char F, char N) is an overloading method
// where F and N are characters
private static String useRule2(String seedTree, int i, String F, String N){
	// S = subtopology including brackets
	String newTree = "";
	// Example: in (((Ab,Db)a,Ba),Ca) with i at the a after ")", S is (Ab,Db). With leaf E and node
	// c, (Ab,Db)a becomes ((Ab,Db)c,Ec)a. Leaf letters occur once, so replace changes only this
	// place.
	char I = seedTree.charAt(i); // sprouting position
	if(print1){System.out.println("i = " + i +" I = " + I );}
	String S ="";
	int counter = 0; // counter of parentheses
	String pl = "(";
	String pr = ")"; // right parenthesis
	int position = i;	
	boolean go = true;
	// First loop: steps back over the run of ")" just before the node and counts them. It stops
	// with position on the first other character, which the next loop adds.
	while(go){
		position--;
		String a = new StringBuilder().append(seedTree.charAt(position)).toString();
		if(print1){System.out.println("a = " + a + " p = " + pr);}
		if(a.equals(pr)){
			counter++;
			S = a + S; //keep right order
		} else{go = false;}
	} // while
	if(print1){System.out.println("counter = " + counter);}
	// Second loop: adds characters leftward until the brackets balance, so S ends at the "("
	// matching the run. For (Ab,Db)a, one ")" is counted and S grows to (Ab,Db).
	while(counter > 0){
		String a = new StringBuilder().append(seedTree.charAt(position)).toString();
		if(a.equals(pr)){counter++;} // right parenthesis
		if(a.equals(pl)){counter--;} // left parenthesis
		S = a + S;
		if(print1){ 
			System.out.println("Subtree = " + S);
		}
		position--;
	} // while
	String SnFni =  S + I; // subtopology bracket			
	String replacement = "(" + S + N + "," + F + N + ")" + I ;
	newTree = seedTree.replace(SnFni, replacement);
	return newTree;
}// ------------------------------------
// useRule2(String seedTree, int i, char F, char N)
// F and N are characters
private static String useRule2(String seedTree, int i, char F, char N){
	// S = subtopology including brackets
	String newTree = "";
	// Same steps as the String version; only F and N are chars here.
	char I = seedTree.charAt(i); // sprouting position
	if(print1){System.out.println("i = " + i +" I = " + I );}
	String S ="";
	int counter = 0; // counter of parentheses
	String pl = "(";
	String pr = ")"; // right parenthesis
	int position = i;	
	boolean go = true;
	while(go){
		position--;
		String a = new StringBuilder().append(seedTree.charAt(position)).toString();
		if(print1){System.out.println("a = " + a + " p = " + pr);}
		if(a.equals(pr)){
			counter++;
			S = a + S; //keep right order
		} else{go = false;}
	} // while
	if(print1){System.out.println("counter = " + counter);}
	while(counter > 0){
		String a = new StringBuilder().append(seedTree.charAt(position)).toString();
		if(a.equals(pr)){counter++;} // right parenthesis
		if(a.equals(pl)){counter--;} // left parenthesis
		S = a + S;
		if(print1){ 
			System.out.println("Subtree = " + S);
		}
		position--;
	} // while
	String SnFni =  S + I; // subtopology bracket			
	String replacement = "(" + S + N + "," + F + N + ")" + I ;
	newTree = seedTree.replace(SnFni, replacement);
	return newTree;
}// ------------------------------------
// Method generateChild(String seedTree) adds the next leaf and inner node
// at a randomly chosen inner node of seedTree
private static String generateChild(String seedTree)
{
	// Picks one occurrence of an inner node letter uniformly, so a node written three times is
	// three times as likely. If a leaf stands before it, leaf and node become a new pair. From
	// ((Aa,Ba),Ca), picking the a after A with leaf D and node b gives (((Ab,Db)a,Ba),Ca). If ")"
	// stands before it, useRule2 wraps the bracketed subtopology instead. Any topology grown from
	// the seed has at least three node occurrences, as it must, since nextInt(0) throws.
	nextLeafIndex = nextLeafIndex + 1;
	char nextLeaf = leaves.charAt(nextLeafIndex);
	presentLeaves += nextLeaf;
	if(print5){
		System.out.println("Method generateChild \n Present leaves = " + presentLeaves);}
	nextIntNodeIndex = nextIntNodeIndex + 1;
	char nextIntNode = internalNodes.charAt(nextIntNodeIndex);
	presentNodes = presentNodes  +  nextIntNode; 
	String link = "";
	String replacement = "";		
	String newTree = "";
	// 0) Count number of inner nodes	
	int l = seedTree.length(); 			// length of seedTree
	int counter = 0;						// counter of options
	for(int i = 0; i < l; i++ ){
		char I = seedTree.charAt(i);
		if(charIsInternalNode(I)){
			counter++;						// total number of inner nodes
		}
	}// for
	// 1) pick a site where the branch can "sprout" 
	int k = r.nextInt(counter);
	counter = 0;
	for(int i = 0; i < l; i++ ){
		char I = seedTree.charAt(i);
		if(charIsInternalNode(I)){
			if( counter == k){
				// A topology starts with "(", so an inner node is never at index 0 and i - 1 is in
				// range.
				char a = seedTree.charAt(i-1); 	// character left of the sprouting inner node
				if(a == ')'){
					newTree = useRule2(seedTree, i, nextLeaf, nextIntNode);
				}					
				else{
					link = "" + a + I;
					replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")" + I ;					
					newTree = seedTree.replace(link, replacement);
				}								
				if(print1){System.out.println(newTree + " -> " +  simplify(newTree));}
				i = l;
			}//end if
			counter++;
		}
	}//end for
	return newTree;
} //----------------------------
// reinsertLeaf: like generateChild, but it takes the leaf and node from reinsertingLeaves and reinsertingNodes
private static String reinsertLeaf(String seedTree)
{
	// Mirrors generateChild, but takes letters from reinsertingLeaves and reinsertingNodes, so a
	// reinserted leaf keeps its letter and, with it, its length slot.
	nextLeafIndex += 1;
	char nextLeaf = reinsertingLeaves. charAt(nextLeafIndex);
	presentLeaves += nextLeaf;
	if(print6){
		System.out.println("Method reinsertLeaf \n Present leaves = " + presentLeaves);}
	nextIntNodeIndex = nextIntNodeIndex + 1;
	char nextIntNode = reinsertingNodes.charAt(nextIntNodeIndex);
	presentNodes += nextIntNode; 
	String link = "";
	String replacement = "";		
	String newTree = "";
	// 0) Count number of inner nodes	
	int l = seedTree.length();
	int counter = 0;	// counter of options
	for(int i = 0; i < l; i++ ){
		char I = seedTree.charAt(i);		// individual character
		if(charIsInternalNode(I)){
			counter++;						// number of inner nodes
		}
	}
	// 1) pick a site where the branch can "sprout" 
	int k = r.nextInt(counter);
	counter = 0;
	for(int i = 0; i < l; i++ ){
		char I = seedTree.charAt(i);		// individual character
		if(charIsInternalNode(I)){
			
			if( counter == k){
				char a = seedTree.charAt(i-1);						
				if(a == ')'){
					newTree = useRule2(seedTree, i, nextLeaf, nextIntNode);
				}
				else{
					link = "" + a + I;
					replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")" + I ;
					newTree = seedTree.replace(link, replacement);
				} //else
				if(print1){System.out.println(newTree + " -> " +  simplify(newTree));}
				i = l;
			}//end if
			counter++;
		}
	}//end for	
	return newTree;
}// end reinsertLeaf--------------------------------
// -----------------------------antiRule1 AnFni --> Ai
// falls back to antiRule2a when the pattern reaches the end of the topology
private static String antiRule1(String topology, int positionLeaf, int positionNode){
	// Undoes the leaf-pair case of generateChild. Example: for (Ab,Db)a with D at positionLeaf and
	// b right after it, the span from positionLeaf - 4 through positionNode + 2 is (Ab,Db)a and
	// becomes Aa.
	if(print7){
		System.out.println("AntiRule1:  input topology = \n" +  topology);}
	String newTopology = ""; 
	int beginIndex = positionLeaf - 4;
	int endIndex = positionNode + 3;
	int l = topology.length();
	if(endIndex < l){
		String AnFni = topology.substring(beginIndex, endIndex);
		if(print7){System.out.println("Anfni = " +  AnFni);}
		String Ai =  "" + topology.charAt(beginIndex + 1) + topology.charAt(endIndex - 1); 
		String detector = "" + Ai.charAt(1); // second character of string
		// If the character two after the node is a comma, the kept pair takes the node letter at
		// positionNode and keeps the comma.
		if (detector.contentEquals(",")){
			Ai =  "" + Ai.charAt(0) + topology.charAt(positionNode) + detector;
		} 		
		if(print7){System.out.println("Ai = " +  Ai);}
		newTopology = topology.replace(AnFni, Ai);	
		if(print7){System.out.println("Output topology = \n" +  newTopology);}	
	}
	else{
		String leaf = ""+topology.charAt(positionLeaf);
		String node = ""+topology.charAt(positionNode);
		newTopology = antiRule2a(topology, leaf, node);
	}
	return newTopology;
}
// -------------------------------------------------------
// antiRule2a takes AnFnI --> I by removing the outer brackets and the last leaf
private static String antiRule2a(String topology, String leaf, String node){
		// Assumes the deleted leaf and its node are the last three characters before the final
		// ")". It drops the first character and the last four, so a topology of 13 characters
		// keeps indices 1 to 8.
		int l = topology.length();
		String newTopology = topology.substring(1, l - 4);
		if(print7){System.out.println("AntiRule2a newTree = \n" +  newTopology);}	
		return newTopology;
}
//----antiRule2(String topology, int positionLeaf, int positionNode)
// (SnFn)i --> Si, where S is the subtopology left of the inner node
private static String antiRule2(String topology, int positionLeaf, int positionNode){ 
	// Undoes useRule2. Example: deleting E from ((((Ab,Db)c,Ec)a,Ba),Ca). E follows a comma and
	// the first c follows ")", so S is (Ab,Db) and si is a. ((Ab,Db)c,Ec)a becomes (Ab,Db)a,
	// giving (((Ab,Db)a,Ba),Ca).
	String newTopology = "";
	if(print1){System.out.println("AntiRule2");}
		
		String leaf = new StringBuilder().append(
				topology.charAt(positionLeaf)).toString();
		if(print1){System.out.println("\nDeletion = " + leaf);}
		String innerNode = new StringBuilder().append(
				topology.charAt(positionNode)).toString(); 
			int m = topology.length();
			int p = m - 1;
			String S =""; // subtopology
			String si = ""; // first character after the pattern
			if(p != positionNode){
				int firstPosition = topology.indexOf(innerNode); // first occurrence of innerNode
				// si stays empty when the node is second to last, and the pattern then ends at
				// ")".
				if(positionNode+2 < topology.length()){
					si = "" + topology.charAt(positionNode + 2);}
				if(print1){System.out.println("FirstPosition = " + firstPosition + " i = " + si);} 					
				//++++++++ define a subtopology S delimited by parentheses
				int counter = 0; // counter of parentheses
				String pl = "(";
				String pr = ")"; // right parenthesis
				int position = firstPosition;
				boolean go = true;	
				while(go){
					position--;
					String a = new StringBuilder().append(topology.charAt(position)).toString();
					if(print1){System.out.println("a = " + a + " p = " + pr);}
					if(a.equals(pr)){
						counter++;
						S = a + S; //keep right order
					} else{go = false;}
				} // while
				if(print7){System.out.println("counter = " + counter);}
				while(counter > 0){
					String a = new StringBuilder().append(topology.charAt(position)).toString();
					if(a.equals(pr)){counter++;} // right parenthesis for subtopology S
					if(a.equals(pl)){counter--;} // left parenthesis for subtopology S 
					S = a + S;
					if(print7){ 
						System.out.println("Subtopology = " + S);
					}
					position--;
				} // while---------------S completed
				String n = innerNode;
				String SnFni =  "(" + S + n + "," + leaf + n + ")" + si;
				String Si =  S + si;
				if(print7){System.out.println("\nSnFni = " +  SnFni + "\n Si = " + Si);}
				newTopology = topology.replace(SnFni, Si);
				if(print7){System.out.println("Output topology = \n" +  newTopology);}
			}
			else{	// p == positionNode
				String node = ""+topology.charAt(positionNode);
				newTopology = antiRule2a(topology, leaf, node);
				
			}
		return newTopology;
	}	
//--------------------------------
// antiRule3 uses the pattern FnAni --> Ai
// F = leaf to be deleted; n = its accompanying inner node
private static String antiRule3(String topo, int positionLeaf, int positionNode){
	// Leaf F opens the pair. In (Db,Ab)a, with D at positionLeaf and b right after, the span runs
	// from positionLeaf - 1 through positionNode + 5 and becomes Aa. The character five after the
	// node must exist.
	if(print7){
		System.out.println("AntiRule3\nInput topology = \n" +  topo);}
	String node = new StringBuilder().append(
			topo.charAt(positionNode)).toString();
	int beginIndex = positionLeaf - 1;
	int endIndex = positionNode + 6;
	String FnAni = topo.substring(beginIndex,endIndex);
	if(print7){System.out.println("FnAni = " +  FnAni);}
	String Ai =  "" + topo.charAt(beginIndex + 4) + topo.charAt(endIndex - 1);
	if(print7){System.out.println("Ai = " +  Ai);}
	String lastChar = "" + Ai.charAt(1);
	// If that last character is a comma, the result takes the deleted node's letter and keeps the
	// comma.
	if(lastChar.contains(",")){
		Ai = Ai.charAt(0) + node + lastChar;
	}
	topo = topo.replace(FnAni, Ai);
	if(print7){System.out.println("Output topology = \n" +  topo);}
	return topo;
	}// end antiRule3----------------------------------
// antiRule4 uses the pattern (Fn,S)ni --> Si where S is a subtopology
	private static String antiRule4(String topology, int positionLeaf, int positionNode){
		// Example: (Db,(Ac,Cc)b)a with D at index 1. The second b is at 11, S is the text from 4
		// to 10, (Ac,Cc), and the span with the following a becomes (Ac,Cc)a.
		String leaf = new StringBuilder().append(
				topology.charAt(positionLeaf)).toString();
		String innerNode =  new StringBuilder().append(
				topology.charAt(positionNode)).toString();	 // first occurrence of innerNode
		if(print7){System.out.println("\nAntiRule4\nLeaf to be deleted = " + leaf + 
				" at position " + positionLeaf + "\nAccompanying node = " + innerNode + 
				" at first position " + positionNode);}
		// Stays 0 when the node letter does not occur again after positionNode.
		int positionNode2 = 0; // second occurrence of innerNode
		int l = topology.length(); 
		boolean go = true;
		for(int i = positionNode + 1; i < l; i++){
			String c = new StringBuilder().append(
					topology.charAt(i)).toString();
			if(go){
			if(c.equals(innerNode)){
				positionNode2 = i;
				go = false;
				if(print7){System.out.println("Second position of accompanying node = " 
						+ positionNode2 + " i = " + i);}
			}}// if
			
		}
			int beginIndex = positionLeaf - 1;
			int endIndex = positionNode2 + 2;
			String i = "";
			if (endIndex < topology.length()){
				i = "" + topology.charAt(endIndex);}// if
			
			if (print7){System.out.println("EndIndex = " + endIndex + " i = " + i);}
			String FnSni = topology.substring(beginIndex, endIndex) + i;
			if(print7){System.out.println("FnSni = " + FnSni);}
			String S = topology.substring(beginIndex + 4, endIndex - 2);
			if(print7){System.out.println("S = " + S);}
			String Si = S + i;
			if(print7){System.out.println("Si = " + Si);}
			String newTopology = topology.replace(FnSni, Si);	
		if(print7){System.out.println("Output topology = \n" +  newTopology);}	
			return newTopology;
	}// ------end antiRule4-----------------------

//******************* deleteLastLeaf(String topology)
// deletes the leaf and inner node most recently added
 private static String deleteLastLeaf(String topology){	
	// Relies on nextLeafIndex and nextIntNodeIndex pointing at the pair added last, as
	// generateChild leaves them. The decrements at the end make repeated calls remove pairs newest
	// first. Positions are the last occurrences of each letter.
	String leaf = "" + leaves.charAt(nextLeafIndex);// find the leaf to be deleted
	if(print1){System.out.println("\nLeaf to be deleted = " + leaf);}
	String innerNode =  new StringBuilder().append(
			internalNodes.charAt(nextIntNodeIndex)).toString(); // objective inner node
	if(print1){System.out.println("Accompanying inner  node = " + innerNode);}
	String newTopology = "";
	int l = topology.length();
	int positionLeaf = -1;
	int positionNode = -1;
	for(int i = 0; i < l; i++){
  		String c = new StringBuilder().append(
  				topology.charAt(i)).toString();
		if(c.equals(leaf)){positionLeaf = i;}
		if(c.equals(innerNode)){positionNode = i;}
	}
	if(print1){System.out.println("Position of " + leaf + " = " + positionLeaf);}
	if(print1){System.out.println("Position of " + innerNode + " = " + positionNode);}
	int firstPosition = topology.indexOf(innerNode);
	char a = topology.charAt(firstPosition - 1); // character left of the inner node
	if(a == ')'){ // if false, the AntiRule1 is applicable
		newTopology = antiRule2(topology, positionLeaf, positionNode);
	}
	else{
		newTopology = antiRule1(topology, positionLeaf, positionNode);
	}// else	
	nextLeafIndex--;
	nextIntNodeIndex--;
	return newTopology;
}// -------------------------------------------------
/* In deleteRandomLeaf a leaf is picked at random out of deletableLeaves;
 * it is removed from deletableLeaves and presentLeaves,
 * and it is added, with its accompanying inner node, to reinsertingLeaves and reinsertingNodes
 * */
 private static String deleteRandomLeaf(String topology)
{	
	// The topology must carry no lengths, since the inner node is taken as the character right
	// after the leaf. deletableLeaves must not be empty, as nextInt(0) throws. A leaf after "," is
	// a right partner, handled by antiRule1 or antiRule2. A leaf after "(" is a left partner,
	// handled by antiRule4 when a bracket opens two places after its node and by antiRule3
	// otherwise.
	if(print7){System.out.println("\nMthd deleteRandomLeaf: topology = \n" + topology + "\ndeletableLeaves = " + deletableLeaves);}
	int l = deletableLeaves.length();
	int position = r.nextInt(l);
	String leaf = new StringBuilder().append(
			deletableLeaves.charAt(position)).toString();
	// find accompanying inner node just after the leaf
	int nodeIndex = topology.indexOf(leaf) + 1;
	String innerNode = new StringBuilder().append(topology.charAt(nodeIndex)).toString();
	// remove leaf and inner node from sets
	deletableLeaves = delete(leaf, deletableLeaves);
	presentLeaves = delete(leaf, presentLeaves);
	reinsertingLeaves += leaf;
	reinsertingNodes += innerNode;
	if(print7){System.out.println("\nLeaf to be deleted = " + leaf + "\nReinserting leaves = " + reinsertingLeaves + 
	"\nAccompanying inner  node = " + innerNode + "\nReinserting nodes = " + reinsertingNodes);}
	String newTopology = "";
	l = topology.length();	
	int positionLeaf = topology.indexOf(leaf);
	int positionNode = positionLeaf + 1;
	if(print7){System.out.println("Position of " + leaf + " = " + positionLeaf + "\nPosition of " + innerNode + " = " + positionNode);}
	// character immediately to the left of the deleted leaf
	String previousChar = "" + topology.charAt(positionLeaf - 1);
	if(previousChar.equals(",")){
		// Apply antiRule 1 or antiRule 2
		int firstPosition = topology.indexOf(innerNode);
		char a = topology.charAt(firstPosition - 1); // character left of the inner node
		if(a == ')'){
			if(print7){System.out.println("Apply antiRule 2");}
			newTopology = antiRule2(topology, positionLeaf, positionNode);
		}
		else{ 
				if(print7){System.out.println("Apply antiRule 1");}
				newTopology = antiRule1(topology, positionLeaf, positionNode);
			}	
		nextLeafIndex--;
		nextIntNodeIndex--;
	}
	else{
		int firstPosition = topology.indexOf(innerNode);
		char a = topology.charAt(firstPosition + 2); // 2 characters after the inner node
		if(a == '('){
			if(print7){System.out.println("Apply antiRule 4");}
			newTopology = antiRule4(topology, positionLeaf, positionNode);
		}
		else{ 
				if(print7){System.out.println("Apply antiRule 3");}
				newTopology = antiRule3(topology, positionLeaf, positionNode);
			}
		nextLeafIndex--;
		nextIntNodeIndex--;
	}
	if(print7){System.out.println("topology after deletion \n" + newTopology);}	
	return newTopology;
} 
 
//--- mutationRandomDeletion--------------
// deletes nUndoRedo random leaves and reinserts them at random places
public static String mutationRandomDeletion(String topo, int nAdditionalLeaves){
	// Both lists start empty. deleteRandomLeaf appends each removed leaf and node, and
	// reinsertLeaf replays them in the same order.
	reinsertingLeaves = "";
	reinsertingNodes = "";
	if(print7){System.out.println("Some leaves are deleted AT RANDOM");}
	for(int i = 0; i < nUndoRedo; i++){
		topo = deleteRandomLeaf(topo);
	}
	// reinsertion reads reinsertingLeaves and reinsertingNodes from the start
	nextLeafIndex =  - 1;
	nextIntNodeIndex =  - 1;
	if(print7){System.out.println("Actual topology = " + topo + "\nReinserting leaves = " + 
	reinsertingLeaves + "\nReinserting nodes = " + reinsertingNodes);}
	//===-------------correction of letters of nodes
	int howManya = 0;
	String c = "";
	for(int j = 0; j < topo.length(); j++){
		c = "" + topo.charAt(j);
		if(c.contentEquals("a")){ howManya++;} 
		} 
	// If a still occurs three times, reinserting an a would make a fourth, which isTree rejects.
	// Such an a is renamed to the node letter at index presentNodes.length().
	if(howManya == 3){
		int t = presentNodes.length();
		reinsertingNodes = reinsertingNodes.replace("a", "" + internalNodes.charAt(t)); 
		if(print7){System.out.println("New Reinserting nodes = " + reinsertingNodes);}
	}
	for(int i = 0; i < nUndoRedo; i++){
		topo = reinsertLeaf(topo);
	}
	if(print7){System.out.println("Topology after del+reinsertion  = \n" + topo);}	
	return topo;		
}
// topComplementReestructuring(String topology)
// rebuilds the rest of the topology around a chosen subtopology
public static String topComplementReestructuring(String topology){
	// Keeps one subtopology whole and rebuilds the rest. A, B, C and node a go into a basic
	// topology with "?" in place of the subtopology. The other missing leaves and nodes are added
	// by insertLink, paired in alphabetical order, and "?" is then replaced. With fewer than two
	// missing leaves or no missing node, the topology comes back as it was.
	if(print7){
				System.out.println("\nMMethod subtopReestructuring\nTopology = \n" + topology);}
	int lTop = topology.length();
	// Get leaves, nodes and right parentheses of the topology
	String leavesOfTopol = "";
	String nodesOfTopol = "";
	String c = "";
	// nRightParentheses is set only here, and isTree compares its bracket counts with it.
	nRightParentheses = 0;
	String rightPar = ")";
	for(int j = 0; j < lTop; j++){
		c = "" + topology.charAt(j);
		if(leaves.contains(c)){
			leavesOfTopol += c;
		}
		if(internalNodes.contains(c)){
			nodesOfTopol += c;
		}
		if(c.contentEquals(rightPar)){
			nRightParentheses++;
		}		
	}
	
	String newTopology = "";
	// subtopologies puts the whole topology at index 0, so a proper subtopology starts at index 1.
	String[] subtop = new String[counterSubtop];
	subtop = subtopologies(topology);
	int i=0;
	if(counterSubtop > 1){
		i = 1 + r.nextInt(counterSubtop - 1);}
	i=1;
	String subTop = subtop[i];
	//*** -----------------Find leaves and nodes of subTop*****
	if(print7){System.out.println("\nChosen subtopology = \n" + subTop);}
	int l = subTop.length();
	String leavesOfSubTop = "";
	String nodesOfSubTop = "";
	boolean hasA = false;
	boolean hasB = false;
	boolean hasC = false;
	for(int j = 0; j < l; j++){
		c = "" + subTop.charAt(j);
		if(leaves.contains(c)){
		leavesOfSubTop += c;
		}
		if(internalNodes.contains(c)){
		nodesOfSubTop += c;
		}
		if(c.contentEquals("A")){ hasA = true;}
		if(c.contentEquals("B")){ hasB = true;}
		if(c.contentEquals("C")){ hasC = true;}
	}
	// With no a inside the subtopology, the basic topology writes "?a"; with one, just "?".
	int howManya = 0; // number of a's in nodes of subtop
	for(int j = 0; j < nodesOfSubTop.length(); j++){
		c = "" + nodesOfSubTop.charAt(j);
		if(c.contentEquals("a")){ 
			howManya++; }
		}
	int nleavesOfSubTop = leavesOfSubTop.length();
	if(nleavesOfSubTop > 3){ nleavesOfSubTop = 4;}
	if(print7){System.out.println("\nnleavesOfSubTop = " + nleavesOfSubTop);
	
}
	//------------------ Restructuring
	String newSubTop = "";
	String lackingLeaves = leavesOfTopol;
	l = leavesOfTopol.length();
	for(int j = 0; j < l; j++){
		c = "" + leavesOfTopol.charAt(j);
		if(subTop.contains(c)){ lackingLeaves = lackingLeaves.replace(c, "");}
	}
	String lackingNodes = nodesOfTopol;
	l = nodesOfTopol.length();
	for(int j = 0; j < l; j++){
		c = "" + nodesOfTopol.charAt(j);
		if(subTop.contains(c)){ lackingNodes = lackingNodes.replace(c, "");}
	}
	
	lackingLeaves = reorder(lackingLeaves, leaves);
	lackingNodes = reorder(lackingNodes, internalNodes);
	
	if(print7){System.out.println("Case large subTop\nleavesOfSubTop  = " + leavesOfSubTop + 
	"\nnodesOfSubTop = " + nodesOfSubTop + "\nleavesOfTopol = " + leavesOfTopol +
	"\nlacking leaves in order = " + 
	lackingLeaves + "\nlacking nodes in order= " + lackingNodes);}
	
	// Re-insert nodes and leaves around subtop
	if(lackingLeaves.length() >=  2&lackingNodes.length() >=  1){
			// basic topology where "?" stands for subTop
			String basicTopology ="";
				if(hasA){
					if(hasA&!hasB&!hasC){
						if(howManya == 0){ basicTopology =  "((?a,Ba),Ca)";}
						if(howManya == 1){ basicTopology =  "((?, Ba),Ca)";}
					}
					if(hasB&!hasC){
						basicTopology = "(?,Ca)";
					}				
				}//if(hasA)
				if(hasB&!hasA&!hasC){
					if(howManya == 0){basicTopology = "((Aa,?a),Ca)";}
					if(howManya == 1){basicTopology = "((Aa,?),Ca)";}
				}
				if(hasC&!hasA&!hasB){ 
					if(howManya == 0){basicTopology = "((Aa,Ba),?a)";}
					if(howManya == 1){basicTopology = "((Aa,Ba),?)";}
				}				
				if(!hasC&!hasA&!hasB){
					lackingLeaves = lackingLeaves + "?";
				}
			// A, B, C and a are already written in the basic topology, so they are dropped before
			// insertion.
			lackingLeaves = lackingLeaves.replace("A","");
			lackingLeaves = lackingLeaves.replace("B","");
			lackingLeaves = lackingLeaves.replace("C","");
			lackingNodes = lackingNodes.replace("a","");	
			newSubTop = basicTopology;
			while(!lackingLeaves.contentEquals("")){
				if(print7){System.out.println("\nnewSubTop e = " + newSubTop + "\nlacking leaves  = " +
				lackingLeaves + "\nlacking nodes = " + lackingNodes);}
			String leaf = "" + lackingLeaves.charAt(0);
			String node = "" + lackingNodes.charAt(0);
			newSubTop = insertLink(newSubTop, leaf, node);
			lackingLeaves = lackingLeaves.substring(1);
			lackingNodes = lackingNodes.substring(1);
			}
			// "?" is neither a leaf nor an inner node letter, so insertLink never sprouts from it
			// and it still occurs once here.
			newTopology = newSubTop.replace("?", subTop);	
			if(print7){System.out.println("\nnewSubTop f = " + newSubTop);}
		}
		else {
			newSubTop = subTop; 
			newTopology = topology;
		}
	
	if(print7){System.out.println("\n Topology = " + topology + 
	" \nCounter of SubTops = " + counterSubtop + " \ni = " + i +  "\nChosen subtopology  =  " + subTop +
	"\nleavesOfSubTop = " + leavesOfSubTop + 
	"\nnodesOfSubTop = " + nodesOfSubTop + "\n NewSubTopology = " + newSubTop + 
	"\n New topology = " + newTopology);}
	return newTopology;
}

// swapLeaves: two leaves other than the first three are interchanged
public static String swapLeaves(String topology){
	// Candidates are presentLeaves in alphabetical order minus the first three, so A, B and C stay
	// put. At least two must remain, or the while loop never ends, so mutationOfTop does not
	// call it with one added leaf. presentLeaves is left
	// shortened, and mutateTree resets it before the next use.
	String output = "";
	presentLeaves = reorder(presentLeaves, leaves);
	presentLeaves = presentLeaves.substring(3);
	int n = presentLeaves.length();
	int i = r.nextInt(n);
	String s1 = new StringBuilder().append(presentLeaves.charAt(i)).toString();
	int j = i;
	String s2 = "";
	while(j == i){
		j = r.nextInt(n);
		s2 = new StringBuilder().append(presentLeaves.charAt(j)).toString();
	}// while
	
	// changes are made in a safe way mediated by string "="
	output = topology.replace(s1, "=");
	output = output.replace(s2, s1);
	output = output.replace("=", s2);
	if(print6){
		System.out.println("s1 = " + s1 + " s2 = " + s2);
		System.out.println("\nMethod swapLeaves \nInput topology =   " + topology + 
				"\nOutput topology =  " + output);}	
	return output;
		}
//----------------------------------------------------------
// reorder(String s, String alphabet): letters of s in the order of alphabet, without repetitions
private static String reorder(String s, String alphabet){	
	// Example: reorder("DBDA", leaves) gives "ABD".
	String myLeaves = "";
	int n = alphabet.length();
	for(int j = 0;j<n;j++){
		String c = new StringBuilder().append(alphabet.charAt(j)).toString();
		if(s.contains(c)){
			myLeaves += c;				
		}
	}
	if(print5){System.out.println("Reorder " + s + " " + myLeaves);}
	return myLeaves;
}

// ----------------------- insertLink	
// inserts the given leaf and inner node at a randomly chosen inner node
private static String insertLink(String oldtopology, String nextLeaf, String nextIntNode){ 
		// Same steps as generateChild with the leaf and node given. oldtopology must hold at least
		// one inner node letter, as nextInt(0) throws.
		if(print7){System.out.println("Method insertLink \nleaf = " + 
		nextLeaf + "\nNode = " + nextIntNode);}
		String link = "";
		String replacement = "";	
		String newTopology = ""; 
		// 0) Count number of inner nodes	
		int l = oldtopology.length();
		int counter = 0;	// counter of options
		for(int i = 0; i < l; i++ ){
			char node = oldtopology.charAt(i);		// individual character
			if(charIsInternalNode(node)){
				counter++;						// number of inner nodes
			}
		}
		// 1) pick a site where the branch can "sprout" 	
		int k = r.nextInt(counter);
		counter = 0;
		for(int i = 0; i < l; i++ ){
			char I = oldtopology.charAt(i);		// individual character
			if(charIsInternalNode(I)){
				if( counter == k){
					char a = oldtopology.charAt(i-1);					
					if(a == ')'){ // right parenthesis
						newTopology = useRule2(oldtopology, i, nextLeaf, nextIntNode);
					}	
					else{
						link = "" + a + I;
						replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")" + I ;
						newTopology = oldtopology.replace(link, replacement);
					} //else
					if(print1){System.out.println(newTopology + " -> " +  simplify(newTopology));}
					i = l; // once the place is found, leave the loop
				}//end if
				counter++;
			}//if()	
		}//end for	
		return newTopology;
	}//-----------------------------------------------
// ----------------------- mutationOfTop
	public static String mutationOfTop(String topo, int nAdditionalLeaves){
		String mutant = "";
		original = topo; // backup of input tree
		if(print7){System.out.println("\nMethod mutationOfTop\nTopology = " + topo + "\nNumber of right par = " + nRightParentheses +
		"\nPresentLeaves =  " +  presentLeaves);}
		deletableLeaves = presentLeaves.substring(3); // the first three leaves cannot be deleted
		// nextInt needs a positive bound. With n added leaves, nUndoRedo is 1 to n - 1 (1 to 19 by
		// default), or 1 when n is 1. deletableLeaves then holds n letters, so deletion never runs
		// out. The parameter hides the static field of the same name.
		if (nAdditionalLeaves == 1){ nUndoRedo = 1;
		}
		else{
		nUndoRedo = r.nextInt(nAdditionalLeaves - 1) + 1 ;}
		if(print1){System.out.println("\nNumber of leaves to delete =  " + nUndoRedo);}
		double s = r.nextDouble();
		// pReverseSynth is 0.0 and nextDouble() is never negative, so by default this branch is
		// not taken.
		if(s < pReverseSynth){
			if(print1){System.out.println("Leaves are deleted in reverse order");}
			for(int i = 0; i < nUndoRedo; i++){
		  		topo = deleteLastLeaf(topo);
		  		System.out.println(topo);
		  	}
			if(print1){System.out.println("\nDeleted leaves are reinserted");}
		  	for(int i = 0; i < nUndoRedo; i++){
				topo = generateChild(topo);
			}
		}
		else{
			topo = mutationRandomDeletion(topo, nUndoRedo);
		}							
		mutant = topo;
		if(print6){System.out.println("\nOriginal and mutant topologies = \n" + original + "\n" + mutant) ;}
		if(print1){
		if(original.equals(mutant)){System.out.println("Mutation made nothing");}						
		else{System.out.println("\nMutation worked");}}	
		// ========================== pointMutation
		double d = r.nextDouble();
		// Each point mutation happens independently with probability 0.5: a swap of two leaves
		// (when there are two added ones), then a rebuild around one subtopology.
		if(nAdditionalLeaves > 1 && d < 0.5){
			mutant = swapLeaves(topo);
		}
		d = r.nextDouble();
		if(d < 0.5){
			mutant = topComplementReestructuring(mutant);
		}
		return mutant;
	}
//-----------------------------------
	public static void generateLengths(){
	for(int i =0; i < numberOfLeaves; i++){
		lengthsLeaves[i] = 1 +  r.nextInt(maxLength - 1); // integers between 1 and  maxLength - 1
		lengthsInnerLinks[i] = 1 +  r.nextInt(maxLength - 1);// integers between 1 and  maxLength - 1
	}
}// -----------------------------------
// inserts the lengths of leaves and inner links after each letter of the topology
public static String insertLengths(String topologyLinkN){
	// Every letter gets ":" plus its length as a double, read by its place in its alphabet. With
	// A=6, B=2, C=4 and a=3, ((Aa,Ba),Ca) becomes ((A:6.0a:3.0,B:2.0a:3.0),C:4.0a:3.0). Every
	// occurrence of one node letter gets the same length.
	String thisChar = "";
	String newTopology = "";
	int m = topologyLinkN.length();
	for(int i = 0; i < m; i++){
		thisChar = "" +  topologyLinkN.charAt(i);
		newTopology = newTopology + thisChar;
		if(print1){System.out.println(newTopology.length()+ " " + newTopology);}
		if(leaves.contains(thisChar)){
			int k = leaves.indexOf(thisChar);
			double j = lengthsLeaves[k];
			newTopology = newTopology +":" + j ;
		}// if leaf
		if(internalNodes.contains(thisChar)){
			int k = internalNodes.indexOf(thisChar);
			double j = lengthsInnerLinks[k];
			newTopology = newTopology +":" + j ;
		}// if inner node
	}
	return newTopology;
}// -----------------------
//----------deleteLengths(String newTree)
// input is tree (with branch lengths), output is its topology
private static String deleteLengths(String newTree){
	// Example: A:6.0a:3.0 gives Aa. Every digit, '.' and ':' is removed.
	String tree = "";
	String numeric = ".:0123456789";
	int l =  newTree.length();
	for(int i = 0; i < l; i++ ){
		char c = newTree.charAt(i);
		String s =  new StringBuilder().append(c).toString();
		if(!numeric.contains(s)){
			tree += c;
			}	
		}
	return tree;	
	}// -----------------------------------------------
// cleanTree(String tree)
// deletes numbers and the addresses that follow leaves in a quasi-binary tree
private static String cleanTree(String tree){
	// Example: ((++A:6.0+a:3.0,+-B:2.0+a:3.0),-C:4.0+a:3.0) becomes ((++Aa,+-Ba),-Ca). Signs
	// before a leaf are kept, and signs between a leaf and its inner node are dropped.
	if(print2){System.out.println("Input tree at cleanTree = \n " + tree); }		
	String treeClean = "";
	String numeric = ".:0123456789";
	String plusMinus = "+-";
	String thisChar = "";
	boolean leaf = false;
	// delete numbers
	int l = tree.length();
	for(int i = 0; i < l; i++ ){
		thisChar =  "" + tree.charAt(i);
		if(!numeric.contains(thisChar)){
			treeClean += thisChar;			
		}
	}
	if(print2){System.out.println("Tree without numerics = \n" + treeClean);}
	// delete signs between a leaf and its inner node
	l = treeClean.length();
	String treeOut = "";
	for(int i = 0; i < l; i++ ){
		thisChar =  "" + treeClean.charAt(i);
		if(leaves.contains(thisChar)){leaf = true;}	
		// The leaf flag is raised at a leaf and lowered at the next inner node, so only signs
		// inside that stretch are skipped.
		if(!(leaf&plusMinus.contains(thisChar))){treeOut += thisChar;}
		if(internalNodes.contains(thisChar)){leaf = false;}			
	}
	if(print2){System.out.println("Tree at output of cleanTree = \n" + treeOut);}	
	return treeOut;
}
//================================
// findPaths(String tree): path from each leaf to the root, stored in Paths
private static void findPaths(String tree){
	// Each path is the leaf, its inner node, any later node whose address is shorter than the
	// level reached so far, then "a", then the first sign of the leaf's address. For
	// ((++Aa,+-Ba),-Ca) the paths are "Aa+", "Ba+" and "Ca-". Paths is indexed by the leaf's place
	// in leaves.
	if(print2){System.out.println("Input tree at findPaths = \n"+tree);}	
	int l = tree.length();
	String plusMinus = "+-";
	String path = ""; 
	int level = 0;
	String treeReversed = reverser(tree);
	if(print2){System.out.println("Reversed tree = "+treeReversed);}
	for(int k = 0; k < numberOfLeaves; k++){
		String leaf = "" + leaves.charAt(k);
		// The signs written before a leaf follow it in the reversed string, so reading rightward
		// from there and prepending rebuilds the address in its own order.
		int position = treeReversed.indexOf(leaf);
		if(position > -1){
			if(print2){System.out.println("\nLeaf = "+leaf);}
			String address = "";
			boolean go = true;
			for (int i = position + 1;i < l&go;i++){ 
				String thisChar = "" + treeReversed.charAt(i);
				if(plusMinus.contains(thisChar)){
					address = thisChar + address;
				}
				else{
					go = false;
				}
			}// for
			level = address.length();
			if(print2){System.out.println("LeafAddressLevel  = "+leaf + address + level);}
			// The first sign tells on which side of the root the leaf lies; grammar later turns
			// "a+-a" or "a-+a" into a pass through the root.
			char branch = address.charAt(0);
			position = tree.indexOf(leaf);// first position
			 String previousChar = "" + tree.charAt(position);
			 String nextChar = "" + tree.charAt(position + 1); // char after
			 path = leaf + nextChar;
			go=true;
			if(nextChar.contentEquals("a")){
				path = path + branch;
				if(print){System.out.println("Path short = " +path);}
			}			
			else {
				String iChar = "";		
				for(int i = position + 2; i < l&go; i++ ){
					iChar =  "" + tree.charAt(i);
					int newLevel = 0;
					if(internalNodes.contains(iChar)){
						if(iChar.contentEquals("a")){
							path += iChar;
							go = false;
						}
						else{// iChar is not a
							if(print){System.out.println("Internal node not a) = " + iChar);}
							// Index of the same character in the reversed tree, so the signs
							// written before this node can be read after it.
							int rP = l - i - 1; // position of iChar in the reversed tree
							String nextNewChar = "" + treeReversed.charAt(rP + 1);
							if(plusMinus.contains(nextNewChar)){
								if(print){System.out.println("next candidate = " + iChar );}
								String addressNew = "";
								String thatChar = "";
								boolean go2 = true;
								for(int j = rP + 1;j < l&go2;j++){
									thatChar =  "" + treeReversed.charAt(j);
									if(plusMinus.contains(thatChar)){
										addressNew = thatChar + addressNew;}
									else{go2 = false;}
								}
								if(print){System.out.println("AddressNew " + iChar + addressNew);}
								newLevel = addressNew.length();
							// A node joins the path only when it sits higher than the last one
							// added and is not the leaf's own node.
							if(((newLevel < level)&!(nextChar.contentEquals(iChar)))){// iChar is a new branching vertex
								path += iChar;
								level = newLevel;
								if(print){System.out.println("Path newLevel= " + path);}									
							}
							}
						}
					}// if(internalNodes.contains(iChar))
				}//for
				path += branch;
			}
		}// if(position > -1)
		if(print2){System.out.println("Path completed  = " + path);}	
		Paths[k] = path;
	}//for
}//------------------------	
//==-----------------------pathFinder(String tree)
private static void pathFinder(String tree){
	String tree2 = cleanTree(tree);
	findPaths(tree2);
}
// grammar(String path): removes pairs of equal adjacent inner nodes and the patterns a+-a and a-+a
private static String grammar(String path){
	// Joins two root-ward paths and cancels what they share. Example: A's path "Aba+" and D's
	// reversed path "+abD" give "Aba++abD". Cutting "++", then "aa", then "bb" leaves "AD", so A
	// and D meet at their shared node b and only the two leaf lengths count. Paths that leave the
	// root on opposite sides meet as "a+-a" or "a-+a", which is cut to a single "a".
	int n = path.length();
	String thisChar = "";
	String nextChar = "";
	String oldPath = path;
	String plusMinus = "a+-a";
	String minusPlus = "a-+a";
	String two = "";
	int N = path.length();
	// One scan can expose a new pair, as "aa" appears only after "++" is cut, so the scan is
	// repeated once per character of the original path.
	for(int j = 1; j < N; j++){
		int i = 1;
		// The update re-reads the length after each cut. Position 0 is never tested, and the last
		// position is an upper-case leaf, so it never equals the inner node before it.
		for(; i < n - 1; n = path.length()){
			// leaves at 0 and n - 1 position
			thisChar =  "" + path.charAt(i);
			nextChar =  "" + path.charAt(i + 1); 
			two = thisChar + nextChar;
			if(thisChar.contentEquals(nextChar)){
				i += 2;
				path = path.replace(two, "");
			}
			else{
				i++;
			}
		}	
	}
	if(path.contains(plusMinus)){path = path.replace(plusMinus, "a");}
	if(path.contains(minusPlus)){path = path.replace(minusPlus, "a");}	
	if(print2){System.out.println("input = " + oldPath + " output = " + path);}
	return path;			
}
// ---=====================---------------
// matrixBuilder(): distance matrix from Paths and the length arrays
private static double[][] matrixBuilder(){
	// Worked example with A:6, B:2, C:4 and node a:3, where the paths are "Aa+", "Ba+" and "Ca-".
	// A to B gives "Aa++aB", cut to "AB", so M[A][B] = 6 + 2 = 8. A to C gives "Aa+-aC", cut to
	// "AaC", so M[A][C] = 6 + 3 + 4 = 13, and likewise M[B][C] = 2 + 3 + 4 = 9. The lengths come
	// from the shared arrays, so decoderLengths must have run on the same tree first.
	double[][] M = new double[numberOfLeaves][numberOfLeaves]; 
	String pathLeafToa = "";
	String pathaToLeaf = "";
	String pathLeafiToLeafj = "";
	String innerNode = "";	
	for(int i = 0; i < numberOfLeaves;i++){
		for(int j = 0; j < numberOfLeaves; j++){
			pathLeafToa = Paths[i];
			pathaToLeaf = reverser(Paths[j]);
			pathLeafiToLeafj = pathLeafToa + pathaToLeaf;
			pathLeafiToLeafj = grammar(pathLeafiToLeafj);
			if(i != j){
				String leaf = "" + pathLeafiToLeafj.charAt(0); //  first leaf
				int p = leaves.indexOf(leaf);
				double distance = lengthsLeaves[p];
				int n = pathLeafiToLeafj.length();
				for(int k = 1; k < n - 1; k++ ){// leaves at 0 and n - 1 position
					innerNode =  "" + pathLeafiToLeafj.charAt(k);
					p = internalNodes.indexOf(innerNode);	
					distance += lengthsInnerLinks[p];
				}	
				leaf = "" + pathLeafiToLeafj.charAt(n-1); //  last leaf	
				p = leaves.indexOf(leaf);
				distance += lengthsLeaves[p];				
				M[i][j] = distance;
			}//if(i != j )
			else{
				M[i][j] = 0;
			}				
		}//for	
	}//for
	return M;
}

//----------------------------- evolution()		
private static void evolution(){
	// Runs at most numberOfGenerations - 1 generations. Each generation uses the fitnesses left by
	// the previous assessment, so assessFitnesses and scaleFitnesses must stay last, as they are
	// in initialization.
	for(int i = 1; i <  numberOfGenerations & workDone; i++){ 
	    generation = i;    
		// Results print only every lapse generations, every 1000 by default.
		if(i % lapse == 0){print8 = true;} else{print8 = false;}
		if(print8){System.out.println("\n===GENERATION  = "+i);}	
		selectiveCloning(); // selection right after fitnesses were assessed
		mutation();
		recombination();
		assessFitnesses(); // of trees
		scaleFitnesses(); // of trees		
		} // for -----------
	  bestTopology = simplify(deleteLengths(bestTree));
	  title1 = "Target tree = " + targetTree;
	  title2 = "Best     tree = " + bestTree;
	  title3 = "Distance to target = " + bestDistance;
	  // Loads the best tree's own lengths so associatedMatrix measures it with them.
	  decoderLengths(bestTree);
	  double[][] M = associatedMatrix(bestTree);
	  // DrawBiTree19 is an inner class, so it is built from an instance of EvolFull11.
	  draw = newContentPane.new DrawBiTree19();
	  draw.setLocation(500, 100);
	  draw.createAndShowGUI();
     if(!workDone){System.out.println("\n \nSOLUTION HAS BEEN FOUND: \n" +
     		"at generation " + generation);}	        	
     System.out.println("\nSummary at  generation " + generation + "\nTarget tree   = " + "\n" + targetTree + " \n" +
     	 "Best tree = " + "\n" + bestTree + " \n" +
     	"Distance to target = " + bestDistance + " \n" +
     	"Best distance at initialization = " + distance0 +
     	"\nTarget topology = \n" + targetTopology + 
     	"\nBest topology = \n" + bestTopology);    
	  printMatrix(M,"Distance matrix associated to best tree");
	  printMatrix(targetMatrix,"Distance matrix associated to target tree");	        
	}//=====================================end evolution
//----------------------findTheBest
// position of the first recorded best tree with the same topology, or -1
public static int findTheBest(String tree){
	// Compares topologies with inner node letters removed, over the first indexOfTopologies
	// entries only.
	String selectedTopology = simplify(tree);
	String thisTopology = "";
	String thisTree = "";
	int bestPosition = - 1;
	for(int i = 0;i < indexOfTopologies;i++){
		thisTree = bestTreeOfTopology[i];
		thisTopology = simplify(thisTree);
		if(selectedTopology.equals(thisTopology)){
			bestPosition = i;
			return bestPosition;
		}
	}
return bestPosition;	
}
// -------------- makeInput(String bTree)
public static void makeInput(String bTree){ 
	// Record pairs the 0/1 digits before each leaf with the leaf; other characters are skipped.
	if(print){System.out.println("bTree at makeInput ////// " + bTree);}
		int counter = 0;// counter of lastUsedPosition
		int l = bTree.length();
		String thisChar = "";
		String address = "";
		String binNumbers = "01";
		for(int i = 0; i < l;i++){
			thisChar = "" +  bTree.charAt(i);
			if(binNumbers.contains(thisChar)){//checks if thisChar is a binary
				address += thisChar;
			}
			if(leaves.contains(thisChar)){//checks if thisChar is a leaf
				Record[counter] = address;
				counter++;
				Record[counter] = thisChar;
				counter++;
				address = "";
			}	
		}
		if(print){for(int i = 0; i < counter; i += 2){ System.out.println(Record[i] +" bbbb "+ Record[i + 1]);}}
			lastUsedPosition = counter;		
		if(print){System.out.println("lastUsedPosition ==== "+lastUsedPosition);}
}//====================================================
private static String reverser(String word){
	return new StringBuilder(word).reverse().toString();
}
//------------------------- printMatrix
private static void    printMatrix(double [][] Matrix,String title){
	// Rows and columns are labelled by leaf letter, so at most 26 rows can be printed.
	System.out.println("\n" + title);
	int m = Matrix.length;	
	System.out.print("\t");	
	for (int j=0;j<m;j++){
		System.out.print(leaves.charAt(j)+"\t");} 
	System.out.println();	
	for (int i=0;i<m;i++){
		System.out.print(leaves.charAt(i)+"\t");
		for (int j=0;j<m;j++){
			System.out.print( Matrix[i][j]+"\t");}
		System.out.println();}	
	}//----------------------------
/**
 * Besides the matrix, this fills Record, lastUsedPosition and Paths for this tree, which the
 * drawing pane reads. The length arrays must already hold this tree's lengths.
 */
public static double[][] associatedMatrix(String tree){		
		String bTree = toQuasiBinaryInner(tree);
		if(print2){System.out.println("Input tree  at translate = " + tree);
			System.out.println("Selected tree in pseudo-Newick's notation = \n" + simplify(tree));
			System.out.println("Tree in quasi-binary notation: \n" + bTree);}
		makeInputInner(bTree); // fills Record and lastUsedPosition
		pathFinder(bTree);
		double[][] M = matrixBuilder();
		return M;
	}//--------------------------
//--------------------- absDistance(int n,double[][] M1,double[][] M2)
// sum of absolute differences above the diagonal
private static double absDistance(int n, double[][] M1, double[][] M2){
	// Only pairs with i < j count, so both matrices are taken as symmetric. Example: entries 8 vs
	// 5 and 13 vs 15 add 3 and 2, giving 5.
	double abs = 0;
	for(int i =0; i< n;i++){
		for (int j = i+1;j< n;j++){
			abs += Math.abs(M1[i][j]-M2[i][j]);
			}}
return abs ;
}
// ---------------------distanceMatrix(String tree)
private static double[][] distanceMatrix(String tree){
	// Like associatedMatrix without filling Record; assessFitnesses loads the lengths just before.
	String s = toQuasiBinaryInner(tree);
	if(print4){System.out.println("\n Tree = " + s);}
	pathFinder(s);
	double[][] M = matrixBuilder();	
	return M;
}//==========================================================
// DISPLAY OF TARGET AND BEST TREES  
 class DrawBiTree19 extends JPanel{
	/**
	 * Shows the target and best trees side by side, with the three title lines below.
	 */
	private static final long serialVersionUID = 1L;
	private JPanel drawingPane39;
	JScrollPane scroller;
	int verticalSize;
	int horizontalSize;	
	int scale = 1;
	int horizontalLength = 30;
	int verticalLength = 10;
	String NwTree = "";
	boolean print = false;
	int[] yCoordinate = new int[1000];
	int maxValueOfY = 0; // maximum value of the drawn y
	int minValueOfY = 100000; // minimum value of the drawn y
	JLabel instruct1,instruct2,instruct3;
	public DrawBiTree19(){		
		super(new BorderLayout()); 
		JPanel instructionPanel=new JPanel(new GridLayout(0,1)); // rows and columns
		instruct1 = new JLabel(title1);
		instruct2 = new JLabel(title2);
		instruct3 = new JLabel(title3);
		instructionPanel.setFocusable(true);
		instructionPanel.add(instruct1); // row 1
		instructionPanel.add(instruct2); // row 2
		instructionPanel.add(instruct3); // row 3
		drawingPane39 =  new drawingPane39();
		drawingPane39.setBackground(Color.white);
		JScrollPane scroller = new JScrollPane(drawingPane39);
		scroller.setPreferredSize(new Dimension(500, 900));
		scroller.revalidate();
		add(instructionPanel,BorderLayout.	PAGE_END);
		add(scroller,BorderLayout.CENTER);
     }//End constructor	 
	 class drawingPane39 extends JPanel{
	    private static final long serialVersionUID = 1L;
		int centerX = 1;
		int centerY = 1;
		Dimension center= new Dimension(centerX, centerY);
		int x00, y00, x11, y11, H, V;
		String path = "";
		char direction; // a branch: + or  -
		int xMax = 0;
		boolean first = true;
		private void sizeOfTree(Graphics2D g2d){
			// Width grows by one horizontal unit per leaf plus a label's width, and height by one
			// text line per leaf. verticalLength is set again here, so each repaint starts from
			// the same step.
			Font font = g2d.getFont();
			FontMetrics metrics = g2d.getFontMetrics(font);
			int lengthText = metrics.stringWidth("Aa") + 2;
			int hgt = metrics.getHeight() + 8;
			if(print){System.out.println("height of letters = " + hgt);}
			H = scale*horizontalLength; // horizontal unit
			V = scale*verticalLength;  // vertical unit
			horizontalSize = lengthText + H*numberOfLeaves;
			verticalSize = hgt*numberOfLeaves;
			Dimension area = new Dimension(horizontalSize, 20*verticalSize);
			drawingPane39.setPreferredSize(area);
			drawingPane39.revalidate();
			verticalLength=2*verticalSize;
			x00 = scale*centerX;
			y00 = scale*centerY + verticalSize - 600;
			x11 = x00 + scale*horizontalLength;
			y11 = y00;
		}//-----------------------------------------------------
		private void DrawTree3(Graphics2D g2d, Dimension center){
			// Each Record path is walked from the root. '+' raises the line on screen and '-'
			// lowers it, then the step halves, so a step of 400 gives 400, 200, 100. Screen y
			// grows downward, hence verticalSize - y.
			if(print){	System.out.println("LastUsedPosition at DrawTree3=  " + lastUsedPosition);}	
			for(int i = 0; i < lastUsedPosition; i += 2){	// double increment: path + leaf
				path = Record[i];
				if(print){System.out.println(i + " Path = " + path);}	
				Dimension newCenter = new Dimension(center.width, center.height); 
				V = scale * verticalLength; // vertical step is reset for every path
				for(int j = 0; j < path.length();j++){
					direction = path.charAt(j);
					int x0 = newCenter.width;
					int y0 = newCenter.height;
					int x1 = x0, y1;
					if(direction == '+'){
						y1 = y0 + V;
						newCenter.height += V;
					}
					else {
						y1 = y0 - V;
						newCenter.height -= V;
					}
					g2d.drawLine(x0, verticalSize - y0, x1, verticalSize - y1);// vertical lines	
					g2d.drawLine(x1, verticalSize - y1, x1 + H, verticalSize - y1);	// horizontal lines		
					if (verticalSize - y1 > maxValueOfY){maxValueOfY =  verticalSize - y1;}
					if (verticalSize - y1 < minValueOfY){minValueOfY =  verticalSize - y1;}
					newCenter.width += H;
					// Integer halving: a step of 5 goes 2, 1, 0, after which deeper branches draw
					// on one line.
					V /= 2;
					// the width of the first tree places the second one
					if(first){
						if(xMax < x1 + H){xMax = x1 + H;}
					}
				}//for
			}
			
		}//-------------------------------------
		
		
		private void drawStrings(Graphics2D g2d, Dimension center){			
			// Repeats the walk of DrawTree3 without drawing, to place each label, letter with
			// length, at the end of its path.
			int counter = 0;
			yCoordinate[counter] = verticalSize - y00; // first: the root 
			for(int i = 0;i < lastUsedPosition;i += 2){
				path = Record[i];
				String s = Record[i+1];
				Dimension target = new Dimension(center.width,center.height);
				V = scale*verticalLength;
				for(int j = 0;j < path.length();j++){
					direction = path.charAt(j);
					if(direction=='+'){ target.height += V;} 				
					else{target.height -= V;}					
					target.width += H;				
					V /= 2;					
				}
				g2d.drawString(s, target.width + 1, verticalSize-target.height-1);				
				yCoordinate[counter] = verticalSize - target.height - 4;
				counter++;}// print the label at the end of its path
			}
		private void drawBasic (Graphics2D g2d)
    {			
			// associatedMatrix is called to fill Record and lastUsedPosition for the tree drawn
			// next. The target goes first so that xMax, set only while first is true, places the
			// best tree to its right. With an input matrix only the best tree is drawn.
			g2d.setColor (Color.red);			
			sizeOfTree(g2d);
			if(inputMatrix) xMax = 0;
			else{
			decoderLengths(targetTree);
			associatedMatrix(targetTree);
			center = new Dimension(x11, y11); 
			DrawTree3(g2d, center); // target tree
			center = new Dimension(x00, y00);	 
			drawStrings(g2d, center);
			}
			first = false;
			//------------------------
			decoderLengths(bestTree);
			associatedMatrix(bestTree);
			center = new Dimension(xMax + 30, y11);
			DrawTree3(g2d, center); // best tree
			center = new Dimension(xMax - scale * horizontalLength +30, y00);	 
			drawStrings(g2d, center);
			}
		@Override
		protected void paintComponent(Graphics g)
    {
        // Everything is rebuilt on each repaint.
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;        
        Font font = new Font("Arial", Font.PLAIN, 12);
        g2d.setFont( font);
        g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING, 
                              RenderingHints.VALUE_ANTIALIAS_ON);
        drawBasic(g2d);
      }//----------------paintComponent
	 } // drawingPane39
	 void createAndShowGUI(){
		//Create and set up the window.		
	  JFrame frame = new JFrame(titleFrame);
	  frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	  JComponent newContentPane = new DrawBiTree19();
	  newContentPane.setOpaque(true); 
	  frame.setContentPane(newContentPane);
	  //Display the window.
	  frame.pack();
	  frame.setLocation(getLocation()); // where the caller placed this panel
	  frame.setVisible(true);
	}
	}//  end DrawBiTree19 extends JPanel
//--------------------------makeInputInner (String bTree)
//	version with numeric nodes: Record holds address and label with its length
public static void makeInputInner(String bTree){ 
		// Record takes pairs: the +/- address written before a letter, then the letter with its
		// length, e.g. "++" then "A:6.0", and "+" then "a:3.0". Two slots per letter occurrence;
		// Record has 20 * N.
		int counter = 0;// counter of lastUsedPosition
		int l = bTree.length();
		String thisChar = "";
		String address = "";
		String binNumbers = "+-";
		String numeric = ".:0123456789";// branch lengths
		for(int i = 0; i < l; i++){
			thisChar = "" +  bTree.charAt(i);			
			if(binNumbers.contains(thisChar)){
				address = address + thisChar;
			}
			if(leaves.contains(thisChar) || internalNodes.contains(thisChar) ){
				Record[counter] = address;
				counter++;
				Record[counter] = thisChar;
				counter++;
				address = "";
			}
			if(numeric.contains(thisChar)){
				// Length characters follow their letter, so they extend the label stored just
				// before; a digit before any letter would index -1.
				Record[counter - 1] += thisChar;
			}
		}
		if(print){for(int i = 0; i < counter; i += 2){System.out.println(Record[i] 
		+ " bbbb "+ Record[i + 1]);}}
		lastUsedPosition = counter;
		if(print){System.out.println("lastUsedPosition ==== "+lastUsedPosition);}
}
//-------------------------------------------------------
// toQuasiBinaryInner(String tree): writes a +/- address before every leaf and inner node
private static String toQuasiBinaryInner(String tree){
	// Each "(" pushes a '+'. A comma right after a length adds a '-' for the next sibling. An
	// inner node pops one sign, one level up, and ")," turns the last sign into '-'. Example:
	// ((A:6.0a:3.0,B:2.0a:3.0),C:4.0a:3.0) becomes ((++A:6.0+a:3.0,+-B:2.0+a:3.0),-C:4.0+a:3.0).
	if(print2){System.out.println("Input tree at toQuasiBinaryInner = \n" + tree); }		
	String treeToBi = "";
	String numeric = ".:0123456789";
	String address = "";
	String content="";
	String thisChar = ""; // character
	String nextChar = ""; // following character
	String previousChar = ""; // previous character
	int l =  tree.length(); // length of tree
	for(int i = 0; i < l; i++ ){
		thisChar =  "" + tree.charAt(i); 		 
		
		if(i < l - 1){
			nextChar = "" + tree.charAt(i+1);
		}
		else{nextChar = "end";}
		
		if(i > 0){
			previousChar =  "" + tree.charAt(i - 1); 	}
		else{previousChar =  "start";}
				
		if(thisChar.contentEquals("(")){
			content +=  thisChar;
			address +=  '+';		
			if(print){System.out.println("Address = " + address); }
		}
		if(leaves.contains(thisChar)){
				treeToBi  = treeToBi +  content + address + thisChar;
				content = "";// reset content					
			}
		// preservation of branch length  
		if(numeric.contains(thisChar)){			
				treeToBi  +=  thisChar;
			}
		if(internalNodes.contains(thisChar)){
			int m = address.length();
			if(m > 0){address = address.substring(0, m - 1);}
			// An address emptied by the pop is written as "+", as for the a after C in the example
			// above.
			if(address.contentEquals("")){address = "+";}
			treeToBi  = treeToBi +  address + thisChar ;
		}	
		if(thisChar.contentEquals(",")){
			treeToBi  +=  thisChar;
			if(print){System.out.println("Address at ,1   = " + address);}
			// The '-' is added only when a digit precedes the comma, so the input must carry
			// lengths; a bare topology gets no '-' at all.
			if(numeric.contains(previousChar)){address +=  '-';}
			if(print){System.out.println("Address at ,2   = " + address);}	
		}
		if(thisChar.contentEquals(")")){
			treeToBi  +=  thisChar;
			if(nextChar.contentEquals(",")){
				int m = address.length();
				if(m >  0){address = address.substring(0, m - 1) + "-";}				
				}
			}
		} //--------------
	return treeToBi;
	}//--------------------------toQuasiBinaryInner (String tree)
// *************************************decoderLengths--------------
// This method reads a tree with lengths and stores them
// in lengthsLeaves[] and lengthsInnerLinks[]
private static void decoderLengths(String tree){
	// The colons are removed first, so a leaf reads as "A6.0a3.0". A leaf's digits end where an
	// inner node letter follows, and a node's digits end at the first non-digit. Lengths are
	// floored to int. A node letter written two or three times, as a is, fills one slot, and the
	// last one read wins. Slots of letters absent from the tree keep their old values.
	if(print1){System.out.println("Input tree at decoderLengths = \n " + tree);}
    tree = tree.replaceAll(":", "");// deletes all the characters ":" 
	if(print1){System.out.println("Input tree without : = \n " + tree);}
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
	for(int i = 0; i < n; i++){
		thisChar = "" +  tree.charAt(i);	
		if(i < n - 1){
			nextChar = "" + tree.charAt(i + 1);}			
		if(leaves.contains(thisChar)){
			leaf = true;
			Leaf = thisChar + "";			
		}
		if(internalNodes.contains(thisChar)){
			node = true;
			Node = thisChar + "";
		}		
		if(leaf & numbers.contains(thisChar)){
			numberLeaf += thisChar;
		}
		if(node & numbers.contains(thisChar)){
			numberNode += thisChar;
		}
		if(leaf & internalNodes.contains(nextChar)){
			leaf = false;
			int j = leaves.indexOf(Leaf);
			if(print1){System.out.println("Leaf = " +  Leaf +" numberLeaf = " + numberLeaf ) ;}
			// An empty digit string, from a leaf written without a length, throws
			// NumberFormatException.
			double f = new Double(numberLeaf);  
			lengthsLeaves[j] = (int) Math.floor(f);
			numberLeaf = "";
		}// ----
		if(node & !numbers.contains(nextChar)){
			node = false;
			int j = internalNodes.indexOf(Node);
			if(print1){System.out.println("Node = " +  Node) ;}
			double f = new Double(numberNode);
			lengthsInnerLinks[j] = (int) Math.floor(f);
			numberNode = "";
		}
	} // for
}
//============================================================
// tinyMutations add or subtract a unit to some lengths, kept within [0, 9]
private static void tinyMutations(){
	// m serves twice: as the chance a length changes and as the chance the change is +1. With m =
	// 0.5, each length moves with probability 0.5, up or down equally; 9 + 1 stays 9 and 0 - 1
	// stays 0.
	for( int k = 0; k < numberOfLeaves; k++){
		double q = r.nextDouble();
		if(q <  m){
			double f = r.nextDouble();
				if(f < m){lengthsLeaves[k] += 1;}
				else{lengthsLeaves[k] -= 1;}
				if(lengthsLeaves[k] > 9){lengthsLeaves[k] = 9;}
				if(lengthsLeaves[k] < 0){lengthsLeaves[k] = 0;}
		}
	}
	for( int k = 0; k < numberOfLeaves - 2; k++){
		double q = r.nextDouble();
		if(q <  m){
			double f = r.nextDouble();
				if(f < m){lengthsInnerLinks[k] += 1;}
				else{lengthsInnerLinks[k] -= 1;}
				if(lengthsInnerLinks[k] > 9){lengthsInnerLinks[k] = 9;}
				if(lengthsInnerLinks[k] < 0){lengthsInnerLinks[k] = 0;}
		}
	}	
}
//---------------------------------------------- -------- 
//	 tiny2Mutations(String tree)
// moves one unit between the length of a random leaf and that of its inner node
private static String tiny2Mutations(String tree){
	// Assumes the leaf starts exactly ten characters: leaf, one-digit length, node, one-digit
	// length. "A:6.0a:3.0" becomes "A:7.0a:2.0" or "A:5.0a:4.0", so the sum is kept unless a bound
	// of 0 or 9 stops one side.
	int n = presentLeaves.length();
	int i = r.nextInt(n);
	String leaf = new StringBuilder().append(
			presentLeaves.charAt(i)).toString();
	int j = tree.indexOf(leaf);
	String oldString = tree.substring(j, j + 10);
	String node = new StringBuilder().append(tree.charAt(j + 5)).toString();
	char t1 = tree.charAt(j + 2);
	char t2 = tree.charAt(j + 7);
	Integer k1 = Character.getNumericValue(t1);
	Integer k2 = Character.getNumericValue(t2);
	double g = r.nextDouble();
	if(g < 0.5){
		if(k1 <9){k1++;}
		if(k2 > 0){k2--;}}
	else{
		if(k2 <9){k2++;}
		if(k1 > 0){k1--;}}
	String newString = leaf + ":" + 
						k1.toString() + ".0" + node + 
						":" + k2.toString() + ".0";
	String output = tree.replace(oldString, newString).replace(node + ":" + t2 + ".0", node + ":" + k2 + ".0");
	if(print1){	
		System.out.println("Tree   = "+ tree);
	System.out.println("OldString = " + oldString + " leaf = " + leaf + 
		" node = " + node + " t1 = " + t1 + " t2 = " + t2 + 
		" k1 = " + k1 + " k2 = " + k2 + " newString = " + newString);
	System.out.println("Output = "+ output);}
	return output;
}
/**
 * Either small steps (tinyMutations, then tiny2Mutations) or each length redrawn with probability
 * m from 0 to maxLength - 1. Unlike generateLengths, 0 can occur here. Only the first
 * numberOfLeaves - 2 node lengths change, one per node letter.
 */
private static void mutateLengths(String tree){
		double f = r.nextDouble();
		if(f < pTinyMutations){ 
			// tiny2Mutations reads one-digit lengths, which an input matrix above 9 can exceed
			if(maxLength <= 10) decoderLengths(tiny2Mutations(tree));
			tinyMutations();
		}	
		else{
			for( int k = 0; k < numberOfLeaves; k++){
				double q = r.nextDouble();
				if(q < m){
					lengthsLeaves[k] = r.nextInt(maxLength);}
			}
			for( int k = 0; k < numberOfLeaves - 2; k++){
				double q = r.nextDouble();
				if(q < m){
					lengthsInnerLinks[k] = r.nextInt(maxLength);
				}
			}	
		}	
	}
	//----------------------------------------------- 
private static String mutateTree(String tree){// returns a tree
		// swapLeaves and deleteRandomLeaf shrink presentLeaves, so it is reset to all target
		// leaves before each mutation.
		presentLeaves = leavesOfTopol;
		String topology = deleteLengths(tree);
		// Lengths are loaded first because mutateLengths edits the arrays in place and
		// insertLengths writes them back by letter. Lengths therefore follow their letters into
		// whichever topology is written.
		decoderLengths(tree);
		mutateLengths(tree);
		String mutantTree = "";
		double s = r.nextDouble();
		if(s < pMutateOnlyLengths){// mutations of lengths only
			if(print1){
			System.out.println("\n====Mutation of lengths");}
			mutantTree = insertLengths(topology);
			if(print1){
			System.out.println("Input tree =  "+ tree);
			System.out.println("Topology =  "+ topology);
			System.out.println("Output tree= "+ mutantTree);}
		}
		else{// mutationOfTop
			if(print1){
			System.out.println("\n====Mutation of topology");}
			String mutantTopology = mutationOfTop(topology, nAdditionalLeaves);
			mutantTree = insertLengths(mutantTopology);	
			if(!isTree(mutantTree)){
				}
			} 
		return mutantTree;
	}  
	// -------------------------------
private static void mutation(){
		// newTrees holds the clones from selectiveCloning. They become trees, slots 1 to N-1 are
		// mutated into newTrees, and the result is copied back so that recombination reads it from
		// trees.
		if(print5){
		System.out.println("\n====Mutation \n");
		System.out.println("Trees to be mutated");}
		for( int i = 0; i <  N; i++){
			trees[i] = newTrees[i];
			if(print5){
			System.out.println(trees[i]);}		
			}
		newTrees[0] = trees[0]; // best is not mutated
		for( int i = 1; i  <  N; i++){
			newTrees[i] = mutateTree(trees[i]);	
		}
		if(print5){
			System.out.println("Mutant trees");}
		for( int i = 0; i <  N; i++){
			trees[i] = newTrees[i];
			if(print5){
			System.out.println(trees[i]);}			
			}
	}
// -*************************
	//recombination(trees)
private static int m1 = 0;
private static String[] subtrees1;
private static String[]  subtrees2 ;
private static String subTree1; 
private static String subTree2;
private static String treeRec1;
private static String treeRec2;
private static Hashtable<Integer, String[]> hashtable = new Hashtable<Integer, String[]>(); // pairs of subtrees with equal sets of leaves and inner nodes	
// subtopologies(String topology): every bracketed subtopology; their number is left in counterSubtop
private static String[] subtopologies(String topology){
	// One entry per "(", each holding the balanced text from it. ((Aa,Ba),Ca) gives ((Aa,Ba),Ca)
	// and (Aa,Ba), with counterSubtop 2. A topology starting with "(" always has itself at entry
	// 0. The array has one slot per character, and unused slots stay null. counterSubtop is
	// shared, so callers must read it right after the call.
	if(print5){System.out.println("\nMethod subtopologies(string)");}
	if(print5){System.out.println("\nTopology = " + topology);}
	int counter = 0;
	counterSubtop = 0; // Counter of subtopologies
	String pl = "(";
	String pr = ")"; //Right parenthesis	
	// left parentheses indicate the beginning of subtopologies
	int l = topology.length();
	String[] subtopologies = new String[l];
	for(int i = 0; i < l - 1; i++ ){
		String Sub = "";		// subtopology	
		String a = new StringBuilder().append(topology.charAt(i)).toString(); // character to test
		int position = i + 1;
		if(a.equals(pl)){
			counter++; // counter of parentheses
			Sub = Sub + a;
			while(counter > 0){
				String b = new StringBuilder().append(topology.charAt(position)).toString();
				if(b.equals(pl)){ counter++;} // left parenthesis for subtopology Sub
				if(b.equals(pr)){ counter--;} // right parenthesis for subtopology Sub 
				Sub = Sub + b;
				position++;
			}// while	
			if(print5){System.out.println(Sub);}
			subtopologies[counterSubtop] = Sub;
			counterSubtop++;
		}// if		
	}//for
	return subtopologies; 
}
//-----------------------leaves
// Leaves of each subtopology, in alphabetical order
private static String[] leaves(int m, String[] subtop){
	// Sorting each set alphabetically lets comparison use equals: (D,A) and (A,D) both give AD.
	// Null entries stay null.
	if(print1){System.out.println("Leaves are found");}
	String[] myLeaves = new String[m];
	for(int i = 0; i < m; i++){
		String s = subtop[i];
		if(s != null){
		myLeaves[i] = "";
		int n = s.length();
		for(int j = 0; j < n; j++){
			String c = new StringBuilder().append(subtop[i].charAt(j)).toString();
				if(leaves.contains(c)){myLeaves[i] += c;}			
		}
		if(print1){ System.out.println(subtop[i] + " " + myLeaves[i]);}
		} // if(subtop !=null)
	}// for
	if(print1){System.out.println("Leaves are listed orderly");}
	
	for(int i = 0; i < m; i++){
		String s = subtop[i];
		if(s != null){
		s = myLeaves[i];// s for reordering
		myLeaves[i] = "";
		int n = leaves.length();
		for(int j = 0;j < n;j++){
			String c = new StringBuilder().append(leaves.charAt(j)).toString();
				if(s.contains(c)){
					myLeaves[i] += c;}}
			if(print1){System.out.println(subtop[i] + " " + myLeaves[i]);}		
		}
	}//for
	return myLeaves;
}
//-----------------------inner
// Inner nodes of each subtopology, in alphabetical order
private static String[] inner(int m, String[] subtop){
	if(print1){System.out.println("\nInternal nodes are found");}
	String[] myNodes = new String[m];
	for(int i = 0; i < m; i++){
		String s = subtop[i];
		if(s != null){
				myNodes[i] = "";
	
				int n = s.length();
				for(int j = 0; j < n; j++){
					String c = new StringBuilder().append(subtop[i].charAt(j)).toString();
					if(internalNodes.contains(c)){myNodes[i] += c;}				
				}
		if(print1){System.out.println(subtop[i] + " " + myNodes[i]);}
		} // if subtop is not null
	}// for	
	if(print1){System.out.println("Inner nodes are listed orderly");}
	for(int i = 0; i < m; i++){
		String s = subtop[i];
		if(s != null){
		s = myNodes[i];// s for reordering in alphabetic order
		myNodes[i] = "";
		int n = internalNodes.length();
		for(int j = 0; j < n; j++){
			String c = new StringBuilder().append(internalNodes.charAt(j)).toString();
				if(s.contains(c)){myNodes[i] += c;}
			}
		if(print1){System.out.println(subtop[i] + " " + myNodes[i]);}}
	}
	return myNodes;
}	
//----------------------------- comparison
// stores in hashtable the pairs of subtrees with equal sets of leaves and inner nodes
private static boolean comparison(String[] Leaves1, String[] Leaves2,
		String[] Inner1, String[] Inner2){
	// Index 0, the whole tree, is skipped on both sides. Each pair with equal leaf and inner node sets is stored
	// under keys 0, 1, … counted afresh per call. The table is emptied first, so it holds keys 0 to
	// its size minus 1, which recombinationTrees draws from. Equal inner node sets keep
	// each node letter on one node after the swap.
	if(print5){System.out.println("\nComparison of leaves and nodes");}
	Boolean recAllowed = false;
	int m = Leaves1.length;
	int n = Leaves2.length;
	Integer counter = 0;
	hashtable.clear();
	for(int i = 1; i < m; i++){
		for(int j =1; j < n; j++){
			if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j])){
				subTree1 = subtrees1[i];
				subTree2 = subtrees2[j];
				recAllowed = true;
				if(print5){System.out.println("Sets of leaves are EQUAL " + i + "  " + Leaves1[i] 
				+ "  " + j + "  " + Leaves2[j]);}
				String[] val = {subTree1, subTree2};
				hashtable.put(counter, val);
				counter++;	   
				if(Inner1[i].equals(Inner2[j])){
					if(print5){System.out.println("Sets of inner nodes are EQUAL " + i + "  " + 
					Inner1[i] + "  " + j + "  " + Inner2[j]);}
				}
				else{if(print5){System.out.println("Sets of inner nodes are DIFFERENT " + i + "  " + 
						Inner1[i] + "  " + j + "  " + Inner2[j]);}
				}
			}
			else{if(print5){System.out.println("Sets of leaves are DIFFERENT " + i + "  " +Leaves1[i]
			+ "  " + j + "  " +Leaves2[j]);}
			}// else
		}// for	
	}
	return recAllowed;
}
//------------recombinationTrees
// swaps a randomly selected pair of subtrees and returns the first recombinant tree
private static String recombinationTrees(String tree1, String tree2){
	// Needs at least one stored pair, since nextInt(0) throws; recombinationMaster calls it only
	// when comparison found one. Only the first recombinant is returned, and treeRec2 stays in its
	// field.
	Enumeration<Integer> enumKey = hashtable.keys();
	int counter = 0;
	while(enumKey.hasMoreElements()){	
		Integer key = enumKey.nextElement();
		String[] val = hashtable.get(key);
		if(print3){
			System.out.println("Hasthtable " + key + "\n" + val[0] + "\n" + val[1]);}
		counter++;
	}
	Integer election = r.nextInt(counter);
	if(print5){System.out.println("Selected pair = " + election);}
	String[] val = hashtable.get(election);
	subTree1 = val[0];
	subTree2 = val[1];
	if(print5){System.out.println("Recombinant subtrees \n" + subTree1 + "\n" + subTree2);}
	treeRec1 = tree1.replace(subTree1, subTree2);
	treeRec2 = tree2.replace(subTree2, subTree1);
	if(print5){
	System.out.println("\nRecombination is allowed:\nOriginal trees \n" + tree1 +
	"\n" + tree2 + "\nSwapping subtrees \n"
	+ subTree1 + "\n" + subTree2 + "\nRecombinant trees \n" + treeRec1 + "\n" + treeRec2);}
	return treeRec1;
}
//=======recombinationMaster
public static String recombinationMaster(String tree1, String tree2){
//-------------------------First Tree----------------------
	String topo1 = deleteLengths(tree1);
	if(print5){System.out.println(topo1 + " -> "+ linkToNewick(topo1));}
	if(print5){System.out.println("\n Tree1 = " + tree1 + "\n Topo1 = " + topo1);}	
	// m1 first sizes an array by length, then is set to counterSubtop right after subtopologies,
	// before the second tree's call overwrites the count.
	m1 = topo1.length();
	subtrees1 = new String[m1];
	subtrees1 = subtopologies(tree1);
	m1 = counterSubtop; // numberOfSubtopologies
	String[] subtopologies1 = new String[m1];
	for(int i = 0; i < m1; i++){
	subtopologies1[i] = simplify(subtrees1[i]);}
	if(print5){System.out.println();
	}
	String[] Leaves1 = new String[m1];
	Leaves1 = leaves(m1, subtopologies1);
	String[] Inner1 = new String[m1];
	Inner1 = inner(m1, subtrees1);
	if(print5){System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");}
	for(int i = 0; i < m1; i++){
		if(subtopologies1[i] != null){		
		if(print5){System.out.println(i + "   " + subtrees1[i] +
		"   " + subtopologies1[i] + "   " + Leaves1[i] + "   " + Inner1[i]);}}
	}
//-------------------------Second Tree--------------------
	if(print5){System.out.println();
	}
	String topo2 = deleteLengths(tree2);
	if(print5){System.out.println(topo2 + " -> "+ linkToNewick(topo2));}
	if(print5){System.out.println("\n Tree2 = " + tree2 + "\n Topo2 = " + topo2);}	
	int m2 = topo2.length();
	subtrees2 = new String[m2];
	subtrees2 = subtopologies(tree2);
	m2 = counterSubtop;
	String[] subtopologies2 = new String[m2];
	for(int i = 0; i < m2; i++){
	subtopologies2[i]=simplify(subtrees2[i]);	}
	if(print5){System.out.println();}
	String[] Leaves2 = new String[m2];
	Leaves2 = leaves(m2, subtopologies2);
	String[] Inner2 = new String[m2];
	Inner2 = inner(m2, subtrees2);
	if(print5){System.out.println("\nSubtopologies, Leaves, Inner nodes");}
	for(int i = 0; i < m2; i++){
		if(subtopologies2[i] != null){	
			if(print5){System.out.println(i + "   " + subtrees2[i] +
			"   " + subtopologies2[i] + "   " + Leaves2[i] + "   " + Inner2[i]);}}
	}
//---------compare sets of leaves of the subtrees -------
	boolean recAllowed = comparison(Leaves1, Leaves2, Inner1, Inner2);
	String recombinant = "";
	if(recAllowed){
		recombinant = recombinationTrees(tree1, tree2);
		if(print5){System.out.println("Recombinant tree = " + recombinant);}
	}
	else{
		// Without a shared leaf set, the first parent passes on unchanged.
		recombinant = tree1;
		if(print5){System.out.println("Recombination is not allowed");}
	}
	return recombinant;
}
//------------------------- correction
// rewrites every new tree except the best with the lengths decoded from it
public static void correction(){
			// Each tree is decoded and encoded again, so its lengths come out floored and written
			// as "n.0". The shared length arrays are overwritten on the way and end with the
			// lengths of newTrees[N-1]. Callers must reload them before relying on them. Slot 0,
			// the kept best tree, is skipped.
			for(int i = 1; i  <  N; i++){			
				decoderLengths(newTrees[i]);
				String topo = deleteLengths(newTrees[i]);
				newTrees[i] = insertLengths(topo);
			}//for
	}//correction
//--------------------------- recombination
public static void recombination(){
		// Partners are drawn from trees, which this loop never writes, so every individual pairs
		// with a tree from before recombination. N must be at least 2, or the loop choosing j
		// never ends.
		if(print5){
		System.out.println("\n====RECOMBINATION \n");}
		newTrees[0] = trees[0]; // best is not recombined
		for(int i = 1; i  <  N; i++){
			int j = i;
			String t1 = "";
			String t2 = "";
			while(i == j){j = r.nextInt(N);}
			if(print5){System.out.println("\n==RECOMBINATION OF INDIVIDUALS " + i + " and " + j);}
			t1 = trees[i];
			t2 = trees[j];
			newTrees[i] = recombinationMaster(t1,t2);
			correction();
		}
		if(print5){
		System.out.println("Recombination output");}
		for(int i = 0; i <  N; i++){
			trees[i] = newTrees[i];
			if(print5){
			System.out.println(trees[i]);}
		}
	}// ==============end recombination
}
