/*
 * Tracks a player's lives as database rows, each with an id in column 0 and a "yyyy-MM-dd
 * HH:mm:ss" timestamp in column 1; a row counts as a usable life once its timestamp is more than
 * 10 minutes in the past. getVidas counts usable rows in cursor order. quitarVida restamps the
 * cursor's first row with a time no earlier than the last row's recovery and sets a notification
 * alarm for when it recovers. nuevaVida writes a fixed past timestamp into the first row of the
 * descending query and cancels that row's alarm. Alarms use the row id as request code, so the
 * cancel matches the set, and every method opens its own cursor and closes it before returning.
 */
package com.priravex.geniobiblico.Classes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.priravex.geniobiblico.Model.DataBaseManager;
import com.priravex.geniobiblico.Receivers.NotificationReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Vidas  {

    /**
     * Used both to open DataBaseManager and to reach AlarmManager for the alarms.
     */
    private Context context;
    private String idJugador;


    public Vidas(Context context, String idJugador) {
        this.context = context;
        this.idJugador = idJugador;
    }

    /**
     * Obtener cantidad de vidas del Jugador.
     */
    public  int getVidas() {

        //Obteniendo cantidad de vidas.
        DataBaseManager DB = new DataBaseManager(context);
        Cursor vidas = DB.obtenerVidas(idJugador);

        Date fechaVida = null;
        Calendar calendarioActual = GregorianCalendar.getInstance();
        int numeroVidas = 0;
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // An empty cursor leaves the count at 0.
        if (vidas.moveToFirst()) {

            //Vida 1.
            try {
                fechaVida = formatoFecha.parse(vidas.getString(1));


            } catch (ParseException ex) {
                // An unparseable timestamp ends the count, returning the lives counted so far.
                vidas.close();
                return numeroVidas;
            }
            Calendar fechaVida1 = GregorianCalendar.getInstance();
            fechaVida1.setTime(fechaVida);

            // Shifted once, so every row below is compared with the same cutoff of now minus 10
            // minutes; at 12:30 the cutoff is 12:20, and rows stamped 12:00, 12:15 and 12:25 give
            // 2.
            calendarioActual.add(Calendar.MINUTE, -10);

            // Counting stops at the first row still inside its 10 minutes; later rows are not
            // checked, and at most three rows are read.
            if (calendarioActual.after(fechaVida1)) {
                numeroVidas++;

                //Vida 2.
                if (vidas.moveToNext()) {
                    try {
                        fechaVida = formatoFecha.parse(vidas.getString(1));
                    } catch (ParseException ex) {
                        vidas.close();
                        return numeroVidas;
                    }
                    Calendar fechaVida2 = GregorianCalendar.getInstance();
                    fechaVida2.setTime(fechaVida);

                    if (calendarioActual.after(fechaVida2)) {
                        numeroVidas++;
                        //Vida 3.
                        if (vidas.moveToNext()) {
                            try {
                                fechaVida = formatoFecha.parse(vidas.getString(1));
                            } catch (ParseException ex) {
                                vidas.close();
                                return numeroVidas;
                            }
                            Calendar fechaVida3 = GregorianCalendar.getInstance();
                            fechaVida3.setTime(fechaVida);

                            if (calendarioActual.after(fechaVida3)) {
                                numeroVidas++;
                                vidas.close();
                                return numeroVidas;
                            }
                        }
                        vidas.close();
                        return numeroVidas;
                    }
                }
                vidas.close();
                return numeroVidas;
            }
        }
        vidas.close();
        return numeroVidas;
    }

    public void quitarVida() {

        DataBaseManager DB = new DataBaseManager(context);
        Cursor vidas = DB.obtenerVidas(idJugador);

        int tiempoParaLaSiguienteVida = proximaVida();
        // Stamp is now plus the minutes until the last row recovers, so this row recovers after
        // it; when the last row is already usable the stamp is simply now.
        Calendar ahora = GregorianCalendar.getInstance();
        ahora.add(Calendar.MINUTE, tiempoParaLaSiguienteVida);

        if (vidas.moveToFirst()) {
            // Zero-padding reproduces the "yyyy-MM-dd HH:mm:ss" pattern the reading methods parse;
            // Calendar.MONTH is 0-based, hence the +1.
            String dia = (ahora.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + ahora.get(Calendar.DAY_OF_MONTH) : String.valueOf(ahora.get(Calendar.DAY_OF_MONTH));
            String mes = (ahora.get(Calendar.MONTH) + 1 < 10) ? "0" + (ahora.get(Calendar.MONTH) + 1) : String.valueOf(ahora.get(Calendar.MONTH) + 1);
            String hora = (ahora.get(Calendar.HOUR_OF_DAY) < 10) ? "0" + ahora.get(Calendar.HOUR_OF_DAY) : String.valueOf(ahora.get(Calendar.HOUR_OF_DAY));
            String minuto = (ahora.get(Calendar.MINUTE) < 10) ? "0" + ahora.get(Calendar.MINUTE) : String.valueOf(ahora.get(Calendar.MINUTE));
            String segundo = (ahora.get(Calendar.SECOND) < 10) ? "0" + ahora.get(Calendar.SECOND) : String.valueOf(ahora.get(Calendar.SECOND));
            DB.modificarVida(vidas.getString(0), +ahora.get(Calendar.YEAR) + "-" + mes + "-" + dia + " " + hora + ":" + minuto + ":" + segundo);
            // The alarm fires 10 minutes after the stamp, the moment getVidas starts counting this
            // row again.
            ahora.add(Calendar.MINUTE, 10);
            fijarAlarma(ahora, vidas.getInt(0));
        }
        vidas.close();

    }

    public void nuevaVida() {

        DataBaseManager DB = new DataBaseManager(context);
        Cursor vidas = DB.obtenerVidasDesc(idJugador);

        if (vidas.moveToFirst()) {

            // A fixed timestamp in the past makes this row count as a usable life at once.
            DB.modificarVida(vidas.getString(0), "2017-11-19 12:00:00");
            desactivarAlarma(vidas.getInt(0));
        }
        vidas.close();
    }

    /**
     * posicionVida is a 0-based cursor position, not a row id. Returns the minutes until that row
     * becomes available, truncated toward zero. The result is negative if the row already is
     * available, and 0 if the position does not exist or the timestamp fails to parse.
     */
    public int proximaVida(int posicionVida){

        Cursor vidas = new DataBaseManager(context).obtenerVidas(idJugador);

        Date fechaVida = null;
        Calendar calendarioActual = GregorianCalendar.getInstance();
        int faltaParaNuevaVida = 0;
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        if( vidas.moveToPosition(posicionVida)) {
            try {
                fechaVida = formatoFecha.parse(vidas.getString(1));
            } catch (ParseException ex) {
                vidas.close();
                return faltaParaNuevaVida;
            }
            Calendar fechaVida1 = GregorianCalendar.getInstance();
            fechaVida1.setTime(fechaVida);

            calendarioActual.add(Calendar.MINUTE, -10);

            // Millisecond gap to the cutoff, truncated to whole minutes: a row stamped 12:25 seen
            // at 12:30 gives 12:25 minus 12:20 = 5, and a gap of 4 minutes 59 seconds gives 4.
            faltaParaNuevaVida = (int) ((fechaVida1.getTimeInMillis() - calendarioActual.getTimeInMillis()) / 1000 / 60);
            vidas.close();
            return faltaParaNuevaVida;
        }
        vidas.close();
        return 0;
    }

    private int proximaVida() {
        Cursor vidas = new DataBaseManager(context).obtenerVidas(idJugador);

        Date fechaVida = null;
        Calendar calendarioActual = GregorianCalendar.getInstance();
        int faltaParaNuevaVida = 0;
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        // Only the last row of the cursor is read; an empty cursor gives 0.
        if (vidas.moveToLast()) {

            //Última vida.
            try {
                fechaVida = formatoFecha.parse(vidas.getString(1));


            } catch (ParseException ex) {
                vidas.close();
                return faltaParaNuevaVida;
            }
            Calendar fechaVida1 = GregorianCalendar.getInstance();
            fechaVida1.setTime(fechaVida);

            calendarioActual.add(Calendar.MINUTE, -10);

            faltaParaNuevaVida = (int) ((fechaVida1.getTimeInMillis() - calendarioActual.getTimeInMillis()) / 1000 / 60);
            // Unlike proximaVida(int), this clamps at 0, so quitarVida never stamps a time earlier
            // than now.
            if(faltaParaNuevaVida>0){
                vidas.close();

                return faltaParaNuevaVida;
            }
            vidas.close();
            return 0;
        }
        vidas.close();
        return 0;
    }

    private void fijarAlarma(Calendar ahora, int idAlarma) {
        AlarmManager alarma = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same row id, so
        // restamping a row keeps one alarm for it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idAlarma, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (alarma != null) {
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when that time comes.
            alarma.set(AlarmManager.RTC_WAKEUP, ahora.getTimeInMillis(), pendingIntent);
        }
    }

    private void desactivarAlarma(int idAlarma) {
        AlarmManager alarma = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationReceiver.class);
        // Built from the same receiver intent and row id as fijarAlarma, so cancel removes the
        // alarm set for that row.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, idAlarma, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (alarma != null) {
            alarma.cancel(pendingIntent);
        }
    }


}
