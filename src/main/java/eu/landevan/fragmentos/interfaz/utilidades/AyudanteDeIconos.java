package eu.landevan.fragmentos.interfaz.utilidades;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Clase de utilidad para cargar dinámicamente iconos desde el classpath,
 * soportando dos grupos de temas: claro y oscuro.
 * <p>
 * Los iconos deben organizarse en:
 * <ul>
 *     <li>/iconos/claros/</li>
 *     <li>/iconos/oscuros/</li>
 * </ul>
 */
public class AyudanteDeIconos {

    /**
     * Logger para registrar errores relacionados con carga de iconos.
     */
    private static final System.Logger LOGGER = System.getLogger(AyudanteDeIconos.class.getName());

    /**
     * Carpeta por defecto usada si el tema es desconocido.
     */
    private static final String TEMA_POR_DEFECTO = "claros";

    /**
     * Carpeta de iconos actual según el tema seleccionado.
     */
    private static String temaActual = TEMA_POR_DEFECTO;

    /**
     * Clase de utilidad; no debe ser instanciada.
     */
    private AyudanteDeIconos() {
    }

    /**
     * Establece el tema actual de los iconos según el nombre recibido.
     * <p>
     * Los temas "dark" y "monokai" usan los iconos oscuros.
     * Cualquier otro valor se considera claro.
     *
     * @param nombreTema nombre del tema (por ejemplo: "Dark", "Monokai").
     */
    public static void establecerTema(String nombreTema) {
        // Comparison ignores case; null and any other name, including light themes, pick the light
        // folder.
        if ("dark".equalsIgnoreCase(nombreTema) || "monokai".equalsIgnoreCase(nombreTema)) {
            temaActual = "oscuros";
        } else {
            temaActual = TEMA_POR_DEFECTO;
        }
    }

    /**
     * Carga y retorna un {@link ImageIcon} desde la ruta del tema actual.
     *
     * @param nombreArchivo nombre del archivo de icono (por ejemplo, "save.svg").
     * @return el icono cargado o {@code null} si no se encuentra.
     */
    public static ImageIcon getIcono(String nombreArchivo) {
        // The file name is appended unchanged, so it must include its extension and match the
        // resource name exactly.
        String ruta = "/iconos/" + temaActual + "/" + nombreArchivo;
        URL recurso = AyudanteDeIconos.class.getResource(ruta);
        if (recurso != null) {
            // Returns null rather than throwing, so callers must handle a missing icon.
            return new ImageIcon(recurso);
        } else {
            LOGGER.log(System.Logger.Level.WARNING, "Icono no encontrado: {0}", ruta);
            return null;
        }
    }

    /**
     * Devuelve el nombre del tema/carpeta actual de íconos
     *
     * @return Tema de íconos actual.
     */
    public static String getTemaDeIconosActual() {
        return temaActual;
    }
}
