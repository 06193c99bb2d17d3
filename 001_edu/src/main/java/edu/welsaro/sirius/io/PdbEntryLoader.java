package edu.welsaro.sirius.io;

import edu.welsaro.mbt.io.StructureFactory;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reader class to read PDB files (.pdb, .ent) into a StructureEntry, through StructureFactory.
 */
public class PdbEntryLoader extends TextEntryLoader {
    
    public PdbEntryLoader() {
	super(new String[] {".pdb", ".ent"});
    }
    
    public String getLoaderName() {
	return "PDB Format";
    }
    
    Entry read(BufferedReader in, String source) throws IOException {
	StructureEntry entry = new StructureEntry();
	entry.setStructure(StructureFactory.load(in, source));
	return entry;
    }
    
}//end of PdbEntryLoader class
