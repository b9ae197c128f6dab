/*
 * Stores a triangle mesh's connectivity as three table slots per vertex, each holding one edge
 * reference plus five flag bits, and answers navigation queries from them. An edge index e encodes
 * its source vertex as e/3 and a colour 0..2 as e%3, so vertex v owns edges 3v, 3v+1 and 3v+2.
 * getFirstRef reads a slot directly or, when its additional bit is set, through the array A, which
 * keeps a second reference in the next cell. leftFront and rightFront follow chains of these
 * references; leftBack, rightBack, getTarget and the vertex-ring methods (degree, adjacency,
 * neighbour lists, normals) are built on them. A must be assigned before any slot with the
 * additional bit is read, and before name or getMemoryCost run.
 */
package cyviza;

import Jcg.mesh.arraybased.NavigationInterface;

import cyviza.bench.MemoryBenchmark;
import cyviza.util.TableWithFiveServiceBits;
import cyviza.util.Util;

public class Cyviza_ot extends CompactTriangleMesh {
	// ///////////////////////////////// 
	// DATA STRUCTURES 
	//
	private boolean debugIsOn=true;
	
	private int nEdges; 
	
	/**
	 * Slots per vertex; the constructor fixes it at 3, and toString uses it as the row width.
	 */
	private int ref;   // references per vertex

	private int tableSize;
	/**
	 * Indexed directly by edge index, so slot e holds the stored reference and flag bits of edge
	 * e.
	 */
	public TableWithFiveServiceBits table;
	/**
	 * Not allocated by the constructor; entries with the additional bit point here, with the first
	 * reference at the stored offset and the second at offset+1.
	 */
	public int[] A;



	// ///////////////////////////////////////////
	//
	public Cyviza_ot(int n) {
		super();
		
		// Memory readings are taken on both sides of the table allocation.
		MemoryBenchmark.getUsedMemory();
		nVertices = n;
		// One edge index per table slot, e.g. n=4 gives edges 0..11.
		nEdges = 3 * n;
		ref = 3;
		tableSize = ref * n;
		table = new TableWithFiveServiceBits(tableSize);
		coordF = null;						
		
		MemoryBenchmark.getUsedMemory();
	}
	
	
	// ////////////////////////////////////////////////////////
	//
	public void setFirstRef(int e, int ref)
	{
		// Stores the raw value; if the additional bit of e is set, getFirstRef treats this value
		// as an offset into A instead.
		table.set(e,ref);
	}
	public void setLeftBackServiceBit(int e){
		table.setBit0(e);
	}
	public void setLeftFrontServiceBit(int e){
		table.setBit1(e);
	}
	public void setRightBackServiceBit(int e){
		table.setBit2(e);
	}
	public void setRightFrontServiceBit(int e){
		table.setBit3(e);
	}
	public void setAdditionalBit(int e){
		table.setBit4(e);
	}
	//
	//
	public int getFirstRef(int e)
	{
		// With the additional bit clear the slot is the reference itself; with it set the slot is
		// an offset, e.g. slot value 10 returns A[10].
		if (getAdditionalBit(e)==0) return table.elementAt(e);
		else return A[ table.elementAt(e) ];
	}
	public int getSecondRef(int e)
	{
		// Reads A at offset+1 whatever the bit says, so it only gives a reference for slots whose
		// additional bit is set.
		return A[ table.elementAt(e)+1 ];
	}
	public int getLeftBackBit(int e){
		return table.getBit0(e);
	}
	public int getLeftFrontBit(int e){
		return table.getBit1(e);
	}
	public int getRightBackBit(int e){
		return table.getBit2(e);
	}
	public int getRightFrontBit(int e){
		return table.getBit3(e);
	}
	public int getAdditionalBit(int e){
		return table.getBit4(e);
	}
	

	// ////////////////////////////////////////////////////////////////////
	// NAVIGATIONAL INTERFACE
	//
	public int sizeOfVertices()
	{
		return nVertices;
	}
	public int sizeOfEdges()
	{
		return nEdges;
	}


	/*
	 * navigation inside a face
	 */

