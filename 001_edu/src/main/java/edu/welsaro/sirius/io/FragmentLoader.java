package edu.welsaro.sirius.io;

import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureMap;
import edu.welsaro.sirius.builder.FragmentRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads fragments from the fragment dictionaries: ids below 101 from the bundled one at
 * FragmentRegistry.dictionaryPath, the others from .sirius/custom_fragments.dic under the home
 * directory, where FragmentUtil.addCustomFragment writes them.
 */
public class FragmentLoader {
    
    /**
     * @return the fragment as a FragmentEntry named after it, or null if the id is not a number,
     * is not found or its block cannot be read.
     */
    public FragmentEntry loadFragment(String id) {
	Hashtable components;
	try {
	    components = loadFragmentComponents(id, Integer.parseInt(id) < 101);
	} catch (NumberFormatException e) {
	    return null;
	}
	if (components == null) {
	    return null;
	}
	FragmentEntry entry = new FragmentEntry();
	entry.setFragmentId(id);
	entry.setName((String)components.get("name"));
	entry.setStructure((Structure)components.get("structure"));
	entry.setLookAt((double[])components.get("lookAt"));
	entry.setUp((double[])components.get("up"));
	entry.setCenter((double[])components.get("center"));
	return entry;
    }
    
    /**
     * Reads the block "@FRAGMENT:id" of the bundled (builtIn) or the custom dictionary: the
     * @MOLECULE line, the name line ("Name $ CODE" for amino acids), the lookAt, up and center
     * lines of three TAB-separated numbers, the Mol2 text read as Mol2EntryLoader reads it,
     * "@ATTACH:" with comma-separated atom names, and "@END".
     * @return the keys "name", "structure", "atoms" and "bonds" (Vectors), "lookAt", "up" and
     * "center" (double[3]) and "attachments" (a Vector of atom names); or null if the block is
     * not found or cannot be read.
     */
    public Hashtable loadFragmentComponents(String id, boolean builtIn) {
	String path = System.getProperty("user.home") + File.separator + ".sirius" + File.separator + "custom_fragments.dic";
	if (builtIn) {
	    path = FragmentRegistry.dictionaryPath;
	}
	try {
	    InputStream is = builtIn ? FragmentLoader.class.getResourceAsStream(path) : new FileInputStream(path);
	    try (BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
		String line = in.readLine();
		while (line != null && !(line.startsWith("@FRAGMENT:") && line.substring(10).trim().equals(id))) {
		    line = in.readLine();
		}
		if (line == null) {
		    return null;
		}
		in.readLine();
		String name = in.readLine();
		Hashtable components = new Hashtable();
		components.put("name", (name.indexOf('$') == -1 ? name : name.substring(0, name.indexOf('$'))).trim());
		components.put("lookAt", vector(in.readLine()));
		components.put("up", vector(in.readLine()));
		components.put("center", vector(in.readLine()));
		Vector attachments = new Vector();
		StringBuffer body = new StringBuffer();
		while (!(line = in.readLine()).startsWith("@END")) {
		    if (line.startsWith("@ATTACH:")) {
			attachments.addAll(Arrays.asList(line.substring(8).trim().split(",")));
		    } else {
			body.append(line).append('\n');
		    }
		}
		components.put("attachments", attachments);
		Structure structure = Mol2EntryLoader.readStructure(new BufferedReader(new StringReader(body.toString())), path);
		StructureMap map = structure.getStructureMap();
		Vector atoms = new Vector();
		for (int i = 0; i < map.getAtomCount(); i++) {
		    atoms.add(map.getAtom(i));
		}
		Vector bonds = new Vector();
		for (int i = 0; i < map.getBondCount(); i++) {
		    bonds.add(map.getBond(i));
		}
		components.put("structure", structure);
		components.put("atoms", atoms);
		components.put("bonds", bonds);
		return components;
	    }
	} catch (IOException | RuntimeException e) {
	    return null;
	}
    }
    
    private static double[] vector(String line) {
	String[] v = line.split("\t");
	return new double[] {Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2])};
    }
    
}//end of FragmentLoader class
