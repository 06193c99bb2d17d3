package edu.welsaro.sirius.viewers.SequenceViewerImpl;

import edu.welsaro.mbt.Sequence;

/**
 * One column of a sequence: its position, its one-letter symbol ("-" for a gap) and the number of
 * its residue, counted from 1 over the non-gap cells (0 for a gap).
 */
public class Cell {

    public Sequence sequence;
    public int index;
    public String symbol;
    public int residueId;

    public Cell(Sequence sequence, int index, String symbol) {
        this.sequence = sequence;
        this.index = index;
        this.symbol = symbol;
    }
}
