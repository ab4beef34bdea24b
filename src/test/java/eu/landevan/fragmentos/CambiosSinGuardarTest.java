/*
 * Checks that editing the title or the rich-text comment marks the open fragment as modified, with
 * a trailing " *" in the window title and a "No" in the status bar. It also checks that New then
 * asks before discarding the changes. Finally it checks that only moving focus into and out of an
 * empty comment on a saved fragment leaves it unmarked, using real mouse clicks to move the focus.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;

import javax.swing.JTextPane;

import org.junit.Test;

/** Trabajo 6: los cambios del título y del comentario marcan el fragmento abierto. */
public class CambiosSinGuardarTest {

    @Test
    public void tituloYComentarioMarcanElFragmentoYNuevoPregunta() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        // Row 0 is the welcome example, the only entry on a fresh start.
        AyudantePruebas.abrir(ventana, 0);
        assertEquals("Fragmentos - Ejemplo de Bienvenida", ventana.getTitle());

        AyudantePruebas.enEdt(() -> ventana.txtTitulo.setText("Otro título"));
        assertTrue(ventana.getTitle().endsWith(" *"));
        // barraDeEstado joins the status labels with "|", so this matches a "Guardado:" label
        // followed by "No".
        assertTrue(AyudantePruebas.barraDeEstado(ventana).contains("Guardado:|No"));

        AyudantePruebas.lanzar(() -> ventana.menu.mniNuevo.doClick());
        // Button 1 (No) cancels New, so the edited title stays.
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 1);
        assertEquals("Otro título", ventana.txtTitulo.getText());

        AyudantePruebas.lanzar(() -> ventana.menu.mniNuevo.doClick());
        // Button 0 discards the changes and clears the form and the modified flag.
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 0);
        assertEquals("", ventana.txtTitulo.getText());
        assertFalse(ventana.hayModificacionesSinGuardar);

        // El comentario, tras abrir un fragmento que ya tiene uno.
        AyudantePruebas.abrir(ventana, 0);
        // Flushes events queued while the comment was loaded, so any late document change would
        // already have set the flag.
        AyudantePruebas.enEdt(() -> null);
        assertFalse(ventana.hayModificacionesSinGuardar);
        AyudantePruebas.enEdt(() -> {
            try {
                // Edits the document directly rather than by typing; the checked
                // BadLocationException is wrapped because the Runnable cannot throw it.
                ventana.panelComentario.getTxpComentarios().getDocument().insertString(0, "Nota. ", null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(ventana.hayModificacionesSinGuardar);
        assertTrue(ventana.getTitle().endsWith(" *"));

        // Entrar y salir del comentario vacío de un fragmento guardado no lo marca.
        AyudantePruebas.lanzar(() -> ventana.menu.mniNuevo.doClick());
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 0);
        // A new fragment with an empty comment, saved so it starts unmarked.
        AyudantePruebas.guardar(ventana, "Sin comentario", "", "x", false);
        JTextPane comentario = ventana.panelComentario.getTxpComentarios();
        clic(comentario);
        AyudantePruebas.esperar(comentario::isFocusOwner);
        clic(ventana.txtTitulo);
        AyudantePruebas.esperar(ventana.txtTitulo::isFocusOwner);
        // Lets focus-lost handling finish before the flag is read.
        AyudantePruebas.enEdt(() -> null);
        assertFalse(ventana.hayModificacionesSinGuardar);
        assertEquals("Fragmentos - Sin comentario", ventana.getTitle());
        assertEquals("", ventana.panelComentario.getComentario());
    }

    /** Un clic de ratón de verdad: tras un diálogo, sin gestor de ventanas, el foco solo vuelve así. */
    private static void clic(Component componente) throws Exception {
        // The click lands 10 pixels right of and below the component's top-left corner on screen.
        Point punto = AyudantePruebas.enEdt(componente::getLocationOnScreen);
        Robot robot = new Robot();
        robot.mouseMove(punto.x + 10, punto.y + 10);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }
}
