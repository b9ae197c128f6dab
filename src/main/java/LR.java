/*
 * Walks an LR-style traversal over a mesh and turns its counts into a storage cost per vertex. The
 * walk renumbers vertices and faces, resets tags, starts at halfedge r, marks faces through which
 * a new vertex is reached and tags warts (tag 3) where an unmarked face is met again. Faces are
 * then typed by their number of tag-3 edges, type-2 faces are merged with type-0 neighbours, and
 * the recounted totals go to sizeLR. Each call overwrites the mesh's indices and tags and may
 * lower the shared minSize.
 */
import Jcg.geometry.Point_3;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import java.util.List;

/**
 * Computes the storage statistics of LR for a mesh.
 */
public class LR {

	public static final String ANSI_RESET = "\u001B[0m";
	public static final String ANSI_RED = "\u001B[31m";
	public static final String ANSI_GREEN = "\u001B[32m";
	public static final String ANSI_PURPLE = "\u001B[35m";
	
	/**
	 * Smallest cost from any LR call so far; starting at Double.MAX_VALUE means the first result
	 * always replaces it.
	 */
	static double minSize = Double.MAX_VALUE;
	
	static int verbosity = 1;

	/**
	 * Computes the storage cost of LR for the given mesh.
	 * @param mesh The input mesh.
	 * @param r Index of the halfedge where the traversal starts.
	 * @return The storage cost in rpv.
	 */
	public static double LR(Polyhedron_3 mesh, int r) {		
		System.out.print("\nLR: computing statistics...");

				
		int n = mesh.sizeOfVertices();
		
		// Face arrays hold 2n entries; a closed genus-0 triangle mesh has 2n − 4 faces, and a mesh
		// with more than 2n faces indexes past the end.
		int f = 2 * n;
		
		boolean [] visited = new boolean[n];
		boolean [] mark = new boolean[f];
		
		byte [] type = new byte[f];
				
		// Set vertices for traversal.
		int index = 0;
		List<Vertex> vertices = mesh.vertices;
		for (Vertex v : vertices) {
			v.index = index;
			visited[v.index] = false;
			index++;
		}
		List<Halfedge> edges = mesh.halfedges;
		for (Halfedge<Point_3> e : edges) {
			e.tag = 0;
		}
		/* Setup all face tags for traversal. */
		index = 0;
		List<Face> faces = mesh.facets;
		for (Face F : faces) {
			F.index = index;
			// Tag 7 marks an unreached face and 5 a reached one; type-0 faces are later retagged 1
			// or 2 from these values.
			F.tag = 7;
			index++;
		}
		Halfedge s = (Halfedge) mesh.halfedges.get(r);
				
		// v0 is the source of s and v1 the target of its next halfedge; both start as visited.
		int v0 = s.getPrev().vertex.index;
		int v1 = s.getNext().vertex.index;
		int v2 = s.vertex.index;
		
		visited[v0] = true; 
		visited[v1] = true; 
		
		Halfedge e = s;
		
		int countVisitedFaces = 10;
		
		// Each step turns to the next halfedge around e's target (opposite, then next). An
		// unvisited target marks e's face; a visited target on an unmarked face tags e's previous
		// halfedge and its twin as a wart and first crosses through that twin.
		do {
			if (!visited[e.getVertex().index]) {
				visited[e.getVertex().index] = true;
				if(e.getFace() == null) throw new Error("error: null face");
				mark[e.getFace().index] = true;
				e.getFace().tag = 5;
				countVisitedFaces++;
			}
			else {
				if (!mark[e.getFace().index]) {
					// add wart
					e.getPrev().tag = 3;
					e.getPrev().getOpposite().tag = 3;
					countVisitedFaces++;
					e = e.getPrev().getOpposite().getNext();
				}
			}
			e = e.getOpposite().getNext();
		} while (e != s.getPrev().getOpposite().getNext());
		
		
		int countIsolated = 0;
		for (Vertex v : vertices) {
			if (!visited[v.index])
				countIsolated++;
		}
		
		int countUnmarkedFaces = 0;
		int n0 = 0;
		int n1 = 0;
		int n2 = 0;
		
		for (Face F : faces) {
			if (!mark[F.index])
				countUnmarkedFaces++;
			
			// A face with all three edges tagged falls into none of n0, n1 or n2 but keeps type 0,
			// the array's default.
			int count = 0;
			if (F.getEdge().tag == 3)
				count++;
			
			if (F.getEdge().getNext().tag == 3)
				count++;
			
			if (F.getEdge().getNext().getNext().tag == 3)
				count++;
			
			if (count == 2) {
				n2++;
				type[F.index] = 2;
			}
			else if (count == 0) {
				n0++;
				type[F.index] = 0;
			}
			else if (count == 1) {
				n1++;
				type[F.index] = 1;
			}
		} 
		
		int n1i = 0;
		for (Face F : faces) {
			Face t1 = F.getEdge().getOpposite().getFace();
			Face t2 = F.getEdge().getNext().getOpposite().getFace();
			Face t3 = F.getEdge().getNext().getNext().getOpposite().getFace();
			if (type[F.index] == 1 && (type[t1.index] == 0 || type[t2.index] == 0 || type[t3.index] == 0))
				n1i++;
		}
		
		int nWarts = 0;
		for (Face F : faces) {
			Face t1 = F.getEdge().getOpposite().getFace();
			Face t2 = F.getEdge().getNext().getOpposite().getFace();
			Face t3 = F.getEdge().getNext().getNext().getOpposite().getFace();
			if (type[F.index] == 2 && (type[t1.index] == 0 || type[t2.index] == 0 || type[t3.index] == 0))
				nWarts++;
		}
		System.out.println("done");
		if(verbosity > 0) System.out.println("\tIsolated vertices\t: " + countIsolated + ", " + (countIsolated * 100.0/n));
		if(verbosity > 0) System.out.println("\tUnmarked faces: " + countUnmarkedFaces);
		if(verbosity > 0) System.out.print("\tn0: " + n0);
		if(verbosity > 0) System.out.print("\tn1: " + n1);
		if(verbosity > 0) System.out.print("n2: " + n2);
		if(verbosity > 0) System.out.print("n1i: " + n1i);
		if(verbosity > 0) System.out.println("nWarts: " + nWarts);
		
		for (Face F : faces) {
			Face t1 = F.getEdge().getOpposite().getFace();
			Face t2 = F.getEdge().getNext().getOpposite().getFace();
			Face t3 = F.getEdge().getNext().getNext().getOpposite().getFace();
			// Pairs a type-2 face with its first type-0 neighbour in edge order and makes both
			// type 1.
			if (type[F.index] == 2 && type[t1.index] == 0) {
				type[F.index] = 1;
				type[t1.index] = 1;
			}
			else if (type[F.index] == 2 && type[t2.index] == 0) {
				type[F.index] = 1;
				type[t2.index] = 1;
			}
			else if (type[F.index] == 2 && type[t3.index] == 0) {
				type[F.index] = 1;
				type[t3.index] = 1;
			}
		}
		
		// repeat the wart reduction
		for (Face F : faces) {
			Face t1 = F.getEdge().getOpposite().getFace();
			Face t2 = F.getEdge().getNext().getOpposite().getFace();
			Face t3 = F.getEdge().getNext().getNext().getOpposite().getFace();
			if (type[F.index] == 2 && type[t1.index] == 0)
			{
				type[F.index] = 1;
				type[t1.index] = 1;
			}
			else if (type[F.index] == 2 && type[t2.index] == 0)
			{
				type[F.index] = 1;
				type[t2.index] = 1;
			}
			else if (type[F.index] == 2 && type[t3.index] == 0)
			{
				type[F.index] = 1;
				type[t3.index] = 1;
			}
		}
		if(verbosity > 0) System.out.println("reduced nWarts: " + nWarts);
	
		n0 = 0;
		n1i = 0;
		for (Face F : faces) {
			Face t1 = F.getEdge().getOpposite().getFace();
			Face t2 = F.getEdge().getNext().getOpposite().getFace();
			Face t3 = F.getEdge().getNext().getNext().getOpposite().getFace();
			if (type[F.index] == 0)
			{
				if(F.tag == 7) F.tag = 1;
				else if(F.tag == 5) F.tag = 2;
				n0++;
			}
				
			if (type[F.index] == 1 && (type[t1.index] == 0 || type[t2.index] == 0 || type[t3.index] == 0))
			{
				n1i++;
				
			}
		}
		if(verbosity > 0) System.out.print("After wart skipping: ");
		if(verbosity > 0) System.out.print("\tn0: " + n0);
		if(verbosity > 0) System.out.println("\tn1i: " + n1i);
		
		double size = sizeLR(n, n0, n1i, countIsolated);
		
		minSize = Math.min(size, minSize);
		
		System.out.println(ANSI_GREEN + "Storage cost of LR: " + size + " rpv" + ANSI_RESET);
		
		return size;

	}
	
	/** Storage cost per vertex of LR for the given counts. */
	public static double sizeLR(int n, int n0, int n1i, int isolated)
	{
		// Returns (6·n0 + 2·(n − isolated) + isolated + 3·n1i) / n; for example, n = 100, n0 = 5,
		// n1i = 10 and isolated = 2 give (30 + 196 + 2 + 30) / 100 = 2.58. With n = 0, the double
		// division yields NaN or infinity.
		double result = 0.0;	
		result += 6 * n0;
		result += 2 * (n - isolated);
		result += isolated;
		
		result += 3 * n1i;
		
		result = result / n;
		return result;
	}
}
