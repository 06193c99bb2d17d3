package edu.welsaro.sirius.io;

/** specifies the method for loading (populating) an Entry object by taking
 * data input from a generic source. All File or Stream based IO Loaders
 * must implement the minimal set of methods defined by EntryLoader. This interface allows
 * the developer to create custom loading operations.
 *
 */

public interface EntryLoader {
    
    /**
     * EntryFactory uses this name both as lookup key and menu label, so it must be unique.
     */
    public String getLoaderName();
    
    public Entry load(String path, int loadOption);
    
    public boolean canLoad(String path);
    
    public int getDataType();
    
}//end of EntryLoader interface
