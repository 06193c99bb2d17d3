/*
 * Declares, without implementing, the services its callers use from the application: showing
 * messages and a wait screen; opening, updating and closing dialogs and panels; reaching the
 * structure, sequence, Ramachandran and tree viewers; loading data, managing entries, and reading
 * or setting a few values such as background color, selection mode, superimpose and the last used
 * directory. Any class implementing it must supply every method.
 */
package edu.welsaro.sirius.util;

import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.viewables.StylesPreferences;
import edu.welsaro.sirius.dialogs.DisplayDialog;
import edu.welsaro.sirius.dialogs.ListerDialog;
import edu.welsaro.sirius.io.Entry;
import edu.welsaro.sirius.monitors.MonitorDialog;
import edu.welsaro.sirius.rasmol.RasmolReader;
import edu.welsaro.sirius.ray.ImagePreviewPanel;
import edu.welsaro.sirius.viewers.RamachandranViewer;
import edu.welsaro.sirius.viewers.SequenceViewer;
import edu.welsaro.sirius.viewers.StructureViewer;
import edu.welsaro.sirius.viewers.TreeViewer.StructureBrowser;
import edu.welsaro.sirius.viewers.Viewer;
import edu.welsaro.sirius.workbench.WBManager;

import java.awt.Rectangle;

import javax.swing.JFrame;

public interface Manager {

    /**
     * The message methods differ in what they take: text alone, error text, text with its
     * Exception, or a title and a text.
     */
    public void displayMessage(String message);

    public void openSequence();

    public void displayErrorMessage(String message);

    public void displayExceptionMessage(String message, Exception ex);

    public void clearEntries(boolean revert);

    public void setDisplayDialogStatus(boolean status);

    /**
     * Same as the one-argument form but also passes a DisplayDialog.
     */
    public void setDisplayDialogStatus(boolean status, DisplayDialog dialog);

    public boolean getDisplayDialogStatus();

    public DisplayDialog getDisplayDialog();

    public MonitorDialog getMonitorDialog();

    public void doRcsbLoad(String id);

    public void updateAppearance();

    public void updateView();

    public JFrame getApplicationFrame();

    public void setBackgroundColor(float[] color);

    public void setSelectionMode(int mode);

    public void displayWaitScreen();

    public void removeWaitScreen();

    public Rectangle getContainerBounds();

    public StylesPreferences getPreferences();

    public StructureViewer getStructureViewer();

    public SequenceViewer getSequenceViewer();

    public void closeSequencePanel();

    public void closeBuilderDialog();

    public void closeMonitorDialog();

    public void loadFragment(String fragment);

    public void addEntry(Entry entry, boolean defaultPage);

    public void clearStructureEntries();

    public void updateBoundWaters();

    public void updateMouseResponse(int mode);

    public void setSeparateMotion(boolean separate);

    public void setUndo(boolean undo);

    public void updateBuilderDialog();

    public void updateMonitorDialog();

    public void updateToolbar();

    public void displayRamachandranPlot(Structure structure);

    /**
     * The Ramachandran dialog can be removed by its Viewer or by its Structure, while
     * displayRamachandranPlot and getRamachandranViewer are keyed by Structure.
     */
    public void removeRamachandranDialog(Viewer viewer);

    public void removeRamachandranDialog(Structure structure);

    public RamachandranViewer getRamachandranViewer(Structure structure);

    public void setSuperimpose(boolean superimpose);

    public boolean getSuperimpose();

    /**
     * Takes a FileCloseListener from this package, while removeCloseListener takes the Entry
     * itself.
     */
    public void removeCloseMenuItem(FileCloseListener listener);

    public void renameEntry(Entry entry, String name);

    public void removeCloseListener(Entry entry);

    public void closeCommandPanel();

    public ListerDialog getDataListerDialog();

    public void colorAction();

    public void renderingAction();

    public void displayAction();

    public StructureBrowser getStructureBrowser();

    public boolean isResetView();

    /**
     * The directory is passed as a plain String, both here and in setLastUsedDirectory.
     */
    public String getLastUsedDirectory();

    public void setLastUsedDirectory(String dir);

    public void openImagePreviewPanel();

    public void closeImagePreviewPanel();

    public ImagePreviewPanel getImagePreviewPanel();

    public RasmolReader getRasmolReader();

    public void displayTextMessage(String title, String message);

    public WBManager getWBManager();
}
