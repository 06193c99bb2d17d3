/*
 * An applet whose painting only draws one fixed message.
 */
package jalnovel;

import java.applet.Applet;
import java.awt.Graphics;

public class Test  extends Applet{
	/**
	 * The text's baseline starts 20 pixels right, 20 down.
	 */
	public void paint(Graphics g)
	{ g.drawString("Graph built with succes !", 20, 20); }
}
