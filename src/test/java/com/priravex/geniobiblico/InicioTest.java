/*
 * Robolectric tests for the launcher screen Inicio. They cover choosing the language from the
 * device locale and the toggle buttons, entering as a guest, signing in through Google and
 * Firebase, and skipping the screen when a session already exists. Each successful entry is
 * checked twice: assertJugador looks at the player's rows, and assertAlMenu waits out the loading
 * dialog and expects MainActivity. salir signs out after each test, so only
 * unaSesionAnteriorSaltaElInicio starts with a session.
 */
package com.priravex.geniobiblico;

import static com.priravex.geniobiblico.Pasos.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.widget.ToggleButton;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;
import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.Model.DBHelper;
import com.priravex.geniobiblico.Model.DataBaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @After
    public void salir() {
        cerrarSesion();
    }

    private static Inicio inicio() {
        return Robolectric.buildActivity(Inicio.class).setup().get();
    }

    /**
     * States of the three language toggles, in the order Spanish, English, Portuguese.
     */
    private static boolean[] marcados(Inicio inicio) {
        boolean[] marcados = new boolean[3];
        int[] ids = {R.id.btnAI_Spanish, R.id.btnAI_English, R.id.btnAI_Portuguese};
        for (int i = 0; i < 3; i++) {
            marcados[i] = ((ToggleButton) inicio.findViewById(ids[i])).isChecked();
        }
        return marcados;
    }

    @Test
    public void idiomaDelDispositivoYBotonesDeIdioma() {
        // The launcher starts with its layout and the device's language chosen.
        Inicio inicio = inicio();
        // The default test locale is English, so only the middle toggle is checked.
        assertArrayEquals(new boolean[]{false, true, false}, marcados(inicio));
        assertEquals(app().getString(R.string.main_nkj), texto(inicio, R.id.lblAI_Fuente));
        RuntimeEnvironment.setQualifiers("pt");
        assertArrayEquals(new boolean[]{false, false, true}, marcados(inicio()));
        // An unsupported language falls back to Spanish and its source text.
        RuntimeEnvironment.setQualifiers("fr");
        inicio = inicio();
        assertArrayEquals(new boolean[]{true, false, false}, marcados(inicio));
        assertEquals(app().getString(R.string.main_rvr), texto(inicio, R.id.lblAI_Fuente));

        // Exactly one stays checked, even when the checked one is tapped again.
        inicio.findViewById(R.id.btnAI_Portuguese).performClick();
        assertArrayEquals(new boolean[]{false, false, true}, marcados(inicio));
        assertEquals(app().getString(R.string.main_nvi_pt), texto(inicio, R.id.lblAI_Fuente));
        inicio.findViewById(R.id.btnAI_Portuguese).performClick();
        assertArrayEquals(new boolean[]{false, false, true}, marcados(inicio));
        inicio.findViewById(R.id.btnAI_English).performClick();
        assertArrayEquals(new boolean[]{false, true, false}, marcados(inicio));
    }

    /** The player is set up: a score row, three lives and ten category rows. */
    private static void assertJugador(String id) {
        DataBaseManager db = new DataBaseManager(app());
        Cursor jugador = db.obtenerJugador(id);
        assertEquals(1, jugador.getCount());
        // A new player starts with three lives.
        assertEquals(3, new Vidas(app(), id).getVidas());
        assertEquals(10, db.obtenerPuntuacionTotalCategoria(id).getCount());
    }

    /** Redirected after the 3 s loading dialog to MainActivity, leaving Inicio. */
    private static void assertAlMenu(Inicio inicio) {
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The loading dialog is gone 3 s later, by which time MainActivity has been started.
        esperar(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), siguiente(inicio).getComponent().getClassName());
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void invitadoCargaLasPreguntasDelIdioma() throws Exception {
        Inicio inicio = inicio();
        // Portuguese is chosen before entering, so the questions must come from import-pt.sql.
        inicio.findViewById(R.id.btnAI_Portuguese).performClick();
        inicio.findViewById(R.id.btnAI_Invitado).performClick();

        BufferedReader archivo = new BufferedReader(new InputStreamReader(app().getAssets().open("import-pt.sql"), "UTF-8"));
        String primera = archivo.readLine();
        Cursor c = new DBHelper(app()).getReadableDatabase()
                .rawQuery("SELECT pregunta FROM preguntas ORDER BY id_pregunta", null);
        c.moveToFirst();
        // Quotes are doubled as in the SQL script, so the first stored question must appear
        // literally in the script's first line.
        assertTrue(primera.contains("('" + c.getString(0).replace("'", "''") + "'"));
        assertJugador("0");
        assertAlMenu(inicio);
    }

    @Test
    public void iniciarSesionConPlayJuegos() {
        Inicio inicio = inicio();
        inicio.findViewById(R.id.btnAI_IniciarSesion).performClick();
        // The sign-in request carries the server client id from the id_cliente resource.
        ShadowActivity.IntentForResult pedido = shadowOf(inicio).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, pedido.intent.getAction());
        assertEquals(app().getString(R.string.id_cliente),
                pedido.intent.getStringExtra(GoogleSignInClient.EXTRA_SERVER_CLIENT_ID));

        // cuenta builds the returned account, here with a server auth code. esperar(0) then lets
        // the Firebase sign-in finish.
        shadowOf(inicio).receiveResult(pedido.intent, Activity.RESULT_OK, cuenta("p1", "codigo"));
        esperar(0);
        assertEquals(app().getString(R.string.exito_inicio_sesion), ShadowToast.getTextOfLatestToast());
        assertJugador(FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertAlMenu(inicio);
    }

    @Test
    public void inicioDeSesionFallido() {
        Inicio inicio = inicio();
        String error = app().getString(R.string.error_inicio_sesion);

        // Cancelled by the player: no account comes back.
        inicio.findViewById(R.id.btnAI_IniciarSesion).performClick();
        // A cancelled result comes back with no data.
        shadowOf(inicio).receiveResult(shadowOf(inicio).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // An account without a server auth code: Firebase refuses it.
        inicio.findViewById(R.id.btnAI_IniciarSesion).performClick();
        // The account's auth code is null.
        shadowOf(inicio).receiveResult(shadowOf(inicio).getNextStartedActivityForResult().intent, Activity.RESULT_OK, cuenta("p2", null));
        esperar(0);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Even after the 3 s that a successful entry takes, the screen stays open.
        esperar(3000);
        assertFalse(inicio.isFinishing());
    }

    @Test
    public void unaSesionAnteriorSaltaElInicio() {
        // The session exists before the activity is built.
        String uid = iniciarSesion("p3");
        Inicio inicio = inicio();
        // No loading dialog or wait here: MainActivity is started at once, and the player's rows
        // are still created.
        assertEquals(MainActivity.class.getName(), siguiente(inicio).getComponent().getClassName());
        assertTrue(inicio.isFinishing());
        assertJugador(uid);
    }
}
