package cyviza;

import Jcg.geometry.IntegerPair;
import Jcg.geometry.Pair;
import Jcg.geometry.Point_;
import Jcg.io.IO;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Builder for the CornerTable data structure. 
 */
public class CornerTableBuilder {

	/**
	 *  Constructs a CornerTable data structure starting from a list of triangles
	 *  <br> (not memory efficient, use createMeshEfficiently() to read from an input file)
	 * @deprecated
	 */
	@Deprecated
	public static CornerTable CornerTableFromSharedVertexRepresentation(Point_[] points, int[][] faces) {
		System.out.println("Creating an array based Corner Table DS from a list of triangles (NOT memory efficient)");
		long startTime=System.nanoTime();

		int nV=points.length; // number of points (sequence) of the given shape
		int nF=faces.length; // number of faces of the given shape

		// A closed genus-0 triangle mesh has 3F = 2E and N - E + F = 2, which gives F = 2N - 4. A
		// tetrahedron has N=4 and F=4. Meshes of any other genus are rejected here.
		if (nF!=(2*nV-4)) throw new Error("Error: the number of faces is wrong (for a closed triangle mesh): "+nF);
		
		float[] coordF=new float[3*nV];

		// Corner table connectivity
		int[] V=new int[3*nF];
		int[] O=new int[3*nF];

		// The table is built over empty V and O arrays. The loops below fill them through the same
		// array references.
		CornerTable result=new CornerTable(nV, V,O, coordF);
		System.out.print("\tInitializing vertices and points...");
		float x,y,z;
		int count=0;
		for (Point_ p : points) {
			x=p.getCartesian(0).floatValue();
			y=p.getCartesian(1).floatValue();
			z=p.getCartesian(2).floatValue();
			result.setPoint(count, x, y, z);
			count++;
		}
		System.out.println("done");

		System.out.print("\tInitializing Vertex table...");
		int c=0;
		for (int[] f : faces) {
			result.setVertex(c, f[0]);
			// If a vertex appears in several faces, the last corner seen is kept as its
			// representative.
			result.setCorner(f[0], c);
			c++;
			result.setVertex(c, f[1]);
			result.setCorner(f[1], c);
			c++;
			result.setVertex(c, f[2]);
			result.setCorner(f[2], c);
			c++;
		}
		System.out.println("done");

		// Setting opposite table O
		createOppositeTable(V, O);
		long endTime = System.nanoTime();
		double duration = (endTime - startTime) / 1000000000.0;
		System.out.println("done ("+duration+" s)");

		result.checkValidity();
		return result;
	}

	/**
	 * Creates a corner table. 
	 * @param n
	 * Number of vertices.
	 * @param v
	 * Input vertex triangle table.
	 * @param coordF
	 * Vertex coordinates.
	 * @return
	 * the corner table
	 */
	public static CornerTable CornerTableFromVertexTable(int n, int[] v, float[] coordF) {
		System.out.println("Creating an array based Corner Table from Vertex Table");
		long startTime=System.nanoTime();
		int nV=n;
		int nF=v.length/3;
		if (nF!=(2*nV-4)) throw new Error("Error: the number of faces is wrong (for a closed triangle mesh): "+nF);

		// Corner table connectivity
		int[] O=new int[3*nF];

		CornerTable result=new CornerTable(nV, v, O,coordF);

		System.out.print("Initializing Vertex table...");
		int c=0;
		for (int i=0; i<v.length; i++) {
			result.setCorner(v[i],i);
		}
		System.out.println("done");

		System.out.print("Setting opposite table O...");
		HashMap<IntegerPair, Integer> insertedCorners = new HashMap<IntegerPair, Integer>((v.length) / 2);
		int i1,i2; 
		int nInsertedCorners=0;
		for (c=0; c<v.length;c++){
			i1=-1; i2=-1;
			if (c%3==0){ i1=c+1; i2=(c+2); }
			else if (c%3==1){ i1=(c+1); i2=(c-1); }
			else { i1=(c-2); i2=(c-1); }

			IntegerPair vertexPair=new IntegerPair(v[i1],v[i2]);
			if (!insertedCorners.containsKey(vertexPair)) {		
				insertedCorners.put(vertexPair, c);
				nInsertedCorners++;
			}
			else {
				int oppositeCorner = insertedCorners.get(vertexPair);
				O[c]=oppositeCorner;
				O[oppositeCorner]=c;
			}
		}	
		System.out.println("done ("+nInsertedCorners+" corners)");
		result.checkValidity();
		long endTime = System.nanoTime();

		double duration = (endTime - startTime) / 1000000000.0;
		System.out.println("done ("+duration+" s)");

		return result;
	}

