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
* Evolutionary Algorithm for Phylogenetic Trees: EvoFullGrammar
*/
public class EvoFull2 extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	
/**Input matrix: only for calculating the output tree*/
	private static boolean inputMatrix = false;
	
	private static double[][] targetMatrix = {
	//	A    B    C    D    E    F
				{0,   8,   3,   14,  10,  12}, // A
				{8,   0,   9,   10,  6,   8},  // B
				{3,   9,   0,   15,  11,  13},  // C
				{14,  10,  15,  0,   10,  8},  // D
				{10,  6,   11,  10,  0,   8},  // E
				{12,  8,   13,  8,   8,   0}}; // F
	private static int numberOfLeaves;
	/**
	 * Uppercase letters are leaves and lowercase letters are inner links. Each leaf is written
	 * right before a link letter, and a link letter repeats wherever that link is written. The
	 * result is that ((A,B),C) is written ((Aa,Ba),Ca).
	 */
	private static String seed = "((Aa,Ba),Ca)";
	private static int distance0;
	
/**Alphabets*/
	private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
	/**
	 * generateChild increments these before reading them, so from 2 and 0 the first added leaf is
	 * 'D' and the first new link is 'b'. deleteLastLeaf reads them as the latest leaf and link and
	 * steps them back. One pair serves every topology, so all topologies must carry the same
	 * number of leaves.
	 */
	private static int nextLeafIndex = 2;
	private static int nextIntNodeIndex = 0; 
	private static int maxNumberOfLeaves = leaves.length();

/**Minor modifications*/
	private static int nUndoRedo = 0;
	private static boolean print1 = false;  // print for mutations and other functions
	private static String original = ""; // To be used inside mutation

/**Parameters*/
	private static int nAdditionalLeaves = 7; // 3 root-leaves links will be added to this
	private static int N = 50;  // Population size
	private static int numberOfGenerations = 50_000_001;
	private static long generation = 0;
	private static double m = 0.5; // Probability of mutation of every link
	private static int lapse = 1000; // interval for output
 
/**Record[] holds input strings for the output tree */
	private static String[] Record = new String[20*N];
	
/**
Topologies in Newick's notation, the corresponding trees in quasi-binary notation associated to topologies,
and the best fitting tree of topology*/
	private static int indexOfTopologies;
	private static String[] topologies = new String[N];
	private static String[] trees = new String[N];
	private static String[] newTrees = new String[N];
	private static double[] bestFitting = new double[N];
	private static String[] bestTreeOfTopology = new String[N];

/**Used in input string making for the output tree*/
	private static int lastUsedPosition;

/**Outside output. In the output the searched tree is placed and a distance to target is calculated*/
	private static String selectedTree = "";
	private static DynamicTree16 treePanel;
	private static String VISUALIZE_COMMAND = "Visualize";  // buttons
	
	/**Length of branches*/
	private static int[] lengthsLeaves = new int[maxNumberOfLeaves];
	private static int[] lengthsInnerLinks = new int[maxNumberOfLeaves];
	private static Random r= new Random();
	private static int maxLength = 10;

/** Points to the letter of the leaf */
	private static String[] Paths = new String[maxNumberOfLeaves];
	
	/**Topologies and their trees*/
	private static String targetTree; // Tree with lengths which are searched, in alphanumeric format
	private static String targetTopology;
	private static double[] distance = new double[N]; // Absolute distance from the target matrix to the one obtained 
	// from a tree
	private static double[] fitness = new double[N];
	private static int best; // Position of the best tree in trees[]
	private static String bestTree = "";  // Best string in the population
	
/**Diagnostics*/
	private static boolean print = false;  // Frame and selection
	private static boolean print2 = false;  // methods that deal with trees, path and matrix
	private static boolean print3 = false;  // recombination
	private static boolean print4 = false;  // best tree printing
	private static boolean print5 = false;  // targetMatrix (initialization and solution)
	private static boolean print6 = false;  // assessFitnesses and evolution
	private static boolean print7 = true;  
	
/**Other strings*/
	private static String titleFrame = "";
	private static String title1 ="";
	private static String title2 ="";
	
	/**
	 * Kept below VISUALIZE_COMMAND, seed, leaves and internalNodes. Static fields initialize in
	 * textual order, and this constructor reads all four through DynamicTree16.
	 */
	private static EvoFull2 newContentPane = new EvoFull2();
	private static int counterSubtop;
	
/**
* Constructor: instruction panel with the Visualize button and the tree panel
*/
	public EvoFull2() {
		super(new BorderLayout());
		JPanel instructionPanel = new JPanel(new GridLayout(0,1));
		JLabel instructions1 = new JLabel("Select  a tree and click the Visualize button.");
		instructionPanel.setFocusable(true);
		instructionPanel.add(instructions1);	
		add(instructionPanel, BorderLayout.PAGE_END);
		
		JButton visualizeButton = new JButton(VISUALIZE_COMMAND);
		visualizeButton.setActionCommand(VISUALIZE_COMMAND);
		visualizeButton.addActionListener(this);

/**These lines are responsible of the output tree*/
		treePanel = new DynamicTree16();
		treePanel.setPreferredSize(new Dimension(700, 800));

		instructionPanel.add(visualizeButton);
		add(treePanel, BorderLayout.CENTER);
	}

/**
* Action listener for the VISUALIZE Button (the only button)
* @param e is the event
* Get the tree selected by the student by clicking in the button and search the tree in the forest.
*/
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if(VISUALIZE_COMMAND.equals(command)) { 
			//The student selects a tree from the collection
			
			selectedTree = treePanel.unveilTree(); // in Link's notation with the nodes labeled alphanumerically
			System.out.println("\nSelected topology in Link notation  after unveilTree() = \n" + selectedTree);
			
			int i = findTheBest(selectedTree);
			if (i == -1) { System.out.println("No tree has been recorded for this topology."); return; }
			selectedTree = bestTreeOfTopology[i];
			double d = bestFitting[i];	
			
			System.out.println(" Best fitting = \n " + selectedTree);
			System.out.println(" Best distance = \n " + d);
			// Lengths are decoded first so the matrix uses the selected tree. associatedMatrix
			// also fills Record, which the drawing reads.
			decoderLengths(selectedTree);
			double[][] M = associatedMatrix(selectedTree);
			printMatrix( M, "distance matrix associated to the best tree for this topology" );
	
			// The titles must be set before the drawer is built, because its constructor copies
			// them into labels.
			title1 = "Best tree for the topology = " + simplify(selectedTree);
			title2 = "Distance to target = " + d;
			
			// DrawBiTree13 is an inner class and needs an enclosing EvoFull2 instance.
			DrawBiTree13 drawer = newContentPane.new DrawBiTree13();
			drawer.createAndShowGUI();
		}
	}
	
/**
* Method: main
* Builds the target matrix (given or from a random target tree), shows the window and runs the evolution
*/
	public static void main(String[] args) { 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (inputMatrix) {
					printMatrix(targetMatrix, "Input Matrix");
					boolean isD = isMatrixDistanceMatrix(targetMatrix);
					if (isD) {
						System.out.println("\nMatrix is a distance matrix");
					} else {
						System.out.println("Matrix is NOT a distance matrix");
						System.exit(0);
					}
					numberOfLeaves = targetMatrix.length;
					nAdditionalLeaves = numberOfLeaves - 3;
					targetTopology = "No target topology";
					targetTree = "No target tree";
					
				} else {
					// numberOfLeaves must be set before randomTopology, generateLengths and
					// associatedMatrix, which all read it.
					numberOfLeaves = 3 + nAdditionalLeaves;
							
					//Target topology
					String topology = randomTopology();  // nAdditionalLeaves must exist
					targetTopology = simplify(topology);
					
					//Target tree of tree = topology + lengths
					generateLengths(); // lengths for targetTree
					
					// generateLengths must come first, since insertLengths reads the shared length
					// arrays.
					targetTree = insertLengths(topology);
					System.out.println("Target tree: each link has its own length = \n" + targetTree);
									
					//Target matrix
					targetMatrix = new double[numberOfLeaves][numberOfLeaves];
					targetMatrix = associatedMatrix(targetTree); // The layout of quasi-binary notation reflects only the topology 
					printMatrix(targetMatrix, "Target Matrix");
					
					// Test that distance from target to itself is zero
					double d = absDistance(numberOfLeaves, targetMatrix, targetMatrix);
					System.out.println("\nDistance from target matrix to target = " + d);
				}
				createAndShowGUI();
					
				//Informative output
				System.out.println("\nDefinition: \nDistance to target =  Absolute distance between target matrix  and \n"
						+  "the distance matrix associated to the tree with lengths of links that \n"
						+ "is the best fitting  of the topology.\n"
						+ "Perfect fitting: distance = 0 \n" );
					
				System.out.println("\nNumber of Generations = " + numberOfGenerations);	
					
				if (print7)  
					System.out.println( "Number of leaves = " + numberOfLeaves 
							+ "\nMutation rate = " + m  
							+ "\nPopulation size = " + N);

				//Initialization and evolution
				initialization();
				evolution();
			}
		});
	}
	
/**
* Method: isMatrixDistanceMatrix
* @param M is the input matrix 
* @return TRUE if matrix is a distance matrix and FALSE if matrix is not a distance matrix	
*/
	private static boolean isMatrixDistanceMatrix(double[][] M) {
		int l = M.length;
		boolean isD = true;
		for (int u = 0; u < l; u++) {
			// The checks run in this order: zero diagonal, symmetry, positive off-diagonal
			// entries, triangle inequality. All comparisons on doubles are exact.
			if (M[u][u] != 0) {
				isD = false;
				return isD;
			}
		}
		for (int u = 0; u < l; u++) {
			for (int v = u + 1; v < l; v++) {
				if (M[u][v] != M[v][u]) {
					isD = false;
					return isD;
				}
			}
		}
		for (int u = 0; u < l; u++) {
			for (int v = u + 1; v < l; v++) {
				if (!(M[u][v] > 0)) {
					isD = false;
					return isD;
				}
			}
		}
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

		double m = 0;
		for (int u = 0; u < l; u++) {
			for (int v = u + 1; v < l; v++) {
				if (M[u][v] > m)
					m = M[u][v];
			}
		}
		// Side effect: random lengths will run from 1 to the largest entry rounded down. For
		// example, a largest distance of 15 gives maxLength 16 and lengths 1 to 15.
		maxLength = (int) (m) + 1;

		return true;
	}
	
///////////////////////////////////////////////////////TOPOLOGY STUFF////////////////////////////////////////////////////
	
