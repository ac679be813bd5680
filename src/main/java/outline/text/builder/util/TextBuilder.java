package outline.text.builder.util;

/**
 * The text builder under another name: hands out {@link common.text.concat.helper.TextBuilder}.
 */
public class TextBuilder {

    public static common.text.concat.helper.TextBuilder newBuilder(String start) {
        return common.text.concat.helper.TextBuilder.newBuilder(start);
    }
}
