package gd4j.fastschnyderwoods;

import Jcg.mesh.arraybased.HalfedgeInterface;

/**
 * Stand-in for gd4j's FastMinimalSchnyderWood (gd4j is served by no registry): computes the
 * minimal Schnyder wood of a planar triangulation by a shelling (canonical ordering) from v0
 * down to the edge (v1, v2), always removing the free contour vertex nearest to v1.
 *
 * Colors: 0 red (tree rooted at v0), 1 blue (rooted at v1), 2 black (rooted at v2). The root edge
 * runs from v0 to v1, and its opposite lies on the outer (root) face v1, v0, v2.
 * isWellOriented[h] is true for the half of each edge that points from a child to its parent.
 */
public class FastMinimalSchnyderWood {

	public HalfedgeInterface polyhedron;
	public byte[] edgeColor;
	public boolean[] isWellOriented;
	public int rootEdge, v0, v1, v2;
	private final int verbosity;
	/** For each vertex, a halfedge pointing to it; for a removed vertex, the half of its blue edge. */
	private int[] leftEdge;

	public FastMinimalSchnyderWood(HalfedgeInterface polyhedron, int rootEdge, int verbosity) {
		this.polyhedron = polyhedron;
		this.rootEdge = rootEdge;
		this.verbosity = verbosity;
		int outer = polyhedron.getOpposite(rootEdge);
		v0 = polyhedron.getTarget(outer);
		v1 = polyhedron.getTarget(rootEdge);
		v2 = polyhedron.getTarget(polyhedron.getNext(outer));
	}

	/** The next halfedge with the same target, counter-clockwise. */
	private int rot(int h) {
		return polyhedron.getPrev(polyhedron.getOpposite(h));
	}

	private int source(int h) {
		return polyhedron.getTarget(polyhedron.getOpposite(h));
	}

	private void orient(int h, int color) {
		edgeColor[h] = (byte) color;
		edgeColor[polyhedron.getOpposite(h)] = (byte) color;
		isWellOriented[h] = true;
	}

	/** Computes the colors and orientations of all edges. */
	public void performTraversal() {
		long startTime = System.nanoTime();
		int n = polyhedron.sizeOfVertices();
		edgeColor = new byte[polyhedron.sizeOfHalfedges()];
		isWellOriented = new boolean[polyhedron.sizeOfHalfedges()];
		leftEdge = new int[n];
		// the contour: a path from v1 (left) to v2 (right)
		int[] left = new int[n], right = new int[n], chords = new int[n];
		boolean[] onContour = new boolean[n];
		int outer = polyhedron.getOpposite(rootEdge);
		right[v1] = v0; left[v0] = v1; right[v0] = v2; left[v2] = v0;
		onContour[v1] = onContour[v0] = onContour[v2] = true;
		leftEdge[v1] = rootEdge;
		leftEdge[v0] = outer;
		leftEdge[v2] = polyhedron.getNext(outer);

		int[] stamp = new int[n];
		int x = v0, step = 0;
		while (x != -1) {
			step++;
			int cl = left[x], cr = right[x];
			int h = leftEdge[x];
			// the neighbours of x below the contour, from cl to cr, enter the contour
			int previous = cl;
			int e = rot(h);
			while (source(e) != cr) {
				int w = source(e);
				orient(e, 0);
				onContour[w] = true;
				stamp[w] = step;
				left[w] = previous;
				right[previous] = w;
				leftEdge[w] = polyhedron.getNext(polyhedron.getOpposite(h));
				previous = w;
				h = e;
				e = rot(e);
			}
			right[previous] = cr;
			left[cr] = previous;
			leftEdge[cr] = polyhedron.getNext(polyhedron.getOpposite(h));
			onContour[x] = false;
			if (x == v0) {
				orient(outer, 0);
				orient(e, 0);
				orient(polyhedron.getPrev(outer), 1);
			} else {
				orient(polyhedron.getOpposite(leftEdge[x]), 1);
				orient(polyhedron.getOpposite(e), 2);
			}
			if (previous == cl) {
				// the chord (cl, cr) becomes a contour edge
				chords[cl]--;
				chords[cr]--;
			}
			for (int w = right[cl]; w != cr; w = right[w]) {
				int g = leftEdge[w];
				do {
					int y = source(g);
					if (onContour[y] && y != left[w] && y != right[w]) {
						chords[w]++;
						if (stamp[y] != step) chords[y]++;
					}
					g = rot(g);
				} while (g != leftEdge[w]);
			}
			x = -1;
			if (right[v1] != v2) {
				// the free contour vertex nearest to v1: none lies left of cl
				for (int w = cl; x == -1; w = right[w]) {
					if (w == v2) throw new Error("Error: no free vertex on the contour");
					if (w != v1 && chords[w] == 0) x = w;
				}
			}
		}
		if (verbosity > 0)
			System.out.println("Minimal Schnyder wood computed (" + (System.nanoTime() - startTime) / 1000000000.0 + " s)");
	}

	/** The incoming red edge right after the outgoing blue edge of v, counter-clockwise; -1 if none. */
	public int getFirstIncomingRedEdge(int v) {
		int h = leftEdge[v];
		do {
			if (edgeColor[h] == 1 && !isWellOriented[h]) {
				int r = rot(h);
				return edgeColor[r] == 0 && isWellOriented[r] ? r : -1;
			}
			h = rot(h);
		} while (h != leftEdge[v]);
		return -1;
	}

	/** The next incoming red edge after e, counter-clockwise around its target; -1 if none. */
	public int getNextIncomingRedEdge(int e) {
		int r = rot(e);
		return edgeColor[r] == 0 && isWellOriented[r] ? r : -1;
	}
}
