package common.text.concat.helper;

/**
 * Joins text: {@link #concat} at once, or a builder started with {@link #newBuilder}. The other
 * TextBuilder classes hand out this builder.
 */
public class TextBuilder {

    private final StringBuilder builder = new StringBuilder();

    public static String concat(Object... parts) {
        TextBuilder builder = new TextBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static TextBuilder newBuilder(String start) {
        return new TextBuilder().append(start);
    }

    public TextBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
