/*
 * Downloads the AI runtime files into the folder from RutasDePlataforma.getAppDataPath, unpacks
 * them and reports progress. descargarEInstalar starts a SwingWorker that goes through the list
 * from obtenerArchivosDescarga in order: environment archive, model zip, inference script. Each
 * file is streamed to disk by descargarArchivoSimple, and then procesarArchivo extracts and
 * deletes the archives. Cancellation goes through the returned ControladorDescarga, whose flag the
 * worker checks between files and between buffer reads. getRutaInstalacion, isIAInstalada and
 * eliminarIA work on the same base folder that GeneradorDeComentariosIA reads.
 */
package eu.landevan.fragmentos.inteligencia;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.LongConsumer;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingWorker;

/**
 * Descarga e instala el entorno de IA, notificando el avance mediante callbacks simples.
 */
public class DescargadorIA {

    private static final System.Logger LOGGER = System.getLogger(DescargadorIA.class.getName());
    /**
     * Resolved once, when the class loads. Every download, extraction and deletion in this class
     * is relative to it.
     */
    private static final Path RUTA_BASE = RutasDePlataforma.getAppDataPath();
    // fragmentos.ia.url apunta a otro servidor de descargas (por ejemplo, el sustituto de stubs/).
    private static final String BASE_URL = System.getProperty("fragmentos.ia.url", "https://descargas.example/ia/");

    // Controlador para cancelación
    public static class ControladorDescarga {
        /**
         * Atomic because cancelar runs on a different thread from the worker that reads the flag.
         * Nothing resets it, so each download needs a new controller.
         */
        private final AtomicBoolean cancelado = new AtomicBoolean(false);

        public void cancelar() {
            cancelado.set(true);
        }

        public boolean estaCancelado() {
            return cancelado.get();
        }
    }

    // Interfaz simple para callbacks
    public interface ProgressCallbackSimple {
        /**
         * Every callback except onComplete is invoked on the worker's background thread, so an
         * implementation that touches Swing components must pass that work to the event thread.
         * onComplete is called from done(), which runs on the event thread.
         */
        void onProgresoTotal(long descargados, long total, String archivoActual);
        void onComplete();
        void onError(String mensaje);
        void onCancelado();
        void onEstadoCambiado(String estado, String archivoActual); // Para fases como "Instalando..."
    }

    /**
     * Returns the controller at once while the work runs asynchronously. Results arrive only
     * through the callbacks, and all of them are skipped when progressCallback is null.
     */
    public static ControladorDescarga descargarEInstalar(DetectorHardware.TipoHardware hardware, ProgressCallbackSimple progressCallback) {
        ControladorDescarga controlador = new ControladorDescarga();

        SwingWorker<Void, String> worker = new SwingWorker<>() {
            @Override
            protected Void doInBackground() throws Exception {
                try {
                    Files.createDirectories(RUTA_BASE);
                    ArchivoDescarga[] archivos = obtenerArchivosDescarga(hardware);

                    // Calcular tamaño total esperado en bytes
                    long total = 0;
                    for (ArchivoDescarga archivo : archivos) {
                        // Sizes are nominal MB, so the total is an estimate. CPU on Linux gives
                        // 162 + 751 + 1 = 914 MB, and 914 × 1048576 = 958,398,464 bytes. The real
                        // byte counts can differ, so reported progress need not end exactly at
                        // this total.
                        total += archivo.tamanioMB * 1024L * 1024L; // Convertir MB a bytes
                    }
                    long totalBytes = total;

                    long descargadosHastaAhora = 0;

                    for (ArchivoDescarga archivo : archivos) {
                        if (controlador.estaCancelado()) {
                            if (progressCallback != null) progressCallback.onCancelado();
                            return null;
                        }

                        Path destino = RUTA_BASE.resolve(archivo.nombre);

                        // Bytes ya descargados de los archivos anteriores
                        final long acumulado = descargadosHastaAhora;

                        if (progressCallback != null) {
                            progressCallback.onEstadoCambiado(AyudanteDeTraduccion.getMensaje("ia.download.downloading"), archivo.nombre);
                        }

                        // The lambda adds the bytes of the earlier files. With acumulado = 100 and
                        // 40 bytes read of this file, it reports 140 of totalBytes.
                        long descargadosArchivo = descargarArchivoSimple(archivo.url, destino,
                                (descargados) -> {
                                    if (progressCallback != null) {
                                        progressCallback.onProgresoTotal(acumulado + descargados, totalBytes, archivo.nombre);
                                    }
                                }, controlador);

                        descargadosHastaAhora += descargadosArchivo;

                        // Catches a cancel that arrived after the last buffer was written.
                        // Extraction is then skipped for this file and for every later one.
                        if (controlador.estaCancelado()) {
                            if (progressCallback != null) progressCallback.onCancelado();
                            return null;
                        }

                        if (progressCallback != null) {
                            // The status text depends only on the extension: archives show
                            // "extracting" and the plain script shows "installing".
                            if (archivo.nombre.endsWith(".zip") || archivo.nombre.endsWith(".tar.zst")) {
                                progressCallback.onEstadoCambiado(AyudanteDeTraduccion.getMensaje("ia.download.extracting"), archivo.nombre);
                            } else {
                                progressCallback.onEstadoCambiado(AyudanteDeTraduccion.getMensaje("ia.download.installing"), archivo.nombre);
                            }
                        }

                        // Runs on the worker thread once the file is complete. Extraction failures
                        // go to the catch below and are reported as errors.
                        procesarArchivo(destino, archivo.nombre);
                    }

                } catch (Exception e) {
                    // Cancelar a mitad de un archivo también llega aquí: es una cancelación, no un error.
                    if (progressCallback != null && controlador.estaCancelado()) progressCallback.onCancelado();
                    else if (progressCallback != null) progressCallback.onError(AyudanteDeTraduccion.getMensaje("ia.download.error") + ": " + e.getMessage());
                    // Rethrowing makes get() in done() throw, which is how done() tells a failed
                    // run from a finished one.
                    throw e;
                }

                return null;
            }

            @Override
            protected void done() {
                // A cancelled run reports nothing here, because doInBackground already sent
                // onCancelado.
                if (!controlador.estaCancelado() && progressCallback != null) {
                    try {
                        get();
                        progressCallback.onComplete();
                    } catch (Exception e) {
                        // doInBackground ya avisó del error con onError: un fallo, un aviso.
                    }
                }
            }
        };

        worker.execute();
        return controlador;
    }

