package cyviza;

import Jcg.geometry.Point_;

import soltatro.polyhedron.MinHalfedge;
import soltatro.polyhedron.MinPolyhedron_3;
import soltatro.schnyderwoods.MinPlanarTriSchnyderWood;

/**
 * Conversion of a Schnyder wood computed on a MinPolyhedron_3 into a compact representation: the
 * MinPolyhedron_3 twin of {@link EfficientCompactMeshBuilder}.
 */
public abstract class CompactMeshBuilder {

	/** Input mesh */
	protected MinPolyhedron_3<Point_> polyhedron;
	/** Schnyder wood of the mesh */
	protected MinPlanarTriSchnyderWood schnyder;
	/** The wood's own arrays, indexed by halfedge index */
	protected byte[] coloration;
	protected boolean[] orientation;

	public CompactMeshBuilder(MinPlanarTriSchnyderWood schnyder) {
		this.schnyder = schnyder;
		this.polyhedron = schnyder.polyhedron;
		this.orientation = schnyder.isWellOriented;
		this.coloration = schnyder.edgeColor;
	}

	/**
	 * Encodes a colored edge as 3 * vertex + color, the vertex being the source of its
	 * well-oriented half.
	 */
	protected int getEdgeIndex(MinHalfedge e) {
		int vIndex = orientation[e.index] ? e.getOpposite().getVertex().index : e.getVertex().index;
		return 3 * vIndex + coloration[e.index];
	}

	/**
	 * Checks that the two halfedges of each edge have opposite orientations (throws an Error
	 * otherwise).
	 */
	public boolean checkOrientation() {
		System.out.print("Checking edge orientations...");
		for (MinHalfedge<Point_> e : polyhedron.halfedges) {
			if (orientation[e.index] == orientation[e.getOpposite().index])
				throw new Error("wrong half-edge orientation: e" + e.index);
		}
		System.out.println("ok");
		return true;
	}
}
