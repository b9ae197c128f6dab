package cyviza;

import Jcg.mesh.arraybased.NavigationInterface;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import cyviza.bench.MemoryBenchmark;
import cyviza.util.Util;

/**
 * The "Corner Table" data structure for combinatorial surfaces (closed triangle mesh).<br>
 * This implementation of the Corner Table data structure uses arrays. The size of the arrays V and O is equal to the number of corners.<br>
 * All the topological queries are performed via these arrays.<br>
 * <br>
 * V contains integers (V_i={0,...,nV-1})
 * O contains integers (O_i={3*t, ..., (3*t+3)-1}) (t=0,...,F-1)
 * For instance: the corners of the f-th face are {3f, 3f+1, 3f+2}
 */
public class CornerTable implements CornerTableInterface {

	/**
	 * Number of vertices of the closed surface.
	 */
	private int N;

	/**
	 * Number of faces of the closed surface.
	 */
	private int F; // number of triangles (number of corners / 3)

	/**
	 * 	Table of vertices: v(c) for each corner c.
	 */
	public int[] V;

	/**
	 * 	Table of opposite corners: o(c) for each corner c.
	 */
	public int[] O;

	/**
	 * Representative corners table (one incident corner for each vertex).
	 */
	private int[] corners;

	/**
	 * Geometric coordinates: 3 floats for each vertex (x, y, z).
	 */
	public float[] coordF;

	/**
	 * Creates a corner table from V, O and coordF (tables for an array based compact representation for a closed manifold)
	 * .
	 * @param n - number of Vertices
	 * @param v - vertex table
	 * @param o - opposite corners relation table
	 * @param coords - table of geometric coordinates (3 floats, x y z)
	 * <br>
	 * {@link CornerTableBuilder} builds the CornerTable.
	 */
	public CornerTable(int n, int[] v, int[] o, float[] coords) {
		System.gc();
		System.gc();
		Runtime.getRuntime();
		long mem=MemoryBenchmark.getUsedMemory();
		N=n;
		F=v.length / 3;
		// The arrays are kept by reference, not copied. Builders create the table first and fill
		// V, O and coordF afterwards through the same arrays.
		V=v;
		O=o;
		coordF=coords;
		// All entries start at 0 and mean nothing until setCorner has run for each vertex.
		corners=new int[N];
		mem=MemoryBenchmark.getUsedMemory()-mem;
		System.out.println("Memory used: "+MemoryBenchmark.bytesToMegabytes(mem));
	}

