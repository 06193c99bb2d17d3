package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb;

import java.util.Vector;

/**
 * One model: its chains in file order.
 */
public class Model
{
   private int modelNum;
   private Vector chains = new Vector();

   public void setModelNum( int modelNum )
   {
      this.modelNum = modelNum;
   }

   public void addChain( Chain chain )
   {
      chains.add( chain );
   }
}
