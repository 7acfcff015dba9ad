import java.util.Random;

public class TopoMutation4 { 
	/**Three-taxon binary tree  topology*/
	private static String seed = "((Aa,Ba),Ca)";
	private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
	private static int nextLeafIndex = 2;
	private static int nextIntNodeIndex = 0;
	private static int nAdditionalLeaves = 8;
	private static int numberOfLeaves;
	private static int nUndoRedo = 0;
	private static String presentLeaves = "ABC";
	private static String presentNodes = "a";
	private static String deletableLeaves = "";
	private static String reinsertingLeaves = "";
	private static String reinsertingNodes = "";
	private static int maxNumberOfLeaves = leaves.length();	
	private static int[] lengthsLeaves = new int[maxNumberOfLeaves];
	private static int[] lengthsInnerLinks = new int[maxNumberOfLeaves];
	private static Random r = new Random();
	private static int maxLength = 10;
	private static boolean print1 = false;
	private static boolean print2 = true;
	private static String original = "";
	private static double pGivenOrder = 1.0;
	private static double pReverseOrder = 0.0;
	private static double a = pGivenOrder + pReverseOrder;
	private static double pReverseSynth = 0.0;
	private static double pMutateOnlyLengths = 0.5;	
	private static double m = 0.5;
	
   
	
	/***delete method
	 *@param s the leaf to be deleted
	 *@param mother the string where to search and delete s*/ 
	public static String delete(String s, String mother) {
		String output = "";
		int l = mother.indexOf(s);
		// s must be one character that is present in mother, otherwise indexOf gives -1 and
		// substring throws.
		output = mother.substring(0, l) + mother.substring(l + 1);
		return output;}
	
	/**reverse method (for given leaves) 
	 * @param leaves the order of generation (input)
	 * @return the reverse order (output)*/
	public static String reverse(String leaves) {
		String reversed = "";
		int l = leaves.length();
		for (int i = l-1; i >= 0; i--) {
			String c = "" + leaves.charAt(i);
			reversed = reversed + c;
		}
		if (print1) {System.out.println("Reverse order = " + reversed);}
		// This seed assumes leaves is the full alphabet, so the first three in reversed order are
		// Z, Y and X.
		seed = "((Za,Ya),Xa)";
		if (print1) {System.out.println("seed = " + seed);}
		presentLeaves = "ZYX";		
		return reversed;
	}
	
	/**permuteOrder method
	 * @param leaves the order of generation*/
	public static String permuteOrder(String leaves) {
		if (print1) {System.out.println("original and permuted order = \n" + leaves);}
		String permuted = "";
		int l = leaves.length();
		int m = l;
		for (int i = 0; i < l; i++) {
			// Each drawn char is removed and m shrinks, so the draw has no repeats. This local m
			// hides the static m.
			int d = r.nextInt(m);
			String c ="" + leaves.charAt(d);
			leaves = delete(c, leaves);
			m--;
			permuted = permuted + c;
		}
		if (print1) {System.out.println(permuted);}
		String first = "" + permuted.charAt(0);
		String second = "" + permuted.charAt(1);
		String third = "" + permuted.charAt(2);
		seed = "((" +first + "a," +second + "a)," +third + "a)";
		if (print1) {System.out.println("seed = " + seed);}
		presentLeaves = first+second+third;
		return permuted;
	}
	
