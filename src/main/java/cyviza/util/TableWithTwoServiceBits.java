package cyviza.util;

/**
 * An int table whose entries hold a reference shifted left by the number of service bits, and
 * the service bits in the low bits. A reference may be -1.
 */
public class TableWithTwoServiceBits {

	public int[] elements;
	public int nElements;
	private final int nBits;

	public TableWithTwoServiceBits(int n) {
		this(n, 2);
	}

	protected TableWithTwoServiceBits(int n, int nBits) {
		this.nBits = nBits;
		nElements = n;
		elements = new int[n];
	}

	/** Stores the reference of entry i, keeping its service bits. */
	public void set(int i, int reference) {
		elements[i] = (reference << nBits) | (elements[i] & ((1 << nBits) - 1));
	}

	public int elementAt(int i) {
		return elements[i] >> nBits;
	}

	protected void setBit(int i, int k) {
		elements[i] |= 1 << k;
	}

	protected int getBit(int i, int k) {
		return (elements[i] >> k) & 1;
	}

	public void setFirstServiceBit(int i) {
		setBit(i, 0);
	}

	public int getFirstServiceBit(int i) {
		return getBit(i, 0);
	}

	/** The reference of entry i followed by its service bits, the lowest last. */
	public String elementToString(int i) {
		String bits = "";
		for (int k = nBits - 1; k >= 0; k--)
			bits += getBit(i, k);
		return elementAt(i) + "[" + bits + "]";
	}
}
