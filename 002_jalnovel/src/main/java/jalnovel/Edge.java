package jalnovel;

public class Edge // Edge of a protein graph
{

	public ResidueVertex vertex0, vertex1;
	/**
	 * Both lengths stay 0.0 until set; the constructor fills only the two ends.
	 */
	public double ccLength, cacaLength;
	
	public Edge(ResidueVertex vertex0, ResidueVertex vertex1)
	{
		this.vertex0 = vertex0;
		this.vertex1 = vertex1;
	}

}
