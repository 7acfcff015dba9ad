/*
 * Builds and mutates a random rooted binary tree kept as a string, where the branch above each
 * leaf (uppercase) or bracketed subtree is named by a lowercase label written right after it.
 * generateChild adds the next leaf by splitting a randomly chosen labelled branch, and
 * deleteLastLeaf undoes the newest insertion; both move the shared counters nextLeafIndex and
 * nextIntNodeIndex, so leaves must come off in reverse order of insertion. mutation removes one or
 * more of the newest leaves and reinserts them at random places. Branch lengths sit in two static
 * arrays indexed by letter position: insertLengths writes them into the tree, decoderLengths reads
 * them back and mutateLengths redraws some of them.
 */
import java.util.Random;

public class TopoMutation2 {
	/**
	 * Starting three-leaf tree; all three branches carry the label 'a', so generateChild sees
	 * three separate candidate branches here.
	 */
	private static String parent = "((Aa,Ba),Ca)";
	/**
	 * A leaf letter's position in this string is also its slot in lengthsLeaves.
	 */
	private static String leaves="ABCDEFGHIJKLMNOPRSTUVWXYZ";
	/**
	 * A label's position in this string is also its slot in lengthsInnerLinks.
	 */
	private static String internalNodes="abcdefghijklmnopqrstuvwxyz";
	/**
	 * Starts at 2 because parent already holds A, B and C; generateChild increments it before use
	 * and deleteLastLeaf decrements it after.
	 */
	private static int nextLeafIndex = 2; //index of the letter of the last
										  //added leaf
	private static int nextIntNodeIndex = 0;
	/**
	 * How many of the newest leaves the current mutation call removes and then reinserts.
	 */
	private static int nUndoRedo = 0;
	private static Random r = new Random();
	/**
	 * Generated lengths fall in 1..maxLength-1 and mutated lengths in 0..maxLength-1.
	 */
	private static int maxLength = 10;
	/**
	 * Probability that each length is redrawn in mutateLengths.
	 */
	private static double m = 0.5;

	private static  boolean print1 = false;
	private static  boolean print2 = false;

	/**
	 * Topology before mutation, kept only for the comparison prints.
	 */
	private static String original = "";
	private static int nAdditionalLeaves = 1; //Number of leaves to add, the 0-th mutation
														  //is from topology with 3 leaves
	private static int numberOfLeaves = 3 + nAdditionalLeaves;

	private static boolean charIsInternalNode(char c){
		String s = "" + c;
		if(internalNodes.contains(s))
			return true;
		else return false;
	}

	/**
	 * Only the first numberOfLeaves slots are filled by generateLengths; decoderLengths overwrites
	 * slots for the letters found in a tree.
	 */
	private static int[] lengthsLeaves = new int[10];
	private static int[] lengthsInnerLinks = new int[10];

	/**
	 * Drops the labels to give a plain Newick-like shape, e.g. "((Aa,Ba),Ca)" becomes "((A,B),C)".
	 */
	private static String simplify(String newTopo){
		String topo = "";
		int l = newTopo.length();
		for(int i=0;i<l;i++){
			char c = newTopo.charAt(i);
			if(!charIsInternalNode(c)){
				topo +=c;
			}
		}
		return topo;
	}

