/*
 * Shows the end-of-game results screen and handles what the player does next. onCreate reads the
 * run's outcome from Intent extras and looks up the stored best score through DataBaseManager. It
 * uses the player's overall row for a full game and the per-difficulty row for a category game,
 * then picks the title and fills the level and score labels. onStart takes the player id from the
 * signed-in Firebase user and may unlock a Play Games achievement named by the "logroCategoria"
 * extra. The two buttons either replay, gated by Vidas for category games, or close the screen.
 */
package com.priravex.geniobiblico;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.Dialog.DialogResultados;
import com.priravex.geniobiblico.Model.DataBaseManager;
import com.priravex.geniobiblico.Sonido.Efectos;

public class Resultados extends AppCompatActivity implements View.OnClickListener {

    /**
     * A null category marks the general game. The code tests that case in onCreate and onClick,
     * and jugarDenuevo forwards the value to Juego.
     */
    private String categoria;
    /**
     * Holds the Intent extra while onCreate queries the database, which runs first. onStart then
     * replaces it with the Firebase uid, or "0" when nobody is signed in, so Vidas and the lives
     * dialog use that later value.
     */
    private String idJugador;
    /**
     * Selects the score column in the per-difficulty lookup. It must be non-null whenever that
     * branch or jugarDenuevo runs, because a String switch and equals both dereference it.
     */
    private String dificultad;
    /**
     * Category name that desbloquearLogro maps to an achievement index; when it is null, onStart
     * skips unlocking.
     */
    private String logroCategoria;
    private Efectos efectos;
    /**
     * Always equals this; it is kept so the lives dialog can be given this activity as a
     * Resultados.
     */
    private Resultados instance;
    //Firebase
    private FirebaseAuth mAuth;
    /**
     * Refreshed on each onStart. Every unlock path checks it so nothing is sent to Play Games
     * without a Firebase user.
     */
    private FirebaseUser currentUser;
    //Logins
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultados);

        // The client is configured for games sign-in and requests a server auth code for the
        // id_cliente resource string.
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(getResources().getString(R.string.id_cliente))
                .build());
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();
        instance = this;
        efectos = new Efectos(this);

        // The database reads below assume each returned cursor may be empty. Each cursor is closed
        // right after use, and maxPuntuacion stays 0 when no row exists.
        DataBaseManager manager = new DataBaseManager(this);
        TextView textTitulo = findViewById(R.id.lblAR_Titulo);
        TextView textNivel = findViewById(R.id.lblAR_Preguntas);
        TextView textPuntaje = findViewById(R.id.lblAR_Puntaje);

        // The defaults apply when an extra is missing: score 0, level 1, a loss, and a complete
        // game.
        int puntuacion = getIntent().getIntExtra("puntuacion",0);
        int level = getIntent().getIntExtra("nivel",1);
        boolean gano = getIntent().getBooleanExtra("gano",false);
        boolean juegoCompleto = getIntent().getBooleanExtra("juegoCompleto",true);
        categoria = getIntent().getStringExtra("categoria");
        dificultad = getIntent().getStringExtra("dificultad");
        logroCategoria = getIntent().getStringExtra("logroCategoria");
        idJugador = getIntent().getStringExtra("idJugador");

        int maxPuntuacion = 0;

        // A win always shows the congratulations title. Only the losing branch compares the score
        // against the stored best to choose between the record and game-over titles.
        if(gano) {
            textTitulo.setText(getResources().getString(R.string.resultados_felicidades));
            // A full general game reads column 1 of the player row. Every other case, including a
            // category game or an incomplete run, reads the per-difficulty row for this player and
            // category.
            if(categoria == null && juegoCompleto) {
                Cursor cursor = manager.obtenerJugador(idJugador);
                if (cursor.moveToFirst()) {
                    maxPuntuacion = cursor.getInt(1);
                }
                cursor.close();
            } else {
                Cursor cursor = manager.obtenerPuntuacionDificultad(idJugador, categoria);
                if (cursor.moveToFirst()) {
                    // Columns 0 to 4 hold the five named difficulties in order. Any other value,
                    // such as "general", falls to column 5; for example "Medio" reads column 2.
                    switch (dificultad){
                        case "Muy Facil":
                            maxPuntuacion = cursor.getInt(0);
                            break;
                        case "Facil":
                            maxPuntuacion = cursor.getInt(1);
                            break;
                        case "Medio":
                            maxPuntuacion = cursor.getInt(2);
                            break;
                        case "Dificil":
                            maxPuntuacion = cursor.getInt(3);
                            break;
                        case "Muy Dificil":
                            maxPuntuacion = cursor.getInt(4);
                            break;
                        default:
                            maxPuntuacion = cursor.getInt(5);
                            break;
                    }
                }
                cursor.close();
            }
        } else {
            // On a loss the level reached was not finished, so one fewer counts as completed. For
            // example, the extra nivel=4 displays 3.
            level -= 1;
                // The layout is the same as in the winning branch. If the cursor has no row, the
                // title is never set and keeps whatever the layout defines.
                if(categoria == null && juegoCompleto) {
                    Cursor cursor = manager.obtenerJugador(idJugador);
                    if (cursor.moveToFirst()) {
                        maxPuntuacion = cursor.getInt(1);
                        // Equality with the stored best selects the record title. For example, a
                        // score of 120 against a stored 120 shows the record message, while 90
                        // against 120 shows game over.
                        if(puntuacion == maxPuntuacion) {
                            textTitulo.setText(getResources().getString(R.string.resultados_record));
                        } else {
                            textTitulo.setText(getResources().getString(R.string.resultados_juego_terminado));
                        }
                    }
                    cursor.close();
                } else {
                    Cursor cursor = manager.obtenerPuntuacionDificultad(idJugador, categoria);
                    if (cursor.moveToFirst()) {
                        // Each case checks its own column for the record title and then copies
                        // that column into maxPuntuacion for the score line. The default uses
                        // column 5, matching the winning branch.
                        switch (dificultad){
                            case "Muy Facil":
                                if(puntuacion == cursor.getInt(0)) {
                                    textTitulo.setText(getResources().getString(R.string.resultados_record));
                                } else {
                                    textTitulo.setText(getResources().getString(R.string.resultados_juego_terminado));
                                }
                                maxPuntuacion = cursor.getInt(0);
                                break;
                            case "Facil":
                                if(puntuacion == cursor.getInt(1)) {
                                    textTitulo.setText(getResources().getString(R.string.resultados_record));
                                } else {
                                    textTitulo.setText(getResources().getString(R.string.resultados_juego_terminado));
                                }
                                maxPuntuacion = cursor.getInt(1);
                                break;
                            case "Medio":
                                if(puntuacion == cursor.getInt(2)) {
                                    textTitulo.setText(getResources().getString(R.string.resultados_record));
                                } else {
                                    textTitulo.setText(getResources().getString(R.string.resultados_juego_terminado));
                                }
                                maxPuntuacion = cursor.getInt(2);
                                break;
                            case "Dificil":
                                if(puntuacion == cursor.getInt(3)) {
                                    textTitulo.setText(getResources().getString(R.string.resultados_record));
                                } else {
                                    textTitulo.setText(getResources().getString(R.string.resultados_juego_terminado));
                                }
                                maxPuntuacion = cursor.getInt(3);
                                break;
                            case "Muy Dificil":
                                if(puntuacion == cursor.getInt(4)) {
                                    textTitulo.setText(getResources().getString(R.string.resultados_record));
                                } else {
                                    textTitulo.setText(getResources().getString(R.string.resultados_juego_terminado));
                                }
                                maxPuntuacion = cursor.getInt(4);
                                break;
                            default:
                                if(puntuacion == cursor.getInt(5)) {
                                    textTitulo.setText(getResources().getString(R.string.resultados_record));
                                } else {
                                    textTitulo.setText(getResources().getString(R.string.resultados_juego_terminado));
                                }
                                maxPuntuacion = cursor.getInt(5);
                                break;
                        }
                    }
                    cursor.close();
                }
        }

        // Both messages use the same level count; only the suffix string changes with the
        // juegoCompleto flag.
        if(juegoCompleto) {
            textNivel.setText(getResources().getString(R.string.resultados_has_completado) + " " + level + " " + getResources().getString(R.string.resultados_quince));
        } else {
            textNivel.setText(getResources().getString(R.string.resultados_has_completado) + " " + level + " " + getResources().getString(R.string.resultados_cinco));
        }
        // This builds "total, score, best, max pts." from resource strings. maxPuntuacion is still
        // 0 here when the lookup found no row.
        textPuntaje.setText(getResources().getString(R.string.resultados_punt_total) + " " + puntuacion + " " + getResources().getString(R.string.resultados_maximo_alc) + " " + maxPuntuacion + " pts.");

        Button btnVolverAJugar = findViewById(R.id.btnAR_VolverAJugar);
        Button btnMenu = findViewById(R.id.btnAR_Menu);

        // The activity itself handles both buttons, and onClick tells them apart by view id.
        btnVolverAJugar.setOnClickListener(this);
        btnMenu.setOnClickListener(this);
    }

    /**
     * Attaches Play Games pop-ups, such as unlock banners, to this activity's content view and
     * places them at the top centre. It uses the last Google account signed in on the device.
     */
    private void fijarPopUp() {
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this);
        GamesClient client = Games.getGamesClient(this, googleSignInAccount);

        View view = findViewById(android.R.id.content);
        client.setViewForPopups(view);
        client.setGravityForPopups(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Check if user is signed in (non-null).
        currentUser = mAuth.getCurrentUser();
        // A signed-in user also triggers the category achievement. It is requested again on every
        // onStart, for example after the activity returns from the background.
        if(currentUser != null) {
            idJugador = currentUser.getUid();
            if(logroCategoria != null) {
                desbloquearLogro(logroCategoria);
            }
        } else {
            idJugador = "0";
        }
    }

    /**
     * Replays the same category and difficulty. "general" is not forwarded, so Juego receives no
     * difficulty extra in that case. finish() removes this screen so Back does not return to stale
     * results.
     */
    public void jugarDenuevo() {
        Intent intent = new Intent(getApplicationContext(), Juego.class);
        if(!dificultad.equals("general")){
            intent.putExtra("dificultad",dificultad);
        }
        // Passed even when null, so Juego gets the same category extra it was launched with.
        intent.putExtra("categoria", categoria);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every click, before the view id is checked.
        efectos.playClick();
        switch (v.getId()){
            case R.id.btnAR_VolverAJugar:
                // The general game restarts with no extras and with no lives check.
                if(categoria == null) {
                    startActivity(new Intent(getApplicationContext(), Juego.class));
                    finish();
                } else {
                    // A category replay costs lives. When the count is 0 or less, the player is
                    // offered the lives/video dialog instead of starting a game.
                    Vidas vidas = new Vidas(this, idJugador);
                    if(vidas.getVidas() > 0) {
                        jugarDenuevo();
                    } else {
                        DialogResultados dialogResultados = new DialogResultados(this, instance);
                        dialogResultados.dialogVidasVideo(idJugador);
                    }
                }
                break;
            // Closing the activity returns to whatever screen launched it; nothing is started
            // here.
            case R.id.btnAR_Menu:
                finish();
                break;
        }
    }

    /**
     * Maps the category name to an index from 0 to 10 and then unlocks the matching achievement.
     * Indexes 0 to 8 unlock logro_1 to logro_9, so the string is one higher than the index. Index
     * 9 unlocks logro_10, and index 10 unlocks logro_11 through desbloquearLogroMaestro. An
     * unknown name leaves -1, which matches no case, so nothing happens.
     */
    private void desbloquearLogro(String logroCategoria) {
        int logro = -1;
        try {
            switch (logroCategoria) {
                case "Pentateuco":
                    logro = 0;
                    break;
                case "Historicos":
                    logro = 1;
                    break;
                case "Poeticos":
                    logro = 2;
                    break;
                case "Profetas Mayores":
                    logro = 3;
                    break;
                case "Profetas Menores":
                    logro = 4;
                    break;
                case "Evangelios":
                    logro = 5;
                    break;
                case "Hechos":
                    logro = 6;
                    break;
                case "Cartas Paulinas":
                    logro = 7;
                    break;
                case "Cartas Generales":
                    logro = 8;
                    break;
                case "Apocalipsis":
                    logro = 9;
                    break;
                case "Maestro":
                    logro = 10;
                    break;
            }
            // Every unlock here first requires currentUser to be non-null. Case 10 relies on
            // desbloquearLogroMaestro to make that check itself.
            switch (logro) {
                case 0:
                    if (currentUser != null) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_1));
                    }
                    break;
                case 1:
                    if (currentUser != null) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_2));
                    }
                    break;
                case 2:
                    if (currentUser != null) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_3));
                    }
                    break;
                case 3:
                    if (currentUser != null) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_4));
                    }
                    break;
                case 4:
                    if (currentUser != null) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_5));
                    }
                    break;
                case 5:
                    if (currentUser != null) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_6));
                    }
                    break;
                case 6:
                    if (currentUser != null) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_7));
                    }
                    break;
                case 7:
                    if (currentUser != null) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_8));
                    }
                    break;
                case 8:
                    if (currentUser != null) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_9));
                    }
                    break;
                case 9:
                    if (currentUser != null) {
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_10));
                        // load(true) forces fresh achievement data. Its callback runs later,
                        // outside the surrounding try block.
                        Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).load(true).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                            @Override
                            public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                                // The buffer is iterated over every achievement of the game,
                                // looking for logro_11 by id and state.
                                AchievementBuffer buf = annotatedData.get();
                                for (Achievement a : buf) {
                                    // This fires only if logro_11 is already unlocked.
                                    if (a.getAchievementId().equals(getResources().getString(R.string.logro_11)) && a.getState() == Achievement.STATE_UNLOCKED) {
                                        desbloquearLogroFinal();
                                    }
                                }
                                // Releasing the buffer frees the data it holds once the scan is
                                // done.
                                buf.release();
                            }
                        });
                    }
                    break;
                case 10:
                    desbloquearLogroMaestro();
                    break;
            }
        } catch (Exception e) {
            // An exception thrown while choosing or sending the unlock is printed and swallowed,
            // so the results screen stays up.
            e.printStackTrace();
        }
    }

    /**
     * Unlocks logro_12, the final achievement. Both callbacks call this once the other of logro_10
     * and logro_11 is seen unlocked, so whichever of the two is unlocked second leads here.
     */
    private void desbloquearLogroFinal() {
        if (currentUser != null) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_12));
        }
    }

    /**
     * Unlocks logro_11 and then reloads the achievement list. If logro_10 is already unlocked
     * there, logro_12 follows, mirroring case 9 in desbloquearLogro.
     */
    private void desbloquearLogroMaestro() {
        if (currentUser != null) {
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).unlock(getResources().getString(R.string.logro_11));
            Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this)).load(true).addOnSuccessListener( new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                @Override
                public void onSuccess(AnnotatedData<AchievementBuffer> annotatedData) {
                    AchievementBuffer buf = annotatedData.get();
                    for(Achievement a:buf) {
                        // The id is compared against the logro_10 resource string, and only the
                        // unlocked state counts.
                        if(a.getAchievementId().equals(getResources().getString(R.string.logro_10)) && a.getState() == Achievement.STATE_UNLOCKED) {
                            desbloquearLogroFinal();
                        }
                    }
                    // The buffer is released after the loop, whether or not a match was found.
                    buf.release();
                }
            });
        }
    }
}
