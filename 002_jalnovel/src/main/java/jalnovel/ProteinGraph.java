/*
 * Builds a residue contact graph from a loaded protein structure and writes it out in several text
 * formats. The constructor makes one vertex per amino-acid residue and records running chain
 * sizes. A build method then compares every pair of vertices against one distance rule, fills each
 * lower vertex's neighbor list and the edges vector, and ends by rebuilding the sequential graph
 * code from those lists. The graph writers read vertices and neighbor lists and add the same-chain
 * consecutive links themselves, so a builder must run first for any contact to be written.
 * graphBuildingMethod, set by each builder, becomes part of most output file names.
 */
package jalnovel;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Chain;
import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureMap;
import edu.welsaro.mbt.io.StructureFactory;
import edu.welsaro.mbt.util.Algebra;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * One vertex per amino-acid residue, in structure-map order. A builder stores contacts both in
 * edges and in the lower-index vertex's neighbors. The writers add the links between consecutive
 * vertices of one chain themselves, so those links never appear in edges.
 */
public class ProteinGraph {
	/**
	 * Source of every residue and of the URL string from which the writers take their base file
	 * name.
	 */
	public Structure structure;
	/**
	 * A vertex's position here equals its idInStructure, because the constructor numbers amino
	 * acids consecutively and skips the rest; the writers rely on this when they mix positions and
	 * ids.
	 */
	public Vector<ResidueVertex> vertices = new Vector<ResidueVertex>();
	/**
	 * Null until a builder runs; each edge joins a lower-index vertex to a higher-index one and
	 * keeps the measured distance in ccLength.
	 */
	public Vector<Edge> edges;
	
	public Vector<Character> primaryStructure;
	public 	Vector<Character> sequentialGraphCode;	// duplicates are allowed
	/**
	 * Parallel to sequentialGraphCode, with the same length: entry k is the id of the vertex whose
	 * letter is entry k there.
	 */
	public Vector<Integer> sequentialGraphCodeIndex;
	/**
	 * Null until a builder sets it; the writers concatenate it into file names, so a writer called
	 * before any builder puts the text null in the name.
	 */
	public String graphBuildingMethod;
	/**
	 * One running total per chain, in the structure map's chain order.
	 */
	public Vector<Integer> chainFlags = new Vector<Integer>();
		
	public ProteinGraph(Structure struct) {
		structure = struct;
		StructureMap structureMap = structure.getStructureMap();
	
		int residueCount = structureMap.getResidueCount();
		int nonaacmpt = 0;
		for (int cmpt=0; cmpt<residueCount; cmpt++) {
			Residue residue = structureMap.getResidue(cmpt);
			// Only residues classified exactly as "Amino Acid" become vertices; every other
			// residue just raises nonaacmpt so that later ids close the gap.
			if (residue.getClassification().equals("Amino Acid")) {
				ResidueVertex residueVertex = new ResidueVertex(residue);
				// With map residues amino acid, water, amino acid at positions 0, 1 and 2, the ids
				// come out 0 and 1, the same as the positions in vertices.
				residueVertex.idInStructure = cmpt-nonaacmpt;
				vertices.addElement(residueVertex);
				
			} else {
				nonaacmpt++;
			}
		}
		
		// find index of residues that starts a chain
		
		int flag = 0;
		int chainCount = structureMap.getChainCount();
		for (int cmpt=0; cmpt<chainCount; cmpt++) {
			Chain chain = structureMap.getChain(cmpt);
			// Each entry is the running total of residue counts: chains of 21, 30 and 25 residues
			// give 21, 51 and 76.
			chainFlags.addElement(new Integer (chain.getResidueCount() + flag));
			// move to the next chain
			flag += chain.getResidueCount();
		}	
	}

	
	/**
	 * Rebuilds both vectors from the current neighbor lists. Every builder calls it last, so it
	 * always reflects that builder's contacts.
	 */
	public void generateSequentialGraphCode() {
		int residueVertexCount = vertices.size();
		
		// Fresh vectors, so calling this again replaces the old code rather than appending to it.
		sequentialGraphCode = new Vector<Character>();
		sequentialGraphCodeIndex = new Vector<Integer>();
		
		// Each vertex's entry is followed by its neighbors in the order the builder added them:
		// vertex 0 with neighbors 3 and 5, then vertex 1 with none, gives ids 0, 3, 5, 1. The
		// total length is the vertex count plus the sum of all neighbor counts.
		for (int cmpt=0; cmpt<residueVertexCount; cmpt++) {
			ResidueVertex residueVertex = vertices.elementAt(cmpt);
			sequentialGraphCode.addElement(new Character(residueVertex.singleLetterCode));
			sequentialGraphCodeIndex.addElement(new Integer(residueVertex.idInStructure));
			
			int neighborCount = residueVertex.neighbors.size();

			// Builders add only higher-index vertices as neighbors, so each contact appears once,
			// after its lower vertex.
			for (int cmpt2=0; cmpt2<neighborCount; cmpt2++) {
				ResidueVertex neighbor = residueVertex.neighbors.elementAt(cmpt2);
					sequentialGraphCode.addElement(new Character(neighbor.singleLetterCode));
					sequentialGraphCodeIndex.addElement(new Integer(neighbor.idInStructure));
			}
		}
		
	}

	/**
	 * True when vertex cmpt and the next are residues of one chain, so a backbone link joins them;
	 * the last residue of a chain has none to the first of the next.
	 */
	boolean linkedToNext(int cmpt) {
		// Callers stop cmpt at size minus 2, so cmpt+1 always stays in range.
		return vertices.elementAt(cmpt).residue.getChainId().equals(vertices.elementAt(cmpt+1).residue.getChainId());
	}