	public int leftFront(int e)
	{
		int edgeColor = e % 3;

		// Colour-0 edges: e10 is answered as e20; any other returns its stored reference.
		if (edgeColor == 0) 
			if (e == e10) return e20;
			else return getFirstRef(e);
		else 
			if (edgeColor == 2) {
				int eI = e;
				int adBitE_I = getAdditionalBit(e);
				// Follows first references while the slot is plain and its right-front bit is set,
				// stopping at a slot with the additional bit or with the bit clear.
				while ( (adBitE_I == 0)&&(getRightFrontBit(eI) == 1) )
				{				
					eI = getFirstRef(eI); 
					adBitE_I = getAdditionalBit(eI);
				}
				if (adBitE_I == 0) {
					int eI_FirstRef = getFirstRef(eI);
					// Source vertex of the reference found, since an edge index divided by 3 gives
					// its source.
					int v = eI_FirstRef / 3;
					if (getLeftFrontBit(e) == 0) {
						return 3 * v; // eBase(v)
					}
					// Takes the colour-2 slot of the reference stored at v's colour-0 edge; if
					// that slot's own reference is e, the slot is the answer, otherwise its
					// reference is.
					int eBV_FirstRef = getFirstRef(3 * v);
					int esoBVplus2 = eBV_FirstRef + 2;
					int esoFirstRef = getFirstRef(esoBVplus2);
					if (esoFirstRef == e) return esoBVplus2;
					else return esoFirstRef;
				}
				else 
				{          
					int eI_SecondRef = getSecondRef(eI);
					if (getLeftFrontBit(e) == 0) return eI_SecondRef;
					else {  // IF IS CALLED FIND
						int eLB;
						// Starting edge for the search: the second reference when it already has
						// colour 2, otherwise its leftBack.
						if ((eI_SecondRef % 3) == 2) eLB = eI_SecondRef;
						else eLB = leftBack(eI_SecondRef);

						// Up to four steps along first references, returning the edge whose
						// reference equals e; if none matches, the answer is e's own second
						// reference.
						int eFR = getFirstRef(eLB);
						if (eFR == e) return eLB;

						eLB = eFR;

						eFR = getFirstRef(eLB);
						if (eFR == e) return eLB;

						eLB = eFR;

						eFR = getFirstRef(eLB);
						if (eFR == e) return eLB;

						eLB = eFR;

						eFR = getFirstRef(eLB);
						if (eFR == e) return eLB;

						return getSecondRef(e);
					}
				}
				
			}
			else { // edgeColor == 1
				if (e == e21) return e10; 
				else {
					// With the left-front bit clear the answer is taken from rightFront of e+1,
					// the colour-2 edge of the same vertex.
					if (getLeftFrontBit(e) == 0) return rightFront(e + 1);
					else {
						int eI = e;
						int adBitE_I = getAdditionalBit(e);
						while ( (adBitE_I == 0)&&(getRightFrontBit(eI) == 1) )
						{				
							eI = getFirstRef(eI); 
							adBitE_I = getAdditionalBit(eI);
						}
						if (adBitE_I == 0) {
							int eIFirstRef = getFirstRef(eI);
							int esi_LB;
							if (eIFirstRef == e10) esi_LB = e21;
							else {
								int esi_LBsuc_fr = eIFirstRef + 2;
								esi_LB = leftBack(esi_LBsuc_fr);
							}
							// If rightFront of the candidate leads back to e, the candidate itself
							// is the answer.
							int esoE = rightFront(esi_LB);
							if (esoE == e) return esi_LB;
							else return esoE;
						}
						else 
						{          
							if ((getLeftFrontBit(e) == 0)&&(getAdditionalBit(e) == 1)) return getSecondRef(e);
							else {
								int eI_SecondRef = getSecondRef(eI);
								if (getLeftFrontBit(e) == 0) return eI_SecondRef;
								else { // IF IS CALLED FIND
									int eLB;
									// Same four-step search as the colour-2 case, but starting
									// directly only from a colour-1 second reference.
									if ((eI_SecondRef % 3) == 1) eLB = eI_SecondRef;
									else eLB = leftBack(eI_SecondRef);

									int eFR = getFirstRef(eLB);
									if (eFR == e) return eLB;

									eLB = eFR;

									eFR = getFirstRef(eLB);
									if (eFR == e) return eLB;

									eLB = eFR;

									eFR = getFirstRef(eLB);
									if (eFR == e) return eLB;

									eLB = eFR;

									eFR = getFirstRef(eLB);
									if (eFR == e) return eLB;

									return getSecondRef(e);
								}		 			
							}
						}
					}
				}
				
			}		

	}



