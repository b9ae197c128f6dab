package cyviza;

import java.util.Stack;

// Builds a SOT representation from a corner table
public class SOTBuilder {

	/**
	 * These codes only go into colors[]: WHITE unvisited, BLUE face matched to a vertex, GREEN
	 * seed face.
	 */
	final static int GREEN= 5;
	final static int BLUE= 2;
	final static int DARKGRAY= 13;
	final static int WHITE= 14;

	/**
	 * Creates a SOT representation from a corner table.
	 * @param ct 				The input corner table.
	 * @param coordF		The input geometry of points.
	 * @param seed 			The index of the seed corner.
	 * @param useColors indicates if the faces must be colored during the matching
	 * @return 					The corresponding SOT representation.
	 */
	public static SOT createSOTFromCornerTable(CornerTable ct, 
																						 			float[] coordF, 
																						 			int seed, boolean useColors) {

		System.out.println("Creating SOT from Corner Table");
		long startTime= System.nanoTime();

		int nV= ct.sizeOfVertices();
		int nF= ct.sizeOfFaces();

		// Euler's formula for a closed genus-0 triangle mesh: V - E + F = 2 with E = 3F/2 gives F
		// = 2V - 4, e.g. a tetrahedron with 4 vertices and 4 faces.
		if(nF!=2*nV-4) {
			throw new Error("Error: the number of faces is wrong (for a closed triangle mesh): " + nF);
		}

		int[] colors= null;
		int[] M= new int[nV];
		if(useColors==true) {
			colors= new int[nF];
		}

		// The matching must be complete and checked before building the permutation, which assumes
		// every M entry is a distinct face.
		matchVerticesToFaces(ct, seed, M, colors);
		checkMatching(ct, M);
		int[] faceOrdering  = getFacePermutation(ct, M);

		int[] sortedTableO= new int[ct.O.length];

		// Each corner and its opposite go through the same renumbering, so the new O stays an
		// involution.
		for(int c=0; c<3*nF; c++) {
			int index= getCornerNumber(ct, faceOrdering, c);
			int indexOpp= getCornerNumber(ct, faceOrdering, ct.o(c));
			sortedTableO[index]= indexOpp;
		}
		SOT result= new SOT(nV, sortedTableO, coordF);

		long endTime= System.nanoTime();
		double duration = (double)(endTime - startTime)/1000000000.0;
		System.out.println("SOT representation computed (" + duration + " s)");
		System.out.println(result.getMemoryCost());

		return result;
	}
	/**
	 * Maps the computed one-to-one matching between corners (vertices) and triangles (faces).
	 * @param ds 			The input data structure.
	 * @param c 			The index of the seed corner.
	 * @param M 			The matching table (at output).
	 * @param colors 	The colors of faces.
	 */
	public static void matchVerticesToFaces(CornerTableInterface ds, 
																					int c,	
																					int M[],
																					int[] colors) {
		System.out.print("Matching faces and vertices...");
		int counter=1;
		int N= ds.sizeOfVertices();
		int F= ds.sizeOfFaces();

		// c is a seed corner index in 0..3F-1.
		if(c<0 || c>=3*F) {
			throw new Error("Error: wrong index for the seed face... f"+c);
		}

		boolean[] T= new boolean[F];

		// M[u]= -1 means that u is not matched
		for(int i=0; i<N; i++) {
			M[i]= -1;
		}
		if(colors!=null) {
			for(int i=0; i<F; i++) {
				colors[i]= WHITE;
			}
		}
		// the seed face
		M[ds.v(c)]= ds.t(c);						// left
		// The other two seed vertices get the faces reached by swinging left from their corners,
		// so all three are matched before the traversal.
		M[ds.v(ds.n(c))]= ds.t(ds.sl(ds.n(c)));		// top
		M[ds.v(ds.p(c))]= ds.t(ds.sl(ds.p(c)));		// right
		if(colors!=null) {
			colors[ds.t(c)]= BLUE;
			colors[ds.t(ds.sl(ds.n(c)))]= BLUE;
			colors[ds.t(ds.sl(ds.p(c)))]= BLUE;
		}

		// the seed corner
		T[ds.t(c)]= true;
		if(colors!=null) {
			colors[ds.t(c)]= GREEN;
		}

		// the stack
		Stack<Integer> stack= new Stack<>();
		c= ds.l(c);				// the left corner of the seed one

		// the stack is populated with the bottom line
		stack.push(-1);

		// while we do not reach the bottom
		do {
			if(stack.isEmpty()) {
				System.out.println("done");
				return;
			}
			T[ds.t(c)]= true;
			// An unmatched vertex takes the current face.
			if(M[ds.v(c)]==-1) {
				M[ds.v(c)]= ds.t(c);
				if(colors!=null) {
					colors[ds.t(c)]= BLUE;
				}
				c= ds.r(c);
			}
			else if(T[ds.t(ds.l(c))]) {

				// Both neighbours are visited: this branch ends and the last saved left branch
				// resumes.
				if(T[ds.t(ds.r(c))]) {
					c= stack.pop();
				}
				else {
					c= ds.r(c);
				}
			}
			else if(T[ds.t(ds.r(c))]) {			
				c= ds.l(c);
			}
			else {
				// Both neighbours are unvisited: save the left one and continue right.
				stack.push(ds.l(c));
				c= ds.r(c);
			}
			counter++;
		} while(counter<=2*F);

		throw new Error("Error: wrong number of steps during the Edgebreaker traversal");
	}
	/**
	 * Checks the correctness of the matching between triangles and vertices.
	 * @param ds 		The input data structure.
	 * @param M 		The matching table.
	 * @return 			whether the matching is correct or not.
	 */
	public static boolean checkMatching(CornerTableInterface ds,
																			int M[]) {
		System.out.print("Checking the validity of the matching between triangles and vertices...");
		int counter=0;
		int N= ds.sizeOfVertices();
		int F= ds.sizeOfFaces();

		if(M==null) {
			throw new Error("Error: mathcing table not defined");
		}

		boolean[] T= new boolean[F];
		for(int i=0; i<N; i++) {
			// Each vertex must map to a face in 0..F-1, with no face used twice.
			if((M[i]<0) || (M[i]>=F)) {
				throw new Error("Error: wrong value of M["+i+"]= "+M[i]);
			}
			else if(T[M[i]]) {
				throw new Error("Error: wrong value of M["+i+"]= "+M[i]+", appearing twice");
			}
			else {
				T[M[i]]= true;
				counter++;
			}
		}
		if(counter!=N) {
			throw new Error("Error: wrong number of matched vertices: " + N);
		}
		System.out.println("ok");
		return true;
	}
	/**
	 * Returns the re-ordering of faces that associates face f(v) to vertex index v.
	 * @param ds 				The input data structure.
	 * @param M 				The matching.
	 * @return 					A S[] table in which face f is re-ordered in position S[f].
	 */
	public static int[] getFacePermutation(CornerTableInterface ds, int[] M) {

		System.out.print("Computing face re-ordeing...");
		int F= ds.sizeOfFaces();
		int N= M.length;
		int[] result= new int[F];
		boolean[] isMatched= new boolean[F];

		for(int f=0; f<F; f++) {
			result[f]= -1;
		}

		// the already matched faces
		for(int i=0; i<N; i++) {

			// Matched face M[i] moves to position i, so faces 0..N-1 become the matched ones.
			int f= M[i];
			isMatched[f]= true;
			if(result[f]!=-1) {
				throw new Error("Error: wrong face number... for face f"+f+", matched with vertex v"+i);
			}
			result[f]= i;
		}

		// the not matched faces
		int counter= N;
		// Unmatched faces fill positions N..F-1 in their original order, e.g. N-4 faces when F =
		// 2N-4.
		for(int f=0; f<F; f++) {
			if(!isMatched[f]) {
				if(result[f]!=-1) {
					throw new Error("Error: wrong face number... for face f"+f+" (not matched)");
				}
				result[f]= counter;
				counter++;
			}
		}

		if(counter!=F) {
			throw new Error("Error: wrong face counter..."+counter);
		}

		System.out.println("done");
		return result;
	}
	/**
	 * Returns the corner number in the reordered triangle table.
	 * @param ds 		The input data structure.
	 * @param S			The face permutation (faceOrdering).
	 * @param c			The corner index.
	 * @return 			The corner number in the sorted table.
	 */
	private static int getCornerNumber(CornerTableInterface ds, 
																		 int[] S, 
																		 int c) {

		int F= ds.sizeOfFaces();
		int N= ds.sizeOfVertices();

		int f= ds.t(c);
		if(S[f]<0 || S[f]>F) {
			throw new Error("Error: wrong face number after re-ordering for face f"+f+" -> f"+S[f]);
		}
		// if this face has not been matched to any vertex
		if(S[f]>=N) {
			int index;
			if(ds.getCornerInFace(f,0)==c) {
				index=0;
			}
			else if(ds.getCornerInFace(f,1)==c) {
				index=1;
			}
			else if(ds.getCornerInFace(f,2)==c) {
				index=2;
			}
			else {
				throw new Error("Error: corner c"+c+" is not contained in face f"+f);
			}
			return 3*S[f]+index;
		}

		// otherwise, this face is matched with vertex v= S[f]
		int v= S[f];
		if(ds.getCornerInFace(f,0)!=c && ds.getCornerInFace(f,1)!=c && ds.getCornerInFace(f,2)!=c) {
			throw new Error("Error: corner c"+c+" is not contained in face f"+S[f]);
		}
		int shift;
		// Rotate the face so the matched vertex's corner lands at offset 0. The cyclic order and
		// orientation are kept. Example: S[f]=5 with n(c) at vertex 5 makes c the third corner,
		// 3*5+2=17.
		if(ds.v(c)==v) {
			shift=0;
		}
		else if(ds.v(ds.n(c))==v){
			shift=2;
		}
		else if(ds.v(ds.p(c))==v){
			shift=1;
		}
		else {
			throw new Error("Error: corner c"+c+" is not matched with corners in face f"+S[f]);
		}
		return 3*S[f]+shift;		
	}

