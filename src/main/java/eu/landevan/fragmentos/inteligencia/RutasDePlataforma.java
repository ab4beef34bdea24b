package eu.landevan.fragmentos.inteligencia;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Rutas que dependen del sistema operativo: la carpeta de datos del usuario, donde se instalan
 * los archivos de IA, y el ejecutable de Python dentro del entorno descargado.
 */
public final class RutasDePlataforma {

    private RutasDePlataforma() {}

    public static boolean isWindows() {
        // The empty default makes a missing os.name count as not Windows instead of failing on
        // toLowerCase.
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    /**
     * %APPDATA%\Fragmentos en Windows, ~/Library/Application Support/Fragmentos en macOS y
     * ~/.local/share/fragmentos en el resto.
     */
    public static Path getAppDataPath() {
        String home = System.getProperty("user.home");
        if (isWindows()) {
            String appData = System.getenv("APPDATA");
            // If APPDATA is unset, the usual roaming folder under the home directory is used,
            // giving home/AppData/Roaming/Fragmentos.
            return (appData != null ? Paths.get(appData) : Paths.get(home, "AppData", "Roaming")).resolve("Fragmentos");
        }
        if (System.getProperty("os.name", "").toLowerCase().startsWith("mac")) {
            return Paths.get(home, "Library", "Application Support", "Fragmentos");
        }
        return Paths.get(home, ".local", "share", "fragmentos");
    }

    /**
     * Relativo a {@link #getAppDataPath()}.
     */
    public static String getPythonExecutable() {
        // Forward slashes also work when this is resolved against a Windows Path.
        return isWindows() ? "iaenv/python.exe" : "iaenv/bin/python";
    }
}
