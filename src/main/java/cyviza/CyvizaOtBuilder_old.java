package cyviza;

import Jcg.geometry.Point_;

import java.util.List;

import soltatro.polyhedron.MinHalfedge;
import soltatro.polyhedron.MinVertex;
import soltatro.schnyderwoods.MinPlanarTriSchnyderWood;

import cyviza.util.TableWithFiveServiceBits;

/**
 * Builds the CYVIZA data structure (old layout) from a Schnyder wood:
 * first references, additional (skip) references for vertices of high indegree
 * and five service bits per edge.
 * 
 * @deprecated old layout, not memory efficient 
 */
@Deprecated
public class CyvizaOtBuilder_old extends CompactMeshBuilder {
	
	/** For debugging */
	private int countSpecialEdges;
	
	/** Constructor*/
	public CyvizaOtBuilder_old(MinPlanarTriSchnyderWood cut) {
		super(cut);
		this.countSpecialEdges=0;
		this.checkOrientation();
	}
	
	/** 
	 * DEPRECATED: Old Layout, not memory efficient 
	 * Returns CYVIZA data structure as compact matrix with five service bits.
	 */
	@Deprecated
	public Cyviza_ot buildFromPolyhedron() {
		System.out.println("\n--- Creating CYVIZA data structures from a Polyhedron [old version, not memory efficient] ---");
		//Sizes of CYVIZA data structures
		int nV=polyhedron.sizeOfVertices();
		
		long startTime = System.nanoTime();		
		
		//The additional references	
		int[] addRef = computeAdditionalReferences(schnyder);
		
		Cyviza_ot result = new Cyviza_ot(nV);
		
		//set the first references
		for (MinHalfedge<Point_> e: polyhedron.halfedges) {
			// Only well-oriented halfedges get a first reference; red ones point to the next edge,
			// blue and black ones to the opposite's previous edge.
			if (!orientation[e.index]) continue;
			int eIndex=getEdgeIndex(e);
			int eColor=coloration[e.index];
			if (eColor==0) result.setFirstRef(eIndex, getEdgeIndex(e.getNext()));
			else result.setFirstRef(eIndex, getEdgeIndex(e.getOpposite().getPrev()));
		}
		
		//store the three root vertices and their edges
		result.v0=schnyder.v0.index;
		result.v1=schnyder.v1.index;
		result.v2=schnyder.v2.index;
		// Root slots are 3*vertex+color: e10 is the red slot of v1, e20 and e21 the red and blue
		// slots of v2.
		result.e10=3*result.v1;
		result.e20=3*result.v2;
		result.e21=3*result.v2+1;
		// Set after the loop so it replaces whatever the loop stored for e10.
		result.setFirstRef(result.e10, result.e20);
		
		// Must run after every first reference, including the one for e10, is set, because it
		// moves the current table values into A.
		result.A=storeAdditionalReferences(result,addRef);

		//Set service bits
		for (MinHalfedge<Point_> e: polyhedron.halfedges) {
			setServiceBits(result,e, addRef);
		}
		
		//embedding
		result.coordF=polyhedron.coordF;
		
		long endTime = System.nanoTime();
		// Nanoseconds to seconds: 2500000000 ns give 2.5 s.
		double duration = (endTime - startTime)/1000000000.0;
		System.out.println(result.name()+" initialized ("+duration+" s)");
		return result;
	}
	
