/*
 * Checks quitting with unsaved changes: cancelling the question keeps the window open and does not
 * exit, while confirming on a window-closing event saves the window state and exits with status 0.
 * SinSalida is installed as security manager so the exit shows up in its estado field, and the
 * finally block removes it.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Trabajo 26: salir pregunta si hay cambios, guarda el estado de la ventana y termina. */
@SuppressWarnings("removal")
public class SalirTest {

    @Test
    public void salirPreguntaGuardaElEstadoYTermina() throws Exception {
        Path home = AyudantePruebas.prepararEntorno();
        AyudantePruebas.SinSalida sinSalida = new AyudantePruebas.SinSalida();
        System.setSecurityManager(sinSalida);
        try {
            VentanaPrincipal ventana = AyudantePruebas.arrancar();
            AyudantePruebas.abrir(ventana, 0);
            // Changing the title gives the opened fragment unsaved changes, so leaving asks first.
            AyudantePruebas.enEdt(() -> ventana.txtTitulo.setText("Cambiado"));

            AyudantePruebas.lanzar(() -> ventana.menu.mniSalir.doClick());
            // Button 1 cancels: estado stays null and the window is still shown.
            AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 1);
            assertNull(sinSalida.estado);
            assertTrue(ventana.isShowing());

            // Mover un divisor no guarda nada por sí solo: lo guarda la salida.
            AyudantePruebas.enEdt(() -> ventana.splHorizontal.setDividerLocation(600));
            // The window-closing event also asks, since the change is still there; button 0
            // confirms.
            AyudantePruebas.lanzar(() -> ventana.dispatchEvent(new WindowEvent(ventana, WindowEvent.WINDOW_CLOSING)));
            AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 0);
            AyudantePruebas.esperar(() -> sinSalida.estado != null);
            assertEquals(Integer.valueOf(0), sinSalida.estado);
            String guardado = Files.readString(home.resolve(".local/share/fragmentos/preferencias.properties"));
            // The divider position reaches the preferences file under the home returned by
            // prepararEntorno.
            assertTrue(guardado, guardado.contains("divisor.horizontal=600"));
        } finally {
            System.setSecurityManager(null);
        }
    }
}
