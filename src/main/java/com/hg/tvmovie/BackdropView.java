/*
 * Draws one artwork bitmap across the whole view, sliding and crossfading from the previous bitmap
 * when it is replaced through setBitmapAnimated. While animT is below 1, onDraw paints the
 * previous bitmap at full opacity under the new one. drawArt chooses a layout by shape: landscape
 * images are cropped to fill and covered with a scrim and fades; other images get an optional
 * blurred fill plus a fitted sharp foreground whose edges are masked with DST_IN gradients. The
 * blurred thumbnail and the two fade shaders are cached in fields and rebuilt when their source
 * bitmap or size changes. The static helpers hold the shape tests and the crop and sizing math.
 */
package com.hg.tvmovie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Full-bleed panel used as a backdrop and as the poster detail background.
 *
 *   - landscape images -> center-cropped to fill the view, dark scrim + left and bottom fades
 *   - other shapes     -> background filled with a blurred copy, sharp foreground drawn fitted on top
 *                         with faded edges (right-aligned, or centered in centerPortrait mode)
 *
 * The blurred copy and the fade gradients are cached and only rebuilt when the image or size changes.
 */
public final class BackdropView extends View {

    public static final float FOCAL_Y = 0.28f;

    /**
     * prevBitmap is non-null only during a transition; the animator clears it on the frame where
     * animT reaches 1.
     */
    private Bitmap bitmap, prevBitmap;
    /**
     * blurSrc is compared by identity to decide whether blurBmp still belongs to the bitmap being
     * drawn.
     */
    private Bitmap blurSrc, blurBmp;   // cached blurred source for the current bitmap
    /**
     * animT runs from 0 to 1 over a transition, and 1 means idle; animDir is the sign of the
     * slide.
     */
    private float animT = 1f;
    private int animDir = 0;
    private ValueAnimator anim;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint darkPaint = new Paint();
    private final Paint maskPaint = new Paint();
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    // Cached gradients (rebuilt only when the view size changes)
    private LinearGradient leftFadeShader, bottomFadeShader;
    /**
     * These are the sizes the cached shaders were built for; leftFade checks only the width and
     * bottomFade only the height, because each gradient spans a single axis.
     */
    private int fadeW = -1, fadeH = -1;
    private LinearGradient leftFade(int w) {
        if (leftFadeShader == null || fadeW != w) {
            fadeW = w;
            // The gradient covers the leftmost 62% of the width, matching the rect drawn in
            // drawArt; CLAMP holds the end colors outside that range.
            leftFadeShader = new LinearGradient(0, 0, w * 0.62f, 0, 0xB305080F, 0x0005080F, Shader.TileMode.CLAMP);
        }
        return leftFadeShader;
    }
    private LinearGradient bottomFade(int w, int h) {
        if (bottomFadeShader == null || fadeH != h) {
            fadeH = h;
            // The gradient starts 55% of the way down and reaches the bottom edge; the rect drawn
            // with it starts at the same line.
            bottomFadeShader = new LinearGradient(0, h * 0.55f, 0, h, 0x0005080F, 0xCC05080F, Shader.TileMode.CLAMP);
        }
        return bottomFadeShader;
    }

    private boolean centerPortrait = false;
    private boolean landscapeOnly = false;  // show only hi-res landscape or hi-res portrait art

    /** Sharp-artwork mode: skip everything that is neither hi-res landscape nor hi-res portrait art,
     *  and draw no blurred fill behind non-landscape images. */
    public void setLandscapeOnly(boolean on) { this.landscapeOnly = on; invalidate(); }

    /** True only for landscape art that is at least 960px wide. */
    public static boolean isHiResLandscape(int w, int h) { return isLandscape(w, h) && w >= 960; }

    public BackdropView(Context context) { super(context); }

    /** Detail mode: center the full portrait poster instead of right-aligning it. */
    public void setCenterPortrait(boolean centered) { this.centerPortrait = centered; invalidate(); }

    /** Set image with no animation. */
    public void setBitmap(Bitmap b) {
        // This stops a running transition so its listener stops overwriting animT and prevBitmap.
        if (anim != null) anim.cancel();
        prevBitmap = null; animT = 1f;
        bitmap = b;
        invalidate();
    }

    /** Slide the new image in horizontally by dirSign while crossfading over the previous one. */
    public void setBitmapAnimated(Bitmap b, int dirSign) {
        // If the same bitmap object is passed again, no transition is restarted.
        if (b == bitmap) { invalidate(); return; }
        // When there is no valid image to fade from, or when clearing to null, the swap happens
        // instantly.
        if (bitmap == null || bitmap.isRecycled() || b == null) { setBitmap(b); return; }
        if (anim != null) anim.cancel();
        prevBitmap = bitmap;
        bitmap = b;
        animDir = dirSign;
        animT = 0f;
        anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(260);
        anim.setInterpolator(new DecelerateInterpolator());
        // The listener redraws every frame; dropping prevBitmap at the end lets onDraw skip it.
        anim.addUpdateListener(a -> { animT = (float) a.getAnimatedValue(); if (animT >= 1f) prevBitmap = null; invalidate(); });
        anim.start();
        invalidate();
    }