	/** 
	 * Sets the service bits of a well-oriented edge: the four bits comparing the colors
	 * of the neighbouring edges and the bit marking an additional reference.
	 */
	private void setServiceBits(Cyviza_ot ds, MinHalfedge e, int[] addRef) {
		// Opposite halves return at once, so the bits of each edge come from its well-oriented
		// half only.
		if (!orientation[e.index]) return;
		int eIndex=getEdgeIndex(e);
		int u=eIndex/3;
		int eColor=coloration[e.index];
		int leftBackColor=coloration[e.getPrev().index];
		int rightBackColor=coloration[e.getOpposite().getNext().index];
		int leftFrontColor=coloration[e.getNext().index];
		// Colors run cyclically 0, 1, 2: for a blue edge (1) the preceding color is (1+2)%3=0 and
		// the following is (1+1)%3=2.
		int rightFrontColor=coloration[e.getOpposite().getPrev().index];
		
		//left-back edge has the preceding color
		if (leftBackColor==(eColor+2)%3) {
			ds.setLeftBackServiceBit(eIndex);
		}

		//right-back edge has the following color
		if (rightBackColor==(eColor+1)%3) ds.setRightBackServiceBit(eIndex);
		
		//left-front edge has the same color
		if (leftFrontColor==eColor) ds.setLeftFrontServiceBit(eIndex);
		//right-front edge has the same color
		if (rightFrontColor==eColor) ds.setRightFrontServiceBit(eIndex);
		
		//test for being special
		if (addRef[eIndex]!=-1) {
			//set bit
			ds.setAdditionalBit(eIndex);
			countSpecialEdges++;
		}
	}
	
	/** 
	 * Accumulate additional references.
	 * 
	 * @param ds the data structure whose table entries of special edges are replaced by indices into the returned array
	 * @param addRef additional reference of every edge, -1 if none
	 * @return array of pairs {first reference, additional reference} of the special edges
	 */
	private int[] storeAdditionalReferences(Cyviza_ot ds, int[] addRef) {
		System.out.println("Processing additional references");
		TableWithFiveServiceBits T = ds.table;
		int countEdges=0;
		// Three table entries per vertex, one per color.
		int N=T.nElements/3;
		
		//the number of special edges
		System.out.print("\t-Counting special edges...");
		for (int u=0; u<N; u++) {
			//the edges
			int e0=3*u;
			int e1=3*u+1;
			int e2=3*u+2;
			//count edges
			if (addRef[e0]!=-1) countEdges++;
			if (addRef[e1]!=-1) countEdges++;
			if (addRef[e2]!=-1) countEdges++;
		}
		System.out.println("done: "+countEdges+" special edges");
		
		//array of special edges
		int[] A=new int[2*countEdges];
		
		//store special edges and accumulate in array
		System.out.print("\t-Storing additional references...");
		// This pass must fill exactly the 2*countEdges entries counted above, or an Error is
		// thrown.
		int count=0;
		//our array will store couples of references
		for (int u=0; u<N; u++) {
			//the edges
			int e0=3*u;
			int e1=3*u+1;
			int e2=3*u+2;
			//storing...
			if (addRef[e0]!=-1 || addRef[e1]!=-1 || addRef[e2]!=-1) {
				//e0
				if (addRef[e0]!=-1) {
					// Read the old first reference before the next line overwrites the slot;
					// swapping the two lines loses it.
					A[count]=T.elementAt(e0);
					// The table slot of a special edge now holds an even index k into A, with A[k]
					// its first reference and A[k+1] its additional reference.
					T.set(e0, count);
					count++;
					//store reference
					A[count]=(addRef[e0]);
					count++;					
				}
				//e1
				if (addRef[e1]!=-1) {
					A[count]=T.elementAt(e1);
					T.set(e1, count);
					count++;
					//store reference
					A[count]=(addRef[e1]);
					count++;					
				}
				//e2
				if (addRef[e2]!=-1) {
					A[count]=T.elementAt(e2);
					T.set(e2, count);
					count++;
					//store reference
					A[count]=(addRef[e2]);
					count++;					
				}
			}
		}
		//check
		if (count!=A.length) throw new Error("Error: wrong number of special edges");
		System.out.println("ok");
		
		//additional size information
		double size=3.0+(double)A.length/(double)N;
		// Three references per vertex plus the pairs in A: 1000 vertices with 100 special edges
		// give 3 + 200/1000 = 3.2 rpv.
		System.out.println("Total size (references per vertex): "+size+" rpv");
		
		return A;
	}
	

