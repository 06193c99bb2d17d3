package edu.welsaro.sirius.util;

import java.util.Arrays;
import java.util.List;

/**
 * The residue codes of the nucleotides.
 */
public class DNAProperties {

    private static final List<String> CODES = Arrays.asList(
            "A", "C", "G", "T", "U", "DA", "DC", "DG", "DT", "DU");

    /** true for an upper-case nucleotide code, e.g. "G" or "DG" */
    public static boolean isNucleicAcid(String code) {
        return CODES.contains(code);
    }
}
