/*
 * Stores the connectivity of a triangle mesh in two table entries per vertex and derives
 * navigation from them. An edge label encodes both its source and a color: edge e leaves vertex e
 * / 3 and has color e % 3, so vertex v owns labels 3v, 3v+1 and 3v+2. Each color-1 and color-2
 * edge has its own slot at index 2v + color - 1, holding one reference plus service bits. Color-0
 * edges have no slot and borrow bits 4 and 5 of their vertex's two slots. The four moves
 * leftFront, rightFront, leftBack and rightBack decode these and call one another, while degree,
 * adjacency, listing and normal queries walk around a vertex using them.
 */
package cyviza;

import Jcg.mesh.arraybased.NavigationInterface;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import cyviza.bench.MemoryBenchmark;
import cyviza.util.TableWithSixServiceBits;
import cyviza.util.Util;

public class Cyviza_rs extends CompactTriangleMesh {

    private boolean debugIsOn = true;

    /**
     * Entry 2v serves edge 3v+1 and entry 2v+1 serves edge 3v+2; toString relies on this same
     * layout when it prints row v.
     */
    public TableWithSixServiceBits table; // 2 rpv


    private int nEdges;


    private int tableSize;


    private int nRef; // number of references per vertex

    /**
     * Everything is sized from the vertex count n: 3n edge labels and 2n table entries. Used
     * memory is sampled just before and after the table is allocated, so the printed figure covers
     * only that allocation.
     */
    public Cyviza_rs( int n ) {
        long mem1 = MemoryBenchmark.getUsedMemory();
        nVertices = n;
        nEdges = 3 * n;
        nRef = 2;
        tableSize = nRef * n;

        table = new TableWithSixServiceBits( tableSize ); // allocate table
        coordF = null;
        long mem2 = MemoryBenchmark.getUsedMemory();
        System.out.println( "Memory allocation (for combinatorics): " + MemoryBenchmark.bytesToMegabytes( mem2 - mem1 ) + " MB" );
    }

    /**
     * Color-0 edges own no slot, so calls with them are ignored. Index example: e = 7 (vertex 2,
     * color 1) gives 7 - 2 - 1 = 4, and e = 8 gives 5.
     */
    public void setFirstRef( int e, int ref ) {
        if ( e % 3 != 0 ) {
            table.set( e - e / 3 - 1, ref );
        }
    }

    /**
     * A color-0 edge keeps its left bits in its vertex's color-1 slot. For example, e = 6 becomes
     * 7, so bit 4 of entry 4 is set, while other colors set bit 0 of their own slot.
     */
    public void setLeftBackServiceBit( int e ) {
        if ( e % 3 != 0 ) {
            table.setBit0( e - e / 3 - 1 );
        } else {
            e++;
            table.setBit4( e - e / 3 - 1 );
        }
    }

    public void setLeftFrontServiceBit( int e ) {
        if ( e % 3 != 0 ) {
            table.setBit1( e - e / 3 - 1 );
        } else {
            e++;
            table.setBit5( e - e / 3 - 1 );
        }
    }

    /**
     * A color-0 edge keeps its right bits in the color-2 slot. For example, e = 6 becomes 8, so
     * bit 4 of entry 5 is set; the right-front setter uses bit 5 of that same entry.
     */
    public void setRightBackServiceBit( int e ) {
        if ( e % 3 != 0 ) {
            table.setBit2( e - e / 3 - 1 );
        } else {
            e += 2;
            table.setBit4( e - e / 3 - 1 );
        }
    }

    public void setRightFrontServiceBit( int e ) {
        if ( e % 3 != 0 ) {
            table.setBit3( e - e / 3 - 1 );
        } else {
            e += 2;
            table.setBit5( e - e / 3 - 1 );
        }
    }

    /**
     * The three reference getters read the same slot and differ only in name. For a color-0 label
     * the formula would land on index 2v - 1, the previous vertex's color-2 slot, so code here
     * converts color-0 labels to e + 1 before reading.
     */
    public int getFirstRefBlue( int e ) {
        return table.elementAt( e - e / 3 - 1 );
    }

    public int getFirstRefBlack( int e ) {
        return table.elementAt( e - e / 3 - 1 );
    }

    public int getFirstRef( int e ) {
        return table.elementAt( e - e / 3 - 1 );
    }

