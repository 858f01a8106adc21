package com.vallenix.android.gaozhong.data.question;

/**
 * An accessory of a type this version does not know.
 */
public class UnknownTypeAccessory extends Accessory {
}
