/*
 * Lets the user pick a hardware type, shows the estimated download size for it, and then starts
 * DescargadorIA.descargarEInstalar with the dialog itself as the progress callback. Progress,
 * state, completion, error and cancellation callbacks all move their UI work onto the Swing event
 * thread through invokeLater. Every end callback disposes the dialog and shows a message. Only
 * completion also runs the caller's onComplete action. The cancel button stops the download
 * through the controller returned at start, if there is one, and closes the dialog.
 */
package eu.landevan.fragmentos.inteligencia;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Ventana de progreso para descarga e instalación de componentes de IA.
 *
 * <p>Muestra el progreso combinado de todos los archivos que se descargan
 * según el tipo de hardware seleccionado.</p>
 *
 * @see DescargadorIA
 * @see DetectorHardware
 */
public class VentanaProgresoIA extends JDialog implements DescargadorIA.ProgressCallbackSimple {

    private final JLabel lblTamanio;
    private final JProgressBar prgProgreso;
    private final JButton btnDescargar;
    private final JComboBox<DetectorHardware.TipoHardware> cmbHardware;

    /**
     * This stays null until the download button is pressed, so cancelling before that only closes
     * the dialog.
     */
    private DescargadorIA.ControladorDescarga controladorDescarga;
    private final JFrame winParent;
    private final Runnable onComplete;

    /**
     * Crea una nueva ventana de progreso para instalación de IA.
     *
     * @param winParent   Ventana padre
     * @param onComplete Callback cuando la descarga se completa
     */
    public VentanaProgresoIA(JFrame winParent, Runnable onComplete) {
        // The dialog is modal, so making it visible blocks the caller until one of the dispose
        // paths runs.
        super(winParent, AyudanteDeTraduccion.getTextoIU("ia.download.title"), true);
        this.winParent = winParent;
        this.onComplete = onComplete;

        // Detectar hardware por defecto
        DetectorHardware.TipoHardware detectado = DetectorHardware.detectarHardware();

        // Crear componentes
        cmbHardware = new JComboBox<>(DetectorHardware.obtenerOpcionesDisponibles());
        // The size estimate below is computed from whatever item the combo actually holds after
        // this call.
        cmbHardware.setSelectedItem(detectado);

        // Tamaño estimado inicial
        long tamanioTotalBytes = calcularTamanioTotal(
            (DetectorHardware.TipoHardware) cmbHardware.getSelectedItem()
        );

        JLabel etiquetaMensaje = new JLabel(AyudanteDeTraduccion.getTextoIU("ia.download.message"), SwingConstants.CENTER);

        // Shows the sum of the file sizes for the selected hardware, formatted by formatearBytes.
        // The label is not recalculated when the selection changes.
        lblTamanio = new JLabel(AyudanteDeTraduccion.getMensaje("ia.download.size.estimated") + ": " + formatearBytes(tamanioTotalBytes), SwingConstants.CENTER);

        prgProgreso = new JProgressBar(0, 100);
        prgProgreso.setStringPainted(true);

        btnDescargar = new JButton(AyudanteDeTraduccion.getTextoIU("button.download"));

        JButton btnCancelar = new JButton(AyudanteDeTraduccion.getTextoIU("button.cancel"));

        // Listeners
        btnDescargar.addActionListener(e -> iniciarDescarga());
        btnCancelar.addActionListener(e -> cancelarDescarga());

        // Layout
        JPanel panelCentro = new JPanel(new GridLayout(0, 1, 5, 5));
        panelCentro.add(etiquetaMensaje);
        panelCentro.add(cmbHardware);
        panelCentro.add(lblTamanio);
        panelCentro.add(prgProgreso);

        JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelBotones.add(btnCancelar);
        panelBotones.add(btnDescargar);

        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

        panel.add(panelCentro, BorderLayout.CENTER);
        panel.add(panelBotones, BorderLayout.SOUTH);

        setContentPane(panel);

        setSize(450, 220);
        setResizable(false);
        setLocationRelativeTo(winParent);
        // The window's close button does nothing, so the only ways to close are the cancel button
        // or a download callback. Closing through cancel also cancels the download.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Si solo hay una opción, deshabilitar combo
        if (cmbHardware.getItemCount() == 1) {
            cmbHardware.setEnabled(false);
        }
    }

