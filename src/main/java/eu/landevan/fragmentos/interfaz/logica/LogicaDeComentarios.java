/*
 * Generates an AI comment for the editor's current code and shows it in the comments panel. When
 * the AI button is clicked, the code checks that the AI environment is installed, that there is
 * code, and that the panel provides a key. The request then runs on a SwingWorker background
 * thread while the button shows an hourglass and is disabled. On completion the result or an error
 * is shown, and the button is always restored.
 */
package eu.landevan.fragmentos.interfaz.logica;

import eu.landevan.fragmentos.excepciones.GestorDeErrores;
import eu.landevan.fragmentos.inteligencia.GeneradorDeComentariosIA;
import eu.landevan.fragmentos.interfaz.componentes.PanelDeComentarios;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeIconos;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class LogicaDeComentarios {

    private static final System.Logger LOGGER = System.getLogger(LogicaDeComentarios.class.getName());

    private final PanelDeComentarios panel;
    /**
     * The editor is read only for its current text at the moment of the click.
     */
    private final LogicaDelEditor editor;

    public LogicaDeComentarios(PanelDeComentarios panel, LogicaDelEditor editor) {
        this.panel = panel;
        this.editor = editor;
    }

    /**
     * Conecta los eventos de la interfaz.
     * Actualmente gestiona la lógica del botón IA.
     */
    public void inicializarEventos() {
        // Call this once, because each call adds another listener and a single click would then
        // launch several requests.
        panel.getBtnIA().addActionListener(e -> generarComentarioIA());
    }

    /**
     * Gestiona la interacción IA:
     * 1. Valida si la función está disponible.
     * 2. Obtiene la clave desde el panel y el código desde el editor.
     * 3. Lanza la petición asíncrona para no bloquear la interfaz.
     * 4. Muestra el resultado formateado en el Panel.
     */
    private void generarComentarioIA() {
        // All three checks report the same generic "error.ia" message to the user, and only the
        // log entry tells which check failed; they run in order: installation, then code, then
        // key.
        if (!GeneradorDeComentariosIA.verificarInstalacion()) {
            GestorDeErrores.mostrarError("error.ia", null);
            LOGGER.log(System.Logger.Level.WARNING, "Intento de usar IA sin entorno instalado o incompleto.");
            return;
        }

        // 1. Obtener la clave desde el panel
        String clave = panel.getClaveIA();

        String codigo = editor.getTexto();

        if (codigo == null || codigo.isBlank()) {
            GestorDeErrores.mostrarError("error.ia", null);
            LOGGER.log(System.Logger.Level.WARNING, "Petición IA cancelada: código vacío.");
            return;
        }

        if (clave == null || clave.isBlank()) {
            GestorDeErrores.mostrarError("error.ia", null);
            LOGGER.log(System.Logger.Level.WARNING, "Petición IA cancelada: acción/instrucción no seleccionada.");
            return;
        }

        JButton btnIA = panel.getBtnIA();
        // Disabling the button stops a second request from being launched while one is still
        // running; the finally block in done() re-enables it.
        btnIA.setEnabled(false);
        btnIA.setIcon(AyudanteDeIconos.getIcono("reloj_arena.png"));

        panel.setComentario(AyudanteDeTraduccion.getTextoIU("comment.ia.processing"));

        // 4. Ejecutar en segundo plano
        SwingWorker<String, Void> worker = new SwingWorker<>() {
            @Override
            protected String doInBackground() throws Exception {
                // Runs on a worker thread, so a slow generation does not freeze the interface; the
                // key and code were captured on the event thread beforehand.
                return GeneradorDeComentariosIA.generarComentario(clave, codigo);
            }

            @Override
            protected void done() {
                try {
                    // done() runs on the event dispatch thread after the background work ends, so
                    // get() returns at once; any exception from generarComentario reaches the
                    // catch below, wrapped in an ExecutionException.
                    String resultado = get();

                    panel.setComentarioFormateado(resultado);

                    if (panel.getParent() instanceof JComponent) {

                        // The tooltip is shown in a popup under the AI button, and a timer hides
                        // it after 2000 ms.
                        JToolTip tooltip = new JToolTip();
                        tooltip.setTipText(AyudanteDeTraduccion.getMensaje("tooltip.analysis.done"));
                        // The point (0, button height) is the button's bottom-left corner,
                        // converted to screen coordinates because the popup factory places popups
                        // on the screen.
                        Point punto = new Point(0, btnIA.getHeight());
                        SwingUtilities.convertPointToScreen(punto, btnIA);
                        Popup popup = PopupFactory.getSharedInstance().getPopup(btnIA, tooltip, punto.x, punto.y);
                        popup.show();

                        Timer timer = new Timer(2000, e -> popup.hide());
                        timer.setRepeats(false);
                        timer.start();
                    }

                } catch (Exception e) {
                    // On failure the "processing" text is cleared, so the panel does not keep
                    // showing it.
                    panel.setComentario("");
                    GestorDeErrores.mostrarError("error.ia", null);
                    LOGGER.log(System.Logger.Level.ERROR, "Error IA", e);
                } finally {
                    // Runs on both success and failure, so the button is never left disabled with
                    // the hourglass icon.
                    btnIA.setEnabled(true);
                    btnIA.setIcon(AyudanteDeIconos.getIcono("ia.png"));
                }
            }
        };
        worker.execute();
    }
}
