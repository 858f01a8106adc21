/*
 * Keeps audio progress per exercise in ExerciseDataCache, keyed by the subclass's exercise id and
 * an audio key. Marking a key done adds one to its completion count and rewinds its position to 0;
 * otherwise only the playback position is stored. getInt reads the count (0 when no record exists)
 * and getDefaultInt reads the position.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.ExerciseAudioData;

public abstract class AudioProgressBase extends AbstractKeyValueStore {

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void putFlag(String key, boolean value, int position) {
        ExerciseAudioData data = ExerciseDataCache.getInstance().getAudioData(getExerciseId(), key);
        // A key with no cached record starts from a new object, so its first completion gives a
        // count of 1.
        if (data == null) {
            data = new ExerciseAudioData();
        }

        if (value) {
            data.setCompleteTime(data.getCompleteTime() + 1);
            data.setPosition(0);
        } else {
            data.setPosition(position);
        }
        ExerciseDataCache.getInstance().saveAudioData(getExerciseId(), key, data);
    }

    @Override
    public final int getInt(String key) {
        ExerciseAudioData data = ExerciseDataCache.getInstance().getAudioData(getExerciseId(), key);
        return data == null ? 0 : data.getCompleteTime();
    }

    @Override
    public final int getDefaultInt(String key) {
        ExerciseAudioData data = ExerciseDataCache.getInstance().getAudioData(getExerciseId(), key);
        // -1 means no record exists, which differs from the position 0 stored after a completion.
        return data == null ? -1 : data.getPosition();
    }

    protected abstract long getExerciseId();
}
