package soltatro.polyhedron;

import Jcg.geometry.Point_;

import java.util.ArrayList;
import java.util.List;

/**
 * A memory-light halfedge representation of a closed surface mesh: lists of vertices and
 * halfedges (no face objects), and the coordinates in one float array.
 */
public class MinPolyhedron_3<X extends Point_> {

	public List<MinVertex<X>> vertices = new ArrayList<MinVertex<X>>();
	public List<MinHalfedge<X>> halfedges = new ArrayList<MinHalfedge<X>>();
	/** x, y, z of each vertex. */
	public float[] coordF;

	public int sizeOfVertices() {
		return vertices.size();
	}

	public int sizeOfHalfedges() {
		return halfedges.size();
	}

	public float getX(int v) {
		return coordF[3 * v];
	}

	public float getY(int v) {
		return coordF[3 * v + 1];
	}

	public float getZ(int v) {
		return coordF[3 * v + 2];
	}

	/** Labels the vertices and the halfedges by their positions in the lists. */
	public void resetMeshIndices() {
		for (int i = 0; i < vertices.size(); i++)
			vertices.get(i).index = i;
		for (int i = 0; i < halfedges.size(); i++)
			halfedges.get(i).index = i;
	}
}
