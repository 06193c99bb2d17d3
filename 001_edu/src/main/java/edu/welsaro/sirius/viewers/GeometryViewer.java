package edu.welsaro.sirius.viewers;

import edu.welsaro.mbt.AnnotationComponent;
import edu.welsaro.mbt.Atom;
import edu.welsaro.mbt.LabelComponent;
import edu.welsaro.mbt.MonitorComponent;
import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.ResidueLabelComponent;
import edu.welsaro.mbt.Structure;
import edu.welsaro.mbt.StructureMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Stand-in for the 3D renderer behind StructureViewer.getGeometryViewer(). It draws the atoms of
 * all loaded structures as dots in an x-y projection (z is dropped), centered and scaled to fit
 * the panel, the picked atom larger and in yellow. Shown monitors are drawn over them as lines
 * (distances white, hydrogen bonds cyan, bumps red) and labels as text in their color and size;
 * selected ones in yellow. A click picks the atom nearest to it on the screen and hands it to the
 * StructureViewer.
 */
public class GeometryViewer extends JPanel {

    private static final int MARGIN = 20;

    private StructureViewer structureViewer;

    public GeometryViewer(StructureViewer viewer) {
        structureViewer = viewer;
        setBackground(Color.black);
        setPreferredSize(new Dimension(640, 480));
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                Vector atoms = getAtoms();
                int[][] points = project(atoms);
                int nearest = -1;
                long best = Long.MAX_VALUE;
                for (int i = 0; i < atoms.size(); i++) {
                    long dx = points[i][0] - e.getX(), dy = points[i][1] - e.getY();
                    if (dx * dx + dy * dy < best) {
                        best = dx * dx + dy * dy;
                        nearest = i;
                    }
                }
                if (nearest != -1) structureViewer.pickAtom((Atom) atoms.get(nearest));
            }
        });
    }

    /**
     * Redraws the loaded structures.
     */
    public void updateView() {
        repaint();
    }

    /**
     * The atoms of all loaded structures.
     */
    Vector getAtoms() {
        Vector atoms = new Vector();
        Vector structures = structureViewer.getStructures();
        for (int s = 0; s < structures.size(); s++) {
            StructureMap map = ((Structure) structures.get(s)).getStructureMap();
            for (int r = 0; r < map.getResidueCount(); r++) {
                Residue residue = map.getResidue(r);
                for (int a = 0; a < residue.getAtomCount(); a++) atoms.add(residue.getAtom(a));
            }
        }
        return atoms;
    }

    /**
     * Screen x and y of each atom: the box around all x and y coordinates is centered in the
     * panel and scaled to fit inside the margin; y points up.
     */
    private int[][] project(Vector atoms) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < atoms.size(); i++) {
            double[] c = ((Atom) atoms.get(i)).coordinate;
            minX = Math.min(minX, c[0]);
            maxX = Math.max(maxX, c[0]);
            minY = Math.min(minY, c[1]);
            maxY = Math.max(maxY, c[1]);
        }
        double scale = Math.min((getWidth() - 2 * MARGIN) / Math.max(maxX - minX, 1.0),
                (getHeight() - 2 * MARGIN) / Math.max(maxY - minY, 1.0));
        int[][] points = new int[atoms.size()][2];
        for (int i = 0; i < atoms.size(); i++) {
            double[] c = ((Atom) atoms.get(i)).coordinate;
            points[i][0] = (int) Math.round(getWidth() / 2.0 + (c[0] - (minX + maxX) / 2) * scale);
            points[i][1] = (int) Math.round(getHeight() / 2.0 - (c[1] - (minY + maxY) / 2) * scale);
        }
        return points;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Vector atoms = getAtoms();
        int[][] points = project(atoms);
        for (int i = 0; i < atoms.size(); i++) {
            g.setColor(Color.green);
            g.fillOval(points[i][0] - 2, points[i][1] - 2, 5, 5);
        }
        int picked = atoms.indexOf(structureViewer.getPickedAtom());
        if (picked != -1) {
            g.setColor(Color.yellow);
            g.fillOval(points[picked][0] - 4, points[picked][1] - 4, 9, 9);
        }
        HashMap[] maps = { structureViewer.getMonitors(), structureViewer.getHBonds(), structureViewer.getBumps(),
                structureViewer.getLabels() };
        Color[] colors = { Color.white, Color.cyan, Color.red };
        for (int m = 0; m < maps.length; m++) {
            for (Object key : maps[m].keySet()) {
                AnnotationComponent c = (AnnotationComponent) key;
                if (!c.getVisible()) continue;
                g.setColor(c.isSelected() ? Color.yellow : m < 3 ? colors[m] : new Color(c.color[0], c.color[1], c.color[2]));
                g.setFont(getFont().deriveFont(2.0f * c.fontSize));
                int[] p;
                if (m < 3) {
                    int[] p2 = points[atoms.indexOf(((MonitorComponent) c).atom2)];
                    p = points[atoms.indexOf(((MonitorComponent) c).atom1)];
                    g.drawLine(p[0], p[1], p2[0], p2[1]);
                    p = new int[] { (p[0] + p2[0]) / 2, (p[1] + p2[1]) / 2 };
                } else if (c instanceof LabelComponent) {
                    p = points[atoms.indexOf(((LabelComponent) c).atom)];
                } else {
                    p = points[atoms.indexOf(((ResidueLabelComponent) c).residue.getAtom(0))];
                }
                if (m == 0 || m == 3) g.drawString(c.getText(), p[0] + 4, p[1] - 4);
            }
        }
    }
}
