package text.util.builder.support;

/**
 * The text builder under another name: hands out {@link common.text.concat.helper.TextBuilder}.
 */
public class TextBuilder {

    public static common.text.concat.helper.TextBuilder startWith(String start) {
        return common.text.concat.helper.TextBuilder.newBuilder(start);
    }
}
