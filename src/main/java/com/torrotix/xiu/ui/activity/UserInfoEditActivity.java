/*
 * Edits the current user's profile. onCreate adds a labelled input for each field, prefilled from
 * F.user, and adds the three measurement fields only when sex is 2. Each input is stored in fields
 * under the parameter name it is sent with. onClick collects the trimmed texts by key, rejects a
 * blank nickname, and passes the map to UpdateUserInfoTask.
 */
package com.torrotix.xiu.ui.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrotix.xiu.F;
import com.torrotix.xiu.net.task.UpdateUserInfoTask;
import com.torrotix.xiu.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 编辑资料: 昵称、身高、体重, 女用户还有三围; 保存后回到资料界面, 资料界面在 onResume 显示 F.user
 */
public class UserInfoEditActivity extends BaseActivity implements View.OnClickListener {
    /** 参数名 -> 输入框 */
    private final Map<String, EditText> fields = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = setColumnContent("编辑资料");
        addField(layout, "nick", "昵称", F.user.getNick(), InputType.TYPE_CLASS_TEXT);
        addField(layout, "height", "身高(cm)", F.user.getHeight(), InputType.TYPE_CLASS_NUMBER);
        addField(layout, "weight", "体重(公斤)", F.user.getWeight(), InputType.TYPE_CLASS_NUMBER);
        if (F.user.getSex() == 2) {
            addField(layout, "bust", "胸围", F.user.getBust(), InputType.TYPE_CLASS_NUMBER);
            addField(layout, "waistline", "腰围", F.user.getWaistline(), InputType.TYPE_CLASS_NUMBER);
            addField(layout, "hipline", "臀围", F.user.getHipline(), InputType.TYPE_CLASS_NUMBER);
        }
        addText(layout, "保存", this);
    }

    /**
     * Adds a label and an input that share the same hint text, then records the input under key.
     */
    private void addField(LinearLayout layout, String key, String hint, Object value, int inputType) {
        addText(layout, hint, null);
        EditText input = addInput(layout, hint, inputType);
        // A null value shows an empty field rather than the text "null" that String.valueOf would
        // produce.
        input.setText(value == null ? "" : String.valueOf(value));
        fields.put(key, input);
    }

    @Override
    public void onClick(View v) {
        Map<String, String> values = new HashMap<>();
        // Only fields that were actually added are sent, so a user whose sex is not 2 sends no
        // measurements.
        for (Map.Entry<String, EditText> field : fields.entrySet()) {
            values.put(field.getKey(), field.getValue().getText().toString().trim());
        }
        // Only the nickname is required, so numeric fields may be sent as empty strings.
        if (StringUtil.isBlank(values.get("nick"))) {
            showCustomToast("昵称不能为空");
            return;
        }
        new UpdateUserInfoTask(this).request(values);
    }
}
