package uz.shift.colorpicker;

public final class R {

	public static final class styleable {
		public static final int[] LineColorPicker = { 0x7f010103, 0x7f010104,
				0x7f010105 };
		public static final int LineColorPicker_colors = 1;
		public static final int LineColorPicker_orientation = 0;
		public static final int LineColorPicker_selectedColorIndex = 2;
	}

	public static final class attr {
		public static final int colors = 0x7f010104;
		public static final int orientation = 0x7f010103;
		public static final int selectedColorIndex = 0x7f010105;
	}

	public static final class id {
		public static final int horizontal = 0x7f0e0029;
		public static final int vertical = 0x7f0e002a;
	}
}
