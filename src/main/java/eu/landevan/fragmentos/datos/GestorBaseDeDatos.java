package eu.landevan.fragmentos.datos;

import eu.landevan.fragmentos.datos.dao.ContenidoDao;
import eu.landevan.fragmentos.excepciones.ExcepcionAplicacion;
import eu.landevan.fragmentos.modelo.entidades.Contenido;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Esta clase se encarga de toda la interacción con la base de datos SQLite.
 * Define las operaciones básicas al igual que ContenidoDao.
 */
public class GestorBaseDeDatos implements ContenidoDao {
    // Logger
    private static final System.Logger LOGGER = System.getLogger(GestorBaseDeDatos.class.getName());

    // Ruta del archivo de la base de datos SQLite.
    private static final String DB_URL_PREFIX = "jdbc:sqlite:";
    /**
     * Relative to the working directory, so the file lands in whatever directory the process was
     * started from; export and import also resolve this same relative path.
     */
    private static final String DB_FOLDER = "db";
    private static final String DB_FILE = "fragmentos.db";
    private final String dbUrl;

    /**
     * Constructor principal que crea la base de datos en un directorio
     * predeterminado.
     * 
     * @throws ExcepcionAplicacion si hay un error al crear el directorio para la
     *                             base de datos.
     */
    public GestorBaseDeDatos() throws ExcepcionAplicacion {
        // Crear directorio de base de datos si no existe
        File currentDir = new File(".");
        // The folder is resolved against ".", so a launch from another directory creates and opens
        // a separate, empty database there.
        File dbDir = new File(currentDir, DB_FOLDER);

        // Construir la URL de conexión a la base de datos
        this.dbUrl = DB_URL_PREFIX + dbDir.getAbsolutePath() + File.separator + DB_FILE;

        // Crear el directorio si no existe
        if (!dbDir.exists()) {
            // mkdirs returns false when the folder could not be created; the constructor then
            // stops before any connection is attempted.
            if (!dbDir.mkdirs()) {
                throw new ExcepcionAplicacion("No se pudo crear el directorio para la base de datos: " +
                        dbDir.getAbsolutePath(), ExcepcionAplicacion.BD_ERROR_CREACION);
            }
        }

        // Inicializar la base de datos con las tablas necesarias
        inicializarBaseDeDatos();
    }

    /**
     * Constructor alternativo que permite especificar una ruta
     * personalizada para la base de datos.
     * 
     * @param dbUrlPersonalizada Ruta completa JDBC a la base de datos.
     * @throws ExcepcionAplicacion si hay un error al inicializar la base de datos.
     */
    public GestorBaseDeDatos(String dbUrlPersonalizada) throws ExcepcionAplicacion {
        // The URL is used as given; sample data is skipped only when it contains "test_", and
        // export and import still copy the default db/fragmentos.db file, not this one.
        this.dbUrl = dbUrlPersonalizada;
        inicializarBaseDeDatos();
    }

    /**
     * Función genérica para acceder a la base de datos y obtener una conexión.
     * Habilita el uso de claves foráneas en la conexión.
     * 
     * @return Conexión a la base de datos.
     * @throws SQLException si no se pudo abrir la conexión.
     */
    public Connection getConexion() throws SQLException {
        // Each call opens a new connection; the caller owns it and must close it, usually with
        // try-with-resources.
        Connection conn = DriverManager.getConnection(dbUrl);
        // Habilitar el soporte de claves foráneas
        try (Statement stmt = conn.createStatement()) {
            stmt.execute("PRAGMA foreign_keys = ON");
        }
        return conn;
    }

