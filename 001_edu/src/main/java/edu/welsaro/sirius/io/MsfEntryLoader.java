package edu.welsaro.sirius.io;

import edu.welsaro.mbt.Sequence;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.Cell;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reader class to read GCG MSF alignment files (.msf) into a SequenceEntry.
 */
public class MsfEntryLoader extends TextEntryLoader {
    
    public MsfEntryLoader() {
	super(new String[] {".msf"});
    }
    
    public String getLoaderName() {
	return "MSF Alignment Format";
    }
    
    /**
     * The header, up to the line "//", names the sequences in its "Name: <name>" fields. After it,
     * a line whose first word is one of those names adds its other words to that sequence; column
     * number lines and blank lines are skipped. The gaps '.' and '~' become '-', residues are
     * upper-cased, and the cells are numbered as in the FASTA and CLUSTALW loaders.
     */
    Entry read(BufferedReader in, String source) throws IOException {
	Vector names = new Vector();
	Hashtable data = new Hashtable();
	boolean header = true;
	String line;
	while ((line = in.readLine()) != null) {
	    StringTokenizer tokens = new StringTokenizer(line);
	    if (header) {
		header = !line.trim().equals("//");
		while (tokens.hasMoreTokens()) {
		    if (tokens.nextToken().equals("Name:") && tokens.hasMoreTokens()) {
			String name = tokens.nextToken();
			names.add(name);
			data.put(name, new StringBuffer());
		    }
		}
	    } else if (tokens.hasMoreTokens()) {
		StringBuffer sequence = (StringBuffer)data.get(tokens.nextToken());
		while (sequence != null && tokens.hasMoreTokens()) {
		    sequence.append(tokens.nextToken());
		}
	    }
	}
	SequenceEntry entry = new SequenceEntry();
	for (int i = 0; i < names.size(); i++) {
	    String text = data.get(names.get(i)).toString().replace('.', '-').replace('~', '-').toUpperCase();
	    Sequence sequence = new Sequence((String)names.get(i), text);
	    Cell[] cells = new Cell[text.length()];
	    int n = 1;
	    for (int j = 0; j < cells.length; j++) {
		cells[j] = new Cell(sequence, j, text.substring(j, j + 1));
		if (!cells[j].symbol.equals("-")) {
		    cells[j].residueId = n++;
		}
	    }
	    sequence.setCells(cells);
	    entry.addSequence(sequence);
	}
	return entry;
    }
    
}//end of MsfEntryLoader class
