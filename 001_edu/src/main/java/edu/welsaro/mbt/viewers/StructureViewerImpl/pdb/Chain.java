/*
 * Groups the residues of one chain identifier within one model, in the order they are added; model
 * number and identifier are set after construction and are zero until then.
 */
package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb;

import java.util.Vector;

/**
 * One chain of one model: its residues in file order.
 */
public class Chain
{
   private int modelNum;
   private char chainId;
   private Vector residues = new Vector();

   public void setModelNum( int modelNum )
   {
      this.modelNum = modelNum;
   }

   public int getModelNum()
   {
      return modelNum;
   }

   public void setChainId( char chainId )
   {
      this.chainId = chainId;
   }

   public void addResidue( Residue residue )
   {
      residues.add( residue );
   }
}
