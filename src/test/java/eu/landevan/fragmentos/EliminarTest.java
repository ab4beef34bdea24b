/*
 * Checks deletion of a fragment from the side list in three rounds: with nothing selected it only
 * warns, with a selection the Delete key or the button ask for confirmation, and a confirmed
 * deletion removes the entry, drops tags no other fragment uses and clears the title field. The
 * question text shows that the saved fragment "Borrar" sits at index 0, ahead of the welcome
 * example.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.Test;

/** Trabajo 5: eliminar un fragmento desde la barra lateral. */
public class EliminarTest {

    @Test
    public void avisaSinSeleccionPreguntaYBorraConSusEtiquetas() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        AyudantePruebas.guardar(ventana, "Borrar", "unica, java", "x = 1", false);
        JList<String> lista = ventana.panelLateral.getLstContenidos();

        AyudantePruebas.enEdt(() -> lista.clearSelection());
        AyudantePruebas.lanzar(() -> ventana.panelLateral.getBtnEliminar().doClick());
        JDialog aviso = AyudantePruebas.esperarDialogo();
        assertEquals("Selecciona un fragmento de la lista.", AyudantePruebas.mensaje(aviso));
        AyudantePruebas.pulsar(aviso, 0);

        AyudantePruebas.enEdt(() -> lista.setSelectedIndex(0));
        AyudantePruebas.lanzar(() -> lista.dispatchEvent(new KeyEvent(lista, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        JDialog pregunta = AyudantePruebas.esperarDialogo();
        assertEquals("¿Eliminar el fragmento \"Borrar\"?", AyudantePruebas.mensaje(pregunta));
        // Button 1 declines, so both entries remain and the selection stays on "Borrar" for the
        // next click.
        AyudantePruebas.pulsar(pregunta, 1);
        assertEquals(2, AyudantePruebas.lista(ventana).size());

        AyudantePruebas.lanzar(() -> ventana.panelLateral.getBtnEliminar().doClick());
        // Button 0 confirms the deletion of "Borrar".
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 0);
        assertEquals(List.of("★ Ejemplo de Bienvenida"), AyudantePruebas.lista(ventana));
        // The combo model is read on the event thread and copied into a list of its items.
        List<String> etiquetas = AyudantePruebas.enEdt(() -> {
            javax.swing.ComboBoxModel<String> modelo = ventana.panelLateral.getCmbEtiquetas().getModel();
            return java.util.stream.IntStream.range(0, modelo.getSize()).mapToObj(modelo::getElementAt).toList();
        });
        // "unica" was used only by the deleted fragment, while "java" is also a tag of the welcome
        // example, so only the first leaves the tag filter.
        assertFalse(etiquetas.contains("unica"));
        assertTrue(etiquetas.contains("java"));
        assertEquals("", ventana.txtTitulo.getText());
    }
}