	/**charIsInternalNode method
	 * @param c the char
	 * @return true if c is an internal node*/
	private static boolean charIsInternalNode(char c) {
		String s = c + "";
		if (internalNodes.contains(s)) {return true;}
		return false;
	}
	
	
	/**simplify method
	 * @param newTree the input newick tree
	 * @return tree the same tree without the internal node labels*/
	private static String simplify (String newTree) {
		// For example, "((Aa,Ba),Ca)" becomes "((A,B),C)".
		String tree = "";
		int l = newTree.length();
		for (int i = 0; i < l; i++) {
			char c = newTree.charAt(i);
			boolean v = charIsInternalNode(c);
			if (!v) {tree = tree + c;}  
		}
		return tree;
		
	}
	
	
	/**useRule2 method
	 *@return newTree the tree at the extreme of I*/
	private static String useRule2(String seedTree, int i, char F, char N) {
		String newTree = "";
		char I = seedTree.charAt(i);
		if (print1) {System.out.println("i = " + i + " I = " + I);}
		String S = "";
		int counter = 0;
		String pl = "(";
		String pr = ")";
		int position = i;
		boolean go = true;
		while (go) {
			position--;
			String a = seedTree.charAt(position) + "";
			if (print1) {System.out.println("a = " + a + " p = " + pr);}	
			if ((a.equals(pr))) {
				counter++;
				S = a + S;
			} else {go = false;}	
		}
		if (print1) {System.out.println("counter = " + counter);}	
		// This walks left from the char before the last ')' and stops when the parentheses
		// balance, so S ends up holding the whole subtree that hangs on link I.
		while (counter > 0) {
			String a = seedTree.charAt(position) + "";
			if (a.equals(pr)) {counter++;}
			if (a.equals(pl)){counter--;}
			S = a + S;
			if (print1) {System.out.println("Subtree = " + S);}	
			position--;}
		String SnFni =S + I; 		
		// The subtree S keeps its own parentheses but not its label. For example, S = "(Ab,Db)", I
		// = 'a', F = 'E' and N = 'e' turn "(Ab,Db)a" into "((Ab,Db)e,Ee)a". The new leaf is always
		// placed after the comma.
		String replacement =  "(" + S + N + "," +  F + N + ")" + I;
		newTree = seedTree.replace(SnFni, replacement);
		return newTree;
	}
	
	
	
	/**generateChild method
	 * @return newTree the output tree
	 * @param seedTree the seed topology*/
	private static String generateChild(String seedTree) {
		nextLeafIndex ++;
		char nextLeaf = leaves.charAt(nextLeafIndex);
		presentLeaves = presentLeaves + nextLeaf;		
		nextIntNodeIndex ++;
		char nextIntNode = internalNodes.charAt(nextIntNodeIndex);
		presentNodes = presentNodes + nextIntNode;
		String link = "";
		String replacement = "";
		String newTree = "";
		int l = seedTree.length();
		/**Step 1. select a link at random*/
		int counter = 0;
		for (int i = 0; i < l; i++) {
			char I = seedTree.charAt(i);
			if (charIsInternalNode(I)) {counter++;}	
		}
		// Each internal-node letter marks one link, and the root carries no label, so it is never
		// picked. The seed has 3 links and each insertion adds 2, so after 8 insertions there are
		// 19.
		int k = r.nextInt(counter);
		counter = 0;
		for (int i = 0; i < l; i++) {
			char I = seedTree.charAt(i);
			if (charIsInternalNode(I)) {
				if (counter == k) {
					char a = seedTree.charAt(i - 1);
					if (a == ')') {
						newTree = useRule2(seedTree, i, nextLeaf, nextIntNode);
					} 
					else {
						link = "" + a + I;
						// A leaf link "Xn" is split into a new pair whose two children share the
						// new label N, while the parent link keeps I. For example, "Aa" with new
						// leaf D and label b becomes "(Ab,Db)a". This means a link string appears
						// only once, because leaf letters are unique.
						replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")" + I;
						newTree = seedTree.replace(link, replacement);	
					}
					if (print1) {System.out.println(newTree + " -> " + simplify(newTree));}	
					// Setting i to l ends the scan after the first match, so only one link is
					// split.
					i = l;
				}
				counter++;
			}
		}
		return newTree;
	}
	
	
	/**reinsertLeaf method
	 * @return newTree the output tree
	 * @param seedTree the seed topology*/
	private static String reinsertLeaf(String seedTree) {
		nextLeafIndex ++;
		char nextLeaf = reinsertingLeaves.charAt(nextLeafIndex);
		presentLeaves = presentLeaves + nextLeaf;		
		nextIntNodeIndex ++;
		char nextIntNode = reinsertingNodes.charAt(nextIntNodeIndex);
		presentNodes = presentNodes + nextIntNode;
		String link = "";
		String replacement = "";
		String newTree = "";
		int l = seedTree.length();
		/**Step 1. select a link at random*/
		int counter = 0;
		for (int i = 0; i < l; i++) {
			char I = seedTree.charAt(i);
			if (charIsInternalNode(I)) {counter++;}	
		}
		int k = r.nextInt(counter);
		counter = 0;
		for (int i = 0; i < l; i++) {
			char I = seedTree.charAt(i);
			if (charIsInternalNode(I)) {
				if (counter == k) {
					char a = seedTree.charAt(i - 1);
					if (a == ')') {
						newTree = useRule2(seedTree, i, nextLeaf, nextIntNode);
					} 
					else {
						link = "" + a + I;
						replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")" + I;
						newTree = seedTree.replace(link, replacement);	
					}
					if (print1) {System.out.println(newTree + " -> " + simplify(newTree));}	
					i = l;	
				}
				counter++;
			}
		}
		return newTree;
	}	
	
	
	
