/*
 * Swing panel for the "General" fragment group: a 5×4 grid of buttons for registry records 0–19
 * above a row for records 40–43. A click releases the panel's other buttons, passes this panel to
 * builderPanel.deselectButtons and stores the clicked number in the static
 * FragmentRegistry.activeFragment.
 */
package edu.welsaro.sirius.builder;

import edu.welsaro.sirius.util.Manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class GeneralFragmentPanel extends JPanel implements FragmentGroupPanel
{
	private final String                NAME = "General";

	private Manager               parent;
	private BuilderPanel       builderPanel;
	private Vector             buttons = new Vector();

	// main panel
	private JPanel                 main = new JPanel();
	private JPanel           bondPanel = new JPanel();

	// constructor
	public GeneralFragmentPanel()
	{

		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());

		// init main panel
		main.setLayout(new GridLayout(5, 4));
		main.setPreferredSize(new Dimension(270, 320));

    FragmentButton button;
		
		// FragmentRegistry must already hold at least 44 records, or get throws here or in the
		// bond loop below.
		for (int i = 0; i < 20; i++)
		{
			button = new FragmentButton((FragmentRecord)FragmentRegistry.getFragmentRecords().get(i), this);

			main.add(button);
			buttons.add(button);
		}


	  add(main, BorderLayout.NORTH);

		// init bond panel
		bondPanel.setLayout(new GridLayout(1, 5));
		bondPanel.setPreferredSize(new Dimension(270, 60));

		// Only four records, 40 to 43, fill the five-column bond row.
		for (int i = 40; i < 44; i++)
		{
			button = new FragmentButton((FragmentRecord)FragmentRegistry.getFragmentRecords().get(i), this);

			bondPanel.add(button);
			buttons.add(button);
		}

    add(bondPanel, BorderLayout.SOUTH);

	}

	// get group Name
	public String getFragmentGroupName()
	{
		return NAME;
	}

	// set Sirius
	public void setParentApplication(Manager manager)
	{
		this.parent = manager;
	}

	// get Sirius
	public Manager getParentApplication()
	{
		return parent;
	}

  // process button click
	public void processButtonClick(String id)
	{
    FragmentButton fragmentButton;

   	// release all other buttons
  	for (int i = 0; i < buttons.size(); i++)
    {
	    fragmentButton = (FragmentButton)buttons.get(i);

			// Releases buttons whose number is not the same String object as id; the clicked
			// button keeps its state.
			if (fragmentButton.number != id)
    		fragmentButton.setPressed(false);
		}

		// builderPanel is null until setBuilderPanel runs, so a click before that throws.
		builderPanel.deselectButtons(this);

		// Shared static state: whichever group panel was clicked last sets the fragment used by
		// the builder.
		FragmentRegistry.activeFragment = id;


	}

	// set builder panel
	public void setBuilderPanel(BuilderPanel builderPanel)
	{
		this.builderPanel = builderPanel;
	}

	// deselect all buttons
  public void deselectButtons()
	{
    FragmentButton fragmentButton;

		// Releases every button, the bond row included.
		for (int i = 0; i < buttons.size(); i++)
    {
	    fragmentButton = (FragmentButton)buttons.get(i);

    	fragmentButton.setPressed(false);
		}
	}

  // update panel
	public void updatePanel()
	{

	}

}
