/*
 * Builds the application's Swing menu bar: File, Edit, Languages, Preferences and Help menus, with
 * labels looked up through AyudanteDeTraduccion when the bar is constructed and keyboard shortcuts
 * set through AyudanteDeAtajos. Menus and items are public fields, so the owning window wires up
 * their actions. The theme items are the only ones given behaviour here. Picking a theme switches
 * it in GestorDeTemas, saves it in Preferencias, re-applies the look to a root component, moves
 * the check icon and then runs an optional callback. obtenerTodosLosItemsDeLenguajes gathers the
 * language items into one list so they can be handled together.
 */
package eu.landevan.fragmentos.interfaz.componentes;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeAtajos;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeIconos;
import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;
import eu.landevan.fragmentos.interfaz.utilidades.GestorDeTemas;
import eu.landevan.fragmentos.utilidades.Preferencias;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Menu bar whose menus and items are exposed as public fields. Labels are resolved once, in the
 * constructor, so they use whatever UI language is active at that moment.
 */
@SuppressWarnings("serial")
public class MenuPrincipal extends JMenuBar {
	/**
	 * Created in a field initializer, which runs before the constructor body. Its label is
	 * therefore fetched before any other menu's.
	 */
	public final JMenu		mnuArchivo			= new JMenu(AyudanteDeTraduccion.getTextoIU("menu.file"));
	/**
	 * Final fields with no initializer must each be assigned exactly once in the constructor.
	 */
	public final JMenu		mnuEditar;
	public final JMenu		mnuPreferencias;
	public final JMenu		mnuIdioma;
	/**
	 * Holds the Web, Scripting, Sistemas and Otros submenus rather than items directly.
	 */
	public final JMenu		mnuLenguajes;
	public final JMenu		mnuWeb;
	public final JMenu		mnuScripting;
	public final JMenu		mnuSistemas;
	public final JMenu		mnuOtros;
	/**
	 * Nested inside mnuPreferencias together with mnuIdioma, mnuTemas and mnuIA. None of these
	 * four is added to the bar itself.
	 */
	public final JMenu		mnuTamanioFuente;
	public final JMenu		mnuTemas;
	// IA
	public final JMenu		mnuIA;
	public final JMenu		mnuAyuda;

	// Items del menú Archivo
	public final JMenuItem	mniNuevo			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.file.new"));
	/**
	 * Assigned in the constructor, where its Ctrl+S shortcut is also set.
	 */
	public final JMenuItem	mniGuardar;
	public final JMenuItem	mniImportar;
	public final JMenuItem	mniExportar;
	public final JMenuItem	mniExportarPDF;
	public final JMenuItem	mniSalir;

	// Items del menú Editar
	public final JMenuItem	mniDeshacer;
	/**
	 * Bound to Ctrl+Shift+Z, the same key as mniDeshacer plus Shift.
	 */
	public final JMenuItem	mniRehacer;
	public final JMenuItem	mniPegar;
	public final JMenuItem	mniBuscar;
	public final JMenuItem	mniSeleccionarTodo;
	public final JMenuItem	mniBorrar;

	// Items del menú Preferencias
	public final JMenuItem	mniPanelDerecho;
	public final JMenuItem	mniPanelComentario;
	/**
	 * Labelled with each language's own name instead of a translated string, so the list reads the
	 * same whatever language is active.
	 */
	public final JMenuItem	mniEspanol;
	public final JMenuItem	mniIngles;
	public final JMenuItem	mniCatalan;
	public final JMenuItem	mniGallego;
	public final JMenuItem	mniFrances;
	public final JMenuItem	mniAleman;
	public final JMenuItem	mniItaliano;
	/**
	 * Bound to Ctrl+Up. mniReducir uses Ctrl+Down and mniRestablecer uses Ctrl+0.
	 */
	public final JMenuItem	mniAumentar;
	public final JMenuItem	mniReducir;
	public final JMenuItem	mniRestablecer;

	// IA
	public final JMenuItem	mniIA;

	// Items del menú Ayuda
	public final JMenuItem	mniAcercaDe;

