package eu.landevan.fragmentos.inteligencia;

import eu.landevan.fragmentos.interfaz.utilidades.AyudanteDeTraduccion;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Detector de hardware para determinar la configuración de IA.
 * Opciones:
 * 1. CPU: fallback por defecto
 * 2. CUDA 11.8: para tarjetas NVIDIA que no sean RTX 40xx/50xx
 * 3. CUDA 12.8: para RTX 40xx/50xx
 * 4. ROCm 6.3: para AMD fuera de Windows
 */
public class DetectorHardware {

    /**
     * codigo becomes a folder name in the download URLs, so its exact case matters ("ROCm63").
     * toString returns the translated label for display.
     */
    public enum TipoHardware {
        CPU("cpu", "hardware.cpu"),
        CUDA_118("cuda118", "hardware.cuda118"),
        CUDA_128("cuda128", "hardware.cuda128"),
        ROCM_63("ROCm63", "hardware.rocm63");

        private final String codigo;
        private final String claveDescripcion;

        TipoHardware(String codigo, String claveDescripcion) {
            this.codigo = codigo;
            this.claveDescripcion = claveDescripcion;
        }

        public String getCodigo() { return codigo; }

        @Override
        public String toString() {
            // Descripción traducida
            return AyudanteDeTraduccion.getMensaje(claveDescripcion);
        }
    }

    /**
     * Detecta automáticamente el mejor hardware disponible para IA.
     * Prioridad: CUDA, ROCm (fuera de Windows) y CPU.
     */
    public static TipoHardware detectarHardware() {
        // 1. Verificar CUDA primero (prioridad máxima para NVIDIA)
        if (tieneCuda()) {
            // Only the first GPU line is read. The pattern needs "RTX ", then a 4 or 5, then at
            // least two more digits. "RTX 4090" or "RTX 5070 Ti" give CUDA_128; "RTX 3080" or an
            // empty name give CUDA_118.
            String modelo = obtenerModeloGPU();

            // Si es RTX 40xx o 50xx -> cuda128, si no -> cuda118
            if (modelo.matches(".*RTX [45]\\d{2,}.*")) {
                return TipoHardware.CUDA_128;
            } else {
                return TipoHardware.CUDA_118;
            }
        }

        // 2. Verificar ROCm (no en Windows, prioridad media)
        if (!RutasDePlataforma.isWindows() && tieneROCm()) {
            return TipoHardware.ROCM_63;
        }

        // 3. CPU como fallback (prioridad mínima, siempre disponible)
        return TipoHardware.CPU;
    }

    /**
     * Obtiene las opciones de hardware disponibles según la plataforma.
     * En Windows NO incluye ROCm, en el resto sí.
     */
    public static TipoHardware[] obtenerOpcionesDisponibles() {
        // values() returns declaration order: CPU, CUDA_118, CUDA_128, ROCM_63.
        if (RutasDePlataforma.isWindows()) {
            // Windows: CPU, CUDA 11.8 y CUDA 12.8
            return new TipoHardware[]{
                    TipoHardware.CPU,
                    TipoHardware.CUDA_118,
                    TipoHardware.CUDA_128
            };
        } else {
            // Resto de plataformas: todas las opciones
            return TipoHardware.values();
        }
    }

    /**
     * CUDA counts as present when nvidia-smi exits with 0. A missing command throws and returns
     * false. waitFor has no timeout.
     */
    private static boolean tieneCuda() {
        try {
            Process p = Runtime.getRuntime().exec("nvidia-smi");
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static String obtenerModeloGPU() {
        try {
            Process p = Runtime.getRuntime().exec(new String[]{
                    "nvidia-smi", "--query-gpu=name", "--format=csv,noheader"
            });

            if (p.waitFor() != 0) return "";

            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream()))) {
                String line = reader.readLine();
                return line != null ? line.trim() : "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same rule as tieneCuda, using rocm-smi.
     */
    private static boolean tieneROCm() {
        try {
            Process p = Runtime.getRuntime().exec("rocm-smi");
            return p.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
