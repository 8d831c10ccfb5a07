package com.priravex.geniobiblico;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.priravex.geniobiblico.Model.DataBaseManager;
import com.priravex.geniobiblico.Sonido.Efectos;

import java.util.Locale;

/**
 * Entry screen: picks the question language, then signs the player in with Google Play Games and
 * Firebase, or enters as a guest. A player already signed in to Firebase skips this screen in
 * onStart.
 */
public class Inicio extends AppCompatActivity implements View.OnClickListener{

    //Instancia de la autenticacion de google play
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code for the sign-in intent. onActivityResult must compare against this same
     * constant, so any value works as long as both places share it.
     */
    private static final int RC_SIGN_IN=1912;

    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;

    private ToggleButton btnAI_Spanish,btnAI_English,btnAI_Portuguese;
    private TextView lblAI_Fuente;
    /**
     * Question language passed to insertarPreguntas: 0 Spanish, 1 English, 2 Portuguese. Each
     * value is kept in step with the checked toggle and the source label.
     */
    private int idioma;
    private Efectos efectos;

    private DataBaseManager db;

    /*
        onCreate: Metodo principal de desarrollo, al iniciar la aplicacion se crea la instancia y asigna los
        elementos de la interfaz para disponer del funcionamiento de los botones de dicha interfaz.
    */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);

        //Instancia del usuario de google play
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestServerAuthCode(getResources().getString(R.string.id_cliente))
                .build());

        //Instancia de FireBase
        mAuth = FirebaseAuth.getInstance();

        //Instancia de los efectos de sonido
        efectos = new Efectos(this);

        //Instancia del manejador de la base de datos
        db = new DataBaseManager(this);

        //Botones de la interfaz
        Button btnAI_Invitado = findViewById(R.id.btnAI_Invitado);
        Button btnAI_IniciarSesion = findViewById(R.id.btnAI_IniciarSesion);
        btnAI_Spanish = findViewById(R.id.btnAI_Spanish);
        btnAI_English = findViewById(R.id.btnAI_English);
        btnAI_Portuguese = findViewById(R.id.btnAI_Portuguese);

        //Nombres de los botones
        btnAI_Spanish.setTextOn(getResources().getString(R.string.main_spanish));
        btnAI_Spanish.setTextOff(getResources().getString(R.string.main_spanish));
        btnAI_English.setTextOn(getResources().getString(R.string.main_english));
        btnAI_English.setTextOff(getResources().getString(R.string.main_english));
        btnAI_Portuguese.setTextOn(getResources().getString(R.string.main_portuguese));
        btnAI_Portuguese.setTextOff(getResources().getString(R.string.main_portuguese));

        //Indicadores de la fuente de las respuestas
        lblAI_Fuente = findViewById(R.id.lblAI_Fuente);

        //Idioma de preferencia
        if(Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage())){
            // A device language of English preselects English (idioma 1).
            btnAI_Spanish.setChecked(false);
            btnAI_English.setChecked(true);
            btnAI_Portuguese.setChecked(false);
            idioma = 1;
            lblAI_Fuente.setText(getResources().getString(R.string.main_nkj));
        }else if (Locale.getDefault().getLanguage().equals(new Locale("pt").getLanguage())){
            btnAI_Spanish.setChecked(false);
            btnAI_English.setChecked(false);
            btnAI_Portuguese.setChecked(true);
            idioma = 2;
            lblAI_Fuente.setText(getResources().getString(R.string.main_nvi_pt));
        }else{
            // Any device language other than English or Portuguese falls back to Spanish (idioma
            // 0).
            btnAI_Spanish.setChecked(true);
            btnAI_English.setChecked(false);
            btnAI_Portuguese.setChecked(false);
            idioma = 0;
            lblAI_Fuente.setText(getResources().getString(R.string.main_rvr));
        }

        //Asignar clics de los botones
        btnAI_Invitado.setOnClickListener(this);
        btnAI_IniciarSesion.setOnClickListener(this);

        //Asignar clic para el idioma
        btnAI_Spanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler sets all three toggles explicitly. The clicked one is forced back to
                // checked, because a ToggleButton flips itself on click and could otherwise be
                // left unchecked. This keeps exactly one language selected.
                btnAI_Spanish.setChecked(true);
                btnAI_English.setChecked(false);
                btnAI_Portuguese.setChecked(false);
                lblAI_Fuente.setText(getResources().getString(R.string.main_rvr));
                idioma = 0;
            }
        });

        //Asignar clic para el idioma en ingles
        btnAI_English.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAI_Spanish.setChecked(false);
                btnAI_English.setChecked(true);
                btnAI_Portuguese.setChecked(false);
                lblAI_Fuente.setText(getResources().getString(R.string.main_nkj));
                idioma = 1;
            }
        });

        //Asignar clic para el idioma en portugues
        btnAI_Portuguese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAI_Spanish.setChecked(false);
                btnAI_English.setChecked(false);
                btnAI_Portuguese.setChecked(true);
                lblAI_Fuente.setText(getResources().getString(R.string.main_nvi_pt));
                idioma = 2;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A Firebase session that survives from an earlier run skips the login screen.
        // configuracionInicio gets the real uid before MainActivity starts. insertarPreguntas is
        // not called on this path.
        currentUser = mAuth.getCurrentUser();
        if (currentUser != null){
            db.configuracionInicio(currentUser.getUid());
            Intent main = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(main);
            // Finishing this activity removes it from the back stack, so Back from MainActivity
            // does not return here.
            cerrarVentana();
        }
    }

    /*
        iniciarSesion: carga el mensaje de inicio de sesion utilizando los servicios de Google Play
    */
    private void iniciarSesion(){
        // The result arrives in onActivityResult tagged with RC_SIGN_IN.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @SuppressWarnings("unused")
    private void cerrarSesion(){
        // Signs out of Google first. Firebase is signed out only after that task completes, and
        // currentUser is then cleared so the next onStart stays on this screen.
        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        FirebaseAuth.getInstance().signOut();
                        currentUser = null;
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.sesion_finalizada),Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    /*
            onActivityResult: Metodo encargado de responder a las tareas retornadas en la actividad,
            verifica el estado y dispone de una funcion para dar respuesta a estos eventos.
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RC_SIGN_IN is handled. Any other request code, a failed result, or a null account
        // shows the same sign-in error toast.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                GoogleSignInAccount signedInAccount = result.getSignInAccount();
                if (signedInAccount != null) {
                    // Google sign-in alone is not enough: the account still has to be exchanged
                    // for a Firebase session.
                    firebaseAuthWithPlayGames(signedInAccount);//Se envia la cuenta para validacion con Firebase
                }else{
                    //Error inicio sesion
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_inicio_sesion),Toast.LENGTH_SHORT).show();
                }
            } else {
                result.getStatus().getStatusMessage();
                //Error inicio sesion
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_inicio_sesion),Toast.LENGTH_SHORT).show();
            }
        }else{
            //Error inicio sesion
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_inicio_sesion),Toast.LENGTH_SHORT).show();
        }
    }

    /*
        firebaseAuthWithPlayGames: Valida el usuario por medio del motor de autenticacion Firebase con
        la cuenta obtenida por medio de los servicios de Google Play.
    */
    private void firebaseAuthWithPlayGames(GoogleSignInAccount acct) {
        Log.d("AUTH", "firebaseAuthWithPlayGames:" + acct.getId());
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The server auth code exists only because the client in onCreate was built with
        // requestServerAuthCode. Removing that call leaves nothing to exchange here.
        AuthCredential credential = PlayGamesAuthProvider.getCredential(acct.getServerAuthCode());
        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d("AUTH", "signInWithCredential:success");
                            // mAuth is the same FirebaseAuth instance used in `auth`, so it now
                            // holds the newly signed-in user.
                            currentUser = mAuth.getCurrentUser();//Se procede a obtener el usuario
                            // Must run after sign-in, because fijarPopUp reads the last signed-in
                            // Google account.
                            fijarPopUp();//Configurar las ventanas emergentes de Google Play Juegos
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.exito_inicio_sesion),Toast.LENGTH_SHORT).show();

                            //Integracion con la base de datos
                            db.insertarPreguntas(idioma,getApplicationContext());
                            db.configuracionInicio(currentUser.getUid());
                            final ProgressDialog progressDialog = ProgressDialog.show(Inicio.this,"",getResources().getString(R.string.bd_cargando),true);
                            progressDialog.show();
                            // Fixed 3-second pause with the loading dialog before moving to
                            // MainActivity. onTick does nothing; only onFinish acts.
                            new CountDownTimer(3000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    progressDialog.dismiss();
                                    redireccionarMain();
                                }

                            }.start();
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("AUTH", "signInWithCredential:failure", task.getException());
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_inicio_sesion),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /*
        fijarPopUp: Configura la vista y la posicion de las ventanas emergentes de Google Play Juegos.
    */
    private void fijarPopUp() {
        // Popups are anchored to this activity's root content view, centred at the top of the
        // screen.
        GamesClient gamesClient = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this));
        gamesClient.setViewForPopups(findViewById(android.R.id.content));
        gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /*
        cerrarVentana: Funcion que permite detener la actividad, cerrando el ciclo de vida.
    */
    private void cerrarVentana(){
        this.finish();
    }

    /*
        redireccionarMain: Redirige al cliente hacia la ventana principal del objeto MainActivity.
    */
    private void redireccionarMain(){
        // Finishes after starting MainActivity, so this screen is not left on the back stack.
        Intent mainActivity = new Intent(this,MainActivity.class);
        startActivity(mainActivity);
        cerrarVentana();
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
        // The click sound plays for every button before the branch is chosen.
        switch (view.getId()){
            case R.id.btnAI_Invitado:
                db.insertarPreguntas(idioma,this);
                // Guest mode uses the id "0". MainActivity's onStart uses the same "0" when there
                // is no Firebase user.
                db.configuracionInicio("0");
                final ProgressDialog progressDialog = ProgressDialog.show(this,"",getResources().getString(R.string.bd_cargando),true);
                progressDialog.show();
                // Same fixed 3-second loading pause as the signed-in path, then MainActivity.
                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        progressDialog.dismiss();
                        redireccionarMain();
                    }

                }.start();

                break;
            case R.id.btnAI_IniciarSesion:
                iniciarSesion();
                break;
        }
    }
}
