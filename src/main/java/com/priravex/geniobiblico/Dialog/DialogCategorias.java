/*
 * Builds the AlertDialogs shown over the Categorias screen: a message dialog, three variants of an
 * account dialog, and a lives-status dialog that can trade a rewarded video for a life. The
 * constructor initialises Mobile Ads and starts loading a single RewardedAd held in a field, and
 * later calls only check isLoaded on it. dialogEstadoVidas reads the count and minutes remaining
 * from Vidas. Its video button leads to mostrarAnuncioBonificado, which shows the ad on the
 * Categorias activity and calls Vidas.nuevaVida when the reward is earned. Account dialog buttons
 * play a click through Efectos and hand the action to Categorias.
 */
package com.priravex.geniobiblico.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.priravex.geniobiblico.Categorias;
import com.priravex.geniobiblico.Classes.CircleTransform;
import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.R;
import com.priravex.geniobiblico.Sonido.Efectos;
import com.squareup.picasso.Picasso;

public class DialogCategorias {

    private Context context;
    /**
     * Created and loaded once per DialogCategorias; isLoaded is checked before every show.
     */
    private RewardedAd rewardedAd;

    /**
     * Called back for sign-out and achievements, and passed to rewardedAd.show as the Activity
     * that hosts the ad.
     */
    private Categorias categorias;

    private Efectos efectos;