	// ---------------------------- Topology methods: changing corners and vertices ----------------------------

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#setVertex(int, int)
	 */
	public void setVertex(int c, int vertex) {
		V[c]=vertex;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#setOpposite(int, int)
	 */
	public void setOpposite(int c, int o) {
		O[c]=o;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#setCorner(int, int)
	 */
	public void setCorner(int v, int c) {
		this.corners[v]=c;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#setPoint(int, float, float, float)
	 */
	public void setPoint(int v, float coordX,float coordY,float coordZ){
		int index=3*v;
		coordF[index]=coordX;
		coordF[index+1]=coordY;
		coordF[index+2]=coordZ;
	}

	// ---------------------- Triangle mesh navigation: topological and geometric queries data methods ----------------------

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#t(int)
	 */
	public int t(int c) {
		return c/3;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#v(int)
	 */
	public int v (int c) {
		return V[c];
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#o(int)
	 */
	public int o (int c) {
		return O[c];
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#b(int)
	 */
	public boolean b (int c) { 
		if (O[c]==c) return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#n(int)
	 */
	public int n(int c) {
		// The corners of a face cycle 3f -> 3f+1 -> 3f+2 -> 3f, for example n(3)=4 and n(5)=3.
		return ((c%3==2) ? c-2 : c+1);
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#p(int)
	 */
	public int p(int c){
		// Two steps forward in a three-cycle is one step back, for example p(3)=5.
		return n(n(c));
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#l(int)
	 */
	public int l(int c) {
		return o(n(c));
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#r(int)
	 */
	public int r(int c) {
		return o(p(c));
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#sr(int)
	 */
	public int sr(int c) {
		return p(r(c));
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#sl(int)
	 */
	public int sl(int c) {
		return n(l(c));
	}

	// ------------------------------- Counting and accessing elements -------------------------------

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#getCorner(int)
	 */
	public int getCorner(int v) {
		return corners[v];
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#getCornerInFace(int, int)
	 */
	public int getCornerInFace(int f, int index) {
		// Only f is range-checked. index is expected to be 0..2; f=2, index=1 gives corner 7.
		if ((f<0) || (f>=F))
			throw new Error("Error: wrong face index... f"+f);
		return 3*f+index;
	}

	/**
	* Returns the index of the corner inside its face (index: 0 1 2).
	*/
	public int getIndexCornerInFace (int c) {
		return c%3;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#getPoint(int)
	 */
	public float[] getPoint(int v) {
		int index=3*v;
		return new float[]{coordF[index],coordF[index+1],coordF[index+2]};
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#getX(int)
	 */
	public float getX(int v) { 
		return coordF[v*3];
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#getY(int)
	 */
	public float getY(int v) {
		return coordF[v*3+1];
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#getZ(int)
	 */
	public float getZ(int v) {
		return coordF[v*3+2];
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#sizeOfVertices()
	 */
	public int sizeOfVertices() {
		return N;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#sizeOfFaces()
	 */
	public int sizeOfFaces() {
		return F;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#vertexDegree(int)
	 */
	public int vertexDegree (int v) {
		int degree=0; 
		int c=getCorner(v);
		int sc=c;
		// The swing must come back to the start corner or this loop never ends, so O must be
		// complete. On a closed manifold the number of corners visited equals the degree.
		do {
			c=sr(c); degree++;
			if (c==sc) break;
		} while (true);
		return degree;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#getNormalFloat(int)
	 */
	public float[] getNormalFloat(int v) {
		float[] result=new float[3];
		int degree=1;
		int c=getCorner(v);
		int u=v(n(c));
		int pC=sr(c);
		int w=v(n(pC));
		float[] pV=getPoint(v);
		float[] pU=getPoint(u);
		float[] pW=getPoint(w);

		// The first triangle takes u=v(n(c)) and w from the next swing. Each later step reuses the
		// previous w as u, so every face is formed from two consecutive neighbours of v.
		result=NavigationInterface.computeFaceNormal(pU,pV,pW);
		pU=pW;
		while (pC != c) {
			pC=sr(pC);
			w=v(n(pC));
			pW=getPoint(w);
			float[]faceNormal=NavigationInterface.computeFaceNormal(pU,pV,pW);
			result[0]+=faceNormal[0];
			result[1]+=faceNormal[1];
			result[2]+=faceNormal[2];
			pU=pW;
			degree++;
		}
		// Dividing by the face count averages the normals, but it does not scale the result to
		// unit length.
		result[0]/=(float)degree;
		result[1]/=(float)degree;
		result[2]/=(float)degree;
		return result;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#adjacent(int, int)
	 */
	public boolean adjacent(int v, int w) {
		int c=getCorner(v);
		int sc=c;
		do {
			// Every neighbour w is v(n(c)) for some corner c of v, so checking n(c) alone covers
			// the whole ring.
			if (w==v(n(c))) {
				return true;
			}
			c=sr(c);
		} while (c!=sc);
		return false;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#listing(int)
	 */
	public int[] listing(int v) {
		// The array is sized by one full swing, so the second swing below must visit the same
		// number of corners.
		int[] neighbors=new int[(vertexDegree(v))];
		int c=getCorner(v);
		int sc=c;
		int i=0;
		do {
			neighbors[i]=v(n(c));
			c=sr(c);
			i++;	
		} while (c!=sc);
		return neighbors;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#toString()
	 */
	public String toString() { // ----------------------------------------- get the representation of a Corner Table DS --------------------------------------
		String result=("Corner Table DS\n");
		int C=F*3;
		for (int c=0; c<C; c++) {
			result+=("corner "+c+":\t v="+v(c)+"\t o="+o(c)+")");
			result+=("\n");
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#checkValidity()
	 */
	public boolean checkValidity() {
		System.out.print("Checking combinatorial validity for Corner Table...");
		//check n,p,o operators are combinatorially true
		for (int c=0; c<(F*3); c++) {
			if (n(n(n(c))) != c) throw new Error("Error: wrong n() operator for corner c"+c);
			if (p(p(p(c))) != c) throw new Error("Error: wrong p() operator for corner c"+c);
			// o pairs corners across a shared edge, so applying it twice must give back c.
			if (o(o(c)) != c) throw new Error("Error: wrong o() operator for corner c"+c+", its opposite is c"+o(c));
		}
		//check getCorner operator is combinatorially true
		int sumDegrees=0;
		for (int v=0; v<N; v++) {
			if ((v(getCorner(v)))!= v) 
				throw new Error("Error: wrong getCorner() operator for vertex"+v);
			sumDegrees+=vertexDegree(v);
		}
		//check the number of corners is correct
		if (this.O.length != sumDegrees) throw new Error("Error: the number of corners does not match the sum of vertex degrees..." +sumDegrees);
		System.out.println("ok");
		// Euler's formula N - E + F = 2 - 2g, with E = sumDegrees/2. For a tetrahedron N=4, F=4
		// and sumDegrees=12, so E=6 and genus=(2-4+6-4)/2=0.
		System.out.println("genus= "+(2-N+(sumDegrees/2)-F)/2);
		return true;
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#name()
	 */
	public String name() {
		return "Corner Table (13 rpv)";
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#getMemoryCost()
	 */
	public String getMemoryCost(){
		// Counted in ints: one representative corner per vertex, plus V and O with 3F entries
		// each. With F=2N-4 this gives 13N-24 ints, which is the "13 rpv" label. For N=1000 and
		// F=1996: (1000+11976)*4 = 51904 bytes.
		long bytesConnectivity = ( (1*sizeOfVertices()) + 	//representative corner table
									(6*F)			// vertex and opposite tables
								) *4; 						//bytes per int
		
		// Adds three 4-byte coordinates per vertex. For N=1000: (4000+11976)*4 = 63904 bytes.
		long	bytesTotal =	( (4*sizeOfVertices()) +	//representative corners + 3 coordinates
								(6*F)
								) *4;
		
		double costMB = bytesConnectivity/(1024*1024.0);

		double costTotalMB = bytesTotal/(1024*1024.0);

		NumberFormat numFormat = new DecimalFormat();
		numFormat = new DecimalFormat("0.##E0");
		String stringBytesTotal=numFormat.format(bytesTotal);

		String result="Memory cost (Corner Table data structure):";
		result+="\n";
		result+="\t connectivity (13 ref/vertex)="+Util.approx(costMB,2)+" Mbytes"+"\n";
		result+="\t total cost (with geometry)= "+stringBytesTotal+" bytes ("+Util.approx(costTotalMB,2)+" Mbytes)";

		return result;
	}

	public static float[] crossProduct(float[] a, float[] b){
		float[] result=new float[3];
		// Cross product a x b, for example (1,0,0) x (0,1,0) = (0,0,1).
		result[0]=a[1]*b[2]-a[2]*b[1];
		result[1]=a[2]*b[0]-a[0]*b[2];
		result[2]=a[0]*b[1]-a[1]*b[0];
		return result;
	}

	public String vectorToString(float[] u){
		return "("+u[0]+","+u[1]+","+u[2]+")";
	}
	
	/**
	 * Prints a table.
	 * @param t
	 * 	the input table.
	 */
	public static void printTable(int[] t){
		// Integer division, so entries beyond the last multiple of 3 are not printed.
		int f=t.length/3;
		System.out.println("--- #faces= "+f+" ---");
		for (int i=0; i<f; i++){
			System.out.print("f"+i);
			for (int j=0;j<3;j++){
				System.out.print("["+t[3*i+j]+"] ");
			}
			System.out.println("");
		}
	}

	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#print()
	 */
	public void print(){
		printTable(this.V);
		System.out.println("Opposite Table");
		printTable(this.O);
	}
}
