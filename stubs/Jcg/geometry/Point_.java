package Jcg.geometry;

/**
 * Stand-in for the Jcg library's Point_ (Jcg is served by no registry): a point given by its
 * Cartesian coordinates.
 */
public interface Point_ {

	/** The i-th Cartesian coordinate (0: x, 1: y, 2: z). */
	Number getCartesian(int i);
}