/**
* Method: linkToNewick
* @param newTree in E-phylogenetic notation with lengths of links
* @return tree in PSEUDO Newick's notation (without lengths)	
*/
	private static String linkToNewick(String newTree) {
		String tree = "";
		int l = newTree.length();
		for (int i = 0; i <l; i++) {
			char c = newTree.charAt(i);
			if (!charIsInternalNode(c))
				tree = tree + c;
		}
		return  tree;
	}
	
/**
* Method: generateTopology
* @return topology with a number of leaves at random defined by the current value of nAdditionalLeaves
* The seed is used as initial parent tree
*/
	private static String generateTopology() {
		// Indices for next leaf and inner node
		nextLeafIndex = 2;  // Points to 'C'; 'A' is already assigned to the  leaf, 'a' to the inner node
		nextIntNodeIndex = 0;

		String  topology =  seed;
		for (int i = 0; i < nAdditionalLeaves; i++)	 topology = generateChild(topology);
		return topology;
	}
	
/**
* Method: makeLengths
* It refreshes the side-effect variables lengthsLeaves and lengthsInnerLinks with random lengths
* These new lengths are for  meanwhile, no fitness  assessment  is going to be done
*/
	private static void makeLengths(){
		for(int i = 0; i < numberOfLeaves; i++) {
			// 1 + nextInt(maxLength-1) gives 1 to maxLength-1, e.g. 1 to 9 for the default 10, so
			// maxLength must be at least 2. Only the first numberOfLeaves entries are filled,
			// which covers every leaf and link in use.
			lengthsLeaves[i] = 1 + r.nextInt(maxLength-1);
			lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1);
		}
	}	
	
	
////////////////////////////////////////INITIALIZATION////////////////////////////////////////////

/**
* Method: initialization 
* Creates the initial forest of topologies with their trees
* This part is no part of the evolutionary algorithm, just an exogenous activity
*/	
	private static void initialization() {
		System.out.println("\n====INITIALIZATION : ");

		if (print5)
			System.out.println("\nSeed = " + seed + " -> " + linkToNewick(seed));

		if (print7)
			System.out.println( N + " random topologies " + "and their trees are generated \n");

		//Parent of each topology is always the seed, starting topology of the algorithm
		for (int i = 0; i < N; i++) {
			
			// Topologies without lengths
			String topo = generateTopology();  // Topology with the number of leaves defined by some input here
			topologies[i] = topo;   // Create the forest of topologies in Link's notation
			
			// Trees with lengths
			String tree = insertLengths(topo);  // Topology + lengths is a tree in Link notation
			// Each individual gets fresh lengths; insertLengths reads the shared arrays at the
			// moment it is called.
			makeLengths();
			tree = insertLengths(topo);
			trees[i] = tree;

			// Diagnostics
			if (print6) {
				System.out.println("\n" + i + "   " + topo + " -> " + linkToNewick(topo));
				System.out.println("Tree1 = " + tree);
			}	
		}
		// Fitnesses
		assessFitnesses();
		scaleFitnesses();
	}
		
///////////////////////////////////////////////ASSESS FITNES///////////////////////////////////////////
/**
* Method: assessFitnesses
* Fitnesses of all individuals are assessed for the previous population 
* The  best  fitting is obtained only when the  distance between matrices is zero
* Side effects: distance including bestDistance, and bestTree
*/		
	private static double assessFitnesses() {
		if (print6)
			System.out.println("\n=====Fitnesses are assessed");
	
		String tree = "";

		String topo = "";
		double d=0;
		for(int i=0; i<N; i++) {
			
			tree =  trees[i];
			// distanceMatrix reads lengths from the shared arrays, so this tree's lengths must be
			// decoded first.
			decoderLengths(tree);
			
			double [][] M = distanceMatrix(tree);
			d = absDistance(numberOfLeaves,  targetMatrix, M);

			distance[i] = d;
			if (print6) {
				System.out.println("\nTree = \n" + trees[i]);
				System.out.println("\nDistance to target = " + d);
				
			}
				if (print5) {
					printMatrix(M,"Distance matrix associated to tree");   // must be visually equal to target
					printMatrix(targetMatrix,"Target matrix");
						
				}
				// The program ends as soon as tree i has the target topology.
				topo = deleteLengths(tree);
				topo = simplify(topo);  // Topology without lengths and in PSEUDO-Newick's notation
				if (!inputMatrix && targetTopology.contentEquals(topo)) {
					System.out.println( "\n \nTOPOLOGY HAS BEEN FOUND: \n" 
							+ "at generation " + generation
							+ "\nFound topology  = \n" + topo
							+ "\nTarget Topology = \n" + targetTopology);
					System.exit(0);
					print5 =false;
						
				}
				
				// A distance of 0 means every upper-triangle entry equals the target's, and the
				// program ends.
				if (d == 0) {
					System.out.println( "\n \nSOLUTION HAS BEEN FOUND: \n" 
						+ "at generation " + generation);
					System.out.println( " Distance to target = " + d
						+ " \nSolution tree = " + tree 
						+ " \nTarget tree   = " + targetTree
						+ " \nInitial distance = " + distance0);
                    printMatrix(M,"Distance matrix associated to tree");   // must be visually equal to target
                    printMatrix(targetMatrix,"Target matrix");
					if (d == 0) System.exit(0);
					print5 = false;
				}	
				
				
		}
		
		//Best individual
		double min = distance[0];
		best = 0;
		for(int i=1; i<N; i++) {
			if(distance[i] < min) {
				min = distance[i];
				best = i;
			}
		}
		
		bestTree = trees[best];
		
		// The best tree is recorded for its topology; a new topology is added to the tree of topologies.
		int k = findTheBest(bestTree);
		if (k == -1 && indexOfTopologies < bestTreeOfTopology.length) {
			k = indexOfTopologies++;
			bestFitting[k] = min;
			treePanel.addObject(null, deleteLengths(bestTree), true);
		}
		if (k >= 0 && min <= bestFitting[k]) {
			bestFitting[k] = min;
			bestTreeOfTopology[k] = bestTree;
		}
		
		// generation is still 0 only while initialization runs, so distance0 keeps the starting
		// best distance truncated to int.
		if (generation == 0)
			distance0 = (int) (min);
			
		if (print7)
			System.out.println("\n BestTree  = \n" + bestTree 
					+ "\nDistance = " + min
					+ "\ntarget tree = \n" + targetTree 
					+ "\nInitial distance = " + distance0);
		return min;
	}
	
//////////////////////////////////////////////SCALE FITTNESS TO RANGE [0..1]/////////////////////////////////////

/**
* Method: scaleFitnesses
* Fitness functions are scaled (linear method) to the range [0..1]
* In the case that all distances are equal there is no scaling
* Output: fitness array
*/
	private static void scaleFitnesses() {
		if (print6)
			System.out.println("\n====Fitnesses are rescaled: 0(the worst) and 1(the best)");

		double maxD  = distance[0];
		double minD = distance[0];
		
		double slope = 1;
		
		for(int i=1; i<N; i++) {
			if(distance[i] > maxD)
				maxD = distance[i];
			if (distance[i] < minD)
				minD =  distance[i];
		}
		
		// Equal distances would divide by zero in the slope, so every individual gets fitness 1.
		if (minD == maxD)
			for(int i=0; i<N; i++) fitness[i] = 1;
		else
			for(int i=0; i<N; i++) {
				slope = 1; 
				slope /= (minD - maxD);
				
				/** slope to the range [0..1]*/
				double intercept = -slope*maxD;
				
				// Fitness distribution
				fitness[i] = intercept + slope*distance[i];
			}
		
		//the fitness function has the ranges [0..1]
		if (!print6)
			return;
		for(int i=0; i<N; i++)
			System.out.println("Individual = " + i 
				+ " has distance "  + distance[i] 
		    	+ " and fitness "  + fitness[i]);
	}
	
//////////////////////////////////////////////SELECTION/////////////////////////////////////////////
/**
* Method: selectiveCloning
* Selection of individuals by roullete  
* In case the fittest individual is not chosen in roullete, it is inocuously cloned
*/
	private static void selectiveCloning() {	
		if (print6)
			System.out.println("\n====Selective cloning");
		
		// Storage  of the best tree as index 0
		newTrees[0] = trees[best];
		if (print6)
			System.out.println("Individual = " + best	+ " with fitness " + fitness[best] + "-> new individual " + 0 + " = " + newTrees[0]);

		// Roulette by rejection: draw k, then accept it with probability fitness[k]. An individual
		// at the largest distance has fitness exactly 0 and is never cloned, unless all distances
		// are equal. One at the smallest distance is accepted almost surely, so the loop ends.
		for(int i=1; i<N; ) {
			int k = r.nextInt(N);
			double q = r.nextDouble();
			if (q<fitness[k]) {
				newTrees[i] = trees[k];
				if (print6)
					System.out.println("Individual = " + k	+ " with fitness " + fitness[k] + "-> new individual " + i + " = " + newTrees[i]);
				i++;
			}
		}
	}
	
/**
* Method: simplify
* @param newTopo in E-phylogenetic notation
* @return topo in PSEUDO Newick's notation	
*/
	private static String simplify(String newTopo) {
		String topo = "";
		int l = newTopo.length();
		for (int i = 0; i <l; i++) {
			char c = newTopo.charAt(i);
			// This drops link letters only, e.g. ((Aa,Ba),Ca) becomes ((A,B),C); any lengths stay.
			if (!charIsInternalNode(c))
				topo = topo + c;
		}
		return  topo;
	}
	
	
	
/**
* Method: charIsInternalNode 
* @param a character
* @return true if character a is a link 
*/
	private static boolean charIsInternalNode(char c) {
		String s = c + "";
		if (internalNodes.contains(s)) return true;
		return false;
	}
	
//////////////////////////////////////////////////TOPOLOGY TOOLS///////////////////////////////////////////	
	
