package edu.welsaro.sirius.dialogs;

/**
 * One column of the distribution table: its title (header and CSV header), width and alignment.
 */
class DistributionColumnData
{
  public String m_title;
  public int m_width;
  public int m_alignment;

  public DistributionColumnData(String title, int width, int alignment)
  {
    m_title = title;
    m_width = width;
    m_alignment = alignment;
  }

  public String getTitle()
  {
    return m_title;
  }
}
