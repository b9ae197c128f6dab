import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import Jcg.geometry.Point_3;
import Jcg.mesh.MeshLoader;
import Jcg.polyhedron.Face;
import Jcg.polyhedron.Halfedge;

import processing.core.PApplet;

import cyviza.CornerTableBuilder;

/**
 * The handlers of the two viewers, called without opening a window.
 */
class ViewersTest {

	@Test
	void lrViewerComputesStatisticsAndSteps() {
		LRViewer.meshName = "data/sphere.off";
		LRViewer.mesh = MeshLoader.getSurfaceMesh(LRViewer.meshName);
		LRViewer viewer = new LRViewer();
		viewer.setup();
		viewer.key = 's';
		String out = Run.capture(viewer::keyPressed);
		assertTrue(out.contains("min\t25prec\t75perc\tmax"), out);
		assertTrue(LRViewer.minSize >= 2 && LRViewer.minSize < 13);
		int edges = 0;
		for (Face<Point_3> f : LRViewer.mesh.facets)
			assertSame(viewer.meshRendering.colors[f.tag], f.color);
		for (Halfedge<Point_3> h : LRViewer.mesh.halfedges)
			if (h.tag == 3) edges++;
		assertTrue(edges > 0);
		viewer.resetEdgeFaceColors(LRViewer.mesh);
		assertNull(LRViewer.mesh.facets.get(0).color);

		viewer.key = 'r';
		viewer.keyPressed();
		assertEquals(PApplet.TRIANGLES, viewer.renderType);
		viewer.key = '+';
		viewer.keyPressed();
		assertEquals(1.25, viewer.meshRendering.zoom);
		viewer.mouseButton = PApplet.RIGHT;
		viewer.mouseClicked();
		assertEquals(LRViewer.mesh.sizeOfVertices() - 1, viewer.vertex);
		viewer.mouseButton = PApplet.LEFT;
		viewer.mouseClicked();
		assertEquals(0, viewer.vertex);
		assertSame(LRViewer.mesh.vertices.get(0), viewer.meshRendering.selectedVertex);
	}

	@Test
	void squadViewerBuildsSotSquadAndSelects() {
		SQUADViewer.meshName = "data/sphere.off";
		SQUADViewer.mesh = MeshLoader.getSurfaceMesh(SQUADViewer.meshName);
		SQUADViewer.ct = CornerTableBuilder.createMeshEfficiently(SQUADViewer.meshName, true);
		SQUADViewer viewer = new SQUADViewer();
		viewer.setup();
		String out = Run.capture(() -> viewer.computeSOT(4));
		assertTrue(out.contains("Memory cost (SOT data structure)"));
		assertEquals(1280, SQUADViewer.faceColors.length);
		for (Face<Point_3> f : SQUADViewer.mesh.facets)
			assertSame(viewer.meshRendering.colors[SQUADViewer.faceColors[f.index]], f.color);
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
		viewer.mouseX = 660;
		viewer.mouseY = 110;
		viewer.mouseButton = PApplet.LEFT;
		viewer.mouseClicked();
		assertEquals(1, viewer.vertex);
		viewer.mouseButton = PApplet.RIGHT;
		viewer.mouseClicked();
		assertEquals(-1, viewer.vertex);
	}
}
