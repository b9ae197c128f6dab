package cyviza;

import Jcg.mesh.arraybased.NavigationInterface;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import cyviza.bench.MemoryBenchmark;
import cyviza.util.TableWithFiveServiceBits;
import cyviza.util.Util;

/**
 * 
 * Cyviza_os implements the CYVIZA data structure with three
 * references per vertex.
 *
 */

public class Cyviza_os extends CompactTriangleMesh
{


	private boolean debugIsOn = true;


	/**
	 * table that stores the first reference of each table entry. In CYVIZA-OS we use
	 * 5 bits of each element to store service bits (the remaining 27 bits of each element
	 * are used to store a reference).
	 */
	public TableWithFiveServiceBits table;

	/**
	 * number of edges of the mesh.
	 */
	private int nEdges;

	/**
	 * Initially, the entries reserved in the table for the combinatorics are
	 * tableSize=nRef*n.  
	 */
	private int tableSize;

	/**
	 * number of references per vertex (it is 3 in Cyviza_os).
	 */
	private int nRef;
	
		
	/**
	 * Create an empty CYVIZA-OS data structure. Gets the memory in the constructor, so that
	 * when we fill the mesh with the incremental constructor we avoid re-allocations.
	 *
	 * @param n number of vertices of the mesh.
	 */
	public Cyviza_os(int n)
	{

		//initial memory in bytes
		long bitMem1=MemoryBenchmark.getUsedMemory();

		this.nVertices = n;
		// Three edges per vertex give 3n for both counts; n must stay at or below 715,827,882, or
		// 3*n overflows int.
		this.nEdges=3*n;
		this.nRef=3;
		this.tableSize=nRef * n;
		this.table = new TableWithFiveServiceBits (tableSize);
		// Coordinates are not allocated here, so the memory reported below covers only the table.
		this.coordF=null;

		//final memory in bytes
		long bitMem2=MemoryBenchmark.getUsedMemory();
		System.out.println("Memory allocation (for combinatorics): "+MemoryBenchmark.bytesToMegabytes(bitMem2-bitMem1)+" MB");

	}

	/**
	 * Set the first reference of the entry 'index' to 'ref'.
	 * 
	 * @param index the index of the element to be set.
	 * @param ref the value of the reference stored in this element.
	 */
	public void setFirstRef(int index, int ref)
	{
		table.set(index, ref);
	}

	
	/**
	 * Set the bit0 of the element 'index' to 1.
	 *
	 * @param index the index of the element in the table to be set.
	 */
	public void setLeftBackServiceBit(int index)
	{
		// These setters only set bits to 1; nothing in this class clears a service bit.
		table.setBit0(index);

	}
	
	/**
	 * Set the bit1 of the element 'index' to 1.
	 *
	 * @param index the index of the element in the table to be set.
	 */
	public void setLeftFrontServiceBit(int index)
	{
		table.setBit1(index);
	}
	
	/**
	 * Set the bit2 of the element 'index' to 1.
	 *
	 * @param index the index of the element in the table to be set.
	 */
	public void setRightBackServiceBit(int index)
	{
		table.setBit2(index);

	}
	
	/**
	 * Set the bit3 of the element 'index' to 1.
	 *
	 * @param index the index of the element in the table to be set.
	 */
	public void setRightFrontServiceBit(int index)
	{
		table.setBit3(index);
	}
	

	/**
	 * Set the bit4 of the element 'index' to 1.
	 *
	 * @param index the index of the element in the table to be set.
	 */
	public void setAdditionalBit(int index)
	{
		table.setBit4(index);
	}
	

	/**
	 * Get the first reference of the entry 'index' in the table (red edge).
	 *
	 * @param index the index of the element to be get.
	 */
	public int getFirstRefRed(int index)
	{
		// The red, blue and black variants read the same entry; the name only records which colour
		// the caller holds.
		return table.elementAt(index);
	}

	/**
	 * Get the first reference of the entry 'index' in the table (blue edge).
	 *
	 * @param index the index of the element to be get.
	 */
	public int getFirstRefBlue(int index)
	{
		return table.elementAt(index);
	}

