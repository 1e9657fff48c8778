/*
 * An on-screen money keypad: a grid filled from AccountUtil.BUTTONS whose taps are dispatched by
 * tag. Most tags edit an amount; the rest notify the listener. The amount is held as integer
 * digits in moneyStr, up to two decimal digits in moneyDec1 and moneyDec2, and the hasDot flag.
 * Every edit rebuilds the text and writes it to the TextView from setTextView, which must be set
 * before any key press or setMoney call. The ok and switch keys leave the amount alone and only
 * send a map to the listener.
 */
package com.lormelia.core.account.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.account.R;
import com.lormelia.core.account.adapter.KeyboradAdapter;
import com.lormelia.core.account.util.AccountUtil;

import java.util.HashMap;
import java.util.Map;

public class MoneyKeyBordView extends FrameLayout{

    private Context mContext;
    private View mRootView;
    private GridView mGridView;
    private KeyboradAdapter myGridViewAdapter;
    protected BaseBottomAnimDialog.OnPopupWindowClickListener listener;
    public void setOnPopupWindowClickListener(BaseBottomAnimDialog.OnPopupWindowClickListener listener) { this.listener = listener; }

    public MoneyKeyBordView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    public MoneyKeyBordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.account_keyboard_layout, null);
        mRootView = view ;
        this.addView(view);

        mGridView = (GridView) Tools.getViewById(mRootView, R.id.mGridView);

        myGridViewAdapter = new KeyboradAdapter(mContext);
        myGridViewAdapter.setList(AccountUtil.BUTTONS);
        mGridView.setAdapter(myGridViewAdapter);

        initEvent();
    }

    private void initEvent() {
        myGridViewAdapter.setOnItemClickListener(new CommonListAdapter.OnAdapterItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                String tag = item.toString();
                // Tags: "b" deletes, "p" is the decimal point, "c" clears, "sr" and "zc" call
                // change with 1 and 0, and "o" confirms; any other tag is appended as a digit.
                switch (tag){
                    case "b":
                        backspace();
                        break;
                    case "p":
                        inputKey(".");
                        break;
                    case "c":
                        clear();
                        break;
                    case "sr":
                        change(1);
                        break;
                    case "zc":
                        change(0);
                        break;
                    case "o":
                        ok();
                        break;
                    default:
                        inputKey(tag);
                        break;
                }
            }
        });
    }

    private TextView tv_money;
    public void setTextView(TextView tv) {
        tv_money = tv;
    }

    /**
     * Sends type 1 with op 0; with no listener set the key does nothing.
     */
    private void ok(){
        if (listener != null){
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("type",1);
            map.put("op",0);
            listener.onPopupWindowItemClick(map);
        }
    }
    /**
     * 入账出账
     */
    private void change(int op){
        // Sends type 2 with op 1 for the "sr" key or 0 for the "zc" key.
        if (listener != null){
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("type",2);
            map.put("op",op);
            listener.onPopupWindowItemClick(map);
        }
    }

    //金额 账目数量
    private String moneyStr = "";
    //小数部分字符串
    private String moneyDec1 = "";
    private String moneyDec2 = "";
    //标记小数点，是否点击过小数点
    boolean hasDot = false;
    /**
     * Most integer digits inputKey accepts; a decimal point is still allowed once the limit is
     * reached.
     */
    private int len = 7;
    /**
     * 输入逻辑
     * @param number
     */
    private void inputKey(String number) {
        // Example from an empty state: "0" is ignored, "5" shows 5, "." shows 5., "2" shows 5.2,
        // "3" shows 5.23, and any further digit is ignored.
        String price="";
        //如果输入小数点
        if (number.equals(".")) {
            // A point typed first yields "0." so the amount never starts with a bare point.
            if (moneyStr.equals("")) {
                moneyStr = "0";
            }
            //已经点击过小数点，就不再重复执行了
            if (!hasDot) {
                hasDot = true;
                price = moneyStr+number;
                tv_money.setText(price);
            }
            return;
        }
        //没点击过小数点
        if (!hasDot) {
            if (moneyStr.length() >= len) {
                //整数部分的长度做判断
                return;
            }
            //没输入数字前，输入0，不进入逻辑
            if (moneyStr.equals("") && number.equals("0")) {
                return;
            }
            // moneyStr can be "0" after a point typed on an empty amount is deleted again; the
            // next digit replaces that zero, so 0 then 7 gives 7, not 07.
            if (moneyStr.equals("0")) {
                moneyStr = "";
            }
            moneyStr = moneyStr+number;
            price = moneyStr;
        } else {
            //按下小数点
            if (moneyDec1.equals("")) {
                moneyDec1 = number;
                price = moneyStr+"."+moneyDec1;
            } else if (moneyDec2.equals("")) {
                moneyDec2 = number;
                price = moneyStr+"."+moneyDec1+moneyDec2;
            } else {
                //小数点有2位了
                return;
            }
        }
        // Reached only when a digit was accepted; ignored keys leave the shown text untouched.
        tv_money.setText(price);
    }

    private void clear() {
        // Resets every part so the next key starts a new amount.
        tv_money.setText("");
        hasDot = false;
        //置空
        moneyStr = "";
        moneyDec1 = "";
        moneyDec2 = "";
    }

    /**
     * 退格键
     *1、先退第2小数位数
     *2、再退第1小数位数
     *3、再退小数点
     *4、再退整数部分的最后一位数字
     */
    private void backspace() {
        String money,price;
        // Example: 12.34 becomes 12.3, then 12., then 12, then 1, then empty, and further presses
        // keep it empty.
        if (!moneyDec2.equals("")) {
            moneyDec2 = "";
            price = moneyStr+"."+moneyDec1;
            tv_money.setText(price);
            return;
        }
        if (!moneyDec1.equals("")) {
            moneyDec1 = "";
            price = moneyStr+".";
            tv_money.setText(price);
            return;
        }
        if (hasDot) {
            hasDot = false;
            money = moneyStr;
            tv_money.setText(money);
            return;
        }
        if(!moneyStr.equals("")){
            moneyStr = moneyStr.substring(0, moneyStr.length()-1);
        }
        money = moneyStr;
        tv_money.setText(money);
    }

    public void setMoney(double money){
        String result=StringUtils.decimalFormat(money);//格式化保留两位小数

        //如果包含 小数点
        if (result.contains(".")){
            hasDot = true;
            String[] strings = result.split("\\.");

            moneyStr = strings[0];

            // Only the first two fraction digits are kept, and two zeros drop the point: a result
            // of "3.00" shows 3, while "12.50" shows 12.50 and backspace then removes the 0 first.
            if (strings[1].length()>1){
                moneyDec1 = strings[1].substring(0, 1);
                moneyDec2 = strings[1].substring(1, 2);
                if(moneyDec1.equals("0") && moneyDec2.equals("0")){
                    moneyDec1 = "";
                    moneyDec2 = "";
                    hasDot = false;
                }
            } else {
                // A one-digit fraction is discarded along with the point, leaving only the integer
                // part.
                moneyDec1 = strings[1];
                moneyDec1 = "";
                hasDot = false;
            }

        } else {
            moneyStr = result;
        }

        // Rebuilt from the parts in the same form inputKey would show for this state.
        String price = moneyStr;
        if(!moneyDec1.equals("") && !moneyDec2.equals("")){
            price = moneyStr+"."+moneyDec1+moneyDec2;
        }else if(!moneyDec1.equals("")){
            price = moneyStr+"."+moneyDec1;
        }
        tv_money.setText(price);
    }


    public interface OnPopupWindowClickListener{
        void onPopupWindowItemClick(Object item);
    }

}
