package com.priravex.geniobiblico.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Holds one writable database handle and all queries for questions, lives, players and scores. The
 * column constants must match the CREATE statements and the hand-written SQL below.
 */
public class DataBaseManager {

    /*
        -- Informacion de tabla preguntas----
        id_pregunta
        pregunta
        a
        b
        c
        d
        respuesta
        dificultad
        categoria
        pista
        --------------------------------
     */
    private static final String TABLE_NAME_PREGUNTAS = "preguntas";
    private static final String ID_PREGUNTA = "id_pregunta";
    private static final String PREGUNTA = "pregunta";
    private static final String A = "a";
    private static final String B = "b";
    private static final String C = "c";
    private static final String D = "d";
    private static final String RESPUESTA = "respuesta";
    private static final String DIFICULTAD = "dificultad";
    private static final String CATEGORIA= "categoria";
    private static final String PISTA = "pista";

    /*
    -- Informacion de tabla de vidas----
    id_vidas
    id_jugador_fk
    tiempo_vida
    --------------------------------
     */
    private static final String TABLE_NAME_VIDAS = "vidas";
    private static final String ID_VIDAS = "id_vidas";
    private static final String ID_JUGADOR_FK = "id_jugador_fk";
    private static final String TIEMPO_VIDA = "tiempo_vida";


    /*
    -- Informacion de tabla de jugadores----
     id_jugador
     puntuacion
    --------------------------------
     */
    private static final String TABLE_NAME_JUGADOR = "jugador";
    private static final String ID_JUGADOR = "id_jugador";
    private static final String PUNTUACION = "puntuacion";

    /*
    -- Informacion de tabla de puntuaciones----
    id_categoria
    categoria
    id_jugador_fk
    puntmf
    puntf
    puntm
    puntd
    puntmd
    puntg
    --------------------------------
    */
    private static final String TABLE_NAME_PUNTUACIONES = "puntuaciones";
    private static final String ID_CATEGORIA = "id_categoria";
    private static final String PUNTUACION_MF = "puntmf";
    private static final String PUNTUACION_F = "puntf";
    private static final String PUNTUACION_M = "puntm";
    private static final String PUNTUACION_D = "puntd";
    private static final String PUNTUACION_MD = "puntmd";
    private static final String PUNTUACION_G = "puntg";


    /**
     * Opened once in the constructor and shared by every method.
     */
    private SQLiteDatabase db;


    //INFORMACION BASE DE DATOS

    static final String CREATE_TABLE_PREGUNTAS = " create table " + TABLE_NAME_PREGUNTAS
                                             +"("+ID_PREGUNTA+" integer primary key, "
                                                 +PREGUNTA+" text not null, "
                                                 +A+ " text not null, "
                                                 +B+ " text not null, "
                                                 +C+ " text not null, "
                                                 +D+ " text not null, "
                                                 +RESPUESTA+ " text not null, "
                                                 +DIFICULTAD+ " text not null, "
                                                 +PISTA+ " text not null, "
                                                 +CATEGORIA+ " text);";

    static final String CREATE_TABLE_JUGADOR = " create table " + TABLE_NAME_JUGADOR
                                              +"("+ID_JUGADOR+" text primary key, "
                                                  +PUNTUACION+" integer not null);";


    /**
     * Each player owns several rows here, one per life, each holding the time stored for that
     * life.
     */
    static final String CREATE_TABLE_VIDAS = " create table " + TABLE_NAME_VIDAS
                                              +"("+ID_VIDAS+" integer primary key, "
                                                  +ID_JUGADOR_FK+" integer not null, "
                                                  +TIEMPO_VIDA+ " text not null);";

