package soltatro.polyhedron;

import Jcg.geometry.Point_;

/**
 * A halfedge of a MinPolyhedron_3: it points to its vertex and knows its next and opposite
 * halfedges.
 */
public class MinHalfedge<X extends Point_> {

	public int index;
	public MinHalfedge<X> next, opposite;
	public MinVertex<X> vertex;

	public MinHalfedge<X> getNext() {
		return next;
	}

	public MinHalfedge<X> getPrev() {
		MinHalfedge<X> p = this;
		while (p.next != this)
			p = p.next;
		return p;
	}

	public MinHalfedge<X> getOpposite() {
		return opposite;
	}

	/** The vertex this halfedge points to. */
	public MinVertex<X> getVertex() {
		return vertex;
	}
}
