/*
 * Checks opening a fragment and starting a new one, with one window built once in arrancar and
 * shared by both tests. JUnit does not fix the order of the tests, so each starts by opening the
 * welcome example at index 0. Opening fills title, tags, favorite, code, language, comment, status
 * bar and window title without leaving undo history; Nuevo asks before dropping unsaved edits and
 * then clears every field.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

/** Trabajos 2 (nuevo fragmento) y 4 (abrir fragmento). */
public class NuevoAbrirTest {

    /**
     * Static so the window built in arrancar is reused by every test of the class.
     */
    private static VentanaPrincipal ventana;

    @BeforeClass
    public static void arrancar() throws Exception {
        AyudantePruebas.prepararEntorno();
        ventana = AyudantePruebas.arrancar();
    }

    @Test
    public void abrirPorBotonDobleClicOEnterCargaElFragmento() throws Exception {
        AyudantePruebas.abrir(ventana, 0);
        assertEquals("Ejemplo de Bienvenida", ventana.txtTitulo.getText());
        assertEquals("bienvenida, ejemplo, java", ventana.txtEtiquetas.getText());
        assertTrue(ventana.tglFavorito.isSelected());
        assertTrue(ventana.areaCodigo.getText().startsWith("public class Bienvenida {"));
        assertEquals("text/java", ventana.areaCodigo.getSyntaxEditingStyle());
        assertTrue(ventana.panelComentario.getComentario().contains("Este es un fragmento de ejemplo"));
        String estado = AyudantePruebas.barraDeEstado(ventana);
        // The welcome example has id 1, 7 lines and Java as its language.
        assertTrue(estado, estado.startsWith("ID:|1|") && estado.endsWith("|Líneas:|7|Lenguaje:|Java"));
        assertEquals("Fragmentos - Ejemplo de Bienvenida", ventana.getTitle());
        // Loading a fragment is not an undoable edit.
        assertFalse(ventana.areaCodigo.canUndo());

        JList<String> lista = ventana.panelLateral.getLstContenidos();
        // Nuevo empties the editor first, so the title only comes back if the double click or
        // Enter below opens the entry.
        AyudantePruebas.enEdt(() -> ventana.menu.mniNuevo.doClick());
        AyudantePruebas.enEdt(() -> {
            Rectangle fila = lista.getCellBounds(0, 0);
            // A click count of 2 at 5 px inside the first row's bounds stands for a double click
            // on that row.
            lista.dispatchEvent(new MouseEvent(lista, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    fila.x + 5, fila.y + 5, 2, false));
        });
        assertEquals("Ejemplo de Bienvenida", ventana.txtTitulo.getText());

        AyudantePruebas.enEdt(() -> ventana.menu.mniNuevo.doClick());
        AyudantePruebas.enEdt(() -> lista.dispatchEvent(new KeyEvent(lista, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
        assertEquals("Ejemplo de Bienvenida", ventana.txtTitulo.getText());
    }

    @Test
    public void nuevoPreguntaSiHayCambiosYLuegoLoLimpiaTodo() throws Exception {
        AyudantePruebas.abrir(ventana, 0);
        AyudantePruebas.enEdt(() -> ventana.areaCodigo.insert("// cambio\n", 0));

        AyudantePruebas.lanzar(() -> ventana.barraHerramientas.getBtnNuevo().doClick());
        // Button 1 keeps the edited fragment, so the title is unchanged.
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 1);
        assertEquals("Ejemplo de Bienvenida", ventana.txtTitulo.getText());

        AyudantePruebas.lanzar(() -> ventana.barraHerramientas.getBtnNuevo().doClick());
        // Button 0 discards the change and clears everything.
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 0);
        assertEquals("", ventana.txtTitulo.getText());
        assertEquals("", ventana.txtEtiquetas.getText());
        assertFalse(ventana.tglFavorito.isSelected());
        assertEquals("", ventana.areaCodigo.getText());
        assertFalse(ventana.areaCodigo.canUndo());
        assertEquals("", ventana.panelComentario.getComentarioFormateado());
        // An unsaved fragment shows id 0 and "Guardado: No".
        assertTrue(AyudantePruebas.barraDeEstado(ventana).startsWith("ID:|0|Guardado:|No"));
        assertEquals("Fragmentos - Gestor de fragmentos de código", ventana.getTitle());
    }
}
