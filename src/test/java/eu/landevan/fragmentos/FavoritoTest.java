/*
 * Toggling the favorite star on the opened welcome example takes effect at once: the star prefix
 * leaves or returns in the list, and the editor is not marked as having unsaved changes, so no
 * Save is needed.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

/** Trabajo 7: la estrella de favorito se guarda al momento. */
public class FavoritoTest {

    @Test
    public void laEstrellaSeGuardaYSeVeEnLaLista() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        AyudantePruebas.abrir(ventana, 0);

        AyudantePruebas.enEdt(() -> ventana.tglFavorito.doClick());
        assertEquals(List.of("Ejemplo de Bienvenida"), AyudantePruebas.lista(ventana));
        assertFalse(ventana.hayModificacionesSinGuardar);

        AyudantePruebas.enEdt(() -> ventana.tglFavorito.doClick());
        assertEquals(List.of("★ Ejemplo de Bienvenida"), AyudantePruebas.lista(ventana));
    }
}