	/**
	 * Get the first reference of the entry 'index' in the table (black edge).
	 *
	 * @param index the index of the element to be get.
	 */
	public int getFirstRefBlack(int index)
	{
		return table.elementAt(index);
	}
	
	/**
	 * Get the first reference of the entry 'index' in the table.
	 *
	 * @param index the index of the element to be get.
	 */
	public int getFirstRef(int index)
	{
		return table.elementAt(index);
	}


	/**
	 * Get the value of the bit indicating if the element
	 * 'index' of the table, at the left of the first reference is a back tooth.
	 *
	 * @param index the index of the element of table that contains the bit.
	 */
	public int getLeftBackBit(int index)
	{
		return table.getBit0(index);
	}

	/**
	 * Get the value of the bit indicating if the element
	 * 'index' of the table, at the left of the first reference is a front tooth.
	 *
	 * @param index the index of the element of table that contains the bit.
	 */
	public int getLeftFrontBit(int index)
	{
		return table.getBit1(index);		
	}

	/**
	 * Get the value of the bit indicating if the element
	 * 'index' of the table, at the right of the first reference is a back tooth.
	 *
	 * @param index the index of the element of table that contains the bit.
	 */
	public int getRightBackBit(int index)
	{
		return table.getBit2(index);		
	}

	/**
	 * Get the value of the bit indicating if the element
	 * 'index' of the table, the right of the first reference is a front tooth.
	 *
	 * @param index the index of the element of table that contains the bit.
	 */
	public int getRightFrontBit(int index)
	{
		return table.getBit3(index);		
	}

	/**
	 * Get the number of vertices.
	 */
	@Override
	public int sizeOfVertices() {
		return this.nVertices;
	}

	/**
	 * Get the number of edges.
	 */
	public int sizeOfEdges() {
		return this.nEdges;
	}

	/**
	 * Get the index of the left front edge of the edge with index 'e'.
	 */
	@Override
	public int leftFront(int e) 
	{
		// The colour is the index mod 3: 0 red, 1 blue, 2 black.
		int edgeColor=e%3;

		//******** RED edge of the LEFT IO TETRA *****************
		if (edgeColor==0)
		{
			if (e==e10)//ENTRANCE --- START HERE ---
			{
				return this.e20; //the start edge of the RIGHT IO tetra
			}
			else
			{
				// Red edges store their left front directly. The shift by 5 drops the five service
				// bits, so it must match how TableWithFiveServiceBits packs an entry. With 27
				// reference bits, edge indices stay below 2^27 = 134,217,728, i.e. at most about
				// 44.7 million vertices.
				return table.elements[e] >>5; //red  -> get the leftFront (blue)
			}
		}

		//******** BLACK edge of the LEFT IO TETRA *****************
		else if (edgeColor==2)
		{
			//look for the rightmost front squeeze
			int squeeze=e;
			// Front squeezes form a chain linked by first references, and a set bit3 means keep
			// following. The loop stops at the first entry with bit3 clear, and that entry's
			// reference is the right front of the whole group.
			while (getRightFrontBit(squeeze)==1)
			{
				squeeze=getFirstRefBlack(squeeze);
			}
			int rightFront=getFirstRefBlack(squeeze);

			//this is easy: it is forward white
			if (getLeftFrontBit(e)==0)
			{
				return rightFront-1;//since order black-white is anti-clockwise, the leftFront of the black is the previous white
			}

			//it may be a back squeeze
			//look for the leftmost back squeeze 
			//=> the one whose white back jumps to the 'rightFront' edge.
			else
			{
				int p=this.leftBack(rightFront-1);//the white of rightfront
				int l=getFirstRefBlack(p);//that is the one that should be rightFront				

				// Walks the black references from the leftmost back squeeze until one points at e.
				// It ends only if e lies on that chain, so the table must link e into it.
				while (l!=e)
				{
					p=l;//the query edge is more at left
					l=getFirstRefBlack(p);
				}
				return p;
			}
		}



		//******** BLUE edge of the LEFT IO TETRA *****************
		else //assume edgeColor==1
		{
			if (e==e21)//begin second iterator
			{
				return e10;
			}
			else if (getLeftFrontBit(e)==0) 
			{				
				// e+1 is the black edge of the same vertex (3v+1 to 3v+2), whose right front is a
				// single table read.
				return this.rightFront(e+1); //e+1 is the black counterpart, in the RIGHT IO TETRA
			}
			else //it is a squeeze in forward mode
			{
				//look for the rightmost front squeeze
				int squeeze=e;
				while (getRightFrontBit(squeeze)==1)
				{
					squeeze=table.elements[squeeze] >>5;//down -> in the 'index' field
				}
				int rightFront=getFirstRefBlue(squeeze);

				//look for the leftmost front squeeze
				//= the one whose blue ref points at rightFront
				int p;
				// e10 does not follow the index layout, so the chain start is fixed to e21 instead
				// of being derived from rightFront+2.
				if(rightFront!=e10)
				{
					p=leftBack(rightFront+2);
				}
				else //particular case
				{
					p=e21;
				}

				int l=getFirstRefBlue(p);//RIGHT front ref
				// Same chain walk over blue references; it ends only when some entry points at e.
				while (l!=e)
				{
					p=l;
					l=getFirstRefBlue(p);	
				}
				return p;
			}		  
		}
	}



