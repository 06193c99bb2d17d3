package edu.welsaro.sirius.io;

import edu.welsaro.mbt.Sequence;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.Cell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reader class to read Fasta sequence files.
 * 
 * It implements FileEntryLoader, parsing text in FASTA format
 * and returning an Entry Object.
 *
 * @see EntryLoader
 */
public class FastaEntryLoader implements FileEntryLoader {
    
    /**
     * Overwritten by every canLoad call, whether or not the input is accepted.
     */
    protected String urlString;
    
    private final int DATA_TYPE = 1;  // basic data type it deals with
    
    public FastaEntryLoader() {
	
    }//end of Constructor
    
    public String getLoaderName() {
	return new String("FASTA Format");
    }//end of getLoaderName method
    
    /**
     * The suffix is checked first. As in the ALN loader, the string is tried as a URL when it
     * gives no entry as a file, e.g. "file:/data/x.fasta".
     */
    public Entry load(String itemPath, int loadOption) {
	if(!canLoad(itemPath)) {
	    return null;
	}
	Entry entry = null;
	try {
	    File file = new File(itemPath);
	    entry = load(file,loadOption);
	} catch (NullPointerException np) {
	}
	if(entry == null) {
	    try {
		URL url = new URL(itemPath);
		entry = load(url,loadOption);
	    } catch (MalformedURLException mu) {}
	}
	return entry;
    }
    
    public boolean canLoad(String itemPath) {
	urlString = itemPath;
	// Case-sensitive suffix check on .fsa, .fst or .fasta.
	if (!itemPath.endsWith(".fsa") && !itemPath.endsWith(".fst") && !itemPath.endsWith(".fasta")) {
	    return false;
	}
	return true;
    }
    
     /**
      * "data/x.fasta" gives "data/x"; the rest of the path stays.
      */
     public String getEntryName(String path) {
	if (path.endsWith(".fsa")) {
	    return path.substring(0,path.length()-4);
	} else if (path.endsWith(".fst")) {
	    return path.substring(0,path.length()-4);
	} else if (path.endsWith(".fasta")) {
	    return path.substring(0,path.length()-6);
	}
	return null;
     }
    
    public Entry load(File fileHandle, int loadOption) {
	if(!canLoad(fileHandle)) {
	    return null;
	}
	SequenceEntry entry = null;
	try {
	    InputStream reader = new FileInputStream(fileHandle);
	    entry = loadEntry(reader);
	} catch (FileNotFoundException e) {
	    return null;
	} catch (SecurityException s) {
	    return null;
	}
	if(entry == null) {
	    return null;
	}
	entry.TYPE = 2;
	String name = fileHandle.toString();
	entry.setName(getEntryName(name));
	return entry;
    }//end of load method
    
    public boolean canLoad(File fileHandle) {
	if(!fileHandle.exists()) {
	    return false;
	}
	urlString = fileHandle.toString();
	try {
	    // The canonical path gets a "file:" prefix, but only the suffix affects the check.
	    String path = fileHandle.getCanonicalPath();
	    path = "file:"+path;
	    return canLoad(path);
	} catch(IOException e) {
	    return false;
	}
    }
    
    public Entry load(URL us, int loadOption) {
	if(!canLoad(us)) {
	    return null;
	}
	SequenceEntry entry = null;
	try {
	    InputStream reader = us.openStream();
	    entry = loadEntry(reader);
	} catch (IOException e) {
	    return null;
	}
	if(entry == null) {
	    return null;
	}
	String name = us.toString();
	entry.TYPE = 2;
	entry.setName(getEntryName(name));
	return entry;
    }//end of load method
    
    public boolean canLoad(URL us) {
	return canLoad(us.toExternalForm());
    }
    
    private SequenceEntry loadEntry(InputStream reader) {
	System.out.println("loading fasta");
	SequenceEntry entry = new SequenceEntry();
	byte[] bytes = null;
	try {
	    // Reads to the end of the stream; an empty input gives an entry with no sequences.
	    bytes = reader.readAllBytes();
	    reader.close();
	} catch (IOException e) {
	    try {
		reader.close();
	    } catch (IOException ii) {}
	    return null;
	}
	String buffer = new String(bytes);
	// Every '>' starts a record, including one inside a header, and any text before the first '>'
	// forms a record too.
	StringTokenizer tokenizer = new StringTokenizer(buffer,">",false);
	while(tokenizer.hasMoreTokens()) {
	    String token = tokenizer.nextToken();
	    int i = token.indexOf("\n");
	    String name = null;
	    String sequence = null;
	    // A record of one line, whose newline is its last character or, in the last record, missing,
	    // is a header alone: the name runs up to the first space and there are no residues, e.g.
	    // "s1 x ACGT\n" gives "s1" and "".
	    if(i == token.length()-1 || i == -1) {
		name = token.trim().split(" ")[0];
		sequence = "";
	    } else {
		String header = token.substring(0,i).trim();
		if(header.indexOf(" ") > -1) {
		    name = header.substring(0,header.indexOf(" "));
		} else {
		    name = header;
		}
		sequence = token.substring(i+1).trim();
	    }
	    
	    // get rid of returns...
	    Pattern p = Pattern.compile("\n");
	    Pattern p2 = Pattern.compile("\r");
	    Matcher m = p.matcher(sequence);
	    String out = m.replaceAll("");
	    m = p2.matcher(out);
	    out = m.replaceAll("");
	    Sequence seqs = new Sequence(name,out.toUpperCase());
	    entry.addSequence(seqs);
	    int n = 1;
	    Cell[] cells = new Cell[out.length()];
	    for(i=0;i<out.length();i++) {
		String s = out.substring(i,i+1).toUpperCase();
		cells[i] = new Cell(seqs,i,s);
		if(!s.equals("-")) {
		    cells[i].residueId = n;
		    n++;
		}
	    }
	    seqs.setCells(cells);
	}
	return entry;
    }
    
    
    public int getDataType() {
	return DATA_TYPE;
    }
    
}