    /**
     * The bit getters mirror the setters: bits 0-3 of the edge's own slot, or bits 4-5 of the
     * color-1 slot (left) or color-2 slot (right) for color-0 edges.
     */
    public int getLeftBackBit( int e ) {
        if ( e % 3 != 0 ) {
            return table.getBit0( e - e / 3 - 1 );
        } else {
            e++;
            return table.getBit4( e - e / 3 - 1 );
        }
    }

    public int getLeftFrontBit( int e ) {
        if ( e % 3 != 0 ) {
            return table.getBit1( e - e / 3 - 1 );
        } else {
            e++;
            return table.getBit5( e - e / 3 - 1 );
        }
    }

    public int getRightBackBit( int e ) {
        if ( e % 3 != 0 ) {
            return table.getBit2( e - e / 3 - 1 );
        } else {
            e += 2;
            return table.getBit4( e - e / 3 - 1 );
        }
    }

    public int getRightFrontBit( int e ) {
        if ( e % 3 != 0 ) {
            return table.getBit3( e - e / 3 - 1 );
        } else {
            e += 2;
            return table.getBit5( e - e / 3 - 1 );
        }
    }

    @Override
    public int sizeOfVertices() {
        return nVertices;
    }

    public int sizeOfEdges() {
        return nEdges;
    }

    @Override
    public int leftFront( int e ) {
        int rightmostEdge;
        int edgeColor = e % 3;
        if ( edgeColor == 0 ) {
            if ( e == e10 ) {
                return e20;
            }
            // Bit 1 means the left-front neighbor is the color-0 edge of the previous vertex, e.g.
            // 9 gives 6. Otherwise the answer is the reference stored in this vertex's color-1
            // slot.
            if ( getLeftFrontBit( e ) == 1 ) {
                return e - 3;
            } else {
                return getFirstRef( e + 1 );
            }
        }
        // now, if edgeColor == 2 (black), or ( = 1) for blue :
        if ( edgeColor == 2 ) { //black
            // find the righmost black edge:
            rightmostEdge = e;
            // While the right-front bit is 1, the stored reference leads to another edge of the
            // chain. The loop stops at the first edge whose bit is 0, and that edge's reference is
            // the chain's end point.
            while ( getRightFrontBit( rightmostEdge ) == 1 ) {
                rightmostEdge = getFirstRefBlack( rightmostEdge ); // black
            }
            // rightmostEdge is the righmost black edge
            int rightFront = getFirstRefBlack( rightmostEdge ); //black
            // Bit 0 means the answer is the label just below the chain end, rightFront - 1.
            if ( getLeftFrontBit( e ) == 0 ) {
                return rightFront - 1; // get the blue (left neighbor )
            }

            // else (left link corresponds to a black neighbor)
            int pEdge = leftBack( rightFront - 1 ); // left black neighbor
            // Starting at leftBack of that label, references are followed until the next one is e,
            // so the edge returned is e's predecessor in the chain. This loops forever if e is not
            // on the chain.
            int nextEdge = getFirstRefBlack( pEdge );
            while ( nextEdge != e ) {
                pEdge = nextEdge;
                nextEdge = getFirstRefBlack( pEdge );
            }
            return pEdge;
        }
        // now, if edgeColor = 1 blue
        if ( e == e21 ) {
            return e10;
        }
        // Bit 0 means the left-front edge of a color-1 edge is found through its vertex's color-2
        // edge e + 1.
        if ( getLeftFrontBit( e ) == 0 ) {
            return rightFront( e + 1 );
        }
        rightmostEdge = e;
        while ( getRightFrontBit( rightmostEdge ) == 1 ) {
            rightmostEdge = getFirstRef( rightmostEdge ); // blue
        }
        int rightFront = getFirstRefBlue( rightmostEdge ); //blue
        int pEdge;
        // search for leftBack(rightFront)
        if ( rightFront != e10 ) {
            pEdge = leftBack( rightFront + 2 ); // black left neighbor
        } else {
            pEdge = e21; // - exception
        }
        int nextEdge = getFirstRefBlue( pEdge );
        while ( nextEdge != e ) {
            pEdge = nextEdge;
            nextEdge = getFirstRefBlue( pEdge );
        }
        return pEdge;
    }

