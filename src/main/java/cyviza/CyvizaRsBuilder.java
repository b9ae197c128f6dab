package cyviza;

import gd4j.fastschnyderwoods.FastMinimalSchnyderWood;

/**
 * Builder for CYVIZA-RS. 
 * 
 * @see Cyviza_rs
 */
public class CyvizaRsBuilder extends EfficientCompactMeshBuilder {

	/** Counter of edges with additional references, reported after building */
	private int countSpecialEdges = 0;

	/**
	 * Constructs an instance for a given planar map with a Schnyder wood.
	 	 * 
	 * @param sw	the Schnyder wood computed for a given map
	 */
	public CyvizaRsBuilder(FastMinimalSchnyderWood sw) {

		super(sw);	
		
		checkOrientation();
	}

	/**
	 * Creates a data structure for a planar map with a Schnyder 
	 * wood included.
	 	 * 
	 * @param coordinatesF	positions of vertices in the 3D space, may be null
	 * @return 	a CYVIZA-RS data structure
	 */
	public Cyviza_rs buildFromPolyhedron(float[] coordinatesF) {	

		System.out.println("\n\t--- Creating data structure [CYVIZA-RS] from " + he.name());		

		// For the time measurement sake
		long startTime, endTime;
		double duration;

		final int nV = he.sizeOfVertices();

		startTime = System.nanoTime();

		// Initialize data structure
		Cyviza_rs result = new Cyviza_rs(nV);

		// Rename the vertices using the inverse of the BFS permutation
		///////////////////////////////////////////////////////////////////
		int[] I = getBFSPermutation();
		// Maps each original vertex to its new label. The loop below only checks that each label
		// lies in [0, nV) and throws otherwise.
		int[] vertexPermutation =  inversePermutation(I);
		I = null;

		// print
		int i = 0;
		boolean print = false;

		if (print)
			System.out.println("\n--- Vertices ordered according to a BFS traversal of tree T_0: ");

		for (int v = 0; v < nV; v++){

			if (vertexPermutation[v] < 0 || vertexPermutation[v] >= nV)
				throw new Error("wrong vertex BFS labels: " + vertexPermutation[v]);

			if (print)
				System.out.println("\tv" + v + " ->\t" + vertexPermutation[v]);            

			i++;
		}


		// Set first references of the non-red edges using permuted indices
		int u = -1;
		
		double normalize = 2 * nV; 
		
		// Only blue and black edges get a first reference here, indexed by the new labels. Red
		// edges get none, apart from e10 set below.
		for (int e = 0; e < he.sizeOfHalfedges(); e++) {

			if (orientation[e]) {

				final int eIndex = getEdgeIndex(e, vertexPermutation);
				final int eColor = coloration[e];

				if (eColor != 0) {

					u = getEdgeIndex(he.getPrev(he.getOpposite(e)), vertexPermutation);

					result.setFirstRef(eIndex, u);
				}
			}
		}

		// copy and permute vertex coordinates
		
		if (coordinatesF != null) {
			
			result.coordF = new float [coordinatesF.length];

			System.out.print("Permuting vertex coordinates...");

			for (int j  = 0; j < nV; j++) {
					
				final int index = vertexPermutation[j]; 				

				result.coordF[index * 3] = coordinatesF[j * 3];
				result.coordF[index * 3 + 1] = coordinatesF[j * 3 + 1];
				result.coordF[index * 3 + 2] = coordinatesF[j * 3 + 2];
			}
			System.out.println("done");
		}
		else System.out.println("Geomtric coordinates are not defined");
		
		// The three outer vertices are relabelled too, so e10, e20 and e21 use the new labels.
		result.v0 = vertexPermutation[sw.v0];
		result.v1 = vertexPermutation[sw.v1];
		result.v2 = vertexPermutation[sw.v2];

		result.e10 = result.v1 * 3;
		result.e20 = result.v2 * 3;
		result.e21 = result.v2 * 3 + 1;

		// Must follow the first-reference loop, which would otherwise overwrite this entry.
		result.setFirstRef(result.e10, result.e20);

		// Store service bits
		for (int e = 0; e < he.sizeOfHalfedges(); e++) 
			setServiceBits(result, e, vertexPermutation);

		System.out.println("Average number per vertex of additional references: " + 
				countSpecialEdges + " (" + 	(double)countSpecialEdges/nV + ")");

		endTime = System.nanoTime();

		duration = (endTime - startTime) / 1000000000.0; //in seconds	 

		System.out.println("CDS2n initialized (" + duration + " s)");						

		return result;
	}

	/**
	 * Uses the same bit rules as the CYVIZA-OT builder, but with the permuted edge index and no
	 * additional-reference bit.
	 */
	private void setServiceBits(Cyviza_rs ds, int e, int[] permutation) {

		if (!orientation[e])
			return;

		final int eIndex = getEdgeIndex(e, permutation);		
		final int eColor = coloration[e];
		final int leftBackColor = coloration[he.getPrev(e)]; 
		final int rightBackColor = coloration[he.getNext(he.getOpposite(e))];
		final int leftFrontColor = coloration[he.getNext(e)];
		final int rightFrontColor = coloration[he.getPrev(he.getOpposite(e))];

		// store service bits 
		if (leftBackColor == (eColor + 2) % 3)
			ds.setLeftBackServiceBit(eIndex);
		if (rightBackColor == (eColor + 1) % 3)
			ds.setRightBackServiceBit(eIndex);
		if (leftFrontColor == eColor)
			ds.setLeftFrontServiceBit(eIndex);
		if (rightFrontColor == eColor)
			ds.setRightFrontServiceBit(eIndex);
	}
}