	/**    
	ANTIRULES 
	The order of the inputs is always (tree, positionLeaf, positionNode)   
	
	Antirule1
	tree = a(b(cd)) 
	F = c
	a = b
	I = d
	N = f
	S = c(df)b
	S(i) = cdb
	AN[fni] = (bf)d(cd)f
	A[i] = bd
	*/
	
	private static String antiRule1 (String tree, int positionLeaf, int positionNode) {

		if (print1) {System.out.println("AntiRule1");}
		/**determine the real strings*/
		int beginIndex = positionLeaf - 4;
		int endIndex = positionNode + 3;
		// This takes the 8-char pattern "(Xn,Fn)I". For example, in "(((Ab,Db)a,Ba),Ca)" with D at
		// 6 and b at 7, the substring (2,10) is "(Ab,Db)a", which is replaced by "Aa".
		String AnFni = tree.substring(beginIndex, endIndex);
		if (print1) {System.out.println("Anfni = " + AnFni);}	
		String Ai = tree.charAt(beginIndex+1) + "" + tree.charAt(endIndex-1);
		if (print1) {System.out.println("Ai = " + Ai);}	
		tree = tree.replace(AnFni, Ai);
		if (print1) {System.out.println("Output tree = \n" + tree);}	
		return tree;
	}
	
	
	/**
	Antirule2
	tree = a(b(cd)) 
	F = c
	a = b
	I = d
	N = f
	S = c(df)b
	S(i) = cdb
	SnFni = c(df)bi
	replacement = cdbi
	*/
	
