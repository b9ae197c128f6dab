package Jcg.mesh.arraybased;

import java.util.List;

/**
 * Stand-in for the Jcg library's HalfedgeInterface (Jcg is served by no registry): a halfedge
 * structure where halfedges are integers; a halfedge points to its target vertex.
 */
public interface HalfedgeInterface extends NavigationInterface {

	public int sizeOfHalfedges();

	public int getOpposite(int h);

	public int getNext(int h);

	public int getPrev(int h);

	public int getTarget(int h);

	public int getSource(int h);

	/** The halfedges leaving vertex v. */
	public List<Integer> getOutgoingHalfedges(int v);
}