	public int rightFront(int e)
	{
		int edgeColor = e % 3;

		if (edgeColor == 0) { //e is a normal edge
			if (e == e20) return e10;
			else {
				int adBitE = getAdditionalBit(e);
				// Additional bit set and right-front bit clear: the answer is stored as the second
				// reference in A.
				if ((adBitE == 1)&&(getRightFrontBit(e)==0)) return getSecondRef(e);
				else {
					int eI = e;
					int adBitE_I = getAdditionalBit(e);
					// Walks first references along left-front bits, also stopping at e10 so that
					// special edge is not read from the table.
					while ( (adBitE_I == 0)&&(getLeftFrontBit(eI) == 1)&&(eI != e10))
					{				
						eI = getFirstRef(eI); 
						adBitE_I = getAdditionalBit(eI);
					}
					if (adBitE_I == 0) {
						// Reaching e10 gives e20, except when the walk started at e10, which then
						// goes through leftFront(e20).
						if (eI == e10) {
							if (e == e10) return leftFront(e20);
							else return e20;
						}
						else 
							if (getRightFrontBit(e) == 0) return (getFirstRef(eI) + 1);
							else {
								int eI_FirstRef = getFirstRef(eI);
								int esi_RB = eI_FirstRef + 1;
								int esiE = rightBack(esi_RB);
								// With both front bits set the rightBack result is returned
								// without the extra leftFront check.
								if (((getLeftFrontBit(e) == 1)&&(getRightFrontBit(e) == 1))) return esiE;
								int esiEsoE = leftFront(esiE);
								if (esiEsoE == e) return esiE;
								else return esiEsoE;
							}
					}
					else 
					{
						int eI_SecondRef = getSecondRef(eI);
						if (getRightFrontBit(e) == 0) return eI_SecondRef;
						else { // IF IS CALLED FIND
							int eRB;
							// Same four-step search as in leftFront, starting from a colour-0
							// second reference or its rightBack.
							if ((eI_SecondRef % 3) == 0) eRB = eI_SecondRef;
							else eRB = rightBack(eI_SecondRef);

							int eFR = getFirstRef(eRB);
							if (eFR == e) return eRB;

							eRB = eFR;

							eFR = getFirstRef(eRB);
							if (eFR == e) return eRB;

							eRB = eFR;

							eFR = getFirstRef(eRB);
							if (eFR == e) return eRB;

							eRB = eFR;

							eFR = getFirstRef(eRB);
							if (eFR == e) return eRB;

							return getSecondRef(e);
						}
					}
				}
			}
		}
		else return getFirstRef(e);

	}



	public int leftBack(int e)
	{
		if (e == e10) return e21;
		else if (e == e21) return e20;
		else {
			int edgeColor = e % 3;

			// Bit clear: the next slot of the same vertex in the cycle 0→1→2→0, e.g. 7 gives 8 and
			// 8 gives 6.
			if (getLeftBackBit(e) == 0) {
				if (edgeColor == 2) return e - 2;
				else return e + 1;
			}
			else {
				// Bit set: go through leftFront, applying it a second time when the colour
				// changed; otherwise step inside that vertex (colour 0 adds 2, others subtract 1).
				int eR = leftFront(e);
				int eRcolor = eR % 3;
				if (eRcolor != edgeColor) return leftFront(eR);
				else {
					if (eRcolor == 0) return (eR + 2);
					else return eR - 1;
				}
			}
		}

	}



	public int rightBack(int e)
	{
		if (e == e20) return e21;
		else {
			int edgeColor = e % 3;

			// Bit clear: the reverse cycle 0→2→1→0, e.g. 6 gives 8 and 8 gives 7.
			if (getRightBackBit(e) == 0) {
				if (edgeColor == 0) return e + 2;
				else return e - 1;
			}
			else {
				int eR2 = rightFront(e);
				int eR2color = eR2 % 3;
				if (eR2color != edgeColor) return rightFront(eR2);
				else {
					if (eR2color == 2) return eR2 - 2;
					else return eR2 + 1;
				}
			}
		}

	}

	/*
	 * end of navigation inside a face
	 */




	/*
	 * global navigation - IMPLEMENTATION
	 */

	public int getSource(int e)
	{
		// E.g. edge 14 has source vertex 4.
		return e/3;
	}



	public int getTarget(int e)
	{
		if (e==e10) return v0; // CORNER TABLE USE
		else if (e==e21) return v1; // CORNER TABLE USE
		else if (e==e20) return v0; // CORNER TABLE USE
		else {
			int colEdge = e % 3;
			// Colour 0 resolves through leftFront and colours 1 and 2 through rightFront; when the
			// neighbour keeps the colour, its target is taken recursively, otherwise its source
			// is.
			if (colEdge == 0) { //e is a normal edge
				int esuccE = leftFront(e);
				int colEsuccE = esuccE % 3; 
				if(esuccE == e10) return v0; // CORNER TABLE USE
				else if (colEsuccE == colEdge) return getTarget(esuccE);
				else return getSource(esuccE);	
			}
			else { // (colEdge == 1) || (colEdge == 2)
				int ec = rightFront(e);
				int ecolorC = ec % 3;
				if (ecolorC == colEdge) return getTarget(ec);
				else return getSource(ec);
			}
		}

	}


