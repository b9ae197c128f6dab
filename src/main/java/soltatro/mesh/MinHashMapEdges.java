package soltatro.mesh;

/**
 * A hash map with open addressing storing the edges of a mesh.
 * 
 * Each slot holds 3 integers:
 * - the smaller vertex index of the edge
 * - the larger vertex index of the edge
 * - the index of the edge (-1 marks an empty slot)
 */
public class MinHashMapEdges {

	/**
	 * Slot i occupies table[3i] (min vertex), table[3i+1] (max vertex) and table[3i+2] (edge
	 * index, -1 when empty).
	 */
	private int table[];
	private final int n;		// max size of the hashmap
	int size=0;					// current size of the hashmap

	/**
	 * Standard constructor of the class
	 * @param length
	 */
	public MinHashMapEdges(int length) {
		n = length;
		// Capacity is fixed at n slots; the table never grows.
		table = new int [3*n];
		for (int i=0; i<3*n; i++) table[i] = -1;
	}
	
	public int get(int u, int v)
	{	int hash = Math.floorMod(u*v,n);
		int min, max;
		if (u<=v) {min=u;max=v;} else {min=v;max=u;}
		int probes = 0;
		while (table[hash*3+2] != -1 && !(table[hash*3]==min && table[hash*3+1]==max) && ++probes < n)
			hash = (hash+1)%n;
		if (table[hash*3+2] == -1 || probes == n)
			return -1;
		else return table[hash*3+2];
	}
	
	/**
	 * Returns -1 both on a new insertion and when the map is full and lacks the key. If the key is
	 * already present, it returns the stored index and keeps it unchanged.
	 */
	public int put(int u, int v, int eIndex)
	{
		if (size >= n && get(u,v) == -1)
		{	System.err.println("Warning: the hash map is full");
			return -1;}
		else {	int hash = Math.floorMod(u*v,n);
				int min, max;
				if (u<=v) {min=u;max=v;} else {min=v;max=u;}
				
				while (table[hash*3+2] != -1 && !(table[hash*3]==min && table[hash*3+1]==max))
					hash = (hash+1)%n;
				if (table[hash*3+2] == -1)
				{	table[hash*3] = min;table[hash*3+1] = max; table[hash*3+2] = eIndex; size+=1;
					return -1;
				}
				else return table[hash*3+2];
		}
	}
	
    /**
     * Test for the hash map
     * @param args No args needed
     */
    public static void main(String[] args) {
	int k = 10000;
	int nMax = 3*k;
    					
    System.out.print("Testing efficient hash map for storing edges...");
    // 4k slots for at most 3k insertions keeps the load factor at or below 0.75.
    MinHashMapEdges map = new MinHashMapEdges(k*4);
	
	int nValuesMap = 0;
	int nValuesArray = 0;
	
	for (int i=0;i < nMax; i++) {
		int u = (int)(Math.random()*k);
		int v = (int)(Math.random()*k);
		int eIndex = (int)(Math.random()*k);
		// 2u+2v is symmetric, so a repeated pair in either order expects the value already stored.
		eIndex = 2*u+2*v;
		
		int inserted = map.put(u,v,eIndex);
		if (inserted == -1) nValuesMap +=1;
		
		int checkInsertedKey = map.get(u,v);
		if (checkInsertedKey == -1)
			System.err.println("Error: key (" + u + ", " + v + ", " + eIndex + ") not stored");
		else if (checkInsertedKey != eIndex)
		 			System.err.println(i+": Error: the stored value is wrong: " + eIndex + " - " + checkInsertedKey);
	}
    	
	System.out.println("ok ["+nValuesMap+" values inserted in hashmap], "+nValuesArray+" values in array");
    }

	public void print()
	{	System.out.println("Hash map of size :"+n);
	 	for (int i=0; i<n;i++) {
				int index = i*3;
				System.out.println("("+table[index]+","+table[index+1]+"; "+table[index+2]+") ");
		}
	}

}
