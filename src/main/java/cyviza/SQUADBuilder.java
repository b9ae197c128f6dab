package cyviza;

import java.util.Stack;

/**
 * An instance of this class builds the SQUAD representation of a closed triangle mesh from its corner table
 *
 */



public class SQUADBuilder {

	public boolean 		debug = OFF;

	public int N;
	public int F;
	/**
	 * Number of unpaired faces from checkMatchingAndPairing, handed to SQUAD in build.
	 */
	public int f;

	/**
	 * M is indexed by vertex and holds its matched face. P is indexed by face and holds its
	 * partner, the face itself, or -1.
	 */
	private int M[], P[];               // matching and pairing tables

	private int copyP[];
	/**
	 * Quad index of each face. Matched groups take the index of their vertex (0 to N-1), and
	 * unmatched faces follow from N.
	 */
	private int faceOrder[];
	private int nQ;                            // number of quads in the SQUAD representation

	//Basic required colors
	static final int GREEN 		= 5;
	static final int BLUE 		= 2;
	static final int DARKGRAY 	= 13;
	static final int RED 		= 11;
	static final int WHITE		= 14;

	public 		int 		colors[];
	/**
	 * This is static, so every builder overwrites the value left by the previous one.
	 */
	public 		static 		int unpairedFaces;
	
	public 		boolean 		isPaired[];		// true if the i-th face is paired
	public 		boolean 		isMatched[]; 
	private 	int 			matchedVertex[];

	//constant values to make the main method more readable
	public static boolean ON  = true;
	public static boolean OFF = false; 


