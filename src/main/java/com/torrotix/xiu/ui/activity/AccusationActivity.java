/*
 * Builds a report form in code: a title, a multi-line reason input and a submit button. Submitting
 * a non-blank reason sends it, with the reported user's id, through AccusationTask.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrotix.xiu.net.task.AccusationTask;
import com.torrotix.xiu.util.StringUtil;

/**
 * 举报: 被举报的用户为 extra Tuid, 填写原因后提交
 */
public class AccusationActivity extends BaseActivity implements View.OnClickListener {
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = setColumnContent("举报");
        content = addInput(layout, "请填写举报原因", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        addText(layout, "提交", this);
    }

    @Override
    public void onClick(View v) {
        String text = content.getText().toString();
        // A blank or whitespace-only reason stops here with a toast, so no request is sent.
        if (StringUtil.isBlank(text)) {
            showCustomToast("请填写举报原因");
            return;
        }
        // If the Tuid extra is missing, 0 is sent as the user id.
        new AccusationTask(this).request(getIntent().getLongExtra("Tuid", 0), text);
    }
}
