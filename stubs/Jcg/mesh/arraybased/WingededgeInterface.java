package Jcg.mesh.arraybased;

/**
 * Stand-in for the Jcg library's WingededgeInterface (Jcg is served by no registry): a winged-edge
 * structure where edges are integers with a source and a target vertex.
 */
public interface WingededgeInterface extends NavigationInterface {

	/** An edge incident to vertex v. */
	public int getEdge(int v);

	public int getSource(int e);

	public int getTarget(int e);

	/** The degree of v, turning counter-clockwise around it. */
	public int vertexDegreeCCW(int v);
}
