/*
 * Implements the content service by passing each save and delete straight to the DAO given to the
 * constructor, and returns whatever the DAO's save returns without changing it.
 */
package eu.landevan.fragmentos.modelo.servicios;

import eu.landevan.fragmentos.datos.dao.ContenidoDao;
import eu.landevan.fragmentos.modelo.entidades.Contenido;

/**
 * Implementación del servicio que usa un DAO.
 */
public class ServicioDeContenidoImpl implements ServicioDeContenido {
    private final ContenidoDao dao;
    public ServicioDeContenidoImpl(ContenidoDao dao) { this.dao = dao; }
    @Override
    public Contenido guardar(Contenido contenido) { return dao.guardarContenido(contenido); }
    @Override
    public void eliminar(int id) { dao.eliminarContenido(id); }
}
