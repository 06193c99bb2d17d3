/*
 * Checks FileLoader on the 1tst.pdb resource. FileLoader turns the file into a PdbWrapper that
 * addresses atoms, residues, chains and models by Path values made of the id code, model number,
 * chain id, residue number and atom number. Paths are compared both by equality and by their
 * colon-joined text. Most lookups use a freshly loaded wrapper. Altered copies of the resource,
 * written into the TempDir, cover a file without HEADER, trimmed lines with an extra NUMMDL
 * record, and a file that cannot be read.
 */
package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.io;

import static org.junit.jupiter.api.Assertions.*;

import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Atom;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Chain;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Residue;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.util.Path;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.util.PdbWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 1tst.pdb: HEADER 1TST, model 1 with chain A (GLY 1; ALA 2 with altLoc A/B and LEU 2A) and
 * chain B (SER 1), a HETATM, model 2 with chain A (GLY 1), one HELIX and one SHEET line.
 */
class FileLoaderTest
{
   @TempDir
   File dir;

   private File file() throws Exception
   {
      // The resource URL is turned into a File through its URI, which works only while the
      // resource is a plain file on the classpath, not an entry inside a jar.
      return new File( getClass().getResource( "/1tst.pdb" ).toURI() );
   }

   private PdbWrapper load() throws Exception
   {
      return new FileLoader( file() ).load();
   }

   private static Path path( String... parts )
   {
      return new Path( parts );
   }

   private static String text( Path[] paths )
   {
      // Arrays.toString uses each Path's toString, so the expected strings such as "[1TST:1,
      // 1TST:2]" depend on that colon-joined form.
      return Arrays.toString( paths );
   }

   @Test
   void loadsEveryLevelOfAFileWithHeader() throws Exception
   {
      PdbWrapper pdb = load();
      assertEquals( "1TST", pdb.getIdCode() );
      assertEquals( 10, pdb.getAtomPaths().length );
      // The eighth of the ten atom paths is model 1, chain B, residue 1, atom 9, and the atom at
      // the same index is the SER one.
      assertEquals( path( "1TST", "1", "B", "1", "9" ), pdb.getAtomPaths()[7] );
      assertEquals( "SER", pdb.getAtoms()[7].getResName() );
      assertEquals( 4, pdb.getResiduePaths().length );
      assertEquals( 'B', pdb.getResidues()[2].getChainId() );
      // Chain paths include the model, so chain A of model 2 is its own entry next to chain A of
      // model 1.
      assertEquals( "[1TST:1:A, 1TST:1:B, 1TST:2:A]", text( pdb.getChainPaths() ) );
      assertEquals( 3, pdb.getChains().length );
      assertEquals( "[1TST:1, 1TST:2]", text( pdb.getModelPaths() ) );
      assertEquals( 2, pdb.getModels().length );
      Vector lines = pdb.getSecondaryStructures();
      assertEquals( 2, lines.size() );
      assertTrue( ((String)lines.get( 0 )).startsWith( "HELIX " ) );
      assertTrue( ((String)lines.get( 1 )).startsWith( "SHEET " ) );
   }

   @Test
   void looksUpEachLevelByGivenPathsOnAFreshWrapper() throws Exception
   {
      // The results keep the order of the requested paths; chain B residue 1 has no atom 7, so
      // that slot is null rather than an exception.
      Atom[] atoms = load().getAtoms( new Path[] { path( "1TST", "1", "B", "1", "9" ),
                                                   path( "1TST", "1", "B", "1", "7" ) } );
      assertEquals( "SER", atoms[0].getResName() );
      assertNull( atoms[1] );

      Residue[] residues = load().getResidues( new Path[] { path( "1TST", "2", "A", "1" ),
                                                            path( "1TST", "1", "C", "9" ) } );
      assertEquals( 2, residues[0].getModelNum() );
      assertNull( residues[1] );

      // unused trailing parts left null, as in the wrapper's own id path
      Chain[] chains = load().getChains( new Path[] { path( "1TST", "1", "B", null, null ) } );
      assertEquals( 1, chains[0].getModelNum() );

      PdbWrapper pdb = load();
      // assertSame shows that the lookup by path returns the very model object the wrapper holds
      // in getModels().
      assertSame( pdb.getModels( new Path[] { path( "1TST", "2" ) } )[0], pdb.getModels()[1] );
   }

