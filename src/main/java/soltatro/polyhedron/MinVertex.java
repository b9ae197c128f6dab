package soltatro.polyhedron;

import Jcg.geometry.Point_;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertex of a MinPolyhedron_3 (its coordinates are kept by the polyhedron).
 */
public class MinVertex<X extends Point_> {

	public int index;
	/** A halfedge pointing to this vertex. */
	public MinHalfedge<X> halfedge;

	public MinHalfedge<X> getHalfedge() {
		return halfedge;
	}

	/** The halfedges leaving this vertex, clockwise. */
	public List<MinHalfedge<X>> getOutgoingHalfedges() {
		List<MinHalfedge<X>> result = new ArrayList<MinHalfedge<X>>();
		MinHalfedge<X> h = halfedge;
		do {
			result.add(h.opposite);
			h = h.next.opposite;
		} while (h != halfedge);
		return result;
	}
}
