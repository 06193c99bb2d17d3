/*
 * Tests the monitors dialog on m.pdb, which is loaded through EntryFactory into a frame started by
 * MainFrameTest. Monitors come from Tools commands and from atom picks, and the dialog's JTree
 * shows them as group rows with one leaf per monitor. The tests read the tree as sorted "group >
 * row" strings, select rows by their text, and press the panel's buttons and menu items. The
 * effects are checked in the viewer's monitor, hydrogen bond, bump and label maps, in fields of
 * the annotation components, in painted pixel colors and in exported files.
 */
package edu.welsaro.sirius;

import static edu.welsaro.sirius.MainFrameTest.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.welsaro.mbt.AnnotationComponent;
import edu.welsaro.mbt.LabelComponent;
import edu.welsaro.mbt.ResidueLabelComponent;
import edu.welsaro.mbt.Structure;
import edu.welsaro.sirius.io.EntryFactory;
import edu.welsaro.sirius.monitors.MonitorDialog;
import edu.welsaro.sirius.monitors.MonitorPanel;
import edu.welsaro.sirius.viewers.GeometryViewer;
import edu.welsaro.sirius.viewers.StructureViewer;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// the monitors dialog as Tools > Monitors... opens it, on monitors made by picks and the Tools
// commands on m.pdb: one hydrogen bond SER5:N - ALA1:O (2.844), one bump ALA1:CA - LEU8:CD1 (2.846)
class MonitorDialogTest {

    MainFrameTest window = new MainFrameTest();
    MainFrame frame;
    StructureViewer viewer;
    MonitorPanel panel;

    @BeforeEach
    void start() throws Exception {
        window.start();
        frame = window.frame;
        viewer = frame.getStructureViewer();
        File pdb = file("m.pdb");
        // The entry is added on the event thread before the dialog opens, so the tree and the
        // viewer both start from m.pdb.
        SwingUtilities.invokeAndWait(() -> frame.addEntry(EntryFactory.load(pdb, 0), true));
        tools("Monitors...");
        // The dialog is found through its showing MonitorPanel, and it must be the same panel that
        // the frame's getMonitorDialog reports.
        panel = ((MonitorDialog) SwingUtilities.getWindowAncestor(inDialog(MonitorPanel.class))).getMonitorPanel();
        assertSame(panel, frame.getMonitorDialog().getMonitorPanel());
    }

    @AfterEach
    void close() throws Exception {
        window.close();
    }

