/*
 * A RelativeLayout that, before each measure, refreshes its Rect field with the window's visible
 * display frame and then measures as a plain RelativeLayout; its context must be an Activity,
 * because it is cast to one.
 */
package com.tencent.open.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

public class a_2 extends RelativeLayout{
	public Rect a = null;
	
	public a_2(Context context) {
		super(context);
		a = new Rect();
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specSize = View.MeasureSpec.getSize(heightMeasureSpec);

		// Refresh the visible display frame of the window before measuring.
		Activity activity = (Activity) getContext();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(a);
		int statusBar = a.top;
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
