package cyviza;

import Jcg.mesh.arraybased.HalfedgeInterface;

import gd4j.fastschnyderwoods.FastMinimalSchnyderWood;

import java.util.List;

import cyviza.util.TableWithFiveServiceBits;

/**
 * Builder for CYVIZA-OT. 
 * 
 * @see Cyviza_ot
 */
public class CyvizaOtBuilder extends EfficientCompactMeshBuilder {

	/** Number of edges marked with an additional reference */
	private int countSpecialEdges = 0;

	/**
	 * Constructs an instance for a given planar map with a Schnyder wood.
	 	 * 
	 * @param sw	the Schnyder wood computed for a given map
	 */
	public CyvizaOtBuilder(FastMinimalSchnyderWood sw) {

		super(sw);	
		
		checkOrientation();
	}

	/**
	 * Creates a data structure for a planar map with a Schnyder 
	 * wood included.
	 	 * 
	 * @param coordF	positions of vertices in the 3D space
	 * @return 	a CYVIZA-OT data structure for a given planar map
	 */
	public Cyviza_ot buildFromPolyhedron(float[] coordF) {	

		// For the time measurement sake
		long startTime, endTime;
		double duration;

		System.out.println("\n\t--- Creating data structure [CYVIZA-OT] from " + he.name());		
		
		final int nV = he.sizeOfVertices();
		final int nE = he.sizeOfHalfedges();
		
		startTime = System.nanoTime();
		
		// Additional references come from the Schnyder wood alone. They are indexed by 3 * source
		// vertex + color, and -1 marks an edge that gets none.
		final int[] addRef = computeAdditionalReferences(sw);
		
		// Initialize data structure
		Cyviza_ot result = new Cyviza_ot(nV);

		for (int e = 0; e < nE; e++) {

			// Only oriented halfedges get a first reference, so each edge is stored once. Red
			// edges refer to the next edge of their face; blue and black edges refer to the edge
			// before their opposite halfedge.
			if (orientation[e]) {

				final int eIndex = getEdgeIndex(e);
				final int eColor = coloration[e];

				if (eColor == 0) 
					result.setFirstRef(eIndex, getEdgeIndex(he.getNext(e)));
				else 
					result.setFirstRef(eIndex, getEdgeIndex(he.getPrev(he.getOpposite(e))));
			}
		}

		result.v0 = sw.v0;
		result.v1 = sw.v1;
		result.v2 = sw.v2;

		result.e10 = result.v1 * 3;
		result.e20 = result.v2 * 3;
		result.e21 = result.v2 * 3 + 1;

		// This overwrites whatever the loop stored for e10 so that it refers to e20, so it must
		// stay after the loop.
		result.setFirstRef(result.e10, result.e20);

		// Set references to additional edges
		result.A = storeAdditionalReferences(result, addRef);	
		
		// Set service bits
		for (int e = 0; e < nE; e++) 
			setServiceBits(result, e, addRef);

		// Set vertex coordinates
		result.coordF = coordF;

		endTime = System.nanoTime();

		// Converts nanoseconds to seconds, e.g. 2500000000 ns gives 2.5 s.
		duration = (endTime - startTime) / 1000000000.0; //in seconds	 

		System.out.println(result.name() + " initialized (" + duration + " s)");

		return result;
	}

	/**
	 * Sets the four neighbor-color bits and the additional-reference bit for one oriented
	 * halfedge, and skips non-oriented ones. Back neighbors are tested against the other two
	 * colors and front neighbors against the edge's own color. For a blue edge (1), the left-back
	 * bit is set when that neighbor is red (0) and the right-back bit when it is black (2).
	 */
	private void setServiceBits(Cyviza_ot ds, int e, int[] addRef) {

		if (!orientation[e])
			return;

		final int eIndex = getEdgeIndex(e);
		final int u = eIndex / 3;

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

		// store the additional-reference bit
		if (addRef[eIndex] != -1) {

			ds.setAdditionalBit(eIndex);
			countSpecialEdges++;
		}
	}