	/** 
	 * Find and tag edges where the respective vertex has indegree &gt;3
	 * @param sw the Schnyder wood
	 * @return flags indexed by 3*vertex+color, true if more than three edges of that color are counted at the vertex
	 */
	public boolean[] computeIndegrees(MinPlanarTriSchnyderWood sw) {
		System.out.print("Computing edges having indegree >3...");
		int N = sw.polyhedron.sizeOfVertices();
		int H = sw.polyhedron.sizeOfHalfedges();
		boolean[] result = new boolean[3*N];
		boolean[] result2 = new boolean[3*N];
		// Counts, per color, the outgoing halfedges of v that are not well-oriented.
		for (MinVertex v: polyhedron.vertices) {
			//count edges of each color
			int count0=0;
			int count1=0;
			int count2=0;
			//now check each edge and count its color
			List<MinHalfedge> neighbors=v.getOutgoingHalfedges();
			for (MinHalfedge e: neighbors) {
				MinVertex u=e.getOpposite().getVertex();
				int eIndex=this.getEdgeIndex(e);
				//color
				int color=sw.edgeColor[e.index];
				//check if well-orientated
				if (!sw.isWellOriented[e.index]) {
					if (color==0) count0++;
					if (color==1) count1++;
					if (color==2) count2++;
				}
			}
			// The flag stays false for three or fewer.
			if (count0>3) result2[3*v.index]=true;
			if (count1>3) result2[3*v.index+1]=true;
			if (count2>3) result2[3*v.index+2]=true;
		}
		System.out.println("done");	
		return result2;
		
	}

