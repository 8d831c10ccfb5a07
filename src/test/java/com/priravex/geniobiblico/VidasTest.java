/*
 * Robolectric tests of the lives mechanic and its notification, built on the static helpers
 * imported from Pasos. The first test follows one player from three lives: each spent life sets an
 * alarm that targets NotificationReceiver, a second spent life is due after the first, a row
 * backdated in the database counts as a life regained, and nuevaVida restores a life and leaves
 * one fewer alarm. The second test checks that two signed-in accounts keep separate counts. The
 * third checks the notification's title and the stack of activities it opens.
 */
package com.priravex.geniobiblico;

import static com.priravex.geniobiblico.Pasos.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.Model.DataBaseManager;
import com.priravex.geniobiblico.Receivers.NotificationReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VidasTest {

    /**
     * One minute in milliseconds, so alarm trigger times can be compared directly with
     * System.currentTimeMillis().
     */
    private static final long MINUTO = 60 * 1000L;

    @After
    public void salir() {
        // Runs after every test, including those that never call iniciarSesion.
        cerrarSesion();
    }

    private static ShadowAlarmManager alarmas() {
        // Robolectric's shadow records each alarm set on the app's AlarmManager, so tests can read
        // back trigger times and pending intents.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void gastarEsperarYRecuperarVidas() {
        DataBaseManager db = jugador("0");
        Vidas vidas = new Vidas(app(), "0");
        assertEquals(3, vidas.getVidas());

        // A spent life returns ten minutes later, when its alarm fires the notification.
        vidas.quitarVida();
        assertEquals(2, vidas.getVidas());
        int minutos = vidas.proximaVida(2);
        // Some time passes between quitarVida and this call, so 9 is accepted as well as 10.
        assertTrue(String.valueOf(minutos), minutos == 9 || minutos == 10);
        List<ShadowAlarmManager.ScheduledAlarm> programadas = alarmas().getScheduledAlarms();
        assertEquals(1, programadas.size());
        long espera = programadas.get(0).getTriggerAtMs() - System.currentTimeMillis();
        // The window from just over 9 minutes up to 10 minutes allows for the time spent since the
        // alarm was set.
        assertTrue(String.valueOf(espera), espera > 9 * MINUTO && espera <= 10 * MINUTO);
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(programadas.get(0).operation).getSavedIntent().getComponent().getClassName());

        // The next one queues behind it.
        vidas.quitarVida();
        assertEquals(1, vidas.getVidas());
        // The second alarm is at index 1 and must be 18 to 20 minutes ahead, so it is due after
        // the first one rather than at the same time.
        espera = alarmas().getScheduledAlarms().get(1).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(String.valueOf(espera), espera > 18 * MINUTO && espera <= 20 * MINUTO);

        // Ten minutes on, the first one is back.
        Cursor filas = db.obtenerVidas("0");
        filas.moveToPosition(1);
        // Setting the row at position 1 to ten minutes and one second ago puts its time in the
        // past. The next getVidas must then count 2, the same format as the stored dates.
        db.modificarVida(filas.getString(0), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 10 * MINUTO - 1000)));
        assertEquals(2, vidas.getVidas());

        // A new life (the video's reward) restores the latest one and cancels its alarm.
        vidas.nuevaVida();
        assertEquals(3, vidas.getVidas());
        // Two alarms were set and one is left, so nuevaVida removed exactly one of them.
        assertEquals(1, alarmas().getScheduledAlarms().size());
    }

    @Test
    public void cadaJugadorConSesionTieneSusVidas() {
        // Two accounts whose numeric ids differ only in the last digit.
        String primero = iniciarSesion("110169484474386276334");
        jugador(primero);
        String segundo = iniciarSesion("110169484474386276335");
        jugador(segundo);
        new Vidas(app(), primero).quitarVida();
        // A fresh Vidas for the same id still reads 2, so the spent life is not held only in the
        // instance that spent it.
        assertEquals(2, new Vidas(app(), primero).getVidas());
        assertEquals(3, new Vidas(app(), segundo).getVidas());
    }

    @Test
    public void laNotificacionAbreCategoriasSobreElMenu() {
        // An empty Intent is enough for onReceive to post notification id 1.
        new NotificationReceiver().onReceive(app(), new Intent());
        NotificationManager notificaciones = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification aviso = shadowOf(notificaciones).getNotification(1);
        assertEquals(app().getString(R.string.notificacion_titulo), shadowOf(aviso).getContentTitle().toString());
        // The content intent holds a stack: MainActivity comes first and Categorias last, so
        // Categorias opens over the menu.
        Intent[] pila = shadowOf(aviso.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), pila[0].getComponent().getClassName());
        assertEquals(Categorias.class.getName(), pila[pila.length - 1].getComponent().getClassName());
    }
}
