/*
 * Holds per-property animation values and timings read from an animator resource, both keyed by
 * property name. The static factories inflate the resource and flatten a set into its direct
 * children. They pass each ObjectAnimator through addFromAnimator, which fills both maps, and any
 * failure while loading becomes a null result. Equality, hashing and total duration look only at
 * the timings map.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.List;

public class MotionSpec
{

	private final SimpleArrayMap<String, PropertyValuesHolder[]> propertyValues = new SimpleArrayMap<>();
	private final SimpleArrayMap<String, MotionTiming> timings = new SimpleArrayMap<>();

	public MotionSpec()
	{
	}

	private static void addFromAnimator(MotionSpec motionspec, Animator animator)
	{
		if(!(animator instanceof ObjectAnimator))
		{
			// Entries are keyed by property name, which only an ObjectAnimator carries.
			throw new IllegalArgumentException((new StringBuilder("Animator must be an ObjectAnimator: ")).append(animator).toString());
		} else
		{
			ObjectAnimator objectanimator = (ObjectAnimator)animator;
			motionspec.setPropertyValues(objectanimator.getPropertyName(), objectanimator.getValues());
			motionspec.setTiming(objectanimator.getPropertyName(), MotionTiming.createFromAnimator(objectanimator));
			return;
		}
	}

	public static MotionSpec fromTypedArray(Context context, TypedArray typedarray, int i)
	{
		if(typedarray.hasValue(i))
		{
			// A missing attribute and a zero resource id both yield null, not an empty spec.
			i = typedarray.getResourceId(i, 0);
			if(i != 0)
			{
				return fromResource(context, i);
			}
		}
		return null;
	}

	private static MotionSpec fromAnimators(List<Animator> list)
	{
		MotionSpec motionspec = new MotionSpec();
		for(int i = 0; i < list.size(); i++)
		{
			addFromAnimator(motionspec, list.get(i));
		}

		return motionspec;
	}

	public static MotionSpec fromResource(Context context, int i)
	{
		try
		{
			// Only the direct children of an AnimatorSet are read; a nested set is not an
			// ObjectAnimator, so addFromAnimator throws and the catch below returns null.
			Animator animator = AnimatorInflater.loadAnimator(context, i);
			if(animator instanceof AnimatorSet)
			{
				return fromAnimators(((AnimatorSet)animator).getChildAnimations());
			} else
			if(animator != null)
			{
				ArrayList<Animator> arraylist = new ArrayList<>();
				arraylist.add(animator);
				return fromAnimators(arraylist);
			} else
			{
				return null;
			}
		}
		catch(Exception exception)
		{
			return null;
		}
	}

	public MotionTiming getTiming(String s)
	{
		if(hasTiming(s))
		{
			return timings.get(s);
		} else
		{
			// An unknown name throws instead of returning null, so hasTiming is the way to probe
			// for a property.
			throw new IllegalArgumentException();
		}
	}

	public boolean equals(Object obj)
	{
		if(this != obj)
		{
			if(!(obj instanceof MotionSpec))
			{
				return false;
			}
			// Property values are left out of the comparison, which matches hashCode.
			return timings.equals(((MotionSpec)obj).timings);
		} else
		{
			return true;
		}
	}

	public long getTotalDuration()
	{
		long total = 0L;
		int j = timings.size();
		for(int i = 0; i < j; i++)
		{
			MotionTiming motiontiming = timings.valueAt(i);
			// Takes the latest end, not the sum: timings of delay 100 with duration 200 and delay
			// 0 with duration 250 give 300, and an empty spec gives 0.
			total = Math.max(total, motiontiming.getDelay() + motiontiming.getDuration());
		}

		return total;
	}

	public int hashCode()
	{
		return timings.hashCode();
	}

	public boolean hasTiming(String s)
	{
		return timings.get(s) != null;
	}

	public void setPropertyValues(String s, PropertyValuesHolder apropertyvaluesholder[])
	{
		// A repeated property name replaces the earlier entry, here and in setTiming.
		propertyValues.put(s, apropertyvaluesholder);
	}

	public void setTiming(String s, MotionTiming motiontiming)
	{
		timings.put(s, motiontiming);
	}

	public String toString()
	{
		return (new StringBuilder("\n")).append(getClass().getName()).append('{').append(Integer.toHexString(System.identityHashCode(this))).append(" timings: ").append(timings).append("}\n").toString();
	}
}
