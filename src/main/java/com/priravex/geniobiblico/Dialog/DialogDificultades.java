/*
 * Builds the dialogs shown from the difficulty screen: the points still missing, the lives status
 * with a rewarded-video offer, and the account panel. The constructor loads one rewarded ad into
 * the shared rewardedAd field. Each lives dialog starts a five-second countdown on its video
 * button. On click it shows that ad through mostrarAnuncioBonificado only if the ad has loaded,
 * and otherwise shows a toast. Earning the reward adds a life through Vidas for the given id. The
 * account dialogs forward their button clicks to the owning Dificultades, which is also the
 * Activity the ad is shown on.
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
import com.priravex.geniobiblico.Classes.CircleTransform;
import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.Dificultades;
import com.priravex.geniobiblico.R;
import com.priravex.geniobiblico.Sonido.Efectos;
import com.squareup.picasso.Picasso;

/**
 * Keeps one Context and one Dificultades for all its dialogs; each public method inflates a fresh
 * layout and builds a new AlertDialog on every call.
 */
public class DialogDificultades {

    private Context context;
    private Dificultades dificultades;
    /**
     * Loaded only in the constructor and never replaced in this class, so every video button
     * depends on that single load having succeeded.
     */
    private RewardedAd rewardedAd;
    /**
     * Click sound played at the start of the lives, video and account button handlers.
     */
    private Efectos efectos;