	public int getEdge(int v)
	{ 
		if (v == v0) return e10;  // CORNER TABLE USE
		else {
			// The colour-0 edge of v, with v0 special-cased to e10.
			return v*3;
		}

	}

	//outgoing
	public boolean isOutgoing(int e,int v)
	{
		int u=getSource(e);
		if (u==v) return true;
		else return false;
	}


	// degree of v, walking its ring of edges
	public int vertexDegree(int v)
	{
		// d starts at 1 to count eFirst; each step moves by rightBack when t leaves v and by
		// leftFront otherwise, until eFirst comes round again.
		int d=1;
		int eFirst = getEdge(v);
		int t = 0;
		
		if (v != v0) {
			t = rightBack(eFirst);
		} else {
			t = leftFront(eFirst);
		}
		
		while (t!=eFirst)
		{  
			int u = getSource(t);
			if (u == v) {
				t = rightBack(t);
			} else {
				t = leftFront(t);
			}
			
			d++;
		}
		return d;
	}
	
	public int vertexDegreeCCW(int v)
	{
		int d=1;
		int eFirst = getEdge(v);
		int t = 0;
		
		if (v != v0) {
			// Same ring walk in the opposite direction, using leftBack and rightFront.
			t = leftBack(eFirst);
		} else {
			t = rightFront(eFirst);
		}
		
		while (t!=eFirst)
		{  
			int u = getSource(t);
			if (u == v) {
				t = leftBack(t);
			} else {
				t = rightFront(t);
			}
			
			d++;
		}
		return d;
	}
	
	public int vertexDegreeFast(int v)
	{
		// Same traversal as vertexDegree.
		int d=1;
		int eFirst = getEdge(v);
		int t = 0;
		
		if (v!=v0) {
			t = rightBack(eFirst);	
		} else {
			t = leftFront(eFirst);
		}
		
		while (t!=eFirst)
		{  
			int u = getSource(t);
			if (u == v) {
				t = rightBack(t);
			} else {
				t = leftFront(t);
			}
			
			d++;			
		}
		return d;
	}
	
	
	// vertex normal as the average of the normals of the faces around v
	public float[] getNormalFloat(int v)
	{
		float[] c = new float[3];
		
		int d=1;  // number of faces visited
		    
		int u;
		int w;
		int edge = getEdge(v);

		int t; 
		
		// Orients the first edge so v is the centre and u its first neighbour.
		if (getSource(edge) == v) {
			t = rightBack(edge);
			u = getTarget(edge);
			v = getSource(edge);
		} else {
			t = leftFront(edge);
			v = getTarget(edge);
			u = getSource(edge);
		}
		
		if (getSource(t) == v) {
			w = getTarget(t);
		} else {
			w = getSource(t);
		}

		float[] p_v = getPoint(v);
		float[] p_u = getPoint(u);
		float[] p_w = getPoint(w);

		// The first face's normal initialises the sum; later faces are added in the loop.
		c = NavigationInterface.computeFaceNormal(p_u,p_v,p_w);

		// The previous neighbour becomes p_u so each face uses two consecutive neighbours of v.
		p_u = p_w;

		while (t != edge) {
			if (getSource(t)==v) t = rightBack(t);
			else t = leftFront(t);	
			
			if ( getSource(t) == v) w = getTarget(t);
			else w = getSource(t);
			
			p_w   = getPoint(w);
			float[] faceNormal = NavigationInterface.computeFaceNormal(p_u,p_v,p_w);   
			c[0]+=faceNormal[0];
			c[1]+=faceNormal[1];
			c[2]+=faceNormal[2];
			p_u   = p_w;
			d++;
		}

		// Divides the summed face normals by the face count d, giving their average with no
		// rescaling here.
		c[0] = c[0] / (float)d;
		c[1] = c[1] / (float)d;
		c[2] = c[2] / (float)d;

		return c;

	}
	

	public boolean adjacentCW(int v, int w)
	{
		// Same clockwise walk as vertexDegree, returning true as soon as a neighbour equals w.
		int eFirst = getEdge(v);
		int t = 0;
		
		if (getSource(eFirst) == v) {
		    if (getTarget(eFirst) == w) return true;
			else t = rightBack(eFirst);
		} else {
			if (getSource(eFirst) == w) return true;
			else t = leftFront(eFirst);
		}

		while (t != eFirst)
		{
			if (getSource(t) == v) {
				if (getTarget(t) == w) return true;
				else t = rightBack(t);
			} else {
				if (getSource(t) == w) return true;
				else t = leftFront(t);
			}
		}

		return false;
		
	}	//adjacentCW


