import gd4j.fastschnyderwoods.FastMinimalSchnyderWood;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import soltatro.mesh.MinMeshLoader;
import soltatro.polyhedron.MinHalfedge;
import soltatro.polyhedron.MinPolyhedron_3;
import soltatro.schnyderwoods.MinPlanarTriSchnyderWood;

import cyviza.CompactHalfedge;
import cyviza.CompactHalfedgeBuilder;
import cyviza.CornerTable;
import cyviza.CornerTableBuilder;
import cyviza.LRBuilder;
import cyviza.SQUAD;
import cyviza.SQUADBuilder;
import cyviza.CyvizaOtBuilder;
import cyviza.CyvizaOtBuilder_old;
import cyviza.Cyviza_ot;

public class StorageBenchmark {

	public static final String ANSI_RESET = "\u001B[0m";
	public static final String ANSI_RED = "\u001B[31m";
	public static final String ANSI_GREEN = "\u001B[32m";
	public static final String ANSI_PURPLE = "\u001B[35m";
	public static final String ANSI_BLUE = "\u001B[34m";

	/**
	 * The storage tester requires two input arguments: the name of an input
	 * file (triangle mesh) and the option of the compact data structure to run.
	 * The input file name should end by .OFF (or .off), otherwise an error
	 * message is printed and the program exits.
	 * 
	 * The storage tester can run four compact mesh representations: CYVIZA-OT,
	 * CYVIZA-RT, SQUAD or LR, which are respectively chosen by providing the
	 * options "-CYVIZA-OT", "-CYVIZA-RT", "-SQUAD" or "-LR".
	 * 
	 * @param args
	 *            the name of the input file and an option to choose the data
	 *            structure. If fewer than two arguments are given, an error
	 *            message and the help message are printed
	 * 
	 * @see #printHelpMessage() where more information are displayed if argument
	 *      <i>-help</i> is provided
	 */
	public static void main(String[] args) {
		System.out.println("---   Evaluating storage performances of compact triangle mesh representations ---");
		System.out.println("Current JVM version - " + System.getProperty("java.version") + "\n");

		// The length test comes first, so the || short-circuit keeps args[0] and args[1] from
		// being read when fewer than two arguments are given.
		if ((args.length < 2) || args[0].equals("-help") || args[1].equals("-help")) {
			System.out.println(ANSI_RED + "Error: wrong number of input parameters (at least 2 parameters required)\n\n" + ANSI_RESET);
			printHelpMessage();
			System.exit(0);
		}

		System.out.println();
		System.out.println("Input file: " + args[0]);
		System.out.print("Checking input file...");
		String filename = args[0];

		// The test is case sensitive, so only the exact suffixes ".OFF" and ".off" pass; ".Off" is
		// rejected.
		if (!(args[0].endsWith(".OFF") || args[0].endsWith(".off"))) {
			System.err.println("Error input file (wrong format)");
			System.out.println("One input file required: triangle mesh in binary OFF format");
			System.exit(0);
		}
		Path path = Paths.get(args[0]);
		// Files.notExists is false when existence cannot be determined, so only a file known to be
		// absent is rejected here.
		if (Files.notExists(path)) {
			System.out.println("Error: input file not found: " + args[0]);
			System.exit(0);
		}
		System.out.println("ok");

		// Options must match exactly, including case; "-squad" falls through to the final else.
		if (args[1].equals("-CYVIZA-OT")) {
			buildCYVIZA_OT(filename);
		} else if (args[1].equals("-CYVIZA-RT")) {
			MinPolyhedron_3 mesh = MinMeshLoader.getPlanarMesh(filename);
			// Math.random() is in [0,1), so rootEdge is in [0, halfedges/2). For example, 1200
			// halfedges give 0 to 599. The printed "seed" is this edge index, and the root passed
			// on is its opposite.
			int rootEdge = (int) (Math.random() * mesh.sizeOfHalfedges() / 2);
			System.out.println("Random seed: " + rootEdge);
			MinPlanarTriSchnyderWood sw = new MinPlanarTriSchnyderWood(mesh, ((MinHalfedge) mesh.halfedges.get(rootEdge)).getOpposite());
			// The traversal runs before the indices are reset and before the builder receives the
			// wood.
			sw.performTraversal();
			
	        mesh.resetMeshIndices();
			System.out.println("\n ---- Evaluating storage for CYVIZA-RT with vertex re-ordering (worst case upper bound: 3.67 rpv) ----");
			CyvizaOtBuilder_old builder = new CyvizaOtBuilder_old(sw);
			builder.buildFromPolyhedron();
			// The static call receives the same wood the builder was built from.
			CyvizaOtBuilder_old.computeAdditionalReferences2n(sw);
		} else if (args[1].equals("-SQUAD")) {
			/*
			 * Runs the test several times with different random seeds
			 */
			int repeat = 50;
			buildSQUAD(filename, repeat);
		} else if (args[1].equals("-LR")) {
			int repeat = 50;
			computeLRStorageCost(filename, repeat);
		} else {
			System.out.println("Input parameter: " + args[1]);
			System.out.println(ANSI_RED + "Error: argument " + args[1] + " not recognized" + ANSI_RESET);
			System.out.println(ANSI_GREEN + "Second argument should be the name of the data structure to test" + ANSI_RESET);
			System.out.println(ANSI_RESET + "Use option -help for more details");
			System.exit(0);
		}
	}
	
	
	/**
	 * Build a Cyviza_OT compact data structure.
	 * Compute and display basic statistics such as the storage cost
	 *
	 * @param filename the input mesh file (OFF format)
	 */
	public static void buildCYVIZA_OT(String filename){
		System.out.println("----------------------------------------");
		System.out.println("----- Evaluating storage for CYVIZA-OT -----");
		System.out.println("----------------------------------------");
		CompactHalfedge he = CompactHalfedgeBuilder.createMeshEfficiently(filename, true);
		// The seed is in [0, halfedges), and the root handed to the wood is the opposite of the
		// seed's next halfedge.
		int seed = (int) (Math.random() * he.sizeOfHalfedges());
		FastMinimalSchnyderWood mfsw = new FastMinimalSchnyderWood(he, he.getOpposite(he.getNext(seed)), 1);
		mfsw.performTraversal();
		System.out.println("Initial seed: " + seed);
		CyvizaOtBuilder builder = new CyvizaOtBuilder(mfsw);
		Cyviza_ot cyviza_ot = builder.buildFromPolyhedron(he.coordF);
		System.out.println(ANSI_GREEN + cyviza_ot.getMemoryCost() + ANSI_RESET);
	}
	
	
	public static void buildSQUAD(String filename, int repeat){
		System.out.println("----------------------------------------");
		System.out.println("----- Evaluating storage for SQUAD -----");
		System.out.println("----------------------------------------");
		// The corner table is built once and reused by all runs, so only the seed differs between
		// runs.
		CornerTable ds = CornerTableBuilder.createMeshEfficiently(filename, true);
		for (int i = 0; i < repeat; i++) {
			// A triangle has three corners, so the seed is in [0, 3*faces). For example, 100 faces
			// give 0 to 299.
			int seed = (int) (Math.random() * 3 * ds.sizeOfFaces());
			System.out.println("-----------------------------------------");
			System.out.println("---- SQUAD storage: running test " + i + "\t seed: " + seed);
			System.out.println("-----------------------------------------");

			SQUADBuilder sqBuilder = new SQUADBuilder(ds, ds.coordF, seed, true);
			sqBuilder.debug = SQUADBuilder.OFF;
			SQUAD squad = sqBuilder.build(ds, ds.coordF);
			System.out.println(ANSI_GREEN + squad.getMemoryCost() + ANSI_RESET);
		}
	}
	