	/**
	 * Creates the opposite relation table.
	 * @param V
	 * Input Vertex Table.
	 * @param O
	 * Opposite table.
	 */
	public static void createOppositeTable(int[] V, int[] O) {
		System.out.print("Setting opposite table O...");
		// V and O must have the same length, one entry per corner.
		if (V.length!=O.length) throw new Error("Error: wrong sizes of table V and O");
		HashMap<IntegerPair, Integer> insertedCorners = new HashMap<IntegerPair, Integer>((V.length) / 6);
		int i1,i2; 
		int nInsertedCorners=0;
		for (int c=0; c<V.length;c++){
			i1=-1; i2=-1;
			// Picks n(c) and p(c) without a table. For c%3==1, next is c+1 and previous is c-1.
			// The key (v(n(c)), v(p(c))) is the edge opposite c.
			if (c%3==0){ i1=c+1; i2=(c+2); }
			else if (c%3==1){ i1=(c+1); i2=(c-1); }
			else { i1=(c-2); i2=(c-1); }

			IntegerPair vertexPair=new IntegerPair(V[i1],V[i2]);
			// The first corner to see an edge waits in the map. The second corner with an equal
			// key becomes its opposite, and both directions are set.
			if (!insertedCorners.containsKey(vertexPair)) {		
				insertedCorners.put(vertexPair, c);
				nInsertedCorners++;
			}
			else {
				int oppositeCorner = insertedCorners.get(vertexPair);
				O[c]=oppositeCorner;
				O[oppositeCorner]=c;
				// On a closed manifold each edge belongs to exactly two faces, so a matched key is
				// dropped. The map then holds only edges still waiting for their second face.
				insertedCorners.remove(vertexPair);
			}
		}	
		System.out.println("done ("+nInsertedCorners+" corners)");
	}

