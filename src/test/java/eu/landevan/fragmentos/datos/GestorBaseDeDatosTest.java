/*
 * Exercises GestorBaseDeDatos against SQLite files in a new temporary folder for each test, with a
 * different file name per test. The tests cover four rules. Saving with id 0 inserts and saving
 * with an existing id updates. Deleting an item drops tags left unused. Only a database named
 * usuario.db starts with a welcome example. Title search matches substrings. Calling the helper
 * twice with one file name reopens the same database, which is how persistence across instances is
 * checked.
 */
package eu.landevan.fragmentos.datos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.modelo.entidades.Contenido;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Las reglas de GestorBaseDeDatos en que descansan guardar, abrir, buscar y eliminar. */
public class GestorBaseDeDatosTest {

    private Path carpeta;

    @Before
    public void carpetaTemporal() throws Exception {
        // Runs before every test, so no test sees another's files; the folder is not removed
        // afterwards.
        carpeta = Files.createTempDirectory("bd");
    }

    private GestorBaseDeDatos gestor(String archivo) throws Exception {
        return new GestorBaseDeDatos("jdbc:sqlite:" + carpeta.resolve(archivo));
    }

    private static Contenido nuevo(String titulo, List<String> etiquetas) {
        // Id 0 marks the item as new, and the assertions after saving expect a generated positive
        // id in its place.
        return new Contenido(0, titulo, "codigo", "", etiquetas, false, "Java");
    }

    @Test
    public void idCeroInsertaYOtroIdActualiza() throws Exception {
        GestorBaseDeDatos gestor = gestor("test_a.db");
        Contenido guardado = gestor.guardarContenido(nuevo("Primero", List.of("a")));
        assertTrue(guardado.id() > 0);

        // Same id with every field changed: title, code, tags a→b, favourite and language.
        gestor.guardarContenido(new Contenido(guardado.id(), "Cambiado", "otro", "c", List.of("b"), true, "Python"));
        // A single row shows the second save updated the row rather than inserting a copy.
        assertEquals(1, gestor.listarContenidos().size());
        Contenido leido = gestor.buscarPorId(guardado.id());
        assertEquals("Cambiado", leido.titulo());
        assertEquals(List.of("b"), leido.etiquetas());
        assertTrue(leido.favorito());
        // An id with no row yields null, not an exception.
        assertNull(gestor.buscarPorId(guardado.id() + 1));
    }

    @Test
    public void eliminarQuitaLasEtiquetasQueQuedanSinUso() throws Exception {
        GestorBaseDeDatos gestor = gestor("test_b.db");
        Contenido uno = gestor.guardarContenido(nuevo("Uno", List.of("comun", "sola")));
        gestor.guardarContenido(nuevo("Dos", List.of("comun")));

        // "sola" belonged only to the deleted item, so it disappears, while "comun" survives
        // because "Dos" still uses it.
        gestor.eliminarContenido(uno.id());
        assertEquals(List.of("comun"), gestor.listarEtiquetas());
        assertEquals(1, gestor.buscarPorEtiqueta("comun").size());
    }

    @Test
    public void elEjemploSoloEnUnaBaseVaciaYNuncaEnPruebas() throws Exception {
        // Any other file name starts with no contents.
        assertEquals(0, gestor("test_c.db").listarContenidos().size());

        GestorBaseDeDatos gestor = gestor("usuario.db");
        List<Contenido> contenidos = gestor.listarContenidos();
        assertEquals(1, contenidos.size());
        assertEquals("Ejemplo de Bienvenida", contenidos.get(0).titulo());
        gestor.guardarContenido(nuevo("Mío", List.of()));
        // A fresh instance on the same file sees 2 items, so the example is not added a second
        // time.
        assertEquals(2, gestor("usuario.db").listarContenidos().size());

        // After the example is deleted, reopening leaves only "Mío", so the example is not
        // recreated in a non-empty database.
        gestor.eliminarContenido(contenidos.get(0).id());
        assertEquals(List.of("Mío"), gestor("usuario.db").listarContenidos().stream().map(Contenido::titulo).toList());
    }

    @Test
    public void buscarPorTituloEncuentraSubcadenas() throws Exception {
        GestorBaseDeDatos gestor = gestor("test_d.db");
        gestor.guardarContenido(nuevo("Hola Mundo", List.of()));
        gestor.guardarContenido(nuevo("Adiós", List.of()));

        // "la mu" matches across the space inside "Hola Mundo", and "Adiós" is left out.
        assertEquals(List.of("Hola Mundo"), gestor.buscarPorTitulo("la mu").stream().map(Contenido::titulo).toList());
        // An empty query matches every title.
        assertEquals(2, gestor.buscarPorTitulo("").size());
    }
}
