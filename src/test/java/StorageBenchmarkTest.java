/*
 * Runs StorageBenchmark in a separate JVM through Run.storageBenchmark, once per option and mesh,
 * and reads numbers out of its printed text. The tests check how many costs are printed, that they
 * lie within fixed ranges, and that bad arguments give the expected error messages. Any change to
 * the printed wording or number format breaks the parsing here.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The options of StorageBenchmark, run as its users run them.
 */
class StorageBenchmarkTest {

	/** The numbers that follow the given prefix in the output. */
	static double[] values(String out, String prefix) {
		// The prefix is quoted so that characters such as "(" match literally. Only digits and
		// dots are captured, so for "Storage cost of LR: 3.25" the result is 3.25. A sign or
		// exponent would cut the number short.
		Matcher m = Pattern.compile(Pattern.quote(prefix) + "([0-9.]+)").matcher(out);
		return m.results().mapToDouble(r -> Double.parseDouble(r.group(1))).toArray();
	}

	@Test
	void lrPrintsTheBestCostOverFiftyRuns() throws Exception {
		String out = Run.storageBenchmark("data/sphere.off", "-LR");
		double[] costs = values(out, "Storage cost of LR: ");
		assertEquals(50, costs.length);
		double best = values(out, "Best storage cost of LR over (50 runs): ")[0];
		// The printed best must equal StorageBenchmark.approx of the minimum with 2, so a change
		// to that rounding or to the printing breaks this check.
		assertEquals(StorageBenchmark.approx(java.util.Arrays.stream(costs).min().getAsDouble(), 2), best);
		// The best LR cost must lie in [2, 13).
		assertTrue(best >= 2 && best < 13, out);
	}

	@Test
	void squadPrintsItsMemoryCostOnEachRun() throws Exception {
		String out = Run.storageBenchmark("data/sphere.off", "-SQUAD");
		double[] costs = values(out, "connectivity (");
		// the corner table's 13 rpv first, then one SQUAD cost per run
		assertEquals(51, costs.length);
		// Index 0 is skipped because it is the corner table's value, not a SQUAD run.
		for (int i = 1; i < costs.length; i++)
			assertTrue(costs[i] >= 4 && costs[i] <= 6, "SQUAD cost " + costs[i]);
	}

	@Test
	void cyvizaOtCostIsWithinItsRangeAndHighDegreesGetAdditionalReferences() throws Exception {
		for (String mesh : Run.MESHES) {
			String out = Run.storageBenchmark(mesh, "-CYVIZA-OT");
			assertFalse(out.contains("Error") || out.contains("Exception"), out);
			double rpv = values(out, "connectivity (rpv)=")[0];
			assertTrue(rpv >= 3 && rpv <= 5, mesh + ": " + rpv);
			// Only for the bipyramid must the cost exceed 3. The test name ties this to
			// high-degree vertices receiving additional references.
			if (mesh.contains("bipyramid")) assertTrue(rpv > 3, "A is empty");
		}
	}

	@Test
	void cyvizaRtTotalSizeIsWithinTheBound() throws Exception {
		for (String mesh : Run.MESHES) {
			String out = Run.storageBenchmark(mesh, "-CYVIZA-RT");
			assertFalse(out.contains("Error") || out.contains("Exception"), out);
			double[] sizes = values(out, "Total size (references per vertex): ");
			// The prefix can appear several times, so the last printed total is the one checked.
			double rt = sizes[sizes.length - 1];
			assertTrue(rt >= 2 && rt <= 3.67, mesh + ": " + rt);
			assertTrue(out.contains("Total number of special vertices: "));
		}
	}

	@Test
	void helpAndInputErrors() throws Exception {
		assertTrue(Run.storageBenchmark("-help").contains("Supported options are listed below"));
		assertTrue(Run.storageBenchmark("data/sphere.off").contains("Error: wrong number of input parameters"));
		// The extension check is case-sensitive, so ".Off" is rejected. Option names are also
		// case-sensitive, so "-squad" is not recognized.
		assertTrue(Run.storageBenchmark("data/sphere.Off", "-LR").contains("Error input file (wrong format)"));
		assertTrue(Run.storageBenchmark("data/none.off", "-LR").contains("Error: input file not found: data/none.off"));
		String out = Run.storageBenchmark("data/sphere.off", "-squad");
		assertTrue(out.contains("Error: argument -squad not recognized"), out);
	}
}
