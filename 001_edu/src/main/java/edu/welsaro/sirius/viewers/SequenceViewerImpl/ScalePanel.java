package edu.welsaro.sirius.viewers.SequenceViewerImpl;

import edu.welsaro.mbt.Sequence;
import edu.welsaro.mbt.viewables.StylesPreferences;
import edu.welsaro.sirius.viewers.SequenceViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The ruler above the sequence panel, column for column: a tick at each column, numbered at every
 * tenth, by the column or, while one sequence is selected, by that sequence's residue numbers. A
 * click selects the column under it, drawn in the selection color; a second click deselects it.
 */
public class ScalePanel extends JPanel {
	// width of the name column, in cells, as in SequencePanel
	public static final int NAME_COLUMN_WIDTH = 7;

	private SequenceViewer viewer;
	private Sequence sequence;
	private Cell[] cells;

	public ScalePanel(SequenceViewer sequenceViewer) {
		this.viewer = sequenceViewer;
		DisplayParameters parameters = viewer.getDisplayParameters();
		setBackground(Color.white);
		setPreferredSize(new Dimension(0, parameters.fontAscent + 8));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = e.getX() / viewer.getDisplayParameters().cellWidth - NAME_COLUMN_WIDTH
						+ viewer.getSequencePanel().getStartResidue();
				Vector selectedColumns = viewer.getSelectedColumns();
				if (column < 0 || column >= viewer.getResidueMax()) return;
				boolean selected = selectedColumns.contains(column);
				selectedColumns.clear();
				if (!selected) selectedColumns.add(column);
				repaint();
			}
		});
	}

	/**
	 * Numbers the ruler by the residues of the given sequence, whose row of cells is given too; with
	 * null, by the columns.
	 */
	public void setSelectedSequence(Sequence sequence, Cell[] cells) {
		this.sequence = sequence;
		this.cells = cells;
		repaint();
	}

	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		DisplayParameters parameters = viewer.getDisplayParameters();
		int start = viewer.getSequencePanel().getStartResidue();
		int h = getHeight();
		graphics.setFont(parameters.font);
		for (int column = start; column < start + parameters.visibleColumns - NAME_COLUMN_WIDTH
				&& column < viewer.getResidueMax(); column++) {
			int x = (NAME_COLUMN_WIDTH + column - start) * parameters.cellWidth;
			if (viewer.getSelectedColumns().contains(column)) {
				float[] c = StylesPreferences.selectionColor;
				graphics.setColor(new Color(c[0], c[1], c[2]));
				graphics.fillRect(x, 0, parameters.cellWidth, h);
			}
			int number = column + 1;
			if (sequence != null) number = column < cells.length ? cells[column].residueId : 0;
			graphics.setColor(Color.black);
			x += parameters.cellWidth / 2;
			if (number > 0 && number % 10 == 0) {
				graphics.drawLine(x, h - 6, x, h);
				graphics.drawString(String.valueOf(number), x - parameters.cellWidth / 2, parameters.fontAscent);
			} else {
				graphics.drawLine(x, h - 2, x, h);
			}
		}
	}
}
