package edu.welsaro.sirius.io;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * EntryFactory class acts as an object house of Entry Objects
 * to create Entry Objects from other classes
 *
 */
public class EntryFactory {
    
    /**
     * Loaders keyed by their loader name; a second loader with the same name replaces the first.
     */
    private static Hashtable fileEntryLoaders = new Hashtable();
    /**
     * Registration order, used for the menu names; a name registered twice appears twice here.
     */
    private static Vector order = new Vector();
    private static FragmentLoader fragmentLoader = new FragmentLoader();
    
    static {
	/**
	 * add native Entry Loader's to document loading menu/list
	 */
	addEntryLoader(new PdbEntryLoader());
	addEntryLoader(new Mol2EntryLoader());
	addEntryLoader(new SDFEntryLoader());
	addEntryLoader(new FastaEntryLoader());
	addEntryLoader(new AlnEntryLoader());
	addEntryLoader(new MsfEntryLoader());
    }
    
    /**
     * Returns the keys of the given hashtable as an array of strings.
     * @return an array of strings, one per key.
     */
    private static String[] getHashNames(Hashtable hash) {
	int count = hash.size();
	String[] names = new String[count];
	Enumeration nameEnum = hash.keys();
	int i=0;
	while (nameEnum.hasMoreElements()) {
	    names[i] = (String)nameEnum.nextElement();
	    i++;
	}
	return names;
    }
    
    /**
     * Returns an array of strings, each of which names each document loader;
     * this method is used to construct the menu items for the application menu
     * to load a new document.
     * @return an array of strings, each of which names each document loader.
     */
    public static String[] getFileEntryLoaderNames() {
	// Returns a new array in registration order.
	String[] out = new String[order.size()];
	for(int i=0;i<order.size();i++) {
	    out[i] = (String)order.get(i);
	}
	return out;
    }
    
    /**
     * Returns an instance of a file entry loader with the specified name. The arguments
     * must match exactly the names as returned by getFileEntryLoaderNames.
     * @return a file entry loader with the specified name
     * @param name The name of the loader to retrieve
     */
    public static FileEntryLoader getFileEntryLoader(String name) {
	return (FileEntryLoader)fileEntryLoaders.get(name);
    }
    
    /**
     * Registers an entry loader under its loader name; only file entry loaders are kept.
     * @param entryLoader an instance of the entry loader
     */
    public static void addEntryLoader(EntryLoader entryLoader) {
	String loaderName = entryLoader.getLoaderName();
	if (entryLoader instanceof FileEntryLoader) {
	    fileEntryLoaders.put(loaderName,entryLoader);
	    order.add(loaderName);
	}
    }//end of addEntryLoader method
    
    /**
     * removes a Entry instance from this Entry Loader Object.
     * @param name the name of the Entry Loader to remove
     */
    public static void removeEntryLoader(String name) {
	// Vector.remove drops only the first matching name, so a name registered twice stays listed
	// once after removal while its loader is gone.
	fileEntryLoaders.remove(name);
	order.remove(name);
    }//end of removeEntryLoader method
    
    /**
     * Loads an Entry from the given file, using the first registered
     * loader that accepts it.
     */
    public static Entry load(File fileHandle, int loadOption) {
	// Loaders are tried in Hashtable enumeration order, not registration order. The first whose
	// canLoad accepts decides, and a null from it is returned without trying others.
	Enumeration e = fileEntryLoaders.elements();
	FileEntryLoader sl = null;
	while(e.hasMoreElements()) {
	    sl = (FileEntryLoader)e.nextElement();
	    if(sl.canLoad(fileHandle)) {
		// The catch only rethrows, so loader exceptions reach the caller.
		try {
		    return sl.load(fileHandle,loadOption);
		    
		} catch(NumberFormatException n) {
		    throw n;
		}
	    }
	}
	return null;
    }//end of load method
    
    /**
     * method that loads an Entry
     * specified by 'url'.
     */
    public static Entry load(URL url, int loadOption) {
	Enumeration e = fileEntryLoaders.elements();
	FileEntryLoader sl = null;
	while(e.hasMoreElements()) {
	    sl = (FileEntryLoader)e.nextElement();
	    if(sl.canLoad(url)) {
		return sl.load(url,loadOption);
	    }
	}
	return null;
    }//end of load method
    
    /**
     * method that loads an Entry
     * specified by 'url'.
     */
    public static Entry load(String url, int loadOption) {
	Enumeration e = fileEntryLoaders.elements();
	FileEntryLoader sl = null;
	while(e.hasMoreElements()) {
	    sl = (FileEntryLoader)e.nextElement();
	    if(sl.canLoad(url)) {
		return sl.load(url,loadOption);
	    }
	}
	// Only this String variant reports when no loader matched.
	System.err.println("EntryFactory.load: no loader match");
	return null;
    }//end of load method
    
    /**
     * Loads the fragment with the given id.
     * @param  id the fragment id.
     * @return a new FragmentEntry, or null if the program detects an error.
     */
    public static FragmentEntry loadFragment(String id) {
	return fragmentLoader.loadFragment(id);
    }//end of load method
    
    /**
     * Loads the components of the fragment with the given id.
     * @param  id the fragment id, which must be numeric.
     * @return the fragment components, or null if the id is not a number.
     */
    public static Hashtable loadFragmentComponents(String id) {
	try {
	    // Ids below 101 pass true as the second argument: "100" gives true, "101" false. A
	    // non-numeric id prints a stack trace and returns null.
	    int n = Integer.parseInt(id);
	    return fragmentLoader.loadFragmentComponents(id,(n < 101));
	} catch (java.lang.NumberFormatException e) {
	    e.printStackTrace();
	    return null;
	}
    }//end of load method
    
}//end of EntryFactory class