	/**
	 * Get the index of the right front edge of the edge with index 'e'.
	 */
	@Override
	public int rightFront(int e) {

		int edgeColor=e%3;

		////////////*
		//*********** RED edge of the RIGHT IO TETRA *************
		//*********************************************
		if (edgeColor==0)
		{
			//################# ENTRANCE -- END HERE --
			if (e==e20)
			{
				return e10; //it should be the same to jump to eFirst
			}

			//look for the leftmost back squeeze
			int squeeze=e;
			// The walk stops at e10 even if its bit1 is set, so the exit case below handles it.
			while (getLeftFrontBit(squeeze)==1 && squeeze!=e10)
			{
				squeeze=getFirstRef(squeeze);
			} 
			//now that squeeze is a white tooth. Its right front is the group leftmost red
			int group=getFirstRefRed(squeeze);
			int p;

			//particular case: white is e10 -> exit condition from the last tetra
			if (squeeze==e10)
			{
				p=e20;
			}

			else
			{
				//so we look for the rightmost back squeeze by jumping at the right
				p=this.rightBack(group+1);

				//this is easy: it is forward: forward red is equivalent to a squeeze
				if (getRightFrontBit(e)==0)
				{
					// With bit3 clear, e has no front squeeze, and its right front is the edge
					// right after group.
					return group+1;
				}			
			}

			//in the other case it is a squeeze in forward mode
			//p is the rightmost front squeeze -> search from there
			int l=getFirstRef(p);
			while (l!=e)
			{
				p=l;//the query edge is more at left
				l=getFirstRefRed(p);
			}
			return p;
		}


		//***********************************************************
		//*********** BLACK and BLUE edges of the RIGHT IO TETRA ****
		//***********************************************************

		else
		{
			// Black and blue edges keep their right front as the first reference, so this is one
			// read; only red edges need a search.
			return this.getFirstRef(e);
		}
	}



	/**
	 * Get the index of the left back edge of the edge with index 'e'.
	 */
	@Override
	public int leftBack(int e) 
	{
		//exit conditions from the IO tetrahedra
		if (e==e10) //if I ask for leftBack of e10, it should equal...
		{
			return e21;
		}

		if (e==e21) //...since eFirst should be equivalent to the end of the last tetra
		{
			return e20;
		}

		// The two special edges above must be tested before the service bits are read; they don't
		// follow the colour rules below.
		int edgeColor=e%3;

		//look if it is a back squeeze
		if (getLeftBackBit(e)==0)
		{
			//special case: we are in the RIGHT tetra and go to the LEFT tetra
			if (edgeColor==2)
			{
				// With bit0 clear, a black edge goes to the red edge of its own vertex: 3v+2 to
				// 3v, e.g. 14 to 12.
				return e-2; //red corresponding to black
			}

			//***************** easy case - immediate neighbour behind me
			else 
			{
				// Red and blue move one slot up in the triple: 12 to 13, 13 to 14.
				return e+1; //white is next. works also for RED case
			}
		}

		//here we have everything that's not a leftBack of a squeeze ('e') => search for leftBack automatically
		// e could be a bit0 and that's okay, since it is not a squeeze but a leftBack
		else
		{
			int eLeftFront=leftFront(e);
			int leftColor=eLeftFront%3;

			// If the colour changes, the left back is one more leftFront step away. If it stays
			// the same, the left back is found inside the triple of eLeftFront.
			if (leftColor!=edgeColor) //used both in left and right tetra -- when changing color
			{
				//it stays at the same sheet
				return leftFront(eLeftFront);
			}

			else
			{
				if (leftColor==0) //for the red edge
				{
					// Same colour: red goes to the black of its vertex (+2); blue and black go one
					// slot down (-1).
					return eLeftFront+2;
				}
				else
				{
					return eLeftFront-1;
				}
			}
		}	
	}

