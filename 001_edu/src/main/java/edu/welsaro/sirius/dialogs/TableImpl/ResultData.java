/*
 * A table model keeps one LineData row per DataBlock, builds its columns from a list of category
 * names, and sorts rows when a column header is clicked. m_vector holds every row and m_current
 * the rows the table shows. Blank padding rows are appended to both and listed in blankRows, while
 * hideLine and displayLine move data rows out of and back into m_current only. The caller's
 * currentIndices decides which columns can drive a sort, because ResultComparator treats any other
 * column as equal. ColumnListener sets or flips the sort on each header click, refreshes the
 * headers and re-sorts m_current.
 */
package edu.welsaro.sirius.dialogs.TableImpl;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Data model class for a table that can display data. It also has a column
 * listener to handle sorting data by its column. The data model contains the
 * possible data, and the sorted search results.
 */
class ResultData extends AbstractTableModel 
{
	
	public ColumnData m_columns[]; // the columns to display
	protected Vector m_vector; // the master datastore
	protected Vector m_current; // the currently viewable subset
	/**
	 * Holds the model column index being sorted on; getColumnName marks only this column, and only
	 * while sort is true.
	 */
	protected int sortColumn = COL_NAME; // sort initially by name
	protected boolean sortAsc = true;
	
	protected Vector currentIndices = null; // the indices of the currently displayed columns
	protected Vector currentColumns = null; // the currently displayed table columns
	
	/**
	 * Kept equal to blankRows.size() by the insert and remove methods; the data-only row counts
	 * subtract it.
	 */
	protected int blankRowCount = 0;
	protected Vector blankRows = new Vector();
	protected HashMap checkedRows = new HashMap();
	
	// the different column types
  public static final int COL_ID = 0;
  /**
   * These three indices are the only ones with data behind them; any other index reads as an empty
   * string and sorts as equal.
   */
  public static final int COL_NAME = 1;
  public static final int COL_DESCRIPTION= 2;
  
  /**
   * Optional map from category name to header text; when it is null or has no entry, the name
   * itself is the header.
   */
  private HashMap replacement = null;

  /**
   * The constructor reads this while it is still true, so setSortingMode only affects later header
   * text.
   */
  private boolean sort = true;
  
  private Vector hiddenRows = new Vector();
  
  /** Constructor builds the rows from the input data set and initialises structures
   * @param col is a vector of the columns currently shown
   * @param ind is a vector of the indices of columns currently shown
   */
	public ResultData(DataSet data, Vector searchTypes, HashMap columnWidths, HashMap columnAlign, Vector col, Vector ind, HashMap replacement) 
	{
		// There is one ColumnData per category, in searchTypes order, so a column's model index is
		// its position in searchTypes.
		int k = searchTypes.size();
		
		this.replacement = replacement;
		m_columns = new ColumnData[k];
		
		m_vector = new Vector();
		m_current = new Vector();
		
		currentColumns = col;
		currentIndices = ind;
		
		for (int i=0; i<k; i++) {
			String headerName = null;
			String name = (String) searchTypes.elementAt(i);
		     // If replacement maps Title to Article, the column keeps the name Title for width and
		     // alignment lookups but its header shows Article.
		     if (replacement != null && replacement.get(name) != null) {
		         headerName = (String) replacement.get(name);
			  } else {
			  	headerName = name;
			  }
			m_columns[i] = new ColumnData(name,
							  headerName,
							  (Integer) columnWidths.get(name),
							  (Integer) columnAlign.get(name));
		}
		
		// At first m_vector and m_current list the same LineData objects in data order.
		for (int i=0; i<data.size(); i++) {
			LineData temp = new LineData();
			DataBlock block = data.getData(i);
			temp.id = block.getId();
			temp.name = block.getName();
			temp.description = block.getDescription();
			// A missing description, or the literal text null, shows as a dash.
			if (temp.description == null || temp.description.equals("null")) temp.description = " - ";
			m_vector.add(temp);
			m_current.add(temp);
		}
		
		// Only m_vector is sorted here, and m_current keeps data order until resort or a header
		// click. While COL_NAME is absent from currentIndices, every pair compares equal and the
		// stable sort keeps the order.
		if (sort) Collections.sort(m_vector, new ResultComparator(sortColumn, sortAsc, currentIndices));
	}

	public void setSortingMode(boolean sort) {
    	this.sort = sort;
    }
	
	public int getRowCount() {
		return m_current == null ? 0 : m_current.size();
	}
	
	public int getHiddenRowCount() {
		return hiddenRows.size();
	}
	
	/**
	 * This counts the shown rows without the blank padding.
	 */
	public int getSubsetRowCount() {
		int count = m_current == null ? 0 : m_current.size();
		count -= blankRowCount;
		return count;
	}
	
	public int getFullRowCount() {
	      int count = m_vector == null ? 0 : m_vector.size();
	      count -= blankRowCount;
	      return count;
	   }
		
	public int getColumnCount() {
		return m_columns.length;
	}
	
	public int getSortColumn() {
		return sortColumn;
	}
	
