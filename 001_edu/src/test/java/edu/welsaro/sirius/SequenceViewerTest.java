/*
 * Tests the sequence viewer by loading sample files into a fresh main window and sending synthetic
 * mouse, key and menu events to its sequence panel. Results are read back through the panel's
 * tooltips, selected cells and sequences, and the loaded Sequence and Structure objects. Each test
 * starts its window through MainFrameTest in start, and close resets the shared indexed-colour
 * preference before closing it. The helpers turn a column and row into pixel coordinates from the
 * display parameters' cell sizes, with seven cell widths on the left for the name column. Every
 * event goes through run, so it reaches the panel on the event thread in the order sent.
 */
package edu.welsaro.sirius;

import static edu.welsaro.sirius.MainFrameTest.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Sequence;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureComponentRegistry;
import edu.welsaro.mbt.viewables.StylesPreferences;
import edu.welsaro.sirius.io.Entry;
import edu.welsaro.sirius.io.EntryFactory;
import edu.welsaro.sirius.io.SequenceEntry;
import edu.welsaro.sirius.viewers.SequenceViewer;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.Cell;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.DisplayParameters;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.SequencePanel;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.Duration;
import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// the sequence viewer in the window, driven by the panel's mouse, keys and menus and the viewer's controls
class SequenceViewerTest {

    /**
     * key() always sends CTRL, so every key reaches the panel as a Ctrl shortcut; SHIFT and CTRL
     * are passed to click to extend or add to a selection.
     */
    static final int CTRL = InputEvent.CTRL_DOWN_MASK, SHIFT = InputEvent.SHIFT_DOWN_MASK;
    /**
     * Each test gets its own MainFrameTest, and the fields below are filled from its frame in
     * start, so they are valid only after start has run.
     */
    MainFrameTest window = new MainFrameTest();
    MainFrame frame;
    SequenceViewer viewer;
    SequencePanel panel;
    /**
     * Read for cellWidth and cellHeight at the moment each helper runs, so coordinates follow the
     * current display settings.
     */
    DisplayParameters p;

    @BeforeEach
    void start() throws Exception {
        // The frame must exist before the viewer, panel and parameters can be fetched from it.
        window.start();
        frame = window.frame;
        viewer = frame.getSequenceViewer();
        panel = viewer.getSequencePanel();
        p = viewer.getDisplayParameters();
    }

    @AfterEach
    void close() throws Exception {
        // The flag is static and printableImageOfARow sets it to true, so leaving it would change
        // the image type made in any later test.
        StylesPreferences.indexedColor = false;
        window.close();
    }

    // on the event thread; a modal dialog that it opens does not stop the test
    static void run(Runnable r) throws Exception {
        // invokeLater only queues r. The empty invokeAndWait returns once everything queued before
        // it has run. A modal dialog opened by r keeps pumping events, so the empty runnable still
        // runs and the test goes on while the dialog stays open.
        SwingUtilities.invokeLater(r);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Loads the named sample and adds it to the frame on the event thread, returning the entry so
     * its sequences can be checked later.
     */
    Entry add(String name) throws Exception {
        Entry entry = EntryFactory.load(file(name), 0);
        run(() -> frame.addEntry(entry, true));
        return entry;
    }

    /**
     * The cast limits this to sequence files such as t.fasta; i is the sequence's position within
     * the entry.
     */
    Sequence sequence(Entry entry, int i) {
        return (Sequence) ((SequenceEntry) entry).getSequences().get(i);
    }

    /**
     * Each row is cellHeight pixels tall, plus 5 when the secondary structure strip is shown, and
     * the point sits 2 pixels above the row's bottom edge. With cellHeight 12 and no strip, row 2
     * gives 2 * 12 + 10 = 34.
     */
    int y(int row) {
        return row * (p.cellHeight + (viewer.showSs ? 5 : 0)) + p.cellHeight - 2;
    }

    // press, release and click at a cell (column -7 and below: the name column), the press a popup trigger with button 3
    void click(int column, int row, int button, int modifiers) throws Exception {
        // Column 0 starts after seven cell widths, so column -7 gives x = 2 in the name column.
        // With cellWidth 10, column 3 gives x = 102.
        int x = (7 + column) * p.cellWidth + 2;
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            // Only the press of a button-3 click is flagged as a popup trigger, so each right
            // click produces exactly one trigger.
            MouseEvent e = new MouseEvent(panel, id, 0, modifiers, x, y(row), 1, id == MouseEvent.MOUSE_PRESSED && button == 3, button);
            run(() -> panel.dispatchEvent(e));
        }
    }

