package eu.landevan.fragmentos.datos.dao;

import eu.landevan.fragmentos.modelo.entidades.Contenido;

import java.util.List;

/**
 * Data Access Object (DAO) para entidades de tipo {@link Contenido}.
 * <p>
 * Define las operaciones de acceso a datos para gestionar fragmentos de código,
 * incluyendo su persistencia, búsqueda, actualización y eliminación.
 * </p>
 *
 * <h3>Responsabilidades principales:</h3>
 * <ul>
 *     <li>Persistir nuevos fragmentos de código.</li>
 *     <li>Recuperar fragmentos por identificador, título o etiqueta.</li>
 *     <li>Actualizar información del contenido.</li>
 *     <li>Eliminar fragmentos.</li>
 *     <li>Consultar fragmentos marcados como favoritos.</li>
 * </ul>
 *
 * @see Contenido
 */
public interface ContenidoDao {


    /**
     * Guarda o actualiza un fragmento de contenido de código en la base de datos.
     *
     * @param contenido fragmento a guardar.
     * @return Contenido guardado.
     */
    Contenido guardarContenido(Contenido contenido);

    /**
     * Elimina un fragmento de la base de datos.
     *
     * @param contenidoId identificador del fragmento.
     */
    void eliminarContenido(int contenidoId);

    /**
     * Busca un fragmento por su identificador.
     *
     * @param contenidoId identificador del fragmento.
     * @return Contenido encontrado o null si no existe.
     */
    Contenido buscarPorId(int contenidoId);

    /**
     * Obtiene todos los fragmentos sin filtros ni ordenamiento.
     *
     * @return lista de todos los fragmentos.
     */
    List<Contenido> listarContenidos();

    /**
     * Obtiene todos los fragmentos ordenados por ID ascendente.
     *
     * @return lista de fragmentos ordenados.
     */
    List<Contenido> listarPorIdAscendente();

    /**
     * Lista todos los fragmentos ordenados por nombre.
     *
     * @return lista de fragmentos ordenados por nombre.
     */
    List<Contenido> listarPorNombre();

    /**
     * Busca fragmentos cuyo título contenga el texto especificado.
     *
     * @param titulo texto a buscar en los títulos.
     * @return lista de fragmentos que coinciden con la búsqueda.
     */
    List<Contenido> buscarPorTitulo(String titulo);

    /**
     * Obtiene los fragmentos más recientes.
     *
     * @param limite número máximo de fragmentos a devolver.
     * @return lista de fragmentos recientes.
     */
    List<Contenido> obtenerRecientes(int limite);

    /**
     * Lista todos los fragmentos marcados como favoritos.
     *
     * @return lista de fragmentos favoritos.
     */
    List<Contenido> obtenerFavoritos();

    /**
     * Obtiene todas las etiquetas únicas utilizadas por los fragmentos.
     *
     * @return lista de etiquetas únicas.
     */
    List<String> listarEtiquetas();

    /**
     * Busca fragmentos que contengan una etiqueta específica.
     *
     * @param etiqueta etiqueta a buscar.
     * @return lista de fragmentos con esa etiqueta.
     */
    List<Contenido> buscarPorEtiqueta(String etiqueta);
}
