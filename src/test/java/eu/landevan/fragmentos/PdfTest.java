package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Test;

/**
 * Trabajo 16: exportar el código a PDF conserva las líneas en blanco y los tabuladores, y no se
 * detiene ante un \r\n o un carácter que Courier no tiene.
 */
public class PdfTest {

    /**
     * Line height is 14 pt: the two line steps from "a" down to "b" add up to 28 pt.
     */
    @Test
    public void lineasEnBlancoYTabuladorConservanSuSitio() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        File guardado = exportar(ventana, "a\n\n\tb\n" + "x".repeat(150));

        List<TextPosition> letras = new ArrayList<>();
        try (PDDocument documento = Loader.loadPDF(guardado)) {
            PDFTextStripper lector = new PDFTextStripper() {
                @Override
                protected void writeString(String texto, List<TextPosition> posiciones) {
                    // Blank glyphs are skipped, so indexes count only visible letters: a, b, then
                    // 150 x's at indexes 2 to 151.
                    posiciones.stream().filter(p -> !p.getUnicode().isBlank()).forEach(letras::add);
                }
            };
            lector.getText(documento);
        }
        TextPosition a = letras.get(0);
        TextPosition b = letras.get(1);
        assertEquals("a", a.getUnicode());
        assertEquals("b", b.getUnicode());
        assertEquals(28f, b.getY() - a.getY(), 0.5f);
        // The tab is kept as horizontal space, shifting "b" 24 pt right of "a".
        assertEquals(24f, b.getX() - a.getX(), 0.5f);
        // La línea de 150 caracteres se parte en 100 y 50.
        assertEquals(152, letras.size());
        // The last x sits one line below the first, so the 150-character line wraps once.
        assertEquals(14f, letras.get(151).getY() - letras.get(2).getY(), 0.5f);

        // El \r de \r\n no queda en la línea, y lo que Courier no tiene sale como "?".
        try (PDDocument documento = Loader.loadPDF(exportar(ventana, "uno\r\ndos → λ"))) {
            // The \r adds no extra line, and "→" and "λ" each come out as "?".
            assertEquals("uno\ndos ? ?", new PDFTextStripper().getText(documento).strip());
        }
    }

    /** Archivo > Exportar PDF con el código dado, y el diálogo de éxito aceptado. */
    private static File exportar(VentanaPrincipal ventana, String codigo) throws Exception {
        // A new temporary folder for each call keeps the two exports apart.
        File pdf = new File(Files.createTempDirectory("pdf").toFile(), "codigo");
        AyudantePruebas.enEdt(() -> ventana.areaCodigo.setText(codigo));

        AyudantePruebas.lanzar(() -> ventana.menu.mniExportarPDF.doClick());
        AyudantePruebas.elegirArchivo(pdf);
        JDialog exito = AyudantePruebas.esperarDialogo();
        File guardado = new File(pdf.getPath() + ".pdf");
        assertTrue(AyudantePruebas.mensaje(exito), AyudantePruebas.mensaje(exito).contains(guardado.getAbsolutePath()));
        AyudantePruebas.pulsar(exito, 0);
        return guardado;
    }
}