	/**
	 * This function run the storage test of the LR data structure
	 *
	 * @param filename the input mesh file (OFF format)
	 * @param repeat the number of runs with different random seeds
	 */
	public static void computeLRStorageCost(String filename, int repeat){
		System.out.println("----------------------------------------");
		System.out.println("----- Evaluating storage for LR -----");	
		System.out.println("----------------------------------------");
	
		CompactHalfedge che = CompactHalfedgeBuilder.createMeshEfficiently(filename, true);
		// Starting at Double.MAX_VALUE lets the first run's cost replace it. With repeat 0 the
		// loop never runs, and approx(Double.MAX_VALUE, 2) prints 21474836.47 because the int cast
		// saturates.
		double rpv = Double.MAX_VALUE;
		for (int i = 0; i < repeat; i++) {
			int seed = (int) (Math.random() * che.sizeOfHalfedges());
			System.out.println("---------------------------------------------------------");
			System.out.println("---- LR storage: running test " + i + "\t seed: " + seed);
			System.out.println("---------------------------------------------------------");
			// Only the smallest cost over all runs is kept.
			rpv = Math.min(rpv, LRBuilder.createLRFromHalfedge(che, seed));	
		}
		System.out.println("----------------------------------------");
		System.out.println(ANSI_GREEN + "Best storage cost of LR over (" + repeat + " runs): " + approx(rpv,2) + " rpv" + ANSI_RESET);		
	}
	

