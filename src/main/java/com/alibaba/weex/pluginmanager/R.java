package com.alibaba.weex.pluginmanager;

public final class R {

	public static final class string {
		public static final int app_name = 0x7f08001d;
	}

	public static final class xml {
		public static final int config = 0x7f060001;
	}
}