	private static String antiRule2 (String tree, int positionLeaf, int positionNode) {
		if (print1) {System.out.println("AntiRule2");}
		String newTree = "";
		String a = "";
		String i = "";
		String pl = "(";
		String pr = ")";
		/**determine the real strings*/
		String leaf = tree.charAt(positionLeaf) + "";
		if (print1) {System.out.println("\nDeletion = "+ leaf);}
		String innerNode = tree.charAt(positionNode) + "";
		int firstPosition = tree.indexOf(innerNode); 
		// The root has no label, so for a pair right under the root, i stays empty and nothing
		// follows the ')'.
		if (positionNode + 2 < tree.length())
			{i = tree.charAt(positionNode+2) + "";}
		if (print1) {System.out.println("FirstPosition = "+ firstPosition + " i = " + i);}
		String S = "";
		int counter = 0;
		int position = firstPosition;
		boolean go = true;
		while (go) {
			position--;
			a = tree.charAt(position) + "";
			if (print1) {System.out.println("a = " + a + " p = " + pr);}	
			if ((a.equals(pr))) {
				counter++;
				S = a + S;
			} 	
			else {go = false;}	
		}
		if (print1) {System.out.println("counter = " + counter);}	
		while (counter > 0) {
			a = tree.charAt(position) + "";
			if (a.equals(pr)) {counter++;}
			if (a.equals(pl)){counter--;}
			S = a + S;
			if (print1) {System.out.println("Subtree = " + S);}	
			position--;}			
		String n = innerNode;		
		// This rebuilds "(S n,F n)i" from the sibling subtree S found before the first occurrence
		// of n. The whole pair collapses to S followed by the parent label.
		String SnFni = "(" + S + n + "," +  leaf + n + ")" + i;
		String Si = S + i;
		if (print1) {System.out.println("\nSnFni = " + SnFni + "\n Si = " + Si);}	
		newTree = tree.replace(SnFni, Si);
		if (print1) {System.out.println("Output tree = \n" + newTree);}		
		return newTree;
	}
	
	
	/**
	Antirule 3
	tree = a(b(cd)) 
	F = c
	a = b
	I = d
	N = f
	FnAni = c(gh)bd
	Ai = bd
	*/	
	private static String antiRule3 (String topo, int positionLeaf, int positionNode) {
		if (print1) {System.out.println("AntiRule3" + "\nInput topology = \n" + topo);}	
		int beginIndex = positionLeaf-1;
		int endIndex = positionNode + 6;
		// The leaf is the left child here. The pattern "(Fn,Xn)I" spans positionLeaf-1 to
		// positionNode+6 and is replaced by X followed by I.
		String FnAni = topo.substring(beginIndex, endIndex);
		if (print1) {System.out.println("FnAni = " + FnAni);}
		String Ai = topo.charAt(beginIndex+4) + "" + topo.charAt(endIndex-1);
		if (print1) {System.out.println("Ai = " + Ai);}		
		topo = topo.replace(FnAni, Ai);
		if (print1) {System.out.println("Output topology = \n" + topo);}	
		return topo;
	}
	
	
	/**
	Antirule 4
	tree = a(b(cd)) 
	F = c
	a = b
	I = d
	N = g
	S = e(fg)i
	strings = c(eg)ih(fg)ii
	
	
	*/

	private static String antiRule4 (String tree, int positionLeaf, int positionNode) {
		String newTree;
		String leaf = tree.charAt(positionLeaf) + "";
		String innerNode = tree.charAt(positionNode) + "";
		if (print1) {System.out.println("\nAntiRule4" + "\nLeaf to be deleted = " + leaf + " at position " + positionLeaf + "\nAccompanying node = " + innerNode + " at first position " + positionNode);}
		int positionNode2 = 0;
		String c = "";
		int l = tree.length();
		boolean go = true;
		// Only the first match after positionNode is kept. That match is the label after the
		// sibling subtree, because each label is shared by exactly one pair of siblings.
		for (int i = positionNode + 1; i < l; i++) {
			c = tree.charAt(i) + "";
			if (go) {
				if (c.equals(innerNode)) {
					positionNode2 = i;
					go = false;
					if (print1) {System.out.println("Second position of accompanying node = " + positionNode2 + " i = " + i);}
				}
			}	
		}
		int beginIndex = positionLeaf - 1;		
		int endIndex = positionNode2 + 2;
		String i = "";
		if (endIndex < tree.length()) {i = tree.charAt(endIndex) + "";}
		if (print1) {System.out.println("EndIndex = " + endIndex + " i = " + i);}	
		String FnSni = tree.substring(beginIndex, endIndex) + i;
		if (print1) {System.out.println("FnSni = " + FnSni);}	
		// Skipping "(Fn," at the start and "n)" at the end leaves the bare sibling subtree.
		String S = tree.substring(beginIndex+4, endIndex-2);//backbone "S" of this subtree
		if (print1) {System.out.println("S = " + S);}	
		String Si = S + i;	
		if (print1) {System.out.println("Si = " + Si);}	
		newTree = tree.replace(FnSni, Si);
		if (print1) {System.out.println("Output tree = \n" + newTree);}		
		return newTree;
	}
	
	
	
