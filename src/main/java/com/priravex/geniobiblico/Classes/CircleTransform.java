package com.priravex.geniobiblico.Classes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Transformacion de Picasso que recorta la foto de perfil en un circulo centrado.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // El lado del cuadrado es el menor de los dos, centrado en la imagen original.
        int lado = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - lado) / 2;
        int y = (source.getHeight() - lado) / 2;

        Bitmap cuadrado = Bitmap.createBitmap(source, x, y, lado, lado);
        // Picasso exige reciclar la original cuando se devuelve otra imagen.
        if (cuadrado != source) {
            source.recycle();
        }

        Bitmap circulo = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
        Paint pincel = new Paint();
        pincel.setShader(new BitmapShader(cuadrado, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        pincel.setAntiAlias(true);
        float radio = lado / 2f;
        new Canvas(circulo).drawCircle(radio, radio, radio, pincel);
        cuadrado.recycle();
        return circulo;
    }

    @Override
    public String key() {
        return "circle";
    }
}