/**
* Method: useRule2
* @param parentTopo is the input topology
* @param i position of the inner node I in parent topology
* @param F is the next leaf to be added
* @param N is the next inner node to be added
* @return the child tree: (..S..N,FN)I.. with topology S and position i (left)
*/	
	
	private static String useRule2(String parentTopo,  int i,  char F, char N) {
		
		String newTopo = "";
		// Inside this method N is the new link letter, not the population size.
		char I = parentTopo.charAt( i);
		if (print1)
			System.out.println("i = " + i
		    + " I = " + I);
			
		// Find leftmost TOPOLOGY S
		String S = "";
	
		// First, subtree to the left of I
		int counter = 0;
		String pl = "(", pr = ")";
		int position = i; // position  of I
		boolean go = true;		
	
		// The first loop counts the run of ')' just left of I. The second keeps walking left until
		// '(' balances that count, so S is the whole subtree. Example: (Ab,Db)a with leaf E and
		// link c becomes ((Ab,Db)c,Ec)a.
		while (go) {
			 
			position--;
			String a = parentTopo.charAt(position) + "";
			if (print1)
				System.out.println("a = " + a + " p = " + pr);
			if (a.equals(pr)) {
				counter++;
				S = a + S;
			} else 
				go = false;
		}
		if (print1)
			System.out.println("counter = " + counter);
		while (counter > 0) {
			String a = parentTopo.charAt(position) + "";
			if (a.equals(pr)) counter++;
			if (a.equals(pl)) counter--;
			S = a + S;
			if (print1)
				System.out.println("Subtopo = " + S);
			position--;
		}
		
		String SnFni= S + I;
		String replacement = "(" + S + N + "," +  F + N + ")" + I;
		 newTopo = parentTopo.replace(SnFni, replacement);
		return newTopo;
	}
/**
* Method: generateChild
* @param parentTopo is the parent topology
* @return as a new topology the  replacement of a randomly chosen internal node by the accompanied
* structure according to the rules of the grammar of the input topology
*/	
	private static String generateChild(String parentTopo) {
		
		// Beware: indices and pointer considered for an increment of unity
		nextLeafIndex = nextLeafIndex + 1;
		char nextLeaf = leaves.charAt(nextLeafIndex);
		nextIntNodeIndex = nextIntNodeIndex + 1;
		char nextIntNode = internalNodes.charAt(nextIntNodeIndex);  

		String link = "";
		String replacement = "";
		String newTopo = "";
		
		// Search  location string
		int l = parentTopo.length();
		int counter =0;
		
		// search for the inner nodes
		for (int i = 0; i < l; i++) {
			char I = parentTopo.charAt(i);
			if (charIsInternalNode(I)) {
				counter++;
			}
		}
		// Every occurrence of a link letter is an insertion point with equal chance. nextInt needs
		// counter of at least 1, which the seed's three occurrences provide.
		int k = r.nextInt(counter);
		
		// Inner Nodes are  protagonists 
		counter = 0;
		for(int i=0; i < l; i++){
			char I = parentTopo.charAt(i);
			if (charIsInternalNode(I)) { 
				if (counter == k) {
					char a  = parentTopo.charAt(i-1);
					
					// A ')' before the chosen letter means a subtree hangs there, so rule 2 wraps
					// the whole subtree; otherwise the single leaf is wrapped. Example: with leaf
					// D and link b, picking the first a of ((Aa,Ba),Ca) turns Aa into (Ab,Db)a.
					if (a==')') 
						newTopo = useRule2( parentTopo,  i, nextLeaf, nextIntNode);
					else {	
						link = a + "" + I;     // a Ii
						replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")" + I;
						newTopo = parentTopo.replace(link, replacement);
					}

					if (print2)
						System.out.println( newTopo + " -> " + simplify(newTopo));
					i = l; // exit  from loop
				}
				counter++;  
			}
		}	
		return newTopo;
	}
/**
* Method: antiRule1
* @param topo is the input topology
* @param positionLeaf is the position of the leaf to be deleted
* @param positionNode is the position of the inner node attached to leaf and I at its right
* Both leaf and  accompanying inner node are  removed
* and, at their place, the incoming inner node I  is joined by the topology  of his left
*/
	private static String antiRule1(String topo, int positionLeaf, int positionNode) {
		if (print2)
			System.out.println("AntiRule1");
				
		int  beginIndex = positionLeaf - 4;
		int endIndex = positionNode + 3;
		
		String AnFni = topo.substring(beginIndex, endIndex);
		if (print2)
			System.out.println("Anfni = " + AnFni);
		
		String Ai = "" + topo.charAt( beginIndex + 1) +  topo.charAt( endIndex - 1);
		if (print2)
			System.out.println("Ai = " + Ai);
		
		// Replacement
		topo = topo.replace(AnFni, Ai);
		return topo;
	}
		
/**
* Method: antiRule2
* @param topo is the input topology
* @param positionLeaf is the position of the leaf to be deleted
* @param positionNode is the position of the inner node attached to leaf and I at its right
* Both leaf and  accompanying inner node are  removed
* and, at their place, the incoming inner node I  is joined by the topology  of his left
*/
	
	private static String  antiRule2(String topo, int positionLeaf, int positionNode) {
		if (print2) 
			System.out.println("AntiRule2");
			
		// The pair Leaf-InnerNode N to be deleted
		String leaf = leaves.charAt(nextLeafIndex) + "";
		if (print2)
			System.out.println("\nLeaf to be deleted = " + leaf );  
		String innerNode = internalNodes.charAt(nextIntNodeIndex) + "";
		int firstPosition = topo.indexOf(innerNode);
		// Input topology and its structure 
		// a N a
		// a I K(SLi ) a     	
		// a I Si a   
		String newTopo = "";
				
		char i = topo.charAt( positionNode + 2);
		if (print2)
			System.out.println("FirstPosition = " + firstPosition + " i = " + i);
		// Find leftmost TOPOLOGY S
		String S = "";
		
		// Subtree to the left of I
		int counter = 0;
		String pl = "(", pr = ")";
		int position = firstPosition; // position  of N
		boolean go = true;		
		
		while (go) {
			 
			position--;
			String a = topo.charAt(position) + "";
			if (print2)
				System.out.println("a = "+ a + " p = " + pr);
			if (a.equals(pr)) {
				counter++;
				S = a + S;
			} else
				go = false;
		}
		if (print2)
			System.out.println("counter = " + counter);
		while (counter > 0) {
			String a = topo.charAt(position) + "";
			if (a.equals(pr)) counter++;
			if (a.equals(pl)) counter--;
			S = a + S;
			if (print2)
				System.out.println("Subtopo = " + S);
			position--;
		}
		
		String n = innerNode;
		// This rebuilds exactly what useRule2 wrote so replace can undo it, e.g. ((Ab,Db)c,Ec)a
		// back to (Ab,Db)a.
		String SnFni = "(" +S + n +  "," + leaf + n +  ")" + i;
		String Si = S + i;
		
		if (print2)
			System.out.println( "\nSnFni = " + SnFni
			+ "\n Si = "+ Si);

		newTopo = topo.replace(SnFni, Si);
		return newTopo;
		
	}
	
	
/**
* Method: deleteLastLeaf
* @param topology the topology whose  leaf is to be deleted. Both leaf and  accompanying inner node are  removed
* and, at their place, the incoming inner node I  is joined by the topology  of his left
*/	
	
	private static String deleteLastLeaf(String topology) {
		// There are two rules that affect these two characters:
		
		// Rule 2
		// a N a    ->	antiRule2		-> a S a  // The leaf is 'F' 
		// a NiFi a
		
		// Rule 1
		// a N a    -> antiRule1	-> a Ai a  // The leaf is 'F' 
		// a NiFi a

		//The letter that indexes the last leaf added is found
		
		// Lastleaf and its accompanying inner node 
		String leaf = leaves.charAt(nextLeafIndex) + "";
		if (print2)
			System.out.println("\nLeaf to be deleted = " + leaf );
		String innerNode =internalNodes.charAt(nextIntNodeIndex) + "";
		if (print2)
			System.out.println("Accompanying inner  node = " + innerNode );
			
		// Input topology and its structure 
		// a N a    a N a
		// a I a    a I K(SLi ) a     	
		//		 a I Si a   
		String newtopology = "";
		
		// Positions of incoming leaf and inner node: needed for antiRule1
		int l = topology.length();
		// Leaf letters occur once, and N's last occurrence is the one right after F; antiRule1 and
		// antiRule2 depend on those two positions.
		int positionLeaf = -1, positionNode  = -1;
		for (int i = 0; i<l;i++) {
			String c = topology.charAt(i) + "";

			if (c.equals(leaf)) 
				positionLeaf = i; 
			if (c.equals(innerNode))
				positionNode = i;  
		}
		if (print2) {
			System.out.println("Position of " + leaf + " = " + positionLeaf);
			System.out.println("Position of " + innerNode + " = " + positionNode);
		}
		int firstPosition = topology.indexOf(innerNode);
		char a = topology.charAt(firstPosition -1);
		
		// The first occurrence of N follows whatever was wrapped when N was added. A ')' there
		// means rule 2 made it, and a leaf means rule 1 did.
		if (a ==')')
			 newtopology = antiRule2(topology, positionLeaf, positionNode);
		else
			newtopology = antiRule1(topology, positionLeaf, positionNode);
		// Stepping both indices back makes the next call remove the previous addition. Deletions
		// therefore undo insertions in reverse order, and each shape being unwrapped has not been
		// touched by any later addition.
		nextLeafIndex--;
		nextIntNodeIndex--;
		return newtopology; 
			
		}

///////////////////////////////TREE TOOLS////////////////////////////////////	
	/**
	* Method: deleteLengths
	* @param tree to be deleted
	* @return a tree without lengths in PSEUDO Newick's notation
	*/
	private static String deleteLengths(String newTree) {
		String tree = "";
		// This strips lengths back to link notation, e.g. A:4.0a:2.0 becomes Aa.
		String numeric = ".:0123456789";
		int l = newTree.length();
		for (int i = 0; i <l; i++) {
			char c = newTree.charAt(i);
			String s= c +"";
			if (!numeric.contains(s))
				tree = tree + c;
		}
		return  tree;
	}
	
	
	
