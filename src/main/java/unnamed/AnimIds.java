/*
 * Holds fixed integer constants named after enter and exit animations for activities and views.
 * The class is final and has only static fields, so callers read these ids directly and never
 * create an instance.
 */
package unnamed;

public final class AnimIds
{

    public static final int activity_in_bottom_up = 0x7f040001;
    public static final int activity_out_top_down = 0x7f040003;
    public static final int view_in_alpha = 0x7f04000a;
    public static final int view_in_bottom_up = 0x7f04000b;
    public static final int view_in_right_left = 0x7f04000c;
    public static final int view_in_top_down = 0x7f04000d;
    public static final int view_out_alpha = 0x7f04000e;
    public static final int view_out_bottom_up = 0x7f04000f;
    public static final int view_out_left_right = 0x7f040010;
    public static final int view_out_top_down = 0x7f040011;

}
