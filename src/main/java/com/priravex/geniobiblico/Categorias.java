/*
 * Shows the category menu: an ad banner, a header with the player (signed-in or guest), the total
 * score and three life icons, and ten buttons that each start Dificultades with a category name in
 * the "categoria" extra. onCreate builds the banner, the Google sign-in client and the click
 * listeners. onStart resolves idJugador from the Firebase user, and onResume then reads lives and
 * the total score for that id, so those reads rely on onStart having run first. Each
 * DialogCategorias built here receives this activity as instance, and its account buttons lead to
 * obtenerLogros and cerrarSesion.
 */
package com.priravex.geniobiblico;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.priravex.geniobiblico.Classes.CircleTransform;
import com.priravex.geniobiblico.Classes.Vidas;
import com.priravex.geniobiblico.Dialog.DialogCategorias;
import com.priravex.geniobiblico.Model.DataBaseManager;
import com.priravex.geniobiblico.Sonido.Efectos;
import com.squareup.picasso.Picasso;

/**
 * Lists the ten categories. Each one opens Dificultades with its "categoria" extra, the same key
 * DataBaseManager.configuracionInicio writes for its score row. The header shows the player, the
 * total score across categories and the lives, as Dificultades does.
 */
public class Categorias extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code used when the achievements screen is started for a result.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;
    /**
     * Same object as this. It is set in onCreate and passed as the second argument of every
     * DialogCategorias built here.
     */
    private Categorias instance;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Key for every score and lives lookup: the Firebase uid, or "0" for a guest. It is set in
     * onStart and read by onResume, the dialogs and the life listener.
     */
    private String idJugador;
    private Efectos efectos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categorias);

        // The ads SDK is initialised with the app id from resources before the banner's request is
        // loaded.
        MobileAds.initialize(this, getResources().getString(R.string.admob));
        AdView mAdView = findViewById(R.id.adView2);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The client is kept only so cerrarSesion can call signOut on it. Its server auth code
        // option uses the id_cliente resource.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestServerAuthCode(getResources().getString(R.string.id_cliente))
                        .build());
        // Kept so that every onStart can read the current user again, instead of fixing it once in
        // onCreate.
        mAuth = FirebaseAuth.getInstance();
        efectos = new Efectos(this);
        instance = this;

        //Botones de las categorias
        findViewById(R.id.btnAC_Pentateuco).setOnClickListener(this);
        findViewById(R.id.btnAC_Historicos).setOnClickListener(this);
        findViewById(R.id.btnAC_Poeticos).setOnClickListener(this);
        findViewById(R.id.btnAC_PMayores).setOnClickListener(this);
        findViewById(R.id.btnAC_PMenores).setOnClickListener(this);
        findViewById(R.id.btnAC_Evangelios).setOnClickListener(this);
        findViewById(R.id.btnAC_Hechos).setOnClickListener(this);
        findViewById(R.id.btnAC_Paulinas).setOnClickListener(this);
        findViewById(R.id.btnAC_Generales).setOnClickListener(this);
        findViewById(R.id.btnAC_Apocalipsis).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        currentUser = mAuth.getCurrentUser();

        // Guests share the fixed id "0", as on every other screen.
        if (currentUser != null){
            idJugador = currentUser.getUid();
        }else {
            idJugador = "0";
        }

        // The header is filled before onResume reads lives and score with the idJugador chosen
        // above.
        actualizarUI(currentUser);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after every onStart too; back from a game, lives and the total score may have changed.
        actualizarVidas();
        cargarPuntuacion();
    }

    /**
     * Sets the name label and what a tap on the profile image does. The photo is loaded round
     * through Picasso and CircleTransform only when getPhotoUrl is non-null; otherwise the image
     * keeps its layout drawable and the dialog is opened without a photo.
     */
    private void actualizarUI(final FirebaseUser account){

        TextView txtJugador = findViewById(R.id.lblSN_Jugador);
        ImageView imgJugador = findViewById(R.id.imgSN_Perfil);

        // Same three forms of the account dialog as Dificultades: with a photo, without one, and
        // the guest's.
        if (account != null){
            // Declared final so the anonymous listener below can capture it.
            final Uri imgCuenta = account.getPhotoUrl();
            txtJugador.setText(account.getDisplayName());
            if (imgCuenta != null){
                Picasso.with(this)
                        .load(imgCuenta)
                        .transform(new CircleTransform())
                        .into(imgJugador);
                imgJugador.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirDialogCuenta(account, imgCuenta);
                    }
                });
            }else {
                imgJugador.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        abrirDialogCuenta(account, null);
                    }
                });
            }
        }else {
            txtJugador.setText(getResources().getString(R.string.invitado));
            imgJugador.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The guest's form takes no name or score; the tests show that it hides the
                    // score and the achievements button.
                    new DialogCategorias(Categorias.this, instance).dialogCuenta();
                }
            });
        }
    }

    /**
     * Reads the total score for idJugador and picks the dialogCuenta overload with or without the
     * photo. If the cursor has no row, no dialog appears at all.
     */
    private void abrirDialogCuenta(FirebaseUser account, Uri imgCuenta){
        DataBaseManager managerBD = new DataBaseManager(this.getApplicationContext());
        DialogCategorias dialogo = new DialogCategorias(this, instance);

        // Single-column result: column 0 is the summed score across every category.
        Cursor cursor = managerBD.obtenerPuntuacionTotal(idJugador);
        if (cursor.moveToFirst()){
            if (imgCuenta != null){
                dialogo.dialogCuenta(account.getDisplayName(), cursor.getString(0), imgCuenta);
            }else {
                dialogo.dialogCuenta(account.getDisplayName(), cursor.getString(0));
            }
        }
        // The cursor is closed whether or not a row came back.
        cursor.close();
    }

    public void cerrarSesion(){
        // As in Dificultades: Firebase signs out and Inicio opens on a new task even if the Google
        // sign-out fails.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        FirebaseAuth.getInstance().signOut();
                        // Cleared so that a later obtenerLogros call on this instance finds no
                        // user and does nothing.
                        currentUser = null;
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.sesion_finalizada),
                                Toast.LENGTH_LONG)
                                .show();
                        Intent intent = new Intent(getApplicationContext(), Inicio.class);
                        // CLEAR_TASK removes this screen and everything under it, so Back cannot
                        // return to the menu after signing out.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    /**
     * Only a signed-in player gets the achievements screen. An AchievementsClient is built from
     * the last Google account, and once its intent arrives it is started for a result. For a
     * guest, or when the task fails, nothing is shown, because no other listener is attached.
     */
    public void obtenerLogros(){
        if (currentUser != null){
            AchievementsClient client = Games.getAchievementsClient(this,
                    GoogleSignIn.getLastSignedInAccount(this));
            client.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                }
            });
        }
    }

    /*
        cargarPuntuacion: muestra en el encabezado la puntuacion total del jugador en todas las
        categorias.
    */
    private void cargarPuntuacion(){
        DataBaseManager managerBD = new DataBaseManager(this);
        TextView txtPuntuacion = findViewById(R.id.lblSN_Puntuacion);

        // Same total as the account dialog. For example, 100 + 20 in Hechos plus 5 in Apocalipsis
        // gives "125 pts.".
        Cursor cursor = managerBD.obtenerPuntuacionTotal(idJugador);
        // With no row, the label keeps whatever text it had before.
        if (cursor.moveToFirst()){
            txtPuntuacion.setText(cursor.getString(0) + " pts.");
        }
        cursor.close();
    }

    /*
        actualizarVidas: dibuja una vida llena por cada vida disponible y vacias las demas; tocar
        cualquiera abre el estado de las vidas.
    */
    public void actualizarVidas(){
        final DialogCategorias dialogCategoriasVidas = new DialogCategorias(this, instance);
        // Current lives for this player. With one life spent, nVidas is 2, and the loop draws
        // vida, vida, sin_vida.
        int nVidas = new Vidas(this, idJugador).getVidas();

        View.OnClickListener abrirEstadoVidas = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogCategoriasVidas.dialogEstadoVidas(idJugador);
            }
        };
        ImageButton[] btnVidas = {findViewById(R.id.btnSN_Vida1), findViewById(R.id.btnSN_Vida2), findViewById(R.id.btnSN_Vida3)};
        for (int i = 0; i < btnVidas.length; i++){
            // Icon i is full while i < nVidas, so any count of 3 or more fills all three and 0 or
            // less leaves all three empty.
            btnVidas[i].setBackground(getResources().getDrawable(i < nVidas ? R.mipmap.vida : R.mipmap.sin_vida));
            // All three buttons share one listener, so tapping an empty life also opens the lives
            // status.
            btnVidas[i].setOnClickListener(abrirEstadoVidas);
        }
    }

    @Override
    public void onClick(View view) {
        efectos.playClick();

        // These keys must be the categoria names DataBaseManager.configuracionInicio writes.
        String categoria = null;
        // Only the ten buttons registered in onCreate use this listener, so exactly one case
        // matches and categoria is set.
        switch (view.getId()){
            case R.id.btnAC_Pentateuco:
                categoria = "Pentateuco";
                break;
            case R.id.btnAC_Historicos:
                categoria = "Historicos";
                break;
            case R.id.btnAC_Poeticos:
                categoria = "Poeticos";
                break;
            case R.id.btnAC_PMayores:
                categoria = "Profetas Mayores";
                break;
            case R.id.btnAC_PMenores:
                categoria = "Profetas Menores";
                break;
            case R.id.btnAC_Evangelios:
                categoria = "Evangelios";
                break;
            case R.id.btnAC_Hechos:
                categoria = "Hechos";
                break;
            case R.id.btnAC_Paulinas:
                categoria = "Cartas Paulinas";
                break;
            case R.id.btnAC_Generales:
                categoria = "Cartas Generales";
                break;
            case R.id.btnAC_Apocalipsis:
                categoria = "Apocalipsis";
                break;
        }
        // Dificultades reads the category from the "categoria" extra.
        Intent intent = new Intent(this, Dificultades.class);
        intent.putExtra("categoria", categoria);
        startActivity(intent);
    }
}
