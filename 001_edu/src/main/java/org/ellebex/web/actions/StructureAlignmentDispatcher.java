/*
 * Aligns two protein structures for a remote client. The request is a gzip-compressed, serialized
 * Vector of two String arrays, each holding a name and PDB text. Each PDB text is staged as an
 * input file named after its structure, and the workbench runs the TMALIGN tool on the pair. Two
 * outputs are read back, the tm.sup file and the captured stdout.txt, and they are returned in
 * that order as a gzipped, serialized Vector. Failures after reading print a stack trace and leave
 * the body empty.
 */
package org.ellebex.web.actions;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ellebex.sdk.core.Workbench;
import org.ellebex.sdk.core.types.Tool;

public class StructureAlignmentDispatcher extends HttpServlet {

	private HttpServletResponse res = null;

	// classes that make up a query Vector of String arrays
	private static final Set<String> QUERY_CLASSES = new HashSet<String>(Arrays.asList(
			"java.util.Vector", "[Ljava.lang.Object;", "java.lang.String", "[Ljava.lang.String;"));

	/**
	 * The allow-list is checked for every class descriptor before loading. Any class outside a
	 * Vector, its Object array and String or String array elements makes readObject throw
	 * InvalidClassException.
	 */
	private static ObjectInputStream openQueryStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				if (!QUERY_CLASSES.contains(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "unexpected class in query");
				}
				return super.resolveClass(desc);
			}
		};
	}

	// POST METHOD JUST CALLS GET METHOD
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException { 
		// POST requests are handled identically to GET.
		doGet(req, res);
	}

	
	// RESPOND TO A GET REQUEST
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException, OptionalDataException { 

		this.res = res;
		ObjectInputStream objIn 
		= openQueryStream (
				new GZIPInputStream(req.getInputStream()));
		res.setContentType("application/octet-stream");


		// the query is a Vector...
		Vector query = null;
		try {
			// A rejected class or an unreadable stream ends the request with an empty response.
			// The finally block always closes the stream.
			query = (Vector)objIn.readObject();
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
		finally {
			objIn.close();
		}
		// ...consisting of two structures, each as { name, pdb data }
		String[] map1 = (String[])query.get(0);
		String[] map2 = (String[])query.get(1);

		Vector out = new Vector();

		try {

			// Each array must hold at least two entries, name then PDB text. A shorter array
			// throws inside the try and produces an empty reply.
			String name1 = map1[0];
			String pdb1 = map1[1];
			String name2 = map2[0];
			String pdb2 = map2[1];

			Map<String, byte[]> inputMap = new HashMap<String, byte[]>(2);
			// The names become file names. If both names are equal, the second put replaces the
			// first, so only one file is staged.
			inputMap.put(name1, pdb1.getBytes());
			inputMap.put(name2, pdb2.getBytes());

			String outputFile1 = "tm.sup";
			String outputFile2 = "stdout.txt";
			// runCommand must return both of these files. A missing one makes get return null and
			// the String constructor below throw.
			List<String> outputList = new Vector<String>(2);
			outputList.add(outputFile1);
			outputList.add(outputFile2);

			Tool tool = Tool.TMALIGN;
			// The two structure file names are passed in the order they arrived, followed by the
			// output file for the -o option.
			String[] command = {
					"TMalign_32",
					name1,
					name2,
					"-o",
					outputFile1,
					"> "+outputFile2
			};

			Workbench workbench = Workbench.getInstance();
			Map<String, byte[]> outputMap = workbench.runCommand(tool, command, inputMap, outputList);
			String[] output = new String[2];
			output[0] = new String(outputMap.get(outputFile1));
			output[1] = new String(outputMap.get(outputFile2));
			// The client receives the tm.sup contents at index 0 and the stdout.txt text at index
			// 1.
			out.add(output[0]);
			out.add(output[1]);


		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		// write response
		try {
			ObjectOutputStream outObject 
			= new ObjectOutputStream (
					new GZIPOutputStream(res.getOutputStream()));
			outObject.writeObject(out);
			outObject.flush();
			outObject.reset();
			// Closing finishes the gzip trailer so the client can read the whole object.
			outObject.close();

		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}


}