   @Test
   void generatesAnIdCodeWithoutHeader() throws Exception
   {
      File file = new File( dir, "nohdr.pdb" );
      List<String> lines = Files.readAllLines( file().toPath() );
      // Dropping the first line removes the HEADER record, so the loader has no id code to read.
      Files.write( file.toPath(), lines.subList( 1, lines.size() ) );

      PdbWrapper first = new FileLoader( file ).load();
      String id = first.getIdCode();
      assertEquals( 4, id.length() );
      assertEquals( path( id, "1", "A", "1", "1" ), first.getAtomPaths()[0] );
      // Two loads of the same headerless file give different codes, so the generated code does not
      // depend on the file's contents.
      assertNotEquals( id, new FileLoader( file ).load().getIdCode() );

      // a HEADER line that ends before its ID code
      lines.set( 0, "HEADER    TEST PROTEIN" );
      Files.write( file.toPath(), lines );
      assertEquals( 4, new FileLoader( file ).load().getIdCode().length() );
   }

   @Test
   void readsTrimmedLinesAndSkipsRecordsOutsideTheTable() throws Exception
   {
      File file = new File( dir, "trimmed.pdb" );
      List<String> lines = new Vector<String>();
      for ( String line : Files.readAllLines( file().toPath() ) )
      {
         // Trailing spaces are stripped so that every column past the end of a line is missing;
         // NUMMDL, inserted at index 1 right after HEADER, must be skipped.
         lines.add( line.stripTrailing() );
      }
      lines.add( 1, "NUMMDL    2" );
      Files.write( file.toPath(), lines );

      PdbWrapper pdb = new FileLoader( file ).load();
      // Index 9 is the last of the ten atoms: model 2, chain A, residue 1, atom 2.
      assertEquals( path( "1TST", "2", "A", "1", "2" ), pdb.getAtomPaths()[9] );
      assertEquals( "[1TST:1, 1TST:2]", text( pdb.getModelPaths() ) );
   }

   @Test
   void aFileThatCannotBeReadGivesNoWrapper()
   {
      // A file that cannot be read makes load return null instead of throwing.
      assertNull( new FileLoader( new File( dir, "missing.pdb" ) ).load() );
   }

   @Test
   void alternateLocationsAreSeparateAtomsOfOneResidue() throws Exception
   {
      PdbWrapper pdb = load();
      Atom[] atoms = pdb.getAtoms( new Path[] { path( "1TST", "1", "A", "2", "4" ),
                                                path( "1TST", "1", "A", "2", "5" ) } );
      assertNotNull( atoms[0] );
      assertNotNull( atoms[1] );
      // Atoms 4 and 5, the A and B locations of ALA 2, are both found, yet no extra residue
      // appears: there are still four residue paths.
      assertEquals( "[1TST:1:A:1, 1TST:1:A:2, 1TST:1:B:1, 1TST:2:A:1]", text( pdb.getResiduePaths() ) );
   }

   @Test
   void insertionCodeJoinsTheResidueOfTheSameNumber() throws Exception
   {
      PdbWrapper pdb = load();
      Path[] paths = { path( "1TST", "1", "A", "2", "6" ) };
      assertEquals( "LEU", pdb.getAtoms( paths )[0].getResName() );
      // truncate(4) keeps the first four parts, so atom 6 of LEU 2A belongs to residue path
      // 1TST:1:A:2, the same one as ALA 2.
      assertEquals( paths[0].truncate( 4 ), pdb.getResiduePaths()[1] );
      assertEquals( path( "1TST", "1", "B", "1" ), pdb.getResiduePaths()[2] );
   }

   @Test
   void modelNumberComesFromTheAtoms() throws Exception
   {
      PdbWrapper pdb = load();
      assertEquals( 2, pdb.getResidues()[3].getModelNum() );
      assertEquals( 2, pdb.getChains()[2].getModelNum() );
      // Chain A of model 2 is a different object from chain A of model 1, even though both have
      // the same chain id.
      assertNotSame( pdb.getChains()[0], pdb.getChains()[2] );
   }
}