	/**
	 * Get the index of the right back edge of the edge with index 'e'.
	 */
	@Override
	public int rightBack(int e)
	{
		//jump at the end of the first tetra
		if (e==e20) 
		{
			return e21;
		}

		int edgeColor=e%3;

		// look if it is a front edge -> or it is only reversed within the tetra
		if (getRightBackBit(e)==0)
		{
			//easy case
			//we need to the skip of the edge jumps to black
			if (edgeColor==0)
			{
				// With bit2 clear, red goes to its vertex's black (12 to 14), and black and blue
				// go one slot down (14 to 13, 13 to 12).
				return e+2;
			}
			return e-1;
		}

		//reason out the link for squeezes within RIGHT IO tetrahedra
		int eRightFront=rightFront(e);
		int rightColor=eRightFront%3;

		if (rightColor!=edgeColor)
		{
			//stay at the same sheet
			return rightFront(eRightFront);
		}

		else //same color
		{
			// Mirror of leftBack: black goes to the red of its vertex (-2); red and blue go one
			// slot up (+1).
			if (rightColor==2) //eRightFront is BLACK
			{
				return eRightFront -2;
			}
			else // both for RED and BLUE
			{
				return eRightFront + 1;
			}
		}
	}

	/**
	 * Get the index of the source vertex of the edge with index 'e'.
	 */
	@Override
	public int getSource(int e) {
		// Edges are numbered 3*v+colour, so the source is the quotient: edge 14 leaves vertex 4.
		return e/3;
	}

	/**
	 * Get the index of the end vertex of the edge with index 'e'.
	 */
	@Override
	public int getTarget(int e) 
	{
		// The three special edges are answered directly, before any table lookup.
		if (e==e10)
		{
			return v0;
		}
		if (e==e21)
		{
			return v1;
		}
		if (e==e20)//initial edge of the second iterator
		{
			return v0;
		}
		int eColor=e%3;
		if (eColor==0)
		{
			int eLeftFront=leftFront(e);
			int eLeftColor=eLeftFront%3;
			if (eLeftFront==e10)
			{
				return v0;
			}
			// Same colour: the target is shared, so it is found by recursing on the neighbour, and
			// the depth grows with the run of same-coloured neighbours. Colour change: the
			// neighbour's source is the target.
			if (eLeftColor==eColor) //same ball
			{
				return getTarget(eLeftFront);
			}
			else {//changed ball
				return getSource(eLeftFront);
			}
		}
		else {
			int eRightFront=rightFront(e);
			int eRightColor=eRightFront%3;
			if (eRightColor==eColor) //same ball
			{
				return getTarget(eRightFront);
			}
			else {								 //changed ball
				return getSource(eRightFront);
			}
		}
	}

	/**
	 * Get one of the outgoing edges of the vertex with index 'v'.
	 */
	@Override
	public int getEdge(int v) 
	{
		if (v==v0)
		{
			// v0 is answered with e10 rather than with 3*v0.
			return e10;// we could return -1 instead
		}
		return 3*v;

	}


	/**
	 * Is the edge with index 'e' outgoing from the vertex 'v'?
	 */
	@Override
	public boolean isOutgoing(int e, int v)
	{
		// This holds because the source is e/3; edge 14 is outgoing only from vertex 4.
		if (e/3!=v)
		{
			return false;
		}
		else 
		{
			return true;
		}

	}

