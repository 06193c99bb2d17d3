/*
 * Shows a modal dialog with two tabs for the residue counts at one alignment position: a stacked
 * bar graph painted into an off-screen image, and a table backed by DistributionData. The map
 * passed in holds, for each residue letter, a map from organism name to an Integer count.
 * paintImage walks that map to sum total and scale the axis, so it must run before the table model
 * and the hover readout use total. Moving over a bar reads the pixel under the pointer and maps
 * its color back to an organism to print a count in the image corner. Popup-trigger clicks open
 * menus that save or print the image, export the table as CSV, or print the table as page images
 * collected into a Book. Printing and page setup run on their own threads and share mPageFormat
 * and book.
 */
package edu.welsaro.sirius.dialogs;

import edu.welsaro.mbt.image.ImageHandler;
import edu.welsaro.mbt.viewables.StructureDocument;
import edu.welsaro.sirius.util.FileNameFilter;
import edu.welsaro.sirius.util.Manager;
import edu.welsaro.sirius.util.PagePrintable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** This class displays the distribution of residues at the selected alignment position with various colors representing residues from various organisms (if known). */
public class DistributionViewer extends JDialog {
    /**
     * Maps each residue letter to a HashMap from organism name to Integer count; paintImage,
     * mouseMoved, DistributionData and ColorRenderer all read it.
     */
    private HashMap data;   // residue data   
    private JTabbedPane pane = new JTabbedPane();
    private JPanel imagePanel = new JPanel();   // image panel panel
    private JPanel tablePanel = new JPanel();   // table panel
    private JDialog distributionFrame;          // reference to this dialog
    private JFrame parent;                      // reference to the parent frame
    /**
     * Index i fixes a residue's bar slot at leftMargin+15+i*30, and mouseMoved turns a pointer
     * position back into this index, so the order and the 21-entry length (hence the column > 20
     * check) must change together with both.
     */
    private String[] aminoacids = new String[] {"A", "C", "D", "E", "F", "G", "H", "I", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "V", "W", "Y", "-"};         // list of amino acids
    private int[] scales;                       // used for vertical axis

    /**
     * Sets the legend order from top to bottom and the stacking order from the bottom of each bar
     * upward; every name here needs an entry in colors.
     */
    private static String[] organismList = new String[] {"Homo sapiens", "Mus musculus", "Drosophila melanogaster", "Caenorhabditis elegans", "Saccharomyces cerevisiae", "Arabidopsis thaliana", "Gallus gallus", "Rattus norvegicus", "Xenopus laevis", "Oryza sativa", "Other"};
    private static HashMap organismLookup = new HashMap();
    
    static {
        for(int i = 0; i < organismList.length; i++)
            organismLookup.put(organismList[i], "");
    }
    
    /**
     * Reverse lookup used by mouseMoved: the key is a pixel value as returned by
     * BufferedImage.getRGB, the value the organism whose bar segment has that color.
     */
    private HashMap organismIntColors = new HashMap();
    /**
     * Sum of every count over all residues; it is only added to in paintImage, so it stays 0 until
     * paintImage has run.
     */
    private int total = 0;                      // total number of occurrences
    private HashMap colors = new HashMap();     // to hold unique organism colors
    /**
     * The graph image and its Graphics2D are kept so that mouseMoved and eraseTooltip draw onto
     * the same image the label displays.
     */
    private BufferedImage m_image;
    private Graphics2D g;
    private JTable m_table;
    private DistributionData m_data;
    private JScrollPane scrollPane = new JScrollPane();
    private JViewport viewport = new JViewport();
    /**
     * The axis lines, the tooltip strip and the table padding below are laid out against these
     * fixed pixel sizes.
     */
    private int imageWidth = 920;
    private int imageHeight = 660;
    private int leftMargin = 50;                // distance from the left edge of the panel to the left border of the distribution graph
    private int bottomMargin = 60;              // distance from the bottom edge of the panel to the bottom border of the distribution graph
    private int topMargin = 50;                 // distance from the top edge of the panel
    private int rowHeight = 18;                 // row height in the distribution table
    private Object value = new Object();
    private MouseInputAdapter imageMouseListener;
    private MouseInputAdapter tableMouseListener;
    protected static int imageEventCount = 0;
    protected static int tableEventCount = 0;
    private JPopupMenu imagePopup, tablePopup;
    /**
     * Page format shared by both print paths; printSetupHandler replaces it from its own thread.
     */
    public PageFormat mPageFormat;
    /**
     * Each print call builds a fresh Book here and sets it back to null when done.
     */
    private Book book = null;
    protected int m_maxNumPage = 1;
    /**
     * Taken from the StructureDocument's parent and handed to ImageHandler.saveImage.
     */
    private Manager callable;                   //Reference to Sirius
    
