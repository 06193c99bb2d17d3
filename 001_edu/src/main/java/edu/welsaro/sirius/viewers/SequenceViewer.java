package edu.welsaro.sirius.viewers;

import edu.welsaro.mbt.Chain;
import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Sequence;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureMap;
import edu.welsaro.mbt.viewables.StructureDocument;
import edu.welsaro.sirius.io.Entry;
import edu.welsaro.sirius.io.SequenceEntry;
import edu.welsaro.sirius.util.ProteinProperties;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.Cell;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.DisplayParameters;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.ScalePanel;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.SequencePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextField;

/**
 * The sequence view of an application window: the sequences of the sequence entries that the
 * window hands it, and one sequence per chain of each structure that it shows, in a SequencePanel
 * with the ruler (ScalePanel) above it and scroll bars beside it. It holds the data that the panel
 * edits: the rows of cells with their sequences, the selections, the hidden sequences and the
 * backup for undoing the last edit. Its controls switch edit mode and the secondary structure
 * strip on and off, undo the last edit, search a motif ("X" for any residue) and insert or delete
 * gapped columns.
 */
public class SequenceViewer extends JPanel {

    public StructureDocument structureDocument;
    /** the secondary structure strip above the residues of structure chains */
    public boolean showSs;
    private Vector entries = new Vector();
    // rows of cells (Cell[]), and parallel to them their sequences
    private Vector sequences = new Vector();
    private Vector sequenceObjects = new Vector();
    private Vector selectedColumns = new Vector();
    private Vector hiddenSequences = new Vector();
    private Vector selectedCells = new Vector();
    // the rows, sequences and strings before the last edit; lastState holds them after the last change
    private Vector backupSequences = new Vector();
    private Vector backupSequenceObjects = new Vector();
    private Vector backupStrings = new Vector();
    private Vector[] lastState;
    /** the sequences of structure chains, each to its structure */
    private HashMap styleMap = new HashMap();
    private DisplayParameters parameters = new DisplayParameters();
    private boolean editMode;
    private int residueMax;
    private SequencePanel panel;
    private ScalePanel scalePanel;
    private JPanel view = new JPanel(new BorderLayout());
    private JScrollBar vScrollBar = new JScrollBar(JScrollBar.VERTICAL);
    private JScrollBar hScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    private JButton undoButton = new JButton("Undo");

