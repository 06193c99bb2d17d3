/*
 * Loads small fixture files through EntryFactory, given as a File, a URL, a path string and a URL
 * string. Sequence entries are flattened to text as name=symbol+residueId for each cell. Structure
 * entries are checked through their StructureMap counts, atoms and bonds. Other tests write
 * edge-case files to a temporary directory, imitate a network stream that reports nothing
 * available, and edit the static loader registry in place. The registry edit removes one loader
 * and adds it back.
 */
package edu.welsaro.sirius.io;

import static org.junit.jupiter.api.Assertions.*;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Sequence;
import edu.welsaro.mbt.StructureMap;
import edu.welsaro.sirius.viewers.SequenceViewerImpl.Cell;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntryFactoryTest {

    /**
     * JUnit creates a fresh directory for each test; it holds the files written inline.
     */
    @TempDir
    Path tmp;

    static File file(String name) throws Exception {
        // Fixtures are resolved next to this class on the classpath; a missing name makes
        // getResource return null, and toURI then throws.
        return new File(EntryFactoryTest.class.getResource(name).toURI());
    }

    static String text(Sequence s) {
        StringBuilder b = new StringBuilder(s.getName() + "=");
        // Gap cells carry residue id 0 and do not advance numbering, so "C6-0T7" is a gap between
        // residues 6 and 7.
        for (Cell c : s.getCells()) b.append(c.symbol).append(c.residueId);
        return b.toString();
    }

    static String sequences(Entry entry) {
        // The cast fails for a structure entry, so callers pass only sequence formats.
        Vector v = ((SequenceEntry) entry).getSequences();
        StringBuilder b = new StringBuilder();
        for (Object s : v) b.append(text((Sequence) s)).append(' ');
        return b.toString().trim();
    }

    static StructureMap map(Entry entry) {
        return ((StructureEntry) entry).getStructure().getStructureMap();
    }

    @Test
    void loadsEachFormatFromFileUrlAndPath() throws Exception {
        for (String name : new String[] {"t.fasta", "t.aln", "t.msf", "t.pdb", "t.mol2", "t.sdf"}) {
            File f = file(name);
            // The same file is loaded three ways, and each result must pass the same checks.
            Entry[] entries = {EntryFactory.load(f, 0), EntryFactory.load(f.toURI().toURL(), 0), EntryFactory.load(f.getPath(), 0)};
            for (Entry e : entries) {
                // TYPE is 2 for the three sequence and alignment formats and 1 for the structure
                // formats.
                assertEquals(name.matches("t\\.(fasta|aln|msf)") ? 2 : 1, e.TYPE, name);
                // The entry name ends in "/t": the extension is dropped but the path before it is
                // kept.
                assertTrue(e.getName().endsWith("/t"), e.getName());
            }
        }
        assertEquals("s1=A1C2G3T4A5C6-0T7 s2=M1K2-0L3V4A5A6", sequences(EntryFactory.load(file("t.fasta"), 0)));
        StructureMap pdb = map(EntryFactory.load(file("t.pdb"), 0));
        assertEquals(15, pdb.getAtomCount());
        assertEquals(2, pdb.getBondCount());
        assertEquals(6, pdb.getResidueCount());
        assertEquals(2, pdb.getChainCount());
        // No loader handles a .txt file, so load returns null.
        File other = File.createTempFile("other", ".txt");
        other.deleteOnExit();
        assertNull(EntryFactory.load(other, 0));
    }

    @Test
    void lowercaseFastaGivesUppercaseCells() throws Exception {
        // Lower-case input becomes upper-case cells, numbered from 1.
        File f = Files.writeString(tmp.resolve("low.fasta"), ">low\nmkayg\n").toFile();
        assertEquals("low=M1K2A3Y4G5", sequences(EntryFactory.load(f, 0)));
    }

    // a URL whose stream, like a network one, reports nothing available before its end and no length
    static URL network(File f) throws Exception {
        // A custom handler lets a "net:" URL open without registering a global stream handler
        // factory. available() returns 0 until the end, so a loader that reads only what
        // available() reports would see nothing.
        return new URL(null, "net:" + f.getName(), new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new URLConnection(u) {
                    public void connect() { }
                    public InputStream getInputStream() throws IOException {
                        return new FilterInputStream(new FileInputStream(f)) { public int available() { return 0; } };
                    }
                };
            }
        });
    }

    @Test
    void fastaAndAlnLoadFromUrlStringsAndNetworkStreams() throws Exception {
        for (String name : new String[] {"t.fasta", "t.aln"}) {
            String expected = sequences(EntryFactory.load(file(name), 0));
            assertEquals(expected, sequences(EntryFactory.load(file(name).toURI().toString(), 0)), name);
            // Each alternative source must give exactly what the plain file gave.
            assertEquals(expected, sequences(EntryFactory.load(network(file(name)), 0)), name);
        }
    }

    @Test
    void fastaHeaderOnlyRecordsAndLastLineWithoutNewline() throws Exception {
        // Header-only records give empty sequences, and the last record is kept even though no
        // newline ends the file.
        File f = Files.writeString(tmp.resolve("h.fasta"), ">e1\n>e2 no residues\n>s3\nACGT\n>e4").toFile();
        assertEquals("e1= e2= s3=A1C2G3T4 e4=", sequences(EntryFactory.load(f, 0)));
    }

    @Test
    void alnOverlongLineGivesNullAndLastLineWithoutNewlineIsRead() throws Exception {
        // A 100-residue line makes both the file loader and the URL loader return null rather than
        // a partial entry.
        File f = Files.writeString(tmp.resolve("long.aln"), "CLUSTAL W\n\nseq1 " + "A".repeat(100) + "\n").toFile();
        assertNull(EntryFactory.load(f, 0));
        assertNull(EntryFactory.load(f.toURI().toURL(), 0));
        File g = Files.writeString(tmp.resolve("end.aln"), "CLUSTAL W\n\nseq1 AC-T\nseq2 ACGT").toFile();
        // The last line, which has no newline, is still read as seq2.
        assertEquals("seq1=A1C2-0T3 seq2=A1C2G3T4", sequences(EntryFactory.load(g, 0)));
    }

    @Test
    void registryKeepsOrderLooksUpAddsAndRemoves() {
        // The registry keeps insertion order, with the three structure formats before the three
        // sequence formats.
        assertEquals(Arrays.asList("PDB Format", "Mol2 Format", "SDF Format", "FASTA Format", "CLUSTALW Alignment Format",
                "MSF Alignment Format"), Arrays.asList(EntryFactory.getFileEntryLoaderNames()));
        assertTrue(EntryFactory.getFileEntryLoader("SDF Format") instanceof SDFEntryLoader);
        // Removal is by display name and changes the static registry for every later caller.
        EntryFactory.removeEntryLoader("MSF Alignment Format");
        assertNull(EntryFactory.getFileEntryLoader("MSF Alignment Format"));
        assertEquals(5, EntryFactory.getFileEntryLoaderNames().length);
        EntryFactory.addEntryLoader(new MsfEntryLoader());
        // Adding appends at the end, so MSF returns to index 5 only because it was last before.
        assertEquals("MSF Alignment Format", EntryFactory.getFileEntryLoaderNames()[5]);
    }

    @Test
    void clustalKeepsDottedNamesAndIgnoresConsensusAndStaleBytes() throws Exception {
        // The dot in "seq2.1" is kept in the sequence name. getEntryName strips only the
        // extension.
        assertEquals("seq1=A1C2G3T4-0A5C6G7T8T9 seq2.1=A1C2G3T4T5A6C7G8T9-0", sequences(EntryFactory.load(file("t.aln"), 0)));
        assertEquals("t", new AlnEntryLoader().getEntryName("t.aln"));
        assertEquals("t", new FastaEntryLoader().getEntryName("t.fasta"));
    }

    @Test
    void msfTakesHeaderNamesAndMapsGaps() throws Exception {
        // Names come from the MSF header, and gaps come out as "-" cells with id 0.
        assertEquals("alpha=M1K2V3-0L4A5-0-0G6E7H8W9 beta=M1K2V3T4-0A5-0-0G6E7H8W9",
                sequences(EntryFactory.load(file("t.msf"), 0)));
    }

    @Test
    void mol2BondsByAtomIdResiduesBySubstructureFirstMoleculeOnly() throws Exception {
        StructureMap m = map(EntryFactory.load(file("t.mol2"), 0));
        assertEquals(4, m.getAtomCount());
        assertEquals("GLY2 LIG3", m.getResidue(0).getCompoundCode() + m.getResidue(0).getResidueId() + " "
                + m.getResidue(1).getCompoundCode() + m.getResidue(1).getResidueId());
        Atom n = m.getAtom(0);
        // The atom number is the file's atom id, 7, not the atom's position in the map.
        assertEquals(7, n.number);
        assertEquals("N", n.element);
        assertEquals(-0.3f, n.partialCharge);
        assertEquals(1.0f, m.getBond(0).getOrder());
        // Bond orders read 1, 1.5 and 3, and bond 2 resolves its second atom by id to map atom 3.
        assertEquals(1.5f, m.getBond(1).getOrder());
        assertEquals(3.0f, m.getBond(2).getOrder());
        assertSame(m.getAtom(3), m.getBond(2).getAtom(1));
        assertEquals(Atom.SP, m.getAtom(3).hybridization);
        // An atom with no hybridization in the file keeps 0.
        assertEquals(0, n.hybridization);
    }

    @Test
    void sdfReadsFixedColumnsAndAromaticType() throws Exception {
        StructureMap m = map(EntryFactory.load(file("t.sdf"), 0));
        assertEquals("C1 C2 O3", m.getAtom(0).name + " " + m.getAtom(1).name + " " + m.getAtom(2).name);
        // The third atom's y coordinate, read from fixed columns, is 1.2.
        assertEquals(1.2, m.getAtom(2).coordinate[1]);
        assertEquals(1.5f, m.getBond(0).getOrder());
        assertEquals(2.0f, m.getBond(1).getOrder());
        assertEquals(Atom.SP2, m.getAtom(2).hybridization);
    }

    @Test
    void pdbConectBondsAreTakenOnce() throws Exception {
        StructureMap m = map(EntryFactory.load(file("t.pdb"), 0));
        // CONECT lists each bond from both of its atoms, yet the map holds two bonds, so each pair
        // is added once.
        assertEquals("C1 C2 C2 O", m.getBond(0).getAtom(0).name + " " + m.getBond(0).getAtom(1).name + " "
                + m.getBond(1).getAtom(0).name + " " + m.getBond(1).getAtom(1).name);
        assertEquals(14, m.getBond(1).getAtom(1).number);
    }

    @Test
    void pdbConectBondListedFromOneSideIsRead() throws Exception {
        // Atoms are numbered 3 and 5 by serial, not by position, and only atom 5 lists the bond.
        File f = Files.writeString(tmp.resolve("one.pdb"), "ATOM      3  N   GLY A   1       0.000   0.000   0.000\n"
                + "ATOM      5  CA  GLY A   1       1.458   0.000   0.000\nCONECT    5    3\n").toFile();
        assertEquals(1, map(EntryFactory.load(f, 0)).getBondCount());
    }
}