	/**
	 * Main constructor
	 * @param ds
	 * @param coordF
	 * @param seed
	 * @param debug
	 */
	public SQUADBuilder (CornerTable ds, float [] coordF, int seed, boolean debug) {
		
		System.out.println("Creating SQUAD from Corner Table");
		
		//start time
		long startTime = System.nanoTime();

		// The steps below must run in this order, since each reads tables the previous one fills.
		// Each check throws an Error on failure.
		N=ds.sizeOfVertices();
		F=ds.sizeOfFaces();

		// Euler's formula for a closed genus-0 triangle mesh (V - E + F = 2 with 2E = 3F) gives F
		// = 2N - 4. For example, a tetrahedron has N=4 and F=4. Meshes of other genus, and open
		// meshes, are rejected here.
		if (F != 2*N-4)
			throw (new Error("Error: the number of faces is wrong (for a closed triangle mesh): "+F));

		//table initialization:
		colors		= new int [F];
		M	 		= new int [N];
		P   		= new int [F];
		faceOrder	= new int [F];
		matchedVertex=new int[F];
		
		isPaired=new boolean[F];
		
		
		for (int i=0; i<F; i++) {
			
			matchedVertex[i]=-1;
			faceOrder[i]=-1;   
		
		}
		
		// *****************************************
		// MATCHING AND PAIRING COMPUTATION
		//******************************************
		matchingAndPairing(ds, seed);
		
		// MATCHING AND PAIRING VALIDATION
		f = checkMatchingAndPairing(ds);
		
		// FACE ORDER COMPUTATION
		computeFaceOrder (ds);

		 // correctness of the re-ordering of triangles
		checkTriangleQuadCorners(ds);
		
		
		//end time
		long endTime = System.nanoTime();

		// Nanoseconds to seconds: 2500000000 ns gives 2.5 s.
		double duration = ((double)(endTime - startTime))/1000000000.0;

		System.out.println("SQUAD representation computed ("+duration+" s)");

	}



	
	/**
	 * This needs the constructor to have filled faceOrder, P, isPaired, isMatched and nQ.
	 */
	public SQUAD build(CornerTable ds, float [] coordF ) {
		
		// the next table is used as input parameter when creating a SQUAD representation
		int[] S = createSwingTable(ds);
		
		SQUAD squad = new SQUAD(N, F, f, S, coordF);
		
		for (int q = 0; q < nQ; q++) {
		}
		
		
		return squad;
		
	}
	
	
	public void matchingAndPairing(CornerTable ds, int seed) {
		
		System.out.print("Matching & pairing - Computing matching between faces and vertices...");

		int counter = 1;

		// seed is a corner index, 0 to 3F-1, not a face index.
		if (seed < 0 || seed >= 3*F)
			throw (new Error("Error: wrong index for the seed face... f"+seed));
		
		boolean T[] = new boolean [F];   // Status of processed triangles

		// setting all values s.t. M[i]=-1 and P[i]=-1
		for (int i=0; i<N; i++)
			M[i] = -1;
		for (int i=0; i<F; i++) {
			P[i] = -1;
			
			if (colors != null)
				colors[i] = DARKGRAY;
		}
		
		int c=seed;

		// *****************************************************
		// initialization step: the triangle of c is processed, plus the triangles paired with itself across the edges incident to the seed corner
		//*******************************************************
		M[ds.v(c)] = ds.t(c);
		
		// The other two vertices of the seed corner are matched to the faces one left swing away
		// around each of them.
		M[ds.v(ds.n(c))] = ds.t(ds.sl(ds.n(c)));
		M[ds.v(ds.p(c))] = ds.t(ds.sl(ds.p(c)));

		// P pointing to the face itself marks a face that is matched but not paired.
		P[ds.t(ds.sl(ds.n(c)))] = ds.t(ds.sl(ds.n(c)));
		P[ds.t(ds.sl(ds.p(c)))] = ds.t(ds.sl(ds.p(c)));
		
		// COLORAGE (ONLY FOR DEBUG)
		if (colors != null)			
			colors[ds.t( ds.sl( ds.n(c) ) )] = BLUE;	
		if (colors != null)		
			colors[ds.t( ds.sl( ds.p(c) ) )] = BLUE;
		// ************************************
		T[ds.t(c)] = true;
		
		if (colors != null)		
			colors[ds.t(c)] = GREEN;	
		// ************************************
		Stack<Integer> stack = new Stack<Integer>();       // stack
		c = ds.l(c);
		// The -1 sentinel sits at the bottom of the stack. Popping it empties the stack, so the
		// loop breaks at the isEmpty test before -1 is ever used as a corner.
		stack.push(-1);                     // -1 pushed (dummy element)
		// ************************************

		
		do {

			// the traversal terminates when the stack is empty
			if (stack.isEmpty())
				break;

			T[ds.t(c)] = true;

			if (colors != null && P[ds.t(c)] == -1 && ds.t(c) != ds.t(seed))
				colors[ds.t(c)] = RED;

			if (M[ds.v(c)] == -1) {
				
				M[ds.v(c)] = ds.t(c);
			
				if (colors != null)		
					colors[ds.t(c)] = BLUE; // matched triangle colored

				// Pairing first tries the face of r(c), but only if that face is free and its
				// vertex is already matched. Otherwise it tries the face of l(c) if free. Both
				// entries are written so P stays symmetric.
				if (P[ds.t(ds.r(c))] == -1 && M[ds.v(ds.r(c))] != -1) {
					// if the vertex of r(c) is matched and the triangle of r(c) is NOT
					// paired to any triangle
					// it is paired with c	
					P[ds.t(c)] = ds.t(ds.r(c));
					P[ds.t(ds.r(c))] = ds.t(c);
					if (colors != null)		
						colors[ds.t(c)] = WHITE;
					if (colors != null)		
						colors[ds.t(ds.r(c))] = WHITE;
				}
				
				else if (P[ds.t(ds.l(c))] == -1) {
					// if the triangle of l(c) is NOT
					// paired to any triangle
					// it is paired with c	
					P[ds.t(c)] = ds.t(ds.l(c));
					P[ds.t(ds.l(c))] = ds.t(c);
					if (colors != null)		
						colors[ds.t(c)] = WHITE;
					if (colors != null)		
						colors[ds.t(ds.l(c))] = WHITE;
				}
				
				// c -> r(c)
				c = ds.r(c);

			}
			
			else if (T[ds.t(ds.l(c))]) // if l(c) is processed / visited
				if (T[ds.t(ds.r(c))])  // if r(c) is processed / visited
					c=stack.pop();     // pop c from the stack
				else                   // otherwise
					c=ds.r(c);        // c -> r(c)
			
			else {                         // l(c) is not processed
				if (T[ds.t(ds.r(c))])  // if r(c) is processed but l(c) isn't
					c=ds.l(c);        // c -> l(c)
				
				else {                     // if both l(c) and r(c) are unvisited
					stack.push(ds.l(c));   // l(c) is pushed into the stack
					c=ds.r(c);        // c -> r(c)
				}
			}
			
			counter++;

		} while (counter <= 2*F );

		// This is reached only when all 2F steps ran without emptying the stack. A normal exit
		// breaks with counter at most 2F.
		if (counter > 2*F)
			throw (new Error("Error: wrong number of steps during the Edgebreaker traversal"));

		System.out.println("done");
		

		
		// ***************************************************
		// POST PROCESSING PART
		// ****************************************************
		
		if (debug == ON)
			System.out.print("Post processing...");
		
		copyP = new int[F];
		
		isMatched = new boolean[F];
		
		matchedVertex= new int[F];
		
		for (int face = 0; face < F; face++) {
			
			matchedVertex[face]=-1;
		
		}
		
		// Every vertex must be matched by now. An M[i] left at -1 would index isMatched[-1] and
		// throw.
		for (int i=0; i<N; i++) {
			
			int face = M[i]; 
			isMatched[face] = true;
            matchedVertex[face] = i;
            
		}
		
		for (int face = 0; face < F; face++) {

			copyP[face] = -1;

			int face2=P[face];

			// Pairs must be symmetric; a face paired with itself is allowed.
			if (P[face] != -1 && P[face] != face && P[P[face]] != face)
				throw (new Error("Error: wrong face pairing for f"+face+" and f"+P[face]));
			
			// Both faces of a quad receive the matched vertex of the matched face, so later code
			// finds the shared vertex from either face.
			if (isMatched[face] && P[face]!=-1 && P[face] != face ) {
				
				isPaired[face] = true;

				isPaired[face2] = true;
				
				isMatched[face2] = true;
				
				if (matchedVertex[face] != -1) {
					
					matchedVertex[P[face]] = matchedVertex[face];
				
				}
				
			}
	
		}

		
		// After this loop, P[f] holds the partner for paired faces, f itself for matched unpaired
		// faces, and -1 for unmatched faces. Later methods rely on these three states.
		for (int face = 0; face < F; face++) {
			
			if (isPaired[face]) {
				
				if (colors != null) colors[face] = WHITE; 
				
			}
	
			else if (isMatched[face]) {
				
				// matched (NOT paired) faces MUST have their values in P[]
				P[face] = face;
				
				if (colors != null) colors[face] = BLUE; 
				
			}
			else {

				P[face] = -1;

				if (colors != null) colors[face] = RED;

			}

		}
		
		if (debug == ON) System.out.println("done");
			
	}
	
	
	/**
	 * This method checks that the matching and pairing of triangles are properly computed
	 * If f matched, then 
	 * 		- there is no face f' such that P[ M[f] ] = f', such that f and f' are NOT paired 
	 * @param ds the input corner table
	 * 
	 */
	public int checkMatchingAndPairing(CornerTable ds) {

		System.out.print("Checking the validity of the matching between triangles and vertices...");

		int countMatchedQuads = 0;
		int countMatchedUnpairedTriangles = 0;
		int countMatchedVertices = 0;

		int N = ds.sizeOfVertices();
		int F = ds.sizeOfFaces();

		if (M==null)
			throw (new Error("Error: matching table not defined"));
		if (P==null)
			throw (new Error("Error: pairing table not defined"));

		boolean T[] = new boolean [F];

		for (int i=0; i<N; i++) {
			
			if (M[i] < 0 || M[i] >= F)
				throw (new Error("Error: wrong value of M["+i+"]= "+M[i]));
			
			// M must be one-to-one: no face may be matched to two vertices.
			if (T[M[i]])
				throw (new Error("Error: wrong value of M["+i+"]= "+M[i]+", appearing twice"));

			T[M[i]] = true;
			
			int f= M[i];
			if (P[f] == -1 )
				throw (new Error("Wrong paired face: f"+f+" should be paired to itselft"));
			
			if (P[M[i]] == -1 || P[M[i]] == M[i]  ) 
				countMatchedUnpairedTriangles++; 
			else {
			
				T[P[M[i]]] = true;
		
				countMatchedQuads++;
		
			}

			countMatchedVertices++;

		}

		if (countMatchedVertices != N)
			throw (new Error("Error: wrong number of matched vertices: "+N));

		int paired = 0;

		for (int i=0; i<F; i++) {

			if (debug)
				System.out.println("\n f"+i+" paired with face f"+P[i]);

			if (P[i] != -1 && P[P[i]] != i ) 
				throw (new Error("Error: wrong pair of 'paired' triangles..."+"t"+i+", t"+P[i]));

			if (P[i] != -1  && P[P[i]] == i )
				paired++;
		}

		paired = paired/2;

		// Each quad removes two faces from the count. For example, F=8 with 2 quads leaves 4
		// unpaired faces, matched and unmatched together.
		unpairedFaces = (F - countMatchedQuads*2);
		
		double proportion = ( (double)unpairedFaces/(double)ds.sizeOfFaces() )*100.0; 
		System.out.println("ok (" + unpairedFaces + " unpaired faces, "+proportion+"% of the faces)");
		
		return  unpairedFaces;

	}





