package eu.landevan.fragmentos.interfaz.utilidades;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utilidad para la gestión de traducciones de la interfaz gráfica y mensajes internos.
 * Permite cargar bundles por idioma (por ejemplo, {@code es}) y aplicar resets si se cambia el idioma.
 * <p>
 * El acceso a traducciones se realiza a través de métodos como {@link #getTextoIU(String)}
 * y {@link #getMensaje(String)}.
 */
public class AyudanteDeTraduccion {
    private static final System.Logger LOGGER = System.getLogger(AyudanteDeTraduccion.class.getName());

    private static ResourceBundle bundleIU;
    private static ResourceBundle bundleMensajes;
    private static Locale localizacionActual;

    /**
     * Constructor privado para evitar instanciación.
     */
    private AyudanteDeTraduccion() {
    }

    /**
     * Carga traducciones e interfaces en el idioma indicado.
     *
     * @param idioma Código de idioma, por ejemplo: {@code "es"}, {@code "en"}.
     * @return {@code true} si se cargaron correctamente, {@code false} en caso contrario.
     */
    public static boolean cargarTraducciones(String idioma) {
        try {
            // Both bundles are loaded into temporaries first so that a failure on the second one
            // does not leave a mix of new and old bundles active.
            Locale intento = new Locale(idioma);

            // getBundle falls back to the default locale or base bundle when no file exists for
            // the exact language, so true does not guarantee that language was found.
            ResourceBundle bundleIUTemp = ResourceBundle.getBundle("traducciones.iu", intento);
            ResourceBundle bundleMensajesTemp = ResourceBundle.getBundle("traducciones.mensajes", intento);

            bundleIU = bundleIUTemp;
            bundleMensajes = bundleMensajesTemp;
            localizacionActual = intento;

            return true;
        } catch (MissingResourceException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Archivo de traducción no encontrado para: " + idioma, e);

            // Reset para evitar restos de traducciones anteriores
            bundleIU = null;
            bundleMensajes = null;
            localizacionActual = null;

            return false;
        }
    }


    /**
     * Limpia traducciones activas. Útil para reinicios o cambio de idioma.
     */
    public static void resetear() {
        bundleIU = null;
        bundleMensajes = null;
        localizacionActual = null;
    }

    /**
     * Devuelve el texto traducido para un componente de interfaz.
     *
     * @param clave Clave del texto a traducir.
     * @return Texto traducido o {@code [clave]} si no existe.
     */
    public static String getTextoIU(String clave) {
        // Missing keys show as "[clave]", e.g. "[sidebar.all.tags]", instead of throwing, so
        // untranslated text stays visible in the interface.
        return (bundleIU != null && bundleIU.containsKey(clave)) ? bundleIU.getString(clave) : "[" + clave + "]";
    }

    /**
     * Devuelve el mensaje traducido para logs, tooltips o diálogos.
     *
     * @param clave Clave del mensaje a traducir.
     * @return Mensaje traducido o {@code [clave]} si no existe.
     */
    public static String getMensaje(String clave) {
        return (bundleMensajes != null && bundleMensajes.containsKey(clave)) ? bundleMensajes.getString(clave) : "[" + clave + "]";
    }

    /**
     * Devuelve el idioma actualmente configurado en el sistema de traducciones.
     *
     * @return Código del idioma actual (por ejemplo, "es"), o {@code null} si no se ha cargado ninguno.
     */
    public static String getIdiomaActual() {
        return (localizacionActual != null) ? localizacionActual.getLanguage() : null;
    }
}
