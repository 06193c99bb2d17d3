package edu.welsaro.sirius.util;

import java.util.Arrays;
import java.util.List;

/**
 * The codes of the 20 standard amino acids.
 */
public class ProteinProperties {

    private static final List<String> LETTERS = Arrays.asList(
            "A", "R", "N", "D", "C", "Q", "E", "G", "H", "I",
            "L", "K", "M", "F", "P", "S", "T", "W", "Y", "V");

    private static final List<String> CODES = Arrays.asList(
            "ALA", "ARG", "ASN", "ASP", "CYS", "GLN", "GLU", "GLY", "HIS", "ILE",
            "LEU", "LYS", "MET", "PHE", "PRO", "SER", "THR", "TRP", "TYR", "VAL");

    /** true for an upper-case one-letter code, e.g. "A" */
    public static boolean isSingleLetterAminoAcid(String code) {
        return LETTERS.contains(code);
    }

    /** the one-letter code of an upper-case three-letter code, e.g. "A" for "ALA"; null for others */
    public static String getSingleLetterCode(String code) {
        return CODES.contains(code) ? LETTERS.get(CODES.indexOf(code)) : null;
    }

    /** true for an upper-case three-letter code, e.g. "ALA" */
    public static boolean isAminoAcid(String code) {
        return CODES.contains(code);
    }
}