	/** 
	 * Accumulate additional references, special mode for v0.
	 * @param sw the Schnyder wood
	 * @return additional reference of every edge (index 3*vertex+color), -1 if none
	 */
	public static int[] computeAdditionalReferences(MinPlanarTriSchnyderWood sw) {
		System.out.println("Computing additional references");
		int N = sw.polyhedron.sizeOfVertices();
		int H = sw.polyhedron.sizeOfHalfedges();
		int[] result = new int[3*N];
		int[][] indegree = new int[N][3]; 
		// Fills indegree in place and returns the rank of every halfedge.
		int[] edgeRank=computeEdgeRankAndIndegrees(sw,indegree);
		//initialize to -1
		for (int i=0; i<result.length; i++) result[i]=-1;
		
		int countDebug0=0;
		int countDebug1=0;
		int countDebug2=0;
		
		int countAdditionalRed=0;
		int countAdditionalBlue=0;
		int countAdditionalBlack=0;
		
		for (MinHalfedge e: sw.polyhedron.halfedges) {
			MinVertex u=e.getOpposite().getVertex();
			MinVertex v=e.getVertex();
			int color=sw.edgeColor[e.index];
			int sourceIndex=u.index;
			int targetIndex=v.index;
			//check if well-orientated and target has indegree >3 in this color
			if (sw.isWellOriented[e.index] && indegree[v.index][color]>3){
				//count
				if (color==0) countDebug0++;
				if (color==1) countDebug1++;
				if (color==2) countDebug2++;
				
				// Unranked edges hold -1, and -1%4 is -1 in Java, so they never pass this test.
				// Ranks 0, 4, 8, ... get a skip four steps on: with indegree 10, ranks 0 and 4
				// point to ranks 4 and 8, and rank 8 (8+4 is not below 10) takes the fallback
				// branch.
				if ((edgeRank[e.index]%4==0) && color==0) {
					//set additional reference
					if (edgeRank[e.index]+4<indegree[v.index][0]) {
						//set additional reference
						MinHalfedge eRef=getNeighborCCW(e, 4);
						// Red ranks are enumerated counter-clockwise, so the red skip also moves
						// counter-clockwise; blue and black ranks and skips go clockwise.
						int sourceRef=eRef.getOpposite().getVertex().index;
						// The slot is keyed by source vertex and color, so this relies on each
						// vertex having at most one well-oriented outgoing edge per color; a
						// second one would overwrite the first.
						result[3*sourceIndex]=3*sourceRef;
						countAdditionalRed++;
						//check...
						if (!sw.isWellOriented[eRef.index]) System.out.println("\t--- Error: wrong orientation of the red edge e"+u+","+color+")");
						// These checks only print; the reference is stored regardless.
						if (sw.edgeColor[eRef.index]!=0) System.out.println("\t--- Error: wrong color of the ref edge e"+u+","+color+")");
						if (edgeRank[e.index]+4!=edgeRank[eRef.index]) System.out.println("\t--- Error: wrong rank for edge e("+u+","+color+")");
					} else {
						//refer directly to e2 of the target, or to e20 for v0
						if (v!=sw.v0) {
							//set additional reference to e2
							result[3*sourceIndex]=3*targetIndex+2;
							countAdditionalRed++;
						} else {
							//special case v0
							int e20=3*sw.v2.index;
							// e20 is the red slot of v2 itself, so an edge from v2 would refer to
							// its own slot; no reference is stored then.
							if (sourceIndex!=sw.v2.index) {
								result[3*sourceIndex]=e20;
								countAdditionalRed++;
							}
						}
					}
				}
				if ((edgeRank[e.index]%4==0) && color==1) {
					//set additional reference
					if (edgeRank[e.index]+4<indegree[v.index][1]) {
						//set additional reference
						MinHalfedge eRef=getNeighborCW(e, 4);
						int sourceRef=eRef.getOpposite().getVertex().index;
						result[3*sourceIndex+1]=3*sourceRef+1;
						countAdditionalBlue++;
						//check...
						if (!sw.isWellOriented[eRef.index]) System.out.println("\t--- Error: wrong orientation of the red edge e"+u+","+color+")");
						if (sw.edgeColor[eRef.index]!=1) System.out.println("\t--- Error: wrong color of the ref edge e"+u+","+color+")");
						if (edgeRank[e.index]+4!=edgeRank[eRef.index]) System.out.println("\t--- Error: wrong rank for edge e("+u+","+color+")");
					} else {
						//refer to the leftmost blue edge, or to e21 for v1
						if (v!=sw.v1) {
							//get leftmost blue edge incoming to v
							MinHalfedge leftMost=getLeftMostBlueEdge(sw, e);
							// The fallback is reached only when rank+4 is at least the indegree,
							// so at most three blue edges follow e, and the three-step search in
							// getLeftMostBlueEdge reaches the leftmost one.
							int sourceLeftMost=leftMost.getOpposite().getVertex().index;
							// When e is already the leftmost, no reference is stored, since it
							// would point back to e's own slot.
							if (leftMost!=e) {
								result[3*sourceIndex+1]=3*sourceLeftMost+1;
								countAdditionalBlue++;
							}
						} else {
							//special case v1
							int e21=3*sw.v2.index+1;
							//avoid next reference to v2
							if (sourceIndex!=sw.v2.index) {
								result[3*sourceIndex+1]=e21;
								countAdditionalBlue++;
							}
						}
					}
				}
				if ((edgeRank[e.index]%4==0) && color==2) {
					//set additional reference
					if (edgeRank[e.index]+4<indegree[v.index][2]) {
						//set additional reference
						MinHalfedge eRef=getNeighborCW(e, 4);
						int sourceRef=eRef.getOpposite().getVertex().index;
						result[3*sourceIndex+2]=3*sourceRef+2;
						countAdditionalBlack++;
						//check...
						if (!sw.isWellOriented[eRef.index]) System.out.println("\t--- Error: wrong orientation of the red edge e"+u+","+color+")");
						if (sw.edgeColor[eRef.index]!=2) System.out.println("\t--- Error: wrong color of the ref edge e"+u+","+color+")");
						if (edgeRank[e.index]+4!=edgeRank[eRef.index]) System.out.println("\t--- Error: wrong rank for edge e("+u+","+color+")");
					} else {
						//refer directly to e0 of the target
						result[3*sourceIndex+2]=3*targetIndex;
						// Black has no root special case; the red slot of the target is used for
						// every target.
						countAdditionalBlack++;
					}
				}
			}
		}
		
		double countSpecialVertices=0;
		for (int i=0; i<N; i++) {
			if (result[3*i]!=-1 || result[3*i+1]!=-1 || result[3*i+2]!=-1) countSpecialVertices++;
		}
		
		double countAddRef=countAdditionalRed+countAdditionalBlue+countAdditionalBlack;
		System.out.println("Number of special edges per vertex: "+countAddRef+" ("+(countAddRef/N)+")");
		return result;	
	}
	