    public Bitmap bitmap() { return bitmap; }

    /** True for landscape/wide images: width at least 1.45x the height. */
    public static boolean isLandscape(int w, int h) { return w > 0 && h > 0 && w >= h * 1.45f; }

    /** Source rect (left, top, right, bottom) that crops srcW x srcH to the targetW x targetH aspect.
     *  Wider-than-view -> crop the sides (always centered); taller-than-view -> crop the top/bottom, with
     *  {@code verticalAnchor} in [0,1] placing the window in the excess height (0 = top, 1 = bottom).
     *  Invalid sizes return the whole source. */
    public static int[] cropRect(int srcW, int srcH, int targetW, int targetH, float verticalAnchor) {
        if (srcW <= 0 || srcH <= 0 || targetW <= 0 || targetH <= 0)
            return new int[] { 0, 0, Math.max(0, srcW), Math.max(0, srcH) };
        float srcAspect = srcW / (float) srcH, viewAspect = targetW / (float) targetH;
        int cw, ch;
        // Wider example: src 2000x1000 into 1000x1000 gives ch=1000 and cw=1000, so the result is
        // [500,0,1500,1000]. Taller example: src 1000x2000 into 1920x1080 gives cw=1000 and
        // ch=round(562.5)=563.
        if (srcAspect > viewAspect) { ch = srcH; cw = Math.max(1, Math.round(srcH * viewAspect)); }   // wider -> crop sides
        else { cw = srcW; ch = Math.max(1, Math.round(srcW / viewAspect)); }                            // taller -> crop top/bottom
        int left = (srcW - cw) / 2;
        float a = Math.max(0f, Math.min(1f, verticalAnchor));
        int excess = srcH - ch;
        // Continuing the taller example: excess is 1437, and anchor 0.4 gives
        // top=round(574.8)=575, so the result is [0,575,1000,1138]. When the sides are cropped,
        // excess is 0 and top stays 0.
        int top = Math.max(0, Math.min(excess, Math.round(excess * a)));
        return new int[] { left, top, left + cw, top + ch };
    }

    /** Width to draw an image at: its natural width at {@code targetH}, capped at 46% of {@code availWidth}.
     *  Returns 0 for invalid sizes. */
    public static int sharpWidthPx(int naturalW, int naturalH, int availWidth, int targetH) {
        if (naturalW <= 0 || naturalH <= 0 || availWidth <= 0 || targetH <= 0) return 0;
        // For example, a 1000x1500 image at targetH 1080 with availWidth 1920 gives a natural
        // width of 720 and a cap of round(883.2)=883, so the result is 720.
        return Math.min(Math.round((float) targetH * naturalW / naturalH),
                        Math.round(availWidth * 0.46f));
    }

    // Cached blurred background (recomputed only when the image changes)
    private Bitmap blurOf(Bitmap src) {
        if (blurSrc == src && blurBmp != null && !blurBmp.isRecycled()) return blurBmp;
        try {
            // The image is shrunk to 28px wide, with the height kept in proportion but at least
            // 16; stretching this back to the view size with bitmap filtering produces the blur.
            // For example, 1000x1500 becomes 28x42.
            int bw = 28, bh = Math.max(16, Math.round(src.getHeight() * (float) bw / Math.max(1, src.getWidth())));
            Bitmap small = Bitmap.createScaledBitmap(src, bw, bh, true);
            // Only the previously cached blur is recycled, never the bitmap just created.
            if (blurBmp != null && blurBmp != small && !blurBmp.isRecycled()) blurBmp.recycle();
            blurBmp = small; blurSrc = src;
            return blurBmp;
        } catch (Throwable t) { return src; }
    }

    @Override public void onDraw(Canvas c) {
        int w = getWidth(), h = getHeight();
        // Nothing is drawn before layout gives the view a size.
        if (w <= 0 || h <= 0) return;
        // previous image stays underneath while the new one fades in
        if (prevBitmap != null && !prevBitmap.isRecycled() && animT < 1f)
            drawArt(c, prevBitmap, w, h, 255, 0f);
        if (bitmap != null && !bitmap.isRecycled()) {
            // eased slide: new art travels 4.5% of the view width
            float shift = 0.045f * ((1f - animT) * animDir * w);
            // The 1.15 factor makes the new image fully opaque at about animT 0.87, before the
            // slide ends.
            float alpha = Math.min(1f, animT * 1.15f);
            drawArt(c, bitmap, w, h, Math.round(255 * alpha), shift);
        }
    }

