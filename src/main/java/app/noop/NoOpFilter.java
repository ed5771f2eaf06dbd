package app.noop;

import com.bumptech.glide.load.DataSource;

/**
 * Filter that never matches; one shared instance serves every result type.
 */
public class NoOpFilter<R>
    implements Filter<R>
{
    public static class NoOpFilterFactory<R>
        implements FilterFactory<R>
    {

        @Override
        public Filter<R> create(DataSource dataSource, boolean flag)
        {
            // The unchecked cast holds because matches never reads the type parameter, so one
            // instance serves every R.
            return (Filter<R>) NoOpFilter.EMPTY;
        }

        public NoOpFilterFactory()
        {
        }
    }


    static final NoOpFilter<?> EMPTY = new NoOpFilter<>();
    private static final FilterFactory<?> FACTORY = new NoOpFilterFactory<>();

    public NoOpFilter()
    {
    }

    public static <R> FilterFactory<R> getFactory()
    {
        return (FilterFactory<R>) FACTORY;
    }

    @Override
    public boolean matches(Object obj, Filter.FilterRequest filterrequest)
    {
        // Always false, whatever the object or request.
        return false;
    }

}
