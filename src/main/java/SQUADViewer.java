import Jcg.geometry.Point_3;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;

import gd4j.schnyderwoods.PlanarTriSchnyderWood;

import java.awt.Color;
import java.util.Random;

import processing.core.PApplet;

import cyviza.CornerTable;
import cyviza.CornerTableBuilder;
import cyviza.CornerTableInterface;
import cyviza.Cyviza_ot;
import cyviza.OLD_SQUAD;
import cyviza.SOT;
import cyviza.SOTBuilder;
import cyviza.SQUAD;
import cyviza.SQUADBuilder;

/**
 * SQUAD data structure viewer: a Processing sketch that shows a mesh (projected on the xy plane)
 * and builds its SOT and SQUAD representations from random seeds, coloring the faces as the
 * builders do.
 */
public class SQUADViewer extends PApplet
{
	/**
	 * ANSI escape sequences: ESC[0m resets, 31 is red, 32 green and 35 magenta. A terminal without
	 * ANSI support prints them literally.
	 */
	public static final String ANSI_RESET = "\u001B[0m";
	public static final String ANSI_RED = "\u001B[31m";
	public static final String ANSI_GREEN = "\u001B[32m";
	public static final String ANSI_PURPLE = "\u001B[35m";

	int verbosity;
	int renderType;
	int renderModes;
	
	/**
	 * The smallest SQUAD cost of the last statistics; static, so one value is shared by every viewer.
	 */
	static double minSize;
	Random randomGen;
	/**
	 * These public static fields can be set before any viewer exists and are shared by all
	 * viewers. main() sets mesh, ct and meshName; faceColors holds the colors of the last builder.
	 */
	public static int seed;
	public CornerTableRendering meshRendering;
	public static Polyhedron_3<Point_3> mesh;
	public static CornerTableInterface ct;
	public static String meshName;
	public PlanarTriSchnyderWood sw;
	public static int[] faceColors;
	public int vertex;
	
	/**
	 * Draws the faces at first, with no vertex selected; the window opens when the sketch starts
	 * (main).
	 */
	public SQUADViewer() {
		verbosity = 1;
		renderType = TRIANGLES;
		renderModes = 2;
		vertex = -1;
	}

	public void settings() {
		size(900, 900, P3D);
	}
	
	/**
	 * Shows the mesh through the corner table, and creates its renderer, the mouse rotation and
	 * the random generator.
	 */
	public void setup() {
		ct.polyhedron.vertices = mesh.vertices;
		ct.polyhedron.halfedges = mesh.halfedges;
		ct.polyhedron.facets = mesh.facets;
		meshRendering = new CornerTableRendering(this, ct);
		meshRendering.layoutRenderingType = CornerTableRendering.renderEuclidean3DLayout;
		meshRendering.colors = new SurfaceMeshRendering(this).colors;
		new ArcBall(this);
		randomGen = new Random(seed);
	}
	
	public void draw(){
		background(255);
		directionalLight(101, 101, 101, 1, 0, 0);
		directionalLight(101, 101, 101, -1, 0, 0);
		directionalLight(101, 101, 101, 0, 1, 0);
		directionalLight(101, 101, 101, 0, -1, 0);
		directionalLight(101, 101, 101, 0, 0, 1);
		directionalLight(101, 101, 101, 0, 0, -1);
		ambientLight(102, 102, 102);
		translate(width / 2, height / 2);
		scale((float) meshRendering.zoom);
		translate(-width / 2, -height / 2);
		strokeWeight(1);
		stroke(0, 0, 0);
		if (renderType == LINE) {
			for (Halfedge<Point_3> h : mesh.halfedges)
				meshRendering.drawEdge(ct, h.getOpposite().getVertex().index, h.getVertex().index, Color.BLACK);
		}
		else meshRendering.draw(renderType, ct, null);
		if (vertex != -1) meshRendering.drawVertex(ct, vertex, Color.RED);
		drawOptions();
	}
	
	/**
	 * o: SOT, q: SQUAD, s: SQUAD statistics (random seeds), r: edges or faces, + and -: zoom.
	 */
	public void keyPressed() {
		if (key == 'o') computeSOT(randomGen.nextInt(3 * ct.sizeOfFaces()));
		else if (key == 'q') computeSQUAD(randomGen.nextInt(3 * ct.sizeOfFaces()));
		else if (key == 's') computeMeshStatistics(verbosity > 0);
		else if (key == 'r') renderType = (renderType == LINE) ? TRIANGLES : LINE;
		else if (key == '+') meshRendering.zoom += 0.1;
		else if (key == '-') meshRendering.zoom = Math.max(0.1, meshRendering.zoom - 0.1);
	}
	
	/**
	 * Writes the keys and mouse buttons on the window, in screen coordinates.
	 */
	public void drawOptions(){	
		camera();
		noLights();
		fill(0);
		text(meshName + "   selected vertex: " + (vertex == -1 ? "none" : "v" + vertex), 10, 20);
		text("o: SOT   q: SQUAD   s: SQUAD statistics (random seeds)   r: edges/faces   +/-: zoom", 10, height - 30);
		text("left click: select the vertex under the mouse   right click: clear the selection   drag: rotate", 10, height - 12);
	}
	
