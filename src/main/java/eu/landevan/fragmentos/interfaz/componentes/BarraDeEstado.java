package eu.landevan.fragmentos.interfaz.componentes;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * Barra de estado inferior de la ventana principal.
 * Muestra información sobre el fragmento actual (ID, guardado, líneas, lenguaje)
 * y mensajes temporales (confirmación, advertencia, error).
 *
 * <p>Ejemplo de uso:</p>
 * <pre>
 * BarraDeEstado barra = new BarraDeEstado();
 * barra.setId(42);
 * barra.setGuardado(true);
 * barra.setLineas(150);
 * barra.setLenguaje("Java");
 * barra.mostrarMensaje("Archivo exportado correctamente");
 * </pre>
 *
 * @see AyudanteDeTraduccion
 */
public class BarraDeEstado extends JPanel {

    private final JLabel lblIdValor;
    private final JLabel lblGuardadoValor;
    private final JLabel lblLineasValor;
    private final JLabel lblLenguajeValor;
    private final JLabel lblMensaje;
    /**
     * Single-shot timer that clears the transient message; all calls are expected on the EDT since
     * it touches labels directly.
     */
    private final Timer timerMensaje;

    /** Duración por defecto del mensaje temporal (2 segundos). */
    private static final int DURACION_MENSAJE_MS = 2000;

