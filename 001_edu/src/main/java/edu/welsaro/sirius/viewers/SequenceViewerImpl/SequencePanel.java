/*
 * Shows a set of aligned sequences as rows of cells (a name column, then one cell per residue or
 * gap) and lets the user select, cut, copy, paste, insert or delete gaps, replace residues and
 * search for motifs. The vector sequences holds one Cell[] per row and sequenceObjects holds the
 * matching Sequence at the same index; edits swap in a new Cell[] at that index and rewrite the
 * Sequence string so that both stay the same length. A layered pane stacks GridPanel (names and
 * grid lines) under the transparent TextPanel (residue symbols). Mouse events pass through a
 * counter in the listener, which then opens a popup menu or calls doClick. Selection vectors, undo
 * buffers and display parameters come from the viewer in the constructor and are shared with it,
 * and most edits end with computeResidueMax, revalidate, repaint and setUndo(true) on the viewer.
 */
package edu.welsaro.sirius.viewers.SequenceViewerImpl;

import edu.welsaro.mbt.Residue;
import edu.welsaro.mbt.Sequence;
import edu.welsaro.mbt.StructureComponentRegistry;
import edu.welsaro.mbt.image.ImageHandler;
import edu.welsaro.mbt.viewables.StylesPreferences;
import edu.welsaro.sirius.dialogs.SequenceRenameDialog;
import edu.welsaro.sirius.viewers.SequenceViewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;

/**
 * Sequence editing panel
 */

public class SequencePanel extends JPanel {
	// width of the sequence name column, in cells
	private static final int NAME_COLUMN_WIDTH = 7;

	/**
	 * Reference to the panel itself, used inside the anonymous listeners, where "this" means the
	 * listener rather than the panel.
	 */
	private SequencePanel thisPanel;
	
	// Data model 
	private Vector sequences; // Vector of Cell[] arrays, one per sequence     
	/**
	 * Parallel to sequences: index i of both vectors describes the same row, and the edit methods
	 * find a row's Cell[] through sequenceObjects.indexOf(sequence).
	 */
	private Vector sequenceObjects; // Vector of Sequence objects     
	private SequenceViewer viewer;
	
	// Undo buffers 
	private Vector backupSequences;
	/**
	 * Undo copies of the two row vectors, shared with the viewer; restoreDataModel moves them back
	 * and then empties them, so only one step can be undone.
	 */
	private Vector backupSequenceObjects;
	/**
	 * Scroll offset in columns: a pixel x in the residue area maps to residue startResidue +
	 * x/cellWidth - NAME_COLUMN_WIDTH.
	 */
	private int startResidue=0; // residue index of first residue cell to be displayed     
	/**
	 * Scroll offset in rows, added to the row number computed from the mouse y before hidden rows
	 * are skipped.
	 */
	private int startSequence=0; // row index of the top sequence to be displayed     
	private JLayeredPane pane = new JLayeredPane();
	private GridPanel gridPanel; // sequence panels (to show sequence names )     
	private TextPanel textPanel; // residue panel (cells)     
	/**
	 * Shared sizing data from the viewer: cell width and height, font, font ascent, cell margin
	 * and the number of visible columns and sequences.
	 */
	private DisplayParameters parameters;
	
	// Popup menu     
	private JPopupMenu popupMenu;
	private Sequence currentSequence; //target sequence for context menu actions     
	/**
	 * Set by the mouse handler just before the edit menu opens, so the menu actions act on the
	 * cell under the right-click.
	 */
	private int currentIndex=-1,currentKeyboardNumber=-1; // target residue index for the menu
	
	// Popup edit menu     
	private JPopupMenu editMenu;
	/**
	 * Enabled and disabled through setUndo, and disabled again after an undo.
	 */
	private JMenuItem editUndo;
	
	// Selections     
	private int selectedPanel=-1;
	private Vector selectedColumns; // selected indices     
	private Vector selectedSequences; // selected sequence objects     
	/**
	 * Selected Cell objects, shared with the viewer; keyboard cut, copy and paste take their
	 * targets from here.
	 */
	private Vector selectedCells;
	/**
	 * Sequences whose rows are left out of painting, hit tests and size calculations.
	 */
	private Vector hiddenSequences;
	/**
	 * Sequences with a motif match; GridPanel fills their name cells in yellow.
	 */
	public Vector matchedSequences=new Vector();
	/**
	 * Cell objects from the last cut or copy; each of those operations replaces the vector instead
	 * of adding to it, and paste leaves it intact so it can be pasted again.
	 */
	private Vector clipboard=new Vector();
	
	// Edit menu elements (for enabling and disabling)     
	private JMenuItem editPaste;
	private JMenuItem editCut;
	private JMenuItem editCopy;
	/**
	 * Swing's shared tooltip manager; showTT registers or unregisters this panel with it.
	 */
	private ToolTipManager toolTipManager;
	