	//InsertLeaf according to the Rule2:
	//   S[i],  ==>  (S,F)[i]
	private static String useRule2(String parentTopo,int i,char F, char N){
		String newTopo = "";
		// Internal node found in position i
		char I = parentTopo.charAt(i);
		if(print1) System.out.println("i = "+i+" I = "+I);
		String S = "";
		int counter = 0;
		String pl = "(";
		String pr = ")";
		int position = i;
		boolean go = true;

		// Collects the run of ')' just before I; counter is the number of brackets still to be
		// closed.
		while(go){ //going back over the closing brackets ")"
			position--;
			String a = "" + parentTopo.charAt(position);
			if(print1) System.out.println("a = "+a+" p = "+pr);
			if(a.equals(pr)){
				counter++; S = a+S;
			}
			else go = false;
		}
		if(print1) System.out.println("counter = "+counter);
		// Walks left until the brackets balance, prepending each character, so S ends at its
		// matching '('. E.g. in "(((Ab,Db)a" with i at the last 'a', S becomes "(Ab,Db)".
		while (counter > 0){
			String a = "" + parentTopo.charAt(position);
			if(a.equals(pr)){
				counter++;
			}
			if(a.equals(pl)){
				counter--;
			}
			S = a+S;
			if(print1) System.out.println("Subtopo = "+S);
			position--;
		}
		String SnFni = S + I;
		String replacement = "("+S+N+","+F+N+")"+I;
		// replace rewrites every copy of "S"+I, which relies on that string appearing once, as it
		// does since each leaf letter is used once.
		newTopo = parentTopo.replace(SnFni, replacement);
		return newTopo;
	}

	//Choose at random position of leaf insertion
	//and use either Rule1 or Rule2
	private static String generateChild(String parentTopo){
		// Both counters advance first so the new leaf and its new label are the next unused
		// letters.
		nextLeafIndex++;
		char nextLeaf = leaves.charAt(nextLeafIndex);
		nextIntNodeIndex++;
		char nextIntNode = internalNodes.charAt(nextIntNodeIndex);

		String link = "";
		String replacement="";
		String newTopo = "";

		// Count number of internal nodes in the parentTopo
		int l = parentTopo.length();
		// Counts label occurrences, not distinct labels, so each branch is a separate candidate
		// even when labels repeat.
		int counter=0;
		for(int i=0;i<l;i++){
			char I = parentTopo.charAt(i);
			if(charIsInternalNode(I))
				counter++;
		}

		//Randomly choose on which interenal node
		//we connect next leaf
		int k = r.nextInt(counter);

		// Choose internal node which has number k
		counter = 0;
		for(int i=0;i<l;i++){
			char I = parentTopo.charAt(i);
			if(charIsInternalNode(I)){
				if(counter == k){
					// The character before the chosen label tells whether it sits above a
					// bracketed subtree (')') or a single leaf.
					char a = parentTopo.charAt(i-1);
					// If there is (i) sub-tree in the form (,)
					if(a == ')'){
						newTopo = useRule2(parentTopo,i,nextLeaf,nextIntNode);
					}
					// Otherwise the node follows the single leaf a
					else{
						// E.g. choosing the 'a' after A in "((Aa,Ba),Ca)" with new leaf D and
						// label b gives "(((Ab,Db)a,Ba),Ca)".
						link = a+""+I;
						replacement = "("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I;
						newTopo = parentTopo.replace(link, replacement);
					}
					if(print2)
						System.out.println(newTopo+" -> "+simplify(newTopo));
					// Ends the scan after the first match so only one branch is split.
					i = l;
				}
				counter++;
			}
		}
		return newTopo;
	}

	/**
	 * Undoes the single-leaf case by fixed offsets from the last positions of F and n: in
	 * "(Ab,Db)a", positionLeaf-4 is the '(' and positionNode+3 is just past 'a', so that substring
	 * becomes "Aa".
	 */
	private static String antiRule1(String topo,int positionLeaf, int positionNode){
// (An,Fn)i -> Ai
		if(print2)System.out.println("AntiRule1");
		int beginIndex = positionLeaf - 4;
		int endIndex =  positionNode + 3;
		String AnFni = topo.substring(beginIndex,endIndex);
		if(print2)System.out.println("Anfni = "+AnFni);
		String Ai = "" + topo.charAt(beginIndex+1) + topo.charAt(endIndex-1);
		if(print2)System.out.println("Ai = "+Ai);
		topo = topo.replace(AnFni, Ai);
		return topo;
	}

