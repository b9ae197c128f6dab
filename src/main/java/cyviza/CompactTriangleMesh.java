package cyviza;

import Jcg.mesh.arraybased.WingededgeInterface;

/**
 * Base of the compact winged-edge representations built from a Schnyder wood (CYVIZA-OT,
 * CYVIZA-RS, CYVIZA-OS, 5n and 6n). Edge e = 3v + c leaves vertex v with color c; v0, v1, v2 are
 * the roots of the wood and e10, e20, e21 its outer edges.
 */
public abstract class CompactTriangleMesh implements WingededgeInterface {

	protected int nVertices;
	public int v0, v1, v2;
	public int e10, e20, e21;
	/** Geometric coordinates: x, y, z of each vertex. */
	public float[] coordF;

	public float[] getPoint(int v) {
		return new float[] {coordF[3 * v], coordF[3 * v + 1], coordF[3 * v + 2]};
	}

	public abstract int leftFront(int e);

	public abstract int rightFront(int e);

	public abstract int leftBack(int e);

	public abstract int rightBack(int e);

	public abstract boolean isOutgoing(int e, int v);

	public abstract float[] getNormalFloat(int v);

	public abstract String getMemoryCost();
}