    @Override
    public int rightFront( int e ) {
        int leftmostEdge, leftFront, pEdge, nextEdge;
        int edgeColor = e % 3;
        if ( edgeColor == 0 ) {
            if ( e == e20 ) {
                return e10;
            }
            // Bit 1 means the right-front neighbor is the next vertex's color-0 edge, e.g. 6 gives
            // 9.
            if ( getRightFrontBit( e ) == 1 ) {
                return e + 3;
            } // else (right link corresponds to a black neighbor)
            leftmostEdge = e;
			// find the leftmost blue edge:
            while ( getLeftFrontBit( leftmostEdge ) == 1 ) {
                if ( leftmostEdge != e10 ) {
                    leftmostEdge -= 3;
                } else {
                    break;
                }
            }
            // leftmostEdge is the leftmost blue edge
            leftFront = getFirstRef( leftmostEdge + 1 ); // blue
            // When the run reaches e10, the search instead starts from e20 and uses the descending
            // loop below.
            if ( leftmostEdge == e10 ) {
                pEdge = e20;
            } else {
                pEdge = rightBack( leftFront + 1 ); // blue
                if ( getRightFrontBit( e ) == 0 ) {
                    return leftFront + 1; // exit at the leftFront' right-black  neighbor
                }
            }
            // Red siblings have consecutive labels: descends from the rightmost one, pEdge, in
            // steps of 3 until it reaches e, and returns the sibling right of e.
            nextEdge = pEdge - 3;
            while ( nextEdge != e ) {
                pEdge = nextEdge;
                nextEdge -= 3;
            }
            return pEdge;
        } else {
            // For colors 1 and 2 the slot's reference is the right-front neighbor itself.
            return getFirstRef( e );
        }
    }

    @Override
    public int leftBack( int e ) {
        if ( e == e10 ) {
            return e21;
        }
        if ( e == e21 ) {
            return e20;
        }
        int edgeColor = e % 3;
        if ( getLeftBackBit( e ) == 0 ) {
            if ( edgeColor == 2 ) {//black
                return e - 2;
            }// edgeColor = 0 or 1 (black, blue)
            return e + 1;
        }
        // findLeftFrontNeighbor(e):
        int eLeftFront = leftFront( e );
        int leftColor = eLeftFront % 3;
        // If that neighbor's color differs from e's, the answer is its own left-front edge.
        // Otherwise it is a sibling of the neighbor at the same vertex: +2 from color 0, -1 from
        // colors 1 and 2.
        if ( leftColor != edgeColor ) { // go two triangles forward,if the color of left front neighbor != color(e)], to (left-front)^2(e) that is, to leftFront of leftFront
            return leftFront( eLeftFront );
        }
        // else
        if ( leftColor == 0 ) { // leftFront that is blue
            return eLeftFront + 2;
        }
        return eLeftFront - 1; // eLeftColor of the black color

    }

    @Override
    public int rightBack( int e ) {
        if ( e == e20 ) {
            return e21;
        }
        int edgeColor = e % 3;
        if ( getRightBackBit( e ) == 0 ) {
            if ( edgeColor == 0 ) {//blue
                return e + 2;
            }// edgeColor = 1 or 2 (black)
            return e - 1; // -1 - move to a right neighbor in a triangle, 1 move to a left neighbhor in a triangle
        }
        // else
        int eRightFront = rightFront( e );
        int rightColor = eRightFront % 3;
        if ( rightColor != edgeColor ) { // go two triangles forward if the color of the right front neighbor != color(e), to rightFront of rightFront
            return rightFront( eRightFront );
        }
        // else
        if ( rightColor == 2 ) { // rightFront that is black
            return eRightFront - 2;
        }
        return eRightFront + 1; // eRightFront of blue color

    }

    @Override
    public int getSource( int e ) {
        return e / 3;
    }

    @Override
    public int getTarget( int e ) {
        if ( e == e10 ) {
            return v0;
        }
        if ( e == e21 ) {
            return v1;
        }
        if ( e == e20 ) {
            return v0;
        }
        int eColor = e % 3;
        if ( eColor == 0 ) { // blue
            int eLeftFront = leftFront( e );
            int eLeftColor = eLeftFront % 3;
            if ( eLeftFront == e10 ) {
                return v0;
            }
            if ( eLeftColor == eColor ) {
                return getTarget( eLeftFront );
            }
            return getSource( eLeftFront );
        } // black (eColor = 1 or 2)
        int eRightFront = rightFront( e );
        int eRightColor = eRightFront % 3;
        if ( eRightColor == eColor ) {
            return getTarget( eRightFront );
        }
        return getSource( eRightFront );
    }

    @Override
    public int getEdge( int v ) {
        if ( v == v0 ) {
            return e10;
        }
        return v * 3;
    }

    @Override
    public boolean isOutgoing( int e, int v ) {
        if ( ( e / 3 ) == v ) {
            return true;
        }
        return false;
    }

