package in.gov.welrono.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Authenticator;
import java.net.PasswordAuthentication;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Asks for the proxy host, port, user and password and sets the same system properties as
 * Starter's seven-argument form. Cancelling any question leaves the properties as they were.
 */
class ProxyActionListener implements ActionListener {

	/** Answers a proxy's request for credentials (407) from http.proxyUser and http.proxyPassword. */
	static final Authenticator PROXY_CREDENTIALS = new Authenticator() {
		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			if (getRequestorType() != RequestorType.PROXY) {
				return null;
			}
			return new PasswordAuthentication(System.getProperty("http.proxyUser", ""),
					System.getProperty("http.proxyPassword", "").toCharArray());
		}
	};

	public void actionPerformed(ActionEvent e) {
		String host = JOptionPane.showInputDialog(null, "Proxy host", System.getProperty("http.proxyHost", ""));
		if (host == null) {
			return;
		}
		String port = JOptionPane.showInputDialog(null, "Proxy port", System.getProperty("http.proxyPort", ""));
		if (port == null) {
			return;
		}
		String user = JOptionPane.showInputDialog(null, "Proxy user", System.getProperty("http.proxyUser", ""));
		if (user == null) {
			return;
		}
		JPasswordField passwordField = new JPasswordField();
		if (JOptionPane.showConfirmDialog(null, passwordField, "Proxy password",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		System.getProperties().put("http.proxyHost", host);
		System.getProperties().put("http.proxyPort", port);
		System.getProperties().put("http.proxyUser", user);
		System.getProperties().put("http.proxyPassword", new String(passwordField.getPassword()));
		Authenticator.setDefault(PROXY_CREDENTIALS);
	}
}
