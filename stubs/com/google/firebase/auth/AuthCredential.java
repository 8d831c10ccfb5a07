package com.google.firebase.auth;

/**
 * Stand-in for a Firebase Auth credential: here, always a Play Games server auth code.
 */
public class AuthCredential {

    final String serverAuthCode;

    AuthCredential(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }
}
