/*
 * Supplies the accessory array for a question. Type-five questions always get one generated option
 * accessory, and every other type keeps the accessories stored on the question.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.OptionAccessory;
import com.vallenix.android.gaozhong.data.question.Question;

public final class AccessoryUtils {
  public static Accessory[] getAccessoriesForQuestion(final Question question) {
    return fillDefaultAccessories(question.getType(), question.getAccessories());
  }

  /**
   * When the type is not type five, returns the input array itself, which may be null.
   */
  public static Accessory[] fillDefaultAccessories(final int type, final Accessory[] accessories) {
    if (QuestionTypes.isTypeFive(type)) {
      final OptionAccessory accessory = new OptionAccessory();
      accessory.setType(101);
      accessory.setOptions(new String[] {"", ""});
      return new Accessory[] {accessory};
    }
    return accessories;
  }
}
