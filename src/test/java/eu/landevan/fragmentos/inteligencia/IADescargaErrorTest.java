package eu.landevan.fragmentos.inteligencia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.AyudantePruebas;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Trabajo 22, camino de error: un archivo que el servidor no tiene llega a onError. */
public class IADescargaErrorTest {

    @Test
    public void unArchivoQueFaltaLlegaAOnError() throws Exception {
        AyudantePruebas.prepararEntorno();
        AyudantePruebas.iniciarServidorIA("falta/");
        AyudanteDeTraduccion.cargarTraducciones("es");
        CompletableFuture<String> error = new CompletableFuture<>();
        DescargadorIA.descargarEInstalar(DetectorHardware.TipoHardware.CPU, new DescargadorIA.ProgressCallbackSimple() {
            @Override public void onProgresoTotal(long descargados, long total, String archivoActual) {}
            @Override public void onComplete() { error.complete(null); }
            @Override public void onError(String mensaje) { error.complete(mensaje); }
            @Override public void onCancelado() { error.complete(null); }
            @Override public void onEstadoCambiado(String estado, String archivoActual) {}
        });

        String mensaje = error.get(20, TimeUnit.SECONDS);
        assertTrue(mensaje, mensaje.startsWith("Error en la descarga: ") && mensaje.contains("falta/entornos/linux/cpu/iaenv.tar.zst"));
        assertFalse(DescargadorIA.isIAInstalada());
    }
}
