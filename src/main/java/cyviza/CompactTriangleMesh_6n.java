package cyviza;

import Jcg.mesh.arraybased.NavigationInterface;

import cyviza.util.TableWithTwoServiceBits;

/**
 * Two slots per edge: left at 2e and right at 2e+1, six per vertex. Example: edge 7 uses slots 14
 * and 15, and vertex 2 owns slots 12 to 17.
 */
public class CompactTriangleMesh_6n extends CompactTriangleMesh{
    protected TableWithTwoServiceBits table;

    private int nEdges, tableSize;


    public CompactTriangleMesh_6n(int n){
        super();

        nVertices = n;
        nEdges = 3 * n;
        // n = 1000 gives 6000 entries for 3000 edges.
        tableSize = 6 * n; //c'e' un riferimento in piu'  per ogni vertice


        table = new TableWithTwoServiceBits(tableSize);
        coordF = null; //non lo dichiaro nel costruttore perche' FloatArray e' abbastanza costoso in memoria

    }

    public void setLeft(int e, int eLeft){
        table.set(e * 2, eLeft);
    }

    public void setRight(int e, int eRight){
        table.set(e * 2 + 1, eRight);
    }

    /**
     * Marks the left slot. leftBack reads this bit to choose between a fixed step within the
     * vertex and the stored reference.
     */
    public void setLefServiceBit(int e){
        table.setFirstServiceBit(e * 2);
    }


    /**
     * Marks the right slot. rightBack reads this bit the same way.
     */
    public void setRightServiceBit(int e){
        table.setFirstServiceBit(e * 2 + 1);
    }

    public int sizeOfVertices(){
        return nVertices;
    }

    public int sizeOfEdges(){
        return nEdges;
    }


    /**
     * Apart from e10 and e20, leftFront and rightFront are plain slot reads.
     */
    public int leftFront(int e){
        if (e != e10){
            //flipping ereditato dal metodo setLeft(e, eLeft)
            return table.elementAt(e * 2);
        }else{ //caso particolare
            return e20;
        }
    }


    public int rightFront(int e){
        if (e != e20){
            //flipping ereditato dal metodo setRight(e, eRight)
            return table.elementAt(e * 2 + 1);
        }else{ //caso particolare
            return e10;
        }
    }



    public int  leftBack(int e){

        if (e == e10){ //caso particolare 1
            return e21;
        }else if (e == e21){ //caso particolare 2
            return e20;
        }
        else{
            // Service bit clear: leftBack is an edge of the same vertex. Color 2 gives e-2 and the
            // others e+1, so 8 gives 6 and 6 gives 7.
            int edgeColor = e % 3;
            // il bit del riferimento di sinistra e' ugual e' a 0 ==> il verso del riferimento flipped corrisponde a leftBack
            if (table.getFirstServiceBit(e * 2) == 0){
                //tengo conto del fatto che il riferimento e' flipped.
                if (edgeColor == 2){
                    return e - 2;
                }else{
                    return e + 1;
                }
            }else{
                // Service bit set: leftBack is derived from the stored leftFront. A different
                // color means one more hop through that edge's left slot. The same color means a
                // fixed step, +2 for color 0 and -1 otherwise.
                int eLeftFront = table.elementAt(e * 2);
                int leftColor = eLeftFront % 3;
                if (leftColor != edgeColor){ //il leftFront  e' diverso dal colore corrente. qui devo ricominciare a flipping il successivo puntatore
                    int eLeftFrontFront = table.elementAt(eLeftFront * 2 ); //leggo il riferimento left di eLeftFront
                    return eLeftFrontFront;
                }else{
                    //il leftFront e' dello stesso colore: e' necessario muoversi di 2 elementi per arrivare al leftBack corrispondente.
                    if (leftColor == 0){ //verde vede rosso
                        return eLeftFront + 2;
                    }else{ // leftColor == 1. blu vede verde
                        return eLeftFront - 1;
                    }
                }
            }
        }
    }


    public int rightBack(int e){

        if (e == e20){ //caso particolare.
            return e21;
        }else{
            // Mirror of leftBack on the right slots. With the bit clear, color 0 gives e+2 and the
            // others e-1. With the bit set it reads rightFront, follows that edge's right slot on
            // a color change, or else steps -2 for color 2 and +1 otherwise.
            int edgeColor = e % 3;
            if (table.getFirstServiceBit(e * 2 + 1) == 0){
                if (edgeColor == 0){
                    return e + 2;
                }else{
                    return e - 1;
                }
            }else{
                int eRightFront = table.elementAt(e * 2 + 1);
                int rightColor = eRightFront % 3;
                if (rightColor != edgeColor){
                    return table.elementAt(eRightFront * 2 + 1);
                }else{
                    if (rightColor == 2){
                        return eRightFront - 2;
                    }else{
                        return eRightFront + 1;
                    }
                }
            }
        }
    }



