package edu.welsaro.sirius.io;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Structure;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reader class to read the first record of MDL SD files (.sdf, .sd, .mol) into a StructureEntry.
 */
public class SDFEntryLoader extends TextEntryLoader {
    
    public SDFEntryLoader() {
	super(new String[] {".sdf", ".sd", ".mol"});
    }
    
    public String getLoaderName() {
	return "SDF Format";
    }
    
    /**
     * Reads a V2000 molfile: three header lines; the counts line with the atom count in columns
     * 1-3 and the bond count in 4-6; atom lines with x, y, z in columns 1-10, 11-20, 21-30 and
     * the element in 32-34; bond lines with the atoms' positions in columns 1-3 and 4-6 and the
     * type in 7-9 (4 is aromatic). The atoms form residue LIG 1 of chain "", numbered from 1 in
     * file order and named by element and number ("C1", "O2").
     */
    Entry read(BufferedReader in, String source) throws IOException {
	Structure structure = new Structure(source);
	Residue residue = new Residue("LIG", 1, "");
	structure.getStructureMap().addResidue(residue);
	in.readLine();
	in.readLine();
	in.readLine();
	String counts = in.readLine();
	int atomCount = Integer.parseInt(counts.substring(0, 3).trim());
	int bondCount = Integer.parseInt(counts.substring(3, 6).trim());
	for (int i = 1; i <= atomCount; i++) {
	    String line = in.readLine();
	    Atom atom = new Atom();
	    atom.number = i;
	    atom.coordinate = new double[] {Double.parseDouble(line.substring(0, 10)),
		Double.parseDouble(line.substring(10, 20)), Double.parseDouble(line.substring(20, 30))};
	    atom.setElement(line.substring(31, Math.min(34, line.length())).trim());
	    atom.name = atom.element + i;
	    residue.addAtom(atom);
	}
	for (int i = 0; i < bondCount; i++) {
	    String line = in.readLine();
	    Atom a1 = residue.getAtom(Integer.parseInt(line.substring(0, 3).trim()) - 1);
	    Atom a2 = residue.getAtom(Integer.parseInt(line.substring(3, 6).trim()) - 1);
	    String type = line.substring(6, 9).trim();
	    structure.getStructureMap().addBond(Mol2EntryLoader.bond(a1, a2, type.equals("4") ? "ar" : type));
	}
	StructureEntry entry = new StructureEntry();
	entry.setStructure(structure);
	return entry;
    }
    
}//end of SDFEntryLoader class
