package cyviza;

import Jcg.mesh.arraybased.NavigationInterface;

import cyviza.bench.MemoryBenchmark;
import cyviza.util.TableWithFourServiceBits;

/**
 * Each vertex v owns the three edges 3v, 3v+1 and 3v+2 (colors 0, 1, 2) and five table slots.
 * Colors 0 and 1 each get a left and a right slot. Color 2 shares one slot, and its service bits
 * tell which reference the slot holds. Example: vertex 4 owns slots 20 to 24.
 */
public class CompactTriangleMesh_5n extends CompactTriangleMesh{
    protected TableWithFourServiceBits table;
    private final int nReferences = 5;
    private int nVertices, nEdges, tableSize;


    public CompactTriangleMesh_5n(int n){
        super();

        // Memory is sampled before and after the table allocation so the printed figure covers
        // only the combinatorial table.
        long mem1 = MemoryBenchmark.getUsedMemory();


        nVertices = n;
        nEdges = 3 * n;
        // Five slots per vertex, so n = 1000 gives 5000 entries for 3000 edges.
        tableSize = nReferences * n; //c'e' un riferimento in piu'


        table = new TableWithFourServiceBits(tableSize);
        coordF = null; //non lo dichiaro nel costruttore perche' FloatArray e' abbastanza costoso in memoria

        long mem2 = MemoryBenchmark.getUsedMemory();
        System.out.println("Memory allocation (for combinatorics): " + MemoryBenchmark.bytesToMegabytes(mem2-mem1) + " MB");
    }

    public void setLeft(int e, int eLeft){
        // Only upper bounds are checked here, so negative values are not rejected.
        if (e >= nEdges){
            throw new Error("Error: wrong edge index... e" + e);
        }
        if (eLeft >= nEdges){ //eLeft puo' essere -1
            throw new Error("Error: wrong edge index... eLeft" + eLeft);
        }


        // The slot of e is 5*(e/3) plus an offset by color: 0 gives +0, 1 gives +2, 2 gives +4.
        // Example: e = 14 is vertex 4, color 2, slot 24.
        int v = e / 3;
        int eColor = e % 3;

        if (eColor == 0){
            table.set(5 * v , eLeft);
        }else if (eColor == 1){
            table.set(5 * v + 2, eLeft);
        }else { //eColor == 2): e' rosso
            table.set(5 * v + 4 , eLeft);
        }
    }

    /**
     * Same layout as setLeft with right offsets +1 and +3; this method does no bounds check.
     */
    public void setRight(int e, int eRight){
        int v = e / 3;
        int eColor = e % 3;

        if (eColor == 0){
            table.set(5 * v + 1, eRight);
        }else if (eColor == 1){
            table.set(5 * v + 3, eRight);
        }else { //eColor == 2): e' rosso
            table.set(5 * v + 4 , eRight);
        }
    }


    /**
     * For color 2 this sets bit0 of the shared slot, which leftFront reads as the left flag.
     */
    public void setLeftBit0(int e){
        int v = e / 3;
        int eColor = e % 3;

        if (eColor == 0){
            table.setBit0(5 * v);
        }else if (eColor == 1){
            table.setBit0(5 * v + 2);
        }else { //eColor == 2): e' rosso
            table.setBit0(5 * v + 4);
        }

    }


    public void setLeftBit1(int e){
        int v = e / 3;
        int eColor = e % 3;


        if (eColor == 0){
            table.setBit1(5 * v);
        }else if (eColor == 1){
            table.setBit1(5 * v + 2);
        }else { //eColor == 2): e' rosso
            table.setBit1(5 * v + 4);
        }

    }


    /**Il bit2 del riferimento destro serve per sapere se il
	 * rightFront e' un riferimento interno alla tabella (valore 1) oppure no
	 * @param e
	 */
    public void setRightBit0(int e){

        // For color 2 the right flag is bit2 of the shared slot, because bit0 there is already
        // used by the left reference.
        int v = e / 3;
        int eColor = e % 3;

        if (eColor == 0){
            table.setBit0(5 * v  + 1 );
        }else if (eColor == 1){
            table.setBit0(5 * v  + 3 );
        }else { //eColor == 2): e' rosso
            table.setBit2(5 * v + 4);
        }

    }


    /**Il bit3 del riferimento destro serve per sapere se il rightBAck e' un riferimento
	 * interno alla tabella (valore 1) oppure interno al riferimento ref1
	 * @param e
	 */
    public void setRightBit1(int e){


        // For color 2 the second right flag is bit3 of the shared slot, since bit1 there is set by
        // setLeftBit1.
        int v = e / 3;
        int eColor = e % 3;

        if (eColor == 0){
            table.setBit1(5 * v + 1 );
        }else if (eColor == 1){
            table.setBit1(5 * v + 3 );
        }else { //eColor == 2): e' rosso
            table.setBit3(5 * v + 4);
        }

    }


