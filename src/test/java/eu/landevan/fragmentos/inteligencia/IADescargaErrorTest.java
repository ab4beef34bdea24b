/*
 * Checks two failure paths of DescargadorIA. The local server serves under the prefix "falta/", so
 * the requested archive is not found. The callback reports the error into a future that ends the
 * wait and into a thread-safe list that counts the calls. The test then builds a zip whose entry
 * climbs out of the install folder and calls the private static descomprimir by reflection,
 * expecting an IOException and no file written outside.
 */
package eu.landevan.fragmentos.inteligencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.landevan.fragmentos.AyudantePruebas;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Trabajo 22, caminos de error: un archivo que el servidor no tiene llega a onError, y un zip con
 * una entrada que sale de la carpeta de datos se rechaza.
 */
public class IADescargaErrorTest {

    @Test
    public void unArchivoQueFaltaLlegaAOnErrorYUnZipQueSaleSeRechaza() throws Exception {
        AyudantePruebas.prepararEntorno();
        AyudantePruebas.iniciarServidorIA("falta/");
        // Spanish translations are loaded so the message starts with the expected "Error en la
        // descarga: " prefix.
        AyudanteDeTraduccion.cargarTraducciones("es");
        CompletableFuture<String> error = new CompletableFuture<>();
        // The callbacks may come from a background thread, hence a CopyOnWriteArrayList for the
        // count.
        List<String> errores = new CopyOnWriteArrayList<>();
        DescargadorIA.descargarEInstalar(DetectorHardware.TipoHardware.CPU, new DescargadorIA.ProgressCallbackSimple() {
            @Override public void onProgresoTotal(long descargados, long total, String archivoActual) {}
            @Override public void onComplete() { error.complete(null); }
            @Override public void onError(String mensaje) { errores.add(mensaje); error.complete(mensaje); }
            @Override public void onCancelado() { error.complete(null); }
            @Override public void onEstadoCambiado(String estado, String archivoActual) {}
        });

        String mensaje = error.get(20, TimeUnit.SECONDS);
        // The message must name the missing path of the Linux CPU environment archive.
        assertTrue(mensaje, mensaje.startsWith("Error en la descarga: ") && mensaje.contains("falta/entornos/linux/cpu/iaenv.tar.zst"));
        assertFalse(DescargadorIA.isIAInstalada());
        // Un fallo, un aviso: nada más llega cuando el trabajo en segundo plano termina.
        Thread.sleep(500);
        // An empty task on the event thread flushes anything already queued there before the
        // errors are counted.
        AyudantePruebas.enEdt(() -> null);
        assertEquals(1, errores.size());

        Path zip = DescargadorIA.getRutaInstalacion().resolve("malo.zip");
        try (ZipOutputStream salida = new ZipOutputStream(Files.newOutputStream(zip))) {
            // "../fuera.txt" would resolve beside the install folder, which is exactly what the
            // final check looks for.
            salida.putNextEntry(new ZipEntry("../fuera.txt"));
            salida.write(1);
        }
        Method descomprimir = DescargadorIA.class.getDeclaredMethod("descomprimir", Path.class);
        // The method is private, and invoke with null works only because it is static.
        descomprimir.setAccessible(true);
        try {
            descomprimir.invoke(null, zip);
            fail("El zip se descomprimió fuera de la carpeta");
        } catch (InvocationTargetException e) {
            // Reflection wraps whatever descomprimir throws, so the cause is what must be an
            // IOException.
            assertTrue(e.getCause() instanceof IOException);
        }
        assertFalse(Files.exists(DescargadorIA.getRutaInstalacion().resolveSibling("fuera.txt")));
    }
}
