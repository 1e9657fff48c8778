/*
 * Shows a bottom dialog for choosing an anniversary type name: eight preset labels plus a custom
 * text field. A preset click goes to onClick, which first uses resetCheck to unmark all nine
 * options, then marks the chosen one and stores its label in typeName. The custom option is marked
 * by showDiy and switches OK to read the EditText. OK sends a map with one "name" entry and closes
 * the dialog only if a listener exists and the name is not empty.
 */
package com.lormelia.core.ui.popupmenu;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.widget.BaseBottomAnimDialog;
import com.lormelia.core.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义纪念日选项
 *
 */
public class PopupMenuRememberType extends BaseBottomAnimDialog implements View.OnClickListener {

	private Context mContext;
	private TextView tv_title;
	private TextView tv_cancel;
	private TextView tv_ok;
	private TextView tv_type1, tv_type2, tv_type3, tv_type4, tv_type5, tv_type6, tv_type7, tv_type8;
	private TextView tv_diy;
	private EditText et_diy;

	/**
	 * The label of the last preset picked; an empty string means nothing has been chosen yet.
	 */
	private String typeName = "";
	/**
	 * When true, OK takes the name from et_diy instead of the stored preset label. Any preset
	 * click sets it back to false.
	 */
	private boolean isDiy = false;

	public PopupMenuRememberType(View v) {
		super(v, false);
		this.mContext = v.getContext();
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_popup_menu_remember_type;
	}

	@Override
	public void initView(View rootView) {
		tv_title = (TextView) rootView.findViewById(R.id.spinner_title);
		tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
		tv_ok = (TextView) rootView.findViewById(R.id.tv_ok);

		tv_type1 = (TextView) rootView.findViewById(R.id.tv_type1);
		tv_type2 = (TextView) rootView.findViewById(R.id.tv_type2);
		tv_type3 = (TextView) rootView.findViewById(R.id.tv_type3);
		tv_type4 = (TextView) rootView.findViewById(R.id.tv_type4);
		tv_type5 = (TextView) rootView.findViewById(R.id.tv_type5);
		tv_type6 = (TextView) rootView.findViewById(R.id.tv_type6);
		tv_type7 = (TextView) rootView.findViewById(R.id.tv_type7);
		tv_type8 = (TextView) rootView.findViewById(R.id.tv_type8);
		tv_diy = (TextView) rootView.findViewById(R.id.tv_diy);
		et_diy = (EditText) rootView.findViewById(R.id.et_diy);

		// The title is fixed to the anniversary label, not passed in by the caller.
		tv_title.setText("纪念日");

		initEvent();
	}

	private void initEvent() {
		tv_type1.setOnClickListener(this);
		tv_type2.setOnClickListener(this);
		tv_type3.setOnClickListener(this);
		tv_type4.setOnClickListener(this);
		tv_type5.setOnClickListener(this);
		tv_type6.setOnClickListener(this);
		tv_type7.setOnClickListener(this);
		tv_type8.setOnClickListener(this);
		tv_diy.setOnClickListener(this);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If there is no listener, or the name is empty, OK returns early and the dialog
				// stays open. In custom mode the text is trimmed, so "  abc  " is sent as "abc",
				// and a field with only spaces counts as empty.
				if (listener != null) {
					if (isDiy) {
						typeName = et_diy.getText().toString().trim();
					}
					if (typeName.equals(""))
						return;
					Map<String, Object> map = new HashMap<>();
					map.put("name", typeName);
					listener.onPopupWindowItemClick(map);
				} else {
					return;
				}
				dismiss();
			}
		});
		// Tapping the text field also marks the custom option, so typing there is not ignored when
		// OK is pressed.
		et_diy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDiy();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// isDiy is cleared first on every click, including tv_diy; in that case showDiy sets it
		// back to true.
		isDiy = false;
		int resId = R.drawable.ckeckbox_selected;
		int id = v.getId();
		if (id == R.id.tv_type1) {
			resetCheck();
			tv_type1.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			typeName = tv_type1.getText().toString();
		} else if (id == R.id.tv_type2) {
			resetCheck();
			tv_type2.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			typeName = tv_type2.getText().toString();
		} else if (id == R.id.tv_type3) {
			resetCheck();
			tv_type3.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			typeName = tv_type3.getText().toString();
		} else if (id == R.id.tv_type4) {
			resetCheck();
			tv_type4.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			typeName = tv_type4.getText().toString();
		} else if (id == R.id.tv_type5) {
			resetCheck();
			tv_type5.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			typeName = tv_type5.getText().toString();
		} else if (id == R.id.tv_type6) {
			resetCheck();
			tv_type6.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			typeName = tv_type6.getText().toString();
		} else if (id == R.id.tv_type7) {
			resetCheck();
			tv_type7.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			typeName = tv_type7.getText().toString();
		} else if (id == R.id.tv_type8) {
			resetCheck();
			tv_type8.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			typeName = tv_type8.getText().toString();
		} else if (id == R.id.tv_diy) {
			showDiy();
		}
	}

	/**
	 * Unmarks every option, then marks the custom one. It leaves typeName as it was, because OK
	 * replaces it with the field's text while isDiy is true.
	 */
	private void showDiy() {
		resetCheck();
		int resId = R.drawable.ckeckbox_selected;
		tv_diy.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		isDiy = true;
	}

	/**
	 * Puts the unselected box on all nine options, so after any selection exactly one option shows
	 * as selected. Only the left drawable is set; the other three are cleared.
	 */
	private void resetCheck() {
		int resId = R.drawable.ckeckbox_unselected;
		tv_type1.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		tv_type2.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		tv_type3.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		tv_type4.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		tv_type5.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		tv_type6.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		tv_type7.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		tv_type8.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		tv_diy.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}
}
