/*
 * Runs the SDK's sign-in screen. A ViewFlipper holds a login page as child 0 and a register page
 * as child 1, and each switch through showLoginPage or showRegisterPage sets isLoginMode before
 * bindViews looks up that page's widgets, fills or hides them, and wires up the watchers and click
 * listeners again. onClick sends taps to password login, registration, visitor login or QQ/Weibo
 * authorization. Each request disables the buttons and shows a loading view until a LoginListener
 * or RegisterListener callback restores them or closes the activity. A static list records live
 * instances, which existInstance reports on.
 */
package net.quavavel.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import net.owan.android.base.download.ImageDownloadManager;
import net.owan.android.common.AppInfo;
import net.owan.android.common.crypto.DigestUtil;
import net.owan.android.common.log.ErrorLogger;
import net.owan.android.common.util.StringUtil;
import net.owan.android.device.info.DeviceInfo;
import net.owan.android.image.listener.ImageDownloadListener;
import net.quavavel.android.account.Account;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.async.AccountLoginTask;
import net.quavavel.android.async.LoginListener;
import net.quavavel.android.async.LoginTask;
import net.quavavel.android.async.RegisterListener;
import net.quavavel.android.async.RegisterTask;
import net.quavavel.android.base.BaseActivity;
import net.quavavel.android.config.SdkSettings;
import net.quavavel.android.model.GameInfo;
import net.quavavel.android.sync.SdkManager;
import net.quavavel.android.update.UpdateHelper;
import net.quavavel.android.util.ContextUtil;
import net.quavavel.android.util.PrefsUtil;
import net.quavavel.android.util.ResUtil;
import net.quavavel.android.util.SharedPrefs;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, ImageDownloadListener,
        LoginListener, RegisterListener {
	/**
	 * Live activities: onCreate adds this one and onDestroy removes it, so existInstance sees
	 * every instance that has been created and not yet destroyed.
	 */
	private static List instances = new ArrayList();

    /**
     * True while the login page is shown. It picks the branch bindViews takes, decides whether the
     * account watcher is attached, and decides what the Back key does.
     */
    boolean isLoginMode = true;

    View normalLoginButton;
    EditText accountEdit;
    EditText passwordEdit;
    /**注册模式按钮*/
    Button registerButton;
    /**游客模式模式按钮*/
    Button quickRegisterButton;
    View logoTitle;
    /**登陆/注册窗口切换按钮*/
    View registerView;
    CheckBox agreementCheckBox;
    TextView agreementTextView;
    View accountSelectView;
    View passwordToggleView;
    ImageButton backButton;
    ViewGroup iconContainer;
	Tencent tencent;
	Weibo weibo;
	SsoHandler ssoHandler;
    View qqOauthView;
    View sinaOauthView;
    View regetPswView;
    ViewFlipper viewFlipper;

    /**
     * Loaded from preferences, defaulting to true. It is cleared, in memory and on disk, only
     * after the saved-account dialog has actually been shown.
     */
    boolean isFirstOpen = false;

    private IUiListener qqListener = new QqAuthListener(this);
    private WeiboAuthListener weiboListener = new SinaAuthListener(this);
    private final TextWatcher inputTrimWatcher = new InputTrimWatcher(this);
    private final TextWatcher accountTextWatcher = new AccountTextWatcher(this);

	/**
	 * Only types 1, 2 and 3 with a non-empty openId and token start a request. Anything else
	 * returns silently, with no toast and no loading view. Type 3 is the visitor login sent from
	 * onClick.
	 */
	final void loginThirdParty(int loginType, String openId, String accessToken, int expiration){
        boolean validLoginType = (loginType == 1
                || loginType == 2
                || loginType == 3);

		if (validLoginType && !StringUtil.isEmpty(openId)
                && !StringUtil.isEmpty(accessToken)) {

			// The task reports back through this activity's LoginListener methods. The buttons are
			// disabled so that no second request starts before onLoginFailed turns them back on.
			new AccountLoginTask(this, loginType, openId, accessToken,
                    expiration, this).executeTask(new Void[0]);

            showLoadingView(true, "网络正在通讯中，请稍等");
            setButtonsEnabled(false);
		}
	}

	/**
	 * Each button is null-checked because bindViews finds only the views on the page now shown,
	 * and a page may lack some of them.
	 */
	private void setButtonsEnabled(boolean enabled){
		if (registerButton != null) {
            registerButton.setEnabled(enabled);
        }
        if (normalLoginButton != null){
        	normalLoginButton.setEnabled(enabled);
        }
        if (quickRegisterButton != null){
        	quickRegisterButton.setEnabled(enabled);
        }
	}
	
	/**
	 * True when at least one instance is between onCreate and onDestroy.
	 */
	public static boolean existInstance(){
		return instances != null && instances.size() > 0; 
	}

	private void addTextWatchers(){
        // The same watchers are taken off first, as each page switch binds the fields again.
        if (passwordEdit != null){
            passwordEdit.removeTextChangedListener(inputTrimWatcher);
            passwordEdit.addTextChangedListener(inputTrimWatcher);
        }
        // The account watcher goes only on the login page's field. After a switch to register
        // mode, accountEdit points at the other page's field, and that field gets no account
        // watcher.
        if (accountEdit != null && isLoginMode){
        	accountEdit.removeTextChangedListener(accountTextWatcher);
        	accountEdit.addTextChangedListener(accountTextWatcher);
        }
	}

    /**
     * Returns the name of the first device account that passes StringUtil.isEmail. It returns null
     * when none does or when the lookup throws; the error is logged. The register page uses this
     * result to prefill its account field.
     */
    private String findSystemAccountName(){
      try {
          android.accounts.Account[] systemAccounts = android.accounts.AccountManager.get(this).getAccounts();
          for(android.accounts.Account a : systemAccounts){
              Log.d("account", a.toString());
              if (a != null && StringUtil.isEmail(a.name)){
                  return a.name;
              }
          }
      } catch(Throwable e){
          ErrorLogger.log(e);
      }
      return null;
  }


	/**
	 * The first 10 characters of a digest of the device id, the app id and a fixed suffix. The
	 * same device and app always give the same id, so repeated visitor logins map to one identity.
	 * On any error the result is "", which loginThirdParty rejects.
	 */
	public static String generateVisitorOpenid(Context context){
		String result = "";
        try {
            String devid = new DeviceInfo(context).getDeviceId();
            String appid = AppInfo.getAppId(context);
            String raw = devid + appid + "0xad58d3";
            result = DigestUtil.digest(raw).substring(0, 10);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return result;
	}

	/**
	 * Characters 1 to 14 of the digest, 14 characters in all, taken from app id + device id +
	 * salt. The token stays stable as long as the stored salt survives. On error the result is "",
	 * so no visitor request is sent.
	 */
	public static String generateVisitorToken(Context context){
        String result = "";
        try {
            String devid = new DeviceInfo(context).getDeviceId();
            String appid = AppInfo.getAppId(context);
            // A random salt made once for this install, so that the device id and app id alone
            // don't give the token.
            SharedPreferences prefs = context.getSharedPreferences(SharedPrefs.FILE,
                    Context.MODE_PRIVATE);
            String salt = prefs.getString("QUAVAVEL_VISITOR_SALT", null);
            if (salt == null) {
                // The hex form of a random long, up to 16 digits. apply updates the in-memory
                // preferences at once, so the next call reads the same salt even before the disk
                // write finishes.
                salt = Long.toHexString(new SecureRandom().nextLong());
                prefs.edit().putString("QUAVAVEL_VISITOR_SALT", salt).apply();
            }
            String raw = appid + devid + salt;
            result = DigestUtil.digest(raw).substring(1, 15);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return result;
	}

    /**
     * The activity itself is the only click listener. onClick tells the views apart by comparing
     * them with the fields bound for the current page.
     */
    private void bindClickListeners(){
       	if (accountSelectView != null) {
            accountSelectView.setOnClickListener(this);
        }
        if (passwordToggleView != null) {
            passwordToggleView.setOnClickListener(this);
        }
        if (registerButton != null) {
            registerButton.setOnClickListener(this);
        }
        if (registerView != null){
        	registerView.setOnClickListener(this);
        }
        if (normalLoginButton != null) {
            normalLoginButton.setOnClickListener(this);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (regetPswView != null) {
        	regetPswView.setOnClickListener(this);
        }
        if (quickRegisterButton != null){
        	quickRegisterButton.setOnClickListener(this);
        }
        if (agreementTextView != null){
        	agreementTextView.setOnClickListener(this);
        }
        if (qqOauthView != null){
        	qqOauthView.setOnClickListener(this);
        }
        if (sinaOauthView != null){
        	sinaOauthView.setOnClickListener(this);
        }
        if (logoTitle != null){
        	logoTitle.setOnClickListener(this);
        }
    }

    /**
     * Returns true only when saved accounts exist and the dialog was shown. Row i maps to
     * list.get(i) through AccountSelectListener. With an empty list nothing is shown and false is
     * returned.
     */
    private boolean showAccountDialog(){
        boolean result = false;
        Context context = getApplicationContext();
        AccountManager am = AccountManager.getInstance(context);
        List<Account> list = am.getAccounts();
        if (list.size() > 0){
            result = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("已有帐号登录");
            String[] strArray = new String[list.size()];

            for(int i = 0; i < list.size(); i++){
               strArray[i] = list.get(i).getUserName();
            }
            builder.setItems(strArray, new AccountSelectListener(this, list));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        return result;
    }

    /**
     * A missing key reads as true, so a fresh install counts as a first open.
     */
    void loadFirstOpenFlag(){
        isFirstOpen = PrefsUtil.getBoolean(this, SharedPrefs.FILE, Context.MODE_PRIVATE, "ISFIRSTOPEN", true);
    }

    void saveFirstOpenFlag(boolean flag){
        PrefsUtil.put(this, SharedPrefs.FILE, Context.MODE_PRIVATE, "ISFIRSTOPEN", Boolean.valueOf(flag));
    }

    /**
     * Also rerun from onConfigurationChanged. A new layout is inflated each time, which resets the
     * screen to the login page and reloads the first-open flag.
     */
    @Override
	protected void initView() {
        getWindow().setBackgroundDrawableResource(ResUtil.resourceId(this, "color", "background"));
        int layout = ResUtil.resourceId(this, "layout", "quavavel_main");
        inflateContent(layout);
        viewFlipper = (ViewFlipper)findViewById(ResUtil.resourceId(this, "id", "quavavel_viewflipper"));
        loadFirstOpenFlag();
        showLoginPage();
    }

    void showLoginPage(){
        isLoginMode = true;
        // The flip animates only when the register page (child 1) is showing. Otherwise the views
        // are just bound again.
        if (viewFlipper.getDisplayedChild() == 1){
            viewFlipper.setInAnimation(this, ResUtil.resourceId(this, "anim", "quavavel_slide_up_in"));
            viewFlipper.setOutAnimation(this, ResUtil.resourceId(this, "anim", "quavavel_slide_down_out"));
            viewFlipper.showPrevious();
        }

        // This must run after the flip, because bindViews reads viewFlipper.getCurrentView().
        bindViews();

        // The flag is saved as false only if the dialog appeared. A user with no saved accounts is
        // offered it again on a later open, once accounts exist.
        if (isFirstOpen){
            if (showAccountDialog()){
                saveFirstOpenFlag(false);
                isFirstOpen = false;
            }
        }
    }

    void showRegisterPage(){
        isLoginMode = false;
        if (viewFlipper.getDisplayedChild() == 0){
            viewFlipper.setInAnimation(this, ResUtil.resourceId(this, "anim", "quavavel_slide_down_in"));
            viewFlipper.setOutAnimation(this, ResUtil.resourceId(this, "anim", "quavavel_slide_up_out"));
            viewFlipper.showNext();
        }
        bindViews();
    }

    /**
     * Every lookup searches only the page now displayed, so a widget missing there leaves its
     * field null. The account field, password field, account-select view and password toggle are
     * used below without null checks, so both pages must contain them.
     */
    void bindViews(){
        int id = -1;
        View parent = viewFlipper.getCurrentView();

        id = ResUtil.resourceId(this, "id","quavavel_name_box");
        accountEdit = (EditText) parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_psw_box");
        passwordEdit = (EditText) parent.findViewById(id);

        id = ResUtil.resourceId(this, "id","quavavel_register_btn");
        registerButton = (Button) parent.findViewById(id);

        id = ResUtil.resourceId(this, "id","quavavel_quick_register_btn");
        quickRegisterButton = (Button) parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_agreemeng_checkbox");
        agreementCheckBox = (CheckBox) parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_agreemeng_textview");
        agreementTextView = (TextView) parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_account_select_btn");
        accountSelectView = parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_psw_view_btn");
        passwordToggleView = parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_reget_psw");
        this.regetPswView = parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_logo_title");
        this.logoTitle = parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_register");
        registerView = parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_narmal_login");
        normalLoginButton = parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_qq_oauth");
        this.qqOauthView = parent.findViewById(id);

        id = ResUtil.resourceId(this, "id", "quavavel_sina_oauth");
        this.sinaOauthView = parent.findViewById(id);

        // Shown or hidden by the SdkSettings visitor-mode switch, read again on every bind.
        if (quickRegisterButton != null) {
            if (SdkSettings.getInstance(this).isEnableVisitorMode()){
                quickRegisterButton.setVisibility(View.VISIBLE);
            }
            else {
                quickRegisterButton.setVisibility(View.GONE);
            }
        }

        // The first bar link is stored as the logo's tag only if it is complete. The logo tap in
        // onClick reads it back from that tag.
        List<GameInfo> bars = SdkSettings.getInstance(this).getBarLinks();
        if (logoTitle != null && bars != null && bars.size() > 0) {
            GameInfo item = bars.get(0);
            if (item != null && item.isComplete(this)){
                logoTitle.setTag(item);
            }
        }

        // Login mode prefills the last account's name and stored password and puts the cursor at
        // the end of each field. A failure while reading accounts is logged and leaves both fields
        // as they are.
        if (isLoginMode){
        	Account lastAccount = null;
            try {
                AccountManager am = AccountManager.getInstance(this);
                lastAccount = am.getLastAccount();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        	if (lastAccount != null){
        		accountEdit.setText(lastAccount.getUserName());
        		passwordEdit.setText(lastAccount.getPassword());
                accountEdit.setSelection(accountEdit.getText().length());
                passwordEdit.setSelection(passwordEdit.getText().length());
        	}
        	accountSelectView.setVisibility(View.VISIBLE);

        	// Login mode masks the password and offers the toggle. The register branch below shows
        	// the password in plain text (a null transformation) and hides both the toggle and the
        	// account picker.
        	passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        	passwordToggleView.setVisibility(View.VISIBLE);
            accountEdit.setHint(Html.fromHtml(ResUtil.string(this, "quavavel_login_name_hint")));
            passwordEdit.setHint(Html.fromHtml(ResUtil.string(this, "quavavel_login_psw_hint")));
        } else {
            passwordEdit.setHint(Html.fromHtml(ResUtil.string(this, "quavavel_reg_psw_hint")));
            accountEdit.setHint(Html.fromHtml(ResUtil.string(this, "quavavel_reg_name_hint")));

            accountEdit.setText(findSystemAccountName());
            accountSelectView.setVisibility(View.GONE);
            passwordToggleView.setVisibility(View.GONE);
            passwordEdit.setTransformationMethod(null);
        }
        addTextWatchers();
        bindClickListeners();
    }

	/**
	 * Hands every result to each auth SDK handler that is present, so a QQ or Weibo authorization
	 * started from this screen can complete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
        if (tencent != null) {
        	tencent.onActivityResult(requestCode, resultCode, data);
        }
	}

/**
 * 登录/注册 用户
 */
    private void doRegister() {
    	// Checks run in this order: empty account, empty password, a password under 7 characters
    	// (6 fails, 7 passes), then an unchecked agreement box. The agreement check is skipped if
    	// the page has no checkbox. Only input that passes all four starts a RegisterTask.
    	String account = accountEdit.getEditableText().toString();
        String password = passwordEdit.getEditableText().toString();
        if (StringUtil.isEmpty(account)){
            toast("帐号为空，注册失败");
        	return;
        }
        if (StringUtil.isEmpty(password)) {
            toast("密码为空，注册失败");
            return;
        }

        if (password.length() < 7) {
            toast("注册密码过短，注册失败");
        } else if ((agreementCheckBox != null) && !agreementCheckBox.isChecked()) {
            toast("注册帐号前，必须同意乐游服务条款");
        }
        else {
            RegisterTask task = new RegisterTask(this, account, password, this);
            task.executeTask(new Void[0]);

            showLoadingView(true, "网络正在通讯中，请稍等");
            setButtonsEnabled(false);
        }
    }

    /**
     * Login checks only that both fields are non-empty. It has no length rule.
     */
    private void doLogin(){
    	String account = accountEdit.getEditableText().toString();
    	String password = passwordEdit.getEditableText().toString();

        if (TextUtils.isEmpty(account)){
            toast("帐号为空，登录失败");
        }
    	else if (StringUtil.isEmpty(password)){
            toast("密码为空，登录失败");
        } else {
            LoginTask task = new LoginTask(this, account, password, this);
            task.executeTask(new Void[0]);
            showLoadingView(true, "网络正在通讯中，请稍等");
            setButtonsEnabled(false);
        }
    }


	/**
	 * Views are matched by equality against the fields bound for the current page, so a field that
	 * is null on this page never matches.
	 */
	@Override
	public void onClick(View v) {
        if (v.equals(registerButton)) {
            doRegister();
        } else if (v.equals(normalLoginButton)) {
            doLogin();
        } else if (v.equals(backButton)) {
            showLoginPage();
        } else if (v.equals(registerView)){
            showRegisterPage();
        } else if (v.equals(regetPswView)){
            QuavaVelSDKManager.showPasswordRecovery(this);
        }
        else if (v.equals(accountSelectView)){
            showAccountDialog();
        }
        else if (v.equals(passwordToggleView)) {
        	// A masked field becomes plain and anything else becomes masked. The cursor is then
        	// moved to the end of the text.
        	TransformationMethod tm = passwordEdit.getTransformationMethod();
        	if (!(tm instanceof PasswordTransformationMethod)){
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        	} else {
				passwordEdit.setTransformationMethod(null);
			}
        	passwordEdit.setSelection(passwordEdit.getText().length());
        } else if (v.equals(quickRegisterButton)){
        	// A visitor login is a type-3 third-party login with the device-derived openid and
        	// salted token. If either generator fails and returns "", loginThirdParty does
        	// nothing.
        	loginThirdParty(3,
					generateVisitorOpenid(this),
					generateVisitorToken(this),
        			86400);
        } else if (v.equals(agreementTextView)){
        	QuavaVelSDKManager.showTermsOfService(this);
        } else if (v.equals(iconContainer)){
            // Errors from casting the tag or from submitRequest are swallowed here and not logged.
            try {
                GameInfo bar = (GameInfo) iconContainer.getTag();
                QuavaVelSDKManager.submitRequest(this, bar);
            } catch (Throwable e) {
            }
        } else if (v.equals(logoTitle)){
            try {
                GameInfo bar = (GameInfo) logoTitle.getTag();
                QuavaVelSDKManager.submitRequest(this, bar);
            } catch (Throwable e) {
            }
        } else if (v.equals(this.qqOauthView)){
        	if (this.qqListener != null){
        		// Requests this set of QQ permission scopes. The result comes back through
        		// qqListener.
        		this.tencent.login(this, "get_simple_userinfo,add_share,add_pic_t,add_idol", this.qqListener);
        	}
        } else if (v.equals(this.sinaOauthView)){
            try {
                this.weibo.authorize(this, this.weiboListener);
            } catch (Throwable e) {
            }
        }
	}

    /**
     * Rebuilding through initView means a rotation returns the user to the login page, even from
     * the register page.
     */
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        initView();
	}

    /**
     * All setup shares one try block. If SDK creation or initView throws, the rest is skipped,
     * including the registration in instances, and the error is only logged.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        try {
            ContextUtil.init(getApplicationContext());
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html");

            initView();

            instances.add(this);
            ImageDownloadManager.getInstance(this).addListener(this);
            UpdateHelper.scheduleUpdateDialog(this);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
	}

	/**
	 * Undoes the registrations made in onCreate, so existInstance goes false and download
	 * callbacks stop reaching this activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        try {
            instances.remove(this);
            ImageDownloadManager.getInstance(this).removeListener(this);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
	}

    @Override
	public void onImageDownloadFailed(String url) {
		
	}

	/**
	 * Updates the icon only when the downloaded URL equals, ignoring case, the icon URL of the
	 * GameInfo tagged on iconContainer, and only with a non-null bitmap. The image view is found
	 * by the tag "icon". Any error is logged.
	 */
	@Override
	public void onImageDownloadSuccess(String url, Bitmap bitmap) {
		if (StringUtil.isEmpty(url)) return;
		try {
			GameInfo gameInfo = (GameInfo) iconContainer.getTag();
			if (gameInfo != null){
				if (url.equalsIgnoreCase(gameInfo.getIconUrl())) {
					if (bitmap != null){
						ImageView iv = (ImageView)iconContainer.findViewWithTag("icon");
						iv.setImageBitmap(bitmap);
						iconContainer.setVisibility(View.VISIBLE);
					}
				}
			}
		} catch (Throwable e){
            ErrorLogger.log(e);
        }
	}

    /**
     * Back on the login page reports a failed login to SdkManager and closes. On the register page
     * it returns to login. Either way the event is consumed, and other keys go to the superclass.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			result = true;
            if (isLoginMode) {
                SdkManager.onLoginFailed();
                this.finish();
            } else {
                showLoginPage();
            }
		}
		if (!result){
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

    /**
     * Restores the buttons and hides the loading view. It then toasts the message built from the
     * status code, but only if that message is non-empty.
     */
    @Override
    public void onLoginFailed(int code, String message) {
        setButtonsEnabled(true);
        showLoadingView(false, null);

        String text = QuavavelSDKStatusCode.getMessage(code, message);
        if (!StringUtil.isEmpty(text)){
            toast(text);
        }
    }

    /**
     * SdkManager is told first, with any error logged. The activity closes afterwards, so the
     * buttons stay disabled.
     */
    @Override
    public void onLoginSuccess(Account profile) {
        try {
            // 设置当前状态为在线
            SdkManager.onLoginSuccess(this, profile, false);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

        this.finish();
    }

    @Override
    public void onRegisterFailed(int resultCode, String message) {
        setButtonsEnabled(true);
        showLoadingView(false, null);

        String text = QuavavelSDKStatusCode.getMessage(resultCode, message);
        if (!StringUtil.isEmpty(text)){
            toast(text);
        }
    }

    /**
     * finish() only schedules the close, so the UI reset and the SdkManager call below still run.
     */
    @Override
    public void onRegisterSuccess(Account profile) {
        this.finish();

        setButtonsEnabled(true);
        showLoadingView(false, null);

        try {
            // 设置当前状态为在线
            SdkManager.onLoginSuccess(this, profile, false);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
