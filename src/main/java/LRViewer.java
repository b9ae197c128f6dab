import Jcg.geometry.Point_3;
import Jcg.polyhedron.Polyhedron_3;

import gd4j.schnyderwoods.PlanarTriSchnyderWood;

import java.util.Random;

/**
 * LR mesh viewer. It was compiled without the processing library, so every
 * member fails with an unresolved compilation error.
 */
public class LRViewer
{
	int verbosity;
	int renderType;
	int renderModes;
	
	/**
	 * Static, so one value is shared by every viewer, and it reads 0.0 until something assigns it.
	 */
	static double minSize;
	Random randomGen;
	/**
	 * seed, mesh and meshName are public static. They can be set before any viewer exists and are
	 * shared by all viewers. mesh and meshName stay null until assigned.
	 */
	public static int seed;
	public SurfaceMeshRendering meshRendering;
	public static Polyhedron_3<Point_3> mesh;
	public static String meshName;
	public PlanarTriSchnyderWood sw;
	public int vertex;
	
	/**
	 * Always throws java.lang.Error, not an Exception, so a catch (Exception e) around new
	 * LRViewer() does not stop it, and no instance can ever be obtained.
	 */
	public LRViewer() {
		throw new Error("Unresolved compilation problems: \n\tThe import processing cannot be resolved\n\tPApplet cannot be resolved to a type\n\tP3D cannot be resolved to a variable\n\tThe constructor SurfaceMeshRendering(PApplet, Polyhedron_3<Point_3>) refers to the missing type PApplet\n\tThe method setLayout(null) is undefined for the type LRViewer\n\tThe constructor ArcBall(PApplet) refers to the missing type PApplet\n\tThe method background(int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\twidth cannot be resolved to a variable\n\theight cannot be resolved to a variable\n\theight cannot be resolved to a variable\n\tThe method strokeWeight(int) is undefined for the type LRViewer\n\tThe method stroke(int, int, int) is undefined for the type LRViewer\n\tkey cannot be resolved to a variable\n\tSCREEN cannot be resolved or is not a field\n\tThe method fill(int) is undefined for the type LRViewer\n\tThe method text(String, float, float) is undefined for the type LRViewer\n\tmouseButton cannot be resolved or is not a field\n\tLEFT cannot be resolved or is not a field\n\tmouseButton cannot be resolved or is not a field\n\tRIGHT cannot be resolved or is not a field\n\tPApplet cannot be resolved\n");
	}
	
	/**
	 * setup, draw, keyPressed, drawOptions and mouseClicked all throw Error on every call, so no
	 * state is changed before the throw.
	 */
	public void setup() {
		throw new Error("Unresolved compilation problems: \n\tP3D cannot be resolved to a variable\n\tThe constructor SurfaceMeshRendering(PApplet, Polyhedron_3<Point_3>) refers to the missing type PApplet\n\tThe method setLayout(null) is undefined for the type LRViewer\n\tThe constructor ArcBall(PApplet) refers to the missing type PApplet\n");
	}
	
	public void draw(){
		throw new Error("Unresolved compilation problems: \n\tThe method background(int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type LRViewer\n\twidth cannot be resolved to a variable\n\theight cannot be resolved to a variable\n\theight cannot be resolved to a variable\n\tThe method strokeWeight(int) is undefined for the type LRViewer\n\tThe method stroke(int, int, int) is undefined for the type LRViewer\n");
	}
	
	public void keyPressed()
  {
		throw new Error("Unresolved compilation problem: \n\tkey cannot be resolved to a variable\n");
	}
	
	public void drawOptions(){	
		throw new Error("Unresolved compilation problems: \n\tSCREEN cannot be resolved or is not a field\n\tThe method fill(int) is undefined for the type LRViewer\n\tThe method text(String, float, float) is undefined for the type LRViewer\n");
	}
	
	public void mouseClicked(){
		throw new Error("Unresolved compilation problems: \n\tmouseButton cannot be resolved or is not a field\n\tLEFT cannot be resolved or is not a field\n\tmouseButton cannot be resolved or is not a field\n\tRIGHT cannot be resolved or is not a field\n");
	}

	/**
	 * Static, so it can be called without an instance, but it throws Error for every edge value,
	 * including negative ones.
	 */
	public static String printEdge(int edge){
		throw new Error("Unresolved compilation problem: \n");
	}
	

	public void computeMeshStatistics(boolean verbose) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public void resetEdgeFaceColors(Polyhedron_3 mesh) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Throws Error at start, before any element of s is read, so the arguments have no effect.
	 */
	public static void main(String s[]) {
		throw new Error("Unresolved compilation problem: \n\tPApplet cannot be resolved\n");
	}
	
	/**
	 * Unlike StorageBenchmark.approx, this approx throws on every call instead of returning a
	 * truncated value.
	 */
	public static double approx(double x, int prec){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static void percentile(double[] values) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