    public int sizeOfVertices(){
        return nVertices;
    }

    public int sizeOfEdges(){
        return nEdges;
    }


    /**
     * e10 and e21 are answered without reading the table.
     */
    public int leftFront(int e){
        if (e == e10){ //caso particolare 1
            return e20;
        }else if (e == e21){ //caso particolare 2
            return e10;
        }

        int u = e / 3;
        int eColor = e % 3;

        if (eColor == 0){
            return table.elementAt( 5 * u );
        }else if (eColor == 1){
            return table.elementAt( 5 * u + 2);
        }else{ //eColor == 2. e' rosso (left e' interno)
            // For color 2, bit2 clear means slot 4 holds the left reference and is returned
            // directly. With bit2 set the slot holds the right reference, and the left one must be
            // derived.
            int bitLeft = table.getBit0( 5 * u + 4 );
            int bitRight = table.getBit2( 5 * u + 4 ); //se bit2 e' off, allora right e' interno alla tabella
            if (bitRight == 0){ //la freccia rossa destra e' interna
                return table.elementAt( 5 * u + 4);
            }else{
                //la freccia rossa destra e' esterna'
                if (bitLeft == 0){
                    // With bit0 also clear, the answer is rightFront of the color-0 edge of the
                    // same vertex.
                    return rightFront(e - 2); //ritorna il pointer al riferimento left del successivo riferimento color
                }else{
                    // Otherwise go back through rightBack, read the color-0 right slot of that
                    // edge's vertex, and add 1.
                    int eRightBack = rightBack(e);
                    int z = eRightBack / 3;
                    int eLeftBack = table.elementAt( 5 * z + 1 );
                    return eLeftBack + 1;
                }
            }
        }
    }


    public int rightFront(int e){
        if (e == e20){ //caso particolare
            return e10;
        }

        int u = e / 3;
        int eColor = e % 3;
        int bit;
        int rightColor;

        if (eColor == 0){ //e' verde
            // A stored color-0 right reference that points at a color-1 edge is not the answer
            // itself; the answer is one leftFront hop further.
            int rightReference = table.elementAt(5 * u +  1);
            rightColor = rightReference % 3;
            if (rightColor != 1){ //right non punta a blu
                return rightReference;
            }else{  //right punta a blu, prossimo di rightFront e' il leftFront del bluFront
                return leftFront( rightReference );
            }
        }else if (eColor == 1){
            return table.elementAt(5 * u +  3 );
        }else{ //eColor == 2. e' rosso. right e' interno
            // For color 2, bit2 set means slot 4 holds the right reference. Otherwise the answer
            // is leftFront of the color-1 edge of the same vertex.
            bit = table.getBit2(5 * u +  4 );
            if (bit == 1){ // e' interno alla tabella
                return table.elementAt( 5 * u +  4 );
            }else{
                return leftFront(e - 1); //ritorna il pointer al riferimento left del successivo riferimento color
            }
        }
    }


    public int  leftBack(int e){
        throw new Error("a' completer");
    }


    public int rightBack(int e){
        if (e == e20){
            return e21;
        }

        int u = e / 3;
        int eColor = e % 3;
        int front;
        int back;

        // bit0 clear means rightBack is an edge of the same vertex and needs no table read: color
        // 0 gives e+2, colors 1 and 2 give e-1. With bit0 set, bit1 chooses between an offset from
        // the stored reference and a detour through rightFront.
        if (eColor == 0){
            back = table.getBit0(5 * u + 1);
            front = table.getBit1(5 * u + 1);
            if (back == 0){
                return e + 2;
            }else {
                if (front == 1){
                    // Example: a stored reference of 30 with bit1 set gives 31.
                    return table.elementAt(5 * u + 1) + 1;
                }else{
                    return rightFront( rightFront(e) ) ;
                }
            }
        }
        else if (eColor == 1){
            back = table.getBit0(5 * u + 3);
            front = table.getBit1(5 * u + 3);
            if (back == 0){
                return e - 1;
            }else {
                if (front == 1){
                    return table.elementAt(5 * u + 3) + 1;
                }else{
                    return rightFront( table.elementAt(5 * u +  3) ) ;
                }
            }
        }
        else{ //e' rosso: compare solo uno dei flag
            back = table.getBit2(5 * u + 4);
            front = table.getBit3(5 * u + 4);
            if (back == 0){
                return e - 1;
            }else {
                if (front == 1){
                    // Color 2 steps back two from the stored reference, so 35 gives 33.
                    return table.elementAt(5 * u + 4) - 2;
                }else{
                    return rightFront( table.elementAt(5 * u +  4) ) ;
                }
            }
        }
    }


    public int getSource(int e){
        // Three edges per vertex, so e = 14 has source 4.
        return e / 3; //non serve modulo 3...divisione tra interi
    }


