/*
 * Declares access to one PDB entry at four levels: atoms, residues, chains and models. Each level
 * has a method for its Path keys and methods for its objects, either all of them or those for a
 * given Path array. The entry also offers its id code and secondary structures, and its contents
 * are supplied through setContents.
 */
package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.util;

import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Atom;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Chain;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Model;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Pdb;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Residue;

import java.util.Vector;

/**
 * A loaded PDB entry: its atoms, residues, chains and models, each keyed by a Path.
 */
public interface PdbWrapper
{
   /**
    * The signature does not fix the element type of the Vector.
    */
   public void setContents( Vector contents );
   public String getIdCode();
   public Path getPdbPath();
   public Pdb getPdb();
   public Pdb getPdb( Path path );

   public Path[] getAtomPaths();
   /**
    * Atoms are the only level with a paths method that takes a Path array.
    */
   public Path[] getAtomPaths( Path[] paths );
   public Atom[] getAtoms();
   public Atom[] getAtoms( Path[] paths );

   public Path[] getResiduePaths();
   public Residue[] getResidues();
   public Residue[] getResidues( Path[] paths );

   public Path[] getChainPaths();
   public Chain[] getChains();
   public Chain[] getChains( Path[] paths );

   public Path[] getModelPaths();
   public Model[] getModels();
   public Model[] getModels( Path[] paths );

   /**
    * Returned as a raw Vector, so callers must cast each element.
    */
   public Vector getSecondaryStructures();
}
