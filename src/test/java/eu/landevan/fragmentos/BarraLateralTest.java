/*
 * Checks the side bar's search box, tag combo, sort radios and favourites toggle against one
 * shared window holding three saved fragments plus the welcome example. Each test resets every
 * filter first, changes one, compares the visible list texts and opens a row to prove the row
 * index maps to the fragment shown.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Trabajos 8 a 11: buscar, filtrar por etiqueta, ordenar y ver solo favoritos. Tras cada filtro, la
 * fila abierta es la que se ve en la lista.
 */
public class BarraLateralTest {

    /**
     * Shared by all tests in the class, so each test depends on sinFiltros undoing the previous
     * test's filters.
     */
    private static VentanaPrincipal ventana;

    @BeforeClass
    public static void arrancar() throws Exception {
        AyudantePruebas.prepararEntorno();
        ventana = AyudantePruebas.arrancar();
        // Saved in this order so date order (newest first) and id order (oldest first) differ.
        // Alfa is the only new favourite and carries both tags.
        AyudantePruebas.guardar(ventana, "Zeta", "web", "z", false);
        AyudantePruebas.guardar(ventana, "Alfa", "web, sql", "a", true);
        AyudantePruebas.guardar(ventana, "Beta", "sql", "b", false);
    }

    /**
     * Runs before every test. The favourites toggle is clicked only when selected, because doClick
     * flips it and would otherwise turn the filter on.
     */
    @Before
    public void sinFiltros() throws Exception {
        AyudantePruebas.enEdt(() -> {
            ventana.panelLateral.getTxtBusqueda().setText("");
            ventana.panelLateral.getCmbEtiquetas().setSelectedIndex(0);
            if (ventana.panelLateral.getTglFavoritos().isSelected()) {
                ventana.panelLateral.getTglFavoritos().doClick();
            }
            // Date order is the baseline that the ordering test's first assertion expects.
            ventana.panelLateral.getRadFecha().doClick();
        });
    }

    private static void abrirYComprobar(int fila, String titulo) throws Exception {
        AyudantePruebas.abrir(ventana, fila);
        assertEquals(titulo, ventana.txtTitulo.getText());
    }

    @Test
    public void buscarPorTitulo() throws Exception {
        AyudantePruebas.enEdt(() -> {
            // "ET" in upper case matches Beta and Zeta, so the search ignores case. Alfa does not
            // match, and the welcome example, which contains "e" but not "et", is also left out.
            ventana.panelLateral.getTxtBusqueda().setText("ET");
            ventana.panelLateral.getTxtBusqueda().postActionEvent();
        });
        assertEquals(List.of("Beta", "Zeta"), AyudantePruebas.lista(ventana));
        abrirYComprobar(1, "Zeta");

        AyudantePruebas.enEdt(() -> {
            // A search of only a space shows all four entries: the three saved fragments plus the
            // welcome example.
            ventana.panelLateral.getTxtBusqueda().setText(" ");
            ventana.panelLateral.getTxtBusqueda().postActionEvent();
        });
        assertEquals(4, AyudantePruebas.lista(ventana).size());
    }

    @Test
    public void filtrarPorEtiqueta() throws Exception {
        AyudantePruebas.enEdt(() -> ventana.panelLateral.getCmbEtiquetas().setSelectedItem("sql"));
        // Only Alfa and Beta carry "sql". The star prefix marks Alfa as a favourite.
        assertEquals(List.of("★ Alfa", "Beta"), AyudantePruebas.lista(ventana));
        abrirYComprobar(1, "Beta");

        AyudantePruebas.enEdt(() -> ventana.panelLateral.getCmbEtiquetas().setSelectedIndex(0));
        assertEquals(4, AyudantePruebas.lista(ventana).size());
    }

    @Test
    public void ordenarPorFechaIdYNombre() throws Exception {
        // Newest first: Beta was saved last, then Alfa and Zeta, and the welcome example, created
        // at start-up, comes last.
        assertEquals(List.of("Beta", "★ Alfa", "Zeta", "★ Ejemplo de Bienvenida"), AyudantePruebas.lista(ventana));
        AyudantePruebas.enEdt(() -> ventana.panelLateral.getRadId().doClick());
        assertEquals(List.of("★ Ejemplo de Bienvenida", "Zeta", "★ Alfa", "Beta"), AyudantePruebas.lista(ventana));
        abrirYComprobar(1, "Zeta");
        AyudantePruebas.enEdt(() -> ventana.panelLateral.getRadAbc().doClick());
        // Alphabetical order ignores the star prefix: Alfa, Beta, Ejemplo, Zeta.
        assertEquals(List.of("★ Alfa", "Beta", "★ Ejemplo de Bienvenida", "Zeta"), AyudantePruebas.lista(ventana));
        // Row 2 opens the welcome example, and the title field shows it without the star.
        abrirYComprobar(2, "Ejemplo de Bienvenida");
    }

    @Test
    public void soloFavoritos() throws Exception {
        AyudantePruebas.enEdt(() -> ventana.panelLateral.getTglFavoritos().doClick());
        assertEquals(List.of("★ Alfa", "★ Ejemplo de Bienvenida"), AyudantePruebas.lista(ventana));
        // Row 1 among favourites is the welcome example, not row 1 of the full list.
        abrirYComprobar(1, "Ejemplo de Bienvenida");

        AyudantePruebas.enEdt(() -> ventana.panelLateral.getTglFavoritos().doClick());
        assertEquals(4, AyudantePruebas.lista(ventana).size());
    }
}