	/**
	 * A holds two cells per special edge: first the entry taken from the table, then the
	 * additional reference. The table slot then holds the index of the first cell. For example,
	 * the first special edge fills A[0] and A[1] and its slot becomes 0, and the second edge's
	 * slot becomes 2. The table is changed in place.
	 */
	private int[] storeAdditionalReferences(Cyviza_ot ds, int[] addRef) {
		System.out.println("Processing additional references");

		final TableWithFiveServiceBits T = ds.table;

		int countEdges = 0;
		// Assumes three table entries per vertex, one per color.
		final int N = T.nElements / 3;

		System.out.print("\t-Counting special edges...");

		for (int u = 0; u < N; u++) {

			final int e0 = 3*u, e1 = 3*u + 1, e2 = 3*u + 2;

			if (addRef[e0] != -1) countEdges++;
			if (addRef[e1] != -1) countEdges++;
			if (addRef[e2] != -1) countEdges++;
		}

		System.out.println("done: " + countEdges + " special edges");

		// Sized exactly from the first pass. The check after the second pass throws if a different
		// number of cells was filled.
		int [] A = new int [2 * countEdges];

		System.out.print("\t-Storing additional references...");

		int count = 0;

		for (int u = 0; u < N; u++) {

			final int e0 = 3*u, e1 = 3*u + 1, e2 = 3*u + 2;

			if (addRef[e0] != -1 || addRef[e1] != -1 || addRef[e2] != -1) {

				if (addRef[e0] != -1) {

					// store reference to A table and move addRef[e0] to a A[i + 1]
					A[count] = T.elementAt(e0);
					T.set(e0, count);

					count++;
					A[count] = addRef[e0];
					count++;
				}

				if (addRef[e1] != -1) {

					// store reference to A table and move addRef[e1] to the next cell in A
					A[count] = T.elementAt(e1);
					T.set(e1, count);

					count++;
					A[count] = addRef[e1];
					count++;
				}

				if (addRef[e2] != -1) {

					// store reference to A table and move addRef[e2] to the next cell in A
					A[count] = T.elementAt(e2);
					T.set(e2, count);

					count++;
					A[count] = addRef[e2];
					count++;
				}
			}
		}

		if (count != A.length)
			throw new Error("Error: wrong number of special edges");

		System.out.println("ok");

		// print SIZE
		double size = 3.0 + (double) A.length / N;
		System.out.println("Total size (references per vertex): " + size + " rpv");

		return A;
	}

	/**
	 * The method traverses the entire planar map and marks, for every vertex and 
	 * color, whether the vertex has more than 3 edges of that color that are not 
	 * well oriented.
	 * 
	 * @param sw	Schnyder wood decomposition of the map
	 * @return	an array of boolean marks indexed by 3 * vertex + color
	 */
	public boolean[] computeIndegrees(FastMinimalSchnyderWood sw)	{

		// Counts, per vertex and color, the outgoing halfedges that are not well oriented, and
		// marks 3 * v + c when there are at least four.
		System.out.print("Computing edges having indegree >3...");
		
		int N = sw.polyhedron.sizeOfVertices();
		int E = sw.polyhedron.sizeOfHalfedges();

		boolean[] result = new boolean[3 * N];


		HalfedgeInterface he = sw.polyhedron; 

		for (int v = 0; v < N; v++) {

			int count0 = 0, count1 = 0, count2 = 0;

			List<Integer> neighbors = he.getOutgoingHalfedges(v);

			for (int e: neighbors) {

				final int v1 = he.getTarget(he.getOpposite(e));
				final int eIndex = getEdgeIndex(e);
				
				final int color = sw.edgeColor[e];
				// count edges of each color that are not well oriented
				if (!sw.isWellOriented[e]) {

					if (color == 0)	count0++;
					if (color == 1) count1++;
					if (color == 2) count2++;
				}
			}

			if (count0 > 3) result[3 * v] = true;
			if (count1 > 3) result[3 * v + 1] = true;
			if (count2 > 3) result[3 * v + 2] = true;
		}
		System.out.println("done");
		return result;
	}

