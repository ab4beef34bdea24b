/*
 * Checks the window-wide font size: it starts at 14, the menu items and Ctrl shortcuts change it
 * in steps of 1 within 10 to 24, and Ctrl+0 restores 14. Each change is stored under
 * fuente.tamanio and used again by the next window.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;

import eu.landevan.fragmentos.utilidades.Preferencias;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.junit.Test;

/** Trabajo 19: el tamaño de letra de toda la ventana, entre 10 y 24. */
public class FuenteTest {

    @Test
    public void aumentaReduceEntreLimitesYRestablece() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        assertEquals(14, ventana.areaCodigo.getFont().getSize());

        AyudantePruebas.enEdt(() -> ventana.menu.mniAumentar.doClick());
        assertEquals(15, ventana.areaCodigo.getFont().getSize());
        assertEquals(15, ventana.panelLateral.getBtnAbrir().getFont().getSize());
        assertEquals("15", Preferencias.getPreferencia("fuente.tamanio", ""));

        // Twelve steps up from 15 would reach 27, so the size stops at the 24 limit.
        for (int i = 0; i < 12; i++) {
            atajo(ventana, KeyEvent.VK_UP);
        }
        assertEquals(24, ventana.areaCodigo.getFont().getSize());
        // Twenty steps down from 24 would reach 4; the floor is 10.
        for (int i = 0; i < 20; i++) {
            AyudantePruebas.enEdt(() -> ventana.menu.mniReducir.doClick());
        }
        assertEquals(10, ventana.areaCodigo.getFont().getSize());
        atajo(ventana, KeyEvent.VK_0);
        assertEquals(14, ventana.areaCodigo.getFont().getSize());
        assertEquals("14", Preferencias.getPreferencia("fuente.tamanio", ""));

        // El tamaño elegido sigue en el editor al arrancar de nuevo.
        AyudantePruebas.enEdt(() -> ventana.menu.mniAumentar.doClick());
        AyudantePruebas.enEdt(ventana::dispose);
        // A new window after dispose takes the 15 set just before from the saved preference.
        assertEquals(15, AyudantePruebas.arrancar().areaCodigo.getFont().getSize());
    }

    /** Ctrl + tecla, por el atajo que la ventana registra. */
    private static void atajo(VentanaPrincipal ventana, int tecla) throws Exception {
        AyudantePruebas.enEdt(() -> {
            JRootPane raiz = ventana.getRootPane();
            // Looks up the action bound to Ctrl+key in the root pane's focused-window map and runs
            // it directly, so no component needs keyboard focus.
            Object accion = raiz.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .get(KeyStroke.getKeyStroke(tecla, KeyEvent.CTRL_DOWN_MASK));
            raiz.getActionMap().get(accion).actionPerformed(new ActionEvent(raiz, ActionEvent.ACTION_PERFORMED, null));
        });
    }
}