	private static String deleteLastLeaf(String tree) {
		// The newest leaf is always a right child and is never split later, so it still carries
		// the node created with it. This is why only antiRule1 and antiRule2 are needed here.
		String leaf = "" + leaves.charAt(nextLeafIndex);// new leaf to be deleted
		if (print1) {System.out.println("\nLeaf to be deleted = " + leaf);}
		String innerNode = "" +	internalNodes.charAt(nextIntNodeIndex);// associated inner node to be deleted
		if (print1)	{System.out.println("Accompanying inner  node = " + innerNode);}
		String newTree ="";
		int l = tree.length();	
		int positionLeaf = -1;
		int positionNode = -1;
		for (int i = 0; i < l; i++) {
			String c = tree.charAt(i) + "";
			if (c.equals(leaf)) {positionLeaf = i;}
			if (c.equals(innerNode)) {positionNode = i;}		
		}
		if (print1) {System.out.println("Position of " + leaf + " = " + positionLeaf);}
		if (print1) {System.out.println("Position of " + innerNode + " = " + positionNode);}

		int firstPosition = tree.indexOf(innerNode); 
		char a = tree.charAt(firstPosition - 1);
		if (a == ')') {newTree = antiRule2(tree, positionLeaf, positionNode);}
		else {newTree = antiRule1(tree, positionLeaf, positionNode);}
		// Stepping the indices back lets generateChild hand out the same letters again.
		nextLeafIndex--;
		nextIntNodeIndex--;
		return newTree;
	}	
	
	
	/**deleteRandomLeaf method. Each call randomly delete one leaf from the tree
	 * 
		ANTIRULES 
		The order of the inputs is always (tree, positionLeaf, positionNode)	
		
		Antirule1
		tree = a(b(cd)) 
		F = c
		a = b
		I = d
		N = f
		S = c(df)b
		S(i) = cdb
		AN[fni] = (bf)d(cd)f
		A[i] = bd
		
		Antirule2
		tree = a(b(cd)) 
		F = c
		a = b
		I = d
		N = f
		S = c(df)b
		S(i) = cdb
		SnFni = c(df)bi
		replacement = cdbi  
  
		Antirule 3
		tree = a(b(cd)) 
		F = c
		a = b
		I = d
		N = f
		FnAni = c(gh)bd
		Ai = bd
		
		Antirule 4
		
		tree = a(b(cd)) 
		F = c
		a = b
		I = d
		N = g
		S = e(fg)i
		strings = c(eg)ih(fg)ii
		
		
	*/

