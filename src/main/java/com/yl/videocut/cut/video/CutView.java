/*
 * Draws a crop box over a croppable area, dims everything outside the box and lets the finger move
 * or resize it. setMargin fixes the area's insets from the view's edges, and setRectMargin then
 * places the box inside that area, so setMargin must come first. On touch down, onTouchEvent picks
 * which edges follow the finger; on move it shifts those edges, clamped to the area and to a
 * minimum size. getCutArr reports the box in view coordinates.
 */
package com.yl.videocut.cut.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * description ：裁剪框。setMargin 设定可裁剪区域到控件边缘的距离，setRectMargin 设定裁剪框到该区域边缘的距离；
 * 拖动框内移动裁剪框，拖动四角改变大小，都不超出可裁剪区域。
 */
public class CutView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Turns dp into pixels for the 6 dp corner dots, the 2 dp frame and the 24 dp touch slop.
     */
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Insets of the croppable area; the box is never dragged past them.
     */
    private int marginLeft, marginTop, marginRight, marginBottom;
    /** The crop box, in this view's coordinates. */
    private final RectF rect = new RectF();
    /**
     * Which edges follow the finger: all four true moves the box, and two true drags a corner.
     */
    private boolean dragLeft, dragTop, dragRight, dragBottom;
    /**
     * Previous touch point, so each move applies only the step since the last event.
     */
    private float lastX, lastY;

    public CutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    /**
     * Uses getWidth and getHeight, so it is only right after layout; width 1080, marginLeft 20 and
     * left 10 give rect.left 30.
     */
    public void setRectMargin(int left, int top, int right, int bottom) {
        rect.set(marginLeft + left, marginTop + top, getWidth() - marginRight - right, getHeight() - marginBottom - bottom);
        invalidate();
    }

    /**
     * The croppable area's width, not the crop box's.
     */
    public int getRectWidth() {
        return getWidth() - marginLeft - marginRight;
    }

    public int getRectHeight() {
        return getHeight() - marginTop - marginBottom;
    }

    /** The crop box as {left, top, right, bottom}. */
    public float[] getCutArr() {
        return new float[]{rect.left, rect.top, rect.right, rect.bottom};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // Half-transparent black that dims the part outside the box.
        paint.setColor(0x88000000);
        // Top, bottom, left and right strips cover everything outside the box without overlapping.
        canvas.drawRect(0, 0, getWidth(), rect.top, paint);
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, paint);
        paint.setColor(Color.WHITE);
        // One dot on each of the four corners marks where resizing can start.
        for (float x : new float[]{rect.left, rect.right}) {
            for (float y : new float[]{rect.top, rect.bottom}) {
                canvas.drawCircle(x, y, 6 * density, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(rect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        // At density 2 a touch within 48 px of an edge counts as near it.
        float slop = 24 * density;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean nearX = Math.abs(x - rect.left) < slop || Math.abs(x - rect.right) < slop;
            boolean nearY = Math.abs(y - rect.top) < slop || Math.abs(y - rect.bottom) < slop;
            // Both an x edge and a y edge must be near; a touch near only one edge but inside the
            // box moves the whole box.
            if (nearX && nearY) {
                // A corner: its two edges follow the finger.
                dragLeft = Math.abs(x - rect.left) < Math.abs(x - rect.right);
                dragRight = !dragLeft;
                dragTop = Math.abs(y - rect.top) < Math.abs(y - rect.bottom);
                dragBottom = !dragTop;
            } else if (rect.contains(x, y)) {
                dragLeft = dragTop = dragRight = dragBottom = true;
            } else {
                // Not consuming the down event means the rest of that gesture is not delivered
                // here.
                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = x - lastX, dy = y - lastY;
            float right = getWidth() - marginRight, bottom = getHeight() - marginBottom;
            if (dragLeft && dragRight) {
                // Each offset is clamped to the room left in the area, so the box keeps its size.
                // With rect.left 30, marginLeft 20 and dx -50, the box moves only -10.
                rect.offset(clamp(dx, marginLeft - rect.left, right - rect.right), clamp(dy, marginTop - rect.top, bottom - rect.bottom));
            } else {
                // Keeps the box at least two slops wide and high, so its corners stay apart enough
                // to grab.
                float min = 2 * slop;
                // Each dragged edge stays between the area's edge and the opposite edge less min.
                if (dragLeft) rect.left = clamp(rect.left + dx, marginLeft, rect.right - min);
                if (dragRight) rect.right = clamp(rect.right + dx, rect.left + min, right);
                if (dragTop) rect.top = clamp(rect.top + dy, marginTop, rect.bottom - min);
                if (dragBottom) rect.bottom = clamp(rect.bottom + dy, rect.top + min, bottom);
            }
            invalidate();
        }
        // Also set on the down event, so the first move is measured from the point where the touch
        // started.
        lastX = x;
        lastY = y;
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