	/** 
	 * Accumulate additional references, special mode for every red edge.
	 * @param sw the Schnyder wood
	 * @return additional reference of every edge (index 3*vertex+color), -1 if none
	 */
	public static int[] computeAdditionalReferences2n(MinPlanarTriSchnyderWood sw) {
		System.out.println("--------------------------------------------");
		System.out.println("---- Compute storage cost for CYVIZA-RT ----");
		System.out.println("Computing additional (skip) references");
		int N = sw.polyhedron.sizeOfVertices();
		int H = sw.polyhedron.sizeOfHalfedges();
		int[] result = new int[3*N];
		int[][] indegree = new int[N][3]; 
		int[] edgeRank=computeEdgeRankAndIndegrees(sw,indegree);
		//initialize to -1
		for (int i=0; i<result.length; i++) result[i]=-1;
		
		int countDebug0=0;
		int countDebug1=0;
		int countDebug2=0;
		
		int countAdditionalRed=0;
		int countAdditionalBlue=0;
		int countAdditionalBlack=0;
		
		for (MinHalfedge e: sw.polyhedron.halfedges) {
			MinVertex u=e.getOpposite().getVertex();
			MinVertex v=e.getVertex();
			int color=sw.edgeColor[e.index];
			int sourceIndex=u.index;
			int targetIndex=v.index;
			//check if well-orientated and target has indegree >3 in this color
			if (sw.isWellOriented[e.index] && indegree[v.index][color]>3){
				//count
				if (color==0) countDebug0++;
				if (color==1) countDebug1++;
				if (color==2) countDebug2++;
				
				// Red references here come only from edges passing isSpecialRightmoRedEdge, not
				// from every fourth rank; an Error thrown by that check ends the whole
				// computation.
				if (color==0 && isSpecialRightmoRedEdge(sw,e)) {
					//set additional reference to e2 of the target
					result[3*sourceIndex]=3*targetIndex+2;
					countAdditionalRed++;
				}
					
				if ((edgeRank[e.index]%4==0) && color==1) {
					//set additional reference
					if (edgeRank[e.index]+4<indegree[v.index][1]) {
						//set additional reference
						MinHalfedge eRef=getNeighborCW(e, 4);
						int sourceRef=eRef.getOpposite().getVertex().index;
						result[3*sourceIndex+1]=3*sourceRef+1;
						countAdditionalBlue++;
						//check...
						if (!sw.isWellOriented[eRef.index]) System.out.println("\t--- Error: wrong orientation of the red edge e"+u+","+color+")");
						if (sw.edgeColor[eRef.index]!=1) System.out.println("\t--- Error: wrong color of the ref edge e"+u+","+color+")");
						if (edgeRank[e.index]+4!=edgeRank[eRef.index]) System.out.println("\t--- Error: wrong rank for edge e("+u+","+color+")");
					} else {
						//refer to the leftmost blue edge, or to e21 for v1
						if (v!=sw.v1) {
							//get leftmost blue edge incoming to v
							MinHalfedge leftMost=getLeftMostBlueEdge(sw, e);
							int sourceLeftMost=leftMost.getOpposite().getVertex().index;
							if (leftMost!=e) {
								result[3*sourceIndex+1]=3*sourceLeftMost+1;
								countAdditionalBlue++;
							}
						} else {
							//special case v1
							int e21=3*sw.v2.index+1;
							//avoid next reference to v2
							if (sourceIndex!=sw.v2.index) {
								result[3*sourceIndex+1]=e21;
								countAdditionalBlue++;
							}
						}
					}
				}
				if ((edgeRank[e.index]%4==0) && color==2) {
					//set additional reference
					if (edgeRank[e.index]+4<indegree[v.index][2]) {
						//set additional reference
						MinHalfedge eRef=getNeighborCW(e, 4);
						int sourceRef=eRef.getOpposite().getVertex().index;
						result[3*sourceIndex+2]=3*sourceRef+2;
						countAdditionalBlack++;
						//check...
						if (!sw.isWellOriented[eRef.index]) System.out.println("\t--- Error: wrong orientation of the red edge e"+u+","+color+")");
						if (sw.edgeColor[eRef.index]!=2) System.out.println("\t--- Error: wrong color of the ref edge e"+u+","+color+")");
						if (edgeRank[e.index]+4!=edgeRank[eRef.index]) System.out.println("\t--- Error: wrong rank for edge e("+u+","+color+")");
					} else {
						//refer directly to e0 of the target
						result[3*sourceIndex+2]=3*targetIndex;
						countAdditionalBlack++;
					}
				}
			}
		}
		System.out.println("Processed red edges="+countDebug0);
		System.out.println("Additional edge ref= "+countAdditionalRed+", "+countAdditionalBlue+", "+countAdditionalBlack);
		
		double countSpecialVertices=0;
		for (int i=0; i<N; i++) {
			if (result[3*i]!=-1 || result[3*i+1]!=-1 || result[3*i+2]!=-1) countSpecialVertices++;
		}
		
		double countAddRef=countAdditionalRed+countAdditionalBlue+countAdditionalBlack;
		System.out.println("Total number of special vertices: "+countSpecialVertices+" ("+(countSpecialVertices/N)+")");
		System.out.println("Number of special edges per vertex: "+countAddRef+" ("+(countAddRef/N)+")");
		// Two references per vertex plus two per additional reference: 1000 vertices with 150
		// references give 2 + 2*150/1000 = 2.3 rpv.
		System.out.println("Total size (references per vertex): "+(2+2*countAddRef/N)+" rpv");
		return result;	
	}
	
