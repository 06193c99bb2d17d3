/*
 * Sorts the lines of a PDB entry into named sections by their six-character record name, then
 * builds a hierarchy of atoms, residues, chains and models from the coordinate section, but only
 * when first asked for. Each getter calls an update method for its level, which fills that level
 * once and rebuilds its arrays while a dirty flag is set. Each level fills itself by asking the
 * level below for its paths, so asking for models first pulls in chains, residues and atoms in
 * turn. Every object is keyed by a Path whose segments are ID code, model, chain, residue number
 * and atom serial, and each higher level groups the level below by a shorter prefix of that path.
 * Path lists keep first-seen order, which sets the order of every returned array.
 */
package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.io;

import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Atom;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Chain;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Model;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Pdb;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.Residue;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.util.Path;
import edu.welsaro.mbt.viewers.StructureViewerImpl.pdb.util.PdbWrapper;
import edu.welsaro.mbt.viewers.StructureViewerImpl.util.Debug;
import edu.welsaro.mbt.viewers.StructureViewerImpl.vec.Vec3f;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FilePdbWrapper implements PdbWrapper
{
   private static Debug debug = new Debug( "FilePdbWrapper", 4 );
  
   private String idcode = null;
   /**
    * Maps a section name to a Vector of that section's lines in file order; a section with no
    * lines has no key, so get gives null for it.
    */
   private Hashtable fileContents = new Hashtable();
   /**
    * Model number given to each parsed atom; it stays 1 unless a MODEL record sets it, so a file
    * without MODEL records puts every atom in model 1.
    */
   private int currentModel = 1;
   /**
    * Maps a six-character record name, blank padded, to its section name; filled once by
    * buildLookups before setContents reads it.
    */
   private Hashtable lookupTable = new Hashtable();

   /**
    * Each level keeps a hash from path to object, a Vector of paths in first-seen order, and two
    * arrays rebuilt from them; the populated flag guards the one-time fill and the dirty flag
    * guards the array rebuild.
    */
   private Hashtable atomsByPath = null;
   private Vector atomPathsList = null;
   private Path[] atomPathsArray = null;
   private Atom[] atomsArray = null;
   private boolean atomsPopulated = false;
   /**
    * Starts true so the first update builds the arrays even when no ATOM line exists, giving empty
    * arrays rather than null.
    */
   private boolean atomCacheDirty = true;
   
   private Hashtable residuesByPath = null;
   private Vector residuePathsList = null;
   private Path[] residuePathsArray = null;
   private Residue[] residuesArray = null;
   private boolean residuesPopulated = false;
   private boolean residueCacheDirty = true;

   private Hashtable chainsByPath = null;
   private Vector chainPathsList = null;
   private Path[] chainPathsArray = null;
   private Chain[] chainsArray = null;
   private boolean chainsPopulated = false;
   private boolean chainCacheDirty = true;

   private Hashtable modelsByPath = null;
   private Vector modelPathsList = null;
   private Path[] modelPathsArray = null;
   private Model[] modelsArray = null;
   private boolean modelsPopulated = false;
   private boolean modelCacheDirty = true;
   
   /**
    * Holds the ID code in its first segment; the other four segments are null.
    */
   private Path pdbPath = null;
   
   /**
    * Timing values shared by every method that logs a duration.
    */
   private long start, end;

   /**
    * Working values for addAtom: coord gets a new Vec3f for each atom, and pathStringArray is
    * refilled before each Path is made.
    */
   private Vec3f coord = new Vec3f( 0.0f, 0.0f, 0.0f );
   private String[] pathStringArray = new String[5];

   /**
    * The contents Vector is read only during construction, because setContents copies its lines
    * into this wrapper's own section Vectors.
    */
   public FilePdbWrapper( String idcode, Vector contents )
   {
      this.idcode = idcode;
      String[] pdbPathParts = new String[5];
      pdbPathParts[0] = idcode;
      pdbPath = new Path( pdbPathParts );
      // buildLookups must run before setContents, because setContents skips every line whose
      // record name is not yet in lookupTable.
      buildLookups();
      setContents( contents );
   }

   private void buildLookups()
   {
      debug.println( 3, "---> buildLookups()" );
      start = System.currentTimeMillis();

      String[] sections = { "HEADER",
                            "PRIMARY_STRUCTURE",
                            "HETEROGEN",
                            "SECONDARY_STRUCTURE",
                            "CONNECTIVITY_ANN",
                            "MISCELLANEOUS",
                            "TRANSFORM",
                            "COORDINATES",
                            "CONNECTIVITY",
                            "BOOKKEEPING"
                          };
      // Row i lists the record names that belong to sections[i]; names shorter than six characters
      // are padded so they match the six-character prefix setContents takes, e.g. a line "JRNL
      // AUTH ..." gives the key "JRNL  ".
      String[][] lookup = new String[10][];
      lookup[0] = new String[] { "HEADER",
                                 "OBSLTE",
                                 "TITLE ",
                                 "CAVEAT",
                                 "COMPND",
                                 "SOURCE",
                                 "KEYWDS",
                                 "AUTHOR",
                                 "EXPDTA",
                                 "REVDAT",
                                 "SPRSDE",
                                 "JRNL  ",
                                 "REMARK",
                                 "FTNOTE"
                               };
      lookup[1] = new String[] { "DBREF ",
                                 "SEQADV",
                                 "SEQRES",
                                 "MODRES" };
      lookup[2] = new String[] { "HET   ",
                                 "HETNAM",
                                 "HETSYN",
                                 "FORMUL" };
      lookup[3] = new String[] { "HELIX ",
                                 "SHEET ",
                                 "TURN  " };
      lookup[4] = new String[] { "SSBOND",
                                 "LINK  ",
                                 "HYDBND",
                                 "SLTBRG",
                                 "CISPEP" };
      lookup[5] = new String[] { "SITE  " };
      lookup[6] = new String[] { "CRYST1",
                                 "ORIGX1",
                                 "ORIGX2",
                                 "ORIGX3",
                                 "SCALE1",
                                 "SCALE2",
                                 "SCALE3",
                                 "MTRIX1",
                                 "MTRIX2",
                                 "MTRIX3",
                                 "TVECT " };
      lookup[7] = new String[] { "MODEL ",
                                 "ATOM  ",
                                 "SIGATM",
                                 "ANISOU",
                                 "SIGUIJ",
                                 "TER   ",
                                 "HETATM",
                                 "ENDMDL" };
      lookup[8] = new String[] { "CONECT" };
      lookup[9] = new String[] { "MASTER",
                                 "END   " };

      // Each record name appears in only one row, so no put here replaces an earlier section.
      for ( int i = 0; i < 10; i++ )
      {
         for ( int j = 0; j < lookup[i].length; j++ )
         {
            lookupTable.put( lookup[i][j], sections[i] );
         }
      }

      end = System.currentTimeMillis();
      debug.println( 3, "Building the lookup table took " + (end - start) +
                        "ms" );
      debug.println( 3, "<--- buildLookups" );
   }

   /**
    * Appends each line to the Vector of its section and creates that Vector on first use. Calling
    * it again adds to the existing sections rather than replacing them. Lines keep their file
    * order within a section, but the order between sections is not kept.
    */
   public void setContents( Vector contents )
   {
      debug.println( 3, "---> setContents( Vector contents )" );
      
      String line = null;
      String card = null;
      String section = null;

      Vector sectionContents = null;

      start = System.currentTimeMillis();
      Enumeration e = contents.elements();
   
      while( e.hasMoreElements() )
      {
         line = (String)e.nextElement();
         // A line shorter than six characters matches no key, and like a record name outside the
         // table it is skipped.
         card = line.substring( 0, Math.min( 6, line.length() ) );
         section = (String)lookupTable.get( card );

         if ( section == null )
         {
            debug.println( 3, "Missing section name for key " + card );
            continue;
         }
         
         // The first line of a section creates its Vector; later lines of that section join it.
         if ( fileContents.containsKey( section ) )
         {
            sectionContents = (Vector)fileContents.get( section );
         }
         else
         {
            sectionContents = new Vector();
            fileContents.put( section, sectionContents );
         }

         sectionContents.add( line );
      }
      end = System.currentTimeMillis();
      debug.println( 3, "Took " + (end - start) + "ms to load contents of " +
                        "the PDB entry into our internal hashes." );
      debug.println( 3, "<--- setContents" );
   }
   
   public String getIdCode()
   {
      return idcode;
   }
   
   /**
    * Parses one padded ATOM line into an Atom, tags it with currentModel and files it under a
    * five-segment path; e.g. ID code 1ABC, model 1, chain A, residue 52 and serial 310 give the
    * segments 1ABC, 1, A, 52, 310.
    */
   private void addAtom( String line )
   {   
      debug.println( 2, "---> addAtom( String line)" );
        
      Integer serialNumber = new Integer( 0 );
      String name = " ";
      Character altLoc = new Character(' ');
      String resName = " ";
      Character chain = new Character(' ');
      Integer resNum = new Integer( 0 );
      Character insCode = new Character(' ');
   
      Float bf = new Float(0.0f);
      Float occ = new Float(0.0f);
      String segId = " ";
      String element = " ";
      String charge = " ";
        
      // Fixed ATOM columns, counted from 1: serial 7-11, name 13-16 (not trimmed), altLoc 17,
      // resName 18-20, chain 22, resNum 23-26, insCode 27, x/y/z 31-38/39-46/47-54, occupancy
      // 55-60, B-factor 61-66, segId 73-76, element 77-78, charge 79-80. populateAtoms pads the
      // line to 80 characters. A blank serial or residue number throws.
      serialNumber = new Integer( line.substring( 6,11 ).trim() );
      name = line.substring( 12,16 );
      altLoc = new Character( line.charAt( 16 ) );
      resName = line.substring( 17,20 ).trim();
      chain = new Character( line.charAt( 21 ) );
      resNum = new Integer( line.substring( 22,26 ).trim() );
      insCode = new Character( line.charAt( 26 ) );
      // Float parsing strips surrounding blanks itself, so these fields need no trim, but a blank
      // coordinate, occupancy or B-factor field throws NumberFormatException.
      coord = new Vec3f( (new Float(line.substring(30,38))).floatValue(),
                         (new Float(line.substring(38,46))).floatValue(),
                         (new Float(line.substring(46,54))).floatValue() );
      
      occ = new Float( line.substring( 54,60 ) );
      bf = new Float( line.substring( 60,66 ) );
      // When the file line is shorter than 80 columns, these columns come from the padding and
      // hold blanks.
      segId = line.substring(72,76);
      element = line.substring(76,78);
      charge = line.substring(78,80);

      Atom atom = new Atom( serialNumber,
                            name,
                            altLoc,
                            resName,
                            chain,
                            currentModel,
                            resNum,
                            insCode,
                            coord,
                            occ,
                            bf,
                            segId,
                            element,
                            charge );

      // now, make a path for this Atom and register it in the
      // appropriate places
      pathStringArray[0] = idcode;
      // The chain segment is trimmed, so a blank chain ID gives an empty segment; altLoc and
      // insertion code are not part of the path.
      pathStringArray[1] = (new Integer(currentModel)).toString();
      pathStringArray[2] = chain.toString().trim();
      pathStringArray[3] = resNum.toString();
      pathStringArray[4] = serialNumber.toString();
      // The Hashtable put replaces any atom already stored under an equal path while the Vector
      // add appends, so the list can hold a path twice while the hash keeps only the later atom.
      Path path = new Path( pathStringArray );
      path.toString();
      // hash the atom by its path
      atomsByPath.put( path, atom );
      // add the path to the list of atom paths
      atomPathsList.add( path );
      // now mark the Atom cache as dirty
      atomCacheDirty = true;
   
      debug.println( 2, "<--- addAtom" );
   }

   /**
    * Every atom getter comes here: the level is filled once, and the arrays are rebuilt only while
    * addAtom has marked them dirty.
    */
   private void updateAtoms()
   {
      debug.println( 3, "---> updateAtoms()" );

      if ( ! atomsPopulated )
      {
         debug.println( 3, "Initializing Atom-level data stores..." );
         populateAtoms();
      }

      if ( atomCacheDirty )
      {
         debug.println( 3, "Atom cache is dirty. Re-generating." );
         cleanAtomCache();
      }
      else
      {
         debug.println( 3, "Atom cache is clean. *NOT* re-generating." );
      }
      debug.println( 3, "<--- updateAtoms" );
   }

   /**
    * Only lines beginning with ATOM become atoms; HETATM, ANISOU, TER and ENDMDL lines in the same
    * section are passed over, and a MODEL line sets the model number for the ATOM lines after it.
    */
   private void populateAtoms()
   {
      debug.println( 3, "---> populateAtoms()" );
      debug.println( 3, "Iterating over the \"coordinate\" section of the " +
                        "PDB entry." );

      atomsByPath = new Hashtable();
      atomPathsList = new Vector();

      String line = null;

      Vector coordinatesSection = (Vector)fileContents.get("COORDINATES");
      // A file with no coordinate records still completes, with zero atoms and empty arrays.
      if ( coordinatesSection == null )
      {
         debug.println( 3, " coordinatesSection is null " );
         coordinatesSection = new Vector();
      }
      start = System.currentTimeMillis();

      Enumeration e = coordinatesSection.elements();

      while( e.hasMoreElements() )
      {
         // Padded to 80 columns, so trailing blank columns may be missing from the file.
         line = String.format( "%-80s", e.nextElement() );
         if ( line.startsWith("MODEL") )
         {
            newModel( line );
         }
            
         if ( line.startsWith("ATOM") )
         {
            addAtom( line );
         }
      }
      end = System.currentTimeMillis();
      debug.println( 3, "Populating atom data hashes from PDB data took "
                        + (end - start) + "ms." );

      atomsPopulated = true;
      debug.println( 3, "<--- populateAtoms" );
   }

   /**
    * The arrays are sized to the list so toArray fills atomPathsArray in place; a smaller array
    * would make toArray return a new one and leave the field empty. Each rebuild makes new arrays,
    * so arrays handed out earlier keep their old contents.
    */
   private void cleanAtomCache()
   {
      debug.println( 3, "---> cleanAtomCache()" );
      int numAtoms = atomPathsList.size();

      atomPathsArray = new Path[numAtoms];
      atomsArray = new Atom[numAtoms];
      
      // grab the real path objects from the path list
      atomPathsList.toArray( atomPathsArray );

      for ( int i = 0; i < numAtoms; i++ )
      {
         // now, use those to grab the real Atom objects from the hash
         atomsArray[i] = (Atom)atomsByPath.get( atomPathsArray[i] );
      }
      
      // mark the cache as clean
      atomCacheDirty = false;
      debug.println( 3, "<--- cleanAtomCache" );
   }

   /**
    * populateResidues itself calls getAtomPaths, so the atom level is brought up to date before
    * residues are grouped.
    */
   private void updateResidues()
   {
      debug.println( 3, "---> updateResidues()" );

      if ( ! residuesPopulated )
      {
         debug.println( 3, "Initializing Residue-level data stores..." );
         populateResidues();
      }

      // A dirty atom cache also triggers this rebuild, but it only copies the existing residue
      // list and hash into arrays and does not regroup atoms.
      if ( atomCacheDirty || residueCacheDirty )
      {
         debug.println( 3, "Residue cache is dirty. Re-generating..." );
         cleanResidueCache();
      }
      else
      {
         debug.println( 3, "Residue cache is clean. *NOT* re-generating." );
      }
      debug.println( 3, "<--- updateResidues" );
   }

   /**
    * Groups atoms into residues by the first four path segments, keeping the order in which each
    * residue is first seen.
    */
   private void populateResidues()
   {
      debug.println( 3, "---> populateResidues()" );
      
      residuesByPath = new Hashtable();
      residuePathsList = new Vector();

      Path[] atomPaths = getAtomPaths();
      debug.println( 3, "Got " + atomPaths.length + " atom paths " +
                        "using getAtomPaths()" );
      debug.println( 3, "Iterating over all atoms to populate residue-level " +
                        "data stores." );

      Path residuePath = null;
      Residue residue = null;
      Residue lastResidue = null;
      Path lastResiduePath = null;
      Atom atom = null;
      Object indexPath = null;

      start = System.currentTimeMillis();
      for ( int i=0; i < atomPaths.length; i++ )
      {
         atom = (Atom)atomsByPath.get( atomPaths[i] );
         
         //take "path:model:chain:resnum" from "path:model:chain:resnum:atom#"
         residuePath = atomPaths[i].truncate( 4 );
         
         // Consecutive atoms of one residue take this branch. For example, segments 1ABC, 1, A,
         // 52, 310 and 1ABC, 1, A, 52, 311 both truncate to 1ABC, 1, A, 52. Any other atom needs a
         // linear search of the residue list, so its cost grows with the residues seen so far.
         if ( residuePath.equals( lastResiduePath ) )
         {   
           residue = lastResidue;
         }
         
         else if ( residuePathsList.contains( residuePath ) )
         {
           int index = residuePathsList.indexOf( residuePath );
           // The stored path object, not the equal copy just built, becomes lastResiduePath and
           // the hash key.
           indexPath = residuePathsList.get( index );
           residue = (Residue) residuesByPath.get( indexPath );
           
           lastResidue = residue;
           lastResiduePath = (Path) indexPath;
         }
      
         else
         {
           // Name, number and chain come from the first atom seen; since the insertion code is not
           // in the path, residues that differ only by it share one Residue.
           residue = new Residue();
           residue.setResName( atom.getResName() );
           residue.setResNum( atom.getResNum() );
           residue.setChainId( atom.getChainId() );
           residuesByPath.put( residuePath, residue );
           residuePathsList.add( residuePath );

           lastResidue = residue;
           lastResiduePath = residuePath;
         }
         // Atoms join their residue in the order of the atom path list.
         residue.addAtom( atom );
      }
      end = System.currentTimeMillis();
      debug.println( 3, "Populating residue data stores took " + (end - start)
                        + "ms." );
      residuesPopulated = true;

      debug.println( 3, "<--- populateResidues" );
   }

   private void cleanResidueCache()
   {
      debug.println( 3, "---> cleanResidueCache()" );
      int numResidues = residuePathsList.size();

      residuePathsArray = new Path[numResidues];
      residuesArray = new Residue[numResidues];

      residuePathsList.toArray( residuePathsArray );
      for ( int i = 0; i < numResidues; i++ )
      {
         residuesArray[i] = (Residue) residuesByPath.get( residuePathsArray[i] );
      }

      residueCacheDirty = false;

      debug.println( 3, "<--- cleanResidueCache" );
   }

   private void updateChains()
   {
      debug.println( 3, "---> updateChains()" );
      // populateChains calls getResiduePaths, which brings residues and atoms up to date first.
      if ( ! chainsPopulated )
      {
         debug.println( 3, "Initializing Chain-level data stores..." );
         populateChains();
      }

      if ( atomCacheDirty || residueCacheDirty || chainCacheDirty )
      {
         debug.println( 3, "One of the caches is dirty. Re-generating..." );
         cleanChainCache();
      }
      else
      {
         debug.println( 3, "Lower level caches are clean. " +
                           "*NOT* re-generating." );
      }

      debug.println( 3, "<--- updateChains" );
   }

   /**
    * Works like populateResidues one level up, grouping residues by the first three segments;
    * model number is one of them, so the same chain ID in two models gives two Chain objects.
    */
   private void populateChains()
   {
      debug.println( 3, "---> populateChains()" );

      chainsByPath = new Hashtable();
      chainPathsList = new Vector();

      Path[] residuePaths = getResiduePaths();

      Path chainPath = null;
      Chain chain = null;
      Chain lastChain = null;
      Path lastChainPath = null;
      Residue residue = null;
      Object indexPath = null;

      start = System.currentTimeMillis();
      for ( int i=0; i < residuePaths.length; i++ )
      {
         residue = (Residue) residuesByPath.get( residuePaths[i] );

         //take "path:model:chain" from "path:model:chain:resnum"
         chainPath = residuePaths[i].truncate( 3 );
         if ( chainPath.equals( lastChainPath ) )
         {   
           chain = lastChain;
         }
       
         else if ( chainPathsList.contains( chainPath ) )
         {
            int index = chainPathsList.indexOf( chainPath );
            indexPath = chainPathsList.get( index );
            chain =(Chain) chainsByPath.get( indexPath );
            
            lastChain = chain;
            lastChainPath = (Path) indexPath;
         }
      
         else
         {
            chain = new Chain();
            // Model number and chain ID come from the first residue of the chain.
            chain.setModelNum( residue.getModelNum() );
            chain.setChainId( residue.getChainId() );
            chainsByPath.put( chainPath, chain );
            chainPathsList.add( chainPath );

            lastChain = chain;
            lastChainPath = chainPath;
         }
            chain.addResidue( residue );
      }
      end = System.currentTimeMillis();
      debug.println( 3, "Populating chain data hashes took " + (end - start) +
                        "ms." );
      chainsPopulated = true;

      debug.println( 3, "<--- populateChains" );

   }

   private void cleanChainCache()
   {
      debug.println( 3, "---> cleanChainCache()" );

      int numChains = chainPathsList.size();
      chainPathsArray = new Path[numChains];
      chainsArray = new Chain[numChains];

      chainPathsList.toArray( chainPathsArray );
      
      for ( int i = 0; i < numChains; i++ )
      {
         chainsArray[i] = (Chain) chainsByPath.get( chainPathsArray[i] );
      }

      chainCacheDirty = false;

      debug.println( 3, "<--- cleanChainCache" );
   }  

   /**
    * Reads the model serial from columns 12-15, where a blank field throws NumberFormatException.
    * The number holds for every later ATOM line until the next MODEL line, because ENDMDL does not
    * reset it.
    */
   private void newModel( String line )
   {
      Integer modelNumber = new Integer( line.substring( 11,15 ).trim() );
      currentModel = modelNumber.intValue();
   }

   /**
    * populateModels calls getChainPaths, which brings chains, residues and atoms up to date before
    * models are grouped.
    */
   private void updateModels()
   {
      debug.println( 3, "---> updateModels()" );

      if ( ! modelsPopulated )
      {
         debug.println( 3, "Initializing Model-level data stores..." );
         populateModels();
      }

      if ( atomCacheDirty ||
           chainCacheDirty ||
           modelCacheDirty )
      {
         debug.println( 3, "One of the caches is dirty. Re-generating..." );
         cleanModelCache();
      }
      else
      {
         debug.println( 3, "Lower level caches are clean. " +
                           "*NOT* re-generating." );
      }

      debug.println( 3, "<--- updateModels" );
   }

   /**
    * Groups chains by the first two segments, ID code and model number; a model takes its number
    * from its first chain.
    */
   private void populateModels()
   {
      debug.println( 3, "---> populateModels()" );

      modelsByPath = new Hashtable();
      modelPathsList = new Vector();

      Path[] chainPaths = getChainPaths();

      Path modelPath = null;
      Model model = null;
      Model lastModel = null;
      Path lastModelPath = null;
      Chain chain = null;
      Object indexPath = null;

      start = System.currentTimeMillis();
      for ( int i = 0; i < chainPaths.length; i++ )
      {
         chain = (Chain) chainsByPath.get( chainPaths[i] );
         modelPath = chainPaths[i].truncate( 2 );

            if ( modelPath.equals( lastModelPath ) )
            {
               model = lastModel;
            }
            else if ( modelPathsList.contains( modelPath ) )
            {
               int index = modelPathsList.indexOf( modelPath );
               indexPath = modelPathsList.get( index );
               model = (Model) modelsByPath.get( indexPath );

               lastModel = model;
               lastModelPath = (Path) indexPath;
            }
            else
            {
               model = new Model();
               model.setModelNum( chain.getModelNum() );
               modelsByPath.put( modelPath, model );
               modelPathsList.add( modelPath );

               lastModel = model;
               lastModelPath = modelPath;
            }

         model.addChain( chain );

      }
      end = System.currentTimeMillis();
      debug.println( 3, "Populating model data hashes took " + (end - start) +
                        "ms." );
      modelsPopulated = true;

      debug.println( 3, "<--- populateModels" );
   }

   private void cleanModelCache()
   {
      debug.println( 3, "---> cleanModelCache()" );

      int numModels = modelPathsList.size();
      modelPathsArray = new Path[numModels];
      modelsArray = new Model[numModels];

      modelPathsList.toArray( modelPathsArray );
      for ( int i = 0; i < numModels; i++ )
      {
         modelsArray[i] = (Model) modelsByPath.get( modelPathsArray[i] );
      }

      modelCacheDirty = false;

      debug.println( 3, "<--- cleanModelCache" );
   }

   //-------------------//
   //getters are below. //
   //-------------------//

   public Path[] getAtomPaths()
   {
      debug.println( 3, "---> getAtomPaths()" );
      updateAtoms();
      debug.println( 3, "<--- getAtomPaths" );
      // Returns the cached array itself, which callers share until a rebuild replaces the field.
      return atomPathsArray;
   }

   public Atom[] getAtoms()
   {
      debug.println( 3, "---> getAtoms()" );
      updateAtoms();
      debug.println( 3, "<--- getAtoms" );
      return atomsArray;
   }

   /**
    * Returns an array of the same length and order as paths, with null where a path matches no
    * atom. Each lookup is a linear indexOf by equality, so n paths over m atoms cost about n times
    * m comparisons, and the stored path from the list then serves as the hash key.
    */
   public Atom[] getAtoms( Path[] paths )
   {
      debug.println( 3, "---> getAtoms( Path[] paths )" );
      updateAtoms();
      Object indexPath = null;
      Object result = null;
      Atom[] results = new Atom[paths.length];

      for ( int i=0; i < paths.length; i++)
      {
         int index = atomPathsList.indexOf( paths[i] );
         result = null;
         if ( index >= 0 )
         {
            indexPath = atomPathsList.get( index );
            result = atomsByPath.get( indexPath );
         }

         if ( result != null )
         {
            results[i] = (Atom) result;
         }
         else
         {
            results[i] = null;
         }
      }
      debug.println( 3, "<--- getAtoms" );
      return results;
   }

   public Path[] getResiduePaths()
   {
      debug.println( 3, "---> getResiduePaths()" );
      updateResidues();
      debug.println( 3, "<--- getResiduePaths" );
      return residuePathsArray;
   }

   public Residue[] getResidues()
   {
      debug.println( 3, "---> getResidues()" );
      updateResidues();
      debug.println( 3, "<--- getResidues" );
      return residuesArray;
   }

   /**
    * Uses the same scheme as getAtoms(Path[]) over residue paths: a linear equality search, then a
    * hash lookup with the stored path, with null where nothing matches.
    */
   public Residue[] getResidues( Path[] paths )
   {
      debug.println( 3, "---> getResidues( Path[] paths )" );
      updateResidues();

      Object indexPath = null;
      Object result = null;
      Residue[] results = new Residue[paths.length];

      for ( int i = 0; i < paths.length; i++ )
      {
         int index = residuePathsList.indexOf( paths[i] );
         result = null;
         if ( index >= 0 )
         {
            indexPath = residuePathsList.get( index );
            result = residuesByPath.get( indexPath );
         }

         if ( result != null )
         {
            results[i] = (Residue) result;
         }
         else
         {
            results[i] = null;
         }
      }
      debug.println( 3, "<--- getResidues" );
      return results;
   }

   public Path[] getChainPaths()
   {
      debug.println( 3, "---> getChainPaths()" );
      updateChains();
      debug.println( 3, "<--- getChainPaths" );
      return chainPathsArray;
   }

   public Chain[] getChains()
   {
      debug.println( 3, "---> getChains()" );
      updateChains();
      debug.println( 3, "<--- getChains" );
      return chainsArray;
   }

   /**
    * Unlike the atom, residue and model lookups, this goes straight to the hash with the caller's
    * path, so a match depends on Path's hashCode as well as its equals.
    */
   public Chain[] getChains( Path[] paths )
   {
      debug.println( 3, "---> getChains( Path[] paths )" );
      updateChains();

      Object result = null;
      Chain[] results = new Chain[paths.length];

      for ( int i = 0; i < paths.length; i++ )
      {
         result = chainsByPath.get( paths[i] );

         if ( result != null )
         {
            results[i] = (Chain) result;
         }
         else
         {
            results[i] = null;
         }
      }
      debug.println( 3, "<--- getChains" );
      return results;
   }

   public Path[] getModelPaths()
   {
      debug.println( 3, "---> getModelPaths()" );
      updateModels();
      debug.println( 3, "<--- getModelPaths" );
      return modelPathsArray;
   }

   public Model[] getModels()
   {
      debug.println( 3, "---> getModels()" );
      updateModels();
      debug.println( 3, "<--- getModels" );
      return modelsArray;
   }

   /**
    * Uses the same scheme as getAtoms(Path[]) over model paths, with null where a path matches no
    * model.
    */
   public Model[] getModels( Path[] paths )
   {
      debug.println( 3, "---> getModels( Path[] paths )" );
      updateModels();

      Object indexPath = null;
      Object result = null;
      Model[] results = new Model[paths.length];

      for ( int i =0; i < paths.length; i++ )
      {
         int index = modelPathsList.indexOf( paths[i] );
         result = null;
         if ( index >= 0 )
         {
            indexPath = modelPathsList.get( index );
            result = modelsByPath.get( indexPath );
         }

         if ( result != null )
         {
            results[i] = (Model) result;
         }
         else
         {
            results[i] = null;
         }
      }
      debug.println( 3, "<--- getModels" );
      return results;
   }

   public Path getPdbPath()
   {
      return pdbPath;
   }
   
   public Pdb getPdb()
   {
      return new Pdb();
   }
   
   public Pdb getPdb( Path path )
   {
      return new Pdb();
   }
   /**
    * This method will return a Vector containing the contents of the
    * secondary structure section of the PDB
    */
   public Vector getSecondaryStructures()
   {
      // Returns the stored Vector itself, so changes a caller makes to it change this wrapper's
      // section; it gives null when the entry has no HELIX, SHEET or TURN lines.
      return (Vector) fileContents.get("SECONDARY_STRUCTURE");
   }
    public Path[] getAtomPaths( Path[] paths )
    {
      
      return  new Path[1];
    }  

}
