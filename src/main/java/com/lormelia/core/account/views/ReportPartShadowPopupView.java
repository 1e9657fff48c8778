/*
 * A partial-shadow popup from the XPopup library offering two rows, item_zc and item_sr, each with
 * a check mark. onCreate looks up the rows from popup_part_shadow once super.onCreate has run. A
 * tap shows that row's mark, hides the other and passes 0 or 1 to complate. complate forwards the
 * number to the listener and closes the popup.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.account.R;

import java.util.HashMap;
import java.util.Map;

public class ReportPartShadowPopupView extends PartShadowPopupView {

    private Context mContext;
    private RelativeLayout item_zc;
    private RelativeLayout item_sr;
    private ImageView iv_mark1;
    private ImageView iv_mark2;

    public ReportPartShadowPopupView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_part_shadow;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        item_zc = (RelativeLayout) findViewById(R.id.item_zc);
        item_sr = (RelativeLayout) findViewById(R.id.item_sr);
        iv_mark1 = (ImageView) findViewById(R.id.iv_mark1);
        iv_mark2 = (ImageView) findViewById(R.id.iv_mark2);

        // The marks switch on every tap, even when no listener is set.
        item_zc.setOnClickListener(v ->{
            iv_mark1.setVisibility(View.VISIBLE);
            iv_mark2.setVisibility(View.GONE);
            complate(0);
        });

        item_sr.setOnClickListener(v ->{
            iv_mark1.setVisibility(View.GONE);
            iv_mark2.setVisibility(View.VISIBLE);
            complate(1);
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
    }


    private void complate(int type) {
        // Without a listener neither the callback nor dismiss runs, so the popup stays open after
        // a tap.
        if (listener != null){
            Map<String,Object> map = new HashMap<String,Object>();
            listener.onPopupWindowItemClick(type);
            dismiss();
        }
    }

    protected BaseBottomAnimDialog.OnPopupWindowClickListener listener;
    public void setOnPopupWindowClickListener(BaseBottomAnimDialog.OnPopupWindowClickListener listener) {
        this.listener = listener;
    }

    public interface OnPopupWindowClickListener{
        void onPopupWindowItemClick(Object fg);
    }

}
