package edu.welsaro.mbt.viewers.StructureViewerImpl.util;

/**
 * A named debug log. A message goes to System.err when its level is at least the threshold given
 * here, so level 2 (per line or atom) is quieter than level 3 (method entry and exit).
 */
public class Debug
{
   private String name;
   private int threshold;

   public Debug( String name, int threshold )
   {
      this.name = name;
      this.threshold = threshold;
   }

   public void println( int level, String message )
   {
      if ( level >= threshold )
      {
         System.err.println( "[" + name + "] " + message );
      }
   }
}
