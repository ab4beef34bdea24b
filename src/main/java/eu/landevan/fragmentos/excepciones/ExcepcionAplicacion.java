/*
 * Checked exception that carries a short error code next to its message. The code constants group
 * failures by area (UI, database, service), and GestorDeErrores reads the code to decide whether
 * the program must end.
 */
package eu.landevan.fragmentos.excepciones;

public class ExcepcionAplicacion extends Exception {
    public static final String UI_ERROR_CARGA_TRADUCCIONES = "UI-001";
    public static final String UI_ERROR_CARGA_TEMA = "UI-002";
    public static final String UI_ERROR_INICIALIZACION = "UI-003";

    public static final String BD_ERROR_CREACION = "BD-001";
    public static final String BD_ERROR_INICIALIZACION = "BD-002";

    public static final String SERVICIO_ERROR_INICIALIZACION = "SRV-001";

    /**
     * Kept apart from the message so handlers can branch on it and toString can show it.
     */
    private final String codigoError;

    public ExcepcionAplicacion(String mensaje, String codigoError) {
        super(mensaje);
        this.codigoError = codigoError;
    }

    public ExcepcionAplicacion(String mensaje, String codigoError, Throwable causa) {
        super(mensaje, causa);
        this.codigoError = codigoError;
    }

    public String getCodigoError() {
        return codigoError;
    }

    @Override
    public String toString() {
        return "Error [" + codigoError + "]: " + getMessage();
    }
}
