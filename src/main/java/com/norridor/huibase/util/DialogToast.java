/*
 * Gathers the app's shared toasts and dialogs as nested classes. T shows short toasts, either
 * plain or in a coloured centred bubble. The one-button dialog keeps its texts and listener in
 * fields and copies them into its views once onCreate has found them, and the two-button dialog
 * adds a no button through the same updateViews step. BottomDialog builds its rows each time it is
 * shown, and LoadingDialog does not show over an activity that is finishing.
 */
package com.norridor.huibase.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.youjindi.mdyx.R;

import java.util.List;

/**
 * Toasts and the small dialogs shared by the screens: confirm dialogs with one or two buttons, a
 * bottom list to pick one text from, and the loading dialog of the base screens.
 */
public class DialogToast {

    public static class T {

        /**
         * Empty or null text shows nothing; the application context is used so the toast does not
         * hold the calling screen.
         */
        public static void showToast(Context context, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        }

        public static void showAnimToast(Context context, String msg) {
            showColorToast(context, msg, 0xCC333333);
        }

        public static void showAnimSuccessToast(Context context, String msg) {
            showColorToast(context, msg, 0xE02E9E5B);
        }

        public static void showAnimErrorToast(Context context, String msg) {
            showColorToast(context, msg, 0xE0D9534F);
        }

        /**
         * A centred toast whose rounded background colour tells neutral, success and error apart.
         */
        private static void showColorToast(Context context, String msg, int color) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            Context appContext = context.getApplicationContext();
            Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
            // The inflated root is cast to a TextView, so dialog_toast_anim must stay a single
            // TextView.
            TextView tvMsg = (TextView) LayoutInflater.from(appContext).inflate(R.layout.dialog_toast_anim, null);
            tvMsg.setText(msg);
            GradientDrawable background = new GradientDrawable();
            background.setColor(color);
            // 8 dp turned into pixels, e.g. 16 px at density 2.
            background.setCornerRadius(8 * appContext.getResources().getDisplayMetrics().density);
            tvMsg.setBackground(background);
            toast.setView(tvMsg);
            // Centred with no offset, instead of the default position near the bottom.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * A message with one button. A button without a listener just closes the dialog.
     */
    public static class SelfOneButtonDialog extends Dialog {

        /**
         * Set by the constructor so the two-button subclass can reuse this onCreate with its own
         * layout, which must contain the same message and yes ids.
         */
        private final int layoutId;
        private TextView tvMessage, tvYes;
        String messageStr, yesStr;
        private onYesOnclickListener yesOnclickListener;

        public SelfOneButtonDialog(Context context) {
            this(context, R.layout.dialog_toast_one_button);
        }

