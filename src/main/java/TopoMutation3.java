import java.util.Random;

/**
 * TopoMutation3
 * Generates a (largish, given by nAdditionalLeaves) random topology
 * Deletes a few random leaves
 * Re-inserts them 
 * Nice screen outputs, you can turn them off if you prefer
 * Produces the original topology and mutant one
 */
public class TopoMutation3 {
    /**
     * Tree strings use a fixed one-character layout. Each leaf is an uppercase letter followed
     * directly by its lowercase node label, and a label may also follow a closing parenthesis.
     * Every index offset in the rules below depends on this layout. Simplified, this seed reads
     * ((A,B),C).
     */
    private static String seed = "((Aa,Ba),Ca)";
    private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
    /**
     * This starts at 2 because the seed holds positions 0 to 2 and generateChild increments before
     * reading, so the first added leaf is leaves.charAt(3). With 26 letters, at most 23 leaves can
     * be added before charAt throws.
     */
    private static int nextLeafIndex = 2;//Index of the next leaf
    /**
     * The seed already uses 'a', so after the increment the first new label is 'b'.
     */
    private static int nextIntNodeIndex = 0;//Index of the next node
    private static int nAdditionalLeaves = 3;
    /*As we will start with 3 leaves, total number of leaves 
     * will be nAdditionalLeaves+3 */
    private static int nUndoRedo = 0;/*The number of leaves to be deleted*/
    /**
     * This must match the seed. reverse and permuteOrder reset both together, and mutation treats
     * everything after the first three characters as deletable.
     */
    private static String presentLeaves = "ABC";
    private static String presentNodes = "a";
    private static String deletableLeaves = "";/*The current leaves which we
     can delete (the leaves added after the seed topology).*/
    private static String reinsertingLeaves = "";/*Leaves which are delete 
    and eventually reinserted (at RANDOM) in the growing process*/
    private static String reinsertingNodes = "";
    /**
     * Methods read and advance these static fields, so results depend on call order. Only
     * mutationRandomDeletion resets the indexes.
     */
    private static Random random = new Random();
    private static boolean print1 = false;
    private static boolean antiRule4 = false;
    private static String original = "";
    