	/**
	 * This is the method that computes the order of triangles within the SQUAD.
	 * It assumes that the matching between faces and vertices M and the face pairing table P have already been produced
	 *
	 * 	- input parameter: ds
	 *  - output: faceOrder - array of length F, with the position of each face in the SQUAD
	 *
	 */


	private void computeFaceOrder (CornerTable ds)
	{

		System.out.println("Computing face order (SQUADBuilder)");

		if (M == null)
			throw (new Error("Error: matching table not defined"));
		if (P == null)
			throw (new Error("Error: pairing table not defined"));


		int quads 				= 0;
		int countUnpaired		= 0;
		int countFaces	 		= 0;

		System.out.print("\tPhase 1: ordering matched faces...");

		// order is computed based on
		// - the face t that is matched and not-paired

		for (int i = 0; i < N; i++) {

			// here we just visit vertices; another option is visit faces, i.e. f \in F

			if (P[M[i]] == -1 || P[M[i]] == M[i]) { // if the face matched to vertex i is unpaired (or paired with itself)

				int f = M[i]; 				// we take the face matched to vertex i

				faceOrder[f] = i;           // order of the face f is that of its vertex x_j

				matchedVertex[f] = i; 		// attach to t the matched vertex

				countUnpaired++;                 // unpaired triangles
				countFaces++;					 // total number of faces

			}

			else {  // if both t0 = M[i] and t1 = P[M[i]] are paired 

				// identify the 2 faces involved in the quad
				
				int t0 = M[i];                 // first triangle

				int t1 = P[t0];                // second triangle, paired with t0

				if (t1 == -1 || P[t1]==-1 || P[t1] != t0 )
					throw (new Error("Error: wrong paired triangle... t"+t1));

				// *************************************************************
				// the ordering is computed via vertex i (it is the matched vertex of the faces involved in the quad) 
				// and the faces of the quad
				
				// rule for ordering: the matched face is considered first if it's the first of the 2 faces of the quad
				// according to scarstian ordering
				// *************************************************************

				// if t0 is the first triangle in the quad, then t0 is considered to get the order of the quad
				if (isFirstTriangleInQuad(ds, t0, t1, i)) {
					
					// The ordering call throws when t0 and t1 do not swing onto each other at i,
					// so it also checks the pair. Both branches give both faces order i.
					faceOrder[t0] = i;           // order of t0 is that of vertex i

					faceOrder[t1] = i;           // order of t1 <- i

					matchedVertex[t0] = i; 		// attach to t the matched vertex
					matchedVertex[t1] = i; 		// attach to t the matched vertex

				}

				else {

					faceOrder[t1] = i;           // order of t1 is that of vertex i 

					faceOrder[t0] = i;           // order of t0 <- i

					matchedVertex[t0] = i; 		// attach to t the matched vertex
					matchedVertex[t1] = i; 		// attach to t the matched vertex

				}

				quads++;
				countFaces++;

			}

		}

		System.out.print("done ("+quads+" quads");
		System.out.println(","+countUnpaired+" unpaired (matched) triangles)");

		// countFaces rises once per vertex here, with a quad counting once, so it must equal N.
		if (countFaces != ds.sizeOfVertices())
			throw (new Error("Error: wrong number of matched faces: f="+countFaces));

		int countUnmatched = 0;

		System.out.print("\tPhase 2: ordering unmatched faces...");

		// now finally we order remaining faces (unmatched)
		
		for (int f = 0; f < F; f++) {

			// if the order of the face f is not computed yet (i.e. f is unmatched), then faceOrder[f] = -1
			if (faceOrder[f] == -1) {

				// Every paired face already got an order in phase 1, so a face still at -1 must be
				// unpaired.
				if (isPaired[f])
					throw (new Error("Error: face f"+f+" should be paired"));  
				
				// Unmatched faces get quad indices N, N+1 and so on, in face index order.
				faceOrder[f] = countFaces;

				countUnmatched++;

				countFaces++;

			}

		}

		System.out.println("done (unmatched unpaired triangles: "+countUnmatched+")");

		// Every face is counted once: two per quad plus one per single face. nQ is N plus the
		// unmatched faces, so N=6 with 2 unmatched faces gives 8 quads.
		int checkTot = (2*quads + countUnpaired + countUnmatched);

		if (checkTot != ds.sizeOfFaces())
			throw (new Error("Error: wrong number of faces:\n expected |F|="+ds.sizeOfFaces()+" - obtained="+checkTot));

		// in order to get the number of quads, we just take into account the total number of matched faces 
		//   (given by the number of vertices) and the number of unmatched faces
		nQ = N + countUnmatched;
		
		
		System.out.println("Face re-ordering computed: "+nQ+" faces in SQUAD");

		if (debug){

			for (int f = 0; f < F; f++)
				System.out.println("f"+f+" -> F"+faceOrder[f]);
		}


	}


