package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.io;

import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.util.PdbWrapper;
import edu.welsaro.mbt.viewers.StructureViewerImpl.util.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reads a PDB-format text file fully into memory as lines and registers an ID code for it with
 * Loader. The lines are kept as read, so FilePdbWrapper can split them into sections later.
 */
public class FileLoader extends Loader
{   
   private static Debug debug = new Debug( "FileLoader", 3 );

   private File file = null;
   private Vector fileContents = new Vector();
   private String idcode;
   
   public FileLoader( File file )
   {
      this.file = file;
      initialize();
   }

   private void initialize()
   {      
      debug.println( 3, "---> initialize()" );
      // try to read the whole input file into memory
      try ( BufferedReader br = new BufferedReader( new FileReader( file ) ) )
      {
         String line;
         // Lines are stored in file order without their terminators. An empty file leaves
         // fileContents empty.
         do
         {
            line = br.readLine();
            if ( line != null )
            {
               fileContents.add( line );
            }
         }
         while ( line != null );
      }
      catch ( IOException ioe )
      {
         // A file that cannot be read, wholly or in part, registers no ID code and load() gives
         // null.
         fileContents = null;
         return;
      }
      debug.println( 3, "Read file successfully." );
            
      // Now find out what the PDB ID code should be.
      // Take it from the HEADER card, giving up at the first ATOM card.
      
      Enumeration e = fileContents.elements();
      // Only lines before the first ATOM card are searched, and the first HEADER line found is
      // used.
      while ( e.hasMoreElements() )
      {
         String line = (String)e.nextElement();
         debug.println( 2, "line: " + line );

         if ( line.startsWith("HEADER") )
         {
            debug.println( 3, "HEADER line: " + line );
            // Columns 63-66 of the HEADER record, four characters. A line that ends before them,
            // or leaves them blank, gives no ID code.
            if ( line.length() >= 66 && line.substring(62,66).trim().length() > 0 )
            {
               idcode = line.substring(62,66);
            }
            break;
         }
         else if ( line.startsWith("ATOM") )
         {
            debug.println( 3, "Found an ATOM card. Breaking." );
            break;
         }
      }
      
      // no idcode, made one up.

      if ( idcode == null )
      {
         debug.println( 3, "No ID code found. Generating one." );
         // Reached when no HEADER line with an ID code comes before the first ATOM card.
         idcode = getIdCode();
      }
      debug.println( 3, "Using PDB ID code: " + idcode );
      
      //register with parent class
      registerIdCode( idcode );
      debug.println( 3, "<--- initialize" );
   }
   
   public PdbWrapper load()
   {
      // Every call builds a new wrapper over the same fileContents Vector, or gives null when the
      // file could not be read.
      if ( fileContents == null )
      {
         return null;
      }
      return new FilePdbWrapper( idcode, fileContents );
   }
   
   public void store( PdbWrapper wrapper )
   {   }

   public void store( PdbWrapper wrapper, File file )
   {   }
}
