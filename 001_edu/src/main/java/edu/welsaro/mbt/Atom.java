package edu.welsaro.mbt;

/**
 * One atom of a structure: its trimmed name, element, x/y/z coordinate in Angstroms, and the
 * residue number and chain identifier of the residue that holds it.
 */
public class Atom extends StructureComponent {

    public static final int SP = 1;
    public static final int SP2 = 2;

    public String name;
    public String element;
    public double[] coordinate;
    public int residue_id;
    public String chain_id;
    /** serial number in its file */
    public int number;
    /** compound code of its residue */
    public String compound;
    /** the residue that holds it */
    public Residue residue;
    public boolean backbone;
    public float partialCharge;
    /** SP, SP2, or 0 when not known */
    public int hybridization;

    public void setElement(String element) {
        this.element = element;
    }

    public String getStructureComponentType() {
        return StructureComponentRegistry.TYPE_ATOM;
    }
}
