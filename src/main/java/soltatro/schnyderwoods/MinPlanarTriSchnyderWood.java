package soltatro.schnyderwoods;

import Jcg.geometry.Point_;

import gd4j.fastschnyderwoods.FastMinimalSchnyderWood;

import cyviza.ArrayBasedMeshBuilder;
import soltatro.polyhedron.MinHalfedge;
import soltatro.polyhedron.MinPolyhedron_3;
import soltatro.polyhedron.MinVertex;

/**
 * The minimal Schnyder wood of a planar triangulation stored in a MinPolyhedron_3, with the
 * conventions of FastMinimalSchnyderWood (colors 0 red, 1 blue, 2 black; the root halfedge runs
 * from v0 to v1). edgeColor and isWellOriented are indexed by halfedge index.
 */
public class MinPlanarTriSchnyderWood {

	public MinPolyhedron_3<Point_> polyhedron;
	public byte[] edgeColor;
	public boolean[] isWellOriented;
	public MinVertex<Point_> v0, v1, v2;
	private final MinHalfedge<Point_> rootEdge;

	public MinPlanarTriSchnyderWood(MinPolyhedron_3<Point_> polyhedron, MinHalfedge<Point_> rootEdge) {
		this.polyhedron = polyhedron;
		this.rootEdge = rootEdge;
	}

	/** Computes the wood on the array based copy of the mesh, whose labels are the mesh's own. */
	public void performTraversal() {
		FastMinimalSchnyderWood wood = new FastMinimalSchnyderWood(new ArrayBasedMeshBuilder<Point_>(polyhedron).halfedgeFromPolyhedron(), rootEdge.index, 1);
		wood.performTraversal();
		edgeColor = wood.edgeColor;
		isWellOriented = wood.isWellOriented;
		v0 = polyhedron.vertices.get(wood.v0);
		v1 = polyhedron.vertices.get(wood.v1);
		v2 = polyhedron.vertices.get(wood.v2);
	}
}
