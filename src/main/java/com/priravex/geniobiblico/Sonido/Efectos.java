package com.priravex.geniobiblico.Sonido;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.priravex.geniobiblico.R;

//Maneja los sonidos cortos del juego
public class Efectos {
    private SoundPool soundPool;
    private int sndEff_Click,sndEff_Correcto,sndEff_Incorrecto,sndEff_Seleccion;


    //Se cargan los sonidos
    public Efectos(Context context){
        // Up to 4 sounds can play at once, one per effect; SoundPool ignores the last argument.
        soundPool=new SoundPool(4,AudioManager.STREAM_MUSIC,0);
        // Loading is asynchronous, so playing a sound before it finishes loading plays nothing.
        sndEff_Click=soundPool.load(context, R.raw.click,1);
        sndEff_Incorrecto=soundPool.load(context,R.raw.error,1);
        sndEff_Correcto=soundPool.load(context,R.raw.correcto,1);
        sndEff_Seleccion=soundPool.load(context,R.raw.seleccion,1);
    }


    //reproduce el sonido de click
    public void playClick(){
        // Full volume on both sides, played once (loop 0) at normal speed.
        soundPool.play(sndEff_Click,1,1,1,0,1);
    }

    //reproduce el sonido de respuesta correcta
    public void playCorrecto(){
        soundPool.play(sndEff_Correcto,1,1,1,0,1);
    }

    //reproduce el sonido de respuesta incorrecta
    public void playIncorrecto(){
        soundPool.play(sndEff_Incorrecto,1,1,1,0,1);
    }

    //reproduce el sonido de seleccion
    public void playSeleccion(){
        soundPool.play(sndEff_Seleccion,1,1,1,0,1);
    }

}
