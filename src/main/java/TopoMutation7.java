import java.util.Random;

public class TopoMutation7 {
	// Draw a topology with a root and three leaves. Generate new topologies with inverse taxa order.
	// Starting with the rightmost leaves (j-1 and j) upwards, these are the possible supertrees:
	//(j-1,j)  j+1
	//j-1 (j,j+1)
	// (j-1,j+1) j

	// Synthesis of topologies
	private static String parent="((Aa,Ba),Ca)";  // Parent topology
	private static String leaves="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static String internalNodes="abcdefghijklmnopqrstuvwxyz";
	private static int nextLeafIndex=2; 		// position in the list of leaves
	private static int nextIntNodeIndex=0; 		// position in the list of internal nodes
	private static String presentLeaves="ABC";  // Leaves in the parent
	private static String presentNodes="a"; 	// Nodes in the parent
	private static String deletableLeaves="";	// leaves that, given the present node, have not been already stippled out
	private static String reinsertingLeaves="";	// deleted leaves, in order of deletion
	private static String reinsertingNodes="";	// their inner nodes, in the same order

	// Synthesis of lengths
	private static double m=0.5; // mutation rate for lengths
	private static Random r=new Random();
	private static int maxLength=10;
	private static boolean print1=false;  // Writes output to screen
	private static boolean print2=false;
	private static String original="";
	private static int nLeavesToBeInserted=3;
	private static int nLeavesToDelete=3;
	private static int numberOfLeaves=6;
	/**
	 * Indexed by a letter's position in leaves or internalNodes, so only letters below index
	 * maxLength can carry a length. The parent's 3 leaves plus 6 insertions reach index 8.
	 */
	private static int[] lengthsLeaves=new int[maxLength];
	private static int[] lengthsInnerLinks=new int[maxLength];


	/**
	 * Only one character is cut at the first match, so s is expected to be one character present
	 * in mother. If it is absent, indexOf gives -1 and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String delete(String s, String mother) { // deletes the first occurrence of s in mother
		String output="";
		int l=mother.indexOf(s);
		output=mother.substring(0,l)+mother.substring(l+1);
		return output;
	}

	public static String reverse(String leaves) {   	// reverses the order of the list of leaves
		String reversed="";
		int l=leaves.length();
		for (int i=l-1;i>=0;i--) {
			String c=leaves.charAt(i)+"";
			reversed=reversed+c;
		}
		if(print1==true) System.out.println("Reverse order = "+reversed);
		// parent and presentLeaves must start with the first three letters of the new order, since
		// generateChild continues from nextLeafIndex=2.
		parent="((Za,Ya),Xa)";
		if(print1==true) System.out.println("Parent = "+parent);
		presentLeaves="ZYX";
		return reversed;
	}

	public static String permuteOrder(String leaves) {  // random permutation of the list of leaves
		if(print1==true) System.out.println("original and permuted order = \n"+leaves);
		String permuted="";
		int l=leaves.length();
		int m=l;
		for (int i=0;i<l;i++) {
			// Draws without replacement: m shrinks as each letter is removed from leaves.
			int d=r.nextInt(m);
			String c=leaves.charAt(d)+"";
			leaves=delete(c,leaves);  
			m--;
			permuted=permuted+c;
		}
		if(print1==true) System.out.println(permuted);
		// As in reverse, the parent is rebuilt from the first three letters so insertion continues
		// with the fourth.
		String first=permuted.charAt(0)+"";
		String second=permuted.charAt(1)+"";
		String third=permuted.charAt(2)+"";
		parent="(("+first+"a,"+second+"a),"+third+"a)";
		if(print1==true) System.out.println("Parent = "+parent);
		presentLeaves=first+second+third;
		return permuted;
	}

	private static boolean charIsInternalNode(char c) { // Returns true if c is an internal node
		String s=c+"";
		if (internalNodes.contains(s)) return true;
		return false;
	}

	/**
	 * Example: "((Aa,Ba),Ca)" becomes "((A,B),C)".
	 */
	private static String simplify(String newTree) { // removes internal nodes
		String tree="";
		int l=newTree.length();
		for (int i=0;i<l;i++) {
			char c=newTree.charAt(i);
			if(!charIsInternalNode(c)) tree=tree+c;
		}
		return tree;
	}

