/*
 * Builds two random rooted binary trees as strings. In these strings uppercase letters are leaves,
 * and a lowercase letter after a leaf or a closing bracket labels the branch above it. It then
 * swaps one pair of subtrees that cover the same set of leaves. generateTopology grows each tree
 * from a fixed three-leaf start through repeated generateChild calls, and insertLengths appends
 * random branch lengths. subtopologies, simplify, leaves and inner then split each tree into
 * bracketed subtrees with sorted leaf and label sets, which comparison matches and recombination
 * swaps. Every step passes results through static fields, such as the letter counters,
 * counterSubtop, subtrees1, subtrees2, subTree1 and subTree2, so main must call them in its order.
 */
import java.util.Random;

// Generate internal nodes
// Insert lengths
// Identify leaves 
// Check recombination

public class SubTopol5
{
	/**
	 * Starting tree; leaves A, B and C all carry the label a, and every generated tree grows from
	 * this string.
	 */
	private static  String parent = "((Aa,Ba),Ca)";
	/**
	 * A letter's position here is its index into lengthsLeaves, and charAt(nextLeafIndex) hands
	 * out the next new leaf.
	 */
	private static  String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * A label's position here is its index into lengthsInnerLinks; charIsInternalNode tests
	 * membership in this string.
	 */
	private static  String internalNodes = "abcdefghijklmnopqrstuvwxyz";
	
    	/**
    	 * Index of the last leaf in use; C is index 2, so the first insertion adds D.
    	 * generateTopology resets it.
    	 */
    	private static  int nextLeafIndex = 2;
	private static  int nextIntNodeIndex = 0;
	private static  int nLeavesToBeInserted = 3;
	/**
	 * Three starting leaves plus the inserted ones, so six; the length arrays are indexed by
	 * letter position, so leaves A to F and labels a to d fit.
	 */
	private static  int numberOfLeaves = 3 + nLeavesToBeInserted;
	private static  int[] lengthsLeaves = new int[numberOfLeaves];
	private static  int[] lengthsInnerLinks = new int[numberOfLeaves];
        /**
         * Number of slots the last subtopologies call filled; main reads it to size the arrays
         * that follow.
         */
        private static  int counterSubtop;
	private static  int m1 = 0;
	
	private static  String presentLeaves = "ABC";
	private static  String presentNodes = "a";
	
	private static Random r = new Random();
	private static  int maxLength = 10;
	       
