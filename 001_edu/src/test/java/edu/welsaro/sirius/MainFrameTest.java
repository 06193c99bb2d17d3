/*
 * Starts the application through MainFrame.main and drives it the way a user would. A test clicks
 * File > Open..., finds the file chooser among the showing dialogs, approves a file, and polls
 * until the structure viewer holds the expected number of structures. The static helpers
 * waitUntil, find and inDialog, together with start and close, are reused by the builder and
 * monitor dialog tests through a MainFrameTest instance. Drawing is checked by painting the
 * geometry viewer into an image and counting the pixels of one exact color.
 */
package edu.welsaro.sirius;

import static org.junit.jupiter.api.Assertions.*;

import edu.welsaro.mbt.Structure;
import edu.welsaro.sirius.viewers.GeometryViewer;
import edu.welsaro.sirius.viewers.StructureViewer;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// the window as main starts it, driven through File > Open... and its file chooser
class MainFrameTest {

    MainFrame frame;

    static File file(String name) throws Exception {
        // Files are looked up under io/, relative to this class's package on the classpath.
        return new File(MainFrameTest.class.getResource("io/" + name).toURI());
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times, 50 ms apart, for about ten seconds in all, then asserts once
        // more, so a condition that never comes true fails instead of passing silently.
        for (int i = 0; i < 200 && !condition.call(); i++) Thread.sleep(50);
        assertTrue(condition.call());
    }

