package com.velritra.vivo;

import android.content.Context;
import android.widget.FrameLayout;

// The root of a native ad, in the activity's content.
public class NativeRoot extends FrameLayout {
	public NativeRoot(Context context) {
		super(context);
	}
}
