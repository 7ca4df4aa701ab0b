package com.evmero.xutils3;

public final class R {
	private R() {}
	public static final class drawable {
		private drawable() {}
		public static final int ic_launcher = 2131166314;
	}
	public static final class string {
		private string() {}
		public static final int app_name = 2131624256;
	}
    public static final class style {
        private style() {}
        public static final int AppBaseTheme = 2131689478;
        public static final int AppTheme = 2131689479;
    }
}
