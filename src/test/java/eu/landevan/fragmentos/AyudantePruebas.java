package eu.landevan.fragmentos;

import eu.landevan.fragmentos.inteligencia.DescargadorIA;
import eu.landevan.fragmentos.inteligencia.DetectorHardware;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * Arranca el programa como lo hace el usuario y contesta sus diálogos desde la prueba. Cada clase
 * de prueba corre en su propia JVM (ver pom.xml), con una carpeta personal temporal: las
 * preferencias y los archivos de IA del usuario nunca se tocan.
 */
public final class AyudantePruebas {

    private AyudantePruebas() {}

    /** Carpeta personal temporal y db/ vacía; debe llamarse antes de cargar las clases del programa. */
    public static Path prepararEntorno() throws IOException {
        // This must run before any program class loads, because Preferencias reads user.home in a
        // static initializer.
        Path home = Files.createTempDirectory("fragmentos-home");
        System.setProperty("user.home", home.toString());
        // db/ is in the working directory, not in the temporary home, so it is emptied separately.
        borrar(Paths.get("db"));
        return home;
    }

    public static void borrar(Path ruta) throws IOException {
        if (Files.exists(ruta)) {
            try (Stream<Path> rutas = Files.walk(ruta)) {
                // Reverse order puts children before their folder, so each directory is already
                // empty when it is deleted.
                for (Path p : rutas.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(p);
                }
            }
        }
    }

    /**
     * Arranca el sustituto del servidor de descargas de stubs/ en un puerto libre y apunta a él el
     * programa, con el sufijo dado tras la URL base.
     */
    public static void iniciarServidorIA(String sufijo) throws IOException {
        Path script = Paths.get(System.getProperty("basedir", "."), "stubs", "servidor_descargas.py");
        // Port 0 lets the server choose a free port. The first line it prints is read as the base
        // URL, and readLine blocks until it appears.
        Process servidor = new ProcessBuilder("python3", script.toString(), "0").start();
        // Stops the server when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(servidor::destroy));
        String url = new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine();
        System.setProperty("fragmentos.ia.url", url + sufijo);
    }

    /** Instala la IA desde el servidor, como el botón Descargar, y espera a que esté instalada. */
    public static void instalarIA() throws Exception {
        DescargadorIA.descargarEInstalar(DetectorHardware.TipoHardware.CPU, null);
        // Waits up to 20 s for the installation to report as done.
        esperar(DescargadorIA::isIAInstalada);
    }

    /** Intercepta System.exit: guarda el estado pedido y lanza SecurityException en su lugar. */
    public static final class SinSalida extends SecurityManager {
        public volatile Integer estado;

        @Override
        public void checkExit(int estado) {
            this.estado = estado;
            // Throwing makes System.exit return control to the test instead of ending the JVM.
            throw new SecurityException("System.exit(" + estado + ")");
        }

        @Override
        public void checkPermission(Permission permiso) {
        }
    }

    /** Fragmentos.main, y espera a que la ventana principal esté visible. */
    public static VentanaPrincipal arrancar() throws Exception {
        Fragmentos.main(new String[0]);
        return esperarVentana();
    }

    public static VentanaPrincipal esperarVentana() throws Exception {
        esperar(() -> ventanaPrincipal() != null);
        VentanaPrincipal ventana = ventanaPrincipal();
        // Lets pending startup work on the event thread finish before the test uses the window.
        enEdt(() -> null);
        return ventana;
    }

