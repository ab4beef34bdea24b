/*
 * Runs the main Swing window for storing code fragments, each a record of title, code, comment,
 * tags, favourite mark and highlighting language. The constructor builds the menu and has
 * ConfiguradorDeComponentes create the components. It then loads preferences and translations,
 * creates the logic helpers, and wires menu items, toolbar buttons and list actions to the
 * handlers here. The handlers share two fields: contenidoActual, null while the fragment has no
 * stored record, and the unsaved-changes flag that confirmarDescartar checks before the editor is
 * replaced. Saving and deleting go through ServicioDeContenido, database import and export through
 * GestorDeContenido, and PDF export through PDFBox.
 */
package eu.landevan.fragmentos;

import eu.landevan.fragmentos.datos.GestorDeContenido;
import eu.landevan.fragmentos.excepciones.ExcepcionAplicacion;
import eu.landevan.fragmentos.excepciones.GestorDeErrores;
import eu.landevan.fragmentos.inteligencia.DescargadorIA;
import eu.landevan.fragmentos.inteligencia.DetectorHardware;
import eu.landevan.fragmentos.inteligencia.VentanaProgresoIA;
import eu.landevan.fragmentos.interfaz.componentes.BarraDeEstado;
import eu.landevan.fragmentos.interfaz.componentes.BarraDeHerramientas;
import eu.landevan.fragmentos.interfaz.componentes.MenuPrincipal;
import eu.landevan.fragmentos.interfaz.componentes.PanelAcercaDe;
import eu.landevan.fragmentos.interfaz.componentes.PanelDeComentarios;
import eu.landevan.fragmentos.interfaz.componentes.PanelLateral;
import eu.landevan.fragmentos.interfaz.logica.LogicaBarraEstado;
import eu.landevan.fragmentos.interfaz.logica.LogicaBarraHerramientas;
import eu.landevan.fragmentos.interfaz.logica.LogicaDeComentarios;
import eu.landevan.fragmentos.interfaz.logica.LogicaDelEditor;
import eu.landevan.fragmentos.interfaz.logica.LogicaPanelLateral;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeIU;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeIconos;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;
import eu.landevan.fragmentos.interfaz.utilidades.GestorDeFuentes;
import eu.landevan.fragmentos.interfaz.utilidades.GestorDeLenguajes;
import eu.landevan.fragmentos.interfaz.utilidades.GestorDeTemas;
import eu.landevan.fragmentos.modelo.entidades.Contenido;
import eu.landevan.fragmentos.modelo.servicios.ServicioDeContenido;
import eu.landevan.fragmentos.principal.ConfiguradorDeComponentes;
import eu.landevan.fragmentos.principal.GestorDeEstado;
import eu.landevan.fragmentos.principal.GestorDeEventos;
import eu.landevan.fragmentos.principal.GestorDeTemasVentana;
import eu.landevan.fragmentos.utilidades.Preferencias;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * The component fields are public and never assigned in this class. They are read here only after
 * inicializarComponentes, which passes the frame to ConfiguradorDeComponentes, has run. The
 * exception is the theme callback, which checks them for null.
 */
public class VentanaPrincipal extends JFrame {

    /**
     * Logs the AI setup details at INFO level when the window is built, and a warning if the
     * window icon cannot be loaded.
     */
    private static final System.Logger LOGGER = System.getLogger(VentanaPrincipal.class.getName());

    public final ServicioDeContenido servicioDeContenido;
    private final GestorDeContenido gestorDeContenido;

    /**
     * The fragment open in the editor, as last loaded or as returned by a save. Null means the
     * editor holds a fragment with no stored record, so the next save creates one instead of
     * updating.
     */
    public Contenido contenidoActual;
    /**
     * True when the code, comment, tags or title differ from contenidoActual. Only
     * marcarComoModificado sets it true; loading, saving and starting a new fragment clear it.
     */
    boolean hayModificacionesSinGuardar;

    public final MenuPrincipal menu;

    public JTextField txtTitulo;
    public JTextField txtEtiquetas;
    public JToggleButton tglFavorito;

    public BarraDeHerramientas barraHerramientas;
    public BarraDeEstado barraEstado;
    public PanelLateral panelLateral;
    public PanelDeComentarios panelComentario;
    public RSyntaxTextArea areaCodigo;
    public JSplitPane splVertical;
    public JSplitPane splHorizontal;
    public JPanel pnlPrincipal;

    /**
     * Created in iniciarLogica and null before it, so no handler or startup step that uses them
     * may run earlier.
     */
    LogicaDelEditor logicaEditor;
    LogicaBarraEstado logicaBarraEstado;
    public LogicaPanelLateral logicaPanelLateral;

    /**
     * The setup steps run in a fixed order. Components come first, because configurarVentana adds
     * them to the frame. Preferences, translations and the logic helpers follow, since the
     * language restore below needs the helpers, and the AI menu comes last.
     */
    public VentanaPrincipal(ServicioDeContenido servicioDeContenido, GestorDeContenido gestorDeContenido) {
        this.servicioDeContenido = servicioDeContenido;
        this.gestorDeContenido = gestorDeContenido;
        this.contenidoActual = null;
        this.hayModificacionesSinGuardar = false;

        // The saved theme is current before the menu and the components are built, so the menu
        // checks it and the first icons come from its set.
        String temaGuardado = Preferencias.getTemaGuardado();
        GestorDeTemas.setTema(temaGuardado);
        // The callback re-applies the current theme and reloads the icons of the editor, toolbar,
        // comment panel and favourite toggle. It is created before the components exist, so each
        // one is checked for null.
        this.menu = new MenuPrincipal(this, () -> {
            GestorDeTemas.setTema(GestorDeTemas.getTemaActual());
            if (areaCodigo != null) {
                GestorDeTemas.aplicarTemaAlEditor(areaCodigo);
                areaCodigo.setFont(GestorDeFuentes.getFuenteMonoespaciada());
            }
            if (barraHerramientas != null) {
                barraHerramientas.setIconos();
            }
            if (panelComentario != null) {
                panelComentario.setIconos();
            }
            setIconos();
            repaint();
        });
        // Registers each language item so that GestorDeLenguajes.getMenu can later return the item
        // for a language name, as the startup restore and cargarContenido do.
        for (JMenuItem item : menu.obtenerTodosLosItemsDeLenguajes()) {
            GestorDeLenguajes.asociarMenu(item);
        }

        // Any failure while building the window is wrapped and passed to GestorDeErrores with this
        // frame. The constructor still returns, possibly with the later steps not done.
        try {
            inicializarComponentes();
            configurarVentana();
            cargarPreferencias();

            // Preferences are loaded by now, so with a saved theme the editor gets that theme and
            // the monospaced font again; without one it keeps what component setup gave it.
            if (temaGuardado != null) {
                if (areaCodigo != null) {
                    GestorDeTemas.aplicarTemaAlEditor(areaCodigo);
                    areaCodigo.setFont(GestorDeFuentes.getFuenteMonoespaciada());
                }
            }

            aplicarTraducciones();
            iniciarLogica(gestorDeContenido);
            configurarEventosComponentes();
            // Queued with invokeLater so it runs after the events already pending, leaving the
            // side list with no selection once startup is over.
            SwingUtilities.invokeLater(() -> panelLateral.getLstContenidos().clearSelection());
            // Reads the preference written by the language menu, falling back to plain text. The
            // value goes straight to the editor and status bar, so the preference is not rewritten
            // here.
            String lenguajeGuardado = Preferencias.getPreferencia("lenguaje.actual", "None (Plain Text)");
            logicaEditor.establecerLenguaje(lenguajeGuardado);
            logicaBarraEstado.actualizarLenguaje(lenguajeGuardado);
            // Marks the restored language in the menu; a name with no registered item gets no
            // mark.
            JMenuItem itemSeleccionado = GestorDeLenguajes.getMenu(lenguajeGuardado);
            if (itemSeleccionado != null) {
                itemSeleccionado.setIcon(AyudanteDeIconos.getIcono("marca.png"));
            }
            configurarMenuIA();
        } catch (final Exception e) {
            GestorDeErrores.manejarExcepcion(new ExcepcionAplicacion(
                    "Error al inicializar la ventana principal", ExcepcionAplicacion.UI_ERROR_INICIALIZACION, e), this);
        }
    }

