/*
 * Builds the main window's Swing components and stores each one in a field of the window, then
 * nests them into one layout. The title field and the tags-and-favourite strip form a top row.
 * Below it, the code editor sits above the comment panel in a vertical split. That column sits
 * left of the side panel in a horizontal split. This must run before GestorDeEventos.registrar and
 * GestorDeEstado.cargarPreferencias, which dereference the fields assigned here, such as
 * areaCodigo, splHorizontal and panelLateral.
 */
package eu.landevan.fragmentos.principal;

import com.formdev.flatlaf.FlatClientProperties;

import eu.landevan.fragmentos.VentanaPrincipal;
import eu.landevan.fragmentos.interfaz.componentes.BarraDeEstado;
import eu.landevan.fragmentos.interfaz.componentes.BarraDeHerramientas;
import eu.landevan.fragmentos.interfaz.componentes.PanelDeComentarios;
import eu.landevan.fragmentos.interfaz.componentes.PanelLateral;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeIconos;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;

public final class ConfiguradorDeComponentes {

	private ConfiguradorDeComponentes() {}

	public static void inicializar(VentanaPrincipal ventana) {
		ventana.barraHerramientas = new BarraDeHerramientas();
		ventana.barraEstado = new BarraDeEstado();
		ventana.panelLateral = new PanelLateral();
		ventana.panelComentario = new PanelDeComentarios();

		JPanel panelEditor = new JPanel(new BorderLayout());
		ventana.areaCodigo = new RSyntaxTextArea(20, 60);
		ventana.configurarEditor();
		// RTextScrollPane supplies the gutter for line numbers, so wrapping the text area in a
		// plain scroll pane would lose them.
		RTextScrollPane scrollCodigo = new RTextScrollPane(ventana.areaCodigo);
		scrollCodigo.setLineNumbersEnabled(true);
		scrollCodigo.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollCodigo.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panelEditor.add(scrollCodigo, BorderLayout.CENTER);

		ventana.txtTitulo = new JTextField();
		ventana.txtTitulo.setFont(new Font("SansSerif", Font.PLAIN, 14));
		// The width of 0 does not matter because BorderLayout's CENTER takes whatever width is
		// left. The 35px height sets the row: with the 5px borders on each side, the top strip is
		// 35 + 5 + 5 = 45px tall.
		ventana.txtTitulo.setPreferredSize(new Dimension(0, 35));
		// This literal placeholder is temporary, because the end of this method replaces it with
		// the translated text.
		ventana.txtTitulo.putClientProperty(FlatClientProperties.PLACEHOLDER_TEXT, "Título");

		JPanel panelEtiquetasFavorito = new JPanel(new BorderLayout(5, 0));
		ventana.txtEtiquetas = new JTextField();
		ventana.txtEtiquetas.setFont(new Font("SansSerif", Font.PLAIN, 14));
		// The 200px width counts here because the strip sits in EAST of the top row, which gets
		// its preferred width: 200 + 5 gap + 40 for the star = 245px.
		ventana.txtEtiquetas.setPreferredSize(new Dimension(200, 35));
		ventana.txtEtiquetas.putClientProperty(FlatClientProperties.PLACEHOLDER_TEXT, "Tags (t1, t2, ...)");
		panelEtiquetasFavorito.add(ventana.txtEtiquetas, BorderLayout.CENTER);

		// The selected icon shows the filled star when the toggle is on. Making it unfocusable
		// means a click does not take keyboard focus away from the text fields.
		ventana.tglFavorito = new JToggleButton();
		ventana.tglFavorito.setIcon(AyudanteDeIconos.getIcono("estrella.png"));
		ventana.tglFavorito.setSelectedIcon(AyudanteDeIconos.getIcono("estrella_rellena.png"));
		ventana.tglFavorito.setToolTipText(AyudanteDeTraduccion.getTextoIU("tooltip.favorite"));
		ventana.tglFavorito.setFocusable(false);
		ventana.tglFavorito.setPreferredSize(new Dimension(40, 35));
		ventana.tglFavorito.setFont(new Font("SansSerif", Font.PLAIN, 14));
		panelEtiquetasFavorito.add(ventana.tglFavorito, BorderLayout.EAST);

		JPanel panelCamposSuperior = new JPanel(new BorderLayout(5, 0));
		panelCamposSuperior.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelCamposSuperior.add(ventana.txtTitulo, BorderLayout.CENTER);
		panelCamposSuperior.add(panelEtiquetasFavorito, BorderLayout.EAST);

		ventana.pnlPrincipal = new JPanel(new BorderLayout());
		ventana.pnlPrincipal.add(panelCamposSuperior, BorderLayout.NORTH);

		// A resize weight of 0.7 gives the editor 70% of any change in height. For example, if the
		// split grows by 100px, the editor gains 70px and the comments gain 30px.
		ventana.splVertical = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panelEditor, ventana.panelComentario);
		ventana.splVertical.setOneTouchExpandable(true);
		ventana.splVertical.setResizeWeight(0.7);
		ventana.splVertical.setDividerSize(5);
		ventana.pnlPrincipal.add(ventana.splVertical, BorderLayout.CENTER);

		// The same 0.7 weight applies here, so the editor column takes most of any change in width
		// and the side panel takes the rest.
		ventana.splHorizontal = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, ventana.pnlPrincipal, ventana.panelLateral);
		ventana.splHorizontal.setOneTouchExpandable(true);
		ventana.splHorizontal.setResizeWeight(0.7);
		ventana.splHorizontal.setDividerSize(5);

		// The placeholders are set last from the translation helper, so they replace the literal
		// Spanish and English placeholders given to the title and tags fields above.
		ventana.panelLateral.getTxtBusqueda().putClientProperty(FlatClientProperties.PLACEHOLDER_TEXT, AyudanteDeTraduccion.getTextoIU("placeholder.search"));
		ventana.txtTitulo.putClientProperty(FlatClientProperties.PLACEHOLDER_TEXT, AyudanteDeTraduccion.getTextoIU("placeholder.title"));
		ventana.txtEtiquetas.putClientProperty(FlatClientProperties.PLACEHOLDER_TEXT, AyudanteDeTraduccion.getTextoIU("placeholder.tags"));
	}

}
