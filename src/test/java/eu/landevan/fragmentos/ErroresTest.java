/*
 * Covers both ends of the error handling: a fatal failure shows the critical-error dialog and
 * makes the program exit with status 1, while a failure during normal use shows an error dialog
 * with a code whose second button opens the full details. The exit is intercepted by installing
 * AyudantePruebas.SinSalida as security manager, and the test reads its estado field as the
 * requested exit status. The finally block removes it and the blocking file so later tests start
 * normally.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.excepciones.ExcepcionAplicacion;
import eu.landevan.fragmentos.excepciones.GestorDeErrores;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.Test;

/** Trabajo 27: un fallo al arrancar acaba en el error crítico; otro, en el diálogo con Detalles. */
@SuppressWarnings("removal")
public class ErroresTest {

    @Test
    public void unFalloAlArrancarMuestraElErrorCriticoYTermina() throws Exception {
        AyudantePruebas.prepararEntorno();
        // A plain file named db sits where the database folder must go (db/fragmentos.db, as the
        // second test's URL shows), so startup fails.
        Files.writeString(Paths.get("db"), "no es una carpeta");
        AyudantePruebas.SinSalida sinSalida = new AyudantePruebas.SinSalida();
        System.setSecurityManager(sinSalida);
        try {
            // main runs on its own thread because it stays blocked in the modal dialog; the empty
            // handler silences any exception that ends that thread.
            Thread arranque = new Thread(() -> Fragmentos.main(new String[0]));
            arranque.setUncaughtExceptionHandler((hilo, e) -> { });
            arranque.start();
            JDialog critico = AyudantePruebas.esperarDialogo();
            assertEquals("Error crítico. La aplicación se cerrará.", AyudantePruebas.mensaje(critico));
            AyudantePruebas.pulsar(critico, 0);
            // Waits at most 10 seconds for the startup thread to finish before reading the exit
            // status.
            arranque.join(10000);
            assertEquals(Integer.valueOf(1), sinSalida.estado);

            // Un error al inicializar la base de datos también es fatal.
            sinSalida.estado = null;
            // estado was reset just above, so the wait below sees only the exit requested by this
            // second fatal error; its message is the exception text followed by the critical line.
            AyudantePruebas.lanzar(() -> GestorDeErrores.manejarExcepcion(new ExcepcionAplicacion(
                    "Base de datos sin iniciar", ExcepcionAplicacion.BD_ERROR_INICIALIZACION), null));
            JDialog fatal = AyudantePruebas.esperarDialogo();
            assertEquals("Base de datos sin iniciar\nError crítico. La aplicación se cerrará.", AyudantePruebas.mensaje(fatal));
            AyudantePruebas.pulsar(fatal, 0);
            AyudantePruebas.esperar(() -> sinSalida.estado != null);
        } finally {
            System.setSecurityManager(null);
            Files.delete(Paths.get("db"));
        }
    }

    @Test
    public void otroFalloMuestraElDialogoConDetalles() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        try (Connection conexion = DriverManager.getConnection("jdbc:sqlite:db/fragmentos.db");
             Statement sentencia = conexion.createStatement()) {
            // Dropping the tag link table makes the next save fail inside the database layer.
            sentencia.execute("DROP TABLE contenido_etiquetas");
        }

        AyudantePruebas.lanzar(() -> {
            ventana.txtTitulo.setText("Fallará");
            ventana.areaCodigo.setText("x");
            ventana.barraHerramientas.getBtnGuardar().doClick();
        });
        JDialog error = AyudantePruebas.esperarDialogo();
        assertEquals("Error [UI-003]", error.getTitle());
        assertEquals("Error al guardar el fragmento", AyudantePruebas.mensaje(error));
        // Button 1 of the error dialog opens the details dialog.
        AyudantePruebas.pulsar(error, 1);

        JDialog detalles = AyudantePruebas.esperarDialogo();
        assertEquals("Detalles del error [UI-003]", detalles.getTitle());
        String texto = AyudantePruebas.buscar(detalles, JTextArea.class).get(0).getText();
        // The details carry the code and the underlying database error, which names the dropped
        // table.
        assertTrue(texto, texto.contains("Código: UI-003") && texto.contains("contenido_etiquetas"));
        AyudantePruebas.pulsar(detalles, 0);
    }
}