    static JMenuItem item(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents()) {
            // Submenus are searched recursively and the first item with matching text is returned,
            // so a text that appears twice resolves to the earlier one.
            if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text)) return (JMenuItem) c;
            if (c instanceof JMenu && item((JMenu) c, text) != null) return item((JMenu) c, text);
        }
        return null;
    }

    static AbstractButton button(Component c, String text) {
        // Calling equals on text, not on the button's text, also handles buttons that have no
        // text.
        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) return (AbstractButton) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                if (button(child, text) != null) return button(child, text);
        return null;
    }

    void tools(String text) throws Exception {
        JMenuItem item = item(frame.getJMenuBar().getMenu(1), text);
        // invokeAndWait makes sure the command has run on the event thread by the time tools
        // returns.
        SwingUtilities.invokeAndWait(item::doClick);
    }

    // a panel menu item, clicked later so that a modal dialog it opens does not block the test
    void panelMenu(int menu, String text) {
        JMenuItem item = item(find(panel, JMenuBar.class).getMenu(menu), text);
        SwingUtilities.invokeLater(item::doClick);
    }

    void pick(int atom) throws Exception {
        Structure s = (Structure) viewer.getStructures().get(0);
        // The atom is picked by calling pickAtom directly, not by a mouse click; the index is the
        // atom's position in the structure map.
        SwingUtilities.invokeAndWait(() -> viewer.pickAtom(s.getStructureMap().getAtom(atom)));
    }

    JTree tree() {
        return find(panel, JTree.class);
    }

    // every leaf as "group > row", sorted (rows follow HashMap order)
    List<String> leaves() throws Exception {
        List<String> leaves = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = tree();
            // Every row is expanded first; getRowCount is read again on each pass, so rows that
            // appear as groups expand are expanded and visited too.
            for (int r = 0; r < tree.getRowCount(); r++) tree.expandRow(r);
            for (int r = 0; r < tree.getRowCount(); r++) {
                TreePath p = tree.getPathForRow(r);
                // A path of three components is root, group and leaf, so only monitor rows are
                // collected.
                if (p.getPathCount() == 3) leaves.add(p.getPathComponent(1) + " > " + p.getLastPathComponent());
            }
        });
        Collections.sort(leaves);
        return leaves;
    }

    void waitForLeaves(String... expected) throws Exception {
        waitUntil(() -> leaves().equals(List.of(expected)));
    }

    TreePath row(String text) {
        JTree tree = tree();
        for (int r = 0; r < tree.getRowCount(); r++)
            if (tree.getPathForRow(r).getLastPathComponent().toString().equals(text)) return tree.getPathForRow(r);
        return null;
    }

    /**
     * The annotation components are the keys of the raw map, and there must be exactly one of
     * them.
     */
    static AnnotationComponent only(java.util.HashMap map) {
        assertEquals(1, map.size());
        return (AnnotationComponent) map.keySet().iterator().next();
    }

    AnnotationComponent label(Class<?> type) {
        for (Object c : viewer.getLabels().keySet()) if (type.isInstance(c)) return (AnnotationComponent) c;
        return null;
    }

    void select(String... texts) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TreePath[] paths = new TreePath[texts.length];
            for (int i = 0; i < texts.length; i++) paths[i] = row(texts[i]);
            tree().setSelectionPaths(paths);
        });
    }

    /**
     * Atoms 3 and 6 are ALA1:O and SER5:N. Distance followed by two picks makes the distance of
     * 2.844, Atom label with pick 3 labels the oxygen, and Residue label with pick 6 labels SER5,
     * giving one leaf of each kind.
     */
    void allKinds() throws Exception {
        tools("Find hydrogen bonds");
        tools("Find steric bumps");
        tools("Distance");
        pick(3);
        pick(6);
        tools("Atom label");
        pick(3);
        tools("Residue label");
        pick(6);
        waitForLeaves("Distance markers > O - N: 2.844", "Hydrogen bond markers > N - O", "Labels > O: ALA1:O",
                "Labels > Residue: SER5", "Steric bump markers > CA - CD1");
    }

    // pixels of this color in the geometry viewer
    int pixels(Color color) throws Exception {
        GeometryViewer g = viewer.getGeometryViewer();
        BufferedImage image = new BufferedImage(g.getWidth(), g.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> g.paint(image.getGraphics()));
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) == color.getRGB()) n++;
        return n;
    }

    @Test
    void picksAndCommandsMakeEachKindAndTheTreeFollows() throws Exception {
        assertEquals(List.of(), leaves());
        pick(3);
        pick(6);
        // Picks made while no tool is active create no monitor and no label.
        assertEquals(0, viewer.getMonitors().size() + viewer.getLabels().size());
        allKinds();
        select("CA - CD1", "O: ALA1:O");
        // Deleting the selected bump and atom label removes their rows and empties the bump map.
        SwingUtilities.invokeAndWait(button(panel, "Delete")::doClick);
        waitForLeaves("Distance markers > O - N: 2.844", "Hydrogen bond markers > N - O", "Labels > Residue: SER5");
        assertEquals(0, viewer.getBumps().size());
        // the finds replace what they found before
        tools("Find hydrogen bonds");
        // Running the search again leaves one hydrogen bond, not two.
        assertEquals(1, viewer.getHBonds().size());
        SwingUtilities.invokeAndWait(() -> frame.getMonitorDialog().dispatchEvent(
                new java.awt.event.WindowEvent(frame.getMonitorDialog(), java.awt.event.WindowEvent.WINDOW_CLOSING)));
        // Closing the dialog clears the frame's reference to it, and the panel stops showing.
        assertNull(frame.getMonitorDialog());
        assertFalse(panel.isShowing());
    }

    @Test
    void selectClearShowHideAndDelete() throws Exception {
        allKinds();
        select("O - N: 2.844", "N - O");
        AnnotationComponent distance = only(viewer.getMonitors()), hbond = only(viewer.getHBonds());
        assertTrue(distance.isSelected() && hbond.isSelected());
        assertFalse(only(viewer.getBumps()).isSelected());
        JTree tree = tree();
        MouseEvent below = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 5, tree.getHeight() - 2, 1, false,
                MouseEvent.BUTTON1);
        // The point near the bottom of the tree has no row, so clicking there must clear the whole
        // selection, in both the tree and the monitors.
        assertNull(tree.getPathForLocation(5, tree.getHeight() - 2));
        SwingUtilities.invokeAndWait(() -> tree.dispatchEvent(below));
        assertFalse(distance.isSelected() || hbond.isSelected());
        assertEquals(0, tree.getSelectionCount());

        select("O - N: 2.844");
        int yellow = pixels(Color.yellow); // selected monitors are drawn yellow
        Icon shown = icon("O - N: 2.844");
        SwingUtilities.invokeAndWait(button(panel, "Hide")::doClick);
        assertFalse(distance.getVisible());
        // A hidden monitor gets a different icon, and after Show its row must render the same icon
        // as before.
        assertNotEquals(shown, icon("O - N: 2.844"));
        assertTrue(pixels(Color.yellow) < yellow);
        SwingUtilities.invokeAndWait(button(panel, "Show")::doClick);
        assertTrue(distance.getVisible());
        assertEquals(shown, icon("O - N: 2.844"));
        SwingUtilities.invokeAndWait(button(panel, "Delete")::doClick);
        waitUntil(() -> viewer.getMonitors().isEmpty() && !leaves().contains("Distance markers > O - N: 2.844"));
    }

    Icon icon(String text) throws Exception {
        Icon[] icon = new Icon[1];
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = tree();
            TreePath p = row(text);
            // The renderer is asked for the row as not selected, not expanded and a leaf, so only
            // the monitor's visibility changes its icon.
            icon[0] = ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, p.getLastPathComponent(),
                    false, false, true, tree.getRowForPath(p), false)).getIcon();
        });
        return icon[0];
    }

    // slips mended: deselecting the last row, and setSelection(ac, false), unselect the monitor
    @Test
    void unselectingARowUnselectsItsMonitor() throws Exception {
        allKinds();
        select("N - O");
        AnnotationComponent hbond = only(viewer.getHBonds());
        assertTrue(hbond.isSelected());
        SwingUtilities.invokeAndWait(() -> tree().removeSelectionPath(row("N - O")));
        assertFalse(hbond.isSelected());
        // setSelection with true selects the monitor; with false it unselects it and leaves no row
        // selected in the tree.
        SwingUtilities.invokeAndWait(() -> panel.setSelection(hbond, true));
        assertTrue(hbond.isSelected());
        SwingUtilities.invokeAndWait(() -> panel.setSelection(hbond, false));
        assertFalse(hbond.isSelected());
        assertEquals(0, tree().getSelectionCount());
    }

    @Test
    void labelColorTextAndFontSize() throws Exception {
        allKinds();
        AnnotationComponent atom = label(LabelComponent.class), residue = label(ResidueLabelComponent.class);
        select("O: ALA1:O", "Residue: SER5", "N - O");
        panelMenu(1, "Large");
        // Large changes only the selected labels to font size 8; the hydrogen bond, though
        // selected, keeps size 7.
        waitUntil(() -> atom.fontSize == 8 && residue.fontSize == 8);
        assertEquals(7, only(viewer.getHBonds()).fontSize);

        panelMenu(1, "Set label text...");
        JOptionPane input = inDialog(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> {
            input.setInputValue("site");
            input.setValue(JOptionPane.OK_OPTION);
        });
        // The new text replaces the text after the colon in both label rows, while the bond rows
        // keep theirs.
        waitForLeaves("Distance markers > O - N: 2.844", "Hydrogen bond markers > N - O", "Labels > O: site",
                "Labels > Residue: site", "Steric bump markers > CA - CD1");
        assertTrue(atom instanceof LabelComponent && ((LabelComponent) atom).dataType == 4);

        select("O: site", "Residue: site");
        panelMenu(1, "Label color...");
        JColorChooser chooser = inDialog(JColorChooser.class);
        SwingUtilities.invokeAndWait(() -> chooser.setColor(Color.red));
        SwingUtilities.invokeAndWait(button(SwingUtilities.getWindowAncestor(chooser), "OK")::doClick);
        // Red arrives as float color components 1, 0 and 0 in both selected labels.
        waitUntil(() -> atom.color[0] == 1f && atom.color[1] == 0f && residue.color[2] == 0f);
        assertTrue(pixels(Color.red) > 0);

        // a cancelled chooser changes nothing and shows no error
        select("O: site");
        panelMenu(1, "Label color...");
        JColorChooser again = inDialog(JColorChooser.class);
        SwingUtilities.invokeAndWait(button(SwingUtilities.getWindowAncestor(again), "Cancel")::doClick);
        // A fixed half-second sleep is used because, when nothing should happen, there is no
        // condition to poll for.
        Thread.sleep(500);
        for (Window w : Window.getWindows()) assertFalse(w.isShowing() && find(w, JOptionPane.class) != null);
        // The green component stays 0, the value it had after the earlier red.
        assertEquals(0f, atom.color[1]);
    }

    // a residue deleted as the sequence viewer's Delete residue does takes the monitors on its atoms with it,
    // and a distance begun on one of them: the next two picks make one distance
    @Test
    void deletingAResidueDeletesItsMonitors() throws Exception {
        allKinds();
        tools("Distance");
        // Distance followed by a single pick on atom 7 leaves a distance begun but not finished.
        pick(7);
        Structure s = (Structure) viewer.getStructures().get(0);
        SwingUtilities.invokeAndWait(() -> s.getStructureMap().getStructureStyles()
                .deleteStructureComponent(s.getStructureMap().getResidue(2), true, false));
        // Deleting the residue removes the hydrogen bond, the distance and the SER5 label; only
        // the ALA1:O label and the bump are left.
        waitForLeaves("Labels > O: ALA1:O", "Steric bump markers > CA - CD1");
        assertTrue(pixels(Color.red) > 0);
        pick(3);
        pick(4);
        // The distance begun on atom 7 is dropped with the residue, so picks 3 and 4 make one new
        // distance of 2.249.
        waitForLeaves("Distance markers > O - N: 2.249", "Labels > O: ALA1:O", "Steric bump markers > CA - CD1");
        assertTrue(pixels(Color.red) > 0);
    }

    @Test
    void exportsHydrogenBondsAndClashesInThreeFormats() throws Exception {
        // with no hydrogen bonds nothing is exported: no file chooser opens
        panelMenu(0, "Export hydrogen bonds...");
        Thread.sleep(500);
        // With no hydrogen bonds found, the export opens no file chooser; the sleep gives one time
        // to appear before the check.
        for (Window w : Window.getWindows()) assertFalse(w.isShowing() && find(w, JFileChooser.class) != null);
        allKinds();
        File dir = Files.createTempDirectory("export").toFile();
        String[] formats = {"Space", "Tab", "Comma"}, seps = {" ", "\t", ","}, suffixes = {"txt", "txt", "csv"};
        String[] items = {"Export hydrogen bonds...", "Export steric clashes..."};
        // Each expected row has six fields; the space between fields is replaced by the separator
        // of the chosen format, a tab for Tab and a comma for Comma.
        String[] rows = {"1 7 SER5:N 4 ALA1:O 2.844\n", "1 2 ALA1:CA 9 LEU8:CD1 2.846\n"};
        for (int f = 0; f < 3; f++) {
            for (int k = 0; k < 2; k++) {
                File out = new File(dir, k + formats[f]);
                String format = formats[f], expected = rows[k].replace(" ", seps[f]);
                panelMenu(0, items[k]);
                JFileChooser chooser = inDialog(JFileChooser.class);
                SwingUtilities.invokeAndWait(() -> {
                    for (FileFilter filter : chooser.getChoosableFileFilters())
                        if (filter.getDescription().startsWith(format)) chooser.setFileFilter(filter);
                    chooser.setSelectedFile(out);
                    chooser.approveSelection();
                });
                // The suffix is appended to the typed name: "0Space" is written as "0Space.txt"
                // and "1Comma" as "1Comma.csv".
                File written = new File(out.getPath() + "." + suffixes[f]);
                written.deleteOnExit();
                waitUntil(() -> written.exists() && Files.readString(written.toPath()).equals(expected));
            }
        }
        // Exporting also updates the frame's last used directory to the export folder.
        assertEquals(dir.getPath(), frame.getLastUsedDirectory());
        dir.deleteOnExit();
    }

    // a name typed without a suffix gets one also in a folder with a dot
    @Test
    void exportsAddTheSuffixInAFolderWithADot() throws Exception {
        allKinds();
        File dir = Files.createTempDirectory("my.data").toFile();
        dir.deleteOnExit();
        for (String item : new String[] {"Export hydrogen bonds...", "Export steric clashes..."}) {
            // The second word of each item gives the base names "hydrogen" and "steric", so the
            // files expected are hydrogen.csv and steric.csv inside the folder whose name contains
            // a dot.
            File written = new File(dir, item.split(" ")[1] + ".csv");
            written.deleteOnExit();
            panelMenu(0, item);
            JFileChooser chooser = inDialog(JFileChooser.class);
            SwingUtilities.invokeAndWait(() -> {
                chooser.setFileFilter(chooser.getChoosableFileFilters()[3]); // Comma-separated CSV format
                chooser.setSelectedFile(new File(dir, item.split(" ")[1]));
                chooser.approveSelection();
            });
            waitUntil(written::exists);
        }
    }
}
