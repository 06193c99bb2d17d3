/*
 * Swing panel for the "Protein" fragment group: a 5×4 grid of buttons for registry records 20–39.
 * A click releases the other buttons, calls builderPanel.deselectButtons with this panel and
 * stores the number in FragmentRegistry.activeFragment.
 */
package edu.welsaro.sirius.builder;

import edu.welsaro.sirius.util.Manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ProteinFragmentPanel extends JPanel implements FragmentGroupPanel
{
	private final String                NAME = "Protein";

	private Manager               parent;
	private BuilderPanel       builderPanel;
	private Vector             buttons = new Vector();

	// main panel
	private JPanel                 main = new JPanel();

	// constructor
	public ProteinFragmentPanel()
	{
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());

		main.setLayout(new GridLayout(5, 4));
		main.setPreferredSize(new Dimension(270, 320));

    FragmentButton button;
		
		// Needs at least 40 registry records; records 20–39 lie between the General grid and the
		// General bond row.
		for (int i = 20; i < 40; i++)
		{
			button = new FragmentButton((FragmentRecord)FragmentRegistry.getFragmentRecords().get(i), this);

			main.add(button);
			buttons.add(button);
		}

		add(main, BorderLayout.NORTH);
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

			// Releases buttons whose number is not the same String object as id.
			if (fragmentButton.number != id)
    		fragmentButton.setPressed(false);
		}

		// Requires setBuilderPanel to have been called, or the click throws on a null
		// builderPanel.
		builderPanel.deselectButtons(this);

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
