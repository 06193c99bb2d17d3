/*
 * Checks that StructureFactory.load reads a PDB file into a Structure whose map keeps only the
 * first model and groups its atoms into residues and chains. It also checks that a missing file is
 * rejected with an unchecked exception. The single fixture file mixes several awkward inputs, and
 * each assertion pins one case: short lines, alternate locations, an ANISOU record, a truncated
 * ATOM line, hetero groups, a second model and a trailing CONECT record.
 */
package edu.welsaro.mbt.io;

import static org.junit.jupiter.api.Assertions.*;

import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureMap;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StructureFactoryTest {

    @TempDir
    Path tmp;

    @Test
    void groupsResiduesAndChainsOfTheFirstModel() throws Exception {
        // The lines are written to a new file in the TempDir on every run, so the test needs no
        // resource file; the last CONECT line has no newline after it.
        File file = Files.writeString(tmp.resolve("x.pdb"), String.join("\n",
                "HEADER    SHORT LINES AND UNKNOWN RECORDS",
                "MODEL        1",
                "ATOM      1  N   ALA A   1      -1.000   0.000   0.000  1.00  0.00           N",
                "ATOM      2  CA AALA A   1       1.000   2.000   3.000  0.50  0.00           C",
                "ATOM      3  CA BALA A   1       9.000   9.000   9.000  0.50  0.00           C",
                "ANISOU    3  CA BALA A   1     100    100    100      0      0      0       C",
                "ATOM      4  CA  GLY A   1A      2.000   0.000   0.000",
                "ATOM      5  CA  SER B   5       3.000   0.000   0.000",
                "ATOM  ",
                "HETATM    6 ZN    ZN A 101       4.000   5.000   6.000  1.00  0.00          ZN",
                "HETATM    7  O   HOH B 201       5.000   0.000   0.000",
                "ENDMDL",
                "MODEL        2",
                "ATOM      8  CA  LYS A   2       6.000   0.000   0.000",
                "ENDMDL",
                "CONECT    6    7    8")).toFile();
        Structure structure = StructureFactory.load(file);
        assertEquals(file.getPath(), structure.getUrlString());
        StructureMap map = structure.getStructureMap();
        // ALA 1 and GLY 1A differ by insertion code; chain A gets back its ZN after chain B
        assertEquals(5, map.getResidueCount());
        assertEquals(2, map.getChainCount());
        assertEquals(3, map.getChain(0).getResidueCount());
        assertEquals(2, map.getChain(1).getResidueCount());
        String[] codes = {"ALA", "GLY", "SER", "ZN", "HOH"};
        int[] ids = {1, 1, 5, 101, 201};
        String[] chains = {"A", "A", "B", "A", "B"};
        // Residues are compared by index in map order: the three amino acids come first, then ZN
        // and HOH, and only indexes 0 to 2 may be classified as "Amino Acid".
        for (int i = 0; i < 5; i++) {
            Residue r = map.getResidue(i);
            assertEquals(codes[i], r.getCompoundCode());
            assertEquals(ids[i], r.getResidueId());
            assertEquals(chains[i], r.getChainId());
            assertEquals(i < 3, r.getClassification().equals("Amino Acid"));
        }
        Residue ala = map.getResidue(0);
        // The count of 2 is N plus the A location of CA; the B location at (9, 9, 9) is dropped,
        // which is why the alpha atom has coordinate (1, 2, 3).
        assertEquals(2, ala.getAtomCount()); // the first alternate location only
        assertArrayEquals(new double[] {1, 2, 3}, ala.getAlphaAtom().coordinate);
        assertEquals("N", ala.getAtom(0).element);
        assertEquals("C", map.getResidue(1).getAtom(0).element); // from the name on a short line
        assertEquals("ZN", map.getResidue(3).getAtom(0).name);
        assertEquals(201, map.getResidue(4).getAtom(0).residue_id);
        assertEquals("B", map.getResidue(4).getAtom(0).chain_id);
        // A water has no CA atom, so its alpha atom is null.
        assertNull(map.getResidue(4).getAlphaAtom());
        // CONECT after the models: ZN-O is a bond, ZN to the second model's atom 8 is not
        assertEquals(1, map.getBondCount());
        // The one bond's second atom is the same object as the HOH oxygen, so serial 7 in the
        // CONECT line was resolved to that atom.
        assertSame(map.getResidue(4).getAtom(0), map.getBond(0).getAtom(1));
    }

    @Test
    void missingFileIsAnUncheckedError() {
        // The exception must be IllegalArgumentException rather than a checked IOException, so a
        // caller of load need not catch anything.
        assertThrows(IllegalArgumentException.class, () -> StructureFactory.load(new File(tmp.toFile(), "none.pdb")));
    }
}