	/**
	 * Chooses additional references for every fourth well-oriented edge entering a vertex with at
	 * least four incoming edges of its color. The slot is 3 * source + color, so a later edge with
	 * the same source and color would overwrite an earlier one.
	 */
	public static int[] computeAdditionalReferences(FastMinimalSchnyderWood sw) {

		System.out.println("Computing additional references");

		final int N = sw.polyhedron.sizeOfVertices();
		final int H = sw.polyhedron.sizeOfHalfedges();

		final int[] result = new int[3 * N];

		// indegree of vertex v in color c is stored at 3 * v + c
		final int[] indegree = new int[N * 3];

		final int[] edgeRank = computeEdgeRankAndIndegrees(sw, indegree);

		// walk through edges with an indegree at least 4
		HalfedgeInterface he = sw.polyhedron; 

		for (int i = 0; i < result.length; i++) 
			result[i] = -1;

		int countDebug0 = 0, countDebug1 = 0, countDebug2 = 0;
		int countAdditionalRed = 0, countAdditionalBlue = 0, countAdditionalBlack = 0; 
		
		for (int e = 0; e < H; e++) {			

			final int u = he.getTarget(he.getOpposite(e));
			final int v = he.getTarget(e);

			final int color = sw.edgeColor[e];
			final int sourceIndex = u;
			final int targetIndex = v; 

			// only well-oriented edges entering a vertex with more than 3 incoming edges of their color
			if (sw.isWellOriented[e] && indegree[3 * v + color] > 3) {

				if (color == 0) countDebug0++;
				if (color == 1) countDebug1++;
				if (color == 2) countDebug2++;

				// Ranks 0, 4, 8, ... get a reference. With a red indegree of 10, ranks 0 and 4
				// refer to the edges of rank 4 and 8. Rank 8 has no edge four steps on, so it
				// takes the fallback.
				if (edgeRank[e] % 4 == 0 && color == 0) {

					if (edgeRank[e] + 4 < indegree[3 * v + 0]) {

						// Red fans are ranked counter-clockwise, blue and black ones clockwise, so
						// the step direction must match. The prints below only report a mismatch
						// and do not stop the build.
						final int eRef = getNeighborCCW(he, e, 4);
						final int sourceRef = he.getTarget(he.getOpposite(eRef));						

						result[3 * sourceIndex] = 3 * sourceRef;
						countAdditionalRed++;

						if (!sw.isWellOriented[eRef])
							System.out.println("\t--- Error: wrong orientation of the red edge e" + u + "," + color + ")");

						if (sw.edgeColor[eRef] != 0)
							System.out.println("\t--- Error: wrong color of the ref edge e" + u + "," + color + ")");

						if (edgeRank[e] + 4 != edgeRank[eRef]) {
							System.out.println("\t--- Error: wrong rank for edge e(" + u + "," + color + ")");
						}
						
					} else {

						// fewer than 4 red edges remain: refer to the black edge of the target,
						// or to e20 when the target is v0
						
						if (v != sw.v0) {

							result[3 * sourceIndex] = 3 * targetIndex + 2;
							countAdditionalRed++;
						}
						else {

							final int e20 = 3 * sw.v2;

							// At v0 the fallback is e20, and it is skipped when the source is v2
							// itself.
							if (sourceIndex != sw.v2)  {

								result[3 * sourceIndex] = e20;							
								countAdditionalRed++;
							}
						}
					}
				}
				
				if (edgeRank[e] % 4 == 0 && color == 1) {

					if (edgeRank[e] + 4 < indegree[3 * v + 1]) {

						final int eRef = getNeighborCW(he, e, 4);
						final int sourceRef = he.getTarget(he.getOpposite(eRef));

						result[3 * sourceIndex + 1] = 3 * sourceRef + 1;
						countAdditionalBlue++;

						if (!sw.isWellOriented[eRef])
							System.out.println("\t--- Error: wrong orientation of the red edge e" + u + "," + color + ")");

						if (sw.edgeColor[eRef] != 1)
							System.out.println("\t--- Error: wrong color of the ref edge e" + u + "," + color + ")");

						if (edgeRank[e] + 4 != edgeRank[eRef]) {
							System.out.println("\t--- Error: wrong rank for edge e(" + u + "," + color + ")");							
						}
					} 
					else {

						if (v != sw.v1)  {
							
							// refer to the leftmost blue edge, unless it is e itself
							final int leftMost = getLeftMostBlueEdge(sw, e);
							final int sourceLeftMost = he.getTarget(he.getOpposite(leftMost));

							if (leftMost != e) {

								result[3 * sourceIndex + 1] = 3 * sourceLeftMost + 1;
								countAdditionalBlue++;
							}
						}
						else {							

							final int e21 = 3 * sw.v2 + 1;

							if (sourceIndex != sw.v2)  {

								result[3 * sourceIndex + 1] = e21;							
								countAdditionalBlue++;
							}
						}
					}
				}

				if (edgeRank[e] % 4 == 0 && color == 2) {

					if (edgeRank[e] + 4 < indegree[3 * v + 2]) {

						final int eRef = getNeighborCW(he, e, 4);
						final int sourceRef = he.getTarget(he.getOpposite(eRef));

						result[3 * sourceIndex + 2] = 3 * sourceRef + 2;
						countAdditionalBlack++;

						if (!sw.isWellOriented[eRef])
							System.out.println("\t--- Error: wrong orientation of the red edge e" + u + "," + color + ")");

						if (sw.edgeColor[eRef] != 2)
							System.out.println("\t--- Error: wrong color of the ref edge e" + u + "," + color + ")");

						if (edgeRank[e] + 4 != edgeRank[eRef]) {
							System.out.println("\t--- Error: wrong rank for edge e(" + u + "," + color + ")");
						}
					} else {

						// The black fallback is the red edge of the target, at index 3 * target.
						result[3 * sourceIndex + 2] = 3 * targetIndex;
						countAdditionalBlack++;
					}
				}
			}
		}

		double countSpecialVertices = 0;
		
		for (int i = 0; i < N; i++) {
			
			if (result[3 * i] != -1 || result[3 * i + 1] != -1 || result[3 * i + 2] != -1)
				countSpecialVertices += 1;
		}

		double countAddRef = (double) countAdditionalRed + countAdditionalBlue + countAdditionalBlack;
		
		System.out.println("Number of special edges per vertex: " + countAddRef + " (" + countAddRef/N + ")") ;

		return result;
	}