    /**
     * This removes only the first occurrence and assumes removed is one character long. If it is
     * absent, indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static String delete(String removed, String mother) {
        String output = "";  
        int n   = mother.indexOf(removed);   
        output  = mother.substring(0, n) + mother.substring(n+1);
        return output;
    } 
    /**
     * Reverses the order of the leaves and resets the seed topology
     * to the reversed order
     * @param leaves
     * @return reversed string
     */
    public static String reverse(String leaves) {
        String reversed = "";
        String charStr;
        char ch;
        int length = leaves.length();
        for(int i = length-1; i>=0; i--) {
            ch = leaves.charAt(i);//Find leaf i
            charStr = ch + "";//Convert character to a string
            //Append leaf at the end of string reversed
            reversed = reversed + charStr;
        }
        if(print1) {
            System.out.println("Reverse order = " + reversed);
        }
        // The seed and presentLeaves are fixed to Z, Y, X, which match the returned order only
        // when leaves is the full alphabet A to Z.
        seed = "((Za,Ya),Xa)";
        if(print1) {
            System.out.println("seed = " + seed);
        } 
        //Reset presentLeaves
        presentLeaves = "ZYX";
        return reversed;
    }//End method
    /**
     * Permutes the order of the leaves at random and builds the seed
     * topology from the first three leaves of the permuted order
     * @param leaves
     * @return permuted string
     */
    public static String permuteOrder(String leaves) {
        if(print1) {
            System.out.println("original and permuted order = \n" + leaves);
        }
        int i = 0;
        String permuted = "";
        char ch;
        String charStr = "";
        String first = "";
        String second = "";
        String third = "";
        int length = leaves.length();
        int expInt = length;//Used below
        int randInt;//Used below
        // Each pass takes one letter uniformly from those not yet taken, so every ordering is
        // equally likely. delete relies on the letters being distinct.
        for(i=0; i<length; i++) {
            //Choose a random number to identify a letter
            randInt = random.nextInt(expInt);
            ch = leaves.charAt(randInt);//Find leaf identified by randInt
            charStr = ch + "";//Convert character to a string
            leaves = delete(charStr, leaves);/*Delete this leaf from 
            current string*/
            expInt--;
            /*The string permuted now has an additional letter which is 
            included at the end of the string */
            permuted = permuted + charStr;
        }//End loop
        if(print1) {
            System.out.println(permuted);
        }
        //Take the first three letters of permuted
        first = permuted.charAt(0) + "";
        second = permuted.charAt(1) + "";
        third = permuted.charAt(2) + "";
        seed = "((" + first + "a," + second + "a)," + third + "a)";
        if(print1) {
           System.out.println("seed = " + seed);
        }
        //Reset presentLeaves
        presentLeaves = first + second + third;  
        return permuted; 
    }//End method
    private static boolean charIsInternalNode(char ch) {
        String str = "" + ch;
        if(internalNodes.contains(str)) return true;
        else return false;
    }
    /**
     * Simplifies a topology writing, omitting node labels
     * @param newTree
     * @return tree=simplified out newTree
     */
    private static String simplify(String newTree) {
        // This drops every lowercase label and keeps parentheses, commas and leaves. Example:
        // "((Aa,Ba),Ca)" becomes "((A,B),C)".
        String tree = "";
        int length = newTree.length();
        char ch;
        for(int i=0; i<length; i++) {
            //Look at each character in incoming tree
            ch = newTree.charAt(i);
            if(charIsInternalNode(ch)) {/*If this char is an inner node,
               do not accept it in simplified output string tree*/
            }
            else {/*If this char is not an inner node, then it is 
                either a left parenthesis, or a right parenthesis or a leaf*/
                tree = tree + ch;
            }
            //Continue with next character i
        }//End loop
        return tree;
    }//End method
    /**
     * Implements rule 2 in the growth of trees algorithm 
     * (needed to generate children)
     * @param seedTree
     * @param i 
     * @param leafChar
     * @param nodeChar
     * @return newTree=the modified tree
     */
    private static String useRule2(String seedTree,int i,char leafChar, 
            char nodeChar) {
        // This is called only when the label at i follows ')'. It finds the whole subtree S that
        // ends just before i and pairs it with the new leaf under the new label. Example: in
        // "(((Ab,Db)a,Ba),Ca)", with i at the 'a' after ")", S is "(Ab,Db)", and "(Ab,Db)a"
        // becomes "((Ab,Db)c,Ec)a" for leaf E and label c.
        String newTree = "";
        char node = seedTree.charAt(i);
        if(print1) {
            System.out.println("i = " + i + " I = " + node);
        }
        String S = "";
        int counter = 0;
        String  pl = "(";
        String pr = ")";
        int position = i;
        String token;
        boolean go = true;
        // This counts the run of ')' directly left of i, so counter is at least 1. The loop stops
        // with position on the first character that is not ')' and does not add that character to
        // S.
        while(go) {
            position--; 
            token = seedTree.charAt(position) + "";
            
            if(print1) {
                System.out.println("a = " + token + " p = " + pr);
            }
            if(token.equals(pr)) {
                counter++;
                S = token + S;  
            } else {
                //Stop the search and exit loop
                go = false;
            }
        }//End while loop
        if(print1) {
            System.out.println("counter = " + counter);
        }
        //Go down the string seedTree
        while(counter>0) {
            token = seedTree.charAt(position) + "";
            if(token.equals(")")) counter++;/*Upward,we sum ) to counter, thus
                unfinished business increases*/
            if(token.equals("(")) counter--;//We substract (
            S = token + S; 
            if(print1) {
                System.out.println("Subtree = " + S);
            }
            position--;/*Implement position downward (xe behind i)
            as we are still in the vicinity of i*/
        }//End go Down
        /*This is the place to construct leaf a  generation 
        and all the necessary nodes*/
        String SnFni = S + node;
        //Link between branch and leaf
        String link = "(" + S + nodeChar + "," + leafChar + nodeChar + ")" +
                node;
        // String.replace substitutes every match in the tree, not only the one at i.
        newTree = seedTree.replace(SnFni, link);
        return newTree;
    }//End use Rule2
    /**
     * Generate a grown out tree considering the next leaf
     * 
     * @param seedTree
     * @return new tree
     */
    private static String generateChild(String seedTree) {
        //1. Obtain the next leaf name and the next node name
        nextLeafIndex++;//Index of the next leaf 
        // The indexes are read after being incremented, so the three seed leaves are never drawn
        // again. leaves is in the permuted or reversed order whenever main changed it.
        char nextLeaf = leaves.charAt(nextLeafIndex);
        presentLeaves = presentLeaves + nextLeaf;
        //Index of the next node 
        nextIntNodeIndex++;
        char nextIntNode = internalNodes.charAt(nextIntNodeIndex);
        presentNodes = presentNodes + nextIntNode;
        /*2. Consider that the next leaf together with leaf n makes 
         up the next branch with the next internal node between these*/
        //2.1 Scan for inner nodes in seedTree
        String link = "";/*this will be the replacement in original tree, 
        identifiying next leaf n and the next internal node 
        as a new branch*/
        String replacement = "";//this will be the branch inserted in the tree
        String newTree = "";//The topology after insertion of new branch
        int length = seedTree.length();
        char ch;
        String charStr;
        char before;
        int counter = 0;
        //Variable to examine number of inner nodes
        for(int i=0; i<length; i++) {
            ch = seedTree.charAt(i);
            if(charIsInternalNode(ch)) {
                //ch is an inner node
                counter++;
            }
        }//End loop.
        //Choose an occurrence of an inner node at random
        int k = random.nextInt(counter);//chosen occurrence number
        //Go back to the replacement phase
        counter = 0;//Reset counter
        // k counts label occurrences, not distinct labels, so a label that appears twice is twice
        // as likely to be chosen. counter is at least 1 because every tree holds a label.
        for(int i=0; i<length; i++) {
            ch = seedTree.charAt(i);
            charStr = ch + "";
            if(charIsInternalNode(ch)) {
                //ch is an inner node
                if(counter==k) {
                    //Implement changes at this position
                    before = seedTree.charAt(i-1);
                    // charAt(i-1) is in range because every tree begins with '('. Rule 1 example:
                    // choosing the 'a' after A in "((Aa,Ba),Ca)", with leaf D and label b,
                    // replaces "Aa" with "(Ab,Db)a".
                    if(before==')') {
                        /*Rule 2 applies, re-organise existing cluster 
                         *when generating next leaf*/
                        newTree = useRule2(seedTree,i,nextLeaf,nextIntNode);
                    } else {
                        //before is n
                        link = "" + before + ch;
                        /*build replacement string: a new branch with 
                         next leaf and one new node*/
                        replacement = "(" + before + nextIntNode +
                         "," + nextLeaf + nextIntNode + ")" + charStr;
                        //Replace for new string=tree
                        newTree = seedTree.replace(link, replacement);
                    }
                    if(print1) {
                        System.out.println(newTree + " -> " + simplify(newTree));
                    }
                    //Break, no need to look further
                    i=length;
                }//End if
                counter++;/*Each time you copy, you increase 
                the corresponding counter for inner nodes*/
            }//End if ch is an inner node
        }//End loop replacement
        return newTree;
    }//End method
    /**
     * We assume that the tree is not a seed tree
     * Generate a grown out tree re-inserting the needed leaves
     * Practically like generateChild, but taking leaves/nodes 
     * from the reserves
     * @param seedTree
     * @return the grown out tree
     */
    private static String reinsertLeaf(String seedTree) {
        //1. Obtain the next leaf name and the next node name
        nextLeafIndex++;/*Index of the next leaf 
        we know it well in advance*/
        /*Choose the next reinserting leaf from the reinsertingLeaves 
         * beginning from the first*/
        char nextLeaf = reinsertingLeaves.charAt(nextLeafIndex);
        // The caller must first set both indexes to -1. The leaves then come back in deletion
        // order, each with the label recorded beside it when it was deleted, at a position chosen
        // the same way as in generateChild. Calling this more times than leaves were deleted runs
        // past the reserves, and charAt throws.
        presentLeaves = presentLeaves + nextLeaf;
        //Index of the next node 
        nextIntNodeIndex++;
        char nextIntNode = reinsertingNodes.charAt(nextIntNodeIndex);
        presentNodes = presentNodes + nextIntNode;
        /*2. Consider that the next leaf together with leaf n makes 
         up the next branch with the next internal node between these*/
        //2.1 Scan for inner nodes in seedTree
        String link = "";/*link is a replacement in the original tree 
        having the removed previous node n and its accompanying node n+1*/
        String replacement = "";//this will be the branch inserted in the tree
        String newTree = "";//The topology after insertion of new branch
        int length = seedTree.length();
        char ch;
        String charStr;
        char before;
        int counter = 0;
        //Variable to examine number of inner nodes
        for(int i=0; i<length; i++) {//Look for each character in seedTree
            ch = seedTree.charAt(i);
            if(charIsInternalNode(ch)) {
                //ch is an inner node
                counter++;
            }
        }//End loop.
        //Choose an occurrence of an inner node at random
        int k = random.nextInt(counter);//chosen occurrence number
        //Go back to the replacement phase
        counter = 0;//Reset counter
        for(int i=0; i<length; i++) {
            ch = seedTree.charAt(i);
            charStr = ch + "";
            if(charIsInternalNode(ch)) {
                //ch is an inner node
                if(counter==k) {                   
                    //Implement changes at this position
                    before = seedTree.charAt(i-1);
                    if(before==')') {
                        /*Rule 2 applies, re-organise existing cluster 
                         *when generating next leaf*/
                        newTree = useRule2(seedTree,i,nextLeaf,nextIntNode);
                    } else {
                        //before is n
                        link = "" + before + ch;
                        /*build replacement string: a new branch with 
                         next leaf and one new node*/
                        replacement = "(" + before + nextIntNode +
                         "," + nextLeaf + nextIntNode + ")" + charStr;
                        //Replace for new string=tree
                        newTree = seedTree.replace(link, replacement);
                    }
                    if(print1) {
                        System.out.println(newTree + " -> " + simplify(newTree));
                    }
                    //Break, no need to look further
                    i=length;
                }//End if
                counter++;/*Each time you copy, you increase 
                the corresponding counter for inner nodes*/
            }//End if ch is an inner node
        }//End loop replacement
        return newTree;
    }//End method
    
