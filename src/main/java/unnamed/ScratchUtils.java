/*
 * Turns a vector path string into lists of scaled points and draws them as round-capped strokes on
 * a Canvas. parseSvgPaths reads the first width attribute and the first path d attribute, scales
 * each coordinate by the requested width over that width, and returns one point list per M
 * segment. drawScratchPaths then maps those points by a further scale and offset and strokes each
 * list through createScratchPath, which culls points outside the visible bounds. One static Paint
 * is shared by all draw calls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 
 * 画刮刮乐滑动碎片图形路径的工具
 *
 */
public final class ScratchUtils {

    /**
     * Created lazily on the first non-empty draw. Its color and width are set again on every call,
     * so settings from an earlier caller don't carry over.
     */
    private static Paint strokePaint;

    public static List<List<float[]>> parseSvgPaths(String data, float width) {
        List<List<float[]>> paths = null;
        if (!StringUtils.isBlank(data)) {
            //计算缩放比例
            String key = "width=\"";
            int index1 = data.indexOf(key);
            int index2 = data.indexOf("\"", index1 + key.length());
            float svgWidth = Float.valueOf(data.substring(index1 + key.length(), index2));
            // Example: a width of 300 against width="600" gives scale 0.5, so a point 100 200
            // becomes 50 100. A non-numeric width throws NumberFormatException.
            float scale = width / svgWidth;
            String message = "width: " + width + " svgWidth: " + svgWidth + " scale: " + scale;
            LogUtils.logTag("scratchUtils");

            //取出所有路径数据
            key = "<path d=\"";
            index1 = data.indexOf(key);
            index2 = data.indexOf("\"", index1 + key.length());
            String data2 = data.substring(index1 + key.length(), index2);

            //划分每段路径
            if (!StringUtils.isBlank(data2)) {
                paths = new ArrayList<List<float[]>>();
                // Splitting on M gives one string per subpath. Text before the first M, usually
                // empty, yields a segment with no points, which is removed below.
                String[] pathsData = data2.split("M");
                //解析svg数据
                for (int i = pathsData.length - 1; i >= 0; --i) {
                    List<float[]> path = new ArrayList<float[]>();
                    paths.add(path);
                    String[] parts = pathsData[i].split("Q");
                    boolean first = true;
                    for (String part : parts) {
                        String[] point = part.split(" ");
                        // The first part holding at least two numbers becomes the start point.
                        // Parts with fewer numbers are skipped until one qualifies.
                        if (first) {
                            if (point.length >= 2) {
                                path.add(new float[] { Float.valueOf(point[0]) * scale, Float.valueOf(point[1]) * scale });
                                first = false;
                            }
                        } else {
                            if (point.length >= 4) {
                                float x1 = Float.valueOf(point[0]) * scale;
                                float y1 = Float.valueOf(point[1]) * scale;
                                float x2 = Float.valueOf(point[2]) * scale;
                                float y2 = Float.valueOf(point[3]) * scale;
                                // Each Q part holds control x1 y1 and end x2 y2, and the stored
                                // point is the control reflected through the end, 2·end − control.
                                // Example: control 10 10 and end 20 30 give 30 50.
                                x1 = x2 * 2 - x1;
                                y1 = y2 * 2 - y1;
                                // 插点以假设的控制点p1与终点p3的中点为插点p2。
                                path.add(new float[] { x1, y1 });
                            }
                        }
                    }
                    // 某一段为空
                    if (CollectionUtils.isEmpty(path)) {
                        paths.remove(path);
                    }
                }
            }
        }
        // Null when the input or the path data is blank. Otherwise a list, which may still be
        // empty if no segment had a point.
        return paths;
    }

    public static void drawScratchPaths(Context context, Canvas canvas, List<List<float[]>> drawPaths, float countX,
            float countY, float scale, float maxX, float maxY) {
        if (!CollectionUtils.isEmpty(drawPaths)) {
            if (strokePaint == null) {
                strokePaint = new Paint();
                strokePaint.setAntiAlias(true);
                strokePaint.setDither(true);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                strokePaint.setStrokeWidth(12);
            }
            Paint paint = strokePaint;
            strokePaint.setColor(ThemeUtils.getColor3(context, ColorRes.text_scratch));
            // Stroke width follows the draw scale: scale 2 gives 24 pixels, replacing the 12 set
            // at creation.
            strokePaint.setStrokeWidth(12 * scale);

            for (int i = 0; i < drawPaths.size(); ++i) {
                Path path = createScratchPath(drawPaths.get(i), countX, countY, scale, maxX, maxY);
                canvas.drawPath(path, paint);
            }
        }
    }

    private static Path createScratchPath(List<float[]> pathData, float countX, float countY, float scale, float maxX,
            float maxY) {
        Path path = new Path();
        // A margin of one stroke width widens the visible box on every side, so strokes centred
        // just outside it still reach the edge. With scale 1 and maxX 480, x is kept from -12 to
        // 492.
        float xSpace = 12 * scale;
        float ySpace = 12 * scale;
        boolean inScreen = false;
        float oldX = 0;
        float oldY = 0;
        maxX += xSpace;
        maxY += ySpace;
        for (int i = 0; i < pathData.size(); ++i) {
            float[] point = pathData.get(i);
            // Stored points are multiplied by scale and shifted by countX and countY to get canvas
            // coordinates.
            float x = point[0] * scale + countX;
            float y = point[1] * scale + countY;
            if ((x >= -xSpace && x <= maxX) && (y >= -ySpace && y <= maxY)) {
                //在屏幕视线内
                if (i == 0) {//起点
                    path.moveTo(x, y);
                } else {
                    // Resuming after hidden points starts a new contour at the last hidden point,
                    // so the stroke re-enters from beyond the edge instead of joining to an older
                    // point.
                    if (!inScreen) {
                        //之前在屏幕视觉外，moveTo最後一个点
                        path.moveTo(oldX, oldY);
                    }
                    if (i == pathData.size() - 1) {
                        //最后的点，不用中点
                        path.lineTo(x, y);
                    } else {
                        // Each inner visible point draws a curve to the midpoint of the two
                        // points, with the previous point as control. For points A, B, C all
                        // visible, the path is moveTo A, curve to mid(A,B), lineTo C.
                        path.quadTo(oldX, oldY, (oldX + x) / 2, (oldY + y) / 2);
                    }
                }
                inScreen = true;
            } else {
                //不在屏幕有效视线内
                if (inScreen) {
                    //刚离开屏幕，绘制最后一个点
                    if (i == pathData.size() - 1) {
                        //最后的点，不用中点
                        path.lineTo(x, y);
                    } else {
                        // On the first point past the bounds, the curve is finished and a straight
                        // segment reaches that point. Later hidden points add nothing until the
                        // path comes back into view.
                        path.quadTo(oldX, oldY, (oldX + x) / 2, (oldY + y) / 2);
                        path.lineTo(x, y);//如果不是直接连线，额外画一段短线
                    }
                }
                inScreen = false;
            }
            oldX = x;
            oldY = y;
        }
        return path;
    }
}
