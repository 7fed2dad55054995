/*
 * Paints an animated splash background from four layers: a diagonal gradient, two staggered rows
 * of faint poster-shaped tiles, two soft glows and a vignette. The tiles and glows zoom and drift
 * left over the first three seconds after the view is created. After that the view stops asking
 * for frames and the last frame stays.
 */
package com.hg.tvmovie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.view.View;

public class SplashBackdropView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Start of the animation clock; uptimeMillis does not jump when wall-clock time changes.
     */
    private final long start = SystemClock.uptimeMillis();
    private Shader baseShader;
    private Shader vignetteShader;
    private Shader glow1;
    private Shader glow2;
    /**
     * Size the cached shaders were built for, so the shaders are rebuilt only when the view size
     * changes.
     */
    private int cachedW, cachedH;

    public SplashBackdropView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        if (width == 0 || height == 0) return;
        // Progress runs from 0 to 1 over 3000 ms and then holds at 1. eased = 1 - (1 - t)^2 slows
        // toward the end, so t = 0.5 gives 0.75.
        float time = Math.min(1f, (SystemClock.uptimeMillis() - start) / 3000f);
        float eased = 1f - (1f - time) * (1f - time);

        if (width != cachedW || height != cachedH) {
            cachedW = width;
            cachedH = height;
            baseShader = new LinearGradient(0, 0, width, height,
                    new int[] {0xFF16283F, 0xFF0B1220, 0xFF08101E},
                    null, Shader.TileMode.CLAMP);
            vignetteShader = new RadialGradient(width / 2f, height / 2f, Math.max(width, height) * 0.72f,
                    new int[] {0x00000000, 0x66040A14}, null, Shader.TileMode.CLAMP);
            glow1 = glowShader(width * 0.78f, height * 0.22f, width * 0.34f, 0xFF2E8FC7, 52);
            glow2 = glowShader(width * 0.16f, height * 0.82f, width * 0.30f, 0xFF4FC3F7, 38);
        }

        paint.setShader(baseShader);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);

        canvas.save();
        // Zoom grows from 1.04 to 1.07 around the centre and the leftward shift grows to 1.2% of
        // the width; restore undoes both before the vignette is drawn.
        canvas.scale(1.04f + 0.03f * eased, 1.04f + 0.03f * eased, width / 2f, height / 2f);
        canvas.translate(-width * 0.012f * eased, 0f);

        float poster = width * 0.130f;
        float gap = width * 0.018f;
        float right = width * 0.040f;
        float left = -width * 0.030f;
        int[] gradientColors = {0xFF2E8FC7, 0xFF4FC3F7, 0xFF7E57C2, 0xFF2E9E7B, 0xFFE05260};
        for (int row = 0; row < 2; row++) {
            // Indexes -1 to 7 give nine tiles per row, the first starting left of the view. The
            // top row hangs 42% of a tile above the view and the bottom row 42% below it, and the
            // two rows are offset sideways. Row 1, index -1 picks colour abs(1) % 5 = 1.
            for (int index = -1; index < 8; index++) {
                float leftX = index * (poster + gap) + (row == 0 ? right : left);
                float top = row == 0 ? -poster * 1.45f * 0.42f : height - poster * 1.45f * 0.58f;
                paint.setColor(gradientColors[Math.abs(index + row * 2) % gradientColors.length]);
                // setColor also resets alpha, so the faint alpha has to be set after it.
                paint.setAlpha(row == 0 ? 22 : 18);
                rect.set(leftX, top, leftX + poster, top + poster * 1.45f);
                canvas.drawRoundRect(rect, poster * 0.08f, poster * 0.08f, paint);

                paint.setColor(0xFFFFFFFF);
                paint.setAlpha(14);
                rect.set(leftX + poster * 0.12f, top + poster * 1.45f * 0.12f,
                        leftX + poster * 0.88f, top + poster * 1.45f * 0.62f);
                canvas.drawRoundRect(rect, poster * 0.05f, poster * 0.05f, paint);
            }
        }
        // The tiles leave the paint faint; the glows, the vignette and the next frame's base
        // gradient are drawn at full paint alpha.
        paint.setAlpha(255);

        paint.setShader(glow1);
        canvas.drawCircle(width * 0.78f, height * 0.22f, width * 0.34f, paint);
        paint.setShader(glow2);
        canvas.drawCircle(width * 0.16f, height * 0.82f, width * 0.30f, paint);
        paint.setShader(null);
        canvas.restore();

        paint.setShader(vignetteShader);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        // Requests another frame only while the animation is still running.
        if (time < 1f) postInvalidateOnAnimation();
    }

    /**
     * Replaces the colour's own alpha with the given one at the centre and fades to transparent at
     * the radius; alpha 52 puts 0x34 in the top byte.
     */
    private Shader glowShader(float cx, float cy, float radius, int color, int alpha) {
        return new RadialGradient(cx, cy, radius,
                new int[] {(alpha << 24) | (color & 0x00FFFFFF), 0x00000000},
                null, Shader.TileMode.CLAMP);
    }
}
