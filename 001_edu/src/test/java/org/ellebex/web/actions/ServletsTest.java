/*
 * Starts Jetty once on a free loopback port with the webapp under /siriuswb, then drives
 * WBDispatcher, SequenceAlignmentDispatcher and StructureAlignmentDispatcher over HTTP POST as a
 * client would. Each call sends a gzip-compressed Java-serialized object and reads the reply the
 * same way, with an empty body standing for null. The server and base URL are static state shared
 * by every test, set in start and torn down in stop. The stored items also outlive each test, so
 * each test works under its own user name. In WBRequest, action 0 lists, 1 views, 2 saves and 3
 * deletes, and type 0 is a structure, 1 a sequence, 2 an alignment and 3 a view.
 */
package org.ellebex.web.actions;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import edu.welsaro.sirius.export.ViewerParameters;

// the three servlets as deployed by web.xml in Jetty, called as a client calls them
class ServletsTest {

	/**
	 * Three related sequences of different lengths, so ClustalW has something to align; the same
	 * text also serves as the sequence and alignment payload.
	 */
	static final String FASTA = ">seq1\nMKTAYIAKQRQISFVKSHFSRQLEERLGLIEVQ\n>seq2\nMKTAYIAKQRQISFVKSHFSRQ\n>seq3\nMKTAYIAKQRQLSFVKSHFSRQLEERLGL\n";

