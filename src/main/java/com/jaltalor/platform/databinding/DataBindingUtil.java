package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Inflates a layout into its binding. The binding of layout jaltalor_fragment_search is
 * JaltalorFragmentSearchBinding in this package, as data binding names them.
 */
public class DataBindingUtil {
    private static final Map<Integer, Constructor<?>> BINDINGS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        try {
            Constructor<?> constructor = BINDINGS.get(layoutId);
            if (constructor == null) {
                String name = inflater.getContext().getResources().getResourceEntryName(layoutId);
                StringBuilder className = new StringBuilder(DataBindingUtil.class.getPackage().getName()).append('.');
                for (String part : name.split("_")) {
                    if (!part.isEmpty()) {
                        className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
                    }
                }
                className.append("Binding");
                constructor = Class.forName(className.toString()).getConstructor(LayoutInflater.class, int.class);
                BINDINGS.put(layoutId, constructor);
            }
            T binding = (T) constructor.newInstance(inflater, layoutId);
            if (parent != null && attachToParent) {
                parent.addView(binding.getRoot());
            }
            return binding;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no binding for layout " + layoutId, e);
        }
    }
}
