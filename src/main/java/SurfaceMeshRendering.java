import Jcg.geometry.Point_3;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;
import Jcg.polyhedron.Polyhedron_3;
import Jcg.polyhedron.Vertex;

import java.awt.Color;
import java.util.List;

import processing.core.PApplet;

/**
 * Renders a surface mesh stored in a Polyhedron_3 in a Processing view: either the 3D mesh itself,
 * its spherical layout or its Euclidean 3D layout.
 * 
 * TODO for rendering 3D meshes:
 *  - axial symmetry
 *  - make neighbour walking
 * TODO: highlight oriented edges in dual, and connectivity coloring (default is embedding)
 */
public class SurfaceMeshRendering {

	public static final int render3DMesh = 0;
	public static final int renderSphericalLayout = 1;
	public static final int renderEuclidean3DLayout = 2;
	
	public int layoutRenderingType;
	public boolean pause;
	double	scaleFactor;
	public double zoom;
	private int geodesicArcResolution;
	private int renderType;
	 
	private int layoutType;
	public double sphereSize;
	public Color [] colors, vertexColors;
	public PApplet view;
	/**
	 * Static, so the mesh is shared by every instance; the two-argument constructor replaces it
	 * for all of them.
	 */
	public static Polyhedron_3<Point_3> mesh;
	public Vertex<Point_3> selectedVertex;
	
	
	/**
	 * Standard constructor
	 */
	public SurfaceMeshRendering(PApplet view, Polyhedron_3<Point_3> mesh) {
		this(view);
		SurfaceMeshRendering.mesh = mesh;
	}

	/**
	 * Standard constructor
	 */
	public SurfaceMeshRendering(PApplet view) {
		this.view = view;
		layoutRenderingType = render3DMesh;	// default: render on Vertex3 points
		geodesicArcResolution = 2;
		pause = false;
		zoom = 1;
		renderType = PApplet.LINE;

		// Palette of 16 colors; every colorIndex passed to the color methods below must be in
		// 0..15. Entries 13 to 15 repeat colors already in the palette.
		colors = new Color[16];
		colors[0] = Color.WHITE;
		colors[1] = Color.CYAN;
		colors[2] = Color.MAGENTA;
		colors[3] = Color.YELLOW;
		colors[4] = Color.PINK;
		colors[5] = Color.BLUE;		
		colors[6] = Color.GREEN;
		colors[7] = Color.RED;
		colors[8] = new Color(0.33f,0.33f,0.33f);
		colors[9] = new Color(0.66f,0.66f,0.66f);
		colors[10] = Color.LIGHT_GRAY;
		colors[11] = Color.DARK_GRAY;
		colors[12] = Color.BLACK;
		colors[13] = Color.PINK;
		colors[14] = Color.CYAN;
		colors[15] = Color.RED;
	}


	public void show3DMesh() {
		layoutRenderingType = render3DMesh;
	}
	
	public void showSphericalLayout() {
		layoutRenderingType = renderSphericalLayout;
	}
	
	public void showEuclidean3DLayout() {
		layoutRenderingType = renderEuclidean3DLayout;
	}

	// ******************************************************************************************
	// Zoom
	// ******************************************************************************************
	
	public void zoom(double zoom) {
		this.zoom = zoom;
	}
	
	// ******************************************************************************************
	// Draw Callback
	// ******************************************************************************************

    /**
	 * Reset the colors of the vertices of the mesh to white
	 * @param mesh the mesh
	 */
    public static void resetMeshColors(Polyhedron_3 mesh) {
    	mesh.resetVertexColor(Color.WHITE);
    }
	
    public void drawVertex(Vertex<Point_3> p) {
		drawVertex(p, Color.BLACK);
	}
	