	/**
	 * This method identifies the position of the vertex v within the triangle t 
	 * 
	 * @param ds 
	 * 		the input corner table
	 * @param		
	 * 		t the triangle index
	 * @param 		
	 * 		v the vertex index 
	 * 
	 */
	private static int getMatchedCorner(CornerTableInterface ds, int t, int v) {

		if (t < 0 || t >= ds.sizeOfFaces())
			throw(new Error("Error: wrong face index t"+t));

		if (ds.v(ds.getCornerInFace(t, 0)) == v)
			return 0;
		else if (ds.v(ds.getCornerInFace(t, 1)) == v)
			return 1;
		else if (ds.v(ds.getCornerInFace(t, 2)) == v)
			return 2;
		else
			throw (new Error("Error: face t"+t+" is not incident to vertex v"+v));

	}

	/**
	 * This method checks if the first triangle in the quad, according to the SQUAD ordering,  
	 * is the triangle t0
	 * 
	 * @param ds	
	 * 		the input corner table
	 * @param t0
	 * 		index of the first triangle involved in the candidate quad
	 * @param t1
	 * 		index of the second triangle involved in the candidate quad
	 * @param v 
	 * 		index of the vertex which is the intersection of t0 and t1; this is the vertex matched to the quad
	 * 			
	 */
	private static boolean isFirstTriangleInQuad(CornerTableInterface ds, int t0, int t1, int v) {

		ds.sizeOfVertices();
		ds.sizeOfFaces();

		if (t0 < 0 || t0 >= ds.sizeOfFaces())
			throw(new Error("Error: wrong face index t0"+t0));

		if (t1 < 0 || t1 >= ds.sizeOfFaces())
			throw(new Error("Error: wrong face index t1"+t1));


		// the next step is crucial to order the elements


		// i0 is the position of v within t0 
		int i0 = getMatchedCorner(ds, t0, v);  

		// i1 is the position of v within t1 
		int i1 = getMatchedCorner(ds, t1, v);

		// get the corner c0 matched with v (triangle t0) 
		int c0 = ds.getCornerInFace(t0, i0);			

		// get the corner c1 matched with v (triangle t1)
		int c1 = ds.getCornerInFace(t1, i1); 

		// The two faces must be neighbours around v, and which one swings onto the other fixes
		// their order. If neither swings onto the other, they do not form a quad and this throws.
		if (ds.sl(c0) == c1) {        		// the left swing of c0 is c1
			// t0 is the first triangle in the quad
			return true;
		} else if ( ds.sl(c1) == c0 ) {  // the left swing of c1 is c0: t1 is the first triangle in the quad
			return false;
		} else
			throw (new Error("Error: wrong corners in paired faces t0="+t0+", t1="+t1));


	}


