package edu.welsaro.sirius.io;

import edu.welsaro.mbt.Atom;
import edu.welsaro.sirius.util.Location;

import java.util.Vector;

/**
 * A residue template read from the side chain dictionary by DataService.getSideChain: its atoms
 * and bonds, the atoms named CB, H (or 1H) and CD, and its frame.
 */
public class SideChain {
    
    public Vector atoms;
    public Vector bonds;
    public Atom CB;
    public Atom HN;
    public Atom CD;
    public Location location;
    
}//end of SideChain class
