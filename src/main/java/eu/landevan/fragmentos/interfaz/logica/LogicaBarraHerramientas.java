package eu.landevan.fragmentos.interfaz.logica;

import eu.landevan.fragmentos.interfaz.componentes.BarraDeHerramientas;

import java.awt.event.ActionListener;

/**
 * Record holding the toolbar; each method forwards an ActionListener to the matching button so
 * logic code never touches the widgets.
 */
public record LogicaBarraHerramientas(BarraDeHerramientas barra) {

    // Método para configurar el botón de nuevo
    public void alPulsarNuevo(ActionListener accion) {
        barra.alPulsarNuevo(accion);
    }

    public void alPulsarGuardar(ActionListener accion) {
        barra.alPulsarGuardar(accion);
    }

    public void alPulsarBuscar(ActionListener accion) {
        barra.alPulsarBuscar(accion);
    }

    // Método para configurar el botón de deshacer
    public void alPulsarDeshacer(ActionListener accion) {
        barra.alPulsarDeshacer(accion);
    }

    // Método para configurar el botón de rehacer
    public void alPulsarRehacer(ActionListener accion) {
        barra.alPulsarRehacer(accion);
    }

    // Método para configurar el botón de pegar
    public void alPulsarPegar(ActionListener accion) {
        barra.alPulsarPegar(accion);
    }
}
