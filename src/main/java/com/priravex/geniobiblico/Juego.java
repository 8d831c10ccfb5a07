/*
 * Runs one timed quiz round as an Android activity, either a 15-level general game whose
 * difficulty rises every three levels or a 5-level game at one fixed difficulty, optionally tied
 * to a category. onCreate wires the views, and configuracionInicial reads the intent extras and
 * the player's stored best scores before calling cargarPregunta. cargarPregunta pulls a row from a
 * DataBaseManager cursor, shuffles its four answers onto the toggle buttons and restarts a
 * 25-second countdown. The multipurpose button then acts as a small state machine in
 * estadoMultiuso: it checks the answer, advances to the next level, or ends the round by saving
 * best scores and opening Resultados, possibly after an interstitial ad. The four lifeline buttons
 * each work once per question, and only while it is unanswered.
 */
package com.priravex.geniobiblico;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.priravex.geniobiblico.Classes.Preguntas;
import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.Dialog.DialogJuego;
import com.priravex.geniobiblico.Model.DataBaseManager;
import com.priravex.geniobiblico.Sonido.Efectos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Juego extends AppCompatActivity implements View.OnClickListener{

    /**
     * dificultad holds one of "Muy Facil", "Facil", "Medio", "Dificil" or "Muy Dificil", which
     * every switch below compares against. The general game rewrites it as levels rise. categoria
     * stays null when the intent carries no "categoria" extra.
     */
    private String dificultad, categoria;
    private String idJugador;
    /**
     * reloj is rebuilt by each relojPrincipal call. tiempoActual holds the remaining milliseconds:
     * each tick updates it and setDefault resets it to 25000.
     */
    private CountDownTimer reloj;
    private long tiempoActual;
    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * True when the intent had no "dificultad" extra. It selects the 15-level progression over the
     * 5-level one.
     */
    private Boolean juegoGeneral;
    private TextView lblAJ_Pregunta;
    private Preguntas pregunta;
    /**
     * Cursor over a block of question rows. Each new level moves it forward one row. It is closed
     * before being replaced and again in onDestroy.
     */
    private Cursor cursorPregunta;
    /**
     * respondio is true once an answer was checked or time ran out. While it or cambioPregunta is
     * true, answer taps are undone and lifelines do nothing.
     */
    private boolean respondio, tiempoFuera, cambioPregunta;
    /**
     * nivel is 1-based. estadoMultiuso drives the multipurpose button: 1 reveals the answer, 2
     * continues to the next level, 0 ends the round.
     */
    private int  puntuacion, nivel = 1, estadoMultiuso;
    private Efectos efectos;
    /**
     * pgg is the best general score (column 1 of obtenerJugador). pmf through pg are the category
     * bests read from columns 0 to 5 of obtenerPuntuacionDificultad, and modificarPuntuacion
     * writes all six back together.
     */
    private int pgg, pmf, pf, pm, pd, pmd, pg;
    /**
     * True only when a "categoria" extra was supplied. It decides whether scores go to the
     * category table, a life is taken, or back opens a dialog.
     */
    private Boolean hayCategoria;
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the Resultados intent while the interstitial shows, so onAdClosed can start it
     * afterwards.
     */
    private Intent currentIntent;
    /**
     * Reference to this activity, handed to DialogJuego so the dialogs can call back into it.
     */
    private Juego instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juego);

        // configurar el cliente
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestServerAuthCode(getResources().getString(R.string.id_cliente)).build());
        mAuth = FirebaseAuth.getInstance();


        // inicializacion admob
        MobileAds.initialize(this, getResources().getString(R.string.admob));

        // inicializacion intersticial
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.intersticial_gb_finjuego));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Starting state of a round: no score and a full 25 seconds, with neither an answer nor a
        // question change in progress.
        instance = this;

        puntuacion = 0;
        tiempoActual = 25000;
        respondio = false;
        tiempoFuera = false;
        cambioPregunta = false;

        efectos = new Efectos(this);

        lblAJ_Pregunta = findViewById(R.id.lblAJ_Pregunta);
        final ToggleButton btnAJ_A = findViewById(R.id.btnAJ_A);
        final ToggleButton btnAJ_B = findViewById(R.id.btnAJ_B);
        final ToggleButton btnAJ_C = findViewById(R.id.btnAJ_C);
        final ToggleButton btnAJ_D = findViewById(R.id.btnAJ_D);
        final Button btnCambiar = findViewById(R.id.btnAJ_Cambiar);
        final Button btnPublico = findViewById(R.id.btnAJ_Publico);
        final Button btnPista = findViewById(R.id.btnAJ_Pista);
        final Button btnCincCinc = findViewById(R.id.btnAJ_CincCinc);
        final Button btnMultiuso = findViewById(R.id.btnAJ_Multiuso);

        // callbacks intersticial
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // cargado
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // fallo de carga
            }

            @Override
            public void onAdOpened() {
                // al abrir anuncio
            }

            @Override
            public void onAdLeftApplication() {
                // salio de la app
            }

            @Override
            public void onAdClosed() {
                // avanza a la siguiente actividad
                startActivity(getCurrentIntent());
            }
        });

        // The multipurpose button stays hidden until an answer is selected. The change button
        // stays hidden until a level of "Medio" or harder is reached.
        btnMultiuso.setVisibility(View.INVISIBLE);
        btnCambiar.setVisibility(View.INVISIBLE);

        // The four answer listeners make the toggles behave like a radio group. A ToggleButton
        // flips its own checked state before onClick runs, so setChecked(true) keeps a second tap
        // from deselecting, and the else branch undoes the flip while an answer is locked.
        // Selecting also arms the multipurpose button in reveal state 1.
        btnAJ_A.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cambioPregunta == false && respondio == false){
                    efectos.playSeleccion();
                    btnMultiuso.setVisibility(View.VISIBLE);
                    estadoMultiuso = 1;
                    btnMultiuso.setText(getString(R.string.juego_revelar));
                    btnAJ_A.setChecked(true);
                    btnAJ_B.setChecked(false);
                    btnAJ_C.setChecked(false);
                    btnAJ_D.setChecked(false);
                }else{
                    btnAJ_A.setChecked(false);
                }

            }
        });
        // Same selection logic as button A, with B as the chosen answer.
        btnAJ_B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cambioPregunta == false && respondio == false){
                    efectos.playSeleccion();
                    btnMultiuso.setVisibility(View.VISIBLE);
                    estadoMultiuso = 1;
                    btnMultiuso.setText(getString(R.string.juego_revelar));
                    btnAJ_A.setChecked(false);
                    btnAJ_B.setChecked(true);
                    btnAJ_C.setChecked(false);
                    btnAJ_D.setChecked(false);
                }else{
                    btnAJ_B.setChecked(false);
                }
            }
        });
        // Same selection logic as button A, with C as the chosen answer.
        btnAJ_C.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cambioPregunta == false && respondio == false){
                    efectos.playSeleccion();
                    btnMultiuso.setVisibility(View.VISIBLE);
                    estadoMultiuso = 1;
                    btnMultiuso.setText(getString(R.string.juego_revelar));
                    btnAJ_A.setChecked(false);
                    btnAJ_B.setChecked(false);
                    btnAJ_C.setChecked(true);
                    btnAJ_D.setChecked(false);
                }else{
                    btnAJ_C.setChecked(false);
                }
            }
        });
        // Same selection logic as button A, with D as the chosen answer.
        btnAJ_D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cambioPregunta == false && respondio == false){
                    efectos.playSeleccion();
                    btnMultiuso.setVisibility(View.VISIBLE);
                    estadoMultiuso = 1;
                    btnMultiuso.setText(getString(R.string.juego_revelar));
                    btnAJ_A.setChecked(false);
                    btnAJ_B.setChecked(false);
                    btnAJ_C.setChecked(false);
                    btnAJ_D.setChecked(true);
                }else{
                    btnAJ_D.setChecked(false);
                }
            }
        });


        // recuperar el ID del jugador
        currentUser = mAuth.getCurrentUser();
        // Without a Firebase user the player key falls back to "0", and every DataBaseManager
        // lookup below uses that key.
        if (currentUser != null) {
            idJugador = currentUser.getUid();
        }else{
            idJugador = "0";
        }

        // ir por los datos necesarios
        configuracionInicial();

        // implementacion clicks
        btnMultiuso.setOnClickListener(this);
        btnCambiar.setOnClickListener(this);
        btnPublico.setOnClickListener(this);
        btnPista.setOnClickListener(this);
        btnCincCinc.setOnClickListener(this);

    }

    /**
     * Read by the ad listener's onAdClosed to continue to Resultados.
     */
    public Intent getCurrentIntent() {
        return currentIntent;
    }

    /**
     * Stores the Resultados intent just before the interstitial is shown.
     */
    public void setCurrentIntent(Intent currentIntent) {
        this.currentIntent = currentIntent;
    }

    /**
     * Refreshes the player key and currentUser each time the activity becomes visible. currentUser
     * also gates the leaderboard submissions.
     */
    @Override
    protected void onStart() {
        super.onStart();
        currentUser = mAuth.getCurrentUser();
        if (currentUser != null) {
            idJugador = currentUser.getUid();
        }else{
            idJugador = "0";
        }
    }

    /**
     * Releases the question cursor, which stays open for the whole round.
     */
    @Override
    protected void onDestroy() {
        if(cursorPregunta != null){ cursorPregunta.close();}
        super.onDestroy();
    }

    /**
     * Reads the mode from the intent, loads the player's best scores, then shows the first
     * question through cargarPregunta(false).
     */
    private void configuracionInicial(){

        Intent actual = getIntent();

        // No difficulty extra means the general game, which always starts at "Muy Facil".
        if(actual.getStringExtra("dificultad") == null){
            dificultad = "Muy Facil";
            juegoGeneral = true;
        }else{
            dificultad = actual.getStringExtra("dificultad");
            juegoGeneral = false;
        }

        // obtener el puntaje del jugador
        DataBaseManager dataBaseManager = new DataBaseManager(this);
        Cursor jugador = dataBaseManager.obtenerJugador(idJugador);
        // When the player row is missing, finish() only schedules closing, so the rest of this
        // method still runs and loads a question.
        if(jugador.moveToFirst()){
            pgg = jugador.getInt(1);
        }else{
            pgg = 0;
            finish();
        }

        // verificar si el juego es de categoria o no
        if(actual.getStringExtra("categoria") != null){
            categoria = actual.getStringExtra("categoria");
            Cursor categorias = dataBaseManager.obtenerPuntuacionDificultad(idJugador,categoria);
            if(categorias.moveToFirst()){
                pmf = categorias.getInt(0);
                pf = categorias.getInt(1);
                pm = categorias.getInt(2);
                pd = categorias.getInt(3);
                pmd = categorias.getInt(4);
                pg = categorias.getInt(5);
            }
            categorias.close();
            hayCategoria = true;
        }else{
            hayCategoria = false;
        }

        jugador.close();
        // nivel is still 1 and cambio is false, so this call opens a fresh cursor.
        cargarPregunta(false);
    }

    /**
     * In a category game, leaving goes through DialogJuego.dialogVolver. Otherwise the timer is
     * stopped and the activity closes; unlike cerrarJuego, no life is taken on this path.
     */
    @Override
    public void onBackPressed() {

        // verificar si hay categoria
        if(hayCategoria == true){
            DialogJuego dialogJuego = new DialogJuego(this, instance);
            dialogJuego.dialogVolver();
        }else{
            if(reloj != null){
                reloj.cancel();
            }
            finish();
        }


    }

    /**
     * Starts a countdown from tiempoActual that ticks once a second. Because the method is public
     * and resumes from the stored remaining time, a caller holding this activity can restart a
     * paused countdown where it stopped.
     */
    public void relojPrincipal(){
        final TextView lblAJ_Tiempo = findViewById(R.id.lblAJ_Tiempo);
        final ProgressBar pbrAJ_BarraTiempo = findViewById(R.id.pbrAJ_BarraTiempo);
        final Button btnAJ_Multiuso = findViewById(R.id.btnAJ_Multiuso);

        reloj = new CountDownTimer(tiempoActual,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // Keeps the remaining time so a later restart continues from here instead of from
                // 25 seconds.
                tiempoActual = millisUntilFinished;
                // The label shows whole seconds, and onClick later parses this text to compute the
                // time bonus.
                lblAJ_Tiempo.setText(String.valueOf(millisUntilFinished/1000));
                // setDefault sets the bar to max 25 and progress 25, so each one-second tick
                // removes one unit.
                pbrAJ_BarraTiempo.setProgress(pbrAJ_BarraTiempo.getProgress()-1);
            }

            @Override
            public void onFinish() {
                // Timeout counts as an answered question. It blocks further selection and
                // lifelines and arms the multipurpose button as exit (state 0), which leads to the
                // losing branch.
                respondio = true;
                tiempoFuera = true;
                efectos.playIncorrecto();
                pbrAJ_BarraTiempo.setProgress(pbrAJ_BarraTiempo.getProgress()-1);
                btnAJ_Multiuso.setText(getString(R.string.juego_salir));
                btnAJ_Multiuso.setVisibility(View.VISIBLE);
                lblAJ_Tiempo.setText(getString(R.string.juego_mal));
                estadoMultiuso = 0;
            }
        }.start();

    }

    /**
     * Resets the label, bar and tiempoActual to 25 seconds. It must run before relojPrincipal,
     * because the new timer starts from tiempoActual.
     */
    private void setDefault(){
        final ProgressBar pbrAJ_BarraTiempo = findViewById(R.id.pbrAJ_BarraTiempo);
        final TextView lblAJ_Tiempo = findViewById(R.id.lblAJ_Tiempo);
        lblAJ_Tiempo.setText(String.valueOf(25));
        pbrAJ_BarraTiempo.setMax(25);
        pbrAJ_BarraTiempo.setProgress(25);
        tiempoActual = 25000;
    }
    /**
     * Shows the next question, or with cambio true replaces the current one at the same level. Its
     * cursor handling decides which row is read and when a new query is made.
     */
    private void cargarPregunta(boolean cambio){
        final DataBaseManager dataBaseManager = new DataBaseManager(this);
        TextView lblAJ_Tiempo = findViewById(R.id.lblAJ_Tiempo);
        TextView lblAJ_CantidadPreguntas = findViewById(R.id.lblAJ_CantidadPreguntas);
        ToggleButton btnAJ_A = findViewById(R.id.btnAJ_A);
        ToggleButton btnAJ_B = findViewById(R.id.btnAJ_B);
        ToggleButton btnAJ_C = findViewById(R.id.btnAJ_C);
        ToggleButton btnAJ_D = findViewById(R.id.btnAJ_D);
        Button btnAJ_Cambiar = findViewById(R.id.btnAJ_Cambiar);

        // General game: a new cursor is queried at level 1 and at levels 4, 7, 10 and 13, where
        // dificultad has just changed. All other levels step to the next row. For example, level 5
        // reads the second row of the "Facil" cursor.
        if(juegoGeneral == true){
            lblAJ_CantidadPreguntas.setText(nivel+"/15");
            if(nivel == 1 && cambio == false){
                if(categoria == null){
                    if(cursorPregunta != null){ cursorPregunta.close();}
                    cursorPregunta = dataBaseManager.obtenerPregunta(dificultad);
                }else{
                    if(cursorPregunta != null){ cursorPregunta.close();}
                    cursorPregunta = dataBaseManager.obtenerPregunta(dificultad,categoria,true);
                }
                cursorPregunta.moveToFirst();
            }else{
                if(nivel == 4 || nivel == 7 || nivel == 10 || nivel == 13){
                    // A change request on the first level of a block skips a row instead of
                    // re-querying, so the replacement comes from the same cursor.
                    if(cambio == false){
                        if(categoria == null){
                            if(cursorPregunta != null){ cursorPregunta.close();}
                            cursorPregunta = dataBaseManager.obtenerPregunta(dificultad);
                        }else{
                            if(cursorPregunta != null){ cursorPregunta.close();}
                            cursorPregunta = dataBaseManager.obtenerPregunta(dificultad,categoria,true);
                        }
                        cursorPregunta.moveToFirst();
                    }else{
                        cursorPregunta.moveToNext();
                    }
                }else{
                    cursorPregunta.moveToNext();
                }
            }
            // The question object takes columns 0, 1, 6, 7 and 8 in the general game. The
            // fixed-difficulty branch below also passes column 9.
            pregunta = new Preguntas(cursorPregunta.getInt(0),cursorPregunta.getString(1),cursorPregunta.getString(6), cursorPregunta.getString(7), cursorPregunta.getString(8));
        }else{
            lblAJ_CantidadPreguntas.setText(nivel+"/5");
            // Fixed-difficulty game: one cursor serves all five levels, and a change request
            // simply consumes another row.
            if(nivel == 1 && cambio == false){
                // This switch only decides whether the change lifeline is offered; "Medio" and
                // harder show it.
                switch (dificultad){
                    case "Muy Facil":
                        break;
                    case "Facil":
                        break;
                    case "Medio":
                        btnAJ_Cambiar.setVisibility(View.VISIBLE);
                        break;
                    case "Dificil":
                        btnAJ_Cambiar.setVisibility(View.VISIBLE);
                        break;
                    case "Muy Dificil":
                        btnAJ_Cambiar.setVisibility(View.VISIBLE);
                        break;
                }
                cursorPregunta = dataBaseManager.obtenerPregunta(dificultad,categoria);
                cursorPregunta.moveToFirst();

            }else{
                cursorPregunta.moveToNext();
            }
            pregunta = new Preguntas(cursorPregunta.getInt(0),cursorPregunta.getString(1),cursorPregunta.getString(6), cursorPregunta.getString(7), cursorPregunta.getString(8),cursorPregunta.getString(9));
        }
        lblAJ_Pregunta.setText(pregunta.getPregunta());
        // The order matters: reset to 25 seconds first, then start the new timer from that value.
        setDefault();
        relojPrincipal();

        // Answer texts sit in columns 2 to 5, and the shuffled list maps button to column. For
        // example, [2,0,3,1] puts column 4 on A, column 2 on B, column 5 on C and column 3 on D.
        List<Integer> listaPosiciones = generarNumerosAleatorio();
        pregunta.setA(cursorPregunta.getString(listaPosiciones.get(0)+2));
        pregunta.setB(cursorPregunta.getString(listaPosiciones.get(1)+2));
        pregunta.setC(cursorPregunta.getString(listaPosiciones.get(2)+2));
        pregunta.setD(cursorPregunta.getString(listaPosiciones.get(3)+2));

        btnAJ_A.setText("A: "+pregunta.getA());
        btnAJ_B.setText("B: "+pregunta.getB());
        btnAJ_C.setText("C: "+pregunta.getC());
        btnAJ_D.setText("D: "+pregunta.getD());

        // A ToggleButton replaces its text with textOn or textOff whenever it is checked or
        // unchecked. Setting both to the same label keeps the answer text visible in either state.
        btnAJ_A.setTextOn("A: "+pregunta.getA());
        btnAJ_B.setTextOn("B: "+pregunta.getB());
        btnAJ_C.setTextOn("C: "+pregunta.getC());
        btnAJ_D.setTextOn("D: "+pregunta.getD());

        btnAJ_A.setTextOff("A: "+pregunta.getA());
        btnAJ_B.setTextOff("B: "+pregunta.getB());
        btnAJ_C.setTextOff("C: "+pregunta.getC());
        btnAJ_D.setTextOff("D: "+pregunta.getD());
    }
    /**
     * Returns a random permutation of 0 to 3. It is used both for the answer layout and for the
     * order in which 50:50 hides wrong answers.
     */
    public List<Integer> generarNumerosAleatorio(){
        List<Integer> numbers = new ArrayList<>();
        for(int i = 0; i < 4; i++){
            numbers.add(i);
        }
        Collections.shuffle(numbers);
        return numbers;
    }
    /**
     * Public exit path: stops the countdown, takes one life through Vidas for this player, and
     * closes the activity.
     */
    public void cerrarJuego(){
        reloj.cancel();
        Vidas vidas = new Vidas(this,idJugador);
        vidas.quitarVida();
        finish();
    }
    /**
     * Stops the countdown and scores the checked button by its index through
     * Preguntas.isCorrecto(int). With no button checked the result stays false. It then highlights
     * the correct button by matching answer texts, and stores the result for onClick to read
     * through isCorrecto().
     */
    private void seleccionAlternativa(){
        reloj.cancel();
        ToggleButton btnAJ_A = findViewById(R.id.btnAJ_A);
        ToggleButton btnAJ_B = findViewById(R.id.btnAJ_B);
        ToggleButton btnAJ_C = findViewById(R.id.btnAJ_C);
        ToggleButton btnAJ_D = findViewById(R.id.btnAJ_D);
        boolean resultado = false;
        if(btnAJ_A.isChecked()){
            resultado = pregunta.isCorrecto(0);
        }else if(btnAJ_B.isChecked()){
            resultado = pregunta.isCorrecto(1);
        }else if(btnAJ_C.isChecked()){
            resultado = pregunta.isCorrecto(2);
        }else if(btnAJ_D.isChecked()){
            resultado = pregunta.isCorrecto(3);
        }
        // The correct option is found by text, because the shuffle means its button position
        // changes from question to question.
        if(pregunta.isCorrecto(pregunta.getA())){
            btnAJ_A.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_correcta));
        }else if(pregunta.isCorrecto(pregunta.getB())){
            btnAJ_B.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_correcta));
        }else if(pregunta.isCorrecto(pregunta.getC())){
            btnAJ_C.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_correcta));
        }else if(pregunta.isCorrecto(pregunta.getD())){
            btnAJ_D.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_correcta));
        }
        respondio = true;
        pregunta.setCorrecto(resultado);
    }
    // actualizar el puntaje
    private void actualizarPuntajeCategorias(){
        if(currentUser != null){
            DataBaseManager dataBaseManager = new DataBaseManager(getApplicationContext());
            Cursor jugador = dataBaseManager.obtenerPuntuacionTotal(idJugador);
            try{
                if(jugador.moveToFirst()){
                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.table_2),jugador.getInt(0));
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }finally{
                jugador.close();
            }

        }
    }


    /**
     * Single dispatcher for the multipurpose, change, 50:50, hint and audience buttons, selected
     * by view id.
     */
    @Override
    public void onClick(View v) {
        final TextView lblAJ_Tiempo = findViewById(R.id.lblAJ_Tiempo);
        ToggleButton btnAJ_A = findViewById(R.id.btnAJ_A);
        ToggleButton btnAJ_B = findViewById(R.id.btnAJ_B);
        ToggleButton btnAJ_C = findViewById(R.id.btnAJ_C);
        ToggleButton btnAJ_D = findViewById(R.id.btnAJ_D);
        Button btnAJ_Cambiar = findViewById(R.id.btnAJ_Cambiar);
        Button btnAJ_Publico = findViewById(R.id.btnAJ_Publico);
        Button btnAJ_Pista = findViewById(R.id.btnAJ_Pista);
        Button btnAJ_CincCinc = findViewById(R.id.btnAJ_CincCinc);
        Button btnAJ_Multiuso = findViewById(R.id.btnAJ_Multiuso);
        final DataBaseManager dataBaseManager = new DataBaseManager(this);


        Intent ird;

        switch (v.getId()){
            case R.id.btnAJ_Multiuso:
                // State 1 checks the answer and scores it, state 2 loads the next level, and state
                // 0 ends a lost round.
                switch (estadoMultiuso){
                    case 1:
                        seleccionAlternativa();
                        // Reads the result that seleccionAlternativa just stored. The label still
                        // holds the seconds from the last tick, because the timer was cancelled
                        // before any text replaced it.
                        if(pregunta.isCorrecto()){
                            efectos.playCorrecto();
                            if(juegoGeneral == true){
                                // Final general level: the bonus is seconds left times 60. For
                                // example, 12 seconds adds 720. The time must be parsed before the
                                // label is overwritten.
                                if(nivel == 15){
                                    int fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 60);
                                    puntuacion = puntuacion+fin;
                                    ird = new Intent(getApplicationContext(), Resultados.class);
                                    ird.putExtra("juegoCompleto", true);
                                    if(hayCategoria == true){
                                        ird.putExtra("categoria", categoria);
                                        // The general game played within a category saves against
                                        // pg. The other five bests are written back unchanged,
                                        // with puntuacion as the sixth value.
                                        if(puntuacion > pg){
                                            dataBaseManager.modificarPuntuacion(categoria,idJugador,String.valueOf(pmf),String.valueOf(pf),String.valueOf(pm),String.valueOf(pd),String.valueOf(pmd),String.valueOf(puntuacion));
                                            actualizarPuntajeCategorias();
                                        }
                                        ird.putExtra("logroCategoria", categoria);
                                    }else{
                                        // The plain general game compares against pgg, and
                                        // signed-in players also submit to the table_1
                                        // leaderboard.
                                        if(puntuacion > pgg){
                                            dataBaseManager.modificarPuntuacionGeneral(idJugador,String.valueOf(puntuacion));
                                            if(currentUser != null){
                                                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.table_1),puntuacion);
                                            }
                                        }
                                        ird.putExtra("logroCategoria", "Maestro");
                                    }
                                    ird.putExtra("idJugador", idJugador);
                                    ird.putExtra("dificultad", "general");
                                    ird.putExtra("puntuacion", puntuacion);
                                    ird.putExtra("nivel", nivel);
                                    ird.putExtra("gano", true);

                                    // With an ad ready, Resultados is deferred to onAdClosed;
                                    // otherwise it starts at once. finish() runs in both cases.
                                    if(mInterstitialAd.isLoaded()){
                                        setCurrentIntent(ird);
                                        mInterstitialAd.show();
                                    }else{
                                        startActivity(ird);
                                    }
                                    finish();

                                }else if (nivel < 4) {
                                    int fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 10);
                                    puntuacion = puntuacion+fin;
                                    lblAJ_Tiempo.setText(getString(R.string.juego_bien));
                                    btnAJ_Multiuso.setText(getString(R.string.juego_continuar));
                                    estadoMultiuso = 2;
                                }else if (nivel < 7) {
                                    int fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 20);
                                    puntuacion = puntuacion+fin;
                                    lblAJ_Tiempo.setText(getString(R.string.juego_bien));
                                    btnAJ_Multiuso.setText(getString(R.string.juego_continuar));
                                    estadoMultiuso = 2;
                                } else if (nivel < 10) {
                                    int fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 30);
                                    puntuacion = puntuacion+fin;
                                    lblAJ_Tiempo.setText(getString(R.string.juego_bien));
                                    btnAJ_Multiuso.setText(getString(R.string.juego_continuar));
                                    estadoMultiuso = 2;
                                } else if (nivel < 13) {
                                    int fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 40);
                                    puntuacion = puntuacion+fin;
                                    lblAJ_Tiempo.setText(getString(R.string.juego_bien));
                                    btnAJ_Multiuso.setText(getString(R.string.juego_continuar));
                                    estadoMultiuso = 2;
                                } else{
                                    int fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 50);
                                    puntuacion = puntuacion+fin;
                                    lblAJ_Tiempo.setText(getString(R.string.juego_bien));
                                    btnAJ_Multiuso.setText(getString(R.string.juego_continuar));
                                    estadoMultiuso = 2;
                                }

                            }else{
                                // Fixed-difficulty game: level 5 ends the round with a multiplier
                                // of 20 ("Muy Facil") up to 60 ("Muy Dificil"). For example,
                                // "Medio" with 9 seconds left adds 360.
                                if(nivel == 5){
                                    switch (dificultad){
                                        case "Muy Facil":
                                            int fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 20);
                                            puntuacion = puntuacion+fin;
                                            break;
                                        case "Facil":
                                            fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 30);
                                            puntuacion = puntuacion+fin;
                                            break;
                                        case "Medio":
                                            fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 40);
                                            puntuacion = puntuacion+fin;
                                            break;
                                        case "Dificil":
                                            fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 50);
                                            puntuacion = puntuacion+fin;
                                            break;
                                        case "Muy Dificil":
                                            fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 60);
                                            puntuacion = puntuacion+fin;
                                            break;
                                    }
                                    // Raises only the best score for the current difficulty, then
                                    // writes all six category values back. The default branch is
                                    // reached only when dificultad matches none of the five names.
                                    if(hayCategoria == true){
                                        switch (dificultad){
                                            case "Muy Facil":
                                                if(puntuacion > pmf){
                                                    pmf = puntuacion;
                                                }
                                                break;
                                            case "Facil":
                                                if(puntuacion > pf){
                                                    pf = puntuacion;
                                                }
                                                break;
                                            case "Medio":
                                                if(puntuacion > pm){
                                                    pm = puntuacion;
                                                }
                                                break;
                                            case "Dificil":
                                                if(puntuacion > pd){
                                                    pd = puntuacion;
                                                }
                                                break;
                                            case "Muy Dificil":
                                                if(puntuacion > pmd){
                                                    pmd = puntuacion;
                                                }
                                                break;
                                                default:
                                                    if(puntuacion > pg){
                                                        pg = puntuacion;
                                                    }
                                        }
                                        dataBaseManager.modificarPuntuacion(categoria,idJugador,String.valueOf(pmf),String.valueOf(pf),String.valueOf(pm),String.valueOf(pd),String.valueOf(pmd),String.valueOf(pg));
                                        actualizarPuntajeCategorias();
                                    }
                                    // A won fixed-difficulty round reports its own difficulty and
                                    // juegoCompleto false to Resultados.
                                    ird = new Intent(getApplicationContext(), Resultados.class);
                                    ird.putExtra("logroCategoria", categoria);
                                    ird.putExtra("idJugador", idJugador);
                                    ird.putExtra("juegoCompleto", false);
                                    ird.putExtra("categoria", categoria);
                                    ird.putExtra("dificultad", dificultad);

                                    ird.putExtra("puntuacion", puntuacion);
                                    ird.putExtra("nivel", nivel);
                                    ird.putExtra("gano", true);

                                    if(mInterstitialAd.isLoaded()){
                                        setCurrentIntent(ird);
                                        mInterstitialAd.show();
                                    }else {
                                        startActivity(ird);
                                    }

                                    finish();

                                }else{
                                    // Levels 1 to 4 of the fixed-difficulty game use multipliers
                                    // from 10 ("Muy Facil") to 50 ("Muy Dificil"), then wait for
                                    // "continue".
                                    switch (dificultad){
                                        case "Muy Facil":
                                            int fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 10);
                                            puntuacion = puntuacion+fin;
                                            break;
                                        case "Facil":
                                            fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 20);
                                            puntuacion = puntuacion+fin;
                                            break;
                                        case "Medio":
                                            fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 30);
                                            puntuacion = puntuacion+fin;
                                            break;
                                        case "Dificil":
                                            fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 40);
                                            puntuacion = puntuacion+fin;
                                            break;
                                        case "Muy Dificil":
                                            fin = (Integer.parseInt(lblAJ_Tiempo.getText().toString()) * 50);
                                            puntuacion = puntuacion+fin;
                                            break;
                                    }
                                    lblAJ_Tiempo.setText(getString(R.string.juego_bien));
                                    btnAJ_Multiuso.setText(getString(R.string.juego_continuar));
                                    estadoMultiuso = 2;
                                }
                            }
                        }else{
                            // A wrong answer adds nothing and arms the exit state, which leads to
                            // the losing branch below.
                            efectos.playIncorrecto();
                            lblAJ_Tiempo.setText(getString(R.string.juego_mal));
                            btnAJ_Multiuso.setText(getString(R.string.juego_salir));
                            estadoMultiuso = 0;
                        }
                        break;
                    // Moves to the next level. It clears the selection, shows any buttons 50:50
                    // hid, and restores the default answer style before loading the question.
                    case 2:
                        efectos.playClick();

                        nivel++;
                        cambioPregunta = true;

                        btnAJ_A.setChecked(false);
                        btnAJ_B.setChecked(false);
                        btnAJ_C.setChecked(false);
                        btnAJ_D.setChecked(false);

                        btnAJ_A.setVisibility(View.VISIBLE);
                        btnAJ_B.setVisibility(View.VISIBLE);
                        btnAJ_C.setVisibility(View.VISIBLE);
                        btnAJ_D.setVisibility(View.VISIBLE);


                        btnAJ_A.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_alternativas));
                        btnAJ_B.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_alternativas));
                        btnAJ_C.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_alternativas));
                        btnAJ_D.setBackgroundDrawable(getResources().getDrawable(R.drawable.style_alternativas));



                        cambioPregunta = false;
                        respondio = false;

                        // dificultad must change before cargarPregunta, because at levels 4, 7, 10
                        // and 13 that method queries with it. The change lifeline appears from
                        // level 7 ("Medio") on.
                        if(juegoGeneral == true){
                            
                            if(nivel == 4){
                                dificultad = "Facil";
                            }
                            if(nivel == 7){
                                dificultad = "Medio";
                                btnAJ_Cambiar.setVisibility(View.VISIBLE);
                            }
                            if(nivel == 10){
                                dificultad = "Dificil";
                            }
                            if(nivel == 13){
                                dificultad = "Muy Dificil";
                            }
                        }
                        // Hidden again until the player selects an answer for the new question.
                        btnAJ_Multiuso.setVisibility(View.INVISIBLE);
                        cargarPregunta(false);

                        break;
                    // End of a lost round, whether by a wrong answer or a timeout. It keeps any
                    // new best score, takes a life in category games, and opens Resultados with
                    // gano false.
                    case 0:
                        efectos.playClick();
                        ird = new Intent(getApplicationContext(), Resultados.class);
                        if(hayCategoria == true){
                            // The fixed-difficulty category game updates the best for its
                            // difficulty. The general category game compares against pg instead.
                            if(juegoGeneral == false){
                                switch (dificultad){
                                    case "Muy Facil":
                                        if(puntuacion > pmf){
                                            pmf = puntuacion;
                                        }
                                        break;
                                    case "Facil":
                                        if(puntuacion > pf){
                                            pf = puntuacion;
                                        }
                                        break;
                                    case "Medio":
                                        if(puntuacion > pm){
                                            pm = puntuacion;
                                        }
                                        break;
                                    case "Dificil":
                                        if(puntuacion > pd){
                                            pd = puntuacion;
                                        }
                                        break;
                                    case "Muy Dificil":
                                        if(puntuacion > pmd){
                                            pmd = puntuacion;
                                        }
                                        break;
                                    default:
                                        if(puntuacion > pg){
                                            pg = puntuacion;
                                        }
                                }
                                dataBaseManager.modificarPuntuacion(categoria,idJugador,String.valueOf(pmf),String.valueOf(pf),String.valueOf(pm),String.valueOf(pd),String.valueOf(pmd),String.valueOf(pg));
                                actualizarPuntajeCategorias();
                            }else{
                                if(puntuacion > pg){
                                    dataBaseManager.modificarPuntuacion(categoria,idJugador,String.valueOf(pmf),String.valueOf(pf),String.valueOf(pm),String.valueOf(pd),String.valueOf(pmd),String.valueOf(puntuacion));
                                    actualizarPuntajeCategorias();
                                }
                            }
                            // A life is deducted only when the round belonged to a category.
                            Vidas vidas = new Vidas(this,idJugador);
                            vidas.quitarVida();
                        }else{
                            // Without a category, only the general best pgg and the table_1
                            // leaderboard are updated.
                            if(puntuacion > pgg){
                                dataBaseManager.modificarPuntuacionGeneral(idJugador,String.valueOf(puntuacion));
                                if(currentUser != null){
                                    Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this)).submitScore(getString(R.string.table_1),puntuacion);
                                }
                            }
                        }
                        ird.putExtra("idJugador", idJugador);
                        // A general game always reports "general" as its difficulty, since its own
                        // difficulty changed during the round.
                        if(juegoGeneral == true){
                            ird.putExtra("juegoCompleto", true);
                            ird.putExtra("dificultad", "general");
                        }else{
                            ird.putExtra("juegoCompleto", false);
                            ird.putExtra("dificultad", dificultad);
                        }

                        if(hayCategoria == true){
                            ird.putExtra("categoria", categoria);
                        }
                        ird.putExtra("puntuacion", puntuacion);
                        ird.putExtra("nivel", nivel);
                        ird.putExtra("gano", false);

                        if(mInterstitialAd.isLoaded()){
                            setCurrentIntent(ird);
                            mInterstitialAd.show();
                        }else{
                            startActivity(ird);
                        }
                        finish();
                        break;

                }

                break;
            // Change lifeline: only before answering. It stops the timer, restores any buttons
            // hidden by 50:50, clears the selection, and loads a replacement through
            // cargarPregunta(true), which resets the clock to 25 seconds without advancing nivel.
            case R.id.btnAJ_Cambiar:
                efectos.playClick();
                if(respondio == false){
                    reloj.cancel();
                    btnAJ_A.setVisibility(View.VISIBLE);
                    btnAJ_B.setVisibility(View.VISIBLE);
                    btnAJ_C.setVisibility(View.VISIBLE);
                    btnAJ_D.setVisibility(View.VISIBLE);
                    btnAJ_A.setChecked(false);
                    btnAJ_B.setChecked(false);
                    btnAJ_C.setChecked(false);
                    btnAJ_D.setChecked(false);
                    btnAJ_Multiuso.setVisibility(View.INVISIBLE);
                    cargarPregunta(true);
                    btnAJ_Cambiar.setVisibility(View.INVISIBLE);
                }

                break;
            // 50:50 walks a fresh random order of indices and hides the first two wrong ones. For
            // example, with order [3,1,0,2] and index 1 correct, it hides D, skips B, then hides
            // A. The loop stops by count, not by index.
            case R.id.btnAJ_CincCinc:
                efectos.playClick();
                if(respondio == false){
                    int numero = 0;
                    List<Integer> listaPosiciones = generarNumerosAleatorio();
                    for(int i = 0; numero < 2; i++){
                        if(pregunta.isCorrecto(listaPosiciones.get(i)) != true){
                            switch (listaPosiciones.get(i)){
                                case 0:
                                    btnAJ_A.setVisibility(View.INVISIBLE);
                                    break;
                                case 1:
                                    btnAJ_B.setVisibility(View.INVISIBLE);
                                    break;
                                case 2:
                                    btnAJ_C.setVisibility(View.INVISIBLE);
                                    break;
                                case 3:
                                    btnAJ_D.setVisibility(View.INVISIBLE);
                                    break;
                            }
                            numero++;
                        }
                    }
                    btnAJ_CincCinc.setVisibility(View.INVISIBLE);
                }

                break;
            // Hint lifeline: pauses the timer and opens the hint dialog for the current question.
            // It is hidden after one use.
            case R.id.btnAJ_Pista:
                efectos.playClick();
                if(respondio == false){
                    DialogJuego dialogJuego = new DialogJuego(this, instance);
                    reloj.cancel();
                    dialogJuego.dialogPista(pregunta);
                    btnAJ_Pista.setVisibility(View.INVISIBLE);
                }
                break;
            // Audience lifeline: pauses the timer and passes level-dependent integer pairs to
            // dialogPublico: (30,0) for levels 1-3, (40,0) for 4-6, (50,5) for 7-9, (60,10) for
            // 10-12 and (70,20) from 13 on.
            case R.id.btnAJ_Publico:
                efectos.playClick();
                if(respondio == false){
                    DialogJuego dialogJuego = new DialogJuego(this, instance);
                    reloj.cancel();
                    if(nivel < 4){
                        dialogJuego.dialogPublico(pregunta,30,0);
                    }else if (nivel < 7){
                        dialogJuego.dialogPublico(pregunta,40,0);
                    }else if(nivel < 10){
                        dialogJuego.dialogPublico(pregunta,50,5);
                    }else if (nivel < 13){
                        dialogJuego.dialogPublico(pregunta,60,10);
                    }else{
                        dialogJuego.dialogPublico(pregunta,70,20);
                    }

                    btnAJ_Publico.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