    public int getTarget(int e){
        if (e == e10){ //caso particolare
            return v0;
        }else if (e == e21){
            return v1;
        }else if (e == e20){
            return v0;
        }

        // The target follows leftFront. An edge of the same color shares this edge's target, and
        // recursion continues from it. A different color means the target is the source of
        // leftFront. Recursion ends at e10, e21, e20 or a color change.
        int eColor = e % 3;
        int eLeftFront = leftFront(e);
        int eLeftColor = eLeftFront % 3;
        int cont = 0;

        if (eLeftColor == eColor){
            return getTarget(eLeftFront);
        }else{
            return getSource(eLeftFront);
        }
    }


    public int getEdge(int v){
        // v0 starts from e10, which is incoming to it. Every other vertex returns its color-0
        // edge, so vertex 7 gives 21.
        if (v == v0){
            return e10;
        }else{
            return v * 3;
        }
    }

    public boolean isOutgoing(int e, int v){
        if ( e / 3 == v){
            return true;
        }else{
            return false;
        }
    }


    /**versione vecchia: gira con leftBack e rightFront*/
    public int vertexDegreeNormal(int v){
        int result = 1;
        int pEdge;
        int eFirst = getEdge(v);


        if (v != v0){
            pEdge = leftBack(eFirst);
            while (pEdge != eFirst){
                if (pEdge / 3 == v){
                    pEdge = leftBack(pEdge);
                }else{
                    pEdge = rightFront(pEdge);
                }
                result++;
            }
            return result;

        }else{ //la mesh e' aperta e non ha il problema del flipping interno. quindi si puo' utilizzare il metodo standard
            return vertexDegree(v);
        }
    }


    /**versione veloce della vecchia codifica lenta
     * */
    public int vertexDegreeMedium(int v){
        // Treats getEdge(v) as outgoing for every vertex but v0, since 3v has source v; v0 starts
        // from the incoming side.
        int result = 1;
        int pEdge;
        int eFirst = getEdge(v);

        if (v != v0){ // //e' un rightBack poiche' la lista viene costruita partendo da un outgoing edge e prendendo tutti gli archi entranti che stanno ad est. Piu'  facile fare rightBack(e) che leftFront(e) poiche' altrimenti servirebbe fare il test per distinguere l'orientazione dell'arco (se entrante od uscente)... il che porterebbe ad un computo piu'  complicato
            pEdge = rightBack(eFirst);
        }else{
            pEdge = leftFront(eFirst);
        }

        // Walks the fan of v: outgoing edges step with rightBack and incoming ones with leftFront.
        // result starts at 1 for eFirst, and the loop ends only when the walk returns to eFirst.
        while (pEdge != eFirst){
            if (pEdge / 3 == v){
                pEdge = rightBack(pEdge);
            }else{
                pEdge = leftFront(pEdge);
            }
            result++;
        }
        return result;
    }


    /**funziona anche se aperta o chiusa */
    public int vertexDegree(int v){
        int result = 1;
        int pEdge;
        int eFirst = getEdge(v);

        // Decides the direction of each edge with isOutgoing, so it does not depend on which
        // vertex is v0.
        if (isOutgoing(eFirst, v)){ // e' un rightBack poiche' la lista viene costruita partendo da un outgoing edge e prendendo tutti gli archi entranti che stanno ad est. Piu'  facile fare rightBack(e) che leftFront(e) poiche' altrimenti servirebbe fare il test per distinguere l'orientazione dell'arco (se entrante od uscente)... il che porterebbe ad un computo piu'  complicato
            pEdge = rightBack(eFirst);
        }else{
            pEdge = leftFront(eFirst);
        }

        while (pEdge != eFirst){
            if (isOutgoing(pEdge, v)){
                pEdge = rightBack(pEdge);
            }else{
                pEdge = leftFront(pEdge);
            }
            result++;
        }
        return result;
    }


    public int vertexDegreeCCW(int v){
        int result = 1;
        int pEdge;
        int eFirst = getEdge(v);

        if (isOutgoing(eFirst, v)) //e' un rightBack poiche' la lista viene costruita partendo da un outgoing edge e prendendo tutti gli archi entranti che stanno ad est. Piu'  facile fare rightBack(e) che leftFront(e) poiche' altrimenti servirebbe fare il test per distinguere l'orientazione dell'arco (se entrante od uscente)... il che porterebbe ad un computo piu'  complicato
            pEdge = rightBack(eFirst);
        else
            pEdge = leftFront(eFirst);

        while (pEdge != eFirst){
            if (isOutgoing(pEdge, v))
                pEdge = rightBack(pEdge);
            else
                pEdge = leftFront(pEdge);
            result++;
        }
        return result;
    }



