/*
 * Runs a multiple sequence alignment for a remote client. The request body is a gzip-compressed,
 * Java-serialized Vector whose first element is FASTA text. That text is staged as an input file
 * and handed to the workbench's CLUSTALW tool. The contents of the resulting alignment file go
 * back as a one-element Vector, gzipped and serialized in the same way. Any failure after the
 * input stream opens prints a stack trace and ends the request with an empty body.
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

public class SequenceAlignmentDispatcher extends HttpServlet {

	private HttpServletResponse res = null;

	// classes that make up a query Vector of Strings
	private static final Set<String> QUERY_CLASSES = new HashSet<String>(Arrays.asList(
			"java.util.Vector", "[Ljava.lang.Object;", "java.lang.String", "[Ljava.lang.String;"));

	/**
	 * resolveClass is called for each class descriptor in the stream, so every class must be on
	 * the allow-list before it is loaded. The list covers a Vector, the Object array that backs
	 * it, and String or String array elements. A stream holding any other class, for example
	 * java.util.HashMap, throws InvalidClassException here, and that makes readObject fail.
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
		// POST bodies take exactly the same path as GET.
		doGet(req, res);
	}

	
	// RESPOND TO A GET REQUEST
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException, OptionalDataException { 

		this.res = res;
		// GZIPInputStream reads the gzip header when it is constructed, so a body that is not gzip
		// throws IOException out of doGet before the try below.
		ObjectInputStream objIn 
		= openQueryStream (
				new GZIPInputStream(req.getInputStream()));
		res.setContentType("application/octet-stream");

		// the query is a Vector...
		Vector query = null;
		try {
			// A rejected class or a corrupt stream ends the request here with no response body.
			// The finally block closes the stream on both paths.
			query = (Vector)objIn.readObject();
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
		finally {
			objIn.close();
		}
		// ...consisting of a sequence
		String input = (String)query.get(0);
		System.out.println("FASTA sequence data received from the Sirius applet:");
		System.out.println("/********** START FILE **********/");
		System.out.println(input);
		System.out.println("/**********  END FILE  **********/");
		// ...and optionally,
		String pars = null;
		// The second element is optional and is read only when the Vector holds more than one
		// entry.
		if (query.size() > 1) {
			// a String of parameters
			pars = (String)query.get(1);
		}

		// results will be put as a result Vector
		Vector out = new Vector();


		String output = null;
		// align the sequences with clustalw
		try {

			// The FASTA text is staged under a fixed file name, encoded with the platform default
			// charset by getBytes().
			String inputFile = "data.fst";
			Map<String, byte[]> inputMap = new HashMap<String, byte[]>(1);
			inputMap.put(inputFile, input.getBytes());

			String outputFile1 = "data.aln";
			String outputFile2 = "stdout.txt";
			// runCommand returns a map keyed by these names. Only data.aln is read back.
			List<String> outputList = new Vector<String>(1);
			outputList.add(outputFile1);
			outputList.add(outputFile2);

			Tool tool = Tool.CLUSTALW;
			// The tokens name the staged input file and the two output files that outputList asks
			// the workbench to return.
			String[] command = {
					"clustalw",
					"-infile="+inputFile, "-align > "+outputFile1,
					"> "+outputFile2
			};

			Workbench workbench = Workbench.getInstance();
			Map<String, byte[]> outputMap = workbench.runCommand(tool, command, inputMap, outputList);
			// If data.aln is missing from the map, get returns null and the String constructor
			// throws NullPointerException. The catch below then ends the request with no body.
			output = new String(outputMap.get(outputFile1));

		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		// The reply Vector holds exactly one String, the alignment text.
		out.add(output);


		// write response
		try {
			ObjectOutputStream outObject 
			= new ObjectOutputStream (
					new GZIPOutputStream(res.getOutputStream()));
			outObject.writeObject(out);
			outObject.flush();
			outObject.reset();
			// close writes the gzip trailer, which flush does not. The client needs that trailer
			// to read the stream to its end.
			outObject.close();

		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}


}
