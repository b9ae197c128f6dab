package Jcg.geometry;

/**
 * Stand-in for the Jcg library's IntegerPair (Jcg is served by no registry): an unordered pair of
 * integers, so (a, b) and (b, a) are equal keys.
 */
public class IntegerPair {

	private final int min, max;

	public IntegerPair(int a, int b) {
		min = Math.min(a, b);
		max = Math.max(a, b);
	}

	public boolean equals(Object o) {
		return o instanceof IntegerPair && ((IntegerPair) o).min == min && ((IntegerPair) o).max == max;
	}

	public int hashCode() {
		return 31 * min + max;
	}
}
