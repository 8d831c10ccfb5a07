package com.priravex.geniobiblico;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.Model.DBHelper;
import com.priravex.geniobiblico.Model.DataBaseManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Steps the tests share: setting a player up as Inicio does, signing in through the stand-ins as
 * the host would, and answering Juego's questions as a player does.
 */
final class Pasos {

    private Pasos() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Spanish questions loaded and the player set up, as Inicio's entry does. */
    static DataBaseManager jugador(String id) {
        DataBaseManager db = new DataBaseManager(app());
        db.insertarPreguntas(0, app());
        db.configuracionInicio(id);
        return db;
    }

    /** The guest's lives after losing some category games. */
    static Vidas sinVidas(int perdidas) {
        Vidas vidas = new Vidas(app(), "0");
        for (int i = 0; i < perdidas; i++) {
            vidas.quitarVida();
        }
        return vidas;
    }

    /** The result intent with which the host answers the sign-in intent. */
    static Intent cuenta(String id, String codigo) {
        return new Intent().putExtra(GoogleSignInApi.EXTRA_ID, id)
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Jugador " + id)
                .putExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE, codigo);
    }

    /** A Play Games account signed in to Firebase, as Inicio leaves it; returns the player's uid. */
    static String iniciarSesion(String id) {
        Auth.GoogleSignInApi.getSignInResultFromIntent(cuenta(id, "codigo-" + id));
        FirebaseAuth.getInstance().signInWithCredential(PlayGamesAuthProvider.getCredential("codigo-" + id));
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static void cerrarSesion() {
        FirebaseAuth.getInstance().signOut();
        GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }

    static void esperar(long milisegundos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milisegundos));
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String texto(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent siguiente(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The stored row of the question Juego shows: respuesta, dificultad, categoria. */
    static String[] pregunta(Juego juego) {
        Cursor c = new DBHelper(app()).getReadableDatabase().rawQuery(
                "SELECT respuesta, dificultad, categoria FROM preguntas WHERE pregunta = ?",
                new String[]{texto(juego, R.id.lblAJ_Pregunta)});
        assertTrue(c.moveToFirst());
        String[] fila = {c.getString(0), c.getString(1), c.getString(2)};
        c.close();
        return fila;
    }

    /** The alternative holding the right answer, or one holding a wrong one. */
    static ToggleButton alternativa(Juego juego, boolean correcta) {
        String respuesta = pregunta(juego)[0];
        for (int id : new int[]{R.id.btnAJ_A, R.id.btnAJ_B, R.id.btnAJ_C, R.id.btnAJ_D}) {
            ToggleButton boton = juego.findViewById(id);
            if (boton.getText().toString().substring(3).equals(respuesta) == correcta) {
                return boton;
            }
        }
        throw new AssertionError("no alternative");
    }

    /** Picks an alternative and reveals it with Multiuso. */
    static void responder(Juego juego, boolean correcta) {
        alternativa(juego, correcta).performClick();
        juego.findViewById(R.id.btnAJ_Multiuso).performClick();
    }
}
