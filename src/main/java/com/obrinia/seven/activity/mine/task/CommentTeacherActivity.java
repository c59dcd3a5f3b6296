/*
 * Lets the user rate the teacher of one homework item and leave a comment on it. The item arrives
 * through laucherActivity, the radio group sets graspevel to 1, 2 or 3, and the submit button
 * calls addEva. addEva refuses blank text, then posts the homework ids, admin ids, text and level.
 * On success handlerRespSuccess posts event 1039 on the event bus so the task lists reload, shows
 * the server message and closes the screen.
 */
package com.obrinia.seven.activity.mine.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.deadline.statebutton.StateButton;
import com.obrinia.seven.R;
import com.obrinia.seven.activity.BaseActivity;
import com.obrinia.seven.model.HomeWorkData;
import com.obrinia.seven.util.event.EventBusUtils;
import com.obrinia.seven.util.event.EventMessage;

import java.util.HashMap;

// 评论老师
public class CommentTeacherActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Homework passed in by laucherActivity under the "item" key. addEva reads its ids, so it must
     * be present before the user submits.
     */
    HomeWorkData item;
    /**
     * Starts at 1, the value radiobutton1 sets, so submitting without touching the radio group
     * still sends a level.
     */
    int graspevel = 1;
    EditText et_content;
    StateButton submitBtn;
    RadioGroup radio;

    /**
     * Tags the evaluate request so that handlerRespSuccess can pick out its reply among others
     * routed through the base class.
     */
    private static final int reqcode_evaluate = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_teacher);
        initView();
    }

    public void initView(){
        setTitle("评价老师");
        item = (HomeWorkData) getIntent().getSerializableExtra("item");
        et_content = findViewById(R.id.et_content);
        submitBtn = findViewById(R.id.submitBtn);
        radio = findViewById(R.id.radio);
        radio.setOnCheckedChangeListener(this);
        submitBtn.setOnClickListener(this);
    }

    public static void laucherActivity(Context context,HomeWorkData item){
        Intent intent = new Intent(context,CommentTeacherActivity.class);
        intent.putExtra("item",item);
        context.startActivity(intent);
    }

    public void addEva(){
        String content = et_content.getText().toString().trim();
        // Text that is empty or only whitespace after trim stops here with a prompt, and no
        // request is sent.
        if (TextUtils.isEmpty(content)){
            showMessage("请输入评价内容");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("homeworkIds",String.valueOf(item.getIds()));
        params.put("content",content);
        params.put("adminIds",String.valueOf(item.getAdminIds()));
        params.put("graspevel",String.valueOf(graspevel));
        post("/api/evaluateTeacher/add", params, "正在点评", reqcode_evaluate);
    }

    @Override
    protected void handlerRespSuccess(int requestCode, String response, String msg) {
        super.handlerRespSuccess(requestCode, response, msg);
        if (requestCode == reqcode_evaluate){
            // TaskNoFragment and TaskYesFragment listen for code 1039 and reload from page 1 when
            // it arrives.
            EventBusUtils.post(new EventMessage<String>(1039));
            showMessage(msg);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submitBtn:
                addEva();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids other than the three buttons leave graspevel as it was.
        switch (checkedId){
            case R.id.radiobutton1:
                graspevel = 1;
                break;
            case R.id.radiobutton2:
                graspevel = 2;
                break;
            case R.id.radiobutton3:
                graspevel = 3;
                break;
        }
    }
}
