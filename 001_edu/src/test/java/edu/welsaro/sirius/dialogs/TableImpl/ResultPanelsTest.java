/*
 * Tests the BLAST and PubMed result panels. Each test builds a small data set, puts the panel in a
 * sized parent, takes the JTable from the panel's first scroll pane and sorts it by sending
 * synthetic clicks to the table header. Sort order is checked as one string: the helpers join a
 * model column from top to bottom and skip the padding rows, which hold a single space. Header
 * titles carry an arrow suffix that shows the sort column and its direction. The tests also map
 * selected rows back to data blocks, hide and show columns, and pass null data sets.
 */
package edu.welsaro.sirius.dialogs.TableImpl;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import org.junit.jupiter.api.Test;

class ResultPanelsTest {

    /**
     * Evalues mix plain decimals with exponents over a wide range, so a text sort and a numeric
     * sort give different orders. Hit 3 has a null accession and hit 5 has the text "null", and
     * both must sort last.
     */
    static DataSet hits() {
        DataSet d = new DataSet();
        d.addData(new DataBlock("1", "pdb|1HHO|A", "1HHO_A", "Hemoglobin alpha", "1e-5"));
        d.addData(new DataBlock("2", "pdb|2HHB|B", "2HHB_B", "hemoglobin beta", "2e-10"));
        d.addData(new DataBlock("3", "sp|P69905", null, "Globin", "0.001"));
        d.addData(new DataBlock("4", "pdb|1MBN|A", "1MBN_A", "myoglobin", "3e-180"));
        d.addData(new DataBlock("5", "gi|12345", "null", "Unnamed", "0.0"));
        return d;
    }

    /**
     * The lower-case "adams K" and the three-digit year "998" separate case-insensitive and
     * numeric sorting from plain text sorting. Chen W has a null year, which must stay last.
     */
    static DataSet articles() {
        DataSet d = new DataSet();
        d.addData(DataBlock.article("15000001", "Smith J", "2004", "J Mol Biol", "Hemoglobin at high resolution"));
        d.addData(DataBlock.article("9000002", "adams K", "998", "Nature", "Myoglobin folding"));
        d.addData(DataBlock.article("20000003", "Brown L", "2010", "Proteins", "Contact graphs of globins"));
        d.addData(DataBlock.article("20000004", "Chen W", null, "Bioinformatics", "No year"));
        return d;
    }

    /**
     * The panel pads the table with blank rows up to the parent's height, so the parent needs a
     * real size; the first test relies on this when it expects more than five rows.
     */
    static JPanel parent() {
        JPanel p = new JPanel();
        p.setSize(600, 400);
        return p;
    }

