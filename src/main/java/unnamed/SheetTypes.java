/*
 * Classifies exercise sheet types: only types 1 and 9 count as supported, and only 9 counts as
 * special.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.Sheet;

public final class SheetTypes {

  public static boolean hasSupportedSheet(final Exercise exercise) {
    // A null exercise or a missing sheet gives false instead of throwing.
    final Sheet sheet = exercise == null ? null : exercise.getSheet();
    if (sheet == null) {
      return false;
    }
    final int sheetType = sheet.getType();
    return isSupportedSheetType(sheetType);
  }

  public static boolean isSupportedSheetType(final int sheetType) {
    return sheetType == 1 || sheetType == 9;
  }

  public static boolean isSpecialSheetType(final int sheetType) {
    return sheetType == 9;
  }
}
