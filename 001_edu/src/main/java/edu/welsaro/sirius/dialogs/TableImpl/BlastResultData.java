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
 * This class provides methods for manipulating the data for the
 * Blast Result Table.
 *
 */
class BlastResultData extends AbstractTableModel
{
  /** Array to hold each column being displayed */
  public ColumnData m_columns[];

  /** Full result set and the currently displayed subset */
  protected Vector m_vector, m_current;

  /**
   * Results start sorted by e-value, ascending.
   */
  protected int sortColumn = COL_EVALUE; // sort by e-value
  protected boolean sortAsc=true;

  protected Vector currentIndices;
  protected Vector currentColumns;

  /** Number of blank rows added to the table */
  protected int blankRowCount = 0;
  protected Vector blankRows = new Vector();

  protected HashMap checkedRows = new HashMap();

  private HashMap referenceHash = new HashMap();

  public static final int COL_NAME        = 0;
  public static final int COL_ACCESSION   = 1;
  public static final int COL_DESCRIPTION = 2;
  public static final int COL_EVALUE      = 3;

  private Vector hiddenRows = new Vector();

  /**
   * Constructs a blast result table
   *
   * @param data the data to display in the table
   * @param searchTypes the types of data possible to be displayed
   * @param columnWidths the widths of the columns
   * @param columnAlign the alignment of the columns
   * @param col the current columns displayed in the results table
   * @param ind the current columns' indices
   */
  public BlastResultData(DataSet data, Vector searchTypes, HashMap columnWidths, HashMap columnAlign, Vector col, Vector ind)
  {
    int k = searchTypes.size();
    m_columns = new ColumnData[k];
    m_vector = new Vector();
    m_current = new Vector();
    currentColumns = col;
    currentIndices = ind;

    for(int i=0; i<k; i++) {
      String name = (String)searchTypes.elementAt((i));
      m_columns[i] = new ColumnData( name, name, (Integer)columnWidths.get(name), (Integer)columnAlign.get(name));
    }

    // Both vectors get the same lines; only m_vector is then sorted, so the displayed order
    // follows data until resort() or a header click.
    for (int i=0; i<data.size(); i++) {
      BlastLineData temp = new BlastLineData();
      DataBlock block = data.getData(i);
      temp.name = block.getName();
      temp.accession = block.getAccession();
      temp.description = block.getDescription();
      temp.evalue = block.getEvalue();

      // Keyed by the line object so getDataBlock can map a displayed row back to its source block.
      referenceHash.put(temp, block);

      m_vector.add(temp);
      m_current.add(temp);
    }

    // sort by E-value
    Collections.sort (m_vector, new ResultComparator(sortColumn,sortAsc, currentIndices));
  }

  public int getRowCount()
  {
    return m_current==null ? 0 : m_current.size();
  }

  public int getHiddenRowCount() {
    return hiddenRows.size();
  }

  /**
   * Returns the row count without the inserted (blank) rows
   *
   * @return the row count without blank rows
   */
  public int getSubsetRowCount() {
    int count = m_current==null ? 0 : m_current.size();
    // Blank rows are held in the displayed set too, so they are subtracted here.
    count -= blankRowCount;
    return count;
  }

  public int getFullRowCount() {
    int count = m_vector==null ? 0 : m_vector.size();
    count -= blankRowCount;
    return count;
  }

  public int getColumnCount()
  {
    return m_columns.length;
  }

  public int getSortColumn() { return sortColumn; }


  public HashMap getCheckedRows() {
    return checkedRows;
  }

  public boolean isCellEditable(int nRow, int nColumn)
  {
    return false;
  }

  /**
   * Inserts a blank row in the blast result table
   */
  public void insertBlankRow() {
    // A blank line is added to both the full and the displayed set and is recognised later only by
    // its membership in blankRows.
    BlastLineData blank = new BlastLineData();
    m_vector.add(blank);
    m_current.add(blank);

    // keep track of the blank rows
    blankRows.add(blank);
    blankRowCount++;
  }

  public void removeBlankRow() {
    // Removes the most recently inserted blank row; does nothing when there is none.
    if (blankRowCount == 0) return;
    BlastLineData line = (BlastLineData)blankRows.lastElement();
    if (blankRows.contains(line)) {
      m_vector.remove(line);
      m_current.remove(line);

      // remove from blank rows lookup
      blankRows.remove(line);
      blankRowCount--;
    }
  }

  public int getBlankRowCount() {
    return blankRowCount;
  }

  /**
   * Only lines hidden earlier are put back. index is a position in the displayed set and must lie
   * within 0 to its size, or insertElementAt throws.
   */
  public void displayLine(BlastLineData data, int index) {
    if (hiddenRows.contains(data)) {
      hiddenRows.remove(data);
      m_current.insertElementAt(data, index);
    }
  }

  /**
   * The line leaves the displayed set only; it stays in the full set, so getFullRowCount is
   * unchanged.
   */
  public void hideLine(BlastLineData data) {
    if (!hiddenRows.contains(data)) {
      hiddenRows.add(data); 
      m_current.remove(data);
    }
  }

