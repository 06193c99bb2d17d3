/*
 * Table model for a residue distribution grid: one row per organism, then a totals row, then any
 * blank padding rows. Columns are the organism name, one count per residue symbol, and a row
 * total. The constructor collects every organism key found under each residue's map and orders
 * them. getValueAt reads counts from the nested map and builds totals by calling itself over the
 * row or column.
 */
package edu.welsaro.sirius.dialogs;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.table.AbstractTableModel;

/**
 * This class provides methods for manipulating the data for the
 * Distribution Table.
 */
class DistributionData extends AbstractTableModel
{
  /** Array to hold each column being displayed */
  public DistributionColumnData m_columns[]=null;

  /** Residue counts: amino acid -> (organism -> count) */
  protected HashMap m_hash;

  /** Overall total shown in the totals row */
  protected int m_total=0;

  /**
   * dataRows counts organism rows plus the totals row; totalRows also includes padding added by
   * addBlanks.
   */
  protected int totalRows=0, dataRows=0;

  private static final int WIDTH=65;
  private static final int ALIGNMENT=0;
  private String[] aminoacids = {"A","C","D","E","F","G","H","I","K","L","M","N","P","Q","R","S","T","V","W","Y","-"};
  /**
   * Organisms found in the data appear in this order first; any others follow alphabetically.
   */
  private static String[] organismList =
  {"Homo sapiens", "Mus musculus", "Drosophila melanogaster", "Caenorhabditis elegans",
   "Saccharomyces cerevisiae", "Arabidopsis thaliana", "Gallus gallus", "Rattus norvegicus",
   "Xenopus laevis", "Oryza sativa", "Other"};
  private Vector organisms = new Vector();

  /**
   * Constructs a Distribution Table
   *
   * @param data the residue counts to display in the table
   * @param total the overall total shown in the totals row
   */
  public DistributionData(HashMap data, int total)
  {
    m_total = total;
    int k = aminoacids.length;

    // There is one column per residue symbol, plus the organism and total columns. The 21 symbols
    // give 23 columns, indexed 0 to 22.
    m_columns = new DistributionColumnData[k+2];
    m_columns[0] = new DistributionColumnData("Organism",500,JLabel.LEFT);
    for(int i=0;i<k;i++) m_columns[i+1] = new DistributionColumnData(aminoacids[i],WIDTH,ALIGNMENT);
    m_columns[k+1] = new DistributionColumnData("Total",WIDTH,ALIGNMENT);

    m_hash = data;

    // initialize organisms

    HashMap tempOrg = new HashMap();
    // Every residue symbol must map to an organism map in data, since each lookup is dereferenced
    // without a check.
    for (int j=0; j<aminoacids.length; j++) {
      HashMap temp = (HashMap)m_hash.get(aminoacids[j]);
      Set keys = temp.keySet();
      Iterator it = keys.iterator();
      while (it.hasNext())
        tempOrg.put(it.next(), "");
    }

    Vector temp = new Vector();
    Set keys = tempOrg.keySet();
    Iterator it = keys.iterator();
    while (it.hasNext())
      temp.add(it.next());
    Collections.sort(temp);

    for (int i = 0; i < organismList.length; i++)
      if (temp.contains(organismList[i]))
        organisms.add(organismList[i]);

    // The loop walks backwards so removals do not shift unvisited indices. This leaves only
    // unlisted organisms, still sorted, to append.
    for (int i = temp.size()-1; i >=0; i--)
      if (organisms.contains(temp.elementAt(i)))
        temp.removeElementAt(i);
    organisms.addAll(temp);

    // For example, 3 organisms give dataRows 4, with the totals row at index 3.
    dataRows = organisms.size() + 1;  // +1 for totals row
    totalRows = dataRows;             // total rows (data + blanks)
  }

  public void addBlanks(int blanks) {
    totalRows += blanks;
  }

  public int getRowCount()
  {
    return m_hash==null ? 0 : totalRows;
  }

  public int getDataRowCount() {
    return dataRows;
  }

  public int getColumnCount()
  {
    return m_columns.length;
  }

  public String getColumnName(int column)
  {
    return m_columns[column].getTitle();
  }

  public boolean isCellEditable(int nRow, int nColumn)
  {
    return false;
  }

  public Object getValueAt(int nRow, int nColumn)
  {
    if(nRow < 0 || nRow > getRowCount())
      return "";
    // Rows after the totals row are padding and show a single space.
    if (nRow > getDataRowCount()-1)
      return " ";  // blank rows
    // 22 is the last column index for the 21-symbol list.
    if (nColumn < 0 || nColumn > 22) return "";

    // this is the "total" row
    if (nRow == getDataRowCount()-1) {
      if (nColumn == 0) return "Total";
      // The grand total comes from the constructor argument rather than from summing cells.
      if (nColumn == getColumnCount()-1) return new Integer(m_total);
      int totalCount = 0;
      // Sums this residue column over every organism row, skipping null counts for organisms
      // absent under that residue.
      for (int m=0; m<getDataRowCount()-1; m++) {
        Integer vv = (Integer)getValueAt(m,nColumn);
        if (vv != null)
          totalCount += vv.intValue();
      }
      return new Integer(totalCount);
    }

    String organism = (String)organisms.elementAt(nRow);
    if(nColumn == 0) return organism;
    if(nColumn == getColumnCount()-1) {
      int totalCount = 0;
      // Sums residue columns 1 to k for this organism, skipping nulls.
      for (int m=1; m<getColumnCount()-1; m++) {
        Integer vv = (Integer)getValueAt(nRow,m);
        if (vv != null)
          totalCount += vv.intValue();
      }
      return new Integer(totalCount);
    }

    String aa = aminoacids[nColumn-1];
    HashMap temp = (HashMap)m_hash.get(aa);
    // Returns null when the organism has no count for this residue.
    return temp.get(organism);
  }

  /*******************************************************************/
  public String getTitle() {
    return "Residue distribution profile at selected position in the alignment";
  }
}
