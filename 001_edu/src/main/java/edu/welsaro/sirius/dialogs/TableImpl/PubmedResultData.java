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
 * PubMed Result Table: one row per article, showing author, year, journal and title.
 */
class PubmedResultData extends AbstractTableModel
{
  /** Array to hold each column being displayed */
  public ColumnData m_columns[];

  /** The displayed rows: one String[4] per article, in column order, then the blank rows */
  protected Vector m_current = new Vector();

  protected int sortColumn = COL_YEAR; // sort by year
  protected boolean sortAsc = true;

  protected Vector currentColumns;

  protected Vector blankRows = new Vector();

  private HashMap referenceHash = new HashMap();

  public static final int COL_AUTHOR  = 0;
  public static final int COL_YEAR    = 1;
  public static final int COL_JOURNAL = 2;
  public static final int COL_TITLE   = 3;

  /**
   * Constructs a PubMed result table, sorted by year
   *
   * @param data the articles to display in the table
   * @param searchTypes the types of data possible to be displayed
   * @param columnWidths the widths of the columns
   * @param columnAlign the alignment of the columns
   * @param col the current columns displayed in the results table
   * @param ind the current columns' indices (not needed: only a shown column can be clicked)
   */
  public PubmedResultData(DataSet data, Vector searchTypes, HashMap columnWidths, HashMap columnAlign, Vector col, Vector ind)
  {
    int k = searchTypes.size();
    m_columns = new ColumnData[k];
    currentColumns = col;

    for (int i=0; i<k; i++) {
      String name = (String)searchTypes.elementAt(i);
      m_columns[i] = new ColumnData(name, name, (Integer)columnWidths.get(name), (Integer)columnAlign.get(name));
    }

    for (int i=0; i<data.size(); i++) {
      DataBlock block = data.getData(i);
      String[] line = {block.getAuthor(), block.getYear(), block.getJournal(), block.getTitle()};
      // Arrays are keyed by identity, so each line maps back to its own block.
      referenceHash.put(line, block);
      m_current.add(line);
    }

    Collections.sort(m_current, new ResultComparator(sortColumn, sortAsc));
  }

  public int getRowCount()
  {
    return m_current.size();
  }

  public int getColumnCount()
  {
    return m_columns.length;
  }

  public int getSortColumn() { return sortColumn; }

  public boolean isCellEditable(int nRow, int nColumn)
  {
    return false;
  }

  /**
   * Inserts a blank row at the bottom of the table
   */
  public void insertBlankRow() {
    String[] blank = new String[4];
    m_current.add(blank);
    blankRows.add(blank);
  }

  /**
   * Removes the most recently inserted blank row; does nothing when there is none.
   */
  public void removeBlankRow() {
    if (blankRows.isEmpty()) return;
    m_current.remove(blankRows.lastElement());
    blankRows.removeElementAt(blankRows.size()-1);
  }

  public int getBlankRowCount() {
    return blankRows.size();
  }

  public Object getValueAt(int nRow, int nColumn)
  {
    if (nRow<0 || nRow>=getRowCount() || nColumn<0 || nColumn>3) return "";
    String[] line = (String[])m_current.elementAt(nRow);
    if (blankRows.contains(line))   // blank rows
      return " ";
    return line[nColumn];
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

  /**
   * Returns the name of the header, with " >>" (ascending) or " <<" (descending) on the sort column
   */
  public String getColumnName(int column)
  {
    String str = m_columns[column].getHeaderTitle();
    if (column == sortColumn)
      str += sortAsc ? " >>" : " <<";
    return str;
  }

  /**
   * Compares article lines by the value in the sort column
   */
  class ResultComparator implements Comparator
  {
    protected int  m_sortCol;
    protected boolean m_sortAsc;

    public ResultComparator(int sortCol, boolean sortAsc)
    {
      m_sortCol = sortCol;
      m_sortAsc = sortAsc;
    }

    public int compare(Object o1, Object o2)
    {
      // blank rows always in the bottom, in both directions
      if (blankRows.contains(o1) || blankRows.contains(o2))
        return (blankRows.contains(o1) ? 1 : 0) - (blankRows.contains(o2) ? 1 : 0);

      String s1 = ((String[])o1)[m_sortCol];
      String s2 = ((String[])o2)[m_sortCol];
      // missing values always last, in both directions
      if (s1 == null || s2 == null)
        return (s1 == null ? 1 : 0) - (s2 == null ? 1 : 0);

      int result;
      if (m_sortCol == COL_YEAR) {
        try {
          int n1 = Integer.parseInt(s1.trim());
          int n2 = Integer.parseInt(s2.trim());
          result = n1 < n2 ? -1 : (n1 > n2 ? 1 : 0);
        }
        catch (NumberFormatException ex)
        { return 0; }
      }
      else
        result = s1.toUpperCase().compareTo(s2.toUpperCase());

      return m_sortAsc ? result : -result;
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
     * Sorts the table by the clicked column; a second click on it reverses the direction.
     *
     * @param e the <code>MouseEvent</code> that triggered the method
     */
    public void mouseClicked(MouseEvent e)
    {
      TableColumnModel model = m_table.getColumnModel();
      int columnModelIndex = model.getColumnIndexAtX( e.getX() );
      if (columnModelIndex < 0) return;
      int modelIndex = model.getColumn(columnModelIndex).getModelIndex();

      if (sortColumn == modelIndex)
        sortAsc = !sortAsc;
      else {
        sortColumn = modelIndex;
        sortAsc = true;
      }

      // Every visible header is refreshed so the marker leaves the previously sorted column.
      for (int i=0; i<currentColumns.size(); i++)
      {
        TableColumn column = (TableColumn)currentColumns.elementAt(i);
        column.setHeaderValue(getColumnName(column.getModelIndex()));
      }
      m_table.getTableHeader().repaint();

      Collections.sort(m_current, new ResultComparator(modelIndex, sortAsc));

      // notify table of change in data
      m_table.tableChanged(new TableModelEvent(PubmedResultData.this));
      m_table.repaint();
    }
  }
}
