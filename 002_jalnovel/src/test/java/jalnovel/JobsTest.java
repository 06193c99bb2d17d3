/*
 * Runs each jalnovel job end to end and checks the files it writes. Covered are Run.main mining
 * motifs over families of PDB files into an ARFF and a motif file, SKMR.main on its built-in data,
 * ProteinGraph's main and each of its writers, and the applets opened through AppletLauncher. The
 * jobs read and write relative to the working directory and under PGR. Run keeps families and
 * names in static fields, so reset clears them before each test and copies 2HIU.pdb, which several
 * jobs open by bare name, into the working directory. Inputs come from classpath resources, and
 * each run's list and outputs go to a per-test temporary directory.
 */
package jalnovel;

import static org.junit.jupiter.api.Assertions.*;

import edu.welsaro.mbt.io.StructureFactory;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test per job. Surefire runs them in target/, the working directory the jobs read and write.
 */
class JobsTest {

	/**
	 * Directory where ProteinGraph's main and writers put .pgr and .layout files; reset creates it
	 * before each test.
	 */
	static final String PGR = "D:/PhD_Project/Development/ProGraMX/ProGraMX/pgr/";

	@TempDir
	Path tmp;

	static String res(String name) throws Exception {
		// Turns a classpath resource into a file path, which needs the resources to exist as plain
		// files rather than inside a jar.
		return new File(JobsTest.class.getResource("/jalnovel/" + name).toURI()).getPath();
	}

	static String read(Object file) throws Exception {
		// Takes a String or a Path, since only toString is used.
		return Files.readString(Path.of(file.toString()));
	}

	static ProteinGraph graph(String file) throws Exception {
		return new ProteinGraph(StructureFactory.load(new File(file)));
	}

