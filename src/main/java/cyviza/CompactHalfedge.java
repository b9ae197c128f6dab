package cyviza;

import Jcg.mesh.arraybased.HalfedgeInterface;
import Jcg.mesh.arraybased.NavigationInterface;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

import cyviza.bench.MemoryBenchmark;
import cyviza.util.Util;

/** A compact Halfedge data structure (low, predetermined memory costs)
  */
public class CompactHalfedge implements HalfedgeInterface {	

	/** Number of vertices */
	private int N;
	/** Number of faces */
	private int F;	
	/** Number of halfedges */
	private int H;	
	/** Halfedge vertices */
	public int [] V;
	/** Halfedge opposite */
	public int [] O;
	/** Array of halfedges attached to vertices (indexed by the vertex label).*/
	private int[] halfedges;
	
	/** Geometric coordinates.*/
	public float[] coordF;

	/** Constructor.
	 * 
	 * @param n number of vertices
	 * @param V halfedge target
	 * @param O halfedge opposite
	 * @param coordF coordinates (float)
	 */
	public CompactHalfedge(int n, int[] V, int[] O, float[] coordF) {
		System.gc();
		System.gc();java.lang.Runtime.getRuntime();
		long mem=MemoryBenchmark.getUsedMemory();
		this.N= n;
		// Faces are implicit: halfedges 3f, 3f+1 and 3f+2 belong to face f, so V.length must be a
		// multiple of 3.
		this.F= V.length/3;
		this.V= V;
		this.O= O;
		this.coordF= coordF;
		// Halfedge info
		this.halfedges= new int[N];
		
		mem=MemoryBenchmark.getUsedMemory();
		System.out.println("Memory used: "+MemoryBenchmark.bytesToMegabytes(mem));
	}
	
	/** Useful constructor.
	 * 
	 * @param nVertices, number of vertices
	 * @param nHalfedges, number of halfedges
	 */
	public CompactHalfedge(int nVertices, int nHalfedges) {
		this.N= nVertices;
		this.H= nHalfedges;
		// Only triangles are stored, so nHalfedges is expected to be 3 per face.
		this.F= nHalfedges/3;
		this.O= new int[nHalfedges];
		this.V= new int [nHalfedges];
		this.halfedges= new int[nVertices];
	}	
	
	/** Sets the vertex of halfedge h.
	 * 
	 * @param h halfedge
	 * @param vertex vertex label
	 */
	public void setVertex(int h, int vertex){
	 this.V[h]= vertex;
	}
	
	/** Sets the opposite of halfedge h as o.
	 * 
	 * @param h halfedge
	 * @param o opposite halfedge
	 */
	public void setOpposite(int h, int o){
		this.O[h]= o;
	}
	
	/** Sets the edge of vertex v.
	 * 
	 * @param v vertex label
	 * @param h halfedge label
	 */
	public void setEdge(int v, int h){
		this.halfedges[v]= h;
	}
	
	public void setPoint(int v, float x, float y, float z) {
		// This class never allocates coordF; it must hold at least 3*(v+1) floats.
		int index= 3*v;
		this.coordF[index]= x;
		this.coordF[index+1]= y;
		this.coordF[index+2]= z;
	}
	
	public void setNext(int e, int eNext) {
		// Next is implied by the index layout (see getNext), so there is no array to set.
		throw new Error("Compact Halfedge does not provide the implementation of this method (not needed)");
	}
	
	/** Face incident to halfedge h.*/
	public int face(int h){
	 	return h/3;
	}	
	
	@Override
	public int getOpposite(int h){
		return this.O[h];
	}
	
	@Override
	public int getNext(int h){
		// Steps within the face's triple and wraps the third corner back to the first: 3→4→5→3, so
		// h=5 gives 3.
		if (h%3==2) return h-2; else return h+1;		
	}
	
	@Override
	public int getPrev(int h){
		// Two forward steps in a triangle reach the previous halfedge: 5→3→4, so getPrev(5)=4.
		return this.getNext(this.getNext(h));	
	}
	
	/** Returns an arbitrary halfedge incident to vertex.*/
	public int getEdge(int v){
	 	return this.halfedges[v];
	}
	
	public int getOppPrev(int e){
		return this.getOpposite(this.getPrev(e));		
	}
	
	/** Returns the vertex pointed to by this halfedge.*/
	@Override
	public int getTarget(int h){
		return this.V[h];
	}
	
	@Override
	public int getSource(int h) {
		return this.getTarget(this.getPrev(h));
	}
	
