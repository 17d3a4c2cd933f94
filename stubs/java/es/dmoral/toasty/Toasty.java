// Stand-in for Toasty (es.dmoral, not served): builds a Toast whose text sits on a rounded coloured background,
// with the info icon before it when asked.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

public class Toasty {
    static final int INFO_COLOR = Color.parseColor("#3F51B5");

    private Toasty() {
    }

    @NonNull
    public static Toast info(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(INFO_COLOR);
        background.setCornerRadius(24 * density);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setBackground(background);
        int padding = (int) (12 * density);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        if (withIcon) {
            // The icon here is the platform's ic_dialog_info, used untinted, where Toasty shows
            // its own info icon.
            text.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_dialog_info, 0, 0, 0);
            text.setCompoundDrawablePadding(padding / 2);
        }
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(text);
        return toast;
    }
}
