package edu.welsaro.mbt.viewables;

import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.StructureMap;

/**
 * The styles of a structure's components, through which the viewers change the structure.
 */
public class StructureStyles {

    private StructureMap structureMap;
    /** the document of the window that shows the structure, set by its sequence viewer */
    public StructureDocument structureDocument;

    public StructureStyles(StructureMap structureMap) {
        this.structureMap = structureMap;
    }

    /**
     * Deletes a residue from the structure. With updateViews, the sequence viewer of the
     * structure's window drops it from its chain's sequence, the structure viewer the monitors and
     * labels on its atoms, and the window and its monitor dialog are redrawn; with saveUndo, the
     * structure viewer first keeps the state before the deletion.
     */
    public void deleteStructureComponent(Residue residue, boolean updateViews, boolean saveUndo) {
        if (saveUndo) structureDocument.parent.getStructureViewer().saveStateForUndo();
        structureMap.removeResidue(residue);
        if (updateViews) {
            structureDocument.parent.getSequenceViewer().removeResidue(residue);
            structureDocument.parent.getStructureViewer().removeAnnotations(residue);
            structureDocument.parent.updateView();
            structureDocument.parent.updateMonitorDialog();
        }
    }
}
