package edu.welsaro.mbt;

/**
 * One atom of a structure: its trimmed name, element, x/y/z coordinate in Angstroms, and the
 * residue number and chain identifier of the residue that holds it.
 */
public class Atom {

    public String name;
    public String element;
    public double[] coordinate;
    public int residue_id;
    public String chain_id;
}
