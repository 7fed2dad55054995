/*
 * Draws one stroked vector icon, centred in the view, for an entry in a navigation rail. kindFor
 * turns an action string (exact match first) or else keywords in a label into an icon code.
 * setIcon stores that code and a colour and asks for a redraw. onDraw sets up the shared paint
 * from the view size and calls one shape helper. Every helper scales its geometry from a single
 * radius r, so the icons keep their proportions at any view size.
 */
package com.hg.tvmovie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * 导航 rail 图标 - 纯矢量描边，圆头圆接。
 */
public class RailIconView extends View {

    /**
     * Several names share a code: STAR and FLAME are 0, MASK and MIC 3, CAT and SPARKLE 4,
     * TELESCOPE and GLOBE 5, HISTORY and CLOCK 7. Each pair draws the same shape. Codes 0 to 9
     * have their own drawing, and 10 or any other value gets the grid.
     */
    public static final int STAR = 0;
    public static final int FLAME = 0;
    public static final int FILM = 1;
    public static final int TV = 2;
    public static final int MASK = 3;
    public static final int MIC = 3;
    public static final int CAT = 4;
    public static final int SPARKLE = 4;
    public static final int TELESCOPE = 5;
    public static final int GLOBE = 5;
    public static final int SEARCH = 6;
    public static final int HISTORY = 7;
    public static final int CLOCK = 7;
    public static final int HEART = 8;
    public static final int GEAR = 9;
    public static final int GRID = 10;

    /**
     * Until setIcon is called, the view draws the grid in an opaque ARGB colour.
     */
    private int kind = GRID;
    private int color = 0xFFB9CBE4;
    /**
     * All helpers share this paint. onDraw resets its style, width, cap and join on every frame,
     * and helpers that switch to FILL switch back to STROKE before returning.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RailIconView(Context context) {
        super(context);
    }

    /**
     * The kind is not range-checked; any unknown value simply draws the grid. invalidate schedules
     * a fresh onDraw.
     */
    public void setIcon(int kind, int color) {
        this.kind = kind;
        this.color = color;
        invalidate();
    }

