import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class EvoFull7 extends JPanel{
	private static final long serialVersionUID = 1L;
	private static int numberOfGenerations =1000000;	                                             
	private static int lapse =1000;
	private static int nAdditionalLeaves=1;  									      //Numbers of leaves besides the basic ones                                    
	/**
	 * N sizes the population arrays below when the class loads, and static fields initialise in
	 * textual order, so this declaration must stay above them.
	 */
	private static int N=50; 			                                               //Population size = number of individuals                                          
	private static long generation=0;
	private static double m=0.2;   	                //Mutation rate 
	private static boolean inputMatrix=false;	  //When false(default mode) inputMatrix is automatically generated
	private static double[][] targetMatrix= {{0,8,3,14,10,12},{8,0,9,10,6,8},{3,9,0,15,11,13},{14,10,15,0,10,8},
			{10,6,11,10,0,8},{12,8,13,8,8,0}};
	
   
	//Variables for topologies
	private static int numberOfLeaves;	                                             //Total number of leaves     
	/**
	 * In link notation each leaf is followed by the letter of the internal node it joins, so a
	 * occurs three times.
	 */
	private static String seed = "((Aa,Ba),Ca)";	                               //3 leaves form the seed tree in Newick's notation	
	private static int distance0;
	private static String leaves = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";                    //Up to 26 leaves     
	private static String internalNodes = "abcdefghijklmnopqrstuvwxyz";             //Length must be the same as that of leaves
	private static int nextLeafIndex =2;                                               //remember nextLeaf uses ONE larger than this index
	private static int nextIntNodeIndex =0;                                            //...ditto for nextIntNode
	private static int maxNumberOfLeaves=leaves.length();                          //the total number of leaves remains the same                                                                            
	private static String basicLeaves = "ABC";				           //already in the seed tree                                                            
	private static String presentLeaves= basicLeaves;    	                     //provisionally                                                          
	private static String allLeaves;
	private static String presentNodes = "a";
	/**
	 * Two slots for each leaf or node recorded by makeInputInner.
	 */
	private static String[] Record = new String  [20*N];	
	private static int indexOfTopologies;                                             //the last recorded topology                                               
	private static String[] topologies = new String  [N];
	private static String[] trees = new String  [N];
	private static String[] newTrees = new String  [N];                               //newTree is the result of a selection+recombination operation                                                      
	private static String[] bestTreeOfTopology =new String  [N];                       //network with the best fitting among the topology
	private static int lastUsedPosition;                                              //last position used in Record
    	//Variables for lengths
	private static int[] lengthsLeaves = new int [maxNumberOfLeaves];                 //lengths of the links to leaves
	/**
	 * Indexed by the position of a node letter in internalNodes, so index 0 is node a.
	 */
	private static int[] lengthsInnerLinks = new int [maxNumberOfLeaves];             //lengths of the links to internal nodes												  
	private static Random r = new Random ();                                           //random number generator                                      
	/**
	 * Random lengths run from 1 to maxLength-1; in matrix mode isMatrixDistanceMatrix resets this
	 * value.
	 */
	private static int maxLength=10;                                   //greater than the max length of links to generate 
	                                                                      
	private static String[] Paths = new String  [maxNumberOfLeaves];
	private static String targetTree;
	private static String targetTopology;
	private static String bestTopology;
	private static double[] distance=new double[N];
	private static double[] fitness=new double[N];
	private static int best;		                                             //position of the best tree in population                               
	private static String bestTree="";
	private static double bestDistance;                                    
	private static boolean workDone=true;                                            //default value for keeping execution going
	/**
	 * Set once in initialization from the first tree. isTree requires every mutant to have this
	 * many '(' and this many ')'.
	 */
	private static int nRightParentheses=0;                                           //number of right parenthesis             
	                                                                                        
	//Control variables
	private static boolean print=false;
	private static boolean print1=false;
	private static boolean print2=false;
	private static boolean print3=false;
	private static boolean print4=false;
	private static boolean print5=false;
	private static boolean print6=true;
	private static boolean print7=true;
	//Variables relating to the graph
	private static String titleFrame="";                                               
	private static String title1="";                                               
	private static String title2="";                                               
	private static String title3="";                                               
	
	/**
	 * Created when the class loads, and used here only as the enclosing instance for DrawBiTree18.
	 */
	private static EvoFull7 newContentPane = new EvoFull7 ();                      //instance of EvoFull7 as a JPanel
    private static DrawBiTree18 draw;                                           //instance of DrawBiTree18
	private static int counterSubtop;
	
	/**
	 * Entry point: builds the target and runs the evolution
	 */
	public static void main(String[] args) {   
    	// Setup and the whole evolution run inside this one task on the Swing event thread, so the
    	// result window is built only after the generation loop has finished.
    	javax.swing.SwingUtilities.invokeLater(new Runnable() {  
    		public void run() {
          			
    			///////////////////////////////TREE TO BE INFERRED //////////////////////////////
          	    //A target tree is generated with random lengths 
           	    if(inputMatrix==true)
           	    {
           	    	printMatrix(targetMatrix,"Input Matrix");
           	    	boolean isD =isMatrixDistanceMatrix(targetMatrix);
           	    	if(isD==true)
           	    		{System.out.println("\nMatrix is a distance matrix");}
           	    	else
           	    		{System.out.println("Matrix is NOT a distance matrix");
           	    		 System.exit(0);
           	    		}
           	    	numberOfLeaves=targetMatrix.length; //3+nAdditionalLeaves
           	        nAdditionalLeaves=numberOfLeaves-3; //Minimum 3 leaves are needed
           	        targetTopology="No target topology";
           	        targetTree="No target tree";
           	    }
           	    else
           	    {
           	    	numberOfLeaves=3+nAdditionalLeaves;
           	    	/*
                    * The rules define the way a topology is generated
                    */    
           	    	String topology=generateTopology();                           //generate random topology               	                                          
           	    	allLeaves = leaves.substring(0,(3+nAdditionalLeaves));
           	        if(print6==true)
           	        	System.out.println("\nAll leaves = "+allLeaves);
           	        targetTopology =simplify(topology);
           	        // a sequence of random numbers is generated which provide the lengths
           	        generateLengths();  
           	        // generateLengths must come before insertLengths and associatedMatrix, which
           	        // read the same length arrays, so that the target matrix matches the lengths
           	        // written into targetTree.
           	        targetTree=insertLengths(topology);                    //new tree with random lengths
                    System.out.println("Target tree: each link has its own length = \n"+targetTree);
                    
            targetMatrix=new double[numberOfLeaves][numberOfLeaves];
            targetMatrix=associatedMatrix(targetTree); 
            printMatrix(targetMatrix,"Target Matrix");
            // Printed as a check: the distance from any matrix to itself is 0.
            double d=absDistance(numberOfLeaves,targetMatrix,targetMatrix);
            System.out.println("\nDistance from target matrix to target = "+d); 
           	    } 
           	    System.out.println("\nDefinition: "
        	    		+"\nDistance to target =  Absolute distance between target matrix  and "
        	    		+"\nthe distance matrix associated to the tree with lengths of links that "
        	    		+"\nis the best fitting  of the topology."
                   		+"\nPerfect fitting: distance = 0 \n");
        	    System.out.println("\nNumber of Generations = "+numberOfGenerations); 
           	    if(print7==true)
           	    	System.out.println("Number of leaves = "+numberOfLeaves
           	    			+"\nMutation rate = "+m+"\nPopulation size = "+N); 	
               /*
               * The module initialization is run
               */
                initialization();
                /*
                * The module evolution is run
                */
      	      	evolution();
    		}
    	});
	}
	
	/**
	 * Returns false at the first rule that fails: zero diagonal, symmetry, strictly positive
	 * off-diagonal entries, and the triangle inequality for every triple. On success it also sets
	 * maxLength to the integer part of the largest entry plus one, at most 10, which bounds the
	 * lengths makeLengths draws to the one digit isTree reads. For targetMatrix as given the
	 * largest entry is 15, so maxLength becomes 10.
	 */
	private static boolean isMatrixDistanceMatrix(double[][] M)
	{
		int l=M.length;
		boolean isD=true;
		for(int u=0;u<l;u++)
		{
			if(M[u][u]!=0)
			{
				isD=false;
				return isD;
			}
		}
		
		for(int u=0;u<l;u++)
		{
			for(int v=u+1;v<l;v++)
			{
				if(M[u][v]!=M[v][u])
				{
					isD=false;
					return isD;
				}
			}
		}
		
		for(int u=0;u<l;u++)
		{
			for(int v=u+1;v<l;v++)
			{
				if(!(M[u][v]>0))
				{
					isD=false;
					return isD;
				}
			}
		}
		
		for(int u=0;u<l;u++)
		{
			for(int v=0;v<l;v++)
			{
				for(int w=0;w<l;w++)
				{
					if(!(M[u][v]<=M[u][w]+M[w][v]))
					{
						isD=false;
						return isD;
					}
				}
			}
		}
		double m=0;
		for(int u=0;u<l;u++)
		{
			for(int v=u+1;v<l;v++)
			{
				if(M[u][v]>m)
					m=M[u][v];
			}
		}
		maxLength=Math.min((int)m+1,10);
		return true;
	}
	
	/**
	 * Method to convert a link notation to a Newick's notation by removing the internal nodes
	 */
	private static String linkToNewick(String newTree) 
	{
		// Same result as simplify.
		String tree="";
		int l=newTree.length();
		
		for(int i=0;i<l;i++)
			{
			 char c=newTree.charAt(i);
			 
			 if(charIsInternalNode(c)==false)
			   tree=tree+c;
			}
				
		return tree;
	}
 	/* 
 	* Generates a random topology by growing the seed with the rules from generateChild
 	*/
	private static String generateTopology() 
	{
		// The counters and presentNodes are reset so every topology uses the same letters: A up to
		// the last leaf added, and a up to the last node added. presentLeaves is not reset here
		// and grows by one letter per generateChild call.
		nextLeafIndex =2;
		nextIntNodeIndex=0;
		String topology=seed;                                           //Seed is basic topology												 
        presentNodes = "a";                                                     //nodes are added here as the tree grows
        for(int i=0;i<nAdditionalLeaves;i++)
        	{   
        	topology=generateChild(topology);                                 //a child is added each time it runs
       		}
		
	return topology;
	}
	
	/* 
	* random integers are generated
	* 
	*/
	private static void makeLengths() 
	{
		// Every length is drawn uniformly from 1 to maxLength-1, which is 1 to 9 for maxLength 10;
		// maxLength must be at least 2 for nextInt. Only the first numberOfLeaves slots are
		// filled, which covers the numberOfLeaves-2 internal nodes.
		for(int i=0;i<numberOfLeaves;i++)
        	{
			lengthsLeaves[i]=(1+r.nextInt(maxLength-1)); 
			lengthsInnerLinks[i]=(1+r.nextInt(maxLength-1));
			}
	}
	/*
	 *Method initial generates the required number of topologies and trees with no fitnesses
	 */	
	 private static void initialization() {	 
           /*
            * Topologies and trees are generated randomly
            */	
		   System.out.println("\n====INITIALIZATION : ");
		   if (print5 == true) 
		      {    System.out.println("\nSeed = " + seed + " -> " + linkToNewick(seed));	      
		      }
	       if (print7 == true)
	       	  {System.out.println(N + " random topologies "
	       	  							+"and their trees are generated \n");
	       	   }
	       for (int i = 0; i < N; i++) 
	       	   { presentLeaves=basicLeaves; 
	       		 String topo1=generateTopology();                              //topology
	             topologies[i] = topo1;                                               //topology is recorded
	             String tree=insertLengths(topo1);                                 // random lengths are inserted
	             // Fresh lengths are drawn before the tree is written, so each individual gets its
	             // own lengths on the shared letters.
	             makeLengths();                                                      //random integers are generated
	             tree = insertLengths(topo1);
	             trees[i] = tree;                                                     //tree is recorded
	             if (print5 == true) 
	       		 	{		   
	        	 		System.out.println("\n" + i + "   " + topo1
								+ " -> " + linkToNewick(topo1));
	        	 		System.out.println("Tree1 = " +tree);
	       		 	}
	              }  
	       String c;
	       String rightPar=")";
	       // Every topology with the same number of leaves has one parenthesis pair fewer than it
	       // has leaves: 2 pairs for the seed's 3 leaves, 3 for 4. The count taken from the first
	       // tree is therefore what isTree demands of every mutant.
	       for(int i=0;i<trees[0].length();i++)
	       {
	    	   c=trees[0].charAt(i)+"";
	    	   if(c.contentEquals(rightPar))
	    		   nRightParentheses+=1;
	       }
	       assessFitnesses();                                  //mark the fitnesses of all trees              
           scaleFitnesses();			                               // fitness rescaled between 0(the worst) and 1(the best)  			     
	 }		 
	 /*
	  * The iterative process of fitness calculation and build up is in a separated method
	  */
	 private static double assessFitnesses() {
	 	 	   double[][] M;
	           if (print5 == true) 
		    		System.out.println("\n=====Fitnesses are assessed");
			    String tree="";
			    double d=0;
			    for (int i = 0; i < N; i++) 
			    	 { tree=trees[i];
			           // decoderLengths must run first, because distanceMatrix reads the link
			           // lengths from the shared arrays, not from the string.
			           decoderLengths(tree);
			           M= distanceMatrix(tree);
			           d=absDistance(numberOfLeaves,targetMatrix,M);
			           distance[i]=d;
			           if (print5 == true) 
			        	    {System.out.println("\nTree = \n" + trees[i]);  //print each tree
					    	 System.out.println("\nDistance to target = " + d);	         
					    	}		  
			           if (print5 == true) 
			       	   		{printMatrix(M,"Distance matrix associated to tree");
			       	   		printMatrix(targetMatrix,"Target matrix");
			       	   		}
			         if (d == 0) 
				    	    {System.out.println("\n BestTree  = \n" + tree+"\nDistance = "+d
				    	    		+"\ntarget tree = \n" +targetTree+"\nInitial distance = "+distance0);	    		
				    		 workDone=false; 
					    	}
			      }
			     bestDistance=distance[0]; 
			     best=0;
			    for (int i = 1; i < N; i++) 
			    	{if(distance[i] < bestDistance)
			    		   {bestDistance=distance[i];
			    		    best=i;
			    			}
			    	}
			    bestTree=trees[best];
			    if(generation==0)
			        distance0=(int)bestDistance;
			    if (print7 == true) 
			    	{System.out.println("\n BestTree  = \n" + bestTree+"\nDistance = "+bestDistance
		    	    		+"\ntarget tree = \n" +targetTree+"\nInitial distance = "+distance0);
			    	 String topo=deleteLengths(bestTree);
			    	 topo=simplify(topo);
			    	 System.out.println("\nBest topology  = \n" + topo+"\nTarget Topology = \n" +targetTopology);	    	     
			    	 if(!inputMatrix && targetTopology.contentEquals(topo)==true)
			    	 		{System.out.println("\n \nTOPOLOGY HAS BEEN FOUND! \n");
			    	if(print5 == true) 
			    		print5=false;
			    	 		}
			    	}			    
		    return bestDistance;	
	 }
	/*
	 * Rescales fitnesses between the best and the worst
	 */
	 private static void scaleFitnesses() 
    	 {if(print5 == true) 
    		 System.out.println("\n====Fitnesses are rescaled: 0(the worst) and 1(the best)");
    	 double maxD=distance[0];
    	 double minD=distance[0];
    	 double b=1.0; 
    	 for (int i = 1; i < N; i++) 
    	 	{
    		 if(distance[i] > maxD)
    			 	maxD=distance[i];
    		 if(distance[i] < minD)
		 			minD=distance[i];
    	 	}
    	 if(minD==maxD)
    	 	{for (int i = 0; i < N; i++)
    	 		{fitness[i]=1;}
    	 	}
    	 else
    	 	{for (int i = 0; i < N; i++) 
    	 		{b=1;
    	 		 b/=(minD-maxD);
    	 		 double a=-b*maxD;
    	 		 fitness[i]=a+b*distance[i]; 
    	 		}
    	 	}
    	 if(print5 == true) 
    	 	{for (int i = 0; i < N; i++) 
    	 		{System.out.println("Individual = "+i+" has distance "+distance[i]+" and fitness "+fitness[i] );
    	 		}
    	 	}
   }						
	/*	
	 * Keeps the best tree and clones the others with a probability given by their fitness
	*/
	private static void selectiveCloning() 
		{if (print5 == true) 
			{System.out.println("\n====Selective cloning");}
			// The best tree is always copied unchanged into slot 0. Every other slot draws an
			// individual uniformly and accepts it with probability equal to its fitness, so
			// fitness 0.5 is taken about half as often as the best. The loop always ends because
			// the best has fitness 1. The worst, at 0, is never cloned unless all fitnesses are
			// equal.
			newTrees[0]=trees[best]; 
			if(print5==true)
			{System.out.println("Individual = "+best+" with fitness "+fitness[best]+"-> new individual "+0+" = "+newTrees[0]);
			}
		 	for(int i=1;i<N;i++)
			{ boolean go=true;
			   while(go==true)
			   {int k=r.nextInt(N);
		        double q= r.nextDouble();
				if(q<fitness[k])
				   { newTrees[i]=trees[k];
				   if(print5==true)
					{System.out.println("Individual = "+k+" with fitness "+fitness[k]+"-> new individual "+i+" = "+newTrees[i]);
				   	}
				     go=false;
				   }
			   }
			}
		}
	
		/*
		 *This method remove the selected character from a String (mother)
		 */	
		public static String delete(String s, String mother)
			{
				String output="";
				// s must occur in mother, since an index of -1 would make substring throw.
				// Example: delete("B","ABC") gives AC.
				int l=mother.indexOf(s);
				output=mother.substring(0, l)+mother.substring(l+1);   
				return output;
				 
			}
       /*
         *This reverses the input string leaves, which stands for their union 
        */	
	   public static String reverse(String leaves)
           {String reversed="";                                    //output
            int l=leaves.length();
            for(int i=l-1;i>=0;i--)
                                {String c=leaves.charAt(i)+"";
                                 reversed+=c;    
                                }
             if(print1==true)
                 System.out.println("Reverse order = "+reversed);
 
            seed="((Za,Ya),Xa)"; 
		 
             if(print1==true)  
				 System.out.println("seed = "+seed);
             basicLeaves ="ZYX";                             
             presentLeaves= basicLeaves;                     
                                                             
             return reversed;   
            }
	 
	 
	 /*
	  *This method permute the leaves on the seed topology creating a new seed
	  */	
	 public static String permuteOrder(String leaves)
	    	{if(print1==true)
	    		System.out.println("original and permuted order = \n"+leaves);
	    	 String permuted="";
	    	 int l=leaves.length();
	    	 int m=l;
	    	 for(int i=0;i<l;i++)
	             { int d=r.nextInt(m) ;
	                String c=leaves.charAt(d)+"";
	                leaves=delete(c,leaves);
	               m-=1;
	               permuted+=c;                   
	               }
	    	 if(print1==true)
	             System.out.println(permuted);
	    	 
	    	 String first=permuted.charAt(0)+"";
	    	 String second=permuted.charAt(1)+"";
	    	 String third =permuted.charAt(2)+"";
	    	 seed= "(("+first+"a,"+second+"a),"+third+"a)"; 
			 
	    	 if(print1==true)  
    			 System.out.println("seed = "+seed);
	    	 basicLeaves =first+second+third;                              
	    	 presentLeaves= basicLeaves;                     
	    	                                                             
	    	 return permuted;    
	    	}
	
    /*
     * This method tells if a character is an internal node
     */
    private static boolean charIsInternalNode(char c) 
        {String s =c+"";
    	// Only the lowercase letters of internalNodes count; digits, signs and parentheses do not.
    	if(internalNodes.contains(s)) 		
    		return true;
    	return false;	
 		}
    /*
     * This method obtains a Newick notation from a link notation with no lengths
     */
    private static String simplify(String newTree) 
    {String tree="";
     int l=newTree.length();
    	
     for(int i=0;i<l;i++)
     	{
      	 char c=newTree.charAt(i);
      	 
      	 if(charIsInternalNode(c)==false)
      		 tree=tree+c;
     	}
    		
    return tree;
    }
     
	/*
	*This generate a new tree evolving from another by adding 1 internal node and 1 leaf  
	*/	
    private static String useRule2(String seedTree,int i,char F, char N )
	 {
		 String newTree="";
		 char I=seedTree.charAt(i);
		 if(print1==true)
			 System.out.println("i = "+i+" I = "+I );
		 String S="";
		 int counter =0;
		 String pl="(";
		 String pr=")";
		 int position=i; 
		 boolean go=true;   
		 // The first loop counts the run of ')' directly before I. The second keeps going left
		 // until as many '(' have closed them, so S is exactly one balanced subtree.
		 while(go)
		 {position-=1;
		  String a=seedTree.charAt(position)+"";
		   if(print1==true)
			 System.out.println("a = "+a+" p = "+pr );
		   if(a.equals(pr)) 
			 {counter+=1;
			  S=a+S;
			 }
			else
			{go=false;
			}
		 }
		if(print1==true)
			 System.out.println("counter = "+counter );
		
		while(counter >0)
		{String a=seedTree.charAt(position)+"";
		 if(a.equals(pr))
			 counter+=1;
		   	 
		 if(a.equals(pl))
			  counter-=1; 
		 S=a+S;
		 if(print1==true)
			 System.out.println("Subtree = "+S);
		 position-=1;
		}
	
			String  SnFni="";
			SnFni=S+I;
			String replacement="";
			replacement= "("+S+N+","+F+N+")"+I;
			 // String.replace changes every occurrence of S followed by I. In a tree built by
			 // generateChild each leaf appears once, so there is one.
			 newTree=seedTree.replace(SnFni,replacement); 
	    return newTree;
	 }	
    /* 
    * Rules are employed to generate a child topology from a seed 
    *
    */
    private static String generateChild(String seedTree) 
	{                      	                                         
		          // Adds one leaf and one internal node to a topology in link notation. The
		          // letters come from the shared counters, one past the last used, so the first
		          // call after generateTopology adds D and b. One occurrence of an internal node
		          // is picked uniformly. If a leaf precedes it, that leaf-node link is split;
		          // otherwise useRule2 splits the subtree in front of it. Example: picking the a
		          // after C in ((Aa,Ba),Ca) gives ((Aa,Ba),(Cb,Db)a).
		          nextLeafIndex+=1;
				  char nextLeaf=leaves.charAt(nextLeafIndex) ; //offset by 1
				  presentLeaves=presentLeaves+nextLeaf;
				  if(print5==true)
		          {
		        	  System.out.println("Method generateChild \n Present leaves = "+presentLeaves);
		          }
				  nextIntNodeIndex+=1;
				  char nextIntNode=internalNodes.charAt(nextIntNodeIndex);
				  presentNodes=presentNodes+nextIntNode;
		          /*
	              * Rules are used
	              */    
				  String link="" ;                                              //this is the seed
				  String replacement="";                                     //This is a new tree
				  String newTree="";                                        //This is tree derived from the seed
				  int l=seedTree.length();
				  char I;
				  int counter=0;                                       //counter of internal nodes is set to zero
				  for(int i=0;i<l;i++)                     //counting the number of internal nodes in seedTree
				  {I=seedTree.charAt(i);
				   if(charIsInternalNode(I)==true)
					  counter +=1; 
				   
				  }				  
				  // counter is at least 1 because the seed contains a; r.nextInt throws on 0.
				  int k =r.nextInt(counter) ;                       //random position of the node to be used
				  counter=0;                                //counter is reset to 0
				  for(int i=0;i<l;i++)                           //counting internal nodes in seedTree
					  {I=seedTree.charAt(i);             //character is taken at position i
					   if(charIsInternalNode(I)==true)   //check if it is an internal node
					     {if(counter==k)                 //check if this is the kth node counting from the beginning
					        {char a =seedTree.charAt(i-1);             //a stores the previous char of the link
					         if(a==')')                         //if a is a right parenthesis
					            {newTree=useRule2(seedTree,i,nextLeaf,nextIntNode);
					            }
					          else
					          {link=""+a+I;                              //link contains just 2 characters, a and I
					           replacement= "("+a+nextIntNode+","+nextLeaf+nextIntNode+")"+I;
					           newTree=seedTree.replace(link, replacement); 
					          }
					          if(print1==true)
							    System.out.println(newTree+" -> "+simplify(newTree));
					         // Setting i to l ends the scan once the chosen occurrence has been
					         // used.
					         i=l;
					        }
						counter+=1;
						}
					}
		return newTree;			
	}
    
/////MODULE FOR LENGTHS/////////////////////////////////////////////////////////////////////////	
    
    /*
     * assess lengths and associate them to the links by adding numbers to the strings of topology
     */
    public static void generateLengths() 
    {for(int i=0;i<numberOfLeaves;i++)
       {
	    // Same draw as makeLengths.
	    lengthsLeaves[i]=(1+r.nextInt(maxLength-1)); 
	    lengthsInnerLinks[i]=(1+r.nextInt(maxLength-1));
	   }
	}
  ////Tree is like ((B:6.0b,((A:4.0c,F:1.0f)d:4.0,E:5.0e)c:1.0,D:2.0b)a:7.0,C:3.0a)
    /*
     * Inserts the current lengths after every leaf and internal node
     */
	public static String insertLengths(String treeLinkN) 
		{
		 String thisChar="";
		 String newTree="";
		 double j;
		 int  k;
		 int m=treeLinkN.length();
		 
		 for(int i=0;i<m;i++) 
		   {thisChar=treeLinkN.charAt(i)+"";
		   newTree+=thisChar;
		    if(print1==true)
			   System.out.println((newTree.length())+" "+newTree);
		    if(leaves.contains(thisChar)==true)
		   	   {k=leaves.indexOf(thisChar);
		   	    j=lengthsLeaves[k];
		   	    newTree+=":"+j;
		   	   }
		   if(internalNodes.contains(thisChar)==true)
   	       		{k=internalNodes.indexOf(thisChar);
   	       		j=lengthsInnerLinks[k];
   	       		newTree+=":"+j;	
   	       		}
		   }
		 
		   return newTree;
		} 
    
	private static String deleteLengths(String newTree) 
		{String tree="";
		 String c="";
		 String numeric=".:0123456789";
		 int l=newTree.length();
	    	
		 for(int i=0;i<l;i++)
		 	{c=newTree.charAt(i)+"";
		 	
		 	if(numeric.contains(c)==false)
		 		tree=tree+c.charAt(0);
		 	}
	    	
		return tree;
		}
	
	
	  /*
	     * This method takes a Newick tree (lengths and points) and insert the lengths in the array lengths
	     */
	   private static void decoderLengths(String tree) 
	   {if(print1==true)
		   System.out.println("Input tree at decoderLengths = \n "+tree);
		//Tree is like ((B:6.0b,((A:4.0c,F:1.0f)d:4.0,E:5.0e)c:1.0,D:2.0b)a:7.0,C:3.0a)	   
	   	tree = tree.replaceAll(":", "");
		if(print1==true)
			   System.out.println("Input tree without : = \n "+tree);
		int n=tree.length();
		String thisChar="";
		String nextChar="";
		String numbers=".0123456789";
		boolean leaf=false;
		boolean node=false;
		String Leaf="";
		String numberLeaf="";
		String numberNode="";
		String Node="";
		int j;	
	   	 for(int i=0;i<n;i++)
	   	 {thisChar=tree.charAt(i)+"";
	   	  if(i<n-1)		 
	   		 nextChar=tree.charAt(i+1)+""; 
	   	  if(leaves.contains(thisChar)==true)
	   		 {leaf=true;
	   		 Leaf=thisChar+"";
	   		 }
	   	  if(internalNodes.contains(thisChar)==true)
	   		  {node=true;
	   		   Node=thisChar+"";
	   		  }
	   	  if((leaf==true)&numbers.contains(thisChar))
	   		  numberLeaf+=thisChar; 
	   	  if((node==true)&numbers.contains(thisChar)==true)
	   	  		numberNode+=thisChar;
	   	  
	   	  if(leaf==true&internalNodes.contains(nextChar)==true)
	   		 {leaf=false;
	   		   j=leaves.indexOf(Leaf);
	   		 if(print1==true)
			   System.out.println("Leaf = " +Leaf +" numberLeaf = "+numberLeaf);
	   		   Double f=new Double(numberLeaf);
	   		   // Values are floored to int, so 4.7 would be stored as 4.
	   		   lengthsLeaves[j]=(int)Math.floor(f);
	   		   numberLeaf="";
	   		 }
	   	  
	   	  if(node==true&(numbers.contains(nextChar)==false))
	   		 {node=false;
	   		  j=internalNodes.indexOf(Node);
	   		  if(print1==true)
	   			 System.out.println("Node = " +Node );
	   		   Double f=new Double(numberNode);
	   		   lengthsInnerLinks[j]=(int)Math.floor(f);
	   		   numberNode="";
	   		 }
	   	 }
	   }

private static String reorder(String s,String alphabet)
			{
				// Returns the letters of s in alphabet order with repeats removed: CAAB gives ABC.
				String myLeaves="";
				int n=alphabet.length();
				for(int j=0;j<n;j++)
				{
				 String c=alphabet.charAt(j)+"";
				 if(s.contains(c)==true)
					myLeaves=myLeaves+c;
				}
				 if(print5==true)
					 System.out.println("Reorder "+s+" "+myLeaves);
			return myLeaves;	
			}
	/*
	 * This module check whether a string is allowed in a tree
	 * s is a String that potentially represents a tree
	 */	
	private static boolean isTree(String s) 
		{if(print5==true)System.out.println("String s = \n"+s);
		 boolean isTree=true;                          //default value
		 String numbers="0123456789";
		 String actualLeaves="";
		 String actualNodes="";
		 String leftParenthesis= "(";
		 String rightParenthesis= ")";
		 int counterParLeft=0;                         // counter for left pars
		 int counterParRight=0;                        // counter for right pars
		 int l=s.length();
		 String c="";
		 //Gather the actual leaves and nodes in s
		 for(int i=0;i<l;i++)
			 {c=(s.charAt(i))+"";
			  if(leaves.contains(c)==true)
				  actualLeaves+=c;
			  if(internalNodes.contains(c)==true)
				  actualNodes+=c;
			  if(leftParenthesis.contains(c)==true) 
				  counterParLeft+=1;
			  if(rightParenthesis.contains(c)==true) 
				  counterParRight+=1;
			 }
		 if(print5==true)
		 { System.out.println("Before reordering");
		 	
		   System.out.println("presentLeaves length = "+presentLeaves.length());
		   System.out.println("actualLeaves  length = "+actualLeaves.length());
		   System.out.println("presentNodes  length  = "+presentNodes.length());
		   System.out.println("actualNodes  length  = "+actualNodes.length());
		   System.out.println("presentLeaves         = "+presentLeaves );
		   System.out.println("actualLeaves with Rep = "+actualLeaves );
		   System.out.println("presentNodes         = "+presentNodes );
		   System.out.println("actualNodes with Rep = "+actualNodes );
		   System.out.println("counterParLeft    = "+counterParLeft);
		   System.out.println("counterParRight   = "+counterParRight);
		   System.out.println("nRightParentheses = "+nRightParentheses );
		 }
		 
         //removing of repeated leaves and reordering
		   actualLeaves =reorder(actualLeaves,leaves);
		   actualNodes =reorder(actualNodes,internalNodes); 
		 // condition a of viability
		 if(presentLeaves.length()!=actualLeaves.length())
			 {isTree=false;
			 }
		 if(print5==true)
			 System.out.println("isTree a = "+isTree); 
		 // condition b of viability
		 if(presentNodes.length()!=actualNodes.length())
		 {isTree=false;
	 	  }
		 if(print5==true)
			 System.out.println("isTree b = "+isTree);
	
		 if(print5==true)
		 {
		   System.out.println("After reordering");	
		   System.out.println("presentLeaves length = "+presentLeaves.length());
		   System.out.println("actualLeaves  length = "+actualLeaves.length());
		   System.out.println("presentNodes  length  = "+presentNodes.length());
		   System.out.println("actualNodes  length  = "+actualNodes.length());
		   System.out.println("presentLeaves = "+presentLeaves );
		   System.out.println("actualLeaves = "+actualLeaves );
		   System.out.println("presentNodes = "+presentNodes );
		   System.out.println("actualNodes = "+actualNodes );
		   System.out.println("counterParLeft = "+counterParLeft );
		   System.out.println("counterParRight = "+counterParRight );
		   System.out.println("nRightParentheses = "+nRightParentheses );
		 }
		   //condition c of viability
		 	if(actualLeaves.contentEquals(presentLeaves)==false)
		 		{isTree=false;
		 	    }
		 	if(print5==true)
		    	 {System.out.println("isTree 1 = "+isTree);
		     	 }
		 	//condition d of viability
		 	if(actualNodes.contains(presentNodes)==false)
			 {isTree=false;
		    }
		 	if(print5==true)
		 		{System.out.println("isTree 2 = "+isTree);
			 	}
		 	//condition e of viability
		 	if(counterParRight!=nRightParentheses )
			 {isTree=false;
		    }
		 	if(print5==true)
		 		{System.out.println("isTree 3 = "+isTree);}
		 	//condition f of viability
		 	if(counterParLeft!=nRightParentheses )
			 {isTree=false;
		    }
		 	if(print5==true)
		 		{System.out.println("isTree 4 = "+isTree);
			    }
		 	
			
		    String colon=":";
		 	String dot=".";
		 	String beforeLeaf="(,";
	
		 	// A valid tree starts with '(', never with a leaf or node letter.
		 	if(presentLeaves.contains(s.charAt(0)+""))
	 		{isTree=false;
		     }
		 	// The fixed offsets assume a one-digit length, which makeLengths gives when maxLength
		 	// is 10 (lengths 1 to 9). The leaf is at i, followed by ':', a digit, '.', '0' and its
		 	// node at i+5. The loop bound keeps i+5 inside the string; a letter in the last five
		 	// characters has no room for its length.
		 	for(int i=Math.max(l-5,0);i<l;i++)
		 		{if((presentLeaves+presentNodes).contains(s.charAt(i)+""))
		 			{isTree=false;
		 		    }
		 		}
		 	for(int i=1;i<l-5;i++)
	 		{if(presentLeaves.contains(s.charAt(i)+""))
	 			{if(beforeLeaf.contains(s.charAt(i-1)+"")==false)
	 				{isTree=false;
	 			    }
	 			if(colon.contentEquals(s.charAt(i+1)+"")==false)
	 				{isTree=false;
	 			    }
	 			if(numbers.contains(s.charAt(i+2)+"")==false)
	 				{isTree=false;
	 			    }
	 			if(dot.contentEquals(s.charAt(i+3)+"")==false)
	 				{isTree=false;
	 			    }
	 			if("0".contentEquals(s.charAt(i+4)+"")==false)
	 				{isTree=false;
	 			    }
	 			if(presentNodes.contains(s.charAt(i+5)+"")==false)
	 				{isTree=false;
	 			    }
	 			String node=s.charAt(i+5)+"";
	 			if(print5==true)
	 				{System.out.println("leaf = "+s.charAt(i)+"  "+s.substring(i,i+6)+" node = "+node
	 							+"\n isTree 5 = "+isTree);
	 				}
	 		    }
	 		}
		 		 			
	 	if(presentNodes.contains(s.charAt(0)+""))
	 		{isTree=false;
	      	 }
	 	// A node follows either the '0' that ends a leaf's length or the ')' that closes its
	 	// subtree. Its own length is then followed by ',' or ')'.
	 	String beforeNode="0)";
	 	for(int i=1;i<l-5;i++) 
	 		{if(presentNodes.contains(s.charAt(i)+""))
	 			{if(beforeNode.contains(s.charAt(i-1)+"")==false)
	 				{isTree=false;
	 				 }
	 			if(colon.contentEquals(s.charAt(i+1)+"")==false)
	 				{isTree=false;
	 				 }
	 			if(numbers.contains(s.charAt(i+2)+"")==false)
	 				{isTree=false;
	 				 }
	 			if(dot.contentEquals(s.charAt(i+3)+"")==false)
	 				{isTree=false;
					 }
	 			if("0".contentEquals(s.charAt(i+4)+"")==false)
	 				{isTree=false;
	 				 }
	 			if(",)".contains(s.charAt(i+5)+"")==false)
	 				{isTree=false;
	 				 }
	 			}
	 		}
	 		if(print5==true)
	 			{System.out.println("isTree 6 = "+isTree);
		 		}		 
	 	// Two subtrees side by side must be written ),( with only the comma between them.
	 	String target="),(";
	 	for(int i=0;i<l-3;i++)
		 			{String thisChar=s.charAt(i)+""; 
	 				 String thatChar=s.charAt(i+2)+"";
	 				 String u=s.substring(i,i+3);
	 				 if(thisChar.contentEquals(")")&(thatChar.contentEquals("(")))
	 					{if(target.contentEquals(u)==false)
	 						{isTree=false;}
	 			 
	 					 if(print5==true)
	 							 {System.out.println("u = "+u);}
	 				 
	 				    }
	 			}
	 	// A '(' stands first or follows '(' or ','.
	 	for(int i=1;i<l;i++)
	 		{if(leftParenthesis.contentEquals(s.charAt(i)+"")&&beforeLeaf.contains(s.charAt(i-1)+"")==false)
	 			{isTree=false;
	 		    }
	 		}
	 			if(print5==true)
	 					{System.out.println("isTree 7 = "+isTree);
		 					}
   
	 	// In link notation node a occurs three times, once per link to it. Every other node occurs
	 	// twice, because each split adds one node with two links. The counts must match exactly.
	 	for(int j=0;j<presentNodes.length();j++)
			{String node=presentNodes.charAt(j)+"";
			int counter=0;
			for(int i=0;i<l;i++)
				{if(node.contentEquals(s.charAt(i)+""))
					counter+=1;
			 	}
			int mustHave;
			if(node.contentEquals("a"))
				mustHave=3;
			else
				mustHave=2;
			  if(counter!=mustHave)
				 {isTree=false;
				 }
			  if(print5==true)
					{System.out.println(" node = "+node+"\n counter = "+counter+"\n mustHave = "+mustHave);}
			 		}
	 	 		 if(print5==true)
		 			{System.out.println("isTree 8 = "+isTree);
		 			}
	 	// Both children of a node hang from it: the letter before a ',' is the letter before the
	 	// ')' that closes the pair. The root's first child ends with ')' and has none.
	 	for(int i=5;i<l;i++)
	 		{if(s.charAt(i)==','&&s.charAt(i-1)!=')')
	 			{int depth=0;
	 			 int j=i+1;
	 			 while(j<l&&(depth>0||s.charAt(j)!=')'))
	 			 	{if(s.charAt(j)=='(') depth++;
	 			 	 if(s.charAt(j)==')') depth--;
	 			 	 j++;
	 			 	}
	 			 if(j==l||s.charAt(i-5)!=s.charAt(j-5))
	 			 	isTree=false;
	 			}
	 		}
	 	 		return isTree;
		 		
		 		
	 	 		}
	 	 		
/////MODULE FOR MUTATION/////////////////////////////////////////////////////////////////////////
 	 		/*
 	 		 * Basic method to replace one sign in a string or tree
 	 		 */	
 	 		private static String replace( String tree,int place, String newChar )
 	 		{
 	 			String mutant=tree.substring(0, place)+newChar+tree.substring(place+1);
 	 			return mutant;
 	 		}
 	 		
 	 		/*
 	 		 * Main method to mutate trees with m=mutation rate. place=position in a tree that may be altered 
 	 		 */	
 	 		private static String mutateTree(String tree) 
 	 		//BiTrees like ((A:4.0c,F:1.0f)d:4.0,E:5.0e)c:1.0 and trees are: [(B:6.0b,[(A:4.0c,F:1.0f)d:4.0,E:5.0e)c:1.0,D:2.0b)a:7.0,C:3.0a]
 	 		{String mutantTree=tree;
 	 		 int numberOfAborts=0;
 	 		 boolean inviable=true;
 	 		 int l=tree.length();
 	 		 // '.' is not in this alphabet, so a mutation never writes one.
 	 		 String completeAlphabet=presentLeaves+presentNodes+"0123456789"+"():,";
 	 		 int n=completeAlphabet.length();
 	 		 int i=0 ;
 	 		 
 	 		while(inviable==true)
 	 			{
 	 			mutantTree=tree;
 	 				for(int place=0;place<l;place++)
 	 				{i=r.nextInt(n);
 	 				 String newChar=completeAlphabet.charAt(i)+""; 
 	 				 double t=r.nextDouble();
 	 				 if(t<m)
 	 					{mutantTree=replace(mutantTree,place,newChar);
 	 					}
 	 				}
 	 			if(print6==true)
 	 				{System.out.println(" Original tree = \n"+tree+"\nMutantTree = \n"+mutantTree);
 	 				}

 	 			if((isTree(mutantTree)&(mutantTree.contentEquals(tree)==false)))
 	 				{inviable=false;
 	 				 if(print6==true)
 	 					  {System.out.println("A VIABLE MUTANT HAS BEEN FOUND \n Original tree = \n"+tree+"\nMutantTree = \n"+mutantTree);
 	 					  }
 	 				 }
 	 			 else
 	 				 numberOfAborts+=1;
 	 		      if(print6==true)
 	 		    	 {System.out.println("Number of aborts = "+numberOfAborts);
 	 		    	 }
 	 			}
 	 		return mutantTree; 
 	 		 }
 	 		
 	 		/*
 	 		 * mutate offsprings every generation
 	 		 * Selected trees are mutated and stored in newTree
 	 		 */
 	 		private static void mutation() 
 	 			{if(print5==true)
 	 		    	 {System.out.println("PresentLeaves = "+presentLeaves);
 	 		    	  System.out.println("PresentNodes = "+presentNodes);
 	 		    	  
 	 		    	 }	
 	 		    if(print5==true)
 	 		    	 {System.out.println("\n====Mutation \n");	
 	 		    	  System.out.println("Trees to be mutated");
 	 		    	 }
 	 			// Slot 0 holds the elite copy from selectiveCloning and is never mutated.
 	 			for(int i=0;i<N;i++) 
 	 				{trees[i]=newTrees[i];
 	 				 if(print5==true)
 	 					{System.out.println(trees[i]);
 	 			    	 }
 	 				}
 	 						  
 	 			newTrees[0]=trees[0];
 	 			for(int i=1;i<N;i++) 
 	 				{newTrees[i]=mutateTree(trees[i]);
 	 				 }
 	 			if(print5==true)
 	 			   {System.out.println("Mutant trees");
 	 		    	 }
 	 			for(int i=0;i<N;i++) 
 	 				{trees[i]=newTrees[i];
 	 				 if(print5==true)
		 				{System.out.println(trees[i]); 
 		    			 }  
 	 				}
 	 			}	
 	 				
/////MODULE FOR RECOMBINATION/////////////////////////////////////////////////////////////////////////
 	 				
 	 /*
 	  * methods for recombination				
 	  */
 	 				private static int m1=0;
 	 				private static String[] subtrees1;
 	 				private static String[] subtrees2;
 	 				private static String subTree1;
 	 				private static String subTree2;
 	 			    private static String treeRec1;
 	 				private static String treeRec2;
 	 				private static Hashtable<Integer, String[]> hashtable=new Hashtable <Integer, String[]> ();
 	 				
 	 			    /**
 	 			     * This method breaks a network into its subtopologies
 	 				 * counterSubtop holds the number of subtopologies
 	 				 */	
 	 				    private static String[] subtopologies(String topology) 
 	 				    {	if(print1==true)
 	 				   		System.out.println("\nSubtrees are found");		
 	 						int counter=0;
 	 						counterSubtop=0;
 	 						String pl="(";
 	 						String pr=")";
 	 						int m=topology.length();
 	 				    	String[] subtopologies=new String[m];
 	 				    	
 	 				    	// Every '(' starts one subtopology, read up to its matching ')'.
 	 				    	// Entries are therefore in order of their opening parenthesis, and
 	 				    	// entry 0 is the whole tree. Unbalanced input runs past the end and
 	 				    	// throws. counterSubtop tells how many entries are used.
 	 				    	for(int i=0;i<m;i++)
 	                    	 {String Sub="";
 	                         String a=(topology.charAt(i))+""; 
 	                         int position=i+1 ;
 	                         if(a.equals(pl))
 	                            { counter+=1 ;
 	                              Sub+=a;
 	                              while(counter>0)
 	                            	{String b=topology.charAt(position)+"";
 	                            	 if(b.equals(pl))
 	        	                         counter+=1;
 	                            	 if(b.equals(pr))                    
 	        	                         counter-=1;
 	                                Sub+=b;
 	                                position+=1;
 	                            	}
 	                             if(print2==true)
 	                                 System.out.println(Sub);
 	                             
 	                             subtopologies[counterSubtop] = Sub;
 	                             counterSubtop+=1;
 	                            }
 	                        }
 	                    return subtopologies;
 						}
 						
 					/**
 					 * This method finds the leaves in a list of topologies
 					 * Leaves are reorganized orderly 
 					 * m is the number of subtopologies and leaves in subtop
 					 */			
 					    private  static String[] leaves(int m,String[] subtop) 
 					    {if(print1==true)
 					   		System.out.println("Leaves are found");		
 						// Leaf letters of each subtopology are collected and then rewritten in
 						// alphabet order, so subtrees with the same leaves give equal strings:
 						// (B,(C,A)) gives ABC. Null entries stay null.
 						String[] myLeaves=new String[m];
 						for(int i=0;i<m;i++)
 							{String s=subtop[i];
 							 if(s!=null)
 							  {myLeaves[i]="";
 							   int n=s.length();

 							for(int j=0;j<n;j++)
 							 {String c=subtop[i].charAt(j)+"";
 							 if(leaves.contains(c)==true)
 								myLeaves[i]+=c;
 							 }
 							 if(print1==true)
 							 System.out.println(subtop[i]+" "+myLeaves[i]);
 							  }
 							}
	
 					    if(print1==true)						
 					    	System.out.println("Leaves are listed orderly");		
 						for(int i=0;i<m;i++)
 							{String s=subtop[i];
 							 if(s!=null)
 							  {s=myLeaves[i];
  	 						   myLeaves[i]="";
  	 						   int n=leaves.length();
  	 						      for(int j=0;j<n;j++)
   							 		{String c=leaves.charAt(j)+"";
   							 	      if(s.contains(c)==true)
   								  	   myLeaves[i]+=c;   
   							 		}
   							   if(print1==true)							   
   							   System.out.println(subtop[i]+" "+myLeaves[i]);
   							   }
 							}
 						return myLeaves;
 						}
 				    
					/**
					 * This method finds the inner nodes in a list of topologies
					 * m is the number of subtopologies and inner nodes in subtop
					 */	
 				    private static String[] inner(int m,String[] subtop) 
					    {if(print1==true)
 					   		System.out.println("\nInternal nodes are found");		
 				    	// Same as leaves(), but for internal-node letters in internalNodes order.
 				    	String[] myNodes=new String[m];
					     
 				    	for(int i=0;i<m;i++)
 					    {String s=subtop[i];
 				    	 if(s!=null)
 				    	  {myNodes[i]="";
 				    	   int n=s.length();
 							for(int j=0;j<n;j++)
 							 {String c=subtop[i].charAt(j)+"";
 							 if(internalNodes.contains(c)==true)
 								myNodes[i]+=c;
 							  }
 						 if(print1==true)
 						 System.out.println(subtop[i]+" "+myNodes[i]);
 						}
					   }		
				    if(print1==true)			
				    	System.out.println("Inner nodes are listed orderly");		
 					for(int i=0;i<m;i++)
 						{String s=subtop[i];
						 if(s!=null)
 						  {s=myNodes[i];
  						   myNodes[i]="";
  						   int n=internalNodes.length();
  						      for(int j=0;j<n;j++)
  						      {String c=internalNodes.charAt(j)+"";
   							   if(s.contains(c)==true)
   								myNodes[i]+=c;   
   							  }
   							if(print1==true)
   							System.out.println(subtop[i]+" "+myNodes[i]);  							
   						   }
 						}
 					return myNodes;
 					}
 				    
 				 /**
				  * This method compares the lists of leaves or subnet names
				  * recAllowed is true if pair if subtopologies allow recombination
				  */	
 				   private static boolean comparison(String[] Leaves1,String[] Leaves2,String[] Inner1,String[] Inner2) 
					{if(print5==true)					
					    System.out.println("\nComparison of leaves and nodes");
					 // Index 0, the whole tree, is skipped on both sides, so only proper subtrees
					 // are swapped. Every pair with equal leaf and inner-node sets is stored in hashtable under
					 // keys 0, 1, 2 and so on. The table is emptied and keys restart at 0 on
					 // each call, so only this pair of trees' subtrees are drawn. Equal inner nodes keep
					 // each node letter on one node after the swap.
					 Boolean recAllowed=false;
					 int m=Leaves1.length;
					 int n=Leaves2.length;
					 Integer counter=0;
					 hashtable.clear();
					 for(int i=1;i<m;i++)  
					 	{for(int j=1;j<n;j++)
					 		{if (Leaves1[i].equals(Leaves2[j]) && Inner1[i].equals(Inner2[j]))
 					  			 {subTree1=subtrees1[i];		  
  					  			  subTree2=subtrees2[j];
   					  			  recAllowed=true;
					   			 if(print5==true)
					   		 		{System.out.println("Sets of leaves are EQUAL "+i+"  "+Leaves1[i]
   					    			 +"  "+j+"  "+Leaves2[j]);
  					   			 	}
  					   			  String[] val=new String[]{subTree1,subTree2};
 					   			  hashtable.put(counter, val);
					   			  counter=counter+1;	   
   					   			  if(Inner1[i].equals(Inner2[j]))
 					   		 		{if(print5==true)
    					  					{System.out.println("Sets of inner nodes are EQUAL "+i+"  "+Inner1[i]
   					  			     				  +"  "+j+"  "+Inner2[j]);
   					  			 					}
 					   		 		}
 					  			 else
 					   		 		{if(print5==true)
 					    	  				{System.out.println("Sets of inner nodes are DIFFERENT "+i+"  "+Inner1[i]
 					    	   					  +"  "+j+"  "+Inner2[j]);
 					   		  					}
  					   		 		}
  					  			 }
 					  		 else
 					    	 	 {if(print5==true)
 					   		 		{System.out.println("Sets of leaves are DIFFERENT "+i+"  "+Leaves1[i]
 					    	    		+"  "+j+"  "+Leaves2[j]);
  					   		 		}
					 	 		}
 					 		}
 				   		}
 					 return recAllowed;
 					}
 				   
 				   
 				 /**
				  *Swap between subtopologies which has leaves that match
				  */	
				private static String recombinationTrees(String tree1,String tree2) 
 				    {Enumeration <Integer> enumKey = hashtable.keys();
 					 int counter=0;
 					 while(enumKey.hasMoreElements())
 					 {Integer key = enumKey.nextElement();
 					  String[] val=hashtable.get(key);
 					  if(print3==true)
 					  {System.out.println("Hasthtable "+key+"\n"+val[0]+"\n"+val[1]);}	  
 					  counter+=1;
 					 }
 					 
 					 Integer election =r.nextInt(counter);
 					 if(print5==true)
 					 	{System.out.println("Selected pair = "+election);}
 					 
 					 String[] val=hashtable.get(election);
 					 
 					 subTree1=val[0];
 					 subTree2=val[1];
 					 if(print5==true)
 					 	{System.out.println("Recombinant subtrees \n"+subTree1+"\n"+subTree2);}
					
 				    treeRec1 =tree1.replace(subTree1, subTree2); 
 					treeRec2 =tree2.replace(subTree2, subTree1); 

 					 if(print5==true)
					{System.out.println("\nRecombination is allowed:\nOriginal trees \n"+tree1+"\n"+tree2
						+"\nSwapping subtrees \n"+subTree1+"\n"+subTree2
						+"\nRecombinant trees \n"+treeRec1+"\n"+treeRec2);
						}
 				    return treeRec1;
				    }
 									
	/**
	 * This method receives 2 trees with their lengths, translates every subtopology into a tree without lengths and attempts recombination
	 * This is a master method
	 */	
 				   public static String recombinationMaster(String tree1, String tree2) 
 				    {
 					String topo1 =deleteLengths(tree1);
 					if(print5==true)
  					    System.out.println(topo1+" -> "+linkToNewick(topo1));				   
			    	
 					if(print5==true)
 					{System.out.println("\n Tree1 = "+tree1+"\n Topo1 = "+topo1);
 				   	}
 					// m1 is first the string length, as an upper bound, then the number of
 					// subtopologies actually found.
 					m1=topo1.length();
 				   	subtrees1 = new String[m1];
 				   	subtrees1=subtopologies(tree1);
 					m1=counterSubtop;
 				   	String[] subtopologies1=new String[m1];
 				   	for(int i=0;i<m1;i++)
 				    {    	  
 				     // Node letters are removed so leaves() sees plain Newick; inner() gets the
 				     // subtrees that still carry node letters.
 				     subtopologies1[i]=simplify(subtrees1[i]);
 				     }	 
 				   	if(print5==true)
 				   		{ System.out.println();	
 				   		}
 				   	String[] Leaves1 =new String[m1];
 				    Leaves1=leaves(m1,subtopologies1);
 				    
 				    String[] Inner1 =new String[m1];
 				    Inner1=inner(m1,subtrees1);
 				    
 				    if(print5==true)
 				    	{System.out.println("\nSubtrees, subtopologies, Leaves, Inner nodes");
 				    	}  				   	
						for(int i=0;i<m1;i++)  
 				    	{if(subtopologies1[i]!=null)
 					  		{if(print5==true)
 				   			 	System.out.println(i+"   "+subtrees1[i]+"   "+subtopologies1[i]+"   "+
 					   			  Leaves1[i]+"   "+Inner1[i]);  
 				   			}
 				   		}
					if(print5==true)
 				   		{System.out.println();
 				   		}
 					
 					String topo2 =deleteLengths(tree2);
						if(print5==true)
  					    System.out.println(topo2+" -> "+linkToNewick(topo2));				   
 				    
 					if(print5==true)
 					{System.out.println("\n Tree2 = "+tree2+"\n Topo2 = "+topo2);
 					}  
						
 				   	int m2;
						m2=topo2.length();
 				   	subtrees2 = new String[m2];
 				   	subtrees2=subtopologies(tree2);
 					m2=counterSubtop;
 				   	String[] subtopologies2=new String[m2];
 				   	for(int i=0;i<m2;i++)
 				    {    	  
 				     subtopologies2[i]=simplify(subtrees2[i]);
 				     }	 
 				   	if(print5==true)
 				   		{System.out.println();	
 				   		}
 				   	String[] Leaves2 =new String[m2];
 				    Leaves2=leaves(m2,subtopologies2);
 				    
 				    String[] Inner2 =new String[m2];
 				    Inner2=inner(m2,subtrees2);
					if(print5==true)
 				    	{System.out.println("\nSubtopologies, Leaves, Inner nodes");
 				    	}  				   
 				  				   	
						for(int i=0;i<m2;i++)  
 				    	{if(subtopologies2[i]!=null)
 					  		{if(print5==true)
 				   			 	System.out.println(i+"   "+subtrees2[i]+"   "+subtopologies2[i]+"   "+
 					   			  Leaves2[i]+"   "+Inner2[i]);   				   			}
 				   		}
 					
 				    boolean recAllowed=comparison(Leaves1,Leaves2,Inner1,Inner2);
 				    String recombinant="";
 				    if(recAllowed==true)
 				    	{recombinant = recombinationTrees(tree1,tree2);
 				    	 if(print5==true)
 				    		 System.out.println("Recombinant tree = "+recombinant);
 				    	}
 				    else
 				    	{recombinant=tree1;
 				    	if(print5==true)
 				    		System.out.println("Recombination is not allowed");
 				    	}
 				    	
 				    return recombinant;
				}   
 				    /**
 					 * Correction of recombinant trees in recombinant
 					 */					
 					public static void correction() 
 					{
					    for(int i=1;i<N;i++) 
 				    	{decoderLengths(newTrees[i]);
 				    	 String topo=deleteLengths(newTrees[i]);
 				    	 newTrees[i]=insertLengths(topo);   
 				    	}
 					}	
	/**
	 * Slot 0 keeps the elite tree. Each other tree is paired with a different tree chosen
	 * uniformly, which needs N of at least 2 or the partner loop never ends. trees is overwritten
	 * only after the loop, so every pairing uses this generation's mutants.
	 */
	public static void recombination() {
		if(print5==true)
 	    	 {System.out.println("\n====RECOMBINATION \n");
 	    	 }		
		newTrees[0]=trees[0];
	    for(int i=1;i<N;i++) 
	    	{int j=i;
	    	  String t1="",t2="";
	    	  while(i==j)
	    	    {j=r.nextInt(N);
	    	    }
	    	  
	    	  if(print5==true)
	    		 System.out.println("\n==RECOMBINATION OF INDIVIDUALS "+i+" and "+j);
	    	  
	    	  t1=trees[i];
	    	  t2=trees[j];
	    	  
	    	  newTrees[i]= recombinationMaster(t1,t2);   
	    	  correction();
	    	 }
	    
	    if(print5==true)
			   {System.out.println("Recombination output");
		      	 }
		for(int i=0;i<N;i++) 
			  {trees[i]=newTrees[i];
			   if(print5==true)
			 {System.out.println(trees[i]);
			 }
		     }		
	}

/////MODULE FOR EVOLUTION/////////////////////////////////////////////////////////////////////////
    
    private static void evolution() 
    {
            	
    	
		// Generations run from 1 while workDone holds, and progress is printed only every lapse
		// generations. The order matters. Cloning reads best and fitness from the previous
		// assessment, and mutation and recombination work on the clones. scaleFitnesses must
		// follow assessFitnesses because it reads the new distances.
		for (int i=1; i < numberOfGenerations & workDone ==true ;i++)   
			 {
			generation=i;
			if(i % lapse==0)
				print7=true;
			else
				print7=false;
			
			if(print7==true)                   
		  		{System.out.println("\n===GENERATION  = "+i);    
		  		}
			selectiveCloning();
        	
			mutation(); 

			recombination(); 

            assessFitnesses();	
                        
            scaleFitnesses();

			 }
		
	     bestTopology = simplify(deleteLengths(bestTree));
	     
	 	 title1="Target tree = "+targetTree;
	 	 title2="Best     tree = "+bestTree;
	 	 title3="Distance to target = "+bestDistance;
	 	 //Best tree is shown
			  
	      decoderLengths(bestTree);
	  	  // decoderLengths(bestTree) has just loaded that tree's lengths, so M describes the best
	  	  // tree.
	  	  double[][] M= associatedMatrix(bestTree);
	  	 	 
	 	  // DrawBiTree18 is an inner class and needs an enclosing EvoFull7 instance, which
	 	  // newContentPane supplies.
	 	  draw = newContentPane.new DrawBiTree18 ();
		  draw.setLocation(500, 100);
		  draw.createAndShowGUI();

        if(workDone==false)
        {    System.out.println("\n \nSOLUTION HAS BEEN FOUND: \nat generation "+generation);
		    		}
		 System.out.println("\nSummary at  generation "+generation
		    		+"\nTarget tree   = \n"+targetTree+" \nBest tree = \n"+bestTree
		    		+" \nDistance to target = "+bestDistance+
		    		" \nBest distance at initialization = "+distance0				    		
		    		+"\nTarget topology = \n"+targetTopology+"\nBest topology = \n"+bestTopology);
	     	
		 printMatrix(M,"Distance matrix associated to best tree");
		 printMatrix(targetMatrix,"Distance matrix associated to target tree");

		
    }
					
		/**
		* This method returns best Position given a tree in Newick's notation
    	 * bestTree and input are both Newick's
		 * From a Newick's tree as an input, the method returns the position of the tree with the same topology that has a minimum value of distance.
		 */
	public static int findTheBest(String tree)
			{String selectedTopology=simplify(tree);
			String thisTopology="";
			String thisTree="";
			int bestPosition=-1;
			
			for(int i=0;i<indexOfTopologies;i++)
				{thisTree=bestTreeOfTopology[i];
				 thisTopology = simplify(thisTree);
				 if(selectedTopology.equals(thisTopology))	
				   {bestPosition =i;   
				   return bestPosition;
				   }
				}
			return bestPosition;
			}
	
	/**
	 *  This method receives as an input a binary tree in Newick's notation and creates the coordinates to be inputted in the routine drawTree.
	 *  This code will use lengths only for branches and not for the links.
	 */
 	
    public static void makeInput(String bTree )
	{if(print)
		   System.out.println("bTree at makeInput ////// "+bTree);
	 int counter=0;
 	 int l  =bTree.length();
 	 String thisChar="";
 	 String address="";
 	 String binNumbers="01";
 	 
 	 for(int i=0;i<l;i++)
     	{thisChar=bTree.charAt(i)+"";
     	 if(binNumbers.contains(thisChar))
     		 address+=thisChar;
	     if(leaves.contains(thisChar)==true)//  is a leaf 
    	 	{Record[counter]= address;
    	 	 counter+=1;
    	 	 Record[counter]=thisChar;
    	 	 counter+=1;
    	 	 address="";
    	 	}
       }
	 if(print)
	   {for(int i=0;i<counter;i+=2)
 	 	{System.out.println(Record[i]+" bbbb "+Record[i+1]);
 	 	}
	   }
 	 lastUsedPosition=counter;
	 if(print)
	 	{System.out.println("lastUsedPosition ==== "+lastUsedPosition);
	 	}
    	
	}
	 
     private static String reverser(String word)
		{
	    	StringBuilder reversePath = new StringBuilder(word);       //created one StringBuilder destination reversePath
	        reversePath.reverse();                             //reversePath is reversed              
	        word = reversePath.toString();                       //reversePath converted into a String to be given as output
	        return  word;
		}
	
    /**
     * Removes lengths, colons and points, and the signs that follow a leaf
     * up to the next internal node
     */
     
	     
     private static String cleanTree(String tree)
		{if(print2==true)
	   		System.out.println("Input tree at cleanTree = \n "+tree);
		 String treeClean="";
		 String numeric=".:0123456789";
		 String plusMinus="+-";
		 String thisChar="";
		 boolean leaf=false;
		 int l=tree.length();
		 for(int i=0;i<l;i++)
		 	{thisChar=tree.charAt(i)+"";
		 	 if(numeric.contains(thisChar)==false)	
		 		treeClean+=thisChar;
		 	}
		 if(print2==true)
	   		System.out.println("Tree without numerics = \n"+treeClean);
	
	 l=treeClean.length();
		 String treeOut="";
		 for(int i=0;i<l;i++)
		 	{thisChar=treeClean.charAt(i)+"";
		 	 if(leaves.contains(thisChar)==true)
		 	 	{leaf=true;
		 	 	}
		 	 if((leaf&plusMinus.contains(thisChar))==false)	
		 		treeOut+=thisChar;
		 	if(internalNodes.contains(thisChar)==true)
		 		 leaf=false;
		 	} 
	
		 if(print2==true)
	   		System.out.println("Tree at output of cleanTree = \n"+treeOut);
		 return  treeOut;
		}
	
	 /**
		 * goes through tree and finds the paths for every leaf
		 */
	    private static void findPaths(String tree)
		{int l=tree.length();
		if(print2==true)
	   		System.out.println("Input tree at findPaths = \n"+tree);
		 String plusMinus ="+-";
		 String path="";
		 String treeReversed;
		 int level=0;
		//// Begining of the reversing loop
		 treeReversed=reverser(tree);
		 if(print2==true)
	    		System.out.println("Reversed tree = "+treeReversed);
		 // Paths is indexed like leaves, so row k of the matrix belongs to leaves.charAt(k).
		 for(int k=0;k<numberOfLeaves;k++)	                 // has to be done for every leaf 
			 {String leaf=leaves.charAt(k)+"";
		     int position=treeReversed.indexOf(leaf);        //asses the position of leaf in the reversed tree
		     if(position>-1)
		     {if(print2==true)
				    System.out.println("\nLeaf = "+leaf);   
			  String address="";
			  boolean go=true; 
			  for(int i=position+1;i<l&go;i++)
			   {String thisChar=treeReversed.charAt(i)+"";
		   	    if(plusMinus.contains(thisChar)==true)
		   	    	{address=thisChar+address;
		 		    }
		   	    else
		   	    	go=false;  
			    }
			   
			   // level is the number of signs in the address, one per enclosing parenthesis still
			   // open.
			   level=address.length();
			   if(print2==true)	 
				   System.out.println("LeafAddressLevel  = "+leaf+address+level);
		   
		   
			   String branch =address.charAt(0)+"";
			   position=tree.indexOf(leaf);
			   String aChar=tree.charAt(position)+"";
			   String nextChar= tree.charAt(position+1)+"";
			   path=leaf+nextChar;
			   go=true;
		   if(nextChar.contentEquals("a"))
		   {path+=branch;
			
			if(print)   
	   		   System.out.println("Path short = "+path);
		   }  
		   else
		   {
			 //The process goes up the path
			 //To start with, position is at the left of the leaf
			  	
			String iChar="";   
			for(int i=position+2;i<l&go;i++)   //asses if it is possible to return to node a or find a shorter way
			 { iChar=tree.charAt(i)+"";
			   int newLevel=0;
		   	   if(internalNodes.contains(iChar)==true)
		       {if(iChar.contentEquals("a"))
		   	   		{path+=iChar;
		   	   		 go=false;
		   	   		}		   	    
		   	    else
		   	     { if(print)	
		   	    
		   	    	System.out.println("Internal node not a) = "+iChar);
		   	    			   	       
		   	    		   		     
		   	      // rP is the index of the same character in the reversed tree, so rP+1 is the
		   	      // character just before it in the tree.
		   	      int rP=l-i-1;
		   	      
		   	      String nextNewChar=treeReversed.charAt(rP+1)+"";
		   	      if(plusMinus.contains(nextNewChar)==true)
		   	    	  {if(print )	
		   	    		System.out.println("next candidate = "+iChar);
		   	    	   
		   	    	   String addressNew="";
		   	    	   
		   	    	   String thatChar="";
		   	    	   boolean go2=true; 
		   	    	   for(int j=rP+1;j<l&go2;j++)
		   	    	   	 {thatChar=treeReversed.charAt(j)+"";
			  	 		  if(plusMinus.contains(thatChar)==true)
		   	    			  addressNew=thatChar+addressNew;
		   	    		  else
		   	    		      go2=false;  
		   	      	     }
		   	    	   if(print )
		   	    		System.out.println("AddressNew "+iChar+addressNew);

		 			newLevel=addressNew.length();
		 				
		   			// A node joins the path only if its address is shorter than the last one kept,
		   			// which places it nearer node a. The leaf's own node is already in the path
		   			// and is skipped.
		   			if((newLevel<level)&(nextChar.contentEquals(iChar)==false))
		   				{path+=iChar;  
		   				 level=newLevel;
		   				 if(print )	
		   			    	System.out.println("Path newLevel= "+path);
		   				}
		 			}
		   	      
		   	     }
			    }
			   
			   }	
			// Every path is closed by the first sign of the leaf's address.
			path+=branch;
		 }
		   
		    }
		    if(print2==true)
	   		  System.out.println("Path completed  = "+path);
		   
		   Paths[k]=path;
		   
		 }		
		}
		 private static void pathFinder(String tree)
		 {
		 String tree2=cleanTree(tree);
		 findPaths(tree2) ;
		 }
		/*
		 * This method cleans up the path from i to j, so that no  sequences such as ++ +- -+ -- are left 
		 * a+-a->a; a-+a->a
		 */	
	private static String grammar(String path) 
		{int n=path.length();       //original path length
		 String thisChar="";
		 String nextChar="";
		 String oldPath=path;
		 String plusMinus="a+-a";   //at the delivery or sending branch there is just an a
		 String minusPlus="a-+a";
		 String two="";
		 int N=path.length();       //initial length of the path
		 for(int j=1;j<N;j++)       //this is to guarantee that if the sequence is awful we go through it as many times as possible
		 	{int i=1;               //first character is always a
		 	 n=path.length();
		 	 while(i<(n-1))        //n shrinks as errors are corrected
		 		{thisChar=path.charAt(i)+"";    
		 	     nextChar=path.charAt(i+1)+"";   //both chars are compared
		 	     two=thisChar+nextChar;
			   	 if(thisChar.contentEquals(nextChar))
			        {i+=2;
			   	     // String.replace drops every copy of the pair in the path, not only the one
			   	     // at i.
			   	     path=path.replace(two,"");     
		 	 	    }
			   	 else
			   		{i+=1;
			   		}
		 	     n=path.length();
		 		}
		 	}
		 if(path.contains(plusMinus))    //replacing a+-a with a
		 	{path=path.replace(plusMinus,"a");
		 	}
		 if(path.contains(minusPlus))    //...  a-+a with a
		 	{path=path.replace(minusPlus,"a");
		 	}
		 if(print2==true)
		 	System.out.println("input = "+oldPath+" output = "+ path);
		 return path;
		}
	 /**
     * This method converts the path array into a matrix
     */
    private static double[][] matrixBuilder()
    {double[][] M = new double[numberOfLeaves][numberOfLeaves] ;
     String pathLeafToa="";               //fwd xmission of a to leaf j at column j is d(I,a) at row 0
     String pathaToLeaf="";               //back xmission of leaf to a 
     String pathLeafiToLeafj="";          //xmission from node i to node j via a
     String innerNode="";
     int p;
     double distance;
     for(int i=0;i<numberOfLeaves;i++) 
 	 	{for(int j=0;j<numberOfLeaves;j++)
 			{pathLeafToa=Paths[i];                //path from leaf i to a
 			 pathaToLeaf=reverser(Paths[j]);      //path from a to leaf j
 			 pathLeafiToLeafj=pathLeafToa+pathaToLeaf;
 			 pathLeafiToLeafj=grammar(pathLeafiToLeafj);
 			 // The diagonal is set to 0 without looking at the path.
 			 if(i!=j)
 				{String leaf =pathLeafiToLeafj.charAt(0)+"";
 				 p=leaves.indexOf(leaf);
 				 distance=lengthsLeaves[p];
 				 int n=pathLeafiToLeafj.length(); 
 				 for(int k=1;k<n-1;k++)
 			 		{innerNode=pathLeafiToLeafj.charAt(k)+"";
 			 		 p=internalNodes.indexOf(innerNode);
 					 distance+=lengthsInnerLinks[p];
 			 		}
 				 leaf =pathLeafiToLeafj.charAt(n-1)+"";
 				 p=leaves.indexOf(leaf);
 				 distance+=lengthsLeaves[p];

 				 M[i][j]=distance;
 				}
 			 else
 				{M[i][j]=0;   
 				}
 			}
 		}
     return M;
    }
      
    /**
     * Rewrites a tree with lengths so that every leaf and internal node is preceded by an address
     * of signs. Each '(' appends '+', a comma after a length appends '-', a ')' followed by a
     * comma turns the last sign into '-', and each internal node pops one sign. Lengths, commas
     * and parentheses are kept. Example: ((A:4.0a:7.0,B:3.0a:7.0),C:2.0a:7.0) becomes
     * ((++A:4.0+a:7.0,+-B:3.0+a:7.0),-C:2.0+a:7.0).
     */
    private static String toQuasiBinaryInner(String tree)
	{
    	if(print2==true)
    		System.out.println("Input tree at toQuasiBinaryInner = \n"+tree);
		 String treeToBi="";
		 String numeric=".:0123456789";
		 String address="";
		 String content="";
		 String thisChar="";
		 String nextChar="";
		 String previousChar="";
		 int l=tree.length();
		 for(int i=0;i<l;i++)
		 	{thisChar=tree.charAt(i)+"";
		 		
		 	 if(i<l-1)		 
		   	   nextChar=tree.charAt(i+1)+""; 
		 	 else
		 		 nextChar="end";
		 	 if(i>0)		 
		 		 previousChar=tree.charAt(i-1)+"";
		 	 else
		 		 previousChar="start";
		 	if(thisChar.contentEquals("(")==true)
		   			{content+=thisChar;
		   			 address+='+';                         //whenever ( is found + is added
		   			 if(print)	
			   	    	System.out.println("Address = "+address);
		   			}
		 	if(leaves.contains(thisChar)==true)
		 		{treeToBi+=content+address+thisChar;
		 		 content="";
		 		}
		 	if(numeric.contains(thisChar)==true)	
		 		{treeToBi+=thisChar;
		 		}
		 if(internalNodes.contains(thisChar)==true)
	 		{int m=address.length();
	 		 // The guard stops substring from getting a negative end when the address is already
	 		 // empty.
	 		 if(m>0)
	 			address=address.substring(0, m-1); 
	 		 // An emptied address becomes '+', so a node at the outer level still gets one sign,
	 		 // as in -C:2.0+a above.
	 		 if(address.contentEquals(""))
	 			address="+";
	 		treeToBi+=address+thisChar;
	 		}
		 	
		   if(thisChar.contentEquals(","))
			   {treeToBi+=thisChar;		   
			    if(print)	
			   	    System.out.println("Address at ,1   = "+address);
				if(numeric.contains(previousChar))
					address+='-';
				if(print)	
			   	    System.out.println("Address at ,2   = "+address);
			   }
		   if(thisChar.contentEquals(")"))
			   {treeToBi+=thisChar;
               if(nextChar.contentEquals(","))
            	   {int m=address.length();
            	   if(m>0)//address is not the beginning
            		   address=address.substring(0, m-1)+"-";
            	   }
               
               }
		  
		}
	return treeToBi;
	}

    /**
     * Records the address and the name, with its length, of every leaf and internal node
     * of a tree in quasi-binary notation, to be used by the drawing routines.
     */
    	
      
     public static void makeInputInner(String bTree )
 	{ int counter=0;
  	 // Fills Record with pairs for the drawing: the address signs read since the previous letter,
  	 // then the letter with the colon, digits and dot that follow it. Example: ((++A:4.0+a:7.0,...
  	 // gives ++ and A:4.0, then + and a:7.0. lastUsedPosition counts the slots used, two per
  	 // letter, which must stay within the 20*N slots of Record.
  	 int l  =bTree.length();
  	 String thisChar="";
  	 String address="";
  	 String binNumbers="+-";
  	 String numeric=".:0123456789";
  	 
  	 for(int i=0;i<l;i++)
      	{thisChar=bTree.charAt(i)+"";
      	 if(binNumbers.contains(thisChar))
      		 address+=thisChar;
 	     if((leaves.contains(thisChar)==true)|(internalNodes.contains(thisChar)))//  is a leaf  or internal node
     	 	{Record[counter]= address;
     	 	 counter+=1;
     	 	 Record[counter]=thisChar;
     	 	 counter+=1;
     	 	 address="";
     	 	}
 	     if(numeric.contains(thisChar))
 	     	 Record[counter-1]+=thisChar;
        }
 	 if(print)
 	   {for(int i=0;i<counter;i+=2)
  	 	{System.out.println(Record[i]+" bbbb "+Record[i+1]);
  	 	}
 	   }
  	 lastUsedPosition=counter;
 	 if(print)
 	 	{System.out.println("lastUsedPosition ==== "+lastUsedPosition);
 	 	}
     	
 	}
	
	/**
	  * Printer for distance matrices
	  */
	private static void printMatrix(double[][] Matrix,String title)
			{System.out.println("\n"+title);
	    	 
			 int m = Matrix.length;
			 System.out.print("\t");
			 for(int j=0;j<m;j++)
			   {System.out.print(leaves.charAt(j)+"\t");
			   }
			    System.out.println();
			  for(int i=0;i<m;i++)
			 	{  System.out.print(leaves.charAt(i)+"\t");
			       for(int j=0;j<m;j++)
			 		System.out.print(Matrix[i][j]+"\t");
			       System.out.println();
			 	}
			
			}
	
	/**
	 *  From a tree in link's nomenclature associates a distance matrix
	 */
	public static double[][] associatedMatrix(String tree)
		{String bTree=toQuasiBinaryInner(tree);
		 if(print2==true)
			 {System.out.println("Input tree  at translate = "+tree);
			  System.out.println("Selected tree in pseudo-Newick's notation = \n"+simplify(tree));
			  System.out.println("Tree in quasi-binary notation: \n"+bTree);
		  	  }
		 makeInputInner(bTree);
		 pathFinder(bTree);
		 double[][] M = matrixBuilder();
		 return M;
		}

	    /**
	     * This method returns the value of the absolute distance between matrices  M1 and M2
	     * For network evolution
	     */
	    private static double absDistance(int n,double[][] M1,double[][] M2)
			{double abs=0;
			for(int i=0;i<n;i++)
				for(int j=i+1;j<n;j++)
					{abs=abs+Math.abs(M1[i][j]-M2[i][j]);
					 }
			return abs;
			}
	   
		/**
		* This method returns the distance matrix associated to a tree
			 */
			private static double[][] distanceMatrix(String tree) 
				{String s=toQuasiBinaryInner(tree);
				 if(print4==true)
				    	System.out.println("\n Tree = "+ s);
				 pathFinder(s);		 
	 			 double[][] M = matrixBuilder();
	 			 return M;
				}		
		
		
		/*
		 * THE DISPLAY STARTS HERE
		 * */
			class DrawBiTree18  extends JPanel {
				/**
			     * Create a instance of DrawBiTree18 (extends JPanel) to be used with the constructor
			     */		

				private static final long serialVersionUID = 1L;
			    
				private JPanel drawingPane38;
				JScrollPane scroller;
				int verticalSize;
				int horizontalSize;
				int scale=1;
				int horizontalLength=30;
				int verticalLength=10;
				String NwTree="";
				boolean print =false;
				int [] yCoordinate=new int[1000];
				int maxValueOfY=0;
				int minValueOfY=100000;
				/**Paints the tree with the root leftmost
			     * The vertical is generated from bottom to top starting from the origin
			    */
			    JLabel instruct1;
			    JLabel instruct2;
			    JLabel instruct3;
			    public DrawBiTree18()
			    {super(new BorderLayout());  
			    JPanel instructionPanel = new JPanel (new GridLayout(0, 1));
			    	
			    // The titles are read when the panel is built, so title1 to title3 must already be
			    // set, as evolution does.
			    instruct1 = new JLabel(title1);
			    instruct2 = new JLabel(title2);
			    instruct3 = new JLabel(title3);
			    						
			    instructionPanel.setFocusable(true);
			    instructionPanel.add(instruct1);
			    instructionPanel.add(instruct2);
			      instructionPanel.add(instruct3);

			      
			    drawingPane38 =  new drawingPane38();
			    
			    drawingPane38.setBackground(Color.white);
			    JScrollPane scroller = new JScrollPane ( drawingPane38);
			    scroller.setPreferredSize(new Dimension(500, 900));
			    scroller.revalidate();
			    
		        add(instructionPanel, BorderLayout.PAGE_END);
			    add(scroller,BorderLayout.CENTER);
			   	}
			      
			    class drawingPane38 extends JPanel 
		   	{/**
				     * Create a instance drawingPane38 (extends JPanel) to be used with the constructor
				     */
				private static final long serialVersionUID = 1L;
   		   	    
				int centerX =1;
		   	    int centerY =1; //displacement for easy visualization
		   	    Dimension center = new Dimension(centerX, centerY);
		   	    
		   	    int x00;
		   	    int y00;
		   	    int x11;
		   	    int y11;
			   int H;
			   int V;
			   String path="";
		   	   char direction;
		   	   int xMax=0;
		   	   boolean first=true;
			    /*
			     * Finds the size of the tree
			     */	
		  private void sizeOfTree(Graphics2D g2d)    
	      {
	        // Sets the preferred size from the font and the leaf count so the scroll pane can
	        // scroll. verticalLength becomes twice verticalSize, and DrawTree3 starts each path
	        // with that step.
	        Font font = g2d.getFont();                           //measure string
		    FontMetrics metrics = g2d.getFontMetrics (font);
		    int lengthText = metrics.stringWidth("Aa") + 2;
		    int hgt = metrics.getHeight() + 8;
		    if(print)
		    	System.out.println("height of letters = "+hgt);
		    H=scale*horizontalLength;                                        //H: horizontal length of every link
		    V=scale*verticalLength;
		    horizontalSize=lengthText+H*numberOfLeaves;
            verticalSize=hgt*numberOfLeaves;
            Dimension area = new Dimension(horizontalSize, 20*verticalSize);
		    drawingPane38.setPreferredSize(area);
		    drawingPane38.revalidate();              //refreshes the Pane
		    
		    verticalLength=2*verticalSize;
		    
		    x00=scale*centerX;
		   	y00=scale*centerY+verticalSize-600;
		   	x11=x00+scale*horizontalLength;
		   	y11=y00;
		   	
	      }

			    /*
				 * draws lines according to tree's paths
				 *
				 */	    
		  private void DrawTree3(Graphics2D g2d,Dimension center)
			 { 
			   // Draws one stepped line per Record entry. Each '+' goes up and each '-' goes down
			   // by V, then right by H, and V halves at every step so deeper branches spread less.
			   // y values are flipped through verticalSize because screen y grows downward. While
			   // first is true, xMax tracks the right edge of the drawing.
			   if(print)
		   	    	System.out.println("LastUsedPosition at DrawTree3=  "+lastUsedPosition);
			  for(int i=0;i<lastUsedPosition;i+=2)          // lastUsedPosition is the last element occupied in Record
				{path=Record[i];
				  if(print)   
				   		 System.out.println(i+" Path = "+path);
			      Dimension newCenter =new Dimension(center.width, center.height);
		   	      V=scale*verticalLength;
		   		  for(int j=0;j<path.length();j++)          //do for every step of the path
		   			{
			   	  		direction=path.charAt(j);           //select the jth character of path for that link 
			   	        int x0=newCenter.width;
			    		int y0=newCenter.height ;		    
			    		int y1;
			    		int x1;
		   				x1= x0;             
		   				if(direction=='+')
		    				{y1=y0+V;
		    				 newCenter.height+=V;
		  	    			}
		    			else
		   	  				{y1=y0-V;
		   	  				 newCenter.height-=V;
		    				}
		    		g2d.drawLine(x0,verticalSize-y0,x1,verticalSize-y1);
		    		g2d.drawLine(x1,verticalSize-y1,x1+H, verticalSize-y1);
		    		if(verticalSize-y1>maxValueOfY)
		    			maxValueOfY=verticalSize-y1;
		    		if(verticalSize-y1<minValueOfY)
		    			minValueOfY=verticalSize-y1;
		    		
		    		newCenter.width+=H;
		    		V=V/2;
		    		if(first&(xMax<x1+H))
		    			xMax=x1+H;
			    	   }	
				}   	
		 }
		   	    
			   	   
				/*
				 * draws alphanumeric text along the tree's paths
				 */	
	  private void drawStrings(Graphics2D g2d,Dimension center)
	      {String s="";
	       // Walks the same steps as DrawTree3 without drawing and writes the label at the end
	       // point, so both need matching centres and the same H and verticalLength.
	       int counter=0;
	       yCoordinate[counter]=verticalSize-y00;
	   	   	for(int i=0;i<lastUsedPosition;i+=2)
			{path=Record[i];
			  s=Record[i+1];          
			  Dimension target =new Dimension(center.width, center.height);
			  V=scale*verticalLength;
			  for(int j=0;j<path.length();j++)
	   			{
		   	  		direction=path.charAt(j);
		   	  		if(direction=='+')
		   	  			target.height+=V;
		    		else
		    			target.height-=V;
		    		target.width+=H;
		    		V=V/2;
	   			}
		   	 g2d.drawString(s, target.width+1, verticalSize - target.height -1);  
			 yCoordinate[counter]=verticalSize - target.height -4;
			 counter+=1;	
			}  		   	  
	      }
		   	    
	  
		  private void drawBasic(Graphics2D g2d)  
		   {   g2d.setColor(Color.red);
			   sizeOfTree(g2d);			   	
			   if(inputMatrix) xMax=0;   // only the best tree is drawn
			   else {
			   decoderLengths(targetTree);
			   associatedMatrix(targetTree);
 			   center = new Dimension(x11, y11);
			   DrawTree3(g2d,center);                   
			   center = new Dimension(x00, y00);        
			   drawStrings( g2d,center);
			   }
			   first=false;
			   decoderLengths(bestTree);
			   associatedMatrix(bestTree);
			   center = new Dimension(xMax+30, y11);
			   DrawTree3(g2d,center);                   
			   center = new Dimension(xMax-scale*horizontalLength+30, y00);        
			   drawStrings( g2d,center);   
		   }
		   
			   
				   
				  
	      protected void paintComponent(Graphics g) 
	      
			   {super.paintComponent(g);
	    	    Graphics2D g2d = (Graphics2D)g;
	            Font font = new Font("Arial", Font.PLAIN, 12);
			    g2d.setFont(font);
		        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				drawBasic(g2d);
		   	    }
		  }
			   
			void createAndShowGUI() 
			{
			//Create and set up the window.
				JFrame frame = new JFrame(titleFrame);
			    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			   
			    //Create and set up the content pane.
			    JComponent newContentPane = new DrawBiTree18 ();
			    newContentPane.setOpaque(true); //content panes must be opaque
			    frame.setContentPane(newContentPane);
			    
			    //Display the window.
			    frame.pack();
			    frame.setLocation(getLocation()); // where the caller placed this panel
			    frame.setVisible(true);
			    }
			
	
		}
		
		}
