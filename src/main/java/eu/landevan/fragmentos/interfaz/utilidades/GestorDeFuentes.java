package eu.landevan.fragmentos.interfaz.utilidades;

import eu.landevan.fragmentos.utilidades.Preferencias;

import java.awt.Font;

/**
 * Utilidad centralizada para controlar el tamaño de fuente a nivel global en la aplicación.
 * <p>
 * Permite aumentar, reducir y restaurar el tamaño dentro de unos límites,
 * y persiste el valor en preferencias.
 */
public class GestorDeFuentes {


    private static final String NOMBRE_FUENTE = "Monospaced";
    private static final int TAMANIO_DEFECTO = 14;
    private static final int MIN_TAMANIO = 10;
    private static final int MAX_TAMANIO = 24;

    /**
     * Read once when the class loads; the saved value is not clamped, so an out-of-range
     * preference such as 40 is used as is until the user changes size.
     */
    private static int tamanio = cargarTamanioDesdePreferencias();

    /**
     * Declared after tamanio so static initialisation builds the font with the loaded size.
     */
    private static Font fuenteActual = new Font(NOMBRE_FUENTE, Font.PLAIN, tamanio);

    /**
     * Constructor privado. Esta clase debe usarse como utilidad estática.
     */
    private GestorDeFuentes() {
    }

    /**
     * Devuelve la fuente monoespaciada con el tamaño actual.
     *
     * @return Fuente actual.
     */
    public static Font getFuenteMonoespaciada() {
        // Returns the shared instance, unlike getFuenteActual, which builds a new Font on every
        // call.
        return fuenteActual;
    }

    /**
     * Devuelve una nueva fuente con el tamaño actual.
     *
     * @return Fuente actual.
     */
    public static Font getFuenteActual() {
        return new Font(NOMBRE_FUENTE, Font.PLAIN, tamanio);
    }

    /**
     * Aumenta el tamaño de la fuente (hasta el máximo definido).
     */
    public static void aumentar() {
        // Steps by one point within 10..24; at a bound the call does nothing and nothing is
        // persisted.
        if (tamanio < MAX_TAMANIO) {
            setTamanio(tamanio + 1);
        }
    }

    /**
     * Reduce el tamaño de la fuente (hasta el mínimo definido).
     */
    public static void reducir() {
        if (tamanio > MIN_TAMANIO) {
            setTamanio(tamanio - 1);
        }
    }

    /**
     * Restaura el tamaño de fuente al valor por defecto.
     */
    public static void restaurar() {
        setTamanio(TAMANIO_DEFECTO);
    }

    /**
     * Establece un nuevo tamaño de fuente y lo guarda en preferencias.
     *
     * @param nuevoTamanio Tamaño deseado.
     */
    private static void setTamanio(int nuevoTamanio) {
        tamanio = nuevoTamanio;
        fuenteActual = new Font(NOMBRE_FUENTE, Font.PLAIN, tamanio);
        // Every change is saved at once under "fuente.tamanio", the same key read at startup.
        Preferencias.setPreferencia("fuente.tamanio", String.valueOf(tamanio));
    }

    /**
     * Carga el tamaño de fuente guardado desde las preferencias del usuario.
     *
     * @return Tamaño recuperado, o el valor por defecto si no es un número válido.
     */
    private static int cargarTamanioDesdePreferencias() {
        try {
            return Integer.parseInt(Preferencias.getPreferencia("fuente.tamanio", String.valueOf(TAMANIO_DEFECTO)));
        } catch (NumberFormatException e) {
            return TAMANIO_DEFECTO;
        }
    }
}
