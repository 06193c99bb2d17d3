package jalnovel;

import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.io.StructureFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * The main application class. It reads the list of proteins grouped by family,
 * builds the graph of each protein, collects their sequential codes and
 * runs the motif extraction on them.
 */
public class Run {
	static FamilySet familySet = new FamilySet();
	static ArrayList<String> proteinesNames = new ArrayList<String>();
	/**
	 * Positions in the family code of the residues that begin a chain after a protein's first; no
	 * backbone link joins one to the residue before it. They are added in ascending order, so SKMR
	 * searches them by halves.
	 */
	static ArrayList<Integer> chainStarts = new ArrayList<Integer>();
	public static long time;
	static SKMR skmr;

	/**
	 * Arguments: 0 is the list file, 1 the structure directory, 2 the graph mode (1 means all
	 * atoms, anything else C-alpha), 3 the distance, and 4 to 10 go to SKMR, with 9 and 10 the
	 * ARFF and motif output paths.
	 */
	public static void main(String args[]) throws Exception
	{
		try
		{
			time = System.currentTimeMillis();
			double distance = Double.parseDouble(args[3]);
			int familyNumber = -1;
			File file = new File(args[0]);
			System.out.println("Loading files from " + args[0]);
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			String familyName = "";
			// Sequence flags start at -1, and each protein adds its code count, so proteins with 5
			// and 3 codes give -1, 4, 7.
			familySet.getSequenceFlags().addElement(-1);
			familySet.getFamilyFlags().addElement(0);
			int familySize = -1;
			int datasetSize = -1;
			String line;
			while ((line = bufferedReader.readLine()) != null)
			{
				//a line starting with '#' opens a new family
				if (line.startsWith("#"))
				{
					familyName = line.substring(1).trim();
					familySet.getFamilyNames().addElement(familyName);
					// familyNumber starts at -1, so the first header is family 0; proteins listed
					// before any header get family -1.
					familyNumber++;
					// A family's size is stored when the next header appears; the last size is
					// stored after the loop.
					if (familySize != -1) familySet.getFamilySize().add(Integer.valueOf(familySize));
					familySize = 0;
					continue;
				}
				if (!line.isEmpty())
				{
					familySize++;
					datasetSize++;
					System.out.println((datasetSize + 1) + " - " + line);
					Structure structure = StructureFactory.load(new File(args[1] + "/" + line));
					proteinesNames.add(line);
					ProteinGraph proteinGraph = new ProteinGraph(structure);
					if (Integer.parseInt(args[2]) == 1) proteinGraph.buildGraphBasedOnAllAtoms(distance);
					else proteinGraph.buildGraphBasedOnCAlpha(distance);
					// Dropping the structure and the graph before gc lets memory be reclaimed
					// between proteins.
					proteinGraph.structure = null;
					familySet.getSequentialFamilyCode().addAll(proteinGraph.sequentialGraphCode);
					familySet.getSequentialFamilyCodeIndex().addAll(proteinGraph.sequentialGraphCodeIndex);
					//each residue that begins a chain is marked at its own position, the last that holds its
					//id, since neighbours only point forward
					for (int v = 1; v < proteinGraph.vertices.size(); v++)
					{
						if (!proteinGraph.linkedToNext(v - 1)) chainStarts.add(
								familySet.getSequenceFlags().lastElement() + 1 + proteinGraph.sequentialGraphCodeIndex.lastIndexOf(v));
					}
					//each flag marks where the codes of a protein end
					familySet.getSequenceFlags().addElement(
							familySet.getSequenceFlags().get(familySet.getSequenceFlags().size() - 1).intValue()
							+ proteinGraph.sequentialGraphCode.size());
					familySet.getFamilyFlags().addElement(familyNumber);
					proteinGraph = null;
					System.gc();
				}
			}
			familySet.getFamilySize().add(Integer.valueOf(familySize));
			bufferedReader.close();
			time = System.currentTimeMillis();
			skmr = new SKMR(Integer.valueOf(args[4]), Integer.valueOf(args[5]), Double.valueOf(args[6]), Double.valueOf(args[7]),
					Boolean.valueOf(args[8]), args[9], args[10]);
		}
		catch (OutOfMemoryError e)
		{
			// time holds the start of the run, then of the extraction, so this gives the elapsed seconds.
			time = (System.currentTimeMillis() - time) / 1000L;
			System.err.println("\nMotif extration time: " + time + "s");
			System.err.println("\n\nPlease allocate more memory ! ");
			// Results are saved only if SKMR flagged them as recoverable.
			if (SKMR.Recover.rec)
			{
				System.out.println("\n\nRECOVERING RESULTS...");
				if (SKMR.Recover.K != 1 && SKMR.finalMotifList != null)
				{
					if (SKMR.finalMotifList.size() == 0)
					{
						System.out.println("\n0 motifs were recovered");
					}
					else
					{
						System.out.println("\n" + SKMR.finalMotifList.size() + " motifs were recovered");
						SKMR.saveMotifs(args[10]);
						SKMR.saveARFF(args[9]);
						System.out.println("\nRESULTS RECOVERED");
					}
				}
				else
				{
					System.out.println("\n0 motifs were recovered");
				}
			}
		}
	}
}
