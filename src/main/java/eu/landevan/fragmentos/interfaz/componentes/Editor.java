package eu.landevan.fragmentos.interfaz.componentes;

import eu.landevan.fragmentos.interfaz.utilidades.GestorDeFuentes;
import eu.landevan.fragmentos.interfaz.utilidades.GestorDeLenguajes;
import eu.landevan.fragmentos.interfaz.utilidades.GestorDeTemas;
import eu.landevan.fragmentos.utilidades.Preferencias;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Componente principal del editor de fragmentos de código.
 * Extiende {@link javax.swing.JPanel} y contiene un
 * {@link org.fife.ui.rsyntaxtextarea.RSyntaxTextArea} con resaltado de sintaxis,
 * numeración de líneas y atajos para cambiar el tamaño de la fuente.
 *
 * <p>Ejemplo de uso:</p>
 * <pre>
 * Editor editor = new Editor();
 * editor.setTexto("public class Hola {}");
 * editor.setLenguaje("Java");
 * String codigo = editor.getTexto();
 * </pre>
 *
 * @see RSyntaxTextArea
 * @see GestorDeFuentes
 * @see GestorDeLenguajes
 * @see GestorDeTemas
 */
public class Editor extends JPanel {

    /**
     * Área de texto con resaltado de sintaxis (RSyntaxTextArea).
     */
    private final RSyntaxTextArea areaCodigo;

    /**
     * Lenguaje de programación actual soportado por el editor.
     */
    private String lenguajeActual = "Java";

    /**
     * Número de líneas del documento actual.
     */
    private int numeroLineas = 0;

    /**
     * Crea un nuevo editor con todas las configuraciones iniciales.
     */
    public Editor() {
        setLayout(new BorderLayout());

        // Configurar RSyntaxTextArea
        areaCodigo = new RSyntaxTextArea(20, 60);
        areaCodigo.setCodeFoldingEnabled(true);
        areaCodigo.setAntiAliasingEnabled(true);
        areaCodigo.setAutoIndentEnabled(true);
        areaCodigo.setBracketMatchingEnabled(true);
        areaCodigo.setHighlightCurrentLine(true);
        areaCodigo.setAnimateBracketMatching(true);
        areaCodigo.setTabSize(4);
        // Tab inserts 4 spaces rather than a tab character.
        areaCodigo.setTabsEmulated(true);
        // Aplicar tema guardado; antes de la fuente, porque el tema pone la suya.
        GestorDeTemas.aplicarTemaAlEditor(areaCodigo);
        // The initial font comes from GestorDeFuentes, and the size shortcuts read it again after
        // each change so all editors agree.
        areaCodigo.setFont(GestorDeFuentes.getFuenteMonoespaciada());

        // ScrollPane con números de línea
        RTextScrollPane scrollPane = new RTextScrollPane(areaCodigo);
        scrollPane.setLineNumbersEnabled(true);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(2, 10, 5, 0));

        add(scrollPane, BorderLayout.CENTER);

        // Configurar atajos Ctrl+Up/Down para tamaño de fuente
        configurarAtajosDeFuente();

        // Listener para detectar cambios
        configurarListeners();

        // Cargar lenguaje por defecto
        setLenguaje(lenguajeActual);
    }

    /**
     * Devuelve el texto actual del editor.
     *
     * @return El contenido del editor como cadena.
     */
    public String getTexto() {
        return areaCodigo.getText();
    }

    /**
     * Establece el texto del editor, reemplazando el contenido actual.
     *
     * @param texto El nuevo texto a mostrar.
     */
    public void setTexto(String texto) {
        areaCodigo.setText(texto);
    }

    /**
     * Cambia el lenguaje de programación del editor.
     * Actualiza el resaltado de sintaxis y guarda la preferencia.
     *
     * @param nombreLenguaje El nombre del lenguaje (ej: "Java", "Python").
     */
    public void setLenguaje(String nombreLenguaje) {
        String syntax = GestorDeLenguajes.getSintaxis(nombreLenguaje);
        // Unknown names fall back to plain text, but lenguajeActual and the preference still keep
        // the name given.
        if (syntax == null) syntax = SyntaxConstants.SYNTAX_STYLE_NONE;
        areaCodigo.setSyntaxEditingStyle(syntax);
        this.lenguajeActual = nombreLenguaje;

        // Guardar preferencia
        Preferencias.setPreferencia("lenguaje.actual", nombreLenguaje);

        // Notificar cambio
        firePropertyChange("lenguaje", null, nombreLenguaje);
    }

    /**
     * Configura los atajos Ctrl+Up / Ctrl+Down para cambiar el tamaño de la fuente.
     */
    private void configurarAtajosDeFuente() {
        InputMap inputMap = areaCodigo.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = areaCodigo.getActionMap();

        // Bound only while the text area has focus; ctrl UP/DOWN replace any existing mapping in
        // that map.
        inputMap.put(KeyStroke.getKeyStroke("ctrl UP"), "aumentarFuente");
        inputMap.put(KeyStroke.getKeyStroke("ctrl DOWN"), "reducirFuente");

        actionMap.put("aumentarFuente", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GestorDeFuentes.aumentar();
                areaCodigo.setFont(GestorDeFuentes.getFuenteMonoespaciada());
            }
        });
        actionMap.put("reducirFuente", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GestorDeFuentes.reducir();
                areaCodigo.setFont(GestorDeFuentes.getFuenteMonoespaciada());
            }
        });
    }

    /**
     * Configura los listeners para detectar cambios en el documento y la posición del cursor.
     */
    private void configurarListeners() {
        // Listener para cambios en el documento
        areaCodigo.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) { manejarCambioDocumento(); }
            @Override
            public void removeUpdate(DocumentEvent e) { manejarCambioDocumento(); }
            @Override
            public void changedUpdate(DocumentEvent e) { /* No se usa */ }
        });

        // Listener para cambios de posición del cursor
        areaCodigo.addCaretListener(e -> {
            try {
                int lineaActual = areaCodigo.getLineOfOffset(e.getDot()) + 1;
                // Both are 1-based: offset 0 gives line 1, column 1. BadLocationException is not
                // expected for a caret offset, so it is ignored.
                int columnaActual = e.getDot() - areaCodigo.getLineStartOffset(lineaActual - 1) + 1;

                // Notificar la nueva posición del cursor
                firePropertyChange("posicionCursor", null, new Point(lineaActual, columnaActual));

            } catch (BadLocationException ex) {
                // Ignorar
            }
        });
    }

    /**
     * Maneja cambios estructurales en el documento (inserción/eliminación de texto).
     * Notifica cambios en el número de líneas y marca el documento como modificado.
     */
    private void manejarCambioDocumento() {
        // Notificar cambio en el número de líneas
        int lineasAntes = numeroLineas;
        // Compared against the last count so numeroLineas is notified only when the count really
        // changes; the first edit always fires since the count starts at 0.
        numeroLineas = areaCodigo.getLineCount();
        if (numeroLineas != lineasAntes) {
            firePropertyChange("numeroLineas", lineasAntes, numeroLineas);
        }

        // Notificar que el documento ha cambiado
        firePropertyChange("modificado", false, true);
    }
}
