// Stand-in for KJFrame's AnnotateUtil, written from this app's calls: binds the @BindView fields of
// an activity (KJActivity) or of a fragment against its root view (KJFragment, BaseFragment subclasses).
package org.kymjs.kjframe.ui;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

public class AnnotateUtil {

    /**
     * Binds the activity's @BindView fields to the views of its window.
     */
    public static void initBindView(Activity activity) {
        initBindView(activity, activity.getWindow().getDecorView());
    }

    /**
     * Sets every @BindView field of the owner's class and its superclasses (private ones too) to
     * root.findViewById(id); with click = true the owner is set as the view's click listener, so
     * such an owner must be a View.OnClickListener.
     */
    public static void initBindView(Object owner, View root) {
        for (Class<?> clazz = owner.getClass(); clazz != null && !isFrameworkClass(clazz);
             clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                View view = root.findViewById(bindView.id());
                try {
                    field.setAccessible(true);
                    field.set(owner, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot bind field " + field, e);
                }
                if (bindView.click()) {
                    view.setOnClickListener((View.OnClickListener) owner);
                }
            }
        }
    }

    // Framework and library superclasses carry no @BindView fields.
    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("androidx.");
    }
}