  /**
   * Sorts only the displayed set, by the current column and direction.
   */
  public void resort() {
    Collections.sort (m_current, new ResultComparator(sortColumn, sortAsc, currentIndices));
  }

  /**
   * Returns the object at co-ordinates (nRow,nColumn)
   *
   * @param nRow the value of the row
   * @param nColumn the value of the column
   * @return the object at (nRow, nColumn)
   */
  public Object getValueAt(int nRow, int nColumn)
  {
    if(nRow<0 || nRow>=getRowCount()) return "";
    BlastLineData data = (BlastLineData)m_current.elementAt(nRow);
    // Blank rows show as a single space in every column; unknown columns give an empty string.
    if (blankRows.contains(data))   // blank rows
      return " ";

    switch (nColumn) {
      case COL_NAME:
        return data.name;
      case COL_ACCESSION:
        return data.accession;
      case COL_DESCRIPTION:
        return data.description;
      case COL_EVALUE:
        return data.evalue;
    }

    return "";
  }

  /**
   * Returns the value of the object at co-ordinates (nRow,nColumn)
   * for the original result set
   *
   * @param nRow the value of the row
   * @param nColumn the value of the column
   * @return the value of the object at (nRow, nColumn)
   */
  public Object getFullValueAt(int nRow, int nColumn)
  {
    if(nRow<0 || nRow>=getFullRowCount()) return "";
    BlastLineData data = (BlastLineData)m_vector.elementAt(nRow);
    if (blankRows.contains(data))   // blank rows
      return " ";

    switch (nColumn) {
      case COL_NAME:
        return data.name;
      case COL_ACCESSION:
        return data.accession;
      case COL_DESCRIPTION:
        return data.description;
      case COL_EVALUE:
        return data.evalue;
    }

    return "";
  }

  public void setValueAt(Object value, int nRow, int nCol)
  {
    // Null values, out-of-range rows and blank rows are ignored; every column stores the value
    // cast to String.
    if(nRow < 0 || nRow >= getRowCount() || value == null) return;
    BlastLineData data = (BlastLineData)m_current.elementAt(nRow);
    if (blankRows.contains(data))
      return;

    switch (nCol) {
      case COL_NAME:
        data.name = (String)value;
        break;
      case COL_ACCESSION:
        data.accession = (String)value;
        break;
      case COL_DESCRIPTION:
        data.description = (String)value;
        break;
      case COL_EVALUE:
        data.evalue = (String)value;
        break;
    }
  }

  /**
   * Clamps nRow into 0 to size so the insert never throws; touches the full set only.
   */
  public void insert(BlastLineData d, int nRow)
  {
    if(nRow<0) nRow = 0;
    if(nRow>m_vector.size()) nRow = m_vector.size();
    m_vector.insertElementAt(d,nRow);
  }

  /**
   * Deletes from the full set only; a line still shown stays in m_current.
   */
  public boolean delete(int nRow)
  {
    if(nRow<0 || nRow>=m_vector.size())
      return false;
    m_vector.remove(nRow);
    return true;
  }

  public Vector getData()  // full set
  {
    return m_vector;
  }

  /**
   * Returns the row at index nRow of the full result set
   *
   * @param nRow the index of the row
   * @return the row at index nRow
   */
  public BlastLineData getRow(int nRow) {
    // Indexes the full set, whereas getDataBlock indexes the displayed set.
    return (BlastLineData)m_vector.elementAt(nRow);
  }

  /**
   * Returns the data block behind the displayed row at index nRow
   *
   * @param nRow the index of the displayed row
   * @return the data block of that row
   */
  public DataBlock getDataBlock(int nRow) {
    return (DataBlock)referenceHash.get(m_current.elementAt(nRow));
  }

  /*******************************************************************/
  public String getTitle() {
    return "BLAST search: result set";
  }

  /**
   * Returns the name of the header
   *
   * @param column the column whose header name should be returned
   * @return the name of the header
   */
  public String getColumnName(int column)
  {
    String str = m_columns[column].getHeaderTitle();
    // Marks the sort column: " >>" for ascending, " <<" for descending.
    if (column == sortColumn)
      str += sortAsc ? " >>" : " <<";

    return str;
  }

  /**
   * Compares result lines by the value in the sort column
   */
  class ResultComparator implements Comparator
  {
    protected int  m_sortCol;
    protected boolean m_sortAsc;
    protected Vector currentIndices;

    public ResultComparator(int sortCol, boolean sortAsc, Vector curInd)
    {
      m_sortCol = sortCol;
      m_sortAsc = sortAsc;
      currentIndices = curInd;
    }

