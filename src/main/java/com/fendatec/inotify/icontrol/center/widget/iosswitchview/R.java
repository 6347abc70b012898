package com.fendatec.inotify.icontrol.center.widget.iosswitchview;

public final class R {
	
	
	public static final class attr {
		public static final int checked = 0x7f01018e;
		public static final int color_off = 0x7f010190;
		public static final int color_on = 0x7f01018f;
	}
	
	public static final class string {
		public static final int app_name = 0x7f070033;
	}
	
	public static final class styleable {
		
		public static final int app_checked = 0;
		public static final int app_color_off = 2;
		public static final int app_color_on = 1;
		public static final int[] app = { 0x7f01018e, 0x7f01018f, 0x7f010190 };
	}
}
