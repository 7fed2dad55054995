/*
 * Draws a still, square logo centred in the view and sized to its shorter side: a rounded tile
 * with a gradient and thin border, scattered small dots, a play triangle and a four-pointed star.
 * Every position and size is a fraction of that side, so the whole logo scales with the view.
 */
package com.hg.tvmovie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

public class SplashLogoView extends View {

    /**
     * Each row holds x, y and radius as fractions of the logo side, measured from the square's
     * top-left corner.
     */
    private static final float[][] SPARKS = {
            {0.18f, 0.20f, 0.020f}, {0.30f, 0.12f, 0.014f}, {0.66f, 0.14f, 0.016f},
            {0.84f, 0.36f, 0.020f}, {0.16f, 0.78f, 0.016f}, {0.30f, 0.86f, 0.012f},
            {0.72f, 0.84f, 0.018f}, {0.86f, 0.70f, 0.013f}, {0.50f, 0.10f, 0.011f},
            {0.12f, 0.48f, 0.012f}
    };
    private final Paint tile = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint play = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint star = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint spark = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SplashLogoView(Context context) {
        super(context);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(0x66FFFFFF);
        play.setColor(0xFFFFFFFF);
        play.setStyle(Paint.Style.FILL);
        star.setColor(0xFFFFD54F);
        star.setStyle(Paint.Style.FILL);
        spark.setColor(0xCCFFFFFF);
        spark.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth(), height = getHeight();
        float size = Math.min(width, height);
        // Centres the square: in a 400 by 300 view the side is 300 and left is 50.
        float left = (width - size) / 2f, top = (height - size) / 2f;
        float radius = size * 0.24f;
        // The shader is built on every draw because its gradient spans the square's current
        // position.
        tile.setShader(new LinearGradient(left, top, left + size, top + size,
                new int[] {0xFF38BDF8, 0xFF2563EB, 0xFF7C3AED},
                new float[] {0f, .55f, 1f}, Shader.TileMode.CLAMP));
        RectF rect = new RectF(left, top, left + size, top + size);
        canvas.drawRoundRect(rect, radius, radius, tile);
        // The border is 1.2% of the side but never thinner than one pixel.
        border.setStrokeWidth(Math.max(1f, size * 0.012f));
        canvas.drawRoundRect(rect, radius, radius, border);

        for (float[] spec : SPARKS) {
            canvas.drawCircle(left + spec[0] * size, top + spec[1] * size, spec[2] * size, spark);
        }

        float cx = left + size * 0.52f;
        float cy = top + size * 0.52f;
        float triangle = size * 0.20f;
        Path playPath = new Path();
        // The base sits 0.72 of the half-height left of the point at 52%, 52% and the tip sits
        // 1.05 to the right, so the tip reaches further right than the base reaches left.
        playPath.moveTo(cx - triangle * 0.72f, cy - triangle);
        playPath.lineTo(cx - triangle * 0.72f, cy + triangle);
        playPath.lineTo(cx + triangle * 1.05f, cy);
        playPath.close();
        canvas.drawPath(playPath, play);

        float starCx = left + size * 0.79f;
        float starCy = top + size * 0.21f;
        float starSize = size * 0.075f;
        Path starPath = new Path();
        // Each quadratic curve uses the centre as its control point, which gives concave sides
        // between four points that lie starSize from the centre.
        starPath.moveTo(starCx, starCy - starSize);
        starPath.quadTo(starCx, starCy, starCx + starSize, starCy);
        starPath.quadTo(starCx, starCy, starCx, starCy + starSize);
        starPath.quadTo(starCx, starCy, starCx - starSize, starCy);
        starPath.quadTo(starCx, starCy, starCx, starCy - starSize);
        starPath.close();
        canvas.drawPath(starPath, star);
    }
}