	/**
	 * Undoes useRule2: rebuilds S by the same backward scan from the first occurrence of n, which
	 * useRule2 placed right after S, then replaces "(Sn,Fn)i" with "Si".
	 */
	private static String antiRule2(String topo,int positionLeaf, int positionNode){
		if(print2)System.out.println("AntiRule2");
		String leaf = "" + leaves.charAt(nextLeafIndex);
		if(print2)System.out.println("\nLeaf to be deleted = "+leaf);
		String innerNode  = "" + internalNodes.charAt(nextIntNodeIndex);
		int firstPosition = topo.indexOf(innerNode);
		String newTopo = "";
		// The last n follows F, so two places on is the outer label i in "Fn)i".
		char i = topo.charAt(positionNode + 2);
		if(print2)System.out.println("FirstPosition = "+ firstPosition+" i = "+i);
		String S = "";
		int counter = 0;
		String pl = "(";
		String pr = ")";
		int position = firstPosition;
		boolean go = true;

		while(go){ //going back over the closing brackets ")"
			position--;
			String as = "" + topo.charAt(position);
			if(print2)System.out.println("a = "+as+" p = "+pr);
			if(as.equals(pr)){
				counter++; S = as+S;
			}
			else go = false;
		}
		if(print2)System.out.println("counter = "+counter);
		while (counter > 0){
			String as = "" + topo.charAt(position);
			if(as.equals(pr)){
				counter++;
			}
			if(as.equals(pl)){
				counter--;
			}
			S = as+S;
			if(print2)System.out.println("Subtopo = "+S);
			position--;
		}
		String n  = innerNode;
		String SnFni = "("+S+n+","+leaf+n+")"+i;
		String Si = S+i;
		if(print2)System.out.println("\nSnFni = "+SnFni+"\n Si = "+Si);
		newTopo = topo.replace(SnFni, Si);
		return newTopo;
	}

	/**
	 * Removes the leaf and label named by the current counters, i.e. the newest ones, then steps
	 * the counters back so the next call removes the one added before it.
	 */
	private static String deleteLastLeaf(String topology){
		//Define Leaf which should be deleted
		String leaf = "" + leaves.charAt(nextLeafIndex);
		if(print2)System.out.println("\nLeaf to be deleted = "+leaf);
		String innerNode = "" + internalNodes.charAt(nextIntNodeIndex);
		if(print2)System.out.println("Accompanying inner  node = "+innerNode);
		String newtopology = "";
		int l = topology.length();
		int positionLeaf = -1;
		int positionNode = -1;
		// Keeps the last position of each letter; the anti-rules depend on the label's last copy
		// being the one after the leaf.
		for(int i=0;i<l;i++){
			String c = "" + topology.charAt(i);
			if(c.equals(leaf)) positionLeaf = i;
			if(c.equals(innerNode)) positionNode = i;
		}
		if(print2)System.out.println("Position of "+leaf+" = "+positionLeaf);
		if(print2)System.out.println("Position of "+innerNode+" = "+positionNode);
		//Define antiRule
		int firstPosition = topology.indexOf(innerNode);
		// Chooses the anti-rule by the same test generateChild used when this leaf was added.
		char a = topology.charAt(firstPosition-1);
		if(a == ')'){
			newtopology = antiRule2(topology,positionLeaf,positionNode);
		}
		else{
			newtopology = antiRule1(topology,positionLeaf,positionNode);
		}
		//Reduce index of leaves
		nextLeafIndex--;
		nextIntNodeIndex--;
		return newtopology;
	}

	/**
	 * Strips colons, digits and dots, e.g. "(A:3.0a:5.0,...)" becomes "(Aa,...)".
	 */
	private static String deleteLengths(String newTree){
		String tree = "";
		String numeric = ".:0123456789";
		int l = newTree.length();
		for(int i=0;i<l;i++){
			char c = newTree.charAt(i);
			String s = "" + c;
			if(!numeric.contains(s))
				tree += c;
		}
		return tree;
	}

