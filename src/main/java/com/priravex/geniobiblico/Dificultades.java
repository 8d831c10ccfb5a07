/*
 * Runs the screen where a player picks a difficulty level within one Bible-book category, shows
 * their scores, and starts the game. onCreate loads a banner ad, builds the Google sign-in client,
 * gets the Firebase auth instance and the sound effects, and reads the category from the launching
 * intent. onStart works out the player id and then refreshes the header, the lives icons and the
 * scores, in that order; onResume refreshes lives and scores again. The score fields that
 * cargarPuntuacion fills are the same ones iniciarJuego later checks against cumulative unlock
 * thresholds. A click on a level button goes through onClick, which checks remaining lives before
 * iniciarJuego, and account, lives and locked-level messages are shown through DialogDificultades.
 */
package com.priravex.geniobiblico;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.priravex.geniobiblico.Dialog.DialogDificultades;
import com.priravex.geniobiblico.Model.DataBaseManager;
import com.priravex.geniobiblico.Sonido.Efectos;
import com.squareup.picasso.Picasso;

public class Dificultades extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed with the achievements screen intent that obtenerLogros opens.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    private FirebaseAuth mAuth;
    private FirebaseUser currentUser;
    /**
     * Set to this activity in onCreate and passed as the second argument to every
     * DialogDificultades built here.
     */
    private Dificultades instance;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Firebase uid of the signed-in user, or "0" for a guest; assigned in onStart and used as the
     * key for every score query and for Vidas.
     */
    private String idJugador;
    /**
     * Category from the launching intent; it filters the score query, picks the title text and is
     * forwarded to Juego.
     */
    private String categoria;
    private Efectos efectos;
    /**
     * Per-difficulty scores from the last successful cargarPuntuacion; they stay at their previous
     * values (zero at first) when the query returns no row, and iniciarJuego sums them to decide
     * which levels are open.
     */
    private int puntMuyFacil;
    private int puntFacil;
    private int puntMedio;
    private int puntDificil;
    private int puntMuyDificil;
    private int puntGeneral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dificultades);

        // The ads SDK is initialised before the banner request so the banner can load.
        MobileAds.initialize(this, getResources().getString(R.string.admob));
        AdView mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Games sign-in options that also request a server auth code; the client is kept so
        // cerrarSesion can sign out of Google.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestServerAuthCode(getResources().getString(R.string.id_cliente))
                        .build());
        mAuth = FirebaseAuth.getInstance();
        efectos = new Efectos(this);
        instance = this;

        // Read once per activity creation; a later intent does not change it.
        categoria = getIntent().getStringExtra("categoria");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The user is read again on every start so that a sign-in or sign-out made while this
        // screen was hidden is reflected.
        currentUser = mAuth.getCurrentUser();

        if (currentUser != null){
            idJugador = currentUser.getUid();
        }else {
            // A fixed guest id so the database queries and Vidas still receive a key when nobody
            // is signed in.
            idJugador = "0";
        }

        // idJugador must already be set at this point, because actualizarVidas and
        // cargarPuntuacion both read it.
        actualizarUI(currentUser);
        actualizarVidas();
        cargarPuntuacion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes again whenever the screen returns to the foreground, so lives and scores
        // changed elsewhere are shown; on a fresh start this runs right after onStart, so both
        // queries run twice.
        actualizarVidas();
        cargarPuntuacion();
    }

    /**
     * Fills the header name and avatar and binds the avatar click to one of the three
     * abrirDialogCuenta overloads: signed in with photo, signed in without photo, or guest.
     */
    private void actualizarUI(final FirebaseUser account){

        TextView txtJugador = findViewById(R.id.lblSN_Jugador);
        ImageView imgJugador = findViewById(R.id.imgSN_Perfil);

        if (account != null){
            // Declared final so the anonymous click listener below can capture it.
            final  Uri imgCuenta = account.getPhotoUrl();
            txtJugador.setText(account.getDisplayName());
            if (imgCuenta != null){
                // Picasso loads the photo asynchronously and crops it to a circle before setting
                // it on the avatar view.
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
                        abrirDialogCuenta(account);
                    }
                });
            }
        }else {
            // A guest gets the localized guest label instead of a name.
            txtJugador.setText(getResources().getString(R.string.invitado));
            imgJugador.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abrirDialogCuenta();
                }
            });
        }
    }

    /**
     * Queries the all-category total for idJugador and shows the account dialog with name, total
     * and photo; if the query returns no row, no dialog appears, and the cursor is closed either
     * way.
     */
    private void abrirDialogCuenta(FirebaseUser account, Uri imgCuenta){
        DataBaseManager managerBD = new DataBaseManager(this.getApplicationContext());
        DialogDificultades dialogo = new DialogDificultades(this, instance);

        Cursor cursor = managerBD.obtenerPuntuacionTotal(idJugador);
        if (cursor.moveToFirst()){
            dialogo.dialogCuenta(account.getDisplayName(), cursor.getString(0), imgCuenta);
        }
        cursor.close();
    }

    /**
     * Same as the overload above but for an account without a photo.
     */
    private void abrirDialogCuenta(FirebaseUser account){
        DataBaseManager managerBD = new DataBaseManager(this.getApplicationContext());
        DialogDificultades dialogo = new DialogDificultades(this, instance);

        Cursor cursor = managerBD.obtenerPuntuacionTotal(idJugador);
        if (cursor.moveToFirst()){
            dialogo.dialogCuenta(account.getDisplayName(), cursor.getString(0));
        }
        cursor.close();
    }

    /**
     * Guest variant: no database lookup is done, because there is no account score to show.
     */
    private void abrirDialogCuenta(){
        DialogDificultades dialogo = new DialogDificultades(this, instance);
        dialogo.dialogCuenta();
    }

    /**
     * Signs out of Google first and, in the completion callback, signs out of Firebase too;
     * onComplete runs whether the Google sign-out succeeded or failed, so the Firebase sign-out
     * always follows.
     */
    public void cerrarSesion(){
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        FirebaseAuth.getInstance().signOut();
                        currentUser = null;
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.sesion_finalizada),
                                Toast.LENGTH_LONG)
                                .show();
                        Intent intent = new Intent(getApplicationContext(), Inicio.class);
                        // NEW_TASK with CLEAR_TASK empties the current task, so Back from Inicio
                        // cannot return to screens opened while signed in.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Finishes this activity after the new task is started.
                        cerrarVentana();
                    }
                });
    }

    /**
     * Does nothing for a guest; otherwise opens the Play Games achievements screen for the last
     * Google account signed in, and only when the intent request succeeds.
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

    /**
     * Loads the six per-difficulty scores for this player and category, shows each one and their
     * sum, shows the all-category total, sets the title, styles each level button as open or
     * locked, and attaches the click listeners; all of this happens only when the query returns a
     * row.
     */
    private void cargarPuntuacion(){
        DataBaseManager managerBD = new DataBaseManager(this);

        Button  btnMuyFacil = findViewById(R.id.btnAD_MuyFaciles),
                btnFacil = findViewById(R.id.btnAD_Faciles),
                btnMedio = findViewById(R.id.btnAD_Medio),
                btnDificil = findViewById(R.id.btnAD_Dificil),
                btnMuyDificil = findViewById(R.id.btnAD_MuyDificil),
                btnGeneral = findViewById(R.id.btnAD_General);

        TextView    txtPuntMuyF = findViewById(R.id.lblAD_PuntMuyFaciles),
                    txtPuntF = findViewById(R.id.lblAD_PuntFacil),
                    txtPuntM = findViewById(R.id.lblAD_puntMedio),
                    txtPuntD = findViewById(R.id.lblAD_PuntDificil),
                    txtPuntMD = findViewById(R.id.lblAD_PuntMuyDificil),
                    txtPuntG = findViewById(R.id.lblAD_PuntGeneral),
                    txtTitulo = findViewById(R.id.lblAD_Titulo),
                    txtPuntuacionTotal = findViewById(R.id.lblAD_PuntTotal),
                    txtPuntuacion = findViewById(R.id.lblSN_Puntuacion);

        Cursor cursor = managerBD.obtenerPuntuacionDificultad(idJugador, categoria);
        if (cursor.moveToFirst()){
            // Column indexes 0 to 5 must stay in the order the query returns: very easy, easy,
            // medium, hard, very hard, general.
            puntMuyFacil = cursor.getInt(0);
            puntFacil = cursor.getInt(1);
            puntMedio = cursor.getInt(2);
            puntDificil = cursor.getInt(3);
            puntMuyDificil = cursor.getInt(4);
            puntGeneral = cursor.getInt(5);

            txtPuntMuyF.setText(puntMuyFacil + " pts.");
            txtPuntF.setText(puntFacil + " pts.");
            txtPuntM.setText(puntMedio + " pts.");
            txtPuntD.setText(puntDificil + " pts.");
            txtPuntMD.setText(puntMuyDificil + " pts.");
            txtPuntG.setText(puntGeneral + " pts.");

            // Category total: for example 1000, 2000 and four zeros give 3000 pts, while
            // txtPuntuacion below shows the total across all categories.
            int puntTotal = puntMuyFacil + puntFacil + puntMedio + puntDificil + puntMuyDificil + puntGeneral;
            txtPuntuacionTotal.setText(puntTotal + " pts.");

            Cursor cursorTotal = managerBD.obtenerPuntuacionTotal(idJugador);
            if (cursorTotal.moveToFirst()){
                txtPuntuacion.setText(cursorTotal.getString(0) + " pts.");
            }

            // A category value that matches no case leaves the title text as it was.
            switch (categoria){
                case "Pentateuco":
                    txtTitulo.setText(getResources().getString(R.string.categoria_pentateuco));
                    break;
                case "Historicos":
                    txtTitulo.setText(getResources().getString(R.string.categoria_historicos));
                    break;
                case "Poeticos":
                    txtTitulo.setText(getResources().getString(R.string.categoria_poeticos));
                    break;
                case "Profetas Mayores":
                    txtTitulo.setText(getResources().getString(R.string.categoria_pmayores));
                    break;
                case "Profetas Menores":
                    txtTitulo.setText(getResources().getString(R.string.categoria_pmenores));
                    break;
                case "Evangelios":
                    txtTitulo.setText(getResources().getString(R.string.categoria_evangelios));
                    break;
                case "Hechos":
                    txtTitulo.setText(getResources().getString(R.string.categoria_hechos));
                    break;
                case "Cartas Paulinas":
                    txtTitulo.setText(getResources().getString(R.string.categoria_paulinas));
                    break;
                case "Cartas Generales":
                    txtTitulo.setText(getResources().getString(R.string.categoria_generales));
                    break;
                case "Apocalipsis":
                    txtTitulo.setText(getResources().getString(R.string.categoria_apocalipsis));
                    break;
            }

            // The first level has no threshold, so it is always styled as open.
            btnMuyFacil.setBackground(getResources().getDrawable(R.drawable.style_button_red));

            // Each later level opens when the summed scores of all easier levels reach its
            // threshold (1050, 2975, 5775, 8925, 12825); iniciarJuego repeats these same checks,
            // so both places must change together. Example: 1000 very easy plus 2000 easy is 3000
            // ≥ 2975, so Medio opens, while 1000 < 1050 keeps Facil styled as locked.
            if (puntMuyFacil < 1050)
            {
                btnFacil.setBackground(getResources().getDrawable(R.drawable.style_button_disabled));
            }
            else
            {
                btnFacil.setBackground(getResources().getDrawable(R.drawable.style_button_red));
            }

            if (puntMuyFacil + puntFacil < 2975)
            {
                btnMedio.setBackground(getResources().getDrawable(R.drawable.style_button_disabled));
            }
            else
            {
                btnMedio.setBackground(getResources().getDrawable(R.drawable.style_button_red));
            }

            if (puntMuyFacil + puntFacil + puntMedio < 5775)
            {
                btnDificil.setBackground(getResources().getDrawable(R.drawable.style_button_disabled));
            }
            else
            {
                btnDificil.setBackground(getResources().getDrawable(R.drawable.style_button_red));
            }

            if (puntMuyFacil + puntFacil + puntMedio + puntDificil < 8925)
            {
                btnMuyDificil.setBackground(getResources().getDrawable(R.drawable.style_button_disabled));
            }
            else
            {
                btnMuyDificil.setBackground(getResources().getDrawable(R.drawable.style_button_red));
            }

            if (puntMuyFacil + puntFacil + puntMedio + puntDificil + puntMuyDificil < 12825)
            {
                btnGeneral.setBackground(getResources().getDrawable(R.drawable.style_button_disabled));
            }
            else
            {
                btnGeneral.setBackground(getResources().getDrawable(R.drawable.style_button_red));
            }
            // Closed here because it is only opened inside this branch.
            cursorTotal.close();
            // This activity is the listener for every level button, so a click passes through
            // onClick and its lives check before iniciarJuego; a locked button stays clickable and
            // shows the locked message instead.
            btnMuyFacil.setOnClickListener(this);
            btnFacil.setOnClickListener(this);
            btnMedio.setOnClickListener(this);
            btnDificil.setOnClickListener(this);
            btnMuyDificil.setOnClickListener(this);
            btnGeneral.setOnClickListener(this);
        }
        // Closed whether or not a row was found.
        cursor.close();
    }

    private void cerrarVentana(){
        finish();
    }

    /**
     * Reads the current lives count for idJugador and shows a filled or empty icon for each of the
     * three slots; a count outside 0 to 3 matches no case and leaves the icons unchanged. All
     * three icons open the same lives-status dialog.
     */
    public void actualizarVidas(){

        Vidas vidas = new Vidas(this, idJugador);
        // One dialog object is shared by the three listeners below.
        DialogDificultades    dialogDificultadesVidas = new DialogDificultades(this, instance);
        int nVidas = vidas.getVidas();

        ImageButton btnVida1 = findViewById(R.id.btnSN_Vida1);
        ImageButton btnVida2 = findViewById(R.id.btnSN_Vida2);
        ImageButton btnVida3 = findViewById(R.id.btnSN_Vida3);

        switch (nVidas){
            case 0:
                btnVida1.setBackground(getResources().getDrawable(R.mipmap.sin_vida));
                btnVida2.setBackground(getResources().getDrawable(R.mipmap.sin_vida));
                btnVida3.setBackground(getResources().getDrawable(R.mipmap.sin_vida));
                break;
            case 1:
                btnVida1.setBackground(getResources().getDrawable(R.mipmap.vida));
                btnVida2.setBackground(getResources().getDrawable(R.mipmap.sin_vida));
                btnVida3.setBackground(getResources().getDrawable(R.mipmap.sin_vida));
                break;
            case 2:
                btnVida1.setBackground(getResources().getDrawable(R.mipmap.vida));
                btnVida2.setBackground(getResources().getDrawable(R.mipmap.vida));
                btnVida3.setBackground(getResources().getDrawable(R.mipmap.sin_vida));
                break;
            case 3:
                btnVida1.setBackground(getResources().getDrawable(R.mipmap.vida));
                btnVida2.setBackground(getResources().getDrawable(R.mipmap.vida));
                btnVida3.setBackground(getResources().getDrawable(R.mipmap.vida));
                break;
        }

        //Funcionalidad para los botones
        btnVida1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDificultadesVidas.dialogEstadoVidas(idJugador);

            }
        });

        btnVida2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDificultadesVidas.dialogEstadoVidas(idJugador);

            }
        });

        btnVida3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDificultadesVidas.dialogEstadoVidas(idJugador);

            }
        });
    }

    /**
     * Maps the clicked button to a difficulty extra and checks the same cumulative thresholds as
     * cargarPuntuacion; below a threshold it shows a message built from the required sum and the
     * player's current sum. Example: 1050 + 1500 + 2000 = 4550 < 5775 on Dificil shows a message
     * containing 5775 and 4550.
     */
    public void iniciarJuego(View view){
        DialogDificultades dialogo = new DialogDificultades(this, instance);

        switch (view.getId()){
            // The very easy level has no threshold and always starts.
            case R.id.btnAD_MuyFaciles:
                Intent intentMuyFacil = new Intent(this, Juego.class);
                intentMuyFacil.putExtra("dificultad", "Muy Facil");
                intentMuyFacil.putExtra("categoria", categoria);
                startActivity(intentMuyFacil);
                break;
            case R.id.btnAD_Faciles:
                // Only the very easy score counts towards this threshold.
                if(puntMuyFacil >= 1050){
                    Intent intentFacil = new Intent(this, Juego.class);
                    intentFacil.putExtra("dificultad", "Facil");
                    intentFacil.putExtra("categoria", categoria);
                    startActivity(intentFacil);
                }else {
                    dialogo.dialogProhibido(getResources().getString(R.string.prohibido_cuerpo_a) + " 1050 " +
                            getResources().getString(R.string.prohibido_cuerpo_b) + " " + puntMuyFacil + " " +
                            getResources().getString(R.string.puntos_pts_dif));
                }

                break;
            case R.id.btnAD_Medio:
                // The sum of very easy and easy is compared here.
                if(puntMuyFacil + puntFacil >= 2975){
                    Intent intentMedio = new Intent(this, Juego.class);
                    intentMedio.putExtra("dificultad", "Medio");
                    intentMedio.putExtra("categoria", categoria);
                    startActivity(intentMedio);
                }else {
                    dialogo.dialogProhibido(getResources().getString(R.string.prohibido_cuerpo_a) + " 2975 " +
                            getResources().getString(R.string.prohibido_cuerpo_b) + " " + (puntMuyFacil + puntFacil) + " " +
                            getResources().getString(R.string.puntos_pts_dif));
                }

                break;
            case R.id.btnAD_Dificil:
                // The sum of the three easier levels is compared here.
                if(puntMuyFacil + puntFacil + puntMedio >= 5775){
                    Intent intentDificil = new Intent(this, Juego.class);
                    intentDificil.putExtra("dificultad", "Dificil");
                    intentDificil.putExtra("categoria", categoria);
                    startActivity(intentDificil);
                }else {
                    dialogo.dialogProhibido(getResources().getString(R.string.prohibido_cuerpo_a) + " 5775 " +
                            getResources().getString(R.string.prohibido_cuerpo_b) + " " + (puntMuyFacil + puntFacil + puntMedio) + " " +
                            getResources().getString(R.string.puntos_pts_dif));
                }

                break;
            case R.id.btnAD_MuyDificil:
                // The sum of the four easier levels is compared here.
                if (puntMuyFacil + puntFacil + puntMedio + puntDificil >= 8925){
                    Intent intentMuyDificil = new Intent(this, Juego.class);
                    intentMuyDificil.putExtra("dificultad", "Muy Dificil");
                    intentMuyDificil.putExtra("categoria", categoria);
                    startActivity(intentMuyDificil);
                }else {
                    dialogo.dialogProhibido(getResources().getString(R.string.prohibido_cuerpo_a) + " 8925 " +
                            getResources().getString(R.string.prohibido_cuerpo_b) + " " +
                            (puntMuyFacil + puntFacil + puntMedio + puntDificil) + " " +
                            getResources().getString(R.string.puntos_pts_dif));
                }

                break;
            case R.id.btnAD_General:
                // The general level needs the sum of all five other levels.
                if (puntMuyFacil + puntFacil + puntMedio + puntDificil + puntMuyDificil >= 12825){
                    // This intent carries only the category, with no difficulty extra, unlike the
                    // other levels.
                    Intent intentGeneral = new Intent(this, Juego.class);
                    intentGeneral.putExtra("categoria", categoria);
                    startActivity(intentGeneral);
                }else {
                    dialogo.dialogProhibido(getResources().getString(R.string.prohibido_cuerpo_a) + " 12825 " +
                            getResources().getString(R.string.prohibido_cuerpo_b) + " " +
                            (puntMuyFacil + puntFacil + puntMedio + puntDificil + puntMuyDificil) + " " +
                            getResources().getString(R.string.puntos_pts_dif));
                }
                break;
        }
    }

    /**
     * Plays the click sound and reads the lives count fresh from Vidas on every click, so a change
     * made after actualizarVidas ran is still honoured.
     */
    @Override
    public void onClick(View view) {

        efectos.playClick();
        Vidas vidas = new Vidas(this, idJugador);

        // A count of zero or less never reaches iniciarJuego.
        if(vidas.getVidas() > 0){
            iniciarJuego(view);
        }else{
            DialogDificultades dialogo = new DialogDificultades(this, instance);
            // With no lives left, the player id and the clicked button are passed to the lives
            // dialog instead of starting a game.
            dialogo.dialogVidasVideo(idJugador, view);

        }
    }

}
