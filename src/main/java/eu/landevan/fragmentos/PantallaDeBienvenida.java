/*
 * Builds the borderless startup splash window: a 480x280 image label sits above an indeterminate
 * progress bar, and the packed window is centred on screen.
 */
package eu.landevan.fragmentos;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

public class PantallaDeBienvenida extends JPanel {

    public PantallaDeBienvenida() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // If /imagenes/splash.png is not on the classpath, requireNonNull throws
        // NullPointerException and the panel is never built.
        JLabel lblImagen = new JLabel();
        lblImagen.setHorizontalAlignment(SwingConstants.CENTER);

        // Cargar imagen desde el recurso /imagenes/splash.png
        ImageIcon icono = new ImageIcon(Objects.requireNonNull(getClass().getResource("/imagenes/splash.png")));
        lblImagen.setIcon(icono);

        // Tamaño FIJO manual del splash image
        lblImagen.setPreferredSize(new Dimension(480, 280));
        // Fixing both sizes makes pack() size the window from 480x280 rather than from the image's
        // own size.
        lblImagen.setMinimumSize(new Dimension(480, 280));

        add(lblImagen, BorderLayout.CENTER);

        JProgressBar barraProgreso = new JProgressBar();
        // Indeterminate mode animates on its own, since nothing here ever sets a progress value.
        barraProgreso.setIndeterminate(true);
        barraProgreso.setBorderPainted(false);
        barraProgreso.setStringPainted(false);
        add(barraProgreso, BorderLayout.SOUTH);
    }

    /**
     * Returns the window hidden; the caller must make it visible and dispose it later.
     */
    public static JWindow crearVentanaSplash() {
        JWindow ventana = new JWindow();

        PantallaDeBienvenida panel = new PantallaDeBienvenida();
        ventana.setContentPane(panel);
        ventana.pack();
        ventana.setLocationRelativeTo(null); // Centrado en pantalla tras pack()

        return ventana;
    }
}
