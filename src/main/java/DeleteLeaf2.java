import java.util.Random;

public class DeleteLeaf2 {

	//Deletes a leaf to reverse the system by which a tree topology is generated.
	//Leaf deletion is preceded by the generation of a tree topology.
	//The system only generates "simplified" trees and it starts with trivial tree ((Aa,Ba),Ca).
	//	It generates the child A,E,etc by using an object N that is created to satisfy the rules: 
	//		F>N, I>N we write (...(/N,F/N)/N)/I.
	
	private static String parent="((Aa,Ba),Ca)";
	/**
	 * Each generateChild call takes the next letter from both lists, so charAt throws once either
	 * list is used up.
	 */
	private static String leaves="ABCDEFGHIJKLMNOPRSTUVWXYZ";
	private static String internalNodes="abcdefghijklmnopqrstuvwxyz";
	/**
	 * Indexes of the newest letters in use, C and a. They are never reset, so deleteLeaf reads
	 * them to find the newest leaf and node.
	 */
	private static int nextLeafIndex=2;
	private static int nextIntNodeIndex=0;
	private static Random r=new Random();
	private static boolean print1=false; //This is for the generation of the tree
	private static boolean print2=true; //For the disassembly of the tree
	private static String expected="";
	//The project is to reverse this system. Given a topology w one must detect the last inserted leaf F.
	
	private static boolean charIsInternalNode(char c)
	{
		String s = c + "";
		if(internalNodes.contains(s))
			return true;
		else
			return false;
	}
	
	/**
	 * Drops internal-node letters: ((Aa,Ba),Ca) gives ((A,B),C).
	 */
	private static String simplify(String newTree)
	{
		String tree="";
		int l = newTree.length();

		for(int i=0; i<l; i++)
		{
			char c = newTree.charAt(i);
			if(!charIsInternalNode(c))
				tree+=c;
		}
		
		
		
		return tree; 
	}
	
	private static String useRule2(String parentTree, int i, char F, char N)
	{
		String newTree="";
		
		char I=parentTree.charAt(i);
		
		if(print1)
			System.out.println("i = " + i + " I = " + I);
		
		String S="";
		int counter=0;
		String pl="(";
		String pr=")";
		int position=i;
		boolean go=true;
		
		while(go)
		{
			position--;
			String a=parentTree.charAt(position)+"";
			
			if(print1)
				System.out.println("a = " + a + " p = " + pr);
			
			if(a.equals(pr))
			{
				counter++;
				S=a+S;
			}
			else
				go=false;
		}
		

		
		if(print1)
			System.out.println("counter = " + counter);
		
		//Collect the subtree until its parentheses are balanced.
		while(counter>0)
		{
			// The character that ended the first loop is read again here so it is not lost from S.
			String a=parentTree.charAt(position)+"";
			if(a.equals(pr))
				counter++;
			else
				if(a.equals(pl))
					counter--;
			S=a+S;
			

			
			if(print1)
				System.out.println("Subtree = " + S);
			position--;
		}
		
		String SnFni =S+I;
		String replacement="(" + S + N + "," + F + N + ")"+I;
		
		// The target occurs once because each leaf letter appears once.
		newTree=parentTree.replace(SnFni,replacement);
		
		return newTree;
	}
	
	private static String generateChild(String parentTree)
	{
		//Next leaf
		nextLeafIndex++;
		char nextLeaf=leaves.charAt(nextLeafIndex);
		
		//Next internal node
		nextIntNodeIndex++;
		char nextIntNode=internalNodes.charAt(nextIntNodeIndex);
		
		//Insert new leaf
		String link="";
		String replacement="";
		String newTree="";
		
		//Take a node from the parentTree to link it to the new leaf.
		int l=parentTree.length();
		
		int counter=0;
		for(int i=0; i<l; i++)
		{
			char I=parentTree.charAt(i);
			if(charIsInternalNode(I))
				counter++;		
		}
		
		// The trivial tree holds two internal letters, so nextInt never gets zero.
		int k=r.nextInt(counter);
		
		counter=0;
		for(int i=0; i<l; i++)
		{
			char I=parentTree.charAt(i);
			
			if(charIsInternalNode(I))
			{
				if(counter==k)
				{
					// An internal letter always follows a leaf or ')', so this picks the rule.
					char a=parentTree.charAt(i-1);
				
				
					if(a==')')
					{
						newTree=useRule2(parentTree,i,nextLeaf,nextIntNode);
					}
					else
					{
						//We apply rule 1
						link=a+""+I;
					
						replacement="(" + a + nextIntNode + "," + nextLeaf + nextIntNode + ")"+I;
					
						newTree=parentTree.replace(link,replacement);
					}
				
					System.out.println(newTree + " -> " + simplify(newTree));
					i=l;
				}
				counter++;
			}
		}
		
		return newTree;
	}
	
	
	/**
	 * Undoes rule 1. In (((Ab,Db)a,Ba),Ca), D is at 6 and the last b is at 7, so substring(2,10)
	 * is (Ab,Db)a, which becomes Aa.
	 */
	private static String antiRule1(String tree, int positionLeaf, int positionNode)
	{
		System.out.println("AntiRule1");
		
		int beginIndex=positionLeaf - 4;
		int endIndex=positionNode + 3;
		
		String AnFni=tree.substring(beginIndex,endIndex);
		
		System.out.println("Anfni = " + AnFni);
		
		String Ai=tree.charAt(beginIndex+1) + "" + tree.charAt(endIndex-1);
		
		System.out.println("Ai = " + Ai);
		
		tree=tree.replace(AnFni,Ai);
		
		return tree;
	}
	
