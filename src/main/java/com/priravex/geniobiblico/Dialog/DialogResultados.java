/*
 * Offers a player one extra life in exchange for watching a rewarded video ad. The constructor
 * initializes Mobile Ads and starts loading a single rewarded ad into a shared field.
 * dialogVidasVideo shows a dialog whose button, when tapped, calls mostrarAnuncioBonificado if
 * that ad has loaded. When the user earns the reward, a new life is added for the given player
 * through Vidas. The ad is loaded only in the constructor, so a second dialog reuses the same ad
 * object.
 */
package com.priravex.geniobiblico.Dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.R;
import com.priravex.geniobiblico.Resultados;
import com.priravex.geniobiblico.Sonido.Efectos;

public class DialogResultados {

    private  Efectos efectos;
    private  Context context;
    private Resultados instance;
    private RewardedAd rewardedAd; // anuncio bonificado


    public DialogResultados(Context context, Resultados instance)
    {
        this.context = context;
        this.instance = instance;

        efectos = new Efectos(context);
        MobileAds.initialize(context, context.getResources().getString(R.string.admob));
        rewardedAd = new RewardedAd(context,context.getResources().getString(R.string.bonificado_gb_vidas));
        // Both callbacks are empty, so load success or failure is seen only later, through
        // rewardedAd.isLoaded() at click time.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback(){
            @Override
            public void onRewardedAdFailedToLoad(int errorCode){}

            @Override
            public void onRewardedAdLoaded(){}
        };

        rewardedAd.loadAd(new AdRequest.Builder().build(),adLoadCallback);

    }

    public void dialogVidasVideo(final String idJugador)
    {


        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vidas, null);
        final Button btnDV_vidasVerVideo = view.findViewById(R.id.btnDV_vidasVerVideo);

        // The countdown below changes only the button's text and background, never its enabled
        // state. A tap during the countdown still runs the click handler.
        btnDV_vidasVerVideo.setBackground(context.getResources().getDrawable(R.drawable.style_button_disabled));

        // Ticks every second for five seconds. Integer division truncates, so 4999 ms remaining
        // shows as 4.
        new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished)
            {
                btnDV_vidasVerVideo.setText(context.getResources().getString(R.string.vidas_cargando) + " " + millisUntilFinished / 1000);
            }

            public void onFinish()
            {
                btnDV_vidasVerVideo.setText(context.getResources().getString(R.string.vidas_video));
                btnDV_vidasVerVideo.setBackground(context.getResources().getDrawable(R.drawable.style_button_blue));
            }
        }.start();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(view);
        final AlertDialog alertDialog = dialogBuilder.create();

        btnDV_vidasVerVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                efectos.playClick();
                // If the ad has not finished loading, the dialog stays open and a toast appears,
                // so the player can retry.
                if (rewardedAd.isLoaded()) {
                    mostrarAnuncioBonificado(idJugador);

                    // Dismissing right after asking the ad to show closes the dialog behind the
                    // ad.
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
                }
            }
        });

        alertDialog.show();

    }

    private void mostrarAnuncioBonificado(final String idJugador)
    {
        // Checks isLoaded() again, so the method stays correct even for a caller that skipped the
        // check in the click handler.
        if (rewardedAd.isLoaded()) {


            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened(){}

                @Override
                public void onRewardedAdClosed(){}

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Runs only when the ad reports the reward, not when it is merely opened or
                    // closed.
                    Vidas vidas = new Vidas(context,idJugador);
                    vidas.nuevaVida();
                    Toast.makeText(context, context.getResources().getString(R.string.video_nuevo), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode)
                {
                    Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
                }
            };
            // show takes an Activity, so instance must be the running Resultados screen.
            rewardedAd.show(instance, adCallback);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
        }
    }
}