//////////////////////////////////// MUTATION ////////////////////////////////////////////////////////
		
	/**
	 * @param topology topology to be mutated
	 * @param nAdditionalLeaves number of leaves added to the seed
	 * @return mutant topology: some of the last leaves are deleted and then reinserted at random
	 */
	public static String mutation(String topology, int nAdditionalLeaves) {
		String mutant; 
		// Mutation causes loss information
		
		// Number of leaves to be deleted and then reinserted
		if (nAdditionalLeaves == 1) nUndoRedo = 1;
		else 
			nUndoRedo =  r.nextInt(nAdditionalLeaves-1) + 1;
		
		if (print2)
			System.out.println(  "Number of leaves to be deleted and then reinserted = " + nUndoRedo
			);
		
		// Deletion of the last leaves
		if (print1)
			System.out.println( "Some leaves are deleted");
		for (int i = 0; i < nUndoRedo; i++)   {
			topology = deleteLastLeaf(topology);
			if (print1)
				System.out.println(topology);
		}
		// Reinserting them
		if (print1)
			System.out.println( "Deleted leaves are reinserted");
		
		// Adding back the same count returns both indices to where they were. The leaf set is
		// unchanged and only where those leaves hang changes.
		for (int i = 0; i < nUndoRedo; i++)   topology = generateChild(topology);
			
		
		mutant = topology;
		if (print1)
			System.out.println( "\nOriginal and mutant topologies = \n" + original 
					+ "\n" + mutant);

		if (print1) {
			if (original.equals(mutant))
				System.out.println("Mutation made nothing");
			else
				System.out.println( "\nMutation worked");
		}

		return mutant;
	}

	/**
	 * @param topology original topology
	 * @return mutated topology
	 */
	public static String mutation(String topology){
		// Mutation causes loss of information
		
		// Number of leaves to be deleted and then reinserted
		original = topology;
		String mutantTopology = topology; 
		if (print2)
			System.out.println("\nOriginal   topology = \n" + original);
		
		// Same count rule as the other overload: 1 when there is one added leaf, else 1 to
		// nAdditionalLeaves-1.
		if (nAdditionalLeaves==1) nUndoRedo = 1;
		else 
			nUndoRedo =  r.nextInt(nAdditionalLeaves-1) + 1;
		
		if (print2)
			System.out.println(  "Number of leaves to be deleted and then reinserted = " + nUndoRedo
			);
		
		// Deletion of the last leaves
		if (print2)
			System.out.println( "Some leaves are deleted");
		for (int i = 0; i < nUndoRedo; i++)   {
			mutantTopology = deleteLastLeaf(mutantTopology);
			if (print2)
				System.out.println(mutantTopology);
		}
		// Reinserting them
		if (print2)
			System.out.println( "Deleted leaves are reinserted");
		
		for (int i = 0; i < nUndoRedo; i++)   mutantTopology = generateChild(mutantTopology);
				
		return mutantTopology;
	}
	
	
////////////////////////////////////ADVANCED TOPOLOGY TOOLS USED TO INSERT LENGTHS/////////////////////
		
/**
* Method: insertLengths
* Lengths are taken from the current list of arrays lengthsLeaves and lengthsInnerLinks
* @param treeLinkN in E-phylogenetic notation
* @return the complete tree with lengths in Newick's notation
*/
	public static String insertLengths(String treeLinkN) {
		String thisChar = "";
		String newTree = "";
		int m = treeLinkN.length();
		for (int i = 0; i<m;i++) {
			thisChar =  treeLinkN.charAt(i) + "";
			newTree =  newTree + thisChar;
			if (print1)
				System.out.println(newTree.length() + " " + newTree);
			// Each letter gets ":" and its length as a double, e.g. Aa becomes A:4.0a:2.0. Every
			// occurrence of a link letter gets the same length.
			if(leaves.contains(thisChar)){
				int k = leaves.indexOf(thisChar);
				double j = lengthsLeaves[k];
				newTree = newTree + ":" + j;
			}
			if(internalNodes.contains(thisChar)){
				int k = internalNodes.indexOf(thisChar);
				double j =  lengthsInnerLinks[k];
				newTree = newTree + ":" + j;
			}
			
		}
		return  newTree;
	}
/**
* Method deocderLengths assigns to array lengthsLeaves and array lengths lengthInnerLinks the values assigned in Newick's notation
* no output
*/
	private static void decoderLengths(String tree) {
		if (print2)
			System.out.println("Input tree at decoverLengths = \n " + tree);
		
		// With ':' removed a leaf reads as A4.0 followed by its link, so A4.0a2.0 sets the length
		// of A to 4 and of a to 2. Every letter must carry a length, since an empty number string
		// does not parse as a Double.
		tree = tree.replaceAll(":", "");
		
		if (print2)
			System.out.println("Input tree without : = \n " + tree);

		int n = tree.length();
		String thisChar = "";
		String nextChar = "";
		String numbers = ".0123456789";
		boolean leaf = false;
		boolean node = false;
		String Leaf ="";
		String numberLeaf = "";
		String numberNode = "";
		String Node = "";
		
		for(int i = 0; i <n; i++) {
			
			thisChar = tree.charAt(i)+ "";
				
			if (i<n-1) nextChar = tree.charAt(i+1)+ "";
			
			// "Open leaf"
			if(leaves.contains(thisChar)) {
				leaf = true;
				Leaf = thisChar + "";
			}
			// "Open inner Materialink"
			if(internalNodes.contains(thisChar)) {
				node = true;
				Node = thisChar + "";
			}
			// Length of leaf
			if (leaf & numbers.contains(thisChar))
				numberLeaf = numberLeaf + thisChar;
			// Length of  inner Materialink 
			if (node & numbers.contains(thisChar))
				numberNode = numberNode + thisChar;
			// Close leaf by length of  inner Materialink 
			if (leaf & internalNodes.contains(nextChar)){
				leaf = false;
				int j = leaves.indexOf(Leaf);
				if (print1) 
					System.out.println("Leaf = "+ Leaf + " numberLeaf = " + numberLeaf);
				double f = new Double(numberLeaf).doubleValue();
				// Lengths are stored as whole numbers, rounded down.
				lengthsLeaves [j] = (int) Math.floor(f);
				numberLeaf = "";
			}
			// Close inner Materialink by any character
			if (node & !numbers.contains(nextChar)){
				node = false;
				int j = internalNodes.indexOf(Node);
				if (print1) 
					System.out.println("Node = "+ Node );
				double f = new Double(numberNode).doubleValue();
				lengthsInnerLinks [j] =  (int) Math.floor(f);
				numberNode = "";
			}
		}

	}


///////////////////////////////////LINK TOOLS USED TO INSERT LENGTHS/////////////////////

/**Method: generateLengths
* generate set of random lengths for both inner Materialinks and leaf Materialinks 
*/
	public static void generateLengths() {
		for (int i = 0; i <numberOfLeaves; i++) {
			// Same range as makeLengths: 1 to maxLength-1.
			lengthsLeaves[i] =  1 + r.nextInt(maxLength-1);
			lengthsInnerLinks[i] =  1 + r.nextInt(maxLength-1);
		}
	}
	
/**
* Method: mutateLengths
* Mutate arrays of lengthsLeaves and lengthsInnerLinks
*/
	private static void mutateLengths() {

		for (int k=0; k < numberOfLeaves; k++) {
			double q = r.nextDouble();
			// m here is the static mutation probability. Mutated lengths come from 0 to
			// maxLength-1, so unlike generateLengths they can be 0.
			if (q <m) lengthsLeaves[k] = r.nextInt(maxLength);
		}
		
		// A topology with n leaves uses links 'a' up to index n-3: the seed's a plus one per added
		// leaf. Only those n-2 entries are mutated.
		for (int k=0; k < numberOfLeaves-2; k++) {
			double q = r.nextDouble();
			if (q <m) lengthsInnerLinks[k] = r.nextInt(maxLength);
		}

	}
	
	

	/**
	 * Method: mutateTree
	 * @param tree is input tree
	 * @return is mutant tree 
	 * Tree is decoded to recover the set of lengths and this set is mutated with probability m;
	 * then the topology is mutated and the tree is encoded again
	 * Note: Tree = {Topology + set of lengths}
	 */
	private static String mutateTree(String tree) { 

		// Order matters. decoderLengths loads this tree's lengths into the shared arrays,
		// mutateLengths alters them, and insertLengths writes them onto the topology taken from
		// this tree with its lengths stripped.
		String topology = deleteLengths(tree);
		decoderLengths(tree);
		mutateLengths();
		String mutantTree = "";
		
		double s = r.nextDouble();
		if (s < 0) {
			if (print1)
				System.out.println("\n====Mutation of lengths");
			mutantTree  = insertLengths(topology);
			if (print1) {
				System.out.println("Input tree =  " + tree);
				System.out.println("Topology =  " + topology);
				System.out.println("Output tree= " + mutantTree);
			}
		}else {
			if (print1)
				System.out.println("\n====Mutation of topology");
			// Link letters are reused after the topology changes, so lengths read for a letter
			// land on whichever link now carries it.
			String mutantTopology = mutation(topology, nAdditionalLeaves);
			mutantTree = insertLengths(mutantTopology);
		}
			
		return  mutantTree;
	}
	
///////////////////////////////////////CHANGE////////////////////////////////////////	
	
/**
*Method: mutation
* New trees are mutated with module mutateTree
* Side-effect: the newTrees[] are copied in trees[], mutated into newTrees[] and the mutants are stored into trees[]
*/
	private static void mutation() {
		if (print6){
			System.out.println("\n====Mutation \n");
			System.out.println("Trees to be mutated");
		}
		for (int i = 0; i<N; i++) {
			trees[i] = newTrees[i];
			if (print6)
				System.out.println(trees[i]);
		}
		
		// Random selection of trees and mutation
		// Index 0 has the best tree and is never mutated
		newTrees[0] =  trees[0];
		for (int i = 1; i < N; i++) {
			newTrees[i] =  mutateTree(trees[i]);
		}
	
		if (print6)
			System.out.println("Mutant trees");
		for (int i = 0; i < N; i++) {
			trees[i] = newTrees[i];
			if (print6)
				System.out.println(trees[i]);
		}
	}
	
//////////////////////    RECOMBINATION     ///////////////////////////////////////////////////////	
	
	private static int m1 = 0; // LENGTH OF THE INPUT TREE
// Global variables for use in recombination
	private static String[] subtrees1;  // A shorter name to save space and ease reading
	private static String[] subtrees2;  // A shorter name to save space and ease reading
	private static String subTree1;
	private static String subTree2;
	private static String treeRec1;
	private static String treeRec2;
	
	
	private static Hashtable <Integer, String[]> hashtable = new Hashtable<>();
	// key counts the pairs of subtrees i and j with identical leaves and inner nodes
	// subTree1 and subTree2
	
	
/**
* Method: subtopologies
* @param topology
* @return the subtopologies that begin at each '(' of the topology
* Side effect: counterSubtop holds their number
*/
	private static String[] subtopologies(String topology) {
		if (print1) 
			System.out.println("\nSubtrees are found");
		int counter=0;
		counterSubtop = 0;
		String pl = "(", pr = ")";
		
		int m = topology.length(); 
		String[] subtopologies = new String[m];

		for(int i=0; i < m; i++){
			String Sub = "";
			String a = topology.charAt(i)+ "";
			int position = i + 1;
			// Each '(' starts one subtopology that runs to its matching ')', so nested subtrees
			// are listed separately, outermost first.
			if (a.equals(pl)){
				counter++;
				Sub = Sub + a;
				
				while (counter>0) {
					String b = topology.charAt(position)+ "";
					if (b.equals(pl)) counter++;
					if (b.equals(pr)) counter--;
					// Create the subtree
					Sub = Sub + b ;
					position++;	
				}
				if (print2) System.out.println(Sub);
				subtopologies[counterSubtop] = Sub;  // subtopology in PSEUDO-Newick's notation
				counterSubtop++;
			}
		}
			return  subtopologies;
	}