	// Items de lenguajes
	public JMenuItem		mniJava, mniCsharp, mniCpp, mniC, mniGo, mniRust, mniKotlin, mniD;
	/**
	 * Unlike the fields above, the language items are not final. obtenerTodosLosItemsDeLenguajes
	 * reads whatever each field holds when it is called.
	 */
	public JMenuItem		mniDelphi, mniFortran, mniAssembler6502, mniAssemblerX86, mniMakefile, mniNsis, mniVisualBasic, mniWindowsBatch, mniVhdl;
	public JMenuItem		mniPhp, mniJavaScript, mniHtml, mniCss, mniJson, mniJsonWithComments, mniHandlebars, mniHtaccess, mniLess, mniDtd, mniJsp, mniXml, mniYaml, mniTypescript;
	public JMenuItem		mniPython, mniShell, mniRuby, mniPerl, mniLua, mniGroovy, mniTcl, mniDart, mniClojure, mniScala;
	public JMenuItem		mniIni, mniProperties, mniDockerfile, mniHosts, mniCsv, mniProto, mniSas, mniSql, mniMarkdown, mniBbcode, mniLatex, mniLisp, mniActionScript, mniMxml;
	/**
	 * Plain-text choice. It sits last in the Otros submenu.
	 */
	public JMenuItem		mniNone;

	/**
	 * Every theme item, kept so each item's listener can clear the check icon on all of them.
	 */
	private final List<JMenuItem> itemsTemas;

