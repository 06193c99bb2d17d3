/*
 * Reads and writes fragment dictionaries: the built-in one loaded as a class resource, and a
 * per-user file at .sirius/custom_fragments.dic under the user's home directory. Both readers scan
 * the bytes line by line and turn each @FRAGMENT ... @END block into a FragmentRecord. Each record
 * holds a number, a name, an optional code and its attachment atoms, and the records are collected
 * in file order. addCustomFragment appends a block in the same layout, numbered one past the last
 * custom record, or 101 for a new file. deleteCustomFragment rewrites the file without one block,
 * and the readers return null on a missing source, an I/O error or an over-long line.
 */
package edu.welsaro.sirius.builder;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureMap;
import edu.welsaro.sirius.util.IOHandler;
import edu.welsaro.sirius.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class FragmentUtil {
	
	static public Vector readFragments() {
		Vector out = new Vector();
		InputStream is = null;
		
		try {
			is = (new FragmentUtil()).getClass().getResourceAsStream(FragmentRegistry.dictionaryPath);
			if (is == null) return null;
			
			BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
			
			if (bufferedInputStream == null) return null;
			
			// buf is a temporary read buffer
			byte[] buf = new byte[2048];
			
			// line is a current line buffer
			byte[] line = new byte[100];
			
			// linePos is current position in line
			int linePos = 0;
			
			// bytesRead is the total number of bytes read
			int bytesRead = 0;
			
			// lastRead is a number of bytes read in current step		
			int lastRead = 0;
			
			// lines is a number of lines read
			int lines = 0;
			
			int readCount = 0;
			
			// flag for reading atoms data
			boolean moleculeFlag = false;
			
			// lineNumber counts newline-terminated lines from 0; nameLine marks the single line
			// right after a @MOLECULE tag, which holds the fragment name.
			int lineNumber = -1;
			
			int nameLine = -1;
			
			boolean stop = false;
			
			// Created by each @FRAGMENT: line and filled by the tags after it, so a name or
			// @ATTACH line seen before any @FRAGMENT: hits a null record and the catch below
			// returns null.
			FragmentRecord currentRecord = null;
			
			int counter = 0;
			
			while (bufferedInputStream.available() > 0 && stop == false) {
				counter++;
				
				try {
					lastRead = bufferedInputStream.read(buf, 0, buf.length);			
					bytesRead += lastRead;
				} catch (IOException e) {			
					System.err.println("FragmentLoader: " + e);
					return null;
				}
				
				for (int bufPos = 0; bufPos < lastRead;)  {
					// Each byte, the newline included, is copied into line. The buffer is never
					// cleared, so bytes of a longer earlier line remain past the newline, and
					// every parse below therefore cuts the text at the first \n.
					line[linePos] = buf[bufPos];
					
					// EOLN found
					if (buf[bufPos] == 0x0A) {
						
						lines++; linePos = 0; lineNumber++;
						
						// check CLOSE
						if (line[0] == '@' && line[1] == 'C' && line[2] == 'L' && line[3] == 'O' && line[4] == 'S' && line[5] == 'E') {
							
							stop = true;
							break;						
						}
						
						// check FRAGMENT, read number
						if (line[0] == '@' && line[1] == 'F' && line[2] == 'R' && line[3] == 'A' && line[4] == 'G' && line[5] == 'M' && line[6] == 'E' && line[7] == 'N' && line[8] == 'T' && line[9] == ':') {
							
							String tag = new String(line);
							// Drops the 10-character tag and trims the rest, e.g. "@FRAGMENT: 12"
							// gives number "12".
							String number = tag.substring(10, tag.indexOf("\n")).trim();
							
							currentRecord = new FragmentRecord();
							
							currentRecord.number = number;
							
						} else {
							
							// check END
							if (line[0] == '@' && line[1] == 'E' && line[2] == 'N' && line[3] == 'D') {
									
								// Only @END hands the record to the output, so a block without
								// @END is never returned.
								out.add(currentRecord);
							}
							
							// check MOLECULE:AA
							if (line[0] == '@' && line[1] == 'M' && line[2] == 'O' && line[3] == 'L' && line[4] == 'E' && line[5] == 'C' && line[6] == 'U' && line[7] == 'L' && line[8] == 'E' && line[9] == ':' && line[10] == 'A' && line[11] == 'A') {
								
								// The :AA form is tested before the plain @MOLECULE prefix, which
								// would also match it; the flag makes the following name line
								// split at '$'.
								moleculeFlag = true;
								nameLine = lineNumber + 1;
								
								currentRecord.aminoacid = true;
								
							// check MOLECULE
							} else if (line[0] == '@' && line[1] == 'M' && line[2] == 'O' && line[3] == 'L' && line[4] == 'E' && line[5] == 'C' && line[6] == 'U' && line[7] == 'L' && line[8] == 'E') {
								
								moleculeFlag = true;
								nameLine = lineNumber + 1;
								
							// read name
							} else if (lineNumber == nameLine) {
								
								String tag = new String(line);
								
								if (currentRecord.aminoacid) {
									// For "Foo $ X" the name is "Foo" and the code "X"; a name
									// line with no '$' gives indexOf -1, substring throws, and the
									// whole read returns null.
									currentRecord.name = tag.substring(0, tag.indexOf("$")).trim();
									currentRecord.code = tag.substring(tag.indexOf("$") + 1, tag.indexOf("\n")).trim();
								} else
									currentRecord.name = tag.substring(0, tag.indexOf("\n")).trim();
								
							} else {
								
								// check @ATTACH
								if (line[0] == '@' && line[1] == 'A' && line[2] == 'T' && line[3] == 'T' && line[4] == 'A' && line[5] == 'C' && line[6] == 'H') {
									
									String tag = new String(line);
									
									// Skips the 8 characters of "@ATTACH:". "C1,C2" becomes
									// attachments [C1, C2] with C1 as attachmentAtom, while a
									// single name fills both.
									String attachment = tag.substring(8, tag.indexOf("\n")).trim();
									
									if (tag.indexOf(",") > -1) {
										
										StringTokenizer tok = new StringTokenizer(attachment, ",", false);
										
										while (tok.hasMoreTokens()) currentRecord.attachments.add(tok.nextToken());
										
										currentRecord.attachmentAtom = (String)currentRecord.attachments.get(0);
										
									} else {
										
										currentRecord.attachments.add(attachment);
										currentRecord.attachmentAtom = attachment;
									}
								}
							}
						}
						
					} else {
						
						// EOLN not found
						linePos++;
						
						// A line may hold at most 99 bytes before its newline; one more aborts the
						// whole read with null.
						if (linePos >= line.length) {
							
							System.err.println("line buffer overflow!");
							return null;
						}
					}
					
					bufPos++;
				}
			}
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
			return null;
		} finally {
			try { if (is != null) is.close(); } catch (IOException e) {}
		}
		
		return out;
	}

	static public void addCustomFragment(Structure structure, String name, Vector attachments, double[] lookAt, double[] up) {
		
		try {
			
			String location = System.getProperty("user.home");
			String path = location + File.separator + ".sirius" + File.separator +  "custom_fragments.dic";
			File file = new File(path);
			
			StringBuffer buffer = new StringBuffer();
			
			buffer.append("@MOLECULE\n");
			
			// name
			buffer.append(name);
			buffer.append("\n");
			
			// lookAt
			buffer.append(StringUtils.getFormattedNumber(lookAt[0], 4));
			buffer.append("\t");
			buffer.append(StringUtils.getFormattedNumber(lookAt[1], 4));
			buffer.append("\t");
			buffer.append(StringUtils.getFormattedNumber(lookAt[2], 4));
			buffer.append("\n");
			
			// up
			buffer.append(StringUtils.getFormattedNumber(up[0], 4));
			buffer.append("\t");
			buffer.append(StringUtils.getFormattedNumber(up[1], 4));
			buffer.append("\t");
			buffer.append(StringUtils.getFormattedNumber(up[2], 4));
			buffer.append("\n");		
			
			// find center
			double x = 0.0, y = 0.0, z = 0.0;
			// The centre is the mean of all atom coordinates, e.g. atoms at x=0 and x=2 give 1.0.
			// With no atoms, 0.0/0 yields NaN.
			StructureMap map = structure.getStructureMap();
			for (int i = 0; i < map.getAtomCount(); i++) {
				Atom atom = map.getAtom(i);
				x += atom.coordinate[0];
				y += atom.coordinate[1];
				z += atom.coordinate[2];
			}
			
			double centerX = x / map.getAtomCount();
			double centerY = y / map.getAtomCount();
			double centerZ = z / map.getAtomCount();		
			
			buffer.append(StringUtils.getFormattedNumber(centerX, 4));
			buffer.append("\t");
			buffer.append(StringUtils.getFormattedNumber(centerY, 4));
			buffer.append("\t");
			buffer.append(StringUtils.getFormattedNumber(centerZ, 4));
			buffer.append("\n");		
			
			// attachments
			StringBuffer attachText = new StringBuffer();
			
			attachText.append("@ATTACH:");
			for (int i = 0; i < attachments.size(); i++) {
				String attachment = (String)attachments.get(i);
				if (i > 0) attachText.append(",");
				attachText.append(attachment);
			}
			
			// mol2
			String content = IOHandler.convertMol2ToString(structure, true, null, null);
			// The @ATTACH line is written after the mol2 text, where the readers still find it
			// because they check every line for the prefix.
			buffer.append(content);

			if (file.exists() == true) {
				// The new number is one past the last record returned, e.g. 103 after 102. An
				// empty list makes get(-1) throw, which the catch only prints, so nothing is
				// saved.
				Vector records = FragmentRegistry.getCustomFragmentRecords();
				FragmentRecord record = (FragmentRecord)records.get(records.size() - 1);
				int next = Integer.parseInt(record.number) + 1;
				
				// true opens the file for appending, keeping the existing blocks.
				PrintWriter printer = new PrintWriter(new FileOutputStream(path, true));
				
				printer.print("@FRAGMENT:");
				printer.println((new Integer(next)).toString());
				printer.print(buffer.toString());
				printer.println(attachText.toString());
				printer.println("@END");
				printer.close();
				return;
			}
			
			File dir = new File(location + File.separator + ".sirius");
			
			// mkdir also runs when .sirius exists but is not a writable directory; if it fails,
			// the method returns and the fragment is not saved.
			if (dir.exists() == false || dir.isDirectory() == false || dir.canWrite() == false) {
				boolean success = dir.mkdir();
				if (!success) {
					return;
				}
			}
			
			FileWriter writer = new FileWriter(path);
			PrintWriter printer = new PrintWriter(writer);
			
			// The first block of a new file is numbered 101.
			printer.println("@FRAGMENT:101");
			printer.print(buffer.toString());
			printer.println(attachText.toString());
			printer.println("@END");
			printer.close();
			
			return;
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	static public void deleteCustomFragment(String number) {
		
		try {

			// read
			String location = System.getProperty("user.home");
			String path = location + File.separator + ".sirius" + File.separator +  "custom_fragments.dic";
			File file = new File(path);
			
			if (file.exists() == false) return;
			
			String record = "";
			
			BufferedReader reader = new BufferedReader(new FileReader(path));
			
			Vector buffer = new Vector();
			
			do {
				record = reader.readLine();
				
				if (record != null) buffer.add(record);
				
			} while (record != null);
			
			reader.close();
			
			// write
			PrintWriter printer = new PrintWriter(new FileOutputStream(path));
			
			// written records whether any fragment header was kept; if none was, the file is
			// deleted instead of being left empty.
			boolean written = false;
			boolean skip = false;
			
			String tag = "@FRAGMENT:" + number;
			
			for (int i = 0; i < buffer.size(); i++) {
				
				String line = (String)buffer.get(i);
				
				if (line.startsWith("@FRAGMENT:") && line.substring(10).trim().equals(number)) {
					// A matching header starts skipping, and every following line, its @END
					// included, is dropped until the next @FRAGMENT: header.
					skip = true;
					
				} else {
					
					if (line.startsWith("@FRAGMENT:")) {
						
						if (skip) {
							
							// The header right after the removed block is written one lower, e.g.
							// deleting 101 from 101, 102, 103 turns 102 into 101 while 103 stays.
							int newNumber = Integer.parseInt(line.substring(10)) - 1;
							String newNumberText = (new Integer(newNumber)).toString();
							
							printer.println("@FRAGMENT:" + newNumberText);
							
							skip = false;
							written = true;
							continue;
						}
						
						written = true;
					}
					
					if (!skip) printer.println(line);
				}
			}
			
			printer.close();
			
			if (!written) {
				System.gc();
				boolean success = file.delete();
				
				if (!success) {
					System.err.println("File delete failed");
					return;
				}
			}
			
			return;
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
	}
	
	/**
	 * Parses the custom dictionary with the same byte loop as readFragments and returns null if
	 * the file does not exist. There is no amino-acid case here, so the whole name line up to its
	 * newline becomes the name.
	 */
	static public Vector readCustomFragments() {
		
		Vector out = new Vector();
		InputStream is = null;
		
		try {
			String home = System.getProperty("user.home");
			String path = home + File.separator + ".sirius" + File.separator + "custom_fragments.dic";
			
			File file = new File(path);
			
			if (file.exists() == false) return null;
			
			is = new FileInputStream(file);
			if (is == null) return null;
			
			BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
			
			if (bufferedInputStream == null) return null;
			
			// buf is a temporary read buffer
			byte[] buf = new byte[2048];
			
			// line is a current line buffer
			byte[] line = new byte[100];
			
			// linePos is current position in line
			int linePos = 0;
			
			// bytesRead is the total number of bytes read
			int bytesRead = 0;
			
			// lastRead is a number of bytes read in current step		
			int lastRead = 0;
			
			// lines is a number of lines read
			int lines = 0;
			
			int readCount = 0;
			
			// flag for reading atoms data
			boolean moleculeFlag = false;
			
			int lineNumber = -1;
			
			int nameLine = -1;
			
			boolean stop = false;
			
			FragmentRecord currentRecord = null;
			
			int counter = 0;
			
			while (bufferedInputStream.available() > 0 && stop == false) {
				counter++;
				
				try {
					lastRead = bufferedInputStream.read(buf, 0, buf.length);			
					bytesRead += lastRead;
				} catch (IOException e) {			
					System.err.println("FragmentLoader: " + e);
					return null;
				}
				
				for (int bufPos = 0; bufPos < lastRead;)  {
					line[linePos] = buf[bufPos];
					
					// EOLN found
					if (buf[bufPos] == 0x0A) {
						
						lines++; linePos = 0; lineNumber++;
						
						// check CLOSE
						if (line[0] == '@' && line[1] == 'C' && line[2] == 'L' && line[3] == 'O' && line[4] == 'S' && line[5] == 'E') {
							
							stop = true;
							break;						
						}
						
						// check FRAGMENT, read number
						if (line[0] == '@' && line[1] == 'F' && line[2] == 'R' && line[3] == 'A' && line[4] == 'G' && line[5] == 'M' && line[6] == 'E' && line[7] == 'N' && line[8] == 'T' && line[9] == ':') {
							
							String tag = new String(line);
							String number = tag.substring(10, tag.indexOf("\n")).trim();
							
							currentRecord = new FragmentRecord();
							
							currentRecord.number = number;
							
						} else {
							
							// check END
							if (line[0] == '@' && line[1] == 'E' && line[2] == 'N' && line[3] == 'D') {
									
								out.add(currentRecord);
							}
							
							// check MOLECULE
							if (line[0] == '@' && line[1] == 'M' && line[2] == 'O' && line[3] == 'L' && line[4] == 'E' && line[5] == 'C' && line[6] == 'U' && line[7] == 'L' && line[8] == 'E') {
								
								// Any @MOLECULE prefix, :AA included, only marks the next line as
								// the name line.
								moleculeFlag = true;
								nameLine = lineNumber + 1;
								
							// read name
							} else if (lineNumber == nameLine) {
								
								String tag = new String(line);
								currentRecord.name = tag.substring(0, tag.indexOf("\n")).trim();
								
							} else {
								
								// check @ATTACH
								if (line[0] == '@' && line[1] == 'A' && line[2] == 'T' && line[3] == 'T' && line[4] == 'A' && line[5] == 'C' && line[6] == 'H') {
									
									String tag = new String(line);
									
									String attachment = tag.substring(8, tag.indexOf("\n")).trim();
									
									if (tag.indexOf(",") > -1) {
										
										StringTokenizer tok = new StringTokenizer(attachment, ",", false);
										
										while (tok.hasMoreTokens()) currentRecord.attachments.add(tok.nextToken());
										
										currentRecord.attachmentAtom = (String)currentRecord.attachments.get(0);
										
									} else {
										
										currentRecord.attachments.add(attachment);
										currentRecord.attachmentAtom = attachment;
									}
								}
							}
						}
						
					} else {
						
						// EOLN not found
						linePos++;
						
						if (linePos >= line.length) {
							
							System.err.println("line buffer overflow!");
							return null;
						}
					}
					
					bufPos++;
				}
			}
			
		} catch (Exception ex) {
			
			ex.printStackTrace();
			return null;
		} finally {
			try { if (is != null) is.close(); } catch (IOException e) {}
		}
		
		return out;
	}

}
