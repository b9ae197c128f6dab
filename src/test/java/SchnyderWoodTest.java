/*
 * For each sample mesh, builds a halfedge structure and computes minimal Schnyder woods from
 * several seeds. From each wood it builds three compact structures: Cyviza_ot, Cyviza_rs and
 * CompactTriangleMesh_5n. It checks that their degrees, neighbour sets and adjacency answers match
 * the halfedge structure's for every vertex. Cyviza_rs is compared through a renaming recovered
 * from the coordinates. CheckCorrectness then tests each structure on its own.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import gd4j.fastschnyderwoods.FastMinimalSchnyderWood;

import cyviza.CompactHalfedge;
import cyviza.CompactHalfedgeBuilder;
import cyviza.CompactTriangleMesh_5n;
import cyviza.CyvizaOtBuilder;
import cyviza.CyvizaRsBuilder;
import cyviza.Cyviza_ot;
import cyviza.Cyviza_rs;
import cyviza.EfficientCompactMeshBuilder_5n;
import cyviza.bench.CheckCorrectness;

/**
 * The CYVIZA structures built from the minimal Schnyder woods of the sample meshes.
 */
class SchnyderWoodTest {

	/** A wood as StorageBenchmark -CYVIZA-OT computes it, from the given seed. */
	static FastMinimalSchnyderWood wood(CompactHalfedge he, int seed) {
		// The root edge is the opposite of the halfedge after seed. performTraversal is called
		// here so that the wood is fully computed before any builder receives it.
		FastMinimalSchnyderWood sw = new FastMinimalSchnyderWood(he, he.getOpposite(he.getNext(seed)), 0);
		sw.performTraversal();
		return sw;
	}

	/**
	 * Drops order and duplicates, so listings that start at different neighbours or turn in
	 * opposite directions still compare equal.
	 */
	static Set<Integer> set(int[] values) {
		Set<Integer> result = new HashSet<Integer>();
		for (int x : values)
			result.add(x);
		return result;
	}

	@Test
	void cyvizaStructuresNavigateLikeTheHalfedgeStructure() {
		for (String mesh : Run.MESHES) {
			CompactHalfedge he = CompactHalfedgeBuilder.createMeshEfficiently(mesh, true);
			int n = he.sizeOfVertices();
			// Triangle meshes have 3 halfedges per face, so the step H/3 gives exactly three
			// seeds. For example, the tetrahedron has 12 halfedges, step 4, so its seeds are 1, 5
			// and 9.
			for (int seed = 1; seed < he.sizeOfHalfedges(); seed += he.sizeOfHalfedges() / 3) {
				FastMinimalSchnyderWood sw = wood(he, seed);
				// All three builders share the same wood and read the same coordinate array.
				Cyviza_ot ot = new CyvizaOtBuilder(sw).buildFromPolyhedron(he.coordF);
				Cyviza_rs rs = new CyvizaRsBuilder(sw).buildFromPolyhedron(he.coordF);
				CompactTriangleMesh_5n m5 = new EfficientCompactMeshBuilder_5n(sw).buildFromPolyhedron(he.coordF);
				// Cyviza_rs renames the vertices: its coordinates tell the new name of each vertex
				int[] name = new int[n];
				// Quadratic in n. Each vertex gets the index of the rs vertex with an identical
				// point, or the last one if several match. A vertex with no match keeps name 0.
				for (int v = 0; v < n; v++)
					for (int w = 0; w < n; w++)
						if (Arrays.equals(he.getPoint(v), rs.getPoint(w))) name[v] = w;
				for (int v = 0; v < n; v++) {
					// renamed holds the same neighbours in rs's numbering, since the rs listing
					// must be compared in that numbering.
					Set<Integer> neighbours = set(he.listing(v)), renamed = new HashSet<Integer>();
					for (int u : neighbours)
						renamed.add(name[u]);
					// Degrees counted clockwise and counter-clockwise must both equal the number
					// of distinct neighbours.
					assertEquals(neighbours.size(), ot.vertexDegree(v));
					assertEquals(neighbours.size(), ot.vertexDegreeCCW(v));
					assertEquals(neighbours, set(ot.listing(v)));
					assertEquals(neighbours, set(ot.listingCCW(v)));
					assertEquals(neighbours.size(), m5.vertexDegree(v));
					assertEquals(neighbours, set(m5.listing(v)));
					assertEquals(neighbours.size(), rs.vertexDegree(name[v]));
					assertEquals(neighbours.size(), rs.vertexDegreeCCW(name[v]));
					assertEquals(renamed, set(rs.listing(name[v])));
					// Every pair is checked, including w equal to v, which must answer false
					// because a vertex is not its own neighbour.
					for (int w = 0; w < n; w++) {
						assertEquals(neighbours.contains(w), ot.adjacent(v, w));
						assertEquals(neighbours.contains(w), m5.adjacent(v, w));
						assertEquals(neighbours.contains(w), rs.adjacent(name[v], name[w]));
					}
				}
				// The three checks are joined by &&, so a failure does not tell which one failed.
				assertTrue(CheckCorrectness.checkVertexDegree(ot) && CheckCorrectness.checkListing(ot) && CheckCorrectness.checkAdjacent(ot));
				assertTrue(CheckCorrectness.checkVertexDegree(rs) && CheckCorrectness.checkListing(rs) && CheckCorrectness.checkAdjacent(rs));
				assertTrue(CheckCorrectness.checkVertexDegree(m5) && CheckCorrectness.checkListing(m5) && CheckCorrectness.checkAdjacent(m5));
			}
		}
	}
}
