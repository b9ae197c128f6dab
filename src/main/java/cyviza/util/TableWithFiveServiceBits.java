package cyviza.util;

/**
 * A table of references with five service bits per entry (see TableWithTwoServiceBits).
 */
public class TableWithFiveServiceBits extends TableWithFourServiceBits {

	public TableWithFiveServiceBits(int n) {
		super(n, 5);
	}

	protected TableWithFiveServiceBits(int n, int nBits) {
		super(n, nBits);
	}

	public void setBit4(int i) { setBit(i, 4); }

	public int getBit4(int i) { return getBit(i, 4); }
}
