import java.util.Random;

public class SubTopol {

	//Generates a random tree topology and lists its subtopologies.
	//The system only generates "simplified" trees and it starts with trivial tree ((Aa,Ba),Ca).
	//	It generates the child A,E,etc by using an object N that is created to satisfy the rules: 
	//		F>N, I>N we write (...(/N,F/N)/N)/I.
	
	private static String parent="((Aa,Ba),Ca)";
	/**
	 * Each generateChild call takes the next letter from both lists, so charAt throws once either
	 * list is used up.
	 */
	private static String leaves="ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static String internalNodes="abcdefghijklmnopqrstuvwxyz";
	/**
	 * Indexes of the newest letters in use, C and a. Each call moves both forward by one.
	 */
	private static int nextLeafIndex=2;
	private static int nextIntNodeIndex=0;
	private static String presentLeaves="ABC";
	private static String presentNodes="a";
	private static Random r=new Random();
	private static boolean print1=false; //This is for the generation of the tree
	private static boolean print2=true; //For printing the subtopologies
	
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
		
		newTree=parentTree.replace(SnFni,replacement);
		
		return newTree;
	}
	
	private static String generateChild(String parentTree)
	{
		//Next leaf
		nextLeafIndex++;
		char nextLeaf=leaves.charAt(nextLeafIndex);
		presentLeaves+=nextLeaf;		
		
		//Next internal node
		nextIntNodeIndex++;
		char nextIntNode=internalNodes.charAt(nextIntNodeIndex);
		presentNodes+=nextIntNode;
		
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
	 * Prints every bracketed subtree in the order of its '' from the left, so the whole tree comes
	 * first. ((Aa,Ba),Ca) prints ((Aa,Ba),Ca), then (Aa,Ba). The label after the closing ')' is
	 * left out.
	 */
	public static void subtopologies(String topology)
	{
		System.out.println("Subtopologies are found");
		
		int counter=0;
		String pl="(";
		String pr=")";
		int m=topology.length();
		
		for(int i=0; i<m; i++)
		{
			String Sub="";
			
			String a=topology.charAt(i)+"";
			
			int position=i+1;
			
			if(a.equals(pl))
			{			
				counter++;
				Sub=Sub+a;
			
				// counter falls back to zero at the matching ')', so each subtree starts from
				// zero. Unbalanced input makes charAt run past the end.
				while(counter>0)
				{
					String b=topology.charAt(position)+"";
				
					if(b.equals(pl))
						counter++;
					if(b.equals(pr))
						counter--;
				
					Sub=Sub+b;
				
					position++;
				}
			
				if(print2)
					System.out.println(Sub);
			}
		}
	}
	
	public static void main(String args[])
	{
		System.out.println("A random topology is generated");
		System.out.println("\n" + parent + " -> " + simplify(parent));
		
		String topology=parent;
		
		int nLeavesToBeInserted=6;
		
		for(int i=0; i<nLeavesToBeInserted;i++)
			topology=generateChild(topology);
		
		subtopologies(topology);
	}
	
}
