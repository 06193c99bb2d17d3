package edu.welsaro.sirius.io;

import edu.welsaro.mbt.Structure;

/**
 * An Entry holding one loaded Structure.
 */
public class StructureEntry extends Entry {
    
    private Structure structure;
    
    public StructureEntry() {
        TYPE = 1;
    }
    
    public Structure getStructure() {
        return structure;
    }
    
    public void setStructure(Structure structure) {
        this.structure = structure;
    }
    
}//end of StructureEntry class
