/*
 * Robolectric tests drive Categorias and Dificultades through their buttons and dialogs, on a
 * database and session prepared by the static helpers from Pasos. Each test sets up a player (the
 * guest "0" or a signed-in uid) with jugador, optionally adds scores or spends lives, then builds
 * the activity with setup so that onCreate, onStart and onResume have all run before any check.
 * siguiente yields the next started intent (null when none), and dialogo yields the dialog under
 * test. salir signs out after every test so a Firebase user cannot carry into the next one.
 */
package com.priravex.geniobiblico;

import static com.priravex.geniobiblico.Pasos.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.games.AchievementsClient;
import com.google.firebase.auth.FirebaseAuth;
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

/** Categorias, Dificultades and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CategoriasTest {

    /**
     * The three life buttons in header order; both activities use these ids.
     */
    private static final int[] VIDAS = {R.id.btnSN_Vida1, R.id.btnSN_Vida2, R.id.btnSN_Vida3};

    @After
    public void salir() {
        cerrarSesion();
    }

    private static Categorias categorias() {
        return Robolectric.buildActivity(Categorias.class).setup().get();
    }

    private static Dificultades dificultades(String categoria) {
        Intent intent = new Intent(app(), Dificultades.class).putExtra("categoria", categoria);
        return Robolectric.buildActivity(Dificultades.class, intent).setup().get();
    }

    /**
     * Returns the resource id the view's background drawable was created from, so icons and button
     * styles can be compared by id.
     */
    private static int fondo(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Expects exactly three icons, matched by index to VIDAS.
     */
    private static void assertVidas(Activity activity, int... iconos) {
        for (int i = 0; i < 3; i++) {
            assertEquals(iconos[i], fondo(activity, VIDAS[i]));
        }
    }

    @Test
    public void cadaCategoriaAbreSusDificultades() {
        // The scores span two categories and two levels: 100 + 20 + 5 = 125. This proves the
        // header sums every column of every category.
        DataBaseManager db = jugador("0");
        db.modificarPuntuacion("Hechos", "0", "100", "0", "0", "0", "0", "20");
        db.modificarPuntuacion("Apocalipsis", "0", "5", "0", "0", "0", "0", "0");
        Categorias categorias = categorias();
        assertEquals(app().getString(R.string.invitado), texto(categorias, R.id.lblSN_Jugador));
        assertEquals("125 pts.", texto(categorias, R.id.lblSN_Puntuacion));
        // A fresh guest has spent no lives, so all three icons are full.
        assertVidas(categorias, R.mipmap.vida, R.mipmap.vida, R.mipmap.vida);

        int[] botones = {R.id.btnAC_Pentateuco, R.id.btnAC_Historicos, R.id.btnAC_Poeticos, R.id.btnAC_PMayores,
                R.id.btnAC_PMenores, R.id.btnAC_Evangelios, R.id.btnAC_Hechos, R.id.btnAC_Paulinas,
                R.id.btnAC_Generales, R.id.btnAC_Apocalipsis};
        Set<String> abiertas = new HashSet<>();
        for (int boton : botones) {
            // Each click should start Dificultades; siguiente takes that intent off the activity.
            categorias.findViewById(boton).performClick();
            Intent intent = siguiente(categorias);
            assertEquals(Dificultades.class.getName(), intent.getComponent().getClassName());
            // Each key is one of the score rows the player was set up with.
            String categoria = intent.getStringExtra("categoria");
            assertEquals(1, db.obtenerPuntuacionDificultad("0", categoria).getCount());
            abiertas.add(categoria);
        }
        // Ten distinct keys means no two buttons open the same category.
        assertEquals(10, abiertas.size());
    }

    @Test
    public void cuentaDelInvitado() {
        jugador("0");
        categorias().findViewById(R.id.imgSN_Perfil).performClick();
        AlertDialog cuenta = dialogo();
        assertEquals(View.GONE, cuenta.findViewById(R.id.lblAC_Puntuacion).getVisibility());
        assertEquals(View.GONE, cuenta.findViewById(R.id.btnDC_Logros).getVisibility());
    }

    @Test
    public void cuentaConSesionLogrosYCerrarSesion() {
        // iniciarSesion returns the uid of the signed-in user, whose display name is "Jugador p5".
        String uid = iniciarSesion("p5");
        jugador(uid).modificarPuntuacion("Poeticos", uid, "40", "0", "0", "0", "0", "0");
        Categorias categorias = categorias();
        assertEquals("Jugador p5", texto(categorias, R.id.lblSN_Jugador));
        categorias.findViewById(R.id.imgSN_Perfil).performClick();
        AlertDialog cuenta = dialogo();
        assertEquals("Jugador p5", ((TextView) cuenta.findViewById(R.id.lblAC_Usuario)).getText().toString());
        assertEquals("40 pts.", ((TextView) cuenta.findViewById(R.id.lblAC_Puntuacion)).getText().toString());
        cuenta.findViewById(R.id.btnDC_Logros).performClick();
        // Lets the achievements task's success callback run before the checks.
        esperar(0);
        // Tapping Logros closes the account dialog before the achievements screen starts.
        assertFalse(cuenta.isShowing());
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS,
                shadowOf(categorias).getNextStartedActivityForResult().intent.getAction());

        categorias.findViewById(R.id.imgSN_Perfil).performClick();
        dialogo().findViewById(R.id.btnDC_CambiarUsuario).performClick();
        esperar(0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(app().getString(R.string.sesion_finalizada), ShadowToast.getTextOfLatestToast());
        Intent inicio = siguiente(categorias);
        assertEquals(Inicio.class.getName(), inicio.getComponent().getClassName());
        // Masked so that only these two flags are compared, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                inicio.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(categorias.isFinishing());
    }

    @Test
    public void estadoDeLasVidasYVideoPorUnaVida() {
        jugador("0");
        // sinVidas(1) spends one life. The returned Vidas is used later to read proximaVida and
        // the final count.
        Vidas vidas = sinVidas(1);
        Categorias categorias = categorias();
        assertVidas(categorias, R.mipmap.vida, R.mipmap.vida, R.mipmap.sin_vida);

        categorias.findViewById(R.id.btnSN_Vida3).performClick();
        AlertDialog estado = dialogo();
        // With two lives, the message includes the time the next life is due.
        assertEquals(app().getString(R.string.vidas_tienes_dos, vidas.proximaVida(2)),
                ((TextView) estado.findViewById(R.id.lblDEV_Cuerpo)).getText().toString());
        Button video = estado.findViewById(R.id.btnDEV_vidasVerVideo);
        // The video button shows its watch text only after 5 s have passed.
        esperar(5000);
        assertEquals(app().getString(R.string.vidas_video), video.getText().toString());
        video.performClick();
        assertFalse(estado.isShowing());
        assertEquals(app().getString(R.string.video_nuevo), ShadowToast.getTextOfLatestToast());
        // Watching the video restores one life, from 2 to 3.
        assertEquals(3, vidas.getVidas());
    }

    @Test
    public void dificultadesMuestraLosPuntosDeLaCategoria() {
        // Muy Facil 1050 and Facil 200 give a category total of 1250. On Dificultades, the header
        // shows this category's total, not the total across all categories.
        jugador("0").modificarPuntuacion("Profetas Menores", "0", "1050", "200", "0", "0", "0", "0");
        Dificultades dificultades = dificultades("Profetas Menores");
        assertEquals(app().getString(R.string.categoria_pmenores), texto(dificultades, R.id.lblAD_Titulo));
        assertEquals("1050 pts.", texto(dificultades, R.id.lblAD_PuntMuyFaciles));
        assertEquals("200 pts.", texto(dificultades, R.id.lblAD_PuntFacil));
        assertEquals("1250 pts.", texto(dificultades, R.id.lblAD_PuntTotal));
        assertEquals("1250 pts.", texto(dificultades, R.id.lblSN_Puntuacion));

        dificultades.findViewById(R.id.btnSN_Vida1).performClick();
        AlertDialog estado = dialogo();
        assertEquals(app().getString(R.string.vidas_tienes_tres),
                ((TextView) estado.findViewById(R.id.lblDEV_Cuerpo)).getText().toString());
        // With three lives there is nothing to recover, so no video is offered.
        assertEquals(View.GONE, estado.findViewById(R.id.btnDEV_vidasVerVideo).getVisibility());
    }

    @Test
    public void umbralesDeLasDificultades() {
        DataBaseManager db = jugador("0");
        // Thresholds for each level after Muy Facil; index k lines up with botones and nombres.
        int[] umbrales = {1050, 2975, 5775, 8925, 12825};
        int[] botones = {R.id.btnAD_Faciles, R.id.btnAD_Medio, R.id.btnAD_Dificil, R.id.btnAD_MuyDificil, R.id.btnAD_General};
        // General's game intent carries no dificultad extra, so its expected value is null.
        String[] nombres = {"Facil", "Medio", "Dificil", "Muy Dificil", null};
        for (int k = 0; k < 5; k++) {
            // falta 1 is one point short of the threshold; falta 0 is exactly on it.
            for (int falta = 1; falta >= 0; falta--) {
                // The points of every easier level count: 1000 on Muy Facil, the rest on the one below.
                String[] puntos = {"0", "0", "0", "0", "0", "0"};
                // Example with k = 2 (Dificil) and falta = 1: total is 5774, puntos[0] is 1000 and
                // puntos[2] is 4774.
                int total = umbrales[k] - falta;
                puntos[0] = String.valueOf(k == 0 ? total : 1000);
                if (k > 0) {
                    puntos[k] = String.valueOf(total - 1000);
                }
                // The same Hechos row is overwritten on each pass, and a new Dificultades is built
                // to read it.
                db.modificarPuntuacion("Hechos", "0", puntos[0], puntos[1], puntos[2], puntos[3], puntos[4], puntos[5]);
                Dificultades dificultades = dificultades("Hechos");
                dificultades.findViewById(botones[k]).performClick();
                if (falta == 1) {
                    // When short, the button is drawn disabled, no game starts, and a dialog
                    // reports the points still missing.
                    assertEquals(R.drawable.style_button_disabled, fondo(dificultades, botones[k]));
                    assertNull(siguiente(dificultades));
                    String aviso = ((TextView) dialogo().findViewById(R.id.lblDSN_PuntosFaltantes)).getText().toString();
                    // Matching with a space on each side keeps a number such as 1050 from matching
                    // inside a larger one.
                    assertTrue(aviso, aviso.contains(" " + umbrales[k] + " ") && aviso.contains(" " + total + " "));
                } else {
                    assertEquals(R.drawable.style_button_red, fondo(dificultades, botones[k]));
                    Intent juego = siguiente(dificultades);
                    assertEquals(Juego.class.getName(), juego.getComponent().getClassName());
                    assertEquals(nombres[k], juego.getStringExtra("dificultad"));
                    assertEquals("Hechos", juego.getStringExtra("categoria"));
                }
            }
        }
    }

    @Test
    public void sinVidasOfreceUnVideo() {
        jugador("0");
        // All three lives are spent.
        Vidas vidas = sinVidas(3);
        Dificultades dificultades = dificultades("Hechos");
        assertVidas(dificultades, R.mipmap.sin_vida, R.mipmap.sin_vida, R.mipmap.sin_vida);
        dificultades.findViewById(R.id.btnAD_MuyFaciles).performClick();
        // Even Muy Facil, which has no threshold, starts no game without lives.
        assertNull(siguiente(dificultades));
        AlertDialog video = dialogo();
        video.findViewById(R.id.btnDV_vidasVerVideo).performClick();
        assertFalse(video.isShowing());
        assertEquals(app().getString(R.string.video_nuevo), ShadowToast.getTextOfLatestToast());
        // The video gives back one life, from 0 to 1.
        assertEquals(1, vidas.getVidas());
    }

    @Test
    public void cerrarSesionDesdeDificultades() {
        jugador(iniciarSesion("p6"));
        Dificultades dificultades = dificultades("Hechos");
        dificultades.findViewById(R.id.imgSN_Perfil).performClick();
        AlertDialog cuenta = dialogo();
        // A newly set-up signed-in player has a zero total, and the dialog still shows it.
        assertEquals("0 pts.", ((TextView) cuenta.findViewById(R.id.lblAC_Puntuacion)).getText().toString());
        cuenta.findViewById(R.id.btnDC_CambiarUsuario).performClick();
        esperar(0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Inicio.class.getName(), siguiente(dificultades).getComponent().getClassName());
    }
}
