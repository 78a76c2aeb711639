/*
 * Two orientations: vertical and horizontal.
 */
package com.obsavel.cstwtmk;

public enum Orientation
{
    VERTICAL, HORIZONTAL
}