	@BeforeEach
	void reset() throws Exception {
		// Run holds these statically; resetting them keeps one test's families and protein names
		// out of the next.
		Run.familySet = new FamilySet();
		Run.proteinesNames.clear();
		Run.chainStarts.clear();
		Files.createDirectories(Path.of(PGR));
		Files.copy(Path.of(res("2HIU.pdb")), Path.of("2HIU.pdb"), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Runs jalnovel.Run (minimum 2 vertices) and returns the ARFF and the motif file. */
	String[] run(String list, String mode, String dist, String max, String intra) throws Exception {
		String arff = tmp.resolve("o.arff").toString(), mot = tmp.resolve("o.mot").toString();
		// Arguments: list file, PDB directory, mode, distance, minimum vertices 2, maximum
		// vertices, intra frequency, then fixed "0.0" and "true", and the ARFF and motif paths.
		Run.main(new String[] {list, res("pdb"), mode, dist, "2", max, intra, "0.0", "true", arff, mot});
		return new String[] {read(arff), read(mot)};
	}

	String list(String text) throws Exception {
		return Files.writeString(tmp.resolve("list.txt"), text).toString();
	}

	@Test
	void runTwoFamiliesCAlpha() throws Exception {
		String[] out = run(res("families.txt"), "0", "5.1", "0", "1.0");
		// Splitting on the "t#" headers yields one piece more than there are headers, so six
		// motifs give 7 pieces.
		assertEquals(6, out[1].split("t#").length - 1);
		// A motif is a "t#" header, "v index label" lines and "e from to edge-index" lines.
		assertTrue(out[1].contains("t#Motif 3\nv0 G\nv1 L\nv2 A\nv3 K\ne 0 1 0\ne 0 2 1\ne 2 3 2\n"));
		assertTrue(out[0].startsWith("\n@relation antmotif\n@attribute  protein {a1.pdb, a2.pdb, b1.pdb, b2.pdb}\n"));
		assertTrue(out[0].endsWith("@attribute  family {famA,famB}\n@data\na1.pdb, 1, 0, 1, 0, 1, 0, famA\n"
				+ "a2.pdb, 1, 0, 1, 0, 1, 0, famA\nb1.pdb, 0, 1, 0, 1, 0, 1, famB\nb2.pdb, 0, 1, 0, 1, 0, 1, famB"));
		// the list file: "#" opens a family (name trimmed), empty lines are skipped
		assertEquals(List.of(-1, 6, 15, 22, 31), Run.familySet.getSequenceFlags());
		assertEquals(List.of(0, 0, 0, 1, 1), Run.familySet.getFamilyFlags());
		// Two proteins in each family.
		assertEquals(List.of(2, 2), Run.familySet.getFamilySize());
	}

	@Test
	void runAllAtoms() throws Exception {
		// a1 and a2 carry an O atom 2.6 A from residue 3's CA: only the all-atom mode sees it
		String[] out = run(res("families.txt"), "1", "4.0", "0", "1.0");
		assertTrue(out[1].startsWith("\nt#Motif 1\nv0 G\nv1 V\ne 0 1 0\nt#Motif 2"));
		assertTrue(out[0].endsWith("a1.pdb, 1, 0, 1, famA\na2.pdb, 1, 0, 1, famA\nb1.pdb, 0, 1, 0, famB\nb2.pdb, 0, 1, 0, famB"));
	}

	@Test
	void runOneFamily() throws Exception {
		// With a single family, both proteins hold every motif, so every column is 1.
		String[] out = run(list("#only\na1.pdb\na2.pdb\n"), "0", "5.1", "0", "1.0");
		assertTrue(out[0].endsWith("{only}\n@data\na1.pdb, 1, 1, 1, only\na2.pdb, 1, 1, 1, only"));
	}

	@Test
	void runWithTouchingChains() throws Exception {
		// c1 and c2 are a1 and a2 with L and K (and E) in chain B: V3 and L1 touch across the chains,
		// joined by that contact alone
		String[] out = run(list("#famC\nc1.pdb\nc2.pdb\n#famB\nb1.pdb\nb2.pdb\n"), "0", "5.1", "0", "1.0");
		assertTrue(out[1].contains("v4 V\nv5 L\nv6 K\ne 0 1 0\ne 0 2 1\ne 2 3 2\ne 2 4 3\ne 4 5 4\ne 5 6 5\n"));
		assertTrue(out[0].endsWith("c1.pdb, 1, 0, 1, 0, 1, 0, famC\nc2.pdb, 1, 0, 1, 0, 1, 0, famC\n"
				+ "b1.pdb, 0, 1, 0, 1, 0, 1, famB\nb2.pdb, 0, 1, 0, 1, 0, 1, famB"));
	}

	@Test
	void runWithChainsApart() throws Exception {
		// at 3.0 A nothing touches: no backbone link joins the chains, so G-A-V and L-K come apart
		String[] out = run(list("#famC\nc1.pdb\nc2.pdb\n#famB\nb1.pdb\nb2.pdb\n"), "0", "3.0", "0", "1.0");
		assertTrue(out[1].startsWith("\nt#Motif 1\nv0 L\nv1 K\ne 0 1 0\nt#Motif 2\nv0 G\nv1 A\nv2 V\ne 0 1 0\ne 1 2 1\nt#Motif 3"));
	}

	@Test
	void runWithMaximumVertexCount() throws Exception {
		// A maximum of 3 vertices leaves 4 motifs, none with a fourth vertex (v3).
		String[] out = run(res("families.txt"), "0", "5.1", "3", "1.0");
		assertEquals(4, out[1].split("t#").length - 1);
		assertFalse(out[1].contains("v3"));
	}

	@Test
	void runWhenFirstProteinIsShorterThanAMotif() throws Exception {
		// With intra frequency 0.5, a motif found in one of family x's two proteins still passes,
		// so b1's all-zero row does not drop the columns.
		String[] out = run(list("#x\nb1.pdb\na2.pdb\n#y\nb2.pdb\n"), "0", "4.0", "0", "0.5");
		assertTrue(out[1].contains("v0 G\nv1 A\nv2 V\nv3 L\nv4 K\nv5 E\n"));
		assertTrue(out[0].endsWith("b1.pdb, 0, 0, x\na2.pdb, 0, 1, x\nb2.pdb, 1, 0, y"));
	}

	@Test
	void skmrMainUsesItsBuiltInData() throws Exception {
		// Deleting first keeps a motifs.mot from an earlier run from satisfying the check.
		Files.deleteIfExists(Path.of("motifs.mot"));
		SKMR.main(new String[0]);
		assertTrue(read("motifs.mot").endsWith("t#Motif 3\nv0 G\nv1 A\nv2 V\nv3 T\nv4 G\ne 0 1 0\ne 1 2 1\ne 1 3 2\ne 3 4 3"));
		assertTrue(read("arff.arff").endsWith("protein1, 1, 0, 1, family1\nprotein2, 1, 0, 1, family1\n"
				+ "protein3, 0, 1, 0, family2\nprotein4, 0, 1, 0, family2"));
	}

	@Test
	void proteinGraphMain() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			ProteinGraph.main(new String[0]);
		} finally {
			// Restoring in finally keeps System.out from staying redirected when main throws.
			System.setOut(stdout);
		}
		// chains of 2, 3 and 2 residues
		assertTrue(console.toString().contains("ILE2---VAL3   3.83"));
		assertTrue(console.toString().contains("Flag: 2\nFlag: 5\nFlag: 7\n"));
		// The file name carries the exact non-ASCII character the writer appends after the
		// distance, so it must match character for character.
		String method = "2HIU_BasedOnCAlpha 7.0\u00c2";
		assertTrue(read(PGR + method + ".layout").startsWith("\nG0\tI1\nG0\tV2\n"));
		String[] clust = read(PGR + method + ".pgr").trim().split("\n");
		assertEquals(clust.length - 10, Integer.parseInt(clust[9]));
	}

