/*
 * Robolectric checks of small helper classes: motion timing read from an animator resource, a
 * property that sets every child's alpha, a transition factory that declines, and a cache that
 * reads the stored sign-in account.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import app.animation.ChildrenAlphaProperty;
import app.animation.MotionSpec;
import app.animation.MotionTiming;
import app.noop.NoOpFilter;
import app.signin.cache.SignInAccountCache;

import com.bumptech.glide.load.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void motionSpecReadsAnimatorTimingAndTotal() {
        MotionSpec spec = MotionSpec.fromResource(app, android.R.animator.fade_in);
        long duration = app.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        assertEquals(new MotionTiming(0, duration), spec.getTiming("alpha"));
        assertEquals(duration, spec.getTotalDuration());
        // A property the spec does not hold throws instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> spec.getTiming("scale"));

        spec.setTiming("a", new MotionTiming(100, 200));
        spec.setTiming("b", new MotionTiming(0, 250));
        // The total is the latest end among all timings: a ends at 100 + 200 = 300 and b at 0 +
        // 250 = 250, so the result is 300 unless the fade lasts longer.
        assertEquals(Math.max(300, duration), spec.getTotalDuration());
    }

    @Test
    public void childrenAlphaSetsEveryDirectChild() {
        FrameLayout group = new FrameLayout(app);
        // With no children, the property reads as fully opaque.
        assertEquals(1f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
        group.addView(new View(app));
        group.addView(new View(app));
        ChildrenAlphaProperty.CHILDREN_ALPHA.set(group, 0.25f);
        assertEquals(0.25f, group.getChildAt(0).getAlpha(), 0f);
        assertEquals(0.25f, group.getChildAt(1).getAlpha(), 0f);
        // Only the children change; the group's own alpha stays at 1.
        assertEquals(1f, group.getAlpha(), 0f);
        assertEquals(0.25f, ChildrenAlphaProperty.CHILDREN_ALPHA.get(group), 0f);
    }

    @Test
    public void noOpFilterTransitionDeclines() {
        assertFalse(NoOpFilter.<Drawable>getFactory().build(DataSource.REMOTE, true).transition(null, null));
    }

    @Test
    public void signInCacheReadsDefaultAccount() {
        SignInAccountCache cache = SignInAccountCache.getInstance(app);
        assertNull(cache.getSignInAccount());
        // The default-account key holds the account's id, and the entry under
        // googleSignInAccount:<id> holds that account's JSON.
        app.getSharedPreferences("com.google.android.gms.signin", 0).edit()
                .putString("defaultGoogleSignInAccount", "abc")
                .putString("googleSignInAccount:abc", "{\"email\":\"a@example.org\"}").commit();
        assertEquals("a@example.org", cache.getSignInAccount().getEmail());
        app.getSharedPreferences("com.google.android.gms.signin", 0).edit()
                .putString("googleSignInAccount:abc", "{not json").commit();
        // A stored entry that is not valid JSON yields no account rather than an exception.
        assertNull(cache.getSignInAccount());
    }
}