	private static String useRule2(String parentTree,int i,char F,char N) {
		// Inserts F attached to N at position i; I=inserted branch, S=subtree
		String newTree="";
		char I=parentTree.charAt(i); // branch where to insert the new leaf F
		if(print1==true) System.out.println("i = "+i+" I = "+I); 
		String S="";
		int counter=0;
		String pl="(";     // left parenthesis
		String pr=")";     // right parenthesis
		// Count parentheses IN THE SUBTREE
		int position=i;
		boolean go=true;
		while (go) {
			position--;
			String a=parentTree.charAt(position)+""; // next position
			if(print1==true) System.out.println("a = "+a+" p = "+pr); 
			if(a.equals(pr)){ // Found another right parenthesis
				counter++;
				S=a+S;
			}else{
				go=false;
			}
		}
		if(print1==true) System.out.println("counter = "+counter); 
		// Build subtree
		while (counter > 0){ // Need to find a right parenthesis before the subtree is complete 
			String a=parentTree.charAt(position)+"";
			if(a.equals(pr)) counter++; // Need to find another side of the new subtrree
			if(a.equals(pl)) counter--; // Need to find another side of the new subtree
			S=a+S; // Adds a characater to the known part of the subtree
			if(print1==true) System.out.println("Subtree = "+S); 
			position--;
		}
		String SnFni=S+I; // Subtree and inserted branch
		// Builds the new subtree and inserts it into the parent tree
		String replacement="("+S+N+","+F+N+")"+I;
		newTree=parentTree.replace(SnFni, replacement);
		return newTree;
	}

	private static String generateChild(String parentTopol) { // Child topology generation
		return generateChild(parentTopol,leaves,internalNodes);
	}

	// Takes the next leaf and node from the given lists: leaves and internalNodes, or the deleted ones.
	private static String generateChild(String parentTopol, String leafList, String nodeList) {
		// Indices advance before use. Starting from 2 and 0, the first call inserts leaf 'D' with
		// node 'b'.
		nextLeafIndex++;
		char nextLeaf=leafList.charAt(nextLeafIndex); 
		presentLeaves+=nextLeaf;
		nextIntNodeIndex++;
		char nextIntNode=nodeList.charAt(nextIntNodeIndex);
		presentNodes+=nextIntNode;
		String link="";
		String replacement="";
		String newTopol="";
		// Enumerates internal nodes
		int  l=parentTopol.length();
		int counter=0;
		for (int i=0;i<l;i++){
			char I=parentTopol.charAt(i);
			if(charIsInternalNode(I)) counter++;
		}
		// Randomly chooses one internal node
		int k=r.nextInt(counter);
		counter=0;
		for (int i=0;i<l;i++){
			char I=parentTopol.charAt(i);
			if(charIsInternalNode(I)){
				if(counter==k){
					char a=parentTopol.charAt(i-1);
					if(a==')') {
						// A label that follows ')' belongs to a whole subtree, so useRule2 wraps
						// that subtree. Otherwise the label belongs to the single leaf a.
						newTopol=useRule2(parentTopol,i,nextLeaf,nextIntNode); // Parent topology, position to insert, leaf, internal node
					}else{
						link=a+""+I; // Chosen link
						// Example: choosing the label after A in "((Aa,Ba),Ca)", with D and b,
						// gives "(((Ab,Db)a,Ba),Ca)".
						replacement="("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I;
						newTopol=parentTopol.replace(link,replacement); 
					}
					if(print1==true) System.out.println(newTopol+" -> "+simplify(newTopol));
					i=l;
				}
				counter++;
			}
		}
		return newTopol;
	}

