/*
 * Reads the saved theme name, makes it current, restyles the window and the code editor, reloads
 * the icons of the toolbar and comment panel, then resets the editor font. Any exception is
 * wrapped with the theme-loading code and passed to GestorDeErrores together with the window.
 */
package eu.landevan.fragmentos.principal;

import eu.landevan.fragmentos.VentanaPrincipal;
import eu.landevan.fragmentos.excepciones.ExcepcionAplicacion;
import eu.landevan.fragmentos.excepciones.GestorDeErrores;
import eu.landevan.fragmentos.interfaz.utilidades.GestorDeFuentes;
import eu.landevan.fragmentos.interfaz.utilidades.GestorDeTemas;
import eu.landevan.fragmentos.utilidades.Preferencias;

public final class GestorDeTemasVentana {

	private GestorDeTemasVentana() {}

	public static void aplicarTemaGuardado(VentanaPrincipal ventana) {
		try {
			String tema = Preferencias.getTemaGuardado();
			GestorDeTemas.setTema(tema);
			GestorDeTemas.aplicarTemaVisual(ventana);
			GestorDeTemas.aplicarTemaAlEditor(ventana.areaCodigo);
			ventana.barraHerramientas.setIconos();
			ventana.panelComentario.setIconos();
			// The font is set after aplicarTemaAlEditor, so the saved font size replaces any font
			// the theme applied.
			ventana.areaCodigo.setFont(GestorDeFuentes.getFuenteMonoespaciada());
		} catch (Exception e) {
			// Because all steps share one try, a failure at any step skips every step after it, so
			// a failure in aplicarTemaVisual leaves the editor, icons and font unchanged.
			GestorDeErrores.manejarExcepcion(
					new ExcepcionAplicacion("Error al aplicar el tema guardado", ExcepcionAplicacion.UI_ERROR_CARGA_TEMA, e),
					ventana);
		}
	}

}
