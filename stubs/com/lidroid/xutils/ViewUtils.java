// Stand-in for xUtils view injection: binds annotated fields and handlers of an object to the views found
// under a root view.
package com.lidroid.xutils;

import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /**
     * Ids not found under the view leave their field and handler alone, so one object can be
     * injected into several layouts.
     */
    public static void inject(final Object handler, View view) {
        try {
            for (Field field : handler.getClass().getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                View found = inject == null ? null : view.findViewById(inject.value());
                if (found != null) {
                    field.setAccessible(true);
                    field.set(handler, found);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // Only OnClick and OnItemClick are bound here, one view id each, whereas xUtils also has
        // other event annotations, such as OnLongClick, and its OnClick takes an array of ids.
        for (final Method method : handler.getClass().getDeclaredMethods()) {
            method.setAccessible(true);
            OnClick click = method.getAnnotation(OnClick.class);
            View clicked = click == null ? null : view.findViewById(click.value());
            if (clicked != null) {
                clicked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call(method, handler, v);
                    }
                });
            }
            OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
            View adapterView = itemClick == null ? null : view.findViewById(itemClick.value());
            if (adapterView != null) {
                ((AdapterView<?>) adapterView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        call(method, handler, parent, v, position, id);
                    }
                });
            }
        }
    }

    private static void call(Method method, Object handler, Object... args) {
        try {
            method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
