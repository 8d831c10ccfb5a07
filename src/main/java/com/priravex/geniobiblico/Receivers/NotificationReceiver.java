package com.priravex.geniobiblico.Receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.priravex.geniobiblico.Categorias;
import com.priravex.geniobiblico.R;

//Clase que envia la notificacion de recarga de vidas
public class NotificationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        Intent intentNotification= new Intent(context, Categorias.class);//intent de las categorias
        NotificationManager notificacion=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        //id del canal de notificacion
        String canal="default";

        //si la version de sistema operativo del telefono es oreo o mayor
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.O){
            // On Oreo and later the channel decides sound, vibration and importance, so the
            // builder's setSound and setDefaults only take effect on older versions. Recreating
            // the channel with the same id on every broadcast leaves its importance unchanged.
            NotificationChannel channel= new NotificationChannel(canal, "GENIO BIBLICO",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notificaciones de recarga de vidas");
            if (notificacion !=null){
                notificacion.createNotificationChannel(channel);
            }
        }

        //pila de tareas
        TaskStackBuilder taskStackBuilder= TaskStackBuilder.create(context);
        // Builds the back stack from the parent declared for Categorias, so pressing back from it
        // goes to that parent instead of leaving the app.
        taskStackBuilder.addNextIntentWithParentStack(intentNotification);


        // Request code 10001 with FLAG_UPDATE_CURRENT reuses one pending intent across broadcasts.
        PendingIntent resultPendingIntent=
                taskStackBuilder.getPendingIntent(10001,PendingIntent.FLAG_UPDATE_CURRENT);


        //Sonido que se reproducira al recibir la notificacion.
        Uri notificationSound=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        //Configuracion de la notificacion.
        NotificationCompat.Builder builder=new NotificationCompat.Builder(context,canal)
                .setSmallIcon(R.drawable.ic_logo_notificacion)//icono
                .setColor(ContextCompat.getColor(context,R.color.colorPrimary))//color del icono
                .setContentIntent(resultPendingIntent)
                .setContentTitle(context.getResources().getString(R.string.notificacion_titulo))//titulo de  la notificacion from resourse strings
                .setContentText(context.getResources().getString(R.string.notificacion_cuerpo))  //el texto de la notificacion
                .setSound(notificationSound)
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS |NotificationCompat.DEFAULT_VIBRATE)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getResources().getString(R.string.notificacion_cuerpo)));

        if (notificacion!=null){
            // Fixed id 1 means each new reload notice replaces the previous one instead of
            // stacking.
            notificacion.notify(1,builder.build());
        }



    }
}