	/** 
	 * Compute rank of all red, blue and black edges, assuming correct right-to-left rank,
	 * and compute indegree.
	 * @param sw the Schnyder wood
	 * @param indegree array where the indegree of every vertex in each of the three colors is accumulated
	 * @return rank of every halfedge, -1 if not assigned
	 */
	public static int[] computeEdgeRankAndIndegrees(MinPlanarTriSchnyderWood sw, int indegree[][]) {
		System.out.print("Computing indegrees and edge ranks...");
		int N = sw.polyhedron.sizeOfVertices();
		int H = sw.polyhedron.sizeOfHalfedges();
		int[] edgeRank = new int[H];
		//initialize to -1
		for (int i=0; i<edgeRank.length; i++) edgeRank[i]=-1;
		
		// Indegrees grow only while walking a fan from its starting edge, so a vertex with no
		// starting edge in a color keeps indegree 0 there, and its edges keep rank -1.
		for (MinHalfedge e: sw.polyhedron.halfedges) {
			MinVertex u=e.getOpposite().getVertex();
			MinVertex v=e.getVertex();
			int color=sw.edgeColor[e.index];

			//check if well-orientated
			if (sw.isWellOriented[e.index]) {
				MinHalfedge pEdge;
				//count indegree and ranks
				if (color==0) {
					// The red fan of v0 starts at the edge from v1 and walks the full circle
					// around v0 back to e, ranking every edge there without checking its color.
					if (v==sw.v0 && u==sw.v1) {
						//increase indegree
						indegree[v.index][0]++;
						//initial rank
						int count=0;
						edgeRank[e.index]=count;
						// The rank goes on both halves so it can be read through either halfedge.
						edgeRank[e.opposite.index]=count;
						//counter-clockwise enumeration for red edges
						pEdge=e.getOpposite().getPrev();
						while (pEdge!=e) {
							//increase indegree
							indegree[v.index][0]++;
							//increase counter
							count++;
							//assign rank
							edgeRank[pEdge.index]=count;
							edgeRank[pEdge.opposite.index]=count;
							//go to previous edge
							pEdge=pEdge.opposite.getPrev();
						}
					} else {
						//get leftmost predecessor
						if (sw.edgeColor[e.next.index]==1) {
							//increase indegree
							indegree[v.index][0]++;
							//initial rank
							int count=0;
							edgeRank[e.index]=count;
							edgeRank[e.opposite.index]=count;
							//counter-clockwise enumeration for red edges
							pEdge=e.getOpposite().getPrev();
							// Stops at the first edge that is not red; the last red edge gets rank
							// indegree-1.
							while (sw.edgeColor[pEdge.index]==0) {
								//increase indegree
								indegree[v.index][0]++;
								//increase counter
								count++;
								//assign rank
								edgeRank[pEdge.index]=count;
								edgeRank[pEdge.opposite.index]=count;
								//go to previous edge
								pEdge=pEdge.opposite.getPrev();
							}
						}
					}
				} else if (color==1) {
					//check for the leftmost blue outgoing edge for u
					if (sw.edgeColor[e.opposite.getPrev().index]==0) {
						//increase indegree
						indegree[v.index][1]++;
						//initial rank
						int count=0;
						edgeRank[e.index]=count;
						edgeRank[e.opposite.index]=count;
						//clockwise enumeration for blue edges
						pEdge=e.getNext().opposite;
						// Blue fans start at the edge whose opposite's previous edge is red and
						// walk clockwise, mirroring the red order.
						while (sw.edgeColor[pEdge.index]==1) {
							//increase indegree
							indegree[v.index][1]++;
							//increase counter
							count++;
							//assign rank
							edgeRank[pEdge.index]=count;
							edgeRank[pEdge.opposite.index]=count;
							//go to next edge
							pEdge=pEdge.next.opposite;
						}
					}
				} else if (color==2) {
					//check for the leftmost black outgoing edge for u
					if (sw.edgeColor[e.opposite.getPrev().index]==1) {
						//increase indegree
						indegree[v.index][2]++;
						//initial rank
						int count=0;
						edgeRank[e.index]=count;
						edgeRank[e.opposite.index]=count;
						//clockwise enumeration for black edges
						pEdge=e.getNext().opposite;
						// Black fans start after a blue edge and walk clockwise in the same way.
						while (sw.edgeColor[pEdge.index]==2) {
							//increase indegree
							indegree[v.index][2]++;
							//increase counter
							count++;
							//assign rank
							edgeRank[pEdge.index]=count;
							edgeRank[pEdge.opposite.index]=count;
							//go to next edge
							pEdge=pEdge.next.opposite;
						}
					}
				} else throw new Error("Error: wrong edge color");				
			}
		}
		System.out.println("done");
		return edgeRank;	
	}
	
