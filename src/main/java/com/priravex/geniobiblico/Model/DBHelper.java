package com.priravex.geniobiblico.Model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens Quiz.sqlite and creates the four tables the first time the file does not exist.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final int DB_SCHEME_VERSION = 1;
    private static final String DB_NAME = "Quiz.sqlite";
    Context context;
    public DBHelper(Context context) {
        // Raising this version makes SQLiteOpenHelper call onUpgrade, which changes nothing, so
        // existing installs would keep the old schema.
        super(context, DB_NAME, null, DB_SCHEME_VERSION);
        this.context = context;
    }

    /**
     * Crear nuestra base de datos (sino existe)
     * @param db La base de datos a la cual realizaremos nuestras consultas
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table declares foreign keys, so these tables can be created in any order.
        db.execSQL(DataBaseManager.CREATE_TABLE_JUGADOR);
        db.execSQL(DataBaseManager.CREATE_TABLE_VIDAS);
        db.execSQL(DataBaseManager.CREATE_TABLE_PREGUNTAS);
        db.execSQL(DataBaseManager.CREATE_TABLE_PUNTUACIONES);
    }

    /**
     * Actualizar esquema de base de datos
     * @param db La base de datos a la cual realizaremos nuestras consultas
     * @param oldVersion version antigua
     * @param newVersion nueva versión
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }
}
