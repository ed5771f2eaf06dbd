/*
 * Shared animation helpers: linear interpolation between floats or ints, a clamped variant that
 * maps a sub-range of progress onto the output, and one instance of each common interpolator,
 * created once in the static block.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class AnimationUtils
{

	public static final TimeInterpolator DECELERATE;
	public static final TimeInterpolator FAST_OUT_LINEAR_IN;
	public static final TimeInterpolator FAST_OUT_SLOW_IN;
	public static final TimeInterpolator LINEAR;
	public static final TimeInterpolator LINEAR_OUT_SLOW_IN;

	public AnimationUtils()
	{
	}

	public static float lerp(float start, float end, float fraction)
	{
		// Example: lerp(10, 20, 0.25) gives (20 - 10) * 0.25 + 10 = 12.5; fractions outside 0..1
		// extrapolate past the ends.
		return ((end - start) * fraction) + start;
	}

	/**
	 * Maps fraction from [startFraction, endFraction] onto [start, end], clamping outside that range.
	 */
	public static float lerpClamped(float start, float end, float startFraction, float endFraction, float fraction)
	{
		if(fraction < startFraction)
		{
			return start;
		}
		if(fraction > endFraction)
		{
			return end;
		} else
		{
			// Rescales fraction to 0..1 within the window, so lerpClamped(0, 100, 0.2, 0.6, 0.4)
			// gives lerp(0, 100, 0.5) = 50.
			return lerp(start, end, (fraction - startFraction) / (endFraction - startFraction));
		}
	}

	public static int lerpInt(int start, int end, float fraction)
	{
		// Only the offset is rounded, so lerpInt(0, 10, 0.25) gives 0 + round(2.5) = 3.
		return start + Math.round((float)(end - start) * fraction);
	}

	static 
	{
		LINEAR = new LinearInterpolator();
		FAST_OUT_SLOW_IN = new FastOutSlowInInterpolator();
		FAST_OUT_LINEAR_IN = new FastOutLinearInInterpolator();
		LINEAR_OUT_SLOW_IN = new LinearOutSlowInInterpolator();
		DECELERATE = new DecelerateInterpolator();
	}
}
