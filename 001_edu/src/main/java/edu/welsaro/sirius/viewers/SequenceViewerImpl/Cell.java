package edu.welsaro.sirius.viewers.SequenceViewerImpl;

import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Sequence;

import java.awt.Color;

/**
 * One column of a sequence: its position, its one-letter symbol ("-" for a gap) and the number of
 * its residue, counted from 1 over the non-gap cells (0 for a gap), or the number of its structure
 * residue where it has one. Cells sort by position.
 */
public class Cell implements Comparable {

    public Sequence sequence;
    public int index;
    public String symbol;
    public int residueId;
    public Residue residue;
    public boolean selected;
    /** residues are drawn black, gaps gray */
    public Color color;

    public Cell(Sequence sequence, int index, String symbol) {
        this(sequence, index, symbol, null);
    }

    public Cell(Sequence sequence, int index, String symbol, Residue residue) {
        this.sequence = sequence;
        this.index = index;
        this.symbol = symbol;
        this.residue = residue;
        if (residue != null) residueId = residue.getResidueId();
        color = symbol.equals("-") ? Color.gray : Color.black;
    }

    public int compareTo(Object o) {
        return index - ((Cell) o).index;
    }
}
