package edu.welsaro.sirius.builder;

import edu.welsaro.sirius.util.Manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * The builder dialog of an application window: it holds the BuilderPanel. Closing it asks the
 * window to close it.
 */
public class BuilderDialog extends JDialog
{
	private BuilderPanel       builderPanel;

	// constructor
	public BuilderDialog(final Manager manager)
	{
		super(manager.getApplicationFrame(), "Builder");

		builderPanel = new BuilderPanel(manager);
		getContentPane().add(builderPanel);

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				manager.closeBuilderDialog();
			}
		});

		pack();
	}

	// get builder panel
	public BuilderPanel getBuilderPanel()
	{
		return builderPanel;
	}
}