    static <T> T find(Component c, Class<T> type) {
        // Depth-first search that returns the component itself when it matches, otherwise the
        // first match among its children in order, or null if there is none.
        if (type.isInstance(c)) return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type);
                if (t != null) return t;
            }
        return null;
    }

    // the component of this type in a showing dialog, once one shows
    static <T> T inDialog(Class<T> type) throws Exception {
        // A one-element array carries the match out of the lambda, which cannot assign a local
        // variable.
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && !(w instanceof Frame) && (found[0] = find(w, type)) != null) return true;
            return false;
        });
        return type.cast(found[0]);
    }

    @BeforeEach
    void start() throws Exception {
        MainFrame.main(new String[0]);
        // main may return before the window shows, so the test polls Frame.getFrames and keeps a
        // showing MainFrame.
        waitUntil(() -> {
            for (Frame f : Frame.getFrames())
                if (f instanceof MainFrame && f.isShowing()) frame = (MainFrame) f;
            return frame != null;
        });
    }

    @AfterEach
    void close() throws Exception {
        // Every window, dialogs included, is disposed on the event thread, so the next start sees
        // only the frame it creates showing.
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    JFileChooser clickOpen() throws Exception {
        // invokeLater means the test thread does not wait on the click while the chooser is open;
        // inDialog then polls for the chooser.
        SwingUtilities.invokeLater(() -> frame.getJMenuBar().getMenu(0).getItem(0).doClick());
        return inDialog(JFileChooser.class);
    }

    void open(File f) throws Exception {
        JFileChooser chooser = clickOpen();
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(f);
            // Setting the file and calling approveSelection acts as if the user chose the file and
            // pressed the approve button.
            chooser.approveSelection();
        });
    }

    StructureViewer viewer() {
        return frame.getStructureViewer();
    }

    void openStructure(File f, int structures) throws Exception {
        open(f);
        waitUntil(() -> viewer().getStructures().size() == structures);
    }

    // pixels of the atom color in the geometry viewer
    int atomPixels() throws Exception {
        GeometryViewer g = viewer().getGeometryViewer();
        BufferedImage image = new BufferedImage(g.getWidth(), g.getHeight(), BufferedImage.TYPE_INT_RGB);
        // The viewer is painted into an offscreen image on the event thread, and only pixels
        // exactly equal to Color.green are counted as atom pixels.
        SwingUtilities.invokeAndWait(() -> g.paint(image.getGraphics()));
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (image.getRGB(x, y) == Color.green.getRGB()) n++;
        return n;
    }

    @Test
    void startsWithFileMenuAndAnEmptyStructureView() throws Exception {
        JMenu menu = frame.getJMenuBar().getMenu(0);
        assertEquals("File", menu.getText());
        assertEquals("Open...", menu.getItem(0).getText());
        assertEquals("Exit", menu.getItem(1).getText());
        assertSame(frame, viewer().getGeometryViewer().getTopLevelAncestor());
        assertSame(frame, viewer().structureDocument.parent);
        assertEquals(0, atomPixels());
    }

    @Test
    void opensPdbMol2AndSdfAndDrawsTheirAtoms() throws Exception {
        String[] names = {"t.pdb", "t.mol2", "t.sdf"};
        // The expected atom counts of t.pdb, t.mol2 and t.sdf, in the same order as the names.
        int[] atoms = {15, 4, 3};
        for (int i = 0; i < names.length; i++) {
            if (i > 0) {
                // Before the second and third formats the window is closed and started again, so
                // each file is the only structure in the viewer.
                close();
                frame = null;
                start();
            }
            openStructure(file(names[i]), 1);
            Structure s = (Structure) viewer().getStructures().get(0);
            assertEquals(file(names[i]).getPath(), s.getUrlString());
            assertEquals(atoms[i], s.getStructureMap().getAtomCount());
            assertTrue(atomPixels() > 0, names[i]);
        }
    }

    @Test
    void secondStructureIsHeldAndDrawnBesideTheFirst() throws Exception {
        openStructure(file("t.pdb"), 1);
        int first = atomPixels();
        openStructure(file("t.sdf"), 2);
        assertTrue(((Structure) viewer().getStructures().get(1)).getUrlString().endsWith("t.sdf"));
        // More green pixels after the second file shows that both structures are drawn.
        assertTrue(atomPixels() > first);
    }

    @Test
    void unknownSuffixGivesAnErrorMessageAndNothingElse() throws Exception {
        File other = File.createTempFile("other", ".xyz");
        other.deleteOnExit();
        open(other);
        JOptionPane pane = inDialog(JOptionPane.class);
        assertEquals(JOptionPane.ERROR_MESSAGE, pane.getMessageType());
        assertTrue(pane.getMessage().toString().contains(other.getPath()));
        // Setting the value closes the message pane as pressing OK would; after that no structure
        // may have been added.
        SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        waitUntil(() -> !pane.isShowing());
        assertEquals(0, viewer().getStructures().size());
        assertEquals(0, atomPixels());
    }

    @Test
    void nextOpenStartsInTheLastUsedDirectory() throws Exception {
        File dir = Files.createTempDirectory("last").toFile();
        File copy = new File(dir, "u.sdf");
        Files.copy(file("t.sdf").toPath(), copy.toPath());
        copy.deleteOnExit();
        dir.deleteOnExit();
        openStructure(copy, 1);
        assertEquals(dir.getPath(), frame.getLastUsedDirectory());
        JFileChooser chooser = clickOpen();
        // Canonical forms are compared so that links or relative parts in the temporary path do
        // not affect the check.
        assertEquals(dir.getCanonicalFile(), chooser.getCurrentDirectory().getCanonicalFile());
        SwingUtilities.invokeAndWait(chooser::cancelSelection);
    }

    @Test
    void clickPicksTheNearestAtom() throws Exception {
        openStructure(file("t.sdf"), 1);
        GeometryViewer g = viewer().getGeometryViewer();
        Structure s = (Structure) viewer().getStructures().get(0);
        // atoms at x-y (0,0), (1.5,0), (2.1,1.2): top right is nearest to the third, bottom left to the first
        int[][] clicks = {{g.getWidth() - 1, 0}, {0, g.getHeight() - 1}};
        int[] atoms = {2, 0};
        for (int i = 0; i < 2; i++) {
            // A single BUTTON1 click is made at the given corner of the viewer; the picked atom
            // must be the same object as the one in the structure map.
            MouseEvent e = new MouseEvent(g, MouseEvent.MOUSE_CLICKED, 0, 0, clicks[i][0], clicks[i][1], 1, false,
                    MouseEvent.BUTTON1);
            SwingUtilities.invokeAndWait(() -> g.dispatchEvent(e));
            assertSame(s.getStructureMap().getAtom(atoms[i]), viewer().getPickedAtom());
        }
    }
}