	/**
	 * Writes a .pgr file with a #url line, a #graph_building_method line, a #vertices section of
	 * letter-and-index lines and an #edges section of letter, id, letter, id lines.
	 */
	public void createGraphFile() throws IOException {
		// extract PDB id
		String urlString = new String(structure.getUrlString());
		// The base name is the text between the last "/" and the last ".", so a URL ending in
		// /2HIU.pdb gives 2HIU. With no "/", sep is -1 and the name starts at 0; a URL with no "."
		// after its last "/" makes substring throw StringIndexOutOfBoundsException.
		int dot = urlString.lastIndexOf(".");
		int sep = urlString.lastIndexOf("/");	// The separator is / in this case

		String fileName = new String(urlString.substring(sep+1, dot));

		// createNewFile throws IOException if the directory does not exist; if the file exists it
		// is kept and FileWriter then truncates it.
		File file = new File("D:/PhD_Project/Development/ProGraMX/ProGraMX/pgr/" + fileName + "_" + graphBuildingMethod + ".pgr");
		file.createNewFile();
		
		FileWriter fileWriter = new FileWriter(file);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		bufferedWriter.write("#url " + structure.getUrlString());
		bufferedWriter.newLine();
		
		bufferedWriter.write("#graph_building_method " + graphBuildingMethod);
		bufferedWriter.newLine();
	
		
		// Every later entry begins with newLine, so the sections follow with no blank lines and
		// the file ends without a final line break.
		bufferedWriter.write("#vertices");
		
		int residueVertexCount = vertices.size();
		
		for (int cmpt=0; cmpt<residueVertexCount; cmpt++) {
			bufferedWriter.newLine();
			// Vertex lines use the position cmpt while edge lines use idInStructure; the two agree
			// because of how the constructor numbers vertices.
			bufferedWriter.write(vertices.elementAt(cmpt).singleLetterCode + " " + cmpt);
		}
		
		bufferedWriter.newLine();
		bufferedWriter.write("#edges");	
		
		// The link from each vertex to the next is written only within a chain; a consecutive
		// cross-chain pair within the threshold is written once, as a neighbor. Leaving the last
		// vertex out of the outer loop loses no contacts because its neighbors list stays empty.
		for (int cmpt=0; cmpt<residueVertexCount-1; cmpt++) {
			if (linkedToNext(cmpt)) {
				bufferedWriter.newLine();
				bufferedWriter.write(vertices.elementAt(cmpt).singleLetterCode + " " + vertices.elementAt(cmpt).idInStructure + " " + vertices.elementAt(cmpt+1).singleLetterCode + " "+ vertices.elementAt(cmpt+1).idInStructure);
			}
			
			int neighborCount = vertices.elementAt(cmpt).neighbors.size();
			for (int i=0; i<neighborCount; i++) {
				System.out.printf("");
				ResidueVertex neighbor = vertices.elementAt(cmpt).neighbors.elementAt(i);
				
				bufferedWriter.newLine();
				bufferedWriter.write(vertices.elementAt(cmpt).singleLetterCode + " " + vertices.elementAt(cmpt).idInStructure + " " + neighbor.singleLetterCode + " " + neighbor.idInStructure);	
			}

		}
		
		bufferedWriter.close();		
	}
	
	// This method generates the required graph file for FFSM
	public void createFFSMGraphFile(int fileIndex) throws IOException {
		// extract PDB id
		String urlString = new String(structure.getUrlString());
		int dot = urlString.lastIndexOf(".");
		int sep = urlString.lastIndexOf("/");	// The separator is / in this case

		String fileName = new String(urlString.substring(sep+1, dot));
		
		File fileNode = new File("graph/"+fileIndex+".n");
		fileNode.createNewFile();
		
		FileWriter fileWriter = new FileWriter(fileNode);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				
		int residueVertexCount = vertices.size();
		
		for (int cmpt=0; cmpt<residueVertexCount; cmpt++) {
			bufferedWriter.newLine();
			// The label is the letter's character code, so A is written as 65; each line starts
			// with newLine, so the .n file opens with an empty line.
			bufferedWriter.write("node " + fileIndex + " " + cmpt + " " + (int)vertices.elementAt(cmpt).singleLetterCode);
		}
		
		bufferedWriter.close();		
		
		File fileEgde = new File("graph/"+fileIndex+".e");
		fileEgde.createNewFile();
		
		FileWriter fileWriter2 = new FileWriter(fileEgde);
		BufferedWriter bufferedWriter2 = new BufferedWriter(fileWriter2);
		
		for (int cmpt=0; cmpt<residueVertexCount-1; cmpt++) {
			if (linkedToNext(cmpt)) {
				bufferedWriter2.newLine();
				// Edge ends are ids, which match the node numbers written to the .n file; every
				// edge, backbone or contact, carries the single label 0.
				bufferedWriter2.write("edge " + fileIndex + " " + vertices.elementAt(cmpt).idInStructure + " " + vertices.elementAt(cmpt+1).idInStructure + " 0");	//0 is the edge label
			}
			
			int neighborCount = vertices.elementAt(cmpt).neighbors.size();
			for (int i=0; i<neighborCount; i++) {
				System.out.printf("");
				ResidueVertex neighbor = vertices.elementAt(cmpt).neighbors.elementAt(i);
				
				bufferedWriter2.newLine();
				bufferedWriter2.write("edge " + fileIndex + " " + vertices.elementAt(cmpt).idInStructure + " " + neighbor.idInStructure + " 0");	//0 is the edge label
			}

		}
		
		bufferedWriter2.close();		
	}


