/*
 * Builds the sidebar of the window: a search field and a tag combo box on top, a row of sort-order
 * radio buttons with a favourites toggle, a single-selection list of entries in the centre, and
 * Open and Remove buttons at the bottom. The panel only lays out components and exposes them
 * through getters, so other code attaches behaviour and fills the list. The helper methods
 * register open and delete actions on the list for double-click, Enter and Delete.
 */
package eu.landevan.fragmentos.interfaz.componentes;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

public class PanelLateral extends JPanel {

    /**
     * Each component is created once in the constructor and never replaced, so every getter
     * returns the same instance and listeners attached through it stay valid for the panel's
     * lifetime.
     */
    private final JTextField txtBusqueda;
    private final JComboBox<String> cmbEtiquetas;
    private final JRadioButton radFecha;
    private final JRadioButton radId;
    private final JRadioButton radAbc;
    private final JToggleButton tglFavoritos;
    private final JList<String> lstContenidos;
    private final JButton btnAbrir;
    private final JButton btnEliminar;

    public PanelLateral() {
        // The 5-pixel gaps separate the top, centre and bottom regions; the preferred 280x600 and
        // minimum 230x400 sizes tell a parent split pane or layout how far the sidebar may shrink.
        setLayout(new BorderLayout(5, 5));
        // The right inset is 10 rather than 5, which leaves more space on the side next to the
        // main content.
        setBorder(new EmptyBorder(5, 5, 5, 10));
        setPreferredSize(new Dimension(280, 600));
        setMinimumSize(new Dimension(230, 400));

        // --- PANEL SUPERIOR (Búsqueda y Etiquetas) ---
        JPanel panelSuperior = new JPanel(new BorderLayout(5, 5));
        panelSuperior.setBorder(new EmptyBorder(0, 0, 5, 0));

        // 1. Búsqueda
        txtBusqueda = new JTextField();
        txtBusqueda.setFont(new Font("SansSerif", Font.PLAIN, 14));

        // 2. Etiquetas
        cmbEtiquetas = new JComboBox<>();
        cmbEtiquetas.setFont(new Font("SansSerif", Font.PLAIN, 14));

        // 3. Controles
        JPanel panelOrden = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

        // The group makes the three sort buttons mutually exclusive, so at most one sort order is
        // selected at a time.
        ButtonGroup grupoOrden = new ButtonGroup();

        radFecha = new JRadioButton(AyudanteDeTraduccion.getTextoIU("sort.date"));
        radFecha.setFont(new Font("SansSerif", Font.PLAIN, 12));
        // Date is the starting sort order, so code reading the radio buttons sees a selection
        // before the user clicks any of them.
        radFecha.setSelected(true);

        radId = new JRadioButton(AyudanteDeTraduccion.getTextoIU("sort.id"));
        radId.setFont(new Font("SansSerif", Font.PLAIN, 12));

        radAbc = new JRadioButton(AyudanteDeTraduccion.getTextoIU("sort.name"));
        radAbc.setFont(new Font("SansSerif", Font.PLAIN, 12));

        grupoOrden.add(radFecha);
        grupoOrden.add(radId);
        grupoOrden.add(radAbc);

        JLabel lblOrden = new JLabel(AyudanteDeTraduccion.getTextoIU("sidebar.order.by"));
        lblOrden.setFont(new Font("SansSerif", Font.BOLD, 12));

        panelOrden.add(lblOrden);
        panelOrden.add(radFecha);
        panelOrden.add(radId);
        panelOrden.add(radAbc);

        // 4. Botón Favoritos
        tglFavoritos = new JToggleButton("★");
        tglFavoritos.setFont(new Font("SansSerif", Font.BOLD, 14));
        tglFavoritos.setToolTipText(AyudanteDeTraduccion.getTextoIU("tooltip.favorites"));
        // A fixed 40x25 preferred size keeps the star button compact inside the right-aligned
        // FlowLayout.
        tglFavoritos.setPreferredSize(new Dimension(40, 25));
        tglFavoritos.setFocusPainted(false);

        JPanel panelFavs = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        panelFavs.add(tglFavoritos);

        // The sort row sits on the left (WEST) and the favourites toggle on the right (EAST) of a
        // single strip beneath the tag selector.
        JPanel panelControles = new JPanel(new BorderLayout());
        panelControles.add(panelOrden, BorderLayout.WEST);
        panelControles.add(panelFavs, BorderLayout.EAST);

        // Stacks the search field, tag combo box and controls strip top to bottom in the north
        // region of the sidebar.
        panelSuperior.add(txtBusqueda, BorderLayout.NORTH);
        panelSuperior.add(cmbEtiquetas, BorderLayout.CENTER);
        panelSuperior.add(panelControles, BorderLayout.SOUTH);

        // --- CENTRO: LISTA DE RESULTADOS ---
        lstContenidos = new JList<>(new DefaultListModel<>());
        // Single selection means the Open and Remove actions always refer to at most one entry.
        lstContenidos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstContenidos.setFont(new Font("SansSerif", Font.PLAIN, 14));
        lstContenidos.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The list sits inside a scroll pane in the CENTER region, so it takes all remaining
        // height and scrolls when entries exceed it.
        JScrollPane scrollLista = new JScrollPane(lstContenidos);

        // --- PANEL INFERIOR (Botones Acción) ---
        JPanel panelBotones = new JPanel(new BorderLayout(5, 0));
        panelBotones.setBorder(new EmptyBorder(5, 0, 0, 0));

        btnAbrir = new JButton(AyudanteDeTraduccion.getTextoIU("button.open"));
        btnAbrir.setFont(new Font("SansSerif", Font.PLAIN, 14));
        btnAbrir.setFocusPainted(false);

        btnEliminar = new JButton(AyudanteDeTraduccion.getTextoIU("button.remove"));
        btnEliminar.setFont(new Font("SansSerif", Font.PLAIN, 14));
        btnEliminar.setFocusPainted(false);

        // Open is pinned to the left edge and Remove to the right, leaving the gap between them
        // empty.
        panelBotones.add(btnAbrir, BorderLayout.WEST);
        panelBotones.add(btnEliminar, BorderLayout.EAST);

        // --- MONTAJE FINAL ---
        add(panelSuperior, BorderLayout.NORTH);
        add(scrollLista, BorderLayout.CENTER);
        add(panelBotones, BorderLayout.SOUTH);
    }

