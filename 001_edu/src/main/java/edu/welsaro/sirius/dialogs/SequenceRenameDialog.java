package edu.welsaro.sirius.dialogs;

import edu.welsaro.mbt.Sequence;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Asks for a new name of a sequence.
 */
public class SequenceRenameDialog {

    /**
     * Shows a dialog holding the sequence's name; returns the name entered, or null when cancelled.
     */
    public static String showDialog(JFrame owner, Sequence sequence) {
        return (String) JOptionPane.showInputDialog(owner, "Name:", "Rename sequence",
                JOptionPane.PLAIN_MESSAGE, null, null, sequence.getName());
    }
}
