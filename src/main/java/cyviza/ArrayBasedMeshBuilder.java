package cyviza;

import Jcg.geometry.Point_;
import Jcg.mesh.arraybased.ArrayBasedHalfedge;
import Jcg.mesh.arraybased.ArrayBasedWingededge;

import soltatro.polyhedron.MinHalfedge;
import soltatro.polyhedron.MinPolyhedron_3;
import soltatro.polyhedron.MinVertex;

/**
 * @param <X>
 * 	 A builder of array based mesh data structures to be used directly in the spanning tree/rst algorithm.
 */
public class ArrayBasedMeshBuilder<X extends Point_> {

	MinPolyhedron_3<X> polyhedron;

	/**
	 * @param polyhedron
	 * 	 An arbitrary manifold triangle mesh stored in Halfedge DS.
	 */
	public ArrayBasedMeshBuilder(MinPolyhedron_3<X> polyhedron) {
		this.polyhedron = polyhedron;
	}// ArrayBasedMeshBuilder

	/**
	 * @return
	 * 	 An ArrayBasedHalfedge data mesh built from the attribute 'polyhedron'
	 */
	public ArrayBasedHalfedge halfedgeFromPolyhedron() {
		System.out.print("Creating an array based half edge DS from a Polyhedron...");
		long startTime = System.nanoTime();
		
		int i;
		
		int nV= polyhedron.sizeOfVertices();
		int nE= polyhedron.sizeOfHalfedges();
		ArrayBasedHalfedge result= new ArrayBasedHalfedge(nV, nE);

		// labeling the vertices and the halfedges
		i= 0;
		// Indices follow iteration order, so vertices get 0..nV-1 and halfedges 0..nE-1, matching
		// the array sizes given to the result.
		for (MinVertex<X> v:  polyhedron.vertices){
			v.index= i++;
		}
		i= 0;
		for (MinHalfedge<X> e:  polyhedron.halfedges){
			e.index=i++;
		}
					
		for (MinHalfedge<X> e:  polyhedron.halfedges){			
			int edgeLabel = e.index;
			
			// A missing next, opposite or vertex is stored as -1 rather than failing.
			int nextLabel= -1;;
			int oppositeLabel= -1;
			int originLabel= -1;
			if (e.getNext()!=null){
				nextLabel= e.getNext().index;
			}
			if (e.getOpposite()!=null){
				oppositeLabel= e.getOpposite().index;
			}
			if (e.getVertex()!=null){
				originLabel= e.getVertex().index;
			}
			result.setNext(edgeLabel, nextLabel);
			result.setOpposite(edgeLabel, oppositeLabel);
			result.setVertex(edgeLabel, originLabel);
		}
		
		for (MinVertex<X> v:  polyhedron.vertices){
			// Every vertex must have a halfedge here.
			result.setEdge(v.index, v.getHalfedge().index);		
			
			float x= polyhedron.getX(v.index);
			float y= polyhedron.getY(v.index);
			float z= polyhedron.getZ(v.index);
			
			result.setPoint(v.index,x, y, z);
		}
		
		long endTime  = System.nanoTime();
		double duration = (endTime - startTime)/1000000000.0; // duration in s
		System.out.println("done (" + duration + " s)");
		
		return result;		
	}

