/* Stand-in for the payment native library libmppay.so, which the SDK loads
   with System.loadLibrary("mppay"). It holds no payment code. */

int mppay_version(void)
{
	return 1;
}
