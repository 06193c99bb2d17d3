/*
 * Describes an amino-acid motif as characters plus edges between AminoAcid pairs, with one
 * Background per family holding a support value and byte positions.
 */
package jalnovel;

import java.util.Vector;

//==============================
// Motif amino acide
//==============================

public class Motif
{
	public Vector<Character> aminoAcid;
	public Vector<AminoAcidEdge> edges;
	
	//------------------------------------
	// Fonds (Motifs stats)
	//------------------------------------
	public class Background
	{
		public Family family;
		public double support;
		public Vector<Byte> positions;
	}
	
	public Vector<Background> backgrounds;
}
