/*
 * Dialog with a title, an optional text field and submit and cancel buttons, reporting the result
 * through ResultListener. With type 1 the message becomes the title above the input field. Any
 * other type shows the message as tip text and hides both the input and the title. Views exist
 * only after onCreate, which runs when the dialog is first shown. Cancel reports and then
 * dismisses, while submit only reports, leaving the listener to dismiss after checking the value.
 */
package cn.torrevan.kingdom.wy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.torrevan.kingdom.wy.R;

public class InputDialog extends Dialog implements android.view.View.OnClickListener {

    private EditText inputEdit;
    private TextView titleView;
    private TextView tipView;
    private TextView submitView;
    private TextView cancelView;
    private String message;
    private Context context;
    private ResultListener callback;
    private String submitText;
    private String cancelText;
    private String titleText;
    /**
     * 1 selects the input layout; every other value selects the message-only layout.
     */
    private int type = 1;

    public InputDialog(final Context context, final int theme, final int type, final String message, final ResultListener callback) {
        super(context, theme);
        this.context = context;
        this.callback = callback;
        this.type = type;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_commom);
        // Taps outside do not close it, so it closes only through cancel, the back key or the
        // listener.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {

        tipView = (TextView) findViewById(R.id.tip_txt);

        inputEdit = (EditText) findViewById(R.id.input_text);
        titleView = (TextView) findViewById(R.id.title);

        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        switch (type) {
            case 1:
                titleView.setText(message);
                break;
            default:
                tipView.setText(message);
                tipView.setVisibility(View.VISIBLE);
                inputEdit.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                break;
        }



        // These texts replace the layout's default labels only when non-empty. titleText is
        // applied after the switch, so in type 1 it overrides the message as title.
        if (!TextUtils.isEmpty(submitText)) {
            submitView.setText(submitText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
    }

    public void onClick(View v) {

        // Read before the button check, so both cancel and submit pass the current text; in
        // message-only mode the field is hidden but still read.
        String content = inputEdit.getText().toString();
        switch (v.getId()) {
            case R.id.cancel:
                if (callback != null) {
                    callback.onResult(this, false, content);
                }
                dismiss();
                break;
            // Submit does not dismiss; the listener must call dismiss on the passed dialog when
            // the value is accepted.
            case R.id.submit:
                if (callback != null) {
                    callback.onResult(this, true, content);
                }
                break;
            default:
                break;
        }
    }

    public static interface ResultListener {
        /**
         * isSubmit is true for the submit button and false for cancel; value is the input field's
         * text at click time.
         */
        void onResult(Dialog dialog, boolean isSubmit, String value);
    }
}