    /**
     * Holds one row per category and player, created by configuracionInicio. Scores are kept per
     * difficulty level: puntmf, puntf, puntm, puntd, puntmd and puntg.
     */
    static final String CREATE_TABLE_PUNTUACIONES = " create table " + TABLE_NAME_PUNTUACIONES
                                              +"("+ID_CATEGORIA+" integer primary key, "
                                                  +CATEGORIA+" text not null, "
                                                  +ID_JUGADOR_FK+" text not null, "
                                                  +PUNTUACION_MF+" integer not null, "
                                                  +PUNTUACION_F+" integer not null, "
                                                  +PUNTUACION_M+" integer not null, "
                                                  +PUNTUACION_D+" integer not null, "
                                                  +PUNTUACION_MD+" integer not null, "
                                                  +PUNTUACION_G+" integer not null);";

    public DataBaseManager(Context context)
    {
        DBHelper helper = new DBHelper(context);
        // The first call creates the file and runs DBHelper.onCreate, so building this object may
        // touch disk.
        db =  helper.getWritableDatabase();
    }

    /**
     * genera los valores a insertar en la tabla preguntas
     * @param Pregunta texto de la pregunta
     * @param A alternativa a
     * @param B alternativa b
     * @param C alternativa c
     * @param D alternativa d
     * @param Respuesta alternativa correcta
     * @param Dificultad Dificultad de la pregunta
     * @param Pista pista de la pregunta
     * @return ContentValues contenedora de dichos valores
     */
    private ContentValues generarValores(String Pregunta,String A, String B, String C, String D, String Respuesta, String Dificultad, String Pista,String Categoria)
    {
        // The question text is also written back into its own column. Because modificar matches
        // rows on that same text, an update can never change a question's wording.
        ContentValues valores = new ContentValues();
        valores.put(PREGUNTA, Pregunta);
        valores.put(DataBaseManager.A,A);
        valores.put(DataBaseManager.B, B);
        valores.put(DataBaseManager.C,C);
        valores.put(DataBaseManager.D,D);
        valores.put(RESPUESTA, Respuesta);
        valores.put(DIFICULTAD, Dificultad);
        valores.put(PISTA, Pista);
        valores.put(CATEGORIA,Categoria);
        return valores;
    }

    /**
     * genera los valores a insertar en la tabla preguntas
     * @param Pregunta texto de la pregunta
     * @param A alternativa a
     * @param B alternativa b
     * @param C alternativa c
     * @param D alternativa d
     * @param Respuesta alternativa correcta
     * @param Dificultad Dificultad de la pregunta
     * @param Pista pista de la pregunta
     * @return ContentValues contenedora de dichos valores
     */
    private ContentValues generarValores(String Pregunta,String A, String B, String C, String D, String Respuesta, String Dificultad, String Pista)
    {
        // Categoria is left out here. It is the only nullable column in preguntas, so rows
        // inserted this way get NULL and never match the category queries.
        ContentValues valores = new ContentValues();
        valores.put(PREGUNTA, Pregunta);
        valores.put(DataBaseManager.A,A);
        valores.put(DataBaseManager.B, B);
        valores.put(DataBaseManager.C,C);
        valores.put(DataBaseManager.D,D);
        valores.put(RESPUESTA, Respuesta);
        valores.put(DIFICULTAD, Dificultad);
        valores.put(PISTA, Pista);
        return valores;
    }

    /**
     * genera los valores de puntuaciones
     * @param Categoria nombre de la categoria
     * @param Puntmf categoria muy facil
     * @param Puntf categoria facil
     * @param Puntm categoria media
     * @param Puntd categoria dificil
     * @param Puntmd categoria muy dificil
     * @param Puntg categoria genio
     * @return ContentValues con dichos valores generados
     */
    private ContentValues generarValoresPuntuaciones(String Categoria,String Puntmf, String Puntf, String Puntm, String Puntd, String Puntmd, String Puntg)
    {
        // Scores arrive as strings. Integer column affinity stores numeric text as numbers, so
        // "12" is saved as 12 and the sums below add numerically.
        ContentValues valores = new ContentValues();
        valores.put(CATEGORIA, Categoria);
        valores.put(DataBaseManager.PUNTUACION_MF,Puntmf);
        valores.put(DataBaseManager.PUNTUACION_F, Puntf);
        valores.put(DataBaseManager.PUNTUACION_M,Puntm);
        valores.put(DataBaseManager.PUNTUACION_D,Puntd);
        valores.put(DataBaseManager.PUNTUACION_MD,Puntmd);
        valores.put(DataBaseManager.PUNTUACION_G,Puntg);
        return valores;
    }