    void click(int column, int row) throws Exception {
        click(column, row, 1, 0);
    }

    // the item of the popup menu that a right click at the cell shows
    void menu(int column, int row, String... path) throws Exception {
        // After the right click, the open popup is the first element of the menu selection path.
        // Each text in path is then looked up among the current menu's buttons to move down one
        // level, as with "Change residue" and then "Trp". If several buttons match, the last one
        // is used.
        click(column, row, 3, 0);
        MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
        MenuElement item = shown[0];
        for (String text : path)
            for (Component c : item instanceof JMenu ? ((JMenu) item).getMenuComponents() : ((JPopupMenu) item).getComponents())
                if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) item = (MenuElement) c;
        AbstractButton b = (AbstractButton) item;
        run(() -> {
            // The path is cleared first, so the popup closes and the next call to menu reads a
            // fresh path. Clicking through run keeps a dialog the action opens, such as Rename,
            // from blocking the test.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            b.doClick();
        });
    }

    void key(int code) throws Exception {
        // The listeners are called directly instead of dispatching the event, so the key works
        // whether or not the panel has keyboard focus.
        KeyEvent e = new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, CTRL, code, KeyEvent.CHAR_UNDEFINED);
        run(() -> { for (KeyListener l : panel.getKeyListeners()) l.keyPressed(e); });
    }

    // a button or check box of the viewer's controls
    void control(String text) throws Exception {
        // The button is looked up by its visible text anywhere in the viewer's component tree.
        AbstractButton b = button(viewer, text);
        run(b::doClick);
    }

    static AbstractButton button(Component c, String text) {
        // Depth-first search that returns the first button whose text matches, or null when there
        // is none.
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        if (c instanceof java.awt.Container)
            for (Component child : ((java.awt.Container) c).getComponents())
                if (button(child, text) != null) return button(child, text);
        return null;
    }

    void ruler(int column) throws Exception {
        // Clicks the scale panel at the same x as the column's cells; the column tests use this to
        // choose where Insert column and Delete column act.
        Component scale = viewer.getScalePanel();
        run(() -> scale.dispatchEvent(new MouseEvent(scale, MouseEvent.MOUSE_CLICKED, 0, 0, (7 + column) * p.cellWidth + 2, 2, 1, false)));
    }

    String tip(int column, int row) {
        // An empty tip marks an empty cell. A sequence cell's tip is its letter followed by its
        // residue number, counted from 1 with gaps skipped, such as "K2". A structure cell shows
        // the residue name and number, such as "ALA10".
        return panel.getToolTipText(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, (7 + column) * p.cellWidth + 2, y(row), 0, false));
    }

    // the row's residues as the panel shows them, a gap where a cell has no tip
    String row(int row) {
        String s = "";
        // Takes the first letter of each column's tip, or "-" where the tip is empty, then strips
        // trailing dashes so rows of different lengths compare by content. Tips "A", "C", "", ""
        // give "AC--", which becomes "AC".
        for (int c = 0; c < viewer.getResidueMax(); c++) s += tip(c, row).isEmpty() ? "-" : tip(c, row).substring(0, 1);
        return s.replaceAll("-+$", "");
    }

    String selected() {
        String s = "";
        // Joins the index of each selected cell, so "2456" means cells 2, 4, 5 and 6; this only
        // reads clearly while indexes stay below 10.
        for (Object c : viewer.getSelectedCells()) s += ((Cell) c).index;
        return s;
    }

    @Test
    void opensFastaClustalAndPdbIntoRowsWithTips() throws Exception {
        // Rows 0 and 1 come from the FASTA file, rows 2 and 3 from the alignment, and rows 4 and 5
        // from the PDB chains. Waiting for two style-map entries holds the checks until loading
        // has got that far.
        for (String name : new String[] {"t.fasta", "t.aln", "t.pdb"}) window.open(file(name));
        waitUntil(() -> viewer.getStyleMap().size() == 2);
        assertEquals("ACGTAC-T", row(0));
        assertEquals("MK-LVAA", row(1));
        assertEquals("K2", tip(1, 1));
        assertEquals("ACGT-ACGTT", row(2));
        assertEquals("ACGTTACGT", row(3));
        assertEquals("ALA10", tip(0, 4));
        assertEquals("GLU12", tip(2, 4));
        assertEquals("", tip(3, 4));
        assertEquals("ALA15", tip(0, 5));
        assertSame(frame, viewer.getTopLevelAncestor());
    }

    @Test
    void selectsSequencesAndCellsByClicks() throws Exception {
        Entry entry = add("t.fasta");
        // a press and a release apart, with no click, leave the next click to select
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            MouseEvent e = new MouseEvent(panel, id, 0, 0, (id == MouseEvent.MOUSE_PRESSED ? 7 : 10) * p.cellWidth + 2, y(0), 1, false, 1);
            run(() -> panel.dispatchEvent(e));
        }
        click(1, 0);
        assertEquals("1", selected());
        click(-7, 0);
        click(-7, 1, 1, CTRL);
        assertEquals(2, panel.getSelectedSequences().size());
        click(-7, 1);
        assertEquals(sequence(entry, 0), panel.getSelectedSequences().get(0));
        assertEquals(1, panel.getSelectedSequences().size());
        // The Ctrl click adds cell 4, and the Shift click then extends from cell 4 to cell 6,
        // giving 2, 4, 5 and 6.
        click(2, 0);
        click(4, 0, 1, CTRL);
        click(6, 0, 1, SHIFT);
        assertEquals("2456", selected());
        click(1, 0);
        assertEquals("1", selected());
        // Shift toward a selected cell on the right takes the clicked cell too
        click(4, 0);
        click(2, 0, 1, SHIFT);
        assertEquals("234", selected());
        // Row 2 lies below the FASTA file's two rows, so clicking there clears the cell selection.
        click(0, 2);
        assertEquals("", selected());
        // a right click on the name column below the rows opens no menu for the sequence clicked before
        click(-7, 0);
        click(-7, 2, 3, 0);
        assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);
        // a right click past the end of a row leaves the next left click to select
        click(8, 1, 3, 0);
        click(0, 1);
        assertEquals("0", selected());
    }

    @Test
    void nameMenuRenamesMovesHidesAndRemoves() throws Exception {
        Entry entry = add("t.fasta");
        add("t.aln");
        // The rename dialog is answered on the event thread by setting its input and OK value.
        // waitUntil covers the rename being applied after the dialog closes.
        menu(-7, 1, "Rename sequence");
        JOptionPane pane = inDialog(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> {
            pane.setInputValue("renamed");
            pane.setValue(JOptionPane.OK_OPTION);
        });
        waitUntil(() -> sequence(entry, 1).getName().equals("renamed"));
        // The trace starts from rows ACGTAC-T, MK-LVAA, ACGT-ACGTT and ACGTTACGT. Moving row 1 to
        // the top, then the new row 0 to the bottom, then hiding and removing the top row leaves
        // only two rows, so row 2 has no tip.
        menu(-7, 1, "Move to top");
        assertEquals("MK-LVAA", row(0));
        menu(-7, 0, "Move to bottom");
        assertEquals("MK-LVAA", row(3));
        menu(-7, 0, "Hide sequence");
        assertEquals("ACGT-ACGTT", row(0));
        menu(-7, 0, "Remove sequence");
        assertEquals("ACGTTACGT", row(0));
        assertEquals("MK-LVAA", row(1));
        assertEquals("", tip(0, 2));
    }

    @Test
    void editsByMenuAndKeysAndUndoes() throws Exception {
        Entry entry = add("t.fasta");
        // Edit mode enables the edit items. Starting from MK-LVAA: an inserted gap at 1 is deleted
        // again, Trp replaces M, and deleting column 3 removes L, giving WK-VAA. A4 is the fourth
        // residue, because the gap is not counted.
        control("Edit");
        menu(1, 1, "Insert gap");
        assertEquals("M-K-LVAA", row(1));
        menu(1, 1, "Delete gap");
        menu(0, 1, "Change residue", "Trp");
        menu(3, 1, "Delete residue");
        assertEquals("WK-VAA", row(1));
        assertEquals("WK-VAA", sequence(entry, 1).getSequence());
        assertEquals("A4", tip(4, 1));
        menu(0, 0, "Cut");
        assertEquals("CGTAC-T", row(0));
        // Paste inserts before the clicked cell: the C cut from ACGTAC-T goes back in at column 1
        // of CGTAC-T, giving CAGTAC-T.
        menu(1, 0, "Paste");
        assertEquals("CAGTAC-T", row(0));
        menu(0, 0, "Copy");
        menu(0, 1, "Paste");
        assertEquals("CWK-VAA", row(1));
        click(0, 1);
        click(1, 1, 1, SHIFT);
        // Cells 0 and 1 of CWK-VAA hold CW. Pasting them at cell 4, the V, inserts them before it.
        key(KeyEvent.VK_C);
        click(4, 1);
        key(KeyEvent.VK_V);
        assertEquals("CWK-CWVAA", row(1));
        click(0, 0);
        key(KeyEvent.VK_X);
        assertEquals("AGTAC-T", row(0));
        key(KeyEvent.VK_Z);
        assertEquals("CAGTAC-T", row(0));
        assertEquals("CAGTAC-T", sequence(entry, 0).getSequence());
        // The second Ctrl+Z changes nothing, so only the cut is undone.
        key(KeyEvent.VK_Z);
        assertEquals("CAGTAC-T", row(0));
        menu(1, 0, "Replace residue with gap");
        assertEquals("C-GTAC-T", row(0));
        menu(1, 0, "Undo last edit");
        assertEquals("CAGTAC-T", row(0));
        menu(0, 0, "Insert gap");
        control("Undo");
        // The Undo control reverts the model sequence as well as the displayed row.
        assertEquals("CAGTAC-T", sequence(entry, 0).getSequence());
        assertEquals("CAGTAC-T", row(0));
    }

    @Test
    void deletingAStructureResidueRemovesItFromStructureAndChain() throws Exception {
        add("t.pdb");
        Structure s = (Structure) frame.getStructureViewer().getStructures().get(0);
        control("Edit");
        // Column 1 holds the residue between ALA10 and GLU12. Deleting it shifts GLU12 left into
        // column 1 and leaves 5 residues and 13 atoms in the structure.
        menu(1, 0, "Delete residue");
        assertEquals(5, s.getStructureMap().getResidueCount());
        assertEquals(13, s.getStructureMap().getAtomCount());
        assertEquals("ALA10", tip(0, 0));
        assertEquals("GLU12", tip(1, 0));
        menu(1, 0, "Replace residue with gap");
        // Replacing GLU12 with a gap removes it from the chain, which keeps only ALA10, and leaves
        // its cell empty.
        assertEquals(1, s.getStructureMap().getChain(0).getResidueCount());
        assertEquals("", tip(1, 0));
    }

    // as in the edit menu, Ctrl+X and Ctrl+V do not alter a chain's row
    @Test
    void keysDoNotCutOrPasteOnAChainRow() throws Exception {
        add("t.fasta");
        add("t.pdb");
        // Row 2 is the first chain of t.pdb, below the two FASTA rows; the cut and the later paste
        // both leave its first cell ALA10.
        click(0, 2);
        click(1, 2, 1, SHIFT);
        key(KeyEvent.VK_X);
        assertEquals("ALA10", tip(0, 2));
        click(0, 0);
        key(KeyEvent.VK_C);
        click(0, 2);
        key(KeyEvent.VK_V);
        assertEquals("ALA10", tip(0, 2));
    }

    @Test
    void columnOperationsKeepRaggedRowsAndCellPositions() throws Exception {
        Entry entry = add("t.fasta");
        add("t.aln");
        // rows of 8, 7, 10 and 10 cells: a row too short to reach column 8 is left as it is
        ruler(8);
        control("Insert column");
        // Row 0 is exactly 8 cells long, so a gap inserted at column 8 is appended to its end.
        assertEquals("ACGTAC-T-", sequence(entry, 0).getSequence());
        assertEquals("MK-LVAA", sequence(entry, 1).getSequence());
        assertEquals("ACGT-ACG-TT", row(2));
        ruler(8);
        control("Delete column");
        assertEquals("ACGTAC-T", sequence(entry, 0).getSequence());
        assertEquals("ACGT-ACGTT", row(2));
        ruler(0);
        control("Insert column");
        assertEquals("-MK-LVAA", row(1));
        // The column inserted at 0, a gap in every row, is removed, while row 1's inner gap stays
        // because other rows have residues there.
        control("Remove gapped columns");
        assertEquals("MK-LVAA", row(1));
        assertEquals("ACGTTACGT", row(3));
        control("Remove gaps");
        assertEquals("MKLVAA", row(1));
        assertEquals("ACGTACGTT", row(2));
        // cut takes the cells at their positions after the edits
        ruler(1);
        control("Insert column");
        click(2, 1);
        // After a gap is inserted at 1, MKLVAA becomes M-KLVAA. Cells 2 and 3 then hold KL, so
        // cutting them leaves M-VAA.
        click(3, 1, 1, SHIFT);
        key(KeyEvent.VK_X);
        assertEquals("M-VAA", row(1));
        assertEquals("M-VAA", sequence(entry, 1).getSequence());
    }

    @Test
    void motifSearchSelectsMatchesAcrossGaps() throws Exception {
        add("t.fasta");
        add("t.aln");
        find(viewer, JTextField.class).setText("AXG");
        control("Find");
        assertEquals(3, panel.getMatchedSequences().size());
        // Each row's matched cells are concatenated. ACGTAC-T matches only at 0 to 2, while both
        // alignment rows also match ACG at 5 to 7.
        assertEquals("012" + "012567" + "012567", selected());
        // A second Find gives the same three sequences, so matches from the earlier search are not
        // added again.
        control("Find");
        assertEquals(3, panel.getMatchedSequences().size());
        // a motif that can also match no residue ends its search
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> panel.processMotif("A|"));
        // Each of the three matched sequences selects only its cell 0.
        assertEquals("000", selected());
    }

    @Test
    void secondaryStructureStripFromHelixAndSheet() throws Exception {
        add("t.fasta");
        add("t.aln");
        add("ss.pdb");
        Structure s = (Structure) frame.getStructureViewer().getStructures().get(0);
        // The residues of ss.pdb are read first to check their conformation types, then the strip
        // is painted into an offscreen image.
        String[] types = {StructureComponentRegistry.TYPE_COIL, StructureComponentRegistry.TYPE_HELIX,
            StructureComponentRegistry.TYPE_HELIX, StructureComponentRegistry.TYPE_STRAND, StructureComponentRegistry.TYPE_COIL};
        for (int i = 0; i < 5; i++) assertEquals(types[i], ((Residue) s.getStructureMap().getResidue(i)).getConformationType());
        control("Secondary structure");
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> panel.paint(image.getGraphics()));
        // A point 2 pixels into row 4 with the strip on. Columns 0, 1 and 3 are checked for the
        // coil, helix and strand colours.
        int top = 4 * (p.cellHeight + 5) + 2;
        assertEquals(new Color(0.6f, 0.6f, 0.6f).getRGB(), image.getRGB(7 * p.cellWidth + 2, top));
        assertEquals(new Color(1.0f, 0.0f, 0.5f).getRGB(), image.getRGB(8 * p.cellWidth + 2, top));
        assertEquals(new Color(1.0f, 0.8f, 0.0f).getRGB(), image.getRGB(10 * p.cellWidth + 2, top));
        // With the strip shown, y() adds the extra 5 pixels a row, so the tip still falls on the
        // structure row.
        assertEquals("ALA2", tip(1, 4));
        // Starting the display at sequence 1 shifts every row up by one.
        panel.setStartSequence(1);
        assertEquals("MK-LVAA", row(0));
        panel.setStartSequence(0);
        control("Edit");
        click(1, 4, 3, 0);
        assertTrue(((Component) MenuSelectionManager.defaultManager().getSelectedPath()[0]).isShowing());
    }

    @Test
    void printableImageOfARow() throws Exception {
        add("t.fasta");
        // Both colour modes are tried. In each, the right half of the image must hold more than 20
        // opaque pixels whose blue channel is below 100.
        for (boolean indexed : new boolean[] {false, true}) {
            StylesPreferences.indexedColor = indexed;
            BufferedImage image = panel.createPrintableImage(0, 0, 8, 300, p.cellHeight);
            assertEquals(indexed ? BufferedImage.TYPE_BYTE_INDEXED : BufferedImage.TYPE_INT_ARGB, image.getType());
            int dark = 0;
            for (int x = 150; x < 300; x++)
                for (int y = 0; y < p.cellHeight; y++)
                    if ((image.getRGB(x, y) & 0xff000000) != 0 && (image.getRGB(x, y) & 0xff) < 100) dark++;
            assertTrue(dark > 20, "residues drawn");
            // Indexed mode must give a white background, not a transparent one, at the far right.
            if (indexed) assertEquals(Color.white.getRGB(), image.getRGB(299, 1));
        }
    }
}