	/**
	 * Get the degree of the vertex with index 'v'.
	 */
	@Override
	public int vertexDegree(int v) {

		// count starts at 1 for eFirst, which the loop never counts again because it stops on
		// reaching it.
		int count=1;
		int p;
		int eFirst=getEdge(v);

		//the edge e10 is obtained as border case in the start and end case...
		//...its source is however v0

		//in the other cases we go to the right-back edge such that we visit the
		//edges with v in CW order

		if (v==v0)//it is at the start of the I.O. tetrahedron
		{
			p=leftFront(eFirst);
		}
		else
		{
			p=rightBack(eFirst);
		}

		while (p!=eFirst)
		{
			//we follow the right back of the edge if the edge is outgoing
			if (p/3==v)
			{
				// This CW pairing (rightBack for outgoing, leftFront for incoming) must match
				// listingCW, which sizes its array by this count.
				p=rightBack(p);
			}
			//we follow the leftFront of the edge if the edge is ingoing
			else 
			{
				p=leftFront(p);
			}
			count++;
		}
		return count;
	}
	
	/**
	 * Get the degree of the vertex with index 'v', visiting its edges in CCW order.
	 */
	@Override
	public int vertexDegreeCCW(int v) {

		int count=1;
		int p;
		int eFirst=getEdge(v);

		//the edge e10 is obtained as border case in the start and end case...
		//...its source is however v0

		//in the other cases we go to the left-back edge such that we visit the
		//edges with v in CCW order

		if (v==v0)//it is at the start of the I.O. tetrahedron
		{
			// The CCW walk uses the mirror pair, and listing sizes its array by this count.
			p=rightFront(eFirst);
		}
		else
		{
			p=leftBack(eFirst);
		}

		while (p!=eFirst)
		{
			//we follow the left back of the edge if the edge is outgoing
			if (p/3==v)
			{
				p=leftBack(p);
			}
			//we follow the rightFront of the edge if the edge is ingoing
			else 
			{
				p=rightFront(p);
			}
			count++;
		}
		return count;
	}
	
	
	/**
	 * Get the degree of the vertex with index 'v'.
	 */
	public int vertexDegreeFast(int v) {

		int count=1;
		int p;
		int eFirst=getEdge(v);

		//the edge e10 is obtained as border case in the start and end case...
		//...its source is however v0

		//in the other cases we go to the right-back edge such that we visit the
		//edges with v in CW order

		if (v==v0)//it is at the start of the I.O. tetrahedron
		{
			p=leftFront(eFirst);
		}
		else
		{
			p=rightBack(eFirst);
		}

		while (p!=eFirst)
		{
			//we follow the right back of the edge if the edge is outgoing
			if (p/3==v)
			{
				p=rightBack(p);
			}
			//we follow the leftFront of the edge if the edge is ingoing
			else
			{
				p=leftFront(p);
			}
			count++;
		}
		return count;
	}




	/**
	 * Normal at a vertex as the average of
	 * the normals of the faces surrounding it.
	 *
	 * 
	 * @param v vertex index.
	 */
	@Override
	public float[] getNormalFloat(int v) {

		float[] normal=new float [3];
		int p;
		int q;
		int r;
		int eFirst=getEdge(v);
		int count=1;

		//first neighbour q and next edge p around v
		if (getSource(eFirst)==v)
		{
			p=rightBack(eFirst);
			q=getTarget(eFirst);
			// eFirst is incident to v, so v keeps its value here; q is the first neighbour.
			v=getSource(eFirst);
		}
		else 
		{
			p=leftFront(eFirst);
			v=getTarget(eFirst);
			q=getSource(eFirst);
		}

		//next neighbour r in the triangle sequence
		if (getSource(p)==v)
		{
			r=getTarget(p);
		}

		else //incoming
		{
			r=getSource(p);
		}

		float[] pointV=getPoint(v);
		float[] pointQ=getPoint(q);
		float[] pointR=getPoint(r);

		// The first face is (q, v, r). After it, q takes the previous r, so each loop step adds
		// the next face of the fan.
		normal=NavigationInterface.computeFaceNormal(pointQ,pointV,pointR);

		//shift variables
		pointQ=pointR;

		//exploring edges around v
		while (p!=eFirst)
		{
			//next edge
			if (getSource(p)==v)
			{
				p=rightBack(p);
			}

			else //incoming
			{
				p=leftFront(p);
			}

			//next vertex in the triangle sequence
			if (getSource(p)==v)
			{
				// When p comes back to eFirst, r is the first neighbour again, which closes the
				// fan. count then equals the number of faces summed.
				r=getTarget(p);
			}
			else //incoming
			{
				r=getSource(p);
			}

			//compute the normal of the current face and sum it to the others
			pointR=getPoint(r);
			float[] faceNormal=NavigationInterface.computeFaceNormal(pointQ,pointV,pointR);

			normal[0]=normal[0]+faceNormal[0];
			normal[1]=normal[1]+faceNormal[1];
			normal[2]=normal[2]+faceNormal[2];

			//shift variables
			pointQ=pointR;
			count++;
		}

		// The sum is averaged, not rescaled to unit length.
		normal[0]=normal[0]/count;
		normal[1]=normal[1]/count;
		normal[2]=normal[2]/count;

		return normal;     
	}