	//----------------------------------
	// Anti rules; use a tree as input
	// and produce a topology that is 
	//missing the last taxon
	//----------------------------------
	private static String antiRule1(String tree,int positionLeaf,int positionNode){
		// Undoes a plain insertion "(Xn,Fn)i", where F is at positionLeaf and n at positionLeaf+1.
		// begin is the '(' four places left of F, and end is just past i. Example: in "(Ab,Db)a",
		// positionLeaf=4 and positionNode=5 reduce "(Ab,Db)a" to "Aa".
		if(print1==true) System.out.println("AntiRule1");
		int beginIndex=positionLeaf-4;
		int endIndex=positionNode+3;
		String AnFni=tree.substring(beginIndex,endIndex); // Takes the substrring of the three taxa (e.g. Xa,Y)
		if(print1==true) System.out.println("Anfni = "+AnFni);
		String Ai=tree.charAt(beginIndex+1)+""+tree.charAt(endIndex-1); // For example, Aa)
		if(print1==true) System.out.println("Ai = "+Ai);
		tree=tree.replace(AnFni, Ai);
		if(print1==true) System.out.println("Output tree = \n"+tree);
		return tree;
	}

	private static String antiRule2(String tree,int positionLeaf,int positionNode){
		// Undoes useRule2. It rebuilds "(Sn,Fn)i" from the subtree S that ends before the first n,
		// then replaces it with S+i.
		if(print1==true) System.out.println("AntiRule2");
		String leaf=tree.charAt(positionLeaf)+"";
		if(print1==true) System.out.println("\nLeaf to be deleted = "+leaf);
		String innerNode=tree.charAt(positionNode)+"";
		int firstPosition=tree.indexOf(innerNode);  // Position of first occurrence
		String newTree="";
		String i="";
		// i is the label two past positionNode, just after the ')'. It is empty when that ')'
		// closes the whole tree.
		if(positionNode+2<tree.length()) i=tree.charAt(positionNode+2)+""; // Following branch
		if(print2==true) System.out.println("FirstPosition = "+firstPosition+" i = "+i);
		// Identify Subtree
		String S="";
		int counter=0;
		String pl="(";     // left parenthesis
		String pr=")";     // right parenthesis
		// Count parentheses IN THE SUBTREE
		int position=firstPosition;
		boolean go=true;
		while (go) {
			position--;
			String a=tree.charAt(position)+""; // next position
			if(print2==true) System.out.println("a = "+a+" p = "+pr); 
			if(a.equals(pr)){ // Found another right parenthesis
				counter++;
				S=a+S;
			}else{
				go=false;
			}
		}
		if(print2==true) System.out.println("counter = "+counter); 
		// Build subtree
		while (counter > 0){ // Need to find a right parenthesis before the subtree is complete 
			String a=tree.charAt(position)+"";
			if(a.equals(pr)) counter++; // Need to find another side of the new subtrree
			if(a.equals(pl)) counter--; // Need to find another side of the new subtree
			S=a+S; // Adds a characater to the known part of the subtree
			if(print2==true) System.out.println("Subtree = "+S); 
			position--;
		}
		String n=innerNode;
		String SnFni="("+S+n+","+leaf+n+")"+i;
		String Si=S+i;
		if(print2==true) System.out.println("\nSnFni = "+SnFni+"\n Si = "+Si);
		newTree=tree.replace(SnFni,Si);
		if(print1==true) System.out.println("Output tree = \n"+newTree);
		return newTree;
	}

	private static String antiRule3(String tree,int positionLeaf,int positionNode){
		// Mirror of antiRule1 for a leaf that is the first child, "(Fn,An)i". positionNode must be
		// the second n (positionLeaf+4). The eight characters then run from positionLeaf-1 to
		// positionNode+2, and A sits at beginIndex+4.
		if(print1==true) System.out.println("AntiRule3");
		int beginIndex=positionLeaf-1;
		int endIndex=positionNode+3;
		String FnAni=tree.substring(beginIndex,endIndex);  // Takes the substrring of the three taxa	(e.g. (Y,Xa),Za)
		if(print1==true) System.out.println("FnAni = "+FnAni);
		String Ai=tree.charAt(beginIndex+4)+""+tree.charAt(endIndex-1); // For example, Aa)
		if(print1==true) System.out.println("Ai = "+Ai);
		tree=tree.replace(FnAni, Ai);
		if(print1==true) System.out.println("Output tree = \n"+tree);
		return tree;
	}

