/*
 * Gson model of a page event; the JSON key "a" holds the event name.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class EventMessage
{

    @SerializedName("a")
    private String eventName;

    public EventMessage()
    {
    }

    public final String getEventName()
    {
        return eventName;
    }
}
