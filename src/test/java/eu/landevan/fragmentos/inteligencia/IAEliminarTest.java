/*
 * Installs the AI, starts the window and uses the menu item, which then reads Eliminar, twice.
 * Answering the confirmation with option 1 keeps the AI installed. Answering with option 0 and
 * then dismissing a second dialog removes the environment, model and script, hides the AI button
 * and turns the item back into Descargar.
 */
package eu.landevan.fragmentos.inteligencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.AyudantePruebas;
import eu.landevan.fragmentos.VentanaPrincipal;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Trabajo 23: Preferencias > IA > Eliminar borra el entorno, el modelo y el script. */
public class IAEliminarTest {

    @Test
    public void eliminarPreguntaBorraYOcultaLosControles() throws Exception {
        Path datos = AyudantePruebas.prepararEntorno().resolve(".local/share/fragmentos");
        AyudantePruebas.iniciarServidorIA("");
        AyudantePruebas.instalarIA();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        assertTrue(ventana.panelComentario.getBtnIA().isVisible());
        assertEquals("Eliminar", ventana.menu.mniIA.getText());

        AyudantePruebas.lanzar(() -> ventana.menu.mniIA.doClick());
        // Option 1 declines, so nothing may be deleted.
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 1);
        assertTrue(DescargadorIA.isIAInstalada());

        AyudantePruebas.lanzar(() -> ventana.menu.mniIA.doClick());
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 0);
        // A second dialog follows the confirmed removal and must be dismissed before the checks.
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 0);

        assertFalse(Files.exists(datos.resolve("iaenv")));
        assertFalse(Files.exists(datos.resolve("modelo")));
        assertFalse(Files.exists(datos.resolve("infer_ia.py")));
        assertFalse(ventana.panelComentario.getBtnIA().isVisible());
        assertEquals("Descargar", ventana.menu.mniIA.getText());
    }
}
