package eu.landevan.fragmentos.utilidades;

/**
 * Corrige la ventana flotante del método de entrada (IME) en Swing: el texto en composición se
 * escribe en el propio campo en vez de en una ventana aparte.
 */
public final class IMEFixer {

    private IMEFixer() {}

    /**
     * Debe llamarse antes de crear cualquier ventana. Respeta el valor que el usuario haya dado.
     */
    public static void inicializar() {
        // The style is set only when absent, so a value passed with -D on the command line wins.
        if (System.getProperty("java.awt.im.style") == null) {
            System.setProperty("java.awt.im.style", "on-the-spot");
        }
    }
}