    private void drawArt(Canvas c, Bitmap b, int w, int h, int alpha, float dx) {
        // Sharp-artwork mode: draw nothing for images that are neither hi-res landscape nor hi-res portrait.
        if (landscapeOnly && !isHiResLandscape(b.getWidth(), b.getHeight())
                && !isHiResPortrait(b.getWidth(), b.getHeight())) return;
        // Saving here lets every exit path undo the translate and the alpha layer with a single
        // restoreToCount.
        int base = c.save();
        if (dx != 0f) c.translate(dx, 0f);
        // An offscreen layer applies the alpha to the whole composite, including scrims and fades,
        // not just the bitmap.
        if (alpha < 255) { Paint lp = new Paint(); lp.setAlpha(alpha); c.saveLayer(0, 0, w, h, lp); }

        if (isLandscape(b.getWidth(), b.getHeight())) {
            // Landscape -> crop to fill the view edge-to-edge, with the vertical crop biased toward the top
            // (anchor 0.4). Dark scrim + left and bottom fades on top.
            int[] cr = cropRect(b.getWidth(), b.getHeight(), w, h, 0.4f);
            src.set(cr[0], cr[1], cr[2], cr[3]); dst.set(0, 0, w, h);
            // The paint's alpha is reset because the paint is shared; opacity comes from the layer
            // instead.
            paint.setAlpha(255);
            c.drawBitmap(b, src, dst, paint);
            darkPaint.setColor(0x3305080F); c.drawRect(0, 0, w, h, darkPaint);
            maskPaint.setShader(leftFade(w)); c.drawRect(0, 0, w * 0.62f, h, maskPaint);
            maskPaint.setShader(bottomFade(w, h)); c.drawRect(0, h * 0.55f, w, h, maskPaint);
            maskPaint.setShader(null); c.restoreToCount(base); return;
        }

        if (!landscapeOnly) {
            // blurred full-view fill, skipped in sharp-artwork mode
            Bitmap soft = blurOf(b);
            src.set(0, 0, soft.getWidth(), soft.getHeight()); dst.set(0, 0, w, h);
            paint.setAlpha(255);
            c.drawBitmap(soft, src, dst, paint);
            // A heavy dark scrim over the blur keeps it behind the sharp foreground.
            darkPaint.setColor(0xA605080F); c.drawRect(0, 0, w, h, darkPaint);
        }

        // sharp foreground, fit-to-box and never distorted
        float boxW = w * (centerPortrait ? 0.60f : 0.46f), boxH = h * (centerPortrait ? 0.84f : 1f);
        float s = Math.min(boxW / b.getWidth(), boxH / b.getHeight());
        float fw = b.getWidth() * s, fh = b.getHeight() * s;
        if (fw > 0f && fh > 0f) {
            float left = centerPortrait ? (w - fw) / 2f : w - fw;
            float top = centerPortrait ? (h - fh) / 2f - h * 0.04f : (h - fh) / 2f;
            float right = left + fw, bottom = top + fh;
            // A separate layer makes the DST_IN masks scale only the foreground's alpha, leaving
            // the blurred fill below untouched.
            int layer = c.saveLayer(left, top, right, bottom, null);
            src.set(0, 0, b.getWidth(), b.getHeight()); dst.set(left, top, right, bottom);
            c.drawBitmap(b, src, dst, paint);
            // fade the foreground's edges by masking its alpha
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            if (centerPortrait) {
                // In centered mode both side edges fade to partial opacity over their outer 10%;
                // the second gradient runs from the right edge inward to the 90% mark.
                maskPaint.setShader(new LinearGradient(left, 0, left + fw * 0.10f, 0, 0x66000000, 0xFF000000, Shader.TileMode.CLAMP));
                c.drawRect(left, top, right, bottom, maskPaint);
                maskPaint.setShader(new LinearGradient(right, 0, left + fw * 0.90f, 0, 0x66000000, 0xFF000000, Shader.TileMode.CLAMP));
                c.drawRect(left, top, right, bottom, maskPaint);
            } else {
                // In right-aligned mode only the left edge fades, from transparent to opaque over
                // 38% of the image width, so it blends into the fill.
                maskPaint.setShader(new LinearGradient(left, 0, left + fw * 0.38f, 0, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
                c.drawRect(left, top, right, bottom, maskPaint);
            }
            // The bottom 18% of the foreground fades to partial opacity.
            maskPaint.setShader(new LinearGradient(0, top + fh * 0.82f, 0, bottom, 0xFF000000, 0x66000000, Shader.TileMode.CLAMP));
            c.drawRect(left, top, right, bottom, maskPaint);
            // The shader and xfermode are cleared so later draws with maskPaint, such as the left
            // fade, composite normally.
            maskPaint.setShader(null); maskPaint.setXfermode(null);
            c.restoreToCount(layer);
        }

        if (!centerPortrait) {
            // This is the same full-view left fade as the landscape branch, drawn over both the
            // fill and the foreground.
            maskPaint.setShader(leftFade(w)); c.drawRect(0, 0, w * 0.62f, h, maskPaint);
            maskPaint.setShader(null);
        }
        c.restoreToCount(base);
    }

    /** Hi-res portrait art: at least 480px wide and more than 1.15x as tall as wide. */
    public static boolean isHiResPortrait(int w, int h) {
        // For example, 600x900 qualifies (900 > 690), 400x900 is too narrow, and 1000x1100 is not
        // tall enough.
        return w >= 480 && h > w * 1.15f;
    }
}
