package eu.landevan.fragmentos.interfaz.logica;

import eu.landevan.fragmentos.datos.dao.ContenidoDao;
import eu.landevan.fragmentos.interfaz.componentes.PanelLateral;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;
import eu.landevan.fragmentos.modelo.entidades.Contenido;
import eu.landevan.fragmentos.modelo.servicios.CriterioDeOrdenacion;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;

/**
 * Gestiona la lógica del panel lateral de la interfaz de usuario.
 * Se encarga de la carga de datos, interacción y actualización visual de
 * los contenidos y etiquetas en la lista y combo correspondientes.
 * Utiliza el DAO para acceder a los datos y aplica criterios de ordenación y filtrado.
 */
public class LogicaPanelLateral {

    private static final System.Logger LOGGER = System.getLogger(LogicaPanelLateral.class.getName());

    private final PanelLateral panel;
    private final ContenidoDao dao;
    /**
     * Holds the list last shown, in the same order as the list model, so a list index maps
     * straight to an entry here; every load path must replace it together with the view.
     */
    private List<Contenido> contenidosActuales;

    // Constructor de lógica del panel lateral
    public LogicaPanelLateral(PanelLateral panel, ContenidoDao dao) {
        this.panel = panel;
        this.dao = dao;
        // Listeners are attached before the combo model is replaced in cargarEtiquetas; setting a
        // new model on a JComboBox selects its first item and fires actionPerformed, so
        // filtrarPorEtiqueta runs once with index 0 during construction.
        inicializarEventos();
        // Contents must load before tags so contenidosActuales is non-null when that fired event
        // reloads the list.
        cargarContenidos();
        cargarEtiquetas();
        LOGGER.log(System.Logger.Level.INFO, "LogicaPanelLateral inicializada");
    }

    /**
     * Inicializa los listeners de interacción del panel lateral
     * (filtros por etiqueta, fecha, ID, ABC, favoritos, búsqueda).
     */
    private void inicializarEventos() {
        // Filtro por etiqueta seleccionada
        panel.getCmbEtiquetas().addActionListener(e -> filtrarPorEtiqueta());
        // Botones de opción de orden
        panel.getRadFecha().addActionListener(e -> cargarContenidosOrdenados());
        panel.getRadId().addActionListener(e -> cargarContenidosOrdenados());
        panel.getRadAbc().addActionListener(e -> cargarContenidosOrdenados());
        // Filtro por favoritos
        panel.getTglFavoritos().addActionListener(e -> cargarContenidosFavoritos());
        // Búsqueda por título al pulsar Enter
        panel.getTxtBusqueda().addActionListener(e -> buscarPorTitulo());
        LOGGER.log(System.Logger.Level.INFO, "Eventos del panel lateral inicializados");
    }
    /**
     * Carga y muestra todos los contenidos según el criterio actual.
     */
    public void cargarContenidos() {
        LOGGER.log(System.Logger.Level.INFO, "Cargando contenidos en el panel lateral");
        // The favourites toggle, search text and tag selection are not consulted here, so a reload
        // shows the full sorted list even if a filter control still looks active.
        contenidosActuales = obtenerContenidosSegunCriterio();
        actualizarVistaContenidos(contenidosActuales);
        LOGGER.log(System.Logger.Level.INFO, "Se cargaron " + contenidosActuales.size() + " contenidos");
    }

    /**
     * Muestra los contenidos según el criterio actual seleccionado (ID, fecha o nombre).
     */
    public void cargarContenidosOrdenados() {
        LOGGER.log(System.Logger.Level.INFO, "Cargando contenidos ordenados por: " + obtenerCriterioOrdenacion());
        contenidosActuales = obtenerContenidosSegunCriterio();
        actualizarVistaContenidos(contenidosActuales);
    }

    /**
     * Filtra y muestra solo los contenidos marcados como favoritos.
     */
    public void cargarContenidosFavoritos() {
        if (panel.getTglFavoritos().isSelected()) {
            LOGGER.log(System.Logger.Level.INFO, "Cargando solo contenidos favoritos");
            // Favourites come straight from the DAO and ignore the selected sort criterion.
            contenidosActuales = dao.obtenerFavoritos();
            actualizarVistaContenidos(contenidosActuales);
        } else {
            LOGGER.log(System.Logger.Level.INFO, "Filtro de favoritos desactivado");
            cargarContenidosOrdenados(); // Si se desmarca, volver a lista normal
        }
    }