	private static  String[] subtrees1;
	private static  String[] subtrees2;
	private static  String tree1;
	private static  String tree2;
	private static  String subTree1;
	private static  String subTree2;
	private static  String treeRec1;
	private static  String treeRec2;
	
// Switches of print outs
	private static boolean print1 = false; // main steps
	private static boolean print2 = false; // in subtopologies
	private static boolean print3 = true;  // trees with lengths
	
private static boolean charIsInternalNode(char c)
{
    String s = c + "";
    
    if (internalNodes.contains(s)) {return true;}
    else return false;
}
/**
 * Drops every lowercase label, leaving plain Newick, so ((Aa,Ba),Ca) becomes ((A,B),C).
 */
private static String linkToNewick(String newTree)
{
    String tree = "";
    int l = newTree.length();
    for (int i = 0; i < l; i++)
    {
       char c = newTree.charAt(i); 
     
       if (!charIsInternalNode(c)) 
       {
         tree = tree + c;
       }
     
    }     
    
    return tree;
}
/**
 * Keeps only leaf letters, brackets and commas, so labels and appended lengths vanish:
 * (A:3.0b:5.0,D:2.0b:1.0) reduces to (A,D).
 */
private static String simplify (String newTree)
{
    String topology = "";
    String allowedChars = leaves + "(),";
     
    int l = newTree.length();
    for (int i = 0; i < l; i++)
    {
          String c = newTree.charAt(i)+"";
          if (allowedChars.contains(c)) topology = topology + c; 
    } 
    return topology;
}
private static String useRule2(String parentTree, int i, char F, char N)
{
    String newTree = "";
    char I = parentTree.charAt(i);
    if (print1) System.out.println("i = "+i +" I = "+I);
    
    String S ="";  // subtree
    int counter = 0;
    String pl = "(";
    String pr = ")";
    int position = i;
    boolean go = true;
    
    while (go)
    {
        // The first loop stops on the first character that is not ')' without stepping past it, so
        // the depth loop below starts on that character.
        position--;
        String a = parentTree.charAt(position) +"";
         
        if (print1) System.out.println("a = "+a + " p = " +pr);
       
        if (a.equals(pr)) 
        {
          counter++;
          S = a + S;
        }
        else
        go = false; 
    }
    
    
    if (print1) System.out.println("counter = "+counter);
  
    // Each ')' deepens and each '(' closes a level, and the loop ends when the matching '(' brings
    // counter back to zero.
    while (counter > 0) 
    {
        String a = parentTree.charAt(position) +""; 
        
        if (a.equals(pr)) counter++;
        if (a.equals(pl)) counter--;
        
        S = a + S;
        if (print1) System.out.println("Subtree = " + S);
        position--;
        
    }
    String SnFni = S + I;
    // For the label a after (Ab,Db) in (((Ab,Db)a,Ba),Ca), with N=c and F=E, (Ab,Db)a becomes
    // ((Ab,Db)c,Ec)a.
    String replacement = "(" + S + N +"," + F + N + ")" + I;
    newTree = parentTree.replace(SnFni, replacement);
   
   return newTree;
}

/**
 * Adds one leaf by splitting a randomly chosen labelled branch. Every lowercase character is a
 * candidate, and repeats count separately, so the start tree offers its three a's.
 */
private static String generateChild(String parentTree)
{
    nextLeafIndex++;
    char nextLeaf = leaves.charAt(nextLeafIndex);    
    presentLeaves = presentLeaves +nextLeaf;
    
    nextIntNodeIndex++;
    char nextIntNode = internalNodes.charAt(nextIntNodeIndex);
    presentNodes = presentNodes + nextIntNode;
    
    String link = "";
    String replacement = "";
    String newTree = "";
   
    int l = parentTree.length();
    
    int counter = 0;
    for (int i = 0; i < l; i++)
    {
       char I = parentTree.charAt(i);   // count internal nodes
       if (charIsInternalNode(I)) counter++;
    }
    
    // k falls in 0..counter-1, and the second loop acts only on the k-th lowercase character.
    int k = r.nextInt(counter);
     
    counter = 0;
    for (int i = 0; i < l; i++)
    {
       char I = parentTree.charAt(i); 
       if (charIsInternalNode(I)) 
       {
            if (counter == k)  //   aI -> (aN,FN)I   N new node, F new leaf
            {
                char a = parentTree.charAt(i-1);
                // A bracket before the label means the branch sits above a whole subtree, which
                // useRule2 wraps; otherwise a single leaf is wrapped here.
                if (a == ')') 
                {
                  newTree = useRule2(parentTree, i, nextLeaf, nextIntNode); 
                }
                else
                {
                  link = a + "" + I;
                  // With a=A, I=a, N=b and F=D, Aa becomes (Ab,Db)a, so ((Aa,Ba),Ca) becomes
                  // (((Ab,Db)a,Ba),Ca).
                  replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")" +I;
                  newTree = parentTree.replace(link, replacement);
                }
               
                if (print1) System.out.println(newTree + " -> "+ linkToNewick(newTree));
                // Setting i to l ends the scan after exactly one insertion.
                i = l; // stop looking
            }  
             counter++;
       }              
     }
    return newTree;    
}

     
/**
 * nextInt(maxLength-1) returns 0..8, so every leaf and label length falls in 1..9.
 */
private static void makeLengths() 
{
	  for (int i = 0; i < numberOfLeaves; i++)
		{
			lengthsLeaves[i] = 1 + r.nextInt(maxLength-1); 
			lengthsInnerLinks[i] = 1 + r.nextInt(maxLength-1); 
			// no branchs of zero length
		}
 
}	
	
/**
 * Copies the string and appends ':' plus the length as a double after each leaf or label, so A
 * becomes A:4.0; brackets and commas pass through unchanged.
 */
private static String insertLengths(String treeLinkN)
{
    String thisChar = "";
    String newTree = "";
    
    int m = treeLinkN.length();
    
    for (int i = 0; i < m; i++)
    {
        thisChar = treeLinkN.charAt(i) +"";
        newTree = newTree + thisChar;
       
        if (print1) System.out.println(newTree.length() + " " +newTree);
     
        if (leaves.contains(thisChar))
        {
         int k = leaves.indexOf(thisChar);
         double j = lengthsLeaves[k];
         newTree = newTree + ":" +j;
        }
        if (internalNodes.contains(thisChar))
        {
         int k = internalNodes.indexOf(thisChar);
         double j = lengthsInnerLinks[k];
         newTree = newTree + ":" +j;
        }

    }
   
    return newTree;
}
   
/**
 * For each '(' it scans forward to the matching ')' and stores that balanced substring, in order
 * of the opening brackets. The array has one slot per character, but only the first counterSubtop
 * slots are filled. Index 0 is the whole tree when the string starts with '('.
 */
private static String[] subtopologies(String topology)
{
   if (print1) System.out.println("\nSubtrees are found");
   
   int counter = 0;    
   counterSubtop = 0;
   String Sub = "";
   String pl = "(";
   String pr = ")";
   
   int m = topology.length();
   String[] subtopologies = new String[m]; 
   
   for (int i = 0; i < m; i++)
   {
      Sub = "";
      String a = topology.charAt(i) +"";
      
      int position = i + 1;
      
     if (a.equals(pl)) 
     {
          counter++;
          Sub = Sub + a;
          
          while (counter > 0) 
          {
             String b = topology.charAt(position) +""; 
        
             if (b.equals(pl)) counter++;
             if (b.equals(pr)) counter--;
        
             Sub = Sub + b;
             position++; 
          }
        if (print2) System.out.println(Sub);
        subtopologies[counterSubtop] = Sub;
        counterSubtop++;
     }
   }
  return subtopologies;  
}

private static String generateTopology()
{
	System.out.println("A random topology is generated");
    
    if (print1) System.out.println("\n" + parent+" -> "+ linkToNewick(parent));
   
		nextLeafIndex = 2;
    nextIntNodeIndex = 0;
    String topology = parent;
    
    for (int i = 0; i < nLeavesToBeInserted; i++) 
    {
      topology = generateChild(topology);
    }
    return topology;
}
/**
 * Collects each non-null subtree's leaf letters, then rebuilds the list by walking the alphabet,
 * so (C,(A,B)) gives ABC. The sorted strings let comparison test leaf sets with equals.
 */
private static String[] leaves(int m, String[] subtop)
{
  if (print1) System.out.println("Leaves are found");
 
  String[] myLeaves = new String[m];
   
   for (int i = 0; i < m; i++)
   {
     String s = subtop[i];
     if (s != null)
     {
         myLeaves[i] = "";
         int n = s.length();
         for (int j = 0; j < n; j++)
         {
            String c = subtop[i].charAt(j) +""; 
            if (leaves.contains(c)) myLeaves[i] = myLeaves[i] + c;
         }
         if (print1) System.out.println(subtop[i] + " " +myLeaves[i]);            
     }
   }
   
   if (print1) System.out.println("Leaves are listed orderly"); 
   
   for (int i = 0; i < m; i++)
   {
     String s = subtop[i];
     if (s != null)
     {
        s = myLeaves[i];  // Leaves unsorted
        myLeaves[i] = "";
        int n = leaves.length();
        for (int j = 0; j < n; j++)
        {
           String c = leaves.charAt(j) +"";  // Sorted
           if (s.contains(c)) myLeaves[i] = myLeaves[i] + c;
       }
       if (print1) System.out.println(subtop[i] + " " +myLeaves[i]);            
     }  
   }
    return myLeaves;      
}   
 
/**
 * Works like leaves but for labels, read from the subtrees with lengths. The contains-based second
 * pass collapses repeats, so aab gives ab.
 */
private static String[] inner(int m, String[] subtop)
{
 if (print1) System.out.println("\nInternal nodes are found");
 
 String[] myNodes = new String[m];
   
  for (int i = 0; i < m; i++)
   {
     String s = subtop[i];
     if (s != null)
     {
         myNodes[i] = "";
         int n = s.length();
         for (int j = 0; j < n; j++)
         {
            String c = subtop[i].charAt(j) +""; 
            if (internalNodes.contains(c)) myNodes[i] = myNodes[i] + c;
         }
        if (print1) System.out.println(subtop[i] + " " +myNodes[i]);            
     }
   } 
   
    if (print1) System.out.println("Inner nodes are listed orderly");   
 
    for (int i = 0; i < m; i++)
    {
     String s = subtop[i];
     if (s != null)
     {
        s = myNodes[i];
        myNodes[i] = "";
        int n = internalNodes.length();
        for (int j = 0; j < n; j++)
        {
           String c = internalNodes.charAt(j) +""; 
           if (s.contains(c)) myNodes[i] = myNodes[i] + c;
        }
        if (print1) System.out.println(subtop[i] + " " +myNodes[i]);            
     } 
    }
   return myNodes;
}
/**
 * Compares every subtree pair from index 1 on, which skips index 0, the whole tree. Equal sorted
 * leaf sets allow recombination and overwrite subTree1 and subTree2, so the last matching pair is
 * the one swapped. The label check only prints and leaves the result unchanged.
 */
private static boolean comparison(String[] Leaves1, String[] Leaves2, String[] Inner1, 
                                  String[] Inner2)
{
     System.out.println("\nComparison of leaves and nodes");
    Boolean printAll = false;
    Boolean recAllowed = false;
    
    int m = Leaves1.length;
    int n = Leaves2.length;
    
    for (int i=1; i < m; i++)
    {
        for (int j=1; j < n; j++)
        {
          if (Leaves1[i].equals(Leaves2[j]))
          {
             subTree1 = subtrees1[i];
             subTree2 = subtrees2[j];
             recAllowed = true;
             
             System.out.println("Sets of leaves are EQUAL "+i+"  "+Leaves1[i]+"  "+j+"  "+Leaves2[j]);
             if (Inner1[i].equals(Inner2[j]))
             {
                System.out.println("Sets of inner nodes are EQUAL "+i+"  "+Inner1[i]+"  "+j +"  "+Inner2[j]);
             }
             else System.out.println("Sets of inner nodes are DIFFERENT "+i+"  "+Inner1[i]+"  "+j +"  "+Inner2[j]);
          } 
          else if (printAll) System.out.println("Sets of leaves are DIFFERENT "+i+"  "+Leaves1[i]+"  "+j+"  "+Leaves2[j]);
        }
    }
    return recAllowed;
}
/**
 * Exchanges the stored subtrees, lengths included, by text replacement in each tree. It needs
 * comparison to have set subTree1 and subTree2 from the current trees.
 */
private static void recombination()
{
treeRec1 = tree1.replace(subTree1, subTree2);
treeRec2 = tree2.replace(subTree2, subTree1);
 
System.out.println("\nRecombination is allowed:"+ "\nOriginal trees "+"\n" + tree1+"\n"+tree2+

                   "\nSwapping subtrees "+"\n" +subTree1+"\n"+subTree2+
                   
                   "\nRecombinant trees "+"\n"+treeRec1+"\n"+treeRec2);
}
public static void main(String[] args)
{ 
// generateTopology resets the letter counters, so both trees use leaves A to F and labels a to d.
String topo1 = generateTopology(); 

System.out.println(topo1+" -> "+linkToNewick(topo1));

tree1 = insertLengths(topo1);
// Lengths are drawn here, before the insertLengths call whose result is kept.
makeLengths();
tree1 = insertLengths(topo1);   // with random lengths

if (print3) System.out.println("\n Tree1 = "+tree1);
 
m1 = topo1.length();  // just initiate
subtrees1 = new String[m1];  // Branch trees
subtrees1 = subtopologies(tree1);  // Branch trees
// counterSubtop is read right after subtopologies, so the arrays below cover only filled slots.
m1 = counterSubtop;   // m1 is updated when the real number of subtrees is determined

String[] subtopologies1 = new String[m1];   // Branch trees without lengths
for (int i = 0; i < m1; i++)   {subtopologies1[i] = simplify(subtrees1[i]);}

 
System.out.println();
String[] Leaves1 = new String[m1];
Leaves1 = leaves(m1, subtopologies1);

String[] Inner1 = new String[m1];
// Labels come from subtrees1, since simplify has stripped them from subtopologies1.
Inner1 = inner(m1, subtrees1);

System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");
  for (int i = 0; i < m1; i++)
   {
       if (subtopologies1[i] != null)
       { 
       System.out.println(i+"   "+subtrees1[i]+"   "+subtopologies1[i]+"   "+Leaves1[i]+ "   "+Inner1[i]);
       }
   }    

System.out.println();
String topo2 = generateTopology(); 
System.out.println(topo2+" -> "+linkToNewick(topo2));

tree2 = insertLengths(topo2);
makeLengths();
// Lengths are drawn afresh, so tree 2's branches differ from tree 1's even where the shapes match.
tree2 = insertLengths(topo2);

if (print3) System.out.println("\n Tree2 = "+tree2);
 
m1 = topo2.length();
subtrees2 = new String[m1];
subtrees2 = subtopologies(tree2);
// m1 now counts tree 2's subtrees, and comparison uses each array's own length.
m1 = counterSubtop;

String[] subtopologies2 = new String[m1];
for (int i = 0; i < m1; i++) {subtopologies2[i] = simplify(subtrees2[i]);}

System.out.println();

String[] Leaves2 = new String[m1];
Leaves2 = leaves(m1, subtopologies2);

String[] Inner2 = new String[m1];
Inner2 = inner(m1, subtrees2);

System.out.println("\nSubtopologies, Leaves, Inner nodes");
   for (int i = 0; i < m1; i++)
   {
       if (subtopologies2[i] != null) 
       {
       System.out.println(i+"   "+subtrees2[i]+"   "+subtopologies2[i]+"   "+Leaves2[i]+ "   "+Inner2[i]);
       }
   }
   
 // Only the leaf sets decide whether the swap runs.
 boolean recAllowed = comparison(Leaves1, Leaves2, Inner1, Inner2);
   
if (recAllowed) recombination();
else System.out.println("Recombination is not allowed");   
  
}
}
