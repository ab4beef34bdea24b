/*
 * Starts the program through main with an empty home folder and db/ directory. It checks that the
 * splash window shows first and is gone once the main window appears. On a fresh start, the
 * database file is created and the list holds only the starred welcome example.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JWindow;
import javax.swing.ListModel;

import org.junit.Test;

/** Trabajo 1: el arranque con la configuración por defecto. */
public class ArranqueTest {

    @Test
    public void muestraElSplashYLuegoLaVentanaConElEjemplo() throws Exception {
        AyudantePruebas.prepararEntorno();
        // Called directly, not through AyudantePruebas.arrancar, so the splash can be caught while
        // it is showing.
        Fragmentos.main(new String[0]);
        AyudantePruebas.esperar(() -> Arrays.stream(Window.getWindows())
                .anyMatch(w -> w instanceof JWindow && w.isShowing()));

        VentanaPrincipal ventana = AyudantePruebas.esperarVentana();

        // The database lives under db/ relative to the working directory, which prepararEntorno
        // emptied.
        assertTrue(Files.exists(Paths.get("db", "fragmentos.db")));
        assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JWindow && w.isShowing()));
        ListModel<String> lista = ventana.panelLateral.getLstContenidos().getModel();
        assertEquals(1, lista.getSize());
        assertEquals("★ Ejemplo de Bienvenida", lista.getElementAt(0));
        assertEquals("Archivo", ventana.menu.mnuArchivo.getText());
    }
}