    static JTable table(JPanel panel) {
        // Assumes the panel's component 0 is a scroll pane whose viewport shows the table; a panel
        // built from null data has no components.
        return (JTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
    }

    /** Clicks the header of the shown column whose title starts with title. */
    static void click(JTable t, String title) {
        // Starts 5 pixels in and adds the width of each column before the first one whose title
        // starts with the prefix, so the click lands just inside that column's left edge whatever
        // arrow it shows. The loop has no bound, so a missing title walks past the last column and
        // throws.
        int x = 5;
        for (int i = 0; !String.valueOf(t.getColumnModel().getColumn(i).getHeaderValue()).startsWith(title); i++)
            x += t.getColumnModel().getColumn(i).getWidth();
        JTableHeader h = t.getTableHeader();
        // Sends a single click at y 5 straight to the header, so no window has to be shown.
        h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
    }

    /** The model column's values in the displayed rows, blank rows as "_". */
    static String column(JTable t, int col) {
        StringBuilder b = new StringBuilder();
        // Iterates model rows rather than view rows, so a sort must reorder the model itself for
        // this helper to see it.
        for (int r = 0; r < t.getModel().getRowCount(); r++) {
            Object v = t.getModel().getValueAt(r, col);
            // When a padding row is found, the next row must also be padding, so blank rows may
            // never sit between data rows.
            if (!" ".equals(v)) b.append(b.length() > 0 ? " " : "").append(v);
            else if (r < t.getModel().getRowCount() - 1) assertEquals(" ", t.getModel().getValueAt(r + 1, col), "blank rows stay last");
        }
        return b.toString();
    }

    static String header(JTable t) {
        StringBuilder b = new StringBuilder();
        // Reads titles in column-model order, so a hidden column drops out of the string.
        for (int i = 0; i < t.getColumnCount(); i++) b.append(t.getColumnModel().getColumn(i).getHeaderValue()).append('|');
        return b.toString();
    }

    @Test
    void blastHeaderClicksSortNumericEvaluesAndReverse() {
        BlastResultPanel panel = new BlastResultPanel(parent(), hits());
        JTable t = table(panel);
        assertTrue(t.getRowCount() > 5, "blank rows fill the parent's height");
        assertEquals("Name|Accession|Description|Evalue >>|", header(t));
        click(t, "Evalue");  // the sort column: the first click reverses it
        // Descending by numeric value: 0.001 > 1e-5 > 2e-10 > 3e-180 > 0.0. A text sort would put
        // "0.0" first instead.
        assertEquals("0.001 1e-5 2e-10 3e-180 0.0", column(t, 3));
        assertEquals("Name|Accession|Description|Evalue <<|", header(t));
        click(t, "Evalue");
        // A second click on the same column restores ascending order, and the arrow returns to
        // ">>".
        assertEquals("0.0 3e-180 2e-10 1e-5 0.001", column(t, 3));
        click(t, "Description");
        // Case is ignored, so "Hemoglobin alpha" sorts before "hemoglobin beta" and "Unnamed"
        // sorts after "myoglobin".
        assertEquals("Globin Hemoglobin alpha hemoglobin beta myoglobin Unnamed", column(t, 2));
        // A row index equal to the row count returns an empty string instead of throwing.
        assertEquals("", t.getModel().getValueAt(t.getModel().getRowCount(), 0));
    }

    @Test
    void blastSelectedHitsReadBackAndColumnHiddenAndShown() {
        BlastResultPanel panel = new BlastResultPanel(parent(), hits());
        JTable t = table(panel);
        click(t, "Evalue");
        click(t, "Evalue");
        // In ascending evalue order the rows hold ids 5, 4, 2, 1, 3, so rows 0, 1 and 4 map back
        // to ids 5, 4 and 3.
        t.addRowSelectionInterval(0, 1);
        t.addRowSelectionInterval(4, 4);
        int[] rows = panel.getSelectedRows();
        assertEquals("5 4 3", panel.getDataBlock(rows[0]).getId() + " " + panel.getDataBlock(rows[1]).getId() + " "
                + panel.getDataBlock(rows[2]).getId());
        // Hiding a column by its title removes it from the header and from the column count, but
        // the three selected rows stay selected.
        panel.displayColumn("Accession", false);
        assertEquals("Name|Description|Evalue >>|", header(t));
        assertEquals(3, panel.getColumnCount());
        assertEquals(3, panel.getSelectedRowCount());
        panel.displayColumn("Accession", true);
        assertEquals("Name|Accession|Description|Evalue >>|", header(t));
        assertEquals(4, panel.getColumnCount());
        // The restored column returns at view index 1, and its row 1 is id 4's accession, so it
        // lines up with the sorted rows.
        assertEquals("1MBN_A", t.getValueAt(1, 1));
    }

    @Test
    void blastAccessionsMissingOrNullSortLastBothWays() {
        JTable t = table(new BlastResultPanel(parent(), hits()));
        click(t, "Accession");
        // The null accession and the text "null" both stay after the real accessions, ascending
        // and descending.
        assertEquals("1HHO_A 1MBN_A 2HHB_B null null", column(t, 1));
        click(t, "Accession");
        assertEquals("2HHB_B 1MBN_A 1HHO_A null null", column(t, 1));
    }

    // 32 rows (TimSort merges two runs): every other one has name and accession the text null
    static DataSet nullTexts() {
        // Odd i gives letter 'a' + (i * 7 % 26); for example, i = 1 gives 7, which is 'h', and i =
        // 3 gives 21, which is 'v'. Evalue "1e-i" makes each row distinct.
        DataSet d = new DataSet();
        for (int i = 0; i < 32; i++)
            d.addData(new DataBlock("" + i, i % 2 == 0 ? "null" : "n" + (char) ('a' + i * 7 % 26),
                    i % 2 == 0 ? "NULL" : "A" + (char) ('a' + i * 7 % 26), "d", "1e-" + i));
        return d;
    }

    @Test
    void manyNullAccessionsOrNamesSortLastBothWays() {
        // The 16 odd rows give the letters h v j x l z n b p d r f t h v j, which sort to this
        // list with h, j and v repeated.
        String up = "b d f h h j j l n p r t v v x z", down = "z x v v t r p n l j j h h f d b";
        JTable t = table(new BlastResultPanel(parent(), nullTexts()));
        click(t, "Accession");
        // Upper-case "NULL" is also kept after all sixteen real accessions in both directions.
        assertEquals(("A" + up.replace(" ", " A")) + " NULL".repeat(16), column(t, 1));
        click(t, "Accession");
        assertEquals(("A" + down.replace(" ", " A")) + " NULL".repeat(16), column(t, 1));
        // the unused ResultData sorts by name as it is built
        HashMap<String, Integer> size = new HashMap<>(Map.of("Id", 50, "Name", 100, "Description", 200));
        // The size map is passed for both size arguments. Column 1 is Name, so the full values
        // read back are the names.
        ResultData r = new ResultData(nullTexts(), new Vector<>(List.of("Id", "Name", "Description")), size, size,
                new Vector(), new Vector<>(List.of(0, 1, 2)), null);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < 32; i++) names.append(i > 0 ? " " : "").append(r.getFullValueAt(i, 1));
        assertEquals(("n" + up.replace(" ", " n")) + " null".repeat(16), names.toString());
    }

