package edu.welsaro.sirius.dialogs.TableImpl;

/**
 * One row of a ResultData table. Rows are found by identity, so blank rows (all null) stay
 * distinct from each other.
 */
class LineData
{
  public String id, name, description;
}
