// Stand-in for material-dialogs' MaterialDialog (com.afollestad; the served 0.9.6.0 is built on the old support
// library, whose resources clash with AndroidX's in aapt): an AlertDialog built by a Builder, with a content
// text, positive and negative buttons that call back with the dialog and the button, and fonts read from the
// app's assets/fonts.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    protected MaterialDialog(final Builder builder) {
        // Built on AppCompat's AlertDialog, so it takes that dialog's layout and theme rather than
        // the library's own, and only the content text and the positive and negative buttons are
        // set up, with no title or neutral button.
        super(builder.context);
        setMessage(builder.content);
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, callback(builder.onPositive, DialogAction.POSITIVE));
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, callback(builder.onNegative, DialogAction.NEGATIVE));
        }
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setTypeface((TextView) findViewById(android.R.id.message), builder.regularFont);
                setTypeface(getButton(BUTTON_POSITIVE), builder.mediumFont);
                setTypeface(getButton(BUTTON_NEGATIVE), builder.mediumFont);
            }
        });
    }

    OnClickListener callback(final SingleButtonCallback callback, final DialogAction which) {
        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, which);
                }
            }
        };
    }

    static void setTypeface(TextView view, Typeface typeface) {
        if (view != null && typeface != null) {
            view.setTypeface(typeface);
        }
    }

    public static class Builder {
        final Context context;
        CharSequence content;
        CharSequence positiveText;
        CharSequence negativeText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        Typeface mediumFont;
        Typeface regularFont;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder content(@StringRes int contentRes) {
            content = context.getText(contentRes);
            return this;
        }

        /**
         * Names of font files under assets/fonts: medium for the buttons, regular for the content; null keeps the
         * default font.
         */
        public Builder typeface(String medium, String regular) {
            mediumFont = font(medium);
            regularFont = font(regular);
            return this;
        }

        Typeface font(String name) {
            if (name == null) {
                return null;
            }
            try {
                return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("No font asset found for " + name, e);
            }
        }

        public Builder positiveText(@StringRes int positiveRes) {
            positiveText = context.getText(positiveRes);
            return this;
        }

        public Builder negativeText(@StringRes int negativeRes) {
            negativeText = context.getText(negativeRes);
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