    /** Class constructor.
     * @param f - reference to the parent frame
     * @param d - residue distribution data. 
     */
    public DistributionViewer(final JFrame f, StructureDocument sd, HashMap d) {
        // The dialog is modal, so the setVisible(true) at the end of this constructor blocks until
        // the dialog is closed.
        super(f, "Residue distribution", true);
        parent = f;
        data = d;
        callable = sd.parent;
        
        // Tick steps that paintImage tries in increasing order; see the worked example there.
        scales = new int[] {1, 5, 10, 50, 100, 500, 1000, 5000, 10000};
        
        // assign colors for particular organisms
        colors.put("Homo sapiens", Color.red);
        colors.put("Mus musculus", new Color(100, 200, 255));
        colors.put("Drosophila melanogaster", new Color(255, 0, 255));
        colors.put("Caenorhabditis elegans", Color.blue);
        colors.put("Saccharomyces cerevisiae", Color.yellow);
        colors.put("Arabidopsis thaliana", new Color(0, 170, 0));
        colors.put("Gallus gallus", new Color(100, 100, 255));
        colors.put("Rattus norvegicus", new Color(150, 0, 0));
        colors.put("Xenopus laevis", new Color(150, 150, 0));
        colors.put("Oryza sativa", new Color(0, 200, 0));
        colors.put("Other", new Color(160, 160, 160));
        
        // assign organism colors as int
        organismIntColors.put(new Integer(-65536), "Homo sapiens");
        organismIntColors.put(new Integer(-16733696), "Arabidopsis thaliana");
        organismIntColors.put(new Integer(-65281), "Drosophila melanogaster");
        organismIntColors.put(new Integer(-16776961), "Caenorhabditis elegans");
        organismIntColors.put(new Integer(-256), "Saccharomyces cerevisiae");
        organismIntColors.put(new Integer(-10172161), "Mus musculus");
        organismIntColors.put(new Integer(-6946816), "Rattus norvegicus");
        organismIntColors.put(new Integer(-10197761), "Gallus gallus");
        organismIntColors.put(new Integer(-6908416), "Xenopus laevis");
        organismIntColors.put(new Integer(-16726016), "Oryza sativa");
        organismIntColors.put(new Integer(-6250336), "Other");
        
        // The table padding below is measured against this preferred height of 695 px.
        imagePanel.setPreferredSize(new Dimension(880, 695));
        tablePanel.setPreferredSize(new Dimension(880, 695));
        tablePanel.setLayout(new BorderLayout());
        
        // paint distribution graph
        Image graph = paintImage();

        // The icon wraps m_image itself, so text that mouseMoved and eraseTooltip draw onto the
        // image appears after repaint.
        ImageIcon icon = new ImageIcon(graph);
        JLabel image = new JLabel(icon);
        imagePanel.add(image);
        imagePopup = createImagePopup();

        // A single listener handles both clicks and motion on the label. The label is sized to its
        // icon, so event coordinates index m_image directly.
        imageMouseListener = new MouseInputAdapter() {
            boolean popup = false;
            public void mousePressed(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                imageEventCount = 0; popup = false;  // a press begins a new press, release, click count
                checkPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                checkPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                checkPopup(e);
            }

            public void checkPopup(MouseEvent e) {
                if(e.isPopupTrigger())
                    popup = true;
                start(e, popup);
            }

            public void start(MouseEvent e, boolean p) {
                // imageEventCount is static, so it is shared by every viewer. The menu is considered only
                // on every third event, which for a press, release, click sequence is the click.
                // popup remembers a trigger seen on any of the three, since platforms report it on
                // press or on release.
                imageEventCount++;
                if(imageEventCount == 3) {
                    imageEventCount = 0;
                    if(popup)
                        imagePopup.show(imagePanel, e.getX(), e.getY());
                    popup = false;
                }
            }
            
            /** When mouse is moved the display shows the number of occurrences of appropriate
             *  amino acid for appropriate organism (placed at lower right corner of the dialog).
             * @param e mouse event
             */

            public void mouseMoved(MouseEvent e) {
                int lastX = e.getX();
                int lastY = e.getY();
                // Bars start 15 px right of the axis and repeat every 30 px. Example: x = 100
                // gives spanX 35 and column 1 (C), whose bar runs from 95 to 110.
                int spanX = lastX - leftMargin - 15;
                int column = spanX/30;
                // Column 20 is the gap letter, and anything past it has no bar. Points 30 px or
                // more left of the first bar give a negative column and are rejected here.
                if(column > 20 || column < 0) {
                    eraseTooltip();
                	return;
                }
                String residue = aminoacids[column];
                int left = leftMargin + 15 + column*30;
                int right = left + 15;
                // Only the 15 px bar counts, not the 15 px gap after it. This test also rejects x
                // from 36 to 65, where spanX lies between -29 and 0 and integer division truncates
                // to column 0.
                if(lastX > left && lastX < right ) {
                    // The white background reads back as -1 in packed ARGB; any other pixel that
                    // is not a key, such as an outline or a label, falls through to eraseTooltip.
                    int pixel = m_image.getRGB(lastX, lastY);
                    if(pixel == -1) {
                        eraseTooltip();
                        return;
                    }

                    if(organismIntColors.containsKey(new Integer(pixel))) {
                        String organism = (String)organismIntColors.get(new Integer(pixel));
                        HashMap temp = (HashMap)data.get(residue);
                        int resCount = ((Integer)temp.get(organism)).intValue();
                        
                        // Integer percentage of the grand total across all residues, truncated;
                        // for example, 7 of 40 gives 17.
                        int percent = resCount*100/total;
                        String tooltip = "";
                        if(resCount == 1)
                            tooltip = new StringBuilder(organism).append(": ").append(resCount).append(" occurrence of ").append(residue).append(" (").append(percent).append("%)").toString();
                        else
                            tooltip = new StringBuilder(organism).append(": ").append(resCount).append(" occurrences of ").append(residue).append(" (").append(percent).append("%)").toString();
                        // The text is drawn into the image itself, so the old readout has to be
                        // painted over before the new one is drawn.
                        eraseTooltip();
                        g.setColor(Color.black);
                        g.setFont(new Font("Helvetica", Font.PLAIN, 16));
                        // The baseline at y 645 lies inside the strip that eraseTooltip clears (x
                        // 525 to 905, y 625 to 655).
                        g.drawString(tooltip, 530, imageHeight-15);
                        repaint();
                    }
                    else
                    	eraseTooltip();
                }
                else
                    eraseTooltip();
            }
          };
        image.addMouseListener(imageMouseListener);
        image.addMouseMotionListener(imageMouseListener);
        
        // The table goes into the scroll pane's own viewport, which is painted white to match the
        // padding rows.
        viewport = scrollPane.getViewport();
        viewport.setBackground(Color.white);
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        tablePanel.setBorder(new EmptyBorder(10, 5, 5, 5));
        
        // This reference lets the printImage thread parent its error dialog on this window. By
        // this point paintImage has summed total, which the model built next receives; building
        // the model before paintImage would pass it 0.
        distributionFrame = this;

        // create data for the table
        m_data = new DistributionData(data, total);

        // create table including copying data
        m_table = new JTable();
        // Columns are added by hand below, each with its own renderer, so the table must not
        // generate columns from the model.
        m_table.setAutoCreateColumnsFromModel(false);
        m_table.setModel(m_data);
        m_table.setRowSelectionAllowed(true);
        m_table.setCellSelectionEnabled(true);
        m_table.setRowHeight(rowHeight);

        // When the data rows don't fill the 695 px panel, blank rows pad it out. Example: 10 rows
        // take 180 px, (695-180)/18+2 = 30 blanks, 40 rows in all, which overfills the panel, so
        // the vertical scroll bar is turned off.
        int rows = m_data.getDataRowCount();
        int totalHeight = rows*(rowHeight);
        if(totalHeight < tablePanel.getPreferredSize().height) {
            int blanks = (tablePanel.getPreferredSize().height-totalHeight)/rowHeight + 2;
            m_data.addBlanks(blanks);
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
        tablePopup = createTablePopup();
        
        tableMouseListener = new MouseInputAdapter() {
            boolean popup = false;
            public void mousePressed(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                tableEventCount = 0; popup = false;  // a press begins a new press, release, click count
                checkPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                checkPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                checkPopup(e);
            }

            public void checkPopup(MouseEvent e) {
                if(e.isPopupTrigger())
                    popup = true;
                start(e, popup);
            }

            public void start(MouseEvent e, boolean p) {
                // Same three-event scheme as the image listener, with its own static tableEventCount.
                tableEventCount++;
                if(tableEventCount == 3) {
                    tableEventCount = 0;
                    if(popup)
                        tablePopup.show(m_table, e.getX(), e.getY());
                    popup = false;
                }
            }
          };
        m_table.addMouseListener(tableMouseListener);
        m_table.addMouseMotionListener(tableMouseListener);
        
        ColorRenderer renderer = null;
        // k runs from 0 to aminoacids.length+1, which makes 23 view columns, each mapped to the
        // model column with the same index. m_data.m_columns must therefore have at least 23
        // entries, and each column gets its own ColorRenderer over data.
        for(int k=0; k<=aminoacids.length+1; k++) {
            renderer = new ColorRenderer(data);
            renderer.setHorizontalAlignment(m_data.m_columns[k].m_alignment);
            // No identifier or header value is set here; JTable.addColumn fills the header value
            // from the model's column name, and printData later reads that name through
            // getIdentifier.
            TableColumn column = new TableColumn(k, m_data.m_columns[k].m_width, renderer, null);
            m_table.addColumn(column);
        }

        JTableHeader header = m_table.getTableHeader();
        header.setUpdateTableInRealTime(false);

        viewport.setView(m_table);

        pane.addTab("   Bar graph   ", imagePanel);
        pane.addTab("   Distribution table   ", tablePanel);
        pane.setPreferredSize(new Dimension(930, 700));
        getContentPane().add(pane);
        // Closing the window hides and disposes the dialog, which ends the modal wait in the
        // constructor.
        addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
              setVisible(false);
              dispose();
          }
        });
        
        // create a default page format
        PrinterJob pj = PrinterJob.getPrinterJob();
        mPageFormat = pj.defaultPage();
        mPageFormat.setOrientation(PageFormat.LANDSCAPE);
        pj = null;
        setTitle("Residue distribution at the selected position in the alignment");
        setSize(new Dimension(950, 725));
        setLocationRelativeTo(null);
        setResizable(false);
        // Because the dialog is modal, this call returns only after the dialog closes.
        setVisible(true);
   }
    
    /** Removes previous tooltip. */
    public void eraseTooltip() {
        // Paints the strip white on m_image rather than on screen; repaint then makes the label
        // show the change. saveImage and saveTable call this so that no readout is left in the
        // image.
        g.setColor(Color.white);
        g.fillRect(525, imageHeight-35, 380, 30);
        repaint();
    }
    
    /** Paints graph image. */
    public Image paintImage() {
        // Every call creates a new image and Graphics2D and replaces the ones that mouseMoved
        // draws on.
        m_image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        g = m_image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.white);
        g.fillRect(0, 0, imageWidth, imageHeight);
        g.setColor(Color.black);
        g.drawRect(0, 0, imageWidth-1, imageHeight-1);
        // The horizontal axis at y 600 equals imageHeight - bottomMargin, which is the base line
        // of every bar.
        g.drawLine(leftMargin, 30, leftMargin, 600);
        g.drawLine(leftMargin, 600, leftMargin+640, 600);

             g.setFont(new Font("Helvetica", Font.BOLD, 12));
            // Each letter sits 5 px inside its bar's left edge and 15 px below the base line.
            for(int i=0; i<aminoacids.length; i++)
                g.drawString(aminoacids[i], leftMargin+15+i*30+5, 615);

            // First pass: adds every count into total and finds the tallest bar. Residues present
            // in data but not in aminoacids still count toward both, even though they get no bar.
            Set residues = data.keySet();
            Iterator v1 = residues.iterator();
            int maxCount = 0;
            while(v1.hasNext()) {
                String residue = (String)v1.next();
                HashMap temp = (HashMap)data.get(residue);

                Set organisms = temp.keySet();
                Iterator v2 = organisms.iterator();

                int aaTotal = 0;
                while(v2.hasNext()) {
                    String org = (String)v2.next();
                    int counter = ((Integer)temp.get(org)).intValue();
                    aaTotal += counter;
                    total += counter;
                }

                if(aaTotal > maxCount)
                    maxCount = aaTotal;
            }

            // Adds 25% headroom above the tallest bar.
            int verticalLimit = (int)(maxCount*1.25);
            int interval = 0;
            // interval is the first entry of scales giving fewer than 5 steps. If
            // verticalLimit/10000 is 5 or more, no entry matches and the last, 10000, is taken.
            for(int i=0; i<scales.length; i++) {
                // Example: maxCount 37 gives verticalLimit 46. 46/1 and 46/5 are both 5 or more,
                // while 46/10 is 4, so interval becomes 10.
                int ratio = verticalLimit/scales[i];
                if(ratio < 5 || i == scales.length-1) {
                    interval = scales[i];
                    break;
                }
            }

            // The +1 puts the axis top strictly above verticalLimit: 46/10+1 = 5 steps, so units =
            // 50. A limit of exactly 50 would instead pick interval 50, with span 2 and units 100.
            int span = verticalLimit/interval + 1;
            int units = span*interval;

            // graph area height
            int graphHeight = imageHeight - topMargin - bottomMargin;
            // Counts per pixel over the 550 px graph height; with 50 units the ratio is 50/550, so
            // a count of 10 maps to 110 px.
            double ratio = (double)units/graphHeight;
            g.setColor(Color.black);
            g.setFont(new Font("Helvetica", Font.PLAIN, 10));
            int counter = 0;
            int startY = imageHeight - bottomMargin;
            int Y = 0;
            // Draws span+1 ticks, from 0 up to units. In the example the labels 0 to 50 fall at y
            // 600 up to 50, which puts the top tick on topMargin.
            do {
                int value = counter*interval;
                Y = (int)(value/ratio);
                g.drawLine(leftMargin-10, startY-Y, leftMargin, startY-Y);
                g.drawString(new Integer(value).toString(), leftMargin-38, startY-Y+3);
            } while(++counter <= span);

            // The legend column starts at x 700 and y 80, with rows 25 px apart in organismList
            // order.
            int rectX = leftMargin + 650;
            int rectY = 80;
            g.setFont(new Font("Helvetica", Font.PLAIN, 12));
            for(int i=0; i<organismList.length; i++) {
                String org = organismList[i];
                g.setColor((Color)colors.get(org));
                g.fillRect(rectX, rectY, 40, 15);
                g.setColor(Color.black);
                g.drawRect(rectX, rectY, 40, 15);
                g.drawString(org, rectX+50, rectY+12);
                rectY += 25;
            }

            // Second pass: one 30 px slot for each aminoacids entry, each holding a 15 px stacked
            // bar.
            int startX = leftMargin+15;
            for(int j=0; j<aminoacids.length; j++) {
                int baseY = imageHeight - bottomMargin;
                String aminoacid = aminoacids[j];
                HashMap temp = (HashMap)data.get(aminoacid);

                int baseHeight = 0;
                // Segments stack upward in organismList order, and baseHeight holds the pixels
                // already used. A residue missing from data, or an organism missing from its map,
                // throws while unboxing null, and the empty catch skips that segment.
                for(int k=0; k<organismList.length; k++) {
                    try {
                    	 int count = ((Integer)temp.get(organismList[k])).intValue();
                    	 // Each segment is truncated on its own, so a stack can end a few pixels
                    	 // short of its total's exact height.
                    	 int pixels = (int)(count/ratio);
                    	 // fill rect
                    	 g.setColor((Color)colors.get(organismList[k]));
                    	 g.fillRect(startX, baseY-baseHeight-pixels, 15, pixels);
                    	 // outline rect
                    	 g.setColor(Color.black);
                    	 g.drawRect(startX, baseY-baseHeight-pixels, 15, pixels);
                    	 baseHeight += pixels;
                    }
                    catch (Exception e) {}
                }

                startX += 30;
            }
        return m_image;
    }
     
     /** Creates a popup menu with options to manipulate the graph image.
     * @return a popup menu with necessary options
     */
    public JPopupMenu createImagePopup() {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem blank = new JMenuItem("");
        blank.setEnabled(false);
        JMenuItem save = new JMenuItem("Save image...");
        save.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              // Saving and then repainting leaves the tooltip strip cleared on screen as well.
              saveImage();
              repaint();
          }
        });
        JMenuItem printSetup = new JMenuItem("Print setup...");
        printSetup.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              printSetupHandler();
          }
        });
        JMenuItem print = new JMenuItem("Print image...");
        print.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent ae) {
              printImage();
          }
        });
        JMenuItem close = new JMenuItem("Close");
        close.addActionListener(new ActionListener() {
          // Close behaves like closing the window: it hides and disposes the dialog.
          public void actionPerformed(ActionEvent ae) {
              setVisible(false);
              dispose();
          }
        });
        popup.add(blank);
        popup.add(save);
        popup.add(new JSeparator());
        popup.add(printSetup);
        popup.add(print);
        popup.add(new JSeparator());
        popup.add(close);
        return popup;
    }

    /** Saves graph image. */
    public void saveImage() {
        // Clears the hover readout first so that it isn't written into the saved file.
        eraseTooltip();
        try {
        	// An IOException from ImageHandler is reported in an error dialog over this window.
        	ImageHandler.saveImage(callable, m_image);
        }
        catch (IOException e) {
        	 JOptionPane.showMessageDialog(this, "File writing error: "+e, "Error", JOptionPane.ERROR_MESSAGE); 
        }
    }
    
    /** Prints the graph image. */
	public void printImage() {
		  // Runs on its own thread so that the print dialog and the printing stay off the event
		  // thread; the cursor changes and the book assignment also happen on that thread.
		  Thread t = new Thread() {
		      public void run() {
		    	  PrinterJob pj = PrinterJob.getPrinterJob();
		          setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		          book = new Book();
		          int iWidth = m_image.getWidth();
		          int iHeight = m_image.getHeight();
		          double aspectRatio = imageWidth/imageHeight;
		          int pageWidth = (int)mPageFormat.getImageableWidth();
		          // Uses the full imageable width but only 90% of the imageable height;
		          // PagePrintable receives both the page size and the 920x660 image size.
		          int pageHeight = (int)(mPageFormat.getImageableHeight()*0.90); 
		          PagePrintable p = new PagePrintable (m_image, pageWidth, pageHeight, iWidth, iHeight);
		          book.append(p, mPageFormat);
		          pj.setPageable(book);
		          // Prints only if the user accepts the print dialog; the cursor reset and the
		          // clearing of book run either way.
		          if (pj.printDialog()) {
		              try  {
		                  pj.print();
		              }
		              catch (PrinterException pe) {
		            	  System.out.println("Exception " + pe);
		            	  JOptionPane.showMessageDialog(distributionFrame, "Printing error: "+pe, "Error", JOptionPane.ERROR_MESSAGE);
		              }
		          }
		          setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		          book = null;
		      }
		  };
		  t.start();
	  }
	
	 /** Creates a popup menu with options to manipulate data in the table.
	 * @return a popup menu with necessary options
	 */
	public JPopupMenu createTablePopup() {
	      JPopupMenu popup = new JPopupMenu();
	      JMenuItem blank = new JMenuItem("");
	      blank.setEnabled(false);
	      
	      JMenuItem save = new JMenuItem("Export table...");
	      save.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent ae) {
	          	String fname = null;
	          	// Opens in the working directory with the name *.csv preselected and only files
	          	// selectable.
	          	JFileChooser chooser = new JFileChooser(".");
	          	chooser.setDialogTitle("Save as a CSV file...");
	          	chooser.setSelectedFile(new File("*.csv"));
	          	chooser.setDialogType(JFileChooser.SAVE_DIALOG);
	          	FileNameFilter filter = new FileNameFilter("csv", "CSV files");
	          	chooser.setFileFilter(filter);
	          	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	          	int result = chooser.showSaveDialog(null);
	          	if (result == JFileChooser.CANCEL_OPTION) return;
	       			
	          	File filename = chooser.getSelectedFile();
	         	fname = filename.toString();
	         	int dot = filename.getName().lastIndexOf(".");
	         	// Appends .csv when the file's own name has no dot past its first character.
	         	if (dot <= 0) fname = new StringBuilder(fname).append(".csv").toString();
	          	saveTable(fname);
	          	repaint();
	          	chooser = null;
	         }
	      });
	        
	      JMenuItem printSetup = new JMenuItem("Print setup...");
	      printSetup.addActionListener(new ActionListener() {
	          public void actionPerformed(ActionEvent ae) {
	              printSetupHandler();
	          }
	      });
	      
	      JMenuItem print = new JMenuItem("Print table...");
	      print.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae) {
	            // printData runs on its own thread so that page building and the print dialog stay
	            // off the event thread.
	            Thread runner = new Thread() {
	            public void run() { 
	                printData();
	            }
	          };
		      runner.start();
	        }
	      });
	      
	      JMenuItem close = new JMenuItem("Close");
	      close.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent ae) {
	            setVisible(false);
	            dispose();
	        }
	      });
	      popup.add(blank);
	      popup.add(save);
	      popup.add(new JSeparator());
	      popup.add(printSetup);
	      popup.add(print);
	      popup.add(new JSeparator());
	      popup.add(close);
	      return popup;
	  }

	  /** Saves data in a specified file.
	 * @param fname - the name of the file for saving
	 */
	public void saveTable(String fname) {
	      String filename = fname;
	      fname = null;
	      eraseTooltip();
	      try {  
	        // Writes a header line and then one line per table row, comma separated. The value for
	        // view column k comes from model column k, which matches the one-to-one column mapping
	        // set up in the constructor.
	        FileOutputStream out = new FileOutputStream(filename);
	        PrintWriter writer = new PrintWriter(out);
	        String line = "";
	        // Titles come from m_data.m_columns, while the column count comes from the table.
	        for(int i = 0; i < m_table.getColumnCount(); i++) {
	          line = new StringBuilder(line).append(m_data.m_columns[i].getTitle()).toString();
	          if(i != m_table.getColumnCount()-1)
	              line = new StringBuilder(line).append(",").toString();
	        }
	        writer.println(line);
	        
	        for(int j = 0; j < m_table.getRowCount(); j++) {
	          line = "";
	          for(int k = 0; k < m_table.getColumnCount(); k++) {
	              // Values are written as they are, with no quoting.
	              String value = Objects.toString(m_data.getValueAt(j, k), "");  // an empty cell is null
	              line = new StringBuilder(line).append(value).toString();
	              if(k != m_table.getColumnCount()-1)
	                  line = new StringBuilder(line).append(",").toString();
	          }
	          writer.println(line);
	        }
	        // Closing the PrintWriter flushes it and closes the underlying FileOutputStream.
	        writer.close();
	        writer = null;
	      }
	      catch (IOException e) {
	        JOptionPane.showMessageDialog(this, "File writing error: "+e, "Error", JOptionPane.ERROR_MESSAGE); 
	        return;
	      }
	      JOptionPane.showMessageDialog(null, new StringBuilder("Table saved to ").append(filename).toString());
	      filename = null;
	   }

	  /** Shows the page setup dialog and keeps the chosen page format. */
	  public void printSetupHandler() {
		  Thread t = new Thread() {
		      public void run() {
		    	  // pageDialog returns the given format when the user cancels, so cancelling keeps
		    	  // the previous mPageFormat.
		    	  PrinterJob pj = PrinterJob.getPrinterJob();
		          mPageFormat = pj.pageDialog(mPageFormat);
		      }
		  };
		  t.start();
	  }

	  /** Prints data from the table. */
	  public void printData() {
		  PrinterJob pj = PrinterJob.getPrinterJob();
	      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	      book = new Book();
	      
	      // to get width and height of the imageable area of the page
	      int pageWidth = 0;
	      int pageHeight = 0;
	      if(mPageFormat.getOrientation() == PageFormat.PORTRAIT) {
	          pageWidth = (int)mPageFormat.getImageableWidth();
	          pageHeight = (int)mPageFormat.getImageableHeight();
	      }
	      else {
	          pageWidth = (int)mPageFormat.getImageableWidth();
	          pageHeight = (int)mPageFormat.getImageableHeight();
	      }
	      boolean newPage = true;
	      BufferedImage m_image = null;
	      Graphics2D g = null;
	      FontMetrics fm = null;
	      // y is the baseline of the next line to draw, starting 20 px down.
	      int y = 20;
	      // Each page image is 1.7 times the imageable area in both directions; for example, a
	      // 700x500 area gives a 1190x850 image. PagePrintable receives both sizes.
	      int imageWidth = (int)(pageWidth*1.7);
	      int imageHeight = (int)(pageHeight*1.7);

	      //scan down the table, printing data
	      int nRow = 0;
	      do {
	          // newPage is true only on the first pass; every later page is set up in the
	          // end-of-page block below.
	          if(newPage) {
	              // create an image to paint in
	              m_image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
	              g = m_image.createGraphics();
	              // turn on antialiasing
	              g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	              newPage = false;
	              // paint background
	              g.setColor(Color.white);
	              g.fillRect(0, 0, imageWidth, imageHeight);
	              // paint data
	              g.setColor(Color.black);
	              Font headerFont = m_table.getFont().deriveFont(Font.BOLD);
	              g.setFont(headerFont);
	              fm = g.getFontMetrics();

	              TableColumnModel colModel = m_table.getColumnModel();
	              int nColumns = colModel.getColumnCount();
	              int[] x = new int[nColumns];
	              x[0] = 5;
	              int h = fm.getAscent();
	              y += h;  // add top margin

	              // Header titles stop at the first column whose right edge would pass imageWidth.
	              // x holds each column's left edge and is filled one column ahead.
	              for (int nCol = 0; nCol < nColumns; nCol++) {
	            	  TableColumn tk = colModel.getColumn(nCol);
	            	  int width = tk.getWidth();
	            	  if(x[nCol] + width > imageWidth) {
	            		  nColumns = nCol;
	            		  break;
	            	  }
	            	  if (nCol+1 < nColumns) x[nCol+1] = x[nCol] + width;
	            	  // This is the header value that JTable.addColumn copied from the model's
	            	  // column name.
	            	  String title = (String)tk.getIdentifier();
	            	  g.drawString(title, x[nCol], y);
	              }
	              // Leaves two header-font lines between the headers and the first row.
	              y += 2*h;  // add two blank lines
	          }

	          g.setFont(m_table.getFont());
	          fm = g.getFontMetrics();
	          // Rows use the table's plain font, and h is that font's full line height.
	          int h = fm.getHeight();
	          int lineX = 5;
	                 
	          // Unlike the headers, a row draws every column, each at the running lineX.
	          for (int nCol = 0; nCol < m_table.getColumnCount(); nCol++) {
	              TableColumn tk = m_table.getColumnModel( ).getColumn(nCol);
	              int width = tk.getWidth();
	              int col = m_table.getColumnModel().getColumn(nCol).getModelIndex();
	              String str = Objects.toString(m_data.getValueAt(nRow, col), "");  // an empty cell is null
	              // Only the first column is clipped. Text wider than width-2 is drawn in full,
	              // then a white box starting 5 px before the column's right edge covers the
	              // spill. That box is painted before the next cell's text is drawn, so the next
	              // cell's text stays visible.
	              if(nCol == 0) {
	                  int w = fm.stringWidth(str);
	                  if(w > (width-2)) {
	                      g.drawString(str, lineX, y);
	                      g.setColor(Color.white);
	                      g.fillRect(lineX+width-5, y-h, w, h+2);
	                      g.setColor(Color.black);
	                  }
	                  else
	                      g.drawString(str, lineX, y);
	              }
	              else
	                  g.drawString(str, lineX, y);
	              lineX += width;
	          }
	          y += h;

	          // end of page - append image to paper
	          if(y > imageHeight) {
	              PagePrintable p = new PagePrintable(m_image, pageWidth, pageHeight, imageWidth, imageHeight);
	              book.append(p, mPageFormat);
	              
	              // the same code as upper in order to continue printing on the new line
	              // create an image to paint in
	              m_image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
	              g = m_image.createGraphics();
	              // turn on antialiasing
	              g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	              newPage = false;
	              // paint background
	              g.setColor(Color.white);
	              g.fillRect(0, 0, imageWidth, imageHeight);
	              // Starts the layout again at the top of the new image.
	              y = 20;

	              // loop through columns finding which one's header should display
	              g.setColor(Color.black);
	              Font headerFont = m_table.getFont().deriveFont(Font.BOLD);
	              g.setFont(headerFont);
	              fm = g.getFontMetrics();

	              TableColumnModel colModel = m_table.getColumnModel();
	              int nColumns = colModel.getColumnCount();
	              int[] x = new int[nColumns];
	              x[0] = 5;
	              y += fm.getAscent();  // add top margin

	              for (int nCol = 0; nCol < nColumns; nCol++) {
	                  TableColumn tk = colModel.getColumn(nCol);
	                  int width = tk.getWidth();
	                  if((x[nCol] + width) > imageWidth) {
	                      nColumns = nCol;
	                      break;
	                  }
	                  if(nCol + 1 < nColumns) 
	                      x[nCol+1] = x[nCol] + width;
	                  String title = (String)tk.getIdentifier();
	                  g.drawString(title, x[nCol], y);
	              }
	              // The next row starts one body-font line below the headers here, while the first
	              // page leaves two header-font lines.
	              y += h; 
	          }
	          nRow += 1;
	     } while(nRow <= m_table.getRowCount()-1);

	     // append the last page to the book
	     PagePrintable p = new PagePrintable (m_image, pageWidth, pageHeight, imageWidth, imageHeight);
	     book.append(p, mPageFormat);
	     pj.setPageable(book);
	     // Prints only if the user accepts the dialog; the cursor reset and the clearing of book
	     // follow either way.
	     if(pj.printDialog()) {
	         try {
	             pj.print();
	         }
	         catch (PrinterException pe) {
	        	 System.out.println("Exception " + pe);
	        	 JOptionPane.showMessageDialog(this, "Printing error: "+pe, "Error", JOptionPane.ERROR_MESSAGE);
	         }
	     }
	     setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	     book = null;
	  }

	@SuppressWarnings("unused")
	private void savePrint(BufferedImage image, String filename) {		
			// Writes with the writer from the third descriptor that getWriterFormats returns, to a
			// file in a fixed directory named after filename. Which writer sits third depends on
			// the order of ImageIO.getWriterFormatNames.
			try {
				File file = new File("D:\\print"+filename+".png");	
				FormatDescriptor fd = (FormatDescriptor)getWriterFormats().elementAt(2);
				ImageWriter imageWriter = fd.imageWriter;
				FileOutputStream fout = new FileOutputStream(file);
				ImageOutputStream ios = ImageIO.createImageOutputStream(fout);
		        imageWriter.setOutput(ios);
		        imageWriter.write(image);

				fout.close();
			}
			catch (IOException ie) {
				System.out.println("Unable to save image");
				ie.printStackTrace();
			}
		}
		
	    /**
	     * Builds one FormatDescriptor for each distinct lower-cased file suffix across all
	     * registered ImageIO writers. When several writers share a suffix, the first one met keeps
	     * it.
	     */
	    private static Vector getWriterFormats() {
	        Vector formats = new Vector();
	        Hashtable seen = new Hashtable();
	        String[] names = ImageIO.getWriterFormatNames();
	        for(int i=0; i<names.length; i++) {
	            String name = names[i];
	            Iterator writers = ImageIO.getImageWritersByFormatName(name);
	            while(writers.hasNext()) {
	                ImageWriter iw = (ImageWriter)writers.next();
	                ImageWriterSpi iws = iw.getOriginatingProvider();
	                String[] suffixes = iws.getFileSuffixes();
	                boolean allseen = true;
	                for(int j=0; j<suffixes.length; j++) {
	                    String suffix = suffixes[j];
	                    suffix = suffix.toLowerCase();
	                    if (!seen.containsKey(suffix)) {
	                        seen.put(suffix, suffix);
	                        String description = new StringBuilder(name).append(" (*.").append(suffix).append(")").toString();
	                        FormatDescriptor fd = new FormatDescriptor(suffix, iw, description);
	                        formats.addElement(fd);
	                    }
	                }
	            }
	        }
	        return formats;
	    }
	 
	    /**
	     * Pairs a suffix with the ImageWriter that claimed it. toString returns the description,
	     * which has the form name (*.suffix), for example png (*.png).
	     */
	    private static class FormatDescriptor {
	        public String suffix;
	        public ImageWriter imageWriter;
	        public String description;
	        public FormatDescriptor(String suffix, ImageWriter imageWriter, String description) {
	            this.suffix = suffix;
	            this.imageWriter = imageWriter;
	            this.description = description;
	        }
	        public String toString() {
	            return description;
	        }
	    }
}