	@Test
	void writers() throws Exception {
		// contacts at 4.0 A: only the consecutive residues across chains, I1-V2 and Q4-G5, each
		// written once
		ProteinGraph g = graph("2HIU.pdb");
		// At 4.0, each C-alpha contact is between residues that are consecutive across chains.
		g.buildGraphBasedOnCAlpha(4.0);
		String name = PGR + "2HIU_" + g.graphBuildingMethod;
		// The FFSM and line-graph writers write into graph/ under the working directory.
		Files.createDirectories(Path.of("graph"));
		g.createGraphFile();
		assertTrue(read(name + ".pgr").contains("#vertices\nG 0\nI 1\n"));
		assertTrue(read(name + ".pgr").endsWith("#edges\nG 0 I 1\nI 1 V 2\nV 2 N 3\nN 3 Q 4\nQ 4 G 5\nG 5 L 6"));
		// Each writer replaces the same .pgr file, so each check reads it right after its own
		// writer.
		g.createGraphFileGraphClust();
		assertEquals("#2HIU\n7\nG\nI\nV\nN\nQ\nG\nL\n6\n0 1\n1 2\n2 3\n3 4\n4 5\n5 6\n\n", read(name + ".pgr"));
		g.createGraphFileSubdueSupervised();
		assertTrue(read(name + ".pgr").startsWith("%2HIU\n%XPXN\nv 1 G\n"));
		assertTrue(read(name + ".pgr").contains("v 7 L\nu 1 2 E\nu 2 3 E\nu 3 4 E\n"));
		g.createGraphFileBioLayout();
		assertTrue(read(name + ".layout").startsWith("\nG0\tI1\nI1\tV2\nV2\tN3\n"));
		g.createGraphFileNWB();
		assertTrue(read(name + ".nwb").contains("*Nodes 7\nid*int\tlabel*string\n1 \"G\"\n"));
		assertTrue(read(name + ".nwb").contains("source*int\ttarget*int\n1 2\n2 3\n3 4\n"));
		g.createGraphFileFasta();
		assertEquals(">2HIU\nGIVNQGLGIVVNQGGL\n\n\n", read(name + ".fasta"));
		// The argument is the graph id written on every node and edge line and used for the 3.n
		// and 3.e file names.
		g.createFFSMGraphFile(3);
		assertTrue(read("graph/3.n").startsWith("\nnode 3 0 71\nnode 3 1 73\n"));
		assertTrue(read("graph/3.e").startsWith("\nedge 3 0 1 0\nedge 3 1 2 0\nedge 3 2 3 0\n"));
		g.createLineGraphFile(3);
		assertTrue(read("graph/3.lng").startsWith("t # 3\nv 0 71\n"));
		assertTrue(read("graph/3.lng").contains("v 6 76\ne 0 1 0\ne 1 2 0\ne 2 3 0\n"));
		// at 3.0 A there are no contacts, and no link joins the last residue of a chain to the next
		g = graph("2HIU.pdb");
		g.buildGraphBasedOnCAlpha(3.0);
		g.createGraphFileGraphClust();
		assertEquals("#2HIU\n7\nG\nI\nV\nN\nQ\nG\nL\n4\n0 1\n2 3\n3 4\n5 6\n\n", read(PGR + "2HIU_" + g.graphBuildingMethod + ".pgr"));
	}

