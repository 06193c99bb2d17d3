/*
 * Holds the fields of one atom record and the number of the model that holds it. Only residue
 * name, residue number, chain and model can be read back, which is what grouping atoms into
 * residues, chains and models needs; Residue takes its model number from its first atom.
 */
package edu.welsaro.mbt.viewers.StructureViewerImpl.pdb;

import edu.welsaro.mbt.viewers.StructureViewerImpl.vec.Vec3f;

/**
 * One ATOM card, with its fields as read from their columns, and the number of the model that
 * holds it.
 */
public class Atom
{
   private int serial;
   private String name;
   private char altLoc;
   private String resName;
   private char chainId;
   private int modelNum;
   private int resNum;
   private char insCode;
   private Vec3f coord;
   private float occupancy;
   private float bFactor;
   private String segId;
   private String element;
   private String charge;

   /**
    * Stores every argument as given, with no checks; coord keeps a reference to the passed Vec3f,
    * so later changes to that vector show in the atom.
    */
   public Atom( int serial, String name, char altLoc, String resName, char chainId,
                int modelNum, int resNum, char insCode, Vec3f coord, float occupancy,
                float bFactor, String segId, String element, String charge )
   {
      this.serial = serial;
      this.name = name;
      this.altLoc = altLoc;
      this.resName = resName;
      this.chainId = chainId;
      this.modelNum = modelNum;
      this.resNum = resNum;
      this.insCode = insCode;
      this.coord = coord;
      this.occupancy = occupancy;
      this.bFactor = bFactor;
      this.segId = segId;
      this.element = element;
      this.charge = charge;
   }

   public String getResName()
   {
      return resName;
   }

   public int getResNum()
   {
      return resNum;
   }

   public char getChainId()
   {
      return chainId;
   }

   /**
    * Residue.getModelNum returns this value of its first atom.
    */
   public int getModelNum()
   {
      return modelNum;
   }
}
