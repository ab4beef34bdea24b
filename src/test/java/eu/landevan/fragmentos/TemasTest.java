/*
 * Clicks each item of the themes menu and compares the result with what that theme should set:
 * editor colors from the RSyntaxTextArea theme file named in TEMAS_DEL_EDITOR, the dark or light
 * FlatLaf look and feel, the dark or light icon set, the item's mark and the saved preference. It
 * then opens a new window with the last theme saved, to check that menu marks and icons follow the
 * stored theme from the start.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.interfaz.utilidades.GestorDeTemas;
import eu.landevan.fragmentos.utilidades.Preferencias;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.io.InputStream;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

import org.fife.ui.rsyntaxtextarea.Theme;
import org.fife.ui.rsyntaxtextarea.Token;
import org.junit.Test;

/** Trabajo 20: cada tema pone su aspecto, el tema propio del editor y sus iconos. */
public class TemasTest {

    /**
     * Maps each theme menu name to the XML of the matching theme bundled with RSyntaxTextArea,
     * read from its themes resource folder.
     */
    private static final Map<String, String> TEMAS_DEL_EDITOR = Map.of("Default", "default.xml", "Idea", "idea.xml",
            "Eclipse", "eclipse.xml", "VS", "vs.xml", "Dark", "dark.xml", "Monokai", "monokai.xml");

    @Test
    public void cadaTemaPoneSuEditorSusIconosYSeRecuerda() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        for (int i = 0; i < ventana.menu.mnuTemas.getItemCount(); i++) {
            JMenuItem item = ventana.menu.mnuTemas.getItem(i);
            String tema = item.getText();
            AyudantePruebas.enEdt(() -> item.doClick());
            Theme esperado;
            try (InputStream in = Theme.class.getResourceAsStream("/org/fife/ui/rsyntaxtextarea/themes/"
                    + TEMAS_DEL_EDITOR.get(tema))) {
                esperado = Theme.load(in);
            }
            assertEquals(tema, esperado.bgColor, ventana.areaCodigo.getBackground());
            // The background and the double-quoted string color stand for the whole scheme.
            assertEquals(tema, esperado.scheme.getStyle(Token.LITERAL_STRING_DOUBLE_QUOTE).foreground,
                    ventana.areaCodigo.getSyntaxScheme().getStyle(Token.LITERAL_STRING_DOUBLE_QUOTE).foreground);
            // Only Dark and Monokai count as dark, for both the look and feel and the icon folder.
            boolean oscuro = tema.equals("Dark") || tema.equals("Monokai");
            assertEquals(tema, oscuro ? FlatDarkLaf.class : FlatLightLaf.class, UIManager.getLookAndFeel().getClass());
            String icono = ((ImageIcon) ventana.barraHerramientas.getBtnNuevo().getIcon()).getDescription();
            assertEquals(tema, oscuro, icono.contains("/iconos/oscuros/"));
            assertNotNull(item.getIcon());
            assertEquals(tema, Preferencias.getTemaGuardado());
        }

        // Al arrancar de nuevo con Monokai guardado, el menú y la estrella ya son los de Monokai.
        AyudantePruebas.enEdt(() -> GestorDeTemas.setTema("Default")); // como en una JVM nueva
        AyudantePruebas.enEdt(ventana::dispose);
        VentanaPrincipal otra = AyudantePruebas.arrancar();
        assertNull(otra.menu.mnuTemas.getItem(0).getIcon());
        // Index 5, the last item and the last theme clicked, carries the mark; index 0 does not.
        assertNotNull(otra.menu.mnuTemas.getItem(5).getIcon());
        assertTrue(((ImageIcon) otra.tglFavorito.getIcon()).getDescription().contains("/iconos/oscuros/"));
    }
}
