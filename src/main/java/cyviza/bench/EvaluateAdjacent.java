/*
 * Benchmarks the adjacent query of navigation data structures, using the repeat counts, timer
 * fields and statistics helpers inherited from EvaluateTimings. Query pairs are built first as a
 * flat array of 2k vertex indices, with pair i at positions 2i and 2i+1, from seeded generators so
 * that runs are repeatable. runTest validates every answer during a warm-up phase, then times the
 * measured rounds separately and returns the median nanoseconds per query. The static mode flag
 * gates the benchmarks, and verbosity adds progress output and a brute-force adjacency check.
 */
package cyviza.bench;

import Jcg.mesh.arraybased.NavigationInterface;
import Jcg.mesh.arraybased.WingededgeInterface;

import java.util.Random;

import cyviza.CornerTableInterface;

public class EvaluateAdjacent extends EvaluateTimings {

    /**
     * Holds one per-query time for each measured round; its length is fixed from repeat when the
     * class is initialized.
     */
    static double[] timings = new double[repeat];

    /**
     * Activate functionality of the class
     */
    public static boolean mode = false;
    /**
     * Verbosity on/off
     */
    public static boolean verbosity = false;

    /**
     * Returns -1 without running when mode is off; realEdges chooses between pairs that must be
     * adjacent and pairs that must not be.
     */
    public static double runTest(NavigationInterface ds, int k, int seed, boolean realEdges) {
        if (!mode) {
            return -1;
        }
        if (verbosity)
            checkVertexAdjacency(ds);

        int[] edges;
        String msg = "";
        if (realEdges) {
            edges = getRealEdges(ds, k, seed);
            msg = "for real edges";
        } else {
            edges = getNoEdges(ds, k, seed);
            msg = "for non adjacent vertices";
        }
        // Requests a collection so that garbage left from building the pair array is less likely
        // to be collected during timing.
        System.gc();

        System.out.print(ds.name() + "\t");

        // just warming phase
        System.out.print("Running warming phase...");
        // The warm-up rounds also check correctness, throwing Error on any answer that contradicts
        // how the pairs were chosen.
        for (int j = 0; j < repeatWarmingPhase; j++) {
            for (int i = 0; i < k; i++) {
                // ask for a edge
                boolean check = ds.adjacent(edges[2 * i], edges[2 * i + 1]);
                if (realEdges && !check) {
                    throw new Error("Error: the edge belongs to the graph");
                }
                if (!realEdges && check) {
                    throw new Error("Error: the edge do not belong to the graph");
                }
            }
        }
        System.out.print("done");

        // compute averaged timings
        System.out.print("\t\tcomputing adjacent " + msg + " (ns):");
        for (int j = 0; j < repeat; j++) {
            startTime = System.nanoTime();
            for (int i = 0; i < k; i++) {
                // ask for a edge
                ds.adjacent(edges[2 * i], edges[2 * i + 1]);
            }
            endTime = System.nanoTime();

            // Per-query cost of one round: for k=1000 queries taking 50000 ns, the entry is 50.0.
            duration = (endTime - startTime) / (double) k;
            timings[j] = duration;
        }

        // The median is returned because it is less affected than the mean by occasional slow
        // rounds; approx truncates it to two decimals.
        duration = approx(median(timings), 2);
        System.out.println(" " + approx(mean(timings), 2) + " [mean] \t " + approx(median(timings), 2) + " [median]");

        return duration;
    }

    public static double testVertexAdjacency(CornerTableInterface ds, int k, int seed) {

        System.out.print("Corner Table: \t");
        throw new Error("To be completed");
    }

    public static double testVertexAdjacency(NavigationInterface ds, int k, int seed) {
        if (!mode) {
            return -1;
        }

        System.out.print("Array based Winged-edge: \t");

        int[] realEdges = getRealEdges(ds, k, seed);

        // warming phase
        for (int j = 0; j < repeatWarmingPhase; j++) {
            for (int i = 0; i < k; i++) {
                // ask for a real edge
                ds.adjacent(realEdges[2 * i], realEdges[2 * i + 1]);
            }
        }

        startTime = System.nanoTime();
        for (int j = 0; j < repeat; j++) {
            for (int i = 0; i < k; i++) {
                // ask for a real edge
                ds.adjacent(realEdges[2 * i], realEdges[2 * i + 1]);
            }
        }
        endTime = System.nanoTime();

        // Unlike runTest, one timer spans all rounds and the total is divided by both counts:
        // k=1000, repeat=10 and 2,000,000 ns give 200 ns per query, with no answer validation.
        duration = (endTime - startTime) / (double) k / (double) repeat;

        System.out.println("adjacency test (timing per query, ns): " + duration);
        return duration;
    }