	/**
	 * This method computes the index within the SQUAD corresponding to
	 * the corner c in the input triangle mesh.
	 * 
	 * @param		
	 * 		c the current corner on the input mesh.
	 * @return 		
	 * 		the corresponding quad corner index q.
	 * 
	 */
	private int triangleToQuadCorner(CornerTable ds, int c) {

		ds.sizeOfVertices();
		int F = ds.sizeOfFaces();

		if (c < 0 || c >= 3*F)
			throw(new Error("Error: wrong corner index c"+c));

		int f = ds.t(c);                   // corner c is visited in f

		int order = faceOrder[f];

		// Rejects a face that never received an order and is still at -1.
		if (faceOrder[f] >= F || faceOrder[f] < 0 )
			throw (new Error("Error: wrong face number after re-ordering for face f"+f+" -> f"+faceOrder[f]));

		// unpaired faces

		if (isPaired[f] == false && isMatched[f] == false) {

			// NOT PAIRED NOR MATCHED

			if (isPaired[f])
				throw (new Error("Error: face f"+f+" should not be paired"));

			int index = ds.getIndexCornerInFace(c);  // the exact index of corner c w.r.t. face f (0, 1 or 2)

			// Unmatched faces keep their own corner order in slots 0 to 2, and slot 3 of their
			// quad is never used.
			return order*4 + index;		

		}

		else if (isPaired[f] == false) {

			// MATCHED (NOT PAIRED)

			if (faceOrder[f] >= this.N )
				throw (new Error("Error: wrong face order for f"+f+" - the face is matched, its face order is "+faceOrder[f]+", N="+this.N) );

			// vertex matched to face t
			int v = faceOrder[f];

			int shift = -1;                            // new corner id position

			// Corners are numbered from v along the face: v gives slot 0, the corner after v gives
			// slot 1, and the one before v gives slot 2. Example: with order 5, the corner after v
			// maps to 4*5+1 = 21.
			if (ds.v(c) == v)              // if V(c) is the vertex matched to face t[c]
				shift = 0;
			else if (ds.v( ds.n(c) ) == v)
				shift = 2;
			else if (ds.v( ds.p(c) ) == v)
				shift = 1;
			else
				throw (new Error("Error: corner c"+c+" is not matched with corners in face f"+f));


			return (order*4 + shift);       // position is then faceOrder[f]*4 + shift


		} 

		else {

			// PAIRED

			if (P[f] < 0 ) throw (new Error("Error: wrong paired face for f"+f));

			int g = P[f];

			// For a matched or paired face, faceOrder equals its matched vertex index, set in
			// phase 1 of computeFaceOrder, so it serves as v here.
			int v = faceOrder[f];           // vertex matched to f and to g

			if (P[g] != f ) throw (new Error("Error: wrong pair of paired faces f"+f+", g"+g));

			int shift = -1;                            // new corner id position

			// based on the order of the faces according to the SQUAD representation

			if (isFirstTriangleInQuad(ds, f, g, v)) {

				if (ds.v(c) == v)
					shift = 0;
				else if (ds.v( ds.n(c) ) == v)
					shift = 2;
				else if (ds.v( ds.p(c) ) == v)
					shift = 1;
				else
					throw (new Error("Error: corner c"+c+" is not matched with corners in face f"+f));

			}
			else {

				// In the second triangle, v keeps slot 0 and the corner after v takes slot 2,
				// shared with the first triangle's corner before v. The corner before v takes slot
				// 3. So slots 0 and 2 are the only ones reached by both triangles.
				if (ds.v(c) == v)
					shift = 0;
				else if (ds.v( ds.n(c) ) == v)
					shift = 3;
				else if (ds.v( ds.p(c) ) == v)
					shift = 2;
				else
					throw (new Error("Error: corner c"+c+" is not matched with corners in face f"+f));

			}

			
			return (order*4 + shift);       // position is then faceOrder[f]*4 + shift



		}





	}