    private void configurarEventosComponentes() {
        GestorDeEventos.registrar(this);
    }

    /**
     * Compares each edited value with contenidoActual, then updates the flag, the saved mark in
     * the status bar and the window title. Tags are compared as joined text, so " a, b " trims to
     * "a, b" and matches stored tags [a, b]. With title "Demo" and any difference, the title reads
     * the app title, " - Demo" and " *". With nothing loaded it only clears the flag.
     */
    public void marcarComoModificado() {
        if (contenidoActual == null) {
            hayModificacionesSinGuardar = false;
            return;
        }
        // Code and comment are compared exactly, so even a trailing space counts as a change.
        boolean codigoCambiado = !areaCodigo.getText().equals(contenidoActual.codigo());
        boolean comentarioCambiado = !panelComentario.getComentarioFormateado().equals(contenidoActual.comentario());
        String etiquetasActuales = txtEtiquetas.getText().trim();
        String etiquetasOriginales = String.join(", ", contenidoActual.etiquetas());
        boolean etiquetasCambiadas = !etiquetasActuales.equals(etiquetasOriginales);
        // The title is saved trimmed, so it is compared trimmed. The favourite is saved at once
        // and is not part of this check.
        boolean tituloCambiado = !txtTitulo.getText().trim().equals(contenidoActual.titulo());
        hayModificacionesSinGuardar = codigoCambiado || comentarioCambiado || etiquetasCambiadas || tituloCambiado;
        logicaBarraEstado.actualizarGuardado(!hayModificacionesSinGuardar);
        setTitle(AyudanteDeTraduccion.getTextoIU("app.title") +
                " - " + contenidoActual.titulo() +
                (hayModificacionesSinGuardar ? " *" : ""));
    }

    /**
     * Only tracks edits while a stored fragment is open. With contenidoActual null, neither the
     * flag nor the line count in the status bar changes.
     */
    public void manejarCambioEnEditor() {
        if (contenidoActual != null) {
            marcarComoModificado();
            logicaBarraEstado.actualizarLineas(areaCodigo.getLineCount());
        }
    }

    /**
     * Creates the four logic helpers, points the toolbar buttons and menu items at the handlers
     * here, and registers the font shortcuts. It assigns logicaEditor and logicaBarraEstado, which
     * most handlers call.
     */
    private void iniciarLogica(final GestorDeContenido gestorDeContenido) {
        LogicaBarraHerramientas logicaBarraHerramientas = new LogicaBarraHerramientas(barraHerramientas);
        logicaBarraEstado = new LogicaBarraEstado(barraEstado);
        logicaPanelLateral = new LogicaPanelLateral(panelLateral, gestorDeContenido);
        logicaEditor = new LogicaDelEditor(areaCodigo);
        logicaBarraHerramientas.alPulsarNuevo(e -> nuevoContenido());
        logicaBarraHerramientas.alPulsarGuardar(e -> guardarContenido());
        logicaBarraHerramientas.alPulsarBuscar(e -> buscarEnEditor());
        logicaBarraHerramientas.alPulsarDeshacer(e -> deshacer());
        logicaBarraHerramientas.alPulsarRehacer(e -> rehacer());
        logicaBarraHerramientas.alPulsarPegar(e -> pegarDesdePortapapeles());
        configurarEventosMenu();
        logicaPanelLateral.setListenerSeleccion(index -> {
        });
        logicaPanelLateral.setListenerBotonAbrir(e -> abrirContenidoSeleccionado());
        logicaPanelLateral.setListenerBotonEliminar(e -> eliminarContenidoSeleccionado());
        // Open and delete also come from the list itself, through the same handlers as the
        // buttons, so both paths ask for confirmation in the same way.
        logicaPanelLateral.configurarEventosLista(this::abrirContenidoSeleccionado, this::eliminarContenidoSeleccionado);
        // Each font action first changes the size held by GestorDeFuentes and then re-applies it
        // to the whole window. The same pair is repeated for the menu items and the window-wide
        // keys.
        Runnable aumentar = () -> {
            GestorDeFuentes.aumentar();
            aplicarTamanioFuente();
        };
        Runnable reducir = () -> {
            GestorDeFuentes.reducir();
            aplicarTamanioFuente();
        };
        Runnable restaurar = () -> {
            GestorDeFuentes.restaurar();
            aplicarTamanioFuente();
        };
        // These three components get font shortcuts from AyudanteDeIU as well as the window-wide
        // keys bound in configurarEventosMenu.
        AyudanteDeIU.registrarAtajosDeFuente(areaCodigo, aumentar, reducir, restaurar);
        AyudanteDeIU.registrarAtajosDeFuente(panelLateral.getLstContenidos(), aumentar, reducir, restaurar);
        AyudanteDeIU.registrarAtajosDeFuente(panelComentario.getTxpComentarios(), aumentar, reducir, restaurar);
        // Built last because it is given logicaEditor, which must already exist.
        LogicaDeComentarios logicaComentarios = new LogicaDeComentarios(panelComentario, logicaEditor);
        logicaComentarios.inicializarEventos();
    }

