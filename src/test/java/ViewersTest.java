/*
 * Calls the setup, key and mouse handlers of LRViewer and SQUADViewer directly, with no window
 * open. Each viewer's static mesh fields are filled first. Printed output is captured with
 * Run.capture. The viewer's graphics are replaced by RecordingGraphics, which keeps the fill of
 * each triangle and the stroke of each line. The tests check the printed statistics, that face and
 * edge colors are palette entries, zoom, render type and vertex selection by mouse.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import Jcg.geometry.Point_3;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;

import processing.core.PApplet;
import processing.core.PGraphics;

import cyviza.CornerTableBuilder;

/**
 * The handlers of the two viewers, called without opening a window.
 */
class ViewersTest {

	/** Graphics that draw nothing and record the fill of each triangle and the stroke of each line. */
	static class RecordingGraphics extends PGraphics {
		/**
		 * Entries are appended in drawing order. The SQUAD test indexes triangleFills by face
		 * index, so it expects faces to be drawn in index order.
		 */
		List<Integer> triangleFills = new ArrayList<Integer>(), lineStrokes = new ArrayList<Integer>();

		RecordingGraphics() {
			// With RGB at 255, fill and stroke are stored as packed ARGB ints, which the tests
			// compare with Color.getRGB().
			colorMode(RGB, 255);
		}

		/**
		 * Records the fill current at the call, so the colour reflects the last fill() before the
		 * triangle.
		 */
		@Override public void triangle(float x1, float y1, float x2, float y2, float x3, float y3) { triangleFills.add(fillColor); }
		@Override public void line(float x1, float y1, float x2, float y2) { lineStrokes.add(strokeColor); }
		@Override public void line(float x1, float y1, float z1, float x2, float y2, float z2) { lineStrokes.add(strokeColor); }
		/**
		 * These calls do nothing, so drawing needs no window or renderer.
		 */
		@Override public void background(int rgb) {}
		@Override public void pushMatrix() {}
		@Override public void popMatrix() {}
		@Override public void scale(float s) {}
		@Override public void translate(float x, float y) {}
		@Override public void translate(float x, float y, float z) {}
		@Override public void ellipse(float a, float b, float c, float d) {}
		@Override public void sphere(float r) {}
		@Override public void text(String text, float x, float y) {}
		@Override public void text(String text, float x, float y, float z) {}
	}

	@Test
	void lrViewerComputesStatisticsAndSteps() {
		// The viewer's mesh lives in static fields, set here before setup. They stay set after
		// this test ends.
		LRViewer.meshName = "data/sphere.off";
		LRViewer.mesh = MeshLoader.getSurfaceMesh(LRViewer.meshName);
		LRViewer viewer = new LRViewer();
		viewer.setup();
		viewer.key = 's';
		// The 's' key prints the statistics header as spelled here and leaves minSize in [2, 13),
		// the same range the benchmark test expects for LR.
		String out = Run.capture(viewer::keyPressed);
		assertTrue(out.contains("min\t25prec\t75perc\tmax"), out);
		assertTrue(LRViewer.minSize >= 2 && LRViewer.minSize < 13);
		int edges = 0;
		// assertSame requires each face to hold the very Color object of the palette entry at its
		// tag, not just an equal one.
		for (Face<Point_3> f : LRViewer.mesh.facets)
			assertSame(viewer.meshRendering.colors[f.tag], f.color);
		for (Halfedge<Point_3> h : LRViewer.mesh.halfedges)
			if (h.tag == 3) edges++;
		assertTrue(edges > 0);
		// After the reset, face colors are null.
		viewer.resetEdgeFaceColors(LRViewer.mesh);
		assertNull(LRViewer.mesh.facets.get(0).color);

		viewer.key = 'r';
		viewer.keyPressed();
		assertEquals(PApplet.TRIANGLES, viewer.renderType);
		viewer.key = '+';
		viewer.keyPressed();
		assertEquals(1.25, viewer.meshRendering.zoom);
		// From the state setup leaves, a right click selects the last vertex, n-1. A left click
		// then wraps to vertex 0 and marks it as the rendering's selected vertex.
		viewer.mouseButton = PApplet.RIGHT;
		viewer.mouseClicked();
		assertEquals(LRViewer.mesh.sizeOfVertices() - 1, viewer.vertex);
		viewer.mouseButton = PApplet.LEFT;
		viewer.mouseClicked();
		assertEquals(0, viewer.vertex);
		assertSame(LRViewer.mesh.vertices.get(0), viewer.meshRendering.selectedVertex);

		// the mesh's points are not spherical: its edges are skipped in the spherical layout
		RecordingGraphics g = new RecordingGraphics();
		// Replacing g sends every drawing call of the viewer to the recorder.
		viewer.g = g;
		viewer.meshRendering.showSphericalLayout();
		viewer.meshRendering.draw(PApplet.LINE);
		assertTrue(g.lineStrokes.isEmpty());
		Halfedge<Point_3> h = LRViewer.mesh.halfedges.get(0);
		// The half with the larger index of the pair is passed. Both it and its opposite must then
		// hold palette entry 5.
		if (h.index < h.opposite.index) h = h.opposite;
		viewer.meshRendering.colorEdges(List.of(h), 5);
		assertSame(viewer.meshRendering.colors[5], h.color);
		assertSame(viewer.meshRendering.colors[5], h.opposite.color);
	}

