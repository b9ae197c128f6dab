package Jcg.mesh.arraybased;

/**
 * Stand-in for the Jcg library's ArrayBasedWingededge (Jcg is served by no registry): a
 * winged-edge structure stored in arrays. Edge e runs from its source to its target; its left
 * face lies on the left of that direction.
 */
public class ArrayBasedWingededge implements WingededgeInterface {

	private final int[] leftFront, leftBack, rightFront, rightBack, source, target, edge;
	public float[] coordF;

	public ArrayBasedWingededge(int nVertices, int nEdges) {
		leftFront = new int[nEdges];
		leftBack = new int[nEdges];
		rightFront = new int[nEdges];
		rightBack = new int[nEdges];
		source = new int[nEdges];
		target = new int[nEdges];
		edge = new int[nVertices];
	}

	public void setLeftFront(int e, int f) {
		leftFront[e] = f;
	}

	public void setLeftBack(int e, int f) {
		leftBack[e] = f;
	}

	public void setRightFront(int e, int f) {
		rightFront[e] = f;
	}

	public void setRightBack(int e, int f) {
		rightBack[e] = f;
	}

	public void setSource(int e, int v) {
		source[e] = v;
	}

	public void setTarget(int e, int v) {
		target[e] = v;
	}

	public void setEdge(int v, int e) {
		edge[v] = e;
	}

	public int sizeOfVertices() {
		return edge.length;
	}

	public int getEdge(int v) {
		return edge[v];
	}

	public int getSource(int e) {
		return source[e];
	}

	public int getTarget(int e) {
		return target[e];
	}

	/** The edge after e around v, clockwise or counter-clockwise. */
	private int turn(int e, int v, boolean clockwise) {
		if (source[e] == v) return clockwise ? rightBack[e] : leftBack[e];
		return clockwise ? leftFront[e] : rightFront[e];
	}

	private int other(int e, int v) {
		return source[e] == v ? target[e] : source[e];
	}

	private int degree(int v, boolean clockwise) {
		int d = 0, e = edge[v];
		do {
			d++;
			e = turn(e, v, clockwise);
		} while (e != edge[v]);
		return d;
	}

	public int vertexDegree(int v) {
		return degree(v, true);
	}

	public int vertexDegreeCCW(int v) {
		return degree(v, false);
	}

	public int[] listing(int v) {
		int[] result = new int[vertexDegree(v)];
		int e = edge[v];
		for (int i = 0; i < result.length; i++) {
			result[i] = other(e, v);
			e = turn(e, v, true);
		}
		return result;
	}

	public boolean adjacent(int v, int w) {
		int e = edge[v];
		do {
			if (other(e, v) == w) return true;
			e = turn(e, v, false);
		} while (e != edge[v]);
		return false;
	}

	public String name() {
		return "Array based Winged-edge";
	}
}