	private static String antiRule4(String tree,int positionLeaf,int positionNode){
		// Mirror of antiRule2 for a first child whose sibling is a subtree: "(Fn,Sn)i" becomes
		// S+i. S runs from just after the comma (beginIndex+4) up to, but not including, the last
		// n.
		if(print1==true) System.out.println("AntiRule4");
		String leaf=tree.charAt(positionLeaf)+"";
		if(print1==true) System.out.println("\nLeaf to be deleted = "+leaf+" at position "+positionLeaf);
		String innerNode=tree.charAt(positionNode)+"";
		if(print1==true) System.out.println("\nAccompanying node = "+innerNode+" at position "+positionNode);
		// Chooses Fi and Fn
		int beginIndex=positionLeaf-1;
		int endIndex=positionNode+2;
		String i="";
		if(endIndex<tree.length()) i=tree.charAt(endIndex)+"";
		if(print2==true) System.out.println("EndIndex = "+endIndex+" i = "+i); 
		String FnSni=tree.substring(beginIndex,endIndex)+i;
		if(print1==true) System.out.println("FnSni = "+FnSni);
		String S=tree.substring(beginIndex+4,endIndex-2);
		if(print1==true) System.out.println("S = "+S);
		String Si=S+i;
		if(print1==true) System.out.println("Si = "+Si);
		String newTree=tree.replace(FnSni,Si);
		if(print1==true) System.out.println("Output tree = \n"+newTree);
		return newTree;
	}

	//----------------------------------
	// Deletions
	//----------------------------------
	private static String deleteLastLeaf(String tree){	
		String leaf=leaves.charAt(nextLeafIndex)+"";
		if(print1==true) System.out.println("\nLeaf to be deleted = "+leaf);
		String innerNode=internalNodes.charAt(nextIntNodeIndex)+"";
		if(print1==true) System.out.println("Accompanying inner  node = "+innerNode);
		String newTree="";
		// Find the positions of both
		int l=tree.length();
		int positionLeaf=-1;
		int positionNode=-1;
		// The loop keeps the last match, so positionNode is the n after the leaf, not its
		// sibling's earlier n.
		for (int i=0;i<l;i++){
			String c=tree.charAt(i)+"";
			if(c.equals(leaf)) positionLeaf=i;
			if(c.equals(innerNode)) positionNode=i;
		}
		if(print1==true) System.out.println("Position of "+leaf +" = "+positionLeaf);
		if(print1==true) System.out.println("Position of "+innerNode +" = "+positionNode);
		// Chooses the anti-rule
		int firstPosition=tree.indexOf(innerNode);  // Position of first occurrence
		char a=tree.charAt(firstPosition-1);
		if(a==')') {
			newTree=antiRule2(tree,positionLeaf,positionNode);
		}else{
			newTree=antiRule1(tree,positionLeaf,positionNode);
		}
		// Rewinds both counters so the next generateChild reuses these letters.
		nextLeafIndex--;
		nextIntNodeIndex--;
		return newTree;
	}