	private static String deleteRandomLeaf(String tree) {
		if (print1) {System.out.println("\nMethod deleteRandomLeaf\ntree = " + tree + "\ndeletableLeaves = " + deletableLeaves);}		
		int l = deletableLeaves.length();
		int position = r.nextInt(l);
		String leaf = deletableLeaves.charAt(position) + "";
		// The label right after a leaf is also the label of its sibling. Removing the leaf removes
		// that label, and the sibling takes over the parent's label.
		int nodeIndex = tree.indexOf(leaf) + 1;	
		String innerNode = tree.charAt(nodeIndex) + "";// associated inner node to be deleted
		deletableLeaves = delete(leaf, deletableLeaves);
		presentLeaves = delete(leaf, presentLeaves);
		reinsertingLeaves = reinsertingLeaves + leaf;
		reinsertingNodes = reinsertingNodes + innerNode;
		if (print1) {System.out.println("\nLeaf to be deleted = " + leaf + "\nReinserting leaves = " + reinsertingLeaves + "\nAccompanying inner  node = " + innerNode + "\nReinserting nodes = " + reinsertingNodes);}
		String newTree ="";
		l = tree.length();	
		int positionLeaf =tree.indexOf(leaf);
		int positionNode = positionLeaf +1;
		if (print1) {System.out.println("Position of " + leaf + " = " + positionLeaf);}
		if (print1) {System.out.println("Position of " + innerNode + " = " + positionNode);}
		String previousChar = tree.charAt(positionLeaf -1) + "";
		// A leaf is always preceded by ',' when it is a right child or '(' when it is a left
		// child. Rules 1 and 2 handle the right-child case and rules 3 and 4 handle the left-child
		// case.
		if (previousChar.equals(",")) {/**use Antirules 1 and 2*/
			if (print1) {System.out.println("Apply antiRules 1 and 2");}	
			int firstPosition = tree.indexOf(innerNode); 
			// The first occurrence of the label follows the left sibling. A ')' before it means
			// that sibling is a subtree.
			char a = tree.charAt(firstPosition - 1);
			if (a == ')') {newTree = antiRule2(tree, positionLeaf, positionNode);}
			else {newTree = antiRule1(tree, positionLeaf, positionNode);}
			nextLeafIndex--;
			nextIntNodeIndex--;
		}
		else {/**use Antirules 3 and 4*/
			if (print1) {System.out.println("Apply antiRules 3 and 4");}	
			int firstPosition = tree.indexOf(innerNode); 
			// The label is at positionLeaf+1, so +2 skips the comma and lands on the sibling's
			// first char, which is '(' for a subtree.
			char a = tree.charAt(firstPosition + 2);
			if (a == '(') {newTree = antiRule4(tree, positionLeaf, positionNode);}
			else {newTree = antiRule3(tree, positionLeaf, positionNode);}	
			nextLeafIndex--;
			nextIntNodeIndex--;
		}	
		if (print1) {System.out.println("Tree after deletion" + newTree);}
		return newTree;
	}	
	
	
	
	

