package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * Trabajo 21: el tamaño, la posición y los divisores vuelven en el siguiente arranque, y el divisor
 * no se pierde en una ventana estrecha.
 */
public class EstadoVentanaTest {

    @Test
    public void tamanioPosicionYDivisoresSeRestauran() throws Exception {
        // The preferences file lives under the home directory that prepararEntorno returns.
        Path home = AyudantePruebas.prepararEntorno();
        VentanaPrincipal primera = AyudantePruebas.arrancar();
        AyudantePruebas.enEdt(() -> {
            primera.setBounds(30, 40, 1100, 650);
            primera.validate();
            primera.splHorizontal.setDividerLocation(700);
            primera.splVertical.setDividerLocation(300);
        });
        // The window system may apply the new position later, so the test waits for it.
        AyudantePruebas.esperar(() -> primera.getLocation().equals(new Point(30, 40)));
        // An empty task on the event thread runs after everything queued before it, so the
        // preferences are written before the file is read.
        AyudantePruebas.enEdt(() -> null);
        String guardado = Files.readString(home.resolve(".local/share/fragmentos/preferencias.properties"));
        assertTrue(guardado, guardado.contains("ventana.ancho=1100") && guardado.contains("divisor.horizontal=700"));
        AyudantePruebas.enEdt(primera::dispose);

        VentanaPrincipal segunda = AyudantePruebas.arrancar();
        AyudantePruebas.enEdt(() -> null);
        assertEquals(1100, segunda.getWidth());
        assertEquals(650, segunda.getHeight());
        assertEquals(new Point(30, 40), segunda.getLocation());
        assertEquals(700, segunda.splHorizontal.getDividerLocation());
        assertEquals(300, segunda.splVertical.getDividerLocation());

        // Más estrecha que 800 px: el divisor se queda donde el panel lateral tiene su mínimo.
        AyudantePruebas.enEdt(() -> {
            segunda.setSize(700, 650);
            segunda.validate();
            segunda.splHorizontal.setDividerLocation(300);
        });
        // The divider stays 300 px from the right edge, which is the side panel's minimum width.
        assertEquals(segunda.splHorizontal.getWidth() - 300, segunda.splHorizontal.getDividerLocation());
    }
}