	/**
	 *  Reads from an OFF file and create a Corner Table data structure (memory efficient)
	 * @param fileName 
	 * - the OFF file name
	 * @param readCoordinates 
	 * - coordinate are not read if it is not explicitely set true (memory efficient)
	 * @return 
	 * an array based Corner Table data structure starting from the connectivity table read from the input file
	 */
	public static CornerTable createMeshEfficiently (String fileName, boolean readCoordinates) {
		// runs the garbage collector
		System.gc();
		System.gc();
		System.out.println("Building a Corner Table representation of a closed surface triangle mesh (from OFF file) - memory efficient");
		long startTime=System.nanoTime();

		CornerTable result = null;

		BufferedReader bufferedreader=null;
		FileReader filereader=null;
		try {
			// init
			filereader=new FileReader(fileName);
			bufferedreader=new BufferedReader(filereader);
			String line=bufferedreader.readLine(); // the first line at the beginning is OFF
			line=bufferedreader.readLine(); // read count
			String[] w=IO.wordsFromString(line);
			
			//Sets number of vertices and triangles
			int N= Integer.parseInt(w[0]); // number of points
			int F= Integer.parseInt(w[1]); // number of faces (number of corners / 3)
	
			if (F!=(2*N-4)) throw new Error("Error: the number of faces is wrong (for a closed triangle mesh): "+F);
	
			int sizeHalfedges=0;
			int[] O=new int[3*F];	// opposite relation table
			int[] V=new int[3*F]; 	// corner vertices table
	
			// coordF stays null until the second pass. Without readCoordinates, getPoint, getX and
			// getNormalFloat have no coordinates to read.
			result=new CornerTable(N, V,O,null);
	
			int i=0;
	
			// skip vertices (points), coordinates are read in a second pass
			System.out.print("\tReading vertices...");
			// The first pass only counts vertex lines. Blank lines and lines starting with '#' are
			// not counted.
			while (i<N) { // read next line
				line=bufferedreader.readLine();
				if (line == null) throw new Error("error: end of file reached before reading all vertices");
				w=IO.wordsFromString(line);
				if (w != null && w.length > 0 && w[0].charAt(0) != '#') i++;
			}
			System.out.println("done "+N+" vertices"); // info
			
			// read faces and init O and V assuming that the triangulation is closed
			System.out.print("\tReading faces...");

			HashMap<Pair<Integer>, Integer> insertedCorners = new HashMap<Pair<Integer>, Integer>((V.length) / 2);
			int i1,i2; 

			int[] face=new int[3];
			int d=3; // degree of faces

			i=0; 
			int c=0; // iterator over corners (for representation from faces)
			while (i<F) { // read next line
				if (i==(F/5)) System.out.print("20%...");
				if (i==(2*F/5)) System.out.print("40%...");
				if (i==(3*F/5)) System.out.print("60%...");
				if (i==(4*F/5)) System.out.print("80%...");
	
				line=bufferedreader.readLine();
				// Running out of lines before F faces have been read is fatal.
				if (line == null) throw new Error("error: end of file reached before reading all faces");
				String[] words=IO.wordsFromString(line);
				// words[0] is the face's vertex count and is not read. Only the next three indices
				// are used, so every face is taken as a triangle. Lines with fewer than two words
				// are skipped and not counted.
				if (words != null && words.length > 1) {
					for (int j=0; j<d; j++) {
						face[j]=Integer.parseInt(words[j+1]); // a face given as a sequence of vertices
					}

					i++; // next read, the current face already read
					for (int j1=0; j1<d; j1++) {

						// Init opposite table O
						i1=-1; i2=-1;
						if (c%3==0) { i1=c+1; i2=(c+2); }
						else if (c%3==1) { i1=(c+1); i2=(c-1); }
						else { i1=(c-2); i2=(c-1); }

						// c equals 3i+j1 here, so the key is the edge opposite the j1-th corner of
						// face i, the same convention as createOppositeTable.
						Pair<Integer> vertexPair=new Pair<Integer>(face[(j1+1)%3],face[(j1+2)%3]); // edge opposite to the j1-th corner
						if (!insertedCorners.containsKey(vertexPair)) {		
							insertedCorners.put(vertexPair, c);
						}
						else {
							int oppositeCorner = insertedCorners.get(vertexPair);
							O[c]=oppositeCorner;
							O[oppositeCorner]=c;
							insertedCorners.remove(vertexPair);
						}

						// init Vertex table V
						result.V[c]=face[j1];

						c++; // next corner
					}
				}
			} 

			// Each counted face adds exactly three corners, so c must reach 3F.
			if (c!=result.V.length) throw new Error("Error: wrong number of corners");
		} catch (IOException e) {
			throw new Error("Error: cannot read " + fileName + ": " + e.getMessage());
		} finally {
			try {
				if (bufferedreader != null) bufferedreader.close();
				if (filereader != null) filereader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
		// Runs after V is complete. Each vertex keeps the last corner that refers to it, and a
		// vertex used by no face keeps 0.
		for (int i=0; i<(result.sizeOfFaces())*3; i++) {
			int pvertex=result.v(i);
			result.setCorner(pvertex,i);
		}

		System.out.println("100%"); // info
		
		// Setting coordinates (optional)
		if (readCoordinates) {
			try {
				System.out.print("\tReading geometric coordinates...");
				int i;
				filereader=new FileReader(fileName);
				bufferedreader=new BufferedReader(filereader);

				String line=bufferedreader.readLine(); // the first line at the beginning is OFF
				line=bufferedreader.readLine(); // read count
				String[] w=IO.wordsFromString(line);
				
				int n=Integer.parseInt(w[0]); // number of points
				int f=Integer.parseInt(w[1]); // number of faces
				// The header is read again and sets the size of coordF, three floats per vertex.
				result.coordF=new float[3*n];
				float x,y,z;
				i=0;
				while (i<n) { // read next line
					line=bufferedreader.readLine();
					w=IO.wordsFromString(line);
					if (w != null && w.length > 0 && w[0].charAt(0) != '#') {

						// Only the first three columns are read, and any further columns on the
						// line are ignored.
						x=new Float(w[0]);
						y=new Float(w[1]);
						z=new Float(w[2]);
						int index=(i*3);

						result.coordF[index]=x;
						result.coordF[index+1]=y;
						result.coordF[index+2]=z;
						i++; // next vertex
					}
				}
				System.out.println("done "+n+" vertices");
			} catch (IOException e) {
				throw new Error("Error: cannot read " + fileName + ": " + e.getMessage());
			} finally {
				try {
					if (bufferedreader != null) bufferedreader.close();
					if (filereader != null) filereader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}		
		}	

		long endTime = System.nanoTime();
		double duration = (endTime - startTime) / 1000000000.0;
		System.out.println("Construction time: "+duration+" seconds");
		
		System.out.println(result.getMemoryCost());
		
		return result;
	}
}
