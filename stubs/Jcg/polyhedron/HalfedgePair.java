package Jcg.polyhedron;

import Jcg.geometry.IntegerPair;

/**
 * Stand-in for the Jcg library's HalfedgePair (Jcg is served by no registry): the unordered pair
 * of the end vertices of a halfedge, equal for a halfedge and its opposite.
 */
public class HalfedgePair extends IntegerPair {

	public HalfedgePair(int u, int v) {
		super(u, v);
	}
}
