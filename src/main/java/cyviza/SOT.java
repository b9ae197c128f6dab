package cyviza;

import Jcg.mesh.arraybased.NavigationInterface;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import cyviza.util.Util;

// n(c)= c+1 if (c+1)%3!=0 and n(c)=c-2 otherwise
// p(c)= n(n(c))
// o(c)= cOpposite
// c(v)= 3*v
// t(c)= c/3
// c(f)= 3*f
public class SOT implements CornerTableInterface {
	/**
	 * N is also the number of faces matched one-to-one with vertices: faces 0..N-1, where the
	 * first corner 3*v of face v is a corner of vertex v. getCorner() and v() rely on this layout.
	 */
	private int N;		// number of vertices
	private int F;		// number of faces
	/** connectivity information: array of size 3F */
	public int[] O;
	/** geometric information */
	private float[] coordF;

	/**
	 * Constructor for the opposite table.
	 * @param n		number of vertices
	 * @param O		array of opposite corners
	 * @param coordF		array with the coordinates of the points
	 */
	public SOT(int n, 
						int[] O, float[] coordF) {
		System.gc();
		System.gc();
		this.N = n;
		// F is derived from O, so O.length must be a multiple of 3. Any remainder is ignored.
		this.F = O.length/3;
		this.O = O;
		this.coordF = coordF;
	}

	/* (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#setVertex(int, int)
	 */
	@Override
	public void setVertex(int c, int vertex) {
		// No vertex table is stored. A corner's vertex is recovered by v() from the face layout,
		// so it cannot be set.
		throw new Error("Error: the implementation of this method is not provided for SOT");
	}
	/* (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#setOpposite(int, int)
	 */
	@Override
	public void setOpposite(int c, int o) {
		O[c]= o;
	}
	/* (non-Javadoc)
	 * @see cyviza.CornerTableInterface#setCorner(int, int)
	 */
	@Override
	public void setCorner(int v, int c) {
		// getCorner(v) is always 3*v, so there is nothing to store.
		throw new Error("Error: the implementation of this method is not provided for SOT");
	}
	/*
	 * (non-Javadoc)
	 * @see cyviza.GeometryInterface#setPoint(int, float, float, float)
	 */
	@Override
	public void setPoint(int v, float x, float y, float z) {
		// coordF holds x, y, z per vertex, e.g. vertex 2 uses entries 6, 7, 8.
		int index= 3*v;
		this.coordF[index]= x;
		this.coordF[index+1]= y;
		this.coordF[index+2]= z;
	}
	/*
	 * (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#t(int)
	 */
	@Override
	public int t(int c) {
		return c/3;
	}

	/* (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#v(int)
	 */
	@Override
	public int v(int c) {		
		// trying if the first corner in the vertex orbit is the one of the seed vertex
		int sc= c;
		c= sc;
		// Swing right around the vertex until a corner that starts a face with index below N. That
		// face index is the vertex index. The cost grows with the vertex degree.
		do {
			if((t(c)<N) && c%3==0) {
				return t(c);
			}
			c= sr(c);
		} while (c != sc);
		System.out.println("Warning: the function should return the value of v(c) before executing the code below");
		// otherwise apply sl() from other direction
		c= sc;
		while(((t(c)>=N) || c%3!=0)) {
			int cc= c;
			c= sl(c);
			if(c==cc) {
				break;
			}
		}
		return t(c);
	}
	/*
	 * (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#o(int)
	 */
	@Override
	public int o(int c) {
		return O[c];
	}
	/*
	 * (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#b(int)
	 */
	@Override
	public boolean b(int c) {
		// A corner that is its own opposite marks a border edge.
		if(O[c]==c) {
			return true;
		}
		return false;
	}
	/**
	 * Computes the next operator.
	 * @param c		the index of the corner.
	 * @return		the index of the next corner.
	 */
	@Override
	public int n(int c) {
		// Example: n(4)=5 and n(5)=3, so face f cycles through 3f, 3f+1, 3f+2.
		if(c%3==2) {
			return c-2;
		}
		else {
			return c+1;
		}
	}
	/**
	 * Computes the previous operator.
	 * @param c		the index of the corner.
	 * @return		the index of the previous corner.
	 */
	@Override
	public int p(int c) {
		// Example: p(3)=5 and p(4)=3.
		return n(n(c));
	}
	/**
	 * Computes the left neighbour operator.
	 * @param c		the index of the corner.
	 * @return		the index of the left neighbour corner.
	 */
	@Override
	public int l(int c) {
		return o(n(c));
	}
	/** 
	 * Returns the right neighbour operator.
	 * @param c		the index of the corner.
	 * @return		the index of the right neighbour corner.
	 */
	@Override
	public int r(int c) {
		return o(p(c));
	}
	/** 
	 * Returns the swing-right operator.
	 * @param c		the index of the corner.
	 * @return		the index of the swing-right corner.
	 */
	@Override
	public int sr(int c) {
		// With consistently oriented faces, both swings land on a corner of the same vertex in a
		// neighbouring face.
		return p(r(c));
	}
	/**
	 * Returns the swing-left operator.
	 * @param c		the index of the corner.
	 * @return		the index of the swing-left corner.
	 */
	@Override
	public int sl(int c) {
		return n(l(c));
	}

