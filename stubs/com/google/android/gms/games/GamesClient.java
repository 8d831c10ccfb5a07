package com.google.android.gms.games;

import android.view.View;

/**
 * Stand-in for Play Games' client of popups: the stand-in shows no popups, so where they would go
 * is not needed.
 */
public class GamesClient {

    GamesClient() {
    }

    public void setViewForPopups(View view) {
    }

    public void setGravityForPopups(int gravity) {
    }
}