	private static String deleteRandomLeaf(String tree){
		if(print1==true) System.out.println("\nMethod deleteRandomLeaf");
		if(print1==true) System.out.println("deletableLeaves = "+deletableLeaves);
		int l=deletableLeaves.length();
		// deletableLeaves must not be empty, because nextInt(0) throws IllegalArgumentException.
		int position=r.nextInt(l);
		String leaf=deletableLeaves.charAt(position)+"";
		// Get the index of this leaf
		int nodeIndex=tree.indexOf(leaf)+1;
		if(print1==true) System.out.println("\nLeaf to be deleted = "+leaf);
		String innerNode=tree.charAt(nodeIndex)+"";
		if(print1==true) System.out.println("Accompanying inner  node = "+innerNode);
		presentLeaves=delete(leaf,presentLeaves);
		reinsertingLeaves+=leaf;
		reinsertingNodes+=innerNode;
		String newTree="";
		// Find the positions of both
		l=tree.length();
		int positionLeaf=-1;
		int positionNode=-1;
		for (int i=0;i<l;i++){
			String c=tree.charAt(i)+"";
			if(c.equals(leaf)) positionLeaf=i;
			if(c.equals(innerNode)) positionNode=i;
		}
		if(print1==true) System.out.println("Position of "+leaf +" = "+positionLeaf);
		if(print1==true) System.out.println("Position of "+innerNode +" = "+positionNode);
		// Chooses the anti-rule
		String previousChar=tree.charAt(positionLeaf-1)+"";
		if(previousChar.equals(",")){
			// In antiRule1 and antiRule2, the leaf is preceded by a comma
			// Chooses among antiRule1 and antiRule2
			int firstPosition=tree.indexOf(innerNode);  // Position of first occurrence
			char a=tree.charAt(firstPosition-1);
			if(a==')') {
				newTree=antiRule2(tree,positionLeaf,positionNode);
			}else{
				newTree=antiRule1(tree,positionLeaf,positionNode);
			}
			nextLeafIndex--;
			nextIntNodeIndex--;
		}else{
			// In antiRule3 and antiRule4, the leaf is followed by a comma
			// Chooses among antiRule3 and antiRule4
			int firstPosition=tree.indexOf(innerNode);  // Position of first occurrence
			// firstPosition+2 is the character after the comma. '(' means the sibling is a subtree
			// (antiRule4); a leaf letter means antiRule3.
			char a=tree.charAt(firstPosition+2);
			if(a=='(') {
				newTree=antiRule4(tree,positionLeaf,positionNode);
			}else{
				newTree=antiRule3(tree,positionLeaf,positionNode);
			}
			nextLeafIndex--;
			nextIntNodeIndex--;
		}
		deletableLeaves=delete(leaf,deletableLeaves);	
		return newTree;
	}

	public static String mutationRandomDeletion(String tree, int nLeavesToBeInserted){
		if(print1==true) System.out.println("Some leaves are deleted AT RANDOM");
		reinsertingLeaves="";
		reinsertingNodes="";
		for (int i=0;i<nLeavesToDelete;i++) tree=deleteRandomLeaf(tree);
		if(print1==true) System.out.println("Deleted leaves are reinserted");
		// The deleted leaves come back in order of deletion, each with its own node.
		nextLeafIndex=-1;
		nextIntNodeIndex=-1;
		for (int i=0;i<nLeavesToDelete;i++)tree=generateChild(tree,reinsertingLeaves,reinsertingNodes);
		return tree;
	}

	public static String mutation(String topology,int nLeavesToBeInserted){
		// leaves that, given the present node, have not been already stippled out
		deletableLeaves=presentLeaves.substring(3);
		// nextInt needs a positive bound, so nLeavesToBeInserted must be at least 2.
		nLeavesToDelete=r.nextInt(nLeavesToBeInserted-1)+1;
		nLeavesToDelete=4;
		double pReverseSynth=0.0;
		double s=r.nextDouble();
		// nextDouble lies in [0,1), so this branch is taken with probability pReverseSynth.
		if(s<pReverseSynth){
			if(print1==true) System.out.println("Some leaves are deleted");
			for (int i=0;i<nLeavesToDelete;i++){
				topology=deleteLastLeaf(topology);	
				if(print1==true) System.out.println(topology);
			}	
			if(print1==true) System.out.println("Deleted leaves are reinserted");
			for (int i=0;i<nLeavesToDelete;i++)topology=generateChild(topology);
		}else{
			// random deletions
			topology=mutationRandomDeletion(topology,nLeavesToDelete);
		}
		String mutant=topology;
		if(print1==true) System.out.println("\nOriginal and mutant topologies = \n"+original+"\n"+mutant);
		if(print1==true){
			if(original.equals(mutant)){
				System.out.println("Mutation made nothing");
			}else{
				System.out.println("\nMutation worked");
			}
		}
		return mutant;
	}