	/**mutationRandomDeletion method
	 * @return tree the mutant topology*/
	public static String mutationRandomDeletion (String tree, int nAdditionalLeaves) {
		if (print1) {System.out.println("Some leaves are deleted AT RANDOM");}	
		
		for (int i = 0; i < nUndoRedo; i++) {tree = deleteRandomLeaf(tree);}
		// After the deletions, the pre-increment in reinsertLeaf must start at index 0 of
		// reinsertingLeaves and reinsertingNodes. The leaves then return in deletion order, each
		// with the label it lost, at random links.
		nextLeafIndex = -1;
		nextIntNodeIndex = -1;
		if (print1) {System.out.println("Deleted leaves are reinserted");}	
		for (int i = 0; i < nUndoRedo; i++) {tree = reinsertLeaf(tree);}	
		return tree;
	}	
	
	
	
	
	/**mutationOfTop method
	 * @return tree the mutant topology*/
	public static String mutationOfTop (String topology, int nAdditionalLeaves) {
		String mutant;
		original = topology;
		if (print1) {System.out.println("\nMethod mutationOfTop\nPresentLeaves =  "+presentLeaves);}
		// The first three leaves form the seed and are never deleted.
		deletableLeaves = presentLeaves.substring(3);
		if (nAdditionalLeaves == 1) {nUndoRedo = 1;}
		else {nUndoRedo = r.nextInt(nAdditionalLeaves-1)+1;}//this is the number of leaves that will be cut from the mother
		if (print1) {System.out.println("\nNumber of leaves to delete =  " + nUndoRedo);}
		double s = r.nextDouble();
		// Since nextDouble is never below 0.0, a pReverseSynth of 0.0 always sends control to the
		// random-deletion branch.
		if (s < pReverseSynth) {			
			if (print1) {System.out.println("Leaves are deleted in reverse order");}
			for (int i = 0; i < nUndoRedo; i++) {
				topology = deleteLastLeaf(topology);
				System.out.println(topology);
			}
			if (print1) {System.out.println("\nDeleted leaves are reinserted");}
			for (int i = 0; i < nUndoRedo; i++) {
				topology = generateChild(topology);
				}			
			}	
		    else {		
			    topology = mutationRandomDeletion(topology, nUndoRedo);
		    }
		mutant = topology;
		if (print1) {System.out.println("\nOriginal and mutant topologies = \n" + original + "\n" + mutant);}
		if (print1) {if (original.equals(mutant)) {System.out.println("Mutation made nothing");} 	
		    else {System.out.println("\nMutation worked");}}
		return mutant;
	}
	
	
	/**generateLengths method*/
	public static void generateLengths () {
		for (int i = 0; i < numberOfLeaves; i++) {
			// The lengths fall in 1 to maxLength-1, that is 1 to 9. Both arrays are indexed by
			// letter position in leaves and internalNodes.
			lengthsLeaves[i] = 1 + r.nextInt(maxLength - 1);
			lengthsInnerLinks[i] = 1 + r.nextInt(maxLength - 1);
		}
	}
	
	
	/**insertLengths method 
	 * @param treeLinkN the treeLinkN to which lengths will be added*/	
	public static String insertLengths (String treeLinkN) {	
		String thisChar = "";
		String newTree = "";	
		int m = treeLinkN.length();
		for (int i = 0; i< m; i++) {	
			thisChar = treeLinkN.charAt(i)+"";
			newTree = newTree +thisChar;
			if (print1) {System.out.println(newTree.length() + " " + newTree);}
			if (leaves.contains(thisChar)) {
				int k = leaves.indexOf(thisChar);
				double j = lengthsLeaves[k];
				// Because the length is a double, it prints as "A:3.0". decoderLengths floors it
				// back to an int.
				newTree = newTree + ":"+j;	
			}	
			if (internalNodes.contains(thisChar)) {
				int k = internalNodes.indexOf(thisChar);
				double j = lengthsInnerLinks[k];
				newTree = newTree + ":"+j;		
			}
		}
		return newTree;
	}
	
	
	/**deleteLengths method
	 * @param newTree the input newick tree
	 * @return tree the same tree without the length characters*/
	private static String deleteLengths (String newTree) {

		String tree = "";
		String numeric = ".:0123456789";
		int l = newTree.length();
		for (int i = 0; i < l; i++) {
			char c = newTree.charAt(i);
			String s = c + "";
			boolean v = numeric.contains(s);
			if (!v) {tree = tree + c;}  
		}
		return tree;
		
	}
	
	/**decoder of lengths method*/
	private static void decoderLengths (String tree) {
		if (print1) {System.out.println("Input tree at decoderLengths = \n " + tree );}	
		tree = tree.replaceAll(":", "");
		if (print1) {System.out.println("Input tree without : = \n " + tree );}	
		int n = tree.length();
		String thisChar = "";
		String nextChar = "";
		String numbers = ".0123456789";
		boolean leaf = false;
		boolean node = false;
		String Leaf = "";
		String numberLeaf="";
		String numberNode="";
		String Node = "";
		for (int i = 0; i< n; i++) {	
			thisChar = tree.charAt(i)+"";	
			if (i < n - 1) { nextChar = tree.charAt(i+1)+"";}
			if (leaves.contains(thisChar)) {leaf = true; Leaf = thisChar + "";}
			if (internalNodes.contains(thisChar)) {node = true; Node = thisChar + "";}
			// After ':' is stripped, a leaf reads as "A3.0b". Its digits end where the next char
			// is an internal-node letter.
			if (leaf & numbers.contains(thisChar)) {
				numberLeaf = numberLeaf + thisChar;
			}
			if (node & numbers.contains(thisChar)) {
				numberNode = numberNode + thisChar;
			}
			if (leaf & internalNodes.contains(nextChar)) {
				leaf = false;
				int j = leaves.indexOf(Leaf);
				if (print1) {System.out.println("Leaf = " + Leaf + " numberLeaf = " + numberLeaf);}
				// Every letter must be followed by a length, as insertLengths writes them. An
				// empty number would make this parse throw NumberFormatException.
				double f = new Double(numberLeaf);
				lengthsLeaves[j] = (int) Math.floor(f);
				numberLeaf="";
			}
			if (node & (!numbers.contains(nextChar))) {
				node = false;
				int j = internalNodes.indexOf(Node);
				if (print1) {System.out.println("Node = " + Node);}
				double f = new Double(numberNode);
				lengthsInnerLinks[j] = (int) Math.floor(f);
				numberNode="";
			}
		}

	}
	
	
	/**mutation of lengths method*/
	
