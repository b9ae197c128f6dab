/**
 * A vector of 3D space (the result of a cross product).
 */
public class Vector_3 extends GenericPoint_3 {

	public Vector_3(double x, double y, double z) {
		super(x, y, z);
	}
}