	/**
	 * Layout: a #name line, the vertex count, one letter per line, the edge count, then one id
	 * pair per edge, closed by two line breaks.
	 */
	public void createGraphFileGraphClust() throws IOException {
		// extract PDB id
		String urlString = new String(structure.getUrlString());
		int dot = urlString.lastIndexOf(".");
		int sep = urlString.lastIndexOf("/");	// The separator is / in this case

		String fileName = new String(urlString.substring(sep+1, dot));
		
		File file = new File("D:/PhD_Project/Development/ProGraMX/ProGraMX/pgr/" + fileName + "_" + graphBuildingMethod + ".pgr");
		file.createNewFile();
		
		FileWriter fileWriter = new FileWriter(file);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		bufferedWriter.write("#"+fileName);
		
		int residueVertexCount = vertices.size();
		
		bufferedWriter.newLine();
		bufferedWriter.write(String.valueOf(residueVertexCount));
		
		for (int cmpt=0; cmpt<residueVertexCount; cmpt++) {
			bufferedWriter.newLine();
			bufferedWriter.write(vertices.elementAt(cmpt).singleLetterCode);
		}
		
		// The count is the links between consecutive vertices of one chain plus the neighbors of
		// every vertex but the last: 4 vertices in one chain with 2 contacts give 5.
		int residueEdgeCount = 0;
		
		for (int cmpt=0; cmpt<residueVertexCount-1; cmpt++) {
			int neighborCount = vertices.elementAt(cmpt).neighbors.size();
			
			residueEdgeCount += neighborCount;
			if (linkedToNext(cmpt)) residueEdgeCount++;
		}
		
		bufferedWriter.newLine();
		bufferedWriter.write(residueEdgeCount+"");
		
		
		// This loop must write exactly the edges the counting loop above counted, or the count
		// line will not match the edge lines; change both together.
		for (int cmpt=0; cmpt<residueVertexCount-1; cmpt++) {
			if (linkedToNext(cmpt)) {
				bufferedWriter.newLine();
				bufferedWriter.write(vertices.elementAt(cmpt).idInStructure + " " + vertices.elementAt(cmpt+1).idInStructure);
			}
			
			int neighborCount = vertices.elementAt(cmpt).neighbors.size();
			for (int i=0; i<neighborCount; i++) {
				System.out.printf("");
				ResidueVertex neighbor = vertices.elementAt(cmpt).neighbors.elementAt(i);
				
				bufferedWriter.newLine();
				bufferedWriter.write(vertices.elementAt(cmpt).idInStructure + " " + neighbor.idInStructure);
			}

		}
		bufferedWriter.newLine();
		bufferedWriter.newLine();
		
		bufferedWriter.close();		
	}

	// This method generates an xp-xn pg file for supervised subdue
	public void createGraphFileSubdueSupervised() throws IOException {
		// extract PDB id
		String urlString = new String(structure.getUrlString());
		int dot = urlString.lastIndexOf(".");
		int sep = urlString.lastIndexOf("/");	// The separator is / in this case

		String fileName = new String(urlString.substring(sep+1, dot));
		
		File file = new File("D:/PhD_Project/Development/ProGraMX/ProGraMX/pgr/" + fileName + "_" + graphBuildingMethod + ".pgr");
		file.createNewFile();
		
		FileWriter fileWriter = new FileWriter(file);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		bufferedWriter.write("%"+fileName);
		bufferedWriter.newLine();
		
		bufferedWriter.write("%XPXN");
		
		int residueVertexCount = vertices.size();
		
		for (int cmpt=0; cmpt<residueVertexCount; cmpt++) {
			bufferedWriter.newLine();
			bufferedWriter.write("v " + String.valueOf(cmpt+1) + " " + vertices.elementAt(cmpt).singleLetterCode);
		}
		
		for (int cmpt=0; cmpt<residueVertexCount-1; cmpt++) {
			if (linkedToNext(cmpt)) {
				bufferedWriter.newLine();
				bufferedWriter.write("u " + String.valueOf(vertices.elementAt(cmpt).idInStructure+1) + " " + String.valueOf(vertices.elementAt(cmpt+1).idInStructure+1) + " E");
			}
			
			int neighborCount = vertices.elementAt(cmpt).neighbors.size();
			for (int i=0; i<neighborCount; i++) {
				System.out.printf("");
				ResidueVertex neighbor = vertices.elementAt(cmpt).neighbors.elementAt(i);
				
				bufferedWriter.newLine();
				bufferedWriter.write("u "+ String.valueOf(vertices.elementAt(cmpt).idInStructure+1) + " " + String.valueOf(neighbor.idInStructure+1) + " E");
			}

		}
		bufferedWriter.newLine();
		bufferedWriter.newLine();
		
		bufferedWriter.close();		
	}


	// This  method creates a graph for BioLayout
	public void createGraphFileBioLayout() throws IOException {
		// extract PDB id
		String urlString = new String(structure.getUrlString());
		int dot = urlString.lastIndexOf(".");
		int sep = urlString.lastIndexOf("/");	// The separator is / in this case

		String fileName = new String(urlString.substring(sep+1, dot));
		
		File file = new File("D:/PhD_Project/Development/ProGraMX/ProGraMX/pgr/" + fileName + "_" + graphBuildingMethod + ".layout");
		file.createNewFile();
		
		FileWriter fileWriter = new FileWriter(file);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		
		int residueVertexCount = vertices.size();
		
		for (int cmpt=0; cmpt<residueVertexCount-1; cmpt++) {
			if (linkedToNext(cmpt)) {
				bufferedWriter.newLine();
				bufferedWriter.write(vertices.elementAt(cmpt).singleLetterCode + "" + vertices.elementAt(cmpt).idInStructure + "\t" + vertices.elementAt(cmpt+1).singleLetterCode + "" + vertices.elementAt(cmpt+1).idInStructure);
			}
			
			int neighborCount = vertices.elementAt(cmpt).neighbors.size();
			for (int i=0; i<neighborCount; i++) {
				System.out.printf("");
				ResidueVertex neighbor = vertices.elementAt(cmpt).neighbors.elementAt(i);
				
				bufferedWriter.newLine();
				bufferedWriter.write(vertices.elementAt(cmpt).singleLetterCode + "" + vertices.elementAt(cmpt).idInStructure + "\t" + neighbor.singleLetterCode + "" + neighbor.idInStructure);
			}

		}
		bufferedWriter.newLine();
		bufferedWriter.newLine();
		
		bufferedWriter.close();		
	}

