/*
 * Checks saving from the toolbar: an empty title or code only shows an error, a first save inserts
 * a fragment with a cleaned title and cleaned tags, and a second save on the same selected
 * fragment updates it instead of adding another.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.modelo.entidades.Contenido;

import java.util.List;

import javax.swing.JDialog;

import org.junit.Test;

/** Trabajo 3: guardar un fragmento desde la barra de herramientas. */
public class GuardarTest {

    @Test
    public void validaInsertaYActualizaConEtiquetasRepetidas() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();

        AyudantePruebas.lanzar(() -> ventana.barraHerramientas.getBtnGuardar().doClick());
        JDialog error = AyudantePruebas.esperarDialogo();
        assertEquals("El título y el código no pueden estar vacíos.", AyudantePruebas.mensaje(error));
        AyudantePruebas.pulsar(error, 0);

        AyudantePruebas.enEdt(() -> {
            // The saved values show the cleanup: "  Hola  " is trimmed to "Hola", and "java, java,
            // ,util" loses the duplicate and the empty entry, giving [java, util].
            ventana.txtTitulo.setText("  Hola  ");
            ventana.txtEtiquetas.setText("java, java, ,util");
            ventana.areaCodigo.setText("System.out.println(1);");
            ventana.barraHerramientas.getBtnGuardar().doClick();
        });

        Contenido guardado = ventana.logicaPanelLateral.getContenidoSeleccionado();
        assertEquals("Hola", guardado.titulo());
        assertEquals(List.of("java", "util"), guardado.etiquetas());
        // Two entries: the welcome example plus the new fragment.
        assertEquals(2, ventana.panelLateral.getLstContenidos().getModel().getSize());
        // barraDeEstado joins labels and values with |; here the new id and "Guardado: Sí" come
        // before the message.
        assertTrue(AyudantePruebas.barraDeEstado(ventana), AyudantePruebas.barraDeEstado(ventana)
                .startsWith("ID:|" + guardado.id() + "|Guardado:|Sí|Fragmento guardado"));

        AyudantePruebas.enEdt(() -> {
            ventana.txtTitulo.setText("Adiós");
            ventana.barraHerramientas.getBtnGuardar().doClick();
        });

        Contenido actualizado = ventana.logicaPanelLateral.getContenidoSeleccionado();
        // The same id and still two entries show that the second save updated the selected
        // fragment.
        assertEquals(guardado.id(), actualizado.id());
        assertEquals("Adiós", actualizado.titulo());
        assertEquals(2, ventana.panelLateral.getLstContenidos().getModel().getSize());
    }
}
