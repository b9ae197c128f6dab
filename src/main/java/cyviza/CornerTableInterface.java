package cyviza;

import Jcg.geometry.Point_3;
import Jcg.mesh.arraybased.NavigationInterface;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

/**
 * Corners of face f are 3f, 3f+1 and 3f+2. n and p step around that face, and o pairs two corners
 * across their shared edge. l, r, sr and sl are built only from these, so they need a complete O
 * table. On a closed manifold, repeated sr from a corner of v visits every corner of v and comes
 * back to the start. vertexDegree, listing and adjacent count on that.
 */
public interface CornerTableInterface extends NavigationInterface{

	/** The mesh that CornerTableRendering draws: SQUADViewer sets its lists to those of the shown mesh. */
	public static final Polyhedron_3<Point_3> polyhedron = new Polyhedron_3<Point_3>();

	/** The drawn mesh's vertex v. */
	public default Vertex<Point_3> getVertex(int v) {
		return polyhedron.vertices.get(v);
	}

	/**Sets the v(c) relation table.
	 * @param c
	 * c-th corner
	 * @param vertex
	 * vertex associated to corner c
	 */
	public abstract void setVertex(int c, int vertex);

	/**Sets the o(c) relation table.
	 * @param c
	 * c-th corner
	 * @param o
	 * opposite of the c-th corner
	 */
	public abstract void setOpposite(int c, int o);

	/**For a given vertex v (vertex) sets its corresponding corner c.
	 * @param v
	 * vertex index
	 * @param c
	 * corner index (belonging to vertex v)
	 */
	public abstract void setCorner(int v, int c);

	/**Sets the geometric coordinates for a vertex v. (x,y,z)
	 * @param v
	 * vertex index
	 * @param coordX
	 * x coordinate for vertex v
	 * @param coordY
	 * y coordinate for vertex v
	 * @param coordZ
	 * z coordinate for vertex v
	 */
	public abstract void setPoint(int v, float coordX, float coordY, float coordZ);

	/**Returns the triangle index (face) given a corner.
	 * @param c
	 * @return
	 * triangle associated to the corner c
	 */
	public abstract int t(int c);

	/**Returns the vertex index associated to a given corner.
	 * @param c
	 * @return
	 * vertex index associated to the corner c
	 */
	public abstract int v(int c);

	/**Returns the (opposite) corner associated to the given corner.
	 * @param c
	 * @return
	 * opposite of the corner c
	 */
	public abstract int o(int c);

	/**Returns TRUE if corner c and its opposite have the same index (o(c) == c).
	 * @param c
	 * @return
	 * TRUE if corner c and its opposite have the same index
	 */
	public abstract boolean b(int c);

	/**n(c): next corner in the face of c.
	 * @param c
	 * @return
	 * n(c) corner index in the same face
	 */
	public abstract int n(int c);

	/**p(c): previous corner in the face of c.
	 * @param c
	 * @return
	 * p(c) corner index in the same face
	 */
	public abstract int p(int c);

	/**l(c): opposite of the next corner, o(n(c)).
	 * @param c
	 * @return
	 * l(c) corner index in the adjacent face (left)
	 */
	public abstract int l(int c);

	/**r(c): opposite of the previous corner, o(p(c)).
	 * @param c
	 * @return
	 * r(c) corner index in the adjacent face (right)
	 */
	public abstract int r(int c);

	/**sr(c): swing right around v(c), p(r(c)).
	 * @param c
	 * @return
	 * corner index (belonging to vertex v(c))
	 */
	public abstract int sr(int c);

	/**sl(c): swing left around v(c), n(l(c)).
	 * @param c
	 * @return
	 * corner index (belonging to vertex v(c))
	 */
	public abstract int sl(int c);

	/**For a given vertex v (vertex) returns its corresponding corner c.
	 * @param v
	 * vertex index
	 * @return
	 * corner index (belonging to vertex v)
	 */
	public abstract int getCorner(int v);

	/**For a given f (face) returns its corresponding corner.
	 * @param f
	 * @param index
	 * index=0,1,2 there are three corners in each face
	 * @return
	 * corner index (belonging to face f)
	 */
	public abstract int getCornerInFace(int f, int index);

	/**For a given vertex v returns the corresponding point coordinates (x,y,z).
	 * @param v
	 * vertex index
	 * @return
	 * (x,y,z) point coordinates given the v-th vertex
	 */
	public abstract float[] getPoint(int v);

	/**For a given vertex v returns the corresponding point coordinate x.
	 * @param v
	 * vertex index
	 * @return
	 * point coordinate x
	 */
	public abstract float getX(int v);

	/**For a given vertex v returns the corresponding point coordinate y.
	 * @param v
	 * vertex index
	 * @return
	 * point coordinate y
	 */
	public abstract float getY(int v);

	/**For a given vertex v returns the corresponding point coordinate z.
	 * @param v
	 * vertex index
	 * @return
	 * point coordinate z
	 */
	public abstract float getZ(int v);

	/**Returns the number of vertices of the triangle mesh.
	 * @return
	 * the number of vertices
	 */
	public abstract int sizeOfVertices();

	/**Returns the number of faces of the triangle mesh.
	 * @return
	 * the number of faces
	 */
	public abstract int sizeOfFaces();

	/**Returns the vertex degree.
	 * @param v
	 * vertex index
	 * @return
	 * the vertex degree
	 */
	public abstract int vertexDegree (int v);

	/**Returns the adjacent vertices (ring).
	 * @param v
	 * the input vertex
	 * @return
	 * the indices of the adjacent vertices (array)
	 */
	public abstract int[] listing(int v);

	/**Returns the vertex normal (average of the incident face normals).
	 * @return
	 * vertex normal given the v-th vertex
	 */
	public abstract float[] getNormalFloat(int v);

	/**Returns TRUE if the vertex v is adjacent to the vertex w.
	 * @param v
	 * vertex 1
	 * @param w
	 * vertex 2
	 */
	public abstract boolean adjacent(int v, int w);

	/**Returns a String representation.
	 */
	public abstract String toString();

	/**Check the combinatorial validity.
	 * @return
	 * true if it is valid
	 */
	public abstract boolean checkValidity();

	/**Returns the name of the data structure.
	 * @return
	 */
	public abstract String name();

	/**Writes to the standard output.
	 */
	public abstract void print();

	/**Returns the memory cost.
	 * @return
	 * the memory cost
	 */
	public abstract String getMemoryCost();

	/**Returns a string (comma separated) representation of the input vector.
	 * @param u
	 * input vector
	 * @return
	 * a string (comma separated) representation of the input vector
	 */
	public static String vectorToString(float[] u){
		// Static interface methods are not inherited, so CornerTable.vectorToString is a separate
		// instance method and does not implement this one. u needs at least three entries, and any
		// entries after the third are not printed.
		return "("+u[0]+","+u[1]+","+u[2]+")";
	}

}
