package cyviza;

import Jcg.io.IO;
import Jcg.polyhedron.HalfedgePair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/** A builder of Compact Halfedge data structure
 */

public class CompactHalfedgeBuilder {

	/** Default constructor.
	 */
	 public CompactHalfedgeBuilder() {}
	 
	 //--------------------------------------------------------------------
	 // Compact Halfedge builder
	 //--------------------------------------------------------------------
	
	/** Outputs the Compact Halfedge DS of the surface read from the given filename.
	 * 
	 * @param filename
	 * @param readCoordinates true iff the geometric coordinates of vertices must be read
	 * @return the Compact Halfedge DS of the surface
	 * 
	 * Note: An EFFICIENT implementation.
	 */
	public static CompactHalfedge createMeshEfficiently(String filename, 
			boolean readCoordinates) {
		getMemoryUsage();
		System.gc();
		System.gc();
		System.out.println("Building an Compact Halfedge representation of a closed surface triangle mesh (from OFF file) - memory efficient");
		long startTime  = System.nanoTime(); 
		CompactHalfedge result= null;
		
		BufferedReader bufferedreader= null;
		FileReader filereader= null;		

		try {
			// Open the OFF file
			filereader=new FileReader(filename);
			bufferedreader= new BufferedReader(filereader);
	
			//first line
			String line= bufferedreader.readLine();
			//second line
			line= bufferedreader.readLine();
			// The first line holds the OFF keyword; the second holds the vertex and face counts.
			String[] w= IO.wordsFromString(line);
			
			int N= Integer.parseInt(w[0]);
			int F= Integer.parseInt(w[1]);
			
			int sizeHalfedges= 0;
			
			// Building the halfedge DS
			int nInsertedHalfedges= 0;
			
			// Sized for about one entry per edge, since each entry waits only until its opposite
			// is found.
			HashMap<HalfedgePair, Integer> insertedHalfedges= new HashMap<HalfedgePair, Integer>(3*F/2);
			
			// Only triangles are supported: 3 halfedges per face, numbered face by face.
			result= new CompactHalfedge(N, 3*F);
			
			// Skipping the vertex lines
			int i= 0;
			System.out.print("\tReading vertices...");
			// This pass only moves past the vertex lines; coordinates are read in a second pass
			// over the file.
			while (i<N){									
				line= bufferedreader.readLine();	
				if (line==null) throw new Error("error: end of file reached before reading all vertices");
				w= IO.wordsFromString(line);
				if (w!=null && w.length>0) {
					if (w[0].charAt(0) != '#') { // do not read coordinates (they will be read later)						
						i++;
					}
				}
			}// for all the vertices			
			System.out.println("done "+N+" vertices");
			
			System.out.print("\tReading faces...");

			// allocates memory only once
			int[] face= new int[3];
			// These buffers are reused for every face, so faces cause no allocation here.
			int[] _edges= new int[3];
			i= 0;

			int d= 3;
			int halfedgeCounter= 0;
			while (i<F){
				if (i==F/5) System.out.print("20%...");
				if (i==2*F/5) System.out.print("40%...");
				if (i==3*F/5) System.out.print("60%...");
				if (i==4*F/5) System.out.print("80%...");
				
				line= bufferedreader.readLine();
				if (line==null) throw new Error("error: end of file reached before reading all faces");
				
				String[] words= IO.wordsFromString(line);
								
				// Lines with fewer than two words are skipped without counting a face, and only
				// the first three indices are read.
				if (words!=null && words.length>1) {	
					for (int j=0; j<d; j++){
						face[j]= Integer.parseInt(words[j+1]);
					}	
					i++;		
					
					for (int j=0; j<d; j++){
						_edges[j]= halfedgeCounter;
						// Halfedge j stores face[(j+1)%3] as its vertex and is keyed below by the
						// pair (face[j], face[(j+1)%3]).
						result.setVertex(halfedgeCounter, face[(j+1)%d]);
						
						halfedgeCounter += 1;					
					}				
					
					for (int j=0; j<d; j++){
						int i1= (j+1)%d;
					}
					
					for (int j=0; j<d; j++) {
						HalfedgePair pair0= new HalfedgePair(face[j], face[(j+1)%d]);
						
						// The first halfedge of a pair is stored. The next one with an equal
						// HalfedgePair becomes its opposite and the entry is removed, so the map
						// only holds unmatched halfedges.
						if (!insertedHalfedges.containsKey(pair0)) {
							insertedHalfedges.put(pair0, _edges[j]);
							nInsertedHalfedges++;
						} else {
							int eOpposite= insertedHalfedges.get(pair0).intValue();
							result.setOpposite(_edges[j], eOpposite);
							result.setOpposite(eOpposite, _edges[j]);
							insertedHalfedges.remove(pair0);
						}
						
					}
				}
			}// for all the faces
			// Drops the map reference before the later phases.
			insertedHalfedges= null;

		} catch (IOException e) {
			throw new Error("Error: cannot read " + filename + ": " + e.getMessage());
		} finally {				
			try {
				if (bufferedreader != null)bufferedreader.close();
				if (filereader != null)filereader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}// final read
		}	// try --- catch finally  
		
		// ASSIGNING THE EDGES TO THE VERTICES
		for (int pedge=0; pedge<result.sizeOfHalfedges(); pedge++){
			// Each vertex keeps the last halfedge that points to it, so getTarget(getEdge(v))==v
			// holds for every vertex used by a face.
			int pvertex= result.getTarget(pedge);
			result.setEdge(pvertex, pedge);
		}// for all halfedges
		System.out.println("100%");
		
		// ASSIGNING THE GEOMETRIC COORDINATES
		if (readCoordinates){
			// Open the OFF file again
			try {
				System.out.print("\tReading geometric coordinates...");
				filereader=new FileReader(filename);
				bufferedreader= new BufferedReader(filereader);
		
				//first line
				String line= bufferedreader.readLine();
				//second line
				line= bufferedreader.readLine();
				String[] w= IO.wordsFromString(line);
				
				// The header is re-read so that reading resumes at the first vertex line.
				int N= Integer.parseInt(w[0]);
				int F= Integer.parseInt(w[1]);
				
				// Reading vertex coordinates
				int i= 0;
				result.coordF= new float[N*3];
				while (i<N){									
					line= bufferedreader.readLine();	
					w= IO.wordsFromString(line);
					if (w!=null && w.length>0) {
						if (w[0].charAt(0) != '#') { // skip comment lines
							// Only the first three words are used; any further values on the line
							// are ignored.
							float x= (new Float(w[0])).floatValue();
							float y= (new Float(w[1])).floatValue();
							float z= (new Float(w[2])).floatValue();
							int index= i*3;
							result.coordF[index]= x;
							result.coordF[index+1]= y;
							result.coordF[index+2]= z;
							i++;
						}
					}
				}// for all the vertices
				System.out.println("done "+N+" vertices");
			} catch (IOException e) {
				throw new Error("Error: cannot read " + filename + ": " + e.getMessage());
			} finally {				
				try {
					if (bufferedreader != null)bufferedreader.close();
					if (filereader != null)filereader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}// final read
			}	// try --- catch finally  	
		}// if
		
		// TIME
		long endTime  = System.nanoTime();
		double duration = (endTime - startTime)/1000000000.0; // duration in s
	
		System.out.println("Construction time: "+duration+" seconds");	
		System.out.println(result.getMemoryCost());
		getMemoryUsage();
		
		return result;
	} // createMeshEfficiently
	
	 //--------------------------------------------
	 // Auxiliary
	 //--------------------------------------------
	 
	 /** Print information concerning the memory usage.*/
		public static void getMemoryUsage(){
			java.lang.Runtime.getRuntime().gc();
			java.lang.Runtime.getRuntime().gc();
			
			long maxMemory= java.lang.Runtime.getRuntime().maxMemory();
			// maxMemory() returns Long.MAX_VALUE when there is no limit. Sizes here use 10^6 bytes
			// per Mbyte.
			System.out.println("Maximum amount of memory in the JVM (Mbytes): " +(maxMemory == Long.MAX_VALUE ? "no limit" : maxMemory/(1000L * 1000L)));
			System.out.println("Total memory used (Mbytes): "+java.lang.Runtime.getRuntime().totalMemory()/(1000*1000));
			File[] paths;

			// returns the file system roots
			paths = File.listRoots();
			System.out.println("\t----------------\n");
		}// getMemoryUsage

}
