package edu.welsaro.sirius.builder;

import edu.welsaro.sirius.util.Manager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel of the builder dialog: the fragment groups as tabs. A pick in one group releases the
 * buttons of the others.
 */
public class BuilderPanel extends JPanel
{
	private Vector              groups = new Vector();

	private JTabbedPane           tabs = new JTabbedPane();

	// constructor
	public BuilderPanel(Manager manager)
	{
		setLayout(new BorderLayout());

		addGroup(new GeneralFragmentPanel(), manager);
		addGroup(new ProteinFragmentPanel(), manager);

		add(tabs, BorderLayout.CENTER);
	}

	// add a group as a tab
	private void addGroup(FragmentGroupPanel group, Manager manager)
	{
		group.setParentApplication(manager);
		group.setBuilderPanel(this);

		groups.add(group);
		tabs.addTab(group.getFragmentGroupName(), (Component)group);
	}

	// release the buttons of every group but the source
	public void deselectButtons(FragmentGroupPanel source)
	{
		for (int i = 0; i < groups.size(); i++)
		{
			if (groups.get(i) != source)
				((FragmentGroupPanel)groups.get(i)).deselectButtons();
		}
	}

	// update all groups
	public void updatePanel()
	{
		for (int i = 0; i < groups.size(); i++)
			((FragmentGroupPanel)groups.get(i)).updatePanel();
	}
}
