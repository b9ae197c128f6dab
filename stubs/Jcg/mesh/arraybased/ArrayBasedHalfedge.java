package Jcg.mesh.arraybased;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Jcg library's ArrayBasedHalfedge (Jcg is served by no registry): a halfedge
 * structure stored in arrays (target, next and opposite of each halfedge, one incoming halfedge
 * per vertex).
 */
public class ArrayBasedHalfedge implements HalfedgeInterface {

	private final int[] vertex, next, opposite, edge;
	private final float[] coordF;

	public ArrayBasedHalfedge(int nVertices, int nHalfedges) {
		vertex = new int[nHalfedges];
		next = new int[nHalfedges];
		opposite = new int[nHalfedges];
		edge = new int[nVertices];
		coordF = new float[3 * nVertices];
	}

	public void setNext(int h, int n) {
		next[h] = n;
	}

	public void setOpposite(int h, int o) {
		opposite[h] = o;
	}

	public void setVertex(int h, int v) {
		vertex[h] = v;
	}

	/** Sets a halfedge pointing to vertex v. */
	public void setEdge(int v, int h) {
		edge[v] = h;
	}

	public void setPoint(int v, float x, float y, float z) {
		coordF[3 * v] = x;
		coordF[3 * v + 1] = y;
		coordF[3 * v + 2] = z;
	}

	public int sizeOfVertices() {
		return edge.length;
	}

	public int sizeOfHalfedges() {
		return vertex.length;
	}

	public int getOpposite(int h) {
		return opposite[h];
	}

	public int getNext(int h) {
		return next[h];
	}

	public int getPrev(int h) {
		int p = h;
		while (next[p] != h)
			p = next[p];
		return p;
	}

	public int getTarget(int h) {
		return vertex[h];
	}

	public int getSource(int h) {
		return vertex[opposite[h]];
	}

	public List<Integer> getOutgoingHalfedges(int v) {
		List<Integer> result = new ArrayList<Integer>();
		int h = edge[v];
		do {
			result.add(opposite[h]);
			h = opposite[next[h]];
		} while (h != edge[v]);
		return result;
	}

	public int vertexDegree(int v) {
		return getOutgoingHalfedges(v).size();
	}

	public int[] listing(int v) {
		List<Integer> out = getOutgoingHalfedges(v);
		int[] result = new int[out.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = vertex[out.get(i)];
		return result;
	}

	public boolean adjacent(int v, int w) {
		for (int h : getOutgoingHalfedges(v))
			if (vertex[h] == w) return true;
		return false;
	}

	public String name() {
		return "Array based Half-edge";
	}
}
