/*
 * Builds a native ad's layout in code and keeps its views in static fields, so ad code can fill
 * them once the layout exists. A white NativeRoot frame holds a vertical box with a 160 dp poster
 * and a click button, preceded in the text variant by the icon, title and description. A close
 * button sits at the frame's top right. addLogo pins an image or text mark to the bottom left of
 * the most recent root, so a create call must come first.
 */
package com.velritra.vivo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// The native ad's views, built in code and added to the activity's content.
public class NativeAdView {

	public static Button button_AD;
	public static Button button_close;
	public static ImageView img_poster;
	public static ImageView img_icon;
	public static TextView title;
	public static TextView desc;
	private static NativeRoot root;

	// image ad: poster, click button, close button
	public static NativeRoot createImgView(Activity activity) {
		return create(activity, false);
	}

	// text and icon ad: icon, title, description, poster, click button, close button
	public static NativeRoot createView(Activity activity) {
		return create(activity, true);
	}

	private static NativeRoot create(Activity activity, boolean withText) {
		// Each create replaces root and all the static views; an earlier root is not removed here
		// and stays in the content.
		root = new NativeRoot(activity);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		img_icon = new ImageView(activity);
		title = new TextView(activity);
		desc = new TextView(activity);
		// In the image variant the icon, title and description are still created but never
		// attached, so setting them shows nothing.
		if (withText) {
			title.setTextColor(Color.BLACK);
			desc.setTextColor(Color.DKGRAY);
			// The icon is a fixed 48 by 48 dp square, converted to pixels by Comm.dpToPx.
			box.addView(img_icon, new LinearLayout.LayoutParams(Comm.dpToPx(48), Comm.dpToPx(48)));
			box.addView(title);
			box.addView(desc);
		}
		img_poster = new ImageView(activity);
		img_poster.setScaleType(ImageView.ScaleType.FIT_CENTER);
		box.addView(img_poster, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Comm.dpToPx(160)));
		button_AD = new Button(activity);
		button_AD.setText("查看");
		box.addView(button_AD);
		root.addView(box);
		button_close = new Button(activity);
		button_close.setText("关闭");
		root.addView(button_close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		// Full width, height of its content and centred, so the ad lies as a band across the
		// middle on top of the existing content.
		activity.addContentView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return root;
	}

	public static void addLogo(Bitmap logo) {
		// root is still null before any create call, so calling this first throws
		// NullPointerException.
		ImageView view = new ImageView(root.getContext());
		view.setImageBitmap(logo);
		addCorner(view);
	}

	public static void addLogo(String logo) {
		TextView view = new TextView(root.getContext());
		view.setText(logo);
		view.setTextColor(Color.WHITE);
		// Alpha 128 of 255 gives a half-transparent black behind the white text.
		view.setBackgroundColor(Color.argb(128, 0, 0, 0));
		addCorner(view);
	}

	private static void addCorner(View view) {
		root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
	}
}
