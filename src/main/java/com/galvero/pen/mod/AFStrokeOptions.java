package com.galvero.pen.mod;

/**
 * Options for AFStrokeBuilder: size is the stroke's width in page units.
 */
public class AFStrokeOptions {
    public double size;
}
