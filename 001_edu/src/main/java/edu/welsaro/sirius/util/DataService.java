/*
 * Static helpers built on the structure model: getSideChain reads a bundled text resource of
 * side-chain fragments and builds a SideChain with atoms, bonds, three named atoms and a Location;
 * parseResidueList turns a comma-separated selection string into the matching residues of a
 * Structure; componentToLabel builds a colon-separated text label for an atom, bond, residue or
 * chain; parseDoubleList splits comma-separated numbers; getUniqueId hands out timestamps. The
 * methods share no mutable state apart from the public static fields, and getSideChain reopens the
 * resource on every call, so each call scans the resource from its start.
 */
package edu.welsaro.sirius.util;

import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.Bond;
import edu.welsaro.mbt.Chain;
import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureComponent;
import edu.welsaro.mbt.StructureComponentRegistry;
import edu.welsaro.mbt.StructureMap;
import edu.welsaro.mbt.util.Algebra;
import edu.welsaro.sirius.io.SideChain;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataService {

    /** Creates a new instance of DataService */
    public DataService() {
    }
    /* Side chain data resource */
    private static String sidechainPath = "/edu/welsaro/sirius/io/sidechains.dic";

    /* Web service prefixes. */
    public static String servletHost = "http://sirius.example/siriuswb/";
    /**
     * Public and non-final, like servletHost, so any code can reassign the base address while the
     * program runs.
     */
    public static String helpURL = "http://sirius.example/siriuswb/help/";

    /**
     * Synchronized, with a 20 ms sleep before the clock is read, so concurrent callers are served
     * one at a time and successive results are normally at least 20 ms apart, which keeps the
     * millisecond values distinct.
     */
    public static synchronized long getUniqueId() {
        try {
            Thread.sleep(20);
            return System.currentTimeMillis();
        } catch (InterruptedException ex) {
        }
        // Reached only when the sleep is interrupted; the interrupt is swallowed and the time is
        // read without the full pause, so this value may equal the previous call's.
        return System.currentTimeMillis();
    }
    /* Create the alphabet */
    public static String[] alphabet = {
        "A", "B", "C", "D", "E", "F", "G",
        "H", "I", "J", "K", "L", "M", "N",
        "O", "P", "Q", "R", "S", "T", "U",
        "V", "W", "X", "Y", "Z"};

    public static SideChain getSideChain(String id) {
        try {
            SideChain sideChain = new SideChain();
            double[] lookAt = new double[3];
            double[] upC = new double[3];
            double[] center = new double[3];
            // The leading slash makes the path absolute on the classpath, so the lookup does not
            // depend on this class's package.
            InputStream is = new DataService().getClass().getResourceAsStream(sidechainPath);
            if (is == null) {
                return null;
            }
            BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
            if (bufferedInputStream == null) {
                return null;
            }
            Vector atoms = new Vector();
            Vector bonds = new Vector();

            // Input is read in chunks of up to 2048 bytes; a line may straddle two chunks because
            // linePos carries over from one read to the next.
            byte[] buf = new byte[2048];

            // Holds the current line, newline included: 99 bytes plus the newline fit, and the
            // 100th non-newline byte aborts the load. The array is never cleared, so bytes after
            // the current newline are leftovers from earlier, longer lines; the parsers below
            // either cut at the first newline or read fixed columns.
            byte[] line = new byte[100];

            int linePos = 0;
            int bytesRead = 0;
            int lastRead = 0;
            int lines = 0;
            int readCount = 0;


            // fragmentFlag is set once the wanted header is seen; moleculeFlag, atomFlag and
            // bondFlag mark which section of that fragment the following lines belong to, and each
            // later section marker turns off the one before it.
            boolean fragmentFlag = false;
            boolean atomFlag = false;
            boolean bondFlag = false;
            boolean moleculeFlag = false;

            int tempAtomNum = 0;

            int tempResNum = 0;
            String tempChainId = null;
            String tempRes = null;

            // Line numbers of the three vector lines that follow @MOLECULE; they are set when that
            // marker is seen.
            int lookAtLine = 0;
            int upLine = 0;
            int centerLine = 0;

            // Starts at -1 so the first line read is numbered 0.
            int lineNumber = -1;

            // Column layout of the bond records, derived once from the first bond line and reused
            // for every later one.
            boolean first = true;
            int startAtom1 = -1;
            int spanAtom1 = -1;
            int startAtom2 = -1;
            int spanAtom2 = -1;
            int startOrder = -1;
            int spanOrder = -1;

            // Named atoms handed to the SideChain; each keeps the last matching atom read, or
            // stays null when there is none.
            Atom CB=null;
            Atom CD=null;
            Atom HN=null;

            // Set by @CLOSE or by the wanted fragment's @END; only the outer read loop tests it.
            boolean stop = false;

            try {
                int counter = 0;
                while (bufferedInputStream.available() > 0 && !stop) {

                    counter++;
                    int bufPos = 0;
                    try {
                        lastRead = bufferedInputStream.read(buf, 0, buf.length);
                        bytesRead += lastRead;
                    } catch (IOException e) {
                        System.err.println("Side chain loader: " + e);
                        return null;
                    }

                    for (; bufPos < lastRead; bufPos++) {

                        line[linePos] = buf[bufPos];

                        // The newline was already stored in line, so indexOf("\n") on the line
                        // text always finds the end of the current line before any leftover bytes.
                        if (buf[bufPos] == '\n') { // end of line

                            lines++;

                            linePos = 0;

                            lineNumber++;

                            int atomCount = 0;
                            int bondCount = 0;
                            // @CLOSE ends the read loop, but stop is tested only between chunks,
                            // so the rest of the current chunk is still scanned.
                            if ((line[0] == '@') &&
                                    (line[1] == 'C') &&
                                    (line[2] == 'L') &&
                                    (line[3] == 'O') &&
                                    (line[4] == 'S') &&
                                    (line[5] == 'E')) {
                                stop = true;
                            }
                            // Example: the header "@: ALA " gives " ALA " after the two marker
                            // bytes, trimmed to "ALA". A match enables fragment parsing, and
                            // continue skips the section checks for the header line itself.
                            if ((line[0] == '@') &&
                                    (line[1] == ':')) {
                                String tag = new String(line);
                                String n = tag.substring(2, tag.indexOf("\n")).trim();
                                if (n.equals(id)) {
                                    fragmentFlag = true;
                                    continue;
                                }
                            }


                            // @END inside the wanted fragment sets stop and breaks out of the byte
                            // loop, dropping the rest of the chunk, so the result holds only this
                            // fragment. @END lines of other fragments pass by because fragmentFlag
                            // is still false then.
                            if ((line[0] == '@') && (line[1] == 'E') && (line[2] == 'N') && (line[3] == 'D') && fragmentFlag) {
                                bondFlag = false;
                                fragmentFlag = false;
                                stop = true;
                                break;
                            }


                            // Records that the next three lines hold the lookAt, upC and center
                            // vectors, in that order.
                            if ((line[0] == '@') && (line[1] == 'M') &&
                                    (line[2] == 'O') && (line[3] == 'L') &&
                                    (line[4] == 'E') && (line[5] == 'C') &&
                                    (line[6] == 'U') && (line[7] == 'L') &&
                                    (line[8] == 'E') && fragmentFlag) {

                                moleculeFlag = true;
                                lookAtLine = lineNumber + 1;
                                upLine = lineNumber + 2;
                                centerLine = lineNumber + 3;

                            } else if ((line[0] == '@') && (line[1] == 'A') &&
                                    (line[2] == 'T') && (line[3] == 'O') &&
                                    (line[4] == 'M') && fragmentFlag) {
                                atomFlag = true;
                                moleculeFlag = false;
                            } else if ((line[0] == '@') && (line[1] == 'B') &&
                                    (line[2] == 'O') && (line[3] == 'N') &&
                                    (line[4] == 'D') && fragmentFlag) {
                                bondFlag = true;
                                atomFlag = false;
                            } else {
                                if (fragmentFlag && moleculeFlag) {

                                    // Each vector line needs at least three tab-separated numbers;
                                    // fewer fields or a bad number throws to the outer catch, and
                                    // the load returns null.
                                    if (lineNumber == lookAtLine) {
                                        String n = new String(line);
                                        String looks = n.substring(0, n.indexOf("\n"));
                                        String[] look = looks.split("\t");
                                        lookAt[0] = Double.parseDouble(look[0]);
                                        lookAt[1] = Double.parseDouble(look[1]);
                                        lookAt[2] = Double.parseDouble(look[2]);

                                    }

                                    if (lineNumber == upLine) {
                                        String n = new String(line);
                                        String ups = n.substring(0, n.indexOf("\n"));
                                        String[] upt = ups.split("\t");
                                        upC[0] = Double.parseDouble(upt[0]);
                                        upC[1] = Double.parseDouble(upt[1]);
                                        upC[2] = Double.parseDouble(upt[2]);
                                    }

                                    if (lineNumber == centerLine) {
                                        String n = new String(line);
                                        String cc = n.substring(0, n.indexOf("\n"));
                                        String[] upt = cc.split("\t");
                                        center[0] = Double.parseDouble(upt[0]);
                                        center[1] = Double.parseDouble(upt[1]);
                                        center[2] = Double.parseDouble(upt[2]);
                                    }
                                }

                                // Atom records use fixed columns: number 0-6, name 8-11, x 18-25,
                                // y 28-35, z 38-45, type 47-52 and partial charge 69-75.
                                if (fragmentFlag && atomFlag) {
                                    try {
                                        Atom atom = new Atom();

                                        atom.number = Integer.parseInt(new String(line, 0, 7).trim());



                                        String block = new String(line, 47, 6).trim();

                                        // Only the part of the type before a dot becomes the
                                        // element: "C.3" gives "C", and "N" stays "N".
                                        int dot = block.indexOf(".");
                                        if (dot == -1) {
                                            atom.setElement(block);
                                        } else {
                                            atom.setElement(block.substring(0, dot));
                                        }

                                        atom.name = new String(line, 8, 4).trim();

                                        // The names C, O, N and CA are flagged as backbone; any
                                        // other name leaves the flag as the Atom constructor set
                                        // it.
                                        if (atom.name.equals("C") ||
                                                atom.name.equals("O") ||
                                                atom.name.equals("N") ||
                                                atom.name.equals("CA")) {
                                            atom.backbone = true;
                                        }
                                        // HN and CD are captured before the charge and coordinates
                                        // are parsed, so they can point to an atom whose line is
                                        // then dropped; CB is captured only after the atom has
                                        // been added.
                                        if(atom.name.equals("H") || atom.name.equals("1H")) HN=atom;
                                        if(atom.name.equals("CD")) CD=atom;


                                        atom.partialCharge = Float.parseFloat(new String(line, 69, 7).trim());

                                        atom.coordinate = new double[3];

                                        atom.coordinate[0] = Double.parseDouble(new String(line, 18, 8).trim());

                                        atom.coordinate[1] = Double.parseDouble(new String(line, 28, 8).trim());

                                        atom.coordinate[2] = Double.parseDouble(new String(line, 38, 8).trim());

                                        atoms.add(atom);
                                        if(atom.name.equals("CB")) CB=atom;
                                    } catch (Exception ex) {
                                        continue;
                                    }
                                } // end reading atoms


                                if (fragmentFlag && bondFlag) {
                                    // Each space that follows a non-space ends a field. Example "
                                    // 1  1  2 ar": ends at 3, 6 and 9 give startAtom1 3, spanAtom1
                                    // 3, startAtom2 6, startOrder 10 and spanAtom2 4, so the
                                    // fields read "  1", "  2 " and "ar". The first bond line must
                                    // end within its first 30 bytes; otherwise substring throws
                                    // and the whole load returns null.
                                    if (first) {
                                        // derive the column layout of the bond records from the first one
                                        String block = new String(line, 0, 30);
                                        String sample = block.substring(0, block.indexOf("\n"));
                                        char[] set = sample.toCharArray();
                                        for (int i = 0; i < set.length; i++) {
                                            if (i != 0) {
                                                if ((set[i] == ' ') && (set[i - 1] != ' ')) {
                                                    if (startAtom1 == -1) {
                                                        startAtom1 = i;
                                                    } else if (startAtom2 == -1) {
                                                        startAtom2 = i;
                                                        spanAtom1 = i - startAtom1;
                                                    } else if (startOrder == -1) {
                                                        startOrder = i + 1;
                                                        spanAtom2 = startOrder - startAtom2;
                                                    }
                                                }
                                            }
                                        }
                                        // The order field is taken as two characters from
                                        // startOrder, enough for "ar" or a single digit.
                                        spanOrder = 2;
                                        first = false;
                                    }

                                    // Atom numbers are 1-based positions in atoms, so 1 maps to
                                    // index 0. A number outside the list or a non-numeric field
                                    // throws to the outer catch, and the whole load returns null.
                                    int n1 = Integer.parseInt(new String(line, startAtom1, spanAtom1).trim()) - 1;
                                    int n2 = Integer.parseInt(new String(line, startAtom2, spanAtom2).trim()) - 1;
                                    String order = new String(line, startOrder, spanOrder).trim();
                                    Atom a1 = (Atom) atoms.get(n1);
                                    Atom a2 = (Atom) atoms.get(n2);
                                    Bond bond = new Bond(a1, a2);


                                    // Order 2 and "ar" mark both atoms SP2, and order 3 marks them
                                    // SP; any other code, a blank one included, keeps the order
                                    // the Bond constructor gave and leaves hybridization
                                    // unchanged.
                                    if (order.startsWith("1")) {
                                        bond.setOrderOnly(1.0f);
                                    } else if (order.startsWith("2")) {
                                        bond.setOrderOnly(2.0f);
                                        a1.hybridization = Atom.SP2;
                                        a2.hybridization = Atom.SP2;
                                    } else if (order.startsWith("3")) {
                                        bond.setOrderOnly(3.0f);
                                        a1.hybridization = Atom.SP;
                                        a2.hybridization = Atom.SP;

                                    } else if (order.startsWith("ar")) {
                                        bond.setOrderOnly(1.5f);
                                        a1.hybridization = Atom.SP2;
                                        a2.hybridization = Atom.SP2;
                                    }
                                    bonds.add(bond);
                                } // end bonds
                            }

                        } else {
                            linePos++;
                            // The line exceeded the 100-byte buffer; the load is abandoned instead
                            // of overrunning the array.
                            if (linePos >= line.length) {
                                System.err.println("line buffer overflow!");
                                return null;
                            }
                        }
                    } // end for

                } // end while

            }

            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            finally {
                // Runs on every exit from the inner try, the early null returns for read errors
                // and overflow included, so the stream is closed each time.
                is.close();
            }

            sideChain.atoms = atoms;
            sideChain.bonds = bonds;
            sideChain.CB=CB;
            sideChain.HN=HN;
            sideChain.CD=CD;
            // The stored up vector is the cross product of lookAt and the file's up line, not that
            // line itself; the Location constructor then derives right from lookAt and this up.
            double[] up = Algebra.crossProduct(lookAt, upC);
            sideChain.location = new Location(lookAt, up, center);
            return sideChain;

        }//end try
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /** get a vector containing the residues matching the residue list */
    public static Vector parseResidueList(Structure structure, Chain chain, String input) {
        // A null structure gives null; input is not checked for null, so a null input throws at
        // the equals calls below.
        if (structure == null) {
            return null;
        }
        StructureMap structureMap = structure.getStructureMap();
        Vector residues = new Vector();
        // "*" or an empty string selects every residue of chain, or of the whole structure when
        // chain is null, in their stored order.
        if (input.equals("*") || input.equals("")) {
            if (chain == null) {
                for (int i = 0; i < structureMap.getResidueCount(); i++) {
                    residues.add(structureMap.getResidue(i));
                }
            } else {
                for (int i = 0; i < chain.getResidueCount(); i++) {
                    residues.add(chain.getResidue(i));
                }
            }
            return residues;
        } else {
            HashMap map = new HashMap();
            for (int i = 0; i < structure.getStructureMap().getResidueCount(); i++) {
                Residue r = structure.getStructureMap().getResidue(i);
                map.put(new Integer(r.getResidueId()), r);
            }
            // aanum finds letters followed by digits anywhere in a token, with the digits in group
            // 3, so "ALA10" gives 10; letters takes only the leading run of letters.
            Pattern aanum = Pattern.compile("(([a-zA-Z]+)([0-9]+))");
            Pattern letters = Pattern.compile("(^([a-zA-Z]+))");

            Vector numbers = new Vector();
            Vector names = new Vector();
            Vector fragments = new Vector();
            // Tokens are split on commas only, and empty tokens between adjacent commas are
            // skipped. numbers collects residue ids and names collects compound-code prefixes.
            StringTokenizer tok = new StringTokenizer(input, ",", false);
            while (tok.hasMoreTokens()) {

                String token = tok.nextToken();

                try {
                    // A dash makes a range. Each end is a plain number or letters followed by
                    // digits, so "5-7" and "ALA5-ALA7" both add 5, 6 and 7. An end with no digits
                    // keeps -1, and a reversed range such as "7-5" adds nothing.
                    int dash = token.indexOf("-");
                    if (dash != -1) {
                        String start = token.substring(0, dash);
                        String end = token.substring(dash + 1);
                        int a = -1;
                        int b = -1;
                        try {
                            a = Integer.parseInt(start.trim());
                        } catch (NumberFormatException e) {
                            Matcher m = aanum.matcher(start);
                            if (m.find()) {
                                String r = m.group(3);
                                try {
                                    a = Integer.parseInt(r);
                                } catch (NumberFormatException exx) {
                                    continue;
                                }
                            }
                        }
                        try {
                            b = Integer.parseInt(end.trim());
                        } catch (NumberFormatException e) {
                            Matcher m = aanum.matcher(end);
                            if (m.find()) {
                                String r = m.group(3);
                                try {
                                    b = Integer.parseInt(r);
                                } catch (NumberFormatException exx) {
                                    continue;
                                }
                            }
                        }

                        for (int j = a; j <= b; j++) {
                            numbers.add(new Integer(j));
                        }
                    } else {
                        int n = -1;
                        try {
                            // A plain number adds one id. The token is not trimmed here, so " 12"
                            // from "10, 12" fails to parse, matches neither pattern below and
                            // selects nothing.
                            n = Integer.parseInt(token);
                            if (!numbers.contains(new Integer(n))) {
                                numbers.add(new Integer(n));
                            }
                        } catch (NumberFormatException e) {
                            // The text before a star becomes a prefix, so "GL*" stores "GL"; it is
                            // uppercased when ProteinProperties or DNAProperties recognizes it and
                            // kept as typed otherwise.
                            int indexStar = token.indexOf("*");

                            if (indexStar != -1) {
                                String pre = token.substring(0, indexStar);
                                if (ProteinProperties.isSingleLetterAminoAcid(pre.toUpperCase())
                                        || ProteinProperties.isAminoAcid(pre.toUpperCase())) {
                                    if (!fragments.contains(pre)) {
                                        names.add(pre.toUpperCase());
                                    }
                                } else if (DNAProperties.isNucleicAcid(pre.toUpperCase())) {
                                    if (!fragments.contains(pre)) {
                                        names.add(pre.toUpperCase());
                                    }
                                } else {
                                    if (!fragments.contains(pre)) {
                                        names.add(pre);
                                    }
                                }
                            } else {
                                // Letters followed by digits, such as "HIS57", select by the
                                // number alone; the letters are not checked against the residue's
                                // compound code.
                                Matcher m = aanum.matcher(token);
                                if (m.find()) {
                                    String r = m.group(3);
                                    try {
                                        int b = Integer.parseInt(r);
                                        if (!numbers.contains(new Integer(b))) {
                                            numbers.add(new Integer(b));
                                        }
                                    } catch (NumberFormatException exx) {
                                        continue;
                                    }

                                } else {
                                    //case that the user enters only the compound code, but it's an amino acid
                                    Matcher mm = letters.matcher(token);
                                    // A token of letters only, such as "ala", becomes a name.
                                    // Recognized amino-acid and nucleic-acid codes and the exact
                                    // lowercase "hoh" are uppercased; other names are kept as
                                    // typed.
                                    if (mm.find()) {
                                        String name = mm.group(2);
                                        if (ProteinProperties.isSingleLetterAminoAcid(name.toUpperCase())
                                                || ProteinProperties.isAminoAcid(name.toUpperCase())) {
                                            if (!names.contains(name)) {
                                                names.add(name.toUpperCase());
                                            }

                                        } else if (DNAProperties.isNucleicAcid(name.toUpperCase())) {
                                            if (!names.contains(name)) {
                                                names.add(name.toUpperCase());
                                            }

                                        } else if (name.equals("hoh")) {
                                            if (!names.contains(name)) {
                                                names.add(name.toUpperCase());
                                            }

                                        } else {
                                            if (!names.contains(name)) {
                                                names.add(name);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }


            // A final pass over the structure map, so the result follows the map's order whatever
            // the order of the tokens, and the contains checks add each residue at most once.
            for (int i = 0; i < structureMap.getResidueCount(); i++) {
                Residue r = structureMap.getResidue(i);

                // With a chain given, only residues with an equal chain id are kept, so the listed
                // numbers select ids within that chain; without one, an id matches in every chain.
                if ((chain == null) || (r.getChainId().equals(chain.getChainId()))) {


                    Integer id = new Integer(r.getResidueId());
                    String name = r.getCompoundCode();
                    // A residue is kept when its id was listed, or when its compound code starts
                    // with a listed name in all-lower or all-upper case: the name "AL" keeps
                    // "ALA", and a stored "HOH" keeps "HOH".
                    if (!numbers.contains(id)) {
                        for (int j = 0; j < names.size(); j++) {
                            String n2 = (String) names.get(j);
                            if ((name.startsWith(n2.toLowerCase()) ||
                                    name.startsWith(n2.toUpperCase())) && !residues.contains(r)) {
                                residues.add(r);
                            }
                        }
                    } else {
                        if (!residues.contains(r)) {
                            residues.add(r);
                        }
                    }
                }
            }
            return residues;
        }
    }

    /** get a string that uniquely identifies the Sirius structure component */
    public static String componentToLabel(StructureComponent sc) {

        // Null gives null. Type strings are compared with ==, so a branch matches only when the
        // component returns that very registry constant object; any other type falls through and
        // returns null.
        if (sc == null) {
            return null;
        }

        String scType = sc.getStructureComponentType();
        String out = null;

        try {
            // Structure URL, chain id, compound code written straight before the residue id, then
            // the atom name: a CA atom of ALA 10 in chain A ends in ":A:ALA10:CA".
            if (scType == StructureComponentRegistry.TYPE_ATOM) {
                Atom a = (Atom) sc;
                out = a.structure.getUrlString() + ":" + a.chain_id + ":" + a.compound +
                        a.residue_id + ":" + a.name;
            } else if (scType == StructureComponentRegistry.TYPE_BOND) {
                Bond b = (Bond) sc;
                // Joins the two atom labels with a dash in the bond's own atom order, so the same
                // bond with its atoms swapped gets a different label.
                out = componentToLabel(b.getAtom(0)) + "-" + componentToLabel(b.getAtom(1));
            } else if (scType == StructureComponentRegistry.TYPE_RESIDUE) {
                Residue r = (Residue) sc;
                // Same layout as the atom label without the atom name, e.g. ending in ":A:ALA10".
                out = r.structure.getUrlString() + ":" + r.getChainId() + ":" + r.getCompoundCode() +
                        r.getResidueId();
            } else if (scType == StructureComponentRegistry.TYPE_CHAIN) {
                Chain c = (Chain) sc;
                out = c.structure.getUrlString() + ":" + c.getChainId();
            }
            return out;
        } catch (Exception ex) {
            // Any failure, such as a component with no structure, prints a stack trace and gives
            // null.
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Splits on commas, skipping empty tokens, and sizes the array by token count. A token that
     * fails to parse is skipped without advancing i, so later values shift left and the tail stays
     * 0.0: "1.5,x,2" gives [1.5, 2.0, 0.0]. An empty string gives an empty array, and null gives
     * null.
     */
    public static double[] parseDoubleList(String content) {
        if (content == null) {
            return null;
        }
        StringTokenizer tok = new StringTokenizer(content, ",", false);
        int count = tok.countTokens();
        double[] out = new double[count];
        int i = 0;
        while (tok.hasMoreTokens()) {
            String next = tok.nextToken();
            try {
                double value = Double.parseDouble(next);
                out[i++] = value;
            } catch (NumberFormatException e) {
            }
        }
        return out;
    }
}
