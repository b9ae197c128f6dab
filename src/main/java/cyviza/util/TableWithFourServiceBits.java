/*
 * Names service bits 0 to 3 of each entry, with the reference shifted above them. setBitK only ORs
 * a bit in, so no accessor here clears it, and getBitK returns 0 or 1.
 */
package cyviza.util;

/**
 * A table of references with four service bits per entry (see TableWithTwoServiceBits).
 */
public class TableWithFourServiceBits extends TableWithTwoServiceBits {

	public TableWithFourServiceBits(int n) {
		super(n, 4);
	}

	/**
	 * Lets the five- and six-bit tables reserve more low bits while keeping these accessors.
	 */
	protected TableWithFourServiceBits(int n, int nBits) {
		super(n, nBits);
	}

	public void setBit0(int i) { setBit(i, 0); }
	public void setBit1(int i) { setBit(i, 1); }
	public void setBit2(int i) { setBit(i, 2); }
	public void setBit3(int i) { setBit(i, 3); }

	public int getBit0(int i) { return getBit(i, 0); }
	public int getBit1(int i) { return getBit(i, 1); }
	public int getBit2(int i) { return getBit(i, 2); }
	public int getBit3(int i) { return getBit(i, 3); }
}
