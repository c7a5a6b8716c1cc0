package com.calvatro.emopub.mopub_dependences;

public final class R {
	public static final class drawable {
		public static final int ic_launcher=0x7f020034;
	}
	public static final class string {
		public static final int app_name=0x7f050035;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f08001b;
		public static final int AppTheme=0x7f08001c;
	}
}
