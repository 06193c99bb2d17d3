/*
 * Shows a DataSet as a scrollable, single-selection Swing table. The constructor builds a
 * PubmedResultData model from four fixed categories (Author, Year, Journal, Title) with preset
 * widths and alignments. It then creates one TableColumn per model column but adds to the view
 * only the titles in defaultColumns. The Vectors currentColumns and currentIndices are passed to
 * the model and are rebuilt by displayColumn, which re-adds columns in model order. resizePanel
 * pads the table with blank rows to fill a height, or drops blank rows when the height shrinks.
 * ColorRenderer stripes rows and can give a tooltip for text wider than its column.
 */
package edu.welsaro.sirius.dialogs.TableImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The class that implements the table panel, using a table model, 
 * and sorting functionality.
 */
public class PubmedResultPanel extends JPanel {
   // the dataSet to display
   private DataSet dataSet;
   
   /**
    * Its size drives the resizePanel call at the end of the constructor; when it is null no resize
    * is done there.
    */
   private JPanel parentPanel;
   private JScrollPane scrollPane;
   private javax.swing.JScrollBar scrollBar;
   private javax.swing.JViewport vp;
   /**
    * Holds the horizontal scroll bar's value, updated by the adjustment listener added in the
    * constructor.
    */
   protected int viewOffset = 0;

   private PubmedResultData m_data;
   private ResultTable m_table;

   // the number of columns for the table
   private int columnCount = 0;

   // columns with preset default values
   private HashMap columns = new HashMap();
   /**
    * Holds column titles in model column order; displayColumn walks this list so columns come back
    * in the same order however often they are shown or hidden.
    */
   private Vector columnOrder = new Vector();

   // the columns that are currently in the table
   private Vector currentColumns = new Vector();

   // the indices of the current columns
   public Vector currentIndices = new Vector();

   // the possible searching and sorting categories
   private Vector searchTypes = new Vector();
   
   // the default widths of columns
   public HashMap columnWidths = new HashMap();

   // the default column alignments for columns
   public HashMap columnAlign = new HashMap();

   // the default columns to display
   public static Vector defaultColumns = new Vector();
   
   static {
      defaultColumns.add("Author");
      defaultColumns.add("Year");
      defaultColumns.add("Journal");
      defaultColumns.add("Title");

   }

   /**
    * resizePanel subtracts these pixels from the given height before working out how many rows
    * fit, and 15 more when the columns are wider than the view.
    */
   protected int extraHeight = 100;
   protected int tableHeight = 0;

   protected int[] selectedRows = {-1};

   /**
    * There is one field per category, reached through columnRef by column title; the constructor
    * sizes and places them over the visible columns.
    */
   private javax.swing.JTextField authorField = new javax.swing.JTextField(10);
   private javax.swing.JTextField journalField = new javax.swing.JTextField(20);
   private javax.swing.JTextField titleField = new javax.swing.JTextField(50);
   private javax.swing.JTextField yearField = new javax.swing.JTextField(10);

   /**
    * Every ColorRenderer reads this on each cell it paints, so a change applies from the next
    * repaint.
    */
   private boolean tooltips = false;
   private String target;
   private HashMap columnRef = new HashMap();