    /**
	 * Draw a vertex as a small sphere, with its label if it has one
	 * @param p the vertex
	 * @param color color of the vertex
	 */
    public void drawVertex(Vertex<Point_3> p, Color color) {
    	
    	if (layoutRenderingType == render3DMesh) {	// Render mesh

    		// draw sphere
        	view.fill(color.getRGB());
    		view.pushMatrix();
        	view.translate((float)p.getPoint().x,(float)p.getPoint().y,(float)p.getPoint().z);
			view.sphere((float)sphereSize);
			view.popMatrix();
			
			// draw vertex label
			if (p.getLabel() != null && !p.getLabel().isEmpty()) {
	        	view.fill(Color.BLACK.getRGB());
	    		view.pushMatrix();
	        	view.translate((float)p.getPoint().x, (float)p.getPoint().y, (float)p.getPoint().z);
				view.scale(3);
				view.text(p.getLabel(), (float)sphereSize,(float)sphereSize,(float)sphereSize);
				view.popMatrix();
			}
    	}
    	else if (layoutRenderingType == renderSphericalLayout) {	// Render spherical layout
    		// In this layout a vertex is drawn only if its point is a SphericalPoint_3; any other
    		// vertex is skipped.
    		if (p.getPoint() instanceof SphericalPoint_3) {
	    		SphericalPoint_3 sp = (SphericalPoint_3) p.getPoint();
	    		float v[] = sp.getCoordinates();
	    		view.fill(color.getRGB());
	    		view.stroke(color.getRGB());
	    		view.pushMatrix();
	    		view.translate(v[0],v[1],v[2]);
	    		view.sphere((float)sphereSize);
	    		view.popMatrix();
	    		
	    		// draw vertex label
	    		if (p.getLabel() != null && !p.getLabel().isEmpty()) {
		        	view.fill(Color.BLACK.getRGB());
		    		view.pushMatrix();
		        	view.translate((float)sp.x, (float)sp.y, (float)sp.z);
					view.scale(3);
					view.text(p.getLabel(), (float)sphereSize,(float)sphereSize,(float)sphereSize);
					view.popMatrix();
				}
    		}
    	}
    	else { // Render Euclidean 3D layout
    		Point_3 pp = p.getPoint();
    		double s = 15;
    		
    		if (layoutType == 0) s = 1500;
    		// Each coordinate is shifted by 0.5 and scaled by s. With layoutType 0 (s = 1500), x =
    		// 0.1 maps to 900.
    		float x = (float) ((pp.x+0.5)*s);
    		float y = (float) ((pp.y+0.5)*s);
    		float z = (float) ((pp.z+0.5)*s);
    		
    		view.fill(color.getRGB());
			view.pushMatrix();
        	view.translate(x,y,z);
			view.sphere((float)0.8);
			view.popMatrix();
			
			// draw vertex label
			if (p.getLabel() != null && !p.getLabel().isEmpty()) {
	        	view.fill(Color.BLACK.getRGB());
	    		view.pushMatrix();
	        	view.translate(x,y,z);
				view.scale(3);
				view.text(p.getLabel(), (float)sphereSize,(float)sphereSize,(float)sphereSize);
				view.popMatrix();
			}
    	}
	}
    
