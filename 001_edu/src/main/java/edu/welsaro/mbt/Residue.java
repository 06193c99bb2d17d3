package edu.welsaro.mbt;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * One residue (amino acid, nucleotide, water or ligand) of a structure, with its atoms in file order.
 */
public class Residue extends StructureComponent {

    private static final List<String> AMINO_ACIDS = Arrays.asList(
            "ALA", "ARG", "ASN", "ASP", "CYS", "GLN", "GLU", "GLY", "HIS", "ILE",
            "LEU", "LYS", "MET", "PHE", "PRO", "SER", "THR", "TRP", "TYR", "VAL",
            "ASX", "GLX", "UNK");

    private String compoundCode;
    private int residueId;
    private String chainId;
    private String conformationType = StructureComponentRegistry.TYPE_COIL;
    private Vector<Atom> atoms = new Vector<Atom>();

    public Residue(String compoundCode, int residueId, String chainId) {
        this.compoundCode = compoundCode;
        this.residueId = residueId;
        this.chainId = chainId;
    }

    public void addAtom(Atom atom) {
        atom.residue_id = residueId;
        atom.chain_id = chainId;
        atom.compound = compoundCode;
        atom.structure = structure;
        atom.residue = this;
        atoms.add(atom);
    }

    /**
     * "Amino Acid" for the amino acids, "Water" for water, "Ligand" for anything else.
     */
    public String getClassification() {
        if (AMINO_ACIDS.contains(compoundCode)) return "Amino Acid";
        if (compoundCode.equals("HOH") || compoundCode.equals("WAT")) return "Water";
        return "Ligand";
    }

    public String getCompoundCode() {
        return compoundCode;
    }

    public int getResidueId() {
        return residueId;
    }

    public String getChainId() {
        return chainId;
    }

    /**
     * The secondary structure that the residue is part of: one of the StructureComponentRegistry
     * conformation types, coil unless set.
     */
    public String getConformationType() {
        return conformationType;
    }

    public void setConformationType(String conformationType) {
        this.conformationType = conformationType;
    }

    public int getAtomCount() {
        return atoms.size();
    }

    public Atom getAtom(int i) {
        return atoms.get(i);
    }

    public Vector<Atom> getAtoms() {
        return atoms;
    }

    /**
     * The atom named CA, or null when the residue has none.
     */
    public Atom getAlphaAtom() {
        for (Atom atom : atoms) {
            if (atom.name.equals("CA")) return atom;
        }
        return null;
    }

    public String getStructureComponentType() {
        return StructureComponentRegistry.TYPE_RESIDUE;
    }
}