	public HashMap getCheckedRows() {
		return checkedRows;
	}

	public boolean isCellEditable(int nRow, int nColumn) {
		return false;
	}

	/**
	 * A blank is a LineData with no values, appended to both lists; getValueAt shows it as a
	 * single space and the comparator puts it last.
	 */
	public void insertBlankRow() {

	  LineData blank = new LineData();

	  m_vector.add(blank);
	  m_current.add(blank);
	  blankRows.add(blank);
	  blankRowCount++;

	}

	/**
	 * It removes the most recently added blank from all three lists and does nothing when there
	 * are none.
	 */
	public void removeBlankRow() {

	  if (blankRowCount == 0) {

		return;
	  }

	  LineData line = (LineData) blankRows.lastElement();

	  if (blankRows.contains(line)) {

		m_vector.remove(line);
		m_current.remove(line);
		blankRows.remove(line);
		blankRowCount--;
	  }
	}

	public int getBlankRowCount() {

	  return blankRowCount;
	}

	/**
	 * Only a row that is currently hidden is put back, at that m_current position; the index must
	 * lie between 0 and m_current.size().
	 */
	public void displayLine(LineData data, int index) {

	  if (hiddenRows.contains(data)) {

		hiddenRows.remove(data);
		m_current.insertElementAt(data, index);
	  }
	}

	/**
	 * The row leaves the view only and stays in m_vector; hiding it twice changes nothing.
	 */
	public void hideLine(LineData data) {

	  if (!hiddenRows.contains(data)) {

		hiddenRows.add(data);
		m_current.remove(data);
	  }
	}

	/**
	 * It sorts the shown rows by the current column and direction but fires no event, so the table
	 * must be told of the change.
	 */
	public void resort() {
		Collections.sort(m_current, new ResultComparator(sortColumn, sortAsc, currentIndices));
	}
	
	/**
	 * It reads m_current, the shown rows: out-of-range rows give an empty string, blank rows a
	 * single space, and a null field an empty string.
	 */
	public Object getValueAt(int nRow, int nColumn) {
		if (nRow < 0 || nRow>=getRowCount()) {
			return "";
		}
		
		LineData data = (LineData) m_current.elementAt(nRow);
		
		if (blankRows.contains(data)) {
			return " ";
		}
		
		switch (nColumn) {
			case COL_ID: return data.id == null ? "" : data.id;
			case COL_NAME: return data.name == null ? "" : data.name;
			case COL_DESCRIPTION: return data.description == null ? "" : data.description;
		}
		
		return "";
	}
	
    /**
     * The same lookup over m_vector, bounded by getFullRowCount, which leaves the blank rows out
     * of the size.
     */
    public Object getFullValueAt(int nRow, int nColumn) {
    	if (nRow < 0 || nRow>=getFullRowCount()) {
			return "";
		}
		
		LineData data = (LineData) m_vector.elementAt(nRow);
		
		if (blankRows.contains(data)) {
			return " ";
		}
		
		switch (nColumn) {
			case COL_ID: return data.id == null ? "" : data.id;
			case COL_NAME: return data.name == null ? "" : data.name;
			case COL_DESCRIPTION: return data.description == null ? "" : data.description;
		}
		
		return "";
	}

    /**
     * Out-of-range rows, null values and blank rows are ignored; a value that is not a String
     * throws ClassCastException.
     */
    public void setValueAt(Object value, int nRow, int nCol) {
		if (nRow < 0 || nRow >= getRowCount() || value == null) return;
		
		LineData data = (LineData) m_current.elementAt(nRow);
		
		if (blankRows.contains(data)) {
		return;
		}
		
		switch (nCol) {
			case COL_ID: data.id = (String)value; break;
			case COL_NAME: data.name = (String)value; break;
			case COL_DESCRIPTION: data.description = (String)value; break;
		}
	}

	/**
	 * The position is clamped into 0..size, so -3 becomes 0; the row goes into m_vector only, not
	 * the shown rows.
	 */
	public void insert(LineData d, int nRow) {
		if (nRow < 0) nRow = 0;
		if (nRow > m_vector.size()) nRow = m_vector.size();
		m_vector.insertElementAt(d, nRow);
	}
	
	public boolean delete(int nRow) {
		if (nRow < 0 || nRow >= m_vector.size()) return false;
		m_vector.remove(nRow);
		return true;
	}
	
	public Vector getData() {
		return m_vector;
	}
	
	/**
	 * This indexes m_vector, not m_current, so after sorting or hiding, a view row number can
	 * point at a different row here.
	 */
	public LineData getRow(int nRow) {
		return (LineData) m_vector.elementAt(nRow);
	}

	public String getTitle() {
		return "PKR search: result set";
	}
	
	/**
	 * Title sorted ascending reads "Title >>", and descending reads "Title <<".
	 */
	public String getColumnName(int column) {
	     String str = m_columns[column].getHeaderTitle();
	     if (sort && column == sortColumn) {
	       str += sortAsc ? " >>" : " <<";
	     }
	     return str;
	   }
	   