    @Test
    void pubmedSortsNumericYearsMissingLastSelectsAndHidesColumn() {
        // The header starts sorted ascending by year.
        PubmedResultPanel panel = new PubmedResultPanel(parent(), articles());
        JTable t = table(panel);
        assertEquals("Author|Year >>|Journal|Title|", header(t));
        // Years compare as numbers, so 998 comes before 2004, and the null year comes last.
        assertEquals("998 2004 2010 null", column(t, 1));
        click(t, "Year");
        assertEquals("2010 2004 998 null", column(t, 1));
        click(t, "Author");
        // Ascending by author, ignoring case.
        assertEquals("adams K Brown L Chen W Smith J", column(t, 0));
        click(t, "Author");
        // The second Author click sorts descending, and the arrow moves from Year to Author.
        assertEquals("Author <<|Year|Journal|Title|", header(t));
        assertEquals("Smith J Chen W Brown L adams K", column(t, 0));
        t.addRowSelectionInterval(1, 1);
        // In descending author order, row 1 is Chen W, whose id is 20000004.
        assertEquals("20000004", panel.getDataBlock(panel.getSelectedRows()[0]).getId());
        panel.displayColumn("Journal", false);
        assertEquals("Author <<|Year|Title|", header(t));
        assertEquals(3, panel.getColumnCount());
        panel.displayColumn("Journal", true);
        assertEquals("Author <<|Year|Journal|Title|", header(t));
        // The restored Journal column is back at view index 2 and matches row 1's article.
        assertEquals("Bioinformatics", t.getValueAt(1, 2));
    }

    @Test
    void nullDataSetsShowNoData() {
        // Swaps System.out for a buffer to capture the message a panel prints for null data, and
        // restores it in finally so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            assertEquals(0, new BlastResultPanel(parent(), null).getComponentCount());
            assertEquals(0, new PubmedResultPanel(parent(), null).getComponentCount());
        } finally {
            System.setOut(out);
        }
        // Carriage returns are removed so the check holds under either line separator.
        assertEquals("No data to display\nNo data to display\n", buf.toString().replace("\r", ""));
    }
}
