import Jcg.geometry.Point_3;
import Jcg.polyhedron.Polyhedron_3;

import gd4j.schnyderwoods.PlanarTriSchnyderWood;

import java.util.Random;

import cyviza.CornerTableInterface;

/**
 * SQUAD data structure viewer. It was compiled without the processing
 * library, so every member fails with an unresolved compilation error.
 */
public class SQUADViewer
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
	 * Static, so one value is shared by every viewer, and it reads 0.0 until assigned.
	 */
	static double minSize;
	Random randomGen;
	/**
	 * These public static fields can be set before any viewer exists and are shared by all
	 * viewers. mesh, ct, meshName and faceColors stay null until assigned, and seed stays 0.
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
	 * Always throws java.lang.Error, not an Exception, so catch (Exception e) does not intercept
	 * it, and no instance can ever be obtained.
	 */
	public SQUADViewer() {
		throw new Error("Unresolved compilation problems: \n\tThe import processing cannot be resolved\n\tPApplet cannot be resolved to a type\n\tP3D cannot be resolved to a variable\n\tThe constructor CornerTableRendering(PApplet, CornerTableInterface) refers to the missing type PApplet\n\tThe method setLayout(null) is undefined for the type SQUADViewer\n\tThe constructor ArcBall(PApplet) refers to the missing type PApplet\n\tThe method background(int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method ambientLight(int, int, int) is undefined for the type SQUADViewer\n\twidth cannot be resolved to a variable\n\theight cannot be resolved to a variable\n\theight cannot be resolved to a variable\n\tThe method strokeWeight(int) is undefined for the type SQUADViewer\n\tThe method stroke(int, int, int) is undefined for the type SQUADViewer\n\tkey cannot be resolved to a variable\n\tSCREEN cannot be resolved or is not a field\n\tThe method fill(int) is undefined for the type SQUADViewer\n\tThe method text(String, float, float) is undefined for the type SQUADViewer\n\tmouseButton cannot be resolved or is not a field\n\tLEFT cannot be resolved or is not a field\n\tmouseX cannot be resolved to a variable\n\tmouseY cannot be resolved to a variable\n\tmouseButton cannot be resolved or is not a field\n\tRIGHT cannot be resolved or is not a field\n\tPApplet cannot be resolved\n");
	}
	
	/**
	 * setup, draw, keyPressed, drawOptions and mouseClicked throw Error on every call, before any
	 * field is touched.
	 */
	public void setup() {
		throw new Error("Unresolved compilation problems: \n\tP3D cannot be resolved to a variable\n\tThe constructor CornerTableRendering(PApplet, CornerTableInterface) refers to the missing type PApplet\n\tThe method setLayout(null) is undefined for the type SQUADViewer\n\tThe constructor ArcBall(PApplet) refers to the missing type PApplet\n");
	}
	
	public void draw(){
		throw new Error("Unresolved compilation problems: \n\tThe method background(int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method directionalLight(int, int, int, int, int, int) is undefined for the type SQUADViewer\n\tThe method ambientLight(int, int, int) is undefined for the type SQUADViewer\n\twidth cannot be resolved to a variable\n\theight cannot be resolved to a variable\n\theight cannot be resolved to a variable\n\tThe method strokeWeight(int) is undefined for the type SQUADViewer\n\tThe method stroke(int, int, int) is undefined for the type SQUADViewer\n");
	}
	
	public void keyPressed() {
		throw new Error("Unresolved compilation problem: \n\tkey cannot be resolved to a variable\n");
	}
	
	public void drawOptions(){	
		throw new Error("Unresolved compilation problems: \n\tSCREEN cannot be resolved or is not a field\n\tThe method fill(int) is undefined for the type SQUADViewer\n\tThe method text(String, float, float) is undefined for the type SQUADViewer\n");
	}
	
	public void mouseClicked(){
		throw new Error("Unresolved compilation problems: \n\tmouseButton cannot be resolved or is not a field\n\tLEFT cannot be resolved or is not a field\n\tmouseX cannot be resolved to a variable\n\tmouseY cannot be resolved to a variable\n\tmouseButton cannot be resolved or is not a field\n\tRIGHT cannot be resolved or is not a field\n");
	}
	
	/**
	 * Static, so it needs no instance, yet it throws Error for every edge value passed.
	 */
	public static String printEdge(int edge){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * computeSOT and computeSQUAD throw Error for any index, whether it is in range or not.
	 */
	public void computeSOT(int index){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	public void computeSQUAD(int index){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void computeMeshStatistics(boolean verbose){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void resetEdgeFaceColors(Polyhedron_3 mesh) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Throws Error at start, before any element of s is read.
	 */
	static public void main(String s[]) {
		throw new Error("Unresolved compilation problem: \n\tPApplet cannot be resolved\n");
	}
	
	/**
	 * Unlike StorageBenchmark.approx, this approx throws on every call instead of truncating.
	 */
	public static double approx(double x, int prec){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * The annotation only silences unused-code warnings and has no effect at run time. The call
	 * still throws Error.
	 */
	@SuppressWarnings("unused")
	public static void percentile(double[] values) {
		throw new Error("Unresolved compilation problem: \n");
	}
}
