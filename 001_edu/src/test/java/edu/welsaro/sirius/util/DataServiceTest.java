/*
 * Checks DataService helpers against the shared PDB fixture and the built-in side-chain templates.
 * It covers side chains for each amino acid code, residue-list parsing with ranges, wildcards,
 * case and chain limits, component labels, number lists, unique ids, and Location vector
 * comparisons.
 */
package edu.welsaro.sirius.util;

import static org.junit.jupiter.api.Assertions.*;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Bond;
import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.io.StructureFactory;
import edu.welsaro.sirius.io.SideChain;
import java.io.File;
import java.util.Vector;
import org.junit.jupiter.api.Test;

class DataServiceTest {

    static Structure pdb() throws Exception {
        // The same t.pdb the io tests use, with six residues in two chains.
        return StructureFactory.load(new File(DataServiceTest.class.getResource("/edu/welsaro/sirius/io/t.pdb").toURI()));
    }

    static String residues(Vector v) {
        StringBuilder b = new StringBuilder();
        for (Object o : v) b.append(((Residue) o).getCompoundCode()).append(((Residue) o).getResidueId()).append(' ');
        return b.toString().trim();
    }

    @Test
    void sideChainOfEachAminoAcid() {
        for (String code : "ALA ARG ASN ASP CYS GLN GLU GLY HIS ILE LEU LYS MET PHE PRO SER THR TRP TYR VAL".split(" ")) {
            SideChain sc = DataService.getSideChain(code);
            // Each template has at least five atoms and at least one bond fewer than its atom
            // count.
            assertTrue(sc.atoms.size() >= 5 && sc.bonds.size() >= sc.atoms.size() - 1, code);
            // Only GLY lacks CB, only PRO lacks HN, and only ARG, GLN, GLU, LYS and PRO have CD.
            assertEquals(!code.equals("GLY"), sc.CB != null, code);
            assertEquals(!code.equals("PRO"), sc.HN != null, code);
            assertEquals("ARG GLN GLU LYS PRO".contains(code), sc.CD != null, code);
            assertArrayEquals(new double[] {0, 1, 0}, sc.location.up, code);
        }
    }

    @Test
    void sideChainColumnsBondOrdersAndUnknownId() {
        SideChain ala = DataService.getSideChain("ALA");
        // Atoms 2 and 3 of ALA are the backbone C and O, and bond 4 is the C=O double bond with O
        // second.
        Atom c = (Atom) ala.atoms.get(2), o = (Atom) ala.atoms.get(3);
        assertEquals("C O", c.name + " " + o.name);
        assertTrue(c.backbone && !ala.CB.backbone);
        assertEquals(2.0f, ((Bond) ala.bonds.get(4)).getOrder());
        assertSame(o, ((Bond) ala.bonds.get(4)).getAtom(1));
        assertEquals(Atom.SP2, o.hybridization);
        assertEquals("H", ala.HN.element);
        // An unknown code gives an empty template instead of null.
        SideChain none = DataService.getSideChain("XYZ");
        assertTrue(none.atoms.isEmpty() && none.CB == null);
    }

    @Test
    void residueListsWithAndWithoutChain() throws Exception {
        Structure s = pdb();
        // A bare numeric range matches by residue id across all chains.
        assertEquals("ALA10 GLY11 GLU12", residues(DataService.parseResidueList(s, null, "10-12")));
        assertEquals("ALA10 GLY11", residues(DataService.parseResidueList(s, null, "ALA10-ALA11")));
        assertEquals("ALA15", residues(DataService.parseResidueList(s, null, "ALA15")));
        // ALA15 is found when no chain is given but not when chain 0 is given, so the chain limits
        // the search.
        assertEquals("", residues(DataService.parseResidueList(s, s.getStructureMap().getChain(0), "ALA15")));
        // "GL*" matches by prefix, so it finds GLY11 and GLU12.
        assertEquals("GLY11 GLU12", residues(DataService.parseResidueList(s, null, "GL*")));
        assertEquals(6, DataService.parseResidueList(s, null, "*").size());
        assertEquals(3, DataService.parseResidueList(s, s.getStructureMap().getChain(0), "*").size());
        // Matching ignores case, so "hoh" finds HOH201.
        assertEquals("HOH201", residues(DataService.parseResidueList(s, null, "hoh")));
        assertNull(DataService.parseResidueList(null, null, "*"));
    }

    @Test
    void labelsOfAtomBondResidueAndChain() throws Exception {
        Structure s = pdb();
        String url = s.getUrlString();
        // An atom label is url:chain:compound+id:atom, and a bond label joins its two atom labels
        // with "-".
        assertEquals(url + ":A:ALA10:CA", DataService.componentToLabel(s.getStructureMap().getAtom(1)));
        assertEquals(url + ":B:EOH101:C1-" + url + ":B:EOH101:C2", DataService.componentToLabel(s.getStructureMap().getBond(0)));
        assertEquals(url + ":A:ALA10", DataService.componentToLabel(s.getStructureMap().getResidue(0)));
        assertEquals(url + ":B", DataService.componentToLabel(s.getStructureMap().getChain(1)));
    }

    @Test
    void numberListsAndIds() {
        // The unparsable "x" becomes 0 rather than being skipped.
        assertArrayEquals(new double[] {1, 3.5, 0}, DataService.parseDoubleList("1,x,3.5"));
        assertNull(DataService.parseDoubleList(null));
        assertNotEquals(DataService.getUniqueId(), DataService.getUniqueId());
    }

    @Test
    void locationComparisons() {
        Location a = new Location(new double[] {0, 0, -1}, new double[] {0, 1, 0}, new double[] {1, 2, 3});
        Location b = new Location(new double[] {0, 0, -1}, new double[] {0, 1, 0}, new double[] {1, 2, 4});
        // right is lookAt × up: (0,0,-1) × (0,1,0) = (0·0 − (−1)·1, (−1)·0 − 0·0, 0·1 − 0·0) =
        // (1,0,0).
        assertArrayEquals(new double[] {1, 0, 0}, a.right, 0);
        assertTrue(a.equalVectors(b) && a.equalLookAtVectors(b) && a.equalUpVectors(b));
        // equals also compares the position, which differs only in z (3 against 4).
        assertFalse(a.equals(b) || a.equalPositions(b));
        Location c = new Location(new double[] {0, 0, -1}, new double[] {1, 0, 0}, new double[] {1, 2, 3});
        assertFalse(a.equalUpVectors(c) || a.equalVectors(c));
        // The four-argument constructor takes right directly, and equals holds when it matches a's
        // own vectors.
        assertTrue(a.equalLookAtVectors(c) && a.equals(new Location(a.lookAt, a.up, a.right, new double[] {1, 2, 3})));
    }
}
