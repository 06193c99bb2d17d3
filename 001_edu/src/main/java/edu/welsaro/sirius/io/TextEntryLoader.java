package edu.welsaro.sirius.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * What the PDB, Mol2, SDF and MSF loaders share: the suffix of the path or URL picks the loader
 * (case-sensitive, as in FastaEntryLoader and AlnEntryLoader), the text is read to its end, and
 * the entry is named after the path or URL without its suffix. A load that cannot read or parse
 * its input returns null.
 */
abstract class TextEntryLoader implements FileEntryLoader {
    
    private String[] suffixes;
    
    TextEntryLoader(String[] suffixes) {
	this.suffixes = suffixes;
    }
    
    /**
     * Parses the text of one entry; source is the path or URL it comes from.
     */
    abstract Entry read(BufferedReader in, String source) throws IOException;
    
    /**
     * An existing file is loaded as a File, anything else as a URL.
     */
    public Entry load(String path, int loadOption) {
	if (!canLoad(path)) {
	    return null;
	}
	File file = new File(path);
	if (file.exists()) {
	    return load(file, loadOption);
	}
	try {
	    return load(new URL(path), loadOption);
	} catch (MalformedURLException e) {
	    return null;
	}
    }
    
    public boolean canLoad(String path) {
	for (int i = 0; i < suffixes.length; i++) {
	    if (path.endsWith(suffixes[i])) {
		return true;
	    }
	}
	return false;
    }
    
    public Entry load(File file, int loadOption) {
	if (!canLoad(file)) {
	    return null;
	}
	try {
	    return load(new FileReader(file), file.getPath());
	} catch (IOException e) {
	    return null;
	}
    }
    
    public boolean canLoad(File file) {
	return file.exists() && canLoad(file.getPath());
    }
    
    public Entry load(URL url, int loadOption) {
	if (!canLoad(url)) {
	    return null;
	}
	try {
	    return load(new InputStreamReader(url.openStream()), url.toExternalForm());
	} catch (IOException e) {
	    return null;
	}
    }
    
    public boolean canLoad(URL url) {
	return canLoad(url.toExternalForm());
    }
    
    public int getDataType() {
	return 1;
    }
    
    private Entry load(Reader reader, String source) {
	try (BufferedReader in = new BufferedReader(reader)) {
	    Entry entry = read(in, source);
	    entry.setName(source.substring(0, source.lastIndexOf('.')));
	    return entry;
	} catch (IOException | RuntimeException e) {
	    return null;
	}
    }
    
}//end of TextEntryLoader class
