/*
 * Builds a random bracketed tree string, removes its most recently added leaves, adds the same
 * number back, and then reports whether the result matches the saved tree. In the string each
 * uppercase letter is a leaf, and each leaf or parenthesised group is followed by a lowercase
 * label. generateChild attaches the next unused leaf beside a randomly chosen label, either inline
 * or through useRule2 when that label closes a group. deleteLeaf undoes the newest attachment with
 * antiRule1 or antiRule2. Two shared index counters decide which letters are added and removed, so
 * removals always go newest-first and find the exact pattern their insertion built.
 */
import java.util.Random;

public class TopoMutation
{
    /**
     * Starting tree; its leaves A, B and C take leaf indices 0 to 2, and its only label is 'a',
     * index 0.
     */
    private static String parent = "((Aa,Ba),Ca)";
    private static String leaves = "ABCDEFGHIJKLMNOPRSTUVWXYZ";
    private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";
    /**
     * Index of the newest leaf and label in use; generateChild increments both before reading them
     * and deleteLeaf decrements them after removing, so together they work like a stack pointer.
     * After 10 insertions they reach 12 ('M') and 10 ('k'), inside both alphabets.
     */
    private static int nextLeafIndex = 2;
    private static int nextIntNodeIndex= 0;
    private static Random r = new Random();
    /**
     * print1 traces useRule2 and print2 traces every other step; with both off, only the final
     * comparison is printed.
     */
    private static boolean print1 = false;
    private static boolean print2 = false;
    /**
     * Tree after the initial insertions, kept for comparison with the mutant.
     */
    private static String original = "";
    private static int nAdditionalLeaves = 10;
    private static int nUndoRedo = 0;
    
    
    //************************************************************************************
    private static boolean charIsInternalNode(char c)
    {
        // True for any character in internalNodes, that is any lowercase letter.
        String s = String.valueOf(c);
        if (internalNodes.contains(s)) return true;
        else return false;
    }
    
    
    
    //************************************************************************************
    private static String simplify(String newTopo)
    {
        // Drops every label, leaving leaf letters, commas and parentheses; "((Cb,Db)c,Ec)a" gives
        // "((C,D),E)". Used only for debug output.
        String topo = "";
        int l = newTopo.length();
        for (int i = 0; i < l; i++)
        {
            char c = newTopo.charAt(i);
            if (!(charIsInternalNode(c)))  topo += c;
        }
        return topo;
    }
    
    
    
    //************************************************************************************
    private static String useRule2(String parentTopo, int i, char F, char N)
    {  
        // Wraps the parenthesised group ending just before the label at index i, pairing it with
        // new leaf F; both get the new label N and the pair keeps label I. The character before i
        // must be ')'.
        String newTopo = "";
        char I = parentTopo.charAt(i);
        
        if (print1) System.out.println("i = " + i + " I = " + I);
        
        String S = "";  //Karta I apo pisw kai order of appearance sti dexia panta sto idio epipedo
                        //Stin pragmatikotita einai ena sub-topological
        int counter = 0; //Deikths anoixta-klista parentheseis
        
        String pl = "(";
        String pr = ")";
        

        
        // The first loop walks left over the run of ')' before I, counting them into counter and
        // S. It stops on the first other character and leaves position there, so the second loop
        // starts from that character.
        int position = i;
        
        boolean go = true;
        while (go)
        {
            position--;
            String a = String.valueOf(parentTopo.charAt(position));
            
           if (print1) System.out.println("a = " + a + " p = " + pr);
            
            if (a.equals(pr))
            {
                counter++;
                S = a + S;
                
            }
            else
            {
                go = false;
            }
        }
            
        if (print1) System.out.println("counter = " + counter);

        // Keeps scanning left, prepending to S, until every counted ')' is matched by '('. For
        // "((Aa,Ba),(Cb,Db)a)" with i = 16, the first loop takes one ')' and this loop adds
        // "b,Db", "C" and "(", giving S = "(Cb,Db)".
        while (counter > 0)
        {
            
            String a = String.valueOf(parentTopo.charAt(position));
    
            if (a.equals(pr)) counter++;
            if (a.equals(pl)) counter--;
            S = a + S;
            if (print1) System.out.println("Subtopo = " + S);
            position--;
        }
        
        //Mutation
        String SnFni = S + I;
        
        // With S = "(Cb,Db)", I = 'a', N = 'c' and F = 'E' this gives "((Cb,Db)c,Ec)a".
        String replacement = "(" + S + N + "," + F + N + ")" + I;
        
        
        newTopo =  parentTopo.replace(SnFni, replacement);

        return newTopo;
    }
   
    
    