	/** Get the edge r hops counter-clockwise from e around its target vertex */
	private static MinHalfedge getNeighborCCW(MinHalfedge e, int r) {
		//check the edge
		if (e==null || r<0) return null;
		// r=0 returns e itself; a null e or negative r returns null.
		MinHalfedge result=e;
		int count=r;
		while (count>0) {
			//move counter-clockwise around the vertex
			result=result.getOpposite().getPrev();
			count--;
		}
		return result;	
	}
	
	/** Get the edge r hops clockwise from e around its target vertex */
	private static MinHalfedge getNeighborCW(MinHalfedge e, int r) {
		//check the edge
		if (e==null || r<0) return null;
		// Same bounds as getNeighborCCW; r=0 returns e.
		MinHalfedge result=e;
		int count=r;
		while (count>0) {
			//move clockwise around the vertex
			result=result.getNext().getOpposite();
			count--;
		}
		return result;		
	}
	
	/** Get the leftmost incoming blue edge, searching at most three clockwise steps from the blue edge e */
	private static MinHalfedge getLeftMostBlueEdge(MinPlanarTriSchnyderWood sw, MinHalfedge e) {
		//check the edge
		if (e==null) return null;
		if (sw.edgeColor[e.index]!=1) throw new Error("Error: wrong leftmost blue edge... edge not blue");
		// The leftmost blue edge is the one whose next edge is black; e itself is tried first.
		if (sw.edgeColor[e.getNext().index]==2) return e;
		MinHalfedge e1=e.getNext().getOpposite();
		if (sw.edgeColor[e1.getNext().index]==2) return e1;
		e1=e1.getNext().getOpposite();
		if (sw.edgeColor[e1.getNext().index]==2) return e1;
		e1=e1.getNext().getOpposite();
		if (sw.edgeColor[e1.getNext().index]==2) return e1;
		// Four candidates, e and three clockwise neighbours, were tried and none had a black next
		// edge.
		throw new Error("Error: wrong leftmost blue edge... not found");		
	}
	
