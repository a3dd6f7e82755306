/*
 * A rectangle held as public, mutable corner coordinates; nothing enforces x1 ≤ x2 or y1 ≤ y2.
 */
package com.yl.videocut.main.bean;

/**
 * description ：矩形区域，左上角(x1,y1)，右下角(x2,y2)
 */
public class Rectangle {
    public float x1, y1, x2, y2;

    public Rectangle(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public String toString() {
        return "Rectangle{x1=" + x1 + ", y1=" + y1 + ", x2=" + x2 + ", y2=" + y2 + "}";
    }
}
