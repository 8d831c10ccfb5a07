/*
 * Exercises MainActivity's menu and the screens beside it under Robolectric. It checks which
 * buttons a guest or a signed-in player sees and where each leads, including the achievements and
 * leaderboard launches. It also checks the rating prompt that the launch_count, date_firstlaunch
 * and dontshowagain preferences drive, and the Instrucciones and About texts and sound effects.
 * The rating cases seed the preferences with lanzamientos, build the menu, then read back what it
 * wrote. ShadowDialog.reset between builds lets a later null latest dialog mean that build showed
 * none.
 */
package com.priravex.geniobiblico;

import static com.priravex.geniobiblico.Pasos.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.priravex.geniobiblico.Sonido.Efectos;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * One day in milliseconds, 86,400,000; the long literal makes diasDesdeElPrimero * DIA
     * computed in long.
     */
    private static final long DIA = 24 * 60 * 60 * 1000L;

    @After
    public void salir() {
        cerrarSesion();
    }

    private static MainActivity menu() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks a menu button and returns the class name of the activity it started; if nothing
     * started, getComponent on null throws and the test fails.
     */
    private static String abre(MainActivity menu, int boton) {
        menu.findViewById(boton).performClick();
        return siguiente(menu).getComponent().getClassName();
    }

    @Test
    public void menuDelInvitado() {
        jugador("0");
        MainActivity menu = menu();
        // The guest, id "0", gets no achievements or leaderboard buttons, and GONE means they take
        // no room.
        assertEquals(View.GONE, menu.findViewById(R.id.btnAM_Logros).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btnAM_Tablas).getVisibility());
        assertEquals(Juego.class.getName(), abre(menu, R.id.btnAM_Juego));
        assertEquals(Categorias.class.getName(), abre(menu, R.id.btnAM_Categorias));
        assertEquals(Instrucciones.class.getName(), abre(menu, R.id.btnAM_Instrucciones));
        assertEquals(About.class.getName(), abre(menu, R.id.btnAM_AcercaDe));
    }

    @Test
    public void logrosYTablasConSesion() {
        // Signing in before building the menu makes both Play Games buttons visible.
        jugador(iniciarSesion("p4"));
        MainActivity menu = menu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnAM_Logros).getVisibility());
        menu.findViewById(R.id.btnAM_Logros).performClick();
        // Achievements open for a result, so the launch is read from the for-result queue after
        // pending tasks run.
        esperar(0);
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(menu).getNextStartedActivityForResult().intent.getAction());

        // Pairs each button of the leaderboard choice dialog with the board id it must open.
        int[] botones = {R.id.btnDT_JuegoRapido, R.id.btnDT_JuegoCategorias};
        int[] tablas = {R.string.table_1, R.string.table_2};
        for (int i = 0; i < 2; i++) {
            menu.findViewById(R.id.btnAM_Tablas).performClick();
            AlertDialog tablasDialogo = dialogo();
            tablasDialogo.findViewById(botones[i]).performClick();
            esperar(0);
            // Choosing a board dismisses the dialog before the board opens.
            assertFalse(tablasDialogo.isShowing());
            assertEquals(menu.getString(tablas[i]), shadowOf(menu).getNextStartedActivityForResult()
                    .intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        }
    }

    private static SharedPreferences preferencias() {
        // Opens the same preferences file the menu uses; mode 0 is MODE_PRIVATE.
        return app().getSharedPreferences(app().getString(R.string.preference_file_key), 0);
    }

    /**
     * Seeds the counters as if the app had launched veces times with the first launch
     * diasDesdeElPrimero days ago; commit writes at once, so the next menu() sees it.
     */
    private static void lanzamientos(long veces, long diasDesdeElPrimero) {
        preferencias().edit().putLong("launch_count", veces)
                .putLong("date_firstlaunch", System.currentTimeMillis() - diasDesdeElPrimero * DIA).commit();
    }

    @Test
    public void calificacionDesdeElTercerLanzamientoYTresDias() {
        // The first launches only count.
        menu();
        assertNull(ShadowDialog.getLatestDialog());
        // The first build creates both counters: one launch and a first-launch time.
        assertEquals(1, preferencias().getLong("launch_count", 0));
        assertTrue(preferencias().getLong("date_firstlaunch", 0) > 0);
        // Six launches but only two days still show no prompt, so both the count and the age are
        // needed.
        lanzamientos(5, 2);
        menu();
        assertNull(ShadowDialog.getLatestDialog());

        // Third launch, three days on: "later" starts the three days again.
        lanzamientos(2, 3);
        menu();
        dialogo().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar(0);
        // "Later" resets the first-launch time to now, under a day old, while the count keeps 3.
        assertEquals(3, preferencias().getLong("launch_count", 0));
        assertTrue(System.currentTimeMillis() - preferencias().getLong("date_firstlaunch", 0) < DIA);
        // Clears the recorded dialog so a null below means this build showed none.
        ShadowDialog.reset();
        menu();
        assertNull(ShadowDialog.getLatestDialog());

        // "No thanks" stops the prompt and the counting.
        lanzamientos(3, 4);
        menu();
        dialogo().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        esperar(0);
        assertTrue(preferencias().getBoolean("dontshowagain", false));
        ShadowDialog.reset();
        menu();
        assertNull(ShadowDialog.getLatestDialog());
        // After "no thanks" a further build leaves the count at 4 instead of 5.
        assertEquals(4, preferencias().getLong("launch_count", 0));
    }

    @Test
    public void calificarAbreLaTienda() {
        // Nine launches over thirty days are well past both thresholds.
        lanzamientos(9, 30);
        MainActivity menu = menu();
        AlertDialog calificar = dialogo();
        calificar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(0);
        Intent tienda = siguiente(menu);
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + menu.getPackageName(), tienda.getDataString());
        // Rating also stops future prompts.
        assertTrue(preferencias().getBoolean("dontshowagain", false));
    }

    /**
     * True when any view in the window's tree contains the text of that string resource.
     */
    private static boolean muestra(Activity activity, int texto) {
        ArrayList<View> vistas = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(vistas, activity.getString(texto), View.FIND_VIEWS_WITH_TEXT);
        return !vistas.isEmpty();
    }

    @Test
    public void instruccionesYAcercaDe() {
        Instrucciones instrucciones = Robolectric.buildActivity(Instrucciones.class).setup().get();
        assertTrue(muestra(instrucciones, R.string.instrucciones_texto));
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertTrue(muestra(about, R.string.app_name));
        assertTrue(muestra(about, R.string.about_texto));
    }

    @Test
    public void efectosDeSonido() throws Exception {
        Efectos efectos = new Efectos(app());
        // Efectos keeps its SoundPool private, so reflection reads the field and lets the shadow
        // report which resources played.
        Field campo = Efectos.class.getDeclaredField("soundPool");
        campo.setAccessible(true);
        SoundPool sonidos = (SoundPool) campo.get(efectos);
        efectos.playClick();
        assertTrue(shadowOf(sonidos).wasResourcePlayed(R.raw.click));
        // Checked before playCorrecto, so each call is shown to play its own resource and not the
        // next one's.
        assertFalse(shadowOf(sonidos).wasResourcePlayed(R.raw.correcto));
        efectos.playCorrecto();
        assertTrue(shadowOf(sonidos).wasResourcePlayed(R.raw.correcto));
        efectos.playIncorrecto();
        assertTrue(shadowOf(sonidos).wasResourcePlayed(R.raw.error));
        efectos.playSeleccion();
        assertTrue(shadowOf(sonidos).wasResourcePlayed(R.raw.seleccion));
    }
}
