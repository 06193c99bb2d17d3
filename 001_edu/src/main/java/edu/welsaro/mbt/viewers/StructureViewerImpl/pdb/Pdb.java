package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb;

/**
 * A whole PDB entry. FilePdbWrapper hands it out empty.
 */
public class Pdb
{
}
