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

/** Trabajo 16: exportar el código a PDF conserva las líneas en blanco y los tabuladores. */
public class PdfTest {

    @Test
    public void lineasEnBlancoYTabuladorConservanSuSitio() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        File pdf = new File(Files.createTempDirectory("pdf").toFile(), "codigo");
        AyudantePruebas.enEdt(() -> ventana.areaCodigo.setText("a\n\n\tb\n" + "x".repeat(150)));

        AyudantePruebas.lanzar(() -> ventana.menu.mniExportarPDF.doClick());
        AyudantePruebas.elegirArchivo(pdf);
        JDialog exito = AyudantePruebas.esperarDialogo();
        File guardado = new File(pdf.getPath() + ".pdf");
        assertTrue(AyudantePruebas.mensaje(exito).contains(guardado.getAbsolutePath()));
        AyudantePruebas.pulsar(exito, 0);

        List<TextPosition> letras = new ArrayList<>();
        try (PDDocument documento = Loader.loadPDF(guardado)) {
            PDFTextStripper lector = new PDFTextStripper() {
                @Override
                protected void writeString(String texto, List<TextPosition> posiciones) {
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
        assertEquals(24f, b.getX() - a.getX(), 0.5f);
        // La línea de 150 caracteres se parte en 100 y 50.
        assertEquals(152, letras.size());
        assertEquals(14f, letras.get(151).getY() - letras.get(2).getY(), 0.5f);
    }
}
