/*
 * Builds two random rooted trees over six leaves by inserting leaves one at a time into a
 * three-leaf seed, gives them random integer branch lengths, and swaps one randomly chosen pair of
 * subtrees that cover the same set of leaves. A tree is a string in which each uppercase leaf, and
 * some closing parentheses, are followed by a lowercase label for the branch above them, and
 * insertLengths writes ":" plus a length after each letter. main builds each tree, cuts it into
 * parenthesized subtrees, and reduces each subtree to sorted leaf and label strings; comparison
 * stores every pair with equal leaf strings in the shared hashtable. recombination then picks one
 * stored pair, swaps it in both trees, and makes lengths consistent through correction. All state
 * is in static fields (generation indices, length arrays, subtree arrays, hashtable), so main's
 * order of calls matters.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

/* SubTopol6 = a random tree built by successive addition of leaves. It also considers that it is allowable to swap similar subtrees even
 * if their metrics is different. The pair of subtrees to be swapped is chosen from a uniform distribution.
 */

public class SubTopol6 {
	/**
	 * Seed tree: leaves A, B, C each carry label a, so the first generateChild call picks among
	 * three occurrences of 'a', none of which follows ')'.
	 */
	private static String parent = "((Aa,Ba),Ca)"; // with internal nodes
    private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; // true leaves, not internal nodes
    private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
    /**
     * generateChild increments this before reading it, so the first inserted leaf is 'D'.
     */
    private static int nextLeafIndex = 2; // for first leaf, it starts one character after the last one
    private static int nextIntNodeIndex = 0; // for first links, it starts at the first character
    private static int nLeavesToBeInserted = 3; // number of inserted leaves for complete generation of a topology
    /**
     * 3 + 3 = 6 leaves, A to F; it also sizes both length arrays, which are indexed by a letter's
     * position in leaves or internalNodes.
     */
    private static int numberOfLeaves = 3 + nLeavesToBeInserted;   // at least 3, labelled as "ABC...", plus "n" leaves "ABC...N"
    private static int[] lengthsLeaves = new int[numberOfLeaves]; // corresponds to the lengths of leaves, first length corresponds to a leaf A
    private static int[] lengthsInnerLinks = new int [numberOfLeaves]; // corresponds to the lengths of links, first length = branch that "points" to the first leaf, a
    /**
     * Set by subtopologies to the number of subtrees it found; main copies it into m1 to size the
     * later arrays.
     */
    private static int counterSubtop=0; // counter of the subtrees found
    private static int m1=0; // number of subtrees in the  tree
    private static String presentLeaves = "ABC";
    private static String presentNodes = "a";
    private static Random r = new Random();
    private static int maxLength = 10; // initial max value of branch lengths
    private static String[] subtrees1;
    private static String[] subtrees2;
    private static String tree1;
    private static String tree2;
    private static String subTree1;
    private static String subTree2;
    private static String treeRec1; // recombinant tree
    private static String treeRec2; // recombinant tree
    /**
     * Filled only by comparison with keys 0, 1, 2, ..., one per pair of subtrees with equal leaf
     * sets; recombination relies on keys being this dense range.
     */
    private static Hashtable<Integer, String[]> hashtable = new Hashtable<Integer, String[]>(); //to store allowed recombinations of trees
    // if print1, all mehods print all steps
    // if print2, more selected methods
    // if print3, more selected methods
    private static boolean print1 = false; // debugging
    private static boolean print2 = false; // sinlge steps
    private static boolean print3 = true; // results only
    
    private static boolean charIsInternalNode(char c) {
    	String s = c+"";
    	if (internalNodes.contains(s)) return true;
    	else return false;
    }
    /**
     * Drops only the lowercase labels, e.g. "((Aa,Ba),Ca)" becomes "((A,B),C)".
     */
    private static String linkToNewick (String newTree) {
    	String tree = "";
    	char c;
    	int l = newTree.length();
    	for (int i=0; i<l; i++) {
    		c = newTree.charAt(i);
    		if (!charIsInternalNode(c)) {
    			tree = tree + c;
    		}
    	}
    	return tree;
    }
    
