package edu.welsaro.sirius.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell of the distribution table: striped rows, selected rows blue, and an empty
 * cell (an organism with no count for the symbol) shown blank.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {

    /** data is the table's residue counts; each cell takes its value from the table model. */
    public ColorRenderer(HashMap data) {
        super();
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected)
            setBackground(new Color(120, 120, 255));
        else if (row % 2 == 0)
            setBackground(new Color(210, 230, 230));
        else
            setBackground(Color.white);
        setFont(new Font("Dialog", Font.PLAIN, 12));
        setText(value == null ? "" : " " + value.toString() + " ");
        return this;
    }
}
