/*
 * Swing panel that lists the structure viewer's four annotation maps (distance monitors, hydrogen
 * bonds, steric bumps and labels) as a tree and lets the user show, hide or delete the selected
 * entries. It can also recolor, retext or resize labels, and export hydrogen bonds or steric
 * clashes to a delimited text file. The constructor takes the maps from the StructureViewer, and
 * createTree turns their keys into tree nodes, keeping a component-to-node map so setSelection can
 * select a node from outside. The inner selection listener copies the tree selection into the
 * shared selectedNodes list, updates each component's selected flag and marks its renderable
 * dirty. updateTree rebuilds the whole tree while keeping each category's expansion state.
 */
package edu.welsaro.sirius.monitors;

import edu.welsaro.mbt.AnnotationComponent;
import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.HydrogenBondComponent;
import edu.welsaro.mbt.LabelComponent;
import edu.welsaro.mbt.MonitorComponent;
import edu.welsaro.mbt.ResidueLabelComponent;
import edu.welsaro.mbt.StericBumpComponent;
import edu.welsaro.mbt.util.Algebra;
import edu.welsaro.mbt.viewers.GLViewerImpl.GlRenderable;
import edu.welsaro.mbt.viewers.GLViewerImpl.MonitorRenderable;
import edu.welsaro.sirius.util.FileNameFilter;
import edu.welsaro.sirius.util.Manager;
import edu.welsaro.sirius.util.StringUtils;
import edu.welsaro.sirius.viewers.StructureViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Monitor panel for displaying, selecting and manipulating monitors (labels, steric clashes, H bonds)
 */
public class MonitorPanel extends JPanel
{
    /** Top level UI module implementing the manager interface */
    private Manager callable;

    /** Structure viewer holding the lists of monitor types */
    private StructureViewer structureViewer;

    /** Annotations */
    private HashMap monitors;
    /**
     * These maps are keyed by annotation component; the selection listener casts their values to
     * MonitorRenderable, and the label operations cast label values to GlRenderable before calling
     * setDirty.
     */
    private HashMap hbonds;
    private HashMap bumps;
    private HashMap labels;

    /** Monitor hierarchy tree container */
    private JTree tree;
    /**
     * Replaced by every createTree call with a new model whose root is the "Display markers" node.
     */
    private DefaultTreeModel model;

    /** Currently selected node list for the tree container. */
    private Vector selectedNodes = new Vector();

    /**
     * Maps each annotation component to the tree node built for it. createTree clears and refills
     * it, and setSelection reads it to turn a component into a tree path.
     */
    private HashMap nodeMap = new HashMap();

    /** Tree node container */
    private Object[] nodes;

    /** Scroll pane containing the tree hierarchy */
    private JScrollPane sp = new JScrollPane();

    /** Aggregated panel for displaying hierarchy buttons. */
    private JPanel panel = new JPanel();

    /** Show selected monitors button */
    private JButton buttonShow = new JButton("Show");

    /** Hide selected monitors button */
    private JButton buttonHide = new JButton("Hide");

    /** Delete selected monitors button */
    private JButton buttonDelete = new JButton("Delete");

    /** Tree node listener to update panel state */
    private MonitorNodeSelectionListener listener = new MonitorNodeSelectionListener();

    /** Default icons for the tree display */
    private final ImageIcon nodeVisible = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/tree_visible.gif"));
    /**
     * Generic visible and hidden icons, used as the defaults of MonitorNode's icon fields and
     * returned by getExpandedIcon for leaf nodes.
     */
    private final ImageIcon nodeInvisible = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/tree_invisible.gif"));

    /** Default icons for the tree display */
    private final ImageIcon PARENT_OPEN = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/parent_open.gif"));
    /**
     * Open and closed icons for the root and category nodes; getIcon picks one from whether the
     * tree currently shows that node expanded.
     */
    private final ImageIcon PARENT_CLOSED = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/parent_closed.gif"));
    private final ImageIcon DISTANCE_OPEN = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/distance_open.gif"));
    private final ImageIcon DISTANCE_CLOSED = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/distance_closed.gif"));
    private final ImageIcon HB_OPEN = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/hb_open.gif"));
    private final ImageIcon HB_CLOSED = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/hb_closed.gif"));
    private final ImageIcon BUMPS_OPEN = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/bumps_open.gif"));
    private final ImageIcon BUMPS_CLOSED = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/bumps_closed.gif"));
    private final ImageIcon LABELS_OPEN = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/labels_open.gif"));
    private final ImageIcon LABELS_CLOSED = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/labels_closed.gif"));
    /**
     * Per-type leaf icons; getIcon picks one from the component's getType code and its visibility
     * flag.
     */
    private final ImageIcon DISTANCE_VISIBLE = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/distance_visible.gif"));
    private final ImageIcon DISTANCE_INVISIBLE = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/distance_invisible.gif"));
    private final ImageIcon HB_VISIBLE = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/hb_visible.gif"));
    private final ImageIcon HB_INVISIBLE = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/hb_invisible.gif"));
    private final ImageIcon BUMPS_VISIBLE = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/bumps_visible.gif"));
    private final ImageIcon BUMPS_INVISIBLE = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/bumps_invisible.gif"));
    private final ImageIcon LABELS_VISIBLE = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/label_visible.gif"));
    private final ImageIcon LABELS_INVISIBLE = new ImageIcon(getClass().getResource("/edu/welsaro/sirius/monitors/label_invisible.gif"));

    /** Menu bar listing options for the monitor list. */
    private JMenuBar menuBar;

    /**
     * Category nodes are stored by createTree only when their map has entries. getIcon and
     * getExpandedIcon compare against their user objects by identity, and updateTree reads and
     * restores their expansion.
     */
    private DefaultMutableTreeNode distanceNode;
    private DefaultMutableTreeNode hbNode;
    private DefaultMutableTreeNode bumpNode;
    private DefaultMutableTreeNode labelNode;
    /**
     * Root node of the current tree, reset on every createTree call.
     */
    private DefaultMutableTreeNode rootNode;

    /** Expanded state of the main categories (distances, h bonds, bumps, labels) */
    private boolean[] expanded = new boolean[4];

