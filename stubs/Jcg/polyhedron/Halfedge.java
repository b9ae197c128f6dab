package Jcg.polyhedron;

import Jcg.geometry.Point_;

import java.awt.Color;

/**
 * Stand-in for the Jcg library's Halfedge (Jcg is served by no registry): a halfedge of a
 * Polyhedron_3, pointing to its vertex, with the next, previous and opposite halfedges and its
 * face.
 */
public class Halfedge<X extends Point_> {

	public int index, tag;
	public Color color;
	public boolean selected;
	public Vertex<X> vertex;
	public Halfedge<X> next, prev, opposite;
	public Face<X> face;

	public Halfedge<X> getNext() {
		return next;
	}

	public Halfedge<X> getPrev() {
		return prev;
	}

	public Halfedge<X> getOpposite() {
		return opposite;
	}

	/** The vertex this halfedge points to. */
	public Vertex<X> getVertex() {
		return vertex;
	}

	public Face<X> getFace() {
		return face;
	}
}
