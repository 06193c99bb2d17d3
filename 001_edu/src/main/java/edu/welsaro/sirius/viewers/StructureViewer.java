package edu.welsaro.sirius.viewers;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureMap;
import edu.welsaro.mbt.viewables.StructureDocument;

import java.util.Vector;

/**
 * The structure view of an application window: it holds the loaded structures and draws them
 * through its geometry viewer, which hands it the atoms the user picks.
 */
public class StructureViewer {

    public StructureDocument structureDocument;
    private Vector structures = new Vector();
    private GeometryViewer geometryViewer;
    private Atom pickedAtom;
    private Vector undoState;

    public StructureViewer(StructureDocument structureDocument) {
        this.structureDocument = structureDocument;
        geometryViewer = new GeometryViewer(this);
    }

    /**
     * Adds a structure to the view and draws it.
     */
    public void addStructure(Structure structure) {
        structures.add(structure);
        geometryViewer.updateView();
    }

    /**
     * The loaded structures, in the order they were added.
     */
    public Vector getStructures() {
        return structures;
    }

    /**
     * Keeps the residues of each loaded structure as they are now, the state to which an undo of a
     * deletion returns.
     */
    public void saveStateForUndo() {
        undoState = new Vector();
        for (int s = 0; s < structures.size(); s++) {
            StructureMap map = ((Structure) structures.get(s)).getStructureMap();
            Vector residues = new Vector();
            for (int r = 0; r < map.getResidueCount(); r++) residues.add(map.getResidue(r));
            undoState.add(residues);
        }
    }

    public GeometryViewer getGeometryViewer() {
        return geometryViewer;
    }

    /**
     * Takes the atom that the user picked in the geometry viewer; it is drawn highlighted.
     */
    public void pickAtom(Atom atom) {
        pickedAtom = atom;
        geometryViewer.updateView();
    }

    public Atom getPickedAtom() {
        return pickedAtom;
    }
}
