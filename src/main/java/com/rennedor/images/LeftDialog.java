/*
 * Full-screen menu dialog built from dialog_left. Its rows dismiss it and start LanguageActivity,
 * HpleActivity1, HpleActivity, PlaybackActivity or PolicyActivity through the stored Context,
 * while the device row only shows a toast. One click listener handles the close icon and all six
 * rows by view id. The dismissWith methods set a result message, attach the optional
 * OnDialogDismiss to the dialog's dismiss event and hand off to dismissHUD, which closes the
 * dialog after a 500 ms background wait. show() does nothing while the host Activity is finishing.
 */
package com.rennedor.images;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ahwl.ahscope.R;
import com.rennedor.activity.HpleActivity;
import com.rennedor.activity.HpleActivity1;
import com.rennedor.activity.LanguageActivity;
import com.rennedor.activity.PlaybackActivity;
import com.rennedor.activity.PolicyActivity;

/**
 * 对话框
 */

public class LeftDialog extends Dialog {
    public static final int FADED_ROUND_SPINNER = 0;
    public static final int GEAR_SPINNER = 1;
    public static final int SIMPLE_ROUND_SPINNER = 2;
    static LeftDialog instance;
    /**
     * Checked when a dismissWith method runs, but the installed dismiss listener reads this field
     * again when the dialog closes about 500 ms later, so the value at close time is the one
     * called.
     */
    OnDialogDismiss onDialogDismiss;
    TextView tvMessage;
    /**
     * Must be an Activity: show() casts it, so any other Context makes show() throw
     * ClassCastException. It is also the Context used to start every target screen.
     */
    Context context;
    /**
     * Finished only when the language row is picked.
     */
    Activity activity;
    View view;
    private ImageView iv_clos;
    private RelativeLayout language_layout;
    private RelativeLayout help_layout;
    private RelativeLayout problem_layout;
    private RelativeLayout device_layout;
    private RelativeLayout photo_layout;
    private RelativeLayout policy_layout;
    TextView text, text1;

    public OnDialogDismiss getOnDialogDismiss() {
        return this.onDialogDismiss;
    }

    public void setOnDialogDismiss(OnDialogDismiss onDialogDismiss) {
        this.onDialogDismiss = onDialogDismiss;
    }

    public LeftDialog(Context context, Activity activity) {
        super(context, R.style.AppTheme);
        // The window feature must be requested before setContentView, which runs last in this
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches no longer close the dialog; the back key still can, because cancelable
        // stays at its default of true.
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.activity = activity;
        view = getLayoutInflater().inflate(R.layout.dialog_left, null);
        iv_clos = view.findViewById(R.id.iv_clos);
        language_layout = view.findViewById(R.id.language_layout);
        help_layout = view.findViewById(R.id.help_layout);
        photo_layout = view.findViewById(R.id.photo_layout);
        problem_layout = view.findViewById(R.id.problem_layout);
        device_layout = view.findViewById(R.id.device_layout);
        policy_layout = view.findViewById(R.id.policy_layout);
        text = view.findViewById(R.id.text);
        text1 = view.findViewById(R.id.text1);
        tvMessage = view.findViewById(R.id.tv_message);

        // All seven views share one listener, which tells them apart by view id.
        iv_clos.setOnClickListener(onClickListener);
        language_layout.setOnClickListener(onClickListener);
        help_layout.setOnClickListener(onClickListener);
        photo_layout.setOnClickListener(onClickListener);
        problem_layout.setOnClickListener(onClickListener);
        device_layout.setOnClickListener(onClickListener);
        policy_layout.setOnClickListener(onClickListener);

        setContentView(view);
    }

    public void setText(String string, long version) {
        text.setText(string);
        // A version of exactly 831 hides text1. Any other value shows it.
        if (version == 831) {
            text1.setVisibility(View.INVISIBLE);
        } else {
            text1.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.iv_clos:
                    dismiss();
                    break;
                case R.id.language_layout:
                    dismiss();
                    // The host Activity is finished before LanguageActivity starts, so going back
                    // from the language screen does not return to it; the other rows leave it
                    // running.
                    activity.finish();
                    Intent intent1 = new Intent();
                    intent1.setClass(context, LanguageActivity.class);
                    context.startActivity(intent1);
                    break;
                case R.id.help_layout:
                    dismiss();
                    Intent intent = new Intent();
                    intent.setClass(context, HpleActivity1.class);
                    context.startActivity(intent);
                    break;
                case R.id.problem_layout:
                    dismiss();
                    Intent intent2 = new Intent();
                    intent2.setClass(context, HpleActivity.class);
                    context.startActivity(intent2);
                    break;
                case R.id.photo_layout:
                    dismiss();
                    Intent intent3 = new Intent();
                    intent3.setClass(context, PlaybackActivity.class);
                    intent3.putExtra("activity", "HomeActivity");
                    context.startActivity(intent3);
                    break;
                case R.id.device_layout:
                    // This row leaves the dialog open and only shows a short toast.
                    Toast.makeText(context, "暂未开放。", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.policy_layout:
                    dismiss();
                    Intent intent4 = new Intent();
                    intent4.setClass(context, PolicyActivity.class);
                    context.startActivity(intent4);
                    break;
            }
        }
    };