	/** Takes a face index and a position (0,1,2) and returns
	 * the corresponding corner (a halfedge).
	 * (Throws an Error if the given index of face is out of range.) */	
	public int getCornerInFace(int f, int index) {
		if ((f<0) || (f>=F)) {
			throw new Error("Error: wrong face index... f"+f); }
		// index is not range-checked and is expected in 0..2. Example: f=2, index=1 gives 7.
		return 3*f + index;
	}
		
	/** Given a vertex, returns its coordinates.*/
	public float[] getPoint(int v) {
		int index= 3*v;
		return new float[]{coordF[index], coordF[index+1], coordF[index+2]};	
	}
 
	public float getX(int v) {
	 	return this.coordF[v*3];
	 }	

	public float getY(int v) {
	 	return this.coordF[v*3+1];
	 }	

	public float getZ(int v) {
	 	return this.coordF[v*3+2];
	}
		
	/** The number of vertices of this triangle mesh.*/	
	 public int sizeOfVertices() {
		 return N;
	 }

	 /** The number of halfedges of this triangle mesh.*/
	 public int sizeOfHalfedges() {
	 	return 3*F;
	 }

	 public List<Integer> getOutgoingHalfedges(int v){
		LinkedList<Integer> result= new LinkedList<Integer>();
		
		// Rotates around v through opposite(next(pEdge)) until it returns to e. This ends only if
		// every halfedge met has a valid opposite, i.e. the mesh is closed around v.
		int e= this.getEdge(v);
		result.add(this.getOpposite(e));
		int pEdge= this.getOpposite(this.getNext(e));
		while (pEdge!=e){
			result.add(this.getOpposite(pEdge));
			pEdge= this.getOpposite(this.getNext(pEdge));
		}
		return result;
	}
	
	/** Returns the array of neighboring vertices around v.*/
	public int[] getNeighborsArray(int v){
		// The array is sized by vertexDegree, which walks the same rotation, so count never
		// exceeds its length.
		int[] result= new int[vertexDegree(v)];
		
		int e= this.getEdge(v);
		result[0]= this.getSource(e);
		int count= 1;
		
		int pEdge= this.getOpposite(this.getNext(e));
		while (pEdge!=e){
			result[count]= this.getSource(pEdge);
			pEdge= this.getOpposite(this.getNext(pEdge));
			count++;
		}
		return result;
	}	
	
	@Override
	public int[] listing(int v){return getNeighborsArray(v);}
	
	public int vertexDegree(int v){		
		int e= this.getEdge(v);
	
		int result= 0;
		int pEdge= this.getOpposite(this.getNext(e));
		while(pEdge!=e){
			pEdge= this.getOpposite(this.getNext(pEdge));
			result++;
		}
		// The +1 counts the starting halfedge e, which the loop does not.
		return result+1;
	}

	public int vertexDegreeSlow(int v){		
		int e= this.getEdge(v);
	
		int result= 0;
		int pEdge= this.getOpposite(this.getNext(e));
		while(pEdge!=e){
			pEdge= this.getOpposite(this.getNext(pEdge));
			result++;
		}
		return result+1;
	}
	
	/** Returns the normal of vertex v (averaging the halffaces):
	 * based on an equal contribution to the halffaces adjacent to v. */
	public float[] getNormalFloat(int v) {
		float[] result= new float[3];
		int u, w;
		int e,pEdge;
		int degree=1;

		e= this.getEdge(v);
		u= this.getTarget(this.getOpposite(e));
		
		pEdge= this.getOpposite(this.getNext(e));
		w= this.getTarget(this.getOpposite(pEdge));
		float[] pV= this.getPoint(v);
		float[] pU= this.getPoint(u);
		float[] pW= this.getPoint(w);
		
		// The first face is computed before the loop, hence degree starts at 1. Each face counts
		// once, so the result is an unweighted average of the face normals.
		result= NavigationInterface.computeFaceNormal(pU, pV, pW);
		pU= pW; 
		while (pEdge!=e){
			pEdge= this.getOpposite(this.getNext(pEdge));
			w= this.getTarget(this.getOpposite(pEdge));
			pW= this.getPoint(w);
			float[] faceNormal= NavigationInterface.computeFaceNormal(pU, pV, pW);
			result[0]+= faceNormal[0];
			result[1]+= faceNormal[1];
			result[2]+= faceNormal[2];
					
			pU= pW;
			degree++;
		}
		result[0]= result[0]/degree;
		result[1]= result[1]/degree;
		result[2]= result[2]/degree;
		
		return result;
	}
	
	public boolean adjacent(int v, int w){
		int e= this.getEdge(v);
		// Checks the starting halfedge before entering the same rotation used by vertexDegree.
		if (w==this.getSource(e)) return true;
		int pEdge= this.getOpposite(this.getNext(e));
		while (pEdge!=e){
			if (w==this.getSource(pEdge)) return true;
			pEdge= this.getOpposite(this.getNext(pEdge));
		}
		return false;
	}
	
