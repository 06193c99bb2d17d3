package edu.welsaro.mbt;

/**
 * The names of the kinds of structure components.
 */
public class StructureComponentRegistry {

    public static final String TYPE_ATOM = "Atom";
    public static final String TYPE_BOND = "Bond";
    public static final String TYPE_RESIDUE = "Residue";
    public static final String TYPE_CHAIN = "Chain";
}
