/*
 * Shows a bottom-sheet keypad that builds a money amount and writes it directly into a TextView
 * supplied by the caller. Every key label from AccountUtil.BUTTONS goes through one item-click
 * switch. Digit and point keys edit three parts: the integer part moneyStr, an optional point, and
 * up to two decimals. The display text is rebuilt from these parts after every edit. The keys o,
 * zc and sr send the listener a map that holds only "type" and "op", so the amount exists only as
 * the TextView's text. setMoney fills the parts from a double.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravovo.mdroid.adapter.CommonListAdapter;
import com.dravovo.mdroid.tools.StringUtils;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;
import com.lormelia.core.account.adapter.KeyboradAdapter;
import com.lormelia.core.account.util.AccountUtil;

import java.util.HashMap;
import java.util.Map;

public class PopupMenuKeyBorad extends BaseBottomAnimDialog {

	private Context mContext;
	private TextView tv_money;
	private GridView mGridView;

	private KeyboradAdapter myGridViewAdapter;

	private String moneyStr = "";
	private String moneyDec1 = "";
	private String moneyDec2 = "";

	/**
	 * True once a point has been entered; digits go into the decimals only while this is set.
	 */
	boolean hasDot = false;

	/**
	 * The most digits the integer part can hold.
	 */
	private int len = 7;

	public PopupMenuKeyBorad(View v, TextView tv) {
		super(v, false);
		this.mContext = v.getContext();
		this.tv_money = tv;
		// Taps outside the keypad do not close it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.account_keyboard_layout;
	}

	@Override
	public void initView(View rootView) {
		mGridView = (GridView) Tools.getViewById(rootView, R.id.mGridView);
		myGridViewAdapter = new KeyboradAdapter(mContext);
		myGridViewAdapter.setList(AccountUtil.BUTTONS);
		mGridView.setAdapter(myGridViewAdapter);
		initEvent();

	}

	private void initEvent() {
		myGridViewAdapter.setOnItemClickListener(new CommonListAdapter.OnAdapterItemClickListener() {
			@Override
			public void onItemClick(int position, Object item) {
				// zc and sr switch the mode (op 0 or 1), b deletes, c clears, o confirms, and p
				// stands for the point. Any other label is treated as a digit and appended.
				switch (item.toString()) {
				case "zc":
					change(0);
					break;
				case "sr":
					change(1);
					break;
				case "b":
					backspace();
					break;
				case "c":
					clear();
					break;
				case "o":
					ok();
					break;
				case "p":
					setColin(".");
					break;
				default:
					setColin(item.toString());
					break;
				}

			}
		});
	}

	/**
	 * Sends type 1 with op 0. It does not dismiss the dialog.
	 */
	private void ok() {
		if (listener != null) {
			Map<String, Object> map = new HashMap<>();
			map.put("type", 1);
			map.put("op", 0);
			listener.onPopupWindowItemClick(map);
		}
	}

	/**
	 * Sends type 2 with the op passed in: 0 for zc, 1 for sr.
	 */
	private void change(int op) {
		if (listener != null) {
			Map<String, Object> map = new HashMap<>();
			map.put("type", 2);
			map.put("op", op);
			listener.onPopupWindowItemClick(map);
		}
	}

	/**
	 * 输入数字或小数点
	 * 
	 * @param number 输入的字符
	 */
	private void setColin(String number) {
		String moneyStrDes = "";
		if (number.equals(".")) {
			// A point pressed on an empty amount gives "0.". A second point is ignored.
			if (moneyStr.equals("")) {
				moneyStr = "0";
			}
			if (!hasDot) {
				hasDot = true;
				moneyStrDes = moneyStr + number;
				tv_money.setText(moneyStrDes);
			}
			return;
		}

		if (!hasDot) {// 还没输入点
			// For example, once "1234567" is entered, any further integer digits are dropped.
			if (moneyStr.length() >= len)
				return;
			// Blocks a leading zero only while the integer part is empty.
			if (moneyStr.equals("") && number.equals("0"))// 金额为空时不能以0开头
				return;
			moneyStr = moneyStr + number;
			moneyStrDes = moneyStr;
		} else { // 输入点后
			// The first digit after the point fills moneyDec1, the second fills moneyDec2, and a
			// third is ignored. For example, 1 2 . 3 4 5 shows "12.34".
			if (moneyDec1.equals("")) {
				moneyDec1 = number;
				moneyStrDes = moneyStr + "." + moneyDec1;
			} else {
				if (!moneyDec2.equals("")) {
					return;
				}
				moneyDec2 = number;
				moneyStrDes = moneyStr + "." + moneyDec1 + moneyDec2;
			}

		}
		tv_money.setText(moneyStrDes);
	}

	/**
	 * 清除金额
	 */
	private void clear() {
		tv_money.setText("");

		hasDot = false;
		moneyStr = "";
		moneyDec1 = "";
		moneyDec2 = "";
	}

	/**
	 * 删掉一位金额
	 */
	private void backspace() {
		// Deletes in the reverse order of entry: the second decimal, the first decimal, the point,
		// then the last integer digit. For example, "12.34" becomes "12.3", then "12.", then "12",
		// then "1". On an empty amount it just shows an empty text.
		String moneyStrDes = "";
		if (!moneyDec2.equals("")) {
			moneyDec2 = "";
			moneyStrDes = moneyStr + "." + moneyDec1;
			tv_money.setText(moneyStrDes);
			return;
		}
		if (!moneyDec1.equals("")) {
			moneyDec1 = "";
			moneyStrDes = moneyStr + ".";
			tv_money.setText(moneyStrDes);
			return;
		}
		if (hasDot) {
			hasDot = false;
			moneyStrDes = moneyStr;
			tv_money.setText(moneyStrDes);
			return;
		}
		if (!moneyStr.equals("")) {
			moneyStr = moneyStr.substring(0, moneyStr.length() - 1);
		}
		tv_money.setText(moneyStr);
	}

	/**
	 * 设置金额
	 * 
	 * @param money 金额
	 */
	public void setMoney(double money) {
		// The formatted text is split on a literal point, which the regex escape ensures. For
		// example, "12.50" gives "12", "5" and "0" and shows "12.50", while "12.00" drops both
		// decimals and the point and shows "12".
		String moneyText = StringUtils.decimalFormat(money);
		if (moneyText.contains(".")) {
			hasDot = true;
			String[] mm = moneyText.split("\\.");
			this.moneyStr = mm[0];
			if (mm[1].length() > 1) {
				moneyDec1 = mm[1].substring(0, 1);
				moneyDec2 = mm[1].substring(1, 2);
				if (moneyDec1.equals("0") && moneyDec2.equals("0")) {
					moneyDec1 = "";
					moneyDec2 = "";
					hasDot = false;
				}
			} else {
				moneyDec1 = mm[1];
				moneyDec1 = "";
				hasDot = false;
			}

		} else {
			this.moneyStr = moneyText;
		}

		// Rebuilds the display from the stored parts, the same way the key handlers do.
		moneyText = this.moneyStr;
		if (!moneyDec1.equals("") && !moneyDec2.equals("")) {
			moneyText = this.moneyStr + "." + moneyDec1 + moneyDec2;
		} else if (!moneyDec1.equals("")) {
			moneyText = this.moneyStr + "." + moneyDec1;
		}
		tv_money.setText(moneyText);
	}

}
