/*
 * Adds File and URL overloads to the loader contract; callers check canLoad on a source before
 * calling load with it.
 */
package edu.welsaro.sirius.io;

import java.io.File;
import java.net.URL;

public interface FileEntryLoader extends EntryLoader {
    
    public Entry load(File fileHandle, int loadOption);
    
    public boolean canLoad(File fileHandle);
    
    public Entry load(URL url, int loadOption);
    
    public boolean canLoad(URL url);
    
}//end of FileEntryLoader interface