	/**
	 * This method checks that triangle corners are correctly mapped to quad corners, as follows:
	 * All SQUAD quad corners of q^i should have:
	 * 	(i) multiplicity = 1	if they refer to corners in unpaired faces (including those matched to vertices)
	 * 	(ii) multiplicity = 2	if they refer to shared corners in paired faces
	 * 	(iii) address c of type 4i + 3	not used by unpaired faces
	 * 
	 * @param 		ds 
	 * 		the corner table on which SQUAD is currently built
	 */

	public boolean checkTriangleQuadCorners(CornerTable ds) {

		System.out.println("Checking correctness of triangle-quad corners correspondence");

		int q;

		if (debug == ON)
			System.out.print("\n\t Check 1: multiplicity");

		// Four slots per quad, so nQ=8 gives 32 corners.
		int mult[] = new int[4*nQ];

		int quads=0;

		for (int f = 0; f < F; f++) {


			if (isPaired[f] == false) {

				for (int index = 0; index < 3; index++) {

					int c=ds.getCornerInFace(f, index);
					q = triangleToQuadCorner(ds, c);

					if (debug)
						System.out.println("\t\tcase 1/2 (unpaired faces): c"+c+" in face f"+f+" -> corner q"+q);

					if (q < 0 || q >= nQ*4 )
						throw (new Error("Error case 1 (unpaired faces): wrong quad index for corner c"+c+" -> q"+q+", nQ="+nQ));

					// Unpaired faces use slots 0 to 2 only.
					if (q % 4 == 3)
						throw (new Error("Error case 1 (unpaired faces): corner c"+c+" has index 3"));

					// multiplicity cannot be bigger than 1

					if ( mult[q] == 1 )
						throw (new Error("Error case 1 (unpaired faces): corner c"+c+" -> q"+q+" has multiplicity more than 1"));

					mult[q]++;  // counting step

				}

			}

			else {

				for (int index = 0; index < 3; index++) {

					int c=ds.getCornerInFace(f, index);
					q = triangleToQuadCorner(ds, c);

					if (debug)
						System.out.println("case 3 (paired faces): c"+c+" in face f"+f+" -> corner q"+q);

					if (q < 0 || q >= nQ*4 )
						throw (new Error("Error case 2 (paired faces): wrong quad index for corner c"+c+" -> q"+q+", nQ="+nQ));


					// type-1 triangle corners: multiplicity at most 2

					if ( q % 4 == 1 && mult[q] > 1 )
						throw (new Error("Error case 2 (paired faces): corner c"+c+" -> q"+q+" has multiplicity more than 2"));

					// type3 corners: multiplicity at most 2

					if ( q % 4 == 3 && mult[q] > 1 )
						throw (new Error("Error case 2 (paired faces): corner c"+c+" -> q"+q+" has multiplicity more than 2"));

					/*
		                 	Corner type	   (paired face)	multiplicity = 1   (paired face)
		              ------------------------------------------------------------------------
	                 0	 matched			YES			NO
		                 1	 first triangle		YES			YES
		                 2   matched			NO			YES
		                 3	 second triangle 	YES			YES

					 	 */

					if (mult[q] > 2)
						throw (new Error("Error case 2 (paired faces): corner c"+c+" -> q"+q+" has multiplicity more than 2"));

					mult[q]++;  // counting step

				}

			}

		}


		if (debug == ON)
			System.out.println("ok");

		if (debug == ON)
			System.out.print("\n\t Check 1b: multiplicity of corners in paired triangles");

		// This second pass checks the final counts. Slots 0 and 2 of a paired quad are shared by
		// both triangles and must reach 2. Slots 1 and 3 belong to one triangle and must stay at
		// 1. Every corner of an unpaired face appears exactly once.
		for (int f = 0; f < F; f++) {


			if (isPaired[f]) {  // if triangle f is paired

				for (int index = 0; index < 3; index++) {

					int c=ds.getCornerInFace(f, index);
					q = triangleToQuadCorner(ds, c);

					if (q % 4 == 1 && mult[q] != 1)
						throw (new Error("Error case 2 (paired faces): corner c"+c+" -> q"+q+" has multiplicity 1"));

					// type3 corners: multiplicity 1

					if (q % 4 == 3 && mult[q] != 1)
						throw (new Error("Error case 2 (paired faces): corner c"+c+" -> q"+q+" has multiplicity 1"));

					// type0 corners must have multiplicity 2

					if (q % 4 == 0 && mult[q] != 2)
						throw (new Error("Error case 2 (paired faces): corner c"+c+" -> q"+q+" should have multiplicity 2, instead of "+mult[q]));

					// type2 corners must have multiplicity 2

					if (q % 4 == 2 && mult[q] != 2)
						throw (new Error("Error case 2 (paired faces): corner c"+c+" -> q"+q+" should have multiplicity 2, instead of "+mult[q]));


				}


			}

			else {

				for (int index = 0; index < 3; index++) {

					int c=ds.getCornerInFace(f, index);
					q = triangleToQuadCorner(ds, c);

					if ( mult[q] != 1 )
						throw (new Error("Error case 1 (unpaired faces): corner c"+c+" -> q"+q+" should have multiplicity 1, it has multiplicity "+mult[q]));

				}

			}

		}

		if (debug == ON)
			System.out.println("ok");

		System.out.println("Triangle-quad corners correspondence checked...ok");

		return true;

	}


