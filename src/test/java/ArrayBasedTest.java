import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import Jcg.geometry.Point_;
import Jcg.mesh.arraybased.ArrayBasedHalfedge;
import Jcg.mesh.arraybased.ArrayBasedWingededge;

import cyviza.ArrayBasedMeshBuilder;
import cyviza.bench.CheckCorrectness;
import soltatro.mesh.MinMeshLoader;
import soltatro.polyhedron.MinHalfedge;
import soltatro.polyhedron.MinPolyhedron_3;
import soltatro.polyhedron.MinVertex;
import soltatro.schnyderwoods.MinPlanarTriSchnyderWood;

/**
 * The soltatro loader and the array based structures that ArrayBasedMeshBuilder makes of it.
 */
class ArrayBasedTest {

	@Test
	void loaderBuildsClosedTriangleMeshes() {
		for (String file : Run.MESHES) {
			MinPolyhedron_3<Point_> mesh = MinMeshLoader.getPlanarMesh(file);
			assertEquals(2 * mesh.sizeOfVertices() - 4, mesh.sizeOfHalfedges() / 3);
			for (MinHalfedge<Point_> h : mesh.halfedges) {
				assertSame(h, h.getOpposite().getOpposite());
				assertNotSame(h.getVertex(), h.getOpposite().getVertex());
				assertSame(h, h.getNext().getNext().getNext());
				assertSame(h.getPrev().getVertex(), h.getOpposite().getVertex());
			}
			for (MinVertex<Point_> v : mesh.vertices)
				assertSame(v, v.getHalfedge().getVertex());
		}
	}

	@Test
	void arrayBasedStructuresMatchTheLoadedMesh() {
		for (String file : Run.MESHES) {
			MinPolyhedron_3<Point_> mesh = MinMeshLoader.getPlanarMesh(file);
			MinPlanarTriSchnyderWood sw = new MinPlanarTriSchnyderWood(mesh, mesh.halfedges.get(1));
			sw.performTraversal();
			ArrayBasedMeshBuilder<Point_> builder = new ArrayBasedMeshBuilder<Point_>(mesh);
			ArrayBasedHalfedge he = builder.halfedgeFromPolyhedron();
			ArrayBasedWingededge we = builder.wingededgeFromOrientedPolyhedron(sw.isWellOriented);
			for (MinVertex<Point_> v : mesh.vertices) {
				Set<Integer> neighbours = new HashSet<Integer>();
				for (MinHalfedge<Point_> h : v.getOutgoingHalfedges())
					neighbours.add(h.getVertex().index);
				for (int[] list : new int[][] {he.listing(v.index), we.listing(v.index)}) {
					Set<Integer> listed = new HashSet<Integer>();
					for (int u : list)
						listed.add(u);
					assertEquals(neighbours, listed);
					assertEquals(neighbours.size(), list.length);
				}
				assertEquals(neighbours.size(), he.vertexDegree(v.index));
				assertEquals(neighbours.size(), we.vertexDegreeCCW(v.index));
				int e = we.getEdge(v.index);
				assertTrue(we.getSource(e) == v.index || we.getTarget(e) == v.index);
				for (int w = 0; w < mesh.sizeOfVertices(); w++) {
					assertEquals(neighbours.contains(w), he.adjacent(v.index, w));
					assertEquals(neighbours.contains(w), we.adjacent(v.index, w));
				}
			}
			assertTrue(CheckCorrectness.checkVertexDegree(he) && CheckCorrectness.checkListing(he));
			assertTrue(CheckCorrectness.checkVertexDegree(we) && CheckCorrectness.checkListing(we) && CheckCorrectness.checkAdjacent(we));
		}
	}
}
