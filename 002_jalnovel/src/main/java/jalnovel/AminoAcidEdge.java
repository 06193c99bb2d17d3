/*
 * Joins two AminoAcid objects as one motif edge; the constructor stores both references as given.
 */
package jalnovel;

//==============================
// Arc de motif amino acide
//==============================
public class AminoAcidEdge
{
	public AminoAcid 	vertex0;
	public AminoAcid	vertex1;
	
	public AminoAcidEdge(AminoAcid vertex0, AminoAcid vertex1)
	{
		this.vertex0		= vertex0;
		this.vertex1		= vertex1;
	}
}
