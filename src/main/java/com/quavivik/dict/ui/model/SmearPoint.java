package com.quavivik.dict.ui.model;

/**
 * One touch point of a smear stroke, in image coordinates, with the stroke width it was drawn at
 * (SmearView pads the smeared area's bounds by it).
 */
public class SmearPoint {
    public float x;
    public float y;
    public float strokeWidth;

    public SmearPoint(float x, float y, float strokeWidth) {
        this.x = x;
        this.y = y;
        this.strokeWidth = strokeWidth;
    }
}
