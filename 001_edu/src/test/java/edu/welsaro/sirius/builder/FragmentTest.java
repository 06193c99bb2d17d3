/*
 * Tests the fragment dictionary and custom fragments. It checks the bundled records and loading
 * fragments by id, and that the bundled molecule bodies equal IOHandler's mol2 output for the
 * loaded structures. It also checks adding, renumbering, deleting and reading custom fragments,
 * which are stored in a file under the user's home directory. Each test points user.home at a
 * fresh temporary directory and restores the saved value afterwards, so custom fragments never
 * carry over between tests.
 */
package edu.welsaro.sirius.builder;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import edu.welsaro.mbt.Structure;
import edu.welsaro.sirius.io.EntryFactory;
import edu.welsaro.sirius.io.FragmentEntry;
import edu.welsaro.sirius.io.StructureEntry;
import edu.welsaro.sirius.util.IOHandler;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FragmentTest {

    /**
     * A fresh directory for each test, used as the home directory that holds
     * .sirius/custom_fragments.dic.
     */
    @TempDir
    Path home;
    String savedHome;

    @BeforeEach
    void pointHomeAtTempDir() {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", savedHome);
    }

    /**
     * Formats a record as number, name, code and attachments. Custom fragments have a null code,
     * as in "102 Second null [C1, C2]".
     */
    static String record(Object o) {
        FragmentRecord r = (FragmentRecord) o;
        return r.number + " " + r.name + " " + r.code + " " + r.attachments;
    }

    @Test
    void bundledDictionaryHoldsThePalettesAndLoads() {
        Vector records = FragmentRegistry.getFragmentRecords();
        assertEquals(44, records.size());
        // Of the 44 records, only those at indexes 20 to 39 are amino acids; index 20 holds record
        // number 21.
        for (int i = 0; i < 44; i++) assertEquals(i >= 20 && i < 40, ((FragmentRecord) records.get(i)).aminoacid);
        assertEquals("21 Alanine ALA [N, C]", record(records.get(20)));
        FragmentEntry ala = EntryFactory.loadFragment("21");
        assertEquals("Alanine", ala.getName());
        assertEquals("21", ala.getFragmentId());
        assertEquals(6, ala.getStructure().getStructureMap().getAtomCount());
        assertArrayEquals(new double[] {0, 1, 0}, ala.getUp());
        Hashtable parts = EntryFactory.loadFragmentComponents("18");
        assertEquals("Benzene", parts.get("name"));
        assertEquals(6, ((Vector) parts.get("bonds")).size());
        // An unknown id gives null from both lookups.
        assertNull(EntryFactory.loadFragmentComponents("x"));
        assertNull(EntryFactory.loadFragment("99"));
    }

    @Test
    void dictionaryBodiesAreWhatTheMol2WriterWrites() throws Exception {
        String dictionary;
        try (InputStream in = getClass().getResourceAsStream(FragmentRegistry.dictionaryPath)) {
            dictionary = new String(in.readAllBytes());
        }
        for (String id : new String[] {"13", "18", "26", "43"}) {
            // A fragment's body runs from the first "@<TRIPOS>" after its header up to its
            // "@ATTACH" section. The newline after the id keeps "@FRAGMENT:1" from matching
            // "@FRAGMENT:13".
            int start = dictionary.indexOf("@<TRIPOS>", dictionary.indexOf("@FRAGMENT:" + id + "\n"));
            Structure s = EntryFactory.loadFragment(id).getStructure();
            assertEquals(dictionary.substring(start, dictionary.indexOf("@ATTACH", start)), IOHandler.convertMol2ToString(s, true, null, null));
        }
    }

    @Test
    void customFragmentsAreAddedLoadedAndDeleted() throws Exception {
        File mol2 = new File(getClass().getResource("/edu/welsaro/sirius/io/t.mol2").toURI());
        Structure s = ((StructureEntry) EntryFactory.load(mol2, 0)).getStructure();
        // Custom fragments are numbered from 101 in the order added, so First becomes 101 and
        // Second becomes 102.
        FragmentUtil.addCustomFragment(s, "First", new Vector(Arrays.asList("N1")), new double[] {0, 0, -1}, new double[] {0, 1, 0});
        FragmentUtil.addCustomFragment(s, "Second", new Vector(Arrays.asList("C1", "C2")), new double[] {0, 0, -1}, new double[] {1, 0, 0});
        assertEquals("102 Second null [C1, C2]", record(FragmentUtil.readCustomFragments().get(1)));
        FragmentEntry second = EntryFactory.loadFragment("102");
        assertEquals(4, second.getStructure().getStructureMap().getAtomCount());
        assertEquals(3, second.getStructure().getStructureMap().getBondCount());
        assertArrayEquals(new double[] {1, 0, 0}, second.getUp());
        assertArrayEquals(new double[] {1.475, 0.85, 0}, second.getCenter());
        assertEquals(Arrays.asList("N1"), EntryFactory.loadFragmentComponents("101").get("attachments"));
        // Deleting 101 renumbers Second to 101. Deleting 101 again leaves no custom fragments, and
        // reading them then returns null rather than an empty list.
        FragmentUtil.deleteCustomFragment("101");
        assertEquals("101 Second null [C1, C2]", record(FragmentRegistry.getCustomFragmentRecords().get(0)));
        FragmentUtil.deleteCustomFragment("101");
        assertNull(FragmentUtil.readCustomFragments());
    }

    @Test
    void readingCustomFragmentsClosesTheFile() throws Exception {
        Path file = Files.createDirectories(home.resolve(".sirius")).resolve("custom_fragments.dic");
        Files.writeString(file, "@FRAGMENT:101\n@MOLECULE\nA\n@END\n");
        assertEquals(1, FragmentUtil.readCustomFragments().size());
        // On Linux, /proc/self/fd lists the process's open descriptors. Elsewhere listFiles
        // returns null and assumeTrue skips the rest of the test.
        File[] fds = new File("/proc/self/fd").listFiles();
        assumeTrue(fds != null);
        for (File fd : fds) {
            // No open descriptor may point at the dictionary file. Descriptors that close while
            // the loop runs throw IOException and are skipped.
            try {
                assertNotEquals(file.toRealPath(), Files.readSymbolicLink(fd.toPath()));
            } catch (IOException gone) { }
        }
    }

    @Test
    void deleteMatchesTheWholeNumber() throws Exception {
        Path file = Files.createDirectories(home.resolve(".sirius")).resolve("custom_fragments.dic");
        // Fragment 1010 starts with the digits of 101, so a prefix match would delete both.
        Files.writeString(file, "@FRAGMENT:101\n@MOLECULE\nA\n@END\n@FRAGMENT:1010\n@MOLECULE\nB\n@END\n");
        FragmentUtil.deleteCustomFragment("101");
        // The surviving fragment, named B, moves down one number, from 1010 to 1009.
        assertEquals("1009 B null []", record(FragmentUtil.readCustomFragments().get(0)));
    }
}
