package eu.landevan.fragmentos.modelo.servicios;

/**
 * Define los modos de orden para la lista principal.
 */
public enum CriterioDeOrdenacion {
    /**
     * The enum gives no order of its own to these modes; only their names tell them apart.
     */
    POR_FECHA_RECIENTE,
    POR_ID_ASCENDENTE,
    POR_NOMBRE
}
