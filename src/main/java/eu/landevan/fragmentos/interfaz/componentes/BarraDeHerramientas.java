package eu.landevan.fragmentos.interfaz.componentes;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeIconos;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Barra de herramientas con iconos para acciones rápidas.
 * Incluye botones para: Nuevo, Guardar, Deshacer, Rehacer, Pegar y Buscar.
 * Cada botón tiene un tooltip descriptivo y cambia el estilo al pasar el ratón.
 *
 * <p>Ejemplo de uso:</p>
 * <pre>
 * BarraDeHerramientas barra = new BarraDeHerramientas();
 * barra.alPulsarNuevo(e -> limpiar());
 * barra.alPulsarGuardar(e -> guardar());
 * barra.alPulsarDeshacer(e -> deshacer());
 * </pre>
 *
 * @see AyudanteDeIconos
 */
public class BarraDeHerramientas extends JPanel {

    private final JButton btnNuevo;
    private final JButton btnGuardar;
    private final JButton btnDeshacer;
    private final JButton btnRehacer;
    private final JButton btnPegar;
    private final JButton btnBuscar;

    /**
     * Crea una nueva barra de herramientas con los botones de acción.
     */
    public BarraDeHerramientas() {
        setLayout(new BorderLayout());

        JToolBar barraIconos = new JToolBar();
        // Fixed toolbar that cannot be dragged out of the window.
        barraIconos.setFloatable(false);
        barraIconos.setRollover(true);
        barraIconos.setBorderPainted(false);
        barraIconos.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));

        // Crear botones con iconos
        btnNuevo = crearBoton("nuevo.png", "Nuevo");
        btnGuardar = crearBoton("guardar.png", "Guardar");
        btnDeshacer = crearBoton("deshacer.png", "Deshacer");
        btnRehacer = crearBoton("rehacer.png", "Rehacer");
        btnPegar = crearBoton("pegar.png", "Pegar");
        btnBuscar = crearBoton("buscar.png", "Buscar");

        // Añadir a la barra
        barraIconos.add(btnNuevo);
        barraIconos.add(btnGuardar);
        // Separators split the buttons into three groups: file, history, and edit/search.
        barraIconos.addSeparator(new Dimension(10, 26));
        barraIconos.add(btnDeshacer);
        barraIconos.add(btnRehacer);
        barraIconos.addSeparator(new Dimension(10, 26));
        barraIconos.add(btnPegar);
        barraIconos.add(btnBuscar);

        add(barraIconos, BorderLayout.CENTER);
    }

    /**
     * Crea un botón con icono y comportamiento estándar de la barra.
     *
     * @param nombreIcono Nombre del archivo de icono.
     * @param descripcion Texto del tooltip.
     * @return El botón configurado.
     */
    private JButton crearBoton(String nombreIcono, String descripcion) {
        JButton boton = new JButton();
        boton.setIcon(AyudanteDeIconos.getIcono(nombreIcono));
        boton.setToolTipText(descripcion);
        // Not focusable, so clicking a button leaves keyboard focus in the editor.
        boton.setFocusable(false);
        boton.setBorderPainted(false);
        // Flat by default; the mouse listener below paints border and background only while
        // hovered.
        boton.setContentAreaFilled(false);
        boton.setOpaque(false);
        boton.setPreferredSize(new Dimension(32, 32));
        // Maximum size is fixed too, because JToolBar's BoxLayout would otherwise stretch the
        // buttons.
        boton.setMaximumSize(new Dimension(32, 32));
        boton.setMargin(new Insets(3, 3, 3, 3));

        // Efecto hover
        boton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                // Hover styling is reversed in mouseExited; a disabled button still changes look
                // on hover.
                boton.setBorderPainted(true);
                boton.setContentAreaFilled(true);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                boton.setBorderPainted(false);
                boton.setContentAreaFilled(false);
            }
        });

        return boton;
    }

    // --- Getters para acceso a botones ---

    public JButton getBtnNuevo() { return btnNuevo; }
    public JButton getBtnGuardar() { return btnGuardar; }
    public JButton getBtnDeshacer() { return btnDeshacer; }
    public JButton getBtnRehacer() { return btnRehacer; }
    public JButton getBtnPegar() { return btnPegar; }
    public JButton getBtnBuscar() { return btnBuscar; }

    // --- Registro de listeners ---

    /**
     * Registra un listener para el botón Nuevo.
     *
     * @param l El listener de acción.
     */
    public void alPulsarNuevo(ActionListener l) { btnNuevo.addActionListener(l); }

    /**
     * Registra un listener para el botón Guardar.
     *
     * @param l El listener de acción.
     */
    public void alPulsarGuardar(ActionListener l) { btnGuardar.addActionListener(l); }

    /**
     * Registra un listener para el botón Deshacer.
     *
     * @param l El listener de acción.
     */
    public void alPulsarDeshacer(ActionListener l) { btnDeshacer.addActionListener(l); }

    /**
     * Registra un listener para el botón Rehacer.
     *
     * @param l El listener de acción.
     */
    public void alPulsarRehacer(ActionListener l) { btnRehacer.addActionListener(l); }

    /**
     * Registra un listener para el botón Pegar.
     *
     * @param l El listener de acción.
     */
    public void alPulsarPegar(ActionListener l) { btnPegar.addActionListener(l); }

    /**
     * Registra un listener para el botón Buscar.
     *
     * @param l El listener de acción.
     */
    public void alPulsarBuscar(ActionListener l) { btnBuscar.addActionListener(l); }

    /**
     * Recarga los iconos de los botones.
     */
    public void setIconos() {
        // Names must match those used in crearBoton; call after the icon set changes, for example
        // on a theme switch.
        btnNuevo.setIcon(AyudanteDeIconos.getIcono("nuevo.png"));
        btnGuardar.setIcon(AyudanteDeIconos.getIcono("guardar.png"));
        btnDeshacer.setIcon(AyudanteDeIconos.getIcono("deshacer.png"));
        btnRehacer.setIcon(AyudanteDeIconos.getIcono("rehacer.png"));
        btnPegar.setIcon(AyudanteDeIconos.getIcono("pegar.png"));
        btnBuscar.setIcon(AyudanteDeIconos.getIcono("buscar.png"));
    }
}