	/**
	 * nUndoRedo is 1 when one leaf was added, otherwise drawn from 1..nAdditionalLeaves-1; e.g.
	 * with 3 added leaves it is 1 or 2, so the first three leaves of parent are never moved.
	 */
	public static String mutation(String topology,int nLeavesToBeInserted){
		if (nAdditionalLeaves ==1)
			nUndoRedo = 1;
		else
			nUndoRedo = r.nextInt(nAdditionalLeaves-1)+1;
		if(print2) System.out.println("Number of leaves to be deleted and then reinserted = "
										+ nUndoRedo);
		if(print1) System.out.println("Some leaves are deleted");
		// Deletions must finish before reinsertion, as each deletion reads the counters that
		// generateChild would advance.
		for(int i=0; i < nUndoRedo ;i++){
			topology = deleteLastLeaf(topology);
			if (print1) System.out.println(topology);
		}
		if(print1) System.out.println("Deleted leaves are reinserted");
		for(int i=0; i< nUndoRedo ;i++)
			topology = generateChild(topology);
		String mutant = topology;
		if(print1) System.out.println("\nOriginal and mutant topologies = \n"+original+"\n"+mutant);
		if(print1){
			if(original.equals(mutant)) System.out.println("Mutation made nothing");
			else System.out.println("\nMutation worked");
		}
		return mutant;
	}

