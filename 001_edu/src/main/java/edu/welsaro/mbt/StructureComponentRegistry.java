package edu.welsaro.mbt;

/**
 * The names of the kinds of structure components, and of the conformations of residues.
 */
public class StructureComponentRegistry {

    public static final String TYPE_ATOM = "Atom";
    public static final String TYPE_BOND = "Bond";
    public static final String TYPE_RESIDUE = "Residue";
    public static final String TYPE_CHAIN = "Chain";

    /** the conformation types of residues (secondary structure) */
    public static final String TYPE_COIL = "Coil";
    public static final String TYPE_HELIX = "Helix";
    public static final String TYPE_STRAND = "Strand";
    public static final String TYPE_TURN = "Turn";
}
