/*
 * Draws the faces, selected halfedges, vertices and labels of a corner table's polyhedron through
 * a Processing applet. Screen-space helpers pass mesh points through getPointOn2DScreen, so
 * layoutRenderingType decides whether points keep their 3D coordinates or are flattened around the
 * window center. draw fills every face first and paints selected edges afterwards, so the edges
 * lie on top; show3DMesh wraps this in a cleared background and a zoom scale kept inside
 * pushMatrix/popMatrix.
 */
import Jcg.geometry.Point_3;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;

import processing.core.PApplet;
import cyviza.CornerTableInterface;

public class CornerTableRendering{
	
	/**
	 * Values for layoutRenderingType; each one selects a branch of getPointOn2DScreen.
	 */
	public static final int render3DMesh = 0;
	public static final int renderSphericalLayout = 1;
	public static final int renderEuclidean3DLayout = 2;
	
	public int layoutRenderingType = render3DMesh;
	
	/** Flag to pause execution. */
	public boolean pause = false;

	/** The scale factor. */
	double scaleFactor;

	/** The zoom factor */
	public double zoom;

	
	private int renderType = 0;
	
	private int layoutType = 0;

	/** Size of the sphere. */
	public double sphereSize;
	
	public Color[] colors;
	public Color[] vertexColors;
	
	public PApplet view;
	
	public Vertex<Point_3> selectedVertex;


	/**
	 * Constructs the renderer.
	 * 
	 */
	public CornerTableRendering(PApplet view, CornerTableInterface ct) {
		// Initialize reasonable sphere size.
		sphereSize = 1;
		// Set default zoom factor.
		zoom = 1.0;
		// computeScaleFactor returns 1 for any mesh; the projection uses its own local factors
		// rather than this field.
		scaleFactor = computeScaleFactor(ct);
		this.view = view;
	}
	
	public CornerTableRendering(PApplet view) {
		sphereSize = 1;
		// Set default zoom factor.
		zoom = 1.0;
		scaleFactor = 1;
		this.view = view;
	}
	
	public void show3DMesh(CornerTableInterface ct) {
		view.background(255);
		view.pushMatrix();
		view.fill(50);
		view.stroke(255);
		// popMatrix below undoes this scale, so zoom does not compound from frame to frame.
		view.scale((float)zoom);
		
		draw(CornerTableRendering.render3DMesh, ct, null);
		view.noFill();
		view.popMatrix();
	}
	
	/**
	 * zoomLevel is added, not multiplied, and the result is floored at 0.1; for example, zoom 0.3
	 * with zoomLevel -0.5 gives -0.2, which becomes 0.1.
	 */
	public void zoom(double zoomLevel) {
		this.zoom += zoomLevel;
		if(zoom <= 0.1)
			zoom = 0.1;
		view.scale((float)zoom);
	}
	
	
	public static void resetMeshColors(Polyhedron_3 polyhedron) {
		polyhedron.resetColors();
	}
	
	
	/**
	 * Draws a 10-pixel circle at the projected vertex; push/pop keeps the translate from leaking
	 * into later drawing.
	 */
	public void drawVertex(CornerTableInterface ct ,int vIndex, Color color) {
		Point_3 p = ct.polyhedron.vertices.get(vIndex).getPoint();
		float[] p2d = getPointOn2DScreen(p);
		view.fill(color.getRed(),color.getGreen(),color.getBlue());
		view.stroke(0, 0, 0);
		view.strokeWeight(1);
		view.pushMatrix();
		view.translate(p2d[0], p2d[1]);
		view.ellipse(0, 0, 10, 10);
		view.strokeWeight(1);
		view.popMatrix();

	}

	public void drawEdge(CornerTableInterface ct , int v1, int v2, Color color) {
		Vertex<Point_3> v1Vertex = ct.polyhedron.vertices.get(v1);
		Vertex<Point_3> v2Vertex = ct.polyhedron.vertices.get(v2);
		Point_3 p1 = v1Vertex.getPoint();
		Point_3 p2 = v2Vertex.getPoint();
		
		float[] p1_2d = getPointOn2DScreen(p1);
		float[] p2_2d = getPointOn2DScreen(p2);
		
		view.stroke(color.getRed(), color.getGreen(), color.getBlue());
		view.strokeWeight(1);
		view.line(p1_2d[0], p1_2d[1], p2_2d[0], p2_2d[1]);
	}
	
	public void drawTriangle(float[] p1, float[] p2, float[] p3) {
		view.stroke(0, 0, 0);
		view.strokeWeight(1);
		view.triangle(p1[0], p1[1], p2[0], p2[1], p3[0], p3[1]);
	}
	
	public void drawFace(CornerTableInterface ct  ,int faceIndex, Color color) {
		
		// Draw the triangle of the face.
		Polyhedron_3<Point_3> polyhedron = ct.polyhedron;
		Face<Point_3> f = polyhedron.facets.get(faceIndex);
		
		// Assumes a triangle: the corners are the targets of the face's halfedge and of its next
		// two successors.
		float[] p_3d_1 = getPointOn2DScreen(f.getEdge().getVertex().getPoint());
		float[] p_3d_2 = getPointOn2DScreen(f.getEdge().getNext().getVertex().getPoint());
		float[] p_3d_3 = getPointOn2DScreen(f.getEdge().getNext().getNext().getVertex().getPoint());
		
		// A face with no color yet is filled grey.
		if (color == null) view.fill(50);
		else view.fill(color.getRed(), color.getGreen(), color.getBlue());
		drawTriangle(p_3d_1, p_3d_2, p_3d_3);
	}

