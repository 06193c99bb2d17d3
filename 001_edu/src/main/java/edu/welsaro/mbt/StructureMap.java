package edu.welsaro.mbt;

import edu.welsaro.mbt.viewables.StructureStyles;

import java.util.Vector;

/**
 * The residue and chain index of a structure: residues of every kind in file order, chains in the
 * order of their first residue; and its bonds.
 */
public class StructureMap {

    Structure structure;
    private Vector<Bond> bonds = new Vector<Bond>();

    private Vector<Residue> residues = new Vector<Residue>();
    private Vector<Chain> chains = new Vector<Chain>();
    private Vector<String> chainIds = new Vector<String>();
    private StructureStyles structureStyles = new StructureStyles(this);

    /**
     * Appends a residue, and adds it to the chain of its chain identifier.
     */
    public void addResidue(Residue residue) {
        residues.add(residue);
        residue.structure = structure;
        int c = chainIds.indexOf(residue.getChainId());
        if (c == -1) {
            chainIds.add(residue.getChainId());
            chains.add(new Chain(residue.getChainId()));
            chains.lastElement().structure = structure;
            c = chains.size() - 1;
        }
        chains.get(c).addResidue(residue);
    }

    /**
     * Takes a residue out of the index and out of its chain, with the bonds of its atoms.
     */
    public void removeResidue(Residue residue) {
        residues.remove(residue);
        chains.get(chainIds.indexOf(residue.getChainId())).removeResidue(residue);
        for (int i = bonds.size() - 1; i >= 0; i--) {
            if (residue.getAtoms().contains(bonds.get(i).getAtom(0)) || residue.getAtoms().contains(bonds.get(i).getAtom(1))) bonds.remove(i);
        }
    }

    public int getResidueCount() {
        return residues.size();
    }

    public Residue getResidue(int i) {
        return residues.get(i);
    }

    /**
     * The number of atoms of all residues.
     */
    public int getAtomCount() {
        int count = 0;
        for (Residue r : residues) count += r.getAtomCount();
        return count;
    }

    /**
     * Atom i of all residues' atoms, in residue order.
     */
    public Atom getAtom(int i) {
        for (Residue r : residues) {
            if (i < r.getAtomCount()) return r.getAtom(i);
            i -= r.getAtomCount();
        }
        throw new ArrayIndexOutOfBoundsException(i);
    }

    public void addBond(Bond bond) {
        bonds.add(bond);
    }

    public int getBondCount() {
        return bonds.size();
    }

    public Bond getBond(int i) {
        return bonds.get(i);
    }

    public StructureStyles getStructureStyles() {
        return structureStyles;
    }

    public int getChainCount() {
        return chains.size();
    }

    public Chain getChain(int i) {
        return chains.get(i);
    }

    /**
     * The number of continuous fragments: runs of residues of one chain with consecutive numbers.
     */
    public int getFragmentCount() {
        int count = 0;
        for (int i = 0; i < residues.size(); i++) {
            Residue r = residues.get(i);
            if (i == 0 || !r.getChainId().equals(residues.get(i - 1).getChainId())
                    || r.getResidueId() != residues.get(i - 1).getResidueId() + 1) count++;
        }
        return count;
    }
}
