/*
 * Builds the application window, where one StructureDocument, created with the window as its
 * Manager, feeds the structure view in the centre and the sequence viewer below it. File > Open
 * reads a file through EntryFactory and passes the entry to addEntry. addEntry hands a structure
 * to both viewers and a sequence only to the sequence viewer, and loadFragment takes the same path
 * for builder fragments. The Tools menu opens the builder and monitor dialogs, each made on first
 * use and kept until its close method disposes it and clears the field. The builder dialog and its
 * fragment buttons call back through Manager methods such as closeBuilderDialog and loadFragment.
 */
package edu.welsaro.sirius;

import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.viewables.StructureDocument;
import edu.welsaro.mbt.viewables.StylesPreferences;
import edu.welsaro.sirius.builder.BuilderDialog;
import edu.welsaro.sirius.dialogs.DisplayDialog;
import edu.welsaro.sirius.dialogs.ListerDialog;
import edu.welsaro.sirius.io.Entry;
import edu.welsaro.sirius.io.EntryFactory;
import edu.welsaro.sirius.io.SequenceEntry;
import edu.welsaro.sirius.io.StructureEntry;
import edu.welsaro.sirius.monitors.MonitorDialog;
import edu.welsaro.sirius.rasmol.RasmolReader;
import edu.welsaro.sirius.ray.ImagePreviewPanel;
import edu.welsaro.sirius.util.FileCloseListener;
import edu.welsaro.sirius.util.Manager;
import edu.welsaro.sirius.viewers.RamachandranViewer;
import edu.welsaro.sirius.viewers.SequenceViewer;
import edu.welsaro.sirius.viewers.StructureViewer;
import edu.welsaro.sirius.viewers.TreeViewer.StructureBrowser;
import edu.welsaro.sirius.viewers.Viewer;
import edu.welsaro.sirius.workbench.WBManager;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * The main window of the molecular viewer: the structure view, and the File menu that opens
 * structure and sequence files. It is the Manager that its dialogs and viewers call.
 */
public class MainFrame extends JFrame implements Manager {

    /**
     * Both viewers are built on this one document, so it must exist before them, since their
     * constructors take it.
     */
    private StructureDocument structureDocument;
    private StructureViewer structureViewer;
    private SequenceViewer sequenceViewer;
    /**
     * Null until Builder is first chosen, and null again after closeBuilderDialog; the menu action
     * then makes a new dialog.
     */
    private BuilderDialog builderDialog;
    /**
     * Null until Monitors is first chosen and after closeMonitorDialog, and getMonitorDialog
     * returns it as it stands.
     */
    private MonitorDialog monitorDialog;
    /**
     * Start directory of the open dialog: the working directory at launch, then the folder of the
     * last chosen file. It becomes null when that file has no parent, and JFileChooser then starts
     * in its default directory.
     */
    private String lastUsedDirectory = System.getProperty("user.dir");