    /**
	 * Draw the edge of a halfedge
	 * @param h the halfedge
	 * @param c color of the edge
	 */
	public void drawEdge(Halfedge<Point_3> h, Color c) {
    	// The stroke is set before the layout branches, so every branch and the endpoint marker
    	// use color c.
    	view.stroke(c.getRGB());
    	
    	if (layoutRenderingType == render3DMesh) {	// Render mesh
    		
    		if (h.vertex.getPoint() instanceof Point_3 && h.vertex.getPoint() instanceof Point_3
    			&& h.opposite != null && h.opposite.vertex.getPoint() instanceof Point_3) {

    			// The segment runs from the source vertex (the opposite's vertex) to the target
    			// vertex of h.
    			Point_3 p = h.opposite.vertex.getPoint();
    			Point_3 q = h.vertex.getPoint();
				float x1 = (float) p.x;
       			float y1 = (float) p.y;
       			float z1 = (float) p.z;
       			float x2 = (float) q.x;
       			float y2 = (float) q.y;                        
       			float z2 = (float) q.z; 
       			view.line(x1,y1,z1,x2,y2,z2);
			}
    	}
    	else if (layoutRenderingType == renderSphericalLayout) {	// Render spherical layout
			if (h.vertex.getPoint() instanceof SphericalPoint_3
    			&& h.opposite != null && h.opposite.vertex.getPoint() instanceof SphericalPoint_3) {

    			// Only edges whose two endpoints are SphericalPoint_3 are drawn in this layout.
    			SphericalPoint_3 q = (SphericalPoint_3) h.vertex.getPoint();
    			SphericalPoint_3 p = (SphericalPoint_3) h.opposite.vertex.getPoint();
    			float r = (float) sphereSize;
    			Vector_3       X = p.cross(q);
    			GenericPoint_3 center = p.cross( X ).scaleUp(r);
    			double val1 = 0.7;
    			// For unit vectors this is the angle between p and q. Math.acos returns NaN if
    			// rounding pushes the dot product past 1.
    			double alpha = Math.acos( p.dot( q ) );

    			// approximate the arc from p to q by geodesicArcResolution segments
    			double step  = alpha / geodesicArcResolution;
    			SphericalPoint_3 prev = p;
    			float x1 = (float) prev.x;
        		float y1 = (float) prev.y;
        		float z1 = (float) prev.z;
    			SphericalPoint_3 curr; 
    			
    			// Draws geodesicArcResolution segments, each starting where the previous one
    			// ended. With resolution 2, the steps are alpha/2 and alpha.
    			for (int i = 1; i <= geodesicArcResolution; i++) 
    			{
    		    double t = i * step;
    		    curr = SphericalPoint_3.scaleUp(new SphericalPoint_3(
                                p.cross( X ).scaleUp(r+val1*Math.cos( 2.5 * t )) ).
                                add( p.add ( center ).scaleUp( Math.cos(t) ) ).
                                add( p.add ( center ).scaleUpByReference( -1 ).cross ( X ).scaleUp( r+ val1*Math.sin( 2.5 * t ) ) ),
                              r / ( r+val1*Math.cos(t * 2.5) ) );
    					float x2 = (float) curr.x;
    	        		float y2 = (float) curr.y;
    	        		float z2 = (float) curr.z;
    	        		view.line(x1,y1,z1,x2,y2,z2);
    	        		prev = curr; x1=x2; y1=y2; z1=z2;
    			}
    		}
    	}
    	else { // Render Euclidean 3D layout
    		// No null test here: h.opposite must be set in this layout.
    		Point_3 p = h.opposite.vertex.getPoint();
    		Point_3 q = h.vertex.getPoint();
    		float s = 15;
    		
    		if (layoutType == 0) s = 1500;
    		float x1 = (float) ((p.x+0.5)*s);
       		float y1 = (float) ((p.y+0.5)*s);
       		float z1 = (float) ((p.z+0.5)*s);
       		float x2 = (float) ((q.x+0.5)*s);
       		float y2 = (float) ((q.y+0.5)*s);                        
       		float z2 = (float) ((q.z+0.5)*s); 
       		
       		view.line(x1,y1,z1,x2,y2,z2);
    	}
		
		// Mark an endpoint of the halfedge with a small sphere
		if (h.opposite != null) {
			double r = sphereSize/3;
			Point_3 p;
			// The marker sits at the target in mesh mode and at the source in the layouts, scaled
			// as the line in the Euclidean layout.
			if (layoutRenderingType == render3DMesh)
				p = h.vertex.getPoint();
			else p = h.opposite.vertex.getPoint();
			if (layoutRenderingType == renderEuclidean3DLayout) {
				float s = (layoutType == 0) ? 1500 : 15;
				p = new Point_3((p.x+0.5)*s, (p.y+0.5)*s, (p.z+0.5)*s);
			}
			view.pushMatrix();
			view.translate((float)p.x,(float)p.y,(float)p.z);

			view.sphere((float)r);
			view.popMatrix();
		}
	}
	
	/**
	 * Draw the edge of a halfedge in black
	 * @param h the halfedge
	 */
	public void drawEdge(Halfedge<Point_3> h) {
    	drawEdge(h, Color.BLACK);
	}
	
	/**
	 * Draw the sides of the triangle (p, q, r)
	 * @param p first point
	 * @param q second point
	 * @param r third point
	 */
	public void drawTriangle(Point_3 p, Point_3 q, Point_3 r) {
    	
		// Draws only in render3DMesh mode; in the other layouts this method draws nothing.
		if (layoutRenderingType == render3DMesh) {	// Render mesh
            drawSegment(p, q);
            drawSegment(q, r);
            drawSegment(r, p);
    	}
	}
	
