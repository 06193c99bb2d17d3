package edu.welsaro.sirius.viewers;

import edu.welsaro.mbt.viewables.StructureDocument;
import edu.welsaro.sirius.io.SequenceEntry;

import java.util.Vector;

import javax.swing.JPanel;

/**
 * The sequence view of an application window. So far it only keeps the sequence entries that the
 * window hands it; it does not show them yet.
 */
public class SequenceViewer extends JPanel {

    public StructureDocument structureDocument;
    private Vector entries = new Vector();

    public SequenceViewer(StructureDocument structureDocument) {
        this.structureDocument = structureDocument;
    }

    public void addEntry(SequenceEntry entry) {
        entries.add(entry);
    }
}
