// Stands for xUtils 2's ViewUtils (com.lidroid.xutils): inject(handler, view) fills each @ViewInject field of the
// handler (and of its own superclasses) with the view of that id found under the given view.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(Object handler, View view) {
        // Only @ViewInject fields are filled, while xUtils 2's inject also binds @ResInject fields
        // and event annotations such as @OnClick.
        for (Class<?> type = handler.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View found = view.findViewById(viewInject.value());
                if (found == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, found);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    LogUtils.e("inject " + type.getSimpleName() + "." + field.getName() + ": " + e);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("android.");
    }
}
