/*
 * Checks DataBaseManager against the SQLite database that DBHelper opens. The tests cover loading
 * each language's question script, inserting, changing, deleting and selecting single questions,
 * and the player, score and life rows. filas runs a raw count query straight through DBHelper and
 * returns column 0 of the first row, so counts do not depend on the manager's own queries.
 */
package com.priravex.geniobiblico;

import static com.priravex.geniobiblico.Pasos.*;
import static org.junit.Assert.*;

import android.database.Cursor;

import com.priravex.geniobiblico.Model.DBHelper;
import com.priravex.geniobiblico.Model.DataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    /**
     * Level names as stored in the dificultad column.
     */
    private static final String[] DIFICULTADES = {"Muy Facil", "Facil", "Medio", "Dificil", "Muy Dificil"};

    private static int filas(String sql) {
        Cursor c = new DBHelper(app()).getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void cargaCadaArchivoDePreguntasEntero() throws Exception {
        DataBaseManager db = new DataBaseManager(app());
        db.configuracionInicio("0");
        String[] archivos = {"import-es.sql", "import-en.sql", "import-pt.sql"};
        for (int idioma = 0; idioma < 3; idioma++) {
            BufferedReader archivo = new BufferedReader(new InputStreamReader(app().getAssets().open(archivos[idioma])));
            int lineas = 0;
            // The asset's line count is the expected question count, one inserted row per line.
            while (archivo.readLine() != null) {
                lineas++;
            }
            // The language index follows the order of archivos: 0, 1, 2.
            db.insertarPreguntas(idioma, app());
            assertEquals(archivos[idioma], lineas, filas("SELECT COUNT(*) FROM preguntas"));
            // respuesta must equal the value of one of the four option columns of the same row.
            assertEquals(0, filas("SELECT COUNT(*) FROM preguntas WHERE respuesta NOT IN (a, b, c, d)"));
            // Every category of the player's score rows has six questions at every difficulty.
            Cursor categorias = db.obtenerPuntuacionTotalCategoria("0");
            while (categorias.moveToNext()) {
                for (String dificultad : DIFICULTADES) {
                    assertEquals(6, db.obtenerPregunta(dificultad, categorias.getString(1)).getCount());
                }
            }
        }
        // Any other language leaves no question.
        db.insertarPreguntas(3, app());
        assertEquals(0, filas("SELECT COUNT(*) FROM preguntas"));
    }

    @Test
    public void preguntasSueltas() {
        DataBaseManager db = new DataBaseManager(app());
        for (int i = 0; i < 7; i++) {
            // Seven Medio questions in Hechos. The checks below show the category query returns at
            // most 6, while the flagged overload and the one without a category return 4.
            db.insertar("P" + i, "a", "b", "c", "d", "a", "Medio", "Hechos 1:" + i, "Hechos");
        }
        // This overload has no category argument, and the row is later found with categoria IS
        // NULL.
        db.insertar("Sin categoria", "a", "b", "c", "d", "b", "Facil", "Juan 1:1");
        assertEquals(6, db.obtenerPregunta("Medio", "Hechos").getCount());
        assertEquals(4, db.obtenerPregunta("Medio", "Hechos", true).getCount());
        assertEquals(4, db.obtenerPregunta("Medio").getCount());
        // A question with no category is only in the quick game.
        assertEquals(1, db.obtenerPregunta("Facil").getCount());
        assertEquals(0, db.obtenerPregunta("Facil", "Hechos").getCount());

        // The row is found by its question text, and every other column is replaced.
        db.modificar("P1", "w", "x", "y", "z", "z", "Dificil", "Hechos 2:1", "Hechos");
        db.modificar("Sin categoria", "a", "b", "c", "d", "c", "Facil", "Juan 1:2");
        assertEquals(1, filas("SELECT COUNT(*) FROM preguntas WHERE pregunta = 'P1' AND respuesta = 'z' AND dificultad = 'Dificil'"));
        assertEquals(1, filas("SELECT COUNT(*) FROM preguntas WHERE respuesta = 'c' AND categoria IS NULL"));
        db.eliminar("P2");
        // Eight inserted, one deleted: 7 left.
        assertEquals(7, filas("SELECT COUNT(*) FROM preguntas"));
        db.eliminarPreguntas();
        assertEquals(0, filas("SELECT COUNT(*) FROM preguntas"));
    }

    @Test
    public void jugadoresPuntuacionesYVidas() {
        DataBaseManager db = new DataBaseManager(app());
        // The repeated call for p1 adds nothing: 2 players, 3 lives each for 6, and 10 score rows
        // each for 20.
        db.configuracionInicio("p1");
        db.configuracionInicio("p1");
        db.configuracionInicio("p2");
        assertEquals(2, filas("SELECT COUNT(*) FROM jugador"));
        assertEquals(6, filas("SELECT COUNT(*) FROM vidas"));
        assertEquals(20, filas("SELECT COUNT(*) FROM puntuaciones"));

        db.modificarPuntuacion("Hechos", "p1", "1", "2", "3", "4", "5", "6");
        db.modificarPuntuacion("Poeticos", "p1", "10", "0", "0", "0", "0", "0");
        Cursor c = db.obtenerPuntuacionCategoria("Hechos", "p1");
        c.moveToFirst();
        // The Hechos total is 1 + 2 + 3 + 4 + 5 + 6 = 21.
        assertEquals(21, c.getInt(0));
        c = db.obtenerPuntuacionTotal("p1");
        c.moveToFirst();
        // 21 in Hechos plus 10 in Poeticos.
        assertEquals(31, c.getInt(0));
        c = db.obtenerPuntuacionTotal("p2");
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c = db.obtenerPuntuacionTotalCategoria("p1");
        int suma = 0;
        while (c.moveToNext()) {
            suma += c.getInt(0);
        }
        assertEquals(31, suma);

        db.modificarPuntuacionGeneral("p2", "700");
        c = db.obtenerJugador("p2");
        c.moveToFirst();
        // The general score is column 1 of the jugador row.
        assertEquals(700, c.getInt(1));

        // Lives come oldest first; the descending query gives only the newest.
        c = db.obtenerVidas("p1");
        c.moveToFirst();
        // The life is addressed by its id in column 0 and given a new timestamp.
        db.modificarVida(c.getString(0), "2020-05-01 10:00:00");
        c = db.obtenerVidasDesc("p1");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("2020-05-01 10:00:00", c.getString(1));
    }
}
