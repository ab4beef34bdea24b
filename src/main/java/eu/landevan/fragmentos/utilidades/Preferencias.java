/*
 * Keeps the user's preferences as string key/value pairs in one shared Properties table, loaded
 * once from preferencias.properties when the class is first used and written back in full after
 * every change. Typed getters sit on top of getPreferencia: window size, position and divider
 * values are parsed as integers, panel visibility as booleans. Each falls back to the caller's or
 * a fixed default when the key is missing or unparseable. Read and write failures are logged as
 * warnings and never thrown, so the program keeps running on the values held in memory.
 */
package eu.landevan.fragmentos.utilidades;

import eu.landevan.fragmentos.inteligencia.RutasDePlataforma;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Preferencias del usuario, guardadas en preferencias.properties dentro de la carpeta de datos de
 * la aplicación. Cada cambio se escribe en disco al momento.
 */
public final class Preferencias {

    /**
     * Declaration order matters: LOGGER and ARCHIVO must be set before PROPIEDADES, because
     * cargar() reads both during static initialisation.
     */
    private static final System.Logger LOGGER = System.getLogger(Preferencias.class.getName());
    private static final Path ARCHIVO = RutasDePlataforma.getAppDataPath().resolve("preferencias.properties");
    private static final Properties PROPIEDADES = cargar();

    private Preferencias() {}

    /**
     * A missing file gives an empty table. A read error is only logged, and the same table is
     * returned with whatever load() had already read.
     */
    private static Properties cargar() {
        Properties propiedades = new Properties();
        if (Files.exists(ARCHIVO)) {
            try (InputStream in = Files.newInputStream(ARCHIVO)) {
                propiedades.load(in);
            } catch (IOException e) {
                LOGGER.log(System.Logger.Level.WARNING, "No se pudieron leer las preferencias: " + ARCHIVO, e);
            }
        }
        return propiedades;
    }

    /**
     * Rewrites the whole file from PROPIEDADES each time. The folder is created first because the
     * first save can happen before anything else has made the app data directory.
     */
    private static synchronized void guardar() {
        try {
            Files.createDirectories(ARCHIVO.getParent());
            try (OutputStream out = Files.newOutputStream(ARCHIVO)) {
                PROPIEDADES.store(out, "Fragmentos");
            }
        } catch (IOException e) {
            LOGGER.log(System.Logger.Level.WARNING, "No se pudieron guardar las preferencias: " + ARCHIVO, e);
        }
    }

    public static String getPreferencia(String clave, String porDefecto) {
        return PROPIEDADES.getProperty(clave, porDefecto);
    }

    /**
     * Every single change costs a full file write; setPreferenciasVentana batches its four keys to
     * avoid four writes.
     */
    public static void setPreferencia(String clave, String valor) {
        PROPIEDADES.setProperty(clave, valor);
        guardar();
    }

    /**
     * A missing key parses back the default's own text, so getEntero("ventana.x", 40) gives 40. A
     * stored "abc" throws NumberFormatException and also gives 40.
     */
    private static int getEntero(String clave, int porDefecto) {
        try {
            return Integer.parseInt(getPreferencia(clave, String.valueOf(porDefecto)));
        } catch (NumberFormatException e) {
            return porDefecto;
        }
    }

    public static String getTemaGuardado() {
        return getPreferencia("tema", "Default");
    }

    public static void setTemaGuardado(String tema) {
        setPreferencia("tema", tema);
    }

    public static void setIdioma(String idioma) {
        setPreferencia("idioma", idioma);
    }

    public static int getAnchoVentana(int porDefecto) {
        return getEntero("ventana.ancho", porDefecto);
    }

    public static int getAltoVentana(int porDefecto) {
        return getEntero("ventana.alto", porDefecto);
    }

    public static int getPosicionX(int porDefecto) {
        return getEntero("ventana.x", porDefecto);
    }

    public static int getPosicionY(int porDefecto) {
        return getEntero("ventana.y", porDefecto);
    }

    /**
     * Sets all four window keys before one guardar(), so the file never holds a half-updated
     * window.
     */
    public static synchronized void setPreferenciasVentana(int ancho, int alto, int x, int y) {
        PROPIEDADES.setProperty("ventana.ancho", String.valueOf(ancho));
        PROPIEDADES.setProperty("ventana.alto", String.valueOf(alto));
        PROPIEDADES.setProperty("ventana.x", String.valueOf(x));
        PROPIEDADES.setProperty("ventana.y", String.valueOf(y));
        guardar();
    }

    public static int getPosicionDelDivisor(String nombre, int porDefecto) {
        return getEntero("divisor." + nombre, porDefecto);
    }

    public static void setPosicionDelDivisor(String nombre, int posicion) {
        setPreferencia("divisor." + nombre, String.valueOf(posicion));
    }

    /**
     * A missing key reads as "true", so the panel shows by default. Any stored text other than a
     * case-insensitive "true" reads as false.
     */
    public static boolean isPanelLateralVisible() {
        return Boolean.parseBoolean(getPreferencia("panel.lateral.visible", "true"));
    }

    public static void setPanelLateralVisible(boolean visible) {
        setPreferencia("panel.lateral.visible", String.valueOf(visible));
    }

    public static boolean isPanelComentarioVisible() {
        return Boolean.parseBoolean(getPreferencia("panel.comentario.visible", "true"));
    }

    public static void setPanelComentarioVisible(boolean visible) {
        setPreferencia("panel.comentario.visible", String.valueOf(visible));
    }
}
