package Jcg.polyhedron;

import Jcg.geometry.Point_;
import Jcg.geometry.Point_3;

import java.awt.Color;

/**
 * Stand-in for the Jcg library's Face (Jcg is served by no registry): a face of a Polyhedron_3,
 * given by one of its halfedges.
 */
public class Face<X extends Point_> {

	public int index, tag;
	public Color color;
	public Halfedge<X> halfedge;

	public Halfedge<X> getEdge() {
		return halfedge;
	}

	public int getIndex() {
		return index;
	}

	public Color getColor() {
		return color;
	}

	/** The mean of the points of the face. */
	public Point_3 computeCentroid() {
		double[] sum = new double[3];
		int count = 0;
		Halfedge<X> h = halfedge;
		do {
			for (int i = 0; i < 3; i++)
				sum[i] += h.vertex.getPoint().getCartesian(i).doubleValue();
			count++;
			h = h.next;
		} while (h != halfedge);
		return new Point_3(sum[0] / count, sum[1] / count, sum[2] / count);
	}
}