    public int getSource(int e){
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

        int eColor = e % 3;
        int eRightFront;
        int eLeftFront;
        int leftColor, rightColor;

        // Color-0 edges find their target through leftFront, colors 1 and 2 through rightFront.
        // Same-color neighbours share the target, so recursion continues until the color changes
        // or a special edge is reached.
        if (eColor == 0){
            eLeftFront = leftFront(e);
            leftColor = eLeftFront % 3;
            // Returns v0 directly, the same value getTarget(e10) gives.
            if (eLeftFront == e10){ //caso particolare
                return v0;
            }else{
                if (leftColor == eColor){
                    return getTarget(eLeftFront);
                }else{
                    return getSource(eLeftFront);
                }
            }
        }else{
            eRightFront = rightFront(e);
            rightColor = eRightFront % 3;
            if (rightColor == eColor){
                return getTarget(eRightFront);
            }else{
                return getSource(eRightFront);
            }
        }
    }


    /**
     * Resolves the target through leftFront for every color, recursing while the color stays the
     * same.
     */
    public int getTargetOld(int e){
        if (e == e10){ //caso particolare
            return v0;
        }else if (e == e21){
            return v1;
        }else if (e == e20){
            return v0;
        }

        int eColor = e % 3;
        getSource(e);
        int eLeftFront;
        int leftColor;


        eLeftFront = leftFront(e);
        leftColor = eLeftFront % 3;
        if (leftColor == eColor){
            return getTargetOld(eLeftFront);
        }else{
            return getSource(eLeftFront);
        }
    }


    public int getEdge(int v){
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

    public int vertexDegree(int v){
        int result = 1;
        int pEdge;
        int eFirst = getEdge(v);

        // Treats getEdge(v) as outgoing for every vertex but v0, since 3v has source v; for v0,
        // e10 is incoming.
        if (v != v0){ //e' un rightBack poiche' la lista viene costruita partendo da un outgoing edge e prendendo tutti gli archi entranti che stanno ad est. Piu'  facile fare rightBack(e) che leftFront(e) poiche' altrimenti servirebbe fare il test per distinguere l'orientazione dell'arco (se entrante od uscente)... il che porterebbe ad un computo piu'  complicato
            pEdge = rightBack(eFirst);
        }else{
            pEdge = leftFront(eFirst);
        }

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

    public int vertexDegreeCCW(int v){
        int result = 1;
        int pEdge;
        int eFirst = getEdge(v);

        // Counts the same fan in the opposite direction with leftBack and rightFront. result
        // starts at 1 for eFirst.
        if (v != v0){
            pEdge = leftBack(eFirst);
        }else{
            pEdge = rightFront(eFirst);
        }

        while (pEdge != eFirst){
            if (pEdge / 3 == v){
                pEdge = leftBack(pEdge);
            }else{
                pEdge = rightFront(pEdge);
            }
            result++;
        }
        return result;
    }


    /**
     * Same walk and result as vertexDegree.
     */
    public int vertexDegreeFast(int v){
        int result = 1;
        int pEdge;
        int eFirst = getEdge(v);

        if (v != v0){ // //e' un rightBack poiche' la lista viene costruita partendo da un outgoing edge e prendendo tutti gli archi entranti che stanno ad est. Piu'  facile fare rightBack(e) che leftFront(e) poiche' altrimenti servirebbe fare il test per distinguere l'orientazione dell'arco (se entrante od uscente)... il che porterebbe ad un computo piu'  complicato
            pEdge = rightBack(eFirst);
        }else{
            pEdge = leftFront(eFirst);
        }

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



    /**
     * Averages the face normals around v. Each step reuses the previous neighbour as u, and the
     * final step back to edge closes the fan.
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

        // The mean of the face normals, with no rescaling to unit length.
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


        // Returns on the first neighbour equal to w, and false only after a full turn around v.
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
        // Sized by vertexDegree, which walks the same fan, so each entry is written once in walk
        // order.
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
        String result = "Compact Triangle Mesh DS 6n (Ferrand 2011 version)\n";

        // One row per vertex: left and right slots for colors 0, 1 and 2 in turn.
        for (int i = 0; i < nVertices; i++){
            result = result + "v " + i + ":";
            for (int j = 0; j < 6; j++){
                result += "\t" + table.elementToString( i * 6 + j);
            }
            result += "\n";
        }

        return result;
    }

    public String name(){
        return "CDS6n (6 rpv)";
    }

    @Override
    public String getMemoryCost() {
        return "6 rpv";
    }
}