	public boolean adjacent(int v,int w)
	{
		// Counter-clockwise walk, as in vertexDegreeCCW, stopping early when w is found.
		int eFirst = getEdge(v);
		int t = 0;

		if (getSource(eFirst) == v) {
		    if (getTarget(eFirst) == w) return true;
			else t = leftBack(eFirst);
		} else {
			if (getSource(eFirst) == w) return true;
			else t = rightFront(eFirst);
		}

		while (t != eFirst)
		{
			if (getSource(t) == v) {
				if (getTarget(t) == w) return true;
				else t = leftBack(t);
			} else {
				if (getSource(t) == w) return true;
				else t = rightFront(t);
			}
		}
		
		return false;

	}		
	

	
	// neighbours of v
	// 
	public int[] listing(int v)
	{
		// Sized by vertexDegree, whose walk uses the same moves, so both visit the same number of
		// edges.
		int[] list=new int[vertexDegree(v)];
		
		int eFirst = getEdge(v);
		int t = 0;

		if (getSource(eFirst) == v) {
			list[0] = getTarget(eFirst);
			t = rightBack(eFirst);
		} else {
			list[0] = getSource(eFirst);
			t = leftFront(eFirst);
		}
		
		int i = 1;
		
		while (t != eFirst)
		{
			if (getSource(t) == v) {
				list[i] = getTarget(t);
				t = rightBack(t);
			} else {
				list[i] = getSource(t);
				t = leftFront(t);
			}
			
			i++;		
		}
		
		return list;

	}		

	//listingCCW
	public int[] listingCCW(int v)
	{
		// Sized by vertexDegreeCCW to match this counter-clockwise walk.
		int[] list=new int[vertexDegreeCCW(v)];
		
		int eFirst = getEdge(v);
		int t = 0;

		if (getSource(eFirst) == v) {
			list[0] = getTarget(eFirst);
			t = leftBack(eFirst);
		} else {
			list[0] = getSource(eFirst);
			t = rightFront(eFirst);
		}
		
		int i = 1;
		
		while (t != eFirst)
		{
			if (getSource(t) == v) {
				list[i] = getTarget(t);
				t = leftBack(t);
			} else {
				list[i] = getSource(t);
				t = rightFront(t);
			}
			
			i++;		
		}
		
		return list;

	}		

	



	// ///////////////////////////////////////////////////////////////////
	// printing
	//
	public String toString()
	{
		String s = "Adaptive Compact DS 5n\n";
		
		// One line per vertex showing its ref slots.
		for (int i = 0; i < nVertices; i++) {
			int j=0; 
			s += "v "+i + ":";
			while(j<ref) {
				int index = (i * ref) + j;
				s += "\t" + table.elementToString(index);
				j++;
			}
			s += "\n";
		}
		
		return s;

	}



	public String name()
	{
		// Three table slots per vertex plus A's share, e.g. 1000 vertices with A of length 500
		// give 3.5.
		double sizeRPV = 3 + ( (double) A.length / (double) nVertices );
		return "CYVIZA-OT (" + Util.approx(sizeRPV, 2) + " rpv)"; 
	}

	public String getMemoryCost()
	{
		double sizeRPV = 3 + ( (double) A.length / (double) nVertices );
		// Each reference counts as a 4-byte int.
		double bytesConnectivity = sizeRPV * nVertices *  4.0D;  
		// TABLE and A are (only) int arrays 
		long bytesTotal =
			(long) (3*sizeOfVertices()*4) + (long) bytesConnectivity;
		
		double costMB = bytesConnectivity / (1024.0D * 1024.0D);
		double costTotalMB = (double) bytesTotal / (1024.0D * 1024.0D);
		
		String s="Memory cost (CYVIZA-OT data structure):" + "\n";
		s+="\t connectivity (rpv)=" + sizeRPV + "\n";
		s+="\t connectivity (Mbytes)=" + Util.approx(costMB, 2) + " Mbytes" + "\n";
		
		return s;
	}


	public static String printEdge(int e)
	{
		// Negative indices print as "null"; e=14 prints "e(4,2)".
		if (e < 0) return "null";
	
		int v = e / 3;
		int colEdge = e % 3;
		return "e(" + v + "," + colEdge + ")";
	}

	
}
