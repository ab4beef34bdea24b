package eu.landevan.fragmentos.interfaz.utilidades;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Utilidades de interfaz de usuario para centrar ventanas y aplicar configuraciones globales
 * como la fuente de texto a todos los componentes Swing.
 */
public class AyudanteDeIU {

    /**
     * Constructor privado. Esta clase no debe ser instanciada.
     */
    private AyudanteDeIU() {
    }

    /**
     * Centra una ventana en la pantalla principal.
     *
     * @param ventana Ventana a centrar.
     */
    public static void centrarVentana(Window ventana) {
        Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
        // Uses the size of the whole default screen, ignoring taskbars and other monitors; a
        // window larger than the screen gets a negative x or y, e.g. 1920 wide screen and 2000
        // wide window gives x = -40.
        int x = (pantalla.width - ventana.getWidth()) / 2;
        int y = (pantalla.height - ventana.getHeight()) / 2;
        ventana.setLocation(x, y);
    }

    /**
     * Aplica una fuente específica a todos los componentes de una ventana, incluyendo menús.
     *
     * @param ventana Ventana raíz de la interfaz.
     * @param fuente  Fuente que se desea aplicar.
     */
    public static void aplicarFuenteGlobal(Window ventana, Font fuente) {
        // Null window or font is ignored silently rather than failing.
        if (ventana == null || fuente == null) {
            return;
        }

        aplicarFuenteUniversal(ventana, fuente);

        if (ventana instanceof JFrame frame) {
            JMenuBar barra = frame.getJMenuBar();
            if (barra != null) {
                // The menu bar is not part of the content tree, so it and each menu are walked
                // separately.
                aplicarFuenteUniversal(barra, fuente);
                for (int i = 0; i < barra.getMenuCount(); i++) {
                    // A JMenu's items live in its popup, not among its child components, so they
                    // need the item loop in aplicarFuenteUniversal.
                    aplicarFuenteUniversal(barra.getMenu(i), fuente);
                }
            }
        }

        // Refreshing the UI afterwards makes the new font sizes lay out; a look and feel may reset
        // fonts it owns during this call.
        SwingUtilities.updateComponentTreeUI(ventana);
        ventana.repaint();
    }

    /**
     * Registra atajos de teclado para aumentar, reducir y restaurar el tamaño de fuente en un componente
     * cuando este tiene el foco.
     *
     * @param componente Componente en el que se registran los atajos.
     * @param aumentar   Acción a ejecutar al presionar Ctrl+Arriba.
     * @param reducir    Acción a ejecutar al presionar Ctrl+Abajo.
     * @param restaurar  Acción a ejecutar al presionar Ctrl+0.
     */
    public static void registrarAtajosDeFuente(JComponent componente, Runnable aumentar, Runnable reducir, Runnable restaurar) {
        // WHEN_FOCUSED means the shortcuts only fire while this component has keyboard focus.
        InputMap im = componente.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap am = componente.getActionMap();

        // Ctrl + UP = aumentar
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK), "aumentarFuente");
        am.put("aumentarFuente", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                aumentar.run();
            }
        });

        // Ctrl + DOWN = reducir
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK), "reducirFuente");
        am.put("reducirFuente", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                reducir.run();
            }
        });

        // Ctrl + 0 = restaurar
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, InputEvent.CTRL_DOWN_MASK), "restablecerFuente");
        am.put("restablecerFuente", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                restaurar.run();
            }
        });
    }

    /**
     * Aplica la fuente a un componente, sus submenús y componentes contenidos.
     *
     * @param c     Componente raíz.
     * @param fuente Fuente a aplicar.
     */
    private static void aplicarFuenteUniversal(Component c, Font fuente) {
        if (c == null || fuente == null) {
            return;
        }

        c.setFont(fuente);

        // Menu items are reached through getItem; null entries are separators and are skipped.
        if (c instanceof JMenu menu) {
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item != null) {
                    aplicarFuenteUniversal(item, fuente);
                }
            }
        }

        // Runs after the menu branch too, since JMenu is itself a Container.
        if (c instanceof Container contenedor) {
            for (Component hijo : contenedor.getComponents()) {
                aplicarFuenteUniversal(hijo, fuente);
            }
        }
    }
}