    /**
     * Every binding is a lambda, so the handlers read the fields when an item is clicked, not when
     * it is bound. The seven interface-language items pass two-letter codes that cambiarIdioma
     * stores and actualizarIdiomaSeleccionadoEnMenu matches in its switch.
     */
    private void configurarEventosMenu() {
        menu.mniNuevo.addActionListener(e -> nuevoContenido());
        menu.mniGuardar.addActionListener(e -> guardarContenido());
        menu.mniImportar.addActionListener(e -> importarBaseDeDatos());
        menu.mniExportar.addActionListener(e -> exportarBaseDeDatos());
        menu.mniExportarPDF.addActionListener(e -> exportarAPDF());
        menu.mniBuscar.addActionListener(e -> buscarEnEditor());
        menu.mniPegar.addActionListener(e -> pegarDesdePortapapeles());
        menu.mniSeleccionarTodo.addActionListener(e -> areaCodigo.selectAll());
        // Replacing the selection with an empty string deletes it; with no selection the text is
        // unchanged.
        menu.mniBorrar.addActionListener(e -> areaCodigo.replaceSelection(""));
        menu.mniDeshacer.addActionListener(e -> deshacer());
        menu.mniRehacer.addActionListener(e -> rehacer());
        menu.mniSalir.addActionListener(e -> salir());
        menu.mniPanelDerecho.addActionListener(e -> mostrarPanelLateral());
        menu.mniPanelComentario.addActionListener(e -> mostrarPanelDeComentarios());
        menu.mniCatalan.addActionListener(e -> cambiarIdioma("ca"));
        menu.mniAleman.addActionListener(e -> cambiarIdioma("de"));
        menu.mniIngles.addActionListener(e -> cambiarIdioma("en"));
        menu.mniEspanol.addActionListener(e -> cambiarIdioma("es"));
        menu.mniFrances.addActionListener(e -> cambiarIdioma("fr"));
        menu.mniGallego.addActionListener(e -> cambiarIdioma("gl"));
        menu.mniItaliano.addActionListener(e -> cambiarIdioma("it"));
        menu.mniAcercaDe.addActionListener(e -> mostrarAcercaDe());
        menu.mniAumentar.addActionListener(e -> {
            GestorDeFuentes.aumentar();
            aplicarTamanioFuente();
        });
        menu.mniReducir.addActionListener(e -> {
            GestorDeFuentes.reducir();
            aplicarTamanioFuente();
        });
        menu.mniRestablecer.addActionListener(e -> {
            GestorDeFuentes.restaurar();
            aplicarTamanioFuente();
        });
        // The clicked item's text is the language name given to the editor and the status bar. It
        // is also stored as the "lenguaje.actual" preference that the constructor restores.
        for (JMenuItem item : menu.obtenerTodosLosItemsDeLenguajes()) {
            item.addActionListener(e -> {
                JMenuItem source = (JMenuItem) e.getSource();
                String lenguaje = source.getText();
                logicaEditor.establecerLenguaje(lenguaje);
                logicaBarraEstado.actualizarLenguaje(lenguaje);
                Preferencias.setPreferencia("lenguaje.actual", lenguaje);
                // Clears every item before marking the clicked one, so only one language carries
                // the check mark.
                for (JMenuItem i : menu.obtenerTodosLosItemsDeLenguajes()) {
                    i.setIcon(null);
                }
                source.setIcon(AyudanteDeIconos.getIcono("marca.png"));
            });
        }
        // WHEN_IN_FOCUSED_WINDOW bindings fire whichever component in the window has focus, unless
        // that component's own key bindings take the key first.
        JRootPane root = getRootPane();
        InputMap im = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        ActionMap am = root.getActionMap();
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.CTRL_DOWN_MASK), "aumentarFuente");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.CTRL_DOWN_MASK), "reducirFuente");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_0, KeyEvent.CTRL_DOWN_MASK), "restablecerFuente");
        am.put("aumentarFuente", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GestorDeFuentes.aumentar();
                aplicarTamanioFuente();
            }
        });
        am.put("reducirFuente", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GestorDeFuentes.reducir();
                aplicarTamanioFuente();
            }
        });
        am.put("restablecerFuente", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GestorDeFuentes.restaurar();
                aplicarTamanioFuente();
            }
        });
    }

    /**
     * The label is chosen once from the install state, but the listener asks DescargadorIA again
     * on each click. Download and removal therefore alternate, with the label updated each time.
     */
    private void configurarMenuIA() {
        boolean iaDisponible = DescargadorIA.isIAInstalada();
        panelComentario.mostrarControlesIA(iaDisponible);
        menu.mniIA.setText(iaDisponible
                ? AyudanteDeTraduccion.getTextoIU("menu.ai.remove")
                : AyudanteDeTraduccion.getTextoIU("menu.ai.download")
        );
        menu.mniIA.addActionListener(e -> {
            if (!DescargadorIA.isIAInstalada()) {
                // The callback given to the progress window switches the comment panel and the
                // menu item to the installed state.
                VentanaProgresoIA ventana = new VentanaProgresoIA(this, () -> {
                    panelComentario.mostrarControlesIA(true);
                    menu.mniIA.setText(AyudanteDeTraduccion.getTextoIU("menu.ai.remove"));
                });
                ventana.setVisible(true);
            } else {
                int confirm = JOptionPane.showConfirmDialog(
                        this,
                        AyudanteDeTraduccion.getTextoIU("dialog.ai.remove.message"),
                        AyudanteDeTraduccion.getTextoIU("dialog.ai.remove.title"),
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE
                );
                // Removal happens only on Yes; No or closing the dialog leaves the installation as
                // it is.
                if (confirm == JOptionPane.YES_OPTION) {
                    DescargadorIA.eliminarIA();
                    panelComentario.mostrarControlesIA(false);
                    menu.mniIA.setText(AyudanteDeTraduccion.getTextoIU("menu.ai.download"));
                    JOptionPane.showMessageDialog(
                            this,
                            AyudanteDeTraduccion.getTextoIU("dialog.ai.remove.success.message"),
                            AyudanteDeTraduccion.getTextoIU("dialog.ai.remove.success.title"),
                            JOptionPane.INFORMATION_MESSAGE
                    );
                }
            }
        });
        // Diagnostic lines at INFO level: install path, availability, detected hardware and
        // operating system name.
        LOGGER.log(System.Logger.Level.INFO, "=== DEBUG CONFIGURACIÓN IA ===");
        LOGGER.log(System.Logger.Level.INFO, "Ruta de instalación: " + DescargadorIA.getRutaInstalacion());
        LOGGER.log(System.Logger.Level.INFO, "IA disponible: " + iaDisponible);
        LOGGER.log(System.Logger.Level.INFO, "Hardware detectado: " + DetectorHardware.detectarHardware());
        LOGGER.log(System.Logger.Level.INFO, "Sistema operativo: " + System.getProperty("os.name"));
    }

    /**
     * Toggles the side panel, mirrors the state in the menu check mark and stores it as a
     * preference. When shown, the divider goes to 80% and extra width on resize goes mostly to the
     * left. In a 1000 px split it lands near 800, and the listener in configurarVentana moves it
     * to 700 so the panel keeps its 300 px minimum.
     */
    private void mostrarPanelLateral() {
        boolean visible = !panelLateral.isVisible();
        panelLateral.setVisible(visible);
        menu.mniPanelDerecho.setIcon(visible ? AyudanteDeIconos.getIcono("marca.png") : null);
        Preferencias.setPanelLateralVisible(visible);
        if (visible) {
            splHorizontal.setResizeWeight(0.8);
            splHorizontal.setDividerLocation(0.8);
        } else {
            splHorizontal.setDividerLocation(1.0);
        }
    }

    /**
     * The same toggle for the comment panel, with the divider at 70% when shown and extra space on
     * resize shared 70 to 30.
     */
    private void mostrarPanelDeComentarios() {
        boolean visible = !panelComentario.isVisible();
        panelComentario.setVisible(visible);
        menu.mniPanelComentario.setIcon(visible ? AyudanteDeIconos.getIcono("marca.png") : null);
        Preferencias.setPanelComentarioVisible(visible);
        if (visible) {
            splVertical.setResizeWeight(0.7);
            splVertical.setDividerLocation(0.7);
        } else {
            splVertical.setDividerLocation(1.0);
        }
    }

    /**
     * Re-reads the menu titles, item texts and tooltips listed here from the current translation
     * table. It runs at startup and after each successful language change.
     */
    private void aplicarTraducciones() {
        menu.mnuArchivo.setText(AyudanteDeTraduccion.getTextoIU("menu.file"));
        menu.mniNuevo.setText(AyudanteDeTraduccion.getTextoIU("menu.file.new"));
        menu.mniGuardar.setText(AyudanteDeTraduccion.getTextoIU("menu.file.save"));
        menu.mniImportar.setText(AyudanteDeTraduccion.getTextoIU("menu.file.import"));
        menu.mniExportar.setText(AyudanteDeTraduccion.getTextoIU("menu.file.export"));
        menu.mniExportarPDF.setText(AyudanteDeTraduccion.getTextoIU("menu.file.export.pdf"));
        menu.mniSalir.setText(AyudanteDeTraduccion.getTextoIU("menu.file.exit"));
        menu.mnuEditar.setText(AyudanteDeTraduccion.getTextoIU("menu.edit"));
        menu.mniDeshacer.setText(AyudanteDeTraduccion.getTextoIU("menu.edit.undo"));
        menu.mniRehacer.setText(AyudanteDeTraduccion.getTextoIU("menu.edit.redo"));
        menu.mniPegar.setText(AyudanteDeTraduccion.getTextoIU("menu.edit.paste"));
        menu.mniBuscar.setText(AyudanteDeTraduccion.getTextoIU("menu.edit.find"));
        menu.mniSeleccionarTodo.setText(AyudanteDeTraduccion.getTextoIU("menu.edit.selectAll"));
        menu.mniBorrar.setText(AyudanteDeTraduccion.getTextoIU("menu.edit.delete"));
        menu.mnuPreferencias.setText(AyudanteDeTraduccion.getTextoIU("menu.preferences"));
        menu.mnuIdioma.setText(AyudanteDeTraduccion.getTextoIU("menu.preferences.languages"));
        menu.mnuTamanioFuente.setText(AyudanteDeTraduccion.getTextoIU("menu.fontsize"));
        menu.mniAumentar.setText(AyudanteDeTraduccion.getTextoIU("menu.fontsize.increase"));
        menu.mniReducir.setText(AyudanteDeTraduccion.getTextoIU("menu.fontsize.decrease"));
        menu.mniRestablecer.setText(AyudanteDeTraduccion.getTextoIU("menu.fontsize.restore"));
        menu.mnuTemas.setText(AyudanteDeTraduccion.getTextoIU("menu.themes"));
        menu.mnuLenguajes.setText(AyudanteDeTraduccion.getTextoIU("menu.language"));
        menu.mnuWeb.setText(AyudanteDeTraduccion.getTextoIU("menu.language.web"));
        menu.mnuScripting.setText(AyudanteDeTraduccion.getTextoIU("menu.language.scripting"));
        menu.mnuSistemas.setText(AyudanteDeTraduccion.getTextoIU("menu.language.systems"));
        menu.mnuOtros.setText(AyudanteDeTraduccion.getTextoIU("menu.language.others"));
        menu.mnuAyuda.setText(AyudanteDeTraduccion.getTextoIU("menu.help"));
        menu.mniAcercaDe.setText(AyudanteDeTraduccion.getTextoIU("menu.help.about"));
        barraHerramientas.getBtnNuevo().setToolTipText(AyudanteDeTraduccion.getTextoIU("button.new"));
        barraHerramientas.getBtnGuardar().setToolTipText(AyudanteDeTraduccion.getTextoIU("button.save"));
        barraHerramientas.getBtnDeshacer().setToolTipText(AyudanteDeTraduccion.getTextoIU("menu.edit.undo"));
        barraHerramientas.getBtnRehacer().setToolTipText(AyudanteDeTraduccion.getTextoIU("menu.edit.redo"));
        barraHerramientas.getBtnPegar().setToolTipText(AyudanteDeTraduccion.getTextoIU("menu.edit.paste"));
        barraHerramientas.getBtnBuscar().setToolTipText(AyudanteDeTraduccion.getTextoIU("menu.edit.find"));
        panelLateral.getBtnAbrir().setText(AyudanteDeTraduccion.getTextoIU("button.open"));
        panelLateral.getBtnEliminar().setText(AyudanteDeTraduccion.getTextoIU("button.remove"));
        panelLateral.getTglFavoritos().setToolTipText(AyudanteDeTraduccion.getTextoIU("tooltip.favorites"));
        panelComentario.recargarInstrucciones();
        // requireNonNull makes a missing current language fail here with an exception.
        actualizarIdiomaSeleccionadoEnMenu(Objects.requireNonNull(AyudanteDeTraduccion.getIdiomaActual()));
    }

    /**
     * The code is stored as the preference before the load is tried, whatever the result. On
     * success all texts are reloaded and the status bar shows the translated success title; on
     * failure it shows an error naming the code.
     */
    private void cambiarIdioma(String codigo) {
        Preferencias.setIdioma(codigo);
        if (AyudanteDeTraduccion.cargarTraducciones(codigo)) {
            aplicarTraducciones();
            actualizarIdiomaSeleccionadoEnMenu(codigo);
            logicaBarraEstado.mostrarMensaje(AyudanteDeTraduccion.getTextoIU("dialog.success.title"));
        } else {
            logicaBarraEstado.mostrarError("No se pudo cargar el idioma: " + codigo);
        }
    }

    /**
     * Clears the mark from all seven items and sets it on the one matching the code; a code
     * outside these seven leaves none marked.
     */
    private void actualizarIdiomaSeleccionadoEnMenu(String codigoIdioma) {
        menu.mniEspanol.setIcon(null);
        menu.mniIngles.setIcon(null);
        menu.mniCatalan.setIcon(null);
        menu.mniGallego.setIcon(null);
        menu.mniFrances.setIcon(null);
        menu.mniAleman.setIcon(null);
        menu.mniItaliano.setIcon(null);
        Icon iconoCheck = AyudanteDeIconos.getIcono("marca.png");
        switch (codigoIdioma) {
            case "es" -> menu.mniEspanol.setIcon(iconoCheck);
            case "en" -> menu.mniIngles.setIcon(iconoCheck);
            case "ca" -> menu.mniCatalan.setIcon(iconoCheck);
            case "gl" -> menu.mniGallego.setIcon(iconoCheck);
            case "fr" -> menu.mniFrances.setIcon(iconoCheck);
            case "de" -> menu.mniAleman.setIcon(iconoCheck);
            case "it" -> menu.mniItaliano.setIcon(iconoCheck);
        }
    }

    /**
     * Pushes the size currently held by GestorDeFuentes to the whole frame through AyudanteDeIU;
     * every font action ends here.
     */
    public void aplicarTamanioFuente() {
        AyudanteDeIU.aplicarFuenteGlobal(this, GestorDeFuentes.getFuenteActual());
    }

    /**
     * Leaves only when nothing is unsaved or the user agrees to discard it. The window state is
     * stored before the frame is disposed and the JVM ends with status 0.
     */
    public void salir() {
        if (confirmarDescartar()) {
            guardarEstadoVentana();
            dispose();
            System.exit(0);
        }
    }

    /**
     * Cancel returns null and an empty entry is ignored, so only non-empty text reaches
     * logicaEditor.buscar. A miss shows a warning with the text quoted, for example the not-found
     * message followed by 'foo'.
     */
    private void buscarEnEditor() {
        String textoBuscar = JOptionPane.showInputDialog(this,
                AyudanteDeTraduccion.getTextoIU("dialog.search.message"),
                AyudanteDeTraduccion.getTextoIU("dialog.search.title"),
                JOptionPane.QUESTION_MESSAGE);
        if (textoBuscar != null && !textoBuscar.isEmpty()) {
            if (!logicaEditor.buscar(textoBuscar)) {
                logicaBarraEstado.mostrarAdvertencia(
                        AyudanteDeTraduccion.getTextoIU("search.not.found") + " '" + textoBuscar + "'"
                );
            }
        }
    }

    private void deshacer() {
        logicaEditor.deshacer();
    }

    private void rehacer() {
        logicaEditor.rehacer();
    }

    /**
     * Pastes into whichever text component has the permanent focus, and into the code editor
     * otherwise. Opening a menu takes the focus only for a moment, so the permanent owner is the
     * field the user was in. A clipboard without text throws, and the error is shown in the
     * status bar.
     */
    private void pegarDesdePortapapeles() {
        try {
            String texto = (String) Toolkit.getDefaultToolkit()
                    .getSystemClipboard()
                    .getData(DataFlavor.stringFlavor);
            Component componenteEnfocado = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
            if (componenteEnfocado instanceof JTextComponent campoDeTexto) {
                campoDeTexto.replaceSelection(texto);
            } else {
                areaCodigo.replaceSelection(texto);
            }
        } catch (Exception e) {
            logicaBarraEstado.mostrarError("Error al pegar: " + e.getMessage());
        }
    }

    /**
     * Title and code are both required after trimming; the code is saved as the editor holds it.
     * Tags are split on commas, trimmed, and empty entries are dropped. For example, " a, ,b,"
     * becomes [a, b].
     */
    private void guardarContenido() {
        try {
            String titulo = txtTitulo.getText().trim();
            String codigo = areaCodigo.getText();
            if (titulo.isEmpty() || codigo.isBlank()) {
                JOptionPane.showMessageDialog(this,
                        AyudanteDeTraduccion.getTextoIU("save.validation.empty"),
                        AyudanteDeTraduccion.getTextoIU("dialog.error.title"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            List<String> etiquetas = Arrays.stream(txtEtiquetas.getText().split(","))
                    .map(String::trim)
                    .filter(s -> !s.isEmpty())
                    .collect(Collectors.toList());
            boolean esFavorito = tglFavorito.isSelected();
            Contenido guardado;
            // New or update is decided by contenidoActual alone. A new record goes out with id 0.
            // In both cases the returned record becomes contenidoActual, so the next save of the
            // same fragment updates it instead of adding another.
            boolean esNuevo = contenidoActual == null;
            if (esNuevo) {
                Contenido nuevoContenido = new Contenido(
                        0,
                        titulo,
                        codigo,
                        panelComentario.getComentarioFormateado(),
                        etiquetas,
                        esFavorito,
                        logicaEditor.getLenguajeActual()
                );
                guardado = servicioDeContenido.guardar(nuevoContenido);
                contenidoActual = guardado;
            } else {
                Contenido actualizado = new Contenido(
                        contenidoActual.id(),
                        titulo,
                        codigo,
                        panelComentario.getComentarioFormateado(),
                        etiquetas,
                        esFavorito,
                        logicaEditor.getLenguajeActual()
                );
                guardado = servicioDeContenido.guardar(actualizado);
                contenidoActual = guardado;
            }
            // The id shown and the id used to reselect the list come from the returned record, not
            // from the one built here.
            logicaBarraEstado.actualizarId(guardado.id());
            setTitle(AyudanteDeTraduccion.getTextoIU("app.title") + " - " + guardado.titulo());
            // The list and tags are reloaded before reselecting, because the saved fragment or a
            // new tag may not be in the old lists.
            logicaPanelLateral.cargarContenidos();
            logicaPanelLateral.cargarEtiquetas();
            logicaPanelLateral.seleccionarContenidoPorId(guardado.id());
            // Cleared directly rather than through marcarComoModificado, and the title above is
            // set without the " *" mark.
            hayModificacionesSinGuardar = false;
            logicaBarraEstado.actualizarGuardado(true);
            logicaBarraEstado.mostrarConfirmacion(AyudanteDeTraduccion.getMensaje("status.file.saved"));
        } catch (final Exception e) {
            GestorDeErrores.manejarExcepcion(new ExcepcionAplicacion(
                    AyudanteDeTraduccion.getMensaje("error.saving"),
                    ExcepcionAplicacion.UI_ERROR_INICIALIZACION, e), this);
        }
    }

    /**
     * After the chosen file is imported, the database is initialised again, then the list and tags
     * are reloaded and the selection cleared. The fragment already open in the editor and
     * contenidoActual stay as they were.
     */
    private void importarBaseDeDatos() {
        JFileChooser selector = new JFileChooser();
        selector.setDialogTitle(AyudanteDeTraduccion.getTextoIU("dialog.import.title"));
        selector.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Suggests "fragmentos.db" as the file name; cancelling the dialog does nothing.
        selector.setSelectedFile(new File("fragmentos.db"));
        int resultado = selector.showOpenDialog(this);
        if (resultado == JFileChooser.APPROVE_OPTION) {
            try {
                File archivo = selector.getSelectedFile();
                gestorDeContenido.importarBaseDeDatos(archivo.getAbsolutePath());
                gestorDeContenido.inicializarBaseDeDatos();
                logicaPanelLateral.cargarContenidos();
                logicaPanelLateral.cargarEtiquetas();
                panelLateral.limpiarSeleccion();
                JOptionPane.showMessageDialog(this,
                        AyudanteDeTraduccion.getTextoIU("import.success.message"),
                        AyudanteDeTraduccion.getTextoIU("import.success.title"),
                        JOptionPane.INFORMATION_MESSAGE);
                logicaBarraEstado.mostrarConfirmacion(AyudanteDeTraduccion.getMensaje("status.import.completed"));
            } catch (Exception ex) {
                // Any failure is shown in a dialog, with the exception message after the
                // translated text.
                JOptionPane.showMessageDialog(this,
                        AyudanteDeTraduccion.getTextoIU("import.error.message") + ":\n" + ex.getMessage(),
                        AyudanteDeTraduccion.getTextoIU("dialog.error.title"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Writes the database to the chosen path. The name is used as typed, with no extension added,
     * and cancelling does nothing.
     */
    private void exportarBaseDeDatos() {
        JFileChooser selector = new JFileChooser();
        selector.setDialogTitle(AyudanteDeTraduccion.getTextoIU("dialog.export.title"));
        selector.setSelectedFile(new File("fragmentos_exportado.db"));
        int resultado = selector.showSaveDialog(this);
        if (resultado == JFileChooser.APPROVE_OPTION) {
            try {
                File archivo = selector.getSelectedFile();
                gestorDeContenido.exportarBaseDeDatos(archivo.getAbsolutePath());
                JOptionPane.showMessageDialog(this,
                        AyudanteDeTraduccion.getMensaje("success.export"),
                        AyudanteDeTraduccion.getTextoIU("export.success.title"),
                        JOptionPane.INFORMATION_MESSAGE);
                logicaBarraEstado.mostrarConfirmacion(AyudanteDeTraduccion.getMensaje("status.export.completed"));
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this,
                        AyudanteDeTraduccion.getMensaje("export.error.message") + ":\n" + ex.getMessage(),
                        AyudanteDeTraduccion.getTextoIU("dialog.error.title"),
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Works on the list selection, not on the fragment open in the editor. The confirmation puts
     * the title in place of "{0}" in the translated question.
     */
    private void eliminarContenidoSeleccionado() {
        Contenido contenidoAEliminar = logicaPanelLateral.getContenidoSeleccionado();
        if (contenidoAEliminar == null) {
            JOptionPane.showMessageDialog(this,
                    AyudanteDeTraduccion.getTextoIU("dialog.noSelection.message"),
                    AyudanteDeTraduccion.getTextoIU("dialog.warning.title"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        int opcion = JOptionPane.showConfirmDialog(this,
                AyudanteDeTraduccion.getTextoIU("delete.confirm.message").replace("{0}", contenidoAEliminar.titulo()),
                AyudanteDeTraduccion.getTextoIU("delete.confirm.title"),
                JOptionPane.YES_NO_OPTION);
        if (opcion == JOptionPane.YES_OPTION) {
            servicioDeContenido.eliminar(contenidoAEliminar.id());
            // If the deleted fragment is the one being edited, the editor is reset through
            // nuevoContenido, which still asks first when there are unsaved changes.
            if (contenidoActual != null && contenidoActual.id() == contenidoAEliminar.id()) {
                nuevoContenido();
            }
            // The list and tags are reloaded only after the delete, so the removed entry leaves
            // the list.
            logicaPanelLateral.cargarContenidos();
            logicaPanelLateral.cargarEtiquetas();
            logicaBarraEstado.mostrarConfirmacion(AyudanteDeTraduccion.getMensaje("status.file.deleted"));
        }
    }

    /**
     * Clears every field and sets contenidoActual to null so the next save creates a record.
     * Nothing happens if the user declines to discard changes.
     */
    private void nuevoContenido() {
        if (confirmarDescartar()) {
            areaCodigo.setText("");
            // Drops the undo history so undo cannot bring back the cleared text.
            areaCodigo.discardAllEdits();
            txtTitulo.setText("");
            txtEtiquetas.setText("");
            tglFavorito.setSelected(false);
            panelComentario.limpiarComentario();
            contenidoActual = null;
            hayModificacionesSinGuardar = false;
            logicaBarraEstado.actualizarId(0);
            // The status bar shows id 0 and the unsaved mark, since nothing of the new fragment is
            // stored yet.
            logicaBarraEstado.actualizarGuardado(false);
            setTitle(AyudanteDeTraduccion.getTextoIU("app.title.full"));
        }
    }

    private void inicializarComponentes() {
        ConfiguradorDeComponentes.inicializar(this);
    }

    /**
     * Tabs are four columns wide and typed as spaces, the same width exportarCodigoAPDF uses when
     * it expands tabs.
     */
    public void configurarEditor() {
        areaCodigo.setCodeFoldingEnabled(true);
        areaCodigo.setAntiAliasingEnabled(true);
        areaCodigo.setAutoIndentEnabled(true);
        areaCodigo.setBracketMatchingEnabled(true);
        areaCodigo.setHighlightCurrentLine(true);
        areaCodigo.setAnimateBracketMatching(true);
        areaCodigo.setTabSize(4);
        areaCodigo.setTabsEmulated(true);
        // Ctrl+D is the Edit menu's delete (the selection), not the editor's own delete line.
        areaCodigo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_DOWN_MASK), "none");
    }

    /**
     * Sets the title, menu bar, icon and layout, then clamps the horizontal split's divider. It
     * adds the toolbar, split and status bar, so those must already exist from
     * inicializarComponentes.
     */
    private void configurarVentana() {
        setTitle(AyudanteDeTraduccion.getTextoIU("app.title.full"));
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setLayout(new BorderLayout());
        setJMenuBar(menu);
        try {
            // The icon is read from the classpath; any failure is logged as a warning and the
            // window keeps its default icon.
            Image iconoVentana = Toolkit.getDefaultToolkit()
                    .getImage(getClass().getClassLoader().getResource("imagenes/splash.png"));
            if (iconoVentana != null) {
                setIconImage(iconoVentana);
            }
        } catch (Exception e) {
            LOGGER.log(System.Logger.Level.WARNING, "No se pudo cargar el icono de la ventana", e);
        }
        add(barraHerramientas, BorderLayout.NORTH);
        add(splHorizontal, BorderLayout.CENTER);
        add(barraEstado, BorderLayout.SOUTH);
        panelLateral.setMinimumSize(new Dimension(300, 100));
        pnlPrincipal.setMinimumSize(new Dimension(500, 100));
        // Keeps both sides of the horizontal split at their minimum widths. With a 1200 px split,
        // maxLeft is 1200 - 300 = 900. A divider dragged to 950 is set back to 900, and one
        // dragged to 400, under min(500, 900), is set to 500.
        splHorizontal.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, evt -> {
            int minRight = panelLateral.getMinimumSize().width;
            int minLeft = pnlPrincipal.getMinimumSize().width;
            int anchoTotal = splHorizontal.getWidth();
            int maxLeft = anchoTotal - minRight;
            int actual = splHorizontal.getDividerLocation();
            // If the window is narrower than 800 px (or not laid out yet), maxLeft falls below
            // minLeft. The lower bound is then maxLeft too, so the first branch wins and the side
            // panel keeps its minimum width.
            if (actual > maxLeft) {
                splHorizontal.setDividerLocation(maxLeft);
            } else if (actual < Math.min(minLeft, maxLeft)) {
                splHorizontal.setDividerLocation(minLeft);
            }
        });
        setSize(1000, 700);
    }

    private void cargarPreferencias() {
        GestorDeEstado.cargarPreferencias(this);
    }

    public void aplicarTemaGuardado() {
        GestorDeTemasVentana.aplicarTemaGuardado(this);
    }

    public void guardarEstadoVentana() {
        GestorDeEstado.guardarEstado(this);
    }

    /**
     * Returns true without asking when nothing is unsaved. Otherwise only Yes returns true; No or
     * closing the dialog keeps the changes and makes the caller stop.
     */
    private boolean confirmarDescartar() {
        if (!hayModificacionesSinGuardar) return true;
        int opcion = JOptionPane.showConfirmDialog(this,
                AyudanteDeTraduccion.getTextoIU("confirm.unsaved.message"),
                AyudanteDeTraduccion.getTextoIU("confirm.unsaved.title"),
                JOptionPane.YES_NO_OPTION);
        return opcion == JOptionPane.YES_OPTION;
    }

    /**
     * Asks about unsaved changes before looking at the selection, and does nothing when the list
     * has no selection.
     */
    private void abrirContenidoSeleccionado() {
        try {
            if (!confirmarDescartar()) {
                return;
            }
            Contenido seleccionado = logicaPanelLateral.getContenidoSeleccionado();
            if (seleccionado != null) {
                cargarContenido(seleccionado);
            }
        } catch (final Exception e) {
            GestorDeErrores.manejarExcepcion(new ExcepcionAplicacion(
                    "Error al abrir el contenido seleccionado", ExcepcionAplicacion.UI_ERROR_INICIALIZACION, e), this);
        }
    }

    /**
     * Fills every field from the record and resets the state to unchanged. contenidoActual is set
     * first, so any change check run while the fields are filled compares against the new
     * fragment. The flag is cleared only after every field is set.
     */
    private void cargarContenido(final Contenido contenido) {
        try {
            contenidoActual = contenido;
            Font fuente = GestorDeFuentes.getFuenteActual();
            txtTitulo.setFont(fuente);
            txtTitulo.setText(contenido.titulo());
            txtTitulo.setForeground(UIManager.getColor("TextField.foreground"));
            txtEtiquetas.setFont(fuente);
            txtEtiquetas.setText(String.join(", ", contenido.etiquetas()));
            tglFavorito.setSelected(contenido.favorito());
            areaCodigo.setFont(fuente);
            areaCodigo.setText(contenido.codigo());
            // A fresh undo history, so an undo cannot bring back the previous fragment.
            areaCodigo.discardAllEdits();
            areaCodigo.setCaretPosition(0);
            logicaEditor.establecerLenguaje(contenido.lenguaje());
            panelComentario.getTxpComentarios().setFont(fuente);
            panelComentario.setComentarioFormateado(contenido.comentario());
            logicaBarraEstado.actualizarId(contenido.id());
            logicaBarraEstado.actualizarLenguaje(contenido.lenguaje());
            logicaBarraEstado.actualizarLineas(areaCodigo.getLineCount());
            logicaBarraEstado.actualizarGuardado(true);
            hayModificacionesSinGuardar = false;
            setTitle(AyudanteDeTraduccion.getTextoIU("app.title") + " - " + contenido.titulo());
            // doClick runs the language item's listener, which applies the language again, moves
            // the check mark and stores the "lenguaje.actual" preference. Opening a fragment
            // stored with language L therefore makes L the language restored at the next start.
            JMenuItem item = GestorDeLenguajes.getMenu(contenido.lenguaje());
            if (item != null) {
                item.doClick();
            }
            logicaBarraEstado.mostrarMensaje(AyudanteDeTraduccion.getMensaje("status.file.loaded"));
        } catch (final Exception e) {
            GestorDeErrores.manejarExcepcion(new ExcepcionAplicacion(
                    "Error al cargar el contenido", ExcepcionAplicacion.UI_ERROR_INICIALIZACION, e), this);
        }
    }

    /**
     * An outline star when off, a filled star when selected. The theme callback calls this again
     * so both icons come from the current theme's set.
     */
    private void setIconos() {
        tglFavorito.setIcon(AyudanteDeIconos.getIcono("estrella.png"));
        tglFavorito.setSelectedIcon(AyudanteDeIconos.getIcono("estrella_rellena.png"));
    }

    /**
     * Exports the editor text rather than the stored record, so unsaved edits are included. Any
     * failure, including in the dialog, shows the error text with the exception message in place
     * of "{0}".
     */
    private void exportarAPDF() {
        try {
            logicaBarraEstado.mostrarMensaje(AyudanteDeTraduccion.getTextoIU("status.pdf.exporting"));
            JFileChooser selector = new JFileChooser();
            selector.setDialogTitle(AyudanteDeTraduccion.getTextoIU("pdf.dialog.title"));
            selector.setSelectedFile(new File("codigo.pdf"));
            int resultado = selector.showSaveDialog(this);
            if (resultado == JFileChooser.APPROVE_OPTION) {
                File archivo = selector.getSelectedFile();
                // Adds ".pdf" unless the name already ends with it in any case, so "notas" becomes
                // "notas.pdf" while "Notas.PDF" is kept.
                if (!archivo.getName().toLowerCase().endsWith(".pdf")) {
                    archivo = new File(archivo.getAbsolutePath() + ".pdf");
                }
                exportarCodigoAPDF(archivo, logicaEditor.getTexto());
                JOptionPane.showMessageDialog(this,
                        AyudanteDeTraduccion.getTextoIU("pdf.export.message")
                                .replace("{0}", archivo.getAbsolutePath()),
                        AyudanteDeTraduccion.getTextoIU("pdf.export.success.title"),
                        JOptionPane.INFORMATION_MESSAGE);
                logicaBarraEstado.mostrarConfirmacion(
                        AyudanteDeTraduccion.getTextoIU("status.pdf.exported")
                );
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this,
                    AyudanteDeTraduccion.getTextoIU("pdf.export.error").replace("{0}", e.getMessage()),
                    AyudanteDeTraduccion.getTextoIU("dialog.error.title"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the code as Courier text on as many pages as needed, one source line per row,
     * wrapping at 100 characters. Pages have PDFBox's default letter size, 612 by 792 points. Rows
     * run 14 points apart from y = 750 down while y is at least 50, so a page holds 51 rows. At 10
     * pt a Courier character is 6 points wide, so 100 characters take 600 points and fit after the
     * 10-point margin.
     */
    private void exportarCodigoAPDF(File archivo, String codigo) throws Exception {
        try (PDDocument documento = new PDDocument()) {
            PDFont fuente = new PDType1Font(Standard14Fonts.FontName.COURIER);
            float tamanioFuente = 10;
            float leading = 14;
            float margenIzquierdo = 10;
            float margenSuperior = 750;
            float margenInferior = 50;
            // Any line break ("\n", "\r\n" or "\r") ends a line, and String.split drops trailing
            // empty lines. Courier has no tab, so a tab prints as the editor's four spaces.
            String[] lineas = codigo.replace("\t", "    ").split("\\R");
            // Each page gets one content stream holding one text block. It must be ended and
            // closed before the next page's stream is opened or the document is saved.
            PDPage paginaActual = new PDPage();
            documento.addPage(paginaActual);
            PDPageContentStream contenido = new PDPageContentStream(documento, paginaActual);
            contenido.beginText();
            contenido.setFont(fuente, tamanioFuente);
            float yPosition = margenSuperior;
            // newLineAtOffset moves relative to the start of the current line, so this puts the
            // first row at (10, 750) and each later call with -14 steps one row down.
            contenido.newLineAtOffset(margenIzquierdo, yPosition);
            for (String linea : lineas) {
                // Courier only has the WinAnsi characters; any other one prints as "?".
                StringBuilder imprimible = new StringBuilder();
                // Works on code points, so a character outside the Basic Multilingual Plane
                // becomes one "?" rather than two. Every character kept is then a single char, so
                // length() below counts printed characters.
                for (int caracter : linea.codePoints().toArray()) {
                    try {
                        // encode throws IllegalArgumentException for a character the font's
                        // encoding lacks. An accented Latin letter such as é is kept, while a
                        // Greek letter becomes "?".
                        fuente.encode(Character.toString(caracter));
                        imprimible.appendCodePoint(caracter);
                    } catch (IllegalArgumentException e) {
                        imprimible.append('?');
                    }
                }
                linea = imprimible.toString();
                // A row is written only while y is at least 50. Once the previous row has taken y
                // below that, a new page starts at y = 750.
                if (yPosition < margenInferior) {
                    contenido.endText();
                    contenido.close();
                    paginaActual = new PDPage();
                    documento.addPage(paginaActual);
                    contenido = new PDPageContentStream(documento, paginaActual);
                    contenido.beginText();
                    contenido.setFont(fuente, tamanioFuente);
                    yPosition = margenSuperior;
                    contenido.newLineAtOffset(margenIzquierdo, yPosition);
                }
                // Long lines are cut into 100-character rows, with a new-page check after each,
                // and the step below prints the rest of at most 100 characters. A 250-character
                // line gives rows of 100, 100 and 50.
                if (linea.length() > 100) {
                    while (linea.length() > 100 && yPosition >= margenInferior) {
                        String parte = linea.substring(0, 100);
                        contenido.showText(parte);
                        contenido.newLineAtOffset(0, -leading);
                        yPosition -= leading;
                        linea = linea.substring(100);
                        if (yPosition < margenInferior) {
                            contenido.endText();
                            contenido.close();
                            paginaActual = new PDPage();
                            documento.addPage(paginaActual);
                            contenido = new PDPageContentStream(documento, paginaActual);
                            contenido.beginText();
                            contenido.setFont(fuente, tamanioFuente);
                            yPosition = margenSuperior;
                            contenido.newLineAtOffset(margenIzquierdo, yPosition);
                        }
                    }
                }
                // Empty lines print nothing but still move the cursor down, so blank lines in the
                // code keep their row in the PDF.
                if (yPosition >= margenInferior) {
                    contenido.showText(linea);
                    contenido.newLineAtOffset(0, -leading);
                    yPosition -= leading;
                } else if (!linea.isEmpty()) {
                    contenido.newLineAtOffset(0, -leading);
                    yPosition -= leading;
                }
            }
            // Closes the last page's stream. The document itself is closed by try-with-resources
            // after saving, even if saving throws.
            contenido.endText();
            contenido.close();
            documento.save(archivo);
        }
    }

    /**
     * Modal, so the call blocks until the dialog is closed. It is sized to PanelAcercaDe's
     * preferred size and centred over the main window.
     */
    private void mostrarAcercaDe() {
        JDialog dialogo = new JDialog(
                this,
                AyudanteDeTraduccion.getTextoIU("dialog.about.title"),
                true
        );
        dialogo.setContentPane(new PanelAcercaDe());
        dialogo.pack();
        dialogo.setLocationRelativeTo(this);
        dialogo.setVisible(true);
    }

}