/**
* Method: leaves
* @param length of tree 
* @param tree to be analyzed
* @return string with the leaves subtree (without preceding leaves and internal Materialinks)
*/
	private static String[] leaves(int m, String[] subtop) {
		if (print1)
			System.out.println("Leaves are found");
		String[] myLeaves =  new String[m];
		for (int i = 0; i < m; i++){
			String s = subtop[i];
			if(s != null) {
				myLeaves[i] = "";
				int n = s.length();
				for(int j = 0; j < n; j++) {
					String c = subtop[i].charAt(j)+ "";
					if (leaves.contains(c)) myLeaves[i] = myLeaves[i] + c;
				}
				if (print1)
					System.out.println(subtop[i] + " " + myLeaves[i]);
			}
		}
		if (print1) {
			System.out.println("Leaves are listed orderly");
		}
		// The second pass reorders each leaf string by the alphabet, e.g. BAC becomes ABC.
		for (int i = 0; i < m; i++){
			String s = subtop[i];
			if(s != null) {
				s = myLeaves[i];
				myLeaves[i] = "";
				
				//USING THE ALMOST ORDERLY ALPHABET OF LEAVES
				int n = leaves.length();
				for(int j = 0; j < n; j++) {
					String c = leaves.charAt(j)+ "";
					if (s.contains(c)) myLeaves[i] = myLeaves[i] + c;
				}
				if (print1)
					System.out.println(subtop[i] + " " + myLeaves[i]);
			}

		}
		return  myLeaves;
	}
/**
* Method: inner
* @param length of tree 
* @param tree itself
* @return string with the internal Materialinks subtree (without preceding leaves and inner Materialinks)
*/			
	private static String[] inner(int m,String[] subtop) {
		if (print1)
			System.out.println("\nInternal nodes are found");
		String[] myNodes =  new String[m];
		for (int i = 0; i < m; i++){
			String s = subtop[i];
			if(s != null) {
				myNodes[i] = "";
				int n = s.length();
				for(int j = 0; j < n; j++) {
					String c = subtop[i].charAt(j)+ "";
					if (internalNodes.contains(c)) myNodes[i] = myNodes[i] + c;
				}
				if (print1)
					System.out.println(subtop[i] + " " + myNodes[i]);
			}
		}
		if (print1) {
			System.out.println("Inner nodes are listed orderly");
		}
		for (int i = 0; i < m; i++){
			String s = subtop[i];
			if(s != null) {
				s = myNodes[i];
				myNodes[i] = "";
					
						//USING THE ALMOST ORDERLY ALPHABET OF INNER MaterialinkS
						int n = internalNodes.length();
						for(int j = 0; j < n; j++) {
							String c = internalNodes.charAt(j)+ "";
							if (s.contains(c)) myNodes[i] = myNodes[i] + c;
						}
				if (print1)
					System.out.println(subtop[i] + " " + myNodes[i]);
			}
	
		}
		return  myNodes;
	}

/**
* Method: comparison
* @return Value that allows recombination 
*         TRUE if exist matching subtrees of both trees
*         FALSE if there are no matching subtrees 
*/			
	private static boolean comparison(String[] Leaves1, String[] Leaves2,
				String[] Inner1, String[] Inner2) {
		if (print6)
			System.out.println("\nComparison of leaves and nodes");

		Boolean recAllowed = false; // there are no matching subtrees
		int m = Leaves1.length;
		int n = Leaves2.length;
		Integer counter = 0;
		hashtable.clear();
		// Index 0 is skipped on both sides. Every topology starts with '(', so entry 0 is the
		// whole tree, and whole trees always share the same leaves.
		for (int i=1; i<m; i++) { 
			for(int j=1; j<n; j++) {  
				// leaves() returns each leaf set in alphabet order, so equal sets compare equal
				// whatever their order in the tree. Inner links are compared only for printing.
				if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j])){
					subTree1 = subtrees1[i];
					subTree2 = subtrees2[j];
					recAllowed = true;  // There are matching subtrees
					
					if (print6) 
						System.out.println("Sets of leaves are EQUAL " +  i + "  " + Leaves1[i] + "  " 
					+ j + "  " + Leaves2[j]);
					
					// Subtrees are stored for  later recombination
					String[] val =  new String[2];
					val[0] = subTree1;
					val[1] = subTree2;
					// Keys are numbered from 0 without gaps, which recombinationTrees relies on
					// when it draws one.
					hashtable.put(counter, val);

					counter++;
					if (Inner1[i].equals(Inner2[j])){
						if (print6)
							System.out.println("Sets of inner nodes are EQUAL " + i + "  " + Inner1[i] + "  " 
						+ j + "  " + Inner2[j]);
					} else {
						if (print6)
						System.out.println("Sets of inner nodes are DIFFERENT " + i + "  " + Inner1[i] + "  " 
								+ j + "  " + Inner2[j]);
					}
				}else {
					if (print6)
					System.out.println("Sets of leaves are DIFFERENT " +  i + "  " + Leaves1[i] + "  " 
				+ j + "  " + Leaves2[j]);
				}
			}
		}
		return recAllowed;
	}
	
/**
* Method: recombinationTress
* Two selected subtrees are swaped
* @param tree1 is the original tree1 
* @param tree2 is the original tree2
* @return tree1 with the swapped subtree; subtree1 and subtree2 are chosen from the hashtable
*/
	private static String recombinationTrees(String tree1, String tree2) {

	// Output the matching pairs from the hashtable 
		Enumeration <Integer> enumKey = hashtable.keys();
		int counter = 0;
		while(enumKey.hasMoreElements()) {
			 Integer key = enumKey.nextElement();
			 String[] val = hashtable.get(key);
			 if (print3) 
					System.out.println("Hasthtable " + key + "\n"
							+ val[0] + "\n"
							+ val[1]);
			 counter++;
		}
		// Random selection of one pair of subtrees
		Integer election = r.nextInt(counter);
		if (print6)
			System.out.println("Selected pair = " + election);
		String[] val = hashtable.get(election);
		subTree1 = val[0];
		subTree2 = val[1];
		
		// Diagnostics
		if (print6)
			System.out.println("Recombinant subtrees \n" + subTree1 + "\n" + subTree2);
	
		// Recombination
		treeRec1 = tree1.replace(subTree1, subTree2);
		treeRec2 = tree2.replace(subTree2, subTree1);

		if (print6)
			System.out.println( "\nRecombination is allowed:\n" + "Original trees \n" + tree1
				+ "\n" + tree2 + "\n" + "Swapping subtrees " + "\n" + subTree1
				+ "\n" + subTree2 + "\n" + "Recombinant trees " + "\n" + treeRec1
				+ "\n" + treeRec2);
		return treeRec1;
	}

	
/**
* Method: recombinationMaster
* The subtrees are found, nonmatching subtrees are discarded and the matching ones are stored 	
* @param tree1 is the one input for recombination
* @param tree2 is the other input for recombination
* @return treeRec1 output from swapping
* This method executes all the relevant stuff associated to the recombination.
* It calls subtopologies(input tree), leaves(input tree),
* and inner {input tree). Considering all subtrees without discarding according to the rules
* of the grammar.
*
* RUN ONLY WITH TREE1 DIFFERENET FROM TREE 2
*/

	public static String recombinationMaster(String tree1,  String tree2) {
		String topo1 = deleteLengths(tree1);
		if (print6) {
			System.out.println(topo1 + " -> " + linkToNewick(topo1));
			System.out.println("\n Tree1 = " + tree1
				+ "\n Topo1 = " + topo1);
		}
		m1 = topo1.length();
		subtrees1 = new String[m1];
		subtrees1 = subtopologies(tree1);
		// counterSubtop is set by subtopologies and equals the number of '(' in the topology;
		// array entries past it are null.
		m1 = counterSubtop;  // length of subtrees1  (sizes different from zero) without discarding any subtree
		String[] subtopologies1 = new String[m1]; // in PSEUDO-Newick's notation
		for (int i = 0; i < m1; i++){ 
			subtopologies1[i] = simplify(subtrees1[i]);
		}
		if (print6)
			System.out.println();
		String[] Leaves1 = new String[m1];
		Leaves1 = leaves(m1, subtopologies1);
		String[] Inner1  = new String[m1];
		Inner1  = inner(m1, subtrees1);
			
		if (print5){
			System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");
			for (int i = 0; i < m1; i++){ 
				if (subtopologies1[i] != null){
					if (print5)
						System.out.println(i + "   " + subtrees1[i] +
							"   " + subtopologies1[i]+ "   " + Leaves1[i] + "   " + Inner1[i]);
				}
			}
		}
		if (print6)
			System.out.println();
			
		// TREE 2
		String topo2 = deleteLengths(tree2);
		if (print6) {
			System.out.println(topo1 + " -> " + linkToNewick(topo2));
			System.out.println("\n Tree2 = " + tree2
						+ "\n Topo2 = " + topo2);
		}
		m1 = topo2.length();
		subtrees2 = new String[m1];
		subtrees2 = subtopologies(tree2);
		m1 = counterSubtop;
		String[] subtopologies2 = new String[m1]; // in PSEUDO-Newick's notation
		for (int i = 0; i < m1; i++){
			subtopologies2[i] = simplify(subtrees2[i]);
		} 
		if (print6)
			System.out.println();
		
		String[] Leaves2 = new String[m1];
		Leaves2 = leaves(m1, subtopologies2);
		String[] Inner2  = new String[m1];
		Inner2  = inner(m1, subtrees2);
		if (print5){
			System.out.println("\nSubtopologies, Leaves, Inner nodes");
			for (int i = 0; i < m1; i++){
				if (subtopologies2[i] != null){
					if (print5)
						System.out.println(i + "   " + subtrees2[i] +
							"   " + subtopologies2[i]+ "   " + Leaves2[i] + "   " + Inner2[i] 
						);
				}
			}
		}
		
		//Comparison
		boolean recAllowed = (comparison(Leaves1, Leaves2, Inner1, Inner2));
		String recombinant = ""; 
		if (recAllowed) { 
			recombinant = recombinationTrees(tree1, tree2);
		}
		else {
			recombinant = tree1;

			if (print6) 
				System.out.println("Recombination is not allowed");
		} // The tree1 is returned unaltered
		return recombinant;
	}
	
