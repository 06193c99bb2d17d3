package edu.welsaro.sirius.io;

import edu.welsaro.mbt.Sequence;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.Cell;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reader class to read ClustalW alignment files.
 * 
 * It implements FileEntryLoader, parsing text in CLUSTALW format
 * and returning an Entry Object.
 *
 * @see EntryLoader
 */

public class AlnEntryLoader implements FileEntryLoader {
    
    /**
     * Source of the last load as a path or URL string. The File and URL loads set it before
     * parsing, and load(String) sets it again after a non-null result.
     */
    protected String urlString = null;
    
    private long expectedInputBytes = 1;
    
    private final int DATA_TYPE = 1;  // basic data type it deals with
    
    public AlnEntryLoader() { }
    
    public String getLoaderName() {
	return new String("CLUSTALW Alignment Format");
    }
    
    /**
     * Tries the string as a file first, and as a URL when that gives no entry, e.g. for
     * "file:/data/pair.aln".
     */
    public Entry load(String itemPath, int loadOption) {
	Entry entry = null;
	try {
	    File file = new File(itemPath);
	    entry = load(file,loadOption);
	} catch (NullPointerException np) {
	}
	if (entry == null) {
	    try{
		URL url = new URL(itemPath);
		entry = load(url,loadOption);
	    } catch (MalformedURLException mu) {}
	}
	if (entry != null) {
	    urlString = itemPath;
	    entry.setName(getEntryName(itemPath));
	}
	return entry;
    }//end of load method    
    
    public boolean canLoad(String itemPath) {
	if(!itemPath.endsWith(".aln")) {
	    return false;
	}
	return true;
    }
    
    public Entry load(File fileHandle, int loadOption) {
	if(canLoad(fileHandle) == false) {
	    return null;
	}	
	if(!fileHandle.exists()) {
	    return null;
	}
	if(!fileHandle.canRead()) {
	    return null;
	}
	expectedInputBytes = fileHandle.length();
	if(expectedInputBytes <= 0) {
	    return null;
	}
	try {
	    FileInputStream reader = new FileInputStream(fileHandle);
	    if(reader == null) {
		return null;
	    } else {
		urlString = fileHandle.toURL().toExternalForm();
	    }
	    BufferedInputStream in = new BufferedInputStream(reader);
	    Entry entry = load(in);
	    try { in.close(); } catch (IOException io) {}
	    if(entry != null) {
		entry.setName(getEntryName(fileHandle.toString()));
	    }
	    return entry;
	} catch (FileNotFoundException e) {
	    return null;
	} catch (MalformedURLException u) {
	    return null;
	} catch (SecurityException s) {
	    return null;
	}
    }//end of load method    
    
     /**
      * Drops the four-character extension and keeps the rest of the path, e.g. "data/pair.aln"
      * gives "data/pair"; any other suffix gives null.
      */
     public String getEntryName(String path) {
	if (path.endsWith(".aln")) {
	    return path.substring(0,path.length()-4);
	} else if (path.endsWith(".ALN")) {
	    return path.substring(0,path.length()-4);
	}
	return null;
     }
    
    public boolean canLoad(File fileHandle) {
	if(!fileHandle.exists()) {
	    return false;
	}
	try{
	    String path =(fileHandle.toURL().toExternalForm());
	    return canLoad(path);
	} catch(IOException e) {
	    return false;
	}
    }
    
    /**
     * A zero content length makes this return null; a missing one (-1) does not.
     */
    public Entry load(URL us, int loadOption) {
	if(canLoad(us) == false) {
	    return null;
	}
	try {
	    URLConnection connection = us.openConnection();
	    expectedInputBytes = connection.getContentLength();
	    if(expectedInputBytes == 0) {
		return null;
	    }
	    InputStream in = connection.getInputStream();
	    BufferedInputStream bin = null;
	    if(in != null) {
		urlString = us.toExternalForm();
	    }
	    bin = new BufferedInputStream(in);
	    Entry entry = load(bin);
	    try { bin.close(); } catch (IOException io) {}
	    if(entry != null) {
		entry.setName(getEntryName(us.toString()));
	    }
	    return entry;
	} catch (IOException e) {
	    return null;
	}
    }//end of load method    
    
    public boolean canLoad(URL us) {
	return canLoad(us.toExternalForm());
    }
    
