/*
 * Covers installing the AI in two phases. First a download started in code is cancelled on its
 * first progress report; this must reach onCancelado, leave no partial archive and leave the menu
 * and AI button unchanged. Then the Preferences menu item opens VentanaProgresoIA with CPU
 * preselected and a size estimate, and its Descargar button installs everything. The test waits
 * for the dialog to close, dismisses the success message and checks the installed files and the
 * switched controls.
 */
package eu.landevan.fragmentos.inteligencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.AyudantePruebas;
import eu.landevan.fragmentos.VentanaPrincipal;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

/**
 * Trabajo 22: Preferencias > IA > Descargar instala la IA desde el servidor de descargas; cancelar
 * la detiene.
 */
public class IADescargaTest {

    @Test
    public void descargaInstalaYMuestraLosControles() throws Exception {
        Path home = AyudantePruebas.prepararEntorno();
        AyudantePruebas.iniciarServidorIA("");
        VentanaPrincipal ventana = AyudantePruebas.arrancar();

        // Cancelar a mitad de un archivo llega a onCancelado, no a onError.
        CompletableFuture<DescargadorIA.ControladorDescarga> controlador = new CompletableFuture<>();
        CompletableFuture<String> fin = new CompletableFuture<>();
        // The controller is handed over through a future because progress can be reported before
        // descargarEInstalar returns; join in the callback blocks until it is set.
        controlador.complete(DescargadorIA.descargarEInstalar(DetectorHardware.TipoHardware.CPU, new DescargadorIA.ProgressCallbackSimple() {
            // Cancelling on the first progress report stops the download in the middle of a file.
            @Override public void onProgresoTotal(long descargados, long total, String archivoActual) { controlador.join().cancelar(); }
            @Override public void onComplete() { fin.complete("completa"); }
            @Override public void onError(String mensaje) { fin.complete(mensaje); }
            @Override public void onCancelado() { fin.complete("cancelada"); }
            @Override public void onEstadoCambiado(String estado, String archivoActual) {}
        }));
        assertEquals("cancelada", fin.get(20, TimeUnit.SECONDS));
        // The partially downloaded archive must be removed after cancelling.
        assertFalse(Files.exists(home.resolve(".local/share/fragmentos/iaenv.tar.zst")));
        assertEquals("Descargar", ventana.menu.mniIA.getText());
        assertFalse(ventana.panelComentario.getBtnIA().isVisible());

        // Through lanzar, because the click opens a dialog the test must inspect while it is
        // shown.
        AyudantePruebas.lanzar(() -> ventana.menu.mniIA.doClick());
        JDialog dialogo = AyudantePruebas.esperarDialogo();
        assertTrue(dialogo instanceof VentanaProgresoIA);
        assertEquals(DetectorHardware.TipoHardware.CPU,
                AyudantePruebas.buscar(dialogo, JComboBox.class).get(0).getSelectedItem());
        assertTrue(AyudantePruebas.buscar(dialogo, JLabel.class).stream()
                .anyMatch(l -> l.getText().equals("Tamaño estimado: 914.0 MB")));
        AbstractButton descargar = AyudantePruebas.buscar(dialogo, AbstractButton.class).stream()
                .filter(b -> "Descargar".equals(b.getText())).findFirst().orElseThrow();
        AyudantePruebas.lanzar(descargar::doClick);

        // The progress dialog closes before the success message appears.
        AyudantePruebas.esperar(() -> !dialogo.isShowing());
        JDialog exito = AyudantePruebas.esperarDialogo();
        assertEquals("La IA se ha instalado correctamente.", AyudantePruebas.mensaje(exito));
        AyudantePruebas.pulsar(exito, 0);

        // Flushes the event queue so the control changes made after the message are visible to the
        // checks.
        AyudantePruebas.enEdt(() -> null);
        Path datos = home.resolve(".local/share/fragmentos");
        // The environment needs an executable python under iaenv/bin, next to the model config and
        // the script; the downloaded archive is deleted once extracted.
        assertTrue(Files.isExecutable(datos.resolve("iaenv/bin/python")));
        assertTrue(Files.exists(datos.resolve("modelo/config.json")));
        assertTrue(Files.exists(datos.resolve("infer_ia.py")));
        assertFalse(Files.exists(datos.resolve("iaenv.tar.zst")));
        assertTrue(ventana.panelComentario.getBtnIA().isVisible());
        assertEquals("Eliminar", ventana.menu.mniIA.getText());
    }
}