	/**
	 * This method sets the swing reference of the quad corner corresponding to the corner c.
	 * 
	 * @param 	ds
	 * 		the input corner table
	 * @param	Swing
	 * 		the current swing table in construction
	 * @param 	c
	 * 		the current corner of the input mesh
	 * 
	 */
	private void setSwingReferences(CornerTable ds, int Swing[], int c) {

		if (c < 0 || c >= ds.sizeOfFaces()*3)
			throw(new Error("Error: wrong face index c"+c));

		int t = ds.t(c);

		if (isPaired[t]) {	  		// triangle t is paired

			int t0=t, t1=P[t];

			int v = matchedVertex[t];


			int q=triangleToQuadCorner(ds, c); 

			// if t=t0 is the first triangle considered in the quad TT according
			// to the order in the SQUAD representation, the corner 

			if (isFirstTriangleInQuad(ds, t0, t1, v)) {

				int next_c;

				// Since sl(c0) is the partner's corner at v, swinging twice steps past the whole
				// quad to the next face around v.
				if (ds.v(c) == v) {
					// if the first vertex is matched, we jump to the second edge, opposite to the matched vertex
					next_c= ds.sl(ds.sl(c));

				} else if (ds.v(ds.p(c)) == v) {
					// otherwise, if the second vertex is matched, we go to the third edge, opposite to the matched vertex
					next_c= ds.sl(c);
				} else if (ds.v(ds.n(c)) == v) {
					// otherwise, if the last vertex is matched, we go to the first edge (the vertex is not opposite to it, though)
					next_c = ds.sl(c);
				} else
					throw (new Error("Error: the corner c"+c+" in face f"+t0+" is not followed/preceeded by the matched vertex v"+v));


				int x=this.triangleToQuadCorner(ds, next_c);

				if (debug == ON )
					System.out.println("\t\t case 3a (paired faces, t0 triangle) c"+c+", q"+q+" -> q"+x);

				Swing[q] = x;

			}
			else {

				// in this case, t=t1 is the second triangle considered in the quad TT according
				// to the order in the SQUAD representation, the corner 

				int next_c;

				// In this second triangle, the corners at v and right after v land on quad slots 0
				// and 2. The first triangle shares those slots and sets them, so these corners
				// leave Swing untouched. Only the corner before v fills slot 3, whatever order
				// corners are visited in.
				if (ds.v(c) == v) {

					next_c=-1;

				} 
				else if (ds.v(ds.p(c)) == v) {
					next_c=-1;
				}
				else if (ds.v(ds.n(c)) == v) {
					next_c=ds.sl(c);
				} 
				else 
					throw (new Error("Error: the corner c"+c+" in face f"+t0+" is not followed/preceeded by the matched vertex v"+v));

				int x=-1;

				if (next_c != -1) 
					x = triangleToQuadCorner(ds, next_c);


				if (debug == ON)
					System.out.println("\t\t case 3a (paired faces, t0 triangle) c"+c+", q"+q+" -> q"+x);

				// if x != -1, then the correct swing reference is set 
				if (x!= -1) Swing[q] = x;

			}

		}

		/**
		 * Set swing for unpaired (but matched) triangles 
		 */
		else if ( isMatched[t] ) {

			// A matched unpaired face is alone in its quad, so every corner swings to the slot of
			// sl(c).
			int q=triangleToQuadCorner(ds, c);

			int x=triangleToQuadCorner(ds, ds.sl(c));

			if (debug == ON)
				System.out.println("\t case 2 (unpaired matched faces) c"+c+", q"+q+" -> q"+x);

			Swing[q] = x;

		}

		/**
		 * Set swing for the remaining unmatched triangles
		 */

		else {


			int q=triangleToQuadCorner(ds, c);

			int next_c=ds.sl(c);

			int x=triangleToQuadCorner(ds, next_c);

			if (debug == ON)
				System.out.println("case 1 (unpaired unmatched faces) c"+c+", q"+q+" -> q"+x+", c"+next_c);

			Swing[q] = x;

		}

	}





