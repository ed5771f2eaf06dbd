package app.noop;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * Filter that never matches; one shared instance serves every result type.
 */
public class NoOpFilter<R>
    implements Transition<R>
{
    public static class NoOpFilterFactory<R>
        implements TransitionFactory<R>
    {

        @Override
        public Transition<R> build(DataSource dataSource, boolean flag)
        {
            // The unchecked cast holds because transition never reads the type parameter, so one
            // instance serves every R.
            return (Transition<R>) NoOpFilter.EMPTY;
        }

        public NoOpFilterFactory()
        {
        }
    }


    static final NoOpFilter<?> EMPTY = new NoOpFilter<>();
    private static final TransitionFactory<?> FACTORY = new NoOpFilterFactory<>();

    public NoOpFilter()
    {
    }

    public static <R> TransitionFactory<R> getFactory()
    {
        return (TransitionFactory<R>) FACTORY;
    }

    @Override
    public boolean transition(Object obj, Transition.ViewAdapter filterrequest)
    {
        // Always false, whatever the object or request.
        return false;
    }

}
