package Jcg.polyhedron;

import Jcg.geometry.Point_;

import java.awt.Color;

/**
 * Stand-in for the Jcg library's Vertex (Jcg is served by no registry): a vertex of a
 * Polyhedron_3, with its point and the index and color that the algorithms set.
 */
public class Vertex<X extends Point_> {

	public int index;
	public Color color;
	public String label = "";
	X point;

	public Vertex(X point) {
		this.point = point;
	}

	public X getPoint() {
		return point;
	}

	public int getIndex() {
		return index;
	}

	/** The label, the literal "" where the vertex has none. */
	public String getLabel() {
		return label;
	}
}
