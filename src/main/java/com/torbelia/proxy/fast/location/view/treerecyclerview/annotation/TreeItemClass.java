package com.torbelia.proxy.fast.location.view.treerecyclerview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标记数据的类型
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeItemClass {

    /**
     * 标识类名
     */
    String filedName() default "";

    /**
     * 标识接口类
     */
    Class iClass() default Object.class;
}
