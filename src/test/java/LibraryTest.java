/*
 * JUnit tests that run the library example and count its printed lines, and that compare SQUAD
 * with the corner table over several seeds. They also corrupt tables to show the checks throw, and
 * match a listing benchmark's returned median with the printed one. Output is captured as a String
 * through Run.capture.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import gd4j.fastschnyderwoods.FastMinimalSchnyderWood;

import cyviza.CompactHalfedge;
import cyviza.CompactHalfedgeBuilder;
import cyviza.CornerTable;
import cyviza.CornerTableBuilder;
import cyviza.CyvizaOtBuilder;
import cyviza.Cyviza_ot;
import cyviza.SOT;
import cyviza.SOTBuilder;
import cyviza.SQUAD;
import cyviza.SQUADBuilder;
import cyviza.bench.CheckCorrectness;
import cyviza.bench.EvaluateListing;

/**
 * The library example, and the checks it runs on each structure.
 */
class LibraryTest {

	@Test
	void exampleChecksAndTimesEveryStructure() {
		String out = Run.capture(() -> LibraryExample.main(new String[] {"data/bipyramid30.off"}));
		// checkVertexDegree's two "ok" lines for each of the 8 navigable structures
		assertEquals(8, out.split("- Test 2: checking neighbor lists...ok").length - 1);
		// split(...).length - 1 counts occurrences: main sends eight structures through check()
		// and through EvaluateListing.runTest.
		assertEquals(8, out.split("computing adjacent for real edges").length - 1);
		assertEquals(8, out.split("computing listing").length - 1);
		// Four structures, ot, rs, m5 and aw, get checkAdjacent in main.
		assertEquals(4, out.split("Checking non neighboring vertices...ok").length - 1);
		assertTrue(out.contains("Correctness checked... ok"));
	}

	@Test
	void squadAnswersLikeTheCornerTable() {
		CornerTable ct = CornerTableBuilder.createMeshEfficiently("data/sphere.off", true);
		// Seeds 0, 997, 1994 and so on, while below the corner count 3F.
		for (int seed = 0; seed < 3 * ct.sizeOfFaces(); seed += 997) {
			SQUADBuilder builder = new SQUADBuilder(ct, ct.coordF, seed, false);
			SQUAD squad = builder.build(ct, ct.coordF);
			assertTrue(builder.checkValidity(squad));
			// 4 nQ = 2F + 2f references
			assertEquals(2 * ct.sizeOfFaces() + 2 * builder.f, squad.Swing.length);
			for (int v = 0; v < ct.sizeOfVertices(); v++) {
				assertEquals(ct.vertexDegree(v), squad.vertexDegree(v));
				// Slot 4v is v's own matched corner, so V(4v) returns at once.
				assertEquals(v, squad.V(4 * v));
			}
			// Swinging stays around one vertex, so every used slot and its successor map to the
			// same vertex.
			for (int q = 0; q < squad.Swing.length; q++)
				if (squad.Swing[q] != -1) assertEquals(squad.V(q), squad.V(squad.Swing[q]));
		}
	}

	@Test
	void checksPassOnValidStructuresAndCatchBrokenOnes() {
		CompactHalfedge he = CompactHalfedgeBuilder.createMeshEfficiently("data/octahedron.off", true);
		assertTrue(he.checkValidity());
		CornerTable ct = CornerTableBuilder.createMeshEfficiently("data/octahedron.off", true);
		SOT sot = SOTBuilder.createSOTFromCornerTable(ct, ct.coordF, 5, false);
		assertTrue(ct.checkValidity() && sot.checkValidity());
		assertTrue(CheckCorrectness.checkVertexDegree(sot) && CheckCorrectness.checkListing(sot));
		// a corrupted opposite table
		int o = he.O[0];
		// Two corners now share one opposite, which checkValidity must reject. The old value is
		// then put back.
		he.O[0] = he.O[1];
		assertThrows(Error.class, he::checkValidity);
		he.O[0] = o;
		// a corrupted vertex table: a vertex becomes its own neighbour
		ct.V[ct.n(ct.getCorner(2))] = 2;
		assertThrows(Error.class, () -> CheckCorrectness.checkListing(ct));
	}

	/** The median that a listing benchmark prints. */
	static double printedMedian(String out) {
		// Takes the first number printed before " [median]"; the message of the find assertion is
		// the whole output.
		Matcher m = Pattern.compile("([0-9.]+) \\[median\\]").matcher(out);
		assertTrue(m.find(), out);
		return Double.parseDouble(m.group(1));
	}

	@Test
	void listingBenchmarksReturnTheMedianTheyPrint() {
		EvaluateListing.mode = true;
		CornerTable ct = CornerTableBuilder.createMeshEfficiently("data/sphere.off", true);
		CompactHalfedge he = CompactHalfedgeBuilder.createMeshEfficiently("data/sphere.off", true);
		FastMinimalSchnyderWood sw = new FastMinimalSchnyderWood(he, 0, 1);
		sw.performTraversal();
		Cyviza_ot ot = new CyvizaOtBuilder(sw).buildFromPolyhedron(he.coordF);
		// The lambdas cannot assign local variables, so the results are written into this array.
		double[] result = new double[2];
		assertEquals(printedMedian(Run.capture(() -> result[0] = EvaluateListing.runTest(ct))), result[0]);
		assertEquals(printedMedian(Run.capture(() -> result[1] = EvaluateListing.runTest(ot))), result[1]);
	}
}