    private ContentValues generarValoresJugadores(String Jugador,String Puntuacion)
    {
        ContentValues valores = new ContentValues();
        valores.put(ID_JUGADOR,Jugador);
        valores.put(DataBaseManager.PUNTUACION,Puntuacion);
        return valores;
    }

    private ContentValues generarValoresVidas(String Jugador,String Tiempo)
    {
        ContentValues valores = new ContentValues();
        valores.put(ID_JUGADOR_FK,Jugador);
        valores.put(DataBaseManager.TIEMPO_VIDA,Tiempo);
        return valores;
    }



    /**
     * Only the time is updated; the owning player of the life stays unchanged.
     */
    private ContentValues generarValoresVidas(String Tiempo)
    {
        ContentValues valores = new ContentValues();
        valores.put(DataBaseManager.TIEMPO_VIDA,Tiempo);
        return valores;
    }

    /**
     * Insertar las preguntas a la base de datos
     * @param idioma para obtener el idioma de la aplicación
     */
    public void insertarPreguntas(int idioma, Context context)
    {
        //elimina todas las preguntas
        eliminarPreguntas();

        InputStream ins = null;

        //asignar preguntas a cada idioma
        switch (idioma)
        {
            // Idioma 0, 1 and 2 load Spanish, English and Portuguese assets. Any other value
            // leaves the question table empty, because all questions were already deleted.
            case 0:


                try {
                    // The same steps repeat in every case. Each line of the asset must be one
                    // complete SQL statement, because execSQL runs a single statement.
                    ins = context.getAssets().open("import-es.sql");
                    db.beginTransaction();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                    String line = reader.readLine();
                    // Reading stops at the first empty line as well as at end of file. Anything
                    // after a blank line is never executed.
                    while (!TextUtils.isEmpty(line)) {


                        db.execSQL(line);
                        line = reader.readLine();

                    }
                    // Reached only if every line ran. Any exception skips it, so endTransaction
                    // rolls back all inserts from this file.
                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    // The earlier deletion ran outside this transaction and is not rolled back. If
                    // loading fails, the table stays empty and the failure goes on to the caller.
                    db.endTransaction();
                    if (ins != null) {
                        try {
                            // Closing the stream is enough; the reader only wraps it.
                            ins.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                }

                break;
            case 1:


                try {
                    ins = context.getAssets().open("import-en.sql");
                    db.beginTransaction();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                    String line = reader.readLine();
                    while (!TextUtils.isEmpty(line)) {


                        db.execSQL(line);
                        line = reader.readLine();

                    }
                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    db.endTransaction();
                    if (ins != null) {
                        try {
                            ins.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                }
                break;
            case 2:


                try {
                    ins = context.getAssets().open("import-pt.sql");
                    db.beginTransaction();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                    String line = reader.readLine();
                    while (!TextUtils.isEmpty(line)) {


                        db.execSQL(line);
                        line = reader.readLine();

                    }
                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    db.endTransaction();
                    if (ins != null) {
                        try {
                            ins.close();
                        } catch (IOException e) {
                            // Ignored.
                        }
                    }
                }
                break;
        }



    }

    /**
     * configuracion inicial para jugador.
     */
    public void configuracionInicio(String jugador){

        Cursor cursor = obtenerJugador(jugador);
        // Setup runs only when no jugador row exists, so calling this on every start is harmless.
        // That row is the only guard, and the inserts are not in a transaction.
        if(!cursor.moveToFirst())
        {
            // A new player starts with a score of 0.
            String consulta = "INSERT INTO jugador (id_jugador,puntuacion) VALUES (?,0)";
            db.execSQL(consulta,new String[]{jugador});
            //----------------------------------------------------------------------//
            consulta = "INSERT INTO vidas (id_jugador_fk,tiempo_vida) VALUES (?,'2017-01-01 12:00:00')";
            // Three lives are inserted with the same fixed timestamp. It must stay in a format
            // datetime() can parse for the ordering in obtenerVidas.
            db.execSQL(consulta,new String[]{jugador});
            db.execSQL(consulta,new String[]{jugador});
            db.execSQL(consulta,new String[]{jugador});
            //----------------------------------------------------------------------//
            consulta = "INSERT INTO puntuaciones (categoria,id_jugador_fk,puntmf,puntf,puntm,puntd,puntmd,puntg) VALUES ('Pentateuco',?,0,0,0,0,0,0)";
            // One zeroed score row per category. These names must match exactly the categoria
            // strings passed to the score queries.
            db.execSQL(consulta,new String[]{jugador});
            consulta = "INSERT INTO puntuaciones (categoria,id_jugador_fk,puntmf,puntf,puntm,puntd,puntmd,puntg) VALUES ('Historicos',?,0,0,0,0,0,0)";
            db.execSQL(consulta,new String[]{jugador});
            consulta = "INSERT INTO puntuaciones (categoria,id_jugador_fk,puntmf,puntf,puntm,puntd,puntmd,puntg) VALUES ('Poeticos',?,0,0,0,0,0,0)";
            db.execSQL(consulta,new String[]{jugador});
            consulta = "INSERT INTO puntuaciones (categoria,id_jugador_fk,puntmf,puntf,puntm,puntd,puntmd,puntg) VALUES ('Profetas Mayores',?,0,0,0,0,0,0)";
            db.execSQL(consulta,new String[]{jugador});
            consulta = "INSERT INTO puntuaciones (categoria,id_jugador_fk,puntmf,puntf,puntm,puntd,puntmd,puntg) VALUES ('Profetas Menores',?,0,0,0,0,0,0)";
            db.execSQL(consulta,new String[]{jugador});
            consulta = "INSERT INTO puntuaciones (categoria,id_jugador_fk,puntmf,puntf,puntm,puntd,puntmd,puntg) VALUES ('Evangelios',?,0,0,0,0,0,0)";
            db.execSQL(consulta,new String[]{jugador});
            consulta = "INSERT INTO puntuaciones (categoria,id_jugador_fk,puntmf,puntf,puntm,puntd,puntmd,puntg) VALUES ('Hechos',?,0,0,0,0,0,0)";
            db.execSQL(consulta,new String[]{jugador});
            consulta = "INSERT INTO puntuaciones (categoria,id_jugador_fk,puntmf,puntf,puntm,puntd,puntmd,puntg) VALUES ('Cartas Paulinas',?,0,0,0,0,0,0)";
            db.execSQL(consulta,new String[]{jugador});
            consulta = "INSERT INTO puntuaciones (categoria,id_jugador_fk,puntmf,puntf,puntm,puntd,puntmd,puntg) VALUES ('Cartas Generales',?,0,0,0,0,0,0)";
            db.execSQL(consulta,new String[]{jugador});
            consulta = "INSERT INTO puntuaciones (categoria,id_jugador_fk,puntmf,puntf,puntm,puntd,puntmd,puntg) VALUES ('Apocalipsis',?,0,0,0,0,0,0)";
            db.execSQL(consulta,new String[]{jugador});
            //----------------------------------------------------------------------//
        }
        cursor.close();

    }

    /**
     * Insertar una pregunta en la base de datos DA PARA TODAS LAS CATEGORIAS
     * @param Pregunta texto de la pregunta
     * @param A alternativa a
     * @param B alternativa b
     * @param C alternativa c
     * @param D alternativa d
     * @param Respuesta alternativa correcta
     * @param Dificultad dificultad de la pregunta
     * @param Pista pista de la pregunta
     */

    public void insertar(String Pregunta,String A, String B, String C, String D, String Respuesta, String Dificultad, String Pista, String Categoria)
    {
        // If the insert fails, db.insert returns -1 and this method ignores it.
        db.insert(TABLE_NAME_PREGUNTAS, null, generarValores(Pregunta,A,B,C,D,Respuesta,Dificultad,Pista,Categoria));
    }

    /**
     *
     * @param Pregunta texto de la pregunta
     * @param A alternativa a
     * @param B alternativa b
     * @param C alternativa c
     * @param D alternativa d
     * @param Respuesta alternativa correcta
     * @param Dificultad dificultad de la pregunta
     * @param Pista pista de la pregunta
     */
    public void insertar(String Pregunta,String A, String B, String C, String D, String Respuesta, String Dificultad, String Pista)
    {
        db.insert(TABLE_NAME_PREGUNTAS, null, generarValores(Pregunta,A,B,C,D,Respuesta,Dificultad,Pista));
    }

    /**
     * Elimina una pregunta da para todas las categorias
     * @param Pregunta
     */
    public void eliminar(String Pregunta)
    {
        String whereclause = "pregunta=?";
        // Deletes every row whose text matches exactly, including duplicates.
        db.delete(TABLE_NAME_PREGUNTAS,whereclause,new String[]{Pregunta});
    }

    /**
     * modifica pregunta para todas las categorias
     * @param Pregunta texto de la pregunta
     * @param A alternativa a
     * @param B alternativa b
     * @param C alternativa c
     * @param D alternativa d
     * @param Respuesta alternativa correcta
     * @param Dificultad Dificultad de la pregunta
     * @param Pista pista de la pregunta
     */
    public void modificar(String Pregunta,String A, String B, String C, String D, String Respuesta,String Dificultad, String Pista, String Categoria)
    {
        String whereClause = "pregunta=?";
        // Updates every row with this exact text. If no row matches, nothing is changed.
        db.update(TABLE_NAME_PREGUNTAS, generarValores(Pregunta,A,B,C,D,Respuesta,Dificultad,Pista,Categoria), whereClause, new String[]{Pregunta});
    }

    /**
     * modifica pregunta para todas las categorias
     * @param Pregunta texto de la pregunta
     * @param A alternativa a
     * @param B alternativa b
     * @param C alternativa c
     * @param D alternativa d
     * @param Respuesta alternativa correcta
     * @param Dificultad Dificultad de la pregunta
     * @param Pista pista de la pregunta
     */
    public void modificar(String Pregunta,String A, String B, String C, String D, String Respuesta,String Dificultad, String Pista)
    {
        String whereClause = "pregunta=?";
        db.update(TABLE_NAME_PREGUNTAS, generarValores(Pregunta,A,B,C,D,Respuesta,Dificultad,Pista), whereClause, new String[]{Pregunta});
    }

    /**
     * Elimina todas las preguntas
     */
    public void eliminarPreguntas()
    {
        // Passing a null where clause deletes all rows.
        db.delete(TABLE_NAME_PREGUNTAS,null,null);
    }

    /**
     * Nos permite obtener una pregunta con aleatoriedad con dificultad " dificultad" para todas las categorias
     * @param dificultad para obtener las preguntas de la dificultad
     * @return Un Cursor con preguntas aleatorias con aquella dificultad
     */
    public Cursor obtenerPregunta(String dificultad)
    {
       // This gives a new random order on each call, with at most 4 rows. Fewer rows come back
       // when the difficulty has fewer questions.
       return  db.rawQuery("SELECT * FROM preguntas WHERE dificultad =? ORDER BY RANDOM() LIMIT 4",
               new String[]{dificultad});
    }

    public Cursor obtenerPregunta(String dificultad, String categoria)
    {
        // This returns at most 6 rows. Rows with NULL categoria never match.
        return  db.rawQuery("SELECT * FROM preguntas WHERE dificultad =? AND categoria =? ORDER BY RANDOM() LIMIT 6",
                new String[]{dificultad,categoria});
    }

    public Cursor obtenerPregunta(String dificultad,String categoria , boolean aleatorio)
    {
        return  db.rawQuery("SELECT * FROM preguntas WHERE dificultad =? AND categoria =? ORDER BY RANDOM() LIMIT 4",
                new String[]{dificultad,categoria});
    }

    public Cursor obtenerPuntuacionDificultad(String Player , String Categoria)
    {
        // The columns come in difficulty order from puntmf to puntg, so callers may read them by
        // index 0 to 5. Note the parameter order is player first, then category.
        return  db.rawQuery("SELECT puntmf,puntf,puntm,puntd,puntmd,puntg FROM puntuaciones WHERE categoria=? AND id_jugador_fk = ?",
                new String[]{Categoria,Player});

    }

    public Cursor obtenerPuntuacionCategoria(String Categoria , String Player)
    {
        // Here the parameter order is category first, then player. The result is the sum across
        // all levels, for example 1+2+0+0+0+0 gives a total of 3.
        return  db.rawQuery("SELECT (puntmf+puntf+puntm+puntd+puntmd+puntg) AS total FROM puntuaciones WHERE categoria=? AND id_jugador_fk = ?",
                new String[]{Categoria,Player});

    }

    public Cursor obtenerPuntuacionTotalCategoria(String Player)
    {
        // Returns one row per category for the player, with the total first and the name second.
        return  db.rawQuery("SELECT (puntmf+puntf+puntm+puntd+puntmd+puntg) AS total, categoria FROM puntuaciones WHERE id_jugador_fk = ?",
                new String[]{Player});

    }

    public Cursor obtenerPuntuacionTotal(String Player)
    {
        // SUM always returns exactly one row. The total is NULL when the player has no score rows.
        return  db.rawQuery("SELECT SUM(puntmf+puntf+puntm+puntd+puntmd+puntg) AS total FROM puntuaciones WHERE id_jugador_fk = ?",
                new String[]{Player});

    }

    public Cursor obtenerVidas(String idJugador)
    {
        // Oldest life first. A tiempo_vida that datetime() cannot parse gives NULL, and NULLs sort
        // first in ascending order.
        return  db.rawQuery("SELECT id_vidas, tiempo_vida FROM vidas WHERE id_jugador_fk = ? ORDER BY datetime(tiempo_vida) ASC",
                new String[]{idJugador});
    }

    public Cursor obtenerVidasDesc(String idJugador)
    {
        // Only the most recent life is returned.
        return  db.rawQuery("SELECT id_vidas, tiempo_vida FROM vidas WHERE id_jugador_fk = ? ORDER BY datetime(tiempo_vida) DESC LIMIT 1",
                new String[]{idJugador});
    }

    public Cursor obtenerJugador(String idJugador)
    {
        return  db.rawQuery("SELECT id_jugador, puntuacion FROM jugador WHERE id_jugador = ?",
                new String[]{idJugador});
    }

    public void modificarVida(String idVida, String tiempo)
    {
        String whereClause = "id_vidas=?";
        db.update(TABLE_NAME_VIDAS, generarValoresVidas(tiempo), whereClause, new String[]{idVida});
    }

    /**
     * Modificar tabla de puntuaciones
     * @param Categoria
     * @param PuntMF
     * @param PuntF
     * @param PuntM
     * @param PuntD
     * @param PuntMD
     * @param PuntG
     */
    public void modificarPuntuacion(String Categoria,String idJugador, String PuntMF, String PuntF, String PuntM, String PuntD, String PuntMD, String PuntG)
    {
        String whereClause = "categoria=? AND id_jugador_fk=?";
        // Categoria is written back with its own matched value. One row is expected per category
        // and player; if none exists, nothing is updated.
        db.update(TABLE_NAME_PUNTUACIONES, generarValoresPuntuaciones(Categoria,PuntMF, PuntF, PuntM, PuntD, PuntMD, PuntG), whereClause, new String[]{Categoria,idJugador});
    }

    /**
     * Modificar tabla de jugadores
     * @param Jugador
     * @param Puntuacion
     */
    public void modificarPuntuacionGeneral(String Jugador ,String Puntuacion)
    {
        String whereClause = "id_jugador=?";
        // The player id is rewritten to the same value it was matched on, so only the score
        // changes.
        db.update(TABLE_NAME_JUGADOR, generarValoresJugadores(Jugador,Puntuacion), whereClause, new String[]{Jugador});
    }
}