    public void setMessage(int resId) {
        tvMessage.setText(resId);
    }

    @Override
    public void show() {
        // Adding a dialog window over an Activity that is finishing can fail with a bad window
        // token, so the call is dropped in that case.
        if (!((Activity) context).isFinishing()) {
            super.show();
        }
    }

    public void setSpinnerType(int type) {
    }

    /** 对框消失 显示成功 */
    public void dismissWithSuccess() {
        tvMessage.setText("Success");
        showSuccessImage();
        if (this.onDialogDismiss != null) {
            // Dialog keeps one dismiss listener, so this replaces any set earlier. It is installed
            // before dismissHUD so it is in place when the delayed dismiss fires.
            this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismiss.onDismiss();
                }
            });
        }
        dismissHUD();
    }

    public void dismissWithSuccess(String message) {
        showSuccessImage();
        // A null message clears the text rather than leaving the previous one on screen.
        if (message != null) {
            tvMessage.setText(message);
        } else {
            tvMessage.setText("");
        }
        if (this.onDialogDismiss != null) {
            this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismiss.onDismiss();
                }
            });
        }
        dismissHUD();
    }

    /** 对话框消失 显示失败 */
    public void dismissWithFailure() {
        showFailureImage();
        tvMessage.setText("Failure");
        if (this.onDialogDismiss != null) {
            this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismiss.onDismiss();
                }
            });
        }
        dismissHUD();
    }

    public void dismissWithFailure(String message) {
        showFailureImage();
        if (message != null) {
            tvMessage.setText(message);
        } else {
            tvMessage.setText("");
        }
        if (this.onDialogDismiss != null) {
            this.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismiss.onDismiss();
                }
            });
        }
        dismissHUD();
    }

    /** 对话框消失 隐藏 */
    protected void dismissHUD() {
        /** 异步执行 */
        @SuppressLint("StaticFieldLeak")
        AsyncTask<String, Integer, Long> asyncTask = new AsyncTask<String, Integer, Long>() {
            // The sleep runs off the UI thread, so the result text stays on screen for about 500
            // ms without blocking the interface.
            @Override
            protected Long doInBackground(String... params) {
                SystemClock.sleep(500);
                return null;
            }

            @Override
            protected void onPostExecute(Long aLong) {
                super.onPostExecute(aLong);
                // onPostExecute runs on the UI thread, where dismissing the dialog is allowed.
                // reset follows so a subclass can restore its state after closing.
                LeftDialog.this.dismiss();
                LeftDialog.this.reset();
            }
        };
        // execute() queues on AsyncTask's shared serial executor, so other AsyncTasks in the
        // process that were queued first can delay this close.
        asyncTask.execute();
    }

    /** 设置位置 */
    protected void onWindowDisplayPosition(Window window, int position) {
        // Positions 1 and 3 shrink the window to a third of the width and four fifths of the
        // height; for example, a 1080x1920 display gives 360x1536. Any other position uses the
        // full display size, and the window is centred either way.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        window.setGravity(Gravity.CENTER);
        if (position == 1 || position == 3) {
            width = width / 3;
            height = height * 4 / 5;
        }
        window.setLayout(width, height);
    }

    /** 显示 成功图 */
    protected void showSuccessImage() {
    }

    /**
     * Empty hooks: the dismissWith methods call the success or failure image hook first, and
     * dismissHUD calls reset after closing; subclasses fill them in.
     */
    protected void showFailureImage() {
    }

    protected void reset() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * Callback fired when the dialog closes after a dismissWith call, through the dismiss listener
     * those methods install.
     */
    public interface OnDialogDismiss {
        void onDismiss();
    }
}
