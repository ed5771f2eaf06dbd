/*
 * Immutable value pairing a start delay with a run length, both kept exactly as given.
 * createFromAnimator copies the two values from a ValueAnimator. Equality and hashing cover both
 * fields, so timings can be compared or used as keys.
 */
package app.animation;

import android.animation.ValueAnimator;

/**
 * When one property's animation starts and how long it runs.
 */
public class MotionTiming
{

	private final long delay;
	private final long duration;

	public MotionTiming(long delay, long duration)
	{
		this.delay = delay;
		this.duration = duration;
	}

	static MotionTiming createFromAnimator(ValueAnimator animator)
	{
		return new MotionTiming(animator.getStartDelay(), animator.getDuration());
	}

	public long getDelay()
	{
		return delay;
	}

	public long getDuration()
	{
		return duration;
	}

	public boolean equals(Object obj)
	{
		if(!(obj instanceof MotionTiming))
		{
			return false;
		}
		MotionTiming other = (MotionTiming)obj;
		return delay == other.delay && duration == other.duration;
	}

	public int hashCode()
	{
		// Combines the two as 31 * hash(delay) + hash(duration), so equal timings always hash
		// alike.
		return Long.hashCode(delay) * 31 + Long.hashCode(duration);
	}

	public String toString()
	{
		return (new StringBuilder("MotionTiming{delay=")).append(delay).append(" duration=").append(duration).append('}').toString();
	}
}