        SelfOneButtonDialog(Context context, int layoutId) {
            super(context, R.style.MyDialog);
            this.layoutId = layoutId;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(layoutId);
            // A tap outside does not close it; the buttons and the back key still can.
            setCanceledOnTouchOutside(false);
            tvMessage = findViewById(R.id.tvDialogToast_message);
            tvYes = findViewById(R.id.tvDialogToast_yes);
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A set listener replaces the default close, so it must call dismiss itself to
                    // close the dialog.
                    if (yesOnclickListener != null) {
                        yesOnclickListener.onYesClick();
                    } else {
                        dismiss();
                    }
                }
            });
            // Applies texts that were set before the dialog was first shown.
            updateViews();
        }

        /**
         * Puts the stored texts into the views once they exist, so a shown dialog changes at once.
         */
        protected void updateViews() {
            // Before onCreate the views are null and the setters only store the texts; a null yes
            // text leaves the layout's own button label.
            if (tvMessage != null) {
                tvMessage.setText(messageStr);
                if (yesStr != null) {
                    tvYes.setText(yesStr);
                }
            }
        }

        public void setMessage(String message) {
            messageStr = message;
            updateViews();
        }

        public void setYesOnclickListener(String str, onYesOnclickListener listener) {
            // An empty label keeps the current one, so a caller can change only the listener by
            // passing null or an empty string.
            if (!TextUtils.isEmpty(str)) {
                yesStr = str;
            }
            yesOnclickListener = listener;
            updateViews();
        }

        public interface onYesOnclickListener {
            void onYesClick();
        }
    }

    /**
     * A message with a no button on the left and a yes button on the right.
     */
    public static class SelfTwoButtonDialog extends SelfOneButtonDialog {

        private TextView tvNo;
        private String noStr;
        private onNoOnclickListener noOnclickListener;

        public SelfTwoButtonDialog(Context context) {
            super(context, R.layout.dialog_toast_two_button);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            tvNo = findViewById(R.id.tvDialogToast_no);
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with yes, a listener replaces the default close.
                    if (noOnclickListener != null) {
                        noOnclickListener.onNoClick();
                    } else {
                        dismiss();
                    }
                }
            });
            // The parent's onCreate already ran updateViews while tvNo was still null, so this
            // second call is what puts the no label in place.
            updateViews();
        }

        @Override
        protected void updateViews() {
            super.updateViews();
            if (tvNo != null && noStr != null) {
                tvNo.setText(noStr);
            }
        }

        public void setMessageStr(String message) {
            setMessage(message);
        }

        public void setMessageYesStr(String yes) {
            // Unlike setYesOnclickListener this accepts an empty string as the label; null keeps
            // the label already shown.
            yesStr = yes;
            updateViews();
        }

        public void setNoOnclickListener(String str, onNoOnclickListener listener) {
            if (!TextUtils.isEmpty(str)) {
                noStr = str;
            }
            noOnclickListener = listener;
            updateViews();
        }

        public interface onNoOnclickListener {
            void onNoClick();
        }
    }

    /**
     * A list of texts at the bottom of the screen with a title and a cancel row; a tap on a text
     * closes it and reports the text and its index.
     */
    public static class BottomDialog extends Dialog {

        /**
         * Read when a row is tapped, so it may be set before or after the list is shown.
         */
        private OnItemClickListener onItemClickListener;

        public BottomDialog(Context context) {
            super(context, R.style.BottomDialog);
        }

        /**
         * Each call inflates a fresh content view and shows the dialog, so calling it again
         * replaces the rows instead of adding to them.
         */
        public void showBottomDialogView(List<String> items, String title) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_toast_bottom, null);
            ((TextView) view.findViewById(R.id.tvBottomDialog_title)).setText(title);
            LinearLayout llItems = view.findViewById(R.id.llBottomDialog_items);
            for (int i = 0; i < items.size(); i++) {
                // Copied into a final local so each row's listener reports its own position, e.g.
                // the third row reports 2.
                final int index = i;
                final TextView tvItem = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.dialog_toast_bottom_item, llItems, false);
                tvItem.setText(items.get(i));
                tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (onItemClickListener != null) {
                            // The row's text is read at tap time and given together with its index
                            // in items.
                            onItemClickListener.onItemClickListener(tvItem.getText().toString(), index);
                        }
                    }
                });
                llItems.addView(tvItem);
            }
            view.findViewById(R.id.tvBottomDialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            setContentView(view);
            // Unlike the confirm dialogs, a tap outside the list closes it.
            setCanceledOnTouchOutside(true);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.BottomAnimation);
            // Full screen width, with the height fitted to the title, the rows and the cancel row.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            show();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            onItemClickListener = listener;
        }

        public interface OnItemClickListener {
            void onItemClickListener(String valueTxt, int valueTag);
        }
    }

    /**
     * The spinner with a short text that the screens show while a request runs.
     */
    public static class LoadingDialog extends Dialog {

        private TextView tvTitle;
        /**
         * Kept in a field so text set before onCreate is not lost.
         */
        private String titleText = "加载中...";

        public LoadingDialog(Context context) {
            super(context, R.style.MyDialog);
            setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_toast_loading);
            tvTitle = findViewById(R.id.tvLoading_title);
            tvTitle.setText(titleText);
        }

        public void setTitleText(String text) {
            titleText = text;
            // Before onCreate only the field is set, and onCreate then puts it into the view.
            if (tvTitle != null) {
                tvTitle.setText(text);
            }
        }

        /**
         * A screen that is already closing has no window to show on, so nothing is shown then.
         */
        @Override
        public void show() {
            Context context = getContext();
            // Unwraps wrappers until an Activity or a non-wrapper context is reached; a
            // ContextThemeWrapper around an activity yields that activity.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // When no Activity is found, the dialog is shown as usual.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            super.show();
        }
    }
}
