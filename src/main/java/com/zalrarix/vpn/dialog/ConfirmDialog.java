/*
 * A two-button dialog that cannot be cancelled, built from R.layout.confirm_dialog. The
 * constructor inflates the layout and wires both buttons straight away, so setTitle, setContent
 * and setBtn can be called right after construction. The dismiss button closes the dialog. The
 * positive button only runs the Runnable passed in, so closing the dialog after that action is
 * left to that Runnable or to the caller.
 */
package com.zalrarix.vpn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalrarix.vpn.R;

public class ConfirmDialog extends Dialog {

    private Context context;
    private Runnable func;
    private TextView title;
    private TextView content;
    public Button dismissBtn;
    public Button positiveBtn;

    public ConfirmDialog(Context context, Runnable func) {
        super(context);

        this.context = context;
        this.func = func;
        initializeComponent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With both flags off, Back and touches outside the window do nothing, so the two buttons
        // are the only way to leave.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initializeComponent(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_dialog);
        dismissBtn = (Button) findViewById(R.id.btn_dismiss);
        positiveBtn = (Button) findViewById(R.id.btn_okay);
        title = (TextView)findViewById(R.id.dialogtitle);
        content = (TextView)findViewById(R.id.dialogcontent);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                func.run();
            }
        });
    }

    /**
     * Takes string resource ids, the positive label first and then the dismiss label.
     */
    public void setBtn(int positiveText, int dismissText){
        dismissBtn.setText(context.getResources().getString(dismissText));
        positiveBtn.setText(context.getResources().getString(positiveText));
    }

    public void setContent(int contentText){
        content.setText(contentText);
    }

    /**
     * The window title feature is removed, so this override writes the string resource into the
     * layout's own title view instead.
     */
    @Override
    public void setTitle(int titleText){
        title.setText(titleText);
    }
}
