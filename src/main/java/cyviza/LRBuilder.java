package cyviza;

import Jcg.mesh.arraybased.HalfedgeInterface;

/**
 * This is the implementation of the 3-step procedure Ring-Expander described in [FPPZ09],
 * which encodes into faceTag and edgeTag arrays (properly declared and allocated inside this
 * class) all the information describing the partition of the triangles into groups: 
 * (1) the regular (R) group of triangles corresponding to the expansion rings, 
 * (2) the left-over (L) group of triangles (a small subset of the expansion seams), 
 * (3) possible T0 triangles (6 rpv) corresponding to "sporadic" regular triangles 
 *     which were not included in any ring using the three-step procedure of [FPPZ09]
 * 
 * The storage of the resulting LR representation with 3-step encoding 
 * has cost (in rpv): 
 * 			
 * 		sizeLR(n, n0, n1i, nIso) = (
 * 						+ 6 * n0					   // sporadic T0 triangles
 * 						+ 2 * (n-nIso)				   // 1 pointer (par) for each vertex in the R-group 
 * 					    + 3 * n1i					   // decoding info for triangles in L of type T1i 
 * 					    + nIso                         // 1 flag for each isolated vertex
 *             	)/n  rpv
 */
public class LRBuilder {


	// static minimal value of size of LR
	// (minimum over all the single LR's computed so far)
	static double minSize = Double.MAX_VALUE;
	
	// 0: silent, 
	// 1 or more: print statistics
	static int verbosity = 1; 			
	
	protected HalfedgeInterface he; 
	