    //************************************************************************************
    private static String generateChild(String parentTopo)
    {
        // Both counters advance first so the new leaf and label are not yet in the tree; a letter
        // freed by deleteLeaf is handed out again here.
        nextLeafIndex++;
        char nextLeaf = leaves.charAt(nextLeafIndex);
    
        nextIntNodeIndex++;
        char nextIntNode = internalNodes.charAt(nextIntNodeIndex);

        String link = ""; 
        String replacement = "";
    
        String newTopo = "";
        
        int l = parentTopo.length();
        
        //Metrame ta internal nodes
        int counter = 0;
        // Counts labels so one can be picked uniformly; the tree always holds at least one, so
        // nextInt gets a positive bound.
        for (int i = 0; i < l; i++)
        {
            char I = parentTopo.charAt(i);
            if (charIsInternalNode(I)) counter++;
        }
   
        int k = r.nextInt(counter); //Random epilogi internal node gia pros8ikh metabolh
       
        counter = 0;
        for (int i = 0; i < l; i++)
        {
            char I = parentTopo.charAt(i);
            
            
            if (charIsInternalNode(I))
            {
                // Only the k-th label from the left, k counted from zero, is changed.
                if (counter == k)
                {
                    
                    // A label always follows a leaf letter or a ')' closing a group and never
                    // starts the string, so i - 1 is a valid index.
                    char a = parentTopo.charAt(i-1); //elegxos arister geitonas
                    if (a == ')') //den yparxei arister geitonas kai prepei na prohgithoyme pros dexia              
                    {
                        newTopo = useRule2(parentTopo, i, nextLeaf, nextIntNode);
                        
                    }
                    else //parente uparxei arister geitona agton mono 
                    {
                        // Lone-leaf case: with a = 'C', I = 'a', nextIntNode = 'b' and nextLeaf =
                        // 'D', "Ca" becomes "(Cb,Db)a".
                        link = a + String.valueOf(I);
                        replacement = "(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")" + String.valueOf(I);
                        newTopo = parentTopo.replace(link, replacement);
                    }
                    
                    
                    if (print2) System.out.println(newTopo + " -> " + simplify(newTopo));
                    // Setting i to l ends the scan after the single change.
                    i = l;
                }
                counter++;
            }       
        }
        return newTopo;
    }
    
    
    //************************************************************************************
    private static String antiRule1(String topo, int positionLeaf, int positionNode)
    {
        if (print2) System.out.println("AntiRule1");
        
        // Undoes the lone-leaf pattern such as "(Cb,Db)a". positionLeaf points at 'D' and
        // positionNode at the label after it. Four places back reaches '(', and three past the
        // label takes in ')' and the outer label, so the substring is the whole pattern.
        int beginIndex = positionLeaf - 4;
        int endIndex = positionNode + 3;
        
        String AnFni = topo.substring(beginIndex, endIndex);

        if (print2) System.out.println("Anfni = " + AnFni);     
        
        // The old leaf sits just after '(' and the outer label is the last character, so
        // "(Cb,Db)a" shrinks back to "Ca".
        String Ai = "" + topo.charAt(beginIndex + 1) + topo.charAt(endIndex - 1);

        if (print2) System.out.println("Ai = " + Ai);  
    
        topo = topo.replace(AnFni, Ai);    
        
        return topo;
    }
    
    
    
    //************************************************************************************
    private static String antiRule2(String topo, int positionLeaf, int positionNode)
    {
        if (print2) System.out.println("AntiRule2");
        // Reads the newest leaf and label straight from the shared counters, so they must not be
        // decremented until this returns.
        String leaf = "" + leaves.charAt(nextLeafIndex);
        if (print2) System.out.println("\nLeaf to be deleted = " + leaf);
        String innerNode = "" + internalNodes.charAt(nextIntNodeIndex);
        
        // In a useRule2 pattern the first occurrence of the new label follows the wrapped group S,
        // so S is recovered with the same backward scan useRule2 uses.
        int firstPosition = topo.indexOf(innerNode);

        String newTopo = "";
        
        // Two places past the label after the new leaf, beyond ')', sits the outer label I.
        char i = topo.charAt(positionNode + 2);
        
        if (print2) System.out.println("FirstPosition = " + firstPosition + " i = " + i);
        
        String S = "";  //Karta I apo pisw kai order of appearance sti dexia panta sto idio epipedo
                        //Stin pragmatikotita einai ena sub-topological
        int counter = 0; //Deikths anoixta-klista parentheseis
        
        String pl = "(";
        String pr = ")";
        

        
        int position = firstPosition;
        
        boolean go = true;
        while (go)
        {
            position--;
            String as = "" + topo.charAt(position);
            
           if (print2) System.out.println("a = " + as + " p = " + pr);
            
            if (as.equals(pr))
            {
                counter++;
                S = as + S;
                
            }
            else
            {
                go = false;
            }
        }
            
        if (print2) System.out.println("counter = " + counter);

        while (counter > 0)
        {
            
            String as = "" + topo.charAt(position);
    
            if (as.equals(pr)) counter++;
            if (as.equals(pl)) counter--;
            S = as + S;
            if (print2) System.out.println("Subtopo = " + S);
            position--;
        }        
        
        
        
        //Mutation
        String n = innerNode;
        // Rebuilds the exact string useRule2 produced and replaces it with S + i, turning
        // "((Cb,Db)c,Ec)a" back into "(Cb,Db)a".
        String SnFni =   "(" + S + n + "," + leaf + n + ")" + i;
           
        String Si = S + i;
        
        if (print2) System.out.println("\nSnFni = " + SnFni + "\n Si = " + Si);

        newTopo =  topo.replace(SnFni, Si);

        return newTopo;        
    }
    
    
    
    //************************************************************************************
    private static String deleteLeaf(String topology)
    {
        String leaf = "" + leaves.charAt(nextLeafIndex);
        if (print2) System.out.println("\nLeaf to be deleted = " + leaf);           
        String innerNode = "" + internalNodes.charAt(nextIntNodeIndex);
        if (print2) System.out.println("Accompanying inner  node = " + innerNode);
        
        String c;
        String newtopology = "";
        
        int l = topology.length();
        
        int positionLeaf = -1;
        int positionNode = -1;
        
        // Records the last index of each; the newest label occurs twice in both patterns, so
        // positionNode ends on the one after the new leaf.
        for (int i = 0; i < l; i++)
        {
            c = "" + topology.charAt(i);
            if (c.equals(leaf))      positionLeaf = i; 
            if (c.equals(innerNode)) positionNode = i;
        }
        
        if (print2)
        {
            System.out.println("Position of " + leaf + " = " + positionLeaf);
            System.out.println("Position of " + innerNode + " = " + positionNode);
        }

        
        // What precedes the first occurrence of the newest label shows which rule made it: a leaf
        // letter means the inline rule, ')' means useRule2.
        int firstPosition = topology.indexOf(innerNode);

        char a = topology.charAt(firstPosition-1);
        
        if (a == ')') //den yparxei arister geitonas
        {
            newtopology = antiRule2(topology, positionLeaf, positionNode);
            
        }
        else //parente uparxei arister geitona agton mono 
        {
            newtopology = antiRule1(topology, positionLeaf, positionNode);
        }
        
         
        // Decremented after the undo so the next generateChild reuses these letters; since each
        // call removes the newest leaf, its pattern is still exactly as generated.
        nextLeafIndex--;
        nextIntNodeIndex--;
        
        return newtopology;  
    }
    
    

    //************************************************************************************
    public static void main (String[] args)
    { 
        if (print2) System.out.println("Parent topology = \n" + parent + " -> " + simplify(parent));
        
        String topology = parent;
        // Ten insertions into the three-leaf parent give 13 leaves, A to M.
        for (int i = 0; i < nAdditionalLeaves; i++) topology = generateChild(topology);

        original = topology; //Arxiki topologia
        
        if (print2) System.out.println("\nOriginal   topology = \n" + original);
        

        //Epilegoyme me tyxaio tropo posa fyla tha diagraftoyn kai sti synexeia tha 
        //ksanapros8esoyme
        if (nAdditionalLeaves == 1)  nUndoRedo = 1;
        else nUndoRedo = r.nextInt(nAdditionalLeaves-1) + 1;
        // nUndoRedo is between 1 and nAdditionalLeaves - 1, here 1 to 9, so at least one added
        // leaf always stays.
        if (print2) System.out.println("Number of leaves to be deleted and then reinserted = " + nUndoRedo);
            
        if (print2) System.out.println("Some leaves are deleted");
        //Gia na kanoyme simio para topologia afairoyme nUndoRedo fylla
        for (int i = 0; i < nUndoRedo; i++) 
        {
            // With nUndoRedo = 3 the leaves M, L and K are removed in that order.
            topology = deleteLeaf(topology);
            if (print2) System.out.println(topology);
        }
        
        if (print2) System.out.println("Deleted leaves are reinserted");
        
        // Reinsertion reuses the same letters, so the mutant has the same leaves, each attached at
        // a newly drawn random label.
        for (int i = 0; i < nUndoRedo; i++) topology = generateChild(topology);
        
        String mutant = topology;
        
        System.out.println("\nOriginal and mutant topologies = \n" + original + "\n" + mutant);
        
        // A plain string comparison, so the same tree written with its children in a different
        // order counts as different.
        if (original.equals(mutant)) System.out.println("Original and mutant topologies coincide");
        else System.out.println("\nOriginal and mutant topologies are different");           
    }    
}
