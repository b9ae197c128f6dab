/*
 * Runs every compact structure on the OFF mesh named by the first argument, along three paths. The
 * corner table is read first, and SOT and SQUAD are derived from it and its coordinate array. The
 * compact halfedge is read on its own, and one Schnyder wood on it feeds the CYVIZA-OT, CYVIZA-RS
 * and 5n builders. A MinPolyhedron_3 with its own wood feeds the array based halfedge and
 * winged-edge. Each structure that implements NavigationInterface goes through check() and then
 * the degree and listing benchmarks.
 */
import Jcg.geometry.Point_;
import Jcg.mesh.arraybased.ArrayBasedHalfedge;
import Jcg.mesh.arraybased.ArrayBasedWingededge;
import Jcg.mesh.arraybased.NavigationInterface;

import gd4j.fastschnyderwoods.FastMinimalSchnyderWood;

import cyviza.ArrayBasedMeshBuilder;
import cyviza.CompactHalfedge;
import cyviza.CompactHalfedgeBuilder;
import cyviza.CompactTriangleMesh_5n;
import cyviza.CornerTable;
import cyviza.CornerTableBuilder;
import cyviza.CyvizaOtBuilder;
import cyviza.CyvizaRsBuilder;
import cyviza.Cyviza_ot;
import cyviza.Cyviza_rs;
import cyviza.EfficientCompactMeshBuilder_5n;
import cyviza.SOT;
import cyviza.SOTBuilder;
import cyviza.SQUAD;
import cyviza.SQUADBuilder;
import cyviza.bench.CheckCorrectness;
import cyviza.bench.EvaluateAdjacent;
import cyviza.bench.EvaluateDegree;
import cyviza.bench.EvaluateListing;
import soltatro.mesh.MinMeshLoader;
import soltatro.polyhedron.MinPolyhedron_3;
import soltatro.schnyderwoods.MinPlanarTriSchnyderWood;

/**
 * Example of the library: builds each compact structure of a closed genus-0 triangle mesh (OFF
 * file given as argument), checks it and times its degree, listing and adjacency queries.
 */
public class LibraryExample {

	public static void main(String[] args) {
		String file = args[0];
		// The three benchmark flags are set once, before any structure is built, so every run
		// below uses the same setting.
		EvaluateDegree.mode = true;
		EvaluateListing.mode = true;
		EvaluateAdjacent.mode = true;

		CornerTable ct = CornerTableBuilder.createMeshEfficiently(file, true);
		check(ct);
		EvaluateDegree.testVertexDegree(ct);
		EvaluateListing.runTest(ct);

		// SOT reuses the corner table and its coordF array instead of reading the file again.
		SOT sot = SOTBuilder.createSOTFromCornerTable(ct, ct.coordF, 0, false);
		check(sot);
		EvaluateDegree.testVertexDegree(sot);
		EvaluateListing.runTest(sot);

		// SQUAD implements no interface, so it cannot be passed to check() and only gets its
		// builder's validity check.
		SQUADBuilder squadBuilder = new SQUADBuilder(ct, ct.coordF, 0, false);
		SQUAD squad = squadBuilder.build(ct, ct.coordF);
		squadBuilder.checkValidity(squad);

		// The compact halfedge is read from the file a second time, and its own validity check
		// runs before the shared ones.
		CompactHalfedge he = CompactHalfedgeBuilder.createMeshEfficiently(file, true);
		he.checkValidity();
		check(he);
		EvaluateDegree.testVertexDegree(he);
		EvaluateListing.runTest(he);

		// The wood is rooted at halfedge index 0, and performTraversal must run before the three
		// builders that read its result; all three share he.coordF.
		FastMinimalSchnyderWood sw = new FastMinimalSchnyderWood(he, 0, 1);
		sw.performTraversal();
		Cyviza_ot ot = new CyvizaOtBuilder(sw).buildFromPolyhedron(he.coordF);
		check(ot);
		// Only the winged-edge structures (ot, rs, m5 and later aw) also get checkAdjacent.
		CheckCorrectness.checkAdjacent(ot);
		EvaluateDegree.testVertexDegree(ot);
		EvaluateListing.runTest(ot);
		Cyviza_rs rs = new CyvizaRsBuilder(sw).buildFromPolyhedron(he.coordF);
		check(rs);
		CheckCorrectness.checkAdjacent(rs);
		EvaluateDegree.testVertexDegree(rs);
		EvaluateListing.runTest(rs);
		CompactTriangleMesh_5n m5 = new EfficientCompactMeshBuilder_5n(sw).buildFromPolyhedron(he.coordF);
		check(m5);
		CheckCorrectness.checkAdjacent(m5);
		EvaluateDegree.testVertexDegree(m5);
		EvaluateListing.runTest(m5);

		// The wood's isWellOriented array stays null until performTraversal has run, and
		// wingededgeFromOrientedPolyhedron needs it. So that call must follow the traversal.
		// Halfedge 0 is the first halfedge of the first face the loader reads.
		MinPolyhedron_3<Point_> mesh = MinMeshLoader.getPlanarMesh(file);
		MinPlanarTriSchnyderWood minSw = new MinPlanarTriSchnyderWood(mesh, mesh.halfedges.get(0));
		minSw.performTraversal();
		ArrayBasedMeshBuilder<Point_> builder = new ArrayBasedMeshBuilder<Point_>(mesh);
		ArrayBasedHalfedge ah = builder.halfedgeFromPolyhedron();
		check(ah);
		EvaluateDegree.testVertexDegree(ah);
		EvaluateListing.runTest(ah);
		ArrayBasedWingededge aw = builder.wingededgeFromOrientedPolyhedron(minSw.isWellOriented);
		check(aw);
		CheckCorrectness.checkAdjacent(aw);
		EvaluateDegree.testVertexDegree(aw);
		EvaluateListing.runTest(aw);
	}

	/** The checks and the adjacency timing that every structure takes. */
	static void check(NavigationInterface ds) {
		CheckCorrectness.checkVertexDegree(ds);
		CheckCorrectness.checkListing(ds);
		EvaluateAdjacent.runTest(ds, 1000, 1, true);
	}
}
