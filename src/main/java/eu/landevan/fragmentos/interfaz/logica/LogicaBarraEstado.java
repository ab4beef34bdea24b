package eu.landevan.fragmentos.interfaz.logica;

import eu.landevan.fragmentos.interfaz.componentes.BarraDeEstado;

/**
 * Thin layer over the status bar so logic classes depend on this type rather than calling the bar
 * directly.
 */
public class LogicaBarraEstado {

    private final BarraDeEstado barra;

    /**
     * The bar is not checked here; a null bar fails on the first call to any method.
     */
    public LogicaBarraEstado(BarraDeEstado barra) {
        this.barra = barra;
    }

    /**
     * Muestra un mensaje de tipo confirmación en la barra.
     *
     * @param mensaje texto descriptivo a mostrar al usuario informando de un éxito
     */
    public void mostrarConfirmacion(String mensaje) {
        barra.mostrarConfirmacion(mensaje);
    }

    /**
     * Muestra un mensaje de tipo advertencia en la barra.
     *
     * @param mensaje texto descriptivo a mostrar al usuario informando de una alerta
     */
    public void mostrarAdvertencia(String mensaje) {
        barra.mostrarAdvertencia(mensaje);
    }

    /**
     * Muestra un mensaje de tipo error en la barra.
     *
     * @param mensaje texto descriptivo a mostrar al usuario informando de un fallo
     */
    public void mostrarError(String mensaje) {
        barra.mostrarError(mensaje);
    }

    /**
     * Muestra un mensaje informativo en la barra.
     *
     * @param mensaje texto descriptivo general para el usuario
     */
    public void mostrarMensaje(String mensaje) {
        barra.mostrarMensaje(mensaje);
    }

    /**
     * Limpia el mensaje mostrado en la barra.
     */
    public void limpiarMensaje() {
        barra.limpiarMensaje();
    }

    /**
     * Actualiza el campo identificador del fragmento en la barra de estado.
     *
     * @param id el identificador numérico actual del fragmento
     */
    public void actualizarId(int id) {
        // Passes the value straight through; no range check is made here.
        barra.setId(id);
    }

    /**
     * Actualiza el indicador de estado de guardado en la barra.
     *
     * @param guardado true si está guardado, false si tiene cambios pendientes
     */
    public void actualizarGuardado(boolean guardado) {
        barra.setGuardado(guardado);
    }

    /**
     * Actualiza el contador de líneas en la barra.
     *
     * @param lineas el número de líneas
     */
    public void actualizarLineas(int lineas) {
        barra.setLineas(lineas);
    }

    /**
     * Actualiza el nombre del lenguaje mostrado en la barra.
     *
     * @param lenguaje nombre del lenguaje (ej. Java, Python)
     */
    public void actualizarLenguaje(String lenguaje) {
        barra.setLenguaje(lenguaje);
    }
}
