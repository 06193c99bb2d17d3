package edu.welsaro.sirius.dialogs.TableImpl;

/**
 * One row of the BLAST result table. Rows are found by identity, so blank rows (all null) stay
 * distinct from each other.
 */
class BlastLineData
{
  public String name, accession, description, evalue;
}
