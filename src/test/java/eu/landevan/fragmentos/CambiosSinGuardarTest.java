package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Trabajo 6: los cambios del título y del comentario marcan el fragmento abierto. */
public class CambiosSinGuardarTest {

    @Test
    public void tituloYComentarioMarcanElFragmentoYNuevoPregunta() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        AyudantePruebas.abrir(ventana, 0);
        assertEquals("Fragmentos - Ejemplo de Bienvenida", ventana.getTitle());

        AyudantePruebas.enEdt(() -> ventana.txtTitulo.setText("Otro título"));
        assertTrue(ventana.getTitle().endsWith(" *"));
        assertTrue(AyudantePruebas.barraDeEstado(ventana).contains("Guardado:|No"));

        AyudantePruebas.lanzar(() -> ventana.menu.mniNuevo.doClick());
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 1);
        assertEquals("Otro título", ventana.txtTitulo.getText());

        AyudantePruebas.lanzar(() -> ventana.menu.mniNuevo.doClick());
        AyudantePruebas.pulsar(AyudantePruebas.esperarDialogo(), 0);
        assertEquals("", ventana.txtTitulo.getText());
        assertFalse(ventana.hayModificacionesSinGuardar);

        // El comentario, tras abrir un fragmento que ya tiene uno.
        AyudantePruebas.abrir(ventana, 0);
        AyudantePruebas.enEdt(() -> null);
        assertFalse(ventana.hayModificacionesSinGuardar);
        AyudantePruebas.enEdt(() -> {
            try {
                ventana.panelComentario.getTxpComentarios().getDocument().insertString(0, "Nota. ", null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(ventana.hayModificacionesSinGuardar);
        assertTrue(ventana.getTitle().endsWith(" *"));
    }
}
