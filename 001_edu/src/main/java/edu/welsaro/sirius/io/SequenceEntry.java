package edu.welsaro.sirius.io;

import edu.welsaro.mbt.Sequence;

import java.util.Vector;

/**
 * An Entry holding the sequences of a sequence or alignment file, in file order.
 */
public class SequenceEntry extends Entry {
    
    private Vector sequences = new Vector();
    
    public SequenceEntry() {
        TYPE = 2;
    }
    
    public void addSequence(Sequence sequence) {
        sequences.add(sequence);
    }
    
    /**
     * The Sequence objects in the order they were added.
     */
    public Vector getSequences() {
        return sequences;
    }
    
}//end of SequenceEntry class
