/*
 * Callback for a click on a FloatToast that has no url.
 */
package net.quavavel.android.popup;

public interface ToastListener {
	/**
	 * 点击了通知且url为空时的回调函数
	 * 
	 * @param toast
	 */
	void onFallbackClick(FloatToast toast);
}