    /**
     * Setup runs once per instance: the click sound helper is created and the ad load starts right
     * away, before any dialog is shown.
     */
    public DialogCategorias(Context _context,Categorias _categorias) {
        context = _context;
        categorias = _categorias;
        efectos = new Efectos(context);

        // Both the Mobile Ads app id and the rewarded ad unit id come from string resources.
        MobileAds.initialize(context, context.getResources().getString(R.string.admob));
        rewardedAd = new RewardedAd(context,context.getResources().getString(R.string.bonificado_gb_vidas));

        // Both callbacks are empty, so a failed load shows up later only as isLoaded returning
        // false.
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
            }
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
            }
        };
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Shows texto in the layout's label with a single close button.
     */
    public void dialogProhibido(String texto) {
        //Anuncio
        View dialogDPRO = LayoutInflater.from(context).inflate(R.layout.dialog_prohibido, null);
        TextView lblDSN_PuntosProhibido = dialogDPRO.findViewById(R.id.lblDSN_PuntosFaltantes);
        lblDSN_PuntosProhibido.setText(texto);

        //Ventana
        AlertDialog.Builder anuncioPuntajeProhibido = new AlertDialog.Builder(context);
        anuncioPuntajeProhibido.setView(dialogDPRO)
                .setNegativeButton(context.getResources().getString(R.string.cerrar), null);
        final AlertDialog ventanaDSN_Prohibido = anuncioPuntajeProhibido.create();

        // AlertDialog buttons exist only after the dialog is shown, so the close listener is
        // attached in onShow.
        ventanaDSN_Prohibido.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btnDPRO_Cerrar = ventanaDSN_Prohibido.getButton(AlertDialog.BUTTON_NEGATIVE);

                btnDPRO_Cerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        ventanaDSN_Prohibido.show();
    }

    /**
     * Shows the name, the score with " pts." appended, and the profile image from uri loaded
     * through Picasso with a CircleTransform, then wires the two buttons.
     */
    public void dialogCuenta(String nombre,String puntuacion,Uri uri) {
        View dialogDSN = LayoutInflater.from(context).inflate(R.layout.dialog_cuenta, null);
        TextView lblDC_Usuario = dialogDSN.findViewById(R.id.lblAC_Usuario);
        TextView lblDC_Puntuacion = dialogDSN.findViewById(R.id.lblAC_Puntuacion);
        ImageView imgDC_Perfil = dialogDSN.findViewById(R.id.imgAC_Perfil);
        Button btnDC_CambiarUsuario = dialogDSN.findViewById(R.id.btnDC_CambiarUsuario);
        Button btnDC_Logros = dialogDSN.findViewById(R.id.btnDC_Logros);

        lblDC_Usuario.setText(nombre);
        lblDC_Puntuacion.setText(puntuacion+" pts.");
        Picasso.with(context).load(uri).transform(new CircleTransform()).into(imgDC_Perfil);

        AlertDialog.Builder anuncioCuenta = new AlertDialog.Builder(context);
        anuncioCuenta.setView(dialogDSN);
        // Kept final so the button listeners can dismiss it.
        final AlertDialog ventanaDSN = anuncioCuenta.create();

        // Each button plays the click sound, hands the action to Categorias and then closes this
        // dialog.
        btnDC_CambiarUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                categorias.cerrarSesion();
                ventanaDSN.dismiss();
            }
        });
        btnDC_Logros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                categorias.obtenerLogros();
                ventanaDSN.dismiss();
            }
        });

        ventanaDSN.show();
    }
    /**
     * Same as the uri variant except that no image is loaded, so the image view keeps whatever the
     * layout sets.
     */
    public void dialogCuenta(String nombre,String puntuacion) {
        View dialogDC = LayoutInflater.from(context).inflate(R.layout.dialog_cuenta, null);
        TextView lblDC_Usuario = dialogDC.findViewById(R.id.lblAC_Usuario);
        TextView lblDC_Puntuacion = dialogDC.findViewById(R.id.lblAC_Puntuacion);
        Button btnDC_CambiarUsuario = dialogDC.findViewById(R.id.btnDC_CambiarUsuario);
        Button btnDC_Logros = dialogDC.findViewById(R.id.btnDC_Logros);

        lblDC_Usuario.setText(nombre);
        lblDC_Puntuacion.setText(puntuacion + " pts.");

        AlertDialog.Builder anuncioCuenta = new AlertDialog.Builder(context);
        anuncioCuenta.setView(dialogDC);
        final AlertDialog ventanaDC = anuncioCuenta.create();

        btnDC_CambiarUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                categorias.cerrarSesion();
                ventanaDC.dismiss();
            }
        });
        btnDC_Logros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                categorias.obtenerLogros();
                ventanaDC.dismiss();
            }
        });
        ventanaDC.show();
    }
    /**
     * Variant without a player: hides the score label and the achievements button, and leaves the
     * name label with the layout's text.
     */
    public void dialogCuenta() {
        View dialogDCIgnorar = LayoutInflater.from(context).inflate(R.layout.dialog_cuenta, null);
        TextView lblDC_Puntuacion = dialogDCIgnorar.findViewById(R.id.lblAC_Puntuacion);
        Button btnDC_CambiarUsuario = dialogDCIgnorar.findViewById(R.id.btnDC_CambiarUsuario);
        Button btnDC_Logros = dialogDCIgnorar.findViewById(R.id.btnDC_Logros);

        lblDC_Puntuacion.setVisibility(View.GONE);
        btnDC_Logros.setVisibility(View.GONE);

        AlertDialog.Builder anuncioCuenta = new AlertDialog.Builder(context);
        anuncioCuenta.setView(dialogDCIgnorar);
        final AlertDialog ventanaDCIgnorar = anuncioCuenta.create();

        // Unlike the other variants, this listener does not dismiss the dialog after cerrarSesion.
        btnDC_CambiarUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                categorias.cerrarSesion();
            }
        });

        ventanaDCIgnorar.show();
    }

    /**
     * Shows how many lives idJugador has and, when there are fewer than three, when the next one
     * recovers, with a button that plays a rewarded video for one more life.
     */
    public void dialogEstadoVidas (String idJugador) {
        /*Alert dialog con el estado de las vidas del jugador.
         *En éste se puede obtener una nueva vida mediante la
         *visualización de un video completo.
         */
        View dialogEstadoVidas = LayoutInflater.from(context).inflate(R.layout.dialog_estado_vidas, null);
        TextView lblDEV_Cuerpo = dialogEstadoVidas.findViewById(R.id.lblDEV_Cuerpo);
        Button btnDEV_vidasVerVideo = dialogEstadoVidas.findViewById(R.id.btnDEV_vidasVerVideo);

        //Se muestra el boton con estilo deshabilitado hasta que termine el contador.
        btnDEV_vidasVerVideo.setBackground(context.getResources().getDrawable(R.drawable.style_button_disabled));

        final Vidas vidas = new Vidas(context,idJugador);

        //Contador de carga; al terminar, el boton muestra el texto y el estilo del video.
       new CountDownTimer(5000L, 1000L){

            @Override
            public void onTick(long millisUntilFinished) {
                btnDEV_vidasVerVideo.setText(context.getResources().getString(R.string.vidas_cargando)+" "+(millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                // Only text and background change here, so a button hidden by the switch below
                // stays hidden.
                btnDEV_vidasVerVideo.setText(context.getResources().getString(R.string.vidas_video));
                btnDEV_vidasVerVideo.setBackground(context.getResources().getDrawable(R.drawable.style_button_blue));
        }}.start();
        // getVidas returns 0..3, so no default case is needed. The count is passed to proximaVida
        // as a cursor position. With n lives counted in order, position n is the first row still
        // recovering, and its remaining minutes fill the message.
        switch (vidas.getVidas()){
            // With three lives there is nothing to recover, so the video button is hidden and no
            // minutes are read.
            case 3:
                lblDEV_Cuerpo.setText(context.getResources().getString(R.string.vidas_tienes_tres));
                btnDEV_vidasVerVideo.setVisibility(View.GONE);
                break;
            case 2:
                // The minutes from proximaVida fill the placeholder in the string resource.
                lblDEV_Cuerpo.setText(context.getResources().getString(R.string.vidas_tienes_dos,vidas.proximaVida(2) ));
                btnDEV_vidasVerVideo.setVisibility(View.VISIBLE);
                break;
            case 1:
                lblDEV_Cuerpo.setText(context.getResources().getString(R.string.vidas_tienes_una, vidas.proximaVida(1)));
                btnDEV_vidasVerVideo.setVisibility(View.VISIBLE);
                break;
            case 0:
                lblDEV_Cuerpo.setText(context.getResources().getString(R.string.vidas_tienes_ninguna, vidas.proximaVida(0)));
                btnDEV_vidasVerVideo.setVisibility(View.VISIBLE);
                break;
        }

        AlertDialog.Builder anuncioEstadoVidas = new AlertDialog.Builder(context);
        anuncioEstadoVidas.setView(dialogEstadoVidas);
        // Kept final so the click listener can dismiss it.
        final AlertDialog ventanaEstadoVidas = anuncioEstadoVidas.create();

        btnDEV_vidasVerVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                // If the ad has not loaded, a toast is shown and the dialog stays open so the user
                // can try again.
                if (rewardedAd.isLoaded())
                {
                    mostrarAnuncioBonificado(idJugador);
                    ventanaEstadoVidas.dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
                }
            }
        });

        ventanaEstadoVidas.show();
    }


    /**
     * Checks isLoaded again itself, so it shows a toast rather than calling show when no ad is
     * ready.
     */
    private void mostrarAnuncioBonificado(final String idJugador) {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                }
                @Override
                public void onRewardedAdClosed() {
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    Vidas vida = new Vidas(context,idJugador);
                    vida.nuevaVida();
                    Toast.makeText(context, context.getResources().getString(R.string.video_nuevo), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // A failed show only informs the user; no life is granted.
                    Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
                }
            };
            // show needs an Activity, supplied by categorias; context serves only for Vidas,
            // resources and toasts in this method.
            rewardedAd.show(categorias, adCallback);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
        }
    }


}