    public static int kindFor(String action, String label) {
        if (action == null) action = "";
        switch (action) {
            case "": return STAR;
            case "@search": return SEARCH;
            case "@bucket:电影": return FILM;
            case "@bucket:电视剧": return TV;
            case "@bucket:综艺": return MASK;
            case "@bucket:动漫": return CAT;
            case "@bucket:纪录片": return TELESCOPE;
            case "@history": return HISTORY;
            case "@fav": return HEART;
            case "@settings": return GEAR;
        }
        if (label == null) label = "";
        // The order of these tests decides overlaps: "动画剧" contains "剧", so it returns TV before
        // the 动画 test for CAT is reached.
        if (label.contains("电影") || label.contains("影片")) return FILM;
        if (label.contains("剧")) return TV;
        if (label.contains("综艺")) return MASK;
        if (label.contains("动漫") || label.contains("动画")) return CAT;
        if (label.contains("纪录")) return TELESCOPE;
        if (label.contains("推荐") || label.contains("热门")) return STAR;
        // A label with none of the keywords, including an empty or null one, gets the grid.
        return GRID;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 50×40 view, cx=25, cy=20 and r=16. Shapes that reach 1.02r stay inside half of the
        // shorter side, because 0.408 < 0.5.
        float w = getWidth(), h = getHeight();
        float cx = w / 2f, cy = h / 2f;
        float r = Math.min(w, h) * 0.40f;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // The width is 0.15r but never below 1.8 px: r=16 gives 2.4, while r=10 would give 1.5 and
        // is raised to 1.8.
        paint.setStrokeWidth(Math.max(1.8f, r * 0.15f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The case labelled FLAME is code 0, so STAR results from kindFor are drawn as a flame.
        switch (kind) {
            case FLAME: drawFlame(canvas, cx, cy, r); break;
            case FILM: drawFilm(canvas, cx, cy, r); break;
            case TV: drawTv(canvas, cx, cy, r); break;
            case MASK: drawMask(canvas, cx, cy, r); break;
            case CAT: drawCat(canvas, cx, cy, r); break;
            case TELESCOPE: drawTelescope(canvas, cx, cy, r); break;
            case SEARCH: drawSearch(canvas, cx, cy, r); break;
            case HISTORY: drawHistory(canvas, cx, cy, r); break;
            case HEART: drawHeart(canvas, cx, cy, r); break;
            case GEAR: drawGear(canvas, cx, cy, r); break;
            default: drawGrid(canvas, cx, cy, r); break;
        }
    }

    /** 火焰：对称水滴 + 内焰。 */
    private void drawFlame(Canvas canvas, float cx, float cy, float r) {
        // The outline starts and ends at the top tip (cx, cy−r). It bulges right to 0.75r, reaches
        // the bottom at cy+r, rises on the left to a second lower tip at −0.28r, then dips through
        // a notch back to the main tip.
        Path body = new Path();
        body.moveTo(cx, cy - r);
        body.cubicTo(cx + r * 0.15f, cy - r * 0.55f, cx + r * 0.75f, cy - r * 0.35f, cx + r * 0.75f, cy + r * 0.25f);
        body.cubicTo(cx + r * 0.75f, cy + r * 0.80f, cx + r * 0.40f, cy + r, cx, cy + r);
        body.cubicTo(cx - r * 0.40f, cy + r, cx - r * 0.75f, cy + r * 0.80f, cx - r * 0.75f, cy + r * 0.25f);
        body.cubicTo(cx - r * 0.75f, cy - r * 0.20f, cx - r * 0.35f, cy - r * 0.45f, cx - r * 0.28f, cy - r * 0.75f);
        body.cubicTo(cx - r * 0.12f, cy - r * 0.50f, cx - r * 0.02f, cy - r * 0.42f, cx + r * 0.08f, cy - r * 0.55f);
        body.cubicTo(cx + r * 0.02f, cy - r * 0.80f, cx - r * 0.02f, cy - r * 0.90f, cx, cy - r);
        body.close();
        canvas.drawPath(body, paint);

        // The inner flame is a teardrop between 0.15r and 0.78r below the centre, built from two
        // mirrored cubics.
        Path inner = new Path();
        inner.moveTo(cx, cy + r * 0.15f);
        inner.cubicTo(cx + r * 0.30f, cy + r * 0.40f, cx + r * 0.30f, cy + r * 0.72f, cx, cy + r * 0.78f);
        inner.cubicTo(cx - r * 0.30f, cy + r * 0.72f, cx - r * 0.30f, cy + r * 0.40f, cx, cy + r * 0.15f);
        inner.close();
        canvas.drawPath(inner, paint);
    }

    private void drawFilm(Canvas canvas, float cx, float cy, float r) {
        // The frame is 1.64r wide and 2r tall, with corner radius 0.24r.
        RectF body = new RectF(cx - r * 0.82f, cy - r, cx + r * 0.82f, cy + r);
        canvas.drawRoundRect(body, r * 0.24f, r * 0.24f, paint);
        // 左右两条竖向齿孔带
        canvas.drawLine(cx - r * 0.36f, cy - r, cx - r * 0.36f, cy + r, paint);
        canvas.drawLine(cx + r * 0.36f, cy - r, cx + r * 0.36f, cy + r, paint);
        // 齿孔圆点
        paint.setStyle(Paint.Style.FILL);
        // Three dots per side sit at cy−0.56r, cy and cy+0.56r. Their x of 0.59r is midway between
        // the divider at 0.36r and the frame edge at 0.82r.
        for (int i = -1; i <= 1; i++) {
            float yy = cy + i * r * 0.56f;
            canvas.drawCircle(cx - r * 0.59f, yy, r * 0.085f, paint);
            canvas.drawCircle(cx + r * 0.59f, yy, r * 0.085f, paint);
        }
        // 居中播放三角
        Path play = new Path();
        play.moveTo(cx - r * 0.15f, cy - r * 0.30f);
        play.lineTo(cx + r * 0.25f, cy);
        play.lineTo(cx - r * 0.15f, cy + r * 0.30f);
        play.close();
        canvas.drawPath(play, paint);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawTv(Canvas canvas, float cx, float cy, float r) {
        // The two antenna lines meet at the screen's top-centre edge (cy−0.52r).
        canvas.drawLine(cx - r * 0.52f, cy - r * 1.02f, cx, cy - r * 0.52f, paint);
        canvas.drawLine(cx + r * 0.52f, cy - r * 1.02f, cx, cy - r * 0.52f, paint);
        // The screen spans −0.52r to 0.82r, so its vertical centre is cy+0.15r, which is where the
        // play triangle's middle vertex sits.
        RectF screen = new RectF(cx - r, cy - r * 0.52f, cx + r, cy + r * 0.82f);
        canvas.drawRoundRect(screen, r * 0.22f, r * 0.22f, paint);
        paint.setStyle(Paint.Style.FILL);
        Path play = new Path();
        play.moveTo(cx - r * 0.20f, cy - r * 0.14f);
        play.lineTo(cx + r * 0.32f, cy + r * 0.15f);
        play.lineTo(cx - r * 0.20f, cy + r * 0.44f);
        play.close();
        canvas.drawPath(play, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The stand line at 1.02r lies below the screen's bottom edge at 0.82r.
        canvas.drawLine(cx - r * 0.45f, cy + r * 1.02f, cx + r * 0.45f, cy + r * 1.02f, paint);
    }

    /** 综艺：面具，清晰区分于电影（无齿孔）。 */
    private void drawMask(Canvas canvas, float cx, float cy, float r) {
        Path body = new Path();
        // The top edge is a quad whose control point sits at −1.05r. Its midpoint lands at
        // −0.885r, the average of −0.72 and −1.05, so the brow arches upward. The sides then curve
        // down to the chin at 0.95r.
        body.moveTo(cx - r * 0.90f, cy - r * 0.72f);
        body.quadTo(cx, cy - r * 1.05f, cx + r * 0.90f, cy - r * 0.72f);
        body.cubicTo(cx + r * 0.92f, cy + r * 0.25f, cx + r * 0.50f, cy + r * 0.85f, cx, cy + r * 0.95f);
        body.cubicTo(cx - r * 0.50f, cy + r * 0.85f, cx - r * 0.92f, cy + r * 0.25f, cx - r * 0.90f, cy - r * 0.72f);
        body.close();
        canvas.drawPath(body, paint);
        // 开心：两只向上的眼睛（^ ^）
        canvas.drawArc(new RectF(cx - r * 0.62f, cy - r * 0.42f, cx - r * 0.18f, cy - r * 0.05f),
                200, 140, false, paint);
        canvas.drawArc(new RectF(cx + r * 0.18f, cy - r * 0.42f, cx + r * 0.62f, cy - r * 0.05f),
                200, 140, false, paint);
        // 笑口
        canvas.drawArc(new RectF(cx - r * 0.42f, cy + r * 0.05f, cx + r * 0.42f, cy + r * 0.68f),
                25, 130, false, paint);
    }

    /** 动漫：清晰的猫 - 有猫耳、圆脸、眼睛、嘴。 */
    private void drawCat(Canvas canvas, float cx, float cy, float r) {
        Path face = new Path();
        // The ear tips are at ±0.88r, −0.95r. A quad joins the inner ear bases at ±0.30r across
        // the top of the head, and the cheeks curve down to the chin at 0.92r.
        face.moveTo(cx - r * 0.78f, cy - r * 0.28f);
        face.lineTo(cx - r * 0.88f, cy - r * 0.95f);
        face.lineTo(cx - r * 0.30f, cy - r * 0.68f);
        face.quadTo(cx, cy - r * 0.80f, cx + r * 0.30f, cy - r * 0.68f);
        face.lineTo(cx + r * 0.88f, cy - r * 0.95f);
        face.lineTo(cx + r * 0.78f, cy - r * 0.28f);
        face.cubicTo(cx + r * 0.95f, cy + r * 0.45f, cx + r * 0.55f, cy + r * 0.92f, cx, cy + r * 0.92f);
        face.cubicTo(cx - r * 0.55f, cy + r * 0.92f, cx - r * 0.95f, cy + r * 0.45f, cx - r * 0.78f, cy - r * 0.28f);
        face.close();
        canvas.drawPath(face, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx - r * 0.34f, cy + r * 0.05f, r * 0.10f, paint);
        canvas.drawCircle(cx + r * 0.34f, cy + r * 0.05f, r * 0.10f, paint);
        paint.setStyle(Paint.Style.STROKE);
        // 猫嘴 ω
        canvas.drawArc(new RectF(cx - r * 0.30f, cy + r * 0.28f, cx, cy + r * 0.58f), 20, 140, false, paint);
        canvas.drawArc(new RectF(cx, cy + r * 0.28f, cx + r * 0.30f, cy + r * 0.58f), 20, 140, false, paint);
    }

    private void drawTelescope(Canvas canvas, float cx, float cy, float r) {
        Path tube = new Path();
        // The tube is a four-sided outline slanting up to the right, with its narrower end at the
        // upper right.
        tube.moveTo(cx - r * 0.72f, cy + r * 0.28f);
        tube.lineTo(cx + r * 0.42f, cy - r * 0.72f);
        tube.lineTo(cx + r * 0.78f, cy - r * 0.38f);
        tube.lineTo(cx - r * 0.36f, cy + r * 0.62f);
        tube.close();
        canvas.drawPath(tube, paint);
        // This band runs across the tube near its raised end, roughly parallel to the end edge.
        canvas.drawLine(cx + r * 0.28f, cy - r * 0.58f, cx + r * 0.62f, cy - r * 0.24f, paint);
        // A short post drops from the tube to (−0.28r, 0.62r), and two legs spread from there down
        // to 1.02r.
        canvas.drawLine(cx - r * 0.28f, cy + r * 0.42f, cx - r * 0.28f, cy + r * 0.62f, paint);
        canvas.drawLine(cx - r * 0.28f, cy + r * 0.62f, cx - r * 0.72f, cy + r * 1.02f, paint);
        canvas.drawLine(cx - r * 0.28f, cy + r * 0.62f, cx + r * 0.16f, cy + r * 1.02f, paint);
        // 小星
        paint.setStyle(Paint.Style.FILL);
        // The sparkle is centred at (cx+0.78r, cy−0.88r) with tips 0.16r out. Each quad's control
        // point is offset diagonally by only a quarter of that, which pulls the sides inward into
        // concave edges. At r=16, the tips are 2.56 px out and the control offsets are 0.64 px.
        Path lens = new Path();
        lens.moveTo(cx + r * 0.78f, cy - r * 0.88f - r * 0.16f);
        lens.quadTo(cx + r * 0.78f + r * 0.25f * 0.16f, cy - r * 0.88f - r * 0.25f * 0.16f, cx + r * 0.78f + r * 0.16f, cy - r * 0.88f);
        lens.quadTo(cx + r * 0.78f + r * 0.25f * 0.16f, cy - r * 0.88f + r * 0.25f * 0.16f, cx + r * 0.78f, cy - r * 0.88f + r * 0.16f);
        lens.quadTo(cx + r * 0.78f - r * 0.25f * 0.16f, cy - r * 0.88f + r * 0.25f * 0.16f, cx + r * 0.78f - r * 0.16f, cy - r * 0.88f);
        lens.quadTo(cx + r * 0.78f - r * 0.25f * 0.16f, cy - r * 0.88f - r * 0.25f * 0.16f, cx + r * 0.78f, cy - r * 0.88f - r * 0.16f);
        lens.close();
        canvas.drawPath(lens, paint);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void drawSearch(Canvas canvas, float cx, float cy, float r) {
        // The lens centre is shifted 0.20r up and left with radius 0.66r. The handle starts 0.707r
        // from that centre (√2 × 0.5r), just outside the rim.
        canvas.drawCircle(cx - r * 0.20f, cy - r * 0.20f, r * 0.66f, paint);
        canvas.drawLine(cx + r * 0.30f, cy + r * 0.30f, cx + r * 0.88f, cy + r * 0.88f, paint);
    }

    private void drawHistory(Canvas canvas, float cx, float cy, float r) {
        // 大圆弧 + 箭头
        canvas.drawArc(new RectF(cx - r * 0.92f, cy - r * 0.92f, cx + r * 0.92f, cy + r * 0.92f),
                -55, 300, false, paint);
        // (ex, ey) is the arc's starting point, where the arrowhead attaches. cos(−55°)≈0.574 and
        // sin≈−0.819, so at r=16 it is about (cx+8.45, cy−12.06).
        double a = Math.toRadians(-55);
        float ex = cx + (float) (Math.cos(a) * r * 0.92f);
        float ey = cy + (float) (Math.sin(a) * r * 0.92f);
        Path arrow = new Path();
        // The arrowhead is left open, so the stroke draws only its two sides.
        arrow.moveTo(ex - r * 0.34f, ey - r * 0.02f);
        arrow.lineTo(ex + r * 0.04f, ey - r * 0.30f);
        arrow.lineTo(ex + r * 0.10f, ey + r * 0.16f);
        canvas.drawPath(arrow, paint);
        // 中心指针
        canvas.drawLine(cx, cy, cx, cy - r * 0.52f, paint);
        canvas.drawLine(cx, cy, cx + r * 0.40f, cy + r * 0.22f, paint);
    }

    private void drawHeart(Canvas canvas, float cx, float cy, float r) {
        Path heart = new Path();
        // The heart starts at its bottom point (0.88r), and two mirrored cubics meet at the top
        // notch at cy−0.30r.
        heart.moveTo(cx, cy + r * 0.88f);
        heart.cubicTo(cx - r * 1.12f, cy + r * 0.08f, cx - r * 0.82f, cy - r * 0.95f, cx, cy - r * 0.30f);
        heart.cubicTo(cx + r * 0.82f, cy - r * 0.95f, cx + r * 1.12f, cy + r * 0.08f, cx, cy + r * 0.88f);
        heart.close();
        canvas.drawPath(heart, paint);
    }

    private void drawGear(Canvas canvas, float cx, float cy, float r) {
        // Each of the 8 teeth takes a 45° step. Points at 0, 0.18, 0.42 and 0.60 of the step use
        // radii 0.72, 1.0, 1.0 and 0.72, and the remaining 0.40 becomes a straight chord at 0.72r
        // into the next tooth. Tooth 0 sits at 0°, 8.1°, 18.9° and 27°, and tooth 1 begins at 45°.
        int teeth = 8;
        Path gear = new Path();
        for (int i = 0; i < teeth; i++) {
            double a = i * Math.PI * 2 / teeth;
            double step = Math.PI * 2 / teeth;
            // 齿：内-外-外-内
            float[][] pts = {
                    {0.72f, 0f}, {1.0f, 0.18f}, {1.0f, 0.42f}, {0.72f, 0.60f}
            };
            for (int j = 0; j < pts.length; j++) {
                double ang = a + pts[j][1] * step;
                float px = cx + (float) (Math.cos(ang) * r * pts[j][0]);
                float py = cy + (float) (Math.sin(ang) * r * pts[j][0]);
                // Only the very first point starts a contour; every later point is a lineTo, so
                // all teeth form one outline. close links the last point at 342° back to 0°.
                if (i == 0 && pts[j][1] == 0f) gear.moveTo(px, py);
                else gear.lineTo(px, py);
            }
        }
        gear.close();
        canvas.drawPath(gear, paint);
        // 中心圆孔
        canvas.drawCircle(cx, cy, r * 0.34f, paint);
    }

    /** 全部：四个方块网格。 */
    private void drawGrid(Canvas canvas, float cx, float cy, float r) {
        // There are four squares of side s=0.76r. The first and second rows start at −s−gap and
        // +gap, so 0.20r separates the squares and the whole block is 1.72r wide, centred.
        float s = r * 0.76f;
        float gap = r * 0.20f / 2;
        float[][] sq = {
                {-s - gap, -s - gap}, {gap, -s - gap},
                {-s - gap, gap}, {gap, gap}
        };
        for (float[] q : sq) {
            RectF rr = new RectF(cx + q[0], cy + q[1], cx + q[0] + s, cy + q[1] + s);
            canvas.drawRoundRect(rr, r * 0.16f, r * 0.16f, paint);
        }
    }
}