	/** 
	 * Returns true if the edge e is a rightmost red edge having edges
	 * of other colors on the right-front and left-back. 
	 * The edge e is directed from its source u to its target v.
	 * */
	public static boolean isSpecialRightmoRedEdge(MinPlanarTriSchnyderWood sw, MinHalfedge e) {
		//check the edge
		if (e==null) return false;
		
		//check if well-orientated
		if (!sw.isWellOriented[e.index]) return false;
		
		//check color
		int color=sw.edgeColor[e.index];
		if (color!=0) return false;
		
		//get source and target
		MinVertex u=e.getOpposite().getVertex();
		MinVertex v=e.getVertex();
		MinHalfedge rightFront=e.getOpposite().getPrev();
		// A blue right-front edge is treated as an invalid coloring and raises an Error rather
		// than returning false.
		if (sw.edgeColor[rightFront.index]==1) throw new Error("Error: wrong edge color, the rightFront is blue");
		// A red right-front edge means e is not the rightmost red edge.
		if (sw.edgeColor[rightFront.index]==0) return false;
		
		//check left-front
		MinHalfedge leftFront=e.getNext();
		if (sw.edgeColor[leftFront.index]==1) return false;
		// Walks on through the opposite's next edge; a blue edge at any of the three positions
		// makes e not special.
		leftFront=leftFront.getOpposite().getNext();
		if (sw.edgeColor[leftFront.index]==1) return false;
		leftFront=leftFront.getOpposite().getNext();
		if (sw.edgeColor[leftFront.index]==1) return false;
		
		//check left-back
		MinHalfedge leftBack=e.getPrev();
		// A red left-back edge raises an Error; e is special only if all three left-back edges
		// checked are black.
		if (sw.edgeColor[leftBack.index]==0) throw new Error("Error: edge color is red for the leftBack");
		if (sw.edgeColor[leftBack.index]==1) return false;
		leftBack=leftBack.getPrev().getOpposite().getPrev();
		if (sw.edgeColor[leftBack.index]==0) throw new Error("Error: edge color is red for the leftBack");
		if (sw.edgeColor[leftBack.index]==1) return false;
		leftBack=leftBack.getPrev().getOpposite().getPrev();
		if (sw.edgeColor[leftBack.index]==0) throw new Error("Error: edge color is red for the leftBack");
		if (sw.edgeColor[leftBack.index]==1) return false;
		
		//OK
		return true;
	}	
	
	/** 
	 * Estimate and return the total size occupied by RT-STs.
	 */
	public static double evaluateSize(MinPlanarTriSchnyderWood sw) {
		//set null
		if (sw==null) return -1;
		//next the size is about the number of special red edges
		int countSpecial=0;
		//loop over all edges
		for (MinHalfedge e: sw.polyhedron.halfedges) {	
			// An Error from the check ends the estimate.
			if (isSpecialRightmoRedEdge(sw, e)) countSpecial++;
		}
		System.out.println("Number of special red edges: "+countSpecial);
		
		//compute the average number
		double special=(double)countSpecial/(double)sw.polyhedron.sizeOfVertices();
		
		//total size
		double size=3.0+2.0*special;
		// With 1000 vertices and 120 special red edges: 3 + 2*0.12 = 3.24 rpv.
		System.out.println("Total size (references per vertex): "+size+" rpv");
		return size;
	}
}