    /**
     * Busca contenidos por título según el texto introducido en el campo de búsqueda.
     */
    public void buscarPorTitulo() {
        String texto = panel.getTxtBusqueda().getText().trim();
        if (texto.isEmpty()) {
            LOGGER.log(System.Logger.Level.INFO, "Campo de búsqueda vacío. Cargando todos los contenidos");
            // A blank or whitespace-only query falls back to the sorted full list instead of
            // searching for an empty title.
            cargarContenidosOrdenados(); // Si está vacío, mostrar todos

        } else {
            LOGGER.log(System.Logger.Level.INFO, "Buscando contenidos por título: " + texto);
            contenidosActuales = dao.buscarPorTitulo(texto);
            actualizarVistaContenidos(contenidosActuales);
        }
    }

    /**
     * Aplica el filtro por etiqueta seleccionada en el combo.
     * Muestra todos los contenidos si no hay etiqueta seleccionada.
     */
    public void filtrarPorEtiqueta() {
        int indice = panel.getCmbEtiquetas().getSelectedIndex();
        // Si el índice es 0, significa que la opción seleccionada es "Todas las etiquetas" (cargarEtiquetas()
        // agrega este valor en la posición cero del combo).
        // En este caso, no se filtra por etiqueta y se recarga toda la lista sin selección específica.
        if (indice <= 0) {
            LOGGER.log(System.Logger.Level.INFO, "Filtro de etiquetas desactivado");
            cargarContenidosOrdenados(); // Si no hay etiqueta seleccionada, mostrar todo

            return;
        }
        // The cast holds because cargarEtiquetas only ever puts String items into the combo model.
        String etiqueta = (String) panel.getCmbEtiquetas().getSelectedItem();
        if (etiqueta != null) {
            LOGGER.log(System.Logger.Level.INFO, "Filtrando por etiqueta: " + etiqueta);
            contenidosActuales = dao.buscarPorEtiqueta(etiqueta);
            actualizarVistaContenidos(contenidosActuales);
        }
    }

    /**
     * Actualiza la vista de la lista de contenidos con una lista proporcionada.
     * Marca con ★ los favoritos.
     *
     * @param contenidos lista de contenidos a mostrar.
     */
    private void actualizarVistaContenidos(List<Contenido> contenidos) {
        // A fresh model is built each time rather than editing the old one, so the previous
        // selection is lost and the list fires a selection change.
        DefaultListModel<String> modelo = new DefaultListModel<>();
        for (Contenido c : contenidos) {
            modelo.addElement(c.isFavorite() ? "★ " + c.titulo() : c.titulo());
        }
        panel.getLstContenidos().setModel(modelo);
    }

    /**
     * Carga el combo de etiquetas desde la base de datos.
     * Añade opción "Todas las etiquetas" en primera posición. Todo ello cargado en el modelo del combo.
     */
    public void cargarEtiquetas() {
        LOGGER.log(System.Logger.Level.INFO, "Cargando etiquetas");
        List<String> etiquetas = dao.listarEtiquetas();
        DefaultComboBoxModel<String> modelo = new DefaultComboBoxModel<>();
        modelo.addElement(AyudanteDeTraduccion.getTextoIU("sidebar.all.tags")); // agrega "Todas las etiquetas" en el índice 0.
        for (String etiqueta : etiquetas) {
            modelo.addElement(etiqueta);
        }
        panel.getCmbEtiquetas().setModel(modelo);
        LOGGER.log(System.Logger.Level.INFO, "Se cargaron " + etiquetas.size() + " etiquetas");
    }