	/**
	 * Node ids run from 1, matching the +1 on both ends of every edge line below.
	 */
	public void createGraphFileNWB() throws IOException {
		// extract PDB id
		String urlString = new String(structure.getUrlString());
		int dot = urlString.lastIndexOf(".");
		int sep = urlString.lastIndexOf("/");	// The separator is / in this case

		String fileName = new String(urlString.substring(sep+1, dot));
		
		File file = new File("D:/PhD_Project/Development/ProGraMX/ProGraMX/pgr/" + fileName + "_" + graphBuildingMethod + ".nwb");
		file.createNewFile();
		
		FileWriter fileWriter = new FileWriter(file);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		bufferedWriter.write("#"+fileName);
		
		int residueVertexCount = vertices.size();
		
		bufferedWriter.newLine();
		bufferedWriter.write("*Nodes " + String.valueOf(residueVertexCount));
		bufferedWriter.newLine();
		bufferedWriter.write("id*int\tlabel*string");
		
		for (int cmpt=1; cmpt<=residueVertexCount; cmpt++) {
			bufferedWriter.newLine();
			bufferedWriter.write(cmpt + " ");
			// Writing the int 34 emits a double-quote character, so node 1 with letter G is
			// written as 1 "G".
			bufferedWriter.write(34);
			bufferedWriter.write(vertices.elementAt(cmpt-1).singleLetterCode);
			bufferedWriter.write(34);
		}
		
		int residueEdgeCount = residueVertexCount;
		
		for (int cmpt=0; cmpt<residueVertexCount-1; cmpt++) {
			int neighborCount = vertices.elementAt(cmpt).neighbors.size();
			
			residueEdgeCount += neighborCount;
		}
		
		bufferedWriter.newLine();
		bufferedWriter.write("*UndirectedEdges");
		bufferedWriter.newLine();
		bufferedWriter.write("source*int\ttarget*int");
		
		// Backbone links and contacts are written in one undirected list, in the same order as the
		// other writers.
		for (int cmpt=0; cmpt<residueVertexCount-1; cmpt++) {
			if (linkedToNext(cmpt)) {
				bufferedWriter.newLine();
				bufferedWriter.write(String.valueOf(vertices.elementAt(cmpt).idInStructure+1) + " " + String.valueOf(vertices.elementAt(cmpt+1).idInStructure+1));
			}
			
			int neighborCount = vertices.elementAt(cmpt).neighbors.size();
			for (int i=0; i<neighborCount; i++) {
				System.out.printf("");
				ResidueVertex neighbor = vertices.elementAt(cmpt).neighbors.elementAt(i);
				
				bufferedWriter.newLine();
				bufferedWriter.write(String.valueOf(vertices.elementAt(cmpt).idInStructure+1) + " " +  String.valueOf(neighbor.idInStructure+1));
			}

		}
		bufferedWriter.newLine();
		bufferedWriter.newLine();
		
		bufferedWriter.close();		
	}
        
        // Writes the residue sequence followed by the sequential graph code as FASTA
        public void createGraphFileFasta() throws IOException {
		// extract PDB id
		String urlString = new String(structure.getUrlString());
		int dot = urlString.lastIndexOf(".");
		int sep = urlString.lastIndexOf("/");	// The separator is / in this case
                
		String fileName = new String(urlString.substring(sep+1, dot));
		
		File file = new File("D:/PhD_Project/Development/ProGraMX/ProGraMX/pgr/" + fileName + "_" + graphBuildingMethod + ".fasta");
		file.createNewFile();
		
		FileWriter fileWriter = new FileWriter(file);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		// >PDB_ID
		bufferedWriter.write(">"+fileName);
		bufferedWriter.newLine();
		
		int length = vertices.size();
                int lineWidth = 90;
                String seq = new String();
                
                for (int cmpt=0; cmpt<length; cmpt++)
			seq = seq + Character.toString(vertices.elementAt(cmpt).singleLetterCode);
                
                length = seq.length();
                
                // The graph code adds one letter per vertex plus one per neighbor entry, so the
                // written length is twice the vertex count plus the neighbor total.
                int lengthG = sequentialGraphCode.size();
                for (int cmpt=0; cmpt<lengthG; cmpt++)
			seq = seq + Character.toString(sequentialGraphCode.elementAt(cmpt));
                
                length = seq.length();     
                int pos;
                // write the sequence in lines of lineWidth characters
                for (pos=0; pos<=length; pos+=lineWidth) {
                    // cut substring from n to m
                    int n = pos;    // starting position
                    int m = pos + lineWidth;
                    // Clamping m keeps the last substring inside the string.
                    if (m > length) m = length;
                    bufferedWriter.write(seq.substring(n,m));
                    bufferedWriter.newLine();
                }
                
                bufferedWriter.newLine();
		bufferedWriter.newLine();
		
		bufferedWriter.close();		
	}
        
	/**
	 * Writes the residue letters alone, so it does not need sequentialGraphCode. Its file name
	 * matches createGraphFileFasta for the same graphBuildingMethod, so whichever of the two runs
	 * last replaces the other's file.
	 */
	public void createFasta() throws IOException {
		// extract PDB id
		String urlString = new String(structure.getUrlString());
		int dot = urlString.lastIndexOf(".");
		int sep = urlString.lastIndexOf("/");	// The separator is / in this case
                
		String fileName = new String(urlString.substring(sep+1, dot));
		
		File file = new File("D:/PhD_Project/Development/ProGraMX/ProGraMX/pgr/" + fileName + "_" + graphBuildingMethod + ".fasta");
		file.createNewFile();
		
		FileWriter fileWriter = new FileWriter(file);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
		// >PDB_ID
		bufferedWriter.write(">"+fileName);
		bufferedWriter.newLine();
		
		int length = vertices.size();
                int lineWidth = 90;
                String seq = new String();
                
                for (int cmpt=0; cmpt<length; cmpt++)
			seq = seq + Character.toString(vertices.elementAt(cmpt).singleLetterCode);
                                
                length = seq.length();     
                int pos;
                // write the sequence in lines of lineWidth characters
                for (pos=0; pos<=length; pos+=lineWidth) {
                    // cut substring from n to m
                    int n = pos;    // starting position
                    int m = pos + lineWidth;
                    if (m > length) m = length;
                    bufferedWriter.write(seq.substring(n,m));
                    bufferedWriter.newLine();
                }
                
                bufferedWriter.newLine();
		bufferedWriter.newLine();
		
		bufferedWriter.close();		
	}
        