    /**
     * Keeps leaves, parentheses and commas, so labels and lengths go, e.g.
     * "(A:3.0b:5.0,D:2.0b:5.0)" becomes "(A,D)".
     */
    private static String simplify (String newTree) {
    	String topology = "";
    	String s;
    	String allowedChars = leaves + "(),";
    	int l = newTree.length();
    	for (int i=0; i<l; i++) {
    		s = newTree.charAt(i)+"";
    		if (allowedChars.contains(s)) {
    			topology = topology + s;
    		}
    	}
    	return topology;
    }
	
    /**
     * Handles a label at i that follows ')', i.e. the branch above a whole subtree: the subtree S
     * is found by walking left and gets a new sibling leaf F. Example: with i on the 'a' in
     * "((Ab,Db)a,Ba),Ca)", S is "(Ab,Db)" and the text becomes "(((Ab,Db)c,Ec)a,Ba),Ca)".
     */
    private static String useRule2(String parentTree, int i, char F, char N ) {
    	String newTree = "";
    	char I = parentTree.charAt(i);
    	if (print1) {
    		System.out.println("i = "+ i + " I = "+ I);
    	}
    	String S = "";
    	String a;
    	int counter = 0;
    	String pl = "(";
    	String pr = ")";
    	boolean go = true;
    	int position = i;
    	// closing parentheses directly before the internal node
    	while (go) {
    		position--;
    		a = parentTree.charAt(position)+"";
    		if (print1) {
    			System.out.println("a = "+ a + " p = "+ pr);
    		}
    	    if (a.equals(pr)) {
    	    	counter++;
    	    	S = a + S;
    	    }
    	    else go = false;
    	}
    	if (print1) {
    		System.out.println("counter = "+ counter);
    	}
    	// walk back until the subtree that ends at the internal node is closed
    		while (counter>0) {
        		a = parentTree.charAt(position)+"";
    	    	if (a.equals(pr)) {
    	    		counter++;
    	    	}
    	    	if (a.equals(pl)) {
    	    		counter--;
    	    	}
    	    	S = a + S;
    	    	if (print1) {
    	    		System.out.println("Subtree = "+ S);
    	    		}
    	    	position--;
       	}
    	    
    	String SnFni = S + I;
    	String replacement = "("+S+N+","+F+N+")"+I;
    		newTree = parentTree.replace(SnFni, replacement);
    	return newTree;
    }
    
    /**
     * Each call takes the next unused leaf and label, so it adds one leaf and one label. Every
     * occurrence of a label in the string counts as one candidate branch, and k selects one
     * uniformly.
     */
    private static String generateChild ( String parentTree) {
    	String newTree = "";
    	nextLeafIndex = nextLeafIndex + 1;
    	char nextLeaf = leaves.charAt(nextLeafIndex);
    	presentLeaves = presentLeaves + nextLeaf;
    	nextIntNodeIndex = nextIntNodeIndex + 1;
    	char nextIntNode = internalNodes.charAt(nextIntNodeIndex);
    	presentNodes = presentNodes + nextIntNode;
    	char I = 0;
    	char a;
    	String link = "";
    	String replacement = "";
    	int l = parentTree.length();
    	int counter = 0;
    	
    	for (int i=0; i<l; i++) {
    		I = parentTree.charAt(i);
    		if (charIsInternalNode(I)){
    			counter++;
    		}
    	}
    	
    	// Gives 0..counter-1; counter is at least 1 because the seed already has labels.
    	int k = r.nextInt(counter);
    	counter = 0;
    	for (int i=0; i<l; i++) {
    		I = parentTree.charAt(i);
    		if (charIsInternalNode(I)){
    			if (counter == k) {
    				// A label after a leaf is the leaf's own branch: with 'A', 'D', 'b', "Aa"
    				// becomes "(Ab,Db)a". A label after ')' sits above a subtree and goes to
    				// useRule2.
    				a = parentTree.charAt(i-1);
    				if (a == ')') {
    					newTree = useRule2 ( parentTree, i, nextLeaf, nextIntNode); //this is rule 2
    				}
    				else {
    					link = "" + a + I;
    					replacement = "("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I;
    					newTree = parentTree.replace(link,replacement);
    				}
    				if (print1) {
    					System.out.println(newTree+" -> "+linkToNewick(newTree));
    				}
    				// Stops the scan after the single insertion.
    				i = l;
    			}
    			counter++;
    		}
    	}
    	
    	return newTree;
    }
    
