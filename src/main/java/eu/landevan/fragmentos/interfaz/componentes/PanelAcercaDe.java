package eu.landevan.fragmentos.interfaz.componentes;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * PanelAcercaDe muestra información sobre la aplicación, sus librerías y enlaces externos.
 *
 * @see JPanel
 */
public class PanelAcercaDe extends JPanel {

	/**
	 * Construye un nuevo PanelAcercaDe y organiza todos los componentes.
	 */
	public PanelAcercaDe() {
		// Vertical stack; every child sets its own X alignment, because BoxLayout needs it to line
		// rows up.
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		add(titulo(AyudanteDeTraduccion.getTextoIU("about.app.title")));
		add(textoPlano(AyudanteDeTraduccion.getTextoIU("about.website")));
		// Each link follows a plain-text label, and the URL itself is the visible text.
		add(enlace("https://app.example/"));
		add(textoPlano(AyudanteDeTraduccion.getTextoIU("about.privacy.policy")));
		add(enlace("https://app.example/legal/privacy"));
		// A 20-pixel gap ends each group of title and links.
		add(Box.createVerticalStrut(20));

		add(titulo(AyudanteDeTraduccion.getTextoIU("about.libraries")));
		add(textoPlano("RSyntaxTextArea:"));
		add(enlace("https://github.com/bobbylight/RSyntaxTextArea"));
		add(textoPlano("SQLite JDBC Driver:"));
		add(enlace("https://github.com/xerial/sqlite-jdbc"));
		add(textoPlano("FlatLaf - Flat Look and Feel:"));
		add(enlace("https://github.com/JFormDesigner/FlatLaf"));
		add(textoPlano("Apache PDFBox® - A Java PDF Library:"));
		add(enlace("https://pdfbox.apache.org/"));
		add(textoPlano("JUnit:"));
		add(enlace("https://junit.org/junit4/"));
		add(Box.createVerticalStrut(20));

		add(titulo(AyudanteDeTraduccion.getTextoIU("about.ai.implementation")));
		add(textoPlano("Python standalone:"));
		add(enlace("https://github.com/astral-sh/python-build-standalone"));
		add(textoPlano("Qwen2-0.5B Model:"));
		add(enlace("https://huggingface.co/Qwen/Qwen2-0.5B"));
		add(Box.createVerticalStrut(20));

		add(botonAceptar());
	}

	/**
	 * Crea un JLabel como título en negrita y tamaño mayor.
	 *
	 * @param texto Texto del título.
	 * @return Componente JLabel configurado como título.
	 */
	private JLabel titulo(String texto) {
		JLabel label = new JLabel(texto);
		label.setFont(new Font("SansSerif", Font.BOLD, 16));
		// LEFT_ALIGNMENT on titles, text and links keeps all rows flush to the same left edge.
		label.setAlignmentX(LEFT_ALIGNMENT);
		label.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		return label;
	}

	/**
	 * Crea un JLabel para mostrar texto plano con fuente uniforme.
	 *
	 * @param texto Texto a mostrar.
	 * @return Componente JLabel con texto plano.
	 */
	private JLabel textoPlano(String texto) {
		JLabel label = new JLabel(texto);
		label.setFont(new Font("SansSerif", Font.PLAIN, 14));
		label.setAlignmentX(LEFT_ALIGNMENT);
		return label;
	}

	/**
	 * Crea un JLabel como enlace clicable que abre una URL en el navegador.
	 *
	 * @param url Dirección web a abrir al hacer clic.
	 * @return Componente JLabel configurado como enlace.
	 */
	private JLabel enlace(String url) {
		// The URL is placed raw in HTML markup, so it must not contain quotes or angle brackets.
		// The anchor only styles the text; the click handling below is what opens it.
		JLabel label = new JLabel("<html><a href='" + url + "'>" + url + "</a></html>");
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.setFont(new Font("SansSerif", Font.PLAIN, 14));
		label.setAlignmentX(LEFT_ALIGNMENT);
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				try {
					// If the platform has no desktop or cannot browse, an error dialog is shown
					// instead of throwing.
					if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
						// new URI throws URISyntaxException on a bad address and browse may throw
						// IOException; the catch below reports both.
						Desktop.getDesktop().browse(new URI(url));
					} else {
						JOptionPane.showMessageDialog(
								PanelAcercaDe.this,
								AyudanteDeTraduccion.getTextoIU("about.error.browser"),
								AyudanteDeTraduccion.getTextoIU("about.error.title"),
								JOptionPane.ERROR_MESSAGE
						);
					}
				} catch (Exception ex) {
					// The exception message is added after the translated text so the user sees
					// the cause.
					JOptionPane.showMessageDialog(
							PanelAcercaDe.this,
							AyudanteDeTraduccion.getTextoIU("about.error.link") + ": " + ex.getMessage(),
							AyudanteDeTraduccion.getTextoIU("about.error.title"),
							JOptionPane.ERROR_MESSAGE
					);
				}
			}
		});
		return label;
	}

	/**
	 * Crea un botón "Aceptar" para cerrar la ventana que contiene este panel.
	 *
	 * @return Componente JButton para aceptar y cerrar.
	 */
	private JButton botonAceptar() {
		JButton btn = new JButton(AyudanteDeTraduccion.getTextoIU("about.button.accept"));
		// Centred, unlike the left-aligned rows above it.
		btn.setAlignmentX(CENTER_ALIGNMENT);
		// Closes whatever window holds this panel. This fails with a NullPointerException if the
		// panel has no window ancestor.
		btn.addActionListener(e -> SwingUtilities.getWindowAncestor(this).dispose());
		return btn;
	}
}
