package edu.welsaro.sirius.io;

/**
 * A loaded document: a structure (TYPE 1) or a set of sequences (TYPE 2), with its name.
 */
public class Entry {
    
    public int TYPE;
    private String name;
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
}//end of Entry class
