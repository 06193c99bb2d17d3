package edu.welsaro.mbt.io;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Bond;
import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureComponentRegistry;
import edu.welsaro.mbt.StructureMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads PDB files into Structures.
 */
public class StructureFactory {

    /**
     * Reads a PDB file as load(BufferedReader, String) does, the file's path naming the structure.
     * Throws IllegalArgumentException when the file cannot be read.
     */
    public static Structure load(File file) {
        try {
            return load(new BufferedReader(new FileReader(file)), file.getPath());
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * Reads the ATOM and HETATM records of the first model of PDB text, and closes the reader.
     * Residues are grouped by chain, residue number and insertion code in file order; of an atom
     * given at several alternate locations, the first is kept. CONECT records between atoms of the
     * first model give the bonds, also where they follow its end; each bonded pair is taken once, whichever side
     * lists it. HELIX and SHEET records set the conformation type of the residues from
     * their first to their last residue number in their chain to helix or strand. Other records,
     * and lines too short to hold coordinates, are skipped.
     */
    public static Structure load(BufferedReader reader, String urlString) throws IOException {
        Structure structure = new Structure(urlString);
        Hashtable<String, Atom> serials = new Hashtable<String, Atom>();
        HashSet<String> pairs = new HashSet<String>();
        Vector<Object[]> ranges = new Vector<Object[]>();
        try (BufferedReader in = reader) {
            Residue residue = null;
            String residueKey = null;
            String line;
            boolean firstModelRead = false;
            while ((line = in.readLine()) != null) {
                String record = field(line, 0, 6);
                if (record.equals("ENDMDL")) firstModelRead = true;
                if (record.equals("CONECT")) {
                    Atom atom = serials.get(field(line, 6, 11));
                    for (int c = 11; atom != null && c < 31; c += 5) {
                        Atom other = serials.get(field(line, c, c + 5));
                        if (other != null && other != atom
                                && pairs.add(Math.min(atom.number, other.number) + " " + Math.max(atom.number, other.number))) {
                            structure.getStructureMap().addBond(new Bond(atom, other));
                        }
                    }
                    continue;
                }
                if (record.equals("HELIX") || record.equals("SHEET")) {
                    boolean helix = record.equals("HELIX");
                    try {
                        ranges.add(new Object[] {
                            helix ? StructureComponentRegistry.TYPE_HELIX : StructureComponentRegistry.TYPE_STRAND,
                            field(line, helix ? 19 : 21, helix ? 20 : 22),
                            Integer.valueOf(field(line, helix ? 21 : 22, helix ? 25 : 26)),
                            Integer.valueOf(field(line, 33, 37)) });
                    } catch (NumberFormatException e) {
                    }
                    continue;
                }
                if (firstModelRead || !record.equals("ATOM") && !record.equals("HETATM")) continue;
                Atom atom = new Atom();
                String serial = field(line, 6, 11);
                if (serial.matches("[0-9]+")) atom.number = Integer.parseInt(serial);
                try {
                    atom.coordinate = new double[] {
                        Double.parseDouble(field(line, 30, 38)),
                        Double.parseDouble(field(line, 38, 46)),
                        Double.parseDouble(field(line, 46, 54)) };
                    atom.name = field(line, 12, 16);
                    atom.element = field(line, 76, 78);
                    if (atom.element.length() == 0) atom.element = atom.name.replaceAll("[^A-Za-z]", "").substring(0, 1);
                    String key = line.substring(17, 27);
                    if (!key.equals(residueKey)) {
                        residue = new Residue(field(line, 17, 20), Integer.parseInt(field(line, 22, 26)),
                                field(line, 21, 22));
                        residueKey = key;
                        structure.getStructureMap().addResidue(residue);
                    }
                } catch (RuntimeException e) {
                    continue;
                }
                if (hasAtom(residue, atom.name)) continue;
                residue.addAtom(atom);
                serials.put(serial, atom);
            }
        }
        StructureMap map = structure.getStructureMap();
        for (int i = 0; i < map.getResidueCount(); i++) {
            Residue r = map.getResidue(i);
            for (Object[] range : ranges) {
                if (r.getChainId().equals(range[1]) && (Integer) range[2] <= r.getResidueId()
                        && r.getResidueId() <= (Integer) range[3]) r.setConformationType((String) range[0]);
            }
        }
        return structure;
    }

    private static boolean hasAtom(Residue residue, String name) {
        for (int i = 0; i < residue.getAtomCount(); i++) {
            if (residue.getAtom(i).name.equals(name)) return true;
        }
        return false;
    }

    /**
     * Columns begin to end (0-based, end exclusive) of a line, trimmed; what the line lacks is empty.
     */
    private static String field(String line, int begin, int end) {
        if (line.length() <= begin) return "";
        return line.substring(begin, Math.min(end, line.length())).trim();
    }
}
