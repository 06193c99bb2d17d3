package edu.welsaro.sirius.monitors;

import edu.welsaro.sirius.util.Manager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * The monitors dialog of an application window: it holds the MonitorPanel. Closing it asks the
 * window to close it.
 */
public class MonitorDialog extends JDialog
{
    private MonitorPanel monitorPanel;

    public MonitorDialog(final Manager manager)
    {
        super(manager.getApplicationFrame(), "Monitors");

        monitorPanel = new MonitorPanel(manager);
        getContentPane().add(monitorPanel);

        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                manager.closeMonitorDialog();
            }
        });

        setSize(300, 400);
    }

    public MonitorPanel getMonitorPanel()
    {
        return monitorPanel;
    }
}
