package Jcg.polyhedron;

import Jcg.geometry.Point_;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Jcg library's Polyhedron_3 (Jcg is served by no registry): a surface mesh held
 * as lists of vertices, halfedges and faces. Jcg.mesh.MeshLoader fills it from an OFF file.
 */
public class Polyhedron_3<X extends Point_> {

	public List<Vertex<X>> vertices = new ArrayList<Vertex<X>>();
	public List<Halfedge<X>> halfedges = new ArrayList<Halfedge<X>>();
	public List<Face<X>> facets = new ArrayList<Face<X>>();
	/** The face a viewer shows as selected, null for none. */
	public Face<X> selectedFace;

	public int sizeOfVertices() {
		return vertices.size();
	}

	public int sizeOfHalfedges() {
		return halfedges.size();
	}

	public int sizeOfFacets() {
		return facets.size();
	}

	public void resetVertexColor(Color color) {
		for (Vertex<X> v : vertices)
			v.color = color;
	}

	/** Clears the colors of the vertices, faces and halfedges. */
	public void resetColors() {
		resetVertexColor(null);
		for (Face<X> f : facets)
			f.color = null;
		for (Halfedge<X> h : halfedges)
			h.color = null;
	}
}
