package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Type token for reading the cached Map<Integer, Integer>. The constructor argument is unused.
 */
final class HomeworkCountTypeToken extends TypeToken<Map<Integer, Integer>>
{
    HomeworkCountTypeToken(GetNewHomeworksApi getnewhomeworksapi)
    {
    }
}
