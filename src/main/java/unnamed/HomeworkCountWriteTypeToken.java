package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Type token used when serialising the count map to prefs. The argument is unused.
 */
final class HomeworkCountWriteTypeToken extends TypeToken<Map<Integer, Integer>>
{
    HomeworkCountWriteTypeToken(GetNewHomeworksApi getnewhomeworksapi)
    {
    }
}
