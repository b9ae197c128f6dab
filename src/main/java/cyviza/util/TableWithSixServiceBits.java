package cyviza.util;

/**
 * A table of references with six service bits per entry (see TableWithTwoServiceBits).
 */
public class TableWithSixServiceBits extends TableWithFiveServiceBits {

	public TableWithSixServiceBits(int n) {
		super(n, 6);
	}

	public void setBit5(int i) { setBit(i, 5); }

	public int getBit5(int i) { return getBit(i, 5); }
}