	/**
	 * raiz is the component the theme look is re-applied to. postCambioTema may be null, in which
	 * case nothing runs after a theme change.
	 */
	public MenuPrincipal(Component raiz, Runnable postCambioTema) {

		// Menú Archivo
		AyudanteDeAtajos.atajoCtrl(mniNuevo, KeyEvent.VK_N);
		mniGuardar			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.file.save"));
		// Ctrl+S shortcut for save.
		AyudanteDeAtajos.atajoCtrl(mniGuardar, KeyEvent.VK_S);
		mniImportar			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.file.import"));
		mniExportar			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.file.export"));
		mniExportarPDF		= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.file.export.pdf"));
		mniSalir			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.file.exit"));
		mnuArchivo.add(mniNuevo);
		mnuArchivo.add(mniGuardar);
		// Separators split the File menu into new/save, import/export, PDF export and exit groups.
		mnuArchivo.addSeparator();
		mnuArchivo.add(mniImportar);
		mnuArchivo.add(mniExportar);
		mnuArchivo.addSeparator();
		mnuArchivo.add(mniExportarPDF);
		mnuArchivo.addSeparator();
		mnuArchivo.add(mniSalir);

		// Menú Editar
		mnuEditar			= new JMenu(AyudanteDeTraduccion.getTextoIU("menu.edit"));
		mniDeshacer			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.edit.undo"));
		// Ctrl+Z shortcut for undo.
		AyudanteDeAtajos.atajoCtrl(mniDeshacer, KeyEvent.VK_Z);
		mniRehacer			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.edit.redo"));
		AyudanteDeAtajos.atajoCtrlShift(mniRehacer, KeyEvent.VK_Z);
		mniPegar			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.edit.paste"));
		AyudanteDeAtajos.atajoCtrl(mniPegar, KeyEvent.VK_P);
		mniBuscar			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.edit.search"));
		// Ctrl+Shift+F shortcut for search.
		AyudanteDeAtajos.atajoCtrlShift(mniBuscar, KeyEvent.VK_F);
		mniSeleccionarTodo	= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.edit.select.all"));
		AyudanteDeAtajos.atajoCtrl(mniSeleccionarTodo, KeyEvent.VK_A);
		mniBorrar			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.edit.delete"));
		AyudanteDeAtajos.atajoCtrl(mniBorrar, KeyEvent.VK_D);
		mnuEditar.add(mniDeshacer);
		mnuEditar.add(mniRehacer);
		mnuEditar.addSeparator();
		mnuEditar.add(mniPegar);
		mnuEditar.add(mniBuscar);
		mnuEditar.addSeparator();
		mnuEditar.add(mniSeleccionarTodo);
		mnuEditar.add(mniBorrar);

		// Menú Preferencias
		mnuPreferencias		= new JMenu(AyudanteDeTraduccion.getTextoIU("menu.preferences"));
		mniPanelDerecho		= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.preferences.show.right.panel"));
		// Both panel items start with the check icon. Nothing in this class removes or restores
		// it.
		mniPanelDerecho.setIcon(AyudanteDeIconos.getIcono("marca.png"));
		mnuPreferencias.add(mniPanelDerecho);
		mniPanelComentario	= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.preferences.show.comments.panel"));
		mniPanelComentario.setIcon(AyudanteDeIconos.getIcono("marca.png"));
		mnuPreferencias.add(mniPanelComentario);

		// Submenú Idioma
		mnuIdioma			= new JMenu(AyudanteDeTraduccion.getTextoIU("menu.preferences.language"));
		// Items are created and added in alphabetical order of their native names.
		mniCatalan			= new JMenuItem("Català");
		mniAleman			= new JMenuItem("Deutsch");
		mniIngles			= new JMenuItem("English");
		mniEspanol			= new JMenuItem("Español");
		mniFrances			= new JMenuItem("Français");
		mniGallego			= new JMenuItem("Galego");
		mniItaliano			= new JMenuItem("Italiano");
		mnuIdioma.add(mniCatalan);
		mnuIdioma.add(mniAleman);
		mnuIdioma.add(mniIngles);
		mnuIdioma.add(mniEspanol);
		mnuIdioma.add(mniFrances);
		mnuIdioma.add(mniGallego);
		mnuIdioma.add(mniItaliano);

		// The language submenu goes under Preferences, after the two panel items.
		mnuPreferencias.add(mnuIdioma);

		// Submenú Tamaño de Fuente
		mnuTamanioFuente = new JMenu(AyudanteDeTraduccion.getTextoIU("menu.preferences.font.size"));
		mniAumentar		= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.preferences.font.increase"));
		// Ctrl+Up shortcut to make the font larger.
		AyudanteDeAtajos.atajoCtrl(mniAumentar, KeyEvent.VK_UP);
		mniReducir		= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.preferences.font.decrease"));
		AyudanteDeAtajos.atajoCtrl(mniReducir, KeyEvent.VK_DOWN);
		mniRestablecer	= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.preferences.font.reset"));
		AyudanteDeAtajos.atajoCtrl(mniRestablecer, KeyEvent.VK_0);
		mnuTamanioFuente.add(mniAumentar);
		mnuTamanioFuente.add(mniReducir);
		mnuTamanioFuente.add(mniRestablecer);
		mnuPreferencias.add(mnuTamanioFuente);

		// Submenú Temas
		mnuTemas = new JMenu(AyudanteDeTraduccion.getTextoIU("menu.preferences.themes"));
		// Fixed list of theme names. They are compared to the current theme ignoring case, so a
		// stored "monokai" still marks the Monokai item. If the current theme matches none of
		// them, no item starts checked.
		String[] temasDisponibles = {"Default", "Idea", "Eclipse", "VS", "Dark", "Monokai"};
		itemsTemas = new ArrayList<>();
		String temaActual = GestorDeTemas.getTemaActual();
		// Each pass builds its own item, and its lambda captures that pass's tema and item.
		for (String tema : temasDisponibles) {
			JMenuItem item = new JMenuItem(tema);
			if (tema.equalsIgnoreCase(temaActual)) {
				item.setIcon(AyudanteDeIconos.getIcono("marca.png"));
			}
			// Steps run in order: switch the theme, save it, apply it to raiz, then move the
			// check. For example, choosing "Monokai" while "Dark" is checked clears all six icons
			// and sets the icon on Monokai only.
			item.addActionListener(e -> {
				GestorDeTemas.setTema(tema);
				Preferencias.setTemaGuardado(tema);
				GestorDeTemas.aplicarTemaVisual(raiz);
				// Clearing every icon before setting the chosen one leaves exactly one theme
				// checked, even if several were checked before.
				for (JMenuItem itemTema : itemsTemas) {
					itemTema.setIcon(null);
				}
				item.setIcon(AyudanteDeIconos.getIcono("marca.png"));

				// The callback runs last, after the new theme has already been applied to raiz.
				if (postCambioTema != null) {
					postCambioTema.run();
				}
			});
			// The list fills up during this loop. Listeners only fire after construction, by which
			// point the list holds all six items.
			itemsTemas.add(item);
			mnuTemas.add(item);
		}
		mnuPreferencias.add(mnuTemas);

		// Submenú IA
		mnuIA = new JMenu(AyudanteDeTraduccion.getTextoIU("menu.preferences.ai"));
		mniIA = new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.preferences.ai.download"));
		mnuIA.add(mniIA);
		mnuPreferencias.add(mnuIA);

		// Menú Lenguajes
		mnuLenguajes		= new JMenu(AyudanteDeTraduccion.getTextoIU("menu.languages"));

		// Submenú Web
		mnuWeb				= new JMenu(AyudanteDeTraduccion.getTextoIU("menu.languages.web"));
		// Submenú Scripting
		mnuScripting		= new JMenu(AyudanteDeTraduccion.getTextoIU("menu.languages.scripting"));
		// Submenú Sistemas
		mnuSistemas			= new JMenu(AyudanteDeTraduccion.getTextoIU("menu.languages.systems"));
		// Submenú Otros
		mnuOtros			= new JMenu(AyudanteDeTraduccion.getTextoIU("menu.languages.others"));

		// Ítems para Web Languages
		mniPhp				= new JMenuItem("PHP");
		mniJavaScript		= new JMenuItem("JavaScript");
		mniHtml				= new JMenuItem("HTML");
		mniCss				= new JMenuItem("CSS");
		mniJson				= new JMenuItem("JSON");
		// This item and mniNone are the only language items with translated labels. All the others
		// use fixed names.
		mniJsonWithComments	= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.languages.json.with.comments"));
		mniHandlebars		= new JMenuItem("Handlebars");
		mniHtaccess			= new JMenuItem(".htaccess");
		mniLess				= new JMenuItem("LESS");
		// The DTD item sits in the Web submenu next to plain XML.
		mniDtd				= new JMenuItem("XML (DTD)");
		mniJsp				= new JMenuItem("JSP");
		mniXml				= new JMenuItem("XML");
		mniYaml				= new JMenuItem("YAML");
		mniTypescript		= new JMenuItem("TypeScript");
		mnuWeb.add(mniPhp);
		mnuWeb.add(mniJavaScript);
		mnuWeb.add(mniHtml);
		mnuWeb.add(mniCss);
		mnuWeb.add(mniJson);
		mnuWeb.add(mniJsonWithComments);
		mnuWeb.add(mniHandlebars);
		mnuWeb.add(mniHtaccess);
		mnuWeb.add(mniLess);
		mnuWeb.add(mniDtd);
		mnuWeb.add(mniJsp);
		mnuWeb.add(mniXml);
		mnuWeb.add(mniYaml);
		mnuWeb.add(mniTypescript);

		// Ítems para Scripting Languages
		mniPython			= new JMenuItem("Python");
		// One item stands for both shell and Bash.
		mniShell			= new JMenuItem("Shell/Bash");
		mniRuby				= new JMenuItem("Ruby");
		mniPerl				= new JMenuItem("Perl");
		mniLua				= new JMenuItem("Lua");
		mniGroovy			= new JMenuItem("Groovy");
		mniTcl				= new JMenuItem("TCL");
		mniDart				= new JMenuItem("Dart");
		mniClojure			= new JMenuItem("Clojure");
		mniScala			= new JMenuItem("Scala");
		mnuScripting.add(mniPython);
		mnuScripting.add(mniShell);
		mnuScripting.add(mniRuby);
		mnuScripting.add(mniPerl);
		mnuScripting.add(mniLua);
		mnuScripting.add(mniGroovy);
		mnuScripting.add(mniTcl);
		mnuScripting.add(mniDart);
		mnuScripting.add(mniClojure);
		mnuScripting.add(mniScala);

		// Ítems para Sistemas Languages
		mniJava				= new JMenuItem("Java");
		// The Sistemas submenu lists its items in the order they are created here.
		mniCsharp			= new JMenuItem("C#");
		mniCpp				= new JMenuItem("C++");
		mniC				= new JMenuItem("C");
		mniGo				= new JMenuItem("Go");
		mniRust				= new JMenuItem("Rust");
		mniKotlin			= new JMenuItem("Kotlin");
		mniD				= new JMenuItem("D");
		mniDelphi			= new JMenuItem("Delphi");
		mniFortran			= new JMenuItem("Fortran");
		mniAssembler6502	= new JMenuItem("Assembly 6502");
		mniAssemblerX86		= new JMenuItem("Assembly x86");
		mniMakefile			= new JMenuItem("Makefile");
		mniNsis				= new JMenuItem("NSIS");
		mniVisualBasic		= new JMenuItem("Visual Basic");
		mniWindowsBatch		= new JMenuItem("Windows Batch");
		mniVhdl				= new JMenuItem("VHDL");
		mnuSistemas.add(mniJava);
		mnuSistemas.add(mniCsharp);
		mnuSistemas.add(mniCpp);
		mnuSistemas.add(mniC);
		mnuSistemas.add(mniGo);
		mnuSistemas.add(mniRust);
		mnuSistemas.add(mniKotlin);
		mnuSistemas.add(mniD);
		mnuSistemas.add(mniDelphi);
		mnuSistemas.add(mniFortran);
		mnuSistemas.add(mniAssembler6502);
		mnuSistemas.add(mniAssemblerX86);
		mnuSistemas.add(mniMakefile);
		mnuSistemas.add(mniNsis);
		mnuSistemas.add(mniVisualBasic);
		mnuSistemas.add(mniWindowsBatch);
		mnuSistemas.add(mniVhdl);

		// Ítems para Otros Languages
		mniIni				= new JMenuItem("INI");
		mniProperties		= new JMenuItem("Properties");
		mniDockerfile		= new JMenuItem("Dockerfile");
		mniHosts			= new JMenuItem("Hosts");
		mniCsv				= new JMenuItem("CSV");
		mniProto			= new JMenuItem("Protocol Buffers");
		mniSas				= new JMenuItem("SAS");
		mniSql				= new JMenuItem("SQL");
		mniMarkdown			= new JMenuItem("Markdown");
		mniBbcode			= new JMenuItem("BBCode");
		mniLatex			= new JMenuItem("LaTeX");
		mniLisp				= new JMenuItem("Lisp");
		mniActionScript		= new JMenuItem("ActionScript");
		mniMxml				= new JMenuItem("MXML");
		// Label comes from the translation key for "none / plain text".
		mniNone				= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.languages.none.plain.text"));
		mnuOtros.add(mniIni);
		mnuOtros.add(mniProperties);
		mnuOtros.add(mniDockerfile);
		mnuOtros.add(mniHosts);
		mnuOtros.add(mniCsv);
		mnuOtros.add(mniProto);
		mnuOtros.add(mniSas);
		mnuOtros.add(mniSql);
		mnuOtros.add(mniMarkdown);
		mnuOtros.add(mniBbcode);
		mnuOtros.add(mniLatex);
		mnuOtros.add(mniLisp);
		mnuOtros.add(mniActionScript);
		mnuOtros.add(mniMxml);
		mnuOtros.add(mniNone);

		// Agregar submenús al menú principal
		mnuLenguajes.add(mnuWeb);
		// Submenu order in Languages is Web, Scripting, Sistemas, Otros.
		mnuLenguajes.add(mnuScripting);
		mnuLenguajes.add(mnuSistemas);
		mnuLenguajes.add(mnuOtros);

		// Menú Ayuda
		mnuAyuda			= new JMenu(AyudanteDeTraduccion.getTextoIU("menu.help"));
		mniAcercaDe			= new JMenuItem(AyudanteDeTraduccion.getTextoIU("menu.help.about"));
		mnuAyuda.add(mniAcercaDe);

		// Agregar menús a la barra
		add(mnuArchivo);
		// Bar order is File, Edit, Languages, Preferences, Help.
		add(mnuEditar);
		add(mnuLenguajes);
		add(mnuPreferencias);
		add(mnuAyuda);
	}

