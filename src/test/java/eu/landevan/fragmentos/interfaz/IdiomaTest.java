/*
 * Switches the interface language to English through the menu and checks labels across the menu,
 * the toolbar, the side panel and the instruction list of the comment panel. It also checks that
 * the check icon moves to the new language and that the choice is saved to the preferences file.
 * The second test requires the iu and mensajes bundles of the six other languages to have exactly
 * the Spanish key set.
 */
package eu.landevan.fragmentos.interfaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.AyudantePruebas;
import eu.landevan.fragmentos.VentanaPrincipal;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.JComboBox;

import org.junit.Test;

/** Trabajo 18: el idioma de la interfaz, y los bundles de los siete idiomas. */
public class IdiomaTest {

    @Test
    public void elMenuDeIdiomaTraduceLaVentanaYLoRecuerda() throws Exception {
        Path home = AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        // The icon marks the current language, Spanish at start.
        assertNotNull(ventana.menu.mniEspanol.getIcon());

        // Called directly on the event thread since no dialog opens.
        AyudantePruebas.enEdt(() -> ventana.menu.mniIngles.doClick());

        assertEquals("File", ventana.menu.mnuArchivo.getText());
        assertEquals("Find", ventana.menu.mniBuscar.getText());
        assertEquals("New", ventana.barraHerramientas.getBtnNuevo().getToolTipText());
        assertEquals("Open", ventana.panelLateral.getBtnAbrir().getText());
        JComboBox<?> instrucciones = AyudantePruebas.buscar(ventana.panelComentario, JComboBox.class).get(0);
        assertEquals("Explain", instrucciones.getItemAt(0));
        assertNotNull(ventana.menu.mniIngles.getIcon());
        assertNull(ventana.menu.mniEspanol.getIcon());
        // The choice is stored as idioma=en in preferencias.properties in the data folder.
        String preferencias = Files.readString(home.resolve(".local/share/fragmentos/preferencias.properties"));
        assertTrue(preferencias.contains("idioma=en"));
    }

    @Test
    public void cadaIdiomaTieneLasMismasClavesQueElEspanol() throws Exception {
        for (String bundle : new String[] {"iu", "mensajes"}) {
            Properties espanol = cargar(bundle, "es");
            for (String idioma : new String[] {"en", "ca", "gl", "fr", "de", "it"}) {
                // Comparing whole key sets fails on both missing and extra keys; the message names
                // the bundle, for example mensajes_fr.
                assertEquals(bundle + "_" + idioma, espanol.keySet(), cargar(bundle, idioma).keySet());
            }
        }
    }

    private static Properties cargar(String bundle, String idioma) throws Exception {
        Properties propiedades = new Properties();
        // A missing bundle gives a null stream, on which Properties.load throws, so the test
        // fails.
        try (InputStream in = IdiomaTest.class.getResourceAsStream("/traducciones/" + bundle + "_" + idioma + ".properties")) {
            propiedades.load(in);
        }
        return propiedades;
    }
}
