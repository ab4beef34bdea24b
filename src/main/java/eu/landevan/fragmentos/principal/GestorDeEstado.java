/*
 * Restores and stores the window's layout through Preferencias. cargarPreferencias sets size and
 * position, schedules the divider positions, shows or hides the side and comment panels with
 * matching check icons on their menu items, and applies the font size last. guardarEstado writes
 * the size, the position and both divider locations back under the same keys. Both methods expect
 * the window's splits and panels to exist already.
 */
package eu.landevan.fragmentos.principal;

import eu.landevan.fragmentos.VentanaPrincipal;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeIU;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeIconos;
import eu.landevan.fragmentos.utilidades.Preferencias;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

public final class GestorDeEstado {

	private GestorDeEstado() {}

	public static void cargarPreferencias(VentanaPrincipal ventana) {
		int ancho = Preferencias.getAnchoVentana(1200);
		int alto = Preferencias.getAltoVentana(700);
		ventana.setSize(ancho, alto);

		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		int x = Preferencias.getPosicionX(-1);
		int y = Preferencias.getPosicionY(-1);
		// A saved position is used only when its top-left corner lies on the screen. The default
		// of -1 means no position was saved, so the window is centred. For example, x = 2500 on a
		// 1920px-wide screen also leads to centring.
		if (x >= 0 && y >= 0 && x < pantalla.width && y < pantalla.height) {
			ventana.setLocation(x, y);
		} else {
			AyudanteDeIU.centrarVentana(ventana);
		}

		// Los divisores se colocan después, cuando los paneles ya tienen su tamaño
		SwingUtilities.invokeLater(() -> {
			// When no value is saved, the default is 70% of the split's current size, matching the
			// resize weight. For example, a 1000px-wide split puts its divider at 700.
			int divH = Preferencias.getPosicionDelDivisor("horizontal", (int)(ventana.splHorizontal.getWidth() * 0.7));
			int divV = Preferencias.getPosicionDelDivisor("vertical", (int)(ventana.splVertical.getHeight() * 0.7));
			ventana.splHorizontal.setDividerLocation(divH);
			ventana.splVertical.setDividerLocation(divV);
		});

		boolean panelLateralVisible = Preferencias.isPanelLateralVisible();
		ventana.panelLateral.setVisible(panelLateralVisible);
		// The menu item shows the check icon only while the panel is visible and has no icon
		// otherwise.
		ventana.menu.mniPanelDerecho.setIcon(panelLateralVisible ? AyudanteDeIconos.getIcono("marca.png") : null);

		boolean panelComentarioVisible = Preferencias.isPanelComentarioVisible();
		ventana.panelComentario.setVisible(panelComentarioVisible);
		ventana.menu.mniPanelComentario.setIcon(panelComentarioVisible ? AyudanteDeIconos.getIcono("marca.png") : null);

		ventana.aplicarTamanioFuente();
	}

	public static void guardarEstado(VentanaPrincipal ventana) {
		Preferencias.setPreferenciasVentana(ventana.getWidth(), ventana.getHeight(), ventana.getX(), ventana.getY());
		Preferencias.setPosicionDelDivisor("horizontal", ventana.splHorizontal.getDividerLocation());
		Preferencias.setPosicionDelDivisor("vertical", ventana.splVertical.getDividerLocation());
	}

}
