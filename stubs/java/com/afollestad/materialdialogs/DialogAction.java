// Stand-in for material-dialogs' DialogAction (com.afollestad; the served 0.9.6.0 is built on the old support
// library, whose resources clash with AndroidX's in aapt): which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
