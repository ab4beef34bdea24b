/*
 * Builds an Editor on the event thread, finds its inner RSyntaxTextArea and records every property
 * change as "name=value" in order. Checks cover the defaults (Java style, Java saved as
 * lenguaje.actual, font size 14), then the notifications from setting text, moving the caret and
 * changing language. The last check covers font zoom through the Ctrl+Up and Ctrl+Down bindings.
 */
package eu.landevan.fragmentos.interfaz.componentes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.AyudantePruebas;
import eu.landevan.fragmentos.utilidades.Preferencias;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.Test;

/** Trabajo 28: el componente Editor reutilizable. */
public class EditorTest {

    @Test
    public void textoLenguajeFuenteYAvisosDeCambio() throws Exception {
        AyudantePruebas.prepararEntorno();
        Editor editor = AyudantePruebas.enEdt(Editor::new);
        RSyntaxTextArea area = AyudantePruebas.buscar(editor, RSyntaxTextArea.class).get(0);
        List<String> avisos = new ArrayList<>();
        // Kept in order, so the last entry is the latest notification.
        editor.addPropertyChangeListener(e -> avisos.add(e.getPropertyName() + "=" + e.getNewValue()));
        assertEquals("text/java", area.getSyntaxEditingStyle());
        assertEquals("Java", Preferencias.getPreferencia("lenguaje.actual", ""));
        assertEquals(14, area.getFont().getSize());

        AyudantePruebas.enEdt(() -> editor.setTexto("uno\ndos\ntres"));
        assertEquals("uno\ndos\ntres", editor.getTexto());
        assertTrue(avisos.toString(), avisos.contains("numeroLineas=3") && avisos.contains("modificado=true"));

        AyudantePruebas.enEdt(() -> area.setCaretPosition(6));
        assertEquals("posicionCursor=" + new Point(2, 3), avisos.get(avisos.size() - 1));

        AyudantePruebas.enEdt(() -> editor.setLenguaje("Python"));
        assertEquals("text/python", area.getSyntaxEditingStyle());
        assertEquals("Python", Preferencias.getPreferencia("lenguaje.actual", ""));
        // A language change is reported as the latest notification.
        assertEquals("lenguaje=Python", avisos.get(avisos.size() - 1));

        AyudantePruebas.enEdt(() -> pulsar(area, "ctrl UP"));
        // One zoom step adds exactly one point: 14 to 15, and back.
        assertEquals(15, area.getFont().getSize());
        AyudantePruebas.enEdt(() -> pulsar(area, "ctrl DOWN"));
        assertEquals(14, area.getFont().getSize());
    }

    private static void pulsar(RSyntaxTextArea area, String tecla) {
        // Resolves the action bound to the key through the input and action maps and calls it
        // directly, without a real key event.
        Object accion = area.getInputMap().get(KeyStroke.getKeyStroke(tecla));
        area.getActionMap().get(accion).actionPerformed(new ActionEvent(area, ActionEvent.ACTION_PERFORMED, null));
    }
}
