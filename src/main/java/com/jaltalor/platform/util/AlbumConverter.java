/*
 * Maps a list through a Converter into a new ArrayList; a null list or converter gives an empty
 * list, and items converting to null are dropped, so the result is never null.
 */
package com.jaltalor.platform.util;

import java.util.ArrayList;
import java.util.List;

public class AlbumConverter {
    public static <In, Out> ArrayList<Out> convertList(Converter<In, Out> converter, List<In> toConvert) {
        ArrayList<Out> converteds = new ArrayList<>(null == toConvert ? 0 : toConvert.size());
        if (null != toConvert && null != converter) {
            for (In toConver : toConvert) {
                Out converted = converter.convert(toConver);
                if (null != converted) converteds.add(converted);
            }
        }
        return converteds;
    }
}
