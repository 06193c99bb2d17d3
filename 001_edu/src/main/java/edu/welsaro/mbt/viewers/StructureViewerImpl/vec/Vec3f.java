package edu.welsaro.mbt.viewers.StructureViewerImpl.vec;

/**
 * Three floats: an atom's orthogonal coordinates in Angstroms.
 */
public class Vec3f
{
   public float x, y, z;

   public Vec3f( float x, float y, float z )
   {
      this.x = x;
      this.y = y;
      this.z = z;
   }
}