    /**
     * antiRule1 is applied when the first occurrence of the
     * accompanying node is not preceeded by a right parenthesis
     * @param tree
     * @param positionLeaf
     * @param positionNode
     * @return tree=updated tree after applying antiRule1
     */
    private static String antiRule1(String tree, int positionLeaf, 
            int positionNode) {
        // This undoes rule 1 for a leaf L that is second in "(Xn,Ln)y". positionLeaf-4 is the '('
        // and positionNode+3 is just past y, so the cut keeps X and y. Example: deleting D with
        // label b in "(((Ab,Db)a,Ba),Ca)" cuts "(Ab,Db)a" and puts back "Aa".
        if(print1) {
            System.out.println("AntiRule1");
        }
        String  FnAni = "";
        String Ai = "";
        int beginIndex = positionLeaf-4;
        int endIndex = positionNode+3;
        //Snip out the substring to be deleted
        FnAni = tree.substring(beginIndex, endIndex);
        if(print1) {
            System.out.println("Anfni = " + FnAni);
        }
        /*Build substring to replace FnAni*/
        //Ai is the pruned node
        Ai = "" + tree.charAt(beginIndex+1) + tree.charAt(endIndex-1);
        if(print1) {
            System.out.println("Ai = " + Ai);
        }
        tree = tree.replace(FnAni, Ai);
        if(print1) {
            System.out.println("Output tree = \n" + tree);
        }
        return tree; 
    }//End antiRule1
    
