/*
 * Builds a scrollable result table over a DataSet. The constructor wraps the data in a
 * BlastResultData model, creates one TableColumn per model column and shows only those named in
 * defaultColumns. The collections columns, columnOrder, currentColumns and currentIndices are
 * bookkeeping shared by the constructor and displayColumn, which rebuilds the visible set from
 * them; currentColumns and currentIndices are also handed to the model. resizePanel pads or trims
 * blank rows so the table fills the parent height, and the nested ColorRenderer paints striped,
 * alignment-tinted cells with optional overflow tooltips.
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
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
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

public class BlastResultPanel extends JPanel {
	
	private DataSet dataSet;
	private JPanel parentPanel;
	private JScrollPane scrollPane;
	private JScrollBar scrollBar;
	private JViewport vp;
	protected int viewOffset = 0;
	
	private BlastResultData m_data;
	private ResultTable m_table;
	
	/**
	 * Set from the model's column array in the constructor; the listener is registered only after
	 * the initial columns are added, so only later view changes move it.
	 */
	private int columnCount = 0;
	/**
	 * Every column by title, shown or not; columnOrder keeps model order, which displayColumn uses
	 * to rebuild the view in a stable sequence.
	 */
	private HashMap   columns      = new HashMap();
	private Vector	  columnOrder  = new Vector();
	/**
	 * Columns currently shown and their model indices, kept in parallel and in view order; both
	 * are passed to the data model.
	 */
	private Vector 	  currentColumns = new Vector();
	public  Vector 	  currentIndices = new Vector();
	
	private Vector	  searchTypes  = new Vector();
	
	public  HashMap	  columnWidths = new HashMap();
	public	HashMap	  columnAlign  = new HashMap();
	
	// One can change this to set default column view
	public  static Vector defaultColumns = new Vector();
	static {
		defaultColumns.add("Name");
		defaultColumns.add("Accession");
		defaultColumns.add("Description");
		defaultColumns.add("Evalue");
	}
	
	// Height of panel minus table
	protected int extraHeight = 100;
	protected int tableHeight = 0;
	
	protected int []selectedRows = {-1};
    
    private JTextField nameField 		= new JTextField(10);
    private JTextField accessionField 	= new JTextField(20);
    private JTextField descriptionField = new JTextField(150);
    private JTextField evalueField 		= new JTextField(10);
  
	private boolean tooltips = false;
	private String target;
	
	/**
	 * Maps a column title to its search field so the constructor can size each field to its
	 * column.
	 */
	private HashMap columnRef = new HashMap();
	
	public BlastResultPanel(JPanel parent, DataSet data) {

		dataSet = data;
		parentPanel = parent;
		
		// Without data the constructor returns before any model, table or scroll pane is built.
		if (dataSet == null) {
			System.out.println("No data to display");
			return;
		}
		
		// Default layout
		setLayout(new BorderLayout());
		
		// Search types used by the table data
		searchTypes.add("Name");
		searchTypes.add("Accession");
		searchTypes.add("Description");
		searchTypes.add("Evalue");
		
		// Modify these datastructures to modify displays.  
		columnWidths.put("Name", new Integer(100));
		columnWidths.put("Accession", new Integer(80));
		columnWidths.put("Description", new Integer(220));
		columnWidths.put("Evalue", new Integer(100));

		columnAlign.put("Name", new Integer(SwingConstants.LEFT));
		columnAlign.put("Accession", new Integer(SwingConstants.CENTER));
		columnAlign.put("Description", new Integer(SwingConstants.LEFT));
		columnAlign.put("Evalue", new Integer(SwingConstants.CENTER));
		
		columnRef.put("Name", nameField);
		columnRef.put("Accession", accessionField);
		columnRef.put("Description", descriptionField);
		columnRef.put("Evalue", evalueField);
		
		// Create table data and table objects
        m_data = new BlastResultData(dataSet, searchTypes, columnWidths, columnAlign,
        							 currentColumns, currentIndices);
        
        m_table = new ResultTable();
        // Turned off so setModel does not build every column; the loop below adds only the default
        // ones.
        m_table.setAutoCreateColumnsFromModel(false);
    	m_table.setModel(m_data);
    	
    	// Set selection and size attributes
    	DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
    	selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    	m_table.setSelectionModel(selectionModel);
    	m_table.setRowSelectionAllowed(true);
        m_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        TableCellRenderer rend = null;
        TableCellEditor   edit = null;
        columnCount = m_data.m_columns.length;
        
        // Adds a new column for each column data element
        for (int k = 0; k < columnCount; k++) {        	
        	TableColumn column = null;
        	rend = new ColorRenderer();
        	((ColorRenderer) rend).setHorizontalAlignment(m_data.m_columns[k].m_alignment);
        	((ColorRenderer) rend).type = m_data.m_columns[k].m_alignment;
            column = new TableColumn(k, m_data.m_columns[k].m_width, rend, null);
            String tag = m_data.m_columns[k].m_title;
            // Every model column title must have an entry in columnWidths, since unboxing a
            // missing lookup would fail; the minimum is the configured width less 10, e.g. 210 for
            // Description's 220.
            column.setMinWidth(((Integer)columnWidths.get(tag)).intValue() - 10);
            String label = m_data.m_columns[k].m_title;
            
            // All columns are registered here, but only default titles go into the view and into
            // currentColumns and currentIndices, where k is the model index.
            columns.put(label, column);
            columnOrder.add(label);
            if (defaultColumns.contains(label)) {
            	m_table.addColumn(column);
            	currentColumns.add(column);
            	currentIndices.add(new Integer(k));
            }
        }
        
        JTableHeader header = m_table.getTableHeader();
        header.setUpdateTableInRealTime(true);
        header.setReorderingAllowed(false);
        header.addMouseListener(m_data.new ColumnListener(m_table));
        
        m_table.getColumnModel().addColumnModelListener(new ColumnMovementListener());
        m_table.setMinimumWidth(m_table.getSize().width);
        
        // Create the scrollpane
        scrollPane = new JScrollPane(m_table);
        scrollBar = scrollPane.getHorizontalScrollBar();
        
        // Add a listener to the scrollbar to keep track of viewOffset
        // which we use for rendering column headers
        scrollBar.addAdjustmentListener(new AdjustmentListener() {
        	public void adjustmentValueChanged(AdjustmentEvent ae) {
        		viewOffset = ae.getValue();
        	}
        });
       
        // Add listener to enable deselection
	    m_table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					m_table.clearSelection();
			}
		});
	    
        setVisible(true);
        vp = scrollPane.getViewport();
       
        add(scrollPane, BorderLayout.CENTER);
        
        // Set the column search fields
        int offset = 43;
        for (int i = 0; i < currentIndices.size(); i++) {
        	int currentIndex = ((Integer)currentIndices.elementAt(i)).intValue();
        	String title = m_data.m_columns[currentIndex].m_title;
     
        	TableColumn current = m_table.getColumnModel().getColumn(i);
        	if (columnRef.containsKey(title)) {
        		JTextField pointer = (JTextField)columnRef.get(title);
 
        		int w = current.getWidth();
        		pointer.setLocation(new Point(offset, 10));
        		pointer.setPreferredSize(new Dimension(w-6, 20));
        		pointer.setSize(w - 6, 20);
        		pointer.setBounds(offset, 10, w - 6, 20);
        		pointer.setVisible(true);
        		offset += w;     
        	}
        }
        
        // Fills the table to the parent's current height right away when there is a parent.
        if (parentPanel != null)
        	resizePanel(parentPanel.getSize());
        setVisible(true);
	}
	
	public void clearRowSelection() {
		m_table.clearSelection();
	}
	
	public int getSelectedRowCount() {
		return m_table.getSelectedRows().length;
	}
	
	public int[] getSelectedRows() {
		return m_table.getSelectedRows();
	}
	
	public DataBlock getDataBlock(int row) {
		return m_data.getDataBlock(row);
	}
	
	/**
	 * Rebuilds the visible columns: removes every shown column, then walks columnOrder and
	 * re-adds, in model order, those still in currentColumns plus title when show is true; hiding
	 * drops title from currentColumns. currentIndices is rebuilt alongside.
	 */
	public void displayColumn(String title, boolean show) {

		TableColumnModel model = m_table.getColumnModel();
		for (int k = 0; k < currentColumns.size(); k++) {
			TableColumn c = (TableColumn)currentColumns.elementAt(k);
			model.removeColumn(c);
		}
		currentIndices.clear();
		for (int k = 0; k < columnOrder.size(); k++) {
			String cTitle  = (String)columnOrder.elementAt(k);
			TableColumn c = (TableColumn)columns.get(cTitle);
			
			if (cTitle.equals(title)) {
				if (show) {
					if (!currentColumns.contains(c)) currentColumns.add(c);
					currentIndices.add(new Integer(k));
					model.addColumn(c);
					// Resets the header to the plain model name unless this column is the model's
					// sort column.
					if (m_data.getSortColumn() != k)
						c.setHeaderValue(m_data.getColumnName(c.getModelIndex()));
				} else {
					currentColumns.remove(c);
				}	
			} else 
			if (currentColumns.contains(c)) {
				model.addColumn(c);
				currentIndices.add(new Integer(k));
			}
			// Selection is captured and re-applied because the whole-table change event clears it.
			int []rows = m_table.getSelectedRows();
			m_table.tableChanged(new TableModelEvent(m_data));
			m_table.getTableHeader().repaint();
			m_table.repaint();
			for (int i = 0; i < rows.length; i++)
				m_table.addRowSelectionInterval(rows[i], rows[i]);
		}
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	
	// Keeps columnCount in step with columns added to or removed from the model
    class ColumnMovementListener implements TableColumnModelListener {

		public void columnAdded(TableColumnModelEvent e) {
			columnCount++;		
		}
		
		public void columnRemoved(TableColumnModelEvent e) {
			columnCount--;	
		}
		
		public void columnMoved(TableColumnModelEvent e) {
		}
		
		public void columnMarginChanged(ChangeEvent e) {
		}
		
		public void columnSelectionChanged(ListSelectionEvent e) {
		} 
	
    }
    
    // Adds or removes blank rows so the table fills the given height
    public void resizePanel(Dimension size) {

		tableHeight = m_table.getPreferredSize().height;
		int factor = extraHeight;
	
		// Reserves 15 more pixels when the viewport is narrower than the table, that is when a
		// horizontal scrollbar takes room.
		Dimension extent = vp.getExtentSize();
		if (extent.width < m_table.getPreferredSize().width)
			factor += 15;
		int height = size.height - factor;
		
		if (height > tableHeight) {
			// Add a bunch of blank rows
				int rows = (height - tableHeight)/(m_table.getRowHeight()) + 2;
				for (int i = 0; i < rows; i++)
					m_data.insertBlankRow();
				m_table.revalidate();	
			
				tableHeight = m_table.getSize().height;
				m_table.tableChanged(new TableModelEvent(m_data));
		
				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

				m_table.repaint();	
				return;	
		} 
		// Check to see if we have blank rows to get rid of #blankrows should equal num rows leftover
		int blanks = m_data.getBlankRowCount();
		// Removes at most as many blank rows as exist; e.g. table 400, height 300, row height 16
		// gives 6 rows to drop, but only 4 go if 4 blanks remain.
		int rows = (tableHeight - height)/(m_table.getRowHeight());
		for (int i = 0; i < rows; i++) {
			if (i < blanks)
				m_data.removeBlankRow();
		}
		if (m_data.getBlankRowCount() == 0)
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		tableHeight = m_table.getSize().height;
		m_table.tableChanged(new TableModelEvent(m_data));
		m_table.repaint();
   }
    
    /**
     * Ignores nRow and simply clears the whole selection.
     */
    public void processClick(int nRow) {
    	m_table.clearSelection();
    }
    
    /**
     * Read by ColorRenderer on each render, so the change applies to cells rendered afterwards.
     */
    public void enableTooltips(boolean enable) {
    	tooltips = enable;
    }
    
    
	/**
	 * Renders a cell as a padded label; one instance is made per column, with type holding that
	 * column's alignment.
	 */
	class ColorRenderer extends JLabel implements TableCellRenderer {

	  private int type = SwingConstants.LEFT;
	  protected String tooltip = null;
      protected Graphics2D g = null;
      protected FontMetrics fm = null;
      
	  public ColorRenderer() {
		super();
		setOpaque(true);
		// The 1x1 image only supplies a Graphics2D for font metrics, so text can be measured
		// independently of the table's own graphics.
		BufferedImage m_image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		g = m_image.createGraphics();
	  }

	  public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
	
	  if (isSelected)
		  setBackground(new Color(120, 120, 255));
	  else {
		  // Unselected even rows get a tint chosen by the column alignment while odd rows stay
		  // white, giving stripes.
		  if (row % 2 == 0) {
			  if (type == 1)
				  setBackground(new Color(210,220, 255));
			  else
			  if (type == SwingConstants.CENTER)
				  setBackground(new Color(225,225,180));
			  else
			  if (type == SwingConstants.LEFT)
				  setBackground(new Color (210,230,230));
			  else
			  	  setBackground(new Color(220,220,220));
		  } else {
			  setBackground(Color.white);
		  }
	  }
	
	  setFont(new Font("Dialog", Font.PLAIN, 12));

	  // Null cells show the text null rather than failing on toString.
	  if (value == null)
		value = "null";
	   setText(" " + value.toString() + " ");
	  
	   // Show a tooltip when the text is wider than the column
	   if (tooltips) {
		   int columnWidth = 	table.getColumnModel().getColumn(column).getWidth();
	
		   g.setFont(table.getFont());
		   fm = g.getFontMetrics();
		   // Width is scaled by 1.1 as a margin; a 200-pixel string counts as 220 and gets a
		   // tooltip in any column narrower than that.
		   int stringWidth = (int)(fm.stringWidth(value.toString()) * 1.1);
		 
		   if (stringWidth > columnWidth)
			   tooltip = "<html><body>&nbsp " + value.toString() + "&nbsp</html>";
		   else
			   tooltip = null;
	   } else
		   tooltip = null;
	   
	  return this;
	}
	
	/**
	 * Returns the tooltip computed on the most recent render call for this renderer.
	 */
	public String getToolTipText() {
		return tooltip;
	}
  }
}
