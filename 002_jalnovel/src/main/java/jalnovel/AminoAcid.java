/*
 * Pairs an amino acid's single-letter code with a list of positions.
 */
package jalnovel;

import java.util.Vector;

//==============================
// Motif amino acide
//==============================
public class AminoAcid
{
	// Members
	public char 		singleLetterCode;
	public Vector<Integer>	positions;
}
