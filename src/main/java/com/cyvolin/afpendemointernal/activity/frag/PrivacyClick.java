/*
 * Declares a package-private callback with one no-argument method, click.
 */
package com.cyvolin.afpendemointernal.activity.frag;

interface PrivacyClick {
    void click();
}
