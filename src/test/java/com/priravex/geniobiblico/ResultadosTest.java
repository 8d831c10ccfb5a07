/*
 * Starts Resultados directly with hand-made extras, as Juego would send them. It checks the title,
 * level and score lines against stored bests, where the replay and menu buttons lead, the video
 * path when lives run out, and which Play Games achievements a signed-in player unlocks. Bests are
 * stored first through DataBaseManager so the screen has values to compare with. resultados builds
 * the extras and desbloqueados reads back the unlocked achievement ids. The @After hook signs out
 * after every test.
 */
package com.priravex.geniobiblico;

import static com.priravex.geniobiblico.Pasos.*;
import static org.junit.Assert.*;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.Model.DataBaseManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ResultadosTest {

    @After
    public void salir() {
        cerrarSesion();
    }

    /** Resultados started with the extras Juego sends; a null categoria is the quick game. */
    private static Resultados resultados(String jugador, String categoria, String dificultad, int puntuacion, int nivel, boolean gano) {
        // juegoCompleto is true only for "general", and logroCategoria falls back to "Maestro" for
        // the quick game.
        Intent intent = new Intent(app(), Resultados.class).putExtra("idJugador", jugador)
                .putExtra("juegoCompleto", "general".equals(dificultad)).putExtra("dificultad", dificultad)
                .putExtra("puntuacion", puntuacion).putExtra("nivel", nivel).putExtra("gano", gano)
                .putExtra("logroCategoria", categoria == null ? "Maestro" : categoria);
        // The quick game sends no categoria extra at all.
        if (categoria != null) {
            intent.putExtra("categoria", categoria);
        }
        return Robolectric.buildActivity(Resultados.class, intent).setup().get();
    }

    private static String s(int id) {
        return app().getString(id);
    }

    @Test
    public void tituloNivelesYPuntuacion() {
        DataBaseManager db = jugador("0");
        db.modificarPuntuacionGeneral("0", "500");
        // The tests read 400 back as Hechos' Medio best and 900 as its general best.
        db.modificarPuntuacion("Hechos", "0", "0", "0", "400", "0", "0", "900");

        // A won 15-level game shows the congratulations title and the score against the stored
        // maximum: 500 of 500.
        Resultados r = resultados("0", null, "general", 500, 15, true);
        assertEquals(s(R.string.resultados_felicidades), texto(r, R.id.lblAR_Titulo));
        assertEquals(s(R.string.resultados_has_completado) + " 15 " + s(R.string.resultados_quince), texto(r, R.id.lblAR_Preguntas));
        assertEquals(s(R.string.resultados_punt_total) + " 500 " + s(R.string.resultados_maximo_alc) + " 500 pts.",
                texto(r, R.id.lblAR_Puntaje));

        // A loss counts the levels before the one lost; equalling the best is a record.
        r = resultados("0", null, "general", 500, 8, false);
        // Losing at level 8 reports 7 completed; 500 ties the best of 500 and gets the record
        // title, while 300 gets the game-over title.
        assertEquals(s(R.string.resultados_record), texto(r, R.id.lblAR_Titulo));
        assertEquals(s(R.string.resultados_has_completado) + " 7 " + s(R.string.resultados_quince), texto(r, R.id.lblAR_Preguntas));
        assertEquals(s(R.string.resultados_juego_terminado), texto(resultados("0", null, "general", 300, 8, false), R.id.lblAR_Titulo));

        // A category game compares with its own difficulty; "general" with the General best.
        r = resultados("0", "Hechos", "Medio", 400, 3, false);
        assertEquals(s(R.string.resultados_record), texto(r, R.id.lblAR_Titulo));
        // Losing Medio at level 3 shows 2 of five questions, and 400 ties the Medio best.
        assertEquals(s(R.string.resultados_has_completado) + " 2 " + s(R.string.resultados_cinco), texto(r, R.id.lblAR_Preguntas));
        assertEquals(s(R.string.resultados_juego_terminado), texto(resultados("0", "Hechos", "Medio", 100, 3, false), R.id.lblAR_Titulo));
        // A category played at "general" compares with Hechos' general best of 900.
        r = resultados("0", "Hechos", "general", 900, 6, false);
        assertEquals(s(R.string.resultados_record), texto(r, R.id.lblAR_Titulo));
        r = resultados("0", "Hechos", "Medio", 450, 5, true);
        // The maximum shows 400 although 450 was scored, so the label reads the stored best rather
        // than this game's score.
        assertTrue(texto(r, R.id.lblAR_Puntaje).endsWith(" 400 pts."));
    }

    @Test
    public void volverAJugarYMenu() {
        jugador("0");
        Resultados r = resultados("0", null, "general", 0, 1, false);
        r.findViewById(R.id.btnAR_VolverAJugar).performClick();
        Intent juego = siguiente(r);
        assertEquals(Juego.class.getName(), juego.getComponent().getClassName());
        // Replaying the quick game sends no extras, the same as jugar(null, null) in JuegoTest.
        assertNull(juego.getExtras());
        assertTrue(r.isFinishing());

        r = resultados("0", "Poeticos", "Dificil", 0, 1, false);
        r.findViewById(R.id.btnAR_VolverAJugar).performClick();
        juego = siguiente(r);
        // A category game replays with the same difficulty and category.
        assertEquals("Dificil", juego.getStringExtra("dificultad"));
        assertEquals("Poeticos", juego.getStringExtra("categoria"));

        r = resultados("0", "Poeticos", "general", 0, 1, false);
        r.findViewById(R.id.btnAR_VolverAJugar).performClick();
        juego = siguiente(r);
        // A category played at "general" replays without dificultad, which Juego runs as the full
        // ladder in that category.
        assertNull(juego.getStringExtra("dificultad"));
        assertEquals("Poeticos", juego.getStringExtra("categoria"));

        r = resultados("0", null, "general", 0, 1, false);
        r.findViewById(R.id.btnAR_Menu).performClick();
        assertTrue(r.isFinishing());
        // The menu button only finishes, starting nothing.
        assertNull(siguiente(r));
    }

    @Test
    public void sinVidasElVideoDaUnaVida() {
        jugador("0");
        // All three lives are lost; later getVidas on this object reflects the life the video
        // gives, so it reads stored state.
        Vidas vidas = sinVidas(3);
        Resultados r = resultados("0", "Hechos", "Facil", 0, 1, false);
        // With no lives, the replay button opens the video dialog instead of starting Juego.
        r.findViewById(R.id.btnAR_VolverAJugar).performClick();
        assertNull(siguiente(r));
        AlertDialog video = dialogo();
        video.findViewById(R.id.btnDV_vidasVerVideo).performClick();
        assertFalse(video.isShowing());
        assertEquals(s(R.string.video_nuevo), ShadowToast.getTextOfLatestToast());
        // The video restores one life, enough to replay.
        assertEquals(1, vidas.getVidas());
        r.findViewById(R.id.btnAR_VolverAJugar).performClick();
        assertEquals(Juego.class.getName(), siguiente(r).getComponent().getClassName());
    }

    private static Set<String> desbloqueados(Resultados r) {
        Set<String> ids = new HashSet<>();
        // load(true) forces a fresh load, and only ids in the unlocked state are kept.
        for (Achievement logro : Games.getAchievementsClient(r, GoogleSignIn.getLastSignedInAccount(r)).load(true).getResult().get()) {
            if (logro.getState() == Achievement.STATE_UNLOCKED) {
                ids.add(logro.getAchievementId());
            }
        }
        return ids;
    }

    @Test
    public void logrosDelJugadorConSesion() {
        String uid = iniciarSesion("p7");
        jugador(uid);
        Resultados r = resultados(uid, "Pentateuco", "Muy Facil", 600, 5, true);
        // Winning Pentateuco at Muy Facil unlocks logro_1 alone.
        assertEquals(Set.of(s(R.string.logro_1)), desbloqueados(r));

        // logro_12 needs both logro_10 (Apocalipsis) and logro_11 (Maestro), in either order.
        r = resultados(uid, "Apocalipsis", "Muy Facil", 600, 5, true);
        // Apocalipsis alone does not unlock logro_12.
        assertFalse(desbloqueados(r).contains(s(R.string.logro_12)));
        // The quick-game win adds logro_11, which completes the pair.
        r = resultados(uid, null, "general", 600, 15, true);
        assertTrue(desbloqueados(r).containsAll(Set.of(s(R.string.logro_10), s(R.string.logro_11), s(R.string.logro_12))));

        cerrarSesion();
        // A fresh player, p8, takes the opposite order: quick game first, then Apocalipsis.
        uid = iniciarSesion("p8");
        jugador(uid);
        resultados(uid, null, "general", 600, 15, true);
        r = resultados(uid, "Apocalipsis", "Muy Facil", 600, 5, true);
        // Equality means these three are exactly the achievements p8 has unlocked.
        assertEquals(Set.of(s(R.string.logro_10), s(R.string.logro_11), s(R.string.logro_12)), desbloqueados(r));
    }
}
