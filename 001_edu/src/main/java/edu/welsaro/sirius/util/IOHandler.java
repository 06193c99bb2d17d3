package edu.welsaro.sirius.util;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Bond;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureMap;

import java.util.Locale;
import java.util.Vector;

/**
 * Writes structures as text.
 */
public class IOHandler {

    /**
     * Mol2 text of a structure, as the Mol2 and fragment loaders read it: the MOLECULE, ATOM and
     * BOND sections, every line ending with '\n' and at most 99 bytes for atom names of up to
     * four characters. Atom lines have fixed columns (0-based, end exclusive): number [0,7), name
     * [8,12), x [18,26), y [28,36), z [38,46), type [47,53), residue number [53,58), residue code
     * and number [60,68), charge [69,76); the type is the element, with ".2" for SP2 and ".1" for
     * SP atoms. Bond lines are "%6d%6d%6d %s", atoms numbered by their position in the written
     * atoms, the order written 1, 2, 3 or "ar".
     * @param charges whether to write the atoms' partial charges (USER_CHARGES) or zeros
     * (NO_CHARGES)
     * @param atoms the atoms to write, or null for all atoms of the structure
     * @param bonds the bonds to write, or null for all bonds of the structure
     */
    public static String convertMol2ToString(Structure structure, boolean charges, Vector atoms, Vector bonds) {
        StructureMap map = structure.getStructureMap();
        if (atoms == null) {
            atoms = new Vector();
            for (int i = 0; i < map.getAtomCount(); i++) {
                atoms.add(map.getAtom(i));
            }
        }
        if (bonds == null) {
            bonds = new Vector();
            for (int i = 0; i < map.getBondCount(); i++) {
                bonds.add(map.getBond(i));
            }
        }
        StringBuffer out = new StringBuffer("@<TRIPOS>MOLECULE\n");
        out.append(atoms.isEmpty() ? "****" : ((Atom) atoms.get(0)).compound).append('\n');
        out.append(" " + atoms.size() + " " + bonds.size() + " 0 0 0\nSMALL\n");
        out.append(charges ? "USER_CHARGES\n" : "NO_CHARGES\n");
        out.append("@<TRIPOS>ATOM\n");
        for (int i = 0; i < atoms.size(); i++) {
            Atom a = (Atom) atoms.get(i);
            String type = a.element + (a.hybridization == Atom.SP2 ? ".2" : a.hybridization == Atom.SP ? ".1" : "");
            out.append(String.format(Locale.US, "%7d %-4s      %8.4f  %8.4f  %8.4f %-6s%5d  %-8s %7.4f\n", i + 1,
                    a.name, a.coordinate[0], a.coordinate[1], a.coordinate[2], type, a.residue_id,
                    a.compound + a.residue_id, charges ? a.partialCharge : 0.0f));
        }
        out.append("@<TRIPOS>BOND\n");
        for (int i = 0; i < bonds.size(); i++) {
            Bond b = (Bond) bonds.get(i);
            float order = b.getOrder();
            out.append(String.format("%6d%6d%6d %s\n", i + 1, atoms.indexOf(b.getAtom(0)) + 1,
                    atoms.indexOf(b.getAtom(1)) + 1, order == 1.5f ? "ar" : String.valueOf((int) order)));
        }
        return out.toString();
    }
}
