import Jcg.geometry.Point_3;

/**
 * A vertex position in the spherical layout of a mesh.
 */
public class SphericalPoint_3 extends GenericPoint_3 {

	public SphericalPoint_3(Point_3 p) {
		super(p.x, p.y, p.z);
	}

	public float[] getCoordinates() {
		return new float[] {(float) x, (float) y, (float) z};
	}

	public static SphericalPoint_3 scaleUp(Point_3 p, double s) {
		return new SphericalPoint_3(new Point_3(s * p.x, s * p.y, s * p.z));
	}
}