	private static void mutateLengths() {
		double q;
		for (int k = 0; k < numberOfLeaves; k++) {
			q = r.nextDouble();
			if (q < m) {
				// Mutated lengths lie in 0 to maxLength-1, so unlike generateLengths they can be
				// 0.
				lengthsLeaves[k] = r.nextInt(maxLength);
			}
		}		
		// 11 leaves carry 9 labels, a to i, which is one seed label plus one per added leaf.
		for (int k = 0; k < numberOfLeaves-2; k++) {
			q = r.nextDouble();
			if (q < m) {
				lengthsInnerLinks[k] = r.nextInt(maxLength);
			}
		}
	}
	
	
		

	/**mutateTree method
	 * @return tree the mutant tree*/
	private static String mutateTree (String tree) {
		String topology = deleteLengths(tree);
		// The arrays are refilled from the tree's own lengths before mutateLengths runs. The
		// mutated lengths apply in both branches.
		decoderLengths(tree);
		mutateLengths();
		String mutantTree = "";
		double s = r.nextDouble();
		if (s < pMutateOnlyLengths) {
			if (print1) {System.out.println("\n====Mutation of lengths");}	
			mutantTree = insertLengths(topology);
			if (print1) {System.out.println("Input tree =  "+tree);}
			if (print1) {System.out.println("Topology =  "+topology);}
			if (print1) {System.out.println("Output tree= "+mutantTree);}
		}
		else {
			if (print1) {System.out.println("\n====Mutation of topology");}
			String mutantTopology = mutationOfTop(topology, nAdditionalLeaves);
			mutantTree = insertLengths(mutantTopology);
		}
		return mutantTree;
	}
	


	public static void main(String[] args) {
        
		double s = r.nextDouble();
		// These are cumulative thresholds. Below pGivenOrder the order is kept, below a it is
		// reversed, and otherwise it is permuted. With pGivenOrder at 1.0 the given order is
		// always kept.
		if (s < pGivenOrder) {;}
		else if (s < a) {leaves = reverse(leaves);}
		else {leaves = permuteOrder(leaves);}
		
		
/**Here we generate the original topology*/
		if (print1) {System.out.println("seed topology = \n" + seed + " -> " + simplify(seed));}
		String topology = seed;
		for (int i = 0; i < nAdditionalLeaves; i ++) {
			topology = generateChild(topology);
		}
		original = topology;
/**Here we add the lengths*/
		numberOfLeaves = 3 + nAdditionalLeaves;
		generateLengths();
		String originalTree = insertLengths(original);
/**Here we mutate the tree*/
		String mutantTree = mutateTree(originalTree);
		String mutantTopology  = simplify(deleteLengths(mutantTree));
		if (print2) {System.out.println("\nOriginal topology = \n" + simplify(original) + "\nMutant topology = \n" + mutantTopology);}
		if (print2) {System.out.println("\nOriginal tree = \n" + originalTree + "\nMutant tree = \n" + mutantTree);}
	}
}
