package jalnovel;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The applet host: Java 17 has no appletviewer, so this shows the applet class named by the first
 * argument (e.g. jalnovel.Test) in a Frame and calls its init() and start(). Closing the window
 * ends the program.
 */
public class AppletLauncher {

	public static void main(String[] args) throws Exception {
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		Frame frame = new Frame(args[0]);
		frame.add(applet);
		frame.setSize(400, 300);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		applet.init();
		applet.start();
		frame.setVisible(true);
	}
}
