/*
 * Builds parameters with either one sheetId or question ids comma-joined under ids.
 */
package unnamed;

import java.util.Collection;

public final class SheetIdParams extends BaseParams { public SheetIdParams(long sheetId){ addParam("sheetId",sheetId); } public SheetIdParams(Collection<Integer> ids){ addParam("ids",StringUtils.join(ids,",",null,null)); } }
