/*
 * Drives the Juego activity under Robolectric as a player would. It starts the activity with
 * optional difficulty and category extras and answers through the shared Pasos steps. It then
 * checks the intent sent to Resultados, the stored bests, the leaderboard score for a signed-in
 * player and the lives count. ganar plays a whole run and sums the expected score from the seconds
 * shown before each answer times that level's rate. mejores reads a category's six per-difficulty
 * bests for player "0". Each test sets up its player's database with jugador before building
 * Juego.
 */
package com.priravex.geniobiblico;

import static com.priravex.geniobiblico.Pasos.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.Model.DataBaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JuegoTest {

    /**
     * Runs after every test and signs out of Firebase and Play Games, so the next test starts with
     * no session.
     */
    @After
    public void salir() {
        cerrarSesion();
    }

    /**
     * A null argument leaves that extra out entirely; jugar(null, null) is the 15-question quick
     * game over all categories, and a null difficulty with a category is the full ladder within
     * it.
     */
    private static Juego jugar(String dificultad, String categoria) {
        Intent intent = new Intent(app(), Juego.class);
        if (dificultad != null) {
            intent.putExtra("dificultad", dificultad);
        }
        if (categoria != null) {
            intent.putExtra("categoria", categoria);
        }
        // setup() runs the activity through create, start and resume, so the first question and
        // its clock are on screen when this returns.
        return Robolectric.buildActivity(Juego.class, intent).setup().get();
    }

    /** Answers every level right; returns the score due: seconds left times each level's rate. */
    private static int ganar(Juego juego, int niveles, String categoria, int[] tasas) {
        // Index (nivel - 1) / 3 maps levels 1–3 to Muy Facil, 4–6 to Facil, and so on up to 13–15
        // at Muy Dificil.
        String[] dificultades = {"Muy Facil", "Facil", "Medio", "Dificil", "Muy Dificil"};
        int esperada = 0;
        for (int nivel = 1; nivel <= niveles; nivel++) {
            // The counter reads level/total, e.g. "3/15" on the third question of the quick game.
            assertEquals(nivel + "/" + niveles, texto(juego, R.id.lblAJ_CantidadPreguntas));
            // pregunta looks up the shown question's stored row, so fila is {respuesta,
            // dificultad, categoria}.
            String[] fila = pregunta(juego);
            // Only 15-level runs check the difficulty ladder; 5-level category runs skip it.
            if (niveles == 15) {
                // The difficulty rises at levels 4, 7, 10 and 13.
                assertEquals(dificultades[(nivel - 1) / 3], fila[1]);
            }
            if (categoria != null) {
                assertEquals(categoria, fila[2]);
            }
            // The clock must be read before answering, because afterwards the label shows the
            // right or wrong text; e.g. 22 seconds left at level 4 with rate 20 adds 440.
            esperada += Integer.parseInt(texto(juego, R.id.lblAJ_Tiempo)) * tasas[nivel - 1];
            responder(juego, true);
            // After the last level Juego finishes on its own, so no Multiuso click is needed;
            // earlier levels need it to load the next question.
            if (nivel < niveles) {
                assertEquals(app().getString(R.string.juego_bien), texto(juego, R.id.lblAJ_Tiempo));
                juego.findViewById(R.id.btnAJ_Multiuso).performClick();
            }
        }
        assertTrue(juego.isFinishing());
        return esperada;
    }

    /**
     * Per-level rates of the 15-level ladder: three levels each at 10, 20, 30 and 40, then 50, 50
     * and 60.
     */
    private static final int[] RAPIDO = {10, 10, 10, 20, 20, 20, 30, 30, 30, 40, 40, 40, 50, 50, 60};

    /**
     * The player id "0" is fixed here, so this reads only the guest's bests; the tests place Facil
     * at index 1, Medio at 2 and the general game at 5.
     */
    private static int[] mejores(DataBaseManager db, String categoria) {
        Cursor c = db.obtenerPuntuacionDificultad("0", categoria);
        c.moveToFirst();
        int[] puntos = new int[6];
        for (int i = 0; i < 6; i++) {
            puntos[i] = c.getInt(i);
        }
        c.close();
        return puntos;
    }

    @Test
    public void juegoRapidoCompletoGuardaElMejor() {
        DataBaseManager db = jugador("0");
        Juego juego = jugar(null, null);
        int esperada = ganar(juego, 15, null, RAPIDO);

        // siguiente takes the next started activity from Robolectric's queue, so each call returns
        // a later launch.
        Intent resultados = siguiente(juego);
        assertEquals(Resultados.class.getName(), resultados.getComponent().getClassName());
        assertEquals(esperada, resultados.getIntExtra("puntuacion", 0));
        // The quick game reports its difficulty as "general" rather than a level name.
        assertEquals("general", resultados.getStringExtra("dificultad"));
        assertTrue(resultados.getBooleanExtra("gano", false));
        Cursor c = db.obtenerJugador("0");
        c.moveToFirst();
        // Column 1 of the player row holds the general best, which a first win sets to this run's
        // score.
        assertEquals(esperada, c.getInt(1));
        // A won quick game leaves all three lives.
        assertEquals(3, new Vidas(app(), "0").getVidas());
    }

    @Test
    public void respuestaIncorrectaTerminaYSubeLaTablaConSesion() {
        // Signing in first makes Juego also submit the score to the leaderboard checked below.
        String uid = iniciarSesion("p9");
        DataBaseManager db = jugador(uid);
        Juego juego = jugar(null, null);
        // Level 1 pays 10 per second left and the loss at level 2 adds nothing, so this is the
        // whole score.
        int puntos = Integer.parseInt(texto(juego, R.id.lblAJ_Tiempo)) * 10;
        responder(juego, true);
        juego.findViewById(R.id.btnAJ_Multiuso).performClick();
        // A wrong answer replaces the clock with the wrong-answer text and turns Multiuso into the
        // exit button.
        responder(juego, false);
        assertEquals(app().getString(R.string.juego_mal), texto(juego, R.id.lblAJ_Tiempo));
        assertEquals(app().getString(R.string.juego_salir), texto(juego, R.id.btnAJ_Multiuso));
        juego.findViewById(R.id.btnAJ_Multiuso).performClick();

        Intent resultados = siguiente(juego);
        assertFalse(resultados.getBooleanExtra("gano", true));
        // nivel is the level lost on, not the count of levels passed.
        assertEquals(2, resultados.getIntExtra("nivel", 0));
        assertEquals(puntos, resultados.getIntExtra("puntuacion", 0));
        Cursor c = db.obtenerJugador(uid);
        c.moveToFirst();
        assertEquals(puntos, c.getInt(1));
        // Reads back the board the signed-in player's score went to; MenuTest pairs table_1 with
        // the quick-game button.
        LeaderboardsClient tablas = Games.getLeaderboardsClient(juego, GoogleSignIn.getLastSignedInAccount(app()));
        // The default of -1 makes a missing score extra fail instead of matching a zero score.
        assertEquals(puntos, tablas.getLeaderboardIntent(app().getString(R.string.table_1)).getResult()
                .getLongExtra(LeaderboardsClient.EXTRA_SCORE, -1));
        assertEquals(3, new Vidas(app(), uid).getVidas());
    }

    @Test
    public void tiempoAgotadoPierde() {
        jugador("0");
        Juego juego = jugar(null, null);
        // Idling 26 seconds of main-looper time lets the question's countdown run out with no
        // answer given.
        esperar(26000);
        assertEquals(app().getString(R.string.juego_mal), texto(juego, R.id.lblAJ_Tiempo));
        // Once time runs out Multiuso stays visible so the player can leave.
        assertEquals(View.VISIBLE, juego.findViewById(R.id.btnAJ_Multiuso).getVisibility());
        juego.findViewById(R.id.btnAJ_Multiuso).performClick();
        assertFalse(siguiente(juego).getBooleanExtra("gano", true));
    }

    @Test
    public void ayudas() {
        jugador("0");
        Juego juego = jugar(null, null);
        // 50/50 hides two wrong alternatives and is spent.
        juego.findViewById(R.id.btnAJ_CincCinc).performClick();
        // Counts hidden alternatives; with 50/50 used, exactly two must be hidden and the right
        // one must stay visible.
        int ocultas = 0;
        for (int id : new int[]{R.id.btnAJ_A, R.id.btnAJ_B, R.id.btnAJ_C, R.id.btnAJ_D}) {
            if (juego.findViewById(id).getVisibility() == View.INVISIBLE) {
                ocultas++;
            }
        }
        assertEquals(2, ocultas);
        assertEquals(View.VISIBLE, alternativa(juego, true).getVisibility());
        assertEquals(View.INVISIBLE, juego.findViewById(R.id.btnAJ_CincCinc).getVisibility());

        // The hint shows the question's reference and stops the clock while open.
        String tiempo = texto(juego, R.id.lblAJ_Tiempo);
        juego.findViewById(R.id.btnAJ_Pista).performClick();
        // dialogo returns Robolectric's latest dialog, here the hint just opened.
        AlertDialog pista = dialogo();
        assertTrue(pista.isShowing());
        // Five seconds pass with the hint open; an unchanged clock label shows the countdown
        // paused.
        esperar(5000);
        assertEquals(tiempo, texto(juego, R.id.lblAJ_Tiempo));
        pista.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(pista.isShowing());

        // The audience help opens a dialog that closes by itself within ten seconds, after which
        // the button is spent.
        juego.findViewById(R.id.btnAJ_Publico).performClick();
        assertTrue(dialogo().isShowing());
        esperar(10000);
        assertFalse(dialogo().isShowing());
        assertEquals(View.INVISIBLE, juego.findViewById(R.id.btnAJ_Publico).getVisibility());

        // Change is offered in the quick game only from level 7.
        for (int nivel = 1; nivel < 7; nivel++) {
            // Six right answers move from level 1 to 7, checking at each of levels 1–6 that
            // Cambiar is hidden.
            assertEquals(View.INVISIBLE, juego.findViewById(R.id.btnAJ_Cambiar).getVisibility());
            responder(juego, true);
            juego.findViewById(R.id.btnAJ_Multiuso).performClick();
        }
        assertEquals(View.VISIBLE, juego.findViewById(R.id.btnAJ_Cambiar).getVisibility());
        String antes = texto(juego, R.id.lblAJ_Pregunta);
        // Changing draws a different question at the same level and difficulty (level 7 is Medio)
        // without advancing the counter, and is then used up.
        juego.findViewById(R.id.btnAJ_Cambiar).performClick();
        assertNotEquals(antes, texto(juego, R.id.lblAJ_Pregunta));
        assertEquals("Medio", pregunta(juego)[1]);
        assertEquals("7/15", texto(juego, R.id.lblAJ_CantidadPreguntas));
        assertEquals(View.INVISIBLE, juego.findViewById(R.id.btnAJ_Cambiar).getVisibility());
    }

    @Test
    public void juegoDeCategoriaGanadoGuardaSuDificultad() {
        DataBaseManager db = jugador("0");
        // Medio in Hechos is a 5-level category game.
        Juego juego = jugar("Medio", "Hechos");
        // From Medio up the change is offered from the first question.
        assertEquals(View.VISIBLE, juego.findViewById(R.id.btnAJ_Cambiar).getVisibility());
        // Rates of 30 for four levels, then 40; e.g. 20 seconds left at each level gives 4 × 600 +
        // 800 = 3200.
        int esperada = ganar(juego, 5, "Hechos", new int[]{30, 30, 30, 30, 40});

        Intent resultados = siguiente(juego);
        assertEquals("Medio", resultados.getStringExtra("dificultad"));
        assertEquals("Hechos", resultados.getStringExtra("categoria"));
        assertEquals(esperada, resultados.getIntExtra("puntuacion", 0));
        // Only the Medio column (index 2) of Hechos gets the score; the others stay 0.
        assertArrayEquals(new int[]{0, 0, esperada, 0, 0, 0}, mejores(db, "Hechos"));
        assertEquals(3, new Vidas(app(), "0").getVidas());
    }

    @Test
    public void juegoDeCategoriaPerdidoCuestaUnaVidaYGuardaSoloElMejor() {
        DataBaseManager db = jugador("0");
        Juego juego = jugar("Facil", "Pentateuco");
        // At Facil, unlike Medio, Cambiar is hidden from the first question.
        assertEquals(View.INVISIBLE, juego.findViewById(R.id.btnAJ_Cambiar).getVisibility());
        // Facil's first level pays 20 per second left.
        int puntos = Integer.parseInt(texto(juego, R.id.lblAJ_Tiempo)) * 20;
        responder(juego, true);
        juego.findViewById(R.id.btnAJ_Multiuso).performClick();
        responder(juego, false);
        // Leaving after the loss stores the best and takes one of the three lives.
        juego.findViewById(R.id.btnAJ_Multiuso).performClick();
        assertArrayEquals(new int[]{0, puntos, 0, 0, 0, 0}, mejores(db, "Pentateuco"));
        assertEquals(2, new Vidas(app(), "0").getVidas());

        // A second game lost at level 1 scores 0, below the stored best, so the Facil column keeps
        // puntos while another life goes.
        juego = jugar("Facil", "Pentateuco");
        responder(juego, false);
        juego.findViewById(R.id.btnAJ_Multiuso).performClick();
        assertArrayEquals(new int[]{0, puntos, 0, 0, 0, 0}, mejores(db, "Pentateuco"));
        assertEquals(1, new Vidas(app(), "0").getVidas());
    }

    @Test
    public void juegoGeneralDeUnaCategoria() {
        DataBaseManager db = jugador("0");
        // A null difficulty with a category runs the 15-level ladder restricted to Evangelios at
        // the quick game's rates.
        Juego juego = jugar(null, "Evangelios");
        int esperada = ganar(juego, 15, "Evangelios", RAPIDO);
        Intent resultados = siguiente(juego);
        assertEquals("Evangelios", resultados.getStringExtra("categoria"));
        // The score lands in the category's general column, index 5.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, esperada}, mejores(db, "Evangelios"));
    }

    @Test
    public void atrasPreguntaYSalirCuestaUnaVida() {
        jugador("0");
        Juego juego = jugar("Muy Facil", "Poeticos");
        // In a category game Back asks for confirmation; esperar(0) runs pending main-looper tasks
        // before the dialog is read.
        juego.onBackPressed();
        esperar(0);
        AlertDialog volver = dialogo();
        // The negative button keeps playing and costs nothing.
        volver.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(volver.isShowing());
        assertFalse(juego.isFinishing());
        assertEquals(3, new Vidas(app(), "0").getVidas());

        juego.onBackPressed();
        esperar(0);
        // The positive button quits, which takes one life.
        dialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(juego.isFinishing());
        assertEquals(2, new Vidas(app(), "0").getVidas());

        // The quick game closes at once and costs nothing.
        Juego rapido = jugar(null, null);
        rapido.onBackPressed();
        assertTrue(rapido.isFinishing());
        assertEquals(2, new Vidas(app(), "0").getVidas());
    }
}