   class ColumnListener extends MouseAdapter  {
		protected JTable m_table;

		public ColumnListener(JTable table) {
		  m_table = table;
		}

		public void mouseClicked(MouseEvent e) {
		   TableColumnModel model = m_table.getColumnModel();
		  
		  // It maps the click's x to a view column and then to its model index, so the sort uses
		  // model columns; a click past the last column gives -1 and is ignored.
		  int columnModelIndex = model.getColumnIndexAtX(e.getX());
		  if (columnModelIndex < 0) return;
		  int modelIndex = model.getColumn(columnModelIndex).getModelIndex();

		  if (modelIndex < 0) {

			return;
		  }

		  // Clicking the sorted column flips its direction; any other column becomes the sort
		  // column, ascending.
		  if (sortColumn == modelIndex) {

			sortAsc = !sortAsc;
		  } else {

			sortColumn = modelIndex;
			sortAsc = true;
		  }

		  // Every visible header is rewritten so the marker leaves the old sort column.
		  for (int i = 0; i < currentColumns.size(); i++) {

			TableColumn column = ((TableColumn) currentColumns.elementAt(i));
			column.setHeaderValue(getColumnName(column.getModelIndex()));
		  }

		  m_table.getTableHeader().repaint();

		  Collections.sort(m_current, new ResultComparator(modelIndex, sortAsc, currentIndices));

		  // The whole-table event makes JTable redraw every row and clear its selection.
		  m_table.tableChanged(new TableModelEvent(ResultData.this));
		  m_table.repaint();
		}
	}
	
	
	/**
	 * Orders LineData rows with blank rows last. A column not in currentIndices, a non-numeric id
	 * or a null field makes a pair compare as equal.
	 */
	class ResultComparator implements Comparator 
	{
		protected int m_sortCol;
		protected boolean m_sortAsc;
		protected Vector currentIndices;

		public ResultComparator(int sortCol, boolean sortAsc, Vector curInd) {
		  m_sortCol = sortCol;
		  m_sortAsc = sortAsc;
		  currentIndices = curInd;
		}

		public int compare(Object o1, Object o2) 
		{

		  if(!(o1 instanceof LineData) || !(o2 instanceof LineData))
			return 0;

		  // always put blank rows on the bottom
		  if (blankRows.contains(o1) && blankRows.contains(o2)) {

			return 0;
		  }
		  if (blankRows.contains(o1)) {

			return 1;
		  }
		  if (blankRows.contains(o2)) {

			return -1;
		  }

		  LineData v1 = (LineData)o1;
		  LineData v2 = (LineData)o2;
		  int result = 0;

		  // use numbered constants from ResultData
		  try {
			switch (m_sortCol) {
			case COL_ID:
				// Ids compare as ints, so 9 comes before 10, unlike in string order.
				if (currentIndices.contains(new Integer(COL_ID))) {
					
				  String id1 = v1.id;
				  String id2 = v2.id;

				  int n1 = Integer.parseInt(id1);
				  int n2 = Integer.parseInt(id2);
				
				  result = (n1 < n2 ? -1 : (n1 > n2 ? 1 : 0));
				break;
				} else return 0;
				
			case COL_NAME:
				if (currentIndices.contains(new Integer(COL_NAME))) {
					
				  if (v1.name == null && v2.name == null) {
					  return 0;
				  } else if (v1.name == null) {
					  return 1;
				  } else if (v2.name == null) {
					  return -1;
				  }
					  
			      // Names compare trimmed and upper-cased, so case is ignored; null names and the
			      // text NULL in any case go after all other names.
			      String name1 = (v1.name.trim()).toUpperCase();
			      String name2 = (v2.name.trim()).toUpperCase();

			      // force to list Null entries at the bottom end
				  if (name1.equals("NULL") && name2.equals("NULL")) return 0;
			      if (name1.equals("NULL")) return 1;
				  if (name2.equals("NULL")) return -1;

				  result = name1.compareTo(name2);
				  break;
				  
				} else return 0;
					
			case COL_DESCRIPTION:
				if (currentIndices.contains(new Integer(COL_DESCRIPTION))) {
					String d1 = v1.description.toUpperCase();
					String d2 = v2.description.toUpperCase();
					result = d1.compareTo(d2);
					break;
				} else return 0;
			}
		  // Descending order negates the result using the model's sortAsc. Blank and null rows
		  // returned earlier are not negated, so they stay at the bottom in both directions.
		  if (!sortAsc)  result = -result;
		  } catch (NumberFormatException ex) {
			  return 0;
		  } catch (NullPointerException e) {
			  return 0;
		  }
		  return result;
		}

		/**
		 * Comparators match when column and direction match; currentIndices is not compared.
		 */
		public boolean equals(Object obj) {
		  if(obj instanceof ResultComparator) {
			ResultComparator compObj = (ResultComparator)obj;
			if(compObj.m_sortCol==m_sortCol && compObj.m_sortAsc==m_sortAsc)
			  return true;
			else
			  return false;
		  }
		  return false;
		}
	}
	
	
}