	/**
	 * Draw a triangular polygon
	 * @param f face to draw
	 */
	public void drawFace(Face<Point_3> f) {
		
    	// No stroke in this mode, so only the current fill shows; drawFace(f, color) sets that
    	// fill first.
    	if (layoutRenderingType == render3DMesh) {	// Render mesh
    		view.noStroke();
        	view.beginShape(PApplet.TRIANGLES);

        	// Only the first three vertices of the face are used, so the face is assumed to be a
        	// triangle.
        	Point_3 p = f.halfedge.vertex.getPoint();
        	Point_3 q = f.halfedge.next.vertex.getPoint();
        	Point_3 r = f.halfedge.next.next.vertex.getPoint();
    		
    		view.vertex((float)p.x, (float)p.y, (float)p.z);
        	view.vertex((float)q.x, (float)q.y, (float)q.z);
        	view.vertex((float)r.x, (float)r.y, (float)r.z);
        	view.vertex((float)p.x, (float)p.y, (float)p.z);

        	view.endShape();
    	}
    	else if (layoutRenderingType == renderSphericalLayout){ // Render spherical layout
    		Point_3 p = f.halfedge.vertex.getPoint();
    		Point_3 q = f.halfedge.next.vertex.getPoint();
    		Point_3 r = f.halfedge.next.next.vertex.getPoint();
			drawTriangle(p, q, r);
    	} else {
    		Point_3 p = f.halfedge.vertex.getPoint();
    		Point_3 q = f.halfedge.next.vertex.getPoint();
    		Point_3 r = f.halfedge.next.next.vertex.getPoint();
    		drawTriangle(p, q, r);
    	}
	}

	/**
	    * Draw a triangular polygon
	    * @param f face to draw
	    * @param color fill color
	    */
	public void drawFace(Face<Point_3> f, Color color) {
		view.fill(color.getRGB());
	    drawFace(f);
	}

	/**
	 * Color a list of vertices.
	 * 
	 * @param pointsToColor
	 * @param colorIndex
	 */
    public void colorVertices(List<Vertex> pointsToColor, int colorIndex) {
		for (Vertex p : pointsToColor)
		{	p.color = colors[colorIndex];
		}
    }
	
	/**
	 * Color the selected vertices of a list.
	 * (used for gradiant coloring)
	 * 
	 * @param pointsToColor
	 * @param isSelectedVertex
	 * @param colorIndex
	 */
    public void colorVertices(List<Vertex<Point_3>> pointsToColor, boolean [] isSelectedVertex, int colorIndex) {
		// isSelectedVertex is indexed by vertex index, so it must be longer than the largest index
		// in the list.
		for (Vertex p : pointsToColor)
		{	if (isSelectedVertex[p.index])
				p.color = colors[colorIndex];
		}
    }
    
    public void colorVertex(Vertex p, int colorIndex)
    {
    	p.color = colors[colorIndex];
    }
    
    /**
     * Set the vertex colors from a list of indices in the color palette
     * @param colorIndices one palette index per vertex
     */
    public void setVertexColors(int[] colorIndices)
    {
    	// Replaces the previous array; entry i takes the palette color named by colorIndices[i].
    	vertexColors = new Color[colorIndices.length];
    	
    	for (int i = 0; i < colorIndices.length; i++)
		{
			vertexColors[i] = colors[colorIndices[i]];
		}
    }
    
    /**
     * x = 0 gives c1 and x = 1 gives c2. White to black at x = 0.5 gives about (128,128,128).
     * Values of x outside 0..1 can push a component out of range, and the Color constructor then
     * throws.
     */
    public static Color lerpRGB(Color c1, Color c2, float x) {
    	float r = (c1.getRed()/255.0f + (c2.getRed()/255.0f-c1.getRed()/255.0f) * x) ;
    	float g = (c1.getGreen()/255.0f + (c2.getGreen()/255.0f-c1.getGreen()/255.0f) * x) ;
    	float b = (c1.getBlue()/255.0f + (c2.getBlue()/255.0f-c1.getBlue()/255.0f) * x) ;
    	return new Color(r,g,b);
    }
    
