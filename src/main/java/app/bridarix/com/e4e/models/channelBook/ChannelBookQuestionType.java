/*
 * Holds only the type's title, read from the title key; null if the response omits it.
 */
package app.bridarix.com.e4e.models.channelBook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The kind of a report question; its title picks how the answer is drawn.
 */
public class ChannelBookQuestionType {
    @Expose
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
