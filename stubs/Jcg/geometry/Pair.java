package Jcg.geometry;

/**
 * Stand-in for the Jcg library's Pair (Jcg is served by no registry): an unordered pair, so
 * (a, b) and (b, a) are equal keys. The builders find the two corners of an edge this way.
 */
public class Pair<T> {

	private final T first, second;

	public Pair(T first, T second) {
		this.first = first;
		this.second = second;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Pair)) return false;
		Pair<?> p = (Pair<?>) o;
		return (first.equals(p.first) && second.equals(p.second)) || (first.equals(p.second) && second.equals(p.first));
	}

	public int hashCode() {
		return first.hashCode() + second.hashCode();
	}
}
