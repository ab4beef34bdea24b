package eu.landevan.fragmentos.modelo.servicios;

import eu.landevan.fragmentos.modelo.entidades.Contenido;

/**
 * Define las operaciones de la lógica de negocio para el contenido.
 */
public interface ServicioDeContenido {
    /**
     * Returns a Contenido, so callers should keep the returned record rather than the one passed
     * in.
     */
    Contenido guardar(Contenido contenido);
    void eliminar(int id);
}
