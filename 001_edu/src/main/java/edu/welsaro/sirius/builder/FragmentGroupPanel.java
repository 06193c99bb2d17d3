package edu.welsaro.sirius.builder;

import edu.welsaro.sirius.util.Manager;

/**
 * A group of fragment buttons shown as one tab of the BuilderPanel.
 */
public interface FragmentGroupPanel
{
	// get group Name
	public String getFragmentGroupName();

	// set Sirius
	public void setParentApplication(Manager manager);

	// get Sirius
	public Manager getParentApplication();

	// process button click
	public void processButtonClick(String id);

	// set builder panel
	public void setBuilderPanel(BuilderPanel builderPanel);

	// deselect all buttons
	public void deselectButtons();

	// update panel
	public void updatePanel();
}
