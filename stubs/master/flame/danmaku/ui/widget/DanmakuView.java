/*
 * Stand-in for the danmaku (bullet comment) library's view, which no registry here serves: a plain
 * view that the player layout can hold. It draws no comments.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DanmakuView extends View {

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
