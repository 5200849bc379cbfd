package com.rennedor.config;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ahwl.ahscope.R;

/**
 * A dialog that asks the user to agree: a title, the text (whose clickable spans work) and two
 * buttons. A button closes the dialog and hands its view to the listener, which tells the two
 * apart by id (tv_dialog_ok, tv_dialog_no).
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {
    private final TextView tv_dialog_ok, tv_dialog_no;
    private View.OnClickListener mListener;

    /** content is shown, or contentText when content is null. */
    public AgreementDialog(Context context, CharSequence content, String contentText, String title) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_agreement);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        TextView tv_content = findViewById(R.id.tv_dialog_content);
        tv_content.setText(content != null ? content : contentText);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setHighlightColor(Color.TRANSPARENT);
        tv_dialog_ok = findViewById(R.id.tv_dialog_ok);
        tv_dialog_no = findViewById(R.id.tv_dialog_no);
        tv_dialog_ok.setOnClickListener(this);
        tv_dialog_no.setOnClickListener(this);
    }

    public AgreementDialog setBtName(String ok, String no) {
        tv_dialog_ok.setText(ok);
        tv_dialog_no.setText(no);
        return this;
    }

    public AgreementDialog setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener != null) {
            mListener.onClick(v);
        }
    }
}
