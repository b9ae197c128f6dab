package Jcg.mesh.arraybased;

/**
 * Stand-in for the Jcg library's NavigationInterface (Jcg is served by no registry): the vertex
 * queries that every mesh representation answers.
 */
public interface NavigationInterface {

	public int sizeOfVertices();

	public int vertexDegree(int v);

	/** The neighbours of vertex v, in rotation order. */
	public int[] listing(int v);

	public boolean adjacent(int v, int w);

	public String name();

	/** The unit normal of the triangle (u, v, w), in this order. */
	public static float[] computeFaceNormal(float[] u, float[] v, float[] w) {
		float[] a = {v[0] - u[0], v[1] - u[1], v[2] - u[2]};
		float[] b = {w[0] - u[0], w[1] - u[1], w[2] - u[2]};
		float[] n = {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
		float length = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
		if (length > 0) {
			n[0] /= length;
			n[1] /= length;
			n[2] /= length;
		}
		return n;
	}
}