    /**
     * Crea una nueva barra de estado inicializada.
     */
    public BarraDeEstado() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(204, 204, 204)),
            new EmptyBorder(5, 10, 5, 10)
        ));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 5, 2, 5);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        Font fuenteLabels = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        Font fuenteValores = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

        // ID
        JLabel lblId = crearLabel(
            AyudanteDeTraduccion.getTextoIU("status.id.caption"),
            fuenteLabels,
            JLabel.LEFT
        );
        // Initial placeholders are overwritten through the setters; until then the bar shows ID 0
        // and 0 lines.
        lblIdValor = crearLabel("0", fuenteValores, JLabel.LEFT);

        // Guardado
        JLabel lblGuardado = crearLabel(
            AyudanteDeTraduccion.getTextoIU("status.saved.caption"),
            fuenteLabels,
            JLabel.LEFT
        );
        lblGuardadoValor = crearLabel(
            AyudanteDeTraduccion.getTextoIU("status.saved.no"),
            fuenteValores,
            JLabel.LEFT
        );

        // Mensaje temporal
        lblMensaje = crearLabel("", new Font(Font.SANS_SERIF, Font.ITALIC, 12), JLabel.CENTER);
        // Default message color; limpiarMensaje restores this same value so a later plain
        // mostrarMensaje is not left red or orange.
        lblMensaje.setForeground(new Color(0, 100, 0));

        // Líneas
        JLabel lblLineas = crearLabel(
            AyudanteDeTraduccion.getTextoIU("status.lines.caption"),
            fuenteLabels,
            JLabel.RIGHT
        );
        lblLineasValor = crearLabel("0", fuenteValores, JLabel.LEFT);

        // Lenguaje
        JLabel lblLenguaje = crearLabel(
            AyudanteDeTraduccion.getTextoIU("status.language.caption"),
            fuenteLabels,
            JLabel.RIGHT
        );
        lblLenguajeValor = crearLabel(
            AyudanteDeTraduccion.getMensaje("status.language.none"),
            fuenteValores,
            JLabel.LEFT
        );

        // Layout
        gbc.gridx = 0; gbc.gridy = 0; add(lblId, gbc);
        gbc.gridx = 1; add(lblIdValor, gbc);
        // Wider left inset separates the saved group from the ID group; the next line restores the
        // normal inset because gbc is reused.
        gbc.gridx = 2; gbc.insets = new Insets(2, 15, 2, 5); add(lblGuardado, gbc);
        gbc.gridx = 3; gbc.insets = new Insets(2, 5, 2, 5); add(lblGuardadoValor, gbc);
        // The message cell is the only one with weight, so it absorbs extra width and pushes lines
        // and language to the right edge.
        gbc.gridx = 4; gbc.fill = GridBagConstraints.HORIZONTAL; gbc.weightx = 1.0;
        add(lblMensaje, gbc);
        // Weight and fill must be reset here or every following column would also stretch.
        gbc.gridx = 5; gbc.weightx = 0.0; gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(2, 15, 2, 5); add(lblLineas, gbc);
        gbc.gridx = 6; gbc.insets = new Insets(2, 5, 2, 5); add(lblLineasValor, gbc);
        gbc.gridx = 7; gbc.insets = new Insets(2, 15, 2, 5); add(lblLenguaje, gbc);
        // Right inset of 10 adds end padding on the last cell.
        gbc.gridx = 8; gbc.insets = new Insets(2, 5, 2, 10); add(lblLenguajeValor, gbc);

        // Timer para limpiar mensajes
        timerMensaje = new Timer(DURACION_MENSAJE_MS, e -> limpiarMensaje());
        timerMensaje.setRepeats(false);
    }

    // --- Actualización de datos ---

    /**
     * Establece el ID del fragmento actual.
     *
     * @param id El ID del fragmento.
     */
    public void setId(int id) {
        lblIdValor.setText(String.valueOf(id));
    }

    /**
     * Informa si el fragmento ha sido guardado.
     *
     * @param guardado True si se guardó.
     */
    public void setGuardado(boolean guardado) {
        lblGuardadoValor.setText(guardado
            ? AyudanteDeTraduccion.getTextoIU("status.saved.yes")
            : AyudanteDeTraduccion.getTextoIU("status.saved.no"));
        // Color follows the state: green when saved, dark red otherwise.
        lblGuardadoValor.setForeground(guardado ? new Color(0, 128, 0) : new Color(192, 0, 0));
    }

    /**
     * Actualiza el contador de líneas.
     *
     * @param lineas El número total de líneas.
     */
    public void setLineas(int lineas) {
        lblLineasValor.setText(String.valueOf(lineas));
    }

    /**
     * Actualiza el lenguaje mostrado.
     *
     * @param lenguaje El nombre del lenguaje (ej: "Java", "Python").
     */
    public void setLenguaje(String lenguaje) {
        lblLenguajeValor.setText(lenguaje);
    }

    // --- Mensajes temporales ---

    /**
     * Muestra un mensaje temporal en la barra de estado durante 2 segundos.
     *
     * @param mensaje El texto a mostrar.
     */
    public void mostrarMensaje(String mensaje) {
        lblMensaje.setText(mensaje);
        // Restarting keeps each new message visible for the full 2 seconds instead of being
        // cleared by an earlier message's pending timeout.
        if (timerMensaje.isRunning()) {
            timerMensaje.restart();
        } else {
            timerMensaje.start();
        }
    }

    /**
     * Muestra un mensaje de confirmación (verde).
     *
     * @param mensaje El texto de confirmación.
     */
    public void mostrarConfirmacion(String mensaje) {
        // Color is set before the text so the message never appears briefly in the previous color.
        lblMensaje.setForeground(new Color(0, 128, 0));
        mostrarMensaje(mensaje);
    }

    /**
     * Muestra un mensaje de advertencia (amarillo/naranja).
     *
     * @param mensaje El texto de advertencia.
     */
    public void mostrarAdvertencia(String mensaje) {
        lblMensaje.setForeground(new Color(200, 120, 0));
        mostrarMensaje(mensaje);
    }

    /**
     * Muestra un mensaje de error (rojo).
     *
     * @param mensaje El texto de error.
     */
    public void mostrarError(String mensaje) {
        lblMensaje.setForeground(new Color(192, 0, 0));
        mostrarMensaje(mensaje);
    }

    /**
     * Limpia el mensaje temporal de la barra de estado.
     */
    public void limpiarMensaje() {
        lblMensaje.setText("");
        // Resets to the default green so the next plain message is not shown in a leftover warning
        // or error color.
        lblMensaje.setForeground(new Color(0, 100, 0));
    }

    // --- Método auxiliar ---

    /**
     * Crea un JLabel con la fuente y alineación especificadas.
     */
    private JLabel crearLabel(String texto, Font fuente, int alineacion) {
        JLabel label = new JLabel(texto);
        label.setFont(fuente);
        label.setHorizontalAlignment(alineacion);
        return label;
    }
}