    /**
     * antiRule2 is applied when the first occurrence of the
     * accompanying node is preceeded by a right parenthesis
     * @param tree
     * @param positionLeaf
     * @param positionNode
     * @return newTree=updated tree after applying antiRule2
     */
    private static String antiRule2(String tree, int positionLeaf, 
            int positionNode) {
        // This undoes rule 2 for a leaf L that is second in "(Sn,Ln)i", where S is a subtree and
        // the first occurrence of n sits right after S. S is found from that occurrence with the
        // same backward scan as in useRule2. i is the character two past positionNode, and it is
        // empty at the end of the tree. Example: deleting E with label c turns "((Ab,Db)c,Ec)a"
        // into "(Ab,Db)a".
        if(print1) {
            System.out.println("AntiRule2");
        }
        /**
        *FIRST PART, REMOVING THE DESIRED BRANCH
        */
        String leaf = tree.charAt(positionLeaf) + "";
        if(print1) {
            System.out.println("\nDeletion = " + leaf);
        }       
        String innerNode = tree.charAt(positionNode) + "";
        int v = tree.indexOf(innerNode);
        String SnFni = "";
        String Si = "";
        String newTree = "";
        String  i = "";
        if(positionNode+2<tree.length()) {
            i = tree.charAt(positionNode+2) + "";
        }
        if(print1) {
            System.out.println("FirstPosition = " + v + " i = " + i);
        }
        String S = "";
        int counter = 0;
        String  pl = "(";
        String pr = ")";
        int position = v;
        String a;
        boolean go = true;
        while(go) {
            position--; 
            a = tree.charAt(position) + "";
            
            if(print1) {
                System.out.println("a = " + a + " p = " + pr);
            }
            if(a.equals(pr)) {
                counter++;
                S = a + S;  
            } else {
                //Stop the search and exit loop
                go = false;
            }
        }//End while loop
        if(print1) {
            System.out.println("counter = " + counter);
        }
        //Go down the string S
        while(counter>0) {
            a = tree.charAt(position) + "";
            if(a.equals(")")) counter++;/*Upward,we sum ) to counter, thus
            unfinished business increases*/
            if(a.equals("(")) counter--;//We substract (
            S = a + S; 
            if(print1) {
                System.out.println("Subtree = " + S);
            }
            position--;//Implement position downward
        }//End go Down
        String SixtY = S;
        String node = innerNode;
        SnFni = "(" + SixtY + node + "," + leaf + node + ")" + i;
        Si = S + i;
        if(print1) {
            System.out.println("\nSnFni = " + SnFni + "\n Si = " + Si);
        }
        newTree = tree.replace(SnFni, Si);
        if(print1) {
            System.out.println("Output tree = \n" + newTree);
        }
        
        return newTree;
    }//End antiRule2
    /**
     * antiRule3 is applied when the deleted leaf is in the 
     * second position of a two leaf reverse ladder
     * @param topo
     * @param positionLeaf
     * @param positionNode
     * @return topo=the modified topology
     */
    private static String antiRule3(String topo, int positionLeaf, int positionNode) {
        // This handles a deleted leaf L that is first in "(Ln,Mn)y", where M is a single leaf. The
        // eight characters from the '(' before L through y become "My". Example: "(Dc,Ec)b"
        // becomes "Eb".
        if(print1) {
            System.out.println("AntiRule3\nInput topology = \n" + topo);
        } 
        /**
        *FIRST PART, REMOVING THE DESIRED BRANCH
        */
        String  FnAni = "";
        String Ai = "";
        int beginIndex = positionLeaf-1;
        int endIndex = positionNode+6;
        //Snip out the substring to be deleted
        FnAni = topo.substring(beginIndex, endIndex);
        if(print1) {
            System.out.println("FnAni = " + FnAni);
        } 
        /*Build substring to replace FnAni*/
        //Ai is the pruned node
        /*The constants 4 and 1 are related to the present form of
        leaf ladders*/
        Ai = topo.charAt(beginIndex+4) + "" + topo.charAt(endIndex-1) + "";
        if(print1) {
            System.out.println("Ai = " + Ai);
        }
        topo = topo.replace(FnAni, Ai);
        if(print1) {
            System.out.println("Output topology = \n" + topo);
        }
        return topo; 
    }//End antiRule3
    /**
     * antiRule4 is applied is partner to antiRule3,
     * deleting the first leaf
     * in a 2-leaf reverse ladder composed by nodes
     * @param tree
     * @param positionLeaf
     * @param positionNode
     * @return newTree=modified topology
     */
    private static String antiRule4(String tree, int positionLeaf, int positionNode) {
        /**
        *FIRST PART, REMOVING THE DESIRED BRANCH
        */
        String leaf = tree.charAt(positionLeaf) + "";
        // This handles a deleted leaf L that is first in "(Ln,(...)n)i", where the partner is a
        // subtree. positionNode2 is the next occurrence of n, the one that closes the pair, and i
        // is the character after its ')'. Example: "(Dc,(Ed,Fd)c)b" becomes "(Ed,Fd)b".
        String innerNode = tree.charAt(positionNode) + "";
        if(print1) {
            System.out.println("\nAntiRule4" +
                    "\nLeaf to be deleted = " + leaf + 
                    " at position " + positionLeaf +
                    "\nAccompanying node = " + innerNode +
                    " at first position " + positionNode);
        }
        String  FnSni = "";
        String S = "";
        int positionNode2 = 0;//Second position of node
        int length = tree.length();//Length of original tree
        //The endIndex is 2 characters after 
        //second position accompanying node
        int endIndex;
        String Si = "";
        String i = "";
        boolean go = true;
        String newTree = "";
        char ch;
        String charStr = "";
        // The go flag keeps the first match after positionNode. Later matches are ignored even
        // though the loop runs to the end.
        for(int v=positionNode+1; v<length; v++) {
            ch = tree.charAt(v);
            charStr = ch + "";/*Convert character to string*/
            if(go && charStr.equals(innerNode)) {
                positionNode2 = v;
                go = false;
                if(print1) {
                    System.out.println("Second position of accompanying node = " + 
                            positionNode2 + " i = " + v);
                }
            }
        }//End loop
        int beginIndex = positionLeaf-1;
        endIndex = positionNode2+2;
        if(endIndex<tree.length()) i = tree.charAt(endIndex) + "";
        if(print1) {
            System.out.println("EndIndex = " + endIndex + " i = " + i);
        }
        // The substring stops before endIndex, so i is appended to include the label. When
        // endIndex equals the tree length, i is empty and nothing is added.
        FnSni = tree.substring(beginIndex, endIndex) + i;
        if(print1) {
            System.out.println("FnSni = " + FnSni);
        }
        /*From beginIndex+4 to endIndex-2, it contains S*/
        S = tree.substring(beginIndex+4, endIndex-2);
        if (print1) {
            System.out.println("S = " + S);
        }
        Si = S + i;
        if(print1) {
            System.out.println("Si = " + Si);
        }
        newTree = tree.replace(FnSni, Si);
        if(print1) {
            System.out.println("Output tree = \n" + newTree);
        }        
        return newTree;
    }//End antiRule4
    /**
     * Delete a leaf, and undertake the necessary 
     * antiRules to deal with the inner nodes
     * @param tree
     * @return tree
     */
    private static String deleteLastLeaf(String tree) {
        //Identify the leaf to be deleted
        String leaf = leaves.charAt(nextLeafIndex) + "";
        // This removes the leaf most recently handed out by generateChild, as named by the current
        // indexes. It only chooses between antiRule1 and antiRule2, which handle a leaf that is
        // second in its pair. The loop keeps the last occurrence of the leaf and of the label.
        // Decrementing both indexes lets the next generateChild hand out the same leaf and label
        // again.
        if(print1) {
            System.out.println("\nLeaf to be deleted = " + leaf);
        }
        //Identify the node that acompanies the leaf to be deleted    
        String innerNode = internalNodes.charAt(nextIntNodeIndex) + "";
        if(print1) {
            System.out.println("Accompanying inner  node = " + innerNode);
        }
        String newTree = "";
        int positionLeaf;//Position of leaf to be deleted in tree
        int positionNode;//Position of inner node in tree
        int length = tree.length();
        char ch;
        String charStr;
        positionLeaf = -1;
        positionNode = -1;
        for(int i=0; i<length; i++) {
            ch = tree.charAt(i);
            charStr  = ch + "";/*Convert character to string*/
            if(charStr.equals(leaf)) {
                positionLeaf = i;/*Position of leaf which we wish to delete 
                found*/
            }
            if(charStr.equals(innerNode)) {
                positionNode = i;/*Position of accompanying node 
                found*/
            }
        }//End loop to find leaf position       
        if(print1) {
            System.out.println("Position of " + leaf + " = " + 
                    positionLeaf);
        }
        if(print1) {
            System.out.println("Position of " + innerNode + " = " + 
                    positionNode);
        }
        
        int v = tree.indexOf(innerNode);
        ch = tree.charAt(v-1);
        if(ch==')') {/*Apply antiRule2 for deletion, node 
                preceeded by ) */
            newTree = antiRule2(tree, positionLeaf,positionNode);                
        } else {/*Apply antiRule1 for deletion */
            newTree = antiRule1(tree, positionLeaf,positionNode);              
        }
        //Get rid of a useless name of leaf and a useless name of a node
        nextLeafIndex--;
        nextIntNodeIndex--;
        return newTree;
    }//End deleteLastLeaf()
    
