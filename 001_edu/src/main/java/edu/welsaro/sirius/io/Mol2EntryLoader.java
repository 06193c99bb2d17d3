package edu.welsaro.sirius.io;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Bond;
import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Structure;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reader class to read Tripos Mol2 files (.mol2) into a StructureEntry. The same reading serves
 * FragmentLoader, whose dictionary blocks hold what IOHandler.convertMol2ToString writes.
 */
public class Mol2EntryLoader extends TextEntryLoader {
    
    public Mol2EntryLoader() {
	super(new String[] {".mol2"});
    }
    
    public String getLoaderName() {
	return "Mol2 Format";
    }
    
    Entry read(BufferedReader in, String source) throws IOException {
	StructureEntry entry = new StructureEntry();
	entry.setStructure(readStructure(in, source));
	return entry;
    }
    
    /**
     * Reads the first molecule of Mol2 text into one chain "". Atom records are
     * "id name x y z type [subst_id [subst_name [charge]]]", whitespace-separated; the element is
     * the type up to its first '.'. Consecutive atoms with one subst_id form a residue, whose code
     * is subst_name without a trailing subst_id ("ALA1" in residue 1 gives "ALA"); without subst
     * fields the residue is LIG 1. Bond records are "id atom1 atom2 type", the atoms given by their
     * ids; the type sets the order as bond() does. Other sections are skipped, and a malformed
     * record throws.
     */
    static Structure readStructure(BufferedReader in, String urlString) throws IOException {
	Structure structure = new Structure(urlString);
	Hashtable ids = new Hashtable();
	Residue residue = null;
	String section = "";
	String line;
	while ((line = in.readLine()) != null) {
	    line = line.trim();
	    if (line.startsWith("@<TRIPOS>")) {
		if (line.equals("@<TRIPOS>MOLECULE") && section.length() > 0) {
		    break;
		}
		section = line.substring(9);
		continue;
	    }
	    if (line.length() == 0 || line.startsWith("#")) {
		continue;
	    }
	    StringTokenizer tokens = new StringTokenizer(line);
	    if (section.equals("ATOM")) {
		Atom atom = new Atom();
		String id = tokens.nextToken();
		atom.number = Integer.parseInt(id);
		atom.name = tokens.nextToken();
		atom.coordinate = new double[] {Double.parseDouble(tokens.nextToken()),
		    Double.parseDouble(tokens.nextToken()), Double.parseDouble(tokens.nextToken())};
		String type = tokens.nextToken();
		atom.setElement(type.indexOf('.') == -1 ? type : type.substring(0, type.indexOf('.')));
		String substId = tokens.hasMoreTokens() ? tokens.nextToken() : "1";
		String code = tokens.hasMoreTokens() ? tokens.nextToken() : "LIG";
		if (tokens.hasMoreTokens()) {
		    atom.partialCharge = Float.parseFloat(tokens.nextToken());
		}
		if (code.endsWith(substId) && code.length() > substId.length()) {
		    code = code.substring(0, code.length() - substId.length());
		}
		int residueId = Integer.parseInt(substId);
		if (residue == null || residue.getResidueId() != residueId || !residue.getCompoundCode().equals(code)) {
		    residue = new Residue(code, residueId, "");
		    structure.getStructureMap().addResidue(residue);
		}
		residue.addAtom(atom);
		ids.put(id, atom);
	    } else if (section.equals("BOND")) {
		tokens.nextToken();
		Atom a1 = (Atom)ids.get(tokens.nextToken());
		Atom a2 = (Atom)ids.get(tokens.nextToken());
		structure.getStructureMap().addBond(bond(a1, a2, tokens.nextToken()));
	    }
	}
	return structure;
    }
    
    /**
     * A bond of the given Mol2 type: "2" is order 2 and makes both atoms SP2, "3" is order 3 and
     * makes them SP, "ar" is order 1.5 and makes them SP2; any other type keeps order 1.
     */
    static Bond bond(Atom a1, Atom a2, String type) {
	Bond bond = new Bond(a1, a2);
	if (type.equals("2") || type.equals("ar")) {
	    bond.setOrderOnly(type.equals("2") ? 2.0f : 1.5f);
	    a1.hybridization = Atom.SP2;
	    a2.hybridization = Atom.SP2;
	} else if (type.equals("3")) {
	    bond.setOrderOnly(3.0f);
	    a1.hybridization = Atom.SP;
	    a2.hybridization = Atom.SP;
	}
	return bond;
    }
    
}//end of Mol2EntryLoader class
