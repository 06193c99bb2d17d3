/*
 * Tests the distribution dialog. Each test starts the application, opens a DistributionViewer on
 * the event thread over the counts from counts(), and grabs the bar graph's image. The tests check
 * bar and legend pixels, the hover text drawn into the graph, the table tab's organism rows and
 * totals, and the save, export and print menu items. Components are found by polling every window
 * for a showing match, since dialogs and menus appear asynchronously. Every window is disposed
 * after each test, and a PostScript stream service registered once gives the print dialogs a
 * printer.
 */
package edu.welsaro.sirius.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import edu.welsaro.sirius.MainFrame;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// opened on the main window's frame and document with counts for one alignment column; driven through its menus
class DistributionViewerTest {

    /**
     * Set as the frame's last used directory, so file choosers open here and the saved files land
     * here.
     */
    @TempDir File dir;
    DistributionViewer viewer;
    JLabel graph;
    /**
     * The icon's own image. The tests read it again after mouse moves and expect the hover text in
     * it, so the viewer draws into this same image.
     */
    BufferedImage image;

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls up to 400 times at 50 ms, about 20 seconds, then asserts once more so a timeout
        // fails on the condition's final value.
        for (int i = 0; i < 400 && !condition.call(); i++) Thread.sleep(50);
        assertTrue(condition.call());
    }

    static <T> T find(Component c, Class<T> type, Predicate<T> p) {
        // Depth-first search for the first showing component of the type that passes the
        // predicate. Hidden components are skipped, so the table is found only once its tab is
        // selected.
        if (type.isInstance(c) && c.isShowing() && p.test(type.cast(c))) return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type, p);
                if (t != null) return t;
            }
        return null;
    }

    // once one shows
    static <T> T showing(Class<T> type, Predicate<T> p) throws Exception {
        // A one-element array carries the result out of the lambda, which can capture only
        // effectively final locals.
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows())
                if ((found[0] = find(w, type, p)) != null) return true;
            return false;
        });
        return type.cast(found[0]);
    }

    // a printer for the page and print dialogs: the JDK's PostScript writer (in a proxy: a stream is not registered)
    @BeforeAll
    static void printer() {
        MouseEvent.getMouseModifiersText(0);  // loaded before a window shows, else it can deadlock with XToolkit
        PrintService ps = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
                "application/postscript")[0].getPrintService(OutputStream.nullOutputStream());
        // Every call except equals is forwarded to the stream service. equals compares identity
        // with the proxy, because forwarding it would compare the stream service with the proxy
        // and fail.
        PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(),
                new Class<?>[] {PrintService.class}, (proxy, m, args) -> m.getName().equals("equals") ? proxy == args[0] : m.invoke(ps, args)));
    }

    static HashMap<String, HashMap> counts() {
        // Maps each of the 20 amino-acid letters and "-" to a map from organism to count, so
        // symbols with no counts still get an empty map.
        HashMap<String, HashMap> d = new HashMap<>();
        for (String s : "A C D E F G H I K L M N P Q R S T V W Y -".split(" ")) d.put(s, new HashMap<>());
        // Each entry is symbol, space, organism, space, one-digit count. The name runs from index
        // 2 to two characters before the end, so "C Other 2" gives C, "Other" and 2.
        for (String c : "A Homo sapiens 3,A Mus musculus 1,C Homo sapiens 1,C Other 2,L Mus musculus 2,L Other 1,- Other 1".split(","))
            d.get(c.substring(0, 1)).put(c.substring(2, c.length() - 2), Integer.valueOf(c.substring(c.length() - 1)));
        return d;
    }

    @BeforeEach
    void open() throws Exception {
        MainFrame.main(new String[0]);
        MainFrame frame = showing(MainFrame.class, f -> true);
        frame.setLastUsedDirectory(dir.getPath());
        // invokeLater keeps setup from waiting on the constructor; showing then waits until the
        // dialog appears.
        SwingUtilities.invokeLater(() -> new DistributionViewer(frame.getApplicationFrame(), frame.getSequenceViewer().structureDocument, counts()));
        viewer = showing(DistributionViewer.class, v -> true);
        graph = find(viewer, JLabel.class, l -> l.getIcon() != null);
        image = (BufferedImage) ((ImageIcon) graph.getIcon()).getImage();
    }

    @AfterEach
    void close() throws Exception {
        // The main frame is disposed too, so the next test's MainFrame.main starts from no open
        // windows.
        SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    void mouse(Component c, int id, int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(new MouseEvent(c, id, 0, 0, x, y, 1, id == MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3)));
    }

    // a right click (press, release, click) and then the menu's item
    void menu(Component c, String item) throws Exception {
        // The right click lands at (300, 300) on the component. The item is clicked through
        // invokeLater, so a file chooser or print dialog it opens does not block the test.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) mouse(c, id, 300, 300);
        JMenuItem i = showing(JMenuItem.class, m -> item.equals(m.getText()));
        SwingUtilities.invokeLater(i::doClick);
    }

    JTable table() throws Exception {
        // Selecting the second tab makes the table show, which find requires.
        SwingUtilities.invokeAndWait(() -> find(viewer, JTabbedPane.class, p -> true).setSelectedIndex(1));
        return showing(JTable.class, t -> true);
    }

    // the hover text area of the graph as drawing only this text leaves it
    static boolean hoverText(BufferedImage img, String text) {
        // Renders the text alone at (530, 645) in antialiased 16-point Helvetica on a 920 by 660
        // white image. The strip from x 525 to 904 and y 625 to 654 must match that rendering
        // pixel for pixel, so empty text means the strip is all white.
        BufferedImage expected = new BufferedImage(920, 660, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = expected.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.fillRect(0, 0, 920, 660);
        g.setColor(Color.black);
        g.setFont(new Font("Helvetica", 0, 16));
        g.drawString(text, 530, 645);
        for (int x = 525; x < 905; x++)
            for (int y = 625; y < 655; y++)
                if (img.getRGB(x, y) != expected.getRGB(x, y)) return false;
        return true;
    }

    @Test
    void barGraphWithLegendAndHoverTextAndTableWithTotalRow() throws Exception {
        int red = Color.red.getRGB(), mouse = new Color(100, 200, 255).getRGB(), other = new Color(160, 160, 160).getRGB();
        // 55 pixels a count up from y 600; slots of 30 pixels from x 65: A, C, D ... L (9th) ... - (20th)
        int[][] bars = {{72, 500, red}, {72, 400, mouse}, {102, 570, red}, {102, 490, other}, {132, 570, -1},
                        {342, 550, mouse}, {342, 460, other}, {672, 570, other}, {672, 530, -1}};
        for (int[] b : bars) assertEquals(b[2], image.getRGB(b[0], b[1]), b[0] + "," + b[1]);
        assertEquals(red, image.getRGB(720, 88));         // legend: Homo sapiens first
        assertEquals(other, image.getRGB(720, 338));      // Other eleventh
        mouse(graph, MouseEvent.MOUSE_MOVED, 72, 500);
        // Over the 11 counts in all, 3 gives 27% and 1 gives 9%.
        assertTrue(hoverText(image, "Homo sapiens: 3 occurrences of A (27%)"));
        mouse(graph, MouseEvent.MOUSE_MOVED, 672, 570);
        assertTrue(hoverText(image, "Other: 1 occurrence of - (9%)"));
        mouse(graph, MouseEvent.MOUSE_MOVED, 132, 570);
        assertTrue(hoverText(image, ""));

        JTable t = table();
        // Column 0 holds the organism, columns 1 to 21 the symbols in the order of counts(), and
        // column 22 the row total. Row 3 is the Total row.
        assertEquals(List.of("Homo sapiens", 3, 1, 4), List.of(t.getValueAt(0, 0), t.getValueAt(0, 1), t.getValueAt(0, 2), t.getValueAt(0, 22)));
        assertEquals(List.of("Total", 4, 3, 0, 11), List.of(t.getValueAt(3, 0), t.getValueAt(3, 1), t.getValueAt(3, 2), t.getValueAt(3, 3), t.getValueAt(3, 22)));
    }

    @Test
    void saveImageWritesAPng() throws Exception {
        // The pointer is moved over a bar first, so there is hover text for the save to erase.
        mouse(graph, MouseEvent.MOUSE_MOVED, 72, 500);
        menu(graph, "Save image...");
        JFileChooser chooser = showing(JFileChooser.class, c -> true);
        assertEquals(dir, chooser.getCurrentDirectory());
        File png = new File(dir, "graph.png");
        SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(png); chooser.approveSelection(); });
        // Lets events queued by the approval run before the file is read.
        SwingUtilities.invokeAndWait(() -> {});
        BufferedImage saved = ImageIO.read(png);
        assertEquals(Color.red.getRGB(), saved.getRGB(72, 500));
        assertTrue(hoverText(saved, ""), "the hover text is erased before saving");
    }

    @Test
    void exportTableWritesTheCountsAsCsv() throws Exception {
        menu(table(), "Export table...");
        JFileChooser chooser = showing(JFileChooser.class, c -> true);
        assertEquals("Save as a CSV file...", chooser.getDialogTitle());
        // The name is given without an extension; the exported file is expected at column.csv.
        SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(new File(dir, "column")); chooser.approveSelection(); });
        File csv = new File(dir, "column.csv");
        JOptionPane done = showing(JOptionPane.class, o -> true);
        assertEquals("Table saved to " + csv, done.getMessage());
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(List.of("Organism,A,C,D,E,F,G,H,I,K,L,M,N,P,Q,R,S,T,V,W,Y,-,Total",
                "Homo sapiens,3,1,,,,,,,,,,,,,,,,,,,,4",
                "Mus musculus,1,,,,,,,,,2,,,,,,,,,,,,3",
                "Other,,2,,,,,,,,1,,,,,,,,,,,1,4",
                "Total,4,3,0,0,0,0,0,0,0,3,0,0,0,0,0,0,0,0,0,0,1,11"), lines.subList(0, 5));
        // The last line is a row of 23 blank fields.
        assertEquals(" , , , , , , , , , , , , , , , , , , , , , , ", lines.get(lines.size() - 1));
    }

    // the item opens its dialog; a print job ends when it is closed
    void print(Component c, String item, String title) throws Exception {
        menu(c, item);
        Dialog d = showing(Dialog.class, w -> title.equals(w.getTitle()));
        SwingUtilities.invokeAndWait(d::dispose);
        // The viewer's cursor returning to the default marks the end of the print job.
        waitUntil(() -> viewer.getCursor().getType() == Cursor.DEFAULT_CURSOR);
    }

    @Test
    void printSetupAndPrintOpenTheirDialogs() throws Exception {
        print(graph, "Print setup...", "Page Setup");
        print(graph, "Print image...", "Print");
        JTable t = table();
        print(t, "Print setup...", "Page Setup");
        print(t, "Print table...", "Print");
    }
}
