/*
 * Joins text ids with commas into one textIds parameter, so {4, 9} gives "4,9"; an empty array
 * adds no parameter.
 */
package unnamed;

public final class TextIdsArrayParams extends BaseParams {
public TextIdsArrayParams(long[] textIds){
   if(!ArrayUtils.isEmpty(textIds)){
    StringBuilder sBuilder = new StringBuilder();
    for(int x=0; x<textIds.length; ++x){
     if(x != 0) sBuilder.append(",");
     sBuilder.append(textIds[x]);
    }
    addParam("textIds",sBuilder.toString());
   }
}
}
