/*
 * Types a sentence into the comment pane and applies bold, italic, underline, strikethrough, text
 * colour and background colour to its words through the panel's tooltip-labelled buttons. It
 * saves, reopens and checks each style at the same offsets. A second test drives a standalone
 * PanelDeComentarios: plain text input is turned into escaped HTML, existing HTML is kept, and
 * clearing empties both the formatted and the plain comment.
 */
package eu.landevan.fragmentos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.landevan.fragmentos.interfaz.componentes.PanelDeComentarios;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

/** Trabajo 14: el comentario con formato se guarda como HTML y vuelve al abrir. */
public class ComentarioTest {

    @Test
    public void elFormatoSeGuardaYVuelveAlAbrir() throws Exception {
        AyudantePruebas.prepararEntorno();
        VentanaPrincipal ventana = AyudantePruebas.arrancar();
        JTextPane comentario = ventana.panelComentario.getTxpComentarios();
        AyudantePruebas.enEdt(() -> {
            ventana.txtTitulo.setText("Formato");
            ventana.areaCodigo.setText("x");
            // Focus goes to the comment pane first because replaceSelection inserts at its caret.
            comentario.requestFocusInWindow();
        });
        AyudantePruebas.esperar(comentario::isFocusOwner);
        // Word offsets: uno 0–3, dos 4–7, tres 8–12, cuatro 13–19, cinco 20–25, seis 26–30. These
        // are the ranges selected below.
        AyudantePruebas.enEdt(() -> comentario.replaceSelection("uno dos tres cuatro cinco seis"));

        formatear(ventana, 0, 3, "Negrita");
        formatear(ventana, 4, 7, "Cursiva");
        formatear(ventana, 8, 12, "Subrayado");
        formatear(ventana, 13, 19, "Tachado");
        // The colour buttons open a modal JColorChooser dialog, which elegirColor answers.
        formatear(ventana, 20, 25, "Color del texto");
        elegirColor(Color.RED);
        formatear(ventana, 26, 30, "Color de fondo");
        elegirColor(Color.YELLOW);

        AyudantePruebas.enEdt(() -> ventana.barraHerramientas.getBtnGuardar().doClick());
        // The stored comment is HTML, with the first word inside a b tag.
        assertTrue(ventana.logicaPanelLateral.getContenidoSeleccionado().comentario().contains("<b>uno</b>"));
        // Clearing the form and reopening row 0 makes the styles come back from the stored HTML,
        // not from the live document.
        AyudantePruebas.enEdt(() -> ventana.menu.mniNuevo.doClick());
        AyudantePruebas.abrir(ventana, 0);

        StyledDocument documento = AyudantePruebas.enEdt(comentario::getStyledDocument);
        // The reloaded text may not start at 0, so the checks use offsets relative to where "uno"
        // is found: inicio + 4 is "dos", inicio + 26 is "seis".
        int inicio = documento.getText(0, documento.getLength()).indexOf("uno");
        assertTrue(StyleConstants.isBold(atributos(documento, inicio)));
        // The character right after the bold word is checked too, so the bold must not have spread
        // onto "dos".
        assertFalse(StyleConstants.isBold(atributos(documento, inicio + 4)));
        assertTrue(StyleConstants.isItalic(atributos(documento, inicio + 4)));
        assertTrue(StyleConstants.isUnderline(atributos(documento, inicio + 8)));
        assertTrue(StyleConstants.isStrikeThrough(atributos(documento, inicio + 13)));
        assertEquals(Color.RED, StyleConstants.getForeground(atributos(documento, inicio + 20)));
        // The background is read through the document's getBackground, the counterpart of
        // StyleConstants.getForeground used for the text colour.
        assertEquals(Color.YELLOW, documento.getBackground(atributos(documento, inicio + 26)));
    }

    @Test
    public void textoPlanoSeConvierteYElMarcadorNuncaSeGuarda() throws Exception {
        // The panel is built on the event thread without any window, and starts with an empty
        // comment.
        PanelDeComentarios panel = AyudantePruebas.enEdt(PanelDeComentarios::new);
        assertEquals("", panel.getComentarioFormateado());

        // Plain text containing "<" and a blank line: it must show literally, keep its paragraph
        // order and come back with "<" escaped as &lt;.
        AyudantePruebas.enEdt(() -> panel.setComentarioFormateado("a < b\n\nsegundo"));
        String texto = AyudantePruebas.enEdt(() -> {
            StyledDocument documento = panel.getTxpComentarios().getStyledDocument();
            return documento.getText(0, documento.getLength());
        });
        assertTrue(texto, texto.contains("a < b") && texto.indexOf("segundo") > texto.indexOf("a < b"));
        assertTrue(panel.getComentarioFormateado().contains("a &lt; b"));

        // Input that is already HTML keeps its markup.
        AyudantePruebas.enEdt(() -> panel.setComentarioFormateado("<html><body><i>ya es HTML</i></body></html>"));
        assertTrue(panel.getComentarioFormateado().contains("<i>ya es HTML</i>"));

        AyudantePruebas.enEdt(panel::limpiarComentario);
        assertEquals("", panel.getComentarioFormateado());
        assertEquals("", panel.getComentario());
    }

    /**
     * Attributes of the character run that contains the given offset.
     */
    private static AttributeSet atributos(StyledDocument documento, int posicion) {
        return documento.getCharacterElement(posicion).getAttributes();
    }

    /**
     * The button is found by its tooltip. It is clicked without waiting because the colour buttons
     * open a modal dialog, then the event queue is flushed so a style change without a dialog has
     * been applied before the next selection.
     */
    private static void formatear(VentanaPrincipal ventana, int inicio, int fin, String boton) throws Exception {
        JButton encontrado = AyudantePruebas.buscar(ventana.panelComentario, JButton.class).stream()
                .filter(b -> boton.equals(b.getToolTipText())).findFirst().orElseThrow();
        AyudantePruebas.enEdt(() -> ventana.panelComentario.getTxpComentarios().select(inicio, fin));
        AyudantePruebas.lanzar(encontrado::doClick);
        AyudantePruebas.enEdt(() -> null);
    }

    /**
     * The OK button is matched by the look and feel's own ColorChooser.okText, so the search works
     * with any locale.
     */
    private static void elegirColor(Color color) throws Exception {
        JDialog dialogo = AyudantePruebas.esperarDialogo();
        AyudantePruebas.enEdt(() -> AyudantePruebas.buscar(dialogo, JColorChooser.class).get(0).setColor(color));
        AbstractButton aceptar = AyudantePruebas.buscar(dialogo, AbstractButton.class).stream()
                .filter(b -> UIManager.getString("ColorChooser.okText").equals(b.getText())).findFirst().orElseThrow();
        AyudantePruebas.lanzar(aceptar::doClick);
        AyudantePruebas.esperar(() -> !dialogo.isShowing());
        AyudantePruebas.enEdt(() -> null);
    }
}
