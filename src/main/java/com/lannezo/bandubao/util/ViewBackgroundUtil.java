/*
 * Recolors a view's existing background, which must be a GradientDrawable or the cast throws.
 */
package com.lannezo.bandubao.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewBackgroundUtil {
	public static void setBackgroundColor(View view , int color){
		GradientDrawable gd =  (GradientDrawable) view.getBackground();
		gd.setColor(color);
	}
}