	public void buildGraphBasedOnCAlpha(double thresholdDistance) {
		// The threshold becomes part of graphBuildingMethod and so of every output file name that
		// uses it.
		graphBuildingMethod = new String("BasedOnCAlpha " + thresholdDistance + "\u00c2");
		// edges and every vertex's neighbors list are replaced here, so a second builder on the
		// same instance leaves nothing of the first.
		edges = new Vector<Edge>();
		for (int cmpt=0; cmpt<vertices.size(); cmpt++) vertices.elementAt(cmpt).neighbors.clear();
		
		int residueVertexCount = vertices.size();
		// Each unordered pair is visited once, with cmpt1 below cmpt2: 4 vertices give 6 pairs.
		for (int cmpt1=0; cmpt1<residueVertexCount-1; cmpt1++) {
			ResidueVertex residueVertex0 = vertices.elementAt(cmpt1);
			for (int cmpt2=cmpt1+1; cmpt2<residueVertexCount; cmpt2++) {
				ResidueVertex residueVertex1 = vertices.elementAt(cmpt2);
				
				// consecutive residues of the same chain are not linked here
				if (residueVertex0.residue.getChainId().equals(residueVertex1.residue.getChainId()) && (cmpt2 == cmpt1+1));
				else try {
					// An exception thrown while measuring this pair is caught below, and only this
					// pair is dropped; the loop goes on.
					double distance = Algebra.distance(residueVertex0.cA.coordinate, residueVertex1.cA.coordinate);						
					// The test is inclusive: a distance of exactly 7.0 with a threshold of 7.0
					// makes a contact.
					if (distance <= thresholdDistance) {
						// Only the lower vertex gets the neighbor, which the writers depend on to
						// write each contact once.
						residueVertex0.neighbors.addElement(residueVertex1);				
						Edge edge = new Edge(residueVertex0, residueVertex1);
						edge.ccLength = distance;
						edges.addElement(edge);
					}
				  }
				catch (Exception e) {}
			}
		}
		
		generateSequentialGraphCode();
	}


	/**
	 * Same pair rule as buildGraphBasedOnCAlpha, measured on cB coordinates, but with no catch: an
	 * exception ends the build with edges and neighbor lists holding only the pairs already done,
	 * and sequentialGraphCode is not rebuilt.
	 */
	public void buildGraphBasedOnCBeta(double thresholdDistance) {
		graphBuildingMethod = new String("BasedOnCBeta " + thresholdDistance + "\ufffd");
		edges = new Vector<Edge>();
		for (int cmpt=0; cmpt<vertices.size(); cmpt++) vertices.elementAt(cmpt).neighbors.clear();
		
		int residueVertexCount = vertices.size();
		for (int cmpt1=0; cmpt1<residueVertexCount-1; cmpt1++) {
			ResidueVertex residueVertex0 = vertices.elementAt(cmpt1);
			for (int cmpt2=cmpt1+1; cmpt2<residueVertexCount; cmpt2++) {
				ResidueVertex residueVertex1 = vertices.elementAt(cmpt2);	
				if (residueVertex0.residue.getChainId().equals(residueVertex1.residue.getChainId()) && (cmpt2 == cmpt1+1));
				else {		
					double distance = Algebra.distance(residueVertex0.cB.coordinate, residueVertex1.cB.coordinate);						
					if (distance <= thresholdDistance) {				
						residueVertex0.neighbors.addElement(residueVertex1);
						Edge edge = new Edge(residueVertex0, residueVertex1);
						edge.ccLength = distance;
						edges.addElement(edge);
					}
				  }
			}
		}
		
		generateSequentialGraphCode();
	}


	// distance threshold type (method): Centroid
	public void buildGraphBasedOnAACentroid(double thresholdDistance) {
		// Same pair rule, measured between whole-residue centroids; an exception is not caught and
		// stops the build.
		graphBuildingMethod = new String("BasedOnAACentroid " + thresholdDistance + "\ufffd");
		edges = new Vector<Edge>();
		for (int cmpt=0; cmpt<vertices.size(); cmpt++) vertices.elementAt(cmpt).neighbors.clear();
		
		int residueVertexCount = vertices.size();
		for (int cmpt1=0; cmpt1<residueVertexCount-1; cmpt1++) {
			ResidueVertex residueVertex0 = vertices.elementAt(cmpt1);
			for (int cmpt2=cmpt1+1; cmpt2<residueVertexCount; cmpt2++) {
				ResidueVertex residueVertex1 = vertices.elementAt(cmpt2);	
				if (residueVertex0.residue.getChainId().equals(residueVertex1.residue.getChainId()) && (cmpt2 == cmpt1+1));
				else {
					double distance = Algebra.distance(residueVertex0.centroid.coordinate, residueVertex1.centroid.coordinate);						
					if (distance <= thresholdDistance) {						
						residueVertex0.neighbors.addElement(residueVertex1);
						Edge edge = new Edge(residueVertex0, residueVertex1);
						edge.ccLength = distance;
						edges.addElement(edge);
					}
			  }
			}
		}
		
		generateSequentialGraphCode();
	}


