package edu.welsaro.sirius.viewers.SequenceViewerImpl;

import java.awt.Font;

/**
 * The geometry of the sequence viewer's cells, in pixels, and how many of them fit in its view.
 */
public class DisplayParameters {

    /** cells across the view, the name column included */
    public int visibleColumns;
    /** rows down the view */
    public int visibleSequences;
    public int cellWidth;
    public int cellHeight;
    /** space between a cell's edge and its symbol */
    public int cellMargin;
    public int fontAscent;
    /** the font of the residue symbols */
    public Font font;
}
