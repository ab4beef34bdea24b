package eu.landevan.fragmentos.modelo.entidades;

import java.util.List;

/**
 * Representa un fragmento de código inmutable con sus metadatos.
 * Usa un 'record' para ser compacto e inmutable.
 */
public record Contenido(int id, String titulo, String codigo, String comentario, List<String> etiquetas, boolean favorito, String lenguaje) {

	/**
	 * Same value as the record's own favorito() accessor.
	 */
	public boolean isFavorite() {
		return favorito;
	}

	/**
	 * Returns a new record that copies every other component as is, so the original is never
	 * altered.
	 */
	public Contenido withID(int newId) {
		return new Contenido(newId, titulo, codigo, comentario, etiquetas, favorito, lenguaje);
	}
}
