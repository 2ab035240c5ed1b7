/*
 * The label text is read only in onCreate, which runs when the dialog is first shown, so
 * setYesOnclickListener must come before show for a custom label to appear. The listener, by
 * contrast, is read at each tap, so a later call still changes what the confirm button does.
 */
package com.app.youjindi.mdyx.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.youjindi.mdyx.R;

/**
 * Asks for the province/city and the detailed address. The confirm button hands both texts to
 * the listener and leaves closing the dialog to it; the cancel button closes it.
 */
public class SelfTwoButtonInputDialog extends Dialog {

    /**
     * Applied once, in onCreate.
     */
    private String yesStr;
    /**
     * Looked up at click time; with none set, the confirm tap does nothing.
     */
    private onYesOnclickListener yesOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick(String provinceCity, String detailAdd);
    }

    public SelfTwoButtonInputDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_two_button);
        // Only taps outside are blocked; the back key is left at the dialog's default.
        setCanceledOnTouchOutside(false);
        final EditText etProvinceCity = findViewById(R.id.etInput_provinceCity);
        final EditText etDetail = findViewById(R.id.etInput_detail);
        TextView tvYes = findViewById(R.id.tvInput_yes);
        if (!TextUtils.isEmpty(yesStr)) {
            tvYes.setText(yesStr);
        }
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    // Both texts are trimmed and may be empty; no check is made before the
                    // listener gets them.
                    yesOnclickListener.onYesClick(etProvinceCity.getText().toString().trim(), etDetail.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.tvInput_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * An empty label keeps the button's own text.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        // Stored only; the dialog's views are not touched here.
        yesStr = str;
        yesOnclickListener = listener;
    }
}
