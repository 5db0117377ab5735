/*
 * A GridLayoutManager that always lays items out right to left, whatever the RecyclerView's layout
 * direction, because isLayoutRTL is forced to true. Both constructors only pass their arguments
 * through.
 */
package com.lorvitro.utility;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {
	public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	public CustomGridLayoutManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	@Override
	protected boolean isLayoutRTL() {
		return true;
	}
}