	// Info about edges and triangles: 
	// - edges: regular and extra halfedges
	// - triangles: regular and left-over triangles and other special triangles
	// N.B. The content of this information is internal to the class and its 
	//      visibility outside the class should be restricted.
	public static int[] faceTag; 
	/**
	 * Both arrays are static, so each call to createLRFromHalfedge replaces them for every user.
	 */
	public static int[] edgeTag;
	
	
	/**
	 * This implementation of the procedure Ring-Expander consists of three steps:
	 * (1) identification of the expansion rings and seams;
	 * (2) partitioning the triangles of the mesh into the three groups;
	 * (3) running the wart skipping optimization (and counting T1i triangles).
	 * 
	 * @param  che 		Mesh represented as a half-edge data structure
	 * @param  seed		Root face of the expansion rings (identifies one out of the 2n candidates)
	 * @return 			The storage cost (in rpv) of this 3step-LR 
	 *   
	 */
	public static double createLRFromHalfedge(CompactHalfedge che, int seed)  {
		System.out.println("\nBuilding LR data structure from (Compact) Half-edge ");
		
		// Local variables		
		int N = che.sizeOfVertices();
		// Face count of a closed triangulation with N vertices, so N=10 gives 16 faces. Face f
		// owns halfedges 3f, 3f+1 and 3f+2, and f=e/3 relies on that layout.
		int F = 2*N-4;
		int H = che.sizeOfHalfedges();
		boolean[] visited = new boolean[N];
		boolean[] mark = new boolean[F];
		byte[] type  = new byte[F];
		
		int index = 0;
		int e, v0, v1, v2, f, t1, t2, t3, v, count;
		
		// Initialize tags for vertices (false = not seen during a tour through the faces of the mesh)
		for (v=0;v<N;v++ ){
			visited[v] = false;				
		}
		
		// Initialize tags for halfedges (0 = no LR colored edge)
		faceTag = new int[F]; 
		edgeTag = new int[H];
		
		for (e=0;e<H;e++ ){
			edgeTag[e]=0;	
		}
				
		// Initialize tags for faces (all LR faces)
		for (f=0;f<F;f++ ){
			faceTag[f]=0;			
		}	
		
		
		// ----- STEP 1
		//       identification of expansion rings and expansion seams defined by the 
		//       expansion rings of the root triangle (v0, v1, v2)   
		
		// Set the root face (of the rings) 
		e = seed;
		v0 = che.getTarget(che.getPrev(e));
		v1 = che.getTarget(che.getNext(e));
		v2 = che.getTarget(e);
		
		// Set as visited two endpoints of the root face
		visited[v0]=true; visited[v1]=true;
		System.out.print("Running Ring-Expander procedure (root face: " + v0 + ", " + v1 + ", " + v2 + ")...");
		
		// Compute expansion rings 
		e = seed;
		int countVisitedFaces = 0;
		
		// An unseen gate vertex marks face f as a ring's inner triangle. If the gate was already
		// seen and f is unmarked, the prev edge of e and its opposite are tagged 3 and e jumps
		// across it. The walk stops on reaching next(opposite(prev(seed))).
		do {
			f = (e/3);	
			v = che.getTarget(e); // gate

			if (!visited[v]) {
				visited[v]=true;
				
				if (f<0) throw new Error("error: face having index " + f); 
				mark[f] = true;   // mark the inner triangle of the current ring
				// Tag 5 is later rewritten to 2 when this face ends as a T0.
				faceTag[f] = 5;
				countVisitedFaces++;
			}
			else {
				if (!mark[f]) { // card(T)<3
					
					// The corresponding edge (and its opposite) is tagged as LR-colored edge
					edgeTag[che.getPrev(e)] = 3;
					edgeTag[che.getOpposite(che.getPrev(e))] = 3;
					countVisitedFaces++;	
					e=che.getNext(che.getOpposite(che.getPrev(e)));
				}
			}
			e = che.getNext(che.getOpposite(e));
			
		}	while (!(e==che.getNext(che.getOpposite(che.getPrev(seed))))); 
		
		System.out.println("done");
			
		// Count isolated vertices in the mesh
		System.out.print("\tCounting isolated vertices: ");
		int countIsolated = 0;
		for (v=0;v<N;v++) {
			// A vertex never reached as a gate is isolated and costs 1 instead of 2 in sizeLR.
			if (!visited[v]) 
				countIsolated++;
		}
		System.out.println(countIsolated);
			
		
		// ----- STEP 2
		//       classifying (and tagging) R-, L- LR triangles on the basis of the number of 
		//       halfedges tagged as LR-colored edges  
		
		
		System.out.print("Classifying faces...");	
		
		int countUnmarkedFaces = 0, n0 = 0, n1 = 0, n2 = 0;
		
		for (f=0;f<F;f++) {
			// Selects the triangles (T0, T1, or T2) having f in the bottom left corner
			if (!mark[f]) countUnmarkedFaces++;
			e = 3*f;
		    // check if e is a legal halfedge index
			if (!(e < che.sizeOfHalfedges())) 
				throw new Error("Error: wrong index for edge e"+e+", incident to face f"+f); 
			
			// count how many triangle edges are tagged as LR-colored edges
			count = 0;
			if (edgeTag[e]==3) count++;
			if (edgeTag[che.getNext(e)]==3) count++;
			if (edgeTag[che.getNext(che.getNext(e))]==3) count++;
			
			// A face with all three edges tagged keeps type 0 from the array's default but is not
			// counted in n0 here. The recount after wart skipping does include it.
			if (count == 2) { 
				n2++;
				type[f]=2;
			}	
			else if (count == 0) { 
				n0++;
				type[f]=0;
			}	
			else if (count == 1) {
				n1++;
				type[f]=1;
			}
		}
		
		System.out.println("done");
		
		
		// Count T1i triangles (= type 1 triangles sharing an edge with at least one T0 triangle) 
		System.out.print("\tCounting T1i triangles (sharing an edge with at least one T0 triangle)...");
		
		int nT1i = 0;  
		for (f=0;f<F;f++) { // f is a triangle index
			e = 3*f;
		    // opposite(e)/3 is the neighbouring face across e.
		    t1 = che.getOpposite(e)/3;		    
			t2 = che.getOpposite(che.getNext(e))/3;
			t3 = che.getOpposite(che.getNext(che.getNext(e)))/3;
			
			if (type[f]==1 &&                                   
					(type[t1]==0 || type[t2]==0 || type[t3]==0)) 
				nT1i++;
		}
		System.out.println("done (" + nT1i +")");		
			
		
		// Count possible warts (T2 triangles adjacent to a T0 triangle) 
		System.out.print("\tCounting warts...");
		
		 int nWarts = 0;  
		
		for (f=0;f<F;f++) {  
			e = 3*f;
			//  Triangle associated to a halfedge
		    t1 = che.getOpposite(e)/3;		    
			t2 = che.getOpposite(che.getNext(e))/3;
			t3 = che.getOpposite(che.getNext(che.getNext(e)))/3;
			
			if (type[f]==2 &&                                   
					(type[t1]==0 || type[t2]==0 || type[t3]==0)) 
				nWarts++;
		}
		System.out.println("done (" + nWarts +")");
		
		
		
		if (verbosity > 0) {
			System.out.println("\tIsolated vertices\t: " + countIsolated + ", " + ((double) countIsolated)*100/N + "%");
			System.out.println("\tUnmarked faces: " + countUnmarkedFaces);
			System.out.print("\tn0: " + n0);
			System.out.print("\tn1: " + n1);
			System.out.print("\tn2: " + n2);
			System.out.print("\tn1i: " + nT1i);
			System.out.println("\tnWarts: " + nWarts);
		}

	
		// ----- STEP 3
		//       Optimization issues  	      
		
		System.out.print("Running Wart Skipping optimization...");

		// A T2 next to a T0 turns both into T1, using only the first T0 neighbour in the order t1,
		// t2, t3. Types change in place, so later faces in the same pass see the updated values.
		for (f=0;f<F;f++) {  
			e = 3*f;
		    t1 = che.getOpposite(e)/3;		    
			t2 = che.getOpposite(che.getNext(e))/3;
			t3 = che.getOpposite(che.getNext(che.getNext(e)))/3;
			
			if (type[f]==2 && type[t1]==0) {
				type[f]=1;
				type[t1]=1; 
			}
			else if (type[f]==2 && type[t2]==0) {
				type[f]=1;
				type[t2]=1;	
			}
			 else if (type[f]==2 && type[t3]==0) {
				type[f]=1;
				type[t3]=1;
				}	 
		}
		
		// add a second iteration of warts skipping (get rid of possible new warts)
		for (f=0;f<F;f++) {  
			e = 3*f;
		    t1 = che.getOpposite(e)/3;		    
			t2 = che.getOpposite(che.getNext(e))/3;
			t3 = che.getOpposite(che.getNext(che.getNext(e)))/3;
			
			if (type[f]==2 && type[t1]==0) {
				type[f]=1;
				type[t1]=1; 
			}
			else if (type[f]==2 && type[t2]==0) {
				type[f]=1;
				type[t2]=1;	
			}
			 else if (type[f]==2 && type[t3]==0) {
				type[f]=1;
				type[t3]=1;
				}	 
		}

		System.out.println("done");
		
		// ----------------------  End Optimization
		
		
		System.out.print("\tCounting n0 and n1i triangles (after wart skipping)...");

		// update 
		n0 = 0; nT1i = 0;
		for (f=0;f<F;f++) { 
			e = 3*f;
		    t1 = che.getOpposite(e)/3;		    
			t2 = che.getOpposite(che.getNext(e))/3;
			t3 = che.getOpposite(che.getNext(che.getNext(e)))/3;
			
			if (type[f]==0) {          // update T0 triangles
				if (faceTag[f]==7) 		{ 
					faceTag[f] = 1;
				}
				else if (faceTag[f]==5) { 
					faceTag[f] = 2;	// this T0 is an inner triangle of a ring
				} 	
				n0++;
			}
			else if (type[f]==1) {     // update nT1i triangles
				if (type[t1]==0 || type[t2]==0 || type[t3]==0) 
				   nT1i++;
			}
		
		} 
		
		System.out.println("done");
		
		System.out.print("\t\tn0: " + n0);
		System.out.println("\t\tn1i: " + nT1i);
    
		double size = sizeLR(N, n0, nT1i, countIsolated); 		
		// minSize keeps the smallest cost over all calls, for example across different seeds.
		minSize = Math.min(size, minSize);
		System.out.println("Storage cost of LR: " + size + " rpv");
		return size;
	}
	
		/**
		 * Computes the storage cost of a realizer based LR.
		 * Storage cost (in rpv): 
		 * 			
		 * 		sizeLR(n, n0, n1i, nIso) = (
		 * 						  + 6 * n0					   // T0 triangles
		 * 						  + 2 * (n-nIso)				   // 1 pointer (par) for each vertex in the R-group 
		 * 					    + 3 * n1i					       // decoding info for triangles in L of type T1i 
		 * 					    + nIso                           // 1 flag for each isolated vertex
		 *             	)/n  rpv
		 * 
		 * @param n     number of vertices of the mesh
		 * @param n0	number of T0 triangles
		 * @param n1i	number of T1i triangles
		 * @param nIso	number of isolated vertices
		 * @return the storage cost (in rpv) of a realizer based LR
		 */
		public static double sizeLR(int n, int n0, int n1i, int nIso) {
			// For n=100, n0=2, n1i=4 and nIso=10 the total is 12+180+10+12=214, which gives 2.14
			// rpv. The division is done in double, so n=0 yields Infinity or NaN rather than
			// throwing.
			double result = 0.0; 
			result += 6*n0;  
			result += 2*(n-nIso); 
			result += (nIso); 
			result += 3*n1i;
			return result/n;
		}
}