    /**
     * These getters give direct access to the live components, and callers register their own
     * listeners on them.
     */
    public JTextField getTxtBusqueda() {
        return txtBusqueda;
    }

    public JComboBox<String> getCmbEtiquetas() {
        return cmbEtiquetas;
    }

    public JRadioButton getRadFecha() {
        return radFecha;
    }

    public JRadioButton getRadId() {
        return radId;
    }

    public JRadioButton getRadAbc() {
        return radAbc;
    }

    public JToggleButton getTglFavoritos() {
        return tglFavoritos;
    }

    public JList<String> getLstContenidos() {
        return lstContenidos;
    }

    public JButton getBtnAbrir() {
        return btnAbrir;
    }

    public JButton getBtnEliminar() {
        return btnEliminar;
    }

    /**
     * Deselecciona cualquier elemento en la lista.
     */
    public void limpiarSeleccion() {
        // Only the selection is cleared; the list's entries stay in place.
        lstContenidos.clearSelection();
    }

    /**
     * Permite asignar una acción al hacer doble clic.
     */
    public void addDoubleClickListener(Runnable accion) {
        // Every call adds another listener, so registering twice makes one double-click run the
        // action twice.
        lstContenidos.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a click count of exactly 2 fires, so a third rapid click (count 3) does not
                // run the action again; a null action leaves the listener registered but inert.
                if (e.getClickCount() == 2 && accion != null) {
                    accion.run();
                }
            }
        });
    }

    /**
     * Permite asignar una acción al pulsar la tecla SUPR (Delete).
     */
    public void addDeleteKeyListener(Runnable accion) {
        lstContenidos.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE && accion != null) {
                    accion.run();
                    // Consuming the key event stops the list's own key bindings from also handling
                    // Delete after the action runs.
                    e.consume();
                }
            }
        });
    }

    /**
     * Permite asignar una acción al pulsar la tecla ENTER.
     */
    public void addEnterKeyListener(Runnable accion) {
        lstContenidos.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER && accion != null) {
                    accion.run();
                    // As with Delete, consuming Enter keeps the list's default key handling from
                    // reacting after the action.
                    e.consume();
                }
            }
        });
    }

    /**
     * Registra todos los atajos de teclado y ratón para la apertura y eliminación.
     */
    public void addKeyboardAndMouseListeners(Runnable accionAbrir, Runnable accionEliminar) {
        // The open action is bound to both double-click and Enter, and the remove action to
        // Delete; each call adds three fresh listeners.
        addDoubleClickListener(accionAbrir);
        addEnterKeyListener(accionAbrir);
        addDeleteKeyListener(accionEliminar);
    }
}