    /**
     * Averages the normals of the faces around v, walking the fan the same way vertexDegree does.
     */
    public float[] getNormalFloat( int v ){
        float[] result = new float[3];
        int degree = 1;
        int u, w;
        int pEdge;
        float[] pV, pU, pW;
        int edge = getEdge( v );



        if (getSource(edge) == v){
            pEdge = rightBack( edge );
            u = getTarget( edge );
            v = getSource( edge );
        }else{
            pEdge = leftFront(edge);
            v = getTarget( edge );
            u = getSource( edge );
        }


        if (getSource( pEdge ) == v){
            w = getTarget( pEdge );
        }else{
            w = getSource(pEdge);
        }

        pV = getPoint( v );
        pU = getPoint( u );
        pW = getPoint( w );
        result =  NavigationInterface.computeFaceNormal(pU, pV, pW);



        // Each new face reuses the previous w as u, so consecutive faces share an edge. The last
        // step returns to edge and closes the fan with the first neighbour.
        pU = pW; //nella prima iterazione del ciclo, pU, pV, pW sono i punti della faccia corrente
        while ( pEdge != edge ){
            if (getSource(pEdge) == v){
                pEdge = rightBack( pEdge );
            }else{
                pEdge = leftFront(pEdge);
            }
            if (getSource( pEdge ) == v){
                w = getTarget( pEdge );
            }else{
                w = getSource(pEdge);
            }
            //nuova faccia: formata da pU, pV, pW
            pW = getPoint( w );
            float[] faceNormal =  NavigationInterface.computeFaceNormal(pU, pV, pW);
            result[0] = result[0] + faceNormal[0];
            result[1] = result[1] + faceNormal[1];
            result[2] = result[2] + faceNormal[2];
            pU = pW;
            degree++;
        }

        // The sum is divided by the number of faces, with no rescaling to unit length; six faces
        // give one sixth of the sum.
        result[0] = result[0] / (float) degree;
        result[1] = result[1] / (float) degree;
        result[2] = result[2] / (float) degree;

        return result;
    }



    /**this method returns true iff v and w are in the same neighborhood; false otherwise */
    public boolean adjacent(int v, int w){
        int u;
        int pEdge;
        int eFirst = getEdge(v);
        int target;


        // Checks the far endpoint of each edge around v and returns on the first match. It returns
        // false only after a full turn.
        if (getSource(eFirst) == v ){ //outgoing
            target = getTarget( eFirst );
            if (target == w)
                return true;
            pEdge = rightBack(eFirst);
        }else { //incoming edge
            u = getSource( eFirst );
            if (u == w)
                return true;
            pEdge = leftFront(eFirst);
        }

        while (pEdge != eFirst){
            if (getSource(pEdge) == v){ //e' outgoing
                target = getTarget( pEdge );
                if (target == w)
                    return true;
                pEdge = rightBack(pEdge);
            }else{ //incoming edge
                u = getSource( pEdge );
                if (u == w)
                    return true;
                pEdge = leftFront(pEdge);
            }
        }

        return false;
    }



    public int[] listing(int v){
        // The array length comes from vertexDegree, which walks the same fan, so the loop fills
        // each entry once. Neighbours appear in walk order, starting from getEdge(v).
        int[] result = new int[vertexDegree(v)];
        int i = 1;
        int pEdge;
        int eFirst = getEdge(v);

        if (getSource(eFirst) == v ){ //outgoing
            result[0]  = getTarget( eFirst );
            pEdge = rightBack( eFirst );
        }else { //incoming edge
            result[0] = getSource( eFirst );
            pEdge = leftFront( eFirst );
        }

        while (pEdge != eFirst ){
            if (getSource(pEdge) == v){ //e' outgoing
                result[i] = getTarget( pEdge );
                pEdge = rightBack( pEdge );
            }else{ //rightBack(e) puo' essere solo incoming edge. anche se rightFront e' outgoing
                result[i] = getSource( pEdge );
                pEdge = leftFront( pEdge );
            }
            i++;
        }

        return result;
    }



    public String toString(){
        String result = "Compact Triangle Mesh DS (5 ref per vertex)\n";

        // One row per vertex, with slots in the order color-0 left, color-0 right, color-1 left,
        // color-1 right, color-2 shared.
        for (int i = 0; i < nVertices; i++){
            result = result + "v " + i + ":";
            for (int j = 0; j < 5; j++){
                result += "\t" + table.elementToString( i * 5 + j);
            }
            result += "\n";
        }

        return result;
    }

    public String name(){
        return "CDS5n (5 rpv)";
    }


    @Override
    public String getMemoryCost() {
        // Four bytes per reference, so 1,000,000 vertices give 20,000,000 bytes. The product is
        // computed in long.
        long MB = 5L * nVertices * 4 ;
        return "5 rpv (" + MemoryBenchmark.bytesToMegabytes(MB) + " MB)";
    }
}