	/**
	 * After clamping t to [0, 1], blends red (255,0,0) toward blue (0,0,255) at t = 0.25 as
	 * round(191.25) = 191 and round(63.75) = 64, giving (191, 0, 64).
	 */
	public static Color lerpRGB(Color col1, Color col2, float t) {
		t = Math.min(1.0f,  t);
		t = Math.max(0.0f,  t);
				
		int r = Math.round(col1.getRed()*(1-t) + col2.getRed()*t);		
		int g = Math.round(col1.getGreen()*(1-t) + col2.getGreen()*t);
		int b = Math.round(col1.getBlue()*(1-t) + col2.getBlue()*t);
		
		return new Color(r, g, b);
	}
	
	/**
	 * Unlike the indexed overload, this uses raw 3D coordinates with no projection and draws a
	 * sphere of radius sphereSize.
	 */
	public void drawVertex(Point_3 pos){
		Color color = Color.RED;
		view.fill(color.getRed(), color.getGreen(), color.getBlue());
		view.noStroke();
		view.pushMatrix();
		view.translate((float)pos.x, (float)pos.y, (float)pos.z);
		view.sphere((float)sphereSize);
		view.popMatrix();

	}

	public void drawSegment(Point_3 from, Point_3 to){
		Color color = Color.BLACK;
		view.stroke(color.getRed(), color.getGreen(), color.getBlue());
		view.line((float)from.x, (float)from.y, (float)from.z, (float)to.x, (float)to.y, (float)to.z);
	}



	/** Draws the mesh */
	public void draw(int type, CornerTableInterface ct, int[] seam_edges) {
		view.fill(100);
		view.noStroke();
		// Draw the triangles.
		for(Face<Point_3> f : ct.polyhedron.facets) {
			if(f == null)
				continue;

			drawFace(ct, f.getIndex(), f.getColor());
			view.fill(0);
			// The selected face is matched by index, not by reference, and gets its index printed
			// at its centroid.
			if(ct.polyhedron.selectedFace != null && ct.polyhedron.selectedFace.index == f.index) {
				view.fill(255, 255, 255);
				drawLabel(f.computeCentroid(), Integer.toString(f.index));
			}
		}

		// Draw the selected (seam) edges of the triangles.
		for(Face<Point_3> f : ct.polyhedron.facets) {
			if(f == null)
				continue;
			
			// Each selected halfedge is drawn separately, so an edge with both halfedges selected
			// is drawn twice in the same place.
			if(f.getEdge().selected) {
				drawEdge(ct, f.getEdge().getVertex().getIndex(), f.getEdge().getNext().getVertex().getIndex(), Color.WHITE);
			}
			if(f.getEdge().getNext().selected)
				drawEdge(ct, f.getEdge().getNext().getVertex().getIndex(), f.getEdge().getNext().getNext().getVertex().getIndex(), Color.WHITE);
			if(f.getEdge().getNext().getNext().selected)
				drawEdge(ct, f.getEdge().getNext().getNext().getVertex().getIndex(), f.getEdge().getVertex().getIndex(), Color.WHITE);
		}
	}

	private static double round(double value, int places) {
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	private double computeScaleFactor(CornerTableInterface ct) {
		double scaleFactor = 1;
		return scaleFactor;
	}
	
	/** Recomputes the scale factor for the given mesh. */
	public void updateScaleFactor(CornerTableInterface ct) {
		scaleFactor = computeScaleFactor(ct);
	}
	
	/**
	 * In render3DMesh mode this returns {x, y, z} unchanged; the layout modes return {x, y} in
	 * pixels, scaled by 50 or 400, offset to the integer half of the window size, and with y
	 * flipped. For example, in an 800 by 600 window in spherical mode, (1, 2) maps to (400 + 50,
	 * 300 − 100) = (450, 200). Any other mode yields null.
	 */
	public float[] getPointOn2DScreen(Point_3 pIn) {
		switch(layoutRenderingType) {
		case render3DMesh:
			return new float[] {(float)pIn.x, (float)pIn.y, (float)pIn.z};
		case renderSphericalLayout:
			// 2D rendering
			// Rendering of points in spherical layout.
			float scaleFactor = 50;
			Point_3 pCenter = new Point_3(view.width/2, view.height/2, 0);
			return new float[]{(float)pCenter.x + scaleFactor*(float)pIn.x, (float)pCenter.y - scaleFactor*(float)pIn.y};
		case renderEuclidean3DLayout:
			// render the x and y coordinates only.
			float scaleFactor2 = 400;
			Point_3 pCenter2 = new Point_3(view.width/2, view.height/2, 0);
			return new float[]{(float)pCenter2.x + scaleFactor2*(float)pIn.x, (float)pCenter2.y - scaleFactor2*(float)pIn.y};
		}
		return null;
	}

	/**
	 * Keeps the last vertex whose projection lies within 10 units of (posX, posY), so among
	 * overlapping vertices the highest index wins; returns -1 if no vertex is that close.
	 */
	public int selectVertexOnScreen(CornerTableInterface ct, float posX, float posY) {
		int verticesCount = ct.polyhedron.vertices.size();
		int index = -1;
		for(int i = 0 ; i < verticesCount ; i++) {
			Point_3 vi= ct.getVertex(i).getPoint();
			float[] vi_2d = getPointOn2DScreen(vi);
			float distanceToVertex = (float) Math.sqrt( Math.pow(vi_2d[0] - posX, 2) + Math.pow(vi_2d[1] - posY, 2) ); 
			if(distanceToVertex <= 10) {
				index = i;
			}
		}
		
		return index;
	}
	
	public void selectVertexToRender(int vIndex) {
	}
	
	
	public void drawLabel(Point_3 pos, String text) {
		// 2D rendering
		float[] p = getPointOn2DScreen(pos);
		view.pushMatrix();
		view.translate(p[0], p[1]);
		view.text(text, 0, 0);
		view.popMatrix();
	}
	
}
