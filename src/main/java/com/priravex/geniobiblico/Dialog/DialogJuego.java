/*
 * Builds the in-game dialogs: a confirmation for leaving the game, a simulated audience poll and a
 * hint. The poll and hint dialogs share a ten-second timer from relojApoyo that closes them if the
 * user does not. Their close button and dismiss listener cancel that timer, and every dismissal
 * calls juego.relojPrincipal. The poll draws random percentages for options A to D, adjusts them
 * toward 100 and then moves A's value into the slot of the correct option.
 */
package com.priravex.geniobiblico.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priravex.geniobiblico.Classes.Preguntas;
import com.priravex.geniobiblico.Juego;
import com.priravex.geniobiblico.R;

import java.util.Date;
import java.util.Random;

public class DialogJuego {

    private Context context;
    private Juego juego;

    public DialogJuego(Context context, Juego juego) {
        this.context = context;
        this.juego = juego;
    }

    /**
     * Starts a 10-second timer that dismisses the dialog if it is still showing, and returns it so
     * the caller can cancel it when the dialog closes earlier.
     */
    public CountDownTimer relojApoyo(final Dialog dialog) {
        CountDownTimer countdown = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (dialog != null) {
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }
        }.start();
        return countdown;
    }

    /**
     * Back-press confirmation: the positive button ends the game through juego.cerrarJuego, and
     * the negative one only closes the dialog.
     */
    public void dialogVolver() {
        View vista_Retroceso = LayoutInflater.from(context).inflate(R.layout.dialog_retroceso, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(vista_Retroceso).setPositiveButton(context.getResources().getString(R.string.juego_continuar), null)
                .setNegativeButton(context.getResources().getString(R.string.cerrar), null);

        final AlertDialog dialog_Retroceso = builder.create();
        // Listeners are set in onShow because the buttons exist only once the dialog is shown;
        // each handler dismisses the dialog itself.
        dialog_Retroceso.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final Button btnContinuar = dialog_Retroceso.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnCerrar = dialog_Retroceso.getButton(AlertDialog.BUTTON_NEGATIVE);

                btnContinuar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        juego.cerrarJuego();
                        dialog.dismiss();
                    }
                });
                btnCerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            }
        });
        dialog_Retroceso.show();
    }


    /**
     * Simulated audience poll. top must be positive, since Random.nextInt throws for a bound of
     * zero or less.
     */
    public void dialogPublico(final Preguntas pregunta, int top, int bottom) {
        View vista = LayoutInflater.from(context).inflate(R.layout.dialog_publico, null);
        ProgressBar prba = vista.findViewById(R.id.prbDP_A);
        ProgressBar prbb = vista.findViewById(R.id.prbDP_B);
        ProgressBar prbc = vista.findViewById(R.id.prbDP_C);
        ProgressBar prbd = vista.findViewById(R.id.prbDP_D);
        TextView lblA = vista.findViewById(R.id.lblDP_A);
        TextView lblB = vista.findViewById(R.id.lblDP_B);
        TextView lblC = vista.findViewById(R.id.lblDP_C);
        TextView lblD = vista.findViewById(R.id.lblDP_D);

        Random rand = new Random();
        // Seeded with the current time in milliseconds, so each call draws a different spread.
        rand.setSeed(new Date().getTime());

        // A comes from bottom to bottom+top+4 and the others from bottom to bottom+top-1, e.g. top
        // 30 and bottom 10 give A 10..44 and B, C, D 10..39.
        int A = rand.nextInt(top + 5) + bottom;
        int B = rand.nextInt(top) + bottom;
        int C = rand.nextInt(top) + bottom;
        int D = rand.nextInt(top) + bottom;
        int suma = A + B + C + D;
        int temporal = 0;

        // Below 100 the whole shortfall goes to A, e.g. 30, 20, 15, 10 sums to 75 and A becomes
        // 55; a sum of exactly 100 enters neither branch and nothing is swapped.
        if (suma < 100) {
            int resta = 100 - suma;
            A = A + resta;
            if (pregunta.isCorrecto(0)) {
                // A ya tiene el mayor porcentaje
            } else if (pregunta.isCorrecto(1)) {
                temporal = B;
                B = A;
                A = temporal;
            } else if (pregunta.isCorrecto(2)) {
                temporal = C;
                C = A;
                A = temporal;
            } else if (pregunta.isCorrecto(3)) {
                temporal = D;
                D = A;
                A = temporal;
            }
        } else if (suma > 100) {
            // Above 100 the excess is split in three. B first loses the remainder, then B, C and D
            // each lose the quotient. E.g. 40, 30, 25, 20 sums to 115, excess 15, remainder 0,
            // quotient 5, giving 40, 25, 20, 15.
            suma -= 100;
            B -= suma % 3;
            suma = suma / 3;
            if (pregunta.isCorrecto(0)) {
                B -= suma;
                // A value pushed below zero is set to 0 and its magnitude added to the next
                // option, in the order B to C, C to D and D back to B.
                if (B < 0) {
                    C = C + Math.abs(B);
                    B = 0;
                }
                C -= suma;
                if (C < 0) {
                    D = D + Math.abs(C);
                    C = 0;
                }
                D -= suma;
                if (D < 0) {
                    B = B + Math.abs(D);
                    D = 0;
                }
            } else if (pregunta.isCorrecto(1)) {
                B -= suma;
                if (B < 0) {
                    C = C + Math.abs(B);
                    B = 0;
                }
                C -= suma;
                if (C < 0) {
                    D = D + Math.abs(C);
                    C = 0;
                }
                D -= suma;
                if (D < 0) {
                    B = B + Math.abs(D);
                    D = 0;
                }

                // After the reduction A's value is swapped into the correct option's slot, as in
                // the under-100 branch; for option 0 it stays in A.
                temporal = B;
                B = A;
                A = temporal;
            } else if (pregunta.isCorrecto(2)) {
                B -= suma;
                if (B < 0) {
                    C = C + Math.abs(B);
                    B = 0;
                }
                C -= suma;
                if (C < 0) {
                    D = D + Math.abs(C);
                    C = 0;
                }
                D -= suma;
                if (D < 0) {
                    B = B + Math.abs(D);
                    D = 0;
                }

                temporal = C;
                C = A;
                A = temporal;
            } else if (pregunta.isCorrecto(3)) {
                B -= suma;
                if (B < 0) {
                    C = C + Math.abs(B);
                    B = 0;
                }
                C -= suma;
                if (C < 0) {
                    D = D + Math.abs(C);
                    C = 0;
                }
                D -= suma;
                if (D < 0) {
                    B = B + Math.abs(D);
                    D = 0;
                }

                temporal = D;
                D = A;
                A = temporal;
            }
        }
        // Each label shows the value as a percentage and the matching bar is set to the same
        // number.
        lblA.setText("A: " + A + "%");
        prba.setProgress(A);
        lblB.setText("B: " + B + "%");
        prbb.setProgress(B);
        lblC.setText("C: " + C + "%");
        prbc.setProgress(C);
        lblD.setText("D: " + D + "%");
        prbd.setProgress(D);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(vista).setTitle(context.getResources().getString(R.string.juego_respublico))
                .setPositiveButton(context.getResources().getString(R.string.cerrar), null);

        final AlertDialog dialog_apoyo = builder.create();
        // The timer starts here, before the dialog is shown, so the ten seconds include the time
        // it takes to appear.
        final CountDownTimer cuentaApoyo = relojApoyo(dialog_apoyo);
        dialog_apoyo.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button btnDP_Cerrar = dialog_apoyo.getButton(AlertDialog.BUTTON_POSITIVE);
                btnDP_Cerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cuentaApoyo.cancel();
                        dialog_apoyo.dismiss();
                    }
                });
            }
        });

        // Runs on every dismissal, including the timer's own, so the timer is cancelled and
        // juego.relojPrincipal called whichever way the poll closes.
        dialog_apoyo.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cuentaApoyo.cancel();
                juego.relojPrincipal();
            }
        });

        dialog_apoyo.show();
    }

    /**
     * Shows the question's hint with the same 10-second auto-close, timer cancel and
     * relojPrincipal call as dialogPublico.
     */
    public void dialogPista(Preguntas pregunta) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.juego_pista)).setMessage(pregunta.getPista())
                .setPositiveButton(context.getResources().getString(R.string.cerrar), null);

        final AlertDialog dialog_apoyo = builder.create();
        final CountDownTimer cuentaApoyo = relojApoyo(dialog_apoyo);
        dialog_apoyo.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final Button btnDP_Cerrar = dialog_apoyo.getButton(AlertDialog.BUTTON_POSITIVE);
                btnDP_Cerrar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cuentaApoyo.cancel();
                        dialog_apoyo.dismiss();
                    }
                });
            }
        });

        dialog_apoyo.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cuentaApoyo.cancel();
                juego.relojPrincipal();
            }
        });

        dialog_apoyo.show();
    }

}