	/**
	 * Binary version of  isVertexAdjacent. 
	 *
	 * @param v1 index of first vertex to be checked.
	 * @param v2 index of second vertex to be checked.
	 */
	public boolean adjacentCW(int v1, int v2)
	{
		int eCurrent=this.getEdge(v1);

		int init=eCurrent;

		int vtarget;

		// The first edge is tested before the loop, since the loop stops as soon as it reaches
		// init again. A full turn without a match means the vertices are not adjacent.
		if (getSource(eCurrent)==v1)
		{
			vtarget=getTarget(eCurrent);

			if (vtarget==v2)
			{
				return true;
			}
			eCurrent=rightBack(eCurrent);
		}

		else //incoming
		{
			vtarget=getSource(eCurrent);

			if (vtarget==v2)
				return true;
			eCurrent=leftFront(eCurrent);
		}

		while (eCurrent!=init)
		{

			if (getSource(eCurrent)==v1)
			{
				vtarget=getTarget(eCurrent);

				if (vtarget==v2)
				{
					return true;
				}
				eCurrent=rightBack(eCurrent);
			}
			else //incoming
			{
				vtarget=getSource(eCurrent);

				if (vtarget==v2)
					return true;
				eCurrent=leftFront(eCurrent);
			}
		}
		return false;
	}


	/**
	 * Binary version. CCW
	 * 
	 * @param v1 index of first vertex to be checked.
	 * @param v2 index of second vertex to be checked.
	 */
	@Override
	public boolean adjacent(int v1, int v2)
	{
		int eCurrent=this.getEdge(v1);

		int init=eCurrent;

		int vtarget;

		if (getSource(eCurrent)==v1)
		{
			vtarget=getTarget(eCurrent);

			if (vtarget==v2)
			{
				return true;
			}
			// Same search as adjacentCW but turning CCW; each step may trigger a table search
			// inside getTarget or leftBack.
			eCurrent=leftBack(eCurrent);
		}

		else //incoming
		{
			vtarget=getSource(eCurrent);

			if (vtarget==v2)
				return true;
			eCurrent=rightFront(eCurrent);
		}

		while (eCurrent!=init)
		{

			if (getSource(eCurrent)==v1)
			{
				vtarget=getTarget(eCurrent);

				if (vtarget==v2)
				{
					return true;
				}
				eCurrent=leftBack(eCurrent);
			}
			else //incoming
			{
				vtarget=getSource(eCurrent);

				if (vtarget==v2)
					return true;
				eCurrent=rightFront(eCurrent);
			}
		}
		return false;
	}

	//*****************
	// CW version
	//****************