    private static void makeLengths() {
    	for (int i=0; i< numberOfLeaves; i++) {
    		// nextInt(9) gives 0..8, so every length is 1..9.
    		lengthsLeaves[i] = 1 + r.nextInt(maxLength-1);
    		lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1);
    	}
    }
    
    /**
     * Copies the tree and after each leaf or label appends ":" and its length, printed as a
     * double: with A=3 and b=5, "Ab," becomes "A:3.0b:5.0,". Parentheses and commas get nothing.
     */
    private static String insertLengths(String treeLinkN) {
    	String thisChar = "";
    	String newTree = "";
    	int m = treeLinkN.length();
    	for (int i=0; i<m; i++) {
    		thisChar = treeLinkN.charAt(i)+"";
    		newTree = newTree + thisChar;
    		if (print1) {
    			System.out.println(newTree.length()+" "+newTree);
    		}
    		if (leaves.contains(thisChar)) {
    			int k = leaves.indexOf(thisChar);
    			double j = lengthsLeaves[k];
    			newTree = newTree +":"+ j;
    		}
    		if (internalNodes.contains(thisChar)) {
    			int k = internalNodes.indexOf(thisChar);
    			double j = lengthsInnerLinks[k];
    			newTree = newTree +":"+ j;
    		}
    	}
    	return newTree;
    }
    
    /**
     * For each '(' from left to right, scans forward counting nesting to its matching ')' and
     * stores that text, without the label that may follow. The string starts with '(', so entry 0
     * is the whole tree; "((Aa,Ba),Ca)" gives "((Aa,Ba),Ca)" then "(Aa,Ba)". Slots past
     * counterSubtop stay null.
     */
    private static String[] subtopologies (String topology) { //selects subtrees (or subtopologies)
    	if (print1) {
    		System.out.println("\nSubtrees are found");
    	}
    	String Sub;
    	String a;
    	int counter = 0;
    	counterSubtop = 0;
    	String pl = "(";
    	String pr = ")";
    	int m = topology.length();
    	String[] subtopologies = new String[m]; // just to get the suficientl long array
        for (int i=0; i<m; i++) {
        	Sub = "";
        	a = topology.charAt(i)+"";
        	int position = i+1;
        	if (a.equals(pl)) {
        		counter++;
        		Sub = Sub + a;
        		while (counter>0) {
            		a = topology.charAt(position)+"";
        	    	if (a.equals(pl)) {
        	    		counter++;
        	    	}
        	    	if (a.equals(pr)) {
        	    		counter--;
        	    	}
        	    	Sub = Sub + a;
        	    	position++;
           	}
        		if (print2) {
                	System.out.println(Sub);
                }
        		subtopologies[counterSubtop]=Sub;
        		counterSubtop++;
        	}
        }
		return subtopologies;
    }
     
    /**
     * Resets both indices so each tree grows from the same seed with D, E, F and labels b, c, d.
     */
    private static String generateTopology() { //generates the onitial topology {{AB}C}
    	System.out.println("A random topology is generated");
    	if (print1) {
    		System.out.println("\n"+parent+" -> "+linkToNewick(parent));
    	}
        nextLeafIndex = 2; //reauires {{AB}C}
        nextIntNodeIndex = 0; //same
    	String topology = parent;
    	for (int i=0; i<nLeavesToBeInserted; i++) {
    		topology = generateChild (topology);
    	}
    	return topology;
    }
    
    /**
     * First pass pulls leaf letters in order of appearance; second pass rewrites them in
     * alphabetical order, so subtrees with the same leaf set give equal strings: "(C,(B,A))" gives
     * "CBA", then "ABC". Null entries stay null.
     */
    private static String[] leaves(int m, String[] subtop) { // the same code is used to list unordered and ordered set of leaves and internal nodes
    	if (print1) {
    		System.out.println("Leaves are found");
    	}
    	String[] myLeaves = new String [m];
        for (int i=0; i<m; i++) {
        	String s = subtop[i];
        	if (s != null) {
            	myLeaves[i]="";
            	int n = s.length();
            	for (int j=0; j<n;j++) {
    				String c = subtop[i].charAt(j)+"";
    				if (leaves.contains(c)) {
    					myLeaves[i]=myLeaves[i]+c;
    				}
    			}
            	if (print1) {
            		System.out.println(subtop[i]+" "+myLeaves[i]);
            	}
        	}
        }
        if (print1) {
        	System.out.println("Leaves are listed orderly");
        }
        for (int i=0; i<m; i++) {
        	String s = subtop[i];
        	if (s != null) {
        		s = myLeaves[i];
        		myLeaves[i] = "";
        		int n = leaves.length();
        		for (int j=0; j<n;j++) {
        			String c = leaves.charAt(j)+"";
        			if (s.contains(c)) {
        				myLeaves[i]= myLeaves[i] + c;
        			}
        		}
        		if (print1) {
        			System.out.println(subtop[i]+" "+myLeaves[i]);
        		}
        	}
        }
		return myLeaves;
    }
    
    /**
     * Same two passes for labels; digits in the input are ignored, and the second pass keeps each
     * label once, e.g. "(Aa,Ba)" gives "aa", then "a".
     */
    private static String[] inner(int m, String[] subtop) {
    	if (print1) {
    		System.out.println("\nInternal nodes are found");
    	}
    	String[] myNodes = new String [m];
        for (int i=0; i<m; i++) {
        	String s = subtop[i];
        	if (s != null) {
            	myNodes[i]="";
            	int n = s.length();
            	for (int j=0; j<n;j++) {
    				String c = subtop[i].charAt(j)+"";
    				if (internalNodes.contains(c)) {
    					myNodes[i]=myNodes[i]+c;
    				}
    			}
            	if (print1) {
            		System.out.println(subtop[i]+" "+myNodes[i]);
            	}
        	}
        }
        if (print1) {
        	System.out.println("Inner nodes are listed orderly");
        }
        for (int i=0; i<m; i++) {
        	String s = subtop[i];
        	if (s != null) {
        		s = myNodes[i];
        		myNodes[i] = "";
        		int n = internalNodes.length();
        		for (int j=0; j<n;j++) {
        			String c = internalNodes.charAt(j)+"";
        			if (s.contains(c)) {
        				myNodes[i]= myNodes[i] + c;
        			}
        		}
        		if (print1) {
        			System.out.println(subtop[i]+" "+myNodes[i]);
        		}
        	}
        }
		return myNodes;
    }
    
    /**
     * Tests each subtree of tree 1 against each of tree 2 from index 1, skipping entry 0, the
     * whole tree. Each pair with equal leaf strings is stored in the hashtable with its subtree
     * text from subtrees1 and subtrees2, labels and lengths included. The label comparison is only
     * printed and does not affect what is stored or returned.
     */
    private static boolean comparison(String[] Leaves1, String[] Leaves2, String[] Inner1, String[] Inner2) {
    	System.out.println("\nComparison of leaves and nodes");
    	Boolean printAll = false;
    	Boolean recAllowed = false;
    	int m = Leaves1.length;
    	int n = Leaves2.length;
    	Integer counter = 0;
    	for (int i=1; i<m; i++) {
    		for (int j=1; j<n; j++) {
    			if (Leaves1[i].equals(Leaves2[j])) {
    				subTree1 = subtrees1[i];
    				subTree2 = subtrees2[j];
    				recAllowed = true;
    				System.out.println("Sets of leaves are EQUAL "+i+"  "+Leaves1[i]+"  "+j+"  "+Leaves2[j]);
    				String[] val = {subTree1, subTree2};
    				hashtable.put(counter, val); // keys = counter and val = pair of subtrees
    				counter++;
    				if ( Inner1[i].equals(Inner2[j])) {
    					System.out.println("Sets of inner nodes are EQUAL "+i+"  "+Inner1[i]+"  "+j+"  "+Inner2[j]);
    				}
    				else { System.out.println("Sets of inner nodes are DIFFERENT "+i+"  "+Inner1[i]+"  "+j+"  "+Inner2[j]);}
    			}
    			else {
    				if (printAll) {
    					System.out.println("Sets of leaves are DIFFERENT "+i+"  "+Leaves1[i]+"  "+j+"  "+Leaves2[j]);
    				}
    			}
    		}
    	} 
    	return recAllowed;
    }
    
   /**
    * Strips ':', '.' and digits, which leaves the labelled topology that insertLengths expects.
    */
   private static String deleteLengths(String newTree) {
    	String tree = "";
    	char c;
    	String numeric = ".:0123456789";
    	String s;
    	int l = newTree.length();
    	for (int i=0; i<l; i++) {
    		c = newTree.charAt(i);
    		s = c + "";
    		if (!numeric.contains(s)) {
    			tree = tree + c;
    		}
    	}
    	return tree;
    }
   
   /**
    * Reads lengths from a tree string back into the arrays. After ':' is removed, "A3.0b5.0" is
    * read as: leaf digits collect until the next character is a label, which relies on every leaf
    * being followed by a label; label digits collect until the next character is not numeric.
    * Values are floored to int. A letter seen twice keeps the value read last.
    */
   private static void decoderLengths(String tree) {
	   if (print2) {
		   System.out.println("Input tree at decoverLengths = \n "+tree);
	   }
	   tree = tree.replaceAll(":","");
	   if (print2) {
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
   	for (int i=0; i<n; i++) {
   		thisChar = tree.charAt(i)+"";
   		if (i<n-1) {
   			nextChar = tree.charAt(i+1)+"";
   		}
   		if (leaves.contains(thisChar)) {
   			leaf = true;
   			Leaf = thisChar+ "";
   		}
   		if (internalNodes.contains(thisChar)) {
   			node = true;
   			Node = thisChar+ "";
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
   			if (print1) {
   				System.out.println("Leaf = "+Leaf+" numberLeaf = "+numberLeaf);
   			}
   			double f =new Double(numberLeaf);
   			lengthsLeaves[j]=(int) Math.floor(f);
			numberLeaf = "";
   		}
   		if (node & !numbers.contains(nextChar)) {
   			node = false;
   			int j = internalNodes.indexOf(Node);
   			if (print1) {
   				System.out.println("Node = "+Node);
   			}
   			double f =new Double(numberNode);
   			lengthsInnerLinks[j]=(int) Math.floor(f);
			numberNode = "";
   		} 
   	}
   }
      
    /**
     * Decode, strip, then reinsert, so every copy of a letter ends with one length, the last read:
     * a 'b' written 5.0 and later 2.0 becomes 2.0 in both places.
     */
    public static String correction (String tree) {
    	String newTree="";
    	decoderLengths(tree);
    	String topo = deleteLengths(tree);
    	newTree = insertLengths (topo);
    	return newTree;
    }
    
    /**
     * Counts the stored pairs and picks one uniformly; with no pairs nextInt(0) would throw, so
     * main calls this only when comparison returned true.
     */
    private static void recombination() {
    	// consists of selecting a pair of subtrees and produce the swapping
    	Enumeration<Integer> enumKey = hashtable.keys();
    	int counter = 0;
    	Integer key;
    	String[] val;
    	while(enumKey.hasMoreElements()) {
    		key = enumKey.nextElement();
    		val = hashtable.get(key);
    		if (print3) {
    			System.out.println("Hasthtable "+key+ "\n" +val[0]+"\n"+val[1]);
    		}
    		counter++;
    	}
    	
    	Integer election = r.nextInt(counter);
    	System.out.println("Selected pair = " + election);
    	
    	val = hashtable.get(election);
    	subTree1 = val[0];
    	subTree2 = val[1];
    	System.out.println("Recombinant subtrees \n"+ subTree1+"\n"+subTree2);
    	
    	// replace swaps every occurrence of the subtree text, and the other tree's lengths arrive
    	// with it, which correction then reconciles.
    	treeRec1 = tree1.replace(subTree1, subTree2);
    	treeRec1 = correction ( treeRec1 );
    	treeRec2 = tree2.replace(subTree2, subTree1);
    	treeRec2 = correction ( treeRec2 );
    	System.out.println("\nRecombination is allowed:\nOriginal trees \n"+ tree1 + "\n" + tree2 + "\nSwapping subtrees \n"+
    			subTree1+ "\n" + subTree2 + "\nRecombinant trees \n"+ treeRec1 + "\n" + treeRec2);
    	
    }
	
	public static void main(String[] args) {
		// first tree
		String topo1 = generateTopology();
		System.out.println(topo1+" -> "+linkToNewick(topo1));
		tree1 = insertLengths(topo1);
        // makeLengths runs again for tree 2 and overwrites the arrays, so tree 1's lengths survive
        // only in the tree1 string; correction therefore reads lengths from the strings.
        makeLengths();
        // This call writes the lengths just drawn by makeLengths.
        tree1 = insertLengths(topo1);
		if (print3) {
			System.out.println("\n Tree1 = "+tree1);
		}
		//find all "sub-topologies"
        m1 = topo1.length();
        subtrees1 = new String[m1];
    	// Returns a new array and sets counterSubtop, so m1 next becomes the subtree count and the
    	// arrays that follow have no null entries.
    	subtrees1 = subtopologies (tree1);
    	m1=counterSubtop;
    	String[] subtopologies1 = new String[m1];
    	for (int i=0; i<m1; i++) {
    		subtopologies1[i] = simplify(subtrees1[i]);
    	}
    	System.out.println();
    	String[] Leaves1 = new String[m1];
    	// Leaves come from the simplified text, labels from the text that still has lengths.
    	Leaves1 = leaves(m1, subtopologies1);
    	String[] Inner1 = new String[m1];
    	Inner1 = inner(m1, subtrees1);
    	System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");
    	for (int i=0; i<m1; i++) {
    		if (subtopologies1[i] != null) {
    			System.out.println(i+"   "+subtrees1[i]+"   "+subtopologies1[i]+"   "+Leaves1[i]+"   "+Inner1[i]);
    		}
    	}
    	System.out.println();
    	
		//another topo
		String topo2 = generateTopology();
		System.out.println(topo2+" -> "+linkToNewick(topo2));
		tree2 = insertLengths(topo2);
        makeLengths();
        tree2 = insertLengths(topo2);
		if (print3) {
			System.out.println("\n Tree2 = "+tree2);
		}
		//find all "sub-topologies" in topo2
        m1 = topo2.length();
        subtrees2 = new String[m1];
    	subtrees2 = subtopologies (tree2);
    	m1=counterSubtop;
    	String[] subtopologies2 = new String[m1];
    	for (int i=0; i<m1; i++) {
    		subtopologies2[i] = simplify(subtrees2[i]);
    	}
    	System.out.println();
    	String[] Leaves2 = new String[m1];
    	Leaves2 = leaves(m1, subtopologies2);
    	String[] Inner2 = new String[m1];
    	Inner2 = inner(m1, subtrees2);
    	System.out.println("\nSubtopologies, Leaves, Inner nodes");
    	for (int i=0; i<m1; i++) {
    		if (subtopologies2[i] != null) {
    			System.out.println(i+"   "+subtrees2[i]+"   "+subtopologies2[i]+"   "+Leaves2[i]+"   "+Inner2[i]);
    		}
    	}
    	// comparison reads subtrees1 and subtrees2, so both trees must be cut into subtrees before
    	// this call.
    	boolean recAllowed = comparison(Leaves1, Leaves2, Inner1, Inner2);
    	if (recAllowed) {
    		recombination ();
    	}
    	else {
    		System.out.println("Recombination is not allowed");
    	}
   }
}