    @Override
    public int vertexDegree( int v ) {
        int result = 1;
        int e = getEdge( v );
        int eFirst = e;
        int pEdge; // previous edge
        if ( v != v0 ) {
            pEdge = rightBack( e );
        } else {
            pEdge = leftFront( e );
        }
        while ( pEdge != eFirst ) {
            if ( pEdge / 3 == v ) {
                pEdge = rightBack( pEdge );
            } else {
                pEdge = leftFront( pEdge );
            }
            result++;
        }
        return result;
    }

    @Override
    public int vertexDegreeCCW( int v ) {
        int result = 1;
        int e = getEdge( v );
        int eFirst = e;
        int pEdge; // previous edge
        if ( v != v0 ) {
            pEdge = leftBack( e );
        } else {
            pEdge = rightFront( e );
        }
        while ( pEdge != eFirst ) {
            if ( pEdge / 3 == v ) {
                pEdge = leftBack( pEdge );
            } else {
                pEdge = rightFront( pEdge );
            }
            result++;
        }
        return result;
    }

    /**
     * Performs exactly the walk of vertexDegree.
     */
    public int vertexDegreeFast( int v ) {
        int result = 1;
        int e = getEdge( v );
        int eFirst = e;
        int pEdge;
        if ( v != v0 ) {
            pEdge = rightBack( e );
        } else {
            pEdge = leftFront( e );
        }
        while ( pEdge != eFirst ) {
            if ( pEdge / 3 == v ) {
                pEdge = rightBack( pEdge );
            } else {
                pEdge = leftFront( pEdge );
            }
            result++;
        }
        return result;
    }


    @Override
    public float[] getNormalFloat( int v ) {
        float[] result = new float[3];
        int degree = 1;
        int e = getEdge( v );
        int eFirst = e;
        int pEdge; // previous edge        
        int u, w;
        // v is reassigned from the start edge, so for v0 it is taken as the target of e10.
        if ( getSource( e ) == v ) {
            pEdge = rightBack( e );
            u = getTarget( e );
            v = getSource( e );
        } else {
            pEdge = leftFront( e );
            v = getTarget( e );
            u = getSource( e );
        }

        //2) v2 and v3
        if ( getSource( pEdge ) == v ) {
            w = getTarget( pEdge );
        } else {
            w = getSource( pEdge );
        }
        // 1) find the normal vector 
        float[] pV = getPoint( v );
        float[] pU = getPoint( u );
        float[] pW = getPoint( w );

        result = NavigationInterface.computeFaceNormal( pU, pV, pW );
        // The current neighbor becomes the first corner of the next face, so consecutive faces
        // share an edge.
        pU = pW;
        // 2) go CW around vertex v
        while ( pEdge != eFirst ) {
            // find the neigbor the right of pW
            if ( getSource( pEdge ) == v ) {
                pEdge = rightBack( pEdge );
            } else {
                pEdge = leftFront( pEdge );
            }
            if ( getSource( pEdge ) == v ) {
                w = getTarget( pEdge );
            } else {
                w = getSource( pEdge );
            }
            // 2) find the normal vector and add it to the result
            pW = getPoint( w );
            float[] faceNormal = NavigationInterface.computeFaceNormal( pU, pV, pW );
            // updated result
            result[0] += faceNormal[0];
            result[1] += faceNormal[1];
            result[2] += faceNormal[2];
            // prepare for the next iteration
            pU = pW;
            degree++;
        }
        // 3), divide the aggregated normal vector by degree:
        result[0] /= degree;
        result[1] /= degree;
        result[2] /= degree;
        return result;
    }

    public boolean adjacentCW( int v, int w ) {
        // Checks the neighbors in the order vertexDegree walks them and returns true at the first
        // match. It returns false only after a complete turn around v.
        int e = getEdge( v );
        int eFirst = e;
        int pEdge; // previous edge 
        if ( getSource( e ) == v ) {
            if ( getTarget( e ) == w ) //found
            {
                return true;
            }
            pEdge = rightBack( e );
        } else {
            if ( getSource( e ) == w ) //found
            {
                return true;
            }
            pEdge = leftFront( e );
        }
        while ( pEdge != eFirst ) {
            if ( getSource( pEdge ) == v ) {
                if ( getTarget( pEdge ) == w ) //found
                {
                    return true;
                }
                pEdge = rightBack( pEdge );
            } else {
                if ( getSource( pEdge ) == w ) //found
                {
                    return true;
                }
                pEdge = leftFront( pEdge );
            }
        }
        return false;
    }

