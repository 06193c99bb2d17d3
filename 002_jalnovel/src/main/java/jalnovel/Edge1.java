package jalnovel;

/**
 * An edge of a mined motif: the indices of its two vertices in MotifClass.vertices. Copies of a
 * MotifClass share their Edge1 objects, so an edge never changes.
 */
public class Edge1 {

	private int e1;
	private int e2;

	public Edge1(int e1, int e2) {
		this.e1 = e1;
		this.e2 = e2;
	}

	public int getE1() {
		return e1;
	}

	public int getE2() {
		return e2;
	}

	@Override
	public String toString() {
		return e1 + "-" + e2;
	}
}
