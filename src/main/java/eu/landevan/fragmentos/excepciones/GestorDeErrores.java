/*
 * Shows application errors to the user in Swing dialogs and logs them through System.Logger.
 * manejarExcepcion logs an ExcepcionAplicacion and asks esFatal whether its code ends the program.
 * It then either shows a final message and exits with status 1, or offers OK and Details buttons,
 * where Details opens the text built by obtenerDetallesTecnicos. manejarErrorCritico always exits
 * after its message, and mostrarError only shows and logs a translated message. Every dialog here
 * is a modal JOptionPane call, so callers wait until the user closes it.
 */
package eu.landevan.fragmentos.excepciones;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GestorDeErrores {
    private static final System.Logger LOGGER =
            System.getLogger(GestorDeErrores.class.getName());

    private GestorDeErrores() {}

    /**
     * The log line carries the cause as its throwable, so the cause's stack trace reaches the log
     * too. The cause is null when the exception came from the two-argument constructor.
     */
    public static void manejarExcepcion(ExcepcionAplicacion excepcion, Component padre) {
        String codigo = excepcion.getCodigoError();
        String mensaje = excepcion.getMessage();
        Throwable causa = excepcion.getCause();

        // Loggear la excepción
        LOGGER.log(System.Logger.Level.ERROR, "Error [" + codigo + "]: " + mensaje, causa);

        // Determinar si es error fatal
        boolean fatal = esFatal(codigo);

        // Preparar detalles técnicos
        String detalles = obtenerDetallesTecnicos(excepcion);

        // On the fatal path the translated "error.critical" text is added under the message.
        // System.exit(1) runs once the user closes the dialog, so nothing after this call runs.
        if (fatal) {
            // Mostrar mensaje de error y cerrar aplicación
            JOptionPane.showMessageDialog(
                    padre,
                    mensaje + "\n" + AyudanteDeTraduccion.getMensaje("error.critical"),
                    "Error",
                    JOptionPane.ERROR_MESSAGE
            );
            System.exit(1);
        } else {
            // Mostrar opciones al usuario
            Object[] opciones = {
                    AyudanteDeTraduccion.getTextoIU("button.ok"),
                    AyudanteDeTraduccion.getTextoIU("button.details")
            };

            // Returns the index of the pressed button in opciones (0 for OK, 1 for Details), or -1
            // when the dialog is closed. Only an explicit Details click opens the second dialog.
            int seleccion = JOptionPane.showOptionDialog(
                    padre,
                    mensaje,
                    "Error [" + codigo + "]",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.ERROR_MESSAGE,
                    null,
                    opciones,
                    opciones[0]
            );

            // Si se selecciona "Detalles"
            if (seleccion == 1) {
                mostrarDetallesTecnicos(detalles, codigo, padre);
            }
        }
    }

    /**
     * For failures that have no ExcepcionAplicacion. The dialog has no parent component, and the
     * process always exits with status 1.
     */
    public static void manejarErrorCritico(String mensaje) {
        LOGGER.log(System.Logger.Level.ERROR, "ERROR CRÍTICO: " + mensaje);

        // Obtener mensaje critico e intentar cargarlo primero
        String mensajeUsuario = AyudanteDeTraduccion.getMensaje("error.critical");

        // Texto por defecto si no hay traducción disponible
        if (mensajeUsuario.isEmpty()) {
            // Used when the translation lookup gives an empty string, so the user still sees why
            // the program closes.
            mensajeUsuario = "Error crítico al iniciar la aplicación. La aplicación se cerrará.";
        }

        // Mostrar mensaje y salir
        JOptionPane.showMessageDialog(
                null,
                mensajeUsuario,
                "Error",
                JOptionPane.ERROR_MESSAGE
        );
        System.exit(1);
    }

    private static boolean esFatal(String codigoError) {
        // Worked cases: UI-001, BD-001 and SRV-001 end in "001" and are fatal, and BD-002 is fatal
        // by the explicit check. UI-002 and UI-003 are not fatal. A null code throws
        // NullPointerException here.
        return codigoError.endsWith("001") || // Errores de inicialización
                codigoError.equals(ExcepcionAplicacion.BD_ERROR_INICIALIZACION) ||
                codigoError.equals("APP-999"); // Error crítico específico
    }

    private static void mostrarDetallesTecnicos(String detalles, String codigo, Component padre) {
        JTextArea areaTexto = new JTextArea(detalles);
        areaTexto.setEditable(false);
        areaTexto.setWrapStyleWord(true);
        areaTexto.setLineWrap(true);

        JScrollPane scrollPane = new JScrollPane(areaTexto);
        // The fixed preferred size keeps a long stack trace inside the scroll pane, so the dialog
        // does not grow with the text.
        scrollPane.setPreferredSize(new Dimension(600, 400));

        JOptionPane.showMessageDialog(
                padre,
                scrollPane,
                AyudanteDeTraduccion.getMensaje("error.details.title") + " [" + codigo + "]",
                JOptionPane.INFORMATION_MESSAGE
        );
    }

    /**
     * Layout: type, message, then the code when it is an ExcepcionAplicacion, then the stack
     * trace. printStackTrace writes the "Caused by" chain as well.
     */
    private static String obtenerDetallesTecnicos(Exception excepcion) {
        StringBuilder sb = new StringBuilder();
        sb.append("Tipo: ").append(excepcion.getClass().getName()).append("\n");
        sb.append("Mensaje: ").append(excepcion.getMessage()).append("\n\n");

        // Añadir código de error si es una excepción personalizada
        if (excepcion instanceof ExcepcionAplicacion ea) {
            sb.append("Código: ").append(ea.getCodigoError()).append("\n\n");
        }

        // Añadir stack trace
        sb.append("Stack Trace:\n");
        StringWriter sw = new StringWriter();
        excepcion.printStackTrace(new PrintWriter(sw));
        sb.append(sw);

        return sb.toString();
    }

    /**
     * Looks up the text by translation key, shows it, and logs it only after the dialog is closed.
     */
    public static void mostrarError(String clave, Component padre) {
        String mensaje = AyudanteDeTraduccion.getMensaje(clave);
        JOptionPane.showMessageDialog(
                padre,
                mensaje,
                "Error",
                JOptionPane.ERROR_MESSAGE
        );
        LOGGER.log(System.Logger.Level.ERROR, "Mensaje error usuario: " + mensaje);
    }
}
