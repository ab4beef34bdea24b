/*
 * Drives the editing actions of a running main window end to end: select all, delete by shortcut,
 * undo and redo, paste into whichever field had focus, and search with its not-found message. Each
 * step runs on the event thread through AyudantePruebas and builds on the text the previous step
 * left, so the assertions only hold in this order. Focus changes are waited for before acting,
 * because paste and the Ctrl+D shortcut act on the component that owns focus.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Test;

/** Trabajo 12: deshacer, rehacer, pegar, buscar, seleccionar todo y borrar. */
public class EdicionTest {

    @Test
    public void cadaAccionDeEdicionActuaSobreElEditor() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        AyudantePruebas.enEdt(() -> {
            ventana.areaCodigo.setText("uno dos uno");
            // discardAllEdits keeps the setText out of the undo history, so the later undo only
            // reverses the Ctrl+D deletion.
            ventana.areaCodigo.discardAllEdits();
            ventana.menu.mniSeleccionarTodo.doClick();
        });
        assertEquals("uno dos uno", ventana.areaCodigo.getSelectedText());

        // Ctrl+D, el atajo de Borrar, con el foco en el editor: borra la selección, no la línea.
        AyudantePruebas.enEdt(() -> ventana.areaCodigo.requestFocusInWindow());
        AyudantePruebas.esperar(ventana.areaCodigo::isFocusOwner);
        AyudantePruebas.enEdt(() -> {
            // Offsets 4 to 8 cover "dos " in "uno dos uno", so deleting that selection leaves "uno
            // uno"; deleting the whole line would leave no text at all.
            ventana.areaCodigo.select(4, 8);
            ventana.areaCodigo.dispatchEvent(new KeyEvent(ventana.areaCodigo, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_D, KeyEvent.CHAR_UNDEFINED));
        });
        assertEquals("uno uno", ventana.areaCodigo.getText());
        AyudantePruebas.enEdt(() -> ventana.barraHerramientas.getBtnDeshacer().doClick());
        assertEquals("uno dos uno", ventana.areaCodigo.getText());
        AyudantePruebas.enEdt(() -> ventana.menu.mniRehacer.doClick());
        assertEquals("uno uno", ventana.areaCodigo.getText());

        // The clipboard is filled directly, so both pastes below insert the same "pegado ".
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("pegado "), null);
        AyudantePruebas.enEdt(() -> ventana.txtEtiquetas.requestFocusInWindow());
        AyudantePruebas.esperar(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == ventana.txtEtiquetas);
        // Abrir el menú Editar se lleva el foco un momento; Pegar va al campo donde estaba.
        AyudantePruebas.enEdt(() -> ventana.menu.mnuEditar.doClick());
        AyudantePruebas.esperar(() -> !ventana.txtEtiquetas.isFocusOwner());
        AyudantePruebas.enEdt(() -> ventana.menu.mniPegar.doClick());
        assertEquals("pegado ", ventana.txtEtiquetas.getText());
        AyudantePruebas.enEdt(() -> ventana.areaCodigo.requestFocusInWindow());
        AyudantePruebas.esperar(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == ventana.areaCodigo);
        AyudantePruebas.enEdt(() -> {
            // The caret at 0 puts the pasted text in front, giving "pegado " + "uno uno".
            ventana.areaCodigo.setCaretPosition(0);
            ventana.barraHerramientas.getBtnPegar().doClick();
        });
        assertEquals("pegado uno uno", ventana.areaCodigo.getText());

        // The search ignores case: "UNO" matches the first "uno", at offsets 7 to 10 of "pegado
        // uno uno", hence the selection end of 10.
        buscar(ventana, "UNO");
        assertEquals("uno", ventana.areaCodigo.getSelectedText());
        assertEquals(10, ventana.areaCodigo.getSelectionEnd());
        buscar(ventana, "zzz");
        assertTrue(AyudantePruebas.barraDeEstado(ventana).contains("No se encontró 'zzz'"));
    }

    /**
     * Opens the modal search dialog through lanzar, waits for it, types the text into its first
     * text field and presses its first button.
     */
    private static void buscar(VentanaPrincipal ventana, String texto) throws Exception {
        AyudantePruebas.lanzar(() -> ventana.menu.mniBuscar.doClick());
        JDialog dialogo = AyudantePruebas.esperarDialogo();
        AyudantePruebas.enEdt(() -> AyudantePruebas.buscar(dialogo, JTextField.class).get(0).setText(texto));
        AyudantePruebas.pulsar(dialogo, 0);
    }
}
