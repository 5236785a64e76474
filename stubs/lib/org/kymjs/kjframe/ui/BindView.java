// Stand-in for KJFrame's BindView annotation, written from this app's calls: @BindView(id = R.id.x)
// and @BindView(id = R.id.x, click = true) on (mostly private) view fields; AnnotateUtil reads it.
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    /** id of the view the field is bound to */
    int id();

    /** true: the owner (a View.OnClickListener) becomes the view's click listener */
    boolean click() default false;
}
