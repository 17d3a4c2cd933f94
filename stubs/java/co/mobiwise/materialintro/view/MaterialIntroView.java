// Stand-in for MaterialIntroView (co.mobiwise, not served): a one-time hint laid over the activity that dims the
// screen except a lit circle on the target view and shows a text beside it. Each usage id is shown once; the
// ids already shown are kept in shared preferences.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

public class MaterialIntroView extends FrameLayout {
    static final String PREFS = "material_intro_preferences";

    final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final TextView infoView;
    View target;
    Focus focus = Focus.ALL;
    FocusGravity focusGravity = FocusGravity.CENTER;
    boolean dotEnabled = true;
    boolean fadeEnabled = true;
    boolean performClick;
    boolean dismissOnTouch;
    long delayMillis;
    String usageId;
    MaterialIntroListener listener;
    float cx, cy, radius;

    public MaterialIntroView(Context context) {
        super(context);
        setWillNotDraw(false);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        dotPaint.setColor(Color.WHITE);
        infoView = new TextView(context);
        infoView.setTextColor(Color.WHITE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        infoView.setPadding(padding, padding, padding, padding);
        addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(at);
        int w = target.getWidth();
        int h = target.getHeight();
        float share = focusGravity == FocusGravity.LEFT ? 0.25f : focusGravity == FocusGravity.RIGHT ? 0.75f : 0.5f;
        cx = at[0] - own[0] + w * share;
        cy = at[1] - own[1] + h / 2f;
        radius = focus == Focus.MINIMUM ? Math.min(w, h) / 2f : focus == Focus.NORMAL ? Math.max(w, h) / 2f : (float) Math.hypot(w, h) / 2f;
        // the text goes on the roomier side of the circle
        boolean below = cy < getHeight() / 2f;
        infoView.setY(below ? cy + radius : cy - radius - infoView.getHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(0xB0000000);
        canvas.drawCircle(cx, cy, radius, eraser);
        canvas.restoreToCount(layer);
        // The dot is drawn still, as a white disc a quarter of the lit radius, and
        // enableDotAnimation only turns it on or off; in the library the dot is animated.
        if (dotEnabled) {
            canvas.drawCircle(cx, cy, radius / 4f, dotPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean onTarget = Math.hypot(event.getX() - cx, event.getY() - cy) <= radius;
            if (onTarget && performClick) {
                target.performClick();
            }
            if (onTarget || dismissOnTouch) {
                dismiss();
            }
        }
        return true;
    }

    void show(final Activity activity) {
        if (usageId != null && activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(usageId, false)) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialIntroView.this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (fadeEnabled) {
                    setAlpha(0f);
                    animate().alpha(1f).start();
                }
                if (usageId != null) {
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(usageId, true).apply();
                }
            }
        }, delayMillis);
    }

    void dismiss() {
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(MaterialIntroView.this);
                }
                if (listener != null) {
                    listener.onUserClicked(usageId);
                }
            }
        };
        if (fadeEnabled) {
            animate().alpha(0f).withEndAction(remove).start();
        } else {
            remove.run();
        }
    }

    public static class Builder {
        final Activity activity;
        final MaterialIntroView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean enabled) {
            view.dotEnabled = enabled;
            return this;
        }

        public Builder enableIcon(boolean enabled) {
            view.infoView.setCompoundDrawablesWithIntrinsicBounds(enabled ? android.R.drawable.ic_dialog_info : 0, 0, 0, 0);
            return this;
        }

        public Builder setFocusGravity(FocusGravity gravity) {
            view.focusGravity = gravity;
            return this;
        }

        public Builder setFocusType(Focus focus) {
            view.focus = focus;
            return this;
        }

        public Builder setDelayMillis(int millis) {
            view.delayMillis = millis;
            return this;
        }

        public Builder enableFadeAnimation(boolean enabled) {
            view.fadeEnabled = enabled;
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder setInfoText(CharSequence text) {
            view.infoView.setText(text);
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            view.listener = listener;
            return this;
        }

        public MaterialIntroView show() {
            view.show(activity);
            return view;
        }
    }
}