    /**
     * Returns the result of comparing o1 and o2 by the value
     * in the sort column
     *
     * @param o1 the first parameter to be compared
     * @param o2 the second parameter to be compared
     * @return the result of comparing o1 and o2
     */
    public int compare(Object o1, Object o2)
    {
      if (!(o1 instanceof BlastLineData) || !(o2 instanceof BlastLineData))
        return 0;

      // Blank rows are ordered before the direction is applied, so they stay at the bottom in both
      // directions.
      if (blankRows.contains(o1) && blankRows.contains(o2))
        return 0;
      else if (blankRows.contains(o1))
        return 1;   // blank rows always in the bottom
      else if (blankRows.contains(o2))
        return -1;

      BlastLineData v1 = (BlastLineData)o1;
      BlastLineData v2 = (BlastLineData)o2;
      int result = 0;
      // Unparseable e-values and null name, description or e-value fields make the pair compare
      // equal instead of throwing.
      try
      {
        switch(m_sortCol)
        {
          case COL_NAME:
            // A sort column not listed in currentIndices compares everything as equal, so the
            // stable sort keeps the current order.
            if (!currentIndices.contains(new Integer(COL_NAME))) { return 0; }
            String d1 = v1.name.toUpperCase();
            String d2 = v2.name.toUpperCase();
            result = d1.compareTo(d2);
            break;


          case COL_ACCESSION:
            if (!currentIndices.contains(new Integer(COL_ACCESSION))) { return 0; }

            // Missing accessions, and the text NULL in any case, sort last regardless of
            // direction, since these returns skip the negation below.
            if (v1.accession == null && v2.accession == null) {
              return 0;
            } else if (v1.accession == null) {
              return 1;
            } else if (v2.accession == null) {
              return -1;
            }

            String accession1 = v1.accession.trim().toUpperCase();
            String accession2 = v2.accession.trim().toUpperCase();

            if (accession1.equals("NULL") && accession2.equals("NULL")) {
              return 0;
            } else if (accession1.equals("NULL")) {
              return 1;
            } else if (accession2.equals("NULL")) {
              return -1;
            } else {
              result = accession1.compareTo(accession2);
            }
            break;

          case COL_DESCRIPTION:
            if (!currentIndices.contains(new Integer(COL_DESCRIPTION))) { return 0; }
            d1 = v1.description.toUpperCase();
            d2 = v2.description.toUpperCase();
            result = d1.compareTo(d2);
            break;

          case COL_EVALUE:
            if (!currentIndices.contains(new Integer(COL_EVALUE))) { return 0; }
            d1 = v1.evalue.toUpperCase();
            d2 = v2.evalue.toUpperCase();

            // E-values are compared as numbers: 2e-10 sorts before 1e-5, which plain text
            // comparison would reverse.
            double n1 = Double.parseDouble(d1);
            double n2 = Double.parseDouble(d2);
            result = n1 < n2 ? -1 : (n1 > n2 ? 1 : 0);
            break;
        }

        // Direction is read from the table's sortAsc field, not from m_sortAsc.
        if(!sortAsc) result = -result;
        return result;
      }
      catch (NumberFormatException ex)
      { return 0; }
      catch (NullPointerException e)
      { return 0; }
    }
    
    /**
     * Equality looks at column and direction only, not at currentIndices.
     */
    public boolean equals(Object obj)
    {
      if(obj instanceof ResultComparator)
      {
        ResultComparator compObj = (ResultComparator)obj;
        if(compObj.m_sortCol==m_sortCol && compObj.m_sortAsc==m_sortAsc)
          return true;
      }
      return false;
    }
  }


  class ColumnListener extends MouseAdapter
  {
    protected JTable m_table=null;

    public ColumnListener(JTable table)
    {
      m_table = table;
    }

    /**
     * Sorts the results table according to the information in the passed-in column
     *
     * @param e the <code>MouseEvent</code> that triggered the method
     */
    public void mouseClicked(MouseEvent e)
    {
      TableColumnModel model = m_table.getColumnModel();
      int columnModelIndex = model.getColumnIndexAtX( e.getX() );
      if( columnModelIndex < 0 ) return;
      int modelIndex = model.getColumn( columnModelIndex).getModelIndex();
      if( modelIndex < 0 ) return;

      // Clicking the current sort column flips the direction.
      if(sortColumn == modelIndex)
        sortAsc = !sortAsc;
      else {
        sortColumn = modelIndex;
        sortAsc = true;  // a newly chosen column sorts ascending
      }

      // Every visible header is refreshed so the marker leaves the previously sorted column.
      for(int i=0; i<currentColumns.size(); i++)
      {
        TableColumn column = (TableColumn)currentColumns.elementAt(i);
        column.setHeaderValue(getColumnName(column.getModelIndex()));
      }
      m_table.getTableHeader().repaint();

      // Only the displayed set is re-sorted; the full set keeps its order.
      Collections.sort (m_current, new ResultComparator( modelIndex, sortAsc, currentIndices) );

    // notify table of change in data
      m_table.tableChanged( new TableModelEvent(BlastResultData.this) );
      m_table.repaint();
    } // end mouseClicked()
  }
}
