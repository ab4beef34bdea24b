package eu.landevan.fragmentos.datos;

import eu.landevan.fragmentos.datos.dao.ContenidoDao;
import eu.landevan.fragmentos.excepciones.ExcepcionAplicacion;
import eu.landevan.fragmentos.modelo.entidades.Contenido;

import java.io.IOException;
import java.util.List;

/**
 * Clase que implementa la interfaz ContenidoDao y delega las operaciones a
 * GestorBaseDeDatos.
 * Esta clase actúa como capa intermedia entre la lógica de negocio y el acceso
 * a datos.
 */
public class GestorDeContenido implements ContenidoDao {
    // Referencia al gestor de base de datos que realiza las operaciones reales
    private final GestorBaseDeDatos gestorBD;
    // Logger para registrar operaciones
    private static final System.Logger LOGGER = System.getLogger(GestorDeContenido.class.getName());

    /**
     * Constructor que recibe una instancia de GestorBaseDeDatos.
     *
     * @param gestorBD Instancia de GestorBaseDeDatos a utilizar.
     * @throws ExcepcionAplicacion Si ocurre un error al inicializar el gestor.
     */
    public GestorDeContenido(GestorBaseDeDatos gestorBD) throws ExcepcionAplicacion {
        // The instance is stored as given; every DAO method below delegates to it unchanged.
        this.gestorBD = gestorBD;
        LOGGER.log(System.Logger.Level.INFO, "GestorDeContenido inicializado correctamente");
    }

    /**
     * Guarda un contenido en la base de datos.
     *
     * @param contenido El contenido a guardar.
     * @return El contenido guardado, con su ID actualizado si es nuevo.
     */
    @Override
    public Contenido guardarContenido(Contenido contenido) {
        // The log marks id 0 as "nuevo", the same rule the manager uses to decide between insert
        // and update.
        LOGGER.log(System.Logger.Level.INFO, "Guardando contenido: " +
                (contenido.id() == 0 ? "nuevo" : "id=" + contenido.id()));
        return gestorBD.guardarContenido(contenido);
    }

    /**
     * Elimina un contenido de la base de datos.
     *
     * @param id ID del contenido a eliminar.
     */
    @Override
    public void eliminarContenido(int id) {
        LOGGER.log(System.Logger.Level.INFO, "Eliminando contenido con id: " + id);
        gestorBD.eliminarContenido(id);
    }

    /**
     * Busca un contenido por su ID.
     *
     * @param id ID del contenido a buscar.
     * @return El contenido encontrado o null si no existe.
     */
    @Override
    public Contenido buscarPorId(int id) {
        // Returns null when no content has this id, as the manager does.
        return gestorBD.buscarPorId(id);
    }

    /**
     * Lista todos los contenidos almacenados en la base de datos.
     *
     * @return Lista de todos los contenidos.
     */
    @Override
    public List<Contenido> listarContenidos() {
        LOGGER.log(System.Logger.Level.INFO, "Listando todos los contenidos");
        return gestorBD.listarContenidos();
    }

    /**
     * Busca contenidos por título que contengan el texto indicado.
     *
     * @param texto Texto a buscar en los títulos.
     * @return Lista de contenidos que coinciden con la búsqueda.
     */
    @Override
    public List<Contenido> buscarPorTitulo(String texto) {
        // The text is passed on unchanged; the manager wraps it as a %texto% LIKE pattern.
        return gestorBD.buscarPorTitulo(texto);
    }

    /**
     * Obtiene los contenidos más recientes.
     *
     * @param limite Número máximo de contenidos a devolver.
     * @return Lista de los contenidos más recientes.
     */
    @Override
    public List<Contenido> obtenerRecientes(int limite) {
        LOGGER.log(System.Logger.Level.INFO, "Obteniendo " + limite + " contenidos recientes");
        // The limit is passed on unchecked, and the manager applies it as the SQL LIMIT.
        return gestorBD.obtenerRecientes(limite);
    }

    /**
     * Obtiene todos los contenidos marcados como favoritos.
     *
     * @return Lista de contenidos favoritos.
     */
    @Override
    public List<Contenido> obtenerFavoritos() {
        return gestorBD.obtenerFavoritos();
    }

    /**
     * Obtiene la lista de todas las etiquetas disponibles.
     *
     * @return Lista de nombres de etiquetas.
     */
    @Override
    public List<String> listarEtiquetas() {
        return gestorBD.listarEtiquetas();
    }

    /**
     * Busca contenidos que tienen una etiqueta específica.
     *
     * @param etiqueta Nombre de la etiqueta a buscar.
     * @return Lista de contenidos con la etiqueta indicada.
     */
    @Override
    public List<Contenido> buscarPorEtiqueta(String etiqueta) {
        return gestorBD.buscarPorEtiqueta(etiqueta);
    }

    /**
     * Obtiene la lista de todos los contenidos almacenados ordenados por ID de
     * forma ascendente.
     * 
     * @return Lista de todos los contenidos ordenada por ID (ascendente).
     * @throws RuntimeException si hay un error al consultar la base de datos.
     */
    @Override
    public List<Contenido> listarPorIdAscendente() {
        return gestorBD.listarPorIdAscendente();
    }

    /**
     * Obtiene la lista de todos los contenidos almacenados ordenados por nombre.
     *
     * @return Lista de todos los contenidos ordenada por nombre.
     * @throws RuntimeException si hay un error al consultar la base de datos.
     */
    @Override
    public List<Contenido> listarPorNombre() {
        return gestorBD.listarPorNombre();
    }

    /**
     * Exporta la base de datos a una ruta especificada.
     * 
     * @param rutaDestino Ruta donde se guardará la copia de la base de datos.
     * @throws IOException Si ocurre un error durante la exportación.
     */
    public void exportarBaseDeDatos(String rutaDestino) throws IOException {
        LOGGER.log(System.Logger.Level.INFO, "Exportando base de datos a: " + rutaDestino);
        gestorBD.exportarBaseDeDatos(rutaDestino);
    }

    /**
     * Importa una base de datos desde una ruta especificada.
     * 
     * @param rutaOrigen Ruta desde donde se importará la base de datos.
     * @throws IOException Si ocurre un error durante la importación.
     */
    public void importarBaseDeDatos(String rutaOrigen) throws IOException {
        LOGGER.log(System.Logger.Level.INFO, "Importando base de datos desde: " + rutaOrigen);
        // Import overwrites the database file in place; reads made after it see the imported
        // content.
        gestorBD.importarBaseDeDatos(rutaOrigen);
    }

    /**
     * Inicializa la base de datos, creando las tablas necesarias si no existen.
     * 
     * @throws ExcepcionAplicacion Si ocurre un error al inicializar la base de
     *                             datos.
     */
    public void inicializarBaseDeDatos() throws ExcepcionAplicacion {
        LOGGER.log(System.Logger.Level.INFO, "Reinicializando base de datos");
        // Tables are created only if missing, and sample data is added again if contenido is
        // empty.
        gestorBD.inicializarBaseDeDatos();
    }
}