	/*
	 * Print short user's manual
	 */	
	static public void printHelpMessage(){
		System.out.println("Welcome to CYVIZA compact data structure for triangle meshes\n");
		System.out.println("This program run storage benchmarks of Mesh Data Structures");
		System.out.println("Input files must be in OFF format: only closed triangle meshes of genus 0 are accepted");
		System.out.println("Two arguments are required to run the tests:");
		System.out.println("\targument 1: an input file storing a triangle mesh (OFF format)");
		System.out.println("\targument 2: name of the data structure to test\n");
		System.out.println("Supported options are listed below");
		System.out.println("\t-CYVIZA-OT\t [O(1) time navigation, between 3 and 5 rpv]");
		System.out.println("\t-CYVIZA-RT\t [O(1) time navigation, between 2 and 3.67 rpv]");
		System.out.println("\t-SQUAD\t\t [SQUAD data structure, between 4 and 6 rpv]");
		System.out.println("\t-LR\t\t [LR data structure, between 4 and 13 rpv]");

		System.out.println("\nUsage examples:");
		System.out.println(" \t java -server -Xmx8G -jar StorageBenchmark.jar"
				+ " sphere.off -SQUAD" );
	}

	static public double approx(double x, int prec){
		// Truncates toward zero, not rounds: approx(3.678, 2) = 3.67 and approx(-3.678, 2) =
		// -3.67. Results hold only while |x*10^prec| fits in an int; past that, the cast clamps to
		// Integer.MAX_VALUE.
		double p = (int) Math.pow(10,prec);
		return (int) (x*p)/p;
	}
	
	/**
	 * Print quartiles and percentile values from computed averages to display
	 * relevant values
	 * 
	 * @param values
	 *            an array of double storing the values to print
	 */	
	public static void percentile(double[] values) {
		// Sorts the caller's array in place. An empty array throws ArrayIndexOutOfBoundsException
		// at values[0].
		Arrays.sort(values);

		double min = approx(values[0], 4);
		double max = approx(values[values.length - 1], 4);
		// The indices are floor(n*0.25) and floor(n*0.75). For n=10 they are 2 and 7, and for n=1
		// both are 0, so they stay below n whenever n>=1.
		double p25 = approx(values[(int) (values.length * 0.25)], 4);
		double p75 = approx(values[(int) (values.length * 0.75)], 4);

		System.out.println("min\t25prec\t75perc\tmax");
		System.out.println(min + "\t" + p25 + "\t" + p75 + "\t" + max);

		// Prints the midpoint and half-range. For min 2 and max 4 this gives "3.0 0 1.0", and the
		// next line does the same for p25 and p75.
		System.out.println("\t" + approx((max + min) / 2, 3) + " 0 " + approx((max - min) / 2, 3));
		System.out.println("\t" + approx((p75 + p25) / 2, 3) + " 0 " + approx((p75 - p25) / 2, 3));
	}
}
