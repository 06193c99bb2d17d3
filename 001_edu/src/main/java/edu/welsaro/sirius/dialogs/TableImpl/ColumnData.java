package edu.welsaro.sirius.dialogs.TableImpl;

/**
 * One column of a result table: m_title is the search type name, the key into the panel's
 * width, alignment and default column tables; the header shows getHeaderTitle().
 */
class ColumnData
{
  public String m_title;
  public int m_width;
  public int m_alignment;
  protected String m_headerTitle;

  public ColumnData(String title, String headerTitle, Integer width, Integer alignment)
  {
    m_title = title;
    m_headerTitle = headerTitle;
    m_width = width.intValue();
    m_alignment = alignment.intValue();
  }

  public String getHeaderTitle()
  {
    return m_headerTitle;
  }
}
