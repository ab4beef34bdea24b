/*
 * Runs the downloaded Python inference script with an instruction and a code fragment, and returns
 * what it prints as the generated comment. generarComentario checks the environment folder, and
 * iniciarProceso checks the interpreter and script and starts the process. generarComentario then
 * drains stdout and stderr, waits for the exit code and turns failures into RuntimeException.
 * verificarInstalacion holds the installation checks that DescargadorIA.isIAInstalada reports, and
 * every path is relative to the base folder that DescargadorIA fills.
 */
package eu.landevan.fragmentos.inteligencia;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

public class GeneradorDeComentariosIA {

    private static final Path RUTA_BASE = RutasDePlataforma.getAppDataPath();
    private static final String SCRIPT_PYTHON = "infer_ia.py";

    /**
     * Blocks the calling thread until the script exits. A missing environment folder, a non-zero
     * exit or empty output raise RuntimeException. iniciarProceso raises IOException for a missing
     * interpreter or script.
     */
    public static String generarComentario(String instruccion, String codigo) throws Exception {
        if (!Files.isDirectory(RUTA_BASE.resolve("iaenv"))) {
            throw new RuntimeException(AyudanteDeTraduccion.getMensaje("ia.environment.not.found"));
        }

        Process proceso = iniciarProceso(instruccion, codigo);

        StringBuilder salida = new StringBuilder();
        StringBuilder error = new StringBuilder();

        try (InputStream stdout = proceso.getInputStream();
             InputStream stderr = proceso.getErrorStream();
             Scanner scannerOut = new Scanner(stdout);
             Scanner scannerErr = new Scanner(stderr)) {

            // stderr se lee a la vez en otro hilo: si se llena su tubería, el script se detiene
            // antes de cerrar stdout.
            Thread lectorErr = new Thread(() -> {
                while (scannerErr.hasNextLine()) {
                    error.append(scannerErr.nextLine()).append(System.lineSeparator());
                }
            });
            // stdout is drained here, on the calling thread, while the other thread drains stderr.
            lectorErr.start();

            while (scannerOut.hasNextLine()) {
                salida.append(scannerOut.nextLine()).append(System.lineSeparator());
            }
            // join makes the error text complete and visible to this thread before it is read
            // below. The streams close only after both readers have finished.
            lectorErr.join();
        }

        int exitCode = proceso.waitFor();

        // The message holds the exit-code label and code, then the trimmed stderr when any was
        // written, then the trimmed stdout when any was printed.
        if (exitCode != 0) {
            String errorMessage = AyudanteDeTraduccion.getMensaje("ia.process.exit.code") + " " + exitCode;
            if (!error.isEmpty()) {
                errorMessage += "\n" + AyudanteDeTraduccion.getMensaje("ia.process.error.label") + ": " + error.toString().trim();
            }
            if (!salida.isEmpty()) {
                errorMessage += "\n" + AyudanteDeTraduccion.getMensaje("ia.process.output.label") + ": " + salida.toString().trim();
            }
            throw new RuntimeException(errorMessage);
        }

        // Trimming removes the separator added after each line, so output made only of blank lines
        // counts as no result.
        String resultado = salida.toString().trim();
        if (resultado.isEmpty()) {
            throw new RuntimeException(AyudanteDeTraduccion.getMensaje("ia.no.result"));
        }

        return resultado;
    }

    private static Process iniciarProceso(String instruccion, String codigo) throws IOException {
        String pythonExecutable = RutasDePlataforma.getPythonExecutable();
        // Both paths are resolved against RUTA_BASE, the same folder that verificarInstalacion
        // checks.
        Path pythonPath = RUTA_BASE.resolve(pythonExecutable);
        Path scriptPath = RUTA_BASE.resolve(SCRIPT_PYTHON);

        if (!Files.exists(pythonPath)) {
            throw new IOException(AyudanteDeTraduccion.getMensaje("ia.python.not.found") + ": " + pythonPath);
        }

        if (!Files.exists(scriptPath)) {
            throw new IOException(AyudanteDeTraduccion.getMensaje("ia.script.not.found") + ": " + scriptPath);
        }

        // Escapar comillas y saltos de línea del código antes de pasarlo como parámetro
        String codigoEscapado = codigo.replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "");

        // Escaping example: print("a") followed by CRLF and x becomes print(\"a\")\nx with a
        // literal backslash-n, so the code travels as one line. Each value is a separate argument,
        // and no shell is involved.
        ProcessBuilder pb = new ProcessBuilder(
                pythonPath.toString(),
                scriptPath.toString(),
                instruccion,
                codigoEscapado
        );
        // The working directory is RUTA_BASE. stderr stays a separate stream so generarComentario
        // can report it apart from the output.
        pb.directory(RUTA_BASE.toFile());
        pb.redirectErrorStream(false);

        return pb.start();
    }

    /**
     * Needs all four: iaenv and modelo as directories, and the script and interpreter as existing
     * paths. Any exception is logged and counts as not installed.
     */
    public static boolean verificarInstalacion() {
        try {
            Path iaenvDir = RUTA_BASE.resolve("iaenv");
            Path scriptFile = RUTA_BASE.resolve(SCRIPT_PYTHON);
            Path modeloDir = RUTA_BASE.resolve("modelo");

            boolean iaenvExiste = Files.isDirectory(iaenvDir);
            boolean scriptExiste = Files.exists(scriptFile);
            boolean modeloExiste = Files.isDirectory(modeloDir);

            // Verificar que existe el ejecutable de Python
            String pythonExecutable = RutasDePlataforma.getPythonExecutable();
            Path pythonPath = RUTA_BASE.resolve(pythonExecutable);
            boolean pythonExiste = Files.exists(pythonPath);

            return iaenvExiste && scriptExiste && modeloExiste && pythonExiste;
        } catch (Exception e) {
            System.Logger logger = System.getLogger(GeneradorDeComentariosIA.class.getName());
            logger.log(System.Logger.Level.ERROR, AyudanteDeTraduccion.getMensaje("ia.verification.error"), e);
            return false;
        }
    }
}