	/* (non-Javadoc)
	 * @see cyviza.GeomUtilInterface#getCorner(int)
	 */
	@Override
	public int getCorner(int v) {
		// This holds only because face v was placed so its first corner belongs to vertex v.
		return 3*v;
	}
	/* (non-Javadoc)
	 * @see cyviza.GeomUtilInterface#getCornerInFace(int, int)
	 */
	@Override
	public int getCornerInFace(int f, int index) {
		// Only f is range-checked; index is expected in 0..2.
		if(f>=0 && f<F) {
			return 3*f+index;
		}
		throw new Error("Error: wrong face index... f"+f);
	}
	/*
	 * (non-Javadoc)
	 * @see GeometryInterface#getPoint(int)
	 */
	@Override
	public float[] getPoint(int v) {
		int index= 3*v;
		return new float[]{ this.coordF[index], this.coordF[index+1], this.coordF[index+2] };
	}
	/*
	 * (non-Javadoc)
	 * @see GeometryInterface#getX(int)
	 */
	@Override
	public float getX(int v) {
		return coordF[3*v];
	}
	/*
	 * (non-Javadoc)
	 * @see GeometryInterface#getY(int)
	 */
	@Override
	public float getY(int v) {
		return coordF[3*v+1];
	}
	/*
	 * (non-Javadoc)
	 * @see GeometryInterface#getZ(int)
	 */
	@Override
	public float getZ(int v) {
		return coordF[3*v+2];
	}
	/**
	 * Returns the number of vertices.
	 * @return 	the number of vertices
	 */
	@Override
	public int sizeOfVertices() {
		return N;
	}
	/**
	 * Returns the number of faces.
	 * @return 				the number of faces
	 */
	@Override
	public int sizeOfFaces() {
		return F;
	}
	/* (non-Javadoc)
	 * @see cyviza.GeomUtilInterface#vertexDegree(int)
	 */
	@Override
	public int vertexDegree(int v) {
		int degree= 0;
		int c= getCorner(v);
		int sc= c;
		// Counts the corners in the swing cycle. On a closed mesh this is the number of incident
		// faces.
		do {
			c=sr(c);
			degree++;
		}
		while(c!=sc);

		return degree;
	}
	/* (non-Javadoc)
	 * @see cyviza.GeomUtilInterface#getNormalFloat(int)
	 */
	@Override
	public float[] getNormalFloat(int v) {

		float[] result= new float[3];
		int degree= 1;

		int c= this.getCorner(v);

		// u and w are consecutive neighbours in swing order, so (u, v, w) is one incident face.
		int u= v(n(c));
		int u_c= sr(c);
		int w= v(n(u_c));

		float[] pV= this.getPoint(v);
		float[] pU= this.getPoint(u);
		float[] pW= this.getPoint(w);
		result= NavigationInterface.computeFaceNormal(pU, pV, pW);
		pU= pW;

		// The last step reaches c again and gives w = u of the first face, closing the fan. degree
		// ends equal to the number of normals summed.
		while(u_c!=c) {
			u_c= sr(u_c);
			w= v(n(u_c));
			pW= this.getPoint(w);
			float[] faceNormal= NavigationInterface.computeFaceNormal(pU, pV, pW);
			result[0]+= faceNormal[0];
			result[1]+= faceNormal[1];
			result[2]+= faceNormal[2];
			pU= pW;
			degree++;
		}

		// Arithmetic mean of the face normals, not rescaled to unit length.
		result[0]/= (float)degree;
		result[1]/= (float)degree;
		result[2]/= (float)degree;
		return result;
	}
	/* (non-Javadoc)
	 * @see cyviza.GeomUtilInterface#adjacent(int, int)
	 */
	@Override
	public boolean adjacent(int v, int w) {
		int c= this.getCorner(v);
		int sc= c;
		// Each test calls v(), which itself swings, so the cost is roughly quadratic in the
		// degree.
		if(this.v(this.n(c))==w) {
			return true;
		}

		do {
			c= this.sr(c);
			if(this.v(this.n(c))==w) {
				return true;
			}
		} while(c!=sc);

		return false;
	}
	/* (non-Javadoc)
	 * @see cyviza.GeomUtilInterface#listing(int)
	 */
	@Override
	public int[] listing(int v) {
		int[] neighbors= new int[vertexDegree(v)];
		int c= getCorner(v);
		int sc= c;
		int i= 0;
		do {
			neighbors[i]= this.v(this.n(c));
			c= this.sr(c);
			i++;
		} while(c!=sc);
		return neighbors;
	}
	/*
	 * (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#toString()
	 */
	@Override
	public String toString() {
		String result= "SOT\n";
		int C= 3*F;
		for(int c=0; c<C; c++) {
			result+= "corner "+c+":\t" + " v="+ v(c) + "\t" + " o="+ o(c);
			result+= ")";
			result+= "\n";
		}
		return result;
	}
	/* (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#checkValidity()
	 */
	@Override
	public boolean checkValidity() {
		System.out.print("Checking the combinatorial validity of the SOT representation...");
		for(int c=0; c<3*F; c++) {
			// n and p must be 3-cycles and o an involution.
			if(n(n(n(c)))!=c) {
				throw new Error("Error: wrong n() operator for corner c"+c);
			}
			if(p(p(p(c)))!=c) {
				throw new Error("Error: wrong p() operator for corner c"+c);
			}
			if(o(o(c))!=c) {
				throw new Error("Error: wrong o() operator for corner c"+c+", its opposite is c"+o(c));
			}
		}

		// checking the sum of vertice degrees
		int sumDegrees= 0;
		for(int u=0; u<N; u++) {
			sumDegrees+= vertexDegree(u);
		}
		// Every corner lies in exactly one vertex cycle, so the degrees must sum to 3F = O.length.
		if(sumDegrees!=O.length) {
			throw new Error("Error: wrong value for the sum of vertex degrees");
		}

		// checking the getCorner() and v() operators
		for(int u=0; u<N; u++) {
			int c= getCorner(u);
			// v() must invert getCorner() for every vertex.
			if(v(c)!=u) {
				throw new Error("	Error: wrong v() operator for corner c"+c+", u"+u);
			}
		}
		System.out.println("ok");
		return true;
	}
	/*
	 * (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#name()
	 */	
	@Override
	public String name() {
		return "SOT (6 rpv)";
	}
	/*
	 * (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#print()
	 */		
	@Override
	public void print() {
		System.out.println("Not implemented yet");
	}
	/*
	 * (non-Javadoc)
	 * @see cyviza.IndexBasedDataStructure#getMemoryCost()
	 */
	@Override
	public String getMemoryCost() {

		// 4 bytes per int. With F = 2N-4, O has about 6N entries (the "6 rpv" of name()). Example:
		// N=1000 gives F=1996, 5988 entries, 23952 bytes.
		long bytesConnectivity= 4*O.length; 
		// Geometry adds 3 floats of 4 bytes per vertex, e.g. 12000 bytes for N=1000.
		long bytesTotal= 4*3*sizeOfVertices()+bytesConnectivity;
		double costMB= bytesConnectivity/1048576.0;
		double costTotalMB= bytesTotal/1048576.0;

		NumberFormat numFormat= new DecimalFormat();
		// Scientific notation with at most two decimals, e.g. 35952 prints as 3.6E4.
		numFormat= new DecimalFormat("0.##E0"); 
		String stringBytesTotal= numFormat.format(bytesTotal);

		String result= "Memory cost (SOT data structure):\n";
		result+= "	 connectivity (6 ref/vertex)="+ Util.approx(costMB, 2) + " Mbytes" + "\n";
		result+= "	 total cost (with geometry)= "+ stringBytesTotal + " bytes (" + Util.approx(costTotalMB, 2) + " Mbytes)";

		return result;
	}
	public String vectorToString(float[] u) {
		return "(" + u[0]+ "," + u[1]+ "," +u[2]+ ")";
	}
	/*
	 * Prints a table of triangles, each of size 3*F.
	 */
	public static void printTable(int[] t) {
		// t holds three entries per face.
		int f= t.length/3;
		System.out.println("--- f= "+f+" ---");
		for(int i=0; i<f; i++) {
			System.out.print("f" + i );
			for(int j=0; j<3; j++) {
				System.out.print("["+t[3*i+j]+"] ");
			}
			System.out.println("");
		}
	}
}
