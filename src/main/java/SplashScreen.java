/*
 * A borderless window that shows the image jtwat.jpg, sized to that image by pack() and centred on
 * the default screen.
 */
import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

class SplashScreen extends JWindow {

    public SplashScreen() {
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(new JLabel(new ImageIcon("jtwat.jpg")),
			     BorderLayout.CENTER);
	pack();

	// The bounds are read after pack(), because the window has no size before it; e.g. a 1920-wide
	// screen and a 400-wide image give x = 760.
	Rectangle rect = GraphicsEnvironment.getLocalGraphicsEnvironment().
	    getDefaultScreenDevice().getDefaultConfiguration().getBounds();

	// center on the default screen
	setLocation((int)(rect.getWidth() - getBounds().getWidth()) / 2,
		    (int)(rect.getHeight() - getBounds().getHeight()) / 2);
    }
}
