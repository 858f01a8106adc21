/*
 * Comma-joins a list of text ids into textIds, skipping empty lists.
 */
package unnamed;

import java.util.List;

public final class TextIdsParams extends BaseParams { public TextIdsParams(List<Long> textIds){ if(!CollectionUtils.isEmpty(textIds)) addParam("textIds",StringUtils.join(textIds,",",null,null)); } }
