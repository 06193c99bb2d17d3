package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb;

import java.util.Vector;

/**
 * One residue: its atoms in file order. Its model number is that of its first atom.
 */
public class Residue
{
   private String resName;
   private int resNum;
   private char chainId;
   private Vector atoms = new Vector();

   public void setResName( String resName )
   {
      this.resName = resName;
   }

   public void setResNum( int resNum )
   {
      this.resNum = resNum;
   }

   public void setChainId( char chainId )
   {
      this.chainId = chainId;
   }

   public char getChainId()
   {
      return chainId;
   }

   public void addAtom( Atom atom )
   {
      atoms.add( atom );
   }

   public int getModelNum()
   {
      return ( (Atom)atoms.firstElement() ).getModelNum();
   }
}