	public int[] listingCW(int v)
	{
		int[] listAdjacent;

		// The size comes from vertexDegree, which walks with the same CW pair as this loop. Both
		// walks must visit the same number of edges, or the writes overrun or leave trailing
		// zeros.
		listAdjacent = new int [vertexDegree(v)];		
		int next;             
		int eFirst=getEdge(v);
		int eCurrent=eFirst;
		int i=0;

		if (getSource(eCurrent)==v)
		{
			next=getTarget(eCurrent);
			listAdjacent[i]=next;
			eCurrent=rightBack(eCurrent);
		}
		else //incoming
		{
			next=getSource(eCurrent);
			listAdjacent[i]=next;
			eCurrent=leftFront(eCurrent);
		}
		i++;
		while (eCurrent!=eFirst)
		{

			if (getSource(eCurrent)==v)
			{
				next=getTarget(eCurrent);
				listAdjacent[i]=next;
				eCurrent=rightBack(eCurrent);
			}
			else //incoming
			{
				next=getSource(eCurrent);
				listAdjacent[i]=next;
				eCurrent=leftFront(eCurrent);
			}
			i++;
		}
		return listAdjacent;
	}	



	//*****************
	// CCW version
	//****************
	@Override
	public int[] listing(int v)
	{	
		int[] listAdjacent;

		// Sized with vertexDegreeCCW to match the leftBack/rightFront walk below.
		listAdjacent = new int [vertexDegreeCCW(v)];		
		int next;             
		int eFirst=getEdge(v);
		int eCurrent=eFirst;
		int i=0;

		if (getSource(eCurrent)==v)
		{
			next=getTarget(eCurrent);
			listAdjacent[i]=next;
			eCurrent=leftBack(eCurrent);
		}
		else //incoming
		{
			next=getSource(eCurrent);
			listAdjacent[i]=next;
			eCurrent=rightFront(eCurrent);
		}
		i++;
		while (eCurrent!=eFirst)
		{

			if (getSource(eCurrent)==v)
			{
				next=getTarget(eCurrent);
				listAdjacent[i]=next;
				eCurrent=leftBack(eCurrent);
			}
			else //incoming
			{
				next=getSource(eCurrent);
				listAdjacent[i]=next;
				eCurrent=rightFront(eCurrent);
			}
			i++;
		}
		return listAdjacent;
	}	


	/**
	 * Get a string description of all the entries of the table, grouped by vertex.
	 */
	@Override
	public String toString()
	{
		String result;

		result="CYVIZA-OS\n";

		for (int i=0; i<nVertices; i++)
		{
			result+="v "+i+":";

			for (int j=0;j<nRef; j++)
			{
				// The entries of vertex i sit at 3i, 3i+1 and 3i+2.
				int index=i*nRef+j;
				result+="\t"+this.table.elementToString(index);

			}
			result+="\n";
		}
		return result;
	}


	@Override
	public String name()
	{
		return "CYVIZA-OS (3 rpv)";
	}

	
	@Override
	public String getMemoryCost()
	{			

		double sizeRPV=3;

		// The cast applies to sizeRPV, so the product is computed in long: 1,000,000 vertices give
		// 12,000,000 bytes, about 11.44 MB.
		long bytesConnectivity=(long)sizeRPV*this.nVertices * 4; //(long is because it may be too big if int). 

		// Geometry is counted as 3 values of 4 bytes per vertex; with 1,000,000 vertices the total
		// is 24,000,000 bytes, about 22.89 MB.
		long   bytesTotal=3*this.sizeOfVertices()*4+bytesConnectivity;

		double costMB=bytesConnectivity/(1024*1024.0);
		double costTotalMB=bytesTotal/(1024*1024.0);

		NumberFormat numFormat = new DecimalFormat();
		numFormat = new DecimalFormat("0.##E0");
		String stringBytesTotal = numFormat.format(bytesTotal);


		String result="Memory cost (CYVIZA-OS data structure):\n";

		result+="\t connectivity (rpv)="+sizeRPV+"\n";

		result+="\t connectivity (Mbytes)="+Util.approx(costMB,2)+" Mbytes"+"\n";

		result+="\t total cost with geometry (bytes)= "+stringBytesTotal+" bytes"+" ("+Util.approx(costTotalMB,2)+" Mbytes)";

		return result;

	}

	/**
	 * Get a string description of the edge 'e' as e(source vertex, color).
	 */
	public static String printEdge(int e)
	{
		// Negative indices print as "null"; otherwise edge 14 prints as e(4,2).
		if (e<0)
		{
			return "null";
		}
		else
		{
			int u=e/3;
			int color=e%3;
			return "e("+u+","+color+")";
		}
	}


}