    /**
     * This picks one of deletableLeaves uniformly, so seed leaves are never removed. nextInt
     * throws if deletableLeaves is empty. The leaf's label is the character right after it in the
     * tree, and both are appended to the reserves for reinsertLeaf.
     */
    private static String deleteRandomLeaf(String tree) {
        if(print1) {
            System.out.println("\nMethod deleteRandomLeaf\ntree = " + tree + 
                "\ndeletableLeaves = " + deletableLeaves);
        }
        int i = 0;
        int expInt = deletableLeaves.length();//Used below
        //Choose a random number to identify a letter
        int randInt = random.nextInt(expInt);//Used below
        /*Locate the position of the chosen leaf (identity of leaves does not
        matter, come in whatever order extracted)
        */
        int position = i + randInt;
        char ch = deletableLeaves.charAt(position);//Find leaf identified by randInt
        String leaf = ch + "";/*Convert char to String
           This leaf is chosen for earlier deletion*/
        /*Find the accompanying inner node after which the leaf
         is subsequently reinserted*/
        int u = tree.indexOf(leaf);
        int p = u+1;/*Accompanying node position*/
        ch = tree.charAt(p);//Find the accompanying node
        String innerNode = ch + "";//Early accompanying node 
        /*The deleted leaf, and the corresponding node which is there to 
         * accompany
        the leaf, will be reinserted RANDOMLY from these reserves in the
        subsequent growing out process.
        This is the essence of mutation by random deletion of this method*/
        deletableLeaves = delete(leaf,deletableLeaves);
        presentLeaves = delete(leaf, presentLeaves);
        reinsertingLeaves = reinsertingLeaves + leaf;/*Append deleted leaf to 
        reinsertingLeaves*/
        reinsertingNodes = reinsertingNodes + innerNode;/*Append deleted node 
        to reinsertingNodes*/
        if(print1) {
            System.out.println("\nLeaf to be deleted = " + leaf + 
            "\nReinserting leaves = " + reinsertingLeaves +
            "\nAccompanying inner  node = " + innerNode + 
                    "\nReinserting nodes = " + reinsertingNodes);
        }
        String newTree = "";
        int positionLeaf;//Initial position of leaf to be deleted in tree
        int positionNode;//Position of inner node in tree
        int length = tree.length();
        String charStr;
        positionLeaf = u;
        positionNode = positionLeaf+1;//Position of accompanying node
        if(print1) {
            System.out.println("Position of " + leaf + " = " + 
                    positionLeaf);
        }
        if(print1) {
            System.out.println("Position of " + innerNode + " = " + 
                    positionNode);
        }
        
        /*Is the leaf preceeded by comma? 
        First find the position (i1) of the leaf
        Then find the character preceeding this leaf
        */
        int i1 = tree.indexOf(leaf);//Position of leaf
        ch = tree.charAt(i1-1);//Find the character preceeding leaf
        charStr = ch + "";//Convert character to string
        
        // A ',' before the leaf means it is second in its pair, which is handled by antiRule1 or
        // antiRule2. Otherwise it follows '(' and is first in its pair, which is handled by
        // antiRule3 or antiRule4.
        if(charStr.equals(",")) {
            if(print1) {
                System.out.println("Apply antiRules 1 and 2");
            }
            //You are dealing with nodes which are not reverse ladders
            int v = tree.indexOf(innerNode);
            // If the first occurrence of the label follows ')', the partner is a subtree and
            // antiRule2 applies. Otherwise the partner is a leaf and antiRule1 applies.
            ch = tree.charAt(v-1);
            if(ch==')') {/*Apply antiRule2 for deletion, node 
                preceeded by ) 
                 */
                newTree = antiRule2(tree, positionLeaf,positionNode);                
            } else {/*Apply antiRule1 for deletion */
                newTree = antiRule1(tree, positionLeaf,positionNode);              
            }//End else 
            //Get rid of a useless name of leaf and a useless name of a node
            nextLeafIndex--;
            nextIntNodeIndex--;
        }//End if leaf is preceeded by comma  
        else {
            if(print1) {
                System.out.println("Apply antiRules 3 and 4");
            }
            //Preceeding character is not a comma
            //Look at the character two places after the first
            //occurrence of the inner node in the tree
            int v = tree.indexOf(innerNode);
            // Two places past the label is the start of the partner. A '(' there means a subtree
            // (antiRule4), and a letter means a single leaf (antiRule3).
            ch = tree.charAt(v+2);
            if(ch=='(') {
                /*Apply antiRule4 for deletion, 
                deletion followed by (, 
                deleting the leaf above the leaf ladder 
                (could be any of the leaves of the ladder) */
                newTree = antiRule4(tree, positionLeaf,positionNode);  
            } else {
                /*Apply antiRule3 for deletion, 
                deletion not followed by (,
                deleting the last leaf of a leaf ladder */
                newTree = antiRule3(tree, positionLeaf,positionNode); 
            }//End else
            nextLeafIndex--;/*Follow up with deletableLeaves for next 
            removal*/
            nextIntNodeIndex--;
        }//End else
        if(print1) {
            System.out.println("Tree after deletion" 
                    + newTree);
        }
        return newTree;
    }//End deleteRandomLeaf
    
