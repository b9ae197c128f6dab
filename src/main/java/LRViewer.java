import Jcg.geometry.Point_3;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;

import gd4j.schnyderwoods.PlanarTriSchnyderWood;

import java.util.Random;

import processing.core.PApplet;

import cyviza.Cyviza_ot;

/**
 * LR mesh viewer: a Processing sketch that shows a mesh and computes the storage statistics of LR
 * from random seeds, coloring the faces and edges by the tags of the last run.
 */
public class LRViewer extends PApplet
{
	int verbosity;
	int renderType;
	int renderModes;
	
	/**
	 * The smallest LR cost computed so far (LR.minSize); static, so one value is shared by every
	 * viewer.
	 */
	static double minSize;
	Random randomGen;
	/**
	 * seed, mesh and meshName are public static. They can be set before any viewer exists and are
	 * shared by all viewers. main() sets mesh and meshName.
	 */
	public static int seed;
	public SurfaceMeshRendering meshRendering;
	public static Polyhedron_3<Point_3> mesh;
	public static String meshName;
	public PlanarTriSchnyderWood sw;
	public int vertex;
	
	/**
	 * Draws the edges at first; the window opens when the sketch starts (main).
	 */
	public LRViewer() {
		verbosity = 1;
		renderType = LINE;
		renderModes = 2;
	}

	public void settings() {
		size(800, 600, P3D);
	}
	
	/**
	 * Creates the renderer of the mesh, the mouse rotation and the random generator.
	 */
	public void setup() {
		meshRendering = new SurfaceMeshRendering(this, mesh);
		meshRendering.updateScaleFactor();
		meshRendering.sphereSize = meshRendering.scaleFactor / 40;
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
		// the mesh fills about four fifths of the window height (its diagonal is ten scale factors)
		translate(width / 2, height / 2);
		float s = (float) (meshRendering.zoom * height / (8 * meshRendering.scaleFactor));
		scale(s);
		// the stroke weight is scaled too
		strokeWeight(1 / s);
		stroke(0, 0, 0);
		sphereDetail(6);
		fill(230);
		meshRendering.draw(renderType);
		drawOptions();
	}
	
	/**
	 * s: LR statistics from random seeds, r: edges or faces, + and -: zoom.
	 */
	public void keyPressed()
  {
		if (key == 's') computeMeshStatistics(verbosity > 0);
		else if (key == 'r') renderType = (renderType == LINE) ? TRIANGLES : LINE;
		else if (key == '+') meshRendering.zoom(meshRendering.zoom * 1.25);
		else if (key == '-') meshRendering.zoom(meshRendering.zoom / 1.25);
	}
	
	/**
	 * Writes the keys and mouse buttons on the window, in screen coordinates.
	 */
	public void drawOptions(){	
		camera();
		noLights();
		fill(0);
		text(meshName + "   vertex v" + vertex + "   best LR cost: " + approx(minSize, 3) + " rpv", 10, 20);
		text("s: LR statistics (random seeds)   r: edges/faces   +/-: zoom", 10, height - 30);
		text("left/right click: next/previous vertex   drag: rotate", 10, height - 12);
	}
	
	/**
	 * The left button selects the next vertex, the right button the previous one.
	 */
	public void mouseClicked(){
		int n = mesh.sizeOfVertices();
		if (mouseButton == LEFT) vertex = (vertex + 1) % n;
		else if (mouseButton == RIGHT) vertex = (vertex + n - 1) % n;
		meshRendering.selectVertexToRender(vertex);
		System.out.println("Selected vertex v" + vertex + " " + mesh.vertices.get(vertex).getPoint());
	}

	/**
	 * Edge e(v, c) is the edge of color c leaving vertex v, as in Cyviza_ot.
	 */
	public static String printEdge(int edge){
		return Cyviza_ot.printEdge(edge);
	}
	
	/**
	 * Runs LR from ten random halfedges, prints the percentiles of the costs, and colors the faces
	 * and edges by the tags of the last run (palette of the renderer).
	 */
	public void computeMeshStatistics(boolean verbose) {
		resetEdgeFaceColors(mesh);
		LR.verbosity = verbose ? 1 : 0;
		double[] costs = new double[10];
		for (int i = 0; i < costs.length; i++)
			costs[i] = LR.LR(mesh, randomGen.nextInt(mesh.sizeOfHalfedges()));
		minSize = LR.minSize;
		System.out.println("LR storage cost over " + costs.length + " random seeds (best so far: " + approx(minSize, 3) + " rpv)");
		percentile(costs);
		for (Face<Point_3> f : mesh.facets)
			f.color = meshRendering.colors[f.tag];
		for (Halfedge<Point_3> h : mesh.halfedges)
			if (h.tag == 3) h.color = meshRendering.colors[3];
	}

	public void resetEdgeFaceColors(Polyhedron_3 mesh) {
		mesh.resetColors();
	}
	
	/**
	 * Loads the OFF file named by s[0] and starts the sketch.
	 */
	public static void main(String s[]) {
		meshName = s[0];
		mesh = MeshLoader.getSurfaceMesh(meshName);
		PApplet.main("LRViewer");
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
