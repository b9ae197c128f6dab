package cyviza;

import gd4j.fastschnyderwoods.FastMinimalSchnyderWood;

/**
 * Memory efficient conversion of a squashing Schnyder realizer (stored as a Schnyder wood) 
 * into a compact 5n rpv representation. 
 * 
 * In order to minimize the memory usage, this code minimizes the information stored both 
 * in input (the Schnyder wood data structure) and in output (the compact mesh data structure).
 * In particular:
 * - vertex attributes are not used;
 * - vertex labels are computed on the fly (from one halfedge data structure to the other, with
 *   no need of maps or permutation tables).
 */
public class EfficientCompactMeshBuilder_5n extends EfficientCompactMeshBuilder {
	
	/**
	 * Constructor
	 */
	public EfficientCompactMeshBuilder_5n(FastMinimalSchnyderWood sw) {
		super(sw);
		// check orientation of edges of the realizer
		checkOrientation();
	}
			
	
	/**
	 * Sets up a compact data structure modeling the triangle mesh
	 *  
	 * @param coordinates		3n-size array storing vertex coordinates
	 * @return					an initialized 5n compact triangle mesh (data structure with no vertex/face labels)
	 */
	public CompactTriangleMesh_5n buildFromPolyhedron(float[] coordinates) {		
		System.out.println("Creating a compact triangle mesh DS (5n rpv) from a Polyhedron [CDS5n] - memory efficient");
		long startTime = System.nanoTime();  
		
		//----- allocate and make a new DS
		int nV = he.sizeOfVertices();
		CompactTriangleMesh_5n result = new CompactTriangleMesh_5n(nV);
		
		//----- create the combinatorial and geometric data
		// add compact edges
		for (int e=0; e<he.sizeOfHalfedges(); e++) {
			// setEdge returns early for halfedges whose orientation is false, so each edge is
			// written once.
			setEdge(result, e);
		}
		
		// add vertex coordinates
		result.coordF = coordinates;
		
		//----- initialize root edge and the reference edges of each vertex
		// root vertices
		result.v0 = sw.v0;
		result.v1 = sw.v1;
		result.v2 = sw.v2;
		
		// root edges
		result.e10 = result.v1*3;
		result.e20 = result.v2*3;
		result.e21 = result.v2*3 + 1;
		
        // reference edges for root vertices (update the edges at the root vertices) 
		result.setLeft(result.e10, result.e20);
		result.setLeft(result.e21, result.e10);
		result.setRight(result.e20, (result.e10));
		
		long endTime = System.nanoTime(); 
		double duration = (endTime - startTime) / (double) 1000000000;  //Divide by 1000000000 to get seconds.
		System.out.println("Data structure initialized (" + duration + " s)");
				
		return result;
	}
	
	/**
	 * Sets an edge e in the compact data structure
	 * 
	 * @param ds a compact triangle mesh
	 * @param e halfedge 
	 */
	public void setEdge(CompactTriangleMesh_5n ds, int e) {
		if (e < 0 || e >= he.sizeOfHalfedges()) throw new Error("Error: wrong edge index e"+e);
		// Only the halfedge with orientation true writes, which keeps a single entry per edge.
		if (!orientation[e]) return;
		int eIndex = getEdgeIndex(e);
		
		// get edge colorings of edges incident to e
		int eColor = coloration[e];
		int leftBackColor = coloration[he.getPrev(e)];
		int rightBackColor = coloration[he.getNext(he.getOpposite(e))];
		int leftFrontColor = coloration[he.getNext(e)];
		int rightFrontColor =  coloration[he.getPrev(he.getOpposite(e))];
		// This color is read only in the red branch.
		int blueEdgeColoration = coloration[he.getPrev(he.getOpposite(he.getPrev(he.getOpposite(e))))];	    	
		
	    // set ref edge and bits
		if (eColor == 0) {  //RED edge
			ds.setLeft(eIndex, getEdgeIndex(he.getNext(e)));   
			if (rightFrontColor==2 && blueEdgeColoration==1) // Bad configuration, patch
				ds.setRight(eIndex, getEdgeIndex(he.getPrev(he.getOpposite(he.getPrev(he.getOpposite(e)))))); 
			else 
				ds.setRight(eIndex, getEdgeIndex(he.getPrev(he.getOpposite(e))));
			// Bit 0 records that a back edge has the neighbouring color: the previous color on the
			// left, the next on the right. For red (0) that means left back 2 and right back 1.
			// Bit 1 records that a front edge shares e's color.
			if (leftBackColor == (eColor + 2)%3)			
				ds.setLeftBit0(eIndex);
			if (rightBackColor == (eColor + 1)%3)			
				ds.setRightBit0(eIndex);
			if (leftFrontColor == eColor)			
				ds.setLeftBit1(eIndex);
			if (rightFrontColor == eColor) 		
				ds.setRightBit1(eIndex);					
		}	
		else if (eColor == 1) {  //GREEN edge
			ds.setLeft(eIndex, getEdgeIndex(he.getNext(e)));   
			ds.setRight(eIndex, getEdgeIndex(he.getPrev(he.getOpposite(e))));
			if (leftBackColor == ((eColor + 2)%3))			
				ds.setLeftBit0(eIndex);
			if (rightBackColor == (eColor + 1)%3)			
				ds.setRightBit0(eIndex);
			if (leftFrontColor == eColor)			
				ds.setLeftBit1(eIndex);
			if (rightFrontColor == eColor) 		
				ds.setRightBit1(eIndex);		
					
		}
		else {  // BLUE edge
			
			// A blue edge sets only one reference, left or right, depending on the right back
			// color.
			if (rightBackColor == 1 )   //Collapsed blue edge
				ds.setLeft(eIndex, getEdgeIndex(he.getNext(e)));
			else 
				ds.setRight(eIndex, getEdgeIndex(he.getPrev(he.getOpposite(e))));
			
			if (leftBackColor == (eColor + 2)%3)			
				ds.setLeftBit0(eIndex);
			if (rightBackColor == (eColor + 1)%3)			
					ds.setRightBit0(eIndex);
			if (leftFrontColor == eColor)			
					ds.setLeftBit1(eIndex);
			if (rightFrontColor == eColor) 		
					ds.setRightBit1(eIndex);
		}
	}
}
