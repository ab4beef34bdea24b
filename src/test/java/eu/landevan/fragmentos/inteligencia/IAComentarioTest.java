/*
 * Drives the AI comment button of the main window with a local AI server and an installed AI,
 * starting from the first stored item. Each press goes through comentar, which clicks, waits until
 * the button is enabled again and reads the whole comment pane. The expected text mentions the
 * code's classes, calls, functions or line count, so each check shows which editor content was
 * sent. Further presses cover the script being replaced by one that floods stderr, and a blank
 * editor, which must end in an error dialog.
 */
package eu.landevan.fragmentos.inteligencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.AyudantePruebas;
import eu.landevan.fragmentos.VentanaPrincipal;

import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.text.Document;

import org.junit.Test;

/** Trabajo 24: el botón IA rellena el comentario con la respuesta del script instalado. */
public class IAComentarioTest {

    @Test
    public void elBotonIAComentaElCodigoYAvisaSinCodigo() throws Exception {
        AyudantePruebas.prepararEntorno();
        AyudantePruebas.iniciarServidorIA("");
        AyudantePruebas.instalarIA();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        AyudantePruebas.abrir(ventana, 0);

        String comentario = comentar(ventana);
        assertTrue(comentario, comentario.contains("Explica qué hace este código:"));
        assertTrue(comentario, comentario.contains("Clases: Bienvenida."));
        assertTrue(comentario, comentario.contains("Llamadas: System.out.println."));

        // Python with a quoted argument gives 2 lines and function suma. The absence of
        // "Bienvenida" shows the old comment was replaced, not appended to.
        AyudantePruebas.enEdt(() -> ventana.areaCodigo.setText("def suma(a, \"b\"):\n    return abs(a)\n"));
        comentario = comentar(ventana);
        assertTrue(comentario, comentario.contains("Código de 2 líneas."));
        assertTrue(comentario, comentario.contains("Funciones: suma."));
        assertFalse(comentario, comentario.contains("Bienvenida"));

        // Un script que escribe en stderr más de lo que cabe en la tubería no cuelga la generación.
        Files.writeString(DescargadorIA.getRutaInstalacion().resolve("infer_ia.py"),
                "import sys\nsys.stderr.write('aviso\\n' * 50000)\nprint('Comentario tras los avisos')\n");
        // The script writes 6 × 50,000 = 300,000 characters to stderr before its real output.
        comentario = comentar(ventana);
        assertTrue(comentario, comentario.contains("Comentario tras los avisos"));

        // Whitespace only counts as no code.
        AyudantePruebas.enEdt(() -> ventana.areaCodigo.setText("  "));
        // The click goes through lanzar rather than enEdt, so the test thread stays free to wait
        // for and dismiss the error dialog.
        AyudantePruebas.lanzar(() -> ventana.panelComentario.getBtnIA().doClick());
        JDialog error = AyudantePruebas.esperarDialogo();
        assertEquals("No se pudo generar el comentario con IA. Comprueba que la IA está instalada y que el editor tiene código.",
                AyudantePruebas.mensaje(error));
        AyudantePruebas.pulsar(error, 0);
    }

    private static String comentar(VentanaPrincipal ventana) throws Exception {
        AyudantePruebas.enEdt(() -> ventana.panelComentario.getBtnIA().doClick());
        // The button becoming enabled again is taken as the end of generation.
        AyudantePruebas.esperar(() -> ventana.panelComentario.getBtnIA().isEnabled());
        return AyudantePruebas.enEdt(() -> {
            // Read on the event thread so the text is taken after the pane was updated.
            Document documento = ventana.panelComentario.getTxpComentarios().getDocument();
            return documento.getText(0, documento.getLength());
        });
    }
}
