package jalnovel;

import static jalnovel.JobsTest.graph;
import static jalnovel.JobsTest.res;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the jobs rest on: contact tests, the sequential graph code, SKMR's filters. */
class RulesTest {

	@TempDir
	Path tmp;

	interface Builder {
		void build(ProteinGraph g, double d);
	}

	static String atom(String name, String res, int seq, double x, double y, double z) {
		return String.format(Locale.ROOT, "ATOM      1  %-3s %s A%4d    %8.3f%8.3f%8.3f%n", name, res, seq, x, y, z);
	}

	/** The pair's measure is m: a contact at m + 0.001, none at m - 0.001. */
	void assertContactAt(String file, double m, Builder b) throws Exception {
		ProteinGraph g = graph(file);
		b.build(g, m + 0.001);
		assertEquals(1, g.edges.size());
		g = graph(file);
		b.build(g, m - 0.001);
		assertEquals(0, g.edges.size());
	}

	@Test
	void contactTestOfEachBuilder() throws Exception {
		// GLY 1 (no side chain: centroids on CA, side-chain ray 1) and SER 3 facing it; residue 2
		// is consecutive to both, so only the pair 1-3 is tested
		String file = Files.writeString(tmp.resolve("g.pdb"), atom("N", "GLY", 1, -0.5, 1.4, 0)
				+ atom("CA", "GLY", 1, 0, 0, 0) + atom("C", "GLY", 1, -0.5, -1.4, 0) + atom("O", "GLY", 1, -1.7, -1.6, 0)
				+ atom("CA", "GLY", 2, 4.5, 0, 30) + atom("N", "SER", 3, 9.5, 1.4, 0) + atom("CA", "SER", 3, 9, 0, 0)
				+ atom("C", "SER", 3, 9.5, -1.4, 0) + atom("O", "SER", 3, 10.7, -1.6, 0)
				+ atom("CB", "SER", 3, 7.5, 0, 0.2) + atom("OG", "SER", 3, 6.5, 0.8, 0)).toString();
		assertContactAt(file, 9.0, ProteinGraph::buildGraphBasedOnCAlpha);
		assertContactAt(file, 7.503, ProteinGraph::buildGraphBasedOnCBeta); // glycine's CB is its CA
		assertContactAt(file, 8.784, ProteinGraph::buildGraphBasedOnAACentroid);
		assertContactAt(file, 7.012, ProteinGraph::buildGraphBadesOnSideChainCentroid);
		assertContactAt(file, 3.983, ProteinGraph::buildGraphBasedOnAARay);
		assertContactAt(file, 3.983, ProteinGraph::buildGraphBasedOnAARayAndSideChainOrientation);
		assertContactAt(file, 5.364, ProteinGraph::buildGraphBasedOnSideChainRay);
		assertContactAt(file, 6.549, ProteinGraph::buildGraphBasedOnAllAtoms);
		assertContactAt(file, 5.364, (g, d) -> g.buildGraphSmartWay(d, -1));
		assertContactAt(file, 11.595, (g, d) -> g.buildGraphSmartWay(-100, d));
	}

	@Test
	void sequentialGraphCode() throws Exception {
		// each vertex, then its forward neighbours: contacts 0-3 and 1-4 (CA i to i+3, 5.05 A)
		ProteinGraph g = graph(res("pdb/b1.pdb"));
		g.buildGraphBasedOnCAlpha(5.1);
		assertEquals(List.of('W', 'H', 'Y', 'R', 'F', 'H', 'R'), g.sequentialGraphCode);
		assertEquals(List.of(0, 3, 1, 4, 2, 3, 4), g.sequentialGraphCodeIndex);
		// consecutive residues are linked only across a chain break
		g = graph(res("2HIU.pdb"));
		g.buildGraphBasedOnCAlpha(4.0);
		assertEquals(List.of(0, 1, 2, 2, 3, 4, 5, 5, 6), g.sequentialGraphCodeIndex);
		g = graph(res("2HIU.pdb"));
		g.buildGraphBasedOnAACentroid(4.7);
		assertEquals(List.of(0, 1, 2, 2, 3, 4, 5, 5, 6), g.sequentialGraphCodeIndex);
	}

	static ArrayList<Integer> positions(Integer... p) {
		return new ArrayList<>(List.of(p));
	}

	@Test
	void frequencyAndFamilyFilters() throws Exception {
		Run.familySet = new FamilySet();
		Run.proteinesNames.clear();
		Run.chainStarts.clear();
		SKMR.readInput(); // sequences 1 and 2 in family 0 (positions 0-9, 10-20), 3 and 4 in family 1
		SKMR skmr = new SKMR(3, 0, 1, 0.5, true, tmp + "/a", tmp + "/m");
		assertTrue(skmr.frequencyInDifferentSequences(positions(12, 0)));
		assertFalse(skmr.frequencyInDifferentSequences(positions(0, 5, 25)));
		skmr.minIntraFreq = 0.5;
		assertTrue(skmr.frequencyInDifferentSequences(positions(0, 25)));

		Vector<Integer> sizes = new Vector<>(List.of(2, 2));
		MotifClass motif = new MotifClass();
		motif.getFamilyFrequency().addAll(List.of(2, 1)); // intra 1 and 0.5, extra 0.5 and 1
		assertTrue(motif.affectFamily(1.0, 0.5, sizes));
		assertFalse(new MotifClass(motif).affectFamily(1.0, 0.4, sizes));
		assertFalse(new MotifClass(motif).affectFamily(1.1, 1.0, sizes));

		// maximality: smaller on the first fictive string, bigger on the last: not comparable
		MotifClass a = new MotifClass(), b = new MotifClass();
		a.setRealVerticesString("GA");
		b.setRealVerticesString("GA");
		a.getFictiveStrings().addAll(List.of("G", "GL"));
		b.getFictiveStrings().addAll(List.of("GL", "G"));
		assertEquals(0, a.compareTo(b));
		assertEquals(0, b.compareTo(a));
	}
}