	/**
	 * @param orientation
	 * 	 For each halfedge, true iff it is the one representing its edge
	 * @return
	 * 	 An ArrayBasedWingededge data mesh built from the halfedge data structure, keeping for each edge
	 * 	 the halfedge whose orientation is true
	 */
	public ArrayBasedWingededge wingededgeFromOrientedPolyhedron(boolean[] orientation) {		
			System.out.print("Creating an array based Winged-edge DS from a Polyhedron...");

		long startTime = System.nanoTime();
		
		int i;
		
		int nV= polyhedron.sizeOfVertices();
		// Each edge is made of two opposite halfedges, so every halfedge needs an opposite;
		// getOpposite() is dereferenced below.
		int nE= polyhedron.sizeOfHalfedges()/2;
		 
		ArrayBasedWingededge result= new ArrayBasedWingededge(nV, nE);
		int[] edgeIndex= new int[polyhedron.sizeOfHalfedges()];

		// checking labels and orientations
		// Vertex indices must be in [0..#vertices-1]
		i= 0;
		for (MinVertex<X> v : polyhedron.vertices) {
			if ((v.index<0) || (v.index>=polyhedron.sizeOfVertices()))
				throw new Error("wrong vertex labels: "+v.index);
			i++;
		}
		// Opposite halfedges must have different orientations
		i= 0;
		for (MinHalfedge<X> e : polyhedron.halfedges) {
			if (e.index<0)
				throw new Error("wrong edge labels: "+e.index);
			// orientation is indexed by halfedge label, so labels must already lie in
			// [0..orientation.length-1], e.g. as assigned by halfedgeFromPolyhedron().
			if (orientation[e.index]==orientation[e.getOpposite().index])
				throw new Error("wrong half-edge orientation: "+e.index);
			i++;
		}
		// Finding an edge labeling consistent with the halfedge labels
		i= 0;
		// Halfedges marked true get consecutive edge labels in iteration order. This pass must run
		// first because the next one copies from it. Example: halfedges 0..3 with orientation
		// T,F,F,T and opposite pairs (0,1),(2,3) give edgeIndex 0,0,1,1.
		for (MinHalfedge<X> e : polyhedron.halfedges) {
			if (orientation[e.index]) {
				edgeIndex[e.index]= i;
				i++;
			}
		}
		i= 0;
		for (MinHalfedge<X> e : polyhedron.halfedges) {
			if (!orientation[e.index]) {
				edgeIndex[e.index]= edgeIndex[e.getOpposite().index];
				i++;
			}
		}// Now, edgeIndex[e] is the edge associated to halfedge e
		
		for (MinHalfedge<X> e: polyhedron.halfedges){
			int eLabel= edgeIndex[e.index];
			if (orientation[e.index]) {
				// The left side follows e's own face and the right side the face of its opposite.
				// All links are stored as edge labels, not halfedge labels.
				result.setLeftFront(eLabel, edgeIndex[e.getNext().index]);
				result.setLeftBack(eLabel, edgeIndex[e.getPrev().index]);
				result.setRightFront(eLabel, edgeIndex[e.getOpposite().getPrev().index]);
				result.setRightBack(eLabel, edgeIndex[e.getOpposite().getNext().index]);
				// The source is the vertex of the opposite halfedge and the target is the vertex
				// of e.
				result.setSource(eLabel, e.getOpposite().getVertex().index);
				result.setTarget(eLabel, e.getVertex().index);
			}
		}
		
		for (MinVertex<X> v:  polyhedron.vertices){
			result.setEdge(v.index, edgeIndex[v.getHalfedge().index]);			
		}
		// The coordinate array is shared by reference with the polyhedron, not copied.
		result.coordF= polyhedron.coordF;	
		long endTime  = System.nanoTime();
		double duration = (endTime - startTime)/1000000000.0; // duration in s
		System.out.println("done (" + duration + " s)");
		
		return result;		
	}	

	// CHECKING ONLY
	/**
	 * @param t
	 * 	 An array of integers
	 * @return
	 * 	 True iff t is a permutation of [0... t.length-1]
	 */
	public static boolean checkPermutation(int[] t) {
		byte[] occurrences= new byte[t.length];
		for (int i=0; i<t.length; i++){
			// The range check comes before indexing, so out-of-range values return false instead
			// of running past the array; each value must then occur exactly once.
			if (t[i]<0 || t[i]>=t.length) return false;
			occurrences[t[i]]++;
		}
		for (int i=0; i<occurrences.length; i++){
			if (occurrences[i]!=1) return false;
		}
		return true;
	}
	
}
