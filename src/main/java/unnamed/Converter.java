package unnamed;

/**
 * Converts a {@link RawResponse} to a value of type {@code T}.
 */
public interface Converter<T> {
    /**
     * Converts the provided body into an instance of Java type {@code T}.
     */
    T transform(RawResponse body);
}
