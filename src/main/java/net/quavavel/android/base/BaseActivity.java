/*
 * Abstract activity base that loads a shared frame holding a content area and a loading overlay.
 * onCreate loads the frame and looks up its views by name through ResUtil, with the overlay hidden
 * at first. Subclasses call inflateContent to put their own layout into the content area, and
 * showLoadingView shows or hides the overlay with a message. onCreate and showLoadingView catch
 * any Throwable, so a missing resource leaves views null instead of crashing.
 */
package net.quavavel.android.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.quavavel.android.util.ResUtil;

/**
 * 基础窗口，有自己的加载条，有自己的loadingView
 * 
 */
public abstract class BaseActivity extends Activity {

	// 窗口内容主体
	RelativeLayout contentLayout;
	// 加载条的框
	ViewGroup loadingView;
	ProgressBar progressBar;
	TextView loadingText;

	protected abstract void initView();

	// 生成内容视图
	protected void inflateContent(int layoutId) {
		try {
			View v = View.inflate(this, layoutId, null);
			// Clears earlier content, so each call replaces the layout instead of stacking a new
			// one on top.
			contentLayout.removeAllViews();
			contentLayout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} catch (Throwable e) {
		}
		// Sits outside the try, so the overlay is raised above the new content even if inflation
		// failed; it needs loadingView, which onCreate sets.
		loadingView.bringToFront();
	}

	public boolean isLoadingViewVisible() {
		boolean r = false;
		try {
			// If loadingView is null, the exception is caught and the method returns false.
			r = loadingView.getVisibility() == View.VISIBLE;
		} catch (Throwable e) {
		}
		return r;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(ResUtil.resourceId(this, "layout", "quavavel_base"));
			contentLayout = (RelativeLayout) findViewById(ResUtil.resourceId(this, "id",
					"quavavel_base_content"));
			loadingView = (ViewGroup) findViewById(ResUtil.resourceId(this, "id", "quavavel_loading_progress_ly"));
			progressBar = (ProgressBar) this.loadingView.findViewById(ResUtil.resourceId(this, "id",
					"quavavel_loading_pregressbar"));
			loadingText = (TextView) this.loadingView.findViewById(ResUtil.resourceId(this, "id",
					"quavavel_loading_textview"));
			loadingView.setVisibility(View.GONE);
		} catch (Throwable e) {
		}
	}

	public void showLoadingView(boolean show, String msg) {
		try {
			if (show) {
				loadingView.setVisibility(View.VISIBLE);
				// The text is set only when showing; hiding leaves the last message in place.
				loadingText.setText(msg);
			} else {
				loadingView.setVisibility(View.GONE);
			}
		} catch (Throwable e) {
		}
	}

	public void toast(String m) {
		Toast t = Toast.makeText(this, m, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	public void toastL(String m) {
		Toast t = Toast.makeText(this, m, Toast.LENGTH_LONG);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}
}