    private static VentanaPrincipal ventanaPrincipal() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof VentanaPrincipal v && v.isShowing()) {
                return v;
            }
        }
        return null;
    }

    public static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // Gives up after 20 s, polling every 50 ms.
        long limite = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("La condición no se cumplió a tiempo");
            }
            Thread.sleep(50);
        }
    }

    /** Corre la acción en el hilo de eventos; un diálogo modal que nadie contesta la hace fallar a los 20 s. */
    public static <T> T enEdt(Callable<T> accion) throws Exception {
        FutureTask<T> tarea = new FutureTask<>(accion);
        // invokeLater rather than invokeAndWait, so a blocked event thread ends in a
        // TimeoutException instead of hanging the test.
        SwingUtilities.invokeLater(tarea);
        try {
            return tarea.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // Errors such as AssertionError are rethrown unchanged. Any other cause is an
            // Exception, because Callable.call declares only Exception.
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw (Exception) e.getCause();
        }
    }

    public static void enEdt(Runnable accion) throws Exception {
        enEdt(() -> {
            accion.run();
            return null;
        });
    }

    /** Para acciones que abren un diálogo modal: no espera a que terminen. */
    public static void lanzar(Runnable accion) {
        SwingUtilities.invokeLater(accion);
    }

    /** Espera un diálogo visible, que no sea ninguno de los dados, y lo devuelve. */
    public static JDialog esperarDialogo(JDialog... aparte) throws Exception {
        AtomicReference<JDialog> dialogo = new AtomicReference<>();
        esperar(() -> {
            for (Window w : Window.getWindows()) {
                // Dialogs passed in aparte are skipped, so a dialog opened on top of another one
                // can be found.
                if (w instanceof JDialog d && d.isShowing() && !List.of(aparte).contains(d)) {
                    dialogo.set(d);
                    return true;
                }
            }
            return false;
        });
        return dialogo.get();
    }

    public static JOptionPane panelDeOpciones(JDialog dialogo) {
        return buscar(dialogo, JOptionPane.class).get(0);
    }

    /** El mensaje del JOptionPane del diálogo, como texto. */
    public static String mensaje(JDialog dialogo) {
        // String.valueOf lets a message that is not a String be compared by its text.
        return String.valueOf(panelDeOpciones(dialogo).getMessage());
    }

    /**
     * Pulsa el botón n-ésimo del diálogo (0: Sí/Aceptar, 1: No/Detalles...), como haría el usuario, y
     * espera a que el hilo de eventos acabe la acción que abrió el diálogo (o muestre el siguiente).
     */
    public static void pulsar(JDialog dialogo, int indice) throws Exception {
        AbstractButton boton = buscar(dialogo, AbstractButton.class).stream()
                .filter(b -> SwingUtilities.getAncestorOfClass(JScrollBar.class, b) == null).toList().get(indice);
        lanzar(boton::doClick);
        // First waits for the dialog to close, then drains the event queue.
        esperar(() -> !dialogo.isShowing());
        enEdt(() -> null);
    }

    /** Los textos de la barra de estado, separados por "|". */
    public static String barraDeEstado(VentanaPrincipal ventana) {
        return String.join("|", buscar(ventana.barraEstado, JLabel.class).stream().map(JLabel::getText).toList());
    }

    /** Selecciona la fila de la barra lateral y pulsa Abrir. */
    public static void abrir(VentanaPrincipal ventana, int fila) throws Exception {
        enEdt(() -> {
            ventana.panelLateral.getLstContenidos().setSelectedIndex(fila);
            ventana.panelLateral.getBtnAbrir().doClick();
        });
    }

    /** Rellena un fragmento nuevo y pulsa Guardar, como el usuario. */
    public static void guardar(VentanaPrincipal ventana, String titulo, String etiquetas, String codigo, boolean favorito)
            throws Exception {
        enEdt(() -> {
            ventana.menu.mniNuevo.doClick();
            ventana.txtTitulo.setText(titulo);
            ventana.txtEtiquetas.setText(etiquetas);
            ventana.areaCodigo.setText(codigo);
            ventana.tglFavorito.setSelected(favorito);
            ventana.barraHerramientas.getBtnGuardar().doClick();
        });
    }

    /** Elige el archivo en el JFileChooser del diálogo y lo acepta, como el usuario. */
    public static void elegirArchivo(File archivo) throws Exception {
        JDialog dialogo = esperarDialogo();
        enEdt(() -> {
            JFileChooser selector = buscar(dialogo, JFileChooser.class).get(0);
            selector.setSelectedFile(archivo);
            selector.approveSelection();
        });
    }

    /** Los textos de la lista de la barra lateral, en orden. */
    public static List<String> lista(VentanaPrincipal ventana) throws Exception {
        return enEdt(() -> {
            ListModel<String> modelo = ventana.panelLateral.getLstContenidos().getModel();
            List<String> textos = new ArrayList<>();
            for (int i = 0; i < modelo.getSize(); i++) {
                textos.add(modelo.getElementAt(i));
            }
            return textos;
        });
    }

    public static <T extends Component> List<T> buscar(Container raiz, Class<T> tipo) {
        List<T> encontrados = new ArrayList<>();
        // Depth first, in component order. Matches at any depth are included, but raiz itself is
        // not.
        for (Component c : raiz.getComponents()) {
            if (tipo.isInstance(c)) {
                encontrados.add(tipo.cast(c));
            }
            if (c instanceof Container hijo) {
                encontrados.addAll(buscar(hijo, tipo));
            }
        }
        return encontrados;
    }
}