    /**
     * Inicializa la estructura de la base de datos creando las tablas necesarias
     * si no existen.
     * 
     * @throws ExcepcionAplicacion si hay un error al crear las tablas.
     */
    public void inicializarBaseDeDatos() throws ExcepcionAplicacion {
        // Tables are created with IF NOT EXISTS, so calling this again on an existing database
        // keeps its data and only adds tables that are missing.
        try (Connection conn = getConexion(); Statement stmt = conn.createStatement()) {
            LOGGER.log(System.Logger.Level.INFO, "Inicializando estructura de base de datos...");

            // Creación de tablas principales
            stmt.execute("""
                        CREATE TABLE IF NOT EXISTS contenido (
                            id INTEGER PRIMARY KEY AUTOINCREMENT,
                            titulo TEXT NOT NULL,
                            codigo TEXT NOT NULL,
                            comentario TEXT,
                            favorito INTEGER NOT NULL DEFAULT 0,
                            lenguaje TEXT NOT NULL
                        )
                        """);

            stmt.execute("""
                        CREATE TABLE IF NOT EXISTS etiquetas (
                            id INTEGER PRIMARY KEY AUTOINCREMENT,
                            nombre TEXT UNIQUE NOT NULL
                        )
                        """);

            // The composite key stops the same content-tag pair from being stored twice; inserting
            // a duplicate pair raises SQLException.
            stmt.execute("""
                        CREATE TABLE IF NOT EXISTS contenido_etiquetas (
                            contenido_id INTEGER NOT NULL,
                            etiqueta_id INTEGER NOT NULL,
                            PRIMARY KEY (contenido_id, etiqueta_id),
                            FOREIGN KEY (contenido_id) REFERENCES contenido (id) ON DELETE CASCADE,
                            FOREIGN KEY (etiqueta_id) REFERENCES etiquetas (id) ON DELETE CASCADE
                        )
                        """);

            // Crear un registro de ejemplo solo si es una base de datos nueva o vacía
            if (!dbUrl.contains("test_")) { // No crear datos en entornos de prueba
                // The sample is seeded only when contenido has no rows, so deleting every snippet
                // brings the sample back at the next start.
                try (ResultSet rs = stmt.executeQuery("SELECT COUNT(*) AS total FROM contenido")) {
                    if (rs.next() && rs.getInt("total") == 0) {
                        LOGGER.log(System.Logger.Level.INFO, "Base de datos vacía. Creando contenido de ejemplo...");
                        // This runs on the same connection as the table creation, so the sample
                        // insert sees the tables just made.
                        crearContenidoEjemplo(conn);
                    }
                }
            }

            LOGGER.log(System.Logger.Level.INFO, "Base de datos inicializada correctamente");
        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error SQL al inicializar la base de datos", e);
            throw new ExcepcionAplicacion(
                    "Error al inicializar la estructura de la base de datos: " + e.getMessage(),
                    ExcepcionAplicacion.BD_ERROR_INICIALIZACION,
                    e);
        }
    }