	/**
	 * Creates the swing table for the input corner table, containing swing references
	 * for SQUAD
	 * 
	 * @param 	ds 
	 * 		the input corner table 
	 */
	public int[] createSwingTable(CornerTable ds) {

		if (debug == ON)
			System.out.println("Setting swing references in table S");

		// set swing references
		int[] S = new int[nQ*4];

		// Slots that no triangle corner fills keep -1, such as slot 3 of a single-face quad.
		for (int q = 0; q < S.length; q++)
			S[q] = -1;

		for (int c = 0; c < 3*F; c++) {

			setSwingReferences( ds, S, c);

		}


		if (debug == ON)
			System.out.println("Swing references stored in table S");
		
		return S;

	}




	// -------------------------------------------------------------------------------------------------------------
	// CYVIZA Validation

	/**
	 * This method checks the validity of the current SQUAD structure
	 * @param 	squad 
	 * 		the current SQUAD structure
	 */
	public boolean checkValidity(SQUAD squad) {

		System.out.print("Checking validity of SQUAD representation");

		int number_of_corners = squad.Swing.length;

		// check that the v table is properly built
		for (int q = 0; q < number_of_corners; q++) {

			// Unused slots hold -1 and are skipped.
			if (squad.Swing[q] != -1) {

				int v = squad.V(q);

				if ( v < 0 || v >= squad.sizeOfVertices())
					throw (new Error("Wrong index of vertex v"+v));


			}

		}


		int degreeSum = 0;

		for (int v = 0; v < squad.sizeOfVertices(); v++) {

			int degree =  squad.vertexDegree(v);

			degreeSum += degree;

		}


		// A closed genus-0 triangle mesh has 3N - 6 edges, and each edge adds 2 to the degree sum.
		// For example, a tetrahedron's degree sum is 12, and 12 / 2 = 6 edges.
		int E = 3*squad.sizeOfVertices()-6;

		if ((degreeSum / 2) != E) 
			throw (new Error("Error: wrong degree sum: "+degreeSum+", expected value E="+E));


		System.out.println("Correctness checked... ok");


		return true;
	}





}