    @Override
    public boolean adjacent( int v, int w ) {
        int e = getEdge( v );
        int eFirst = e;
        int pEdge; // previous edge 
        if ( getSource( e ) == v ) {
            if ( getTarget( e ) == w ) //found
            {
                return true;
            }
            pEdge = leftBack( e );
        } else {
            if ( getSource( e ) == w ) //found
            {
                return true;
            }
            pEdge = rightFront( e );
        }
        while ( pEdge != eFirst ) {
            if ( getSource( pEdge ) == v ) {
                if ( getTarget( pEdge ) == w ) //found
                {
                    return true;
                }
                pEdge = leftBack( pEdge );
            } else {
                if ( getSource( pEdge ) == w ) //found
                {
                    return true;
                }
                pEdge = rightFront( pEdge );
            }
        }
        return false;
    }

    @Override
    public int[] listing( int v ) {
        // The array is sized by a separate degree walk, and the second walk must visit the same
        // number of edges or the index runs past the end.
        int[] neighbors = new int[ vertexDegree( v ) ];
        int e = getEdge( v );
        int eFirst = e;
        int pEdge; // previous edge 
        if ( getSource( e ) == v ) {
            neighbors[ 0 ] = getTarget( e );
            pEdge = rightBack( e );
        } else {
            neighbors[ 0 ] = getSource( e );
            pEdge = leftFront( e );
        }
        int i = 1;
        while ( pEdge != eFirst ) {
            if ( getSource( pEdge ) == v ) {
                neighbors[ i ] = getTarget( pEdge );
                pEdge = rightBack( pEdge );

            } else {
                neighbors[ i ] = getSource( pEdge );
                pEdge = leftFront( pEdge );
            }
            i++;
        }
        return neighbors;
    }

    public int[] listingCCW( int v ) {
        // It is sized by vertexDegreeCCW because it walks in that same direction.
        int[] neighbors = new int[ vertexDegreeCCW( v ) ];
        int e = getEdge( v );
        int eFirst = e;
        int pEdge;
        if ( getSource( e ) == v ) {
            neighbors[ 0 ] = getTarget( e );
            pEdge = leftBack( e );
        } else {
            neighbors[ 0 ] = getSource( e );
            pEdge = rightFront( e );
        }
        int i = 1;
        while ( pEdge != eFirst ) {
            if ( getSource( pEdge ) == v ) {
                neighbors[ i ] = getTarget( pEdge );
                pEdge = leftBack( pEdge );

            } else {
                neighbors[ i ] = getSource( pEdge );
                pEdge = rightFront( pEdge );
            }
            i++;
        }
        return neighbors;
    }

    @Override
    public String toString() {
        String result = "Sorted Compact Triangle Mesh DS 3n\n";
        for ( int i = 0; i < nVertices; i++ ) {
            result += "v " + i + ":";
            for ( int j = 0; j < nRef; j++ ) {
                // Row i shows entries 2i and 2i+1, which are the slots of edges 3i+1 and 3i+2.
                int index = i * nRef + j;
                result += "\t" + table.elementToString( index );
            }
            result += "\n";
        }
        return result;
    }

    @Override
    public String name() {
        return "CYVIZA-RS (2 rpv)";
    }

    @Override
    public String getMemoryCost() {

        double sizeRPV = 2.0d;

        long bytesConnectivity = 2 * nVertices * 4;
        long bytesTotal = 3 * sizeOfVertices() * 4 + bytesConnectivity;
        double costMB = ( double ) bytesConnectivity / ( 1024 * 1024d );
        double costTotalMB = ( double ) bytesTotal / ( 1024 * 1024d );

        NumberFormat numFormat = new DecimalFormat();
        numFormat = new DecimalFormat( "0.##E0" );
        String stringBytesTotal = numFormat.format( bytesTotal );
        String result = "Memory cost (" + "CYVIZA-RS" + " data structure):\n";
        result += "\t connectivity (rpv)=" + sizeRPV + "\n";
        result += "\t connectivity (Mbytes)=" + Util.approx( costMB, 2 ) + " Mbytes" + "\n";
        result += "\t total cost with geometry (bytes)= " + stringBytesTotal + " bytes (" + Util.approx( costTotalMB, 2 ) + " Mbytes)";
        return result;
    }

    public static String printEdge( int e ) {
        // Negative labels print as "null". Otherwise a label is shown as its source and color,
        // e.g. 14 prints e(4,2).
        if ( e < 0 ) {
            return "null";
        }
        int u = e / 3;
        int color = e % 3;
        return "e(" + u + "," + color + ")";
    }

}