	static Server server;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		WebAppContext app = new WebAppContext("src/main/webapp", "/siriuswb");
		// Parent-first class loading makes the webapp resolve WBRequest and ViewerParameters from
		// the test classpath, so objects deserialized on either side are of the classes the other
		// side casts to.
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/siriuswb/";
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	static byte[] post(String servlet, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + servlet).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		// Checking the status before getInputStream turns an error status into an assertion
		// failure rather than an IOException from the stream.
		assertEquals(200, c.getResponseCode());
		return c.getInputStream().readAllBytes();
	}

	// sends one gzip-compressed serialized object; the reply object, or null for an empty reply
	static Object call(String servlet, Object query) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the ObjectOutputStream also closes the GZIP stream, which writes the gzip
		// trailer; reading bytes before that would give an incomplete body.
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
			out.writeObject(query);
		}
		byte[] body = post(servlet, bytes.toByteArray());
		// An empty body maps to null, so assertNull on a reply means the servlet wrote nothing at
		// all.
		return body.length == 0 ? null : new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(body))).readObject();
	}

	static Object wb(int action, int type, String user, String identifier, String folder, Object data) throws Exception {
		WBRequest r = new WBRequest();
		r.action = action;
		r.type = type;
		r.user = user;
		r.identifier = identifier;
		r.folder = folder;
		// The name is always "item" plus the type, so a type-1 save is named "item1", which the
		// checks on list and view rows rely on.
		r.name = "item" + type;
		r.data = data;
		return call("WBDispatcher", r);
	}

	static Map<String, Vector<String[]>> list(String user) throws Exception {
		// Listing takes no id or folder; the reply maps each folder label to its rows.
		return (Map<String, Vector<String[]>>) wb(0, 0, user, null, null, null);
	}

	// a helix of CA atoms
	static String pdb(int n, double phase) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// 100 degrees per residue on a radius of 2.3 with a rise of 1.5; for i = 1 and phase 0
			// this gives x ≈ -0.399, y ≈ 2.265, z = 1.5.
			double t = Math.toRadians(100 * i + phase);
			// Fixed-column PDB ATOM record, so the structure tools can parse it by column
			// position.
			s.append(String.format("ATOM  %5d  CA  ALA A%4d    %8.3f%8.3f%8.3f  1.00  0.00           C\n",
					i + 1, i + 1, 2.3 * Math.cos(t), 2.3 * Math.sin(t), 1.5 * i));
		}
		return s.toString();
	}

	@Test
	void savesListsAndViewsEachKindOfItem() throws Exception {
		ViewerParameters view = new ViewerParameters();
		view.cameraPosition = new double[] { 1, 2, 3 };
		String structure = pdb(10, 0);
		// A successful save replies with an empty body.
		assertNull(wb(2, 1, "ann", null, "Data", FASTA));
		assertNull(wb(2, 2, "ann", null, "Data", FASTA));
		assertNull(wb(2, 0, "ann", null, "Data", structure));
		assertNull(wb(2, 3, "ann", null, "Data", view));

		Map<String, String[]> rows = new HashMap<String, String[]>();
		// Rows are keyed by their kind column; each kind is saved once here, so no key is
		// overwritten.
		for (String[] row : list("ann").get("Data")) {
			rows.put(row[3], row);
		}
		// A list row holds the id, name, format, kind and folder, in that order.
		assertEquals(Arrays.asList("item1", "FASTA", "Data"), Arrays.asList(rows.get("sequence")[1], rows.get("sequence")[2], rows.get("sequence")[4]));
		assertEquals("FASTA", rows.get("sequence_alignment")[2]);
		assertEquals("PDB", rows.get("structure")[2]);
		assertEquals("binary", rows.get("view")[2]);

		// A view reply maps the kind to the id, format, name and data, which is a different order
		// from a list row.
		String[] sequence = ((Map<String, String[]>) wb(1, 1, "ann", rows.get("sequence")[0], null, null)).get("sequence");
		assertEquals(Arrays.asList(rows.get("sequence")[0], "FASTA", "item1", FASTA), Arrays.asList(sequence));
		assertEquals(FASTA, ((Map<String, String[]>) wb(1, 2, "ann", rows.get("sequence_alignment")[0], null, null)).get("sequence_alignment")[3]);
		assertEquals(structure, ((Map<String, String[]>) wb(1, 0, "ann", rows.get("structure")[0], null, null)).get("structure")[3]);
		// For a view, element 3 is the deserialized object itself, hence Object[] rather than
		// String[].
		Object[] stored = ((Map<String, Object[]>) wb(1, 3, "ann", rows.get("view")[0], null, null)).get("view");
		assertEquals("item3", stored[2]);
		assertArrayEquals(view.cameraPosition, ((ViewerParameters) stored[3]).cameraPosition);
	}

	@Test
	void deleteRemovesTheItem() throws Exception {
		wb(2, 1, "ben", null, "Data", FASTA);
		wb(2, 3, "ben", null, "Data", "view");
		for (String[] row : list("ben").get("Data")) {
			// The delete type follows the row's format: binary rows are views (type 3), and the
			// rest are sequences here (type 1).
			assertNull(wb(3, row[2].equals("binary") ? 3 : 1, "ben", row[0], null, null));
		}
		assertEquals(0, list("ben").get("Data").size());
	}

	@Test
	void inputThatIsNoRequestGetsTheHealthLine() throws Exception {
		// Bytes that are not gzip still get status 200 (post asserts it) with this CRLF-terminated
		// health line.
		assertEquals("Exception in input. Dispatcher is otherwise operating normally.\r\n", new String(post("WBDispatcher", "hello".getBytes())));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
			// A serialized null decodes without error but is answered with the separate null-input
			// line.
			out.writeObject(null);
		}
		assertEquals("Null input. Dispatcher is otherwise operating normally.\r\n", new String(post("WBDispatcher", bytes.toByteArray())));
	}

	@Test
	void requestHoldingAClassNoClientSendsIsRefused() throws Exception {
		WBRequest r = new WBRequest();
		r.action = 2;
		r.type = 3;
		r.user = "eve";
		r.folder = "Data";
		// A HashMap as data makes the dispatcher answer with the input-exception line, and the
		// list below shows nothing was saved.
		r.data = new HashMap<String, String>();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
			out.writeObject(r);
		}
		assertEquals("Exception in input. Dispatcher is otherwise operating normally.\r\n", new String(post("WBDispatcher", bytes.toByteArray())));
		assertEquals(0, list("eve").get("Data").size());
	}

	@Test
	void anotherUserCannotViewOverwriteOrDeleteAnItem() throws Exception {
		wb(2, 1, "fay", null, "Data", FASTA);
		wb(2, 3, "fay", null, "Data", "view");
		Map<String, String> ids = new HashMap<String, String>();
		for (String[] row : list("fay").get("Data")) {
			ids.put(row[3], row[0]);
		}
		// Viewing another user's item gives an empty reply.
		assertNull(wb(1, 1, "gus", ids.get("sequence"), null, null));
		assertNull(wb(1, 3, "gus", ids.get("view"), null, null));
		// Saving and deleting under another user's ids leave both users' items unchanged, as the
		// three checks below show.
		wb(2, 1, "gus", ids.get("sequence"), "Data", ">x\nAAAA\n");
		wb(3, 1, "gus", ids.get("sequence"), null, null);
		wb(3, 3, "gus", ids.get("view"), null, null);
		assertEquals(0, list("gus").get("Data").size());
		assertEquals(2, list("fay").get("Data").size());
		assertEquals(FASTA, ((Map<String, String[]>) wb(1, 1, "fay", ids.get("sequence"), null, null)).get("sequence")[3]);
	}

	@Test
	void clustalwAlignsTheSequences() throws Exception {
		// The query is a Vector whose first element is FASTA text; element 0 of the reply is the
		// alignment in Clustal format.
		String aln = (String) ((Vector) call("SequenceAlignmentDispatcher", new Vector<Object>(Arrays.asList(FASTA)))).get(0);
		assertTrue(aln.startsWith("CLUSTAL"), aln);
		assertTrue(aln.contains("seq1") && aln.contains("seq2") && aln.contains("seq3"), aln);
	}

	@Test
	void tmAlignSuperposesTwoStructures() throws Exception {
		Vector<Object> query = new Vector<Object>();
		// Each element is a file name and PDB text pair; the lengths (30 and 28) and the 40-degree
		// phase make the two structures differ.
		query.add(new String[] { "1abc.pdb", pdb(30, 0) });
		query.add(new String[] { "2xyz.pdb", pdb(28, 40) });
		Vector reply = (Vector) call("StructureAlignmentDispatcher", query);
		assertTrue(((String) reply.get(0)).startsWith("load inline"), (String) reply.get(0));
		assertTrue(((String) reply.get(1)).contains("TM-score="), (String) reply.get(1));
	}

	@Test
	void unknownIdentifierGivesAnEmptyReply() throws Exception {
		// This id is far above any the tests create, so neither the text nor the binary lookup
		// finds it.
		assertNull(wb(1, 1, "cy", "999999", null, null));
		assertNull(wb(1, 3, "cy", "999999", null, null));
	}

	@Test
	void saveIntoAFolderTheUserDoesNotHaveIsDropped() throws Exception {
		// The user has only the Data folder, so a save into Views is dropped and Data stays empty.
		wb(2, 1, "dee", null, "Views", FASTA);
		Map<String, Vector<String[]>> folders = list("dee");
		assertEquals(Arrays.asList("Data"), Arrays.asList(folders.keySet().toArray()));
		assertEquals(0, folders.get("Data").size());
	}

	@Test
	void toolRunWithoutOutputGivesAnEmptyReply() throws Exception {
		Vector<Object> query = new Vector<Object>();
		// PDB text without atoms gives the tool no output, which the servlet answers with an empty
		// body.
		query.add(new String[] { "a.pdb", "HEADER    NO ATOMS\n" });
		query.add(new String[] { "b.pdb", "HEADER    NO ATOMS\n" });
		assertNull(call("StructureAlignmentDispatcher", query));
	}
}