	/**
	 * Retorna todos los ítems de lenguajes (incluyendo subítems)
	 *
	 * @return Lista de todos los ítems de lenguajes
	 */
	public List<JMenuItem> obtenerTodosLosItemsDeLenguajes() {
		// List.of returns an immutable list and throws NullPointerException if any field is null.
		// The 56 items are grouped Sistemas (17), Web (14), Scripting (10) and Otros (15,
		// including mniNone). That is not the order the submenus appear in the menu.
		return List.of(
				// Sistemas Languages
				mniJava, mniCsharp, mniCpp, mniC, mniGo, mniRust, mniKotlin, mniD, mniDelphi, mniFortran, mniAssembler6502, mniAssemblerX86, mniMakefile, mniNsis, mniVisualBasic, mniWindowsBatch, mniVhdl,
				// Web Languages
				mniPhp, mniJavaScript, mniHtml, mniCss, mniJson, mniJsonWithComments, mniHandlebars, mniHtaccess, mniLess, mniDtd, mniJsp, mniXml, mniYaml, mniTypescript,
				// Scripting Languages
				mniPython, mniShell, mniRuby, mniPerl, mniLua, mniGroovy, mniTcl, mniDart, mniClojure, mniScala,
				// Otros Languages
				mniIni, mniProperties, mniDockerfile, mniHosts, mniCsv, mniProto, mniSas, mniSql, mniMarkdown, mniBbcode, mniLatex, mniLisp, mniActionScript, mniMxml, mniNone);
	}
}