    public MainFrame() {
        super("Molecular viewer");
        structureDocument = new StructureDocument(this);
        structureViewer = new StructureViewer(structureDocument);
        sequenceViewer = new SequenceViewer(structureDocument);
        // BorderLayout gives the centre any extra space, so resizing the window grows the
        // structure view while the sequence viewer keeps the bottom strip.
        getContentPane().add(structureViewer.getGeometryViewer(), BorderLayout.CENTER);
        getContentPane().add(sequenceViewer, BorderLayout.SOUTH);

        JMenu file = new JMenu("File");
        JMenuItem open = new JMenuItem("Open...");
        open.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openFile();
            }
        });
        file.add(open);
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        file.add(exit);
        JMenu tools = new JMenu("Tools");
        JMenuItem builder = new JMenuItem("Builder...");
        builder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reuses an open dialog, so choosing Builder again brings back the same window.
                // The dialog's own close handler calls closeBuilderDialog, which clears this
                // field.
                if (builderDialog == null) builderDialog = new BuilderDialog(MainFrame.this);
                builderDialog.setVisible(true);
            }
        });
        tools.add(builder);
        JMenuItem monitors = new JMenuItem("Monitors...");
        monitors.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same lazy pattern as the builder; updateMonitorDialog does nothing until this
                // has run.
                if (monitorDialog == null) monitorDialog = new MonitorDialog(MainFrame.this);
                monitorDialog.setVisible(true);
            }
        });
        tools.add(monitors);
        // what a pick in the structure view does: the items in the order of the StructureViewer modes
        JMenu pick = new JMenu("Pick");
        ButtonGroup modes = new ButtonGroup();
        String[] names = { "Atom", "Atom label", "Residue label", "Distance" };
        for (int i = 0; i < names.length; i++) {
            // A copy for each pass, because the listener must capture a final value. The menu
            // index itself is the mode passed on, so Atom is 0, Atom label 1, Residue label 2 and
            // Distance 3.
            final int mode = i;
            // Only the item whose index equals PICK_ATOM starts selected, and the ButtonGroup lets
            // just one item be selected at a time.
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(names[i], i == StructureViewer.PICK_ATOM);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setSelectionMode(mode);
                }
            });
            modes.add(item);
            pick.add(item);
        }
        tools.add(pick);
        JMenuItem hbonds = new JMenuItem("Find hydrogen bonds");
        hbonds.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                structureViewer.findHydrogenBonds();
            }
        });
        tools.add(hbonds);
        JMenuItem bumps = new JMenuItem("Find steric bumps");
        bumps.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                structureViewer.findStericBumps();
            }
        });
        tools.add(bumps);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(file);
        menuBar.add(tools);
        setJMenuBar(menuBar);
        // Closing the window ends the whole program, just as File > Exit does.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        // Called last, after the menu bar is set, so the packed size leaves room for it.
        pack();
    }

    public static void main(String[] args) {
        // The frame is built and shown on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new MainFrame().setVisible(true);
            }
        });
    }

    /**
     * Asks for a file, starting at the last used directory, and adds the entry it holds.
     */
    private void openFile() {
        JFileChooser chooser = new JFileChooser(getLastUsedDirectory());
        // A cancelled or closed dialog returns here, before the remembered directory changes.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        // Stored before loading, so the next dialog opens in this folder even when this file fails
        // to load.
        setLastUsedDirectory(file.getParent());
        Entry entry;
        // EntryFactory reports an unusable file either by throwing or by returning null; both
        // paths end in an error dialog and add nothing.
        try {
            entry = EntryFactory.load(file, 0);
        } catch (Exception e) {
            displayExceptionMessage("Cannot open " + file.getPath(), e);
            return;
        }
        if (entry == null) {
            displayErrorMessage("Cannot open " + file.getPath() + ": not a readable structure or sequence file");
            return;
        }
        addEntry(entry, true);
    }

    public void displayMessage(String message) {
        JOptionPane.showMessageDialog(this, message, "Message", JOptionPane.INFORMATION_MESSAGE);
    }

    public void openSequence() {
    }

    public void displayErrorMessage(String message) {
        JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void displayExceptionMessage(String message, Exception ex) {
        // The exception's toString, usually its class and message, goes on a second line.
        JOptionPane.showMessageDialog(this, message + "\n" + ex, "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void clearEntries(boolean revert) {
    }

    public void setDisplayDialogStatus(boolean status) {
    }

    public void setDisplayDialogStatus(boolean status, DisplayDialog dialog) {
    }

    public boolean getDisplayDialogStatus() {
        return false;
    }

    public DisplayDialog getDisplayDialog() {
        return null;
    }

    public MonitorDialog getMonitorDialog() {
        return monitorDialog;
    }

    public void doRcsbLoad(String id) {
    }

    public void updateAppearance() {
    }

    public void updateView() {
        structureViewer.getGeometryViewer().updateView();
    }

    public JFrame getApplicationFrame() {
        // BuilderDialog uses this frame as the owner of its window.
        return this;
    }

    public void setBackgroundColor(float[] color) {
    }

    public void setSelectionMode(int mode) {
        // Each Pick menu item calls this with its own index; the radio buttons are not changed
        // here.
        structureViewer.setSelectionMode(mode);
    }

    public void displayWaitScreen() {
    }

    public void removeWaitScreen() {
    }

    public Rectangle getContainerBounds() {
        return null;
    }

    public StylesPreferences getPreferences() {
        return null;
    }

    public StructureViewer getStructureViewer() {
        return structureViewer;
    }

    public SequenceViewer getSequenceViewer() {
        return sequenceViewer;
    }

    public void closeSequencePanel() {
    }

    public void closeBuilderDialog() {
        // Disposes before clearing the field, so the next Builder choice builds a new dialog; a
        // second call finds null and only clears the field again.
        if (builderDialog != null) builderDialog.dispose();
        builderDialog = null;
    }

    public void closeMonitorDialog() {
        if (monitorDialog != null) monitorDialog.dispose();
        monitorDialog = null;
    }

    /**
     * Adds the fragment with this number from the fragment dictionaries, as a file's structure is added.
     */
    public void loadFragment(String fragment) {
        // FragmentButton passes FragmentRegistry.activeFragment here. A null entry shows an error
        // and adds nothing.
        Entry entry = EntryFactory.loadFragment(fragment);
        if (entry == null) {
            displayErrorMessage("Cannot load fragment " + fragment);
            return;
        }
        addEntry(entry, true);
    }

    /**
     * A structure entry goes to the structure view, a sequence entry to the sequence viewer.
     */
    public void addEntry(Entry entry, boolean defaultPage) {
        // TYPE 1 marks a structure entry. Any other value is cast to SequenceEntry, so an entry of
        // another class would throw ClassCastException here.
        if (entry.TYPE == 1) {
            structureViewer.addStructure(((StructureEntry) entry).getStructure());
            // The same Structure object goes to the sequence viewer as well, not only to the
            // structure view.
            sequenceViewer.addStructure(((StructureEntry) entry).getStructure());
        } else {
            sequenceViewer.addEntry((SequenceEntry) entry);
        }
    }

    public void clearStructureEntries() {
    }

    public void updateBoundWaters() {
    }

    public void updateMouseResponse(int mode) {
    }

    public void setSeparateMotion(boolean separate) {
    }

    public void setUndo(boolean undo) {
    }

    public void updateBuilderDialog() {
        // Does nothing while the builder dialog is closed; otherwise BuilderPanel.updatePanel
        // refreshes each fragment group.
        if (builderDialog != null) builderDialog.getBuilderPanel().updatePanel();
    }

    /**
     * Refreshes the tree of the monitors dialog, if open, on the event thread.
     */
    public void updateMonitorDialog() {
        // The field is copied first, so the queued task refreshes the dialog that was open at this
        // call even if closeMonitorDialog clears the field before the task runs.
        final MonitorDialog dialog = monitorDialog;
        if (dialog == null) return;
        // The tree update is queued on the event thread and runs after this method returns, so
        // callers on any thread can ask for a refresh.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dialog.getMonitorPanel().updateTree();
            }
        });
    }

    public void updateToolbar() {
    }

    public void displayRamachandranPlot(Structure structure) {
    }

    public void removeRamachandranDialog(Viewer viewer) {
    }

    public void removeRamachandranDialog(Structure structure) {
    }

    public RamachandranViewer getRamachandranViewer(Structure structure) {
        return null;
    }

    public void setSuperimpose(boolean superimpose) {
    }

    public boolean getSuperimpose() {
        return false;
    }

    public void removeCloseMenuItem(FileCloseListener listener) {
    }

    public void renameEntry(Entry entry, String name) {
    }

    public void removeCloseListener(Entry entry) {
    }

    public void closeCommandPanel() {
    }

    public ListerDialog getDataListerDialog() {
        return null;
    }

    public void colorAction() {
    }

    public void renderingAction() {
    }

    public void displayAction() {
    }

    public StructureBrowser getStructureBrowser() {
        return null;
    }

    public boolean isResetView() {
        return false;
    }

    public String getLastUsedDirectory() {
        return lastUsedDirectory;
    }

    public void setLastUsedDirectory(String dir) {
        // Accepts null, which openFile passes when the chosen file has no parent.
        lastUsedDirectory = dir;
    }

    public void openImagePreviewPanel() {
    }

    public void closeImagePreviewPanel() {
    }

    public ImagePreviewPanel getImagePreviewPanel() {
        return null;
    }

    public RasmolReader getRasmolReader() {
        return null;
    }

    public void displayTextMessage(String title, String message) {
    }

    public WBManager getWBManager() {
        return null;
    }
}
