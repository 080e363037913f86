package androidx.recyclerview;

public final class R {
	
	private R() {
		
	}
	
	public static final class attr {
		private attr() {
			
		}
		
		public static int fastScrollEnabled = 2130903176;
		
		public static int fastScrollHorizontalThumbDrawable = 2130903177;
		
		public static int fastScrollHorizontalTrackDrawable = 2130903178;
		
		public static int fastScrollVerticalThumbDrawable = 2130903179;
		
		public static int fastScrollVerticalTrackDrawable = 2130903180;
		
		public static int layoutManager = 2130903215;
		
		public static int recyclerViewStyle = 2130903270;
		
		public static int reverseLayout = 2130903271;
		
		public static int spanCount = 2130903285;
		
		public static int stackFromEnd = 2130903291;
	}
	
	public static final class dimen {
		private dimen() {}
		
		public static int fastscroll_default_thickness = 2131099740;
		
		public static int fastscroll_margin = 2131099741;
		
		public static int fastscroll_minimum_range = 2131099742;
		
		public static int item_touch_helper_max_drag_scroll_per_frame = 2131099757;
		
		public static int item_touch_helper_swipe_escape_max_velocity = 2131099758;
		
		public static int item_touch_helper_swipe_escape_velocity = 2131099759;
	}
	
	public static final class id {
		private id() {}
		
		public static int item_touch_helper_previous_elevation = 2131230992;
	}
	
	public static final class styleable {
		private styleable() {}

		public static int RecyclerView_android_clipToPadding = 1;

		public static int RecyclerView_android_descendantFocusability = 2;

		public static int RecyclerView_android_orientation = 0;

		public static int RecyclerView_fastScrollEnabled = 3;

		public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

		public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

		public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;

		public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;

		public static int RecyclerView_layoutManager = 8;

		public static int RecyclerView_reverseLayout = 9;

		public static int RecyclerView_spanCount = 10;

		public static int RecyclerView_stackFromEnd = 11;

		public static int[] RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130903176, 2130903177, 2130903178, 2130903179, 2130903180, 2130903215, 2130903271, 2130903285, 2130903291 };
	}
}
