package eu.landevan.fragmentos.interfaz.utilidades;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Utilidad para simplificar la configuración de atajos de teclado
 * en ítems de menú Swing.
 * Permite asignar combinaciones con Ctrl y Shift de forma clara y consistente.
 */
public class AyudanteDeAtajos {

    /**
     * Constructor privado para evitar instanciación.
     */
    private AyudanteDeAtajos() {
    }

    /**
     * Asigna un atajo de teclado (acelerador) a un ítem de menú.
     *
     * @param item     ítem de menú donde se asigna el atajo
     * @param keyCode  código de tecla (por ejemplo, KeyEvent.VK_N)
     * @param ctrl     si se requiere la tecla Ctrl
     * @param shift    si se requiere la tecla Shift
     */
    public static void aplicarAtajo(JMenuItem item, int keyCode, boolean ctrl, boolean shift) {
        // Starts at zero so that with both flags false the accelerator is the bare key with no
        // modifier.
        int modifiers = 0;
        // Extended *_DOWN_MASK flags are the ones KeyStroke.getKeyStroke(int, int) expects
        // alongside the older modifier constants.
        if (ctrl) modifiers |= java.awt.event.InputEvent.CTRL_DOWN_MASK;
        if (shift) modifiers |= java.awt.event.InputEvent.SHIFT_DOWN_MASK;

        item.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
    }

    /**
     * Atajo rápido Ctrl + tecla.
     *
     * @param item    ítem de menú
     * @param keyCode código de tecla
     */
    public static void atajoCtrl(JMenuItem item, int keyCode) {
        aplicarAtajo(item, keyCode, true, false);
    }

    /**
     * Atajo rápido Ctrl + Shift + tecla.
     *
     * @param item    ítem de menú
     * @param keyCode código de tecla
     */
    public static void atajoCtrlShift(JMenuItem item, int keyCode) {
        aplicarAtajo(item, keyCode, true, true);
    }
}