	/**
	 * Fills indegree and returns a rank for each halfedge: the position of a well-oriented edge
	 * within the fan of same-colored edges entering its target. indegree is only incremented, so
	 * it must be zero on entry. Both halfedges of an edge get the same rank, and halfedges that
	 * are never reached keep -1. Throws on a color outside 0..2.
	 */
	public static int[] computeEdgeRankAndIndegrees(FastMinimalSchnyderWood sw, int[] indegree) {

		System.out.print("Computing indegrees and edge ranks...");

		final int N = sw.polyhedron.sizeOfVertices();
		final int H = sw.polyhedron.sizeOfHalfedges();

		final HalfedgeInterface he = sw.polyhedron;
		final int[] edgeRank = new int[H];

		for (int i = 0; i < edgeRank.length; i++) 
			edgeRank[i] = -1;

		for (int e = 0; e < H; e++) {
			
			final int u = he.getTarget(he.getOpposite(e));
			final int v = he.getTarget(e);
			final int color = sw.edgeColor[e];

			if (sw.isWellOriented[e]) {

				if (color == 0) {
					
					// red edge from v1 to v0
					if (v == sw.v0 && u == sw.v1) {
						
						int count = 0;
						indegree[3 * v + 0]++;
						edgeRank[e] = count;
						edgeRank[he.getOpposite(e)] = count;
						
						int pEdge = he.getPrev(he.getOpposite(e));
						
						while (pEdge != e) { 
							indegree[3 * v + 0]++;
							count++;
							edgeRank[pEdge] = count;
							edgeRank[he.getOpposite(pEdge)] = count;
							
							pEdge = he.getPrev(he.getOpposite(pEdge));
						}
						continue;
					}					
					// Other red fans start at the edge whose next edge is blue and continue
					// counter-clockwise while the edges stay red.
					if (sw.edgeColor[he.getNext(e)] == 1) {

						int count = 0;
						int pEdge = he.getPrev(he.getOpposite(e));
						indegree[3 * v + 0]++;
						edgeRank[e] = count;
						edgeRank[he.getOpposite(e)] = count;													

						while (sw.edgeColor[pEdge] == 0) {										

							indegree[3 * v + 0]++;
							count++;
							edgeRank[pEdge] = count;
							edgeRank[he.getOpposite(pEdge)] = count;

							pEdge = he.getPrev(he.getOpposite(pEdge));
						}																	
					}
				} else if (color == 1){

					int pEdge = he.getPrev(he.getOpposite(e));

					// A blue fan starts at the edge whose counter-clockwise neighbor is red and
					// continues clockwise while the edges stay blue.
					if (sw.edgeColor[pEdge] == 0) {

						int count = 0;
						indegree[3 * v + 1]++;

						edgeRank[e] = count;
						edgeRank[he.getOpposite(e)] = count;

						pEdge = he.getOpposite(he.getNext(e));

						while (sw.edgeColor[pEdge] == 1) {

							indegree[3 * v + 1]++;
							count++;
							edgeRank[pEdge] = count;
							edgeRank[he.getOpposite(pEdge)] = count;

							pEdge = he.getOpposite(he.getNext(pEdge));
						}
					}
				} else if (color == 2) {

					int pEdge = he.getPrev(he.getOpposite(e));

					// A black fan starts at the edge whose counter-clockwise neighbor is blue and
					// continues clockwise while the edges stay black.
					if (sw.edgeColor[pEdge] == 1) {

						int count = 0;
						indegree[3 * v + 2]++;

						edgeRank[e] = count;
						edgeRank[he.getOpposite(e)] = count;

						pEdge = he.getOpposite(he.getNext(e));

						while (sw.edgeColor[pEdge] == 2) {

							indegree[3 * v + 2]++;
							count++;
							edgeRank[pEdge] = count;
							edgeRank[he.getOpposite(pEdge)] = count;

							pEdge = he.getOpposite(he.getNext(pEdge));
						}
					}					
				} else throw new Error("Error: wrong edge color");
			}
		}

		System.out.println("done");
		return edgeRank;
	}	