/**
* Method: correction
* The lengths of every new tree except the best are decoded and written again with insertLengths
*/
	public static void correction() {

		// Slot 0 is skipped so the best tree keeps its text exactly.
		for(int i = 1; i < N; i++) {   // 0 is the best individual
			decoderLengths(newTrees[i]);
			String topo = deleteLengths(newTrees[i]);

			newTrees[i] =  insertLengths (topo);
		}


	}

	
/**
* Method: recombination
* Each individual except the best is recombined with another randomly selected individual
*/
	public static void recombination() {
	
		if (print6)
			System.out.println("\n====RECOMBINATION \n");
	
		// insert  individual best into captive place 0
		newTrees[0] =  trees[0];
		
		String t1="", t2="";
		for (int i = 1; i < N; i++) { 
			// Select the second tree for current recombination
			// random selection of each of the individuals 
			int j = i;
			while (i == j) 
				j = r.nextInt(N);  // BEWARE OF N-1 AND N

			if (print6)
				System.out.println("\n==RECOMBINATION OF INDIVIDUALS " + i + " and " + j);  // It ends at N-1

			// Copy of existing trees as inputs for recombination
			t1 = trees[i];
			t2 = trees[j];
			
			newTrees[i] = recombinationMaster(t1, t2);
			// correction decodes and rewrites every newTrees entry from 1 to N-1. decoderLengths
			// keeps the last length read for a repeated link letter, and insertLengths writes that
			// one length at every occurrence.
			correction();
		}
		if (print6)
			System.out.println("Recombination output");
		for(int i = 0; i < N; i++) {
			trees[i] = newTrees[i];
			if (print6)
				System.out.println(trees[i]);
		}
	}
	
///////////////////////////////////////////EVOLUTION////////////////////////////////////////////
	
/**
* Intermediate pipeline stages: iteration of intermediate generations
* For a number of intermediate generations the operations in the evolution loop are repeated
* The program ends when solution is found
* Every lapse number of generations the population is listed
* It ends perforce at stage numberOfGenerations if solution has not been found until that point
*/	
	
	private static void evolution() {
		// Starting at 1 runs numberOfGenerations-1 generations, 50,000,000 for the default.
		for (int i = 1; i < numberOfGenerations; i++) {
			generation = i;
			
			// print7 is true only every lapse generations and gates the summary in
			// assessFitnesses.
			if (i % lapse == 0) // lapse defines Outside output every new  generations 
				print7 = true;
			else print7  = false;	
			
			if (print7)
				System.out.println("\n===GENERATION  = " + i);

			// Selection uses best and fitness from the previous assessment, so assessment and
			// scaling must close each generation.
			selectiveCloning();
			mutation();	
			recombination();
					
			assessFitnesses();
			scaleFitnesses();	
				
		}

	}
	
	
//////////////////////TREE OUTPUT  ///////////////////

//////////////////////STEP 0: TOPOLOGIES //////////////////////////////////////////////

/**
* Method: randomTopology
* @return topology with numberOfLeaves leaves generated at random from the seed
*/
	
	public static String randomTopology() {
		
		if (print2) 
			System.out.println( "Parent tree = \n" 
		+ seed 
		+ " -> " + simplify(seed));
		
		String tree = seed;
		
		int limit = numberOfLeaves-3;
		for (int i = 0; i < limit; i++) { 
			tree = generateChild(tree);
		}
		
		System.out.println( "Target topology = \n" 
	    + tree );
		return tree;

	}
/**
* Method: findTheBest
* Output: bestPosition will be the position of the best topology on the list, -1 if not found
* FindTheBest tells if the selected topology is in the forest and,
* in case it is, finds the best tree that may be associated to that topology
*/
	public static int findTheBest(String tree) {
		// Full topology without lengths in Newick's notation
		String selectedTopology = simplify(deleteLengths(tree));
		
		String thisTopology = "";
		String thisTree = "";
		int bestPosition = (int) -1;
		// The first match among the first indexOfTopologies entries wins; -1 means no match.
		for (int i = 0; i < indexOfTopologies; i++){
			thisTree = bestTreeOfTopology[i];
			thisTopology =  simplify(deleteLengths(thisTree));  
			if (selectedTopology.equals(thisTopology)){
				bestPosition = i;
				return bestPosition;
			}
		}
		return bestPosition;	
	}

//////////////////////STEP 1: TREES //////////////////////////////////////////////
		
	public  void report(){
		  System.out.println("The root has "
		      + treePanel.rootNode.getChildCount() + " children");
		  System.out.println("The tree's depth is "
		      + treePanel.rootNode.getDepth());
		  System.out.println("The tree has "
		      + treePanel.rootNode.getLeafCount() + " leaves");
		  System.out.println("'Root' is really a root? "
		      + treePanel.rootNode.isRoot());
		  System.out.println("Root's userObject: "
		      + treePanel.rootNode.toString());
		}
	
/**
* Method: createAndShowGUI
*/	

    private static void createAndShowGUI() {
        //Create and set up the window.
        JFrame frame = new JFrame("Tree of tree topologies.");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
 
          //Add content to the window.
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);
 
        //Display the window.
        frame.pack();
        frame.setVisible(true);
   }
    	
/**
* Class: DynamicTree16
* This class controls the tree panel included in the output.
*/	
	class DynamicTree16 extends JPanel {
		private static final long serialVersionUID = 1L;
		protected DefaultMutableTreeNode rootNode;
		protected DefaultTreeModel treeModel;
		protected JTree tree;
		char nextLeaf = leaves.charAt(3);
		char nextIntNode = internalNodes.charAt(1);
		int counterGen = 0;

			
/**
* Method: DynamicTree16
* Class constructor
*     leaves contains  "ABCDEFGHIJKLMNOPQRSTUVWXYZ" ; internalNodes contains "abcdefghijklmnopqrstuvwxyz";
*/
		public DynamicTree16() {
			super(new GridLayout(1, 0));
			// The root shows the seed string, which unveilTree returns when nothing is selected.
			this.rootNode = new DefaultMutableTreeNode(seed);
			this.treeModel = new DefaultTreeModel(rootNode);
			tree = new JTree(treeModel);
			tree.setEditable(true);
			tree.getSelectionModel().setSelectionMode(
			    TreeSelectionModel.SINGLE_TREE_SELECTION);
			tree.setShowsRootHandles(true);
			JScrollPane scrollPane = new JScrollPane(tree);
			add(scrollPane);
		}
	
/**
* Method: unveilTree
* @return the tree selected by the student, or the root tree if nothing is selected
*/
		public String unveilTree() { 
			DefaultMutableTreeNode selectedNode = null;
			TreePath selectedPath = this.tree.getSelectionPath();
			if (selectedPath == null)
				selectedNode = rootNode;
			else
				selectedNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
			String tree = selectedNode.toString(); // (((Aa, Ba)b, Ca)c, Da)d in Link notation
			if (print)
				System.out.println("\nSelected tree at unveilTree() = " + tree);
			return tree;
		}
	
/**
* Method: addObject
* @param seed parent node, the root if null
* @param child User Object
* @param shouldBeVisible is T/F
* @return added node
*/

		public DefaultMutableTreeNode addObject(  DefaultMutableTreeNode seed,
			    Object child, boolean shouldBeVisible) {
			  DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);

			  if (seed == null)  seed = rootNode; 

			   // Branching
			    treeModel.insertNodeInto(childNode, seed,  seed.getChildCount()); 
			   if (shouldBeVisible)  tree.scrollPathToVisible(new TreePath(childNode.getPath()));
			      
			  return  childNode;
		}
			
		class MyTreeModelListener implements TreeModelListener {
			public void treeNodesChanged(TreeModelEvent e) {
				DefaultMutableTreeNode node;
				node = (DefaultMutableTreeNode) (e.getTreePath().getLastPathComponent());
				/*
		         * If the event lists children, then the changed node is the child of
		         * the node we've already gotten. Otherwise, the changed node and the
		         * specified node are the same.
		        */
				int index = e.getChildIndices()[0];
				node = (DefaultMutableTreeNode) (node.getChildAt(index));
				System.out.println("The user has finished editing the node.");
				System.out.println("New value: " + node.getUserObject());
			}

			public void treeNodesInserted(TreeModelEvent e) {}

			public void treeNodesRemoved(TreeModelEvent e) {}

			public void treeStructureChanged(TreeModelEvent e) {}
		}
	}
	
