/*
 * Pins down the low-level rules: service-bit tables keep references and bits apart, and the two
 * builders read one OFF file into matching structures. It also checks that malformed or missing
 * files raise Errors, that the edge hash map pairs unordered keys, and the timing statistics.
 * Temporary files go to a JUnit temporary directory.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import cyviza.CompactHalfedge;
import cyviza.CompactHalfedgeBuilder;
import cyviza.CornerTable;
import cyviza.CornerTableBuilder;
import cyviza.bench.EvaluateTimings;
import cyviza.util.TableWithFiveServiceBits;
import cyviza.util.TableWithSixServiceBits;
import cyviza.util.TableWithTwoServiceBits;
import soltatro.mesh.MinHashMapEdges;

/**
 * The rules that the programs and the library rest on: service-bit tables, the reading of OFF
 * files, the edge hash map and the timing statistics.
 */
class RulesTest {

	/**
	 * JUnit creates this directory for the test and removes it afterwards.
	 */
	@TempDir
	File dir;

	@Test
	void serviceBitsAndReferencesDoNotDisturbEachOther() {
		TableWithFiveServiceBits five = new TableWithFiveServiceBits(3);
		five.setBit4(1);
		five.setBit0(1);
		// Bits are set before the reference. -1 << 5 keeps ones above bit 5, and the arithmetic
		// shift in elementAt brings back -1.
		five.set(1, -1);
		assertEquals(-1, five.elementAt(1));
		assertEquals(1, five.getBit4(1));
		assertEquals(1, five.getBit0(1));
		// Bit 2 was never set, so it stays 0 next to bits 0 and 4.
		assertEquals(0, five.getBit2(1));
		five.set(1, 1234567);
		assertEquals(1234567, five.elementAt(1));
		// Cyviza_os reads the reference by shifting the raw entry
		assertEquals(1234567, five.elements[1] >> 5);
		// Entries 0 and 2 were never touched and stay zero.
		assertEquals(0, five.elementAt(0) + five.getBit0(2));
		TableWithSixServiceBits six = new TableWithSixServiceBits(1);
		// The raw entry becomes 5 << 6 | 32 = 352, and 352 >> 6 = 5.
		six.set(0, 5);
		six.setBit5(0);
		assertEquals(5, six.elementAt(0));
		assertEquals(1, six.getBit5(0));
		assertEquals(0, six.getBit4(0));
		TableWithTwoServiceBits two = new TableWithTwoServiceBits(1);
		two.setFirstServiceBit(0);
		two.set(0, 7);
		assertEquals(1, two.getFirstServiceBit(0));
		// elementToString lists the bits highest first: with two bits and only bit 0 set, it
		// prints "01".
		assertEquals("7[01]", two.elementToString(0));
	}

	@Test
	void offFilesAreReadIntoClosedMeshes() throws IOException {
		for (String mesh : Run.MESHES) {
			CornerTable ct = CornerTableBuilder.createMeshEfficiently(mesh, true);
			CompactHalfedge he = CompactHalfedgeBuilder.createMeshEfficiently(mesh, true);
			assertTrue(ct.checkValidity());
			assertTrue(he.checkValidity());
			// Euler's formula for a closed genus-0 triangulation, with E = 3F/2, gives F = 2V - 4.
			assertEquals(2 * ct.sizeOfVertices() - 4, ct.sizeOfFaces());
			assertArrayEquals(ct.getPoint(1), he.getPoint(1));
			for (int c = 0; c < 3 * ct.sizeOfFaces(); c++) {
				// the corner's face lists the same vertices in both structures
				assertEquals(ct.v(c), he.getTarget(he.getPrev(c)));
				assertEquals(ct.v(ct.n(c)), he.getSource(he.getNext(c)));
			}
			// the same mesh given by its vertex table
			CornerTable fromTable = CornerTableBuilder.CornerTableFromVertexTable(ct.sizeOfVertices(), ct.V, ct.coordF);
			// getCorner(v) must return a corner whose vertex is v.
			for (int v = 0; v < ct.sizeOfVertices(); v++)
				assertEquals(v, fromTable.v(fromTable.getCorner(v)));
		}
		// comment and blank lines among the vertex lines
		String tetrahedron = Files.readString(new File(Run.MESHES[0]).toPath());
		File commented = new File(dir, "commented.off");
		// Inserts a comment line and a blank line before the first line matching the pattern; $1
		// keeps the matched text. The coordinates must come out identical.
		Files.writeString(commented.toPath(), tetrahedron.replaceFirst("\n(0.577350 -)", "\n# a comment\n\n$1"));
		CompactHalfedge he = CompactHalfedgeBuilder.createMeshEfficiently(commented.getPath(), true);
		assertTrue(he.checkValidity());
		assertArrayEquals(CompactHalfedgeBuilder.createMeshEfficiently(Run.MESHES[0], true).coordF, he.coordF);
	}

