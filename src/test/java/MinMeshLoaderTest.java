/*
 * For every mesh in Run.MESHES, checks that the loader builds a closed genus-0 triangulation. The
 * face count must be F = 2V - 4, opposites must be mutual with distinct targets, and next must
 * form triangles. getPrev must end where the opposite ends, and each vertex's halfedge must point
 * to it.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import Jcg.geometry.Point_;

import soltatro.mesh.MinMeshLoader;
import soltatro.polyhedron.MinHalfedge;
import soltatro.polyhedron.MinPolyhedron_3;
import soltatro.polyhedron.MinVertex;

/**
 * The soltatro loader.
 */
class MinMeshLoaderTest {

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
}
