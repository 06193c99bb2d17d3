package edu.welsaro.sirius.builder;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * Toggle button for one fragment record, labelled with its name, or its code for amino acids. A
 * click presses it, reports its number to its group and has the window load the fragment.
 */
public class FragmentButton extends JToggleButton implements ActionListener
{
	public String                number;

	private FragmentGroupPanel    group;

	// constructor
	public FragmentButton(FragmentRecord record, FragmentGroupPanel group)
	{
		super(record.aminoacid ? record.code : record.name);

		this.number = record.number;
		this.group = group;

		// a small font for the palettes' 67 pixel wide cells; a longer name such as "Cyclopropane"
		// is cut ("Cycloprop..."), and the tooltip gives it in full
		setFont(getFont().deriveFont(Font.PLAIN, 9f));
		setMargin(new Insets(0, 0, 0, 0));
		setToolTipText(record.name);
		addActionListener(this);
	}

	// set pressed state
	public void setPressed(boolean pressed)
	{
		setSelected(pressed);
	}

	// the groups compare this very number object with != to tell the clicked button
	public void actionPerformed(ActionEvent e)
	{
		setPressed(true);
		group.processButtonClick(number);
		group.getParentApplication().loadFragment(FragmentRegistry.activeFragment);
	}
}