	// distance threshold type (method): Side-chain Centroid
	public void buildGraphBadesOnSideChainCentroid(double thresholdDistance) {
		// Same pair rule, measured between side-chain centroids; an exception is not caught and
		// stops the build.
		graphBuildingMethod = new String("BasedOnSideChainCentroid " + thresholdDistance + "\ufffd");
		edges = new Vector<Edge>();
		for (int cmpt=0; cmpt<vertices.size(); cmpt++) vertices.elementAt(cmpt).neighbors.clear();
		
		int residueVertexCount = vertices.size();
		for (int cmpt1=0; cmpt1<residueVertexCount-1; cmpt1++) {
			ResidueVertex residueVertex0 = vertices.elementAt(cmpt1);
			for (int cmpt2=cmpt1+1; cmpt2<residueVertexCount; cmpt2++) {
				ResidueVertex residueVertex1 = vertices.elementAt(cmpt2);	
				if (residueVertex0.residue.getChainId().equals(residueVertex1.residue.getChainId()) && (cmpt2 == cmpt1+1));
				else {
					double distance = Algebra.distance(residueVertex0.sideChainCentroid.coordinate, residueVertex1.sideChainCentroid.coordinate);						
					if (distance <= thresholdDistance) {						
						residueVertex0.neighbors.addElement(residueVertex1);
						Edge edge = new Edge(residueVertex0, residueVertex1);
						edge.ccLength = distance;
						edges.addElement(edge);
					}
			  }
			}
		}
		
		generateSequentialGraphCode();
	}
	
	
	// distance threshold type (method): Ray
	public void buildGraphBasedOnAARay(double thresholdDistance) {
		graphBuildingMethod = new String("BasedOnAARay " + thresholdDistance + "\ufffd");
		edges = new Vector<Edge>();
		for (int cmpt=0; cmpt<vertices.size(); cmpt++) vertices.elementAt(cmpt).neighbors.clear();
		
		int residueVertexCount = vertices.size();
		for (int cmpt1=0; cmpt1<residueVertexCount-1; cmpt1++) {
			ResidueVertex residueVertex0 = vertices.elementAt(cmpt1);
			for (int cmpt2=cmpt1+1; cmpt2<residueVertexCount; cmpt2++) {
				ResidueVertex residueVertex1 = vertices.elementAt(cmpt2);	
				if (residueVertex0.residue.getChainId().equals(residueVertex1.residue.getChainId()) && (cmpt2 == cmpt1+1));
				else {
					double distance = Algebra.distance(residueVertex0.centroid.coordinate, residueVertex1.centroid.coordinate);	
					// Subtracting both rays gives the gap between two spheres: centroids 8.0 apart
					// with rays 2.5 and 3.0 leave 2.5, which passes a threshold of 4.0 and is
					// stored as ccLength.
					distance = distance - (residueVertex0.ray + residueVertex1.ray);
					
					// Overlapping spheres give a negative gap, which passes any threshold of zero
					// or more.
					if (distance <= thresholdDistance) {
						
						residueVertex0.neighbors.addElement(residueVertex1);
						Edge edge = new Edge(residueVertex0, residueVertex1);
						edge.ccLength = distance;
						edges.addElement(edge);
					}
				}
			}
		}
		
		generateSequentialGraphCode();
	}


	// distance threshold type (method): Ray
	public void buildGraphBasedOnAARayAndSideChainOrientation(double thresholdDistance) {
		graphBuildingMethod = new String("BasedOnAARayAndSideChainOrientation " + thresholdDistance + "\ufffd");
		edges = new Vector<Edge>();
		for (int cmpt=0; cmpt<vertices.size(); cmpt++) vertices.elementAt(cmpt).neighbors.clear();
		
		int residueVertexCount = vertices.size();
		for (int cmpt1=0; cmpt1<residueVertexCount-1; cmpt1++) {
			ResidueVertex residueVertex0 = vertices.elementAt(cmpt1);
			for (int cmpt2=cmpt1+1; cmpt2<residueVertexCount; cmpt2++) {
				ResidueVertex residueVertex1 = vertices.elementAt(cmpt2);	
				if (residueVertex0.residue.getChainId().equals(residueVertex1.residue.getChainId()) && (cmpt2 == cmpt1+1));
				else {
					double centroid0Centroid1Distance = Algebra.distance(residueVertex0.centroid.coordinate, residueVertex1.centroid.coordinate);
					double cA0CA1Distance = Algebra.distance(residueVertex0.residue.getAlphaAtom().coordinate, residueVertex1.residue.getAlphaAtom().coordinate);	
					double sphereDistance = centroid0Centroid1Distance - (residueVertex0.ray + residueVertex1.ray);

					// Beyond the sphere gap, the centroids must be no farther apart than the two
					// alpha atoms, and no farther apart than either centroid is from the other
					// residue's alpha atom: alpha atoms 6.0 apart with centroids 5.0 apart pass
					// the first of these tests.
					double centroid0CA1Distance = Algebra.distance(residueVertex0.centroid.coordinate, residueVertex1.residue.getAlphaAtom().coordinate);
					double centroid1CA0Distance = Algebra.distance(residueVertex0.residue.getAlphaAtom().coordinate, residueVertex1.centroid.coordinate);
					
					// side chains must point towards each other
					if ((sphereDistance <= thresholdDistance) && (centroid0Centroid1Distance <= cA0CA1Distance) && (centroid0Centroid1Distance <= centroid0CA1Distance) && (centroid0Centroid1Distance <= centroid1CA0Distance)) {
							
						residueVertex0.neighbors.addElement(residueVertex1);
						Edge edge = new Edge(residueVertex0, residueVertex1);
						// ccLength stores the sphere gap, not the centroid distance.
						edge.ccLength = sphereDistance;
						edges.addElement(edge);
					}
				}
			}
		}
		
		generateSequentialGraphCode();
	}	
	
	// distance threshold type (method): SideChainRay
	public void buildGraphBasedOnSideChainRay(double thresholdDistance) {
		graphBuildingMethod = new String("BasedOnSideChainRay " + thresholdDistance + "\ufffd");
		edges = new Vector<Edge>();
		for (int cmpt=0; cmpt<vertices.size(); cmpt++) vertices.elementAt(cmpt).neighbors.clear();
		
		int residueVertexCount = vertices.size();
		for (int cmpt1=0; cmpt1<residueVertexCount-1; cmpt1++) {
			ResidueVertex residueVertex0 = vertices.elementAt(cmpt1);
// Prints once per outer vertex; the line inside the inner loop prints once per pair, so n vertices
// produce n(n-1)/2 inner lines.
System.out.println("residueVertex0.sideChainRay = " + residueVertex0.sideChainRay);			
			for (int cmpt2=cmpt1+1; cmpt2<residueVertexCount; cmpt2++) {
				ResidueVertex residueVertex1 = vertices.elementAt(cmpt2);	
System.out.println("residueVertex1.sideChainRay = " + residueVertex1.sideChainRay);				
				if (residueVertex0.residue.getChainId().equals(residueVertex1.residue.getChainId()) && (cmpt2 == cmpt1+1));
				else {
					double distance = Algebra.distance(residueVertex0.sideChainCentroid.coordinate, residueVertex1.sideChainCentroid.coordinate);	
					// Same sphere-gap rule as buildGraphBasedOnAARay, using side-chain centroids
					// and side-chain rays.
					distance = distance - (residueVertex0.sideChainRay + residueVertex1.sideChainRay);
					
					if (distance <= thresholdDistance) {					
						residueVertex0.neighbors.addElement(residueVertex1);
						
						Edge edge = new Edge(residueVertex0, residueVertex1);
						edge.ccLength = distance;
						edges.addElement(edge);
					}
				}
			}
		}
		
		generateSequentialGraphCode();
	}


