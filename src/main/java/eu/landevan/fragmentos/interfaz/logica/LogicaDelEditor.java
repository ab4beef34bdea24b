/*
 * Configures an RSyntaxTextArea as the code editor and wraps it with syntax-language selection,
 * undo/redo, and case-insensitive text search. Highlights left by a search are cleared as soon as
 * the user types a printable character or presses a mouse button in the area.
 */
package eu.landevan.fragmentos.interfaz.logica;

import eu.landevan.fragmentos.interfaz.utilidades.GestorDeLenguajes;
import eu.landevan.fragmentos.interfaz.utilidades.GestorDeTemas;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.SearchContext;
import org.fife.ui.rtextarea.SearchEngine;
import org.fife.ui.rtextarea.SearchResult;

public class LogicaDelEditor {

    private final RSyntaxTextArea areaCodigo;
    private String lenguajeActual;

    public LogicaDelEditor(RSyntaxTextArea areaCodigo) {
        this.areaCodigo = areaCodigo;
        // Must be set before configurarEditor(), which applies this language as the initial syntax
        // style.
        this.lenguajeActual = "Java";
        configurarEditor();
        configurarEventosBusqueda();
    }

    private void configurarEditor() {
        areaCodigo.setCodeFoldingEnabled(true);
        areaCodigo.setAntiAliasingEnabled(true);
        areaCodigo.setAutoIndentEnabled(true);
        areaCodigo.setBracketMatchingEnabled(true);

        areaCodigo.setHighlightCurrentLine(true);
        areaCodigo.setAnimateBracketMatching(true);
        areaCodigo.setTabSize(4);
        areaCodigo.setPaintTabLines(true);
        areaCodigo.setMarkOccurrences(true);
        areaCodigo.setFadeCurrentLineHighlight(true);

        // The theme is applied before the syntax style is set.
        GestorDeTemas.aplicarTemaAlEditor(areaCodigo);

        establecerLenguaje(this.lenguajeActual);
    }

    public String getTexto() {
        return areaCodigo.getText();
    }

    public void establecerLenguaje(String lenguaje) {
        String sintaxis = GestorDeLenguajes.getSintaxis(lenguaje);

        // If the lookup yields null, the editor falls back to plain text with no highlighting
        // instead of failing.
        if (sintaxis == null) {
            sintaxis = org.fife.ui.rsyntaxtextarea.SyntaxConstants.SYNTAX_STYLE_NONE;
        }

        areaCodigo.setSyntaxEditingStyle(sintaxis);
        // The requested name is stored even when it had no mapping, so for a name whose lookup is
        // null the area shows plain text while getLenguajeActual() still returns that name.
        this.lenguajeActual = lenguaje;
    }

    public String getLenguajeActual() {
        return this.lenguajeActual;
    }

    // --- Deshacer ---
    public void deshacer() {
        // The canUndo/canRedo guards turn the call into a no-op when there is nothing left to undo
        // or redo.
        if (areaCodigo.canUndo()) {
            areaCodigo.undoLastAction();
        }
    }

    // --- Rehacer ---
    public void rehacer() {
        if (areaCodigo.canRedo()) {
            areaCodigo.redoLastAction();
        }
    }

    // --- Buscar ---
    public boolean buscar(String textoBuscar) {
        if (textoBuscar == null || textoBuscar.isEmpty()) {
            return false;
        }

        // Earlier mark-all highlights are removed first, so only the current search term's matches
        // remain marked; a null or empty term returns false before this point and leaves old
        // highlights in place.
        areaCodigo.clearMarkAllHighlights();

        SearchContext contexto = new SearchContext();
        contexto.setSearchFor(textoBuscar);

        // The search is a case-insensitive literal search that matches inside words and runs
        // forward from the caret, so searching "map" also finds "HashMap".
        contexto.setMatchCase(false);
        contexto.setRegularExpression(false);
        contexto.setSearchForward(true);
        contexto.setWholeWord(false);

        SearchResult resultado = SearchEngine.find(areaCodigo, contexto);
        return resultado.wasFound();
    }

    private void borrarResaltadoBusqueda() {
        areaCodigo.clearMarkAllHighlights();
    }

    private void configurarEventosBusqueda() {
        // Al escribir un carácter imprimible, borramos la búsqueda.
        // Ignorar Control, Alt, Flechas, Mayús, etc.
        areaCodigo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Backspace, Enter, Tab and Delete are ISO control characters, so they keep the
                // highlights; typing "a" clears them.
                if (!Character.isISOControl(e.getKeyChar()) && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
                    borrarResaltadoBusqueda();
                }
            }
        });

        // Al hacer clic con el ratón borramos la búsqueda.
        areaCodigo.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Any mouse button press in the area clears the highlights, including
                // right-clicks.
                borrarResaltadoBusqueda();
            }
        });
    }

    public RSyntaxTextArea getAreaCodigo() {
        return areaCodigo;
    }
}