    private static long descargarArchivoSimple(String urlStr, Path destino, LongConsumer onProgress,
                                               ControladorDescarga controlador) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
        // The read timeout limits each single read, not the whole transfer, so a slow but steady
        // download is not cut off.
        conexion.setRequestMethod("GET");
        conexion.setConnectTimeout(10000); // 10 segundos para conectar
        conexion.setReadTimeout(30000); // 30 segundos para leer

        long descargados = 0;

        // getInputStream throws IOException for HTTP error statuses. The target is truncated, so a
        // repeated download overwrites an earlier file instead of appending to it.
        try (InputStream inputStream = conexion.getInputStream();
             OutputStream outputStream = Files.newOutputStream(destino,
                     StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {

            byte[] buffer = new byte[8192];
            int bytesLeidos;

            // Each read happens before the flag is checked, so after a cancel at most one more
            // buffer is read and dropped. The returned count is the bytes actually written, not
            // the nominal size.
            while ((bytesLeidos = inputStream.read(buffer)) != -1 && !controlador.estaCancelado()) {
                outputStream.write(buffer, 0, bytesLeidos);
                descargados += bytesLeidos;

                if (onProgress != null) {
                    onProgress.accept(descargados);
                }
            }

            // A cancelled download deletes the partial file and throws, so no half file is
            // processed. The worker's catch sees the flag and reports onCancelado rather than
            // onError.
            if (controlador.estaCancelado()) {
                // Eliminar archivo parcial
                Files.deleteIfExists(destino);
                throw new IOException(AyudanteDeTraduccion.getMensaje("download.cancelled"));
            }
        }

        return descargados;
    }

    // Métodos de utilidad
    public static Path getRutaInstalacion() {
        return RUTA_BASE;
    }

    public static boolean isIAInstalada() {
        // Uses the same four checks that apply before the model runs, so installation state is
        // defined in one place.
        return GeneradorDeComentariosIA.verificarInstalacion();
    }

    /**
     * Removes the three items an installation leaves behind; the archives were already deleted
     * after extraction. An IOException skips the remaining steps and is only logged.
     */
    public static void eliminarIA() {
        try {
            deleteRecursively(RUTA_BASE.resolve("iaenv"));
            deleteRecursively(RUTA_BASE.resolve("modelo"));
            Files.deleteIfExists(RUTA_BASE.resolve("infer_ia.py"));
        } catch (IOException e) {
            LOGGER.log(System.Logger.Level.ERROR, AyudanteDeTraduccion.getMensaje("download.delete.error"), e);
        }
    }

    private static void deleteRecursively(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> paths = Files.walk(path)) {
                // Reverse order puts each path after its children, for example iaenv/bin/python
                // before iaenv/bin before iaenv, so each directory is empty when it is deleted.
                // Failures on single paths are ignored, so the walk goes on.
                paths.sorted(Comparator.reverseOrder())
                        .forEach(DescargadorIA::deleteIfExists);
            }
        }
    }

    private static void deleteIfExists(Path path) {
        try {
            Files.deleteIfExists(path);
        } catch (IOException ignored) {
            // Ignorar errores
        }
    }

    /**
     * Only archives are extracted and then deleted. Any other file, such as infer_ia.py, stays at
     * RUTA_BASE as downloaded.
     */
    private static void procesarArchivo(Path archivo, String nombre) throws IOException {
        if (nombre.endsWith(".zip")) {
            descomprimir(archivo);
            Files.deleteIfExists(archivo);
        } else if (nombre.endsWith(".tar.zst")) {
            descomprimirTarZst(archivo);
            Files.deleteIfExists(archivo);
        }

        // Applies only to the environment download outside Windows. A failure to set the
        // permission is logged, and installation continues.
        if (!RutasDePlataforma.isWindows() && nombre.contains("iaenv")) {
            Path python = RUTA_BASE.resolve("iaenv/bin/python");
            if (Files.exists(python)) {
                try {
                    Files.setPosixFilePermissions(python,
                            PosixFilePermissions.fromString("rwxr-xr-x"));
                } catch (Exception e) {
                    LOGGER.log(System.Logger.Level.ERROR, AyudanteDeTraduccion.getMensaje("download.permissions.error") + ": " + e.getMessage());
                }
            }
        }
    }

    private static void descomprimirTarZst(Path archivoTarZst) throws IOException {
        try {
            // Needs tar and zstd on the PATH, and extracts into RUTA_BASE.
            ProcessBuilder pb = new ProcessBuilder("tar", "--use-compress-program=zstd",
                    "-xf", archivoTarZst.toString(),
                    "-C", RUTA_BASE.toString());
            Process proceso = pb.start();
            // stderr se lee antes de esperar: si se llena su tubería, tar no termina nunca.
            StringBuilder error = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(proceso.getErrorStream()))) {
                String linea;
                while ((linea = reader.readLine()) != null) {
                    error.append(linea).append("\n");
                }
            }
            int exitCode = proceso.waitFor();

            // A non-zero exit becomes an IOException that carries tar's stderr text.
            if (exitCode != 0) {
                throw new IOException(AyudanteDeTraduccion.getMensaje("download.tar.error") + ": " + error);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored before the IOException is thrown, so callers can
            // still see the interruption.
            Thread.currentThread().interrupt();
            throw new IOException(AyudanteDeTraduccion.getMensaje("download.interrupted"), e);
        }
    }

    private static void descomprimir(Path zipFile) throws IOException {
        try (InputStream in = Files.newInputStream(zipFile);
             ZipInputStream zis = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Normalizing collapses ".." segments before the check. For example, "../x"
                // resolves outside RUTA_BASE, is rejected, and stops the whole extraction.
                Path nuevoArchivo = RUTA_BASE.resolve(entry.getName()).normalize();

                // Prevenir Zip Slip - verificar que la ruta se resuelva dentro del directorio base
                if (!nuevoArchivo.startsWith(RUTA_BASE.normalize())) {
                    throw new IOException(AyudanteDeTraduccion.getMensaje("download.zip.security") + ": " + entry.getName());
                }

                if (entry.isDirectory()) {
                    Files.createDirectories(nuevoArchivo);
                } else {
                    // Parent folders are created because a file entry may come before its
                    // directory entry, or with none. newOutputStream overwrites an existing file
                    // by default.
                    Files.createDirectories(nuevoArchivo.getParent());
                    try (OutputStream out = Files.newOutputStream(nuevoArchivo)) {
                        // Copies only the current entry, since ZipInputStream reports end of
                        // stream at the end of each entry.
                        zis.transferTo(out);
                    }
                }
            }
        }
    }

    // Registro que describe cada archivo a descargar
    public static record ArchivoDescarga(String url, String nombre, long tamanioMB, String descripcion) {}

    /**
     * The environment URL follows BASE_URL + entornos/<windows|linux>/<code>/iaenv.<zip|tar.zst>.
     * For example, CUDA_118 on Linux ends in entornos/linux/cuda118/iaenv.tar.zst. The array order
     * is the download order.
     */
    public static ArchivoDescarga[] obtenerArchivosDescarga(DetectorHardware.TipoHardware hardware) {
        String plataforma = RutasDePlataforma.isWindows() ? "windows" : "linux";
        String entornoUrl = BASE_URL + "entornos/" + plataforma + "/" + hardware.getCodigo() + "/";
        String extension = RutasDePlataforma.isWindows() ? "zip" : "tar.zst";

        long tamanioEntorno = obtenerTamanioEntorno(hardware, RutasDePlataforma.isWindows());

        return new ArchivoDescarga[]{
                new ArchivoDescarga(
                        entornoUrl + "iaenv." + extension,
                        "iaenv." + extension,
                        tamanioEntorno,
                        AyudanteDeTraduccion.getMensaje("download.description.python.env")
                ),
                new ArchivoDescarga(
                        BASE_URL + "modelos/modelo.zip",
                        "modelo.zip",
                        751,
                        AyudanteDeTraduccion.getMensaje("download.description.ai.model")
                ),
                new ArchivoDescarga(
                        BASE_URL + "scripts/infer_ia.py",
                        "infer_ia.py",
                        1,
                        AyudanteDeTraduccion.getMensaje("download.description.inference.script")
                )
        };
    }

    private static long obtenerTamanioEntorno(DetectorHardware.TipoHardware hardware, boolean isWindows) {
        // The switch covers every TipoHardware constant, so a new constant does not compile until
        // a size is added here. ROCM_63 has one size, and obtenerOpcionesDisponibles does not
        // offer it on Windows.
        return switch (hardware) {
            case CPU -> isWindows ? 297 : 162;
            case CUDA_118 -> isWindows ? 2662 : 1638;
            case CUDA_128 -> isWindows ? 3072 : 2253;
            case ROCM_63 -> 1843;
        };
    }
}
