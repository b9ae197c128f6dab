package cyviza;

import java.text.DecimalFormat;

import cyviza.util.Util;

/**
 * The SQUAD representation: the faces are grouped into quads of four corner slots, and Swing[x]
 * is the slot reached from slot x by a left swing around its vertex. Quad q < N is matched to
 * vertex q, whose corner is slot 4q; it is paired (two triangles) when Swing[4q+3] != -1, and then
 * its slots 0 and 2 each stand for two triangle corners. Unused slots hold -1.
 * {@link SQUADBuilder} builds it from a corner table.
 */
public class SQUAD {

	private final int N;
	public int[] Swing;
	private final float[] coordF;

	/**
	 * @param n number of vertices
	 * @param nF number of faces
	 * @param unpaired number of unpaired faces
	 * @param S the swing table (4 slots per quad: 4 nQ = 2 nF + 2 unpaired references)
	 * @param coordF vertex coordinates
	 */
	public SQUAD(int n, int nF, int unpaired, int[] S, float[] coordF) {
		N = n;
		Swing = S;
		this.coordF = coordF;
	}

	public int sizeOfVertices() {
		return N;
	}

	/** The vertex of slot q: the matched slot 4v reached by swinging from q. */
	public int V(int q) {
		while (q % 4 != 0 || q / 4 >= N)
			q = Swing[q];
		return q / 4;
	}

	/** True if slot q stands for the corners of two triangles. */
	private boolean isShared(int q) {
		return q / 4 < N && Swing[4 * (q / 4) + 3] != -1 && q % 2 == 0;
	}

	public int vertexDegree(int v) {
		int degree = 0, q = 4 * v;
		do {
			degree += isShared(q) ? 2 : 1;
			q = Swing[q];
		} while (q != 4 * v);
		return degree;
	}

	public String getMemoryCost() {
		double rpv = (double) Swing.length / N;
		long bytesTotal = 4L * Swing.length + 12L * N;
		String result = "Memory cost (SQUAD data structure):\n";
		result += "\t connectivity (" + Util.approx(rpv, 3) + " ref/vertex)=" + Util.approx(4.0 * Swing.length / (1024 * 1024), 2) + " Mbytes\n";
		result += "\t total cost (with geometry)= " + new DecimalFormat("0.##E0").format(bytesTotal) + " bytes (" + Util.approx(bytesTotal / (1024 * 1024.0), 2) + " Mbytes)";
		return result;
	}
}