    /**
     * Loads an alignment Entry from an input stream. It reads an alignment file in CLUSTALW format,
     * extracting sequence names, sequence data and residue numbering.
     * The sequences are added to an Entry object, which is returned as a result.
     * @param  inputStream an input stream in CLUSTALW format from an alignment file.
     * @return a new Entry object that represents the alignment, or null if the program detects an error.
     */
    public Entry load(BufferedInputStream inputStream) {
        if (inputStream == null) return null;
        long expectedBytes = expectedInputBytes;
        
	byte[] buf = new byte[2048];
	// A line may hold at most 99 bytes before its newline; a longer one aborts the load with null.
	byte[] lineArray = new byte[100];
	
	int expectedReads = (int)((float)expectedBytes/buf.length);
	
	boolean new_block = false;
	boolean data_seen = false;     //set once the first sequence line has been read
	
	String line = "";
	String sequence = "";
	String lengthSequence = "";
	
	int length = 0;
	int size = 0;
	int bufPos = 0;
	int linePos = 0;
	
	int bytesRead = 0;
	int lastRead = 0;
	int lines = 0;
	int readCount = 0;
	
	HashMap data = new HashMap();              //stores sequence data hash(key=sequencename, value=sequencedata)
	Vector names = new Vector();               //stores names of the sequences
	   int i = 0;
	SequenceEntry out = null;
	try {
	    while (lastRead != -1) {
		lastRead = inputStream.read(buf,0,buf.length);
		// At the end of the stream, a last line without its newline gets one.
		if(lastRead == -1 && linePos > 0) {
		    buf[0] = '\n';
		    lastRead = 1;
		}
		bytesRead += lastRead;
		// linePos carries over between reads, so a line split across two 2048-byte reads is
		// still joined.
		bufPos = 0;
		for(; bufPos < lastRead; bufPos++) {
		    lineArray[linePos] = buf[bufPos];
		    if(buf[bufPos] == '\n') {
			// Only the bytes of this line: older bytes may remain past the newline in lineArray.
			line = new String(lineArray,0,linePos+1).trim();

			// Only a line starting with a newline or carriage return separates blocks. After the
			// first sequence line, later lines append to names already seen.
			if(lineArray[0] == '\n' || lineArray[0] == '\r') {
			    /**
			     * start of new block
			     */
			    if(data_seen == true)
				new_block = true;
			    linePos = 0;
			    line = "";
			    continue;
			} else if(line.regionMatches(0,"CLUSTAL",0,7)) {
			    /*
			     * skip header...
			     */
			    linePos = 0;
			    line = "";
			    continue;
			}
			else {
			    // process the line: the consensus line, whose name column is blank, holds only marks
			    if(lineArray[0] == ' ') line = "";
			    StringTokenizer st;
			    st = new StringTokenizer(line);
			    if(st.hasMoreTokens()) {
				if(new_block == true) {
				    String name = st.nextToken();
				    if(!st.hasMoreTokens()) {
					linePos = 0;
					continue;
				    } else {
					sequence = st.nextToken();
					sequence = sequence.toUpperCase();
					String seq = (String)data.get(name);
					seq += sequence;
					data.put(name,seq);
				    }
				} else {
				    String name = st.nextToken();
				    if(!st.hasMoreTokens()) {
					linePos = 0;
					continue;
				    } else {
					sequence = st.nextToken();
					sequence = sequence.toUpperCase();
					data_seen = true;
					/**
					 * empty slots are '-' characters
					 */
					names.add(name);
					lengthSequence = name;
					// A name repeated in the first block is listed twice in names, and both
					// listings take the last sequence stored for it.
					data.put(name,sequence);
					size++;
				    }
				}
				line = "";
			    }
			}
			linePos = 0;
		    } else {
			linePos++;
			if(linePos >= lineArray.length) {
			    System.err.println("line buffer overflow!");
			    return null;
			}
		    }
		}
	    }
	} catch (IOException io) {
	    System.err.println("AlnStructureLoader.load: "+io);
	    return null;
	} 

	out = new SequenceEntry();
	out.TYPE = 2;
	//Get each sequence that is loaded and add it to the Entry Object
	Iterator it = names.iterator();
	while(it.hasNext()) {
	    String tag = (String)it.next();
	    sequence = (String)data.get(tag);
	    Sequence seqs = new Sequence(tag,sequence);
	    // Residue numbers count non-gap cells from 1: in "A-CG", A, C and G get 1, 2 and 3.
	    int n = 1;
	    Cell[] cells = new Cell[sequence.length()];
	    for(i=0;i<sequence.length();i++) {
		String s = sequence.substring(i,i+1);
		cells[i] = new Cell(seqs,i,s);
		if(!s.equals("-")) {
		    cells[i].residueId = n;
		    n++;
		}
	    }
	    seqs.setCells(cells);
	    out.addSequence(seqs);
	}
	return out;
    }
    
    public int getDataType() {
	return DATA_TYPE;
    }
    
}
