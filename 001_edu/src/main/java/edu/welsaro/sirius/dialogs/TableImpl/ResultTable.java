package edu.welsaro.sirius.dialogs.TableImpl;

import java.awt.Dimension;

import javax.swing.JTable;

/**
 * The table of the result panels: a JTable whose preferred width is never below the minimum
 * width set by its panel.
 */
class ResultTable extends JTable {

	private int minimumWidth = 0;

	public void setMinimumWidth(int width) {
		minimumWidth = width;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.width = Math.max(d.width, minimumWidth);
		return d;
	}
}
