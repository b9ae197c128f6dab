/*
 * Checks that compact mesh data structures report consistent combinatorics and vertex normals,
 * printing progress to standard output. The degree and neighbor-list tests compare sums against
 * 2(3n-6), which assumes a closed, sphere-like triangulation. The degree test returns false after
 * dumping per-vertex counts. The adjacency, listing and normal checks throw Error on the first
 * mismatch. Normals are compared vertex by vertex, so both structures must number vertices the
 * same way, and approx truncates values both for printing and for the tolerance test.
 */
package cyviza.bench;

import Jcg.mesh.arraybased.NavigationInterface;
import Jcg.mesh.arraybased.WingededgeInterface;

import cyviza.CompactTriangleMesh;

public class CheckCorrectness {

    public static boolean checkVertexDegree(NavigationInterface ds) {

        System.out.println("Checking (combinatorial) correctness of compact data structures");
        System.out.print("- Test 1: computing vertex degree sequence...");

        // compute min/max vertex degree
        int min = Integer.MAX_VALUE;
        int max = 0;
        int d6 = 0;

        int n = ds.sizeOfVertices();
        // Expected edge count for a closed triangulation of the sphere, by Euler's formula; for
        // n=12 (an icosahedron) this gives 30 edges, so the degrees must sum to 60.
        int e = 3 * n - 6;
        int[] degrees = new int[n];
        int sum = 0;
        for (int i = 0; i < n; i++) {
            degrees[i] = ds.vertexDegree(i);
            min = Math.min(min, degrees[i]);
            max = Math.max(max, degrees[i]);
            sum = sum + ds.vertexDegree(i);
            if (degrees[i] == 6)
                d6++;
        }
        // Every edge adds to the degree of both its endpoints, so the degree sum must equal twice
        // the edge count.
        if (sum != 2 * e) {
            System.out.println("error");
            // print the degree of every vertex
            for (int i = 0; i < n; i++) {
                System.out.println("v" + i + ": " + degrees[i]);
            }
            return false;
        } else {
            System.out.println("ok" + "\n\t min degree=" + min + "\n\t max degree=" + max);
            System.out.println("\t #degree 6 vertices=" + d6);
        }

        // Reused to count how often each vertex appears in other vertices' neighbor lists; in a
        // consistent structure that count equals the vertex's own degree.
        degrees = new int[n];
        System.out.print("- Test 2: checking neighbor lists...");

        for (int i = 0; i < n; i++) {
            int[] neighbors = ds.listing(i);
            for (int u : neighbors) {
                degrees[u]++;
            }
        }
        sum = 0;
        for (int i = 0; i < n; i++) {
            sum += degrees[i];
            // Counts outside the degree range found in test 1 are only reported; pass or fail is
            // decided by the total below.
            if (degrees[i] > max || degrees[i] < min) {
                System.out.println("Error: vertex v" + i + " appears " + degrees[i] + " times as neighbor");
            }
        }
        if (sum != 2 * e) {
            System.out.println("error");
            // print how many times every vertex appears as neighbor
            for (int i = 0; i < n; i++) {
                System.out.println("v" + i + ": " + degrees[i]);
            }
            return false;

        } else {
            System.out.println("ok");
        }

        return true;
    }

    /**
     * Throws Error on the first failing query instead of returning false; the second phase costs
     * 1000 times N adjacency queries, hence the size warning.
     */
    public static boolean checkAdjacent(WingededgeInterface ds) {

        System.out.print("Checking vertex adjacency... (only for small graphs: n<100000)");
        int N = ds.sizeOfVertices();
        int E = 3 * N - 6;
        int edge = 0;
        for (int i = 0; i < ds.sizeOfVertices(); i++) {
            // For each vertex index, the endpoints of the edge stored for it must be reported
            // adjacent in both argument orders.
            edge = ds.getEdge(i);
            int u = ds.getSource(edge);
            int w = ds.getTarget(edge);
            if (!ds.adjacent(u, w)) {
                throw new Error("Error: wrong result");
            }
            if (!ds.adjacent(w, u)) {
                throw new Error("Error: wrong result");
            }
        }
        System.out.println("ok");

        System.out.print("Checking non neighboring vertices...");
        int k = 1000;
        for (int i = 0; i < k; i++) {
            // get a random vertex v
            int v = (int) (Math.random() * N);
            // check adjacency with all other vertices
            int degree = ds.vertexDegree(v); // degree of the vertex
            int count = 0;
            // Scans every vertex j, so the number of positive answers must equal the degree of v
            // exactly; a missed neighbor or a false positive both break the equality.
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

    public static void checkVertexNormals(CompactTriangleMesh ds1, CompactTriangleMesh ds2) {
        System.out.println("Checking vertex normals");
        // Rejected up front because the comparison below pairs vertices by index.
        if (ds1.name().equals("CDS2n") || ds2.name().equals("CDS2n")) {
            throw new Error("Warning: the data structure CDS2n has a different vertex ordering (no comparison possible)");
        }
        System.out.println("Comparing data structures: " + ds1.name() + " and " + ds2.name());
        int n = ds1.sizeOfVertices();
        int N = 20;
        System.out.println("Printing vertex normals for the first " + N + " vertices");
        for (int i = 0; i < Math.min(n, N); i++) {
            float[] normal1 = ds1.getNormalFloat(i);
            float[] normal2 = ds2.getNormalFloat(i);
            System.out.print("v" + i);
            System.out.print("\t (" + approx(normal1[0], 4) + ", " + approx(normal1[1], 4) + ", " + approx(normal1[2], 4) + ") \t");
            System.out.println("-\t (" + approx(normal2[0], 4) + ", " + approx(normal2[1], 4) + ", " + approx(normal2[2], 4) + ")");
        }

        for (int i = 0; i < ds1.sizeOfVertices(); i++) {
            float[] normal1 = ds1.getNormalFloat(i);
            float[] normal2 = ds2.getNormalFloat(i);
            // Only the x and y components are compared, each difference truncated to five decimals
            // and allowed up to 1e-4.
            if (approx(Math.abs(normal1[0] - normal2[0]), 5) > 1E-4 || approx(Math.abs(normal1[1] - normal2[1]), 5) > 1E-4)
                throw new Error("Error: wrong vertex normal at vertex v" + i);
        }
        System.out.println("Vertex normal computation... ok (" + n + " vertex normals computed)");
    }

    /**
     * Prints each vertex's neighbor list and throws Error if its length differs from the reported
     * degree, if it contains v itself, or if an index falls outside [0, N).
     */
    public static boolean checkListing(NavigationInterface ds) {
        System.out.println("Checking 'listing' operator");
        int N = ds.sizeOfVertices();
        for (int v = 0; v < N; v++) {
            System.out.print("v" + v + "\t");
            int[] neighbors = ds.listing(v);
            if (neighbors.length != ds.vertexDegree(v)) {
                throw new Error("Error: wrong number of neighbors... the degree of v is " + ds.vertexDegree(v));
            }
            for (int u : neighbors) {
                if (u == v) {
                    throw new Error("Error: loop edge");
                }
                if (u < 0 || u >= N) {
                    throw new Error("Error: wrong vertex index");
                }
                System.out.print(" " + u);
            }
            System.out.println();
        }
        return true;
    }

    /**
     * Truncates toward zero to prec decimals rather than rounding: approx(3.14159, 2) gives
     * 314.159 -> 314 -> 3.14, and approx(-1.239, 2) gives -1.23.
     */
    public static double approx(double x, int prec) {
        double p = (int) Math.pow(10, prec);
        return (int) (x * p) / p;
    }
}
