/*
 * Tests the handwriting panel of the online quiz with real pixels, which native graphics mode
 * provides. openPanel starts a quiz, waits for its 5 questions and opens the panel. stroke sends
 * synthetic touch events, and inked scans one bitmap row for any non-transparent pixel. Together
 * they check undo, redo and clear by looking at three rows. The second test covers the colour
 * dialog's grid and palette, and the line size and dash settings that apply only on OK. It ends
 * with Back, which first hides the panel and then leaves.
 */
package com.dorretor.answerking;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.dorretor.answerking.dialog.ColorDialog;
import com.dorretor.answerking.question.activity.OnlineQuestionAnswerActivity;
import com.dorretor.answerking.question.view.HandWritingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandwritingTest extends AppTestBase {

    private OnlineQuestionAnswerActivity activity;
    private HandWritingView pad;

    private void openPanel() {
        Intent intent = new Intent().putExtra("param_1", 9).putExtra("param_2", 2);
        activity = Robolectric.buildActivity(OnlineQuestionAnswerActivity.class, intent).setup().get();
        waitUntil(() -> OnlineQuizTest.questions(activity).size() == 5);
        OnlineQuizTest.clickText(activity, "手写");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_handwritting).getVisibility());
        pad = activity.findViewById(R.id.hwv_hand_write);
        // A laid-out pad is needed; the strokes run from x = 20 to x = 100.
        assertTrue(pad.getWidth() > 200);
    }

    /** A horizontal stroke at height y, as a finger would draw it. */
    private void stroke(int y) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down, move and up at x = 20, 60 and 100 on the same row, 1 ms apart. Each event is
            // recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t + i, actions[i], 20 + 40 * i, y, 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * The test strokes are at rows 50, 150 and 250, 100 px apart, so each row shows only its own
     * stroke.
     */
    private boolean inked(int y) {
        Bitmap bitmap = pad.getBitmap();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (Color.alpha(bitmap.getPixel(x, y)) != 0) return true;
        }
        return false;
    }

    private void tool(int id) {
        activity.findViewById(id).performClick();
        // Runs what the tool click posted before the bitmap is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertInk(boolean at50, boolean at150, boolean at250) {
        assertEquals(at50, inked(50));
        assertEquals(at150, inked(150));
        assertEquals(at250, inked(250));
    }

    @Test
    public void drawUndoRedoClear() {
        openPanel();
        stroke(50);
        stroke(150);
        assertInk(true, true, false);
        tool(R.id.ll_hw_undo);
        assertInk(true, false, false);
        tool(R.id.ll_hw_redo);
        assertInk(true, true, false);
        // clear keeps the undone strokes: redo brings them back
        tool(R.id.ll_hw_undo);
        tool(R.id.ll_hw_delete);
        assertInk(false, false, false);
        // The stroke at 150 was undone before the clear, so redo brings back only that stroke; the
        // one at 50 stays cleared.
        tool(R.id.ll_hw_redo);
        assertInk(false, true, false);
        // a new stroke empties the redo list
        tool(R.id.ll_hw_undo);
        stroke(250);
        // The undo moved 150 to the redo list, but the stroke at 250 emptied it, so this redo
        // brings nothing back.
        tool(R.id.ll_hw_redo);
        assertInk(false, false, true);
        tool(R.id.ll_hw_undo);
        assertInk(false, false, false);
    }

    @Test
    public void colourSizeDashAndBack() {
        openPanel();
        tool(R.id.ll_hw_color);
        Dialog colors = ShadowDialog.getLatestDialog();
        assertTrue(colors instanceof ColorDialog);
        GridView grid = colors.findViewById(R.id.gv_color_list);
        // The grid has one cell per entry of COLORS. The click at position 12 sets that exact
        // colour on the pad.
        assertEquals(ColorDialog.COLORS.length, grid.getAdapter().getCount());
        grid.performItemClick(null, 12, 12);
        assertEquals(ColorDialog.COLORS[12], pad.getPaintColor());

        colors.findViewById(R.id.btn_color_palette).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View palette = colors.findViewById(R.id.cpv_color_picker);
        assertEquals(View.GONE, grid.getVisibility());
        int w = palette.getWidth(), h = palette.getHeight();
        assertTrue(w > 0 && h > 0);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2f, h / 4f, 0);
        palette.dispatchTouchEvent(down);
        // The palette maps x to hue over 0–360 and y to saturation from 1 at the top to 0 at the
        // bottom, at full value. With w = 600 and h = 400, a touch at 300, 100 gives hue 180 and
        // saturation 0.75.
        assertEquals(Color.HSVToColor(new float[]{360f * (w / 2) / w, 1f - (float) (h / 4) / h, 1f}), pad.getPaintColor());
        colors.findViewById(R.id.btn_color_close).performClick();
        assertFalse(colors.isShowing());

        tool(R.id.ll_hw_setting);
        Dialog setting = ShadowDialog.getLatestDialog();
        int size = pad.getPaintSize();
        ((SeekBar) setting.findViewById(R.id.sb_line_size)).setProgress(size + 10);
        ((RadioGroup) setting.findViewById(R.id.rg_line_type)).check(R.id.rb_line_dash);
        // Moving the seek bar and picking dash change nothing on the pad until OK is pressed.
        assertEquals(size, pad.getPaintSize());
        assertNull(pad.getPaintEffect());
        setting.findViewById(R.id.btn_handwrite_ok).performClick();
        assertEquals(size + 10, pad.getPaintSize());
        assertTrue(pad.getPaintEffect() instanceof DashPathEffect);
        assertFalse(setting.isShowing());

        back(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_handwritting).getVisibility());
        assertFalse(activity.isFinishing());
        // the panel is hidden: Back leaves the quiz
        back(activity);
        assertTrue(activity.isFinishing());
    }
}