	/**
	 * Computes a triangle table re-ordered according to the matching M[] and returns its opposite table.
	 * @param V			The table with vertex indices for each triangle.
	 * @param M			The computed one-to-one matching.
	 * @return			The opposite table of the re-ordered triangles.
	 */
	@Deprecated
	public static int[] createSortedTable(int[] V,
																				int M[]) {

		// F is the number of faces
		int F= V.length/3;
		int N= M.length;
		int[] sortedV= new int[V.length];
		boolean[] isMatched= new boolean[F];

		for(int i=0; i<N; i++) {

			int f= M[i];
			isMatched[f]= true;

			int v0,v1,v2;
			// vertex 0 is matched
			if(V[3*f]==i) {
				v0= V[3*f];
				v1= V[3*f+1];
				v2= V[3*f+2];
			}
			else if(V[3*f+1]==i) {	// vertex 1 is matched
				v0= V[3*f+1];
				v1= V[3*f+2];
				v2= V[3*f];
			}
			else if(V[3*f+2]==i) {		// vertex 2 is matched
				v0= V[3*f+2];
				v1= V[3*f];
				v2= V[3*f+1];
			}
			else {
				throw new Error("Error: wrong vertex index in face f"+f);
			}
			sortedV[3*i]= v0;
			sortedV[3*i+1]= v1;
			sortedV[3*i+2]= v2;			
		}

		// the not matched faces
		int counter= N;
		for(int f=0; f<F; f++) {
			if(!isMatched[f]) {
				sortedV[3*counter]= V[3*f];
				sortedV[3*counter+1]= V[3*f+1];
				sortedV[3*counter+2]= V[3*f+2];
				counter++;
			}
		}
		if(counter!=F) {
			throw new Error("Error: wrong face counter..."+counter);
		}

		int[] sortedO= new int[V.length];
		// The opposite table is rebuilt from the rotated vertex table.
		CornerTableBuilder.createOppositeTable(sortedV, sortedO);
		return sortedO;
	}
}