    /**
     * Crea un contenido de ejemplo para nuevos usuarios con datos predefinidos.
     * Este contenido muestra cómo funciona la aplicación.
     * 
     * @param conn La conexión a la base de datos.
     * @throws SQLException Si ocurre algún error al insertar los datos.
     */
    private void crearContenidoEjemplo(Connection conn) throws SQLException {
        LOGGER.log(System.Logger.Level.INFO, "Creando contenido de ejemplo");

        // Desactivar auto-commit para realizar inserción completa en una transacción
        conn.setAutoCommit(false);

        // Content, tags and links are committed together; a failure at any step rolls all of them
        // back, so no half-built sample is left behind.
        try {
            // Insertar contenido de ejemplo
            int idContenido;
            String sql = """
                        INSERT INTO contenido (titulo, codigo, comentario, favorito, lenguaje)
                        VALUES (?, ?, ?, ?, ?)
                        """;

            // RETURN_GENERATED_KEYS is needed to read the AUTOINCREMENT id assigned to the new
            // row.
            try (PreparedStatement pstmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                pstmt.setString(1, "Ejemplo de Bienvenida");
                pstmt.setString(2,
                        "public class Bienvenida {\n" +
                                "    public static void main(String[] args) {\n" +
                                "        System.out.println(\"¡Bienvenido a Fragmentos!\");\n" +
                                "        System.out.println(\"Esta aplicación te ayuda a organizar tus snippets de código.\");\n"
                                +
                                "    }\n" +
                                "}\n");
                pstmt.setString(3, "Este es un fragmento de ejemplo que muestra un programa Java simple.");
                pstmt.setInt(4, 1); // Marcar como favorito
                pstmt.setString(5, "Java");

                pstmt.executeUpdate();

                // Obtener ID generado
                try (ResultSet rs = pstmt.getGeneratedKeys()) {
                    if (rs.next()) {
                        idContenido = rs.getInt(1);
                    } else {
                        // Without the generated id the tag links cannot be built, so this aborts
                        // the whole transaction.
                        throw new SQLException("No se pudo obtener el ID del contenido insertado");
                    }
                }
            }

            LOGGER.log(System.Logger.Level.INFO, "Contenido de ejemplo creado con ID: " + idContenido);

            // Insertar etiquetas y sus relaciones
            List<String> etiquetas = List.of("ejemplo", "java", "bienvenida");
            for (String etiqueta : etiquetas) {
                // Insertar etiqueta (ignorar si ya existe gracias a 'INSERT OR IGNORE')
                String sqlEtiq = "INSERT OR IGNORE INTO etiquetas (nombre) VALUES (?)";
                // Because nombre is UNIQUE, INSERT OR IGNORE reuses an existing tag instead of
                // failing.
                try (PreparedStatement pstmtEtiq = conn.prepareStatement(sqlEtiq)) {
                    pstmtEtiq.setString(1, etiqueta);
                    pstmtEtiq.executeUpdate();
                }

                // Obtener ID de etiqueta
                int idEtiqueta;
                // The id is read back with a SELECT because an ignored insert produces no
                // generated key.
                sqlEtiq = "SELECT id FROM etiquetas WHERE nombre = ?";
                try (PreparedStatement pstmtSelect = conn.prepareStatement(sqlEtiq)) {
                    pstmtSelect.setString(1, etiqueta);
                    try (ResultSet rs = pstmtSelect.executeQuery()) {
                        if (rs.next()) {
                            idEtiqueta = rs.getInt("id");
                        } else {
                            throw new SQLException("No se pudo obtener el ID de la etiqueta: " + etiqueta);
                        }
                    }
                }

                // Relacionar contenido con etiqueta
                String sqlRelacion = "INSERT INTO contenido_etiquetas (contenido_id, etiqueta_id) VALUES (?, ?)";
                try (PreparedStatement pstmtRelacion = conn.prepareStatement(sqlRelacion)) {
                    pstmtRelacion.setInt(1, idContenido);
                    pstmtRelacion.setInt(2, idEtiqueta);
                    pstmtRelacion.executeUpdate();
                }

                LOGGER.log(System.Logger.Level.INFO, "Etiqueta '" + etiqueta + "' asociada al contenido");
            }

            // Confirmar todos los cambios
            conn.commit();
            LOGGER.log(System.Logger.Level.INFO, "Contenido de ejemplo creado correctamente");

        } catch (SQLException e) {
            // En caso de error, revertir todos los cambios
            conn.rollback();
            LOGGER.log(System.Logger.Level.ERROR, "Error al crear contenido de ejemplo", e);
            // The exception is rethrown after the rollback, and initialization then turns it into
            // BD-002.
            throw e;
        } finally {
            // Reactivar auto-commit
            conn.setAutoCommit(true);
        }
    }