    /**
	 * Color a list of halfedges.
	 * 
	 * @param halfedgesToColor
	 * @param colorIndex
	 */
    public void colorEdges(List<Halfedge> halfedgesToColor, int colorIndex) {
		for (Halfedge h : halfedgesToColor)
		{	h.color = colors[colorIndex];
			h.opposite.color = colors[colorIndex];
		}
    }
    
	// ********************************************************************************
	// TODO: integrate following functions at the right place
	// ********************************************************************************
    
	/**
	 * Draw a point as a small black sphere
	 * @param p position of the point
	 */
	public void drawVertex(Point_3 p) {
    	if (layoutRenderingType == render3DMesh) {	// Render mesh
    		// Fixed radius, independent of sphereSize.
    		double r = 5;
    		view.fill(0, 0, 0, 255);
    		view.pushMatrix();
        	view.translate((float)p.x, (float)p.y, (float)p.z);
			view.sphere((float)r);
			view.popMatrix();
    	}
	}
	
	/**
	 * Draw a segment between points p and q.
	 * 
	 * @param p first point
	 * @param q second point
	 */
    public void drawSegment(Point_3 p, Point_3 q) {
		view.line((float)p.x, (float)p.y, (float)p.z, (float)q.x, (float)q.y, (float)q.z);
    }
	
	/**
	 * Color a list of faces.
	 * 
	 * @param pointsToColor
	 * @param colorIndex
	 */
    public void colorFaces(List<Face> pointsToColor, int colorIndex) {
		for (Face f : pointsToColor)
			f.color = colors[colorIndex];
    }

    // ******************************************************************************************
	// Draw Callback (specific functions for mesh rendering)
	// ******************************************************************************************

	public void draw(int renderType) {
		// renderType is stored even when there is no mesh to draw.
		this.renderType = renderType;
		if (mesh == null)
			return;

		// LINE draws edges; any other value draws filled faces.
		if (renderType == PApplet.LINE) {
			// Every halfedge is visited, so each edge is drawn from both of its halves.
			for (Halfedge<Point_3> h : mesh.halfedges)
				drawEdge(h);
		}
		else {
			for (Face<Point_3> f : mesh.facets)
				drawFace(f);
		}
		for (Vertex<Point_3> v : mesh.vertices)
			drawVertex(v);
		// Drawn last so the red sphere covers the black one drawn in the loop above.
		if (selectedVertex != null)
			drawVertex(selectedVertex, Color.RED);
	}

	public void drawTriangleSoup(List<Point_3[]> faces) {
    	for (int triangleIndex = 0; triangleIndex < faces.size(); ++triangleIndex) {
    		Point_3 [] verticesInFace = faces.get(triangleIndex);
    		// Each array needs at least three points; any extra points are ignored.
    		Point_3 p = verticesInFace[0];
    		Point_3 q = verticesInFace[1];
    		Point_3 r = verticesInFace[2];
    		drawTriangle(p, q, r);
    	}
	}
	
	// ******************************************************************************************
	// Auxiliary functions
	// ******************************************************************************************
	
	private static double round(double value, int precision) {
	    // precision is a multiplier, not a digit count: round(3.14159, 100) = 3.14.
	    return Math.round(value * precision) / (double)precision;
	}
	
