package com.jaltalor.platform.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量转换：列表为 null 时返回空表，转换结果为 null 的项被跳过。
 */
public class ConverterManager {

    public static <F, T> ArrayList<T> parseToList(Converter<F, T> converter, List<F> list) {
        ArrayList<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (F from : list) {
            T to = converter.convert(from);
            if (to != null) {
                result.add(to);
            }
        }
        return result;
    }
}
