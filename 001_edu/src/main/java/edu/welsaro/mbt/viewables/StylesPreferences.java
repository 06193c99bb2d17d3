package edu.welsaro.mbt.viewables;

import java.awt.Color;

/**
 * Display preferences that the viewers read. Colors given as float arrays are RGB fractions
 * from 0 to 1.
 */
public class StylesPreferences {

    /** tool tips on the residues of the sequence viewer */
    public static boolean showResidueTips = true;
    public static boolean showCellGrid = false;
    /** indexed colors in printed and exported images */
    public static boolean indexedColor = false;
    public static boolean undoEnabled = true;
    public static Color cellBackgroundColor = Color.white;
    public static float[] selectionColor = {1.0f, 0.0f, 0.0f};

    /** secondary structure colors */
    public static final float[] HELIX_COLOR = {1.0f, 0.0f, 0.5f};
    public static final float[] STRAND_COLOR = {1.0f, 0.8f, 0.0f};
    public static final float[] TURN_COLOR = {0.0f, 0.5f, 1.0f};
    public static final float[] COIL_COLOR = {0.6f, 0.6f, 0.6f};
}
