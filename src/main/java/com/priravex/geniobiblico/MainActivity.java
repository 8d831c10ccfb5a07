package com.priravex.geniobiblico;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.priravex.geniobiblico.Model.DataBaseManager;
import com.priravex.geniobiblico.Sonido.Efectos;

/**
 * Main menu. Achievements and leaderboards are offered only when a Firebase user is signed in.
 * This screen also decides when to ask the player to rate the app.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Both leaderboards share this request code. The achievements screen uses its own.
     */
    private static final int RC_LEADERBOARD_UI = 9004;
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private GoogleSignInClient mGoogleSignInClient;
    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;
    private Efectos efectos;
    private String idJugador;

    //Variables para saber si debe mostrar la ventana para calificar la app
    private final static int DAYS_UNTIL_PROMPT = 3;
    /**
     * The rating prompt needs at least 3 launches and at least 3 days since the stored first
     * launch.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 3;
    private final static String APP_PNAME = "com.priravex.geniobiblico";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /*
        onCreate: Metodo principal de desarrollo, al iniciar la aplicacion se crea la instancia y asigna los
        elementos de la interfaz para disponer del funcionamiento de los botones de dicha interfaz.
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Shared preferences
        sp = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), 0);
        // A single editor is reused by comprobarCalificacion and all three rating dialog buttons.
        // Each path commits its own changes with apply.
        editor = sp.edit();

        //Instancia del usuario de google play
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(getResources().getString(R.string.id_cliente))
                .build());

        //Instancia de FireBase
        mAuth = FirebaseAuth.getInstance();

        //Instancia del anuncio
        MobileAds.initialize(this, getResources().getString(R.string.admob));
        //Instancia de la vista del anuncio
        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //Instancia de los efectos de sonido
        efectos = new Efectos(this);

        //Instancia del manejador de la base de datos
        DataBaseManager db = new DataBaseManager(this);

        //Proceso para calificar el juego en la tienda de aplicaciones (googleplay)
        comprobarCalificacion();

        //Botones de la interfaz
        Button btnAM_Juego = findViewById(R.id.btnAM_Juego);
        Button btnAM_Categorias = findViewById(R.id.btnAM_Categorias);
        Button btnAM_Instrucciones = findViewById(R.id.btnAM_Instrucciones);
        Button btnAM_Logros = findViewById(R.id.btnAM_Logros);
        Button btnAM_Tablas = findViewById(R.id.btnAM_Tablas);
        Button btnAM_AcercaDe = findViewById(R.id.btnAM_AcercaDe);

        //Asiganar clics
        btnAM_Juego.setOnClickListener(this);
        btnAM_Categorias.setOnClickListener(this);
        btnAM_Instrucciones.setOnClickListener(this);
        btnAM_Logros.setOnClickListener(this);
        btnAM_Tablas.setOnClickListener(this);
        btnAM_AcercaDe.setOnClickListener(this);
    }

    /*
        onStart: Metodo que se lanza al iniciar la actividad, en este caso es para la verificacion de la
        sesion actual del usuario y asi saber si se debe de mostrar los botones relacionados.
    */
    @Override
    protected void onStart() {
        super.onStart();

        //Saber si debe mostrar los botones
        Button btnAM_Logros = findViewById(R.id.btnAM_Logros);
        Button btnAM_Tablas = findViewById(R.id.btnAM_Tablas);
        currentUser = mAuth.getCurrentUser();
        // Achievements and leaderboards are shown only with a Firebase session. Their handlers
        // rely on this, since the leaderboard methods do not check currentUser themselves.
        if(currentUser!=null){
            fijarPopUp();//Configurar las ventanas emergentes de Google Play Juegos
            idJugador = currentUser.getUid();
            btnAM_Logros.setVisibility(View.VISIBLE);
            btnAM_Tablas.setVisibility(View.VISIBLE);
        }else{
            // "0" is the guest id, the same one Inicio passes to configuracionInicio.
            idJugador = "0";
            btnAM_Logros.setVisibility(View.GONE);
            btnAM_Tablas.setVisibility(View.GONE);
        }
    }

    /*
        fijarPopUp: Configura la vista y la posicion de las ventanas emergentes de Google Play Juegos.
    */
    private void fijarPopUp() {
        GamesClient gamesClient = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /*
        Rutina para calificar el juego por medio de la tienda de aplicaciones
    */
    public void comprobarCalificacion(){
        //Controlar si debe de mostrar la ventana para calificar el juego
        boolean noMostrar = sp.getBoolean("dontshowagain", false);
        // Once the player has rated or declined, launches are no longer counted.
        if (noMostrar) {
            return;
        }

        // Counts this launch. On the first launch the stored value is absent, so the count becomes
        // 1.
        long contadorLanzamientos = sp.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", contadorLanzamientos);

        // Tiempo de instalacion del juego
        long fecha_instalacion = sp.getLong("date_firstlaunch", 0);
        // 0 means no first-launch time is stored yet, so this launch's time becomes the reference
        // point.
        if (fecha_instalacion == 0) {
            fecha_instalacion = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", fecha_instalacion);
        }

        // Se juega un tiempo determinado para llamar a la ventana
        if (contadorLanzamientos >= LAUNCHES_UNTIL_PROMPT) {
            // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, computed in int arithmetic. The product
            // fits only while DAYS_UNTIL_PROMPT stays at 24 or below; 25 days gives 2,160,000,000,
            // which is past the int maximum.
            if (System.currentTimeMillis() >= fecha_instalacion + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialog();//Mostrar ventana
            }
        }
        // Saves the launch count and first-launch time on every launch that reaches this point,
        // whether or not the dialog was shown.
        editor.apply();
    }

    /*
        Ventana emergente para calificar el juego
    */
    public void showRateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.calificacion_calificar)+ " " + getResources().getString(R.string.app_name))
                .setMessage(getResources().getString(R.string.calificacion_mensaje))
                .setNegativeButton(getResources().getString(R.string.calificacion_mas_tarde), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            // "Later" moves the reference time to now but leaves the launch count.
                            // The dialog returns on the first launch at least 3 more days later.
                            editor.putLong("date_firstlaunch", System.currentTimeMillis());
                            editor.apply();
                        }
                    }
                })
                .setNeutralButton(getResources().getString(R.string.calificacion_no_gracias), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            // "No thanks" sets the flag that stops all later checks.
                            editor.putBoolean("dontshowagain", true);
                            editor.apply();
                        }
                    }
                })
                .setPositiveButton(getResources().getString(R.string.calificacion_calificar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            // Opens the store page for APP_PNAME, then sets the same flag, so the
                            // dialog is never shown again.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                            editor.putBoolean("dontshowagain", true);
                            editor.apply();
                        }
                    }
                });
        builder.create().show();
    }

    /*
        obtenerLogros: Muestra la ventana de logros de Google Play Juegos si hay un usuario con sesion.
    */
    private void obtenerLogros() {
        // Only a signed-in player opens the achievements screen. Otherwise the click does nothing.
        if(currentUser!=null){
            AchievementsClient client = Games.getAchievementsClient(this, GoogleSignIn.getLastSignedInAccount(this));
            client.getAchievementsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                        }
                    });
        }
    }

    /*
    obtenerTablas: mostrar las tablas de clasificacion dependiendo del modo del juego.
    */
    private void obtenerTablasRapido(){
        // Reached only from the leaderboard dialog, whose button is visible only to signed-in
        // players. The board id comes from the table_1 resource.
        LeaderboardsClient client = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        client.getLeaderboardIntent(getString(R.string.table_1))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    /*
        obtenerTablas: mostrar las tablas de clasificacion dependiendo del modo del juego.
    */
    private void obtenerTablasCategorias(){
        LeaderboardsClient client = Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this));
        client.getLeaderboardIntent(getString(R.string.table_2))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

    /*
        dialogClasificaciones: Permite el mapeo de las tablas de clasificacion mostrando dos opciones
        entre el modo rapido y categorias.
    */
    public void dialogClasificaciones(){
        View messageView = LayoutInflater.from(this).inflate(R.layout.dialog_tablas,null,false);
        Button btnDT_JuegoRapido = messageView.findViewById(R.id.btnDT_JuegoRapido);
        Button btnDT_JuegoCategorias = messageView.findViewById(R.id.btnDT_JuegoCategorias);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(messageView);
        // The dialog is created before the listeners so each button can dismiss it after opening
        // its leaderboard.
        final AlertDialog alertDialog = builder.create();
        btnDT_JuegoRapido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtenerTablasRapido();//Modo rapido
                alertDialog.dismiss();
            }
        });
        btnDT_JuegoCategorias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtenerTablasCategorias();//Modo categorias
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /*
        onClick: Metodo asignado para los eventos de escuchas de contacto directo con la pantalla,
        en este caso con el area del boton y proporcionar una respuesta con acciones relacionas con
        la intencion que posee la aplicacion.

        @params:
            view(Vista): Almacena la vista que interactuo con el evento del toque.
    */
    @Override
    public void onClick(View view) {
        //Reproducir clic
        efectos.playClick();
        Intent intento;
        switch (view.getId()){
            case R.id.btnAM_Juego:
                intento = new Intent(this,Juego.class);
                startActivity(intento);
                break;
            case R.id.btnAM_Categorias:
                intento = new Intent(this,Categorias.class);
                startActivity(intento);
                break;
            case R.id.btnAM_Instrucciones:
                intento = new Intent(this,Instrucciones.class);
                startActivity(intento);
                break;
            // The achievements and leaderboard buttons are hidden (GONE) for guests in onStart, so
            // these branches run only with a signed-in player.
            case R.id.btnAM_Logros:
                obtenerLogros();
                break;
            case R.id.btnAM_Tablas:
                dialogClasificaciones();//Enlistar las tablas de puntuacion
                break;
            case R.id.btnAM_AcercaDe:
                intento = new Intent(this,About.class);
                startActivity(intento);
                break;
        }
    }
}