	// distance threshold type: min(xyz) of all atoms of one residues but all H and xyz of all atoms of the other all atoms but all H
	public void buildGraphBasedOnAllAtoms(double thresholdDistance) {
		graphBuildingMethod = new String("BasedOnAllAtoms " + thresholdDistance + "\ufffd");
		edges = new Vector<Edge>();
		for (int cmpt=0; cmpt<vertices.size(); cmpt++) vertices.elementAt(cmpt).neighbors.clear();
		
		int residueVertexCount = vertices.size();
		for (int cmpt1=0; cmpt1<residueVertexCount-1; cmpt1++) {
			ResidueVertex residueVertex0 = vertices.elementAt(cmpt1);
			// Counts come from getAtoms, while atoms are read by index through getAtom.
			Vector<Atom> atoms0 = residueVertex0.residue.getAtoms();
			int atomCount0 = atoms0.size();
			for (int cmpt2=cmpt1+1; cmpt2<residueVertexCount; cmpt2++) {
				ResidueVertex residueVertex1 = vertices.elementAt(cmpt2);
				if (residueVertex0.residue.getChainId().equals(residueVertex1.residue.getChainId()) && (cmpt2 == cmpt1+1));
				else {
		
					Vector<Atom> atoms1 = residueVertex1.residue.getAtoms();
					int atomCount1 = atoms1.size();
					
					// min of all atoms of one residues but all H and xyz of all atoms of the other all atoms but all H
					
					for (int cmpt3=0; cmpt3<atomCount0; cmpt3++) {
						Atom atom0 = residueVertex0.residue.getAtom(cmpt3);
						// This braceless if governs the whole inner for, so an atom of the first
						// residue whose name starts with H is skipped entirely.
						if (!atom0.name.startsWith("H"))
							
						for (int cmpt4=0; cmpt4<atomCount1; cmpt4++) {
							Atom atom1 = residueVertex1.residue.getAtom(cmpt4);
							if (!atom1.name.startsWith("H")) {
						
								double distance = Algebra.distance(atom0.coordinate, atom1.coordinate);						
								if (distance <= thresholdDistance) {									
									residueVertex0.neighbors.addElement(residueVertex1);
									Edge edge = new Edge(residueVertex0, residueVertex1);
									edge.ccLength = distance;
									edges.addElement(edge);
									
									// Setting cmpt3 to atomCount0 ends the outer atom loop once
									// break ends the inner one, so a pair gets at most one edge.
									// Its ccLength is the first atom distance within the threshold
									// in atom order, not the smallest.
									cmpt3 = atomCount0;
									break;
								}
							}	
						}
					}
				}
			}
		}
		
		generateSequentialGraphCode();
	}


	// type: SMART
	public void buildGraphSmartWay(double thresholdDistance, double hBondLimit) {
		// Both limits go into the name, so builds with different limits write to different files.
		graphBuildingMethod = new String("SmartWay thresholdDistance " + thresholdDistance + "\ufffd hBondLimit" + hBondLimit + "\ufffd");
		edges = new Vector<Edge>();
		for (int cmpt=0; cmpt<vertices.size(); cmpt++) vertices.elementAt(cmpt).neighbors.clear();
		
		int residueVertexCount = vertices.size();
		for (int cmpt1=0; cmpt1<residueVertexCount-1; cmpt1++) {
			ResidueVertex residueVertex0 = vertices.elementAt(cmpt1);
System.out.println("residueVertex0.sideChainRay = " + residueVertex0.sideChainRay);			
			for (int cmpt2=cmpt1+1; cmpt2<residueVertexCount; cmpt2++) {
				ResidueVertex residueVertex1 = vertices.elementAt(cmpt2);	
System.out.println("residueVertex1.sideChainRay = " + residueVertex1.sideChainRay);				
				if (residueVertex0.residue.getChainId().equals(residueVertex1.residue.getChainId()) && (cmpt2 == cmpt1+1));
				else {
			// An exception thrown while measuring any of the five distances is caught below, and
			// only this pair is dropped.
			try {
					// SideChain-SideChain
					double sideChain0sideChain1Distance = Algebra.distance(residueVertex0.sideChainCentroid.coordinate, residueVertex1.sideChainCentroid.coordinate);	
					sideChain0sideChain1Distance = sideChain0sideChain1Distance - (residueVertex0.sideChainRay + residueVertex1.sideChainRay);
					
					// SideChain-Backbone

					double sideChain0BackboneN1Distance = Algebra.distance(residueVertex0.sideChainCentroid.coordinate, residueVertex1.backboneNAtom.coordinate);
					// This side-chain-to-nitrogen gap subtracts only the side chain's ray; the
					// nitrogen is treated as a point.
					sideChain0BackboneN1Distance = sideChain0BackboneN1Distance - residueVertex0.sideChainRay;

					double sideChain1BackboneN0Distance = Algebra.distance(residueVertex0.backboneNAtom.coordinate, residueVertex1.sideChainCentroid.coordinate);
					sideChain1BackboneN0Distance = sideChain1BackboneN0Distance - residueVertex1.sideChainRay;

					// Backbone N - Backbone O, compared with hBondLimit
					double backboneN0BackboneO1Distance = Algebra.distance(residueVertex0.backboneNAtom.coordinate, residueVertex1.backboneOAtom.coordinate);
					double backboneN1BackboneO0Distance = Algebra.distance(residueVertex0.backboneOAtom.coordinate, residueVertex1.backboneNAtom.coordinate);
					
					// ccLength is the smallest of all five values, even when that value failed its
					// own limit. With a side-chain gap of 3.9 against a threshold of 4.0, and an
					// N-O distance of 3.6 against an hBondLimit of 3.5, the edge is made through
					// the side chains but stores 3.6.
					double distance = Math.min(sideChain0sideChain1Distance, Math.min(sideChain0BackboneN1Distance, Math.min(sideChain1BackboneN0Distance, Math.min(backboneN0BackboneO1Distance, backboneN1BackboneO0Distance))));
					
					// The three side-chain measures are tested against thresholdDistance and the
					// two N-O distances against hBondLimit; any one passing makes the contact.
					if (sideChain0sideChain1Distance <= thresholdDistance || sideChain0BackboneN1Distance <= thresholdDistance || sideChain1BackboneN0Distance <= thresholdDistance || backboneN0BackboneO1Distance <= hBondLimit || backboneN1BackboneO0Distance <= hBondLimit) {
								residueVertex0.neighbors.addElement(residueVertex1);
							
								Edge edge = new Edge(residueVertex0, residueVertex1);
								edge.ccLength = distance;
								edges.addElement(edge);
					}
				} catch (Exception e) {}

				}
			}
		}

		generateSequentialGraphCode();
	}