    /**
     * Permite al usuario exportar la base de datos actual a un archivo externo.
     * 
     * @param rutaDestino La ruta y nombre del archivo donde se exportará la base
     *                    de datos.
     * @throws IOException si hay algún error al copiar el archivo.
     */
    public void exportarBaseDeDatos(String rutaDestino) throws IOException {
        // Obtener la ruta de la base de datos actual
        Path origen = Paths.get(DB_FOLDER, DB_FILE);
        // Files.copy with REPLACE_EXISTING overwrites any existing file at the destination.
        Path destino = Paths.get(rutaDestino);

        LOGGER.log(System.Logger.Level.INFO, "Exportando base de datos desde " + origen + " hacia " + destino);

        // Copiar la base de datos
        Files.copy(origen, destino, StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Permite al usuario importar una base de datos desde un archivo externo.
     * 
     * @param rutaOrigen La ruta y nombre del archivo de base de datos a importar.
     * @throws IOException si hay algún error al copiar el archivo.
     */
    public void importarBaseDeDatos(String rutaOrigen) throws IOException {
        // Obtener la ruta de la base de datos actual y de origen
        Path origen = Paths.get(rutaOrigen);
        // The live database file is replaced directly on disk, while connections opened afterwards
        // through dbUrl read the new content.
        Path destino = Paths.get(DB_FOLDER, DB_FILE);

        LOGGER.log(System.Logger.Level.INFO, "Importando base de datos desde " + origen + " hacia " + destino);

        // Copiar la base de datos
        Files.copy(origen, destino, StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public Contenido guardarContenido(Contenido contenido) {
        // An id of 0 marks a record that has never been saved; any other value is treated as an
        // update of that row.
        boolean esNuevo = contenido.id() == 0;
        String sql = esNuevo
                ? """
                            INSERT INTO contenido (titulo, codigo, comentario, favorito, lenguaje)
                            VALUES (?, ?, ?, ?, ?)
                            """
                : """
                            UPDATE contenido
                            SET titulo = ?, codigo = ?, comentario = ?, favorito = ?, lenguaje = ?
                            WHERE id = ?
                            """;

        try (Connection conn = getConexion()) {
            // Usar transacción para garantizar integridad
            conn.setAutoCommit(false);

            int nuevoId = contenido.id();

            // The generated key is read only for inserts; on an update, nuevoId keeps the id that
            // was passed in.
            try (PreparedStatement pstmt = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                pstmt.setString(1, contenido.titulo());
                pstmt.setString(2, contenido.codigo());
                pstmt.setString(3, contenido.comentario());
                pstmt.setBoolean(4, contenido.favorito());
                pstmt.setString(5, contenido.lenguaje());

                if (!esNuevo) {
                    // Parameter 6 exists only in the UPDATE statement, for its WHERE clause.
                    pstmt.setInt(6, contenido.id());
                }

                pstmt.executeUpdate();

                if (esNuevo) {
                    try (ResultSet rs = pstmt.getGeneratedKeys()) {
                        if (rs.next()) {
                            nuevoId = rs.getInt(1);
                        }
                    }
                }
            }

            // Guardar etiquetas si se cargó correctamente el contenido
            if (nuevoId > 0) {
                // The tag update runs in the same transaction as the row, so a tag failure leaves
                // no content saved without its tags.
                actualizarEtiquetas(conn, nuevoId, contenido.etiquetas());
            }

            conn.commit();

            // Si fue un nuevo registro, devolver una instancia con el nuevo ID
            return esNuevo ? contenido.withID(nuevoId) : contenido;

        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al guardar contenido", e);
            // If the commit is never reached, closing the connection discards the open
            // transaction; the error is rethrown unchecked to fit the DAO signature.
            throw new RuntimeException("Error al guardar contenido: " + e.getMessage(), e);
        }
    }

    @Override
    public void eliminarContenido(int id) {
        try (Connection conn = getConexion()) {
            conn.setAutoCommit(false);

            // Primero eliminamos el contenido, lo que activa las reglas ON DELETE CASCADE
            try (PreparedStatement pstmt = conn.prepareStatement("DELETE FROM contenido WHERE id = ?")) {
                pstmt.setInt(1, id);
                pstmt.executeUpdate();
            }

            // Después eliminamos las etiquetas que quedaron huérfanas (no asociadas a
            // ningún contenido)
            try (Statement stmt = conn.createStatement()) {
                // The cascade removes only link rows; this second step deletes tags no longer used
                // by any content, in the same transaction.
                stmt.executeUpdate("""
                            DELETE FROM etiquetas
                            WHERE id NOT IN (SELECT DISTINCT etiqueta_id FROM contenido_etiquetas)
                            """);
            }

            conn.commit();
        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al eliminar contenido", e);
            throw new RuntimeException("Error al eliminar contenido: " + e.getMessage(), e);
        }
    }

    @Override
    public Contenido buscarPorId(int id) {
        String sql = """
                    SELECT c.id, c.titulo, c.codigo, c.comentario, c.favorito, c.lenguaje
                    FROM contenido c
                    WHERE c.id = ?
                    """;

        try (Connection conn = getConexion();
                PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setInt(1, id);

            try (ResultSet rs = pstmt.executeQuery()) {
                // A missing id returns null rather than throwing an exception.
                if (!rs.next()) {
                    return null;
                }

                // Obtener etiquetas asociadas
                List<String> etiquetas = obtenerEtiquetas(conn, id);

                return mapearContenido(rs, etiquetas);
            }
        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al buscar contenido por ID", e);
            throw new RuntimeException("Error al buscar contenido: " + e.getMessage(), e);
        }
    }

    /**
     * Lista todos los contenidos almacenados en la base de datos, ordenados por
     * nombre.
     * Este método es idéntico a listarPorNombre.
     *
     * @return Lista de contenidos ordenada por nombre.
     */
    @Override
    public List<Contenido> listarContenidos() {
        return listarPorNombre();
    }

    @Override
    public List<Contenido> buscarPorTitulo(String texto) {
        String sql = """
                    SELECT c.id, c.titulo, c.codigo, c.comentario, c.favorito, c.lenguaje
                    FROM contenido c
                    WHERE c.titulo LIKE ?
                    ORDER BY c.titulo
                    """;

        try (Connection conn = getConexion();
                PreparedStatement pstmt = conn.prepareStatement(sql)) {

            // The text is wrapped as %texto% for a substring match; % and _ typed by the user act
            // as LIKE wildcards.
            String patron = "%" + texto + "%";
            pstmt.setString(1, patron);

            return ejecutarConsultaContenidos(conn, pstmt);
        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al buscar contenido por título", e);
            throw new RuntimeException("Error al buscar contenido: " + e.getMessage(), e);
        }
    }

    @Override
    public List<Contenido> obtenerRecientes(int limite) {
        String sql = """
                    SELECT c.id, c.titulo, c.codigo, c.comentario, c.favorito, c.lenguaje
                    FROM contenido c
                    ORDER BY c.id DESC
                    LIMIT ?
                    """;

        try (Connection conn = getConexion();
                PreparedStatement pstmt = conn.prepareStatement(sql)) {

            // "Recent" means highest id first, since AUTOINCREMENT ids grow with each insert.
            pstmt.setInt(1, limite);

            return ejecutarConsultaContenidos(conn, pstmt);
        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al obtener contenidos recientes", e);
            throw new RuntimeException("Error al obtener contenidos recientes: " + e.getMessage(), e);
        }
    }

    @Override
    public List<Contenido> obtenerFavoritos() {
        String sql = """
                    SELECT c.id, c.titulo, c.codigo, c.comentario, c.favorito, c.lenguaje
                    FROM contenido c
                    WHERE c.favorito = 1
                    ORDER BY c.titulo
                    """;

        try (Connection conn = getConexion();
                PreparedStatement pstmt = conn.prepareStatement(sql)) {

            return ejecutarConsultaContenidos(conn, pstmt);
        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al obtener contenidos favoritos", e);
            throw new RuntimeException("Error al obtener contenidos favoritos: " + e.getMessage(), e);
        }
    }

    @Override
    public List<String> listarEtiquetas() {
        String sql = "SELECT nombre FROM etiquetas ORDER BY nombre";
        List<String> etiquetas = new ArrayList<>();

        try (Connection conn = getConexion();
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)) {

            while (rs.next()) {
                etiquetas.add(rs.getString("nombre"));
            }

            return etiquetas;
        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al listar etiquetas", e);
            throw new RuntimeException("Error al listar etiquetas: " + e.getMessage(), e);
        }
    }

    @Override
    public List<Contenido> buscarPorEtiqueta(String etiqueta) {
        String sql = """
                    SELECT c.id, c.titulo, c.codigo, c.comentario, c.favorito, c.lenguaje
                    FROM contenido c
                    JOIN contenido_etiquetas ce ON c.id = ce.contenido_id
                    JOIN etiquetas e ON ce.etiqueta_id = e.id
                    WHERE e.nombre = ?
                    ORDER BY c.titulo
                    """;

        try (Connection conn = getConexion();
                PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setString(1, etiqueta);

            return ejecutarConsultaContenidos(conn, pstmt);
        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al buscar contenido por etiqueta", e);
            throw new RuntimeException("Error al buscar contenido: " + e.getMessage(), e);
        }
    }

    /**
     * Obtiene la lista de todos los contenidos almacenados ordenados por ID de
     * forma ascendente.
     * 
     * @return Lista de todos los contenidos ordenada por ID (ascendente).
     * @throws RuntimeException si hay un error al consultar la base de datos.
     */
    @Override
    public List<Contenido> listarPorIdAscendente() {
        String sql = """
                    SELECT c.id, c.titulo, c.codigo, c.comentario, c.favorito, c.lenguaje
                    FROM contenido c
                    ORDER BY c.id ASC
                    """;

        try (Connection conn = getConexion();
                Statement stmt = conn.createStatement()) {

            // The ResultSet is closed when the statement closes, at the end of this try block.
            return ejecutarConsultaContenidos(conn, stmt.executeQuery(sql));
        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al listar contenidos por ID ascendente", e);
            throw new RuntimeException("Error al listar contenidos: " + e.getMessage(), e);
        }
    }

    /**
     * Obtiene la lista de todos los contenidos almacenados ordenados por nombre.
     * 
     * @return Lista de todos los contenidos ordenada por nombre.
     * @throws RuntimeException si hay un error al consultar la base de datos.
     */
    @Override
    public List<Contenido> listarPorNombre() {
        String sql = """
                    SELECT c.id, c.titulo, c.codigo, c.comentario, c.favorito, c.lenguaje
                    FROM contenido c
                    ORDER BY c.titulo
                    """;

        try (Connection conn = getConexion();
                Statement stmt = conn.createStatement()) {

            return ejecutarConsultaContenidos(conn, stmt.executeQuery(sql));
        } catch (SQLException e) {
            LOGGER.log(System.Logger.Level.ERROR, "Error al listar contenidos por nombre", e);
            throw new RuntimeException("Error al listar contenidos: " + e.getMessage(), e);
        }
    }

    // Métodos auxiliares para operaciones comunes
    /**
     * Actualiza las etiquetas asociadas a un contenido en la base de datos.
     * Primero elimina todas las relaciones existentes y luego crea las nuevas.
     * 
     * @param conn         La conexión a la base de datos.
     * @param idContenido  El ID del contenido al que se asociarán las etiquetas.
     * @param etiquetas    La lista de nombres de etiquetas a asociar.
     * @throws SQLException si ocurre algún error al acceder a la base de datos.
     */
    private void actualizarEtiquetas(Connection conn, int idContenido, List<String> etiquetas) throws SQLException {
        // Borrar relaciones existentes
        String sql = "DELETE FROM contenido_etiquetas WHERE contenido_id = ?";
        // Every existing link is removed first, so the given list fully replaces the content's
        // tags; null or empty leaves it with no tags.
        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setInt(1, idContenido);
            pstmt.executeUpdate();
        }

        if (etiquetas == null || etiquetas.isEmpty()) {
            return; // No hay etiquetas que añadir
        }

        // Por cada etiqueta, crear si no existe y crear la relación. Una etiqueta repetida en la
        // lista es una sola etiqueta.
        for (String etiqueta : etiquetas.stream().map(String::trim).distinct().toList()) {
            // Names are trimmed so that " java" and "java" map to the same tag; blank entries are
            // skipped.
            if (etiqueta.isEmpty()) {
                continue; // Saltar etiquetas vacías
            }

            // Insertar etiqueta si no existe
            sql = "INSERT OR IGNORE INTO etiquetas (nombre) VALUES (?)";
            try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                pstmt.setString(1, etiqueta);
                pstmt.executeUpdate();
            }

            // Obtener ID de la etiqueta (sea nueva o existente)
            int idEtiqueta;
            sql = "SELECT id FROM etiquetas WHERE nombre = ?";
            try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                pstmt.setString(1, etiqueta);
                try (ResultSet rs = pstmt.executeQuery()) {
                    if (rs.next()) {
                        idEtiqueta = rs.getInt("id");
                    } else {
                        throw new SQLException("No se pudo obtener el ID de la etiqueta: " + etiqueta);
                    }
                }
            }

            // Crear relación
            sql = "INSERT INTO contenido_etiquetas (contenido_id, etiqueta_id) VALUES (?, ?)";
            try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
                pstmt.setInt(1, idContenido);
                pstmt.setInt(2, idEtiqueta);
                pstmt.executeUpdate();
            }
        }
    }

    /**
     * Obtiene las etiquetas asociadas a un contenido específico.
     * 
     * @param conn        La conexión a la base de datos.
     * @param idContenido El ID del contenido del que se quieren obtener las
     *                    etiquetas.
     * @return Lista de nombres de etiquetas asociadas al contenido.
     * @throws SQLException si ocurre algún error al acceder a la base de datos.
     */
    private List<String> obtenerEtiquetas(Connection conn, int idContenido) throws SQLException {
        List<String> etiquetas = new ArrayList<>();

        String sql = """
                    SELECT e.nombre
                    FROM etiquetas e
                    JOIN contenido_etiquetas ce ON e.id = ce.etiqueta_id
                    WHERE ce.contenido_id = ?
                    ORDER BY e.nombre
                    """;

        try (PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setInt(1, idContenido);

            try (ResultSet rs = pstmt.executeQuery()) {
                while (rs.next()) {
                    etiquetas.add(rs.getString("nombre"));
                }
            }
        }

        return etiquetas;
    }

    /**
     * Ejecuta una consulta que devuelve múltiples contenidos y mapea los resultados
     * a objetos de la aplicación.
     * 
     * @param conn La conexión a la base de datos.
     * @param pstmt La sentencia preparada con la consulta a ejecutar.
     * @return Lista de objetos Contenido mapeados desde la base de datos.
     * @throws SQLException si ocurre algún error al acceder a la base de datos.
     */
    private List<Contenido> ejecutarConsultaContenidos(Connection conn, PreparedStatement pstmt) throws SQLException {
        try (ResultSet rs = pstmt.executeQuery()) {
            return ejecutarConsultaContenidos(conn, rs);
        }
    }

    /**
     * Procesa un resultado de consulta y mapea cada fila a un objeto Contenido.
     * 
     * @param conn La conexión a la base de datos.
     * @param rs   El resultado de la consulta a procesar.
     * @return Lista de objetos Contenido mapeados desde el resultado.
     * @throws SQLException si ocurre algún error al procesar el resultado.
     */
    private List<Contenido> ejecutarConsultaContenidos(Connection conn, ResultSet rs) throws SQLException {
        List<Contenido> contenidos = new ArrayList<>();

        // One extra query per row loads that row's tags, so N rows cost N+1 queries.
        while (rs.next()) {
            int id = rs.getInt("id");

            // Obtener etiquetas asociadas
            List<String> etiquetas = obtenerEtiquetas(conn, id);

            contenidos.add(mapearContenido(rs, etiquetas));
        }

        return contenidos;
    }

    /**
     * Mapea un registro de la base de datos a un objeto Contenido.
     * 
     * @param rs        El resultado de la consulta con los datos del contenido.
     * @param etiquetas Lista de etiquetas asociadas al contenido.
     * @return Objeto Contenido creado a partir de los datos del resultado.
     * @throws SQLException si ocurre algún error al acceder a los datos del
     *                      resultado.
     */
    private Contenido mapearContenido(ResultSet rs, List<String> etiquetas) throws SQLException {
        // The favorito integer column is read as a boolean: 0 is false and anything else is true.
        return new Contenido(
                rs.getInt("id"),
                rs.getString("titulo"),
                rs.getString("codigo"),
                rs.getString("comentario"),
                etiquetas,
                rs.getBoolean("favorito"),
                rs.getString("lenguaje"));
    }
}