/**
* Class: DrawBiTree13
* Draws the selected tree
*/	
	class DrawBiTree13 extends JPanel {
		private static final long serialVersionUID = 1L;
		private JPanel drawingPane33;
		JScrollPane scroller;
		int verticalSize, horizontalSize;
		int scale = 1, horizontalLength = 30, verticalLength = 10;
		String NwTree = "";
		boolean print = false;
		int[] yCoordinate = new int[1000];
		JLabel instruct1, instruct2;
		
		public DrawBiTree13() {
			super(new BorderLayout());
			
			JPanel instructionPanel = new JPanel(new GridLayout(0,1));
			instruct1 = new JLabel(title1);
			instruct2 = new JLabel(title2);
			instructionPanel.setFocusable(true);
			instructionPanel.add(instruct1);
			instructionPanel.add(instruct2);
			
			drawingPane33 = new drawingPane33();
			drawingPane33.setBackground(Color.white);

			JScrollPane scroller = new JScrollPane(drawingPane33);
			scroller.setPreferredSize(new  Dimension(500, 900));
			scroller.revalidate();
			add(instructionPanel, BorderLayout.PAGE_END);
			add(scroller, BorderLayout.CENTER);
		}

	/**
	* class: drawingPane33
	* This is the most inner and  fundamental  class   */
		class drawingPane33 extends JPanel {
			private static final long serialVersionUID = 1L;

			int centerX = 1,  centerY= 1; 
			int x00, y00, x11, y11, H, V; 
			String  path = "";
			char direction;
			
			private void sizeOfTree(Graphics2D g2d) {
			 	Font font = g2d.getFont();
		        FontMetrics metrics = g2d.getFontMetrics(font);

				int lengthText = metrics.stringWidth("Aa") + 2;
				int hgt = metrics.getHeight()+8;
				if (print) System.out.println("height of letters = " + hgt);

		// Initial dimension defined by its one parent link joining given starting points
				 
				H = scale*horizontalLength; // Horizontal length depends on vertical
				V = scale*verticalLength; // at level i: V/(2pow(i))
		//DUMMY DIMENSION
				horizontalSize = lengthText + H*numberOfLeaves; // Number of leaves defines the horizontalLength of layers
				verticalSize = hgt*numberOfLeaves;	
				
				Dimension area = new Dimension(horizontalSize, 12*verticalSize);
				drawingPane33.setPreferredSize(area);
				drawingPane33.revalidate();
							
		// Starting points
				verticalLength = 2*verticalSize; // HERE IS THE FACTOR
				x00 = scale*centerX;
				y00 = scale*centerY + verticalSize - 600; // The minus sign goes upwards and it is adjusted at will
				x11 = x00 + scale*horizontalLength;
				y11 = y00;
			}
			

	// Pipe definitions

			private void  DrawTree3(Graphics2D g2d) {
				
			    if (print)
			      System.out.println("LastUsedPositoon at DrawTree3=  " + lastUsedPosition);
			 // Graph elements are laid down

			    for (int i = 0; i< lastUsedPosition; i = i+2) {
			      // Pipe definitions
			        path = Record[i];  //String the stepwise distance since root
			        if (print) 
			          System.out.println(i + " Path = " + path);

			      // The right to left movement defines the strings
			      // Points to the next center of layer starting in the root
			        Dimension center = new Dimension(x11, y11);

			        // V halves at each level, so branches one level deeper are spread half as far.
			        // Screen y is verticalSize minus y.
			        V = scale*verticalLength; 
			        for (int j=0; j < path.length(); j++) {
			         direction = path.charAt(j); 
			             int x0 = center.width;
			             int y0 = center.height; 
			             int x1 = x0, y1;
			         if (direction == '+') y1 = y0 + V;
			         else y1 =  y0 -V;
			         if (direction == '+') center.height += V; 
			         else center.height -=V;

			        
				g2d.drawLine( x0, verticalSize-y0, x1,  verticalSize-y1); // 1, 2   
				g2d.drawLine( x1, verticalSize-y1, x1 + H,   verticalSize-y1 ); // 2, 3
				center.width += H;  
		
				V = V/2;  // From V  to  V/2^i    
					 }
					   
				}    
			}

	// Leaves and internal Materialinks are labeled. Addresses are oriented from center
	// // center(x0, y0) and the right extreme (x1, y1)
	   private void drawStrings(Graphics2D g2d) {
		   int counter = 0;
		   yCoordinate[counter] = verticalSize-y00;
	    
		   for(int  i = 0; i < lastUsedPosition; i = i+2) {
				 path = Record[i];
				 String s = Record[i+1];
		    	  
				 Dimension center = new Dimension(x00, y00);	  	
				 // target is the same object as center.
				 Dimension target =  center;   
				 V = scale*verticalLength; 	    	
				 for (int j=0; j < path.length(); j++) {
					 direction = path.charAt(j); 
					 	if (direction == '+') target.height += V; 
					else  target.height -=V; 
				target.width += H;  
				V = V/2;  // From V  to  V/2^i   
				 }
			g2d.drawString(s, target.width + 1, verticalSize-target.height-1);

					yCoordinate[counter] = verticalSize-target.height-4;
			     	counter++;
		      }
		}
			  	
		private void drawBasic(Graphics2D g2d) {
		// Root-first leaf Materialink	//Materialink between p00 and p1
			g2d.setColor(Color.red);
			g2d.drawLine(x00, verticalSize - y00, x11, verticalSize - y11);
			// sizeOfTree must run before DrawTree3 and drawStrings, because they read H, x11 and
			// verticalSize.
			sizeOfTree(g2d);
			DrawTree3(g2d); 
			drawStrings(g2d);
		}
			
/**
* Method: paintComponent
* Paints the tree with antialiasing
 */
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2d = (Graphics2D) g;
				// The font is set before sizeOfTree measures it.
				Font font = new Font ("Arial", Font.PLAIN, 12);
				g2d.setFont(font);		
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);

				drawBasic(g2d);
			}
		}
	
/**
* Method: createAndShowGUI
*/

		void createAndShowGUI() {
			//Create and set up the window.
			JFrame frame = new JFrame(titleFrame);
			// Closing a drawing only disposes that window. Closing the main window exits the
			// program.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

			//Add content to the window.
			JComponent newContentPane = new DrawBiTree13();
			newContentPane.setOpaque(true); //content panes must be opaque
			frame.setContentPane(newContentPane);
			//Display the window.
			frame.pack();
			frame.setVisible(true);
			}
	}
	
	
//////////////////////////STEP 2: MAKE INPUT PARSE TREE/////////////////////////////
	
/**
* Method: makeInput
* @param bTree: tree with binary addresses 0,1 before the leaves
* Stores in Record[] the address and the letter of each leaf; lastUsedPosition points to the first unused position
*/
	public static void makeInput(String bTree) {
		if (print) 
			System.out.println("bTree at makeInput ////// " + bTree);
		
			int	counter = 0;
			int l = bTree.length();
			String thisChar = "";
			String address = "";
			String binNumbers = "01";
			
			for (int i = 0; i <l; i++){
				thisChar = bTree.charAt(i) + "";

				if(binNumbers.contains(thisChar)){
					address = address +  thisChar; // add to the address
				}
				if(leaves.contains(thisChar)){
					Record[counter] = address;
					counter++;
					Record[counter] = thisChar;
					counter++;
					address =  "";
				}
			}
			if (print){
				for (int i = 0; i<counter; i = i + 2)
					System.out.println(Record[i] + " bbbb " + Record[i+1]);
			}
			lastUsedPosition = counter; 
			if (print)
				System.out.println("lastUsedPosition ==== " + lastUsedPosition);
	}	

	
///////////////////////////////////////GRAMMAR///////////////////////////////////////////
	private static String reverser(String word) {
		return  (new StringBuilder(word)).reverse().toString();
	}

/**
* Method: cleanTree
* @param tree in quasi-binary notation with lengths
* @return tree without lengths and without the addresses that follow a leaf
*/
	private static String cleanTree(String tree) {
		if (print2)
			System.out.println("Input tree at cleanTree = \n " + tree);
		
		String treeClean = "";
		String numeric = ".:0123456789";
		String plusMinus = "+-";
		String thisChar = "";
		boolean leaf = false;
		
		int l = tree.length();
		for (int i = 0; i <l; i++) {
			thisChar = tree.charAt(i)+ "";
			if (!numeric.contains(thisChar))
				treeClean = treeClean + thisChar;
		}
		
		if (print2) System.out.println( "Tree without numerics = \n" + treeClean);
		
		l = treeClean.length();
		String treeOut = "";

		// Any '+' or '-' after a leaf and before its link letter is dropped. This keeps only the
		// address in front of each leaf, e.g. ((++A+a,+-B+a),-C+a) becomes ((++Aa,+-Ba),-Ca).
		for (int i = 0; i<l;i++){
			thisChar = treeClean.charAt(i)+ "";
			if (leaves.contains(thisChar))  leaf = true;
			if (!(leaf  & plusMinus.contains(thisChar)))
				treeOut = treeOut + thisChar;
			if (internalNodes.contains(thisChar))  leaf = false;
		}
		if (print2)
			System.out.println("Tree at output of cleanTree = \n" + treeOut);
		return treeOut;
	}



/**
* Method: findPaths for each leaf its path in the tree
* 	No repetitions
*	Beginning of relevant string: a possible solution is assuming at the beginning that the relevant string begins with the vertical link
* 	
* whenever +a => +
* whenever -a => -
* CASE 1: Leaf +a a+  is PLUS !!!! Robust
* CASE 2: Leaf -a a-  is MINUS %%% Error if the path +- is not cancelled
*/	
	private static void findPaths(String tree) {
		if (print2)
			System.out.println("Input tree at findPaths = \n" + tree);
		
		int l = tree.length();
		String plusMinus = "+-";
		String path = "";
		int level = 0;
		
		String treeReversed = reverser(tree);
		if (print2)
			System.out.println("Reversed tree = " + treeReversed );
		
		for (int k = 0; k < numberOfLeaves;  k++) { 
			String leaf = leaves.charAt(k) + ""; // loop for searying for leaves
			// In the reversed string the characters right after a leaf are its address read
			// backwards.
			int position = treeReversed.indexOf(leaf);
			if (position > -1) {
				if (print2)
					System.out.println("\nLeaf = " + leaf );
			
				String address = "";
				boolean go = true;
				for (int i = position + 1; i < l & go; i++) {
					String thisChar = treeReversed.charAt(i)+ "";
					if (plusMinus.contains(thisChar))
						address = thisChar + address;   // This is read reversed that's why I place thisChar BEFORE
					else
						go = false;
				}
				level = address.length();
				
				if (print2)
					System.out.println("LeafAddressLevel  = " + leaf + address + level);
					
				String branch = address.charAt(0)+ ""; 
				position = tree.indexOf(leaf);
				String nextChar = tree.charAt(position+1)+ "";
				// For ((++Aa,+-Ba),-Ca) the paths are Aa+, Ba+ and Ca-. The last character is the
				// first step of the leaf's address.
				path = leaf + nextChar;

/**Two possibilities: case 1 continue with the same branch; case 2  the path is completed*/
				
				go = true;
				if (nextChar.contentEquals("a")) {
					path =  path + branch;
					if (print)
						System.out.println("Path short = " + path);
				}else {
					String iChar = "";
					for (int i = position+2; i < l & go; i++) {
						iChar = tree.charAt(i)+ "";
						int newLevel = 0;
						
						// Check is any inner Materialink is an appropriate next candidate
						if(internalNodes.contains(iChar)){
							
							if(iChar.contentEquals("a")) {
								path = path + iChar;
								go = false;
							} else {
							// Inner Materialink no a
								if (print)
									System.out.println("Internal node not a) = " + iChar);
								// rP is the position of iChar in the reversed string; its address
								// is the run of '+' and '-' after it there.
								int rP = l - i -1;
								String nextNewChar = treeReversed.charAt(rP + 1)+ "";
								if (plusMinus.contains(nextNewChar)){ 
									if (print)
										System.out.println("next candidate = " + iChar);
								
									String addressNew = "";
									String thatChar = "";	
									boolean go2 = true;
									for (int j = rP+1; j < l & go2; j++) {
										thatChar = treeReversed.charAt(j)+ "";
										if (plusMinus.contains(thatChar))
											addressNew = thatChar +  addressNew;
										else go2 = false;

									}	
									if (print)
										System.out.println("AddressNew " + iChar + addressNew);
									newLevel = addressNew.length(); 

									// A link joins the path only if its address is shorter than
									// the last one taken and it is not the leaf's own link.
									if (newLevel<level &  !nextChar.contentEquals(iChar)){
										path = path + iChar;
										level = newLevel;
										if (print)
											System.out.println("Path newLevel= " + path);
							}
						}
						}
					}
				}
				path =  path  +  branch; 
			}
			}
			if (print2)
				System.out.println("Path completed  = " + path);
			Paths[k] = path;
		}
		
	}

	
