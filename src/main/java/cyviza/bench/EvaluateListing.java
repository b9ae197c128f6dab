/*
 * Measures the per-vertex cost of listing(i) for half-edge, winged-edge and corner-table
 * interfaces. Each runTest overload returns -1 while mode is false. Otherwise it runs untimed
 * warm-up sweeps, times each of repeat sweeps separately into the shared timings array, and prints
 * the mean and median.
 */
package cyviza.bench;

import Jcg.mesh.arraybased.HalfedgeInterface;
import Jcg.mesh.arraybased.WingededgeInterface;

import cyviza.CornerTableInterface;

public class EvaluateListing extends EvaluateTimings {

	/**
	 * Shared by all three overloads and fully overwritten on each run, since each pass writes its
	 * own slot j.
	 */
	static double[] timings = new double[repeat];	
	/**
	 * Must be set true by a caller before any test does work.
	 */
	public static boolean mode = false;

	public static double runTest(HalfedgeInterface ds) {
		if(!mode) return -1;
		System.out.print(ds.name() + "\t");
		System.out.print("Running warming phase...");
		
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.listing(i);	
		
		System.out.print("done");
		System.out.print("\t\tcomputing listing (ns):");
		
		// The per-pass value is nanoseconds per listing call: a 3,000,000 ns pass over 1500
		// vertices stores 2000 ns.
		for( int j = 0; j < repeat; ++j ){
			startTime = System.nanoTime();		
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.listing(i);	
			endTime = System.nanoTime();	
			duration = ((double)(endTime - startTime) / (double)(ds.sizeOfVertices()));
			timings[j] = duration;
		}
		// Each overload returns the median, truncated to 2 places.
		duration=approx(median(timings), 2);
		System.out.println(" " + approx(mean(timings), 2) + " [mean] \t " + approx(median(timings), 2) + " [median]" );
		
		
		
		
		return duration;
	}

	/**
	 * Same protocol as the half-edge overload, so the three structures are measured the same way.
	 */
	public static double runTest(WingededgeInterface ds) {
		if(!mode) return -1;
		System.out.print(ds.name() + "\t");	
		System.out.print("Running warming phase...");
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.listing(i);	
		System.out.print("done");
		
		System.out.print("\t\tcomputing listing (ns):");
		
		for( int j = 0; j < repeat; ++j ){
			startTime = System.nanoTime();		
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.listing(i);	
			endTime = System.nanoTime();	
			duration = ((double)(endTime - startTime) / (double)(ds.sizeOfVertices()));
			timings[j] = duration;
		}
		duration=approx(median(timings), 2);
		System.out.println(" " + approx(mean(timings), 2) + " [mean] \t " + approx(median(timings), 2) + " [median]" );
		
		
		
		
		return duration;
	}
	
	/**
	 * Same warm-up, per-pass timing and median return as the other two overloads.
	 */
	public static double runTest(CornerTableInterface ds) {
		if(!mode) return -1;
		System.out.print(ds.name() + "\t");
		System.out.print("Running warming phase...");
		for( int j = 0; j < repeatWarmingPhase; ++j )
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.listing(i);	
		
		System.out.print("done");
		System.out.print("\t\tcomputing listing (ns):");
						
		for( int j = 0; j < repeat; ++j ){
			startTime = System.nanoTime();		
			for( int i = 0; i < ds.sizeOfVertices(); ++i )	
				ds.listing(i);	
			endTime = System.nanoTime();	
			duration = ((double)(endTime - startTime) / (double)(ds.sizeOfVertices()));
			timings[j] = duration;
		}
		duration=approx(median(timings), 2);
		System.out.println(" " + approx(mean(timings), 2) + " [mean] \t " + approx(median(timings), 2) + " [median]" );
			
		return duration;
	}	
}
