package com.lormelia.core.remind.ui;

import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lormelia.core.R;
import com.lormelia.core.remind.RemindConstants;
import com.lormelia.core.ui.BaseActivity;

//提醒列表公共活动
public class RemindListActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    /**
     * Overwritten in initView before use; a missing extra gives the birthday type.
     */
    private int remindType = 1;

    private ImageView iv_add;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_content_frame;
    }

    @Override
    protected void initView() {
        remindType = getIntent().getIntExtra("ARGRemindType", RemindConstants.RemindType.Brithday.getType());
        initData();
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Each matching branch commits the transaction once; a type matching no branch commits
        // nothing and leaves the frame empty.
        if (remindType == RemindConstants.RemindType.Alarm.getType()) {
            AlarmListFragment fragment = new AlarmListFragment();
            transaction.replace(R.id.content_frame, fragment).commit();
        } else if (remindType == RemindConstants.RemindType.Brithday.getType()
            || remindType == RemindConstants.RemindType.Anniversary.getType()
            || remindType == RemindConstants.RemindType.LastDay.getType()) {
            // The three remember kinds share one list fragment, which receives the type code
            // through newInstance.
            BirthdayFragment fragment = BirthdayFragment.newInstance(remindType);
            transaction.replace(R.id.content_frame, fragment).commit();
        } else if (remindType == RemindConstants.RemindType.CountDown.getType()) {
            // Countdown and holiday lists have no matching branch in the add/edit activity.
            CountdownFragment fragment = new CountdownFragment();
            transaction.replace(R.id.content_frame, fragment).commit();
        }else if (remindType == RemindConstants.RemindType.Notes.getType()) {
            NoteListFragment fragment = new NoteListFragment();
            transaction.replace(R.id.content_frame, fragment).commit();
        }else if (remindType == RemindConstants.RemindType.Todo.getType()) {
            TodoFragment fragment = TodoFragment.newInstance(1);
            transaction.replace(R.id.content_frame, fragment).commit();
        }else if (remindType == RemindConstants.RemindType.Holiday.getType()) {
            HolidayFragment fragment = new HolidayFragment();
            transaction.replace(R.id.content_frame, fragment).commit();
        }
    }

}
