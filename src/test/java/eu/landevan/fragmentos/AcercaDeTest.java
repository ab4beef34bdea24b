/*
 * Opens Help > About from the menu and checks the dialog's title, its content panel and the
 * library labels. It then clicks a library link where no browser can be opened and expects an
 * error dialog. Finally it checks that Aceptar closes the About dialog and disposes of it.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.interfaz.componentes.PanelAcercaDe;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

/** Trabajo 25: Ayuda > Acerca de, con librerías y enlaces. */
public class AcercaDeTest {

    @Test
    public void muestraLibreriasAvisaSinNavegadorYAceptarCierra() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        // Launched without waiting because the About dialog is modal, and a direct doClick would
        // block until it closed.
        AyudantePruebas.lanzar(() -> ventana.menu.mniAcercaDe.doClick());
        JDialog dialogo = AyudantePruebas.esperarDialogo();
        assertEquals("Acerca de Fragmentos", dialogo.getTitle());
        assertTrue(dialogo.getContentPane() instanceof PanelAcercaDe);
        List<String> textos = AyudantePruebas.buscar(dialogo, JLabel.class).stream().map(JLabel::getText).toList();
        assertTrue(textos.containsAll(List.of("RSyntaxTextArea:", "SQLite JDBC Driver:", "JUnit:")));

        JLabel enlace = AyudantePruebas.buscar(dialogo, JLabel.class).stream()
                .filter(l -> l.getText().contains("pdfbox.apache.org")).findFirst().orElseThrow();
        // A synthetic single left click at (2, 2) inside the label, sent on the event thread like
        // a real one.
        AyudantePruebas.lanzar(() -> enlace.dispatchEvent(new MouseEvent(enlace, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 2, 2, 1, false)));
        // Passes the About dialog as excluded, so the wait returns the new error dialog and not
        // the one already showing.
        JDialog error = AyudantePruebas.esperarDialogo(dialogo);
        assertEquals("No se puede abrir el navegador en este sistema.", AyudantePruebas.mensaje(error));
        AyudantePruebas.pulsar(error, 0);

        JButton aceptar = AyudantePruebas.buscar(dialogo, JButton.class).get(0);
        assertEquals("Aceptar", aceptar.getText());
        AyudantePruebas.lanzar(aceptar::doClick);
        AyudantePruebas.esperar(() -> !dialogo.isShowing());
        // Flushes the event queue so the dispose that follows hiding has run before isDisplayable
        // is checked.
        AyudantePruebas.enEdt(() -> null);
        assertFalse(dialogo.isDisplayable());
    }
}