    /**
     * Selecciona un contenido en la lista según su ID.
     *
     * @param contentId ID del contenido a seleccionar.
     */
    public void seleccionarContenidoPorId(int contentId) {
        // Only searches what is shown now; if the id was filtered out, nothing happens and the
        // selection stays as it was.
        for (int i = 0; i < contenidosActuales.size(); i++) {
            if (contenidosActuales.get(i).id() == contentId) {
                panel.getLstContenidos().setSelectedIndex(i);
                panel.getLstContenidos().ensureIndexIsVisible(i);
                return;
            }
        }
    }

    /**
     * Devuelve el índice actualmente seleccionado en la lista.
     */
    public int getIndiceSeleccionado() {
        return panel.getLstContenidos().getSelectedIndex();
    }

    /**
     * Devuelve el contenido actualmente seleccionado.
     */
    public Contenido getContenidoSeleccionado() {
        int index = getIndiceSeleccionado();
        // Guards both -1 (no selection) and a list index that outran contenidosActuales.
        if (index >= 0 && index < contenidosActuales.size()) {
            return contenidosActuales.get(index);
        }
        return null;
    }

    /**
     * Establece la selección de la lista según el índice indicado.
     */
    public void setIndiceSeleccionado(int index) {
        if (index >= 0 && index < panel.getLstContenidos().getModel().getSize()) {
            panel.getLstContenidos().setSelectedIndex(index);
            panel.getLstContenidos().ensureIndexIsVisible(index);
        }
    }

    /**
     * Actualiza la lista de contenidos
     */
    public void actualizar() {
        LOGGER.log(System.Logger.Level.INFO, "Actualizando lista de contenidos");
        cargarContenidos(); // recarga solo la lista de contenidos
    }

    /**
     * Configura los listeners de teclado y ratón para la lista.
     */
    public void configurarEventosLista(Runnable accionAbrir, Runnable accionEliminar) {
        panel.addKeyboardAndMouseListeners(accionAbrir, accionEliminar);
    }

    /**
     * Listener que recibe el índice seleccionado cuando cambia la selección de la lista.
     */
    public interface ListenerSeleccionLista {
        void onSelectionChanged(int selectedIndex);
    }

    /**
     * Registra un listener para cuando cambia la selección en la lista.
     */
    public void setListenerSeleccion(ListenerSeleccionLista listener) {
        // Fires for every selection event, including intermediate adjusting ones, so the listener
        // can see the same index more than once and -1 when the model is replaced.
        panel.getLstContenidos().addListSelectionListener(e -> listener.onSelectionChanged(panel.getLstContenidos().getSelectedIndex())
        );
    }

    /**
     * Configura un listener para el botón de abrir.
     */
    public void setListenerBotonAbrir(ActionListener listener) {
        panel.getBtnAbrir().addActionListener(listener);
    }

    /**
     * Configura un listener para el botón de eliminar.
     */
    public void setListenerBotonEliminar(ActionListener listener) {
        panel.getBtnEliminar().addActionListener(listener);
    }

    /**
     * Devuelve el criterio de ordenación actual según la selección del usuario.
     *
     * @return CriterioDeOrdenacion correspondiente al radio seleccionado.
     */
    private CriterioDeOrdenacion obtenerCriterioOrdenacion() {
        if (panel.getRadId().isSelected()) return CriterioDeOrdenacion.POR_ID_ASCENDENTE;
        if (panel.getRadAbc().isSelected()) return CriterioDeOrdenacion.POR_NOMBRE;
        // Date order is the fallback whenever neither the ID nor the ABC radio is selected.
        return CriterioDeOrdenacion.POR_FECHA_RECIENTE;
    }

    /**
     * Obtiene la lista de contenidos según el criterio de ordenación actual.
     *
     * @return lista de contenidos ordenada según el criterio seleccionado.
     */
    private List<Contenido> obtenerContenidosSegunCriterio() {
        return switch (obtenerCriterioOrdenacion()) {
            case POR_ID_ASCENDENTE -> dao.listarPorIdAscendente();
            case POR_NOMBRE -> dao.listarPorNombre();
            // Integer.MAX_VALUE is passed as the limit so every content is returned, newest first.
            case POR_FECHA_RECIENTE -> dao.obtenerRecientes(Integer.MAX_VALUE);
        };
    }
}