	//----------------------------------
	// Mutate lengths
	//----------------------------------
	private static String deleteLengths(String newTree){
		String tree="";
		String numeric=".:0123456789";
		int l=newTree.length();
		for (int i=0;i<l;i++) {
			char c=newTree.charAt(i);
			String s=c+"";
			if(!numeric.contains(s))tree=tree+c;
		}
		return tree;
	}

	private static String mutateTopology(String tree){
		String mutantTopology="";
		String mutantTree="";
		// Lengths are stripped first because the anti-rules find characters by fixed offsets that
		// digits would shift.
		String topology=deleteLengths(tree);
		mutantTopology=mutation(topology,nLeavesToBeInserted);
		mutantTree=insertLengths(mutantTopology);
		mutantTree=mutateLengths(mutantTree);
		return mutantTree;
	}

	//----------------------------------
	//Insert Lengths
	//----------------------------------
	public static String insertLengths(String treeLinkN){
		//Write tree with leaves and link lengths
		String thisChar="";
		String newTree="";
		int m=treeLinkN.length();
		for (int i=0;i<m;i++){
			// Place the character in position i in a string thisChar
			thisChar=treeLinkN.charAt(i)+"";
			// Place thischar in the new tree
			newTree=newTree+thisChar;
			if(print1==true)System.out.println(newTree.length()+" "+newTree);
			// Each leaf or node letter gets ":"+length appended. The int is widened to double, so
			// lengths 3 and 5 turn "Aa" into "A:3.0a:5.0".
			if(leaves.contains(thisChar)){
				int k=leaves.indexOf(thisChar);
				double j=lengthsLeaves[k];
				newTree=newTree+":"+j;
			}
			if(internalNodes.contains(thisChar)){ 
				int k=internalNodes.indexOf(thisChar); 
				double j=lengthsInnerLinks[k];	
				newTree=newTree+":"+j;
			}
		}
		return newTree;
	}

	//----------------------------------
	//Decode Lengths
	//----------------------------------
	private static void decoderLengths(String tree) {
		if(print2==true) System.out.println("Input tree at decoverLengths = \n "+tree);
		// With ':' removed, the digits and '.' directly follow their letter, e.g. "A3.0a5.0".
		tree=tree.replaceAll(":", "");
		if(print2==true) System.out.println("Input tree without : = \n "+tree);
		int n=tree.length();
		String thisChar="";
		String nextChar="";
		String numbers=".0123456789"; // characters for numbers
		boolean leaf=false;
		boolean node=false;
		String Leaf="";
		String numberLeaf="";
		String numberNode="";
		String Node="";
		for (int i=0;i<n;i++) {
			thisChar=tree.charAt(i)+"";
			// Next character
			if(i<n-1) nextChar=tree.charAt(i+1)+"";
			if(leaves.contains(thisChar)) {
				leaf=true;
				Leaf=thisChar+"";
			}
			if(internalNodes.contains(thisChar)){
				node=true;
				Node=thisChar+"";
			}

			if(leaf & numbers.contains(thisChar)) numberLeaf=numberLeaf+thisChar;
			if(node & numbers.contains(thisChar)) numberNode=numberNode+thisChar;
			// A leaf's number ends where its node label starts, and a node's number ends at the
			// first non-numeric character. Values are floored, so "3.0" gives 3.
			if(leaf & internalNodes.contains(nextChar)) {
				leaf=false;
				int j=leaves.indexOf(Leaf);
				if(print1==true)System.out.println("Leaf = "+ Leaf+" numberLeaf = "+numberLeaf);
				double f=new Double(numberLeaf);
				lengthsLeaves[j]=(int)Math.floor(f);
				numberLeaf=""; // Sets the string to empty
			}
			if(node & !numbers.contains(nextChar))  {
				node=false;
				int j=internalNodes.indexOf(Node);
				if(print1==true)System.out.println("Node = "+Node);
				double f=new Double(numberNode);
				lengthsInnerLinks[j]=(int)Math.floor(f);
				numberNode=""; // Sets the string numberNode to empty
			}
		}	
	}

