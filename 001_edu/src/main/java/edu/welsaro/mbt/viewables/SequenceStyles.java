package edu.welsaro.mbt.viewables;

import edu.welsaro.mbt.Sequence;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.Cell;

/**
 * The styles of a sequence, through which the viewers change the sequence.
 */
public class SequenceStyles {

    /** the document of the window whose sequence viewer shows the sequence, set by that viewer */
    public StructureDocument structureDocument;

    /**
     * Deletes the residue of a cell from the sequence, as the sequence viewer shows it.
     */
    public void deleteResidue(Cell cell) {
        structureDocument.parent.getSequenceViewer().deleteResidue(cell);
    }
}
