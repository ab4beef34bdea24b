/*
 * Clicks every item of the languages menu in turn. Each must set a syntax style known to
 * RSyntaxTextArea's TokenMakerFactory and used by no other item, mark the item with an icon, show
 * its name at the end of the status bar and store it as lenguaje.actual.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.utilidades.Preferencias;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;

import org.fife.ui.rsyntaxtextarea.TokenMakerFactory;
import org.junit.Test;

/** Trabajo 13: cada elemento del menú Lenguajes llega a su propio estilo de sintaxis. */
public class LenguajesTest {

    @Test
    public void cadaLenguajeTieneSuEstiloSuMarcaYSeRecuerda() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        List<JMenuItem> items = ventana.menu.obtenerTodosLosItemsDeLenguajes();
        Set<String> estilos = new HashSet<>();
        Set<String> conocidos = TokenMakerFactory.getDefaultInstance().keySet();
        for (JMenuItem item : items) {
            AyudantePruebas.enEdt(() -> item.doClick());
            String nombre = item.getText();
            String estilo = ventana.areaCodigo.getSyntaxEditingStyle();
            // Set.add returns false for a style already seen, which catches two items mapped to
            // the same style.
            assertTrue(nombre + " -> " + estilo, estilos.add(estilo));
            assertTrue(nombre + " -> " + estilo, conocidos.contains(estilo));
            assertNotNull(nombre, item.getIcon());
            assertTrue(AyudantePruebas.barraDeEstado(ventana).endsWith("|" + nombre));
            assertEquals(nombre, Preferencias.getPreferencia("lenguaje.actual", ""));
        }
        // The last item is plain text, and the first item has lost its mark once another is
        // chosen.
        assertEquals("text/plain", ventana.areaCodigo.getSyntaxEditingStyle());
        assertNull(items.get(0).getIcon());
    }
}
