/*
 * Holds the residues of one chain identifier in the order they are added; StructureMap makes one
 * Chain per new identifier and adds and removes residues through it.
 */
package edu.welsaro.mbt;

import java.util.Vector;

/**
 * One chain of a structure: its residues in file order.
 */
public class Chain extends StructureComponent {

    private String chainId;
    private Vector<Residue> residues = new Vector<Residue>();

    public Chain(String chainId) {
        this.chainId = chainId;
    }

    public void addResidue(Residue residue) {
        residues.add(residue);
    }

    /**
     * Residue does not override equals, so only that very object is removed; a residue not in the
     * chain changes nothing.
     */
    public void removeResidue(Residue residue) {
        residues.remove(residue);
    }

    public int getResidueCount() {
        return residues.size();
    }

    public Residue getResidue(int i) {
        return residues.get(i);
    }

    public String getChainId() {
        return chainId;
    }

    public String getStructureComponentType() {
        return StructureComponentRegistry.TYPE_CHAIN;
    }
}
