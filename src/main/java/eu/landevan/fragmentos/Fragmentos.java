package eu.landevan.fragmentos;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;

import eu.landevan.fragmentos.datos.GestorBaseDeDatos;
import eu.landevan.fragmentos.datos.GestorDeContenido;
import eu.landevan.fragmentos.excepciones.ExcepcionAplicacion;
import eu.landevan.fragmentos.excepciones.GestorDeErrores;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;
import eu.landevan.fragmentos.modelo.servicios.ServicioDeContenido;
import eu.landevan.fragmentos.modelo.servicios.ServicioDeContenidoImpl;
import eu.landevan.fragmentos.utilidades.IMEFixer;
import eu.landevan.fragmentos.utilidades.Preferencias;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.logging.LogManager;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Clase principal que inicializa la aplicación Fragmentos.
 * <p>
 * Esta clase configura el logging, aplica el aspecto visual, carga traducciones
 * y lanza la ventana principal de la aplicación.
 */
public class Fragmentos {
	private static final System.Logger LOGGER = System.getLogger(Fragmentos.class.getName());

/**
* Punto de entrada principal de la aplicación.
*
* @param args argumentos de línea de comandos (no utilizados)
*/
public static void main(String[] args) {
// Inicializar fix para IME
IMEFixer.inicializar();

// Logging is configured before the look and feel so the messages from aplicarAspectoVisual follow
// logging.properties.
configurarLogging();
aplicarAspectoVisual();

// Any failure in translations or services ends the process with status 1 after a critical error is
// shown; failures on the event thread are reported but never exit.
try {
iniciarAplicacion();
} catch (ExcepcionAplicacion e) {
	LOGGER.log(System.Logger.Level.ERROR, "Error al iniciar la aplicación", e);
GestorDeErrores.manejarErrorCritico(e.getMessage());
System.exit(1);
} catch (Exception e) {
	LOGGER.log(System.Logger.Level.ERROR, "Error inesperado al iniciar la aplicación", e);
GestorDeErrores.manejarErrorCritico("Error inesperado al iniciar la aplicación");
System.exit(1);
}
}

/**
 * Configura el logging desde el recurso logging.properties del classpath.
 * Si no se encuentra, la aplicación funcionará normalmente.
 */
private static void configurarLogging() {
	try (InputStream inputStream = Fragmentos.class.getClassLoader().getResourceAsStream("logging.properties")) {
		if (inputStream != null) {
			LogManager.getLogManager().readConfiguration(inputStream);
			LOGGER.log(System.Logger.Level.INFO, "Configuración de logging cargada correctamente");
		} else {
			LOGGER.log(System.Logger.Level.WARNING, "No se pudo encontrar el archivo logging.properties");
		}
	} catch (IOException e) {
		LOGGER.log(System.Logger.Level.ERROR, "No se pudo cargar la configuración: " + e.getMessage());
	}
}

/**
* Aplica el aspecto visual de la aplicación.
*/
private static void aplicarAspectoVisual() {
// The comparison is case-insensitive; "monokai" shares the dark look and feel, and any other value
// falls back to the light one.
String tema = Preferencias.getTemaGuardado().toLowerCase();
try {
if (tema.equals("dark") || tema.equals("monokai")) {
UIManager.setLookAndFeel(new FlatDarkLaf());
LOGGER.log(System.Logger.Level.INFO, "FlatDarkLaf aplicado correctamente.");
} else {
// Por defecto usar tema claro para "light" o cuando el tema no se reconoce
UIManager.setLookAndFeel(new FlatLightLaf());
LOGGER.log(System.Logger.Level.INFO, "FlatLightLaf aplicado correctamente.");
}
} catch (Exception e) {
	// A look and feel failure is only logged, so startup continues with the Swing default.
	LOGGER.log(System.Logger.Level.ERROR, "Error al aplicar FlatLaf: " + e.getMessage());
}
}

/**
* Inicia la aplicación.
*/
private static void iniciarAplicacion() throws ExcepcionAplicacion {
// Cargar traducciones
cargarTraducciones();

// Crear servicios necesarios antes de la interfaz
final GestorDeContenido gestor;
// Services are built before any window exists, so a database failure stops startup before the
// splash is shown.
final ServicioDeContenido servicioDeContenido;
try {
	GestorBaseDeDatos gestorBD = new GestorBaseDeDatos();
	gestor = new GestorDeContenido(gestorBD);
	servicioDeContenido = new ServicioDeContenidoImpl(gestor);
} catch (ExcepcionAplicacion e) {
	// Only ExcepcionAplicacion is wrapped as SRV-001; other runtime exceptions reach the generic
	// handler in main.
	throw new ExcepcionAplicacion("Error al inicializar servicios", ExcepcionAplicacion.SERVICIO_ERROR_INICIALIZACION, e);
}

// Lanzar UI en el hilo de eventos de Swing
SwingUtilities.invokeLater(() -> {
    JWindow splash = PantallaDeBienvenida.crearVentanaSplash();

    // Mostrar splash
    splash.setVisible(true);
    // Validating and repainting right after showing gets the image painted before the delay
    // begins.
    splash.getContentPane().validate();
    splash.getContentPane().repaint();

    // Lanzar tarea de fondo
    // The 2000 ms wait runs on its own thread so the event thread stays free to animate the
    // progress bar.
    new Thread(() -> {
        try {
            Thread.sleep(2000); // Pausa con el splash visible

            // The main window must be built on the event thread, so the work is posted back after
            // the pause.
            SwingUtilities.invokeLater(() -> {
                try {
                    VentanaPrincipal ventanaPrincipal = new VentanaPrincipal(servicioDeContenido, gestor);
                    ventanaPrincipal.aplicarTemaGuardado();
                    ventanaPrincipal.setVisible(true);
                    // The splash is disposed only after the main window is visible, so the screen
                    // is never left empty.
                    splash.dispose();
                } catch (Exception e) {
                    splash.dispose();
                    GestorDeErrores.manejarExcepcion(
                        new ExcepcionAplicacion("Error al lanzar la interfaz", ExcepcionAplicacion.UI_ERROR_INICIALIZACION, e),
                        null
                    );
                }
            });
        } catch (InterruptedException e) {
            // If interrupted, the main window is never created; only the splash is closed and the
            // error shown.
            SwingUtilities.invokeLater(() -> {
                splash.dispose();
                GestorDeErrores.manejarExcepcion(
                    new ExcepcionAplicacion("Error durante la carga", ExcepcionAplicacion.UI_ERROR_INICIALIZACION, e),
                    null
                );
            });
        }
    }).start();
});

}

/**
* Carga las traducciones según el idioma guardado o el del sistema.
*/
private static void cargarTraducciones() throws ExcepcionAplicacion {
// Obtener idioma guardado o usar español por defecto
String idioma = Preferencias.getPreferencia("idioma", "es");
    
// Cargar traducciones usando AyudanteDeTraduccion
if (!AyudanteDeTraduccion.cargarTraducciones(idioma)) {
// Si falla, intentar con el idioma del sistema
String idiomaSistema = Locale.getDefault().getLanguage();
// The order is saved language (default "es"), then the system language, then "en"; the exception
// is thrown only if all three fail.
if (!AyudanteDeTraduccion.cargarTraducciones(idiomaSistema)) {
// Si también falla, usar inglés
if (!AyudanteDeTraduccion.cargarTraducciones("en")) {
throw new ExcepcionAplicacion("No se pudieron cargar las traducciones", ExcepcionAplicacion.UI_ERROR_CARGA_TRADUCCIONES);
}
}
}
}
}