	public float computeClusteringCoefficient() {
		int residueVertexCount = vertices.size();
		
		for (int cmpt=0; cmpt<residueVertexCount; cmpt++) {
			ResidueVertex residueVertex = vertices.elementAt(cmpt);
			int neighbourCount = residueVertex.neighbors.size();
			for (int i=0; i<neighbourCount-1; i++) {
				
			}
		}
		
		
		return 0;
	}

	// This method generates the required graph file for gspan and gaston
	public void createLineGraphFile(int familyNumber) throws IOException {
		// extract PDB id
		String urlString = new String(structure.getUrlString());
		int dot = urlString.lastIndexOf(".");
		int sep = urlString.lastIndexOf("/");	// The separator is / in this case

		String fileName = new String(urlString.substring(sep+1, dot));
		
		File file = new File("graph/"+familyNumber+".lng");
		file.createNewFile();
		
		FileWriter fileWriter = new FileWriter(file);
		BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
				
		bufferedWriter.write("t # " + familyNumber);
		
		int residueVertexCount = vertices.size();
		
		for (int cmpt=0; cmpt<residueVertexCount; cmpt++) {
			bufferedWriter.newLine();
			// The first v line follows the header after newLine, so this file has no leading empty
			// line.
			bufferedWriter.write("v " + cmpt + " " + (int)vertices.elementAt(cmpt).singleLetterCode);
		}
		
		for (int cmpt=0; cmpt<residueVertexCount-1; cmpt++) {
			if (linkedToNext(cmpt)) {
				bufferedWriter.newLine();
				bufferedWriter.write("e " + vertices.elementAt(cmpt).idInStructure + " " + vertices.elementAt(cmpt+1).idInStructure + " 0");	//0 is the edge label
			}
			
			int neighborCount = vertices.elementAt(cmpt).neighbors.size();
			for (int i=0; i<neighborCount; i++) {
				System.out.printf("");
				ResidueVertex neighbor = vertices.elementAt(cmpt).neighbors.elementAt(i);
				
				bufferedWriter.newLine();				
				bufferedWriter.write("e " + vertices.elementAt(cmpt).idInStructure + " " + neighbor.idInStructure + " 0");	//0 is the edge label
			}

		}
		bufferedWriter.newLine();
		
		bufferedWriter.close();		
	}


	public static void main(String[] args) {
		// The file name is resolved against the working directory.
		Structure struct = StructureFactory.load(new File("2HIU.pdb"));
		ProteinGraph proteinGraph = new ProteinGraph(struct);

	// The threshold is 7.0 between alpha atoms; this build must precede the writers and the
	// printing below, which read its neighbor lists, edges and code.
	proteinGraph.buildGraphBasedOnCAlpha(7.0);

try {
		// Each writer has its own try, so a failure in the first one does not stop the second.
		proteinGraph.createGraphFileBioLayout();
} catch (IOException e1) {
	e1.printStackTrace();
}
try {
	proteinGraph.createGraphFileGraphClust();
} catch (IOException e) {
	e.printStackTrace();
}

		System.out.println(proteinGraph.structure.getUrlString());	

		int sgcLength = proteinGraph.sequentialGraphCode.size();
		for (int cmpt=0; cmpt<sgcLength; cmpt++) {
			// Prints each letter with its id plus 1, such as G(1), in sequential-code order.
			System.out.print(proteinGraph.sequentialGraphCode.elementAt(cmpt) + "(" + (proteinGraph.sequentialGraphCodeIndex.elementAt(cmpt).intValue() + 1) + ")");
		}
		System.out.println("");
		
		System.out.println(proteinGraph.edges.size());
		for (int cmpt=0; cmpt<proteinGraph.edges.size(); cmpt++) {	
			// Prints each contact as compound code and 1-based id for both ends, followed by the
			// stored ccLength.
			System.out.println(proteinGraph.edges.elementAt(cmpt).vertex0.residue.getCompoundCode()+(proteinGraph.edges.elementAt(cmpt).vertex0.idInStructure+1) + "---" + proteinGraph.edges.elementAt(cmpt).vertex1.residue.getCompoundCode()+(proteinGraph.edges.elementAt(cmpt).vertex1.idInStructure+1) + "   " + proteinGraph.edges.elementAt(cmpt).ccLength);
		}

for (int j=0; j<proteinGraph.chainFlags.size(); j++)
	System.out.println("Flag: " + proteinGraph.chainFlags.elementAt(j));
		
		StructureMap ssM = proteinGraph.structure.getStructureMap();
		
		ssM.getFragmentCount();
		
		System.out.println(proteinGraph.sequentialGraphCodeIndex.size());

// Prints a marker wherever consecutive code ids do not differ by 1. With ids 0, 3, 5, 1 it marks
// positions 1, 2 and 3, while a vertex with no neighbors followed by the next vertex leaves no
// marker.
for (int cmpt=1; cmpt<proteinGraph.sequentialGraphCodeIndex.size(); cmpt++) {
	if (proteinGraph.sequentialGraphCodeIndex.elementAt(cmpt) - proteinGraph.sequentialGraphCodeIndex.elementAt(cmpt-1) != 1) {System.out.println("GGGGGGGGGGGGGGGGGGGGGGGG"+cmpt);
	}
}
	}
}
