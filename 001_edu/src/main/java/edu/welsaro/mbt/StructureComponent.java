package edu.welsaro.mbt;

/**
 * Supertype of the parts of a structure (atoms, bonds, residues, chains): each knows the
 * structure that holds it and names its kind with a StructureComponentRegistry constant.
 */
public abstract class StructureComponent {

    public Structure structure;

    /**
     * One of the StructureComponentRegistry TYPE_ constants, the very object, so that it can be
     * compared with ==.
     */
    public abstract String getStructureComponentType();
}