	private double computeScaleFactor() {
        // get bounding box
        Point_3 lowerPoint = new Point_3(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        // -Double.MAX_VALUE rather than Double.MIN_VALUE, which is the smallest positive double;
        // this way any coordinate replaces the start value.
        Point_3 higherPoint = new Point_3(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
        
        for (Vertex<Point_3> p : SurfaceMeshRendering.mesh.vertices) {
            lowerPoint.x = Math.min(p.getPoint().x, lowerPoint.x);
            lowerPoint.y = Math.min(p.getPoint().y, lowerPoint.y);
            lowerPoint.z = Math.min(p.getPoint().z, lowerPoint.z);
            higherPoint.x = Math.max(p.getPoint().x, higherPoint.x);
            higherPoint.y = Math.max(p.getPoint().y, higherPoint.y);
            higherPoint.z = Math.max(p.getPoint().z, higherPoint.z);
        }

        // compute scale factor
        float diagonalLength = (float) (Math.pow( Math.pow(higherPoint.x - lowerPoint.x, 2) + 
	                							  Math.pow(higherPoint.y - lowerPoint.y, 2) + 
	                							  Math.pow(higherPoint.z - lowerPoint.z, 2), 0.5) );
        // Scale factor is a tenth of the bounding box diagonal. A cube from 0 to 10 gives a
        // diagonal of about 17.32 and a factor of about 1.732. With no vertices the bounds stay at
        // ±MAX_VALUE and the result is infinite.
        double scaleFactor = diagonalLength / 10.0;

        return scaleFactor;
	}
	
	public double computeScaleFactor(List<Point_3[]> faces) {
		// get bounding box
        Point_3 lowerPoint = new Point_3(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
        Point_3 higherPoint = new Point_3(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
        
        for (int triangleIndex=0; triangleIndex < faces.size(); ++triangleIndex) {
        	Point_3 [] triangles = faces.get(triangleIndex);
        	for (Point_3 p:triangles) {
                lowerPoint.x = Math.min(p.x, lowerPoint.x);
                lowerPoint.y = Math.min(p.y, lowerPoint.y);
                lowerPoint.z = Math.min(p.z, lowerPoint.z);
                higherPoint.x = Math.max(p.x, higherPoint.x);
                higherPoint.y = Math.max(p.y, higherPoint.y);
                higherPoint.z = Math.max(p.z, higherPoint.z);
        	}
        }

        // compute scale factor
        float diagonalLength = (float) (Math.pow( Math.pow(higherPoint.x - lowerPoint.x, 2) + 
	                							  Math.pow(higherPoint.y - lowerPoint.y, 2) + 
	                							  Math.pow(higherPoint.z - lowerPoint.z, 2), 0.5) );
        double scaleFactor = diagonalLength / 10.0;

        return scaleFactor;
	}
	
	public void updateScaleFactor() {
		// Uses the shared static mesh, which must not be null.
		scaleFactor = computeScaleFactor();
	}

	public float[] getPointOn2DScreen(Point_3 pt) {
		return new float[] {view.screenX((float)pt.x, (float)pt.y, (float)pt.z), view.screenY((float)pt.x, (float)pt.y, (float)pt.z)};
	}

    private Vertex<Point_3> selectVertexOnScreen(Polyhedron_3<Point_3> mesh, float x, float y) {
    	// Returns null when the point lies past the right or bottom edge of the view.
    	if (x>view.width||y>view.height)
    	{
    		return null;
    	}
    	else {
	    	// Keeps the vertex whose projection is nearest to (x, y); on a tie the first one found
	    	// wins. With no vertices the result is null.
	    	double bestDistance = 1e30;
	    	Vertex<Point_3> selectedPoint = null;
	    	
	    	for(Vertex<Point_3> p: mesh.vertices) {
        		float xPrime = view.screenX((float)p.getPoint().x, (float)p.getPoint().y, (float)p.getPoint().z);
        		float yPrime = view.screenY((float)p.getPoint().x, (float)p.getPoint().y, (float)p.getPoint().z);
        		double deltaX = (xPrime-x);
        		double deltaY = (yPrime-y);
        		double distance = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
        		
        		if (distance < bestDistance) {
        			bestDistance = distance;
                	selectedPoint = p;
        		}
            }
	    	
	    	return selectedPoint;
    	}
    }

    public void selectVertexOnScreen(float x, float y) {
    	selectedVertex = selectVertexOnScreen(mesh,x,y);
    }
    
    public void selectVertexToRender(int index)
    {
    	// index must be a valid position in mesh.vertices, or get throws.
    	selectedVertex = mesh.vertices.get(index);
    }
    
    public void drawLabel(Point_3 começo, String label)
    {
    	if (!"".equals(label))
	    {
    		// push/pop restore the style, so the black fill does not carry over to later drawing.
    		view.push();
	    	view.fill(Color.BLACK.getRGB());
	    	view.pushMatrix();
			view.translate((float)começo.x,(float)começo.y,(float)começo.z);
			// Turns the label half a turn about the Y axis.
			view.rotateY(-view.PI); 
			view.text(label, 0,0,0);	
			view.popMatrix();
	    	view.pop();
	    }
    }
    
}
