/*
 * Declares an empty final class with no members or behavior.
 */
package com.cyvolin.afpendemointernal;

public final class UnusedPlaceholder {}
