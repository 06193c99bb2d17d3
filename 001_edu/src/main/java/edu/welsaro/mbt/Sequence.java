/*
 * Holds a named sequence string, its cells and its own SequenceStyles; the string and the cells
 * are set separately, so callers of setSequence and setCells keep their lengths in step.
 */
package edu.welsaro.mbt;

import edu.welsaro.mbt.viewables.SequenceStyles;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.Cell;

/**
 * A named sequence: its residues as one-letter codes, "-" for a gap, and one Cell per column.
 */
public class Sequence {

    private String name;
    private String sequence;
    /**
     * Null until setCells is called; getCells hands out this very array, so changes made to it
     * show here.
     */
    private Cell[] cells;
    /**
     * Each Sequence gets its own styles object, whose structureDocument stays null until a viewer
     * sets it.
     */
    private SequenceStyles sequenceStyles = new SequenceStyles();

    public Sequence(String name, String sequence) {
        this.name = name;
        this.sequence = sequence;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public Cell[] getCells() {
        return cells;
    }

    public void setCells(Cell[] cells) {
        this.cells = cells;
    }

    public SequenceStyles getSequenceStyles() {
        return sequenceStyles;
    }
}
