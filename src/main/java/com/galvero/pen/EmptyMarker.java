/*
 * An empty final class with no members, fields or behavior.
 */
package com.galvero.pen;

public final class EmptyMarker
{

}
