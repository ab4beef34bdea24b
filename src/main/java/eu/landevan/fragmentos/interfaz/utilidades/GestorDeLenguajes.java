package eu.landevan.fragmentos.interfaz.utilidades;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;

import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

/**
 * Clase utilitaria que gestiona la relación entre los nombres de los lenguajes de programación
 * mostrados al usuario y su identificador de sintaxis correspondiente para el componente
 * {@link org.fife.ui.rsyntaxtextarea.RSyntaxTextArea}.
 * <p>
 * Proporciona sincronización entre el menú de selección de lenguaje en la interfaz y el
 * estado actual del editor de texto.
 */
public class GestorDeLenguajes {

    /**
     * Keys are the exact visible menu texts, case-sensitive; a menu item is only linked if its
     * text matches one of these.
     */
    private static final Map<String, String> mapaLenguajeASintaxis = new HashMap<>();
    private static final Map<String, JMenuItem> lenguajeAMenuItem = new HashMap<>();

    static {
        // Registering the same name again replaces the earlier style.
        registrar("HTML", SyntaxConstants.SYNTAX_STYLE_HTML);
        registrar("CSS", SyntaxConstants.SYNTAX_STYLE_CSS);
        registrar("JSON", SyntaxConstants.SYNTAX_STYLE_JSON);
        registrar("JSON with Comments", SyntaxConstants.SYNTAX_STYLE_JSON_WITH_COMMENTS);
        registrar("Handlebars", SyntaxConstants.SYNTAX_STYLE_HANDLEBARS);
        registrar(".htaccess", SyntaxConstants.SYNTAX_STYLE_HTACCESS);
        registrar("LESS", SyntaxConstants.SYNTAX_STYLE_LESS);
        registrar("XML (DTD)", SyntaxConstants.SYNTAX_STYLE_DTD);
        registrar("JSP", SyntaxConstants.SYNTAX_STYLE_JSP);
        registrar("PHP", SyntaxConstants.SYNTAX_STYLE_PHP);
        registrar("JavaScript", SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
        registrar("TypeScript", SyntaxConstants.SYNTAX_STYLE_TYPESCRIPT);
        registrar("XML", SyntaxConstants.SYNTAX_STYLE_XML);
        registrar("YAML", SyntaxConstants.SYNTAX_STYLE_YAML);
        registrar("Python", SyntaxConstants.SYNTAX_STYLE_PYTHON);
        registrar("Shell/Bash", SyntaxConstants.SYNTAX_STYLE_UNIX_SHELL);
        registrar("Ruby", SyntaxConstants.SYNTAX_STYLE_RUBY);
        registrar("Perl", SyntaxConstants.SYNTAX_STYLE_PERL);
        registrar("Lua", SyntaxConstants.SYNTAX_STYLE_LUA);
        registrar("Groovy", SyntaxConstants.SYNTAX_STYLE_GROOVY);
        registrar("TCL", SyntaxConstants.SYNTAX_STYLE_TCL);
        registrar("Dart", SyntaxConstants.SYNTAX_STYLE_DART);
        registrar("Clojure", SyntaxConstants.SYNTAX_STYLE_CLOJURE);
        registrar("Scala", SyntaxConstants.SYNTAX_STYLE_SCALA);
        registrar("Java", SyntaxConstants.SYNTAX_STYLE_JAVA);
        registrar("C#", SyntaxConstants.SYNTAX_STYLE_CSHARP);
        registrar("C++", SyntaxConstants.SYNTAX_STYLE_CPLUSPLUS);
        registrar("C", SyntaxConstants.SYNTAX_STYLE_C);
        registrar("Go", SyntaxConstants.SYNTAX_STYLE_GO);
        registrar("Rust", SyntaxConstants.SYNTAX_STYLE_RUST);
        registrar("Kotlin", SyntaxConstants.SYNTAX_STYLE_KOTLIN);
        registrar("D", SyntaxConstants.SYNTAX_STYLE_D);
        registrar("Delphi", SyntaxConstants.SYNTAX_STYLE_DELPHI);
        registrar("Fortran", SyntaxConstants.SYNTAX_STYLE_FORTRAN);
        registrar("Assembly 6502", SyntaxConstants.SYNTAX_STYLE_ASSEMBLER_6502);
        registrar("Assembly x86", SyntaxConstants.SYNTAX_STYLE_ASSEMBLER_X86);
        registrar("Makefile", SyntaxConstants.SYNTAX_STYLE_MAKEFILE);
        registrar("NSIS", SyntaxConstants.SYNTAX_STYLE_NSIS);
        registrar("Visual Basic", SyntaxConstants.SYNTAX_STYLE_VISUAL_BASIC);
        registrar("Windows Batch", SyntaxConstants.SYNTAX_STYLE_WINDOWS_BATCH);
        registrar("VHDL", SyntaxConstants.SYNTAX_STYLE_VHDL);
        registrar("INI", SyntaxConstants.SYNTAX_STYLE_INI);
        registrar("Properties", SyntaxConstants.SYNTAX_STYLE_PROPERTIES_FILE);
        registrar("Dockerfile", SyntaxConstants.SYNTAX_STYLE_DOCKERFILE);
        registrar("Hosts", SyntaxConstants.SYNTAX_STYLE_HOSTS);
        registrar("CSV", SyntaxConstants.SYNTAX_STYLE_CSV);
        registrar("Protocol Buffers", SyntaxConstants.SYNTAX_STYLE_PROTO);
        registrar("SAS", SyntaxConstants.SYNTAX_STYLE_SAS);
        registrar("SQL", SyntaxConstants.SYNTAX_STYLE_SQL);
        registrar("Markdown", SyntaxConstants.SYNTAX_STYLE_MARKDOWN);
        registrar("BBCode", SyntaxConstants.SYNTAX_STYLE_BBCODE);
        registrar("LaTeX", SyntaxConstants.SYNTAX_STYLE_LATEX);
        registrar("Lisp", SyntaxConstants.SYNTAX_STYLE_LISP);
        registrar("ActionScript", SyntaxConstants.SYNTAX_STYLE_ACTIONSCRIPT);
        registrar("MXML", SyntaxConstants.SYNTAX_STYLE_MXML);
        // Unknown names also resolve to "text/plain" through getSintaxis.
        registrar("None (Plain Text)", SyntaxConstants.SYNTAX_STYLE_NONE); // Valor explícito por defecto
    }

    /**
     * Registra una asociación entre el nombre legible del lenguaje y su identificador
     * de sintaxis para RSyntaxTextArea.
     *
     * @param nombre   Nombre visible del lenguaje.
     * @param sintaxis Constante de syntax style de RSyntaxTextArea.
     */
    private static void registrar(String nombre, String sintaxis) {
        // Entries with a null or empty style are dropped, so such a language falls back to plain
        // text.
        if (sintaxis != null && !sintaxis.isEmpty()) {
            mapaLenguajeASintaxis.put(nombre, sintaxis);
        }
    }

    /**
     * Asocia un JMenuItem al nombre del lenguaje mostrado en el menú.
     *
     * @param item JMenuItem cuyo texto representa un lenguaje.
     */
    public static void asociarMenu(JMenuItem item) {
        String nombre = item.getText();
        String estilo = mapaLenguajeASintaxis.get(nombre);
        // Items whose text has no registered style are not stored, so getMenu returns null for
        // them.
        if (estilo != null) {
            // A later item with the same text replaces the earlier one.
            lenguajeAMenuItem.put(nombre, item);
        }
    }

    /**
     * Devuelve el identificador del estilo de sintaxis asociado a un lenguaje.
     *
     * @param lenguaje Nombre del lenguaje.
     * @return Identificador del estilo, o "text/plain" si no se encuentra.
     */
    public static String getSintaxis(String lenguaje) {
        return mapaLenguajeASintaxis.getOrDefault(lenguaje, SyntaxConstants.SYNTAX_STYLE_NONE);
    }

    /**
     * Devuelve el JMenuItem asociado a un nombre de lenguaje.
     */
    public static JMenuItem getMenu(String lenguaje) {
        return lenguajeAMenuItem.get(lenguaje);
    }
}
