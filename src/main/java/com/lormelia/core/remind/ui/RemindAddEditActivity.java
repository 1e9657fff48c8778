package com.lormelia.core.remind.ui;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.lormelia.core.R;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.BaseActivity;

//提醒设置公共活动
public class RemindAddEditActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    public MyFragmentPagerAdapter fragmentAdapter;

    /**
     * Type code of the reminder being edited; it stays 0 until initView reads the intent.
     */
    private int mType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        // A missing extra falls back to the birthday type, so the shared remember editor is shown.
        mType = getIntent().getIntExtra("ARGRemindType",
                RemindConstants.RemindType.Brithday.getType());

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A type that matches none of the branches in either chain commits nothing and leaves the
        // frame empty.
        if (mType == RemindConstants.RemindType.Alarm.getType()) {
            AlarmAddFragment fragment = new AlarmAddFragment();
            transaction.replace(R.id.content_frame, fragment).commit();
        } else if (mType == RemindConstants.RemindType.Brithday.getType()
                || mType == RemindConstants.RemindType.Anniversary.getType()
                || mType == RemindConstants.RemindType.LastDay.getType()) {
            // Birthday, anniversary and last day share one editor, created here without arguments,
            // so the activity passes it no type.
            RememberAddFragment fragment = new RememberAddFragment();
            transaction.replace(R.id.content_frame, fragment).commit();
        }

        if (mType == RemindConstants.RemindType.Notes.getType()) {
            NoteAddFragment fragment = new NoteAddFragment();
            transaction.replace(R.id.content_frame, fragment).commit();
        }else if (mType == RemindConstants.RemindType.Todo.getType()) {
            TodoAddFragment fragment = new TodoAddFragment();
            transaction.replace(R.id.content_frame, fragment).commit();
        }
    }

}
