/*
 * Connects the window's components to its handlers. Edits in the code editor go to
 * manejarCambioEnEditor, while edits in the title, tags and comments mark the item as modified.
 * The favourite toggle saves at once, resizing or moving the window saves its state, and closing
 * it calls salir. The fields used here must already have been built by ConfiguradorDeComponentes.
 */
package eu.landevan.fragmentos.principal;

import eu.landevan.fragmentos.VentanaPrincipal;
import eu.landevan.fragmentos.modelo.entidades.Contenido;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class GestorDeEventos {

	private GestorDeEventos() {}

	public static void registrar(VentanaPrincipal ventana) {
		ventana.areaCodigo.getDocument().addDocumentListener(new DocumentListener() {
			@Override public void insertUpdate(DocumentEvent e) { ventana.manejarCambioEnEditor(); }
			@Override public void removeUpdate(DocumentEvent e) { ventana.manejarCambioEnEditor(); }
			@Override public void changedUpdate(DocumentEvent e) { ventana.manejarCambioEnEditor(); }
		});

		// Document listeners also fire when the text is set by code, because setText edits the
		// same document, so loading an item into these fields marks it as modified too.
		ventana.txtTitulo.getDocument().addDocumentListener(new DocumentListener() {
			@Override public void insertUpdate(DocumentEvent e) { ventana.marcarComoModificado(); }
			@Override public void removeUpdate(DocumentEvent e) { ventana.marcarComoModificado(); }
			@Override public void changedUpdate(DocumentEvent e) { ventana.marcarComoModificado(); }
		});

		ventana.txtEtiquetas.getDocument().addDocumentListener(new DocumentListener() {
			@Override public void insertUpdate(DocumentEvent e) { ventana.marcarComoModificado(); }
			@Override public void removeUpdate(DocumentEvent e) { ventana.marcarComoModificado(); }
			@Override public void changedUpdate(DocumentEvent e) { ventana.marcarComoModificado(); }
		});

		// The favourite flag is saved at once, without waiting for a normal save. The code copies
		// every field except favorito into a new record, ignores the value returned by guardar,
		// keeps the local copy as contenidoActual and reloads the side list. With no current item,
		// a click only changes the button's state.
		ventana.tglFavorito.addActionListener(e -> {
			if (ventana.contenidoActual != null) {
				boolean esFavorito = ventana.tglFavorito.isSelected();
				Contenido actualizado = new Contenido(
						ventana.contenidoActual.id(),
						ventana.contenidoActual.titulo(),
						ventana.contenidoActual.codigo(),
						ventana.contenidoActual.comentario(),
						ventana.contenidoActual.etiquetas(),
						esFavorito,
						ventana.contenidoActual.lenguaje()
						);
				ventana.servicioDeContenido.guardar(actualizado);
				ventana.contenidoActual = actualizado;
				ventana.logicaPanelLateral.cargarContenidos();
			}
		});

		// Unlike the title and tags, comment edits mark the item as modified only while an item is
		// loaded.
		ventana.panelComentario.getTxpComentarios().getDocument().addDocumentListener(new DocumentListener() {
			@Override public void insertUpdate(DocumentEvent e) {
				if (ventana.contenidoActual != null) ventana.marcarComoModificado();
			}
			@Override public void removeUpdate(DocumentEvent e) {
				if (ventana.contenidoActual != null) ventana.marcarComoModificado();
			}
			@Override public void changedUpdate(DocumentEvent e) {
				if (ventana.contenidoActual != null) ventana.marcarComoModificado();
			}
		});

		// Resize and move events fire repeatedly during a drag, so guardarEstadoVentana runs once
		// for each event.
		ventana.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				ventana.guardarEstadoVentana();
			}
			@Override
			public void componentMoved(ComponentEvent evt) {
				ventana.guardarEstadoVentana();
			}
		});

		ventana.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				ventana.salir();
			}
		});
	}

}
