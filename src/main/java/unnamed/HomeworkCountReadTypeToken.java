package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Type token used when parsing the server's count map. The argument is unused.
 */
final class HomeworkCountReadTypeToken extends TypeToken<Map<Integer, Integer>>
{
    HomeworkCountReadTypeToken(GetNewHomeworksApi getnewhomeworksapi)
    {
    }
}