	/**
	 * The left button selects the vertex under the mouse, the right button clears the selection.
	 */
	public void mouseClicked(){
		if (mouseButton == LEFT) {
			// the point of the unzoomed drawing under the mouse
			float x = (float) ((mouseX - width / 2) / meshRendering.zoom + width / 2);
			float y = (float) ((mouseY - height / 2) / meshRendering.zoom + height / 2);
			vertex = meshRendering.selectVertexOnScreen(ct, x, y);
			System.out.println(vertex == -1 ? "No vertex under the mouse" : "Selected vertex v" + vertex + " " + mesh.vertices.get(vertex).getPoint());
		}
		else if (mouseButton == RIGHT) {
			vertex = -1;
			System.out.println("Selection cleared");
		}
	}
	
	/**
	 * Edge e(v, c) is the edge of color c leaving vertex v, as in Cyviza_ot.
	 */
	public static String printEdge(int edge){
		return Cyviza_ot.printEdge(edge);
	}
	
	/**
	 * Builds the SOT with corner index as seed, prints its memory cost and colors the faces by
	 * the matching between vertices and faces.
	 */
	public void computeSOT(int index){
		SOT sot = SOTBuilder.createSOTFromCornerTable((CornerTable) ct, ((CornerTable) ct).coordF, index, false);
		System.out.println(ANSI_GREEN + sot.getMemoryCost() + ANSI_RESET);
		// the builder keeps its colors to itself: the matching is run again to get them
		faceColors = new int[ct.sizeOfFaces()];
		SOTBuilder.matchVerticesToFaces(ct, index, new int[ct.sizeOfVertices()], faceColors);
		for (Face<Point_3> f : mesh.facets)
			f.color = meshRendering.colors[faceColors[f.index]];
	}
	
	/**
	 * Builds the SQUAD with corner index as seed, prints its memory cost and colors the faces by
	 * the matching and pairing.
	 */
	public void computeSQUAD(int index){
		SQUADBuilder builder = new SQUADBuilder((CornerTable) ct, ((CornerTable) ct).coordF, index, false);
		SQUAD squad = builder.build((CornerTable) ct, ((CornerTable) ct).coordF);
		System.out.println(ANSI_GREEN + squad.getMemoryCost() + ANSI_RESET);
		faceColors = builder.colors;
		for (Face<Point_3> f : mesh.facets)
			f.color = meshRendering.colors[faceColors[f.index]];
	}
	
	/**
	 * Runs the matching and pairing of OLD_SQUAD from ten random halfedges, prints the percentiles
	 * of the costs, and colors the faces and edges by the tags of the last run.
	 */
	public void computeMeshStatistics(boolean verbose){
		resetEdgeFaceColors(mesh);
		double[] costs = new double[10];
		minSize = Double.MAX_VALUE;
		for (int i = 0; i < costs.length; i++) {
			OLD_SQUAD squad = new OLD_SQUAD(mesh);
			squad.verbosity = verbose ? 1 : 0;
			int r = randomGen.nextInt(mesh.sizeOfHalfedges());
			squad.matching(r);
			squad.pairing(r);
			System.out.println(squad.storage());
			int unpaired = 0;
			for (int f = 0; f < mesh.sizeOfFacets(); f++)
				if (squad.paired[f] == -1) unpaired++;
			costs[i] = (2.0 * mesh.sizeOfFacets() + 2 * unpaired) / mesh.sizeOfVertices();
			minSize = Math.min(minSize, costs[i]);
		}
		System.out.println(ANSI_GREEN + "SQUAD storage cost over " + costs.length + " random seeds (best: " + approx(minSize, 3) + " rpv)" + ANSI_RESET);
		percentile(costs);
		for (Face<Point_3> f : mesh.facets)
			f.color = meshRendering.colors[f.tag];
		for (Halfedge<Point_3> h : mesh.halfedges)
			if (h.tag == 0) h.color = meshRendering.colors[3];
	}
	
	public void resetEdgeFaceColors(Polyhedron_3 mesh) {
		mesh.resetColors();
	}
	
	/**
	 * Loads the OFF file named by s[0], as a mesh and as a corner table, and starts the sketch.
	 */
	static public void main(String s[]) {
		meshName = s[0];
		mesh = MeshLoader.getSurfaceMesh(meshName);
		ct = CornerTableBuilder.createMeshEfficiently(meshName, true);
		PApplet.main("SQUADViewer");
	}
	
	/**
	 * Truncates toward zero, as StorageBenchmark.approx.
	 */
	public static double approx(double x, int prec){
		return StorageBenchmark.approx(x, prec);
	}
	
	public static void percentile(double[] values) {
		StorageBenchmark.percentile(values);
	}
}