	/**
	 * Keeps the caller's row vectors as they are, so every edit here changes those same Vector
	 * objects in place.
	 */
	public SequencePanel(SequenceViewer sequenceViewer, int screenWidth,
			Vector sequences, Vector sequenceObjects) {
		this.viewer = sequenceViewer;
		this.sequences = sequences;
		this.sequenceObjects = sequenceObjects;
		this.thisPanel = this;

		// The manager has to be fetched before showTT, which uses it.
		toolTipManager = ToolTipManager.sharedInstance();
		showTT(StylesPreferences.showResidueTips);

		// These collections are obtained from the viewer rather than created here, so selections
		// and backups made on either side are seen by both.
		selectedColumns = viewer.getSelectedColumns();
		hiddenSequences = viewer.getHiddenSequences();
		selectedSequences = new Vector();
		selectedCells = viewer.getSelectedCells();
		backupSequences = viewer.getBackupSequences();
		backupSequenceObjects = viewer.getBackupSequenceObjects();
		parameters = viewer.getDisplayParameters();

		// Both layers start at visibleColumns * cellWidth by rows * cellHeight; updateView later
		// resizes them to the visible rows only.
		gridPanel = new GridPanel();
		gridPanel.setBounds(0, 0, parameters.visibleColumns * parameters.cellWidth, sequences.size() * parameters.cellHeight);
		textPanel = new TextPanel();
		textPanel.setBounds(0, 0, parameters.visibleColumns * parameters.cellWidth, sequences.size() * parameters.cellHeight);

		pane = new JLayeredPane();
		pane.setPreferredSize(new Dimension(parameters.visibleColumns * parameters.cellWidth,
				sequences.size() * parameters.cellHeight));
		pane.setBounds(0, 0, parameters.visibleColumns * parameters.cellWidth,
				sequences.size() * parameters.cellHeight);
		// JLayeredPane paints higher layers on top, so the non-opaque TextPanel (20) draws its
		// symbols over the names and grid of GridPanel (10).
		pane.add(gridPanel, new Integer(10));
		pane.add(textPanel, new Integer(20));
		pane.setVisible(true);

		// Ctrl shortcuts; the panel receives them because mousePressed requests keyboard focus.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				// as in the edit menu, no cut, copy or paste on a sequence associated with a structure
				if (e.getKeyCode() != KeyEvent.VK_Z && selectedCells.size() != 0
						&& viewer.isStructure(((Cell) selectedCells.get(0)).sequence)) return;
				// Passing a null sequence makes editCut, editCopy and editPaste take their targets
				// from selectedCells instead of a menu position.
				if (e.isControlDown()) {
					if (e.getKeyCode() == KeyEvent.VK_X) {
						editCut(null,0);
					} else if (e.getKeyCode() == KeyEvent.VK_C) {
						editCopy(null,0);
					} else if (e.getKeyCode() == KeyEvent.VK_V) {
						editPaste(null,0);
					} else if (e.getKeyCode() == KeyEvent.VK_Z) {
						restoreDataModel();
					}
				}
			}
		});

		// Registered as both mouse and motion listener, but only press, release and click are
		// overridden, so motion events do nothing.
		MouseInputAdapter mia = new MouseInputAdapter() {
			boolean popup = false;
			// Counts press, release and click within one click series; start acts only on the
			// third.
			private int counter = 0;
			boolean click=false;
			
			/*
			 * Add listener to the sequence panel to handle selection and deselection of cells and columns
			 */
			public void mousePressed(MouseEvent e) {
				// Focus is taken on every press so that the key listener above receives the Ctrl
				// shortcuts.
				thisPanel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				thisPanel.requestFocusInWindow();
				// a press starts a new press, release, click series, also after a press without a click
				counter = 0;
				popup = false;
				checkPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				checkPopup(e);
			}
			public void mouseClicked(MouseEvent e) { 
				click=true;
				checkPopup(e); 
			}
			
			// Depending on the platform, isPopupTrigger is true on the press or on the release, so
			// each of the three events is checked and the flag latches once any of them reports
			// it.
			public void checkPopup(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popup = true;
				}
				start(e,popup);
			}
				
			// Resolves the row under the mouse and then either opens a menu (popup) or selects
			// through doClick; currentSequence stays null when y lies below the last visible row.
			public void start(MouseEvent e,boolean popup) {
				int index, count, factor, residueIndex;
				Sequence s;

				// With no rows there is nothing to hit-test.
				if (thisPanel.sequences.size() == 0)
					return;

				// only every third mouse event is handled
				counter++;
				// A plain click produces press, release and click, so the third call is the one
				// from mouseClicked. The popup flag set by whichever of those is the platform's
				// popup trigger survives until then and is reset after a handled event and at a press.
				if (counter == 3) {
					counter = 0;

					// With secondary structure shown, each row is 5 pixels taller to make room for
					// the colour strip painted by TextPanel.
					factor = 0;
					if (viewer.showSs)
						factor = 5;
					
					// Example: cellHeight 15 with showSs gives 20-pixel rows, so y = 47 gives
					// 47/20 = 2; with startSequence 0 the loop below then returns the third
					// sequence that is not hidden.
					index = e.getY() / (parameters.cellHeight + factor) + startSequence;
					count = 0;
					currentSequence = null;
					for (int i = 0; i < thisPanel.sequences.size(); i++) {
						// determine the sequence for current mouse coordinates
						s = (Sequence) thisPanel.sequenceObjects.get(i);
						if (!hiddenSequences.contains(s)) {
							if (count == index) {
								currentSequence = s;
								break;
							}
							count++;
						}
					}
					if (popup) {
						// show the sequence popup menu when the name column was clicked
						if (e.getX() <= (NAME_COLUMN_WIDTH) * parameters.cellWidth) {
							if (currentSequence!=null) popupMenu.show(thisPanel, e.getX(), e.getY());
						} else {
							// figure out which sequence cell was clicked and bring up edit menu if in edit mode
							residueIndex = startResidue+(e.getX() / parameters.cellWidth-NAME_COLUMN_WIDTH);
							currentIndex=residueIndex;
							
							// ignore clicks below the rows or beyond the end of the sequence
							if (currentSequence==null || currentIndex>currentSequence.getSequence().length()-1) {
								// Inside the adapter, "this" is the listener, so this clears the
								// adapter's own latched flag.
								this.popup = false;
								return;
							}
							
							// The edit menu opens only when the viewer is in edit mode; otherwise
							// a right-click on a residue does nothing.
							if (thisPanel.viewer.getEditMode()) {
								if (thisPanel.viewer.isStructure(currentSequence)) {
									// do not want to allow alterations of a sequence associated with a structure
									editCut.setEnabled(false);
									editCopy.setEnabled(false);
									editPaste.setEnabled(false);
								} else {
									editCut.setEnabled(true);
									editCopy.setEnabled(true);
									editPaste.setEnabled(true);
								}
								// The edit menu is shown only when y falls within the shown rows.
								if (e.getY() < (thisPanel.sequences.size() - hiddenSequences.size() - startSequence) * (parameters.cellHeight + factor)) {
									editMenu.show(thisPanel, e.getX(), e.getY());
								}
							}
						}
					} else if (click) {
						// A left click reaches doClick only when it did not latch the popup flag.
						doClick(e,currentSequence);
					}

					// Reset after every handled series so that the next series starts without a
					// latched popup.
					this.popup = false;

				}
			}
		}; // end of anonym. mouseinputadapter
		this.addMouseListener(mia);
		this.addMouseMotionListener(mia);

		// Built after the listeners are attached; the listeners read these fields only when an
		// event arrives, and createEditMenu also sets editCut, editCopy and editPaste, which the
		// mouse handler toggles.
		popupMenu = createPopupMenu();
		editMenu = createEditMenu();

		this.setLayout(new BorderLayout());
		this.add(pane, BorderLayout.CENTER);
		this.setVisible(true);
	}
	
	/**
	 * Sizes the panel to the rows that are not hidden. Example: 10 rows with 2 hidden, cellHeight
	 * 15 and showSs give h = 8 * 20 = 160.
	 */
	public void updateView(boolean updateGrid) {
		int w = parameters.visibleColumns * parameters.cellWidth;
		int h = 0;
		if (viewer.showSs) {
			h = (sequences.size() - hiddenSequences.size()) * (parameters.cellHeight + 5);
		} else {
			h = (sequences.size() - hiddenSequences.size()) * parameters.cellHeight;
		}
		// Same per-row height as used in h, recomputed for the pane bounds.
		int ch = parameters.cellHeight;
		if (viewer.showSs) ch+=5;
		gridPanel.setBounds(0, 0, w, h);
		textPanel.setBounds(0, 0, w, h);
		pane.setBounds(0, 0, w, (sequences.size() - hiddenSequences.size()) * ch);
		this.setBounds(0, 0, w, h);
		this.setPreferredSize(new Dimension(w, h));
		// Revalidation lets the enclosing scroll pane pick up the new preferred size before the
		// scroll bars are adjusted below.
		revalidate();
		if (updateGrid)
			gridPanel.repaint();
		textPanel.repaint();
		// The viewer adjusts its scroll bars to the new size after the repaint requests.
		viewer.adjustVScrollBar(false);
		viewer.adjustHScrollBar(true);
	}
	
	/**
	 * Set the start residue (starting colum to show)
	 */
	public void setStartResidue(int index) {
		// Only stores the value; painting, hit tests and tooltips read it on their next call.
		startResidue = index;
	}

	public int getStartResidue() {
		return startResidue;
	}

	public void setStartSequence(int index) {
		startSequence = index;
	}

	public int getStartSequence() {
		return startSequence;
	}

	/**
	 * Handles a left click in one of three zones: below the last visible row it clears column and
	 * cell selections; in the name column it changes which sequences are selected; in the residue
	 * area it selects cells of the clicked row.
	 */
	private void doClick(MouseEvent e,Sequence sequence) {
		int x,x1,x2,y,factor,index;
		y=e.getY();
		factor=0;
		if (viewer.showSs) factor=5;
		// Same bottom edge as the one the mouse handler uses for the edit menu: visible rows after
		// startSequence times the row height.
		if (y >= (sequences.size() - hiddenSequences.size() - startSequence) * (parameters.cellHeight+factor)) {
			selectedColumns.clear();
			viewer.clearCellSelection(false);
			viewer.repaint();
		} else {
			x=e.getX();
			// With Ctrl, a click toggles the sequence in or out of the selection; without it,
			// clicking a selected sequence deselects it and clicking another one makes it the only
			// selection.
			if (x < NAME_COLUMN_WIDTH*parameters.cellWidth) {
				if (e.isControlDown()) {
					if (selectedSequences.contains(sequence)) {
						selectedSequences.remove(sequence);
					} else {
						selectedSequences.add(sequence);
					}
				} else {
					// Without Ctrl, a second click on the same name clears it rather than keeping
					// it selected.
					if (selectedSequences.contains(sequence)) {
						selectedSequences.remove(sequence);
					} else {
						selectedSequences.clear();
						selectedSequences.add(sequence);
					}
				}
				// The grid is repainted because the selection shading of the name buttons has
				// changed.
				updateView(true);
				// With exactly one sequence selected, the scale panel is given that sequence and
				// its cells; with none or several it is cleared.
				if (selectedSequences.size()==1) {
					Cell[] cells=(Cell[]) sequences.get(sequenceObjects.indexOf(selectedSequences.get(0)));
					viewer.getScalePanel().setSelectedSequence((Sequence)selectedSequences.get(0),cells);
					viewer.getEntry((Sequence)selectedSequences.get(0));
				} else {
					viewer.getScalePanel().setSelectedSequence(null,null);
				}
				
			} else {
				// Any click in the residue area drops the column selection.
				selectedColumns.clear();
				// Example: cellWidth 10, x = 123, startResidue 5 gives x1 = 53, x2 = 5, index =
				// 10.
				x1=(e.getX()-(NAME_COLUMN_WIDTH*parameters.cellWidth));
				x2=x1/parameters.cellWidth;
				index=x2+startResidue;
				
				// ignore clicks beyond the end of the sequence
				if (index>((Cell[])sequences.get(sequenceObjects.indexOf(sequence))).length-1) return;
				
				Cell cell=((Cell[])sequences.get(sequenceObjects.indexOf(sequence)))[index];
				// Clicking an already selected cell deselects it, whatever the modifier keys.
				if (cell.selected) {
					viewer.selectCell(cell,sequence,false,true);
				} else {
					if (e.isControlDown()) {  // if ctrl is down --> append cell to selection 
						viewer.selectCell(cell,sequence,true,true);
					} else {
						// Shift extends the selection from the nearest selected cell in the same
						// row, searching right for upper and left for lower.
						if (e.isShiftDown()) {
							int upper,lower,l,h;
							Cell[] cells=(Cell[])sequences.get(sequenceObjects.indexOf(sequence));
							upper=-1;
							lower=-1;
							for (int i=index+1;i<cells.length;i++) {
								if (cells[i].selected) {
									upper=i;
									break;
								}
							}
							for (int i=index-1;i>=0;i--) {
								if (cells[i].selected) {
									lower=i;
									break;
								}
							}
							// No other selected cell in the row: the clicked cell is added on its
							// own.
							if (upper==-1 && lower==-1) {
								viewer.selectCell(cell,sequence,true,true); 
							} else if (upper==-1) {
								Vector selectedCells=new Vector();
								for (int j=lower;j<=index;j++) {
									selectedCells.add(cells[j]);
								}
								viewer.selectCells(sequence,selectedCells);
							} else if (lower==-1) {
								Vector selectedCells=new Vector();
								for (int j=index;j<=upper;j++) {
									selectedCells.add(cells[j]);
								}
								viewer.selectCells(sequence,selectedCells);
							} else {
								// With selected cells on both sides, the range runs toward the
								// nearer one. Example: index 10, lower 7, upper 12 gives l = 3 and
								// h = 2, so cells 10..12 are selected; when l equals h the lower
								// side is used.
								l=index-lower;
								h=upper-index;
								if (l>h) {
									Vector selectedCells=new Vector();
									for (int j=index;j<=upper;j++) {
										selectedCells.add(cells[j]);
									}
									viewer.selectCells(sequence,selectedCells);
								} else {
									Vector selectedCells=new Vector();
									for (int j=lower;j<=index;j++) {
										selectedCells.add(cells[j]);
									}
									viewer.selectCells(sequence,selectedCells);
								}
							}
						} else {
							// A plain click replaces the whole cell selection with this one cell.
							viewer.clearCellSelection(false);
							viewer.selectCell(cell,sequence,true,false);
						}
					}
				}
				// The grid is not repainted, since a cell selection changes only the residue
				// layer.
				viewer.repaint();
				updateView(false); 
			}
		}
	}

	/**
	 * Sequence context menu; each action works on currentSequence, which the mouse handler sets
	 * just before showing the menu. The first entry is a disabled blank item.
	 */
	private JPopupMenu createPopupMenu() {
		popupMenu = new JPopupMenu();
		JMenuItem blank = new JMenuItem("");
		blank.setEnabled(false);
		JMenuItem popupInfo = new JMenuItem("Display info");
		popupInfo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

			}
		});
		JMenuItem popupRename = new JMenuItem("Rename sequence");
		popupRename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog runs on a separate thread instead of the event thread; a null or
				// empty result leaves the name unchanged.
				Thread runner = new Thread() {
					public void run() {
						String newName = SequenceRenameDialog
								.showDialog(
										viewer.getStructureDocument().parent
												.getApplicationFrame(),
										currentSequence);
						if (newName != null && newName.length() > 0) {
							viewer.renameSequence(currentSequence, newName);
						}
					}
				};
				runner.start();
			}
		});
		JMenuItem popupTop = new JMenuItem("Move to top");
		popupTop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Position 0 is passed to move the row to the top.
				viewer.movePanel(currentSequence, 0);
			}
		});
		JMenuItem popupBottom = new JMenuItem("Move to bottom");
		popupBottom.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// Position -1 is passed to move the row to the bottom.
				viewer.movePanel(currentSequence, -1);
			}
		});
		JMenuItem popupHide = new JMenuItem("Hide sequence");
		popupHide.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				viewer.setPanelVisibility(currentSequence, false, true);
			}
		});
		JMenuItem popupDelete = new JMenuItem("Remove sequence");
		popupDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				viewer.removeSequence(currentSequence);
			}
		});
		popupMenu.add(blank);
		popupMenu.add(popupInfo);
		popupMenu.add(popupRename);
		popupMenu.add(new JSeparator());
		popupMenu.add(popupTop);
		popupMenu.add(popupBottom);
		popupMenu.add(popupHide);
		popupMenu.add(new JSeparator());
		popupMenu.add(popupDelete);

		return popupMenu;
	}

	/**
	 * Edit menu for the cell under the right-click; its actions use currentSequence and
	 * currentIndex, which the mouse handler sets before showing it.
	 */
	private JPopupMenu createEditMenu() {
		editMenu = new JPopupMenu();
		JMenuItem blank = new JMenuItem("");
		blank.setEnabled(false);
		editCut=new JMenuItem("Cut");
		editCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X,KeyEvent.CTRL_MASK,false));
		editCut.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {editCut(currentSequence,currentIndex);}});
		editCopy=new JMenuItem("Copy");
		editCopy.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.CTRL_MASK,false));
		editCopy.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {editCopy(currentSequence,currentIndex);}});
		editPaste=new JMenuItem("Paste");
		// Paste starts enabled only if the clipboard already holds cells; cut, copy and
		// resetEditMenu change this later.
		editPaste.setEnabled(clipboard.size()>0);
		editPaste.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.CTRL_MASK,false));
		editPaste.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent e) {editPaste(currentSequence,currentIndex);}
		});
		
		// Inserts a gap cell at currentIndex and shifts the rest of the row right. Example: A B C
		// with currentIndex 1 becomes A - B C, and the Sequence string gets the same "-".
		JMenuItem editInsertGap = new JMenuItem("Insert gap");
		editInsertGap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int n=sequenceObjects.indexOf(currentSequence);
				Cell[] cells=(Cell[])sequences.get(n);
				// The new array is one longer; counter walks the old cells and skips the inserted
				// slot.
				Cell[] cc=new Cell[cells.length+1];
				int counter;
				counter=0;
				for (int i=0;i<cc.length;i++) {
					if (i == currentIndex) {
						cc[i]=new Cell(currentSequence,i,"-",null);
					} else {
						cc[i]=cells[counter];
						counter++;
					}
				}
				// Removing the old array and adding the new one at n keeps the row in the same
				// place in the vector.
				sequences.remove(cells);
				sequences.add(n,cc);
				viewer.computeResidueMax(false);
				// The string is changed the same way as the cells so that string positions and
				// cell positions stay aligned.
				String sequence=currentSequence.getSequence();
				StringBuffer buffer=new StringBuffer();
				buffer.append(sequence.substring(0,currentIndex));
				buffer.append("-");
				buffer.append(sequence.substring(currentIndex));
				currentSequence.setSequence(buffer.toString());
				viewer.revalidate();
				viewer.repaint();
				viewer.setUndo(true);
			}
		});
		// Removes the cell at currentIndex only when it holds "-"; for a residue a message is
		// shown and nothing changes.
		JMenuItem editDeleteGap = new JMenuItem("Delete gap");
		editDeleteGap.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Cell[] cells=(Cell[])sequences.get(sequenceObjects.indexOf(currentSequence));
				// A gap is recognised by the symbol "-".
				if (!cells[currentIndex].symbol.equals("-")) {
					viewer.displayMessage("Selected position has a residue. To remove a residue instead of a gap, select \"Delete residue\".");
				} else {
					Cell[] cc=new Cell[cells.length-1];
					int counter=0;
					for (int i=0;i<cells.length;i++) {
						if (i!=currentIndex) {
							cc[counter]=cells[i];
							counter++;
						}
					}
					sequences.remove(cells);
					sequences.add(sequenceObjects.indexOf(currentSequence),cc);
					viewer.computeResidueMax(false);
					String sequence=currentSequence.getSequence();
					StringBuffer buffer=new StringBuffer();
					buffer.append(sequence.substring(0,currentIndex));
					buffer.append(sequence.substring(currentIndex+1));
					currentSequence.setSequence(buffer.toString());
					viewer.revalidate();
					viewer.repaint();
					viewer.setUndo(true);
				}
			}
		});
		// Each item passes the one-letter amino acid code matching its three-letter label to the
		// viewer, which replaces the residue at currentIndex.
		JMenu editReplaceResidue=new JMenu("Change residue");
		JMenuItem editReplaceResidueA=new JMenuItem("Ala");
		editReplaceResidueA.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"A");}});
		JMenuItem editReplaceResidueC=new JMenuItem("Cys");
		editReplaceResidueC.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"C");}});
		JMenuItem editReplaceResidueD=new JMenuItem("Asp");
		editReplaceResidueD.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"D");}});
		JMenuItem editReplaceResidueE=new JMenuItem("Glu");
		editReplaceResidueE.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"E");}});
		JMenuItem editReplaceResidueF=new JMenuItem("Phe");
		editReplaceResidueF.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"F");}});
		JMenuItem editReplaceResidueG=new JMenuItem("Gly");
		editReplaceResidueG.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"G");}});
		JMenuItem editReplaceResidueH=new JMenuItem("His");
		editReplaceResidueH.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"H");}});
		JMenuItem editReplaceResidueI=new JMenuItem("Ile");
		editReplaceResidueI.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"I");}});
		JMenuItem editReplaceResidueK=new JMenuItem("Lys");
		editReplaceResidueK.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"K");}});
		JMenuItem editReplaceResidueL=new JMenuItem("Leu");
		editReplaceResidueL.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"L");}});
		JMenuItem editReplaceResidueM=new JMenuItem("Met");
		editReplaceResidueM.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"M");}});
		JMenuItem editReplaceResidueN=new JMenuItem("Asn");
		editReplaceResidueN.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"N");}});
		JMenuItem editReplaceResidueP=new JMenuItem("Pro");
		editReplaceResidueP.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"P");}});
		JMenuItem editReplaceResidueQ=new JMenuItem("Gln");
		editReplaceResidueQ.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"Q");}});
		JMenuItem editReplaceResidueR=new JMenuItem("Arg");
		editReplaceResidueR.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"R");}});
		JMenuItem editReplaceResidueS=new JMenuItem("Ser");
		editReplaceResidueS.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"S");}});
		JMenuItem editReplaceResidueT=new JMenuItem("Thr");
		editReplaceResidueT.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"T");}});
		JMenuItem editReplaceResidueV=new JMenuItem("Val");
		editReplaceResidueV.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"V");}});
		JMenuItem editReplaceResidueW=new JMenuItem("Trp");
		editReplaceResidueW.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"W");}});
		JMenuItem editReplaceResidueY=new JMenuItem("Tyr");
		editReplaceResidueY.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) {viewer.replaceResidue(currentSequence,currentIndex,"Y");}});
		editReplaceResidue.add(editReplaceResidueA);
		editReplaceResidue.add(editReplaceResidueC);
		editReplaceResidue.add(editReplaceResidueD);
		editReplaceResidue.add(editReplaceResidueE);
		editReplaceResidue.add(editReplaceResidueF);
		editReplaceResidue.add(editReplaceResidueG);
		editReplaceResidue.add(editReplaceResidueH);
		editReplaceResidue.add(editReplaceResidueI);
		editReplaceResidue.add(editReplaceResidueK);
		editReplaceResidue.add(editReplaceResidueL);
		editReplaceResidue.add(editReplaceResidueM);
		editReplaceResidue.add(editReplaceResidueN);
		editReplaceResidue.add(editReplaceResidueP);
		editReplaceResidue.add(editReplaceResidueQ);
		editReplaceResidue.add(editReplaceResidueR);
		editReplaceResidue.add(editReplaceResidueS);
		editReplaceResidue.add(editReplaceResidueT);
		editReplaceResidue.add(editReplaceResidueV);
		editReplaceResidue.add(editReplaceResidueW);
		editReplaceResidue.add(editReplaceResidueY);

		// For a cell with no structure residue, replaces the cell with a gap cell and renumbers
		// every other cell's residueId from 1 in row order; for a structure-linked residue, it
		// deletes the residue through the structure's styles instead.
		JMenuItem editGapResidue=new JMenuItem("Replace residue with gap");
		editGapResidue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Cell[] cc;
				int n;
				Cell[] cells=(Cell[])sequences.get(sequenceObjects.indexOf(currentSequence));
				// A null residue means the cell belongs only to the sequence and not to a loaded
				// structure.
				if (cells[currentIndex].residue==null) {
					cc=new Cell[cells.length];
					n=1;
					for (int i=0;i<cells.length;i++) {
						if (i==currentIndex) {
							cc[i]=new Cell(currentSequence,i,"-",null);
						} else {
							cc[i]=cells[i];
							cc[i].residueId=n;
							n++;
						}
					}
					sequences.remove(cells);
					sequences.add(sequenceObjects.indexOf(currentSequence),cc);
					String sequence=currentSequence.getSequence();
					StringBuffer buffer=new StringBuffer();
					buffer.append(sequence.substring(0,currentIndex));
					buffer.append("-");
					buffer.append(sequence.substring(currentIndex+1));
					currentSequence.setSequence(buffer.toString());
					viewer.revalidate();
					viewer.repaint();
					viewer.setUndo(true);
				} else {
					// Structure-linked residues are removed on the structure side, not by editing
					// the cell array here.
					cells[currentIndex].residue.structure.getStructureMap().getStructureStyles().deleteStructureComponent(cells[currentIndex].residue,true,false);
				}
			}
		});
		// Deletes the residue at currentIndex: through the structure's styles when the cell is
		// linked to a structure residue, otherwise through the sequence's own styles; both
		// branches end with a refresh of the whole view.
		JMenuItem editDeleteResidue = new JMenuItem("Delete residue");
		editDeleteResidue.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				Cell[] cells=(Cell[])sequences.get(sequenceObjects.indexOf(currentSequence));
				// The structure viewer's undo state is saved first only when undo is enabled in
				// the preferences.
				if (cells[currentIndex].residue!=null) {
					if (StylesPreferences.undoEnabled) viewer.structureDocument.parent.getStructureViewer().saveStateForUndo();
					cells[currentIndex].residue.structure.getStructureMap().getStructureStyles().deleteStructureComponent(cells[currentIndex].residue,true,false);
				} else {
					currentSequence.getSequenceStyles().deleteResidue(cells[currentIndex]);
				}
				// The parent's updateView refreshes the whole view after either kind of deletion.
				viewer.structureDocument.parent.updateView();
			}
		});
		// Undo is enabled only while the backup vectors hold rows.
		editUndo = new JMenuItem("Undo last edit");
		editUndo.setEnabled(backupSequences.size() > 0);
		editUndo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				restoreDataModel();
				// Disabled after use because restoreDataModel empties the backups.
				editUndo.setEnabled(false);
			}
		});
		
		editMenu.add(blank);
		editMenu.add(editCut);
		editMenu.add(editCopy);
		editMenu.add(editPaste);
		editMenu.add(new JSeparator());
		editMenu.add(editInsertGap);
		editMenu.add(editDeleteGap);
		editMenu.add(new JSeparator());
		editMenu.add(editReplaceResidue);
		editMenu.add(editGapResidue);
		editMenu.add(editDeleteResidue);
		editMenu.add(new JSeparator());
		editMenu.add(editUndo);

		return editMenu;
	}

	/**
	 * Restores the rows from the undo buffers by clearing and refilling the shared vectors in
	 * place, so every holder of these Vector references sees the restored rows; the backups are
	 * emptied afterwards.
	 */
	public void restoreDataModel() {
		int i;
		// Both vectors are rebuilt in the same order from backups of the same index, which keeps
		// them parallel.
		sequences.clear();
		sequenceObjects.clear();
		for (i=0;i<backupSequences.size();i++) {
			sequences.add(backupSequences.get(i));
			sequenceObjects.add(backupSequenceObjects.get(i));
		}
		// Emptying the backups limits undo to the last saved state.
		backupSequences.clear();
		backupSequenceObjects.clear();
		viewer.computeResidueMax(false);
		viewer.revalidate();
		viewer.repaint();
		viewer.setUndo(false);
	}

	/**
	 * Disables paste without emptying the clipboard; clearClipboard does that.
	 */
	public void resetEditMenu() {
		editPaste.setEnabled(false);
	}

	/**
	 * Returns true when every row has "-" at the column. A row too short to have the column throws
	 * inside the try and is passed over, so it does not count against the column; with no rows the
	 * result is true.
	 */
	private boolean isGap(int index) {
		// check if all sequences have a gap char "-" at given colum index
		boolean isAllGap=true;
		for (int i=0;i<sequences.size();i++) {
			// The catch here also covers short rows, so callers need not check row lengths first.
			try {
				Cell[] cells = (Cell[]) sequences.get(i);
				if (cells[index].symbol.equals("-")) {
					isAllGap=true;
					continue;
				} else {
					isAllGap=false;
					break;
				}
			} catch (Exception e) {}
		}
		return isAllGap;
	}
	
	/**
	 * Removes a column only when every row has a gap there, renumbering cells as it goes;
	 * otherwise it shows a message and changes nothing.
	 */
	public void deleteGappedColumn(int index) {
		if (isGap(index)) {
			Cell[] cells,cc;
			int n;
			int counter;
			String sequence;
			StringBuffer buffer;
			for (int i=0;i<sequences.size();i++) {
				cells=(Cell[])sequences.get(i); 
				// Rows too short to have the column are left unchanged.
				if (index>=cells.length) continue;
				cc=new Cell[cells.length-1];
				// n counts non-gap cells from 1: cells without a structure residue take n, while
				// structure-linked cells take their residue's own id. Example: "-A-B" with index 0
				// becomes "A-B", with A = 1 and B = 2.
				n=1;
				counter=0;
				for (int j=0;j<cells.length;j++) {
					if (j!=index) {
						cc[counter]=cells[j];
						if (!cc[counter].symbol.equals("-")) {
							if (cc[counter].residue==null) {
								cc[counter].residueId=n;
							} else {
								cc[counter].residueId=cc[counter].residue.getResidueId();
							}
							n++;
						}
						counter++;
					}
				}
				sequences.remove(cells);
				sequences.add(i,cc);
				// The string loses the same position as the cell array.
				sequence=((Sequence)sequenceObjects.elementAt(i)).getSequence();
				buffer=new StringBuffer();
				buffer.append(sequence.substring(0,index));
				buffer.append(sequence.substring(index+1));
				((Sequence)sequenceObjects.elementAt(i)).setSequence(buffer.toString());
			}
			selectedColumns.clear();
			viewer.computeResidueMax(false);
			viewer.revalidate();
			viewer.repaint();
			viewer.setUndo(true);
		} else {
			viewer.displayMessage("Selected position contains residues in addition to gaps. To remove residues, select \"Delete residue\".");
		} 
	}
	
	/**
	 * Inserts a gap column at index in every row that reaches it; index equal to a row's length
	 * appends the gap at the end. Example: index 2 turns AB into AB- and ABC into AB-C.
	 */
	public void insertGappedColumn(int index) {
		Cell[] cells,cc;
		int counter;
		String sequence;
		StringBuffer buffer;
		for (int i=0;i<sequences.size();i++) {
			cells=(Cell[])sequences.get(i); 
			// Rows too short to reach the column are left unchanged.
			if (index>cells.length) continue;
			// Each row becomes one cell longer, and the new gap cell's index field is j.
			cc=new Cell[cells.length+1];
			counter=0;
			for (int j=0;j<cc.length;j++) {
				if (j==index) {
					cc[j]=new Cell((Sequence)sequenceObjects.get(i),j,"-",null);
				} else {
					cc[j]=cells[counter];
					counter++;
				}
			}
			sequences.remove(cells);
			sequences.add(i,cc);
			sequence=((Sequence)sequenceObjects.get(i)).getSequence();
			buffer=new StringBuffer();
			buffer.append(sequence.substring(0,index));
			buffer.append("-");
			buffer.append(sequence.substring(index));
			((Sequence)sequenceObjects.get(i)).setSequence(buffer.toString());
		}
		selectedColumns.clear();
		viewer.computeResidueMax(false);
		viewer.revalidate();
		viewer.repaint();
		viewer.setUndo(true);
	}
	
	/**
	 * Strips every gap from every row in two passes: one counts the gaps to size the new array,
	 * the other copies the non-gap cells.
	 */
	public void removeAllGaps() {
		int counter,k;
		Cell[] cells, cc;
		StringBuffer buffer;
		for (int i=0;i<sequences.size();i++) {
			cells=(Cell[])sequences.get(i); 
			// Example: A--B has 2 gaps, so the new array has 4 - 2 = 2 cells.
			counter=0;
			for (int j=0;j<cells.length;j++) {
				if (cells[j].symbol.equals("-")) {
					counter++;
				}
			}
			cc=new Cell[cells.length-counter];
			k=0;
			buffer=new StringBuffer();
			// The new string is built from the kept cells' symbols rather than edited from the old
			// string.
			for (int j=0;j<cells.length;j++) {
				if (!cells[j].symbol.equals("-")) {
					buffer.append(cells[j].symbol);
					cc[k]=cells[j];
					k++;
				}
			}
			sequences.remove(cells);
			sequences.add(i,cc);
			((Sequence)sequenceObjects.get(i)).setSequence(buffer.toString());
		}
		selectedColumns.clear();
		viewer.computeResidueMax(false);
		viewer.revalidate();
		viewer.repaint();
		viewer.setUndo(true);
	}
	
	/**
	 * Removes every column made only of gaps, using isGap on each column.
	 */
	public void removeGappedColumns() {
		Cell[] cells,cc;
		int counter;
		String sequence;
		StringBuffer buffer;
		// Columns are scanned from the last one down, so removing column i does not shift the
		// lower columns still to be checked.
		for (int i=viewer.getResidueMax()-1;i>=0;i--) {
			if (isGap(i)) {
				for (int k=0;k<sequences.size();k++) {
					cells=(Cell[])sequences.get(k); 
					cc=null;
					// A row shorter than the column keeps its full length and string.
					if (i>=cells.length) {
						cc=new Cell[cells.length];
					} else {
						cc=new Cell[cells.length-1];
					}
					counter=0;
					for (int j=0;j<cells.length;j++) {
						if (j!=i) {
							cc[counter]=cells[j];
							counter++;
						}
					}
					sequences.remove(cells);
					sequences.add(k,cc);
					sequence=((Sequence)sequenceObjects.get(k)).getSequence();
					buffer=new StringBuffer();
					if (i>=cells.length) {
						buffer.append(sequence);
					} else {
						buffer.append(sequence.substring(0,i));
						buffer.append(sequence.substring(i+1));
					}
					((Sequence)sequenceObjects.get(k)).setSequence(buffer.toString());
				}
			} 
		}
		selectedColumns.clear();
		viewer.computeResidueMax(false);
		viewer.revalidate();
		viewer.repaint();
		viewer.setUndo(true);
	}
	
	/**
	 * Looks up the position from the cell's index field and delegates to the index-based overload.
	 */
	public void replaceResidue(Sequence sequence,Cell cell,String symbol) {
		replaceResidue(sequence,cell.index,symbol);
	}
	
	/**
	 * Only the Sequence string is rewritten here; the row's Cell array is not touched by this
	 * method.
	 */
	public void replaceResidue(Sequence currentSequence,int currentIndex,String symbol) {
		String sequence=currentSequence.getSequence();
		StringBuffer buffer=new StringBuffer();
		buffer.append(sequence.substring(0,currentIndex));
		buffer.append(symbol);
		buffer.append(sequence.substring(currentIndex+1));
		// Example: sequence ACDE, currentIndex 1, symbol "G" gives AGDE.
		currentSequence.setSequence(buffer.toString());
		viewer.revalidate();
		viewer.repaint();
		viewer.setUndo(true);
	}
	
	public void clearClipboard() {
		clipboard.clear();
	}
	
	/**
	 * Cuts one run of consecutive cells from one row into the clipboard. With selected cells, all
	 * must belong to the same sequence (cSequence when given, otherwise that of the first cell);
	 * with none, the cell at cIndex in cSequence is cut, and a null cSequence shows a message.
	 */
	public void editCut(Sequence cSequence,int cIndex) {
		int i,start,end,counter,n,dif,next,last;
		Vector indices=new Vector();
		Cell[] cells,cc;
		String sequence;
		StringBuffer buffer;
		Cell cell;
		// parent is the row being cut; it stays null until the first selected cell fills it in the
		// keyboard path.
		Sequence parent=cSequence;
		if (selectedCells.size()!=0) {
			for (i=0;i<selectedCells.size();i++) {
				cell=(Cell)selectedCells.get(i);
				if (parent==null) parent=cell.sequence;
				if (cell.sequence!=parent) {
					viewer.displayMessage("Residue must be consecutively selected within a single sequence.");
					return;
				}
				indices.add(cell);
				cell.selected=false;
			}
		} else {
			if (cSequence==null) {
				viewer.displayMessage("In order to use a keyboard shortcut, target residue(s) must be selected.");
				return;
			}
			cells=(Cell[])sequences.get(sequenceObjects.indexOf(cSequence)); 
			indices.add(cells[cIndex]);
		}
		// The cell selection is emptied before the checks below, so it stays empty even when they
		// stop the cut.
		selectedCells.clear();
		// Sorted by the Cell class's own ordering before the index fields are compared.
		Collections.sort(indices);
		last=-1;
		// Successive index fields must differ by exactly 1. Example: 4, 5, 6 passes, while 4, 6
		// stops with a message and leaves the row unchanged.
		for (i=0;i<indices.size();i++) {
			if (i==0) {
				last=((Cell)indices.get(i)).index;
			} else {
				next=((Cell)indices.get(i)).index;
				dif=next-last;
				if (dif!=1) {
					viewer.displayMessage("You may cut only consecutive ranges of residues.");
					return;
				} else {
					last=next;
				}
			}
		}
		// The clipboard holds the removed Cell objects themselves.
		clipboard=indices;
		start=((Cell)indices.get(0)).index;
		end=((Cell)indices.get(indices.size()-1)).index;
		cells=(Cell[])sequences.get(sequenceObjects.indexOf(parent)); 
		// The new row is shorter by the number of cut cells. Kept cells without a structure
		// residue get residueId = n, where n counts every kept cell from 1, gaps included.
		cc=new Cell[cells.length-indices.size()];
		counter=0;
		n=1;
		for (i=0;i<cells.length;i++) {
			if (i<start || i>end) {
				cc[counter]=cells[i];
				if (cc[counter].residue==null) {
					cc[counter].residueId=n;
				}
				n++;
				counter++;
			}
		}
		sequences.remove(cells);
		sequences.add(sequenceObjects.indexOf(parent),cc);
		// The string loses the same span start..end as the cells.
		sequence=parent.getSequence();
		buffer=new StringBuffer();
		buffer.append(sequence.substring(0,start));
		buffer.append(sequence.substring(end+1));
		parent.setSequence(buffer.toString());
		viewer.computeResidueMax(false);
		viewer.revalidate();
		viewer.repaint();
		// Paste is enabled now that the clipboard holds cells.
		editPaste.setEnabled(indices.size()>0);
		viewer.setUndo(true);
	}
	
	/**
	 * Copies one run of consecutive cells from one row into the clipboard, using the same target
	 * rules and checks as editCut, but without changing any row, string or selection.
	 */
	public void editCopy(Sequence cSequence,int cIndex) {
		int i,dif,next,last;
		Vector indices=new Vector();
		Cell[] cells;
		Sequence parent=cSequence;
		// Refused when the target sequence is a key in the viewer's style map.
		if (viewer.getStyleMap().containsKey(cSequence)) {
			viewer.displayMessage("Copy operation is disabled for sequences that are associated with structure to avoid inconsistent structural changes");
			return;
		}
		// The selected cells take precedence over the cIndex position whenever any are selected.
		if (selectedCells.size()!=0) {
			for (i=0;i<selectedCells.size();i++) {
				if (parent==null) parent=((Cell)selectedCells.get(i)).sequence;
				if (((Cell)selectedCells.get(i)).sequence!=parent) {
					viewer.displayMessage("Residue must be consecutively selected within a single sequence.");
					return;
				}
				indices.add(selectedCells.get(i));
			}
		} else if (cSequence!=null) { // single residue at the given position
			cells=(Cell[])sequences.get(sequenceObjects.indexOf(cSequence)); 
			indices.add(cells[cIndex]);
		} else {
			viewer.displayMessage("In order to use a keyboard shortcut, target residue(s) must be selected.");
			return;
		}
		Collections.sort(indices);
		last=-1;
		for (i=0;i<indices.size();i++) {
			if (i==0) {
				last=((Cell)indices.get(i)).index;
			} else {
				next=((Cell)indices.get(i)).index;
				dif=next-last;
				if (dif!=1) {
					viewer.displayMessage("You may copy only consecutive ranges of residues.");
					return;
				} else {
					last=next;
				}
			}
		}
		// The clipboard holds the row's own Cell objects; paste builds new cells from them.
		clipboard=indices;
		editPaste.setEnabled(indices.size()>0);
	}
	
	/**
	 * Inserts the clipboard cells into a row before position cIndex. With a null cSequence the
	 * target comes from selectedCells, which must hold exactly one cell. Example: row AB,
	 * clipboard C, D and cIndex 1 give ACDB.
	 */
	public void editPaste(Sequence cSequence,int cIndex) {
		int i,counter,inserted,n;
		int N;
		Cell[] cells,cc;
		Cell c;
		String sequence;
		StringBuffer buffer,string;
		if (clipboard.size()==0) {
			viewer.displayMessage("Clipboard is empty. Nothing to paste.");
			return;
		}
		// Keyboard path: the one selected cell gives both the row and the position.
		if (cSequence==null) {
			if (selectedCells.size()==0) {
				viewer.displayMessage("In order to use a keyboard shortcut, location for pasting must be selected.");
				return;
			}
			if (selectedCells.size()>1) {
				viewer.displayMessage("Only one position must be selected for pasting residues from the clipboard.");
				return;
			}
			cSequence=((Cell)selectedCells.get(0)).sequence;
			cIndex=((Cell)selectedCells.get(0)).index;
		}
		n=sequenceObjects.indexOf(cSequence);
		cells=(Cell[])sequences.get(n);
		// The row grows by the clipboard size; positions cIndex to cIndex + size - 1 receive the
		// pasted cells.
		cc=new Cell[cells.length+clipboard.size()];
		string=new StringBuffer();
		counter=0;
		inserted=0;
		N=1;
		for (i=0;i<cc.length;i++) {
			// inserted walks the clipboard in order while counter walks the old row.
			if (i>=cIndex && i<cIndex+clipboard.size()) {
				c=(Cell)clipboard.get(inserted);
				// New Cell objects copy the symbol and residue, so the clipboard cells stay as
				// they are and can be pasted again.
				cc[i]=new Cell(cSequence,i,c.symbol,c.residue);
				string.append(cc[i].symbol);
				inserted++;
				if (cc[i].residue==null && !cc[i].symbol.equals("-")) {
					cc[i].residueId=N;
					N++;
				}
			} else {
				cc[i]=cells[counter];
				// Non-gap cells without a structure residue are renumbered from 1 across the whole
				// new row, pasted and old cells alike.
				if (cc[i].residue==null && !cc[i].symbol.equals("-")) {
					cc[i].residueId=N;
					N++;
				}
				counter++;
			}
		}
		sequences.remove(cells);
		sequences.add(n,cc);
		viewer.computeResidueMax(false);
		// The string gets the pasted symbols at cIndex, matching the cells.
		sequence=cSequence.getSequence();
		buffer=new StringBuffer();
		buffer.append(sequence.substring(0,cIndex));
		buffer.append(string);
		buffer.append(sequence.substring(cIndex));
		cSequence.setSequence(buffer.toString());
		viewer.revalidate();
		viewer.repaint();
		viewer.setUndo(true);
	}
	
	public void setUndo(boolean flag) {
		editUndo.setEnabled(flag);
	}

	/**
	 * A single Point reused for every tooltip position request.
	 */
	private Point toolTipPoint = new Point();

	/**
	 * Registering with the shared manager is what makes Swing ask this panel for tooltip text and
	 * location.
	 */
	public void showTT(boolean flag) {
		if (flag) {
			toolTipManager.registerComponent(this); 
		} else {
			toolTipManager.unregisterComponent(this);
		}
	}

	public Point getToolTipLocation(MouseEvent mouseEvent) {
		// based on the mouse position, determine a tooltip as Point object -->
		// see showTT()
		toolTipPoint.x = mouseEvent.getX() + parameters.cellWidth;
		toolTipPoint.y = mouseEvent.getY();
		return toolTipPoint;
	}

	/**
	 * Maps the mouse to a row and residue the same way the mouse handler does, after subtracting
	 * the left inset, and returns the residue's name and number, or "" when there is nothing to
	 * show.
	 */
	public String getToolTipText(MouseEvent mouseEvent) {
		// based on the mouse position, determine a tooltip text (residue name and
		// number)
		int residueIndex = startResidue
				+ ((mouseEvent.getX()-getInsets().left)/parameters.cellWidth
						-NAME_COLUMN_WIDTH);
		// Hidden rows are skipped by the loop below, so index counts only visible rows.
		int index = mouseEvent.getY() / (parameters.cellHeight + (viewer.showSs ? 5 : 0)) + startSequence;
		Cell[] cells = null;
		Cell[] s;
		Sequence sequence=null;
		int count = 0;
		for (int seqIndex = 0; seqIndex < thisPanel.sequences.size(); seqIndex++) {
			s = (Cell[]) thisPanel.sequences.get(seqIndex);
			if (!hiddenSequences.contains(thisPanel.sequenceObjects.get(seqIndex))) {
				if (count == index) {
					cells = s;
					sequence=(Sequence)thisPanel.sequenceObjects.get(seqIndex);
					break;
				}
				count++;
			}
		}
		// "" is returned for a position below the rows, in the name column, or past the row's end.
		if (cells==null) return("");
		if (residueIndex<0) return("");
		if (residueIndex>=cells.length) return("");
		// For a sequence that is a key in the style map, the tooltip comes from the linked
		// structure residue (compound code and residue id); cells with no residue show nothing.
		if (viewer.getStyleMap().containsKey(sequence)) {
			if (cells[residueIndex].residue==null) return("");
			return(cells[residueIndex].residue.getCompoundCode()+cells[residueIndex].residue.getResidueId());
		} else {
			// For other sequences, gaps show nothing and residues show symbol plus residueId, for
			// example "A12".
			if (cells[residueIndex].symbol.equals("-")) {
				return("");
			} else {
				return(cells[residueIndex].symbol+cells[residueIndex].residueId);
			}
		}
	}
	
	/**
	 * panel for sequence label buttons
	 */
	class GridPanel extends JPanel {
		/**
		 * Paints a bevelled name button for each visible row from startSequence on, plus the grid
		 * lines, and sizes itself on every paint.
		 */
		protected void paintComponent(Graphics graphics) {
			super.paintComponent(graphics);
			Sequence sequence;
			int localSize;
			String name;
			if (sequences.size() == 0)
				return;
			try {
				Insets insets = getInsets();
				graphics.setFont(parameters.font);
				// Width covers the visible columns plus the name column plus 20 pixels.
				int pWidth = (parameters.visibleColumns * parameters.cellWidth) +
				(NAME_COLUMN_WIDTH*parameters.cellWidth)+20;
				int pHeight = getSize().height;
				this.setPreferredSize(new Dimension(pWidth, pHeight));
				this.setMinimumSize(new Dimension(pWidth, pHeight));
				this.setSize(pWidth, pHeight);
				int buttonWidth = (NAME_COLUMN_WIDTH*parameters.cellWidth);
				int buttonHeight = parameters.cellHeight;
				int factor, ph;
				int counter;
				if (viewer.showSs) buttonHeight+=5;

				graphics.setColor(StylesPreferences.cellBackgroundColor);
				// Background covers only the rows from startSequence down, excluding hidden ones.
				ph = (sequences.size() - hiddenSequences.size() - startSequence) * buttonHeight;
				graphics.fillRect(0, 0, pWidth, ph);

				// determine font size of the sequence names
				localSize=12;
				// Name font size: above 23 it is 19; from 13 to 23 it is the cell font size minus
				// 4; at 12 or less it is 10. Example: font 16 gives 12, so the three fonts are 9,
				// 11 and 12 bold.
				if (parameters.font.getSize()>23) {
					localSize=19; 
				} else if (parameters.font.getSize()>12 && parameters.font.getSize()<=23) {
					localSize=parameters.font.getSize()-4; 
				} else {
					localSize=10;
				}
				
				// Three sizes so that longer names get smaller text.
				Font font1=new Font("Helvetica",Font.BOLD,localSize-3);
				Font font2=new Font("Helvetica",Font.BOLD,localSize-1);
				Font font3=new Font("Helvetica",Font.BOLD,localSize);
				counter = 0;
				for (int seqIndex = 0; seqIndex < sequences.size(); seqIndex++) {
					if (seqIndex >= startSequence) {
						sequence = (Sequence) sequenceObjects.get(seqIndex);
						if (!hiddenSequences.contains(sequence)) {
							graphics.setColor(new Color(0.7f, 0.7f, 0.7f));
							// Motif matches get a yellow fill across the name cell.
							if (matchedSequences.contains(sequence)) {
								graphics.setColor(new Color(0.8f, 0.8f, 0.3f));
								graphics.fillRect(0,1+counter*buttonHeight,buttonWidth,buttonHeight);
							}
							// Top and left edges are gray for a selected sequence and white
							// otherwise; the bottom and right colours are swapped, giving a
							// pressed look for selected rows.
							if (selectedSequences.contains(sequence))  {
								graphics.setColor(Color.gray);
							} else {
								graphics.setColor(Color.white);
							}
							graphics.drawLine(insets.left, 
									counter * (buttonHeight) + buttonHeight - 1, 
									insets.left, 
									counter * (buttonHeight));
							graphics.drawLine(insets.left, 
									counter * (buttonHeight), 
									insets.left + buttonWidth - 1, 
									counter * (buttonHeight));
							graphics.setColor(Color.black);
							graphics.setFont(font3);
							name=((Sequence)sequenceObjects.get(seqIndex)).getName();
							// Names longer than 14 characters are cut to 14 plus ".." in the
							// smallest font; 11 to 14 characters use the smallest font, 9 to 10
							// the middle one, and shorter names the largest.
							if (name.length()>14) {
								graphics.setFont(font1);
								name=name.substring(0,14)+"..";
							} else if (name.length()>10) {
								graphics.setFont(font1);
							} else if (name.length()>8) {
								graphics.setFont(font2);
							}
							graphics.drawString(name, insets.left+parameters.cellMargin+ (int)(parameters.cellWidth*0.5),
									(counter * buttonHeight) + parameters.fontAscent
											+ parameters.cellMargin + 1);
							// Bottom and right edges use the opposite colours of the top and left
							// edges.
							if (selectedSequences.contains(sequence)) {
								graphics.setColor(Color.white);
							} else {
								graphics.setColor(Color.gray);
							}
							factor = 0;
							if (viewer.showSs)
								factor = 5;
							// draw horizontal line - bottom
							graphics.drawLine(insets.left,
									counter * (buttonHeight) + buttonHeight - 1,
									insets.left + buttonWidth - 1,
									counter * (buttonHeight) + buttonHeight - 1);
							// draw right vertical line 
							graphics.drawLine(insets.left + buttonWidth - 1, 
									1 + counter * (buttonHeight) , 
									insets.left + buttonWidth - 1, 
									counter * (buttonHeight) + buttonHeight - 1);
							
							// With secondary structure shown, grid lines are drawn per row, around
							// the residue area below the 5-pixel strip; without it, the vertical
							// lines are drawn once after the loop.
							if (StylesPreferences.showCellGrid) {
								graphics.setColor(Color.gray);
								graphics.drawLine(insets.left + buttonWidth, 
										counter * buttonHeight + parameters.cellHeight - 1 + factor,
										parameters.visibleColumns * parameters.cellWidth, 
										counter * buttonHeight + parameters.cellHeight - 1 + factor);
								if (viewer.showSs) {
									graphics.drawLine(insets.left + buttonWidth, 
											counter * buttonHeight + factor,
											parameters.visibleColumns * parameters.cellWidth, 
											counter * buttonHeight + factor);
									
									for (int i=NAME_COLUMN_WIDTH+1;i<parameters.visibleColumns;i++) {  
										graphics.drawLine(i*parameters.cellWidth-1,
												counter*buttonHeight+factor,
												i*parameters.cellWidth-1,
												(counter+1)*buttonHeight-1);
									}
								}
							}
							counter++;
							// The loop stops only after counter exceeds visibleSequences, so one
							// more row than visibleSequences is drawn, covering a partly visible
							// last row.
							if (counter > parameters.visibleSequences)
								break;
						}
					}
				}
				// Vertical lines run over the full painted height ph, one per column boundary
				// after the name column.
				if (StylesPreferences.showCellGrid && !viewer.showSs) {
					graphics.setColor(Color.gray);
					for (int i=NAME_COLUMN_WIDTH+1;i<parameters.visibleColumns;i++) {
						graphics.drawLine(i*parameters.cellWidth-1,
								0,
								i*parameters.cellWidth-1,
								ph-1);
					}
				}
			} catch (Exception ex) {
				// Paint errors are printed and the rest of this paint is skipped.
				ex.printStackTrace();
			}
		}
	}

	/**
	 * panel with the sequences
	 */
	class TextPanel extends JPanel {
		/**
		 * Non-opaque so that GridPanel's names and lines stay visible underneath.
		 */
		public TextPanel() {
			this.setOpaque(false);
		}

		/**
		 * Draws the symbol of each visible cell from startResidue on, offset past the name column,
		 * and with secondary structure shown a coloured strip of height factor at the top of each
		 * row.
		 */
		protected void paintComponent(Graphics graphics) {
			int offset = (NAME_COLUMN_WIDTH*parameters.cellWidth);
			int factor;
			graphics.setColor(Color.BLACK);
			graphics.setFont(parameters.font);
			Cell[] cells;
			Sequence sequence;
			Residue r;

			factor = 0;
			if (viewer.showSs)
				factor = 5;
			// Colours are built from the preference arrays on each paint, so preference changes
			// show on the next repaint.
			Color selectionColor=new Color(StylesPreferences.selectionColor[0],
					StylesPreferences.selectionColor[1],StylesPreferences.selectionColor[2]);
			Color helixColor=new Color(StylesPreferences.HELIX_COLOR[0],
					StylesPreferences.HELIX_COLOR[1],StylesPreferences.HELIX_COLOR[2]);
			Color strandColor=new Color(StylesPreferences.STRAND_COLOR[0],
					StylesPreferences.STRAND_COLOR[1],StylesPreferences.STRAND_COLOR[2]);
			Color turnColor=new Color(StylesPreferences.TURN_COLOR[0],
					StylesPreferences.TURN_COLOR[1],StylesPreferences.TURN_COLOR[2]);
			Color coilColor=new Color(StylesPreferences.COIL_COLOR[0],
					StylesPreferences.COIL_COLOR[1],StylesPreferences.COIL_COLOR[2]);
			Color color;
			// Extra baseline drop below the font ascent, inside the cell.
			int rise=parameters.cellMargin+2;
			
			int limit;
			int counter = 0;
			for (int i = 0; i < sequences.size(); i++) {
				if (i >= startSequence) {
					sequence = (Sequence) sequenceObjects.get(i);
					if (!hiddenSequences.contains(sequence)) {
						try {
							cells = (Cell[]) sequences.get(i);
							// Drawing stops at the end of the row when the row is shorter than the
							// visible window.
							limit=Math.min(startResidue+parameters.visibleColumns,cells.length);
							for (int j=startResidue;j<limit;j++) {
								if (cells[j]!=null) {
									if (cells[j].selected) {
										graphics.setColor(selectionColor);
									} else {
										graphics.setColor(cells[j].color);
									}
									graphics.drawString(cells[j].symbol,offset+parameters.cellMargin+1,
											counter*(parameters.cellHeight+factor)+parameters.fontAscent+rise);
									// The strip is drawn only for cells linked to a structure
									// residue.
									if (viewer.showSs) {
										r=cells[j].residue;
										if (r!=null) {
											color=null;
											// Only coil, helix, strand and turn get a colour;
											// other conformation types get no strip.
											if (r.getConformationType().equals(StructureComponentRegistry.TYPE_COIL)) {
												color=coilColor;
											} else if (r.getConformationType().equals(StructureComponentRegistry.TYPE_HELIX)) {
												color=helixColor;
											} else if (r.getConformationType().equals(StructureComponentRegistry.TYPE_STRAND)) {
												color=strandColor;
											} else if (r.getConformationType().equals(StructureComponentRegistry.TYPE_TURN)) {
												color=turnColor;
											}
											if (color!=null) {
												graphics.setColor(color);
												graphics.fillRect(offset,counter*(parameters.cellHeight+factor),
														parameters.cellWidth,factor);
											}
										}
									}
									// The x offset advances only for non-null cells.
									offset += parameters.cellWidth;
								}
							}
							offset = (NAME_COLUMN_WIDTH*parameters.cellWidth);
							counter++;
							// As in GridPanel, one row more than visibleSequences is painted
							// before returning.
							if (counter > parameters.visibleSequences)
								return;

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Renders one row, given by its index in the full list with hidden rows counted, columns start
	 * to stop - 1, into a new image of the given size: name text on the left, then the residue
	 * symbols, all on one baseline.
	 */
	public BufferedImage createPrintableImage(int index,int start,int stop, int imageWidth, int imageHeight) {
		BufferedImage image = null;
		Graphics2D g2 = null;
		Sequence sequence;
		Cell[] cells;
		Cell cell;
		Font font;

		// With indexed colour, ImageHandler supplies the palette; otherwise a full-colour ARGB
		// image with antialiasing is used.
		if (StylesPreferences.indexedColor) {
			image = new BufferedImage(imageWidth, imageHeight,
					BufferedImage.TYPE_BYTE_INDEXED,ImageHandler.getIndexColorModel());
			g2 = image.createGraphics();
		} else {
			image = new BufferedImage(imageWidth, imageHeight,
					BufferedImage.TYPE_INT_ARGB);
			g2 = image.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
		
		// the name column is drawn wider in the printable image
		float scaleFactor=1.5f;

		// Columns past the row's end are skipped through min below.
		cells=(Cell[])sequences.get(index);
		sequence=(Sequence)sequenceObjects.get(index);
		// The name column is 1.5 times its on-screen width. Example: cellWidth 10 gives (int)(1.5
		// * 70) = 105.
		int offset=(int)(scaleFactor*(NAME_COLUMN_WIDTH*parameters.cellWidth));
		int rowHeight=parameters.cellHeight;
		
		// Selected sequences get the same yellow fill as motif matches have in GridPanel.
		if (selectedSequences.contains(sequence))  {
			g2.setColor(new Color(0.8f,0.8f,0.3f));
			g2.fillRect(0,1,offset,rowHeight);
		}
		
		g2.setColor(Color.black);
		
		int localSize;
		localSize=14;
		// Same size steps as GridPanel, but with 14 as the lower bound of the middle range: above
		// 23 gives 19, 15 to 23 gives size minus 4, otherwise 10.
		if (parameters.font.getSize()>23) {
			localSize=19; 
		} else if (parameters.font.getSize()>14 && parameters.font.getSize()<=23) {
			localSize=parameters.font.getSize()-4; 		} else {
			localSize=10;
		}
		font=new Font("Helvetica",Font.BOLD,localSize);
		g2.setFont(font);
		int fontAscent=parameters.fontAscent;
		String name = sequence.getName();
		g2.drawString(name, parameters.cellMargin+ (int)(parameters.cellWidth*0.5),
				fontAscent);
		
		g2.setColor(Color.white);
		// A white band 150 pixels wide, drawn before the residues, covers any name text that runs
		// into the residue area.
		g2.fillRect(parameters.cellMargin+offset-10, 0, 150,parameters.cellHeight);
				
		g2.setFont(parameters.font);
		offset=(int)(scaleFactor*(NAME_COLUMN_WIDTH*parameters.cellWidth));
		Color selectionColor=new Color(StylesPreferences.selectionColor[0],
				StylesPreferences.selectionColor[1],StylesPreferences.selectionColor[2]);
		int min=Math.min(stop,cells.length);
		int cellLeft;
		
		// Residue r is drawn at cellWidth * (r - start) + offset, so column start lands right
		// after the name column.
		for (int r=start;r<min;r++) {
			cellLeft=parameters.cellWidth*(r-start)+offset;
			cell=cells[r];
			if (cell!=null) {
				if (cell.selected) {
					g2.setColor(selectionColor);
				} else {
					g2.setColor(cell.color);
				}
				g2.drawString(cell.symbol,cellLeft+parameters.cellMargin+1,
							fontAscent);
			}
		}
		return image;
	}
	
	/**
	 * Replaces the vector that GridPanel reads; the caller keeps a reference to the same object.
	 */
	public void setMatchedSequences(Vector seqs) {
		matchedSequences=seqs;
	}
	
	public Vector getMatchedSequences() {
		return matchedSequences;
	}
	
	/**
	 * Logic for searching for a motif (maintained throughout the protein sequences) 
	 * based on an input pattern and display the results in the sequenceViewer 
	 */
	public void processMotif(String motif) {
		int offset,start,end,cutoff;
		StringBuffer buffer;
		Sequence sequence;
		Cell[] cells;
		Pattern p;
		Matcher m;
		String pattern, seq;
		HashMap locations;
		Set keys;
		Iterator it;
		Vector list;
		
		// 'X' matches any residue; gaps are allowed after every motif position
		buffer=new StringBuffer();
		// Example: motif AXG becomes the pattern A-*.-*G-*. Characters other than X go into the
		// regular expression unchanged, so they keep any regex meaning, and invalid syntax lands
		// in the catch below.
		for (int i=0;i<motif.length();i++) {
			if (motif.charAt(i)=='X') {
				buffer.append(".");
			} else {
				buffer.append(motif.charAt(i));
			}
			buffer.append("-*");
		}
		pattern=buffer.toString();
		// Earlier column and cell selections are cleared so that only the new matches stay
		// selected.
		selectedColumns.clear();
		viewer.clearCellSelection(false);
		// Each sequence's string is searched on its own, and positions in the string index its
		// Cell row directly, which relies on the string and the row having the same length.
		for (int i=0;i<sequenceObjects.size();i++) {
			sequence=(Sequence)sequenceObjects.get(i);
			cells=(Cell[])sequences.get(i); 
			seq=sequence.getSequence();
			locations=new HashMap();
			offset=0;
			// Searches again on the remainder after each match, so matches never overlap; offset
			// maps positions in the remainder back to the full string. Example: pattern "A-*G-*"
			// on "CA-GAAG" finds 1..3 and cuts 4 characters, then finds "AG" at 1 in "AAG",
			// recorded as 5..6. A match of no characters ends the search, as it would not shorten
			// the remainder.
			while (true) {
				try {
					p = Pattern.compile(pattern);
					m = p.matcher(seq);
					if (m.find() && m.end()>m.start()) {
						start=m.start()+offset;
						cutoff=m.end();
						end=m.end()-1+offset;
						locations.put(new Integer(start),new Integer(end));
						seq=seq.substring(cutoff);
						offset+=cutoff;
					} else {
						break;
					}
				} catch (PatternSyntaxException ex) {
					// A syntax error stops the whole search after reporting it; sequences already
					// processed keep their selected matches.
					viewer.structureDocument.parent.displayExceptionMessage("Exception processinf motif search",ex);
					return;
				}
			}
			// Each match range start..end becomes one run of selected cells in that row.
			if (locations.size()>0) {
				keys=locations.keySet();
				it=keys.iterator();
				while(it.hasNext()) {
					start=(Integer)it.next();
					end=(Integer)locations.get(new Integer(start));
					list=new Vector();
					for (int j=start;j<=end;j++) {
						list.add(cells[j]);
					}
					viewer.selectCells(sequence,list);
				}
				// A sequence is added once per search in which it has at least one match.
				matchedSequences.add(sequence);
			}
		}
		// The viewer repaints so that the new selections and match shading appear.
		viewer.updateView();
	}
	
	/**
	 * Returns the panel's own vector, so changes made by the caller affect the selection shown
	 * here.
	 */
	public Vector getSelectedSequences() {
		return selectedSequences;
	}
}
