package Jcg.mesh;

import Jcg.geometry.Point_3;
import Jcg.io.IO;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.HalfedgePair;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Jcg library's mesh loader (Jcg is served by no registry): reads an OFF file
 * into a Polyhedron_3, pairing opposite halfedges by their end vertices.
 */
public class MeshLoader {

	public static Polyhedron_3<Point_3> getSurfaceMesh(String filename) {
		Polyhedron_3<Point_3> mesh = new Polyhedron_3<Point_3>();
		HashMap<HalfedgePair, Halfedge<Point_3>> waiting = new HashMap<HalfedgePair, Halfedge<Point_3>>();
		try (BufferedReader reader = new BufferedReader(new FileReader(filename))) {
			List<String[]> lines = new ArrayList<String[]>();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] w = IO.wordsFromString(line);
				if (w.length > 0 && w[0].charAt(0) != '#') lines.add(w);
			}
			int n = Integer.parseInt(lines.get(1)[0]), f = Integer.parseInt(lines.get(1)[1]);
			for (int i = 0; i < n; i++) {
				String[] w = lines.get(2 + i);
				Vertex<Point_3> v = new Vertex<Point_3>(new Point_3(Double.parseDouble(w[0]), Double.parseDouble(w[1]), Double.parseDouble(w[2])));
				v.index = i;
				mesh.vertices.add(v);
			}
			for (int i = 0; i < f; i++) {
				String[] w = lines.get(2 + n + i);
				int d = Integer.parseInt(w[0]);
				Face<Point_3> face = new Face<Point_3>();
				face.index = i;
				Halfedge<Point_3>[] cycle = new Halfedge[d];
				for (int j = 0; j < d; j++) {
					cycle[j] = new Halfedge<Point_3>();
					cycle[j].index = mesh.halfedges.size();
					cycle[j].face = face;
					cycle[j].vertex = mesh.vertices.get(Integer.parseInt(w[1 + (j + 1) % d]));
					mesh.halfedges.add(cycle[j]);
					// halfedge j runs from the j-th vertex of the face to the next one
					HalfedgePair key = new HalfedgePair(Integer.parseInt(w[1 + j]), Integer.parseInt(w[1 + (j + 1) % d]));
					Halfedge<Point_3> opposite = waiting.remove(key);
					if (opposite == null) waiting.put(key, cycle[j]);
					else {
						opposite.opposite = cycle[j];
						cycle[j].opposite = opposite;
					}
				}
				for (int j = 0; j < d; j++) {
					cycle[j].next = cycle[(j + 1) % d];
					cycle[j].prev = cycle[(j + d - 1) % d];
				}
				face.halfedge = cycle[0];
				mesh.facets.add(face);
			}
		} catch (IOException e) {
			throw new Error("Error: cannot read " + filename + ": " + e.getMessage());
		}
		return mesh;
	}
}