    public DialogDificultades(Context context, Dificultades dificultades) {
        this.context = context;
        this.dificultades = dificultades;
        this.efectos = new Efectos(context);
        //Obtenemos el anuncio bonificado.
        MobileAds.initialize(context, context.getResources().getString(R.string.admob));
        // The ad unit id comes from resources, like the app id passed to MobileAds just above.
        rewardedAd = new RewardedAd(context, context.getResources().getString(R.string.bonificado_gb_vidas));
        // Both callbacks are empty, so load success or failure is only seen later, when a video
        // button polls isLoaded().
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {

            }

            @Override
            public void onRewardedAdFailedToLoad(int i) {
            }
        };
        // Loading is asynchronous, so a dialog opened right after construction may still find
        // isLoaded() false.
        rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Shows the given points text in a dialog whose only button closes it.
     */
    public void dialogProhibido(String puntos) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prohibido, null);
        TextView lblDsn_prohibido = view.findViewById(R.id.lblDSN_PuntosFaltantes);
        lblDsn_prohibido.setText(puntos);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view).setNegativeButton(context.getResources().getString(R.string.cerrar), null);
        final AlertDialog dialog = builder.create();
        // The negative button is fetched in onShow because AlertDialog creates its buttons only
        // when shown; the replacement listener just dismisses.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnpuntos_no = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnpuntos_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Offers a video for an extra life; id picks whose lives are raised, and view is passed on to
     * the two-argument ad method.
     */
    public void dialogVidasVideo(String id, final View view) {
        View dialog_vidas = LayoutInflater.from(context).inflate(R.layout.dialog_vidas, null);
        final Button btnDV_vidasVerVideo = dialog_vidas.findViewById(R.id.btnDV_vidasVerVideo);

        // The button starts with the disabled style. Only its text and background change with the
        // timer, while the click listener below is set at once.
        btnDV_vidasVerVideo.setBackground(context.getResources().getDrawable(R.drawable.style_button_disabled));
        // Five-second countdown with one tick per second. Its reference is not kept, so nothing
        // here cancels it when the dialog closes first.
        CountDownTimer contador = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the seconds, e.g. 4,980 ms left shows the loading
                // text followed by 4.
                btnDV_vidasVerVideo.setText(context.getResources().getString(R.string.vidas_cargando) + " " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                btnDV_vidasVerVideo.setText(context.getResources().getString(R.string.vidas_video));
                btnDV_vidasVerVideo.setBackground(context.getResources().getDrawable(R.drawable.style_button_blue));
            }
        }.start();

        AlertDialog.Builder dialogVidas = new AlertDialog.Builder(context);
        dialogVidas.setView(dialog_vidas);
        final AlertDialog dialog = dialogVidas.create();
        btnDV_vidasVerVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                efectos.playClick();
                // Only when the ad has loaded is it shown and this dialog dismissed. Otherwise a
                // toast appears and the dialog stays open, so the user can press again.
                if (rewardedAd.isLoaded()) {
                    mostrarAnuncioBonificado(id, view);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Account panel with the user name, the score and a profile picture loaded from uri and
     * cropped by CircleTransform.
     */
    public void dialogCuenta(String usuario, String puntuacion, Uri uri) {
        View vista_Cuenta = LayoutInflater.from(context).inflate(R.layout.dialog_cuenta, null);
        TextView lblAC_Usuario = vista_Cuenta.findViewById(R.id.lblAC_Usuario);
        TextView lblAC_Puntuacion = vista_Cuenta.findViewById(R.id.lblAC_Puntuacion);
        ImageView imgAC_Perfil = vista_Cuenta.findViewById(R.id.imgAC_Perfil);
        Button btnDC_CambiarUsuario = vista_Cuenta.findViewById(R.id.btnDC_CambiarUsuario);
        Button btnDC_Logros = vista_Cuenta.findViewById(R.id.btnDC_Logros);
        lblAC_Usuario.setText(usuario);
        // The score is shown as given plus a suffix, e.g. "250" becomes "250 pts.".
        lblAC_Puntuacion.setText(String.format("%s pts.", puntuacion));
        Picasso.with(context).load(uri).transform(new CircleTransform()).into(imgAC_Perfil);

        AlertDialog.Builder dialogCuenta = new AlertDialog.Builder(context);
        dialogCuenta.setView(vista_Cuenta);
        final AlertDialog dialog = dialogCuenta.create();

        // Changing user only calls cerrarSesion and leaves this dialog open, while the
        // achievements button dismisses it after obtenerLogros.
        btnDC_CambiarUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                dificultades.cerrarSesion();
            }
        });

        btnDC_Logros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                dificultades.obtenerLogros();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same panel as the Uri overload, but no image is loaded, so the layout's own picture stays.
     */
    public void dialogCuenta(String usuario, String puntuacion) {
        View vista_Cuenta = LayoutInflater.from(context).inflate(R.layout.dialog_cuenta, null);
        TextView lblAC_Usuario = vista_Cuenta.findViewById(R.id.lblAC_Usuario);
        TextView lblAC_Puntuacion = vista_Cuenta.findViewById(R.id.lblAC_Puntuacion);
        Button btnDC_CambiarUsuario = vista_Cuenta.findViewById(R.id.btnDC_CambiarUsuario);
        Button btnDC_Logros = vista_Cuenta.findViewById(R.id.btnDC_Logros);
        lblAC_Usuario.setText(usuario);
        lblAC_Puntuacion.setText(String.format("%s pts.", puntuacion));

        AlertDialog.Builder dialogCuenta = new AlertDialog.Builder(context);
        dialogCuenta.setView(vista_Cuenta);
        final AlertDialog dialog = dialogCuenta.create();

        btnDC_CambiarUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                dificultades.cerrarSesion();
            }
        });

        btnDC_Logros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                dificultades.obtenerLogros();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Variant without name or score. The score label and the achievements button are hidden, and
     * changing user dismisses the dialog after cerrarSesion.
     */
    public void dialogCuenta() {
        View vista_Cuenta = LayoutInflater.from(context).inflate(R.layout.dialog_cuenta, null);
        TextView lblAC_Puntuacion = vista_Cuenta.findViewById(R.id.lblAC_Puntuacion);
        lblAC_Puntuacion.setVisibility(View.GONE);
        Button btnDC_CambiarUsuario = vista_Cuenta.findViewById(R.id.btnDC_CambiarUsuario);
        Button btnDC_Logros = vista_Cuenta.findViewById(R.id.btnDC_Logros);
        btnDC_Logros.setVisibility(View.GONE);

        AlertDialog.Builder dialogCuenta = new AlertDialog.Builder(context);
        dialogCuenta.setView(vista_Cuenta);
        final AlertDialog dialog = dialogCuenta.create();

        btnDC_CambiarUsuario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                dificultades.cerrarSesion();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows how many lives the player with this id has and, below three, offers a video for
     * another.
     */
    public void dialogEstadoVidas(final String id) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_estado_vidas, null);
        TextView lblDEV_Cuerpo = view.findViewById(R.id.lblDEV_Cuerpo);
        final Button btnDEV_vidasVerVideo = view.findViewById(R.id.btnDEV_vidasVerVideo);

        btnDEV_vidasVerVideo.setBackground(context.getResources().getDrawable(R.drawable.style_button_disabled));
        CountDownTimer contador = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnDEV_vidasVerVideo.setText(context.getResources().getString(R.string.vidas_cargando) + " " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                btnDEV_vidasVerVideo.setText(context.getResources().getString(R.string.vidas_video));
                btnDEV_vidasVerVideo.setBackground(context.getResources().getDrawable(R.drawable.style_button_blue));
            }
        }.start();

        Vidas miVida = new Vidas(context, id);
        // Only counts 0 to 3 are handled; any other count sets no text and leaves the button as
        // the layout defines it.
        switch (miVida.getVidas()) {
            // At three lives the video button is hidden, so no ad can be requested from this
            // dialog.
            case 3:
                lblDEV_Cuerpo.setText(context.getResources().getString(R.string.vidas_tienes_tres));
                btnDEV_vidasVerVideo.setVisibility(View.GONE);
                break;
            case 2:
                // proximaVida receives the current count, which is formatted into the message.
                lblDEV_Cuerpo.setText(context.getResources().getString(R.string.vidas_tienes_dos, miVida.proximaVida(2)));
                btnDEV_vidasVerVideo.setVisibility(View.VISIBLE);
                break;
            case 1:
                lblDEV_Cuerpo.setText(context.getResources().getString(R.string.vidas_tienes_una, miVida.proximaVida(1)));
                btnDEV_vidasVerVideo.setVisibility(View.VISIBLE);
                break;
            case 0:
                lblDEV_Cuerpo.setText(context.getResources().getString(R.string.vidas_tienes_ninguna, miVida.proximaVida(0)));
                btnDEV_vidasVerVideo.setVisibility(View.VISIBLE);
                break;
        }

        AlertDialog.Builder dialogDEV = new AlertDialog.Builder(context);
        dialogDEV.setView(view);
        final AlertDialog dialog = dialogDEV.create();

        btnDEV_vidasVerVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                efectos.playClick();
                // Same load check as dialogVidasVideo, but it calls the single-argument ad method.
                if (rewardedAd.isLoaded()) {
                    mostrarAnuncioBonificado(id);
                    dialog.dismiss();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * isLoaded is checked again, so a call that skipped the dialog's check still falls back to the
     * failure toast.
     */
    private void mostrarAnuncioBonificado(final String id, final View view) {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    Vidas miVida = new Vidas(context, id);
                    miVida.nuevaVida();
                    Toast.makeText(context, context.getResources().getString(R.string.video_nuevo), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                    Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
                }
            };
            // RewardedAd.show needs an Activity, so dificultades, not context, is passed.
            rewardedAd.show(dificultades, adCallback);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as the two-argument overload; dialogEstadoVidas calls this one.
     */
    private void mostrarAnuncioBonificado(final String id) {
        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // User earned reward.
                    Vidas miVida = new Vidas(context, id);
                    miVida.nuevaVida();
                    Toast.makeText(context, context.getResources().getString(R.string.video_nuevo), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                    Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
                }
            };
            rewardedAd.show(dificultades, adCallback);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.video_carga_fallida), Toast.LENGTH_LONG).show();
        }
    }
}