    /**
     * Inicia el proceso de descarga.
     */
    private void iniciarDescarga() {
        DetectorHardware.TipoHardware seleccionado = (DetectorHardware.TipoHardware) cmbHardware.getSelectedItem();
        // The selection is null only when the combo has no items; in that case nothing starts.
        if (seleccionado == null) return;

        // Deshabilitar controles
        cmbHardware.setEnabled(false);
        // Disabling these stops a second download from being started while one is running.
        btnDescargar.setEnabled(false);
        prgProgreso.setValue(0);

        // Iniciar descarga
        controladorDescarga = DescargadorIA.descargarEInstalar(seleccionado, this);
    }

    /**
     * Cancela la descarga en curso.
     */
    private void cancelarDescarga() {
        if (controladorDescarga != null) {
            controladorDescarga.cancelar();
        }
        dispose();
    }

    // -- Implementación de ProgressCallbackSimple -------------------------------

    @Override
    public void onProgresoTotal(long descargado, long total, String archivoActual) {
        // This is computed on the calling thread before queuing the UI update. Example: 512 MiB of
        // 2048 MiB gives 51200/2048 = 25. A total of zero makes this long division throw
        // ArithmeticException.
        int porcentaje = (int)((descargado * 100) / total);
        // Callbacks can arrive off the event thread, and Swing components must only be changed on
        // it.
        SwingUtilities.invokeLater(() -> {
            // Values above 100 are capped so the bar never overflows its range.
            prgProgreso.setValue(Math.min(100, porcentaje));
            lblTamanio.setText(AyudanteDeTraduccion.getMensaje("ia.download.downloading.file") + " " + archivoActual +
                    ": " + formatearBytes(descargado) + " / " + formatearBytes(total));
        });
    }

    @Override
    public void onComplete() {
        SwingUtilities.invokeLater(() -> {
            // The progress dialog is disposed first; the message dialog is parented to the main
            // window.
            dispose();
            JOptionPane.showMessageDialog(winParent,
                AyudanteDeTraduccion.getMensaje("ia.download.complete"),
                AyudanteDeTraduccion.getTextoIU("ia.download.title"),
                JOptionPane.INFORMATION_MESSAGE);
            // showMessageDialog blocks, so this action runs only after the user closes the success
            // message.
            if (onComplete != null) {
                onComplete.run();
            }
        });
    }

    @Override
    public void onError(String error) {
        SwingUtilities.invokeLater(() -> {
            dispose();
            JOptionPane.showMessageDialog(winParent,
                AyudanteDeTraduccion.getMensaje("ia.download.installation.error") + ":\n" + error,
                "Error",
                JOptionPane.ERROR_MESSAGE);
        });
    }

    @Override
    public void onCancelado() {
        SwingUtilities.invokeLater(() -> {
            dispose();
            JOptionPane.showMessageDialog(winParent,
                AyudanteDeTraduccion.getMensaje("ia.download.cancelled"),
                AyudanteDeTraduccion.getTextoIU("button.cancel"),
                JOptionPane.INFORMATION_MESSAGE);
        });
    }

    @Override
    public void onEstadoCambiado(String estado, String archivoActual) {
        // The state text replaces the size line until the next progress update overwrites it.
        SwingUtilities.invokeLater(() -> lblTamanio.setText(estado + ": " + archivoActual));
    }

    // -- Utilidades -------------------------------------------------------------

    private long calcularTamanioTotal(DetectorHardware.TipoHardware hardware) {
        long total = 0;
        for (DescargadorIA.ArchivoDescarga archivo : DescargadorIA.obtenerArchivosDescarga(hardware)) {
            // Sizes are given in MB and turned into bytes using long arithmetic, for example 150
            // MB becomes 157,286,400 bytes.
            total += archivo.tamanioMB() * 1024L * 1024L;
        }
        return total;
    }

    private String formatearBytes(long bytes) {
        // The thresholds are strictly greater-than, so exactly 1 GiB prints as "1024.0 MB" and
        // exactly 1 MiB prints as "1024 KB". Anything under 1024 bytes prints as "0 KB". The
        // decimal separator follows the default locale.
        if (bytes > 1024 * 1024 * 1024) {
            return String.format("%.2f GB", bytes / (1024.0 * 1024 * 1024));
        } else if (bytes > 1024 * 1024) {
            return String.format("%.1f MB", bytes / (1024.0 * 1024));
        } else {
            return String.format("%d KB", bytes / 1024);
        }
    }
}
