package eu.landevan.fragmentos.interfaz.utilidades;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuItem;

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
        registrar("HTML", "text/html");
        registrar("CSS", "text/css");
        registrar("JSON", "text/json");
        registrar("JSON with Comments", "text/jshintrc");
        registrar("Handlebars", "text/handlebars");
        registrar(".htaccess", "text/htaccess");
        registrar("LESS", "text/less");
        registrar("XML (DTD)", "text/dtd");
        registrar("JSP", "text/jsp");
        registrar("PHP", "text/php");
        registrar("JavaScript", "text/javascript");
        registrar("TypeScript", "text/typescript");
        registrar("XML", "text/xml");
        registrar("YAML", "text/yaml");
        registrar("Python", "text/python");
        registrar("Shell/Bash", "text/unix");
        registrar("Ruby", "text/ruby");
        registrar("Perl", "text/perl");
        registrar("Lua", "text/lua");
        registrar("Groovy", "text/groovy");
        registrar("TCL", "text/tcl");
        registrar("Dart", "text/dart");
        registrar("Clojure", "text/clojure");
        registrar("Scala", "text/scala");
        registrar("Java", "text/java");
        registrar("C#", "text/cs");
        registrar("C++", "text/cpp");
        registrar("C", "text/c");
        registrar("Go", "text/golang");
        registrar("Rust", "text/rust");
        registrar("Kotlin", "text/kotlin");
        registrar("D", "text/d");
        registrar("Delphi", "text/delphi");
        registrar("Fortran", "text/fortran");
        registrar("Assembly 6502", "text/asm6502");
        registrar("Assembly x86", "text/asm");
        registrar("Makefile", "text/makefile");
        registrar("NSIS", "text/nsis");
        registrar("Visual Basic", "text/vb");
        registrar("Windows Batch", "text/bat");
        registrar("VHDL", "text/vhdl");
        registrar("INI", "text/ini");
        registrar("Properties", "text/properties");
        registrar("Dockerfile", "text/dockerfile");
        registrar("Hosts", "text/hosts");
        registrar("CSV", "text/csv");
        registrar("Protocol Buffers", "text/proto");
        registrar("SAS", "text/sas");
        registrar("SQL", "text/sql");
        registrar("Markdown", "text/markdown");
        registrar("BBCode", "text/bbcode");
        registrar("LaTeX", "text/latex");
        registrar("Lisp", "text/lisp");
        registrar("ActionScript", "text/actionscript");
        registrar("MXML", "text/mxml");
        // Unknown names also resolve to "text/plain" through getSintaxis.
        registrar("None (Plain Text)", "text/plain"); // Valor explícito por defecto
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
        return mapaLenguajeASintaxis.getOrDefault(lenguaje, "text/plain");
    }

    /**
     * Devuelve el JMenuItem asociado a un nombre de lenguaje.
     */
    public static JMenuItem getMenu(String lenguaje) {
        return lenguajeAMenuItem.get(lenguaje);
    }
}