	/**
	 * Same delete-and-reinsert step, but also records the input in original.
	 */
	public static String mutation(String topology){
		original = topology;
		String mutantTopology = topology;
		if(print2) System.out.println("\nOriginal   topology = \n"+original);
		if (nAdditionalLeaves ==1)
			nUndoRedo = 1;
		else
			nUndoRedo = r.nextInt(nAdditionalLeaves-1)+1;
		if(print2) System.out.println("Number of leaves to be deleted and then reinserted = "
										+ nUndoRedo);
		if(print2) System.out.println("Some leaves are deleted");
		for(int i=0; i < nUndoRedo ;i++){
			mutantTopology = deleteLastLeaf(mutantTopology);
			if (print2) System.out.println(mutantTopology);
		}
		if(print2) System.out.println("Deleted leaves are reinserted");
		//Mutate
		for(int i=0; i< nUndoRedo ;i++)
			mutantTopology = generateChild(mutantTopology);
		return mutantTopology;
	}
///--------------------------MUTATION WITH LENGTHS ----------------------------------------
	public static String insertLengths(String treeLinkN){
		// Appends ":"+length after each leaf and each label; lengths are printed as doubles, so
		// leaf A with length 3 gives "A:3.0".
		String thisChar = "";
		String newTree="";
		int m = treeLinkN.length();
		for(int i=0;i<m;i++){
			thisChar = "" + treeLinkN.charAt(i);
			newTree += thisChar;
			if(print1) System.out.println(""+newTree.length()+" "+newTree);
			if(leaves.contains(thisChar)){
				int k = leaves.indexOf(thisChar);
				double j = lengthsLeaves[k];
				newTree += ":"+j;
			}
			if(internalNodes.contains(thisChar)){
				int k = internalNodes.indexOf(thisChar);
				double j = lengthsInnerLinks[k];
				newTree += ":"+j;
			}
		}
		return newTree;
	}
	/**
	 * Reads lengths back into the arrays: after colons are removed, "A3.0a5.0" gives leaf A the
	 * digits "3.0" (stored when the next character is a label) and label a the digits "5.0"
	 * (stored when the next character is not a digit or dot).
	 */
	private static void decoderLengths(String tree){
		if(print2) System.out.println("Input tree at decoverLengths = \n "+tree);
		tree = tree.replaceAll(":", "");
		if(print2) System.out.println("Input tree without : = \n "+tree);
		//Decode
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
		for(int i = 0; i<n;i++){
			thisChar = "" + tree.charAt(i);
			if(i<n-1)nextChar = "" + tree.charAt(i+1);
			if(leaves.contains(thisChar)) {
				leaf = true;
				Leaf = "" + thisChar;
			}
			if(internalNodes.contains(thisChar)){
				node = true;
				Node = "" + thisChar;
			}
			if(leaf & numbers.contains(thisChar)) numberLeaf += thisChar;
			if(node & numbers.contains(thisChar)) numberNode += thisChar;
			if(leaf & internalNodes.contains(nextChar)) {
				leaf = false;
				int j = leaves.indexOf(Leaf);
				if(print1) System.out.println("Leaf = "+Leaf+" numberLeaf = "+numberLeaf);
				double f = new Double(numberLeaf);
				// Values are floored to int, so a length such as 4.7 would be stored as 4.
				lengthsLeaves[j] = (int)Math.floor(f);
				numberLeaf = "";
			}
			if(node & !numbers.contains(nextChar)){
				node = false;
				int j = internalNodes.indexOf(Node);
				if(print1) System.out.println("Node = "+Node);
				double f = new Double(numberNode);
				lengthsInnerLinks[j] = (int)Math.floor(f);
				numberNode = "";
			}
		}
	}
	/**
	 * Gives each of the first numberOfLeaves leaves and labels a length in 1..maxLength-1, as
	 * nextInt(maxLength-1) returns 0..maxLength-2.
	 */
	public static void generateLengths(){
		for(int i = 0; i < numberOfLeaves; i ++){
			lengthsLeaves[i]=1 + r.nextInt(maxLength-1);
			lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1);
		}
	}

	private static void mutateLengths(){
		double q;
		// Mutate length of each external leaf
		for(int k =0; k < numberOfLeaves; k++){
			q = r.nextDouble();
			if(q < m) lengthsLeaves[k] = r.nextInt(maxLength);
		}
		// Only numberOfLeaves-2 label slots are touched; a four-leaf tree uses labels a and b,
		// slots 0 and 1.
		for(int k =0; k < numberOfLeaves-2; k++){
			q = r.nextDouble();
			if(q < m) lengthsInnerLinks[k] = r.nextInt(maxLength);
		}
	}

	/**
	 * decoderLengths must run before mutateLengths, since decoding overwrites the arrays with the
	 * input tree's lengths.
	 */
	private static String mutateTree(String tree){
		String topology = deleteLengths(tree);
		//Find initial lengths of each leaf and link
		decoderLengths(tree);
		//Mutate lengths with probability m
		mutateLengths();
		//Randomly choose mutation of either topology or lengths
		String mutantTree = "";
		double s = r.nextDouble();
		// mutation of lengths included (s < 0)
		if(s<0){
			if(print1) System.out.println("\n====Mutation of lengths");
			mutantTree = insertLengths(topology);
			if(print1) System.out.println("Input tree =  "+tree);
			if(print1) System.out.println("Topology =  "+topology);
			if(print1) System.out.println("Output tree= "+mutantTree);
		}
		//else mutation of topology included
		else{
			if(print1) System.out.println("\n====Mutation of topology");
			// The lengths already redrawn by mutateLengths are written onto the mutated topology
			// by insertLengths.
			String mutantTopology = mutation(topology,nAdditionalLeaves);
			mutantTree = insertLengths(mutantTopology);
		}
		return mutantTree;
	}
	
	/**
	 * Grows the tree from parent, assigns random lengths, mutates once and prints both trees.
	 */
	public static void main(String[] args){

		if(print2) System.out.println("Parent topology = \n"+parent+" -> "+simplify(parent));

		String topology = parent;
		// Leaves must be added here first so the counters match the tree that mutation later
		// deletes from.
		for(int i=0; i<nAdditionalLeaves;i++){
			topology = generateChild(topology);
		}
		 original = topology;
		//MUTATION

		generateLengths();
		String originalTree = insertLengths(original);
		if(print2) System.out.println("\nOriginal   topology = \n"+original+"\nOriginal  tree = \n"+originalTree);
		String mutantTree = mutateTree(originalTree);
		System.out.println("\nOriginal and mutant trees = \n"+originalTree+"\n"+mutantTree);
		if(originalTree.equals(mutantTree)) System.out.println("Original and mutant trees coincide");
		else System.out.println("\nOriginal and mutant trees are different");

	}
}
