package cyviza;

import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import java.util.List;
import java.util.Stack;

/**
 * A compact representation with optimized encoding of triangulation adjacencies 
 * which relies on the computation of a general triangle pairing, called SQUAD. 
 */
public class OLD_SQUAD {
	
	public int verbosity = 1;
	
	// Input mesh
	Polyhedron_3 mesh;
	// Vertex matching
	public boolean[] matched;	
	// Triangle pairing
	// (-1 for unpaired faces)
	public int[] paired;
	
	// Local variables
	int n, f;
	/**
	 * Stays -1 until pairing() runs, and storage() reads it as is.
	 */
	int unpaired = -1;
	
	
	/**
	 * Constructor
	 * 
	 * @param mesh 	The input mesh
	 */
	public OLD_SQUAD(Polyhedron_3 mesh) {
		// Input mesh
		this.mesh = mesh;
		n = mesh.sizeOfVertices(); 				// #vertices
		// Face indices index these arrays, so a mesh with more than 2n faces goes out of bounds.
		f = 2*n;								// upper bound on #triangles
		
		// Initializes tables
		matched = new boolean[f];
		// -1 marks an unpaired face, and pairing() relies on it.
		paired = new int[f];

		for (int i = 0; i < f; i++) {
			paired[i] = -1;
		}
	}
	
	
	/**
	 * Computes a vertex matching using a stack-based traversal
	 * 
	 * @param seed 			Seed halfedge
	 */
	public void matching(int seed) {
		
		if (verbosity == 1) { System.out.print("SQUAD: computing vertex-triangle matching..."); }		
		
		// Local variables
		// Table of visited tags
		boolean[] visitedVertex = new boolean[n];
		boolean[] visitedFace = new boolean[f];
		
		char[] faceType = new char[f];
		Stack<Halfedge> traversal = new Stack<Halfedge>();
		
	
		
		// ------------------ Visitor (set up face and vertex indexes)
		// Attach indexes to vertices
		int index = 0;
		List<Vertex> vertices = this.mesh.vertices;
		for(Vertex v : vertices){
			// Indices are reassigned in list order on every call. matching and pairing assign them
			// the same way, so matched[] stays valid as long as the lists are unchanged.
			v.index = index;
			visitedVertex[v.index]=false;
			index++;
		}
		
		// Initially mark ALL edges as unmatched
		List<Halfedge> edges = this.mesh.halfedges;
		for(Halfedge e : edges){
			 e.tag = 3;
		}
		
		// Set all triangles as unvisited, unmatched
		index = 0;
		List<Face> faces = this.mesh.facets;
		for(Face F : faces){
			F.index = index;
			// Face tags: 1 unvisited, 2 matched, 4 seed, 0 paired.
			F.tag = 1;  // 2 is the tag for matched faces
			index++;
		}
		
		// Get seed triangle vertices v0, v1, v2
		Halfedge seedEdge = (Halfedge) mesh.halfedges.get(seed);
		int v0 = seedEdge.getPrev().vertex.index;
		int v1 = seedEdge.vertex.index;
		int v2 = seedEdge.getNext().vertex.index;
		
		// Set the 3 vertices as visited
		visitedVertex[v0]=true; 
		visitedVertex[v1]=true; 
		visitedVertex[v2]=true; 
		
		// Set the seed triangle as visited (no need of marking it as matched)		
		visitedFace[seedEdge.getFace().index] = true;
		seedEdge.getFace().tag = 4;  // tag the seed face
				
		// Initialize the traversal stack
		
		// Get halfedge opposite to the side with v2, v0
		Halfedge firstEdge = seedEdge.getPrev().getOpposite();
		traversal.push(firstEdge);
		
		// ---------- traversal using a stack and the flip operator	 
				
		// Local variables
		int oppositeVertex, rightNeighbor, leftNeighbor;
		Halfedge gate, newGate; 
			
		// Start the traversal
		while (!traversal.isEmpty()){
		
			// Pop the top element 
			gate = traversal.pop();
			
			// Skip whenever the current face has been already marked as visited
			// (many-to-one association between edges and faces)
			if( visitedFace[gate.getFace().index])
			{
				continue;
			}
			else
			{
				// Otherwise 
					// (1) mark the current face as visited
				    visitedFace[gate.getFace().index] = true;
				    
				    // (2) compute vertices/faces
				    oppositeVertex = gate.getNext().getVertex().index;
				    // The right neighbour lies across gate.next and the left across gate.prev.
				    rightNeighbor = gate.getNext().getOpposite().getFace().index;
				    leftNeighbor = gate.getPrev().getOpposite().getFace().index;
				    
				    // (a) if oppositeVertex has not been visited
					if( !visitedVertex[oppositeVertex] ) {	
						
						// Only the right side is pushed here, so the left neighbour is left to be
						// reached from another gate.
						gate.getFace().tag = 2; // tag the current face as matched
					
						// associate the vertex with the current triangle  
						matched[ gate.getFace().index ]=true; 
						
						// mark oppositeVertex as visited
						visitedVertex[oppositeVertex] = true; 
						
						newGate = gate.getNext().getOpposite();
						traversal.push(newGate);	
						
					}
					// (b) oppositeVertex has been already visited
					else {
						// (c) only one of the neighbor faces has been visited 
						if (visitedFace[rightNeighbor] && !visitedFace[leftNeighbor]) {
							newGate = gate.getPrev().getOpposite();
							traversal.push(newGate);
						}
						else if (!visitedFace[rightNeighbor] && visitedFace[leftNeighbor]) {
							newGate = gate.getNext().getOpposite();
							traversal.push(newGate);
						}
						// (d) both right and left neighbor faces are still unvisited
						else if (!visitedFace[rightNeighbor] && !visitedFace[leftNeighbor]) {						
							Halfedge newGate1 = gate.getNext().getOpposite();
							Halfedge newGate2 = gate.getPrev().getOpposite();
							// The left gate is pushed last, so the stack pops it first and the
							// left side is explored before the right.
							traversal.push(newGate1);
							traversal.push(newGate2);
						}
						// (e) both right and left neighbor faces have already been visited: nothing to do
					}
				
				}
					
			}	// go back and get next edge on the stack	
			
				
		if (verbosity == 1) { System.out.println("done"); }		
			
	}
	
	
	
	
	/**
	 * Computes a triangle pairing with a stack-based traversal, relying on a properly 
	 * initialized (by means of an initial vertex-triangle matching) table of matched faces
	 * 
	 * @param seed 			Seed halfedge
	 */
	public void pairing(int seed) {
			
		if (verbosity == 1) { System.out.print("SQUAD: computing triangle pairing..."); }		
		
		// Local variables
		// Table of visited tags
		boolean[] visitedVertex = new boolean[n];
		boolean[] visitedFace = new boolean[f];
		Stack<Halfedge> traversal = new Stack<Halfedge>();
		
		
		// ------------------ Visitor (set up vertex indexes)
		// Assign indexes to vertices
		int index = 0;
		List<Vertex> vertices = this.mesh.vertices;
		for(Vertex v : vertices){
			v.index = index;
			visitedVertex[v.index]=false;
			index++;
		}
		
						
		// Get seed triangle vertices v0, v1, v2
		Halfedge seedEdge = (Halfedge) mesh.halfedges.get(seed);
	    int v0 = seedEdge.getPrev().vertex.index;
	    int v1 = seedEdge.vertex.index;
	    int v2 = seedEdge.getNext().vertex.index;
		
		// Set the 3 vertices as visited
		visitedVertex[v0]=true; 
		visitedVertex[v1]=true; 
		visitedVertex[v2]=true;
		
		// Set the seed triangle as visited (no need of marking it as matched in this case)
		visitedFace[seedEdge.getFace().index]=true; 
 
		// Get halfedge opposite to the side with v2, v0
		Halfedge firstEdge = seedEdge.getPrev().getOpposite();
		traversal.push(firstEdge);
		
		
		// ---------- traversal using a stack and the flip operator	
		// Local variables
		int oppositeVertex, rightNeighbor, leftNeighbor;
		Halfedge gate, newGate;
		
		
		// Start the traversal
		while(!traversal.isEmpty())
		{
			// Pop the top element 			
			gate = traversal.pop();
			
			// Skip whenever the current face has been already visited
			// (many-to-one association between edges and faces)
			if( visitedFace[gate.getFace().index])
			{
				continue;
			}
			else
			{
				// Otherwise 
			    // (1) mark the current face as visited
				
			    visitedFace[gate.getFace().index] = true; 
			    // (2) compute vertices/faces
			    oppositeVertex = gate.getNext().getVertex().index;
			    rightNeighbor = gate.getNext().getOpposite().getFace().index;
			    leftNeighbor = gate.getPrev().getOpposite().getFace().index;
			    
			    // (a) if oppositeVertex has not been visited
				if( !visitedVertex[oppositeVertex] )
				{

					// the face opposite to its associated vertex 
					// is a possible candidate for being paired with its associated one
						
					// (1.1) first tries to pair with right neighbor unless it is matched or already paired
					if(!matched[ rightNeighbor ] && paired[rightNeighbor] == -1) {
						paired[gate.getFace().index] = rightNeighbor; 
						paired[rightNeighbor] = gate.getFace().index;
					    gate.getFace().tag = 0;   // incoming paired edge (right)
					    gate.getNext().getOpposite().getFace().tag = 0;
					    gate.getNext().tag = 0;   // incoming paired edge (opposite)
					    gate.getNext().getOpposite().tag = 0;
					}
					// (1.2) then tries to pair with its left neighbor 
					else if( !matched[ leftNeighbor] && paired[leftNeighbor] == -1) {
						paired[gate.getFace().index] = leftNeighbor;
						paired[leftNeighbor] = gate.getFace().index;
					    gate.getFace().tag = 0;  // incoming paired edge (left)
					    gate.getPrev().getOpposite().getFace().tag = 0;
					    gate.getPrev().tag = 0;  // incoming paired edge (opposite)
					    gate.getPrev().getOpposite().tag = 0;
					}
                
					// mark oppositeVertex as visited				
					visitedVertex[oppositeVertex] = true; 
				
					// The push rules are identical to matching, so with the same seed the faces
					// are visited in the same order as when matched[] was filled.
					newGate = gate.getNext().getOpposite();
					traversal.push(newGate);
					
				}  // if
				else
				{
					// opposite Vertex has been already visited
					if(visitedFace[ rightNeighbor ] && !visitedFace[ leftNeighbor])
					{
						newGate = gate.getPrev().getOpposite();
						traversal.push(newGate);
					}
					else if( !visitedFace[rightNeighbor] && visitedFace[leftNeighbor])
					{
						newGate = gate.getNext().getOpposite();
						traversal.push(newGate);
					}
					else if( !visitedFace[rightNeighbor] && !visitedFace[leftNeighbor])
					{
						Halfedge newGate1 = gate.getNext().getOpposite();
						Halfedge newGate2 = gate.getPrev().getOpposite();
						traversal.push(newGate1);
						traversal.push(newGate2);
					}

				}  // else branch				
			}  // else 1
								
		} // while
				
		if (verbosity == 1) { System.out.println("done"); }	
		
		// Count unpaired triangles
		int countUnpaired = 0;
		
		List<Face> faces = this.mesh.facets;
		for (Face face : faces) {
			if (paired[face.index] == -1) 
				{
					countUnpaired++;						
				}
		}
		
		unpaired = countUnpaired;
				
	}  // pairing	

		
	/**
	 * Storage cost
	 * @return a description of the storage cost (in rpv) and of the unpaired triangles
	 */
	public String storage() {			
		double F = mesh.sizeOfFacets();
		
		double sizeF = (2.0*F + 2*unpaired) / F;
		// For F=16, unpaired=2 and n=10: (32+4)/10 gives 3.6 rpv.
		double sizeV = approx((2.0*F + 2*unpaired) / n, 3);
		double proportion = approx((100.0 * unpaired) / F, 2);
		
		String result = "SQUAD storage: " + sizeV + " rpv "
				+ "(unpaired triangles: " + unpaired + ", " + proportion + "%)"; 
		
		return result;
		
	}
	
	    public static double approx(double x, int prec) {
	        // Truncates toward zero rather than rounding: approx(2.999,2) gives 2.99 and
	        // approx(-1.239,2) gives -1.23. When x*p goes past the int range, the cast saturates
	        // at Integer.MAX_VALUE or Integer.MIN_VALUE.
	        double p = (int) Math.pow(10, prec);
	        x = (int) (x*p) / p;
	        return x;
	    }
	
}