    @Deprecated
    public static int[] getRealEdgesOld(WingededgeInterface ds, int k, int seed) {
        if (verbosity)
            System.out.print("computing real " + k + " edges");

        int N = ds.sizeOfVertices();
        int E = 3 * N - 6;

        int[] result = new int[2 * k];
        Random random = new Random(seed);
        int edge = 0;

        int count = 0;
        for (int i = 0; i < k; i++) {
            // Math.abs leaves Integer.MIN_VALUE negative, and the remainder of a negative value
            // can be negative, which the range check below rejects.
            int r = Math.abs(random.nextInt()) % N;
            if (r < 0 || r >= N) {
                throw new Error("Error: wrong vertex index v" + r);
            }
            edge = ds.getEdge(r);
            // just return an edge adjacent to vi (not necessarily the first)
            int u = ds.getSource(edge);
            int w = ds.getTarget(edge);
            // Only vertices whose index is a multiple of 6 keep the source-target order; all
            // others yield the reversed pair.
            int b = r % 6;
            // swap source and target depending on the vertex index
            if (b == 0) {
                result[count] = u;
                result[count + 1] = w;
            } else {
                result[count] = w;
                result[count + 1] = u;
            }
            count = count + 2;
        }

        if (verbosity)
            System.out.println("done ");
        return result;
    }

    public static int[] getRealEdges(NavigationInterface ds, int k, int seed) {
        if (verbosity)
            System.out.print("computing real " + k + " edges...");

        int N = ds.sizeOfVertices();
        int E = 3 * N - 6;

        int[] result = new int[2 * k];
        // The first generator picks the vertex and the second, seeded with twice the seed, picks
        // which neighbor to pair it with, so the same mesh and seed give the same pairs.
        Random random1 = new Random(seed);
        Random random2 = new Random(2 * seed);

        for (int count = 0; count < 2 * k; count = count + 2) {
            // get a random vertex
            int v = Math.abs(random1.nextInt()) % N;
            // get its neighbors
            int[] neighbors = ds.listing(v);
            int degree = neighbors.length;
            // pick radomly one of them
            int r = Math.abs(random2.nextInt()) % degree;
            int u = neighbors[r];
            // Confirms that adjacent agrees with listing in both argument orders before the pair
            // is used for timing.
            if (!ds.adjacent(v, u)) {
                throw new Error("Error: vertices v" + v + ", u" + u + " should be adjacent");
            }
            if (!ds.adjacent(u, v)) {
                throw new Error("Error: vertices v" + v + ", u" + u + " should be adjacent");
            }
            result[count] = v;
            result[count + 1] = u;
        }
        if (verbosity)
            System.out.println("done ");
        return result;
    }

    public static int[] getNoEdges(NavigationInterface ds, int k, int seed) {
        if (verbosity)
            System.out.print("computing pairs of non adjacent vertices" + k + " edges...");

        int N = ds.sizeOfVertices();
        int E = 3 * N - 6;

        int[] result = new int[2 * k];
        Random random1 = new Random(seed);
        Random random2 = new Random(2 * seed);

        int count = 0;
        // Rejection sampling: draws are discarded until k distinct, non-adjacent pairs are found,
        // so the loop ends only if the graph has such pairs; both vertices come from random1.
        while (count < 2 * k) {
            // get two random vertices
            int u = Math.abs(random1.nextInt()) % N;
            int v = Math.abs(random1.nextInt()) % N;
            if (ds.adjacent(v, u) || u == v) {
                continue;
            }
            // Repeats the query with swapped arguments, requiring adjacent to be symmetric for the
            // accepted pair.
            if (ds.adjacent(u, v)) {
                throw new Error("Error: vertices should not be adjacent");
            }
            result[count] = u;
            result[count + 1] = v;
            count = count + 2;
        }
        if (verbosity)
            System.out.println("ok");
        return result;
    }

    public static boolean checkVertexAdjacency(NavigationInterface ds) {
        System.out.println("Checking vertex adjacency - brute force (only for small graphs: n<150000)");
        // The test below costs 1000 times N queries, so larger graphs are skipped and reported as
        // false.
        if (ds.sizeOfVertices() > 150000) {
            System.out.println("The graph is to big to check the correctness of vertex adjacency");
            return false;
        }
        int N = ds.sizeOfVertices();
        int E = 3 * N - 6;

        int edge = 0;
        System.out.print("\tChecking non neighboring vertices...");
        int k = 1000;
        for (int i = 0; i < k; i++) {
            // get a random vertex v
            int v = (int) (Math.random() * N);
            // check adjacency with all other vertices
            int degree = ds.vertexDegree(v); // degree of the vertex
            int count = 0;
            // Counting positive answers over all vertices must reproduce the degree, which catches
            // both missed neighbors and spurious adjacencies.
            for (int j = 0; j < N; j++) {
                if (ds.adjacent(v, j)) {
                    count++;
                }
            }
            if (count != degree) {
                throw new Error("Error: wrong pair of adjacent vertices");
            }
        }
        System.out.println("ok");

        return true;
    }
}
