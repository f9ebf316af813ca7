/*
 * Swing label acting as a hyperlink: underlined HTML text that loses its underline and changes
 * color under the pointer, and opens the given address in the desktop browser when clicked.
 */
package cz.mivotix.ui;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JLabel;

public class Link extends JLabel {

	/**
	 * Plain text, kept so the hover handlers can rebuild the HTML with or without the underline.
	 */
	public String text;
	
	
	public Link(String text, final String href) {
		super("<HTML><U>" + text + "</U></HTML>");
		this.text = text;
		this.setForeground(new Color(0x5FAA));
		
		this.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
                try {
                    // A malformed address or an unsupported desktop raises an exception that is
                    // ignored.
                    Desktop.getDesktop().browse(new URL(href).toURI());
                } catch (Exception ex) { }
			}
			
			@Override
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                ((JLabel)evt.getComponent()).setText("<HTML>" + ((Link)evt.getComponent()).text + "</HTML>");
                ((JLabel)evt.getComponent()).setForeground(new Color(0x8DB73B));
            }
			
			@Override
            public void mouseExited(java.awt.event.MouseEvent evt) {
                ((JLabel)evt.getComponent()).setText("<HTML><U>" + ((Link)evt.getComponent()).text + "</U></HTML>");
                ((JLabel)evt.getComponent()).setForeground(new Color(0x5FAA));
            }
		});
	}
}
