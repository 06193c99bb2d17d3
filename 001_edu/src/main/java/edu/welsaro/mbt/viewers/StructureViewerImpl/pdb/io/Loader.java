package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.io;

import java.util.Vector;

/**
 * Keeps the ID codes of the entries loaded so far, and makes up one for an entry that has none.
 */
public abstract class Loader
{
   private static Vector idCodes = new Vector();
   private static int nextCode = 0;

   /**
    * A code that no entry has registered yet: four digits from a counter, such as "0000". A real
    * PDB ID code never starts with 0.
    */
   protected String getIdCode()
   {
      String idcode;
      do
      {
         idcode = String.format( "%04d", nextCode++ );
      }
      while ( idCodes.contains( idcode ) );
      return idcode;
   }

   protected void registerIdCode( String idcode )
   {
      idCodes.add( idcode );
   }
}
