/*
 * A Swing panel for editing a rich-text comment, with a formatting toolbar above an HTML text pane
 * and an optional AI instruction picker. Toolbar buttons read the character attributes of the
 * selection or caret, apply bold, italic, underline, strike-through or colours as attribute sets,
 * and shade their own button to mirror the result. A placeholder is shown as real document text,
 * so the mostrandoPlaceholder flag, not the pane's content, decides whether getters return an
 * empty string. The combo maps translated instruction labels to translated AI instruction texts
 * and is rebuilt by recargarInstrucciones, which also refreshes the placeholder wording. Callers
 * move content in and out either as raw pane text or through the HTML-aware
 * setComentarioFormateado and getComentarioFormateado pair.
 */
package eu.landevan.fragmentos.interfaz.componentes;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeIconos;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;
import eu.landevan.fragmentos.interfaz.utilidades.GestorDeFuentes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class PanelDeComentarios extends JPanel {

    private final JButton btnNegrita, btnCursiva, btnSubrayado, btnTachado;
    private final JButton btnColorTexto, btnColorFondo;
    private final JComboBox<String> cmbInstrucciones;
    private final JButton btnIA;
    private final JTextPane txpComentarios;

    /**
     * Keys are the translated labels shown in the combo and values are the translated AI
     * instruction texts. If two labels translate to the same string, the later put overwrites the
     * earlier one while the combo still lists both.
     */
    private final Map<String, String> mapaInstrucciones = new HashMap<>();

    private String textoPlaceholder;
    /**
     * True while the document holds the placeholder rather than user text; starts true because
     * configurarPlaceholder shows it during construction.
     */
    private boolean mostrandoPlaceholder = true;

    /**
     * These four flags mirror the shading of the matching toolbar buttons; they are written by the
     * toggles, by sincronizarEstadoConTexto and by limpiarComentario.
     */
    private boolean negritaActiva = false;
    private boolean cursivaActiva = false;
    private boolean subrayadoActivo = false;
    private boolean tachadoActivo = false;

    public PanelDeComentarios() {
        setLayout(new BorderLayout());
        setMinimumSize(new Dimension(100, 150));
        setPreferredSize(new Dimension(600, 200));

        JToolBar barraDeFormato = new JToolBar();
        barraDeFormato.setFloatable(false);
        barraDeFormato.setRollover(true);
        barraDeFormato.setBorderPainted(false);
        barraDeFormato.setBorder(new EmptyBorder(2, 5, 2, 5));

        btnNegrita = crearBotonFormato("negrita.png", AyudanteDeTraduccion.getTextoIU("tooltip.bold"));
        btnCursiva = crearBotonFormato("cursiva.png", AyudanteDeTraduccion.getTextoIU("tooltip.italic"));
        btnSubrayado = crearBotonFormato("subrayado.png", AyudanteDeTraduccion.getTextoIU("tooltip.underline"));
        btnTachado = crearBotonFormato("tachado.png", AyudanteDeTraduccion.getTextoIU("tooltip.strikethrough"));
        btnColorTexto = crearBotonFormato("color.png", AyudanteDeTraduccion.getTextoIU("tooltip.text.color"));
        btnColorFondo = crearBotonFormato("color_fondo.png", AyudanteDeTraduccion.getTextoIU("tooltip.background.color"));

        barraDeFormato.add(btnNegrita);
        barraDeFormato.add(btnCursiva);
        barraDeFormato.add(btnSubrayado);
        barraDeFormato.add(btnTachado);
        barraDeFormato.addSeparator();
        barraDeFormato.add(btnColorTexto);
        barraDeFormato.add(btnColorFondo);
        barraDeFormato.add(Box.createHorizontalGlue());

        cmbInstrucciones = new JComboBox<>();
        cmbInstrucciones.setToolTipText(AyudanteDeTraduccion.getTextoIU("tooltip.ia.action"));
        cmbInstrucciones.setMaximumSize(new Dimension(160, 28));
        cmbInstrucciones.setPreferredSize(new Dimension(160, 28));
        barraDeFormato.add(cmbInstrucciones);

        btnIA = new JButton();
        btnIA.setToolTipText(AyudanteDeTraduccion.getTextoIU("tooltip.ia.execute"));
        btnIA.setText("");
        btnIA.setIcon(AyudanteDeIconos.getIcono("ia.png"));
        btnIA.setFocusable(false);
        btnIA.setPreferredSize(new Dimension(28, 28));
        btnIA.setMaximumSize(new Dimension(28, 28));
        btnIA.setMinimumSize(new Dimension(28, 28));
        barraDeFormato.add(btnIA);

        txpComentarios = new JTextPane();
        txpComentarios.setFont(GestorDeFuentes.getFuenteMonoespaciada());
        txpComentarios.setMargin(new Insets(5, 10, 5, 0));

        // The editor kit must be installed before inicializarEstilos, because setEditorKit gives
        // the pane a new document and styles added earlier would be attached to the discarded one.
        txpComentarios.setEditorKit(new HTMLEditorKit());
        inicializarEstilos(txpComentarios);
        JScrollPane scrollPane = new JScrollPane(txpComentarios);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(2, 10, 5, 0));

        add(barraDeFormato, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);

        // Listeners are wired before the placeholder is shown, and recargarInstrucciones runs last
        // so that its actualizarPlaceholder call finds the placeholder flag already set.
        configurarEventos();
        configurarPlaceholder();
        recargarInstrucciones();
    }

    /**
     * The combo entry and the map key are the same translated string, which is what lets
     * getClaveIAPara look up the selected item directly.
     */
    private void agregarInstruccion(String claveUI, String claveIA) {
        String texto = AyudanteDeTraduccion.getTextoIU(claveUI);
        cmbInstrucciones.addItem(texto);
        mapaInstrucciones.put(texto, AyudanteDeTraduccion.getTextoIU(claveIA));
    }

    /**
     * The selected position is kept across the rebuild, so after a language change index 2 still
     * selects the third instruction, now in the new language. With nothing selected, -1 fails the
     * range check and the combo keeps the first item it selects automatically when filled.
     */
    public void recargarInstrucciones() {
        int indice = cmbInstrucciones.getSelectedIndex();
        cmbInstrucciones.removeAllItems();
        mapaInstrucciones.clear();

        agregarInstruccion("instruction.explain", "instruction.explain.ia");
        agregarInstruccion("instruction.fix", "instruction.fix.ia");
        agregarInstruccion("instruction.optimize", "instruction.optimize.ia");
        agregarInstruccion("instruction.complete", "instruction.complete.ia");
        agregarInstruccion("instruction.create", "instruction.create.ia");
        if (indice >= 0 && indice < cmbInstrucciones.getItemCount()) {
            cmbInstrucciones.setSelectedIndex(indice);
        }
        actualizarPlaceholder();
    }

    /**
     * Only the stored placeholder text changes when the user has content; the pane is rewritten
     * just while the placeholder is on screen.
     */
    public void actualizarPlaceholder() {
        textoPlaceholder = AyudanteDeTraduccion.getTextoIU("placeholder.comment");
        if (mostrandoPlaceholder && txpComentarios != null) {
            txpComentarios.setText(textoPlaceholder);
        }
    }

    private JButton crearBotonFormato(String nombreIcono, String tooltip) {
        JButton boton = new JButton();
        boton.setIcon(AyudanteDeIconos.getIcono(nombreIcono));
        boton.setToolTipText(tooltip);
        // Not focusable, so clicking a button leaves keyboard focus and the selection in the text
        // pane and the pane's focusLost handler does not run.
        boton.setFocusable(false);
        boton.setBorderPainted(false);

        boton.setMaximumSize(new Dimension(28, 28));
        boton.setPreferredSize(new Dimension(28, 28));

        return boton;
    }

    /**
     * Defines a "normal" style of 14-point SansSerif and four styles derived from it, each adding
     * one attribute, in the pane's current document.
     */
    private void inicializarEstilos(JTextPane textPane) {
        StyledDocument doc = textPane.getStyledDocument();
        Style base = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

        Style normal = doc.addStyle("normal", base);
        StyleConstants.setFontFamily(normal, "SansSerif");
        StyleConstants.setFontSize(normal, 14);

        Style negrita = doc.addStyle("negrita", normal);
        StyleConstants.setBold(negrita, true);

        Style cursiva = doc.addStyle("cursiva", normal);
        StyleConstants.setItalic(cursiva, true);

        Style subrayado = doc.addStyle("subrayado", normal);
        StyleConstants.setUnderline(subrayado, true);

        Style tachado = doc.addStyle("tachado", normal);
        StyleConstants.setStrikeThrough(tachado, true);
    }

    private void configurarPlaceholder() {
        textoPlaceholder = AyudanteDeTraduccion.getTextoIU("placeholder.comment");
        mostrarPlaceholder();

        // Focus gained clears the placeholder before the user types, so typed text never mixes
        // with it.
        txpComentarios.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (mostrandoPlaceholder) {
                    ocultarPlaceholder();
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                // The placeholder comes back only when the text the pane shows is blank or only
                // whitespace (getText is the whole HTML page). Whitespace-only content is discarded.
                try {
                    Document documento = txpComentarios.getDocument();
                    // Reads the document's character content rather than getText, which would
                    // return HTML markup that is never blank.
                    if (documento.getText(0, documento.getLength()).trim().isEmpty()) {
                        mostrarPlaceholder();
                    }
                } catch (BadLocationException ex) {
                    // No ocurre: el rango es el documento entero.
                }
            }
        });

        // Every caret move outside placeholder mode refreshes the toolbar from the attributes at
        // the caret, keeping the buttons in step with where the user is typing.
        txpComentarios.addCaretListener(e -> {
            if (!mostrandoPlaceholder) {
                sincronizarEstadoConTexto();
            }
        });
    }

    /**
     * The placeholder is written into the document itself and greyed by changing the pane's
     * foreground colour, so the flag is the only way to tell it from real text.
     */
    private void mostrarPlaceholder() {
        mostrandoPlaceholder = true;
        txpComentarios.setText(textoPlaceholder);
        txpComentarios.setForeground(Color.GRAY);
    }

    /**
     * The guard makes this a no-op when user text is present, so callers can invoke it before
     * setText without wiping existing content twice.
     */
    private void ocultarPlaceholder() {
        if (mostrandoPlaceholder) {
            mostrandoPlaceholder = false;
            txpComentarios.setText("");
            txpComentarios.setForeground(UIManager.getColor("TextPane.foreground"));
        }
    }

    private void configurarEventos() {
        btnNegrita.addActionListener(e -> toggleNegrita());
        btnCursiva.addActionListener(e -> toggleCursiva());
        btnSubrayado.addActionListener(e -> toggleSubrayado());
        btnTachado.addActionListener(e -> toggleTachado());
        btnColorTexto.addActionListener(e -> cambiarColorTexto());
        btnColorFondo.addActionListener(e -> cambiarColorFondo());
    }

    /**
     * The new state is the opposite of what the selection shows, and the button is shaded to that
     * state even when there is no selection and aplicarFormatoToggle leaves the document
     * untouched.
     */
    private void toggleNegrita() {
        boolean tieneFormato = detectarFormatoEnSeleccion(StyleConstants::isBold);
        negritaActiva = !tieneFormato;
        aplicarFormatoToggle(StyleConstants::setBold, negritaActiva);
        updateButtonState(btnNegrita, negritaActiva);
    }

    private void toggleCursiva() {
        boolean tieneFormato = detectarFormatoEnSeleccion(StyleConstants::isItalic);
        cursivaActiva = !tieneFormato;
        aplicarFormatoToggle(StyleConstants::setItalic, cursivaActiva);
        updateButtonState(btnCursiva, cursivaActiva);
    }

    private void toggleSubrayado() {
        boolean tieneFormato = detectarFormatoEnSeleccion(StyleConstants::isUnderline);
        subrayadoActivo = !tieneFormato;
        aplicarFormatoToggle(StyleConstants::setUnderline, subrayadoActivo);
        updateButtonState(btnSubrayado, subrayadoActivo);
    }

    private void toggleTachado() {
        boolean tieneFormato = detectarFormatoEnSeleccion(StyleConstants::isStrikeThrough);
        tachadoActivo = !tieneFormato;
        aplicarFormatoToggle(StyleConstants::setStrikeThrough, tachadoActivo);
        updateButtonState(btnTachado, tachadoActivo);
    }

    /**
     * With a collapsed caret the pane's current character attributes decide; otherwise each
     * selected character is tested and one match is enough. Example: selecting "ab" where only "a"
     * is bold returns true, so toggleNegrita then makes both characters non-bold.
     */
    private boolean detectarFormatoEnSeleccion(Function<AttributeSet, Boolean> detector) {
        int start = txpComentarios.getSelectionStart();
        int end = txpComentarios.getSelectionEnd();
        if (start == end) {
            AttributeSet attrs = txpComentarios.getCharacterAttributes();
            return detector.apply(attrs);
        }

        StyledDocument doc = txpComentarios.getStyledDocument();
        for (int i = start; i < end; i++) {
            AttributeSet attrs = doc.getCharacterElement(i).getAttributes();
            if (detector.apply(attrs)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an attribute set holding only the one property and merges it into the selection with
     * replace false, so other attributes such as colour on those characters are kept.
     */
    private void aplicarFormatoToggle(BiConsumer<SimpleAttributeSet, Boolean> setter, boolean activo) {
        int start = txpComentarios.getSelectionStart();
        int end = txpComentarios.getSelectionEnd();
        if (start == end) {
            return;
        }

        SimpleAttributeSet attrs = new SimpleAttributeSet();
        setter.accept(attrs, activo);

        txpComentarios.getStyledDocument().setCharacterAttributes(start, end - start, attrs, false);
    }

    /**
     * An active button gets an opaque light-grey background; inactive ones go back to the
     * look-and-feel default by clearing the background and opacity.
     */
    private void updateButtonState(JButton button, boolean active) {
        if (active) {
            button.setBackground(Color.LIGHT_GRAY);
            button.setOpaque(true);
        } else {
            button.setBackground(null);
            button.setOpaque(false);
        }
        button.repaint();
    }

    private void updateColorButtonState(JButton button, Color color) {
        // Black and the pane's default foreground count as no colour, which also covers
        // StyleConstants.getBackground returning black when no background is set. Example: red
        // text gives a light-grey button framed by a 2-pixel red line plus 2 pixels of padding.
        if (color != null && !color.equals(Color.BLACK) && !color.equals(UIManager.getColor("TextPane.foreground"))) {
            button.setBackground(Color.LIGHT_GRAY);
            button.setOpaque(true);

            button.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(color, 2),
                    BorderFactory.createEmptyBorder(2, 2, 2, 2)
            ));
        } else {
            button.setBackground(null);
            button.setOpaque(false);
            button.setBorder(null);
        }
        button.repaint();
    }

    private void cambiarColorTexto() {
        cambiarColor(StyleConstants::setForeground);
    }

    /**
     * Background colour is applied twice: a SPAN tag carrying a CSS style so the colour survives
     * HTML output, and a StyleConstants background so the pane paints it. Example: RGB 255, 200, 0
     * formats as "#ffc800".
     */
    private void cambiarColorFondo() {
        int start = txpComentarios.getSelectionStart();
        int end = txpComentarios.getSelectionEnd();
        if (start == end) {
            return;
        }

        Color color = JColorChooser.showDialog(this, AyudanteDeTraduccion.getTextoIU("dialog.background.color"), Color.YELLOW);
        if (color == null) {
            return;
        }

        String colorHex = String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
        MutableAttributeSet allAttributes = new SimpleAttributeSet();

        MutableAttributeSet spanAttributes = new SimpleAttributeSet();
        spanAttributes.addAttribute(HTML.Attribute.STYLE, "background-color: " + colorHex);

        allAttributes.addAttribute(HTML.Tag.SPAN, spanAttributes);

        StyleConstants.setBackground(allAttributes, color);

        // The pane-level call targets the current selection, which the early return above
        // guarantees is non-empty; replace false keeps the existing character attributes.
        txpComentarios.setCharacterAttributes(allAttributes, false);
        txpComentarios.repaint();
    }

    /**
     * Nothing changes without a selection or when the chooser is cancelled, since showDialog
     * returns null on cancel.
     */
    private void cambiarColor(BiConsumer<SimpleAttributeSet, Color> setter) {
        int start = txpComentarios.getSelectionStart();
        int end = txpComentarios.getSelectionEnd();
        if (start == end) {
            return;
        }

        Color color = JColorChooser.showDialog(this, AyudanteDeTraduccion.getTextoIU("dialog.text.color"), Color.BLACK);
        if (color == null) {
            return;
        }

        SimpleAttributeSet newAttrs = new SimpleAttributeSet();
        setter.accept(newAttrs, color);
        txpComentarios.getStyledDocument().setCharacterAttributes(start, end - start, newAttrs, false);
    }

    /**
     * Null or blank input shows the placeholder, so getComentario then returns an empty string
     * instead of the whitespace it was given.
     */
    public void setComentario(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            mostrarPlaceholder();
        } else {
            ocultarPlaceholder();
            txpComentarios.setText(texto);
        }
    }

    /**
     * Returns the pane's getText, which is the HTML page produced by the installed HTMLEditorKit
     * rather than plain characters.
     */
    public String getComentario() {
        if (mostrandoPlaceholder) {
            return "";
        }
        return txpComentarios.getText();
    }

    /**
     * Besides restoring the placeholder, resets every format flag and un-shades all six formatting
     * buttons, passing null so the colour buttons lose their coloured border.
     */
    public void limpiarComentario() {
        mostrarPlaceholder();
        negritaActiva = false;
        cursivaActiva = false;
        subrayadoActivo = false;
        tachadoActivo = false;

        updateButtonState(btnNegrita, false);
        updateButtonState(btnCursiva, false);
        updateButtonState(btnSubrayado, false);
        updateButtonState(btnTachado, false);
        updateColorButtonState(btnColorTexto, null);
        updateColorButtonState(btnColorFondo, null);
    }

    public JTextPane getTxpComentarios() {
        return txpComentarios;
    }

    public JButton getBtnIA() {
        return btnIA;
    }

    /**
     * Unknown labels fall back to a derived key, for example "Write Tests" becomes "write_tests".
     * The default is computed before the lookup, so a null label throws a NullPointerException.
     */
    public String getClaveIAPara(String textoUI) {
        return mapaInstrucciones.getOrDefault(textoUI, textoUI.toLowerCase().replace(" ", "_"));
    }

    /**
     * Fetches each icon again from AyudanteDeIconos, so the buttons show whatever that helper
     * returns at the time of the call.
     */
    public void setIconos() {
        btnNegrita.setIcon(AyudanteDeIconos.getIcono("negrita.png"));
        btnCursiva.setIcon(AyudanteDeIconos.getIcono("cursiva.png"));
        btnSubrayado.setIcon(AyudanteDeIconos.getIcono("subrayado.png"));
        btnTachado.setIcon(AyudanteDeIconos.getIcono("tachado.png"));
        btnColorTexto.setIcon(AyudanteDeIconos.getIcono("color.png"));
        btnColorFondo.setIcon(AyudanteDeIconos.getIcono("color_fondo.png"));
        btnIA.setIcon(AyudanteDeIconos.getIcono("ia.png"));
    }

    /**
     * Same result as getComentario, exposed under a second name; setTexto below likewise delegates
     * to setComentario.
     */
    public String getTexto() {
        return getComentario();
    }

    public void setTexto(String texto) {
        setComentario(texto);
    }

    /**
     * Hiding the controls changes the toolbar layout, so revalidate is needed for the remaining
     * components to be laid out again.
     */
    public void mostrarControlesIA(boolean mostrar) {
        cmbInstrucciones.setVisible(mostrar);
        btnIA.setVisible(mostrar);

        // Cambiar el texto descriptivo según el estado
        if (mostrar) {
            btnIA.setToolTipText(AyudanteDeTraduccion.getTextoIU("tooltip.ia.execute"));
        } else {
            btnIA.setToolTipText(AyudanteDeTraduccion.getTextoIU("tooltip.ia.not.available"));
        }

        revalidate();
        repaint();
    }

    /**
     * Returns an empty string when the combo is empty, which also keeps the null check in
     * getClaveIAPara from being reached with null.
     */
    public String getClaveIA() {
        String seleccion = (String) cmbInstrucciones.getSelectedItem();
        if (seleccion == null) {
            return "";
        }
        return getClaveIAPara(seleccion);
    }

    // MÉTODO PARA OBTENER COMENTARIO CON FORMATO HTML
    public String getComentarioFormateado() {
        // Serialises the whole document from offset 0 to its length with a fresh HTMLEditorKit;
        // any failure while writing falls back to the pane's getText.
        if (mostrandoPlaceholder) {
            return "";
        }

        try {
            HTMLEditorKit kit = new HTMLEditorKit();
            StringWriter writer = new StringWriter();
            kit.write(writer, txpComentarios.getStyledDocument(), 0,
                    txpComentarios.getStyledDocument().getLength());
            return writer.toString();
        } catch (Exception e) {
            return txpComentarios.getText();
        }
    }

    // MÉTODO PARA ESTABLECER COMENTARIO CON FORMATO HTML
    public void setComentarioFormateado(String html) {
        // Blank or null input restores the placeholder exactly as setComentario does.
        if (html == null || html.trim().isEmpty()) {
            mostrarPlaceholder();
        } else {
            ocultarPlaceholder();
            try {
                // Verificar si el texto es HTML válido o necesita conversión
                if (html.trim().startsWith("<") || html.contains("<b>") || html.contains("<i>")) {
                    // Es HTML, usar directamente. It is read into the pane's own document, so the
                    // listeners on that document keep hearing later edits.
                    txpComentarios.setText(html);
                } else {
                    // Es texto plano con saltos de línea, convertir a HTML
                    txpComentarios.setText(convertirTextoAHTML(html));
                }
            } catch (Exception e) {
                // En caso de error, mostrar como texto plano
                try {
                    // The first fallback retries as escaped plain text; only if that also throws
                    // is the raw string set as it is.
                    txpComentarios.setText(convertirTextoAHTML(html));
                } catch (Exception e2) {
                    txpComentarios.setText(html);
                }
            }
            // Refreshes the toolbar immediately, because setting text does not necessarily produce
            // a caret event that would do it.
            sincronizarEstadoConTexto();
        }
    }

    /**
     * Skipped in placeholder mode so the greyed placeholder text never shades any button.
     */
    private void sincronizarEstadoConTexto() {
        if (mostrandoPlaceholder || txpComentarios == null) {
            return;
        }

        // Uses the pane's current character attributes, the same source detectarFormatoEnSeleccion
        // uses for a collapsed caret.
        AttributeSet attrs = txpComentarios.getCharacterAttributes();

        negritaActiva = StyleConstants.isBold(attrs);
        cursivaActiva = StyleConstants.isItalic(attrs);
        subrayadoActivo = StyleConstants.isUnderline(attrs);
        tachadoActivo = StyleConstants.isStrikeThrough(attrs);

        updateButtonState(btnNegrita, negritaActiva);
        updateButtonState(btnCursiva, cursivaActiva);
        updateButtonState(btnSubrayado, subrayadoActivo);
        updateButtonState(btnTachado, tachadoActivo);

        updateColorButtonState(btnColorTexto, StyleConstants.getForeground(attrs));
        updateColorButtonState(btnColorFondo, StyleConstants.getBackground(attrs));
    }

    // MÉTODO AUXILIAR PARA CONVERTIR TEXTO A HTML BÁSICO
    private String convertirTextoAHTML(String texto) {
        // Empty output here would leave the pane blank after setText, but setComentarioFormateado
        // only calls this with non-blank text.
        if (texto == null || texto.trim().isEmpty()) {
            return "";
        }
        // Escapar caracteres HTML especiales
        String textoEscapado = texto.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");

        // Convertir saltos de línea a <br>
        String htmlFormateado = textoEscapado.replace("\r\n", "\n")
                .replace("\r", "\n")
                .replace("\n\n", "</p><p>")
                .replace("\n", "<br>");

        // Envolver en párrafo y estructura HTML básica
        return "<html><body><p>" + htmlFormateado + "</p></body></html>";
    }
}
