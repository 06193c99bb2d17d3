package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.util;

import java.util.Arrays;

/**
 * A key of up to five parts: id, model, chain, residue number, atom serial, written as
 * "id:model:chain:resnum:atom#". Two paths are equal when their parts are.
 */
public class Path
{
   private String[] parts;

   /**
    * Copies the parts, since callers refill one array for every atom. Trailing null parts are
    * left out, so { id, null, null, null, null } is the path of the id alone.
    */
   public Path( String[] parts )
   {
      int length = parts.length;
      while ( length > 0 && parts[length - 1] == null )
      {
         length--;
      }
      this.parts = Arrays.copyOf( parts, length );
   }

   /**
    * A new path of the first n parts.
    */
   public Path truncate( int n )
   {
      return new Path( Arrays.copyOf( parts, Math.min( n, parts.length ) ) );
   }

   public boolean equals( Object o )
   {
      return o instanceof Path && Arrays.equals( parts, ((Path)o).parts );
   }

   public int hashCode()
   {
      return Arrays.hashCode( parts );
   }

   public String toString()
   {
      return String.join( ":", parts );
   }
}
