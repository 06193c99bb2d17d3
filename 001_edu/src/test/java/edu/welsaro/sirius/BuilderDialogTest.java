/*
 * Drives the builder dialog through a MainFrameTest window. Before each test the main frame
 * starts, Tools > Builder... is clicked, and the dialog is reached through its tabbed pane.
 * Fragment buttons are collected depth-first from the component tree, so their list order is their
 * order within the containers, and tests match them to FragmentRegistry records by index. A pick
 * clicks a button and then polls until the structure viewer holds the expected number of
 * structures.
 */
package edu.welsaro.sirius;

import static edu.welsaro.sirius.MainFrameTest.*;
import static org.junit.jupiter.api.Assertions.*;

import edu.welsaro.mbt.Structure;
import edu.welsaro.sirius.builder.BuilderDialog;
import edu.welsaro.sirius.builder.FragmentButton;
import edu.welsaro.sirius.builder.FragmentRecord;
import edu.welsaro.sirius.builder.FragmentRegistry;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// the builder dialog as the window's Tools > Builder... opens it, picked through its buttons
class BuilderDialogTest {

    /**
     * The frame's start and close are borrowed from MainFrameTest, so both tests open and tear
     * down the window in the same way.
     */
    MainFrameTest window = new MainFrameTest();
    MainFrame frame;
    BuilderDialog dialog;
    JTabbedPane tabs;

    static List<FragmentButton> buttons(Component c, List<FragmentButton> list) {
        // A button is added without descending into it; the same list is both the accumulator and
        // the result.
        if (c instanceof FragmentButton) list.add((FragmentButton) c);
        else if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) buttons(child, list);
        return list;
    }

    List<FragmentButton> tab(int i) {
        return buttons(tabs.getComponentAt(i), new ArrayList<>());
    }

    static FragmentRecord record(int i) {
        return (FragmentRecord) FragmentRegistry.getFragmentRecords().get(i);
    }

    void openBuilder() throws Exception {
        JMenu tools = frame.getJMenuBar().getMenu(1);
        assertEquals("Tools", tools.getText());
        assertEquals("Builder...", tools.getItem(0).getText());
        // invokeLater keeps the test thread from waiting on the click, so it can go on to poll for
        // the dialog with inDialog.
        SwingUtilities.invokeLater(() -> tools.getItem(0).doClick());
        tabs = inDialog(JTabbedPane.class);
        // The dialog is taken as the window that contains the tabbed pane.
        dialog = (BuilderDialog) SwingUtilities.getWindowAncestor(tabs);
    }

    void pick(FragmentButton b, int structures) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
        waitUntil(() -> frame.getStructureViewer().getStructures().size() == structures);
    }

    @BeforeEach
    void start() throws Exception {
        window.start();
        frame = window.frame;
        openBuilder();
    }

    @AfterEach
    void close() throws Exception {
        window.close();
    }

    @Test
    void showsTheGeneralAndProteinPalettes() throws Exception {
        assertSame(frame, dialog.getOwner());
        assertEquals("General", tabs.getTitleAt(0));
        assertEquals("Protein", tabs.getTitleAt(1));
        Container general = (Container) tabs.getComponentAt(0);
        // The General tab holds a grid as its component 0 and a row as component 1: records 0 to
        // 19 go in the grid and records 40 to 43 in the row, while records 20 to 39 are the amino
        // acids of the Protein tab, labelled by code.
        List<FragmentButton> grid = buttons(general.getComponent(0), new ArrayList<>());
        List<FragmentButton> row = buttons(general.getComponent(1), new ArrayList<>());
        assertEquals(20, grid.size());
        assertEquals(4, row.size());
        for (int i = 0; i < 20; i++) assertEquals(record(i).name, grid.get(i).getText());
        for (int i = 0; i < 4; i++) assertEquals(record(40 + i).name, row.get(i).getText());
        // The row must lie below the grid, at or past the grid's height.
        assertTrue(general.getComponent(1).getY() >= general.getComponent(0).getHeight());
        List<FragmentButton> protein = tab(1);
        assertEquals(20, protein.size());
        for (int i = 0; i < 20; i++) {
            assertTrue(record(20 + i).aminoacid);
            assertEquals(record(20 + i).code, protein.get(i).getText());
        }
    }

    @Test
    void pickedFragmentsAppearInTheStructureView() throws Exception {
        // The active fragment is the record index plus one, as text: Benzene is button 17 and
        // gives "18", and the first protein button is record 20 and gives "21".
        pick(tab(0).get(17), 1);
        assertEquals("Benzene", tab(0).get(17).getText());
        assertEquals("18", FragmentRegistry.activeFragment);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
        pick(tab(1).get(0), 2);
        assertEquals("21", FragmentRegistry.activeFragment);
        Structure benzene = (Structure) frame.getStructureViewer().getStructures().get(0);
        Structure alanine = (Structure) frame.getStructureViewer().getStructures().get(1);
        assertEquals(6, benzene.getStructureMap().getAtomCount());
        assertEquals("ALA", alanine.getStructureMap().getAtom(0).compound);
    }

    @Test
    void aPickReleasesThePickBeforeAlsoAcrossTabs() throws Exception {
        FragmentButton[] picks = {tab(0).get(0), tab(0).get(21), tab(1).get(5)};
        for (int i = 0; i < picks.length; i++) {
            pick(picks[i], i + 1);
            List<FragmentButton> pressed = new ArrayList<>();
            // Walking from the tabbed pane covers the buttons of both tabs, so a pick on one tab
            // must also release a pick on the other.
            for (FragmentButton b : buttons(tabs, new ArrayList<>())) if (b.isSelected()) pressed.add(b);
            assertEquals(List.of(picks[i]), pressed);
        }
    }

    @Test
    void closingTheDialogDisposesItAndTheMenuOpensAFreshOne() throws Exception {
        pick(tab(0).get(0), 1);
        BuilderDialog first = dialog;
        // Sending WINDOW_CLOSING acts like the user closing the window; afterwards the dialog is
        // no longer displayable, meaning it was disposed.
        SwingUtilities.invokeAndWait(() -> first.dispatchEvent(new WindowEvent(first, WindowEvent.WINDOW_CLOSING)));
        assertFalse(first.isDisplayable());
        openBuilder();
        assertNotSame(first, dialog);
        // The new dialog starts with no button pressed, even though a fragment was picked in the
        // old one.
        for (FragmentButton b : buttons(tabs, new ArrayList<>())) assertFalse(b.isSelected());
    }
}