/**
* Method: pathFinder
* @param tree
* Fills Paths[] with the path of each leaf
* No output
*/	
	private static void pathFinder(String tree) {
		String tree2 = cleanTree(tree);
		findPaths(tree2);
	}
/**
* Method: grammar
* @param path to be simplified
* @return simplified path
*/
	private static String grammar(String path){
		int n = path.length();
		String thisChar = "";
		String nextChar = "";
		String oldPath = path;
		String plusMinus =  "a+-a";
		String minusPlus =  "a-+a";
		String two =  "";
		
		int N=  path.length();
		// Each pass removes pairs of equal neighbours from index 1 on. Passes repeat up to the
		// original length, so pairs exposed by a removal also go. Example: Aa++aB loses ++ and
		// then aa, leaving AB.
		for(int j = 1; j < N; j++) {
			int i=1;
			while (i < n - 1) {   // Note:  leaves a and last letter a cannot be removed
					thisChar = path.charAt(i) + "";
					nextChar = path.charAt(i + 1) + "";
				two =  thisChar + nextChar;
	
				if (thisChar.contentEquals(nextChar)) {
					i = i + 2;
					path = path.replace(two, "");
				}else {
					i = i + 1;
				}
				n = path.length(); // the length changes after each replacement
			}
			
		}
		// A turn through a link cancels, e.g. Aa+-aC becomes AaC.
		if (path.contains(plusMinus))  path = path.replace(plusMinus, "a");
		if (path.contains(minusPlus))  path = path.replace(minusPlus, "a");
		
		if (print2)
			System.out.println("input = " + oldPath + " output = " + path);

		return path;
	}


/**
* Method: matrixBuilder
* Distance matrix is the distance between nodes
* Build a matrix of distances between leaves from a quasi-binary tree
* Definition of iPATH = leafi path length from leaf to the corresponding inner node
* dLeafi-LeafJ = reversed(JPath) + iPath
* Uses the arrays Paths with the path from each leaf to his inner node
* @return the matrix Matrix
*/
	private static double[][] matrixBuilder() {
	// matriz initialization
		double[][] M = new double[numberOfLeaves][numberOfLeaves];
		String pathLeafToa = "";
		String pathaToLeaf = "";
		String pathLeafiToLeafj = "";
		String innerNode = "";
		
		//List of K leaves
		for (int i = 0; i < numberOfLeaves; i++){
			for (int j = 0; j < numberOfLeaves; j++) { 
				pathLeafToa = Paths[i];
				pathaToLeaf = reverser(Paths[j]);	
				// This joins leaf i's path up the tree to leaf j's path read back down; grammar
				// then cancels the shared part.
				pathLeafiToLeafj = pathLeafToa + pathaToLeaf;   // Half is plus, half is minus; next: grammar
				
				pathLeafiToLeafj = grammar(pathLeafiToLeafj);   // Shortest-length path
				if(i != j) {
					// Position of leaf in the string of the leafLength array
					String leaf = pathLeafiToLeafj.charAt(0) +"";
					int p = leaves.indexOf(leaf);
					// Distance is the first leaf's length, plus each link in between, plus the
					// last leaf's length, e.g. AaC gives A + a + C. Every character between the
					// two end leaves is looked up as a link.
					double distance = lengthsLeaves[p];

					
					int n = pathLeafiToLeafj.length();
					for (int k = 1; k < n-1; k++) {
						innerNode = pathLeafiToLeafj.charAt(k) +"";
						p = internalNodes.indexOf(innerNode);
						distance += lengthsInnerLinks[p];
					}
					
					leaf = pathLeafiToLeafj.charAt(n-1) +"";
					p = leaves.indexOf(leaf);
					distance += lengthsLeaves[p];
					
					M[i][j] = distance;
				} else M[i][j] = 0;
			}	
		}
		return M;
	}

//////////////////////////////////SPIROLING (FORMER QUASIBINARY) NOTATION ////////////////////////////////////////	
	
	
	/**
	* Method: toQuasiBinaryInner
	* @param tree in PSEUDO-Newick's notation
	* @return tree in quasi-binary inner notation (the inner node is written at the end of the string)
	*/
		private static String toQuasiBinaryInner(String tree) {
			if (print2)
				System.out.println("Input tree at toQuasiBinaryInner = \n" + tree);
			
			String treeToBi = "";
			String numeric = ".:0123456789";
			String address = "", content = "";
			String thisChar = "", nextChar = "", previousChar = "";
			
			// Each leaf is preceded by its address in '+' and '-', and each link letter by the
			// address shortened by one step. Example: ((A:1.0a:2.0,B:3.0a:2.0),C:4.0a:2.0) becomes
			// ((++A:1.0+a:2.0,+-B:3.0+a:2.0),-C:4.0+a:2.0).
			int l = tree.length();
			for (int i = 0; i <l; i++) {
				thisChar = tree.charAt(i) + "";
				
				if (i < l-1)
					nextChar = tree.charAt(i+1) + "";
				else nextChar = "end";
				
				if (i > 0)
					previousChar = tree.charAt(i-1) + "";
				else previousChar = "start";
				
				if (thisChar.contentEquals("(")) {
					content = content + thisChar;
					address = address + '+';
					if (print)
						System.out.println("Address = " + address);
				}
				if(leaves.contains(thisChar)) {
					treeToBi = treeToBi + content + address + thisChar;
					content =  "";
				}
			
				if (numeric.contains(thisChar))
					treeToBi = treeToBi + thisChar;
				
				if(internalNodes.contains(thisChar)){
					int m = address.length();
					if (m >0) address = address.substring(0,  m-1);
					// An empty address is written as '+'.
					if (address.contentEquals("")) address = "+";
					treeToBi = treeToBi + address + thisChar;
				}

				if(thisChar.contentEquals(",")) {
					treeToBi = treeToBi + thisChar;
					if (print)
						System.out.println("Address at ,1   = " + address);
					// A '-' is added only after a comma that follows a number, so the input must
					// carry lengths.
					if (numeric.contains(previousChar))
						address = address + '-';
					
					if (print)
						System.out.println("Address at ,2   = " + address);
				}

				if(thisChar.contentEquals(")")) {
					treeToBi = treeToBi + thisChar;
					if (nextChar.contentEquals(",")){ 
						int m = address.length();
						// When a subtree closes and a comma follows, its last step turns to '-'
						// for the sibling on the right.
						if (m >0) address = address.substring(0,  m-1) + "-";
					}
				}
			} 
		
		
			return treeToBi;	
	}
	

/**
* Method: makeInputInner
* @param bTree: tree with +-,(,), 
* Stores in Record[] the address and the letter (with its length) of each leaf and inner node;
* lastUsedPosition points to the first unused position in Record[]
*/
public static void makeInputInner(String bTree) {
	int	counter = 0;
	int l = bTree.length();
	String thisChar = "";
	String address = "";
	String binNumbers = "+-";
	String numeric =  ".:0123456789";
	
	for (int i = 0; i < l; i++) {
		thisChar = bTree.charAt(i)+ "";

			if (binNumbers.contains(thisChar))
			address = address +  thisChar; // add to the address
		if(leaves.contains(thisChar) ||
			internalNodes.contains(thisChar)){
				Record[counter] = address;
				counter++;
				Record[counter] = thisChar;
				counter++;
				address =  "";
			}
		// Lengths attach to the last label, giving pairs such as ++ and A:1.0.
		if (numeric.contains(thisChar)) {   // Numbers goes to PREVIOUS character both FOR LENGTHS AND LETTERS
			Record[counter - 1] =  Record[counter - 1] + thisChar;
		}
			
	}

	if (print){
		for (int i = 0; i < counter; i = i + 2)
			System.out.println(Record[i] + " bbbb " + Record[i+1]);
	}
	lastUsedPosition = counter; 
	if (print)
		System.out.println("lastUsedPosition ==== " + lastUsedPosition);
}
	
private static void printMatrix(double[][] Matrix, String title){
	System.out.println("\n" + title);
	int m = Matrix.length;
	System.out.print("\t");
	for(int j=0; j<m; j++) System.out.print( leaves.charAt(j) + "\t");
	System.out.println();
	for(int i=0; i<m; i++) {
		System.out.print(leaves.charAt(i) + "\t");
		for(int j=0; j<m; j++) {
			System.out.print(Matrix[i][j] + "\t");
		}
		System.out.println();
	}
}
	
	/**
	* Method: associatedMatrix
	 * @param tree string of  whatever topology, with lengths  
	 * @return matrix associated 
	*/
	public static double[][] associatedMatrix(String tree){		
			String bTree = toQuasiBinaryInner(tree);
			
			if (print2) {
				System.out.println("Input tree  at translate = " + tree);
				System.out.println("Selected tree in pseudo-Newick's notation = \n" 
					+ simplify(tree));
				System.out.println( "Tree in quasi-binary notation: \n" 
				+ bTree);
			}
			
			// makeInputInner fills Record and lastUsedPosition for the drawing. distanceMatrix is
			// the same pipeline without that step.
			makeInputInner(bTree);
			pathFinder(bTree);

			double[][] M =  matrixBuilder();
			
			return M;
	}
/**
* Method: absDistance
* @param M1 
* @param M2 
* @return Absolute distance between given matrices (upper triangle)
*/
	private static double absDistance(int n, double[][] M1, double[][] M2) {
		double abs = 0;
		// Only the upper triangle is summed, which assumes both matrices are symmetric. For 6
		// leaves that is 15 entries.
		for(int i=0; i<n; i++)
			for(int j=i+1; j<n; j++)
				 abs += Math.abs(M1[i][j] - M2[i][j]);	
		return abs;  
	}
/**
* Method: distanceMatrix
* @param tree with lengths
* @return distance matrix associated to the tree
*/	
	private static double[][] distanceMatrix(String tree) {
		String s = toQuasiBinaryInner(tree);
		if (print4) 
			System.out.println("\n Tree = "  + s);
		pathFinder(s);
		double[][] M = matrixBuilder();
		
		return  M;
		
	}
		
	
	
}
