/*
 * Animatable property that fades all of a ViewGroup's children together and keeps the last value
 * in a view tag so that get can read it back.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.gardatix.birthdaycakeframes.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float>
{

	public static final Property<ViewGroup, Float> CHILDREN_ALPHA = new ChildrenAlphaProperty("childrenAlpha");

	private ChildrenAlphaProperty(String name)
	{
		super(Float.class, name);
	}

	@Override
	public Float get(ViewGroup viewgroup)
	{
		Float alpha = (Float)viewgroup.getTag(R.id.mtrl_internal_children_alpha_tag);
		if(alpha != null)
		{
			return alpha;
		} else
		{
			// No tag means nothing was ever set, so the children count as fully opaque.
			return Float.valueOf(1.0F);
		}
	}

	@Override
	public void set(ViewGroup viewgroup, Float value)
	{
		float f = value.floatValue();
		viewgroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(f));
		int j = 0;
		for(int i = viewgroup.getChildCount(); j < i; j++)
		{
			// Only children present at this call are changed; views added later keep their own
			// alpha.
			viewgroup.getChildAt(j).setAlpha(f);
		}

	}
}