    public SequenceViewer(StructureDocument structureDocument) {
        this.structureDocument = structureDocument;
        parameters.font = new Font("Monospaced", Font.PLAIN, 14);
        FontMetrics metrics = getFontMetrics(parameters.font);
        parameters.fontAscent = metrics.getAscent();
        parameters.cellMargin = 2;
        parameters.cellWidth = metrics.charWidth('W') + 2 * parameters.cellMargin + 2;
        parameters.cellHeight = metrics.getAscent() + metrics.getDescent() + 2 * parameters.cellMargin + 2;
        lastState = copyState();
        panel = new SequencePanel(this, 0, sequences, sequenceObjects);
        scalePanel = new ScalePanel(this);

        final JTextField motif = new JTextField(8);
        ActionListener controls = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String command = e.getActionCommand();
                int column = selectedColumns.size() > 0 ? (Integer) selectedColumns.get(0) : -1;
                if (command.equals("Edit")) {
                    editMode = ((AbstractButton) e.getSource()).isSelected();
                } else if (command.equals("Secondary structure")) {
                    showSs = ((AbstractButton) e.getSource()).isSelected();
                    setVisibleCells();
                } else if (command.equals("Undo")) {
                    panel.restoreDataModel();
                } else if (command.equals("Find")) {
                    // an empty motif has nothing to find
                    if (motif.getText().length() == 0) return;
                    panel.setMatchedSequences(new Vector());
                    panel.processMotif(motif.getText());
                } else if (command.equals("Remove gaps")) {
                    panel.removeAllGaps();
                } else if (command.equals("Remove gapped columns")) {
                    panel.removeGappedColumns();
                } else if (column == -1) {
                    displayMessage("Select a column on the scale first.");
                } else if (command.equals("Insert column")) {
                    panel.insertGappedColumn(column);
                } else {
                    panel.deleteGappedColumn(column);
                }
            }
        };
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (String name : new String[] {"Edit", "Secondary structure"}) {
            JCheckBox box = new JCheckBox(name);
            box.addActionListener(controls);
            bar.add(box);
        }
        undoButton.setEnabled(false);
        undoButton.addActionListener(controls);
        bar.add(undoButton);
        bar.add(new JLabel("Motif:"));
        motif.setActionCommand("Find");
        motif.addActionListener(controls);
        bar.add(motif);
        for (String name : new String[] {"Find", "Insert column", "Delete column", "Remove gaps", "Remove gapped columns"}) {
            JButton button = new JButton(name);
            button.addActionListener(controls);
            bar.add(button);
        }

        AdjustmentListener scroll = new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                if (panel.getStartResidue() != hScrollBar.getValue() || panel.getStartSequence() != vScrollBar.getValue()) {
                    panel.setStartResidue(hScrollBar.getValue());
                    panel.setStartSequence(vScrollBar.getValue());
                    updateView();
                }
            }
        };
        vScrollBar.addAdjustmentListener(scroll);
        hScrollBar.addAdjustmentListener(scroll);
        view.add(panel, BorderLayout.CENTER);
        view.setPreferredSize(new Dimension(640, 8 * parameters.cellHeight));
        view.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                setVisibleCells();
            }
        });
        JPanel top = new JPanel(new BorderLayout());
        top.add(bar, BorderLayout.NORTH);
        top.add(scalePanel, BorderLayout.SOUTH);
        setLayout(new BorderLayout());
        add(top, BorderLayout.NORTH);
        add(view, BorderLayout.CENTER);
        add(vScrollBar, BorderLayout.EAST);
        add(hScrollBar, BorderLayout.SOUTH);
    }

    /**
     * Adds the sequences of a sequence entry.
     */
    public void addEntry(SequenceEntry entry) {
        entries.add(entry);
        for (int i = 0; i < entry.getSequences().size(); i++) {
            Sequence sequence = (Sequence) entry.getSequences().get(i);
            addSequence(sequence, sequence.getCells());
        }
        modelChanged();
    }

    /**
     * Adds one sequence per chain of a structure, named after its file and the chain: the chain's
     * amino acids in order, each cell linked to its residue.
     */
    public void addStructure(Structure structure) {
        StructureMap map = structure.getStructureMap();
        map.getStructureStyles().structureDocument = structureDocument;
        for (int c = 0; c < map.getChainCount(); c++) {
            Chain chain = map.getChain(c);
            Sequence sequence = new Sequence(new File(structure.getUrlString()).getName() + ":" + chain.getChainId(), "");
            Vector cells = new Vector();
            StringBuffer buffer = new StringBuffer();
            for (int r = 0; r < chain.getResidueCount(); r++) {
                String symbol = ProteinProperties.getSingleLetterCode(chain.getResidue(r).getCompoundCode());
                if (symbol == null) continue;
                cells.add(new Cell(sequence, cells.size(), symbol, chain.getResidue(r)));
                buffer.append(symbol);
            }
            if (cells.size() == 0) continue;
            Cell[] row = (Cell[]) cells.toArray(new Cell[cells.size()]);
            sequence.setSequence(buffer.toString());
            sequence.setCells(row);
            styleMap.put(sequence, structure);
            addSequence(sequence, row);
        }
        modelChanged();
    }

    private void addSequence(Sequence sequence, Cell[] cells) {
        sequence.getSequenceStyles().structureDocument = structureDocument;
        sequences.add(cells);
        sequenceObjects.add(sequence);
    }

    // after a change that is not an edit: the view follows, and the edit before can no longer be undone
    private void modelChanged() {
        computeResidueMax(true);
        keepState(false);
        updateView();
    }

    // the rows as copies, which later edits leave as they are, their sequences, and the sequences' strings
    private Vector[] copyState() {
        Vector rows = new Vector(), strings = new Vector();
        for (int i = 0; i < sequences.size(); i++) {
            Cell[] cells = (Cell[]) sequences.get(i), copy = new Cell[cells.length];
            for (int k = 0; k < cells.length; k++) {
                copy[k] = new Cell(cells[k].sequence, k, cells[k].symbol, cells[k].residue);
                copy[k].residueId = cells[k].residueId;
            }
            rows.add(copy);
            strings.add(((Sequence) sequenceObjects.get(i)).getSequence());
        }
        return new Vector[] {rows, new Vector(sequenceObjects), strings};
    }

    // the backup becomes the state before the last edit, or with nothing to undo the present state
    private void keepState(boolean undo) {
        Vector[] backup = undo ? lastState : copyState();
        backupSequences.clear();
        backupSequences.addAll(backup[0]);
        backupSequenceObjects.clear();
        backupSequenceObjects.addAll(backup[1]);
        backupStrings = backup[2];
        lastState = copyState();
        panel.setUndo(undo);
        undoButton.setEnabled(undo);
        structureDocument.parent.setUndo(undo);
    }

    /**
     * Enables undo after an edit of the panel; disables it after the panel has put back the backup,
     * whose sequences then get back their strings, and whose cells are not selected.
     */
    public void setUndo(boolean flag) {
        if (!flag) {
            for (int i = 0; i < backupStrings.size(); i++) {
                ((Sequence) sequenceObjects.get(i)).setSequence((String) backupStrings.get(i));
            }
            clearCellSelection(false);
        }
        keepState(flag);
    }

    /**
     * Deletes a cell from its row and its symbol from its sequence's string; the cells without a
     * structure residue are numbered anew from 1, gaps skipped. Deleting a sequence's own residue
     * can be undone, deleting a structure's residue (gone from the structure) cannot.
     */
    public void deleteResidue(Cell cell) {
        int n = sequenceObjects.indexOf(cell.sequence), id = 1;
        Cell[] cells = (Cell[]) sequences.get(n), cc = new Cell[cells.length - 1];
        for (int k = 0, j = 0; k < cells.length; k++) {
            if (k == cell.index) continue;
            cc[j] = cells[k];
            if (cc[j].residue == null && !cc[j].symbol.equals("-")) cc[j].residueId = id++;
            j++;
        }
        sequences.set(n, cc);
        String sequence = cell.sequence.getSequence();
        cell.sequence.setSequence(sequence.substring(0, cell.index) + sequence.substring(cell.index + 1));
        selectedCells.remove(cell);
        if (cell.residue != null) {
            modelChanged();
        } else {
            computeResidueMax(true);
            setUndo(true);
            updateView();
        }
    }

    /**
     * Deletes the cell of a residue that has been deleted from its structure.
     */
    public void removeResidue(Residue residue) {
        for (int i = 0; i < sequences.size(); i++) {
            Cell[] cells = (Cell[]) sequences.get(i);
            for (int k = 0; k < cells.length; k++) {
                if (cells[k].residue == residue) {
                    deleteResidue(cells[k]);
                    return;
                }
            }
        }
    }

    /**
     * Sets the symbol of a cell, and of its sequence's string.
     */
    public void replaceResidue(Sequence sequence, int index, String symbol) {
        Cell cell = ((Cell[]) sequences.get(sequenceObjects.indexOf(sequence)))[index];
        cell.symbol = symbol;
        cell.color = Color.black;
        panel.replaceResidue(sequence, index, symbol);
    }

    public void renameSequence(Sequence sequence, String name) {
        sequence.setName(name);
        updateView();
    }

    /**
     * Moves a sequence to a position among the rows, -1 for the last.
     */
    public void movePanel(Sequence sequence, int position) {
        int i = sequenceObjects.indexOf(sequence);
        Object cells = sequences.remove(i);
        sequenceObjects.remove(i);
        if (position == -1) position = sequences.size();
        sequences.add(position, cells);
        sequenceObjects.add(position, sequence);
        modelChanged();
    }

    public void setPanelVisibility(Sequence sequence, boolean visible, boolean update) {
        hiddenSequences.remove(sequence);
        if (!visible) hiddenSequences.add(sequence);
        if (update) updateView();
    }

    public void removeSequence(Sequence sequence) {
        int i = sequenceObjects.indexOf(sequence);
        sequences.remove(i);
        sequenceObjects.remove(i);
        hiddenSequences.remove(sequence);
        styleMap.remove(sequence);
        panel.getMatchedSequences().remove(sequence);
        if (panel.getSelectedSequences().remove(sequence)) scalePanel.setSelectedSequence(null, null);
        clearCellSelection(false);
        modelChanged();
    }

    public void clearCellSelection(boolean update) {
        for (int i = 0; i < selectedCells.size(); i++) {
            ((Cell) selectedCells.get(i)).selected = false;
        }
        selectedCells.clear();
        if (update) updateView();
    }

    /**
     * Selects or deselects a cell; keepOthers false selects it alone.
     */
    public void selectCell(Cell cell, Sequence sequence, boolean select, boolean keepOthers) {
        if (!keepOthers) clearCellSelection(false);
        cell.selected = select;
        selectedCells.remove(cell);
        if (select) selectedCells.add(cell);
    }

    public void selectCells(Sequence sequence, Vector cells) {
        for (int i = 0; i < cells.size(); i++) {
            selectCell((Cell) cells.get(i), sequence, true, true);
        }
    }

    /**
     * Numbers the cells of each row by their position, which the edits change, and takes the length
     * of the longest row.
     */
    public void computeResidueMax(boolean updateScale) {
        residueMax = 0;
        for (int i = 0; i < sequences.size(); i++) {
            Cell[] cells = (Cell[]) sequences.get(i);
            for (int k = 0; k < cells.length; k++) cells[k].index = k;
            residueMax = Math.max(residueMax, cells.length);
        }
        adjustHScrollBar(updateScale);
    }

    public int getResidueMax() {
        return residueMax;
    }

    // the cells that fit in the view
    private void setVisibleCells() {
        parameters.visibleColumns = view.getWidth() / parameters.cellWidth;
        parameters.visibleSequences = view.getHeight() / (parameters.cellHeight + (showSs ? 5 : 0));
        updateView();
    }

    /**
     * Fits the vertical scroll bar to the shown rows; updateScale repaints the ruler too.
     */
    public void adjustVScrollBar(boolean updateScale) {
        int rows = sequences.size() - hiddenSequences.size();
        vScrollBar.setValues(Math.min(vScrollBar.getValue(), Math.max(0, rows - parameters.visibleSequences)),
                parameters.visibleSequences, 0, Math.max(rows, parameters.visibleSequences));
        if (updateScale) scalePanel.repaint();
    }

    /**
     * Fits the horizontal scroll bar to the longest row; updateScale repaints the ruler too.
     */
    public void adjustHScrollBar(boolean updateScale) {
        int columns = Math.max(0, parameters.visibleColumns - ScalePanel.NAME_COLUMN_WIDTH);
        hScrollBar.setValues(Math.min(hScrollBar.getValue(), Math.max(0, residueMax - columns)),
                columns, 0, Math.max(residueMax, columns));
        if (updateScale) scalePanel.repaint();
    }

    public void updateView() {
        panel.updateView(true);
    }

    public void displayMessage(String message) {
        structureDocument.parent.displayMessage(message);
    }

    /**
     * The entry that holds a sequence, null for the sequence of a structure chain.
     */
    public Entry getEntry(Sequence sequence) {
        for (int i = 0; i < entries.size(); i++) {
            if (((SequenceEntry) entries.get(i)).getSequences().contains(sequence)) return (Entry) entries.get(i);
        }
        return null;
    }

    public boolean isStructure(Sequence sequence) {
        return styleMap.containsKey(sequence);
    }

    public Map getStyleMap() {
        return styleMap;
    }

    public boolean getEditMode() {
        return editMode;
    }

    public StructureDocument getStructureDocument() {
        return structureDocument;
    }

    public SequencePanel getSequencePanel() {
        return panel;
    }

    public ScalePanel getScalePanel() {
        return scalePanel;
    }

    public DisplayParameters getDisplayParameters() {
        return parameters;
    }

    public Vector getSelectedColumns() {
        return selectedColumns;
    }

    public Vector getHiddenSequences() {
        return hiddenSequences;
    }

    public Vector getSelectedCells() {
        return selectedCells;
    }

    public Vector getBackupSequences() {
        return backupSequences;
    }

    public Vector getBackupSequenceObjects() {
        return backupSequenceObjects;
    }
}
