package cyviza;

import Jcg.mesh.arraybased.HalfedgeInterface;

import gd4j.fastschnyderwoods.FastMinimalSchnyderWood;

import cyviza.util.IntegerArrayBasedQueue;

/**
 * Memory efficient conversion of a squashing Schnyder realizer (stored as a Schnyder wood) 
 * into a compact representation.
 */
public abstract class EfficientCompactMeshBuilder {
	
	/** Schnyder wood stored as an array */
	protected FastMinimalSchnyderWood sw;
	/** Input mesh */
	protected HalfedgeInterface he; 
	
	/* Schnyder realizer (as a Schnyder wood) */
	protected byte[] coloration;
	/**
	 * These two arrays are the wood's own arrays, not copies, so any write through this class
	 * changes the Schnyder wood too.
	 */
	protected boolean[] orientation;
	
	/**
	 * Constructor
	 */
	public EfficientCompactMeshBuilder(FastMinimalSchnyderWood sw) {
		this.sw = sw;
		this.he = sw.polyhedron;
		this.orientation = this.sw.isWellOriented;
		this.coloration = this.sw.edgeColor;
	}
	
	/**
	 * Encodes the color of an edge and the index of one of its endpoints 
	 * into a single integer value (such that it becomes possible to store or
	 * to pass it as a single variable)
	 *  
	 * 
	 * @param color 		[0,2] color of an edge in a Schnyder realizer 
	 * @param vertexIndex	index (in [0,n-1]) of one of its endpoint (could be source or target)
	 * @return an integer value encoding a pair formed by (color, endpointIndex) 
	 */
	protected int getEdgeIndex(int color, int vertexIndex) {	
		// Packs (color, vertex) as vertex*3+color and decodes as value/3 and value%3. Vertex 5
		// with color 2 gives 17, since 17/3=5 and 17%3=2. Color must be in [0,2] or two pairs
		// collide, and the int overflows once vertexIndex exceeds about Integer.MAX_VALUE/3.
		return (vertexIndex*3)+color;
	}
	
	/**
	 * Encodes a (directed) edge (having coloration in [0,2]) into a single integer value
	 * 
	 * @param e [0,6n-1] index of one of the halfedges corresponding to a given 
	 * 							colored (and oriented) edge 
	 * @return color and index (in the range [0,n-1]) of an edge endpoint v (say, the target one)  
	 * 		   (these two quantities can be efficiently recovered from the integer value 
	 * 			returned by this method) 
	 */
	protected int getEdgeIndex (int e) {
		int eColor = coloration[e];
		int vIndex; 
		// With orientation true this takes the source of e, otherwise the target. When the two
		// halfedges of an edge have opposite orientation flags, both give the same vertex, so
		// either halfedge can be passed.
		if (orientation[e]) vIndex = he.getTarget(he.getOpposite(e));
		else   vIndex = he.getTarget(e);
		return getEdgeIndex(eColor, vIndex);
	}
	
	/**
	 * Encodes a (directed) edge (having coloration in [0,2]) into a single integer value,
	 * given a "permuted" table specifying the relabeling of the vertex indices
	 * 
	 * @param e [0,6n-1] index of one of the halfedges corresponding to a given 
	 * 							colored (and oriented) edge 
	 * @param permutation an array having size n 
	 * @return color and relabeling of endpoint index (in the range [0,n-1]) of an edge endpoint v (say, the target one)  
	 * 		   (these two quantities can be efficiently recovered from the integer value 
	 * 			returned by this method) 
	 */
	protected int getEdgeIndex (int e, int[] permutation) {
		int eColor = coloration[e];
		int vIndex; 
		// Same endpoint choice as getEdgeIndex(int), with the vertex replaced by its entry in
		// permutation. permutation must therefore cover every vertex index.
		if (orientation[e]) vIndex = permutation[he.getTarget(he.getOpposite(e))];
		else   vIndex = permutation[he.getTarget(e)];
		return getEdgeIndex(eColor, vIndex);
	}
	
	/**
	 * Return the permutation of vertices associated to one breadth-first traversal of the mesh 
	 * following the incoming red edges of each vertex.
	 * 
	 * @return array of the indices of the vertices in the permuted order
	 */
	protected int[] getBFSPermutation() {
		
		int N = he.sizeOfVertices();
		int[] permutation = new int[N];
		int counter = 0;		
		
		IntegerArrayBasedQueue edges = new IntegerArrayBasedQueue(N);		

		// Add the edges around the root face
		edges.add(he.getOpposite(sw.rootEdge));
		// Every halfedge queued here ends at the source of sw.rootEdge. Its own source, read back
		// below through getTarget(getOpposite(..)), is the vertex that gets recorded.
		int pEdge = he.getPrev(sw.rootEdge);
		while (pEdge != he.getOpposite(sw.rootEdge)) {
			edges.add(pEdge);
			pEdge = he.getPrev(he.getOpposite(pEdge));
		}

		// Set v0
		permutation[counter] = sw.v0;
		counter++;
		
		while (!edges.isEmpty()) {
			// Set v as new vertex
			int v = he.getTarget(he.getOpposite(edges.poll()));
			permutation[counter] = v;
	    	counter++;

			// Add incoming red edges of v to the queue
			int first = sw.getFirstIncomingRedEdge(v);
			// -1 means v has no incoming red edge, so nothing more is queued for it.
			if (first != -1) {
				edges.add(first);
				int next = sw.getNextIncomingRedEdge(first);
				while (next != -1) {
					edges.add(next);
					next = sw.getNextIncomingRedEdge(next);
				}
			}
		}
		
		return permutation;
	}
	
	/**
	 * Encodes the inverse of a vertex permutation 
	 * given in input
	 * @param permutation	n-size array such that permutation[i] stores the new index of vertex i
	 * @return 				n-size array such that inverse[j] stores the old index of the j-th vertex 
	 */
	protected int[] inversePermutation(int[] permutation) {
		int [] inverse = new int[permutation.length];
		
		// Needs a bijection on [0,n-1]. An index out of range throws, and a repeated index leaves
		// some entries at 0. For example, {2,0,1} gives {1,2,0}.
		for (int i=0; i<permutation.length; i++)
			inverse[permutation[i]] = i;
		
		return inverse;
			
	}

	/**
	 * Check consistency of edge orientations:
	 *  - the two opposite halfedges of an edge
	 *    must have opposite orientations 
	 * 
	 * @return true if every edge has consistent orientation (throws an error otherwise)
	 */
	public boolean checkOrientation() {		
		System.out.print("Checking edge orientations...");
		int N = he.sizeOfVertices();
		
		for (int e=0; e<he.sizeOfHalfedges(); e++) {
			// Each edge is tested twice, once from each halfedge. A mismatch throws an Error, so
			// the method never returns false.
			if (orientation[e]==orientation[he.getOpposite(e)]) 
				throw new Error("wrong half-edge orientation: e"+e);
		}
		System.out.println("ok");

		return true;
	}
	
	public String printOrientation() {
		String result = "Printing edge colorings and orientations\n";
		for (int e=0; e<he.sizeOfHalfedges(); e++) {
			// Only the halfedge whose orientation is true is printed, so each edge appears once,
			// as (source, target).
			if (orientation[e]) {
				int eSource = he.getSource(e);
				result += "(v" + eSource + " ," +  "v" + he.getTarget(e) + ") ";
				result += "color " + coloration [e] + "\n";
			}
		}
		return result;
	}
	
	public int nextColor(int color) {
		// Cycles 0→1→2→0.
		return (color+1)%3;
	}
}