	@Test
	void badOffFilesAreRejected() throws IOException {
		File wrongCount = new File(dir, "wrong.off");
		// The header's face count disagrees with the faces the file gives.
		Files.writeString(wrongCount.toPath(), "OFF\n4 5 0\n0 0 0\n1 0 0\n0 1 0\n0 0 1\n3 0 1 2\n");
		Error e = assertThrows(Error.class, () -> CornerTableBuilder.createMeshEfficiently(wrongCount.getPath(), false));
		assertTrue(e.getMessage().contains("number of faces is wrong"));
		File truncated = new File(dir, "truncated.off");
		// The header promises four faces but only two lines follow.
		Files.writeString(truncated.toPath(), "OFF\n4 4 0\n0 0 0\n1 0 0\n0 1 0\n0 0 1\n3 0 1 2\n3 0 3 1\n");
		e = assertThrows(Error.class, () -> CompactHalfedgeBuilder.createMeshEfficiently(truncated.getPath(), false));
		assertTrue(e.getMessage().contains("end of file"));
		File noFaces = new File(dir, "nofaces.off");
		Files.writeString(noFaces.toPath(), "OFF\n4 4 0\n0 0 0\n1 0 0\n");
		// The file ends during the vertex lines. The timeout makes a reader that keeps asking for
		// lines fail instead of hanging.
		e = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(Error.class, () -> CornerTableBuilder.createMeshEfficiently(noFaces.getPath(), false)));
		assertTrue(e.getMessage().contains("end of file"));
		// a file that cannot be read stops the builders with its cause
		String missing = new File(dir, "missing.off").getPath();
		e = assertThrows(Error.class, () -> CornerTableBuilder.createMeshEfficiently(missing, false));
		assertTrue(e.getMessage().contains("cannot read " + missing), e.getMessage());
		e = assertThrows(Error.class, () -> CompactHalfedgeBuilder.createMeshEfficiently(missing, false));
		assertTrue(e.getMessage().contains("cannot read " + missing), e.getMessage());
	}

	@Test
	void edgeHashMap() {
		String out = Run.capture(() -> MinHashMapEdges.main(new String[0]));
		assertTrue(out.contains("Testing efficient hash map for storing edges...ok ["), out);
		// Capacity 2. The first put of a pair returns -1, and the reverse pair finds 7, which get
		// still returns afterwards.
		MinHashMapEdges map = new MinHashMapEdges(2);
		assertEquals(-1, map.put(4, 9, 7));
		assertEquals(7, map.put(9, 4, 8));
		assertEquals(7, map.get(9, 4));
		assertEquals(-1, map.get(4, 4));
		assertEquals(-1, map.put(1, 2, 3));
		// full: nothing more is stored, and a missing key is not found
		assertEquals(-1, map.put(5, 6, 1));
		// Stored pairs are still found in reversed order once the table is full.
		assertEquals(3, map.get(2, 1));
		// A lookup of an absent key in a full table must end and return -1.
		assertEquals(-1, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> map.get(5, 6)));
	}

	@Test
	void timingStatistics() {
		assertEquals(2.5, EvaluateTimings.mean(new double[] {1, 2, 3, 4}));
		// Odd count: the middle of {1, 3, 9} is 3. Even count: (2 + 3) / 2 = 2.5.
		assertEquals(3, EvaluateTimings.median(new double[] {9, 1, 3}));
		assertEquals(2.5, EvaluateTimings.median(new double[] {4, 1, 3, 2}));
		assertEquals(3.67, EvaluateTimings.approx(3.678, 2));
		// Truncation goes toward zero: (int) -367.8 = -367, giving -3.67.
		assertEquals(-3.67, EvaluateTimings.approx(-3.678, 2));
	}
}
