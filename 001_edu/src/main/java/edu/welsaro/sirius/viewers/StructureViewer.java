package edu.welsaro.sirius.viewers;

import edu.welsaro.mbt.AnnotationComponent;
import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.HydrogenBondComponent;
import edu.welsaro.mbt.LabelComponent;
import edu.welsaro.mbt.MonitorComponent;
import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.ResidueLabelComponent;
import edu.welsaro.mbt.StericBumpComponent;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureMap;
import edu.welsaro.mbt.util.Algebra;
import edu.welsaro.mbt.viewables.StructureDocument;
import edu.welsaro.mbt.viewers.GLViewerImpl.GlRenderable;
import edu.welsaro.mbt.viewers.GLViewerImpl.MonitorRenderable;

import java.util.HashMap;
import java.util.Iterator;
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

    /** selection modes: what a pick does beside highlighting the atom */
    public static final int PICK_ATOM = 0;
    public static final int LABEL_ATOM = 1;
    public static final int LABEL_RESIDUE = 2;
    public static final int DISTANCE = 3;

    private int selectionMode = PICK_ATOM;
    /** the first atom of a distance, until the second is picked */
    private Atom distanceAtom;

    /**
     * The annotations, each component the key of its renderable; the same four maps for the
     * viewer's life, since the monitor panel keeps them.
     */
    private HashMap monitors = new HashMap();
    private HashMap hbonds = new HashMap();
    private HashMap bumps = new HashMap();
    private HashMap labels = new HashMap();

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
     * Takes the atom that the user picked in the geometry viewer; it is drawn highlighted. The
     * selection mode decides what else the pick does: label the atom, label its residue, or, on
     * every second pick, add a distance monitor from the atom picked before.
     */
    public void pickAtom(Atom atom) {
        pickedAtom = atom;
        if (selectionMode == LABEL_ATOM) {
            addAnnotation(labels, new LabelComponent(atom));
        } else if (selectionMode == LABEL_RESIDUE) {
            addAnnotation(labels, new ResidueLabelComponent(atom.residue));
        } else if (selectionMode == DISTANCE && distanceAtom == null) {
            distanceAtom = atom;
        } else if (selectionMode == DISTANCE) {
            addAnnotation(monitors, new MonitorComponent(distanceAtom, atom));
            distanceAtom = null;
        }
        geometryViewer.updateView();
    }

    /**
     * One of PICK_ATOM, LABEL_ATOM, LABEL_RESIDUE and DISTANCE; a distance begun is dropped.
     */
    public void setSelectionMode(int mode) {
        selectionMode = mode;
        distanceAtom = null;
    }

    private void addAnnotation(HashMap map, AnnotationComponent component) {
        map.put(component, new MonitorRenderable());
        structureDocument.parent.updateMonitorDialog();
    }

    /**
     * Replaces the hydrogen bonds with those of the loaded structures: pairs of N and O atoms, at
     * least one of them an O (an N is taken as a donor only), in different residues that are not
     * neighbours in a chain, at most 3.5 Angstroms apart. The N, or else the atom first in the
     * files, is the donor.
     */
    public void findHydrogenBonds() {
        hbonds.clear();
        Vector atoms = geometryViewer.getAtoms();
        for (int i = 0; i < atoms.size(); i++) {
            for (int j = i + 1; j < atoms.size(); j++) {
                Atom a = (Atom) atoms.get(i), b = (Atom) atoms.get(j);
                String pair = a.element + b.element;
                if ((pair.equals("NO") || pair.equals("ON") || pair.equals("OO")) && apart(a, b)
                        && Algebra.distance(a.coordinate, b.coordinate) <= 3.5) {
                    hbonds.put(b.element.equals("N") ? new HydrogenBondComponent(b, a) : new HydrogenBondComponent(a, b),
                            new MonitorRenderable());
                }
            }
        }
        geometryViewer.updateView();
        structureDocument.parent.updateMonitorDialog();
    }

    /**
     * Replaces the steric bumps with those of the loaded structures: pairs of heavy (not hydrogen)
     * atoms in different residues that are not neighbours in a chain, closer than the sum of their
     * van der Waals radii less 0.4 Angstroms.
     */
    public void findStericBumps() {
        bumps.clear();
        Vector atoms = geometryViewer.getAtoms();
        for (int i = 0; i < atoms.size(); i++) {
            for (int j = i + 1; j < atoms.size(); j++) {
                Atom a = (Atom) atoms.get(i), b = (Atom) atoms.get(j);
                if (!a.element.equals("H") && !b.element.equals("H") && apart(a, b)
                        && Algebra.distance(a.coordinate, b.coordinate) < radius(a) + radius(b) - 0.4) {
                    bumps.put(new StericBumpComponent(a, b), new MonitorRenderable());
                }
            }
        }
        geometryViewer.updateView();
        structureDocument.parent.updateMonitorDialog();
    }

    /**
     * Whether two atoms are in different residues that do not follow each other in one chain.
     */
    private static boolean apart(Atom a, Atom b) {
        return a.residue != b.residue && !(a.residue.structure == b.residue.structure
                && a.residue.getChainId().equals(b.residue.getChainId())
                && Math.abs(a.residue.getResidueId() - b.residue.getResidueId()) == 1);
    }

    /**
     * Van der Waals radius (Bondi): N 1.55, O 1.52, S and P 1.80, any other element 1.70 as C.
     */
    private static double radius(Atom atom) {
        if (atom.element.equals("N")) return 1.55;
        if (atom.element.equals("O")) return 1.52;
        if (atom.element.equals("S") || atom.element.equals("P")) return 1.80;
        return 1.70;
    }

    /** distance monitors */
    public HashMap getMonitors() {
        return monitors;
    }

    public HashMap getHBonds() {
        return hbonds;
    }

    public HashMap getBumps() {
        return bumps;
    }

    /** atom and residue labels */
    public HashMap getLabels() {
        return labels;
    }

    /**
     * The map that holds a component, chosen by its type code.
     */
    private HashMap getAnnotationMap(AnnotationComponent component) {
        int type = component.getType();
        return type == 3 ? monitors : type == 1 ? hbonds : type == 0 ? bumps : labels;
    }

    /**
     * Shows or hides an annotation; unless batch, the view is redrawn, else the caller redraws it.
     */
    public void setAnnotationVisibility(AnnotationComponent component, boolean visible, boolean batch) {
        component.setVisible(visible);
        ((GlRenderable) getAnnotationMap(component).get(component)).setDirty();
        if (!batch) geometryViewer.updateView();
    }

    /**
     * Removes an annotation; with update, the view and the monitor dialog are refreshed, else the
     * caller refreshes them.
     */
    public void removeAnnotationComponent(AnnotationComponent component, boolean update) {
        getAnnotationMap(component).remove(component);
        if (update) {
            geometryViewer.updateView();
            structureDocument.parent.updateMonitorDialog();
        }
    }

    /**
     * Removes the annotations on the atoms of a residue that is deleted, and a distance begun on one
     * of them; the caller refreshes the view and the monitor dialog.
     */
    public void removeAnnotations(Residue residue) {
        if (distanceAtom != null && distanceAtom.residue == residue) distanceAtom = null;
        HashMap[] maps = { monitors, hbonds, bumps, labels };
        for (int m = 0; m < maps.length; m++) {
            for (Iterator i = maps[m].keySet().iterator(); i.hasNext(); ) {
                Object component = i.next();
                boolean on;
                if (component instanceof MonitorComponent) {
                    MonitorComponent monitor = (MonitorComponent) component;
                    on = monitor.atom1.residue == residue || monitor.atom2.residue == residue;
                } else if (component instanceof LabelComponent) {
                    on = ((LabelComponent) component).atom.residue == residue;
                } else {
                    on = ((ResidueLabelComponent) component).residue == residue;
                }
                if (on) i.remove();
            }
        }
    }

    /**
     * Unselects every annotation.
     */
    public void clearAnnotationSelection() {
        HashMap[] maps = { monitors, hbonds, bumps, labels };
        for (int m = 0; m < maps.length; m++) {
            for (Object component : maps[m].keySet()) {
                ((AnnotationComponent) component).setSelected(false);
                ((GlRenderable) maps[m].get(component)).setDirty();
            }
        }
    }

    public Atom getPickedAtom() {
        return pickedAtom;
    }
}
