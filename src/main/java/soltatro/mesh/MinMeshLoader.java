/*
 * Parses an OFF file line by line into a MinPolyhedron_3. Coordinates go into one float array, and
 * each vertex and halfedge is indexed by its position. Opposite halfedges are paired while faces
 * arrive, through a hash map keyed by the two endpoints of an edge. A read failure becomes an
 * Error.
 */
package soltatro.mesh;

import Jcg.geometry.Point_;
import Jcg.io.IO;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import soltatro.polyhedron.MinHalfedge;
import soltatro.polyhedron.MinPolyhedron_3;
import soltatro.polyhedron.MinVertex;

/**
 * Reads closed triangle meshes from OFF files into MinPolyhedron_3.
 */
public class MinMeshLoader {

	/**
	 * Reads a closed triangle mesh (OFF format): halfedge j of a face runs from its j-th vertex to
	 * the next one, and MinHashMapEdges pairs opposite halfedges.
	 */
	public static MinPolyhedron_3<Point_> getPlanarMesh(String filename) {
		System.out.print("Reading mesh " + filename + "...");
		MinPolyhedron_3<Point_> mesh = new MinPolyhedron_3<Point_>();
		try (BufferedReader reader = new BufferedReader(new FileReader(filename))) {
			// The first line is skipped without being checked.
			reader.readLine(); // OFF
			String[] w = IO.wordsFromString(reader.readLine());
			// Only the vertex and face counts are used; the third number is ignored.
			int n = Integer.parseInt(w[0]), f = Integer.parseInt(w[1]);
			mesh.coordF = new float[3 * n];
			for (int i = 0; i < n; i++) {
				w = IO.wordsFromString(reader.readLine());
				// Blank and '#' lines do not consume a vertex index: i-- repeats it.
				if (w.length == 0 || w[0].charAt(0) == '#') { i--; continue; }
				for (int j = 0; j < 3; j++)
					mesh.coordF[3 * i + j] = Float.parseFloat(w[j]);
				MinVertex<Point_> v = new MinVertex<Point_>();
				v.index = i;
				mesh.vertices.add(v);
			}
			MinHashMapEdges map = new MinHashMapEdges(3 * f);
			for (int i = 0; i < f; i++) {
				w = IO.wordsFromString(reader.readLine());
				if (w.length < 2 || w[0].charAt(0) == '#') { i--; continue; }
				// The face's leading count w[0] is not read, so only the first three indices are
				// used.
				int[] face = {Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])};
				for (int j = 0; j < 3; j++) {
					MinHalfedge<Point_> h = new MinHalfedge<Point_>();
					h.index = 3 * i + j;
					// Halfedge 3i+j points to face[j+1], so it runs from face[j] to face[j+1]. For
					// face (4, 7, 2), halfedge 3i ends at 7. Each vertex keeps the last halfedge
					// that points to it.
					h.vertex = mesh.vertices.get(face[(j + 1) % 3]);
					h.vertex.halfedge = h;
					mesh.halfedges.add(h);
				}
				for (int j = 0; j < 3; j++) {
					MinHalfedge<Point_> h = mesh.halfedges.get(3 * i + j);
					h.next = mesh.halfedges.get(3 * i + (j + 1) % 3);
					// put returns the halfedge stored earlier for the same unordered pair
					// (put(4,9,7) then put(9,4,8) gives 7). Each edge is therefore linked both
					// ways when its second halfedge arrives.
					int other = map.put(face[j], face[(j + 1) % 3], h.index);
					if (other != -1) {
						h.opposite = mesh.halfedges.get(other);
						h.opposite.opposite = h;
					}
				}
			}
		} catch (IOException e) {
			throw new Error("Error: cannot read " + filename + ": " + e.getMessage());
		}
		System.out.println("done (" + mesh.sizeOfVertices() + " vertices, " + mesh.sizeOfHalfedges() + " halfedges)");
		return mesh;
	}
}