	//----------------------------------
	// Length mutations
	//----------------------------------
	private static String mutateLengths(String tree){
		String mutantTree="";
		String topology=deleteLengths(tree);// Deletes lengths
		// Fills the arrays from tree first, so entries that are not redrawn keep the tree's
		// lengths.
		decoderLengths(tree);
		// Resets lengths.
		for (int k=0;k<numberOfLeaves;k++){
			double q=r.nextDouble();
			if(q<m){
				lengthsLeaves[k]=r.nextInt(maxLength);
			}
		}
		for (int k=0;k<numberOfLeaves-2;k++){
			double q=r.nextDouble();
			if(q<m){
				lengthsInnerLinks[k]=r.nextInt(maxLength);
			}
		}
		mutantTree=insertLengths(topology);
		if(print1==true){
			System.out.println("Input tree =  "+tree);
			System.out.println("Topology =  "+topology);
			System.out.println("Output tree= "+mutantTree);
		}
		return mutantTree;
	}

	//----------------------------------
	// Mutations
	//----------------------------------
	private static String mutation(String tree){
		String mutantTree="";
		double s=r.nextDouble();
		double pLengths=0.0;
		if(s<pLengths){
			if(print1==true) System.out.println("\n====Mutation of lengths");
			mutantTree=mutateLengths(tree);
		}else{
			if(print1==true) System.out.println("\n====Mutation of topology");
			mutantTree=mutateTopology(tree);
		}
		return mutantTree;
	}

	//----------------------------------
	//Generate lengths
	//----------------------------------
	public static void generateLengths(){
		// Draws from 1 to maxLength-1 (1..9) for each of the numberOfLeaves leaves and nodes.
		for (int i=0;i<numberOfLeaves;i++){
			// Generate random lengths.
			lengthsLeaves[i]=1+r.nextInt(maxLength-1);
			lengthsInnerLinks[i]=1+r.nextInt(maxLength-1);
		}
	}


	public static void main(String[] args) {
		// Choice of order
		double pGivenOrder=1.0;  //Original order	
		double pReverseOrder=0.0;  //Reverse order	
		double a=pGivenOrder+pReverseOrder;  // Permuted order
		double s=r.nextDouble();
		// The draw splits [0,1): below pGivenOrder keeps the order, below the sum reverses it, and
		// the rest permutes it.
		if(s<pGivenOrder) {										
			// Call left unchanged
		}else if(s<a) {
			leaves=reverse(leaves); // reverses the order of the leaves
		}else {
			leaves=permuteOrder(leaves); // permutes the order of the leaves
		}
		// Initial topology
		System.out.println("Parent topology = \n"+parent+" -> "+simplify(parent)); 
		String topology=parent;   // Initial topology becomes the parent (root)
		int  nLeavesToBeInserted=6;
		// Main loop
		for (int i=0;i<nLeavesToBeInserted;i++){
			topology=generateChild(topology);
		}
		// Kept so mutation can compare it with the mutant when printing.
		original=topology;
		numberOfLeaves=3+nLeavesToBeInserted;
		System.out.println("Original topology = "+original);
		// mutation changes the static counters and deletableLeaves, so later calls see the state
		// it leaves.
		String newTop=mutation(topology,nLeavesToBeInserted);
		generateLengths();
		String tree=insertLengths(newTop);
		System.out.println("Tree = \n"+tree);
		tree=mutation(tree);
		System.out.println("Mutant tree = \n"+tree);
	}
}