	/**
	 * Undoes rule 2: finds S before the first n, rebuilds (Sn,Fn)i and puts back Si. With n=c and
	 * F=E, ((Ab,Db)c,Ec)a becomes (Ab,Db)a.
	 */
	private static String antiRule2(String tree, int positionLeaf, int positionNode)
	{
		System.out.println("AntiRule2");
		
		String leaf=leaves.charAt(nextLeafIndex)+"";
		
		System.out.println("\nLeaf to be deleted = " + leaf);
		
		String innerNode=internalNodes.charAt(nextIntNodeIndex)+"";
		
		
		int firstPosition = tree.indexOf(innerNode);
		
		
		
		String newTree="";
		
		// positionNode is the n after F, so +1 is ')' and +2 is the parent label i.
		char i=tree.charAt(positionNode + 2);
		
		if(print2)
			System.out.println("FirstPosition = " + firstPosition + " i = " + i);
		
		String S="";
		int counter=0;
		String pl="(";
		String pr=")";
		int position=firstPosition;
		boolean go=true;
		
		while(go)
		{
			position--;
			String a=tree.charAt(position)+"";
			
			if(print2)
				System.out.println("a = " + a + " p = " + pr);
			
			if(a.equals(pr))
			{
				counter++;
				S=a+S;
			}
			else
				go=false;
		}
		

		
		if(print2)
			System.out.println("counter = " + counter);
		
		//Collect the subtree until its parentheses are balanced.
		while(counter>0)
		{
			// Same walk as useRule2: the first loop stopped on the character before the ')' run,
			// and it is read again here.
			String a=tree.charAt(position)+"";
			if(a.equals(pr))
				counter++;
			else
				if(a.equals(pl))
					counter--;
			S=a+S;
			

			
			if(print2)
				System.out.println("Subtree = " + S);
			position--;
		}
		//Construct (SnFn)i

		String n=innerNode;
		
		String SnFni ="(" + S + n + "," + leaf + n + ")"+i;
		
		String Si=S+i;
		
		if(print2)
			System.out.println("\nSnFni = " + SnFni + "\n Si = " + Si);
		
		// The rebuilt text matches only if S, n and i were read where rule 2 wrote them. With no
		// match the tree comes back unchanged.
		newTree=tree.replace(SnFni,Si);
		
		return newTree; 
	}
	
	/**
	 * Valid only right after generation, while the counters still point at the newest leaf and
	 * node.
	 */
	private static String deleteLeaf(String tree)
	{
		String leaf=leaves.charAt(nextLeafIndex)+"";
		
		System.out.println("\nLeaf to be deleted = " + leaf);
		
		String innerNode=internalNodes.charAt(nextIntNodeIndex)+"";
		
		System.out.println("Accompanying inner  node = " + innerNode);
		
		
		String newTree="";
		int l=tree.length();
		
		int positionLeaf=-1;
		int positionNode=-1;
		
		//Find positions of leaf and inner node
		
		for(int i=0; i<l; i++)
		{
			String c=tree.charAt(i)+"";
			
			if(c.equals(leaf))
				positionLeaf=i;
			
			if(c.equals(innerNode))
				positionNode=i;
		}
		
		System.out.println("Position of " + leaf + " = " + positionLeaf);
		System.out.println("Position of " + innerNode + " = " + positionNode);
		
		// The first n follows the sibling. A ')' before it means the sibling is a subtree, which
		// is the rule 2 case.
		int firstPosition = tree.indexOf(innerNode);
		
		char a=tree.charAt(firstPosition-1);
		
		if(a==')')
			newTree=antiRule2(tree,positionLeaf,positionNode);
		else
			newTree=antiRule1(tree,positionLeaf,positionNode);
		
		return newTree;
	}
	
	
	public static void main(String args[])
	{
		System.out.println("Parent tree = \n" + parent + " -> " + simplify(parent));
		int nLeaves=13;
		for(int i=0; i<nLeaves;i++)
		{
			parent=generateChild(parent);
			// Keeps the tree from before the last insertion, which deletion should give back.
			// nLeaves must be at least 2 for expected to be set.
			if(i==nLeaves-2)
				expected=parent;
		}
		
		String answer=deleteLeaf(parent);
		
		System.out.println("\nExpected and actual answer = \n" + expected + "\n" + answer);
		
		if(answer.equals(expected))
			System.out.println("Answer is correct.");
		else
			System.out.println("\nAnswer is wrong!");
	}
	
}
