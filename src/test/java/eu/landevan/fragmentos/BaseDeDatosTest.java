/*
 * Exports the database to a file, adds a fragment and imports the copy back, which replaces the
 * current data. It then checks the error messages shown for importing a missing file and for
 * exporting into a missing folder.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;

import org.junit.Test;

/** Trabajo 15: exportar e importar la base de datos desde el menú Archivo. */
public class BaseDeDatosTest {

    @Test
    public void exportarCopiaEImportarReemplazaLosDatos() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        File carpeta = Files.createTempDirectory("exportar").toFile();
        File copia = new File(carpeta, "copia.db");
        // Saved before export, so the copy holds the welcome example plus this fragment.
        AyudantePruebas.guardar(ventana, "Exportado", "", "e", false);

        AyudantePruebas.lanzar(() -> ventana.menu.mniExportar.doClick());
        AyudantePruebas.elegirArchivo(copia);
        JDialog exito = AyudantePruebas.esperarDialogo();
        assertEquals("La base de datos se ha exportado correctamente.", AyudantePruebas.mensaje(exito));
        AyudantePruebas.pulsar(exito, 0);
        assertTrue(copia.length() > 0);

        AyudantePruebas.guardar(ventana, "Posterior", "", "p", false);
        // Three entries: the welcome example, Exportado and Posterior.
        assertEquals(3, AyudantePruebas.lista(ventana).size());
        AyudantePruebas.lanzar(() -> ventana.menu.mniImportar.doClick());
        AyudantePruebas.elegirArchivo(copia);
        // Button 0 accepts the confirmation before the current data is replaced.
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 0);
        // Posterior is gone because it was saved after the copy was made.
        assertEquals(List.of("Exportado", "★ Ejemplo de Bienvenida"), AyudantePruebas.lista(ventana));

        AyudantePruebas.lanzar(() -> ventana.menu.mniImportar.doClick());
        AyudantePruebas.elegirArchivo(new File(carpeta, "no-existe.db"));
        JDialog error = AyudantePruebas.esperarDialogo();
        assertTrue(AyudantePruebas.mensaje(error).startsWith("No se pudo importar la base de datos:\n"));
        AyudantePruebas.pulsar(error, 0);

        AyudantePruebas.lanzar(() -> ventana.menu.mniExportar.doClick());
        // The falta folder is never created, so writing the copy fails.
        AyudantePruebas.elegirArchivo(new File(carpeta, "falta/copia.db"));
        error = AyudantePruebas.esperarDialogo();
        assertTrue(AyudantePruebas.mensaje(error).startsWith("No se pudo exportar la base de datos:\n"));
        AyudantePruebas.pulsar(error, 0);
    }
}
