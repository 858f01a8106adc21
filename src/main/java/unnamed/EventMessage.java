package unnamed;

import com.google.gsonx.annotations.SerializedName;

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
