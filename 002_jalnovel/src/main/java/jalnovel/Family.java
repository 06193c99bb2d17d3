package jalnovel;

import java.util.Vector;

/**
 * A family is a set of graphs (or proteins) of the same type.
 *
 */
public class Family
{
	public String name;
	
	// Content
	public Vector<ProteinGraph> proteinGraphs;
	
	// Extras
	public Vector<Motif> motifs;
	
	// New structures for graphCode & stuff
	public Vector<Character> sequentialFamilyCode; // Like in ProteinGraph...
	public Vector<Integer> sequentialFamilyCodeIndex; // Still like in ProteinGraph...
	public Vector<Integer> flags;

	/**
	 * Generates the sequentialFamilyCode & sequentialFamilyCodeIndex from the protein graphs.
	 * This is very useful for graph traversal.
	 */
	public void generateSequentialFamilyCode()
	{
		// All three vectors are rebuilt on each call, so calling again replaces the old code
		// instead of appending.
		sequentialFamilyCode		= new Vector<Character>();
		sequentialFamilyCodeIndex	= new Vector<Integer>();
		
		int proteinGraphCount = proteinGraphs.size();
		
		// Offset added to each graph's indices. With graph code sizes 3 and 5, the second graph's
		// indices shift by 3.
		int previousProteinGraphSize = 0; // NEEDED ! Is == to last index (last+1, actually)
		// flags[i] is the exclusive end of graph i in the merged code: sizes 3 and 5 give flags 3
		// and 8.
		flags = new Vector<Integer>();
		
		for(int i = 0; i < proteinGraphCount; ++i)
		{
			ProteinGraph proteinGraph = proteinGraphs.elementAt(i);
			int currentProteinSize = proteinGraph.sequentialGraphCode.size();
			
			for(int j = 0; j < currentProteinSize; ++j)
			{
				// Add value at last row - No biggie, sequential uses this very same code !
				sequentialFamilyCode.addElement(new Character(proteinGraph.sequentialGraphCode.elementAt(j)));
				// Shift value by last protein's size
				sequentialFamilyCodeIndex.addElement(new Integer(proteinGraph.sequentialGraphCodeIndex.elementAt(j) + previousProteinGraphSize));
			}
			
			// Flag size
			flags.addElement(new Integer(previousProteinGraphSize + currentProteinSize));
			
			previousProteinGraphSize += currentProteinSize;
		}
	}
}
