package cyviza.util;

/**
 * Numerical helpers shared by the data structures.
 */
public class Util {

	/** Truncates x toward zero to prec decimals: approx(3.678, 2) = 3.67. */
	public static double approx(double x, int prec) {
		double p = (int) Math.pow(10, prec);
		return (int) (x * p) / p;
	}
}