    /**
     * Select nUndoRedo leaves for which to implement random deletion
     * and then reinsertion
     * @param tree
     */
    public static String mutationRandomDeletion(String tree, int nAdditionalLeaves) {
        //Delete some of the leaves
        if(print1) {
            System.out.println("Some leaves are deleted AT RANDOM");
        }
        // All deletions finish before any reinsertion, so each leaf goes back into the reduced
        // tree at a random label, not necessarily where it was removed.
        for(int i=0; i<nUndoRedo; i++) {       
            tree = deleteRandomLeaf(tree);
        }
        //Reinsert leaves
        nextLeafIndex = -1;//Index of leaf to be reinstated
        nextIntNodeIndex = -1;//Index of node to be reinstated
        if(print1) {
            System.out.println("Deleted leaves are reinserted");
        }
        for(int i=0; i<nUndoRedo; i++) {       
            tree = reinsertLeaf(tree);
        }
        return tree;
    }
    /**
     * Apply deletion-reinsertion of a random number of leaves 
     * of total grown out topology
     * @param topology
     * @param nAdditionalLeaves
     */
    public static void mutation(String topology, int nAdditionalLeaves) {
        // The first three characters of presentLeaves are the seed leaves, so only added leaves
        // can be deleted.
        deletableLeaves = (presentLeaves.substring(3));//The three seed leaves are not deletable
        /*Randomly choose an integer between 1 and nAdditionalLeaves-1 
         * (1 if nAdditionalLeaves is 1) to denote the 
         * number of leaves to delete*/
        if(nAdditionalLeaves==1) nUndoRedo = 1;
        else nUndoRedo = random.nextInt(nAdditionalLeaves-1)+1;
        // nAdditionalLeaves must be at least 1, because with 0, nextInt(-1) throws
        // IllegalArgumentException. For the default of 3, nUndoRedo is 1 or 2.
        System.out.println("\nNumber of leaves to delete =  " + nUndoRedo);
        double pReverseSynth = 0.0;/*Probability of deleting leaves in 
        reverse order, 0.0 deactivates it*/
        double roll = random.nextDouble();//Flip a coin
        // With pReverseSynth at 0.0 this branch never runs, because nextDouble is never below 0.
        if(roll<pReverseSynth) {
            System.out.println("Leaves are deleted in reverse order");
            for(int i=0; i<nUndoRedo; i++) {        
                topology = deleteLastLeaf(topology);
                System.out.println(topology);
            }
            System.out.println("\nDeleted leaves are reinserted");
            for(int i=0; i<nUndoRedo; i++) {        
                topology = generateChild(topology);
            }
            
        } else {
            topology = mutationRandomDeletion(topology, nUndoRedo);
        }
        //MUTANT PRODUCED=OUTPUT
        String mutant  = topology;
        System.out.println("\nOriginal and mutant topologies = \n" 
                + original + "\n" + mutant);
        //Check if original topology is equal to mutant. Answer: Mutation 
        /*made nothing*/
        if(original.equals(mutant)) {
            System.out.println("Mutation made nothing");
        } else {
            System.out.println("\nMutation worked");
        }
    }
    /**
     * Seed topology is produced again
     * The number m of additional leaves to be added to this seed
     * to generate tree T with m+3 leaves in total 
     * @param args
     */
    public static void main(String[] args) {
        //Considerations on the seed topology
        double pGivenOrder = 0.0;/*pGivenOrder=1.0 gives always the same seed order*/
        double pReverseOrder = 0.0;
        double pOrder = pGivenOrder + pReverseOrder;
        double roll = random.nextDouble();//Flip a coin
        // With both probabilities at 0.0, the permuteOrder branch is always taken. The given-order
        // branch keeps leaves and seed as declared, and they agree on A, B, C.
        if(roll<pGivenOrder) {
            //Use given order (set at the beginning)
        } else if(roll<pOrder) {
            leaves = reverse(leaves);//Reverse order and reset seed to ZYX
        } else leaves = permuteOrder(leaves);//Random order and reset seed to e.g. DVM
        //nAdditionalLeaves leaves to be added but caution, leaves is larger
        System.out.println("seed topology = \n" + seed + " -> " + simplify(seed));
        String topology = seed;
        //We have now seed and algorithm for growing topologies out of seeds
        int i=0;
        // Each call adds one leaf and one label. The default of 3 gives 6 leaves and labels 'a' to
        // 'd'.
        while(i<nAdditionalLeaves) {//This generates (nAdditionalLeaves+3) leaves
            topology = generateChild(topology);
            i++;          
        }        
        //Topology of seed produced and all the additional branches are added
        //TREE GENERATED=INPUT
        original = topology;
        mutation(topology, nAdditionalLeaves);
        if(antiRule4) System.out.println("ANTIRULE 4");//Just for debugging
    }//End main
}
