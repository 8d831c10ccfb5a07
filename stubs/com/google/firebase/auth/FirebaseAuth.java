package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Auth (a sign-in service, not rebuilt here). A Play Games credential signs
 * in when its server auth code is the one issued to the last Google account signed in; the user is
 * then that account and stays signed in for the process until signOut. Any other credential fails
 * the task and signs no one in. As in Firebase, the user's uid is an id of its own, not the
 * account's: here the account id behind a prefix of letters, so it is never a number.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_PREFIX = "uid";

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (credential.serverAuthCode == null || account == null
                || !credential.serverAuthCode.equals(account.getServerAuthCode())) {
            return Tasks.forException(new IllegalArgumentException("No Play Games account was issued this server auth code"));
        }
        currentUser = new FirebaseUser(UID_PREFIX + account.getId(), account.getDisplayName(), account.getPhotoUrl());
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