   /**
    * With a null DataSet this prints a message and returns at once, leaving m_table, scrollPane
    * and vp unset, so the other methods need a non-null DataSet.
    */
   public PubmedResultPanel(JPanel parent, DataSet data) {
      dataSet = data;
      parentPanel = parent;
      if (dataSet == null) {
         System.out.println("No data to display");
         return;
      }

      setLayout(new BorderLayout());
      searchTypes.add("Author");
      searchTypes.add("Year");
      searchTypes.add("Journal");
      searchTypes.add("Title");
       
      // The column loop looks these up by column title and unboxes them, so each model column
      // title needs an entry here.
      columnWidths.put("Author", new Integer(80));
      columnWidths.put("Year", new Integer(60));
      columnWidths.put("Journal", new Integer(100));
      columnWidths.put("Title", new Integer(420));

      columnAlign.put("Author", new Integer(SwingConstants.LEFT));
      columnAlign.put("Year", new Integer(SwingConstants.CENTER));
      columnAlign.put("Journal", new Integer(SwingConstants.LEFT));
      columnAlign.put("Title", new Integer(SwingConstants.LEFT));
      
      columnRef.put("Author", authorField);
      columnRef.put("Year", yearField);
      columnRef.put("Journal", journalField);
      columnRef.put("Title", titleField);
      
       
      m_data = new PubmedResultData(dataSet, searchTypes, columnWidths, columnAlign, currentColumns, currentIndices);

      m_table = new ResultTable();
      // Automatic column creation is off, so the hand-built columns below, with their renderers
      // and widths, are not rebuilt from the model when it is set or signals a change.
      m_table.setAutoCreateColumnsFromModel(false);
      m_table.setModel(m_data);

      DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
      selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      m_table.setSelectionModel(selectionModel);
      m_table.setRowSelectionAllowed(true);

      // With auto-resize off the preset widths are kept, and the scroll pane shows a horizontal
      // bar when the columns are wider than the view.
      m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

      // add columns from searchTypes and column model
      TableCellRenderer renderer = null;
      TableCellEditor editor = null;

      // The listener that moves columnCount is attached only after this loop, so the columns added
      // here leave the count at the model's column count.
      columnCount = m_data.m_columns.length;

      for (int k = 0; k < columnCount; k++) {
         TableColumn column = null;
         // Each column gets its own renderer so each can hold its own alignment.
         renderer = new ColorRenderer();
         ((ColorRenderer) renderer).setHorizontalAlignment(m_data.m_columns[k].m_alignment);
         // Model index k ties this view column to model column k wherever it sits in the view; no
         // editor is given.
         column = new TableColumn(k, m_data.m_columns[k].m_width, renderer, null);

         String tag = m_data.m_columns[k].m_title;
         // The minimum width is the preset width less 10, so Title (420) cannot shrink below 410.
         column.setMinWidth(((Integer)columnWidths.get(tag)).intValue() - 10);
         
         String label = m_data.m_columns[k].m_title;
         columns.put(label, column);
         columnOrder.add(label);

         // Titles not in defaultColumns stay in columns and columnOrder only, so displayColumn can
         // show them later.
         if (defaultColumns.contains(label)) {
            m_table.addColumn(column);
            currentColumns.add(column);
            currentIndices.add(new Integer(k));
         }
      }

      JTableHeader header = m_table.getTableHeader();
      header.setUpdateTableInRealTime(true);
      // With reordering off, view position i stays in step with entry i of currentIndices, which
      // the field layout loop below relies on.
      header.setReorderingAllowed(false);
      header.addMouseListener(m_data.new ColumnListener(m_table));

      m_table.getColumnModel().addColumnModelListener(new ColumnMovementListener());

      m_table.setMinimumWidth(m_table.getSize().width);

      scrollPane = new JScrollPane(m_table);

      // track the horizontal scroll position
      scrollBar = scrollPane.getHorizontalScrollBar();

      scrollBar.addAdjustmentListener(new java.awt.event.AdjustmentListener() {
         public void adjustmentValueChanged(java.awt.event.AdjustmentEvent ae) {
            viewOffset = ae.getValue();
         }
      });
      
      // Escape clears the selection
      m_table.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent k) {
            if (k.getKeyCode() == KeyEvent.VK_ESCAPE) {
               m_table.clearSelection();
            }
         }
      });

      setVisible(true);
      vp = scrollPane.getViewport();

      add(scrollPane, BorderLayout.CENTER);

      // Fields start 43 pixels in; each is 6 pixels narrower than its column and the next starts a
      // full column width on. With Author (80) then Year (60), they start at x=43 and x=123 with
      // widths 74 and 54.
      int offset = 43;
      for (int i = 0; i < currentIndices.size(); i++) {
         // currentIndices maps view position i to its model column; the columns were added to the
         // column model in this same order.
         int currentIndex = (Integer)currentIndices.elementAt(i);
         String title = m_data.m_columns[currentIndex].m_title;
         TableColumn current = m_table.getColumnModel().getColumn(i);

         if (columnRef.containsKey(title)) {
            javax.swing.JTextField pointer = (javax.swing.JTextField) columnRef.get(title);
            int w = current.getWidth();
            pointer.setLocation(new Point(offset, 10));
            pointer.setPreferredSize(new Dimension(w - 6, 20));
            pointer.setSize(w - 6, 20);
            pointer.setBounds(offset, 10, w - 6, 20);
            pointer.setVisible(true);
            offset += w;
         }
      }

      // resize to be big as possible
      if (parentPanel != null) {
         // Fills the parent's current height with blank rows; see resizePanel.
         resizePanel(parentPanel.getSize());
      }
      
      
      setVisible(true);
   }

   public void clearRowSelection() {
      m_table.clearSelection();
   }

   public int getSelectedRowCount() {
      return m_table.getSelectedRows().length;
   }

   /**
    * These are view row indices; with the single-selection model set in the constructor the array
    * has at most one entry.
    */
   public int[] getSelectedRows() {
      return m_table.getSelectedRows();
   }

   public DataBlock getDataBlock(int row) {
      return m_data.getDataBlock(row);
   }

   /**
    * This function removes the current columns from the column model and adds
    * them back in column order, showing or hiding the column with the given title.
    * The columns list is not changed
    *
    */
   public void displayColumn(String title, boolean show) {

      TableColumnModel model = m_table.getColumnModel();

      // first remove all the old columns
      for (int k = 0; k < currentColumns.size(); k++) {
         TableColumn c = (TableColumn)currentColumns.elementAt(k);
         model.removeColumn(c);
      }

      // currentIndices is rebuilt from scratch, in model order, as the columns are re-added.
      currentIndices.clear();
      for (int k = 0; k < columnOrder.size(); k++) {
         String cTitle = (String)columnOrder.elementAt(k);
         TableColumn c = (TableColumn)columns.get(cTitle);
         if (cTitle.equals(title)) {
            if (show) {

               // The contains check stops a column that is already shown from being listed twice.
               if (!currentColumns.contains(c)) currentColumns.add(c);
               currentIndices.add(new Integer(k));
               
               model.addColumn(c);
               
               // When this column is not the sort column, its header text is refreshed from the
               // model's getColumnName.
               if (m_data.getSortColumn() != k) {
                  c.setHeaderValue(m_data.getColumnName(c.getModelIndex()));
               }  
            } else {
               // Hiding only drops it from currentColumns; it already left the column model above
               // and stays in columns for a later show.
               currentColumns.remove(c);
            }
         } else if (currentColumns.contains(c)) {
            model.addColumn(c);
            currentIndices.add(new Integer(k));
         }

         // cache selected elements, 
         int[] rows = m_table.getSelectedRows();
         m_table.tableChanged(new TableModelEvent(m_data));
         m_table.getTableHeader().repaint();
         m_table.repaint();

         // reselect rows that were selected before.
         for (int i = 0; i < rows.length; i++) {
            m_table.addRowSelectionInterval(rows[i], rows[i]);
         }
      }
   }

   /**
    * It starts at the model's column count and then moves by one for each column added to or
    * removed from the view. After construction it therefore shifts by the net change in visible
    * columns.
    */
   public int getColumnCount() {
      return columnCount;
   }

   /** ColumnMovementListener *******************************************************/
   class ColumnMovementListener implements TableColumnModelListener {

      public void columnAdded(TableColumnModelEvent e) {
         columnCount++;
      }

      public void columnRemoved(TableColumnModelEvent e) {
         columnCount--;
      }

      public void columnMarginChanged(ChangeEvent e) {
      }

      public void columnMoved(TableColumnModelEvent e) {

      }

      public void columnSelectionChanged(ListSelectionEvent ae) {
      }
   }

   /*****************************************************************************/

   public void resizePanel(Dimension size) {

      tableHeight = m_table.getPreferredSize().height;

      int factor = extraHeight;

      Dimension extent = vp.getExtentSize();

      // leave room for the horizontal scroll bar
      if (extent.width < m_table.getPreferredSize().width) {
         factor += 15;
      }

      // For example, size.height 600 with factor 100 gives 500.
      int height = size.height - factor;

      if (height > tableHeight) {
         // add blank rows

         int rows = (height - tableHeight) / m_table.getRowHeight() + 2;

         for (int i = 0; i < rows; i++) {
            m_data.insertBlankRow();
         }

         m_table.revalidate();
         tableHeight = m_table.getSize().height;

         m_table.tableChanged(new TableModelEvent(m_data));
         scrollPane.setVerticalScrollBarPolicy(scrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
         m_table.repaint();
      } else {
         // remove blank rows
         int blanks = m_data.getBlankRowCount();

         int rows = (tableHeight - height) / m_table.getRowHeight();
         for (int i = 0; i < rows && i < blanks; i++) {
            m_data.removeBlankRow();
         }

         if (m_data.getBlankRowCount() == 0) {
            scrollPane.setVerticalScrollBarPolicy(scrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
         }

         tableHeight = m_table.getSize().height;
         m_table.tableChanged(new TableModelEvent(m_data));
         m_table.repaint();
      }
   }

   /**
    * nRow is not used; a click only clears the selection.
    */
   public void processClick(int nRow) {

      m_table.clearSelection();
      return;
   }

   public void enableTooltips(boolean enable) {
      tooltips = enable;
   }

   /** ColorRenderer ****************************************************************/
   class ColorRenderer extends JLabel implements TableCellRenderer {

      /**
       * Nothing in this class changes it from 0, so unselected even rows take the pale yellow
       * branch.
       */
      private int type = 0;
      protected String tooltip = null;
      protected Graphics2D g = null;
      protected FontMetrics fm = null;

      public ColorRenderer() {
         super();
         setOpaque(true);

         // The 1x1 off-screen image only provides a Graphics2D whose FontMetrics measure text
         // width for tooltips.
         BufferedImage m_image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
         g = m_image.createGraphics();

      }

      public Component getTableCellRendererComponent(JTable table,
              Object value,
              boolean isSelected,
              boolean hasFocus,
              int row,
              int column) {

         // Selection wins over striping. Unselected even rows (0, 2, 4) take the type colour and
         // odd rows are white.
         if (isSelected) {
            setBackground(new Color(120, 120, 255));
         } else if (row % 2 == 0) {
            if (type == 1) { // numbers light blue
               setBackground(new Color(210, 220, 255));
            } else if (type == 0) { // id pale yellow
               setBackground(new Color(225, 225, 180));
            } else if (type == 2) { // center, pale cyan
               setBackground(new Color(210, 230, 230));
            } else { // regular light grey
               setBackground(new Color(220, 220, 220));
            }
         } else {
            setBackground(Color.white);
         }

         setFont(new Font("Dialog", Font.PLAIN, 12));

         // A null value is shown as the text null rather than as an empty cell.
         if (value == null) {
            value = "null";
         }

         setText(" " + value.toString() + " ");

         if (tooltips) {
            int columnWidth = table.getColumnModel().getColumn(column).getWidth();
            this.g.setFont(table.getFont());
            this.fm = g.getFontMetrics();

            // The text is measured in the table's font and padded by 10%: text 200 pixels wide
            // counts as 220, so a 210-pixel column gets a tooltip.
            int stringWidth = (int) (fm.stringWidth(value.toString()) * 1.1);
            if (stringWidth > columnWidth) {

               tooltip = "<html><body>&nbsp " + value.toString() + "&nbsp</html>";
            } else {
               tooltip = null;
            }
         } else {
            tooltip = null;
         }

         return this;
      }

      /**
       * Before asking for a tooltip, JTable prepares the renderer for the cell under the mouse, so
       * this returns the tooltip set for that cell.
       */
      public String getToolTipText() {

         return tooltip;
      }
   }
}