	static Frame launch(String applet) throws Exception {
		AppletLauncher.main(new String[] {applet});
		Frame[] frames = Frame.getFrames();
		// AppletLauncher.main returns nothing, so the newest frame is taken as the one it just
		// opened.
		return frames[frames.length - 1];
	}

	@Test
	void proteinGraphAppletBuildsTheListedFiles() throws Exception {
		Files.createDirectories(Path.of("C:/input"));
		// The applet reads its upload list from this fixed absolute path: b1 by its resolved path
		// and 2HIU by bare name.
		Files.writeString(Path.of("C:/input/upload_list.txt"), res("pdb/b1.pdb") + "\n2HIU.pdb\n");
		// dispose does not fire windowClosing, so the launcher's System.exit listener never runs.
		launch("jalnovel.ProteinGraphApplet").dispose();
		// At distance 0.0 the edges run only between consecutive residues, giving b1's chain
		// W-Y-F-H-R.
		assertTrue(read(PGR + "b1_BasedOnCAlpha 0.0\u00c2.pgr").endsWith("#edges\nW 0 Y 1\nY 1 F 2\nF 2 H 3\nH 3 R 4"));
		assertTrue(new File(PGR + "2HIU_BasedOnCAlpha 0.0\u00c2.pgr").exists());
	}

	@Test
	void proteinGraphApplet0BuildsTheCBetaGraphWithGlycine() throws Exception {
		// Deleting first means the check sees a newly written file; this name carries a different
		// character from the C-alpha files and must match exactly.
		Files.deleteIfExists(Path.of(PGR + "2HIU_BasedOnCBeta 0.0\ufffd.pgr"));
		launch("jalnovel.ProteinGraphApplet0").dispose();
		assertTrue(read(PGR + "2HIU_BasedOnCBeta 0.0\ufffd.pgr").contains("#vertices\nG 0\nI 1\n"));
	}

	@Test
	void testAppletPaintsItsMessage() throws Exception {
		Frame frame = launch("jalnovel.Test");
		try {
			Robot robot = new Robot();
			boolean dark = false;
			// Polls up to 50 times at 100 ms, because the applet may paint after the frame is
			// shown.
			for (int i = 0; i < 50 && !dark; i++) {
				robot.waitForIdle();
				Thread.sleep(100);
				Point p = frame.getComponent(0).getLocationOnScreen();
				// A 150 by 14 strip 20 pixels right of and 8 pixels below the applet's origin,
				// where the message is painted.
				BufferedImage shot = robot.createScreenCapture(new Rectangle(p.x + 20, p.y + 8, 150, 14));
				for (int x = 0; x < shot.getWidth(); x++)
					for (int y = 0; y < shot.getHeight(); y++)
						dark |= (shot.getRGB(x, y) & 0xff) < 100;
			}
			assertTrue(dark);
		} finally {
			frame.dispose();
		}
	}
}
