import Jcg.geometry.Point_3;

/**
 * A point of 3D space with the vector operations that the spherical layout of
 * SurfaceMeshRendering uses.
 */
public class GenericPoint_3 extends Point_3 {

	public GenericPoint_3(double x, double y, double z) {
		super(x, y, z);
	}

	public Vector_3 cross(Point_3 q) {
		return new Vector_3(y * q.z - z * q.y, z * q.x - x * q.z, x * q.y - y * q.x);
	}

	public double dot(Point_3 q) {
		return x * q.x + y * q.y + z * q.z;
	}

	public GenericPoint_3 add(Point_3 q) {
		return new GenericPoint_3(x + q.x, y + q.y, z + q.z);
	}

	/** A copy scaled by s. */
	public GenericPoint_3 scaleUp(double s) {
		return new GenericPoint_3(s * x, s * y, s * z);
	}

	/** Scales this point by s, and returns it. */
	public GenericPoint_3 scaleUpByReference(double s) {
		x *= s;
		y *= s;
		z *= s;
		return this;
	}
}