    /**
     * Main constructor. Creates the full panel for the hierarchy manipulation of the monitor window.
     * 
     * @param callable Main application as a source of management function calls.
     */
    public MonitorPanel(Manager callable)
    {
        this.callable = callable;
        // The four maps are read once here. createTree later reads only these fields, so each
        // rebuild lists whatever these map objects hold at that moment.
        this.structureViewer = callable.getStructureViewer();

        this.monitors = structureViewer.getMonitors();
        this.hbonds = structureViewer.getHBonds();
        this.bumps = structureViewer.getBumps();
        this.labels = structureViewer.getLabels();

        // Menu bar goes north, the scrolled tree in the center and the button strip south.
        setLayout(new BorderLayout());

        menuBar = createMenuBar();
        add(menuBar, BorderLayout.NORTH);

        // createTree must run before the viewport add below, because it is what creates the tree
        // field.
        createTree();

        sp.getViewport().add(tree);

        tree.setBorder(new EmptyBorder(5, 5, 5, 5));
        add(sp, BorderLayout.CENTER);
        // The button strip uses absolute positioning: three 70-pixel buttons at x = 10, 90 and 170
        // with 10-pixel gaps, ending at 240 within the 250-pixel preferred width.
        panel.setPreferredSize(new Dimension(250, 45));
        panel.setLayout(null);

        buttonShow.setBounds(10, 10, 70, 25);
        buttonShow.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showSelected();
            }
        });

        buttonHide.setBounds(90, 10, 70, 25);
        buttonHide.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                hideSelected();
            }
        });

        buttonDelete.setBounds(170, 10, 70, 25);
        buttonDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                deleteSelectedNodes();
            }
        });

        panel.add(buttonShow);
        panel.add(buttonHide);
        panel.add(buttonDelete);
        add(panel, BorderLayout.SOUTH);
        setVisible(true);
    }

    /**
     * Method called after the user has pressed the "Show" button for the selected annotations. These elements
     * become visible in the viewers where these annotations are present.
     * 
     * @see MonitorPanel#showSelected()
     * @see MonitorPanel#hideSelected()
     */
    public void showSelected()
    {
        // getSelectionPaths returns null when nothing is selected, so the method does nothing
        // then.
        Object[] paths = tree.getSelectionPaths();

        if (paths == null)
        {
            return;
        }

        // fill in list with the currently selected nodes
        Vector selectedNodes = new Vector();

        // The inner loop leaves currentNode on the last element of each path, which is the
        // selected node itself. For a path root → "Distance markers" → "N - O: 2.9" it is the
        // distance leaf. Selecting the root or a category yields a node with a null component,
        // which the next loop skips.
        for (int i = 0; i < paths.length; i++)
        {
            Object[] elements = ((TreePath) paths[i]).getPath();
            MonitorNode currentNode = null;

            for (int j = 0; j < elements.length; j++)
            {
                DefaultMutableTreeNode t = (DefaultMutableTreeNode) elements[j];
                currentNode = (MonitorNode) t.getUserObject();
            }

            selectedNodes.add(currentNode);
        }

        for (int i = 0; i < selectedNodes.size(); i++)
        {
            MonitorNode node = (MonitorNode) selectedNodes.get(i);
            AnnotationComponent component = node.getAnnotationComponent();
            if (component != null)
            {
                // Visibility goes through the structure viewer rather than this class's
                // setVisibility, so the viewer handles the change for every view that shows the
                // annotation.
                structureViewer.setAnnotationVisibility(component, true, true);
            }
        }

        // The repaint makes the tree icons follow the new flags, since getIcon reads
        // component.getVisible() on each render; updateView then redraws the application's views.
        repaint();
        callable.updateView();
    }

    /**
     * Method called after the user has pressed the "Hide" button for the selected annotations. These elements
     * are hidden in the viewers where these annotations are present.
     * 
     * @see MonitorPanel#showSelected()
     * @see MonitorPanel#hideSelected()
     */
    public void hideSelected()
    {
        // Same selection walk as showSelected; with no selection the method returns at once.
        Object[] paths = tree.getSelectionPaths();

        if (paths == null)
        {
            return;
        }

        // fill in list with the currently selected nodes
        Vector selectedNodes = new Vector();

        for (int i = 0; i < paths.length; i++)
        {
            Object[] elements = ((TreePath) paths[i]).getPath();
            MonitorNode currentNode = null;

            for (int j = 0; j < elements.length; j++)
            {
                DefaultMutableTreeNode t = (DefaultMutableTreeNode) elements[j];
                currentNode = (MonitorNode) t.getUserObject();
            }

            selectedNodes.add(currentNode);
        }

        for (int i = 0; i < selectedNodes.size(); i++)
        {
            MonitorNode node = (MonitorNode) selectedNodes.get(i);
            AnnotationComponent component = node.getAnnotationComponent();
            if (component != null)
            {
                // Hides each selected annotation through the structure viewer; category and root
                // nodes carry no component and are skipped.
                structureViewer.setAnnotationVisibility(component, false, true);
            }
        }

        repaint();
        callable.updateView();
    }

    /**
     * Convenience function to set directly the visibility flag of a given annotation.
     * 
     * @param ac Input annototation.
     * @param visible Visibility flag.
     * @param batch If true, will execute a batch visibility operation on the annotation. If false, the panel is
     *            revalidated and repainted afterwards.
     */
    public void setVisibility(AnnotationComponent ac, boolean visible, boolean batch)
    {
        // A null annotation is ignored.
        if (ac == null)
        {
            return;
        }

        ac.setVisible(visible);

        // With batch set, nothing is revalidated or repainted here, so the tree icons only change
        // when the caller later repaints.
        if (!batch)
        {
            revalidate();
            repaint();
        }
    }

    /**
     * Deletes the currently selected nodes. This operation removes the AnnotationComponent elements corresponding to
     * the nodes in the tree. After this, the application is asked in a separate thread to update its view and the
     * monitor dialog.
     */
    private void deleteSelectedNodes()
    {
        // Collects the selected leaf nodes the same way as showSelected and returns when nothing
        // is selected.
        Object[] paths = tree.getSelectionPaths();

        if (paths == null)
        {
            return;
        }

        // fill in list with the currently selected nodes
        Vector selectedNodes = new Vector();

        for (int i = 0; i < paths.length; i++)
        {
            Object[] elements = ((TreePath) paths[i]).getPath();
            MonitorNode currentNode = null;

            for (int j = 0; j < elements.length; j++)
            {
                DefaultMutableTreeNode t = (DefaultMutableTreeNode) elements[j];
                currentNode = (MonitorNode) t.getUserObject();
            }

            selectedNodes.add(currentNode);
        }

        for (int i = 0; i < selectedNodes.size(); i++)
        {
            MonitorNode node = (MonitorNode) selectedNodes.get(i);
            AnnotationComponent component = node.getAnnotationComponent();
            if (component != null)
            {
                // Each selected annotation is removed through the structure viewer. The tree
                // itself is not rebuilt here, so its nodes still refer to the removed components
                // until the tree is rebuilt.
                structureViewer.removeAnnotationComponent(component, false);
            }
        }

        // The view update and then the monitor dialog update run on a new thread, not on the
        // calling Swing event thread, in that order.
        Thread runner = new Thread()
        {
            public void run()
            {
                callable.updateView();
                callable.updateMonitorDialog();
            }
        };

        runner.start();
    }

    /**
     * Updates the tree contents. The expansion state of the main nodes is kept and the tree is reconstructed from the
     * current attributes for the AnnotationComponent list.
     */
    public void updateTree()
    {
        // Before the tree is replaced, the expansion of each category is saved into expanded[0..3]
        // (distances, H bonds, bumps, labels). The null checks cover categories that no earlier
        // createTree call has built.
        if (distanceNode != null)
        {
            TreePath distancePath = new TreePath(distanceNode.getPath());
            expanded[0] = tree.isExpanded(distancePath);
        }

        if (hbNode != null)
        {
            TreePath hbPath = new TreePath(hbNode.getPath());
            expanded[1] = tree.isExpanded(hbPath);
        }

        if (bumpNode != null)
        {
            TreePath bumpPath = new TreePath(bumpNode.getPath());
            expanded[2] = tree.isExpanded(bumpPath);
        }

        if (labelNode != null)
        {
            TreePath labelPath = new TreePath(labelNode.getPath());
            expanded[3] = tree.isExpanded(labelPath);
        }

        // The old tree is detached from the viewport and from the shared listener, so the
        // discarded tree can no longer rewrite selectedNodes or the component flags.
        sp.getViewport().remove(tree);
        tree.removeTreeSelectionListener(listener);
        // createTree replaces tree, model, nodes, nodeMap and rootNode, and sets the category
        // fields for every category that has entries.
        createTree();

        // Expansion is restored on the new tree through the category node fields that createTree
        // has just set.
        if (expanded[0])
        {
            TreePath tp = new TreePath(distanceNode.getPath());
            tree.expandPath(tp);
        }

        if (expanded[1])
        {
            TreePath tp = new TreePath(hbNode.getPath());
            tree.expandPath(tp);
        }

        if (expanded[2])
        {
            TreePath tp = new TreePath(bumpNode.getPath());
            tree.expandPath(tp);
        }

        if (expanded[3])
        {
            TreePath tp = new TreePath(labelNode.getPath());
            tree.expandPath(tp);
        }

        // The new tree has to be added to the viewport again because createTree builds a fresh
        // JTree object.
        sp.getViewport().add(tree);
        tree.setBorder(new EmptyBorder(5, 5, 5, 5));
        add(sp, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    /**
     * Creates the tree from the current attributes for the AnnotationComponent list.
     */
    private void createTree()
    {
        // Entries from the previous build are dropped so nodeMap holds only nodes of the tree
        // being built.
        nodeMap.clear();

        // The node array holds one slot per annotation plus the root, plus one per non-empty
        // category. For example, 3 distances, 0 H bonds, 2 bumps and 1 label give 3+0+2+1+1 = 7,
        // plus 3 categories = 10 slots.
        int length = monitors.size() + hbonds.size() + bumps.size() + labels.size() + 1;

        if (monitors.size() > 0)
        {
            length++;
        }

        if (hbonds.size() > 0)
        {
            length++;
        }

        if (bumps.size() > 0)
        {
            length++;
        }

        if (labels.size() > 0)
        {
            length++;
        }

        nodes = new Object[length];
        int counter = 0;

        // The root and category nodes are built with the parent flag set and no component, which
        // is how the icon code and the selection loops tell them from annotation leaves.
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(new MonitorNode(0, "Display markers", null, true));
        DefaultMutableTreeNode parent = top;
        nodes[counter++] = top;
        rootNode = top;
        DefaultMutableTreeNode node = null;

        if (monitors.size() > 0)
        {
            // Generate the distance nodes
            DefaultMutableTreeNode distances = new DefaultMutableTreeNode(new MonitorNode(0, "Distance markers", null,
                    true));
            // Each category node is attached directly under the root and then becomes the parent
            // of its leaves.
            top.add(distances);
            nodes[counter++] = distances;
            distanceNode = distances;
            parent = distances;

            // Ids restart at 0 in each category and follow the iteration order of the HashMap
            // keys, which is unspecified, so an id does not identify the same annotation across
            // rebuilds.
            int idCounter = 0;
            Set keys = monitors.keySet();
            Iterator it = keys.iterator();

            while (it.hasNext())
            {
                MonitorComponent comp = (MonitorComponent) it.next();
                String label = comp.label;
                String a1 = comp.atom1.name;
                String a2 = comp.atom2.name;
                // Distance leaves read as "atom1 - atom2: label"; atoms named N and O with label
                // 2.9 give "N - O: 2.9".
                String tag = a1 + " - " + a2 + ": " + label;
                node = new DefaultMutableTreeNode(new MonitorNode(idCounter, tag, comp, false));
                parent.add(node);
                nodes[counter++] = node;
                // nodeMap lets setSelection find this leaf from the component later.
                nodeMap.put(comp, node);

                idCounter++;
            }
        }

        if (hbonds.size() > 0)
        {
            // Generate the H bond nodes
            DefaultMutableTreeNode hbondsParent = new DefaultMutableTreeNode(new MonitorNode(0,
                    "Hydrogen bond markers", null, true));
            top.add(hbondsParent);
            nodes[counter++] = hbondsParent;
            hbNode = hbondsParent;
            parent = hbondsParent;

            int idCounter = 0;
            Set keys = hbonds.keySet();
            Iterator it = keys.iterator();

            while (it.hasNext())
            {
                HydrogenBondComponent comp = (HydrogenBondComponent) it.next();
                String a1 = comp.atom1.name;
                String a2 = comp.atom2.name;
                // Hydrogen bond leaves show only the two atom names, for example "N - O".
                String tag = a1 + " - " + a2;
                node = new DefaultMutableTreeNode(new MonitorNode(idCounter, tag, comp, false));
                parent.add(node);
                nodes[counter++] = node;
                nodeMap.put(comp, node);

                idCounter++;
            }
        }

        if (bumps.size() > 0)
        {
            // Generate the steric bump nodes
            DefaultMutableTreeNode bumpsParent = new DefaultMutableTreeNode(new MonitorNode(0, "Steric bump markers",
                    null, true));
            top.add(bumpsParent);
            nodes[counter++] = bumpsParent;
            bumpNode = bumpsParent;
            parent = bumpsParent;

            int idCounter = 0;
            Set keys = bumps.keySet();
            Iterator it = keys.iterator();

            while (it.hasNext())
            {
                StericBumpComponent comp = (StericBumpComponent) it.next();
                String a1 = comp.atom1.name;
                String a2 = comp.atom2.name;
                // Steric bump leaves use the same "atom1 - atom2" form as hydrogen bonds.
                String tag = a1 + " - " + a2;
                node = new DefaultMutableTreeNode(new MonitorNode(idCounter, tag, comp, false));
                parent.add(node);
                nodeMap.put(comp, node);
                nodes[counter++] = node;
                idCounter++;
            }
        }

        if (labels.size() > 0)
        {
            // Generate the label nodes
            DefaultMutableTreeNode labelsParent = new DefaultMutableTreeNode(new MonitorNode(0, "Labels", null, true));
            top.add(labelsParent);
            nodes[counter++] = labelsParent;
            labelNode = labelsParent;
            parent = labelsParent;

            int idCounter = 0;
            Set keys = labels.keySet();
            Iterator it = keys.iterator();

            while (it.hasNext())
            {
                String tag = null;
                Object component = it.next();

                // A key in the labels map is first treated as an atom LabelComponent. If that cast
                // fails it is treated as a ResidueLabelComponent; a key of any other type throws
                // ClassCastException out of createTree from the catch block.
                try
                {
                    LabelComponent comp = (LabelComponent) component;
                    String label = comp.getText();
                    String a = comp.atom.name;
                    // An atom label reads as "atomName: text".
                    tag = a + ": " + label;
                    node = new DefaultMutableTreeNode(new MonitorNode(idCounter, tag, comp, false));
                    nodeMap.put(comp, node);
                }
                catch (ClassCastException e)
                {
                    ResidueLabelComponent comp = (ResidueLabelComponent) component;
                    // A residue label has no atom, so its leaf reads "Residue: " followed by its
                    // text.
                    tag = "Residue: " + comp.getText();
                    node = new DefaultMutableTreeNode(new MonitorNode(idCounter, tag, comp, false));
                    nodeMap.put(comp, node);
                }

                // Both label branches leave node set, so the common add and bookkeeping follow the
                // try block.
                parent.add(node);
                nodes[counter++] = node;
                idCounter++;
            }
        }

        // A new model and JTree are built on every call, so the caller must put the new tree into
        // the scroll pane, as the constructor and updateTree do.
        model = new DefaultTreeModel(top);
        tree = new JTree(model);

        String os = System.getProperty("os.name");

        // Use the default renderer on the Mac and the custom icon renderer elsewhere
        DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
        TreeCellRenderer customRenderer = new IconCellRenderer();

        if (os.startsWith("Mac"))
        {
            // With the default renderer none of this panel's icons appear; each row shows the
            // node's toString, which for a MonitorNode is its name.
            tree.setCellRenderer(renderer);
        }
        else
        {
            tree.setCellRenderer(customRenderer);
        }

        tree.setEditable(false);
        // The listener is added after this clear, so building a tree fires no selection event.
        tree.setSelectionPath(null);
        tree.addTreeSelectionListener(listener);
        // A click that hits no row clears both the tree selection and the component selection
        // flags, then redraws the views.
        tree.addMouseListener(new MouseInputAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());

                if (path == null)
                {
                    clearSelection();
                    callable.updateView();
                }
            }
        });
    }

    /**
     * Clears the selection state of the annotation components in the tree hierarchy and marks the tree to be
     * revalidated.
     */
    public void clearSelection()
    {
        // Component flags are reset here from the last recorded list.
        for (int i = 0; i < selectedNodes.size(); i++)
        {
            // The loop resets only the nodes recorded by the last selection event. Any exception
            // thrown for one node is discarded and the loop goes on to the next.
            MonitorNode m = (MonitorNode) selectedNodes.get(i);

            try
            {
                AnnotationComponent ac = m.getAnnotationComponent();

                if (ac != null)
                {
                    ac.setSelected(false);
                    m.selected = false;
                }
            }
            catch (Exception e)
            {
            }
        }

        // The structure viewer's own annotation selection is cleared before the tree selection is
        // emptied.
        structureViewer.clearAnnotationSelection();
        // Clearing the tree selection fires the listener, which then unselects every component.
        tree.getSelectionModel().setSelectionPaths(null);
        // Revalidation and repaint let the renderer redraw rows without the selection highlight.
        revalidate();
        repaint();
    }

    /**
     * Set the selection state for a given AnnotationComponent in the tree hierarchy.
     * 
     * @param ac Annotation that should get the selection state
     * @param selection Whether the annotation component should be selected or unselected
     */
    public void setSelection(AnnotationComponent ac, boolean selection)
    {
        // The lookup gives null for a component that was not in the maps at the last createTree,
        // for example one added since; the call then does nothing.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodeMap.get(ac);

        if (node == null)
        {
            return;
        }

        // getPath gives the nodes from the root down to this leaf, which is the form a TreePath
        // needs.
        TreeNode[] pathNodes = node.getPath();
        // The path is added to or removed from the existing selection rather than replacing it.
        // The selection listener then updates the component flags and renderables.
        if (selection) tree.addSelectionPath(new TreePath(pathNodes));
        else tree.removeSelectionPath(new TreePath(pathNodes));
        // Revalidated and repainted so the highlight change shows at once.
        revalidate();
        repaint();
    }

    /**
     * Class encapsulating the data attributes for a node in the tree hierarchy.
     */
    class MonitorNode
    {
        /** Integer processing identifier */
        protected int m_id;

        /** Node text */
        protected String m_name;

        /** Annotation component */
        protected AnnotationComponent component;

        /** Icon for a visible node */
        protected Icon nodeIconVisible = nodeVisible;

        /** Icon for a hidden node */
        protected Icon nodeIconInvisible = nodeInvisible;

        /**
         * True for the root and category nodes. Only leaf nodes carry a component, and both icon
         * methods dereference the component when this flag is false.
         */
        private boolean parentNode = false;

        /** Selection state for this node */
        public boolean selected = false;

        /**
         * Main constructor.
         * 
         * @param id Integer identifier
         * @param status Status label
         * @param component Pointer to component hosting the annotation marker
         * @param parent Indicates if this node is a root or category node of the hierarchy
         */
        public MonitorNode(int id, String status, AnnotationComponent component, boolean parent)
        {
            // The id is the position within its category for leaves and 0 for the root and
            // categories.
            m_id = id;
            m_name = status;
            this.component = component;
            parentNode = parent;
        }

        /**
         * Integer identifier.
         * 
         * @return Internal integer id.
         */
        public int getId()
        {
            // The selection listener joins these ids into a dotted path string.
            return m_id;
        }

        /**
         * Returns the status name associated with this node.
         * 
         * @return Name for the status.
         */
        public String getName()
        {
            return m_name;
        }

        /**
         * Convenience function for text representation.
         * 
         * @return Same as getName()
         */
        public String toString()
        {
            // The default Mac renderer displays this value, so it must stay equal to the node
            // name.
            return m_name;
        }

        /**
         * Access function for the annotation component backing up this node
         * 
         * @return Annotation component
         */
        public AnnotationComponent getAnnotationComponent()
        {
            return component;
        }

        /**
         * Icon access function for the expanded node.
         * 
         * @return Icon associated with the expanded state of a node.
         */
        public Icon getExpandedIcon()
        {
            // For the root and category nodes this returns the open icon matched by identity
            // against the stored nodes, and PARENT_OPEN when none matches. A leaf gets the generic
            // visible or hidden icon from its component's flag.
            if (parentNode)
            {
                if (this == (MonitorNode) rootNode.getUserObject())
                {
                    return PARENT_OPEN;
                }

                if (distanceNode != null && this == (MonitorNode) distanceNode.getUserObject())
                {
                    return DISTANCE_OPEN;
                }
                else if (hbNode != null && this == (MonitorNode) hbNode.getUserObject())
                {
                    return HB_OPEN;
                }
                else if (bumpNode != null && this == (MonitorNode) bumpNode.getUserObject())
                {
                    return BUMPS_OPEN;
                }
                else if (labelNode != null && this == (MonitorNode) labelNode.getUserObject())
                {
                    return LABELS_OPEN;
                }

                return PARENT_OPEN;
            }

            if (component.getVisible())
            {
                return nodeVisible;
            }

            return nodeInvisible;
        }

        /**
         * Icon access function for the node in its current state.
         * 
         * @return Icon associated with the expansion state of a category node or the visibility of an annotation.
         */
        public Icon getIcon()
        {
            // For root and category nodes the icon is chosen from the current expansion state of
            // the panel's tree at each call, so it switches between open and closed as the user
            // expands or collapses the node.
            if (parentNode)
            {
                if (this == (MonitorNode) rootNode.getUserObject())
                {
                    TreePath rootPath = new TreePath(rootNode.getPath());

                    if (tree.isExpanded(rootPath))
                    {
                        return PARENT_OPEN;
                    }

                    return PARENT_CLOSED;
                }

                if (distanceNode != null && this == (MonitorNode) distanceNode.getUserObject())
                {
                    TreePath distancePath = new TreePath(distanceNode.getPath());

                    if (tree.isExpanded(distancePath))
                    {
                        return DISTANCE_OPEN;
                    }

                    return DISTANCE_CLOSED;
                }
                else if (hbNode != null && this == (MonitorNode) hbNode.getUserObject())
                {
                    TreePath hbPath = new TreePath(hbNode.getPath());

                    if (tree.isExpanded(hbPath))
                    {
                        return HB_OPEN;
                    }

                    return HB_CLOSED;
                }
                else if (bumpNode != null && this == (MonitorNode) bumpNode.getUserObject())
                {
                    TreePath bumpPath = new TreePath(bumpNode.getPath());

                    if (tree.isExpanded(bumpPath))
                    {
                        return BUMPS_OPEN;
                    }

                    return BUMPS_CLOSED;
                }
                else if (labelNode != null && this == (MonitorNode) labelNode.getUserObject())
                {
                    TreePath labelPath = new TreePath(labelNode.getPath());

                    if (tree.isExpanded(labelPath))
                    {
                        return LABELS_OPEN;
                    }

                    return LABELS_CLOSED;
                }

                // A parent node that matches none of the stored nodes falls back to the open root
                // icon.
                return PARENT_OPEN;
            }

            // annotation types: 3 distance, 1 hydrogen bond, 0 steric bump, 4 label, 5 residue label
            if (component.getVisible())
            {
                // A visible leaf gets its type's visible icon, with both label kinds (4 and 5)
                // sharing the label icon.
                if (component.getType() == 3)
                {
                    return DISTANCE_VISIBLE;
                }
                else if (component.getType() == 1)
                {
                    return HB_VISIBLE;
                }
                else if (component.getType() == 0)
                {
                    return BUMPS_VISIBLE;
                }
                else if (component.getType() == 4)
                {
                    return LABELS_VISIBLE;
                }
                else if (component.getType() == 5)
                {
                    return LABELS_VISIBLE;
                }

                // A type code outside the five listed falls back to the hydrogen bond icon, both
                // here and in the hidden branch below.
                return HB_VISIBLE;
            }

            // Same type-to-icon mapping for hidden annotations, using the invisible variants.
            if (component.getType() == 3)
            {
                return DISTANCE_INVISIBLE;
            }
            else if (component.getType() == 1)
            {
                return HB_INVISIBLE;
            }
            else if (component.getType() == 0)
            {
                return BUMPS_INVISIBLE;
            }
            else if (component.getType() == 4)
            {
                return LABELS_INVISIBLE;
            }
            else if (component.getType() == 5)
            {
                return LABELS_INVISIBLE;
            }

            return HB_INVISIBLE;
        }
    }

    /**
     * Listener class for the nodes in the tree hierarchy. Managed selection/unselection of the elements in the tree and
     * annotation components referred by the elements.
     */
    class MonitorNodeSelectionListener implements TreeSelectionListener
    {
        /**
         * Activates/deactivates the annotation components present in the selection list of the tree.
         * 
         * @param e Treeview event
         */
        public void valueChanged(TreeSelectionEvent e)
        {
            // e.getPath() is the first path changed by this event. The loop builds a dotted id
            // string from it (root 0, category 0, third distance 2 gives ".0.0.2") and keeps its
            // last node as target.
            TreePath path = e.getPath();
            Object[] pathNodes = path.getPath();
            String node = "";
            MonitorNode target = null;

            for (int i = 0; i < pathNodes.length; i++)
            {
                DefaultMutableTreeNode n = (DefaultMutableTreeNode) pathNodes[i];
                MonitorNode monitorNode = (MonitorNode) n.getUserObject();
                node = node + "." + monitorNode.getId();
                target = monitorNode;
            }

            // fill in list with the currently selected nodes
            Object[] paths = tree.getSelectionPaths();

            // A null selection is treated as empty, so every component below ends up unselected.
            if (paths == null)
            {
                paths = new Object[0];
            }

            // This is the shared field, not a local list; clearSelection later walks it to reset
            // the flags.
            selectedNodes.clear();

            for (int i = 0; i < paths.length; i++)
            {
                Object[] elements = ((TreePath) paths[i]).getPath();
                MonitorNode currentNode = null;

                for (int j = 0; j < elements.length; j++)
                {
                    DefaultMutableTreeNode t = (DefaultMutableTreeNode) elements[j];
                    currentNode = (MonitorNode) t.getUserObject();
                }

                selectedNodes.add(currentNode);
            }

            // activate or deactivate annotations
            for (int i = 0; i < nodes.length; i++)
            {
                // Every node of the current tree is visited. Selected leaves get their flag set
                // and the rest get it cleared, so each event resets the whole tree. Root and
                // category nodes have no component and are skipped.
                DefaultMutableTreeNode tn = (DefaultMutableTreeNode) nodes[i];
                MonitorNode m = (MonitorNode) tn.getUserObject();

                if (selectedNodes.contains(m))
                {
                    try
                    {
                        AnnotationComponent ac = m.getAnnotationComponent();

                        if (ac != null)
                        {
                            ac.setSelected(true);
                            m.selected = true;

                            // update renderable
                            int type = ac.getType();
                            // The component's type code picks the map that holds its renderable: 1
                            // H bonds, 3 distances, 0 bumps, 4 and 5 labels. setDirty marks the
                            // renderable so it is drawn again with the new selection state.
                            MonitorRenderable r;

                            if (type == 1)
                            {
                                r = (MonitorRenderable) hbonds.get(ac);
                                r.setDirty();
                            }
                            else if (type == 3)
                            {
                                r = (MonitorRenderable) monitors.get(ac);
                                r.setDirty();
                            }
                            else if (type == 0)
                            {
                                r = (MonitorRenderable) bumps.get(ac);
                                r.setDirty();
                            }
                            else if (type == 4)
                            {
                                r = (MonitorRenderable) labels.get(ac);
                                r.setDirty();
                            }
                            else if (type == 5)
                            {
                                r = (MonitorRenderable) labels.get(ac);
                                r.setDirty();
                            }
                        }
                    }
                    catch (Exception e1)
                    {
                    }
                }
                else
                {
                    try
                    {
                        // Unselected leaves get the same renderable update, so a node dropped from
                        // the selection is drawn unhighlighted. Any exception for one node is
                        // discarded and the loop continues.
                        AnnotationComponent ac = m.getAnnotationComponent();

                        if (ac != null)
                        {
                            ac.setSelected(false);
                            m.selected = false;
                            MonitorRenderable r;

                            int type = ac.getType();

                            if (type == 1)
                            {
                                r = (MonitorRenderable) hbonds.get(ac);
                                r.setDirty();
                            }
                            else if (type == 3)
                            {
                                r = (MonitorRenderable) monitors.get(ac);
                                r.setDirty();
                            }
                            else if (type == 0)
                            {
                                r = (MonitorRenderable) bumps.get(ac);
                                r.setDirty();
                            }
                            else if (type == 4)
                            {
                                r = (MonitorRenderable) labels.get(ac);
                                r.setDirty();
                            }
                            else if (type == 5)
                            {
                                r = (MonitorRenderable) labels.get(ac);
                                r.setDirty();
                            }
                        }
                    }
                    catch (Exception e1)
                    {
                    }
                }
            }

            // The views are redrawn after every selection change, whether a node was added or
            // removed.
            callable.updateView();
        }
    }

    /**
     * Custom renderer used for the nodes in the monitor list to correctly represent the annotations selected and show
     * nodes on a transparent background.
     */
    class IconCellRenderer extends DefaultTreeCellRenderer
    {
        /**
         * Colors are read once from the look and feel when the renderer is built.
         */
        protected Color textSelectioColor;
        protected Color textNonSelectionColor;
        protected Color bkSelectionColor;
        protected Color bkNonSelectionColor;
        protected Color borderSelectionColor;
        protected boolean selected;

        /**
         * Main constructor creates the color list based on the current UI defaults.
         */
        public IconCellRenderer()
        {
            super();
            textSelectionColor = UIManager.getColor("Tree.selectionForeground");
            textNonSelectionColor = UIManager.getColor("Tree.textForeground");
            bkSelectionColor = UIManager.getColor("Tree.selectionBackground");
            bkNonSelectionColor = UIManager.getColor("Tree.textBackground");
            borderSelectionColor = UIManager.getColor("Tree.selectionBorderColor");
            // The renderer is not opaque, so rows are drawn over the tree's background.
            setOpaque(false);
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus)
        {
            // The superclass sets up the default label first; the text, icon, font and colors are
            // then replaced on the same component it returns.
            Component result = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object obj = node.getUserObject();
            MonitorNode mn = (MonitorNode) obj;
            // The node's name is used as the row text.
            setText(mn.getName());

            if (obj instanceof MonitorNode)
            {
                MonitorNode idata = (MonitorNode) obj;
                // getIcon reads expansion from the panel's tree field, not from the tree passed
                // in, which is the same object while this renderer is installed.
                setIcon(idata.getIcon());
            }
            else
            {
                setIcon(null);
            }

            // A 12-point plain Helvetica font is applied on every render.
            Font font = new Font("Helvetica", Font.PLAIN, 12);
            setFont(font);

            setForeground(sel ? textSelectionColor : textNonSelectionColor);
            setBackground(sel ? bkSelectionColor : bkNonSelectionColor);
            // The non-selection background is set to fully transparent black (alpha 0).
            setBackgroundNonSelectionColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));

            selected = sel;
            return result;
        }
    }

    /**
     * Creates the top menu bar listing operations for each view.
     * 
     * @return Menu bar with the configured operation items.
     */
    private JMenuBar createMenuBar()
    {
        // Set up menu items
        JMenuBar bar = new JMenuBar();

        // The Options menu holds label color, label text and font size; the File menu holds the
        // two exports.
        JMenu options = new JMenu("Options");
        options.setMnemonic('o');
        JMenuItem actionColor = new JMenuItem("Label color...");
        actionColor.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Color color = JColorChooser.showDialog(callable.getApplicationFrame(), "Select new label color",
                        Color.WHITE);

                // a cancelled chooser leaves the labels unchanged
                if (color != null)
                {
                    // setLabelColor acts only on the selected label nodes and clears the selection
                    // afterwards.
                    setLabelColor(color);
                }
            }
        });

        JMenuItem actionText = new JMenuItem("Set label text...");
        actionText.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                String input = (String) JOptionPane.showInputDialog(callable.getApplicationFrame(), "Enter new label text",
                        "Label text", JOptionPane.INFORMATION_MESSAGE, null, null, null);

                // a cancelled dialog leaves the labels unchanged
                if (input != null)
                {
                    // The text entered is applied as-is to every selected label, and an empty
                    // string is accepted.
                    setLabelText(input);
                }
            }
        });

        JMenu actionFont = new JMenu("Set font size");
        JMenuItem actionFontMedium = new JMenuItem("Medium");
        JMenuItem actionFontSmall = new JMenuItem("Small");
        JMenuItem actionFontLarge = new JMenuItem("Large");

        actionFontLarge.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The menu maps Large, Medium and Small to the values 8, 7 and 6 passed to
                // setFontSize.
                setFontSize(8);
            }
        });

        actionFontMedium.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setFontSize(7);
            }
        });

        actionFontSmall.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setFontSize(6);
            }
        });

        // The submenu lists Large, Medium, Small in that order.
        actionFont.add(actionFontLarge);
        actionFont.add(actionFontMedium);
        actionFont.add(actionFontSmall);

        options.add(actionColor);
        options.add(actionText);
        options.add(new JSeparator());
        options.add(actionFont);

        // The File menu is added to the bar before Options, so it appears first.
        JMenu data = new JMenu("File");
        JMenuItem dataHB = new JMenuItem("Export hydrogen bonds...");
        dataHB.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // With no hydrogen bonds there is nothing to export and no dialog is shown.
                if (hbonds == null || hbonds.size() == 0)
                {
                    return;
                }

                // ask for file to save data
                JFileChooser chooser = new JFileChooser(callable.getLastUsedDirectory());
                chooser.setDialogTitle("Save hydrogen bonding data");
                chooser.setDialogType(JFileChooser.SAVE_DIALOG);
                // Two filters share the txt extension; the row format is chosen later from the
                // filter description's first word, "Space", "Tab" or "Comma".
                chooser.addChoosableFileFilter(new FileNameFilter("txt", "Space-delimited text format"));
                chooser.addChoosableFileFilter(new FileNameFilter("txt", "Tab-delimited text format"));
                chooser.addChoosableFileFilter(new FileNameFilter("csv", "Comma-separated CSV format"));
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int result = chooser.showSaveDialog(callable.getApplicationFrame());

                // Only the cancel result stops here.
                if (result == JFileChooser.CANCEL_OPTION)
                {
                    return;
                }
                else
                {
                    File filename = chooser.getSelectedFile();
                    // The chosen file's directory becomes the starting directory for the next file
                    // chooser.
                    callable.setLastUsedDirectory(filename.getParent());
                    String fname = filename.toString();
                    int dot = filename.getName().lastIndexOf(".");
                    FileFilter filter = chooser.getFileFilter();

                    // Only a name with no dot after its first character gets a suffix, and the
                    // suffix is the string form of the selected filter. The dot search runs over
                    // the file's own name.
                    if (dot <= 0)
                    {
                        // For example, a file named "bonds" chosen with a filter whose string form
                        // is "txt" is written as "bonds.txt", while "bonds.dat" is kept as it is.
                        fname += "." + filter.toString();
                    }

                    Vector components = new Vector();
                    // The keys are copied into a Vector so rows can be numbered 1..n and fetched
                    // by index i - 1. The order follows the HashMap's iteration order.
                    Set keys = hbonds.keySet();
                    Iterator it = keys.iterator();

                    while (it.hasNext())
                    {
                        components.add(it.next());
                    }

                    StringBuffer buffer = new StringBuffer();

                    // Each row is: row number, atom1 number, atom1 compound and residue id joined
                    // with ":" and atom1 name, the same three fields for atom2, then the atom
                    // distance. The rows are separated by single spaces here, tabs or commas in
                    // the other branches.
                    if (filter.getDescription().startsWith("Space"))
                    {
                        // space-delimited text format
                        for (int i = 1; i <= components.size(); i++)
                        {
                            buffer.append(new Integer(i).toString());
                            buffer.append(" ");

                            HydrogenBondComponent hc = (HydrogenBondComponent) components.get(i - 1);
                            Atom a1 = hc.atom1;
                            Atom a2 = hc.atom2;

                            buffer.append(a1.number);
                            buffer.append(" ");
                            buffer.append(a1.compound);
                            buffer.append(a1.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a1.name);
                            buffer.append(" ");

                            buffer.append(a2.number);
                            buffer.append(" ");
                            buffer.append(a2.compound);
                            buffer.append(a2.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a2.name);
                            buffer.append(" ");

                            // The distance is computed between the two atom coordinates and
                            // formatted by StringUtils with precision argument 3.
                            double v = Algebra.distance(a1.coordinate, a2.coordinate);
                            buffer.append(StringUtils.getFormattedNumber(v, 3));
                            buffer.append("\n");
                        }
                    }
                    else if (filter.getDescription().startsWith("Tab"))
                    {
                        // tab-delimited text format
                        for (int i = 1; i <= components.size(); i++)
                        {
                            buffer.append(new Integer(i).toString());
                            buffer.append("\t");

                            HydrogenBondComponent hc = (HydrogenBondComponent) components.get(i - 1);
                            Atom a1 = hc.atom1;
                            Atom a2 = hc.atom2;

                            buffer.append(a1.number);
                            buffer.append("\t");
                            buffer.append(a1.compound);
                            buffer.append(a1.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a1.name);
                            buffer.append("\t");

                            buffer.append(new Integer(a2.number).toString());
                            buffer.append("\t");
                            buffer.append(a2.compound);
                            buffer.append(a2.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a2.name);
                            buffer.append("\t");

                            double v = Algebra.distance(a1.coordinate, a2.coordinate);
                            buffer.append(StringUtils.getFormattedNumber(v, 3));
                            buffer.append("\n");
                        }
                    }
                    else if (filter.getDescription().startsWith("Comma"))
                    {
                        // comma-delimited CSV format
                        for (int i = 1; i <= components.size(); i++)
                        {
                            buffer.append(new Integer(i).toString());
                            buffer.append(",");

                            HydrogenBondComponent hc = (HydrogenBondComponent) components.get(i - 1);
                            Atom a1 = hc.atom1;
                            Atom a2 = hc.atom2;

                            buffer.append(a1.number);
                            buffer.append(",");
                            buffer.append(a1.compound);
                            buffer.append(a1.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a1.name);
                            buffer.append(",");

                            buffer.append(a2.number);
                            buffer.append(",");
                            buffer.append(a2.compound);
                            buffer.append(a2.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a2.name);
                            buffer.append(",");

                            double v = Algebra.distance(a1.coordinate, a2.coordinate);
                            buffer.append(StringUtils.getFormattedNumber(v, 3));
                            buffer.append("\n");
                        }
                    }
                    else
                    {
                        // A filter outside the three known descriptions, such as the chooser's
                        // accept-all filter, ends the export with an error message and writes
                        // nothing.
                        callable.displayErrorMessage("Illegal file format option");
                        return;
                    }

                    try
                    {
                        // Write errors are printed to the console and shown to the user.
                        FileWriter fr = new FileWriter(fname);
                        // FileWriter replaces any existing file of that name; closing the
                        // PrintWriter flushes the buffered text to the file.
                        PrintWriter printer = new PrintWriter(fr);
                        printer.print(buffer.toString());
                        printer.close();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        callable.displayErrorMessage("Cannot write " + fname);
                    }
                }
            }
        });

        JMenuItem dataSC = new JMenuItem("Export steric clashes...");
        dataSC.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // With no steric bumps there is nothing to export and no dialog is shown.
                if (bumps == null || bumps.size() == 0)
                {
                    return;
                }

                // ask for file to save data
                JFileChooser chooser = new JFileChooser(callable.getLastUsedDirectory());
                chooser.setDialogTitle("Save steric clashes");
                chooser.setDialogType(JFileChooser.SAVE_DIALOG);
                chooser.addChoosableFileFilter(new FileNameFilter("txt", "Space-delimited text format"));
                chooser.addChoosableFileFilter(new FileNameFilter("txt", "Tab-delimited text format"));
                chooser.addChoosableFileFilter(new FileNameFilter("csv", "Comma-separated CSV format"));
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // The dialog, suffix rule, row layout and error handling below match the hydrogen
                // bond export; only the map read and the component type differ.
                int result = chooser.showSaveDialog(callable.getApplicationFrame());

                if (result == JFileChooser.CANCEL_OPTION)
                {
                    return;
                }
                else
                {
                    File filename = chooser.getSelectedFile();
                    callable.setLastUsedDirectory(filename.getParent());
                    String fname = filename.toString();
                    int dot = filename.getName().lastIndexOf(".");
                    FileFilter filter = chooser.getFileFilter();

                    // A name with no dot after its first character gets the selected filter's
                    // string form as its suffix.
                    if (dot <= 0)
                    {
                        fname += "." + filter.toString();
                    }

                    Vector components = new Vector();
                    // Keys are copied into a Vector so rows can be numbered from 1 and fetched by
                    // index i - 1.
                    Set keys = bumps.keySet();
                    Iterator it = keys.iterator();

                    while (it.hasNext())
                    {
                        components.add(it.next());
                    }

                    StringBuffer buffer = new StringBuffer();

                    if (filter.getDescription().startsWith("Space"))
                    {
                        // space-delimited text format
                        for (int i = 1; i <= components.size(); i++)
                        {
                            buffer.append(new Integer(i).toString());
                            buffer.append(" ");

                            StericBumpComponent sc = (StericBumpComponent) components.get(i - 1);
                            Atom a1 = sc.atom1;
                            Atom a2 = sc.atom2;

                            buffer.append(a1.number);
                            buffer.append(" ");
                            buffer.append(a1.compound);
                            buffer.append(a1.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a1.name);
                            buffer.append(" ");

                            buffer.append(a2.number);
                            buffer.append(" ");
                            buffer.append(a2.compound);
                            buffer.append(a2.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a2.name);
                            buffer.append(" ");

                            // The distance column is the separation of the clashing atoms,
                            // formatted with precision argument 3.
                            double v = Algebra.distance(a1.coordinate, a2.coordinate);
                            buffer.append(StringUtils.getFormattedNumber(v, 3));
                            buffer.append("\n");
                        }
                    }
                    else if (filter.getDescription().startsWith("Tab"))
                    {
                        // tab-delimited text format
                        for (int i = 1; i <= components.size(); i++)
                        {
                            buffer.append(new Integer(i).toString());
                            buffer.append("\t");

                            StericBumpComponent sc = (StericBumpComponent) components.get(i - 1);
                            Atom a1 = sc.atom1;
                            Atom a2 = sc.atom2;

                            buffer.append(a1.number);
                            buffer.append("\t");
                            buffer.append(a1.compound);
                            buffer.append(a1.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a1.name);
                            buffer.append("\t");

                            buffer.append(new Integer(a2.number).toString());
                            buffer.append("\t");
                            buffer.append(a2.compound);
                            buffer.append(a2.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a2.name);
                            buffer.append("\t");

                            double v = Algebra.distance(a1.coordinate, a2.coordinate);
                            buffer.append(StringUtils.getFormattedNumber(v, 3));
                            buffer.append("\n");
                        }
                    }
                    else if (filter.getDescription().startsWith("Comma"))
                    {
                        // comma-delimited CSV format
                        for (int i = 1; i <= components.size(); i++)
                        {
                            buffer.append(new Integer(i).toString());
                            buffer.append(",");

                            StericBumpComponent sc = (StericBumpComponent) components.get(i - 1);
                            Atom a1 = sc.atom1;
                            Atom a2 = sc.atom2;

                            buffer.append(a1.number);
                            buffer.append(",");
                            buffer.append(a1.compound);
                            buffer.append(a1.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a1.name);
                            buffer.append(",");

                            buffer.append(a2.number);
                            buffer.append(",");
                            buffer.append(a2.compound);
                            buffer.append(a2.residue.getResidueId());
                            buffer.append(":");
                            buffer.append(a2.name);
                            buffer.append(",");

                            double v = Algebra.distance(a1.coordinate, a2.coordinate);
                            buffer.append(StringUtils.getFormattedNumber(v, 3));
                            buffer.append("\n");
                        }
                    }
                    else
                    {
                        // An unrecognised filter description writes nothing and reports an error.
                        callable.displayErrorMessage("Illegal file format option");
                        return;
                    }

                    try
                    {
                        // Write failures print the stack trace and show the file name in an error
                        // message.
                        FileWriter fr = new FileWriter(fname);
                        PrintWriter printer = new PrintWriter(fr);
                        printer.print(buffer.toString());
                        printer.close();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                        callable.displayErrorMessage("Cannot write " + fname);
                    }
                }
            }
        });

        // Both export items go into the File menu, which is placed before Options on the bar.
        data.add(dataHB);
        data.add(dataSC);
        bar.add(data);
        bar.add(options);
        return bar;
    }

    /**
     * Sets the font size for the selection list of labels.
     * 
     * @param size Font size
     */
    private void setFontSize(int size)
    {
        // fill in list with the currently selected nodes
        Object[] paths = tree.getSelectionPaths();

        // With no selection nothing changes.
        if (paths == null)
        {
            return;
        }

        // The last element of each selected path is taken as the selected node, as in
        // showSelected.
        Vector selectedNodes = new Vector();

        for (int i = 0; i < paths.length; i++)
        {
            Object[] elements = ((TreePath) paths[i]).getPath();
            MonitorNode currentNode = null;

            for (int j = 0; j < elements.length; j++)
            {
                DefaultMutableTreeNode t = (DefaultMutableTreeNode) elements[j];
                currentNode = (MonitorNode) t.getUserObject();
            }

            selectedNodes.add(currentNode);
        }

        for (int i = 0; i < selectedNodes.size(); i++)
        {
            MonitorNode node = (MonitorNode) selectedNodes.get(i);
            AnnotationComponent component = node.getAnnotationComponent();
            if (component != null)
            {
                // Only label types change: 4 is cast to LabelComponent and 5 to
                // ResidueLabelComponent. Other annotation types and category nodes are left as
                // they are. setDirty marks the label's renderable so it is drawn again at the new
                // size.
                if (component.getType() == 4)
                {
                    ((LabelComponent) component).setFont(size);
                    ((GlRenderable) labels.get(component)).setDirty();
                }
                else if (component.getType() == 5)
                {
                    ((ResidueLabelComponent) component).setFont(size);
                    ((GlRenderable) labels.get(component)).setDirty();
                }
            }
        }

        // Only the geometry viewer is redrawn, and the selection is kept, so further size changes
        // apply to the same labels.
        structureViewer.getGeometryViewer().updateView();
    }

    /**
     * Sets the label text for the selection list of labels.
     * 
     * @param text New text for the label
     */
    private void setLabelText(String text)
    {
        // fill in list with the currently selected nodes
        Object[] paths = tree.getSelectionPaths();

        // With no selection nothing changes.
        if (paths == null)
        {
            return;
        }

        Vector selectedNodes = new Vector();

        for (int i = 0; i < paths.length; i++)
        {
            Object[] elements = ((TreePath) paths[i]).getPath();
            MonitorNode currentNode = null;

            for (int j = 0; j < elements.length; j++)
            {
                DefaultMutableTreeNode t = (DefaultMutableTreeNode) elements[j];
                currentNode = (MonitorNode) t.getUserObject();
            }

            selectedNodes.add(currentNode);
        }

        for (int i = 0; i < selectedNodes.size(); i++)
        {
            MonitorNode node = (MonitorNode) selectedNodes.get(i);
            AnnotationComponent component = node.getAnnotationComponent();
            if (component != null)
            {
                // Both label kinds get the new text and dataType 4 and are unselected. Their
                // renderable is marked dirty so the new text is drawn.
                if (component.getType() == 4)
                {
                    ((LabelComponent) component).label = text;
                    ((LabelComponent) component).dataType = 4;
                    component.setSelected(false);
                    ((GlRenderable) labels.get(component)).setDirty();
                }
                else if (component.getType() == 5)
                {
                    ((ResidueLabelComponent) component).label = text;
                    ((ResidueLabelComponent) component).dataType = 4;
                    component.setSelected(false);
                    ((GlRenderable) labels.get(component)).setDirty();
                }
            }
        }

        // The tree is rebuilt so the leaf names show the new text; the new tree starts with no
        // selection.
        updateTree();
        structureViewer.getGeometryViewer().updateView();
    }

    /**
     * Sets the color for the selection list of labels.
     * 
     * @param color New color for the labels
     */
    private void setLabelColor(Color color)
    {
        // fill in list with the currently selected nodes
        Object[] paths = tree.getSelectionPaths();

        // With no selection nothing changes.
        if (paths == null)
        {
            return;
        }

        Vector selectedNodes = new Vector();

        for (int i = 0; i < paths.length; i++)
        {
            Object[] elements = ((TreePath) paths[i]).getPath();
            MonitorNode currentNode = null;

            for (int j = 0; j < elements.length; j++)
            {
                DefaultMutableTreeNode t = (DefaultMutableTreeNode) elements[j];
                currentNode = (MonitorNode) t.getUserObject();
            }

            selectedNodes.add(currentNode);
        }

        for (int i = 0; i < selectedNodes.size(); i++)
        {
            MonitorNode node = (MonitorNode) selectedNodes.get(i);
            AnnotationComponent component = node.getAnnotationComponent();

            if (component != null)
            {
                // Color channels are scaled from 0..255 to 0..1 and alpha is dropped; Color(255,
                // 128, 0) becomes {1.0, 0.502, 0.0}. Non-label types are left as they are.
                if (component.getType() == 4)
                {
                    ((LabelComponent) component).color = new float[]
                    {
                            (float) color.getRed() / 255.0f, (float) color.getGreen() / 255.0f,
                            (float) color.getBlue() / 255.0f
                    };

                    ((GlRenderable) labels.get(component)).setDirty();
                }
                else if (component.getType() == 5)
                {
                    ((ResidueLabelComponent) component).color = new float[]
                    {
                            (float) color.getRed() / 255.0f, (float) color.getGreen() / 255.0f,
                            (float) color.getBlue() / 255.0f
                    };

                    ((GlRenderable) labels.get(component)).setDirty();
                }
            }
        }

        // The selection is cleared after recoloring, which also unselects the components and marks
        // their renderables dirty through the listener.
        clearSelection();
        structureViewer.getGeometryViewer().updateView();
    }
}
