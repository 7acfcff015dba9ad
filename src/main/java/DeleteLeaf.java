import java.util.Random;

public class DeleteLeaf {
	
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
	private static boolean print=false;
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
	 * Drops internal-node letters and keeps leaves, brackets and commas: ((Aa,Ba),Ca) gives
	 * ((A,B),C).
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
		
		if(print)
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
			
			if(print)
				System.out.println("a = " + a + " p = " + pr);
			
			if(a.equals(pr))
			{
				counter++;
				S=a+S;
			}
			else
				go=false;
		}
		

		
		if(print)
			System.out.println("counter = " + counter);
		
		//Collect the subtree until its parentheses are balanced.
		while(counter>0)
		{
			// The first loop stopped on the character before the run of ')'. It is read again here
			// so it is not lost from S.
			String a=parentTree.charAt(position)+"";
			if(a.equals(pr))
				counter++;
			else
				if(a.equals(pl))
					counter--;
			S=a+S;
			

			
			if(print)
				System.out.println("Subtree = " + S);
			position--;
		}
		
		String target=S+I;
		String replacement="(" + S + N + "," + F + N + ")"+I;
		
		newTree=parentTree.replace(target,replacement);
		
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
		
		// The trivial tree already holds two internal letters, so counter is never zero and
		// nextInt cannot throw.
		int k=r.nextInt(counter);
		
		counter=0;
		for(int i=0; i<l; i++)
		{
			char I=parentTree.charAt(i);
			
			if(charIsInternalNode(I))
			{
				if(counter==k)
				{
					// An internal letter always follows a leaf or ')', so this character picks
					// rule 1 or rule 2. i-1 is never negative because the tree starts with '('.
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
					// Stops the scan after one insertion.
					i=l;
				}
				counter++;
			}
		}
		
		return newTree;
	}
	
	
	/**
	 * Undoes rule 1. (An,Fn)i runs from positionLeaf-4 to positionNode+2. In (((Ab,Db)a,Ba),Ca), D
	 * is at 6 and the last b is at 7, so substring(2,10) is (Ab,Db)a, which becomes Aa.
	 */
	private static String antiRule1(String tree, int positionLeaf, int positionNode)
	{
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
	 * Undoes rule 2: (Sn,Fn)i becomes Si, where S is the subtree before the first n.
	 */
	private static String antiRule2(String tree, int positionLeaf, int positionNode)
	{
		String innerNode=internalNodes.charAt(nextIntNodeIndex)+"";
		int position=tree.indexOf(innerNode);
		// positionNode is the n after F, so +1 is ')' and +2 is the parent label i.
		char i=tree.charAt(positionNode + 2);
		
		//Collect the subtree until its parentheses are balanced.
		String S="";
		int counter=0;
		do
		{
			position--;
			char a=tree.charAt(position);
			if(a==')')
				counter++;
			else if(a=='(')
				counter--;
			S=a+S;
			
			if(print)
				System.out.println("Subtree = " + S);
		}
		while(counter>0);
		
		String SnFni="(" + S + innerNode + "," + leaves.charAt(nextLeafIndex) + innerNode + ")" + i;
		
		if(print)
			System.out.println("SnFni = " + SnFni + "\n Si = " + S + i);
		
		return tree.replace(SnFni,S + i); 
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
		
		// The newest node appears twice, and the first one follows the sibling. A ')' before it
		// means rule 2 built it.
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
		
		int nLeaves=2;
		
		for(int i=0; i<nLeaves;i++)
			parent=generateChild(parent);
		
			
		String tree=deleteLeaf(parent);
		
		System.out.println("Output tree = \n" + tree);
	}
	

}
