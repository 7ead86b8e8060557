/*
 * Strips every character outside visible ASCII (codes 33 to 126) from the login activity's
 * password field as its text changes, and rewrites the field only when filtering actually removed
 * something.
 */
package net.quavavel.android;

import android.text.Editable;
import android.text.TextWatcher;

class InputTrimWatcher implements TextWatcher {
	
	final LoginActivity loginActivity;
	
	InputTrimWatcher(LoginActivity loginActivity) {
		this.loginActivity=loginActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String oldString = loginActivity.passwordEdit.getText().toString();
		String newString = filterPrintable(oldString);
		// Rewriting the field fires this callback again; the second pass finds nothing left to
		// strip, so this equality check is what stops the recursion.
		if(!oldString.equals(newString)) {
			loginActivity.passwordEdit.setText(newString);
			loginActivity.passwordEdit.setSelection(newString.length());
		}				
	}
	
	// keeps only visible ASCII characters (no spaces or control characters)
	String filterPrintable(String s) {
		char[] chs = s.toCharArray();
		String r="";
		for(char c:chs) {
			if(c>32&&c<=126) {
				r+=c;
			}
		}
		return r;
		
	}

}
