package support.util.text.builder;

/**
 * The text builder under another name: hands out {@link common.text.concat.helper.TextBuilder}.
 */
public class TextBuilder {

    public static common.text.concat.helper.TextBuilder of(String start) {
        return common.text.concat.helper.TextBuilder.newBuilder(start);
    }
}
