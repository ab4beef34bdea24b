/*
 * Toggles the side panel twice and the comment panel once through their menu items. Visibility,
 * the item's icon mark and the stored preference must change together: hidden means no icon and a
 * false preference.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.utilidades.Preferencias;

import org.junit.Test;

/** Trabajo 17: mostrar u ocultar los paneles lateral y de comentarios. */
public class PanelesTest {

    @Test
    public void cadaPanelSeOcultaYSeMuestraConSuMarca() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();

        AyudantePruebas.enEdt(() -> ventana.menu.mniPanelDerecho.doClick());
        assertFalse(ventana.panelLateral.isVisible());
        assertNull(ventana.menu.mniPanelDerecho.getIcon());
        assertFalse(Preferencias.isPanelLateralVisible());
        AyudantePruebas.enEdt(() -> ventana.menu.mniPanelDerecho.doClick());
        assertTrue(ventana.panelLateral.isVisible());
        assertNotNull(ventana.menu.mniPanelDerecho.getIcon());
        assertTrue(Preferencias.isPanelLateralVisible());

        // The comment panel is left hidden, with its preference stored as false.
        AyudantePruebas.enEdt(() -> ventana.menu.mniPanelComentario.doClick());
        assertFalse(ventana.panelComentario.isVisible());
        assertNull(ventana.menu.mniPanelComentario.getIcon());
        assertFalse(Preferencias.isPanelComentarioVisible());
    }
}
