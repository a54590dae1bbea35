/*
 * Collects a dialog's settings through chained setters and does all the work in show(). Every
 * show() call builds a new AlertDialog from the current fields, so the builder can be kept and
 * shown again. Button handlers are replaced after the dialog is shown, so a click runs the stored
 * listener and closes the dialog only when no listener was given. The window's background and
 * width are adjusted last.
 */
package com.valrira.mpew.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Builds and shows an {@link AlertDialog}: a title, a message or a view of the caller's own, a
 * cancel button and a positive button. The button listeners get the dialog and close it
 * themselves; the cancel button without a listener closes it. {@link #create()} and
 * {@link #build()} return this builder, whose {@link #show()} shows the dialog and returns it.
 */
public class MyDailogBuilder {

    private final Context context;
    private String title;
    private String message;
    private View view;
    private boolean viewOnly;
    /**
     * 0, the default, means the window keeps the dialog's own width.
     */
    private float widthRatio;
    /**
     * True by default, so back and an outside touch close the dialog unless it is turned off.
     */
    private boolean cancelable = true;
    private String positiveText;
    private OnButtonClickListener positiveListener;
    private String negativeText;
    private CancelListener negativeListener;

    public MyDailogBuilder(Context context) {
        this.context = context;
    }

    public MyDailogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyDailogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /** Same as {@link #setMessage(String)}. */
    public MyDailogBuilder setContent(String content) {
        return setMessage(content);
    }

    /** Adds a "取消" button that closes the dialog. */
    public MyDailogBuilder addCancelButton() {
        // A null listener makes show() dismiss the dialog on click.
        return setNegativeButton("取消", null);
    }

    /** Same as {@link #addCancelButton()}. */
    public MyDailogBuilder setCancelable() {
        // Unlike setCancelable(boolean), this adds the cancel button and leaves back and
        // outside-touch behaviour alone.
        return addCancelButton();
    }

    /** Whether back and a touch outside close the dialog. */
    public MyDailogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MyDailogBuilder setNegativeButton(String text, CancelListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public MyDailogBuilder setPositiveButton(String text, OnButtonClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public MyDailogBuilder setPositiveButton(String text, final OnPositiveClickListener listener) {
        // Each of the other listener types is wrapped as an OnButtonClickListener so that
        // positiveListener holds one type.
        return setPositiveButton(text, new OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                listener.onClick(dialog);
            }
        });
    }

    public MyDailogBuilder setPositiveButton(String text, final SettingListener listener) {
        return setPositiveButton(text, new OnButtonClickListener() {
            @Override
            public void onClick(AlertDialog dialog) {
                listener.onClick(dialog);
            }
        });
    }

    /**
     * The dialog's content. With {@code viewOnly} the view is the whole dialog: no padding and no
     * dialog background around it, so the view draws its own frame.
     */
    public MyDailogBuilder setView(View view, boolean viewOnly) {
        this.view = view;
        this.viewOnly = viewOnly;
        return this;
    }

    /** The dialog's width as a share of the screen width (1 = the full width). */
    public MyDailogBuilder setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    /**
     * Returns the builder itself; nothing is built until show().
     */
    public MyDailogBuilder create() {
        return this;
    }

    /** Same as {@link #create()}. */
    public MyDailogBuilder build() {
        return this;
    }

    /** Shows the dialog and returns it, so the caller can show it again later. */
    public AlertDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        if (positiveText != null) {
            // A null listener is enough here, because the real handler is installed after show()
            // below.
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        builder.setCancelable(cancelable);
        final AlertDialog dialog = builder.create();
        // An outside touch follows the same cancelable setting as the back key.
        dialog.setCanceledOnTouchOutside(cancelable);
        if (view != null) {
            if (viewOnly) {
                // Zero spacing removes the padding around the view, which the transparent
                // background below completes.
                dialog.setView(view, 0, 0, 0, 0);
            } else {
                dialog.setView(view);
            }
        }
        // show() must come first, because getButton returns null until the dialog has been shown.
        dialog.show();
        // The button listeners are set after show(), so a click no longer closes the dialog by
        // itself: the caller's listener decides.
        if (positiveText != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        if (negativeText != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
        Window window = dialog.getWindow();
        if (window != null) {
            if (viewOnly) {
                // With a transparent window background, only the view's own frame is visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // For example, a 1080 px wide screen with a ratio of 0.8 gives an 864 px wide dialog,
            // and the height wraps the content. This runs after show() so the width is applied to
            // the shown window.
            if (widthRatio > 0) {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                window.setLayout((int) (screenWidth * widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return dialog;
    }

    public interface OnButtonClickListener {
        void onClick(AlertDialog dialog);
    }

    public interface OnPositiveClickListener {
        void onClick(AlertDialog dialog);
    }

    public interface SettingListener {
        void onClick(AlertDialog dialog);
    }

    public interface CancelListener {
        void onClick(AlertDialog dialog);
    }
}