	/** 
	 * Returns the edge reached from a given edge after r counter-clockwise 
	 * rotations around the same vertex, or -1 if e or r is negative.
	 * 
	 * @param he	the half-edge structure of the map
	 * @param e	the starting edge
	 * @param r	number of CCW rotations to reach an end point
	 */
	private static int getNeighborCCW(HalfedgeInterface he, int e, int r) {

		if (e < 0 || r < 0)
			return -1;

		int result = e;

		for (int count = r; count > 0; count--)
			result = he.getPrev(he.getOpposite(result));		

		return result;
	}

	/**
	 * Returns the edge reached from a given edge after r clockwise 
	 * rotations around the same vertex, or -1 if e or r is negative.
	 * 
	 * @param he	the half-edge structure of the map
	 * @param e	the starting edge
	 * @param r	number of CW rotations to reach an end point
	 */
	private static int getNeighborCW(HalfedgeInterface he, int e, int r) {

		if (e < 0 || r < 0)
			return -1;

		int result = e;
		for (int count = r; count > 0; count--)
			result = he.getOpposite(he.getNext(result));
		return result;
	}

	/**
	 * Walks clockwise from e, checking e and at most three further edges, for the first blue edge
	 * whose next edge is black. Returns -1 for a negative e. Throws if e is not blue or no such
	 * edge is found.
	 */
	private static int getLeftMostBlueEdge(FastMinimalSchnyderWood sw, int e) {

		if (e < 0)
			return -1;

		if (sw.edgeColor[e] != 1)
			throw new Error("Error: wrong leftmost blue edge... edge not blue");

		HalfedgeInterface he = sw.polyhedron;

		if (sw.edgeColor[he.getNext(e)] == 2)
			return e;

		int e1 = he.getOpposite(he.getNext(e));
		if (sw.edgeColor[he.getNext(e1)] == 2)
			return e1;

		e1 = he.getOpposite(he.getNext(e1));
		if (sw.edgeColor[he.getNext(e1)] == 2)
			return e1;

		e1 = he.getOpposite(he.getNext(e1));
		if (sw.edgeColor[he.getNext(e1)] == 2)
			return e1;

		throw new Error("Error: wrong leftmost blue edge... not found");		
	}

