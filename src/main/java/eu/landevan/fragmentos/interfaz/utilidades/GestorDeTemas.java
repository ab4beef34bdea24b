package eu.landevan.fragmentos.interfaz.utilidades;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Component;
import java.io.InputStream;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.Theme;

/**
 * Gestor centralizado de temas visuales de la interfaz Swing y del editor de texto (RSyntaxTextArea).
 * <p>
 * Aplica el tema con FlatLaf y actualiza sincrónicamente los iconos, componentes y sintaxis del editor.
 */
public class GestorDeTemas {

    /**
     * Logger para mensajes informativos y errores.
     */
    private static final System.Logger LOGGER = System.getLogger(GestorDeTemas.class.getName());

    /**
     * Tema actual aplicado.
     */
    private static String temaActual = "Default";

    /**
     * Establece el tema actual, actualiza los iconos y aplica el look and feel de FlatLaf correspondiente.
     *
     * @param nombreTema nombre del tema (Default, Dark, Monokai...).
     */
    public static void setTema(String nombreTema) {
        // The name is stored even when applying the look and feel fails, so icons and editor
        // themes still follow it.
        temaActual = nombreTema;
        AyudanteDeIconos.establecerTema(temaActual); // esto actualiza los iconos
        LOGGER.log(System.Logger.Level.INFO, "Tema visual cambiado a: {0}", temaActual);
        try {
            // Only "Dark" and "Monokai" get the dark look and feel; this must match the dark-icon
            // rule in AyudanteDeIconos, which compares ignoring case while this switch does not.
            switch (temaActual) {
                // Setting the look and feel alone does not change existing components;
                // aplicarTemaVisual must be called afterwards.
                case "Dark", "Monokai" -> UIManager.setLookAndFeel(new FlatDarkLaf());
                default -> UIManager.setLookAndFeel(new FlatLightLaf());
            }
        } catch (Exception e) {
            LOGGER.log(System.Logger.Level.ERROR, "No se pudo aplicar FlatLaf dinámicamente", e);
        }
    }


    /**
     * Aplica el tema visual actual al árbol completo de componentes Swing.
     *
     * @param raiz componente raíz (normalmente la ventana principal).
     */
    public static void aplicarTemaVisual(Component raiz) {
        if (raiz == null) return;
        SwingUtilities.updateComponentTreeUI(raiz);
        raiz.revalidate();
        raiz.repaint();
    }

    /**
     * Aplica el tema de RSyntaxTextArea según el nombre del tema actual.
     *
     * @param area el editor a actualizar.
     */
    public static void aplicarTemaAlEditor(RSyntaxTextArea area) {
        if (area == null) {
            LOGGER.log(System.Logger.Level.WARNING, "No se puede aplicar tema a un área de texto nula");
            return;
        }
        // Names are matched case-sensitively; anything not listed uses "default.xml".
        String archivoTemaEditor = switch (temaActual) {
            case "Dark" -> "dark.xml";
            case "Monokai" -> "monokai.xml";
            case "Idea" -> "idea.xml";
            case "Eclipse" -> "eclipse.xml";
            case "VS" -> "vs.xml";
            case "Druid" -> "druid.xml";
            default -> "default.xml";
        };

        String ruta = "/org/fife/ui/rsyntaxtextarea/themes/" + archivoTemaEditor;
        // Loads from the theme folder bundled with RSyntaxTextArea; try-with-resources closes the
        // stream, and a null stream is checked before use.
        try (InputStream is = GestorDeTemas.class.getResourceAsStream(ruta)) {
            if (is != null) {
                Theme.load(is).apply(area);
            } else {
                LOGGER.log(System.Logger.Level.WARNING, "Tema del editor no encontrado: {0}", ruta);
            }
        } catch (Exception e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al aplicar tema del editor", e);
        }
    }

    /**
     * Devuelve el nombre del tema actualmente aplicado.
     *
     * @return tema actual.
     */
    public static String getTemaActual() {
        return temaActual;
    }
}