	@Override
	public String toString(){
		String result;

		result= "Compact Half-edge DS\n";
				
		int H=3*F;
		for (int h=0; h<H; h++){
			result+="halfedhe "+h+":\t v="+this.getTarget(h)+"\t opposite="+this.getOpposite(h);
			result+=")";
			result+= "\n";
		}
		return result; 
		
	}

	public boolean checkValidity() {
		System.out.print("Checking combinatorial validity for Compact Half-edge DS...");
		for (int h=0; h<sizeOfHalfedges(); h++) {
			if (getNext(getNext(getNext(h)))!= h) {
				throw new Error("Error: wrong getNext() operator for halfedge h"+h); 
			}
			if (getPrev(getPrev(getPrev(h)))!= h) {
				throw new Error("Error: wrong getPrev() operator for halfedge h"+h); 
			}			
			if (getOpposite(getOpposite(h))!= h) {
				throw new Error("Error: wrong getOpposite() operator for halfedge h"+h+
						", its opposite is c"+getOpposite(h));
			}
			
			if (getTarget(getOpposite(h))!= getSource(h)) {
				throw new Error("Error: wrong getSource() operator for halfedge h"+h+", its source is c"+getSource(h));
			}					
		}
		int sumDegrees= 0;
		for (int v=0; v<N; v++) {
			if (getTarget(getEdge(v))!= v) {
				throw new Error("Error: wrong getTarget() operator for vertex"+v);
			}
			sumDegrees+= vertexDegree(v);
		}
		// Every halfedge should be reached once by the vertex rotations, so the degree sum must
		// equal the halfedge count.
		if (O.length!= sumDegrees) {
			throw new Error("Error: the number of halfedges does not match the sum of vertex degrees..."+sumDegrees);
		}

		System.out.println("ok");
		// Euler's formula V-E+F=2-2g with E=sumDegrees/2. Example: a tetrahedron has N=4, F=4,
		// sumDegrees=12, so genus=(2-4+6-4)/2=0.
		System.out.println("genus= "+ (2-N+(sumDegrees/2)-F)/2);
		return true; 
	}
		
	/**	Returns the name (shortcut) of the data structure.*/
	public String name(){return "Compact Half-edge (13rpv)";}
	

	/** Returns the cost of the halfedge DS.*/		
	public String getMemoryCost(){
		String result;
	
		// Compact Halfedge	
		
		// full connectivity (4 bytes per reference)
		long bytesConnectivity= ((1*sizeOfVertices())+(6* F)) * 4;
		// Geometry adds 3 floats per vertex, hence 4 per vertex. Example: N=1000, F=1996 gives
		// (4000+11976)*4=63904 bytes.
		long bytesTotal= (4*sizeOfVertices()+(6* F)) * 4;
		
		double costMB= bytesConnectivity/1048576.0;
		double costTotalMB= bytesTotal/1048576.0;
		
		NumberFormat numFormat= new DecimalFormat();		
		numFormat= new DecimalFormat("0.##E0");
		String stringBytesTotal= numFormat.format(bytesTotal);
	
		result= "Memory cost (Compact Half-edge data structure):\n";
		result+= "\t connectivity (13 ref/vertex)="+ Util.approx(costMB,2)+ " Mbytes"+ "\n";
		result+= "\t total cost (with geometry)= "+ stringBytesTotal +" bytes ("+Util.approx(costTotalMB,2)+" Mbytes)";
						
		return result;
	}	
	
	/** 
	 * @param a vector a
	 * @param b vector b
	 * @return The cross product a^b
	 */
	public static float[] crossProduct(float[] a, float[] b) {
		float[] result= new float[3];
		
		result[0]= a[1]*b[2] - a[2]*b[1];
		result[1]= a[2]*b[0] - a[0]*b[2];
		result[2]= a[0]*b[1] - a[1]*b[0];
		
		return result;
	} //  crossProduct
	
	public String vectorToString(float[] u) {
		return "("+u[0]+","+u[1]+","+u[2]+")";
	} // vectorToString
	
	public static void printTable(int[] t) {
		// Reads t in triples and prints one row per face.
		int f= t.length/3;
		System.out.println("--- #faces= "+f+" ---");
		for (int i=0; i<f; i++) {
			System.out.print("f"+i);
			for (int j=0; j<3; j++) {
				System.out.print("["+t[i*3+j]+"] ");
			}
			System.out.println("");
		}
	}
	
	public void print() {
		printTable(V);
		System.out.println("Opposite halfedges");
		printTable(O);
	}	
	
}
