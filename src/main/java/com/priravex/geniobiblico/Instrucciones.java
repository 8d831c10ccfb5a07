package com.priravex.geniobiblico;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Instrucciones extends AppCompatActivity{

    /*
        onCreate: Metodo encargado en iniciar el desarrollo de la actividad, en este caso se envia un
        respuesta con una variable de tipo Bundle para iniciar el proceso con un estado de respuesta
        inicial.

        @params:
            savedInstanceState(Bundle): Instancia guarda para enviar estados de retorno
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen that shows the game instructions along with a banner ad.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instrucciones);

        //Instancia del anuncio
        MobileAds.initialize(this, getResources().getString(R.string.admob));

        //Instancia de la vista del anuncio
        // The ads SDK is initialised with the app id from resources before the banner in adView4
        // is loaded.
        AdView mAdView = findViewById(R.id.adView4);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
