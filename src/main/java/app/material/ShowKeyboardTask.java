/*
 * Runnable that toggles the soft keyboard through the InputMethodManager of the adapter's context:
 * the keyboard is shown if hidden and hidden with HIDE_NOT_ALWAYS if shown.
 */
package app.material;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import app.material.DraftBoxFragment.DraftAdapter;

/**
 * 显示键盘
 */
public class ShowKeyboardTask implements Runnable {
	public final DraftAdapter owner;

	/**
	 * 构造方法
	 * @param owner 草稿箱适配器
	 */
	public ShowKeyboardTask(DraftAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