	@Test
	void squadViewerBuildsSotSquadAndSelects() {
		SQUADViewer.meshName = "data/sphere.off";
		SQUADViewer.mesh = MeshLoader.getSurfaceMesh(SQUADViewer.meshName);
		// The same file is loaded twice: as a Polyhedron_3 for colors and as a corner table for
		// drawing.
		SQUADViewer.ct = CornerTableBuilder.createMeshEfficiently(SQUADViewer.meshName, true);
		SQUADViewer viewer = new SQUADViewer();
		viewer.setup();
		RecordingGraphics g = new RecordingGraphics();
		viewer.g = g;
		viewer.meshRendering.show3DMesh(SQUADViewer.ct);
		// faces without a color yet are grey
		assertEquals(0xFF323232, g.triangleFills.get(0));
		// computeSOT(4) fills faceColors, which is read by face index. Each face's color must be
		// the palette entry that faceColors names for it.
		String out = Run.capture(() -> viewer.computeSOT(4));
		assertTrue(out.contains("Memory cost (SOT data structure)"));
		assertEquals(1280, SQUADViewer.faceColors.length);
		for (Face<Point_3> f : SQUADViewer.mesh.facets)
			assertSame(viewer.meshRendering.colors[SQUADViewer.faceColors[f.index]], f.color);
		// drawn in the face colors, seam edges in white, at the same zoom frame after frame
		Halfedge<Point_3> seam = SQUADViewer.mesh.halfedges.get(0);
		seam.selected = true;
		// Two frames are drawn after one clear, so get(f.index) reads the first frame's fills.
		// lineStrokes is never cleared, so its first entry comes from the earliest line drawn by
		// any show3DMesh call.
		g.triangleFills.clear();
		viewer.meshRendering.show3DMesh(SQUADViewer.ct);
		viewer.meshRendering.show3DMesh(SQUADViewer.ct);
		seam.selected = false;
		// The zoom must still be exactly 1.0 after two frames, so drawing must not change it.
		assertEquals(1.0, viewer.meshRendering.zoom);
		for (Face<Point_3> f : SQUADViewer.mesh.facets)
			assertEquals(f.color.getRGB(), g.triangleFills.get(f.index));
		assertEquals(Color.WHITE.getRGB(), g.lineStrokes.get(0));
		// 'q' prints the SQUAD memory cost. 's' then prints the storage statistics, leaves minSize
		// in [4, 6] like the benchmark's SQUAD range, and colors the faces.
		viewer.key = 'q';
		out = Run.capture(viewer::keyPressed);
		assertTrue(out.contains("Memory cost (SQUAD data structure)"));
		viewer.key = 's';
		out = Run.capture(viewer::keyPressed);
		assertTrue(out.contains("SQUAD storage: "));
		assertTrue(SQUADViewer.minSize >= 4 && SQUADViewer.minSize <= 6);
		assertNotNull(SQUADViewer.mesh.facets.get(0).color);

		// the vertex under the mouse: v1 = (0.526, 0.851, 0), drawn 400 pixels per unit from the centre
		viewer.width = 900;
		viewer.height = 900;
		// The centre is at 450. 450 + 0.526 × 400 ≈ 660, and 450 − 0.851 × 400 ≈ 110, so screen y
		// grows downward.
		viewer.mouseX = 660;
		viewer.mouseY = 110;
		viewer.mouseButton = PApplet.LEFT;
		viewer.mouseClicked();
		assertEquals(1, viewer.vertex);
		// Here a right click clears the selection to -1, unlike LRViewer, where it stepped to the
		// last vertex.
		viewer.mouseButton = PApplet.RIGHT;
		viewer.mouseClicked();
		assertEquals(-1, viewer.vertex);
	}
}
