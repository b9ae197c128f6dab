/*
 * Measures how long each mesh representation takes to compute vertex degrees, with one overload
 * per concrete structure or interface. Each method returns -1 without printing while the static
 * mode flag is false. Otherwise it runs untimed warm-up sweeps over all vertices, then timed
 * sweeps, and prints nanoseconds per vertexDegree call. The concrete-type overloads time all
 * repeat sweeps as one block and report the average. The interface-based Generic methods time each
 * sweep separately into the shared timings array and print its mean and median. Timing values live
 * in inherited static fields such as startTime, endTime and duration, so concurrent calls would
 * overwrite each other's values.
 */
package cyviza.bench;

import Jcg.mesh.arraybased.ArrayBasedHalfedge;
import Jcg.mesh.arraybased.ArrayBasedWingededge;
import Jcg.mesh.arraybased.HalfedgeInterface;
import Jcg.mesh.arraybased.WingededgeInterface;

import cyviza.CompactHalfedge;
import cyviza.CompactTriangleMesh_5n;
import cyviza.CompactTriangleMesh_6n;
import cyviza.CornerTable;
import cyviza.CornerTableInterface;
import cyviza.SOT;
import cyviza.Cyviza_os;
import cyviza.Cyviza_ot;
import cyviza.Cyviza_rs;

public class EvaluateDegree extends EvaluateTimings {

	/**
	 * One slot per timed sweep, filled by the Generic methods; its length is taken from repeat
	 * when the class initializes, and each run writes every slot, so no samples from a previous
	 * structure survive.
	 */
	static double[] timings = new double[repeat];	
	/**
	 * Off by default: every test returns -1 immediately until a caller sets this to true.
	 */
	public static boolean mode = false;
		