	/**
	 * Returns the total size of a planar map equipped with a Schnyder wood.
	 * The method is used for the statistical study purpose.
	 * 
	 * @param sw	a Schnyder wood of a given planar map
	 * @return the size of CYVIZA-OT based on the given Schnyder wood
	 */
	public static double evaluateSize(FastMinimalSchnyderWood sw){

		// Estimates the size without building, at two cells per special red edge. For example, 50
		// special edges on 100 vertices give 3 + 2 * 0.5 = 4.0 references per vertex.
		if (sw == null)
			return -1;

		final int E = sw.polyhedron.sizeOfHalfedges(); 

		int countSpecial = 0;

		for (int e = 0; e < E; e++) {

			if (isSpecialRightmoRedEdge(sw, e))
				countSpecial++;
		}

		System.out.println("Number of special red edges: " + countSpecial);

		double special = (double) countSpecial / sw.polyhedron.sizeOfVertices();

		double size = 3 + 2 * special;

		System.out.println("Total size (references per vertex): " + size + " rpv");

		return size;
	}

	/**
	 * True only for a well-oriented red edge whose right-front neighbor is black and whose three
	 * left-front and three left-back neighbors are all non-blue. Throws when the right-front
	 * neighbor is blue or a left-back neighbor is red.
	 */
	public static boolean isSpecialRightmoRedEdge(FastMinimalSchnyderWood sw, int e) {

		if (e < 0)
			return false;

		if (!sw.isWellOriented[e])
			return false;

		final int color = sw.edgeColor[e];

		if (color != 0)
			return false;

		final HalfedgeInterface he = sw.polyhedron;
		final int u = he.getTarget(he.getOpposite(e));
		final int v = he.getTarget(e);

		// check rightFront
		final int rightFront = he.getPrev(he.getOpposite(e));

		if (sw.edgeColor[rightFront] == 1)
			throw new Error("Error: wrong edge color, the rightFront is blue");

		if (sw.edgeColor[rightFront] == 0)
			return false;

		// check leftFront
		int leftFront = he.getNext(e);

		// check if it is blue
		if (sw.edgeColor[leftFront] == 1)
			return false;		

		// check next neighbor
		leftFront = he.getNext(he.getOpposite(leftFront));

		if (sw.edgeColor[leftFront] == 1)
			return false;		

		// check next neighbor
		leftFront = he.getNext(he.getOpposite(leftFront));

		if (sw.edgeColor[leftFront] == 1)
			return false;

		//-------------------------

		// check leftBack
		int leftBack = he.getPrev(e);

		if (sw.edgeColor[leftBack] == 0)
			throw new Error("Error: edge color is red for the leftBack");

		// check if it is blue
		if (sw.edgeColor[leftBack] == 1)
			return false;		

		// check next neighbor
		leftBack = he.getPrev(he.getOpposite(he.getPrev(leftBack)));

		if (sw.edgeColor[leftBack] == 0)
			throw new Error("Error: edge color is red for the leftBack");

		// check if it is blue
		if (sw.edgeColor[leftBack] == 1)
			return false;

		// check next neighbor
		leftBack = he.getPrev(he.getOpposite(he.getPrev(leftBack)));

		if (sw.edgeColor[leftBack] == 0)
			throw new Error("Error: edge color is red for the leftBack");

		// check if it is blue
		if (sw.edgeColor[leftBack] == 1)
			return false;
		
		return true;
	}
}
