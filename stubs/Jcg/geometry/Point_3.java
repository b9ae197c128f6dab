package Jcg.geometry;

/**
 * Stand-in for the Jcg library's Point_3 (Jcg is served by no registry): a point in 3D space.
 */
public class Point_3 implements Point_ {

	public double x, y, z;

	public Point_3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Number getCartesian(int i) {
		return i == 0 ? x : (i == 1 ? y : z);
	}

	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