	/**
	 * Averages the whole timed block over vertices and sweeps: for example 1000 vertices, repeat
	 * 10 and 2,000,000 ns elapsed give 2,000,000 / 1000 / 10 = 200 ns per call.
	 */
	public static double testVertexDegree(CornerTable ds) {
		if(!mode) return -1;
		System.out.print("Corner Table: \t");
		
		// Warm-up sweeps are untimed and their results discarded, so the measured sweeps run after
		// the JVM has had the chance to compile vertexDegree.
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		startTime = System.nanoTime();
		
		// sizeOfVertices() is re-evaluated in the loop condition inside the timed region, so its
		// cost is included in the measurement.
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		endTime = System.nanoTime();
		
		// With zero vertices the division by 0.0 yields Infinity or NaN instead of throwing.
		duration = ((double)(endTime - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		System.out.println("vertex degree (ns): " + duration);
		return duration;
	}

	public static double testVertexDegree(SOT ds) {
		if(!mode) return -1;
		System.out.print("SOT: \t");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		endTime = System.nanoTime();
		
		duration = ((double)(endTime - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		System.out.println("vertex degree (ns): " + duration);
		return duration;
	}
	
	public static double testVertexDegree(ArrayBasedHalfedge ds) {
		if(!mode) return -1;
		System.out.print("Array based Half-edge DS: \t");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		endTime = System.nanoTime();
		
		duration = ((double)(endTime - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		System.out.println("vertex degree (ns): " + duration);
		return duration;
	}
	
	/**
	 * The label comes from ds.name() rather than a fixed string, so different CompactHalfedge
	 * variants print distinct headers.
	 */
	public static double testVertexDegree(CompactHalfedge ds) {
		if(!mode) return -1;
		System.out.print(ds.name() + ": \t");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		endTime = System.nanoTime();
		
		duration = ((double)(endTime - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		System.out.println("vertex degree (ns): " + duration);
		return duration;
	}
		
	/**
	 * Times each sweep separately so that mean and median can be reported; the returned value is
	 * the last sweep's per-vertex time, not the printed mean or median.
	 */
	public static double testVertexDegreeGeneric(HalfedgeInterface ds) {
		if(!mode) return -1;
		System.out.print(ds.name() + "\t");
		System.out.print("Running warming phase...");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		System.out.print("done");
		System.out.print("\t\tcomputing degree (ns):");
		
		// Each pass j writes timings[j], so after the loop all repeat slots hold this run's
		// values; a pass of 500,000 ns over 1000 vertices stores 500 ns.
		for( int j = 0; j < repeat; ++j ){
			startTime = System.nanoTime();		
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
			endTime = System.nanoTime();	
			duration = ((double)(endTime - startTime) / (double)(ds.sizeOfVertices()));
			timings[j] = duration;
		}
		
		// mean and median read the whole shared array, which is why every slot must have been
		// written in the loop above.
		System.out.println(" " + approx(mean(timings), 2) + " [mean] \t " + approx(median(timings), 2) + " [median]" );
		
		
		
		
		return duration;
	}
			
	public static double testVertexDegree(CompactTriangleMesh_6n ds) {
		if(!mode) return -1;
		System.out.print("Compact triangle 6n: \t");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		endTime = System.nanoTime();		
		
		duration = ((double)(endTime - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		
		System.out.println("vertex degree (ns): " + duration);
		
		return duration;
	}

	/**
	 * Times vertexDegree and vertexDegreeCCW in separate blocks and prints both plus their
	 * average, but returns only the clockwise figure.
	 */
	public static double testVertexDegree(Cyviza_ot ds) { // call methods in both directions (cw and ccw)
		if(!mode) return -1;
		System.out.print("AdaptiveCDS5n: \t");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )
	                ds.vertexDegree(i);
		
	    // Requests a collection before each timed block so garbage from the previous phase is less
	    // likely to be collected during measurement; System.gc() is only a hint to the JVM.
	    System.gc();
	    
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		endTime = System.nanoTime();		
		
		duration = ((double)(endTime - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		
		System.gc();
		
		startTime = System.nanoTime();
		
		// The CCW block has no warm-up of its own and runs directly after the CW block.
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegreeCCW(i);	
		
		// Stored in endTimeCCW while startTime is reused from just above, so the CW end time in
		// endTime stays intact.
		endTimeCCW = System.nanoTime();		
		
		durationCCW = ((double)(endTimeCCW - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		
		// Average example: CW 120 ns and CCW 80 ns print an average of 100 ns.
		System.out.println("degree (CW): " + duration +"\t"+ " degree (CCW): "+durationCCW+"\t average: "+ ((duration+durationCCW)/2));
		
		return duration;
	}
	
	/**
	 * Same CW-then-CCW protocol as the Cyviza_ot overload, under its own label; the returned value
	 * is again the CW average.
	 */
	public static double testVertexDegree(Cyviza_os ds) {
		if(!mode) return -1;
		System.out.print("Compact triangle DS (3n): \t");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )
	                ds.vertexDegree(i);	
		
		System.gc();
		
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		endTime = System.nanoTime();		
		
		duration = ((double)(endTime - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		
		System.gc();
		
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegreeCCW(i);	
		
		endTimeCCW = System.nanoTime();		
		
		durationCCW = ((double)(endTimeCCW - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		
		System.out.println("vertex degree - \t (CW): " + duration +"\t"+ " (CCW): "+durationCCW+"\t average: "+ ((duration+durationCCW)/2));
		
		return duration;
	}
	
	/**
	 * Same CW-then-CCW protocol again, returning only the CW average.
	 */
	public static double testVertexDegree(Cyviza_rs ds) {
		if(!mode) return -1;
		System.out.print("Compact triangle DS (2n): \t");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )
	                ds.vertexDegree(i);	
		
		System.gc();
		
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		endTime = System.nanoTime();		
		
		duration = ((double)(endTime - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		
		System.gc();
		
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegreeCCW(i);	
		
		endTimeCCW = System.nanoTime();		
		
		durationCCW = ((double)(endTimeCCW - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		
		System.out.println("vertex degree - (CW): " + duration +"\t"+ " (CCW): "+durationCCW+"\t average: "+ ((duration+durationCCW)/2));
		
		return duration;
	}
	
	/**
	 * Like the CompactHalfedge overload, labels its output with ds.name() and times only
	 * vertexDegree.
	 */
	public static double testVertexDegree(CompactTriangleMesh_5n ds) {
		if(!mode) return -1;
		System.out.print(ds.name() + "\t");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		endTime = System.nanoTime();		
		
		duration = ((double)(endTime - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		
		System.out.println("vertex degree (ns): " + duration);
		
		return duration;
	}

	/**
	 * Times only the clockwise vertexDegree per sweep; testVertexDegreeCCWGeneric is its
	 * counterpart, and both write the same timings array, so a second call overwrites the first
	 * call's samples.
	 */
	public static double testVertexDegreeCWGeneric(WingededgeInterface ds) {
		if(!mode) return -1;

		System.out.print(ds.name() + "\t");	
		System.out.print("Running warming phase...");
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		System.out.print("done");
		
		System.out.print("\t\tcomputing degree CW (ns):");
		
		for( int j = 0; j < repeat; ++j ){
			startTime = System.nanoTime();		
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
			endTime = System.nanoTime();	
			duration = ((double)(endTime - startTime) / (double)(ds.sizeOfVertices()));
			timings[j] = duration;
		}
		
		System.out.println(" " + approx(mean(timings), 2) + " [mean] \t " + approx(median(timings), 2) + " [median]" );
		
		
		
		
		return duration;
	}
	
	/**
	 * The warm-up calls vertexDegreeCCW itself, so the method being timed is the one that was
	 * warmed up.
	 */
	public static double testVertexDegreeCCWGeneric(WingededgeInterface ds) {
		if(!mode) return -1;

		System.out.print(ds.name() + "\t");	
		System.out.print("Running warming phase...");
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegreeCCW(i);	
		System.out.print("done");
		
		System.out.print("\t\tcomputing degree CCW (ns):");
		
		for( int j = 0; j < repeat; ++j ){
			startTime = System.nanoTime();		
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegreeCCW(i);	
			endTime = System.nanoTime();	
			duration = ((double)(endTime - startTime) / (double)(ds.sizeOfVertices()));
			timings[j] = duration;
		}
		
		System.out.println(" " + approx(mean(timings), 2) + " [mean] \t " + approx(median(timings), 2) + " [median]" );
		return duration;
	}
		
	/**
	 * Corner-table version of the per-sweep protocol; like the other Generic methods it returns
	 * the last sweep's time while printing mean and median.
	 */
	public static double testVertexDegreeGeneric(CornerTableInterface ds) {
		if(!mode) return -1;

		System.out.print(ds.name() + "\t");	
		System.out.print("Running warming phase...");
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		System.out.print("done");
		
		System.out.print("\t\tcomputing degree (ns):");
		
		for( int j = 0; j < repeat; ++j ){
			startTime = System.nanoTime();		
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
			endTime = System.nanoTime();	
			duration = ((double)(endTime - startTime) / (double)(ds.sizeOfVertices()));
			timings[j] = duration;
		}
		
		System.out.println(" " + approx(mean(timings), 2) + " [mean] \t " + approx(median(timings), 2) + " [median]" );;
		return duration;
	}

	/**
	 * Averages one timed block over vertices and sweeps, like the other concrete overloads.
	 */
	public static double testVertexDegree(ArrayBasedWingededge ds) {
		if(!mode) return -1;
		System.out.print("Array based Winged-edge: \t");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		startTime = System.nanoTime();
		
		for( int j = 0; j < repeat; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.vertexDegree(i);	
		
		endTime = System.nanoTime();
		duration = ((double)(endTime - startTime) / (double)ds.sizeOfVertices() / (double)repeat) ;
		System.out.println("vertex degree (ns): " + duration);
		return duration;	
	}
}
